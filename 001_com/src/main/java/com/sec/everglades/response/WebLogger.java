/*
 * Reports usage log events to the store server by two routes. sendLogPost and sendVisit3Log call
 * the server directly, as a form POST and as a GET with a query string. The request* methods
 * instead fill a Bundle with the store URL from the sign-in manager, a log sub-path, the API
 * access token, the country code and the device model, and pass it to the content provider manager
 * under a numeric message id. Each LogType maps to one sub-path and id, and a method given a type
 * it does not handle returns without sending.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;

public class WebLogger {
	
	private static final String LOG_TAG = WebLogger.class.getSimpleName();
	
	/**
	 * Form-encodes the pairs, logs the entity, and POSTs to the server URL (after
	 * Utils.convertHttps) joined with subUrl. The response is only logged, and the method returns
	 * true on every path that returns normally, so errors reach the caller only as the declared
	 * exceptions.
	 */
	public static boolean sendLogPost(String serverUrl, String subUrl, ArrayList<NameValuePair> nameValuePairs) throws IOException, UnsupportedEncodingException, JSONException {
		
		String strCmsUrl = Utils.convertHttps(serverUrl);
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
		Utils.printPostHttpEntity(LOG_TAG, strCmsUrl + subUrl, entity);
		String response = PostHttpClient.postContent(strCmsUrl + subUrl, entity);
		Log.v(LOG_TAG, "response :" + response);

		return true;
	}
	
	public static boolean sendVisit3Log(String serverUrl, String subUrl, String accessKey, String shopId, String deviceId, String query) throws Exception {
		
		String strCmsUrl = Utils.convertHttps(serverUrl);
		
		// subUrl is followed directly by accessKey=, so it must already end where the query string
		// begins; listCount is fixed at 3.
		StringBuilder request = new StringBuilder();
		request.append(strCmsUrl).append(subUrl);
		request.append("accessKey=").append(accessKey).append("&");
		request.append("shopId=").append(shopId).append("&");
		request.append("deviceId=").append(deviceId).append("&");
		request.append("keyword=").append(query).append("&");
		request.append("listCount=3");
		
		// The query holds the access key, so only the endpoint is logged
		Log.d(LOG_TAG, LOG_TAG + " request!!! : " + strCmsUrl + subUrl);
		
		// Only spaces are turned into %20; the other values go into the URL as given, and the
		// response body is discarded.
		GetHttpClient.getContent(request.toString().replaceAll(" ", "%20"));
		
		return true;
	}
	
	/**
	 * Each constant names one log event; the request* method that handles it sets the sub-path and
	 * message id, and toStringLogtype gives its log label.
	 */
	public static enum LogType {
		V1, V2, V3, V4, V5, V7, C1, C3, C4, C5, C6, C7, C8
	}

	/**
	 * Handles only V1, V4, C3 and C5. For example V4 yields sub-path log/V4 with message id 75,
	 * while V3 falls to the else branch and nothing is sent. A null log_type throws
	 * NullPointerException from the switch in toStringLogtype before anything else runs.
	 */
	public static void requestV1V4C3C5(String hubType, LogType log_type)
	{
		Log.v(LOG_TAG, toStringLogtype(log_type));
		
		// The managers are created before the type check, so they are obtained even for types that
		// are then dropped.
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		
		int nRegId = -1;
		String szSubUrl = "";
		
		if (log_type == LogType.V1) 
		{
			szSubUrl = "log/V1";
			nRegId = 72;
		}
		else if (log_type == LogType.V4) 
		{
			szSubUrl = "log/V4";
			nRegId = 75;
		}
		else if (log_type == LogType.C3) 
		{
			szSubUrl = "log/C3";
			nRegId = 79;
		}
		else if (log_type == LogType.C5) 
		{
			szSubUrl = "log/C5";
			nRegId = 81;
		}
		else
		{
			return;
		}
		
		Bundle logData = new Bundle();
		logData.putString("serverUrl", signInManager.getStoreUrl());
		logData.putString("subUrl", szSubUrl);
		logData.putString("accessKey", AESUtil.getApiAccessToken());
		logData.putString("countryCode", mobileCodeManager.getCountryCode());
		logData.putString("deviceId", mobileCodeManager.getModelName());
		logData.putString("hubType", hubType);

		// userId is added only for a non-empty account id, so receivers must treat the key as
		// optional.
		String szTemp = signInManager.getSamsungAccountUserId();
		if (szTemp != null && szTemp.length() > 0) {
			logData.putString("userId", signInManager.getSamsungAccountUserId());
		}

		contentProviderManager.sendMessage(nRegId, logData);	
	}
	
	/**
	 * Builds the same bundle as requestV1V4C3C5 but for V3, C4, C6 and C7, and without userId; for
	 * example C6 sends log/C6 as message 82.
	 */
	public static void requestV3C4C6C7(String hubType, LogType log_type)
	{
		Log.v(LOG_TAG, toStringLogtype(log_type));
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		
		int nRegId = -1;
		String szSubUrl = "";
		
		if (log_type == LogType.V3) 
		{
			szSubUrl = "log/V3";
			nRegId = 74;
		}
		else if (log_type == LogType.C4) 
		{
			szSubUrl = "log/C4";
			nRegId = 80;
		}
		else if (log_type == LogType.C6) 
		{
			szSubUrl = "log/C6";
			nRegId = 82;
		}
		else if (log_type == LogType.C7) 
		{
			szSubUrl = "log/C7";
			nRegId = 83;
		}
		else
		{
			return;
		}
		
		Bundle logData = new Bundle();
		logData.putString("serverUrl", signInManager.getStoreUrl());
		logData.putString("subUrl", szSubUrl);
		logData.putString("accessKey", AESUtil.getApiAccessToken());
		logData.putString("countryCode", mobileCodeManager.getCountryCode());
		logData.putString("deviceId", mobileCodeManager.getModelName());
		logData.putString("hubType", hubType);

		contentProviderManager.sendMessage(nRegId, logData);	
	}
	
	/**
	 * Always sends log/C1 as message 78. Each of the four caller values is stored only when
	 * non-null and non-empty, so hubType, unlike in the other senders, can be absent from the
	 * bundle.
	 */
	public static void requestC1(String hubType, String strEventId, String strTitle, String hubProductid)
	{
		Log.v(LOG_TAG, toStringLogtype(LogType.C1));
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		
		int nRegId = -1;
		String szSubUrl = "log/C1";
		nRegId = 78;
		
		Bundle logData = new Bundle();
		logData.putString("serverUrl", signInManager.getStoreUrl());
		logData.putString("subUrl", szSubUrl);
		logData.putString("accessKey", AESUtil.getApiAccessToken());
		logData.putString("countryCode", mobileCodeManager.getCountryCode());
		logData.putString("deviceId", mobileCodeManager.getModelName());

		if (strEventId != null && strEventId.length() > 0 ) 
		{
			logData.putString("eventId", strEventId);
		}
		if (strTitle != null && strTitle.length() > 0 ) 
		{
			logData.putString("productTitle", strTitle);
		}
		if (hubType != null && hubType.length() > 0 )
		{
			logData.putString("hubType", hubType);
		}
		if (hubProductid != null && hubProductid.length() > 0 )
		{
			logData.putString("hubProductId", hubProductid);
		}

		contentProviderManager.sendMessage(nRegId, logData);	
	}
	
	/**
	 * Returns the constant's name plus " log" for each of the thirteen constants, such as "C8 log"
	 * for C8. The "default" result is reached only by a constant not listed, and a null argument
	 * throws NullPointerException at the switch.
	 */
	private static String toStringLogtype(LogType log_type)
	{
		String strReturn = "default";
		switch (log_type) {
		case V1:
			strReturn = "V1 log";
			break;
		case V4:
			strReturn = "V4 log";
			break;
		case C3:
			strReturn = "C3 log";
			break;
		case C5:
			strReturn = "C5 log";
			break;
		case V3:
			strReturn = "V3 log";
			break;
		case C4:
			strReturn = "C4 log";
			break;
		case C6:
			strReturn = "C6 log";
			break;
		case C7:
			strReturn = "C7 log";
			break;
		case V2:
			strReturn = "V2 log";
			break;
		case V5:
			strReturn = "V5 log";
			break;
		case V7:
			strReturn = "V7 log";
			break;
		case C1:
			strReturn = "C1 log";
			break;
		case C8:
			strReturn = "C8 log";
			break;
		default:
			break;
		}
		return strReturn;
	}
	
	/**
	 * Handles V2, V5 and V7 and takes no hubType. deviceId is put inside each branch, and only V2
	 * adds the optional userId. The shared fields are added after the branch, so an unhandled type
	 * returns with the bundle unsent.
	 */
	public static void requestV2V5V7(LogType log_type)
	{
		Log.v(LOG_TAG, toStringLogtype(log_type));
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		
		int nRegId = -1;
		String szSubUrl = "";
		
		Bundle logData = new Bundle();
		
		if (log_type == LogType.V2) 
		{
			szSubUrl = "log/V2";
			nRegId = 73;
			logData.putString("deviceId", mobileCodeManager.getModelName());
			
			String szTemp = signInManager.getSamsungAccountUserId();
			if (szTemp != null && szTemp.length() > 0) {
				logData.putString("userId", signInManager.getSamsungAccountUserId());
			}

		}
		else if (log_type == LogType.V5) 
		{
			szSubUrl = "log/V5";
			nRegId = 76;
			logData.putString("deviceId", mobileCodeManager.getModelName());
		}
		else if (log_type == LogType.V7) 
		{
			szSubUrl = "log/V7";
			nRegId = 77;
			logData.putString("deviceId", mobileCodeManager.getModelName());
		}
		else
		{
			return;
		}
		
		logData.putString("serverUrl", signInManager.getStoreUrl());
		logData.putString("subUrl", szSubUrl);
		logData.putString("accessKey", AESUtil.getApiAccessToken());
		logData.putString("countryCode", mobileCodeManager.getCountryCode());
		contentProviderManager.sendMessage(nRegId, logData);	
	}
	
	public static void requestC8(LogType log_type, String strInfoData)
	{
		Log.v(LOG_TAG, toStringLogtype(log_type));
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		
		int nRegId = -1;
		// log_type only picks the log label; whatever is passed, the message goes to log/apkUpdate
		// as message 84.
		String szSubUrl = "log/apkUpdate";
		nRegId = 84;
		
		Bundle logData = new Bundle();
		logData.putString("serverUrl", signInManager.getStoreUrl());
		logData.putString("subUrl", szSubUrl);
		logData.putString("accessKey", AESUtil.getApiAccessToken());
		logData.putString("countryCode", mobileCodeManager.getCountryCode());

		String szTemp = signInManager.getSamsungAccountUserId();
		if (szTemp != null && szTemp.length() > 0) {
			logData.putString("userId", signInManager.getSamsungAccountUserId());
		}

		// updateServiceInfo is stored as given, with no empty check, unlike userId above.
		logData.putString("updateServiceInfo", strInfoData);
		logData.putString("deviceId", mobileCodeManager.getModelName());

		contentProviderManager.sendMessage(nRegId, logData);	
	}
}
