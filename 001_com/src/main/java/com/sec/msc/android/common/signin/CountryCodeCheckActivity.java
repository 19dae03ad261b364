/*
 * Decides at startup whether a caller can be answered from cached sign-in and store data, or
 * whether that data must be rebuilt from the servers, and hands the outcome back through
 * setResult. A rebuild runs in stages: routing info, taken from the cache or requested, leads to a
 * display request, and the display response leads to a sign-in request and an update check, while
 * an access-token broadcast runs alongside. Each stage reports back through parseResponseMetaData
 * or signInResult, matched by the stored request ids, and sets one of four volatile finished
 * flags. activityFinish is called after many stages but acts only once all four flags are true.
 * Two CountDownLatch fields make worker threads wait for the content provider and for a token
 * before they send requests.
 */
package com.sec.msc.android.common.signin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.widget.Toast;

import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.DeviceRegistrationWarningActivity;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Receives countryCodeCheckResult and signInResult as a CountryCodeCheckListener, and onCancel
 * from the loading dialog; the DialogPopup.DialogListener methods at the end have empty bodies.
 */
public class CountryCodeCheckActivity extends EvergladesActivity implements CountryCodeCheckListener,
 		DialogInterface.OnCancelListener, DialogPopup.DialogListener {
	private static final String LOG_TAG = CountryCodeCheckActivity.class.getSimpleName();
	/**
	 * Each request id stays -1 until its request is sent; parseResponseMetaData compares an
	 * incoming message against these ids to choose the branch that handles it.
	 */
	private long mRequestRoutingAddress = -1;
	private long mRequestDisplay = -1;
	private long mReqeustSignIn = -1;
	private long mRequestUserCountryChannel = -1;
	private long mRequestCountrySearch = -1;
	private long mRequestUpdateCheck = -1;
	/**
	 * activityFinish returns early unless all four of these are true, so every path that can end
	 * the activity must set all of them, or the ones still open must be set by later responses.
	 * Being volatile, a write on one thread is seen by reads on any other.
	 */
	private volatile boolean mEvergladesServerTaskFinsished = false;
	private volatile boolean mOSPServerTaskFinished = false;
	private volatile boolean mSamsungAppsServerTaskFinished = false;
	private volatile boolean mEvergladesSignInTaskFinished = false;
	/**
	 * Holds -999 until a display response carries notice_number.
	 */
	private int mNoticeNumber = -999;
	private String mHubCoverVersion = null;
	/**
	 * Created in onCreate only when the content provider service is not yet bound; it is counted
	 * down when the provider's ready bundle arrives, and the worker in countryCodeCheckResult
	 * waits on it.
	 */
	private CountDownLatch mContentProviderIsReadySignal = null;
	/**
	 * Created each time an access-token broadcast is sent; signInResult counts it down, which
	 * releases any thread waiting to call requestSignIn.
	 */
	private CountDownLatch mGetAccessTokenFinishSignal = null;
	/**
	 * Stays -1 when the caller sends no from_where; the values 1116 to 1120 make isCalledFromHub
	 * true and make activityFinish attach store info.
	 */
	private int mFrom = -1;
	/**
	 * Counts token refreshes after error 3012; the post-increment test lets exactly one retry
	 * through (0 < 1 passes, 1 < 1 fails).
	 */
	private int mGetAccessTokenTryCount = 0;

	/**
	 * Either replies at once from the cache, rebuilds the data, or ends immediately with result
	 * 130121 when the intent, its from_where extra or the network is missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.printAppInfo(mContext);
		setProgressDialog(false, null);

		Intent intent = getIntent();
		//intent check for proclaim
		if (null != intent && intent.hasExtra("from_where") && Utils.isNetworkAvailable(mContext)) {
			SettingPreferenceManager mPreferenceManager = InitializeManager.createSettingPreferenceManager();
			SignInManager mSignInManager = InitializeManager.createSignInManager();
			MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();

			//get key index
			AES.getKey(mContext, intent.getIntExtra("intent_result_indexer", -1));

			/// get from where
			// Encoded only by senders that send the key index with it (the hubs); the app's own are plain.
			mFrom = intent.hasExtra("intent_result_indexer") ? AES.DC(intent.getIntExtra("from_where", -1)) : intent.getIntExtra("from_where", -1);

			// The decision starts from the intent flag, and any of the checks below can force a
			// rebuild; none of them can turn it off again.
			boolean needToCheckSignInAfterSignIn = false;
			if( intent.hasExtra("intent_result_cachedata_clear"))
				needToCheckSignInAfterSignIn = AES.DC(intent.getBooleanExtra("intent_result_cachedata_clear", false));

			//CP would be refreshed if SA , HubServiceList is disabled
			if((needToCheckSignInAfterSignIn || !mSignInManager.isSamsungAccountEnabled()) || (!mSignInManager.haveHubStoreInfo()) ||
					"".equals(mMobileCodeManager.getCountryCode()))
			{
				needToCheckSignInAfterSignIn = true;
			}

			//FullCachedDataInfo mustbe existed ,
			mFullCachedDataInfo = mPreferenceManager.getFullCachedData();
			//clear cached data
			if ( (!needToCheckSignInAfterSignIn) && (mFullCachedDataInfo != null && mFullCachedDataInfo.userId != null) && (!mFullCachedDataInfo.registeredDevice) )
			{
				//if un-registered device's cachedata
				needToCheckSignInAfterSignIn = true;
			}

			// Cached data is reused only when nothing forced a rebuild and a cache exists, which
			// also means it is not an unregistered user's cache.
			if ((!needToCheckSignInAfterSignIn) && (null != mFullCachedDataInfo))
			{
				//send reuturn intent to Hub app
				Intent reuturnIntent = getReturnIntentUsingByFullCachedDataInfo(mFullCachedDataInfo, mFrom);
				// The cached reply goes out as RESULT_CANCELED with the rebuilt return intent, and
				// the background service is then asked to refresh the data for the next call.
				setResult(Activity.RESULT_CANCELED, reuturnIntent);

				//request sign in to service for recent hubdata
				Intent loadIntent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
				loadIntent.putExtra("from_where", mFrom);
				startService(loadIntent);
				Log.v("TRACKING_UPDATE", "CountryCodeCheckActivity ch mFrom : " + mFrom);
				finish();
			}
			else
			{
				//if content provider service is not ready , do not processing next activity
				if(!InitializeManager.createContentProviderManager().isServiceBinded())
				{
					Log.i("TRACKING_UPDATE", "mContentProviderManager.isServiceBinded() == false");
					// A latch is made only in this case, so the worker in countryCodeCheckResult
					// skips waiting when the service is already bound.
					mContentProviderIsReadySignal = new CountDownLatch(1);
				}

				Log.d("TRACKING_UPDATE", "CountryCodeCheckActivity, onCreate");
				// The stored cache is cleared here, but the mFullCachedDataInfo field still holds
				// the copy read above, and countryCodeCheckResult later takes its access token and
				// user store values from that field.
				mPreferenceManager.setFullCachedData(null);

				//cache data update
				if(intent.getBooleanExtra("fromInformation", false))
				{
					// When started with fromInformation, an existing progress popup that is not
					// yet showing is made non-cancelable, so onCancel cannot end the rebuild.
					if(null != mProgressPopup && !mProgressPopup.isShowing()){
						mProgressPopup.setCancelable(false);
					}
				}

				showLoadingPopUp();
				countryCheckProcessStart();
			}
		} else {
			// All four flags are set first so that activityFinish passes its gate and really
			// finishes with 130121.
			Log.i("TRACKING_UPDATE", ", CountryCodeCheckActivity, onCreate, Intent is null or FromWhere is not existed or network unavailable state");
			mEvergladesServerTaskFinsished = true;
			mOSPServerTaskFinished = true;
			mSamsungAppsServerTaskFinished = true;
			mEvergladesSignInTaskFinished = true;
			activityFinish(130121);
		}
	}

	/**
	 * method for check country code , use sim availability depend on Everglades application policy.
	 */
	private void countryCheckProcessStart() {
		// An empty or null SIM country code both lead to countryCodeCheckResult(null), which
		// leaves the stored country code unchanged.
		String simCountryCode;
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		simCountryCode = mobileCodeManager.getCountryCode();
		//sim is insert operation , it uses country code depends on SIM .
		if(null != simCountryCode && simCountryCode.length() > 0) {
			Log.d("TRACKING_UPDATE", "Sim is insered. SimCountryCode : " + simCountryCode);
			countryCodeCheckResult(simCountryCode);
			return;
		}
		countryCodeCheckResult(null);
	}

	/**
	 * Handles only request code 4002, the DeviceRegistrationWarningActivity launched after
	 * sign-in; any other request code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SignInManager mSignInManager = InitializeManager.createSignInManager();
		if(4002 == requestCode) {
			// RESULT_OK counts as a registered device; everything else wipes the stored sign-in
			// state below.
			if (Activity.RESULT_OK == resultCode) {
				Log.d("TRACKING_UPDATE", "Current device is a registered device");
				activityFinish(0);
			} else {
				Log.d("TRACKING_UPDATE", "Current device is not a registered device. " +
						"HomeActivity'll be finished");

				SettingPreferenceManager mPreferenceManager = InitializeManager.createSettingPreferenceManager();
				//remove shared preference cover version
				mPreferenceManager.setCoverVersion(null);

				//notice
				mPreferenceManager.setAccessToken(null);
				// Notices, the cache and the account identity are all cleared, so the next start
				// cannot reuse this unregistered user's data.
				mPreferenceManager.removeSignInNotice();
				mPreferenceManager.removeRecentReadSignInNoticeId();
				mPreferenceManager.setFullCachedData(null);

				//remove singin na id after signout
				mSignInManager.setSamsungAccountAccessToken(null);
				mSignInManager.setSamsungUserId(null);
				mSignInManager.setRegisteredDevice("");
				mSignInManager.setCachedDevice("");

				// 4444 is set first, but if activityFinish passes its gate, its own setResult
				// replaces it, because only the last setResult before finish is delivered.
				setResult(4444);
				Intent nofifyIntent = new Intent();
				nofifyIntent.setAction("com.sec.everglades.main.suicide");
				// The broadcast is limited to receivers that hold the given permission.
				sendBroadcast(nofifyIntent, "com.sec.everglades.permission.ACCESS");
				activityFinish(3018);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("TRACKING_UPDATE", "CountryCodeCheckActivity, onDestroy()");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Matches the same five mFrom values that activityFinish maps to store info.
	 */
	private boolean isCalledFromHub(){
		if (1116 == mFrom ||
			1120 == mFrom ||
			1119 == mFrom ||
			1117 == mFrom ||
			1118 == mFrom ){
			return true;
		}

		return false;
	}

	/**
	 * Dispatches one content-provider callback. A bundle with contentProvider.ready only releases
	 * the latch; any other bundle is matched by request id to the routing, display, sign-in,
	 * user-country-channel, country-search or update-check handler, and each handler either sends
	 * the next request or sets its flags and calls activityFinish.
	 */
	@Override
	protected void parseResponseMetaData(Bundle bundle) {
		SignInManager mSignInManager = InitializeManager.createSignInManager();
		MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager mContentProviderManager = InitializeManager.createContentProviderManager();
		SettingPreferenceManager mPreferenceManager = InitializeManager.createSettingPreferenceManager();
		InstallManager mInstallManager = InitializeManager.createInstallManager();

		if (!bundle.isEmpty()) {
			//this is not response message
			if(bundle.getBoolean("com.sec.everglades.contentProvider.ready")){
				Log.i("TRACKING_UPDATE", "ContentProvider is ready");
				if(mContentProviderIsReadySignal != null){
					Log.i("TRACKING_UPDATE", "parseResponseMetaData, mContentProviderIsReadySignal count!!");
					mContentProviderIsReadySignal.countDown();
				}

			} else {
				RequestMessage mReqMessage = mContentProviderManager.getRequestMessage(bundle);
				// 130121 is the result used for every routing or display failure, whatever error
				// code the server gave.
				int resultCode = 130121;
				if(mContentProviderManager.checkReqestId(mReqMessage, mRequestRoutingAddress)) {
					// A false response_msg means the request itself did not complete, so every
					// flag is set and the activity ends at once.
					if (!bundle.getBoolean("response_msg")) {
						//This Send Message mCode send failure
						mEvergladesServerTaskFinsished = true;
						mOSPServerTaskFinished = true;
						mSamsungAppsServerTaskFinished = true;
						mEvergladesSignInTaskFinished = true;
						Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, resultCode), Toast.LENGTH_SHORT).show();
						activityFinish(resultCode);

					} else {
						Bundle data = (Bundle)ContentRepository.getData(mRequestRoutingAddress);
						if(null != data) {
							// Any non-zero server error code is replaced by 130121 before it is
							// shown and returned.
							resultCode = data.getInt("everglades_errorcode");
							if(resultCode != 0) {
								resultCode = 130121;
								Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, resultCode), Toast.LENGTH_SHORT).show();
								mEvergladesServerTaskFinsished = true;
								mOSPServerTaskFinished = true;
								mSamsungAppsServerTaskFinished = true;
								mEvergladesSignInTaskFinished = true;
								activityFinish(resultCode);
							} else {
								// The routed shop id and store url are written both as the device
								// values and as the user values; a later user-country-channel
								// response may overwrite the user values alone.
								if(data.containsKey("shopid")) {
									String shopId = data.getString("shopid");
									mSignInManager.setShopId(shopId);
									mSignInManager.setUserShopId(shopId);
								}
								if(data.containsKey("storeurl")) {
									String storeUrl = "http://" + data.getString("storeurl").toLowerCase();
									mSignInManager.setStoreUrl(storeUrl);
									mSignInManager.setUserStoreUrl(storeUrl);

									Log.d("TRACKING_UPDATE", "mSignInManager.getStoreUrl() : " + mSignInManager.getStoreUrl());
								}
								if(data.containsKey("mcc")) {
									mMobileCodeManager.setTransformedMCC(data.getString("mcc"));
								}
								if(data.containsKey("countrycode2digit")) {
									String countryCode2Digits = data.getString("countrycode2digit");
									// An empty two-letter code is skipped, so the stored country
									// code only changes when the server names a country.
									if (countryCode2Digits.length() > 0) {
										String countryCode = mMobileCodeManager.changeISO2To3Digits(countryCode2Digits);
										mMobileCodeManager.setCountryCode(countryCode);
										mPreferenceManager.setLatestCountryCode(countryCode);
									}
								}
								// The routing step only leads to the display request; no flag is
								// set here.
								mRequestDisplay = requestDisplay();
							}

						} else {
							resultCode = 130121;
							Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, resultCode), Toast.LENGTH_SHORT).show();
							mEvergladesServerTaskFinsished = true;
							mOSPServerTaskFinished = true;
							mSamsungAppsServerTaskFinished = true;
							mEvergladesSignInTaskFinished = true;
							activityFinish(resultCode);
						}
					}
				} else if(mContentProviderManager.checkReqestId(mReqMessage, mRequestDisplay)) {
					// Unlike the routing failure, this failure ends with 130121 without a toast.
					if (!bundle.getBoolean("response_msg")) {
						mEvergladesServerTaskFinsished = true;
						mOSPServerTaskFinished = true;
						mSamsungAppsServerTaskFinished = true;
						mEvergladesSignInTaskFinished = true;
						activityFinish(130121);
					} else {
						Bundle data = (Bundle)ContentRepository.getData(mRequestDisplay);
						if(null != data) {
							resultCode = data.getInt("everglades_errorcode");
							if(resultCode != 0) {
								resultCode = 130121;
								Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, resultCode), Toast.LENGTH_SHORT).show();
								mEvergladesServerTaskFinsished = true;
								mOSPServerTaskFinished = true;
								mSamsungAppsServerTaskFinished = true;
								mEvergladesSignInTaskFinished = true;
								activityFinish(resultCode);
							} else {
								if(data.containsKey("shopLangCode")) {
									String serverLanguageCode = data.getString("shopLangCode");
									mPreferenceManager.setLanguageCode(serverLanguageCode);
								}
								if(data.containsKey("current_servertime")) {
									String currentTime = data.getString("current_servertime");
									ConvertSystemTime.setServerTime(currentTime);
								}
								if(data.containsKey("notice_number")) {
									mNoticeNumber = data.getInt("notice_number");
									mPreferenceManager.setNoticeNumber(mNoticeNumber);
								}
								if(data.containsKey("hubcoverversion")) {
									mHubCoverVersion = data.getString("hubcoverversion");
									mPreferenceManager.setCoverVersion(mHubCoverVersion);
								}
								if(data.containsKey("storeData")) {
									// The full list is stored, while the service list keeps only
									// non-zero hubTypes; for example hubTypes 1, 0, 3 give the
									// service list [1, 3].
									ArrayList<HubStoreDataInfo> hubStoreDataInfoList = data.getParcelableArrayList("storeData");
									mSignInManager.setHubStoreInfos(hubStoreDataInfoList);

									ArrayList<Integer> serviceList = new ArrayList<Integer>();
									for(HubStoreDataInfo hubStoreDataInfo : hubStoreDataInfoList) {
										if(hubStoreDataInfo.hubType != 0) {
											serviceList.add(Integer.valueOf(hubStoreDataInfo.hubType));
										}
									}
									mPreferenceManager.setServiceList(serviceList);
									mPreferenceManager.setFinalDeterminedServiceList(serviceList, mInstallManager.getInstalledPackageInfo());
									mPreferenceManager.setLatestCountryCode(mMobileCodeManager.getCountryCode());
									mPreferenceManager.setTransforemedCountryCode(mMobileCodeManager.getTransformedMCC());

									// Only callers with an mFrom of 1116 to 1120 also start the
									// background sign-in and update service from here.
									if(isCalledFromHub()){
										//request hubvalidate
										Intent loadIntent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
										loadIntent.putExtra("from_where", mFrom);
										startService(loadIntent);
										Log.v("TRACKING_UPDATE", "CountryCodeCheckActivity ch mFrom : " + mFrom);
									}
								}
								// The display stage is done here, before the sign-in and update
								// checks are sent, so both of those can still hold activityFinish
								// back.
								mEvergladesServerTaskFinsished = true;

								if(mSignInManager.getSamsungAccountName() != null
										&& mSignInManager.getSamsungAccountName().length()>0) { //if signin id is existed

									// With a name and a token, sign-in is requested at once.
									if(mSignInManager.getSamsungAccountAccessToken() != null
											&& mSignInManager.getSamsungAccountAccessToken().length()>0) { //if access token is ready
										Log.v("Profile", LOG_TAG + " mReqeustSignIn");
										mReqeustSignIn = requestSignIn();
									} else { //if access token is not  ready
										// The latch exists only when a token broadcast is pending;
										// the thread waits for signInResult and then requests
										// sign-in without blocking the UI thread. Without a latch
										// there is no token to wait for, so sign-in is marked
										// finished.
										if(mGetAccessTokenFinishSignal != null){
											new Thread(new Runnable() {
												public void run() {
													try {
														Log.i(LOG_TAG, "mGetAccessTokenFinishSignal.await();");
														mGetAccessTokenFinishSignal.await();
													} catch (InterruptedException e) {
														e.printStackTrace();
													} catch (Exception e) {
														e.printStackTrace();
													}
													Log.v("Profile", LOG_TAG + " mReqeustSignIn");
													mReqeustSignIn = requestSignIn();
												}
											}).start();
										} else {
											mEvergladesSignInTaskFinished = true;
										}
									}
								} else{ //if signin id is not existed
									Log.d("TRACKING_UPDATE", "Didn't have any samsungaccount, only UpdateCheck in IntentService");
									mEvergladesSignInTaskFinished = true;
								}

								// The update check runs when an update is needed before starting
								// or when the stored check time is not valid; otherwise the
								// apps-server stage is marked finished at once.
								if(needToUpdateBeforeStarting(false) || !mPreferenceManager.isValidToUpdateCheckTime()) {
									// Without a known country admin URL, a country search (message
									// 90) is sent first, and its response supplies the URL for the
									// update check (message 91).
									if(mInstallManager.getSamsungAppsCountryServerAdminUrl() == null){
										Bundle request = new Bundle();
										request.clear();
										request.putString("serverUrl", "http://odc.appstore.example/ods.as");
										request.putString("latestCountryCode", mMobileCodeManager.getMCC());
										request.putString("whoAmI", "odc");
										request.putStringArrayList("attributes", mInstallManager.getMakeAttributes());
										request.putInt("connectedType", Utils.getConnectedNetworkType(mContext));
										mRequestCountrySearch = mContentProviderManager.sendMessage(90, request);
									} else {
										Bundle request = new Bundle();
										request.putString("serverUrl", mInstallManager.getSamsungAppsCountryServerAdminUrl());
										request.putString("imei", mMobileCodeManager.getDeviceInfoBaseOnConnectionType());
										request.putString("applist", mInstallManager.getMakeApplist(mPreferenceManager.getServiceList()));
										request.putStringArrayList("attributes", mInstallManager.getMakeAttributes());
										request.putInt("connectedType", Utils.getConnectedNetworkType(mContext));
										mRequestUpdateCheck = mContentProviderManager.sendMessage(91, request);
									}
								} else {
									mSamsungAppsServerTaskFinished = true;
								}
								// Usually returns early at the gate, since the sign-in or update
								// stage is still open; it finishes only when both were settled
								// above.
								activityFinish(0);
							}

						} else {
							resultCode = 130121;
							Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, resultCode), Toast.LENGTH_SHORT).show();
							mEvergladesServerTaskFinsished = true;
							mOSPServerTaskFinished = true;
							mSamsungAppsServerTaskFinished = true;
							mEvergladesSignInTaskFinished = true;
							activityFinish(resultCode);
						}
					}
				} else if(mReqeustSignIn != -1 && mContentProviderManager.checkReqestId(mReqMessage, mReqeustSignIn)) {
					// A failed send clears the user id and closes the sign-in stage, but the
					// stored data for the id is still read below.
					if(!bundle.getBoolean("response_msg")) {
						mSignInManager.setSamsungUserId(null);
						mEvergladesSignInTaskFinished = true;
					}
					Bundle data = (Bundle)ContentRepository.getData(mReqeustSignIn);
					if(null != data) {
						// A missing error code reads as -999 and takes the default branch.
						switch(data.getInt("everglades_errorcode", -999)){
						case 0:
							mSignInManager.setSamsungUserId(data.getString("everglades_userId"));

							mSignInManager.setRegisteredDevice(data.getString("everglades_registered_device"));
							mSignInManager.setCachedDevice(data.getString("everglades_cached_device"));

							ArrayList<DeviceManagementInfo> list = new ArrayList<DeviceManagementInfo>();
							for(Parcelable deviceManagementInfo : data.getParcelableArrayList("everglades_registered_device_info")){
								list.add((DeviceManagementInfo) deviceManagementInfo);
							}

							mSignInManager.setRegisteredDeviceInfoList(list);
							// Notify status is reset and then set true if any registered device
							// has pushYn of Y, in any letter case.
							mPreferenceManager.setNotifyStatus(false);
							for(DeviceManagementInfo dvmInfo : mSignInManager.getRegisteredDeviceInfoList()){
								if(dvmInfo.pushYn != null && dvmInfo.pushYn.equalsIgnoreCase("Y")){
									mPreferenceManager.setNotifyStatus(true);
								}
							}
							Log.d(LOG_TAG, "push is " + mPreferenceManager.getProviderStatus("content://samsunghub/getnotify/"));

							if(!mPreferenceManager.getSignUpFinished()){
								mPreferenceManager.setSignUpFinished(true);
							}

							// When the sign-in response reports no user country channel, that
							// channel is requested first; this returns without closing the sign-in
							// stage, and the channel response requests sign-in again.
							if(!data.getBoolean("usercountrychannel"))
							{
								mRequestUserCountryChannel = requestUserCountryChannel();
								return;
							}
							break;
						case 3012:
							Log.e(LOG_TAG, "AccessToken expired");
							// The first 3012 error refreshes the token and retries sign-in on a
							// waiting thread, keeping the stage open; a second 3012 clears the
							// user id and falls through to finish.
							if(mGetAccessTokenTryCount++ < 1){
								addV02Filter();
								// The new latch is created before the broadcast so signInResult
								// has a latch to count down.
								mGetAccessTokenFinishSignal = new CountDownLatch(1);
								sendBroadcast(mSignInManager.getSamsungAccountAccessTokenV02Intent(mSignInManager.getSamsungAccountAccessToken()));
								if(mGetAccessTokenFinishSignal != null){
									new Thread(new Runnable() {
										public void run() {
											try {
												Log.i(LOG_TAG, "mGetAccessTokenFinishSignal.await();");
												mGetAccessTokenFinishSignal.await();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (Exception e) {
												e.printStackTrace();
											}
											Log.v("Profile", LOG_TAG + " mReqeustSignIn");
											mReqeustSignIn = requestSignIn();
										}
									}).start();
								}
								return;
							} else {
								mSignInManager.setSamsungUserId(null);
							}
							break;
						default:
							mSignInManager.setSamsungUserId(null);
							break;
						}
					}

					// Every path that reaches this point closes the sign-in stage; a signed-in
					// user on an unregistered device is sent to DeviceRegistrationWarningActivity
					// under request 4002, whose result onActivityResult handles.
					mEvergladesSignInTaskFinished = true;
					String userId = mSignInManager.getSamsungAccountUserId();
					if(userId != null && userId.length() > 0 && !mSignInManager.getRegisteredDevice()) {
						Intent intent = new Intent();
						intent.setClass(mContext, DeviceRegistrationWarningActivity.class);
						startActivityForResult(intent, 4002);
					} else {
						activityFinish(0);
					}
				} else if(mRequestUserCountryChannel != -1 && mContentProviderManager.checkReqestId(mReqMessage, mRequestUserCountryChannel)) {
					Log.i(LOG_TAG, "mRequestUserCountryChannel");

					// As with sign-in, a failed send clears the user id but the stored data is
					// still read.
					if(!bundle.getBoolean("response_msg")) {
						mSignInManager.setSamsungUserId(null);
					}
					Bundle data = (Bundle)ContentRepository.getData(mRequestUserCountryChannel);
					if(null != data) {
						resultCode = data.getInt("everglades_errorcode", -999);
						if (0 == resultCode ) {
							if(data.containsKey("usershopid")) {
								String userShopId = data.getString("usershopid");
								if(userShopId != null && userShopId.length() > 0){
									mSignInManager.setUserShopId(userShopId);
								}
							}

							if(data.containsKey("userstoreurl")) {
								String userStoreUrl = "http://" + data.getString("userstoreurl").toLowerCase();
								mSignInManager.setUserStoreUrl(userStoreUrl);
							}
							// A successful channel lookup repeats sign-in and returns, leaving the
							// sign-in stage open for that response.
							mReqeustSignIn = requestSignIn();
							return;
						}else {
							// Any non-zero channel error, including a missing code (-999), drops
							// the user id, so the registration check below sends the user to
							// activityFinish.
							mSignInManager.setSamsungUserId(null);
						}
					}
					mEvergladesSignInTaskFinished = true;
					String userId = mSignInManager.getSamsungAccountUserId();
					if(userId != null && userId.length() > 0 && !mSignInManager.getRegisteredDevice()) {
						Intent intent = new Intent();
						intent.setClass(mContext, DeviceRegistrationWarningActivity.class);
						startActivityForResult(intent, 4002);
					} else {
						activityFinish(0);
					}
				} else if(mContentProviderManager.checkReqestId(mReqMessage, mRequestCountrySearch)) {
					Log.i(LOG_TAG, "mRequestCountrySearch");
					// Any failure in the country search closes the apps-server stage without an
					// update check.
					if(!bundle.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "mRequestCountrySearch, RSP_MSG_RESULT) == false");
						mSamsungAppsServerTaskFinished = true;
						activityFinish(0);
					} else {
						Bundle data = (Bundle)ContentRepository.getData(mRequestCountrySearch);
						if((null != data) && data.containsKey("samsungapps_errorcode")) {
							String resultErrCode = data.getString("samsungapps_errorcode");
							if("0".equals(resultErrCode)) {
								mInstallManager.setSamsungAppsCountryServerAdminUrl(data.getString("samsungapps_countryurl"));

								// The response bundle is cleared and reused as the update-check
								// request, holding the newly stored admin URL.
								data.clear();
								data.putString("serverUrl", mInstallManager.getSamsungAppsCountryServerAdminUrl());
								data.putString("imei", mMobileCodeManager.getDeviceInfoBaseOnConnectionType());
								data.putString("applist", mInstallManager.getMakeApplist(mPreferenceManager.getServiceList()));
								data.putStringArrayList("attributes", mInstallManager.getMakeAttributes());
								data.putInt("connectedType", Utils.getConnectedNetworkType(mContext));
								mRequestUpdateCheck = mContentProviderManager.sendMessage(91, data);
								return;
							}
						}
						mSamsungAppsServerTaskFinished = true;
						activityFinish(0);
					}
				} else if(mContentProviderManager.checkReqestId(mReqMessage, mRequestUpdateCheck)) {
					Log.i(LOG_TAG, "mRequestUpdateCheck");
					// Failure, an error code other than "0", or success all close the apps-server
					// stage; only success records the check time.
					if(!bundle.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "mRequestUpdateCheck, RSP_MSG_RESULT) == false");
						mSamsungAppsServerTaskFinished = true;
						activityFinish(0);
					} else {
						Bundle data = (Bundle)ContentRepository.getData(mRequestUpdateCheck);
						if((null != data) && data.containsKey("samsungapps_errorcode")) {
							String resultErrCode = data.getString("samsungapps_errorcode");
							if("0".equals(resultErrCode)) {
								ArrayList<InstalledPackageInfo_New> arrInstallpackInfos;
								arrInstallpackInfos = data.getParcelableArrayList("samsungapps_update_information");
								// Each returned package's update fields are passed to the install
								// manager by package name.
								if(arrInstallpackInfos.size() > 0){
									for(InstalledPackageInfo_New installpackInfo : arrInstallpackInfos) {
										mInstallManager.setUpdateInformation(installpackInfo.packageName, installpackInfo.updatable, installpackInfo.downloadUrl, installpackInfo.contentSize, installpackInfo.uploadedPackageVersion);
									}
								}
								mPreferenceManager.setUpdateCheckTime();
							}
						}
						mSamsungAppsServerTaskFinished = true;
						activityFinish(0);
					}
				}
			}
		}
	}

	@Override
	protected void parseResponseImageData(long reqImgId, String destPath) {
	}

	//activity finish method.
	private void activityFinish(int resultCode) {
		// Returns at once unless all four stages are finished, so calling it after each stage is
		// harmless; the last stage to finish produces the single real result and finish.
		SignInManager mSignInManager = InitializeManager.createSignInManager();
		SettingPreferenceManager mPreferenceManager = InitializeManager.createSettingPreferenceManager();

		Log.i(LOG_TAG, "resultCode : " + resultCode);
		Log.i(LOG_TAG, "mEvergladesServerTaskFinsished : " + mEvergladesServerTaskFinsished);
		Log.i(LOG_TAG, "mOSPServerTaskFinished : " + mOSPServerTaskFinished);
		Log.i(LOG_TAG, "mSamsungAppsServerTaskFinished : " + mSamsungAppsServerTaskFinished);
		Log.i(LOG_TAG, "mEvergladesSignInTaskFinished : " + mEvergladesSignInTaskFinished);
		if(!mEvergladesServerTaskFinsished || !mOSPServerTaskFinished || !mSamsungAppsServerTaskFinished || !mEvergladesSignInTaskFinished) {
			return;
		}
		// Runs only after the gate passes, just before the result is built.
		AES.setIndexValue();
		//Index value initialize

		Intent intent;

		// A non-empty user id picks the sign-in success intent; otherwise the plain intent is
		// used.
		if(mSignInManager.getSamsungAccountUserId() != null && mSignInManager.getSamsungAccountUserId().length() > 0) {
			intent = mSignInManager.getEvergladesSignInSuccessIntent(603,
					0,
					"",
					true);
		} else {
			intent = mSignInManager.getNormalIntent();
		}

		// Each hub value maps to one store-info index: 1116 to 3, 1117 to 1, 1118 to 2, 1119 to 4
		// and 1120 to 5; any other mFrom attaches no store info.
		switch (mFrom) {
			case 1116:
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(mSignInManager.getHubStoreInfo(3))));
				break;

			case 1117:
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(mSignInManager.getHubStoreInfo(1))));
				break;

			case 1118:
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(mSignInManager.getHubStoreInfo(2))));
				break;

			case 1119:
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(mSignInManager.getHubStoreInfo(4))));
				break;

			case 1120:
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(mSignInManager.getHubStoreInfo(5))));
				break;

			default:
				break;
		}

		// Only result 0 is cached; any other result code clears the cache, so the next onCreate
		// rebuilds.
		if(resultCode == 0) {
			Intent storeIntent = intent;
			// For a signed-in user the cache is built from a success intent made with false
			// instead of the true used for the returned intent; otherwise the returned intent
			// itself is cached.
			if(mSignInManager.getSamsungAccountUserId() != null && mSignInManager.getSamsungAccountUserId().length() > 0) {
				storeIntent = mSignInManager.getEvergladesSignInSuccessIntent(603,0,"",false);
			}
			FullCachedDataInfo fullCachedDataInfo = Utils.makeFullCachedDataInfo(storeIntent.getExtras(), AES.EC(SupportUtil.getJsonFromHubDataArray(mSignInManager.getHubStoreInfoList())));
			mPreferenceManager.setFullCachedData(fullCachedDataInfo);
		} else {
			Log.i(LOG_TAG, "CountryCodeCheckActivity, activityFinish");
			mPreferenceManager.setFullCachedData(null);
		}

		// A needed update overrides the result code with 5555 and adds an auto-update extra on
		// Wi-Fi or an essential-update extra on any other network.
		if(Utils.isNetworkAvailable(mContext) && needToUpdateBeforeStarting(true)) {
			ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();

			if(networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				intent.putExtra("intent_result_update_auto_update", true);
			} else {
				intent.putExtra("intent_result_update_essential", true);
			}
			Log.i(LOG_TAG, "if !! " + resultCode);
			setResult(5555, intent);
		} else {
      		Log.i(LOG_TAG, "else !! " + resultCode);
       	// Without a needed update the caller receives the result code passed in, for example 0 on
       	// success or 130121 after a server failure.
       	setResult(resultCode, intent);
    }

		Log.i(LOG_TAG, "In, and will be finished, resultCode : " + resultCode);
		dismissLoadingPopUp();
		finish();
	}

	/**
	 * Handles the token broadcast's reply. The V02 filter is removed first so later broadcasts are
	 * not delivered here.
	 */
	@Override
	public void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMsg) {
		SignInManager mSignInManager = InitializeManager.createSignInManager();
		removeV02Filter();

		switch(resultCode) {
		// Success stores the token and closes the token stage without finishing, since the waiting
		// thread goes on to request sign-in.
		case -1:
			Log.i(LOG_TAG, "SamsungAccount CountryCode get SUCCESS");
			mSignInManager.setSamsungAccountAccessToken(accessToken);
			mSignInManager.setSamsungAdditionalInfo(additionalInfo);
			mOSPServerTaskFinished = true;
			break;

		// Codes 1 and 3 both clear the token, close the token stage and try to finish; any other
		// code leaves the flag as it was.
		case 1:
			Log.d(LOG_TAG, "SamsungAccount CountryCode get FAILED");
			mSignInManager.setSamsungAccountAccessToken(null);
			mOSPServerTaskFinished = true;

			activityFinish(0);
			break;

		case 3:
			Log.d(LOG_TAG, "SamsungAccount CountryCode get FAILED, Network error");
			mSignInManager.setSamsungAccountAccessToken(null);
			mOSPServerTaskFinished = true;
			activityFinish(0);
			break;
		}
		// Counted down on every code, so a waiting thread always goes on to call requestSignIn,
		// even after a failure that cleared the token.
		if(mGetAccessTokenFinishSignal != null){
			mGetAccessTokenFinishSignal.countDown();
		}
	}

	/**
	 * A null country code keeps the stored one. The routing work runs on a new thread, while the
	 * token step runs on the calling thread.
	 */
	@Override
	public void countryCodeCheckResult(String mmc){
		Log.i(LOG_TAG, "CountryCodeCheckActivity, countryCodeCheckResult, countryCode : " + mmc);
		MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();
		SettingPreferenceManager mPreferenceManager = InitializeManager.createSettingPreferenceManager();
		SignInManager mSignInManager = InitializeManager.createSignInManager();

		if(mmc != null){
			mMobileCodeManager.setCountryCode(mmc);
			mPreferenceManager.setLatestCountryCode(mmc);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocks this worker until the content provider is ready; with no latch it goes
				// straight on.
				if(mContentProviderIsReadySignal != null){
					try {
						Log.i(LOG_TAG, "mContentProviderIsReadySignal.await();");
						mContentProviderIsReadySignal.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				SignInManager mSignInManager = InitializeManager.createSignInManager();
				MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();
				SettingPreferenceManager mPreferenceManager = InitializeManager.createSettingPreferenceManager();
				FullCachedDataInfo cachedDataInfo = mPreferenceManager.getFullCachedData();
				// The helper compares the cache with the current country code, MCC, MNC and CSC; a
				// non-empty result holds the store URL at index 0 and the shop id at index 1.
				ArrayList<String> arrString =  Utils.checkCachedDataAndCurrentRoutingInfo(cachedDataInfo, mMobileCodeManager.getCountryCode(), mMobileCodeManager.getMCC(), mMobileCodeManager.getMNC(), mMobileCodeManager.getCSC());

				String storeURL = "";
				String shopId = "";
				boolean useCachedRoutingInfo = false;
				if(arrString.size() > 0){
					storeURL = arrString.get(0);
					shopId = arrString.get(1);
					// Cached routing is used only when both values are non-empty.
					if(storeURL.length() > 0 && shopId.length() > 0){
						useCachedRoutingInfo = true;
						Log.i(LOG_TAG, "routingStoreUrl : " + storeURL + ", routingShopId : " + shopId);
					}else{
						useCachedRoutingInfo = false;
					}
				}

		// Cached routing skips the routing request and goes straight to the display request;
		// otherwise routing is requested and its response leads to display.
		if(useCachedRoutingInfo) {
			mSignInManager.setStoreUrl(storeURL);
			mSignInManager.setShopId(shopId);

			// The user store values come from the cache field read in onCreate, and fall back to
			// the routed values when either one is empty.
			if(mFullCachedDataInfo.userStoreUrl.length() > 0 && mFullCachedDataInfo.userShopId.length() > 0){
				mSignInManager.setUserStoreUrl(mFullCachedDataInfo.userStoreUrl);
				mSignInManager.setUserShopId(mFullCachedDataInfo.userShopId);
			}else{
				Log.d(LOG_TAG, "empty cache userStoreURL,userShopId");
				mSignInManager.setUserStoreUrl(storeURL);
				mSignInManager.setUserShopId(shopId);
			}

			mRequestDisplay = requestDisplay();
		} else {
			Log.i(LOG_TAG, "Can not use cached routingInfos");
			mRequestRoutingAddress = requestCountryChannel();
		}
			}
		}).start();

    String samsungAccountName = mSignInManager.getSamsungAccountName();

    if(samsungAccountName != null && samsungAccountName.length() > 0){
		// A cached token is reused without any broadcast and closes the token stage at once; the
		// registered and cached device flags are only set, never cleared, from the cache.
		if(mFullCachedDataInfo!= null && mFullCachedDataInfo.accessToken.length()>0){
			mSignInManager.setSamsungAccountAccessToken(mFullCachedDataInfo.accessToken);
			mSignInManager.setSamsungUserId(mFullCachedDataInfo.userId);

			if(mFullCachedDataInfo.registeredDevice)
				mSignInManager.setRegisteredDevice("00");
			if(mFullCachedDataInfo.cachedDevice)
				mSignInManager.setCachedDevice("Y");

			mSignInManager.setRegisteredDeviceInfoList(SupportUtil.getDeviceInfoArrayFromJson(mFullCachedDataInfo.deviceManagementInfoList));
			mOSPServerTaskFinished = true;
		} else {
			// Without a cached token, the filter is added and the latch created before the
			// broadcast, so signInResult can find and count down the latch.
			addV02Filter();
			mGetAccessTokenFinishSignal = new CountDownLatch(1);
	    		sendBroadcast(mSignInManager.getSamsungAccountAccessTokenV02Intent(mSignInManager.getSamsungAccountAccessToken()));
		}
	} else {
		// No account name means there is no token to fetch, so that stage is closed.
		mOSPServerTaskFinished = true;
	}

}

	/**
	 * Cancelling the loading dialog ends the activity with -999 only while the display or token
	 * stage is still open; after both are done the cancel is ignored.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if(!mEvergladesServerTaskFinsished || !mOSPServerTaskFinished) {
			dismissLoadingPopUp(true);
			setResult(-999, null);
			finish();
		}
	}

	@Override
	public void onDialogNoticeResult() {
	}

	@Override
	public void onDialogDismiss(DialogPopup dialog) {
	}

	@Override
	public void onDialogShortCutResult(ArrayList<Integer> checkedServiceNums) {
	}

	@Override
	public void onDialogMobileChargingResult(boolean pushCheck, boolean startDownload, int contentSize) {
	}

	@Override
	public void onDialogSwipingQueResult(boolean checkState) {
	}
}
