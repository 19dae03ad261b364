/*
 * Fetches a user's wish list for a startNum to endNum range with a GET request and hands the body
 * to WishHistoryParser. responseWishHistory returns the parsed list, or null when the server
 * answers with a null or empty body, while I/O and parse errors leave as the declared exceptions.
 */
package com.sec.everglades.response;

import com.sec.everglades.datastructure.UnifiedWishList;
import com.sec.everglades.response.jsonparser.WishHistoryParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class WishHistoryManagement {

	private static final String LOG_TAG = WishHistoryManagement.class.getSimpleName();
	
	public static UnifiedWishList responseWishHistory(String serverUrl, String subUrl, String accessKey, String shopId, String userId, String deviceId, String requestType, String deviceUniqueKey, String realDeviceId, String hubType, String startNum, String endNum, String listOrder, String hubFlag) throws IOException, UnsupportedEncodingException, JSONException {
		
		UnifiedWishList wishList;
		
		StringBuilder request = new StringBuilder();
		request.append(Utils.convertHttps(serverUrl)).append(subUrl);
		request.append("accessKey=").append(accessKey).append("&"); // App Key
		request.append("shopId=").append(shopId).append("&");
		request.append("deviceId=").append(deviceId).append("&");
		// deviceUniqueKey is the only value URL-encoded as UTF-8, and a null key makes
		// URLEncoder.encode throw NullPointerException; the other values are appended as given.
		request.append("deviceUniqueKey=").append(URLEncoder.encode(deviceUniqueKey, "UTF-8")).append("&");
		request.append("realDeviceId=").append(realDeviceId).append("&");
		request.append("userId=").append(userId).append("&");
		request.append("requestType=").append(requestType).append("&");
		request.append("hubType=").append(hubType).append("&");
		request.append("startNum=").append(startNum).append("&");
		request.append("endNum=").append(endNum).append("&");
		request.append("listOrder=").append(listOrder).append("&");
		request.append("hubFlag=").append(hubFlag);
		
		// The query holds the access key, so only the endpoint is logged
		Log.en("HTTP_LOG", LOG_TAG + " WishHistory request : " + Utils.convertHttps(serverUrl) + subUrl);
		String response = GetHttpClient.getContent(request.toString());
		// Callers must check for null, since an empty body is never passed to the parser.
		if (response != null && response.length() != 0) {
		Log.en("HTTP_LOG", LOG_TAG + " WishHistory response : " + response);
			wishList = WishHistoryParser.responseWishHistory(response);
		} else {
			Log.en("HTTP_LOG", LOG_TAG + " WishHistory response : ");
			wishList = null;
		}
		
		return wishList;
	}
}
