/*
 * Builds GET query strings for keyword search and autocomplete, fetches them with GetHttpClient
 * and passes the reply text to the JSON parsers. Both methods append their parameters directly
 * after subUrl and URL-encode only the keyword, plus deviceUniqueKey for search. Each logs the URL
 * with the access key masked. A fetch failure that a method catches falls back to a zero-result
 * JSON string, so the parser still runs; an empty reply yields null.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.datastructure.UnifiedAutoCompleteList;
import com.sec.everglades.response.jsonparser.SearchAutoCompleteParser;
import com.sec.everglades.response.jsonparser.SearchParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class SearchGetResult {

	private static final String LOG_TAG = SearchGetResult.class.getSimpleName();

	// Empty result used when the request fails
	private static final String DEF_SERACH_RESULT = "{\"resultCode\":0,\"totalCount\":0}";

	/**
	 * The query starts right after subUrl, so subUrl has to supply the '?' or separator. Values
	 * other than keyword and deviceUniqueKey are appended as given. A null query or
	 * deviceUniqueKey makes URLEncoder.encode throw.
	 */
	public static Bundle responseSearch(String serverUrl, String subUrl,
			String accessKey, String shopId, String deviceId,
			String realDeviceId, String query, String csc,
			String listCount, String hubFlag, String mcc,
			String deviceType, String deviceOs, String deviceUniqueKey, String inputType,
			String countryCode2Digit, String currentHubCoverType) throws UnsupportedEncodingException {

		StringBuilder getUrl = new StringBuilder();
		// Example: the keyword 'red car' is sent as red+car, and an & inside it becomes %26, so it
		// cannot split the parameter list.
		getUrl.append(Utils.convertHttps(serverUrl)).append(subUrl)
				.append("accessKey=").append(accessKey)
				.append("&")
				.append("shopId=").append(shopId)
				.append("&")
				.append("deviceId=").append(deviceId)
				.append("&")
				.append("realDeviceId=")
				.append(realDeviceId).append("&")
				.append("keyword=")
				.append(URLEncoder.encode(query, "UTF-8"))
				.append("&").append("csc=")
				.append(csc).append("&")
				.append("listCount=").append(listCount)
				.append("&").append("hubFlag=")
				.append(hubFlag).append("&")
				.append("mcc=").append(mcc)
				.append("&")
				.append("deviceType=").append(deviceType)
				.append("&")
				.append("deviceOs=").append(deviceOs)
				.append("&")
				.append("deviceUniqueKey=")
				.append(URLEncoder.encode(deviceUniqueKey, "UTF-8"))
				.append("&")
				.append("inputType=").append(inputType)
				.append("&")
				.append("countryCode2Digit=").append(countryCode2Digit)
				.append("&")
				.append("currentHubCoverType=").append(currentHubCoverType);
		
		// Masking replaces the literal accessKey=<key> text; for example, accessKey=k1 is logged
		// as accessKey=***.
		Log.en("HTTP_LOG", LOG_TAG + " Search request!!! : "
				+ getUrl.toString().replace("accessKey=" + accessKey, "accessKey=***"));

		Bundle bundle = null;
		String response;
		try {
			// Both IO and illegal-argument failures fall back to DEF_SERACH_RESULT. Other runtime
			// exceptions propagate.
			response = GetHttpClient.getContent(getUrl.toString());
		} catch (IOException e) {
			e.printStackTrace();
			response = DEF_SERACH_RESULT;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			response = DEF_SERACH_RESULT;
		}

		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " Search response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " Search response : " + response);
			bundle = SearchParser.responseSearch(response);
		}
		return bundle;
	}

	/**
	 * Only IllegalArgumentException is caught here. An IOException from the fetch and a
	 * JSONException from the parser reach the caller, as declared. The URL has fewer parameters
	 * than search: no realDeviceId, listCount, mcc or device fields.
	 */
	public static UnifiedAutoCompleteList responseAutoComplete(String serverUrl, String subUrl,
			String accessKey, String shopId, String deviceId, String query,
			String csc, String hubFlag) throws IOException, UnsupportedEncodingException, JSONException {

		StringBuilder getUrl = new StringBuilder();
		getUrl.append(Utils.convertHttps(serverUrl)).append(subUrl)
				.append("accessKey=").append(accessKey)
				.append("&")
				.append("shopId=").append(shopId)
				.append("&")
				.append("deviceId=").append(deviceId)
				.append("&")
				.append("keyword=")
				.append(URLEncoder.encode(query, "UTF-8"))
				.append("&").append("csc=")
				.append(csc).append("&")
				.append("hubFlag=").append(hubFlag);

		Log.en("HTTP_LOG", LOG_TAG + " AutoComplete request : "
				+ getUrl.toString().replace("accessKey=" + accessKey, "accessKey=***"));

		UnifiedAutoCompleteList list = null;
		String response = null;
		try {
			response = GetHttpClient.getContent(getUrl.toString());
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
			 // On that failure, the zero-result search JSON is what the autocomplete parser
			 // receives.
			 response = DEF_SERACH_RESULT;
		}

		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " AutoComplete response : ");
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " AutoComplete response : " + response);
			list = SearchAutoCompleteParser.responseAutoComplete(response);
		}
		return list;
	}
}
