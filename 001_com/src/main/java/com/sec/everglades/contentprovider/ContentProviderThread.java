/*
 * Runs one server request on a worker thread and reports the outcome to a Handler. The caller
 * builds the thread with a RequestMessage whose messageId selects a switch case and whose data
 * Bundle supplies that case's parameters. Each request case calls a static response method and
 * stores its result in ContentRepository under the request id. Log-post cases send data and store
 * nothing. Every run ends by sending exactly one Message whose data Bundle carries the original
 * request, a success flag, optional error details and, for the push case, the pushYn value.
 * cancel() may be called from another thread at any time; it is checked once before the work
 * starts and once when choosing the Message code.
 */
package com.sec.everglades.contentprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.everglades.response.CountryChannel;
import com.sec.everglades.response.DeviceManagement;
import com.sec.everglades.response.Display;
import com.sec.everglades.response.GiftCardCouponRegisterPost;
import com.sec.everglades.response.Home;
import com.sec.everglades.response.InformationData;
import com.sec.everglades.response.NoticeGetResult;
import com.sec.everglades.response.OutOfBox;
import com.sec.everglades.response.PurchaseHistoryManagement;
import com.sec.everglades.response.Push;
import com.sec.everglades.response.SamsungAccountValidationCheck;
import com.sec.everglades.response.SamsungAppsUpdateCheck;
import com.sec.everglades.response.SearchGetResult;
import com.sec.everglades.response.SignInUp;
import com.sec.everglades.response.StoreData;
import com.sec.everglades.response.UserCountryChannel;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.response.WishHistoryManagement;
import com.sec.msc.android.common.log.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Package-private worker. Each instance handles a single RequestMessage, and run() is meant to
 * execute once per instance, since it sends one completion Message per run.
 */
class ContentProviderThread extends Thread {
	/**
	 * Values for Message.what. CANCELED is used both for cancelled requests and for
	 * fire-and-forget log posts. SUCCESS only means the thread was not cancelled; the data
	 * Bundle's response_msg flag tells whether the call itself worked.
	 */
	public static final int CANCELED = -1;
	public static final int SUCCESS = 0;

	/**
	 * Source of the request: messageId picks the switch case, reqId keys the stored response, and
	 * data holds the string parameters read by each case.
	 */
	private RequestMessage mMessage;
	/**
	 * Receives the single result Message at the end of run(). Delivery happens on whatever thread
	 * owns this Handler's looper.
	 */
	private Handler mFinishHandler;
	/**
	 * Volatile because cancel() writes it from another thread while run() reads it on this one.
	 * Without volatile the worker might never see the update.
	 */
	private volatile boolean mCanceled;

	/**
	 * The flag starts false, so a thread is live until cancel() is called. A non-null message and
	 * handler are needed; run() dereferences both without checks.
	 */
	public ContentProviderThread(RequestMessage message, Handler finishHandler) {
		mMessage = message;
		mFinishHandler = finishHandler;
		mCanceled = false;
	}

	public RequestMessage getRequestMessage() {
		return mMessage;
	}

	/**
	 * Exposes the same long id that run() uses as the ContentRepository key. Callers can use it to
	 * match a thread to its stored response.
	 */
	public long getRequestId() {
		return mMessage.reqId;
	}

	@Override
	public void run() {
		// Result Bundle that becomes the Message data. It is filled step by step: the request
		// first, then the response_msg flag and any error or extra fields.
		Bundle b = new Bundle();
		Bundle data = mMessage.data;
		// The request is attached before any work, so even a cancelled or failed run tells the
		// receiver which request it answers.
		b.putParcelable("req_message", mMessage);
	    // Set only by the log-post cases, after sendLogPost returns. If sendLogPost throws, this
	    // stays false and the Message is reported through the normal SUCCESS/CANCELED path with
	    // response_msg false.
	    boolean isNotResponse = false;

		// A cancel that arrives before this point skips the whole switch. The Bundle then holds
		// only req_message and no response_msg entry.
		if (mCanceled) {
			data = null;
		}

		// A request with no data Bundle takes the same skip. In that case msg.what is SUCCESS
		// unless cancelled, yet nothing was stored and response_msg is absent.
		if (data != null) {
			try {
				// Each request case calls its response method and then sets response_msg to true.
				// The response method runs before putData, so any exception leaves nothing stored
				// under reqId, and the catch blocks below record the error instead.
				// Bundle.getString returns null for any key the caller left out, and that null is
				// passed straight through.
				switch (mMessage.messageId) {
				case 21:
					// The network call and parsing run synchronously on this worker thread. The
					// returned object is stored under the request id for the receiver to fetch; it
					// is not put into the result Bundle.
					ContentRepository.putData(mMessage.reqId,
							CountryChannel.responseChannel(data.getString("routingServerUrl"),
										   data.getString("subUrl"),
										   data.getString("deviceId"),
										   data.getString("countryCode"),
										   data.getString("mcc"),
										   data.getString("mnc"),
										   data.getString("csc")));
					// The true flag is set only after putData returns, so it marks a stored
					// response.
					b.putBoolean("response_msg", true);
					break;

				case 22:
					// Same pattern as the channel request, with five positional string arguments.
					// Their order must match the StoreData method's parameters, because every
					// argument is a String and the compiler cannot catch a swap.
					ContentRepository.putData(mMessage.reqId,
							StoreData.responseStoreData(data.getString("serverUrl"),
										   data.getString("subUrl"),
										   data.getString("shopId"),
										   data.getString("deviceId"),
										   data.getString("csc")));
					b.putBoolean("response_msg", true);
					break;

				case 31:
					// Passes both deviceId and realDeviceId as separate strings, plus accessKey.
					ContentRepository.putData(mMessage.reqId,
							Home.responseHome(data.getString("serverUrl"),
									  data.getString("subUrl"),
									  data.getString("accessKey"),
									  data.getString("shopId"),
									  data.getString("deviceId"),
									  data.getString("realDeviceId"),
									  data.getString("csc")));
					b.putBoolean("response_msg", true);
					break;
				case 32:
					// IsSignIn is read with a capital I; the key must match exactly what the
					// caller put into the Bundle.
					ContentRepository.putData(mMessage.reqId,
							Display.responseDisplay(data.getString("serverUrl"),
										data.getString("subUrl"),
										data.getString("shopId"),
										data.getString("deviceId"),
										data.getString("csc"),
										data.getString("IsSignIn")));
					b.putBoolean("response_msg", true);
					break;

				case 33:
					// Unlike the earlier cases, the parameters go as a name/value list. The list
					// order here is the order the pairs are built, and the names are fixed strings
					// independent of the Bundle keys.
					ArrayList<NameValuePair> outofboxNameValuePairs = new ArrayList<NameValuePair>();
					outofboxNameValuePairs.add(new BasicNameValuePair("shopId", data.getString("shopId")));
					outofboxNameValuePairs.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					outofboxNameValuePairs.add(new BasicNameValuePair("deviceUniqueKey", data.getString("deviceUniqueKey")));
					outofboxNameValuePairs.add(new BasicNameValuePair("accessToken", data.getString("accessToken")));
					outofboxNameValuePairs.add(new BasicNameValuePair("csc", data.getString("csc")));

					ContentRepository.putData(mMessage.reqId,
							OutOfBox.responseOutOfBox(data.getString("serverUrl"),
										   data.getString("subUrl"),
										   outofboxNameValuePairs));
					b.putBoolean("response_msg", true);
					break;

				case 41:
					// Only the last two keys use getString with a default. A missing
					// countryCode2Digit or currentHubCoverType arrives as "" rather than null,
					// unlike the other fifteen arguments.
					ContentRepository.putData(mMessage.reqId,
                            SearchGetResult.responseSearch(data.getString("serverUrl"),
                                           data.getString("subUrl"),
                                           data.getString("accessKey"),
                                           data.getString("shopId"),
                                           data.getString("deviceId"),
                                           data.getString("realDeviceId"),
                                           data.getString("searchquery"),
                                           data.getString("csc"),
                                           data.getString("listCount"),
                                           data.getString("hubFlag"),
                                           data.getString("mcc"),
                                           data.getString("deviceType"),
                                           data.getString("deviceOs"),
                                           data.getString("deviceUniqueKey"),
                                           data.getString("inputType"),
                                           data.getString("countryCode2Digit", ""),
                                           data.getString("currentHubCoverType", "")));
					b.putBoolean("response_msg", true);
					break;

				case 42:
					// Autocomplete takes its text from the autocompletequery key, not the
					// searchquery key used by the search case.
					ContentRepository.putData(mMessage.reqId,
							SearchGetResult.responseAutoComplete(data.getString("serverUrl"),
											  data.getString("subUrl"),
											  data.getString("accessKey"),
											  data.getString("shopId"),
											  data.getString("deviceId"),
											  data.getString("autocompletequery"),
											  data.getString("csc"),
											  data.getString("hubFlag")));
					b.putBoolean("response_msg", true);
					break;
				case 43:
					// Fourteen positional strings. startNum and endNum stay strings here and are
					// not parsed on this side.
					ContentRepository.putData(mMessage.reqId,
							WishHistoryManagement.responseWishHistory(data.getString("serverUrl"),
											  data.getString("subUrl"),
											  data.getString("accessKey"),
											  data.getString("shopId"),
											  data.getString("userId"),
											  data.getString("deviceId"),
											  data.getString("requestType"),
											  data.getString("deviceUniqueKey"),
											  data.getString("realDeviceId"),
											  data.getString("hubType"),
											  data.getString("startNum"),
											  data.getString("endNum"),
											  data.getString("listOrder"),
											  data.getString("hubFlag")));
					b.putBoolean("response_msg", true);
					break;
				case 50:
					// userId is the only parameter beyond the common server, access and shop
					// fields.
					ContentRepository.putData(mMessage.reqId,
							UserCountryChannel.responseUserCountryChannel(data.getString("serverUrl"),
													   data.getString("subUrl"),
													   data.getString("accessKey"),
													   data.getString("shopId"),
													   data.getString("userId")));
					b.putBoolean("response_msg", true);
					break;
				case 51: {
					// The braces scope the local list to this case, which lets later cases reuse
					// names such as value and requestParams.
					ArrayList<NameValuePair> SignInnameValuePairs = new ArrayList<NameValuePair>();

					SignInnameValuePairs.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					SignInnameValuePairs.add(new BasicNameValuePair("shopId", data.getString("shopId")));
					SignInnameValuePairs.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					SignInnameValuePairs.add(new BasicNameValuePair("deviceUniqueKey", data.getString("deviceUniqueKey")));
					SignInnameValuePairs.add(new BasicNameValuePair("accessToken", data.getString("accessToken")));
					ContentRepository.putData(mMessage.reqId,
							SignInUp.responseSignIn(data.getString("serverUrl"),
										data.getString("subUrl"),
										SignInnameValuePairs));
					b.putBoolean("response_msg", true);
				}
					break;
				case 52: {
					// Sign-up sends the same pairs as sign-in except deviceUniqueKey.
					ArrayList<NameValuePair> SignUpnameValuePairs = new ArrayList<NameValuePair>();

					SignUpnameValuePairs.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					SignUpnameValuePairs.add(new BasicNameValuePair("shopId", data.getString("shopId")));
					SignUpnameValuePairs.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					SignUpnameValuePairs.add(new BasicNameValuePair("accessToken", data.getString("accessToken")));
					ContentRepository.putData(mMessage.reqId,
							SignInUp.responseSignUp(data.getString("serverUrl"),
										data.getString("subUrl"),
										SignUpnameValuePairs));
					b.putBoolean("response_msg", true);
				}
					break;
				case 53:
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseHistory(data.getString("serverUrl"),
													   data.getString("subUrl"),
													   data.getString("accessKey"),
													   data.getString("shopId"),
													   data.getString("deviceId"),
													   data.getString("realDeviceId"),
													   data.getString("deviceUniqueKey"),
													   data.getString("userId"),
													   data.getString("hubType"),
													   data.getString("listOrder"),
													   data.getString("startNum"),
													   data.getString("endNum"),
													   data.getString("hubFlag")));
					b.putBoolean("response_msg", true);
					break;
				case 54:
				{
					// Identifies one order by orderHId and orderSeq; both are sent as strings.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("userId", data.getString("userId")));
					value.add(new BasicNameValuePair("orderHId", data.getString("orderHId")));
					value.add(new BasicNameValuePair("orderSeq", data.getString("orderSeq")));

					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseHideOrShow(data.getString("serverUrl"),
														 data.getString("subUrl"), value));
					b.putBoolean("response_msg", true);
				}
					break;
				case 55:
				{
					// Calls the same hide-or-show method as the previous case but sends only
					// accessKey and userId. The subUrl supplied by the caller is what separates
					// the two requests.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("userId", data.getString("userId")));
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseHideOrShow(data.getString("serverUrl"),
														 data.getString("subUrl"), value));
					b.putBoolean("response_msg", true);
				}
					break;
				case 56:
					ContentRepository.putData(mMessage.reqId,
							NoticeGetResult.responseNotice(data.getString("serverUrl"),
										data.getString("subUrl"),
										data.getString("accessKey"),
										data.getString("shopId"),
										data.getString("deviceId"),
										data.getString("csc"),
										data.getString("startNum"),
										data.getString("endNum"),
										data.getString("listOrder"),
										data.getString("hubType"),
										data.getString("hubFlag")));
					b.putBoolean("response_msg", true);
					break;
				case 57:
					// The detail request passes only the server, access, shop and device fields.
					ContentRepository.putData(mMessage.reqId,
							 NoticeGetResult.responseNoticeDetail(data.getString("serverUrl"),
                                          data.getString("subUrl"),
                                          data.getString("accessKey"),
                                          data.getString("shopId"),
                                          data.getString("deviceId")));
					b.putBoolean("response_msg", true);
					break;
				case 58:
					// orderSeq is parsed here, so "12" becomes 12L. A missing or non-numeric value
					// makes Long.valueOf throw NumberFormatException, which the generic catch
					// reports with error_code 0.
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseBundleList(data.getString("serverUrl"),
									data.getString("subUrl"),
									data.getString("accessKey"),
									data.getString("userId"),
									data.getString("orderHId"),
									Long.valueOf(data.getString("orderSeq")),
									data.getString("startNum"),
									data.getString("endNum")));
					b.putBoolean("response_msg", true);
					break;
				case 59:
					// Parses orderSeq the same way as the bundle-list case; the same parse failure
					// gives error_code 0.
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseEpisodeList(data.getString("serverUrl"),
									  data.getString("subUrl"),
									  data.getString("accessKey"),
									  data.getString("shopId"),
									  data.getString("userId"),
									  data.getString("orderHId"),
									  Long.valueOf(data.getString("orderSeq")),
									  data.getString("deviceUniqueKey"),
									  data.getString("deviceId"),
									  data.getString("realDeviceId")));
					b.putBoolean("response_msg", true);
					break;
				case 60:
					// Here deviceId is passed before shopId, which is the reverse of several other
					// calls, so keep this order if the method signature changes.
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseSubScriptionList(data.getString("serverUrl"),
													data.getString("subUrl"),
													data.getString("accessKey"),
													data.getString("deviceId"),
													data.getString("shopId"),
													data.getString("userId"),
													data.getString("orderHId"),
													data.getString("startNum"),
													data.getString("endNum")));
					b.putBoolean("response_msg", true);
					break;
				case 61:
					// Device list lookup keyed by userId and deviceUniqueKey.
					ContentRepository.putData(mMessage.reqId,
							DeviceManagement.responseDeviceList(data.getString("serverUrl"),
								    data.getString("subUrl"),
								    data.getString("accessKey"),
								    data.getString("userId"),
								    data.getString("deviceUniqueKey")));
					b.putBoolean("response_msg", true);
					break;
				case 62:
					// Registration sends its five fields as pairs. It is declared without braces,
					// so this name is visible to later cases in the switch.
					ArrayList<NameValuePair> RegnameValuePairs = new ArrayList<NameValuePair>();

					RegnameValuePairs.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					RegnameValuePairs.add(new BasicNameValuePair("userId", data.getString("userId")));
					RegnameValuePairs.add(new BasicNameValuePair("shopId", data.getString("shopId")));
					RegnameValuePairs.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					RegnameValuePairs.add(new BasicNameValuePair("deviceUniqueKey", data.getString("deviceUniqueKey")));
					ContentRepository.putData(mMessage.reqId,
							DeviceManagement.responseDeviceReg(data.getString("serverUrl"),
									   data.getString("subUrl"),
									   RegnameValuePairs));
					b.putBoolean("response_msg", true);
					break;
				case 63:
				{
					// Delete identifies the device by deviceSeq together with userId.
					ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					requestParams.add(new BasicNameValuePair("shopId", data.getString("shopId")));
					requestParams.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					requestParams.add(new BasicNameValuePair("deviceSeq", data.getString("deviceSeq")));
					requestParams.add(new BasicNameValuePair("userId", data.getString("userId")));
					ContentRepository.putData(mMessage.reqId,
							DeviceManagement.responseDeviceDelete(data.getString("serverUrl"),
									   data.getString("subUrl"),
									   requestParams));
					b.putBoolean("response_msg", true);
				}
					break;
				case 64: {
					// deviceCache is forwarded as a string and is not validated here.
					ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					requestParams.add(new BasicNameValuePair("userId", data.getString("userId")));
					requestParams.add(new BasicNameValuePair("deviceSeq", data.getString("deviceSeq")));
					requestParams.add(new BasicNameValuePair("deviceCache", data.getString("deviceCache")));
					ContentRepository.putData(mMessage.reqId,
							DeviceManagement.responseDeviceCache(data.getString("serverUrl"),
									   data.getString("subUrl"),
									   requestParams));
					b.putBoolean("response_msg", true);
				}
					break;
				// Accepted without sending a request
				case 65:
					// No response method is called and response_msg is never set. The Message
					// still goes out as SUCCESS unless the thread was cancelled.
					break;
				case 66:
				{
					// Rename sends the new deviceName along with the deviceSeq of the device being
					// renamed.
					ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					requestParams.add(new BasicNameValuePair("userId", data.getString("userId")));
					requestParams.add(new BasicNameValuePair("deviceName", data.getString("deviceName")));
					requestParams.add(new BasicNameValuePair("deviceSeq", data.getString("deviceSeq")));
					ContentRepository.putData(mMessage.reqId,
							DeviceManagement.responseDeviceRename(data.getString("serverUrl"),
									   data.getString("subUrl"),
									   requestParams));
					b.putBoolean("response_msg", true);
				}
					break;
				case 69:
					// Eight positional strings, including csc and hubFlag.
					ContentRepository.putData(mMessage.reqId,
							InformationData.responseInformation(data.getString("serverUrl"),
										 data.getString("subUrl"),
										 data.getString("accessKey"),
										 data.getString("shopId"),
										 data.getString("deviceId"),
										 data.getString("realDeviceId"),
										 data.getString("csc"),
										 data.getString("hubFlag")));
					b.putBoolean("response_msg", true);
					break;
				case 71:
				{
					// voucherCode is the only field specific to this request; the rest are the
					// usual account and device fields.
					ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
					requestParams.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					requestParams.add(new BasicNameValuePair("userId", data.getString("userId")));
					requestParams.add(new BasicNameValuePair("shopId", data.getString("shopId")));
					requestParams.add(new BasicNameValuePair("voucherCode", data.getString("voucherCode")));
					requestParams.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));

					ContentRepository.putData(mMessage.reqId,
							GiftCardCouponRegisterPost.responseGiftCardCouponRegistration(data.getString("serverUrl"),
												     data.getString("subUrl"),
												     requestParams));
					b.putBoolean("response_msg", true);
				}
					break;
				case 72:
				case 75:
				case 79:
				case 81:
				{
					// These four log ids share one payload. A null userId is replaced by "", so
					// the userId key is always present in this payload.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("countryCode", data.getString("countryCode")));
					value.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					String szUserId = data.getString("userId");
					if(szUserId != null)
						value.add(new BasicNameValuePair("userId", szUserId));
					else
						value.add(new BasicNameValuePair("userId", ""));
					value.add(new BasicNameValuePair("hubType", data.getString("hubType")));
					WebLogger.sendLogPost(data.getString("serverUrl"), data.getString("subUrl"), value);
                       // Marks a log post so the final Message uses CANCELED. It runs only if
                       // sendLogPost did not throw.
                       isNotResponse = true;
					b.putBoolean("response_msg", true);
					break;
				}
				case 73:
				case 76:
				case 77:
				{
					// This group sends no hubType. It adds userId only when it is non-null and
					// non-empty, so with "" the key is left out entirely.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("countryCode", data.getString("countryCode")));
					value.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					String szTemp = data.getString("userId");
					if (szTemp != null && szTemp.length() > 0)
					{
						value.add(new BasicNameValuePair("userId", data.getString("userId")));
					}
					WebLogger.sendLogPost(data.getString("serverUrl"), data.getString("subUrl"), value);
                       isNotResponse = true;
					b.putBoolean("response_msg", true);
					break;
				}
				case 74:
				case 80:
				case 82:
				case 83:
				{
					// This group never sends userId, only the three common fields plus hubType.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("countryCode", data.getString("countryCode")));
					value.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					value.add(new BasicNameValuePair("hubType", data.getString("hubType")));
					WebLogger.sendLogPost(data.getString("serverUrl"), data.getString("subUrl"), value);
                       isNotResponse = true;
					b.putBoolean("response_msg", true);
					break;
				}
				case 78:
				{
					// eventId and productTitle are URL-encoded before being added, so "a b"
					// becomes "a+b". A null value for either makes encode throw
					// NullPointerException, which is reported with error_code 0.
					// UnsupportedEncodingException is an IOException and would be reported with
					// error_code 1.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("countryCode", data.getString("countryCode")));
					value.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					value.add(new BasicNameValuePair("eventId", URLEncoder.encode(data.getString("eventId"), "UTF-8")));
					value.add(new BasicNameValuePair("userId", data.getString("userId")));
					value.add(new BasicNameValuePair("productTitle", URLEncoder.encode(data.getString("productTitle"), "UTF-8")));
					value.add(new BasicNameValuePair("hubType", data.getString("hubType")));
					value.add(new BasicNameValuePair("hubProductId", data.getString("hubProductId")));
					WebLogger.sendLogPost(data.getString("serverUrl"), data.getString("subUrl"), value);
                       isNotResponse = true;
					b.putBoolean("response_msg", true);
					break;
				}
				case 90:
                    // The next three cases take a full serverUrl with no subUrl. They also pass
                    // connectedType via getInt, which is 0 when the key is absent.
                    ArrayList<NameValuePair> adminCountryNameValuePairs = new ArrayList<NameValuePair>();
                    adminCountryNameValuePairs.add(new BasicNameValuePair("latestCountryCode", data.getString("latestCountryCode")));
                    adminCountryNameValuePairs.add(new BasicNameValuePair("whoAmI", data.getString("whoAmI")));
					// getStringArrayList returns null when attributes is missing, and that null is
					// passed on as is.
					ArrayList<String> adminCountryAttributes = data.getStringArrayList("attributes");

					ContentRepository.putData(mMessage.reqId,
                            SamsungAppsUpdateCheck.responseAdminCountryServer(data.getString("serverUrl"),
											    adminCountryAttributes,
											    data.getInt("connectedType"),
											    (int) mMessage.reqId,
                                                adminCountryNameValuePairs));
					b.putBoolean("response_msg", true);
					break;

				case 91:
                    // Update check sends imei and applist as pairs, alongside the attributes list.
                    ArrayList<NameValuePair> adminUpdateCheckNameValuePairs = new ArrayList<NameValuePair>();
                    adminUpdateCheckNameValuePairs.add(new BasicNameValuePair("imei", data.getString("imei")));
                    adminUpdateCheckNameValuePairs.add(new BasicNameValuePair("applist", data.getString("applist")));
					ArrayList<String> adminUpdateCheckAttributes = data.getStringArrayList("attributes");

					ContentRepository.putData(mMessage.reqId,
                            SamsungAppsUpdateCheck.responseAdminUpdateCheck(data.getString("serverUrl"),
											  adminUpdateCheckAttributes,
											  data.getInt("connectedType"),
											  (int) mMessage.reqId,
                                              adminUpdateCheckNameValuePairs));
					b.putBoolean("response_msg", true);
					break;

				case 92:
                    // Sends four pairs; downloadType and predeployed are forwarded as strings.
                    ArrayList<NameValuePair> adminDownloadExNameValuePairs = new ArrayList<NameValuePair>();
                    adminDownloadExNameValuePairs.add(new BasicNameValuePair("guid", data.getString("guid")));
                    adminDownloadExNameValuePairs.add(new BasicNameValuePair("imei", data.getString("imei")));
                    adminDownloadExNameValuePairs.add(new BasicNameValuePair("downloadType", data.getString("downloadType")));
                    adminDownloadExNameValuePairs.add(new BasicNameValuePair("predeployed", data.getString("predeployed")));

					ArrayList<String> adminDownloadExAttributes = data.getStringArrayList("attributes");

					ContentRepository.putData(mMessage.reqId,
                            SamsungAppsUpdateCheck.responseDownloadEx(data.getString("serverUrl"),
											adminDownloadExAttributes,
											data.getInt("connectedType"),
											(int) mMessage.reqId,
                                            adminDownloadExNameValuePairs));
					b.putBoolean("response_msg", true);
					break;

				case 101:
					// Token validation passes appId and appSecret from the Bundle as positional
					// arguments.
					ContentRepository.putData(mMessage.reqId,
							SamsungAccountValidationCheck.responseSamsungAccountAccessTokenValidationCheck(
												   data.getString("serverUrl"),
												   data.getString("subUrl"),
												   data.getString("accessToken"),
												   data.getString("appId"),
												   data.getString("appSecret")));
					b.putBoolean("response_msg", true);
					break;

				case 105:
					// Push setting request; pushYn is sent to the server as a pair.
					ArrayList<NameValuePair> pushNVPairs = new ArrayList<NameValuePair>();
					pushNVPairs.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					pushNVPairs.add(new BasicNameValuePair("userId", data.getString("userId")));
					pushNVPairs.add(new BasicNameValuePair("deviceUniqueKey", data.getString("deviceUniqueKey")));
					pushNVPairs.add(new BasicNameValuePair("pushYn", data.getString("pushYn")));

					ContentRepository.putData(mMessage.reqId,
							Push.responsePush(data.getString("serverUrl"),
								  data.getString("subUrl"),
								  pushNVPairs));
					// pushYn is also copied into the result Bundle. The receiver can therefore
					// read the requested value from the Message without a repository lookup, but
					// only when the call succeeded.
					b.putString("pushYn", data.getString("pushYn"));
					b.putBoolean("response_msg", true);
					break;
				case 581:
				{
					// Series list keyed by seriesId, with startNum and endNum as strings.
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseSeriesList(data.getString("serverUrl"),
														 data.getString("subUrl"),
														 data.getString("accessKey"),
														 data.getString("userId"),
														 data.getString("seriesId"),
														 data.getString("startNum"),
														 data.getString("endNum")));
					b.putBoolean("response_msg", true);
				}
					break;
				case 582:
				{
					// Parses orderSeq like the bundle-list case. deviceId comes before shopId,
					// matching the subscription-list order.
					ContentRepository.putData(mMessage.reqId,
							PurchaseHistoryManagement.responsePurchaseIssuesList(data.getString("serverUrl"),
														 data.getString("subUrl"),
														 data.getString("accessKey"),
														 data.getString("deviceId"),
														 data.getString("shopId"),
														 data.getString("userId"),
														 data.getString("orderHId"),
														 Long.valueOf(data.getString("orderSeq")),
														 data.getString("startNum"),
														 data.getString("endNum")));
					b.putBoolean("response_msg", true);
				}
					break;

				case 84:
				{
					// The updater's result (WebLogger.requestC8): the update info goes to log/apkUpdate.
					ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
					// Adds userId whenever it is non-null, so an empty string is still sent,
					// unlike the three-id group above. The update info uses the
					// RequestMessage.REQ_UPDATESERVICEINFO constant as its pair name.
					value.add(new BasicNameValuePair("accessKey", data.getString("accessKey")));
					value.add(new BasicNameValuePair("countryCode", data.getString("countryCode")));
					value.add(new BasicNameValuePair("deviceId", data.getString("deviceId")));
					if (data.getString("userId") != null) {
						value.add(new BasicNameValuePair("userId", data.getString("userId")));
					}
					value.add(new BasicNameValuePair(RequestMessage.REQ_UPDATESERVICEINFO, data.getString("updateServiceInfo")));
					WebLogger.sendLogPost(data.getString("serverUrl"), data.getString("subUrl"), value);
					isNotResponse = true;
					b.putBoolean("response_msg", true);
					break;
				}
				default:
					// An unknown messageId stores nothing. It reports failure with error_code 2
					// and logs the id, but no exception is involved.
					b.putBoolean("response_msg", false);
					Log.en("ContentProviderThread", "default mMessage.messageId=" + mMessage.messageId);
					b.putInt("error_code", 2);
					break;
				}// switch (mMessage.messageId)
			} catch (IOException e) {
				// IOException must be caught before Exception, which it extends. Network and
				// encoding failures therefore get error_code 1 plus the exception message.
				e.printStackTrace();
				b.putBoolean("response_msg", false);
				b.putInt("error_code", 1);
				b.putString("error_msg", e.getMessage());
			} catch (Exception e) {
				// Catches everything else, such as NumberFormatException from orderSeq or
				// NullPointerException from encode, with error_code 0. The message text may be
				// null.
				e.printStackTrace();
				b.putBoolean("response_msg", false);
				b.putInt("error_code", 0);
				b.putString("error_msg", e.getMessage());
			}
		}

		// Log posts expect no response, so they are reported like canceled requests
		Message msg = new Message();
		// mCanceled is read a second time here. A cancel that lands while the request is running
		// still yields CANCELED, even though a response may already be stored under reqId.
		if(isNotResponse)
			msg.what = CANCELED;
		else
			msg.what = mCanceled ? CANCELED : ContentProviderThread.SUCCESS;
		msg.setData(b);
		// Exactly one Message is sent per run, on every path: skipped, stored, logged, unknown id
		// or exception.
		mFinishHandler.sendMessage(msg);
	}

	/**
	 * Only raises the flag and never interrupts a call in progress. Before the switch it skips the
	 * request; after that, it only changes the reported code to CANCELED.
	 */
	public void cancel() {
		mCanceled = true;
	}
}
