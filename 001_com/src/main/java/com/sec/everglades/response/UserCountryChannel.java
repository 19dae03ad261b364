/*
 * Looks up a user's country channel. It builds a GET URL on the routing server from accessKey,
 * shopId and userId, fetches it with GetHttpClient, and parses a non-empty reply with
 * UserCountryChannelParser; otherwise it returns null.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.UserCountryChannelParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class UserCountryChannel {

	private static final String LOG_TAG = UserCountryChannel.class.getSimpleName();

	public static Bundle responseUserCountryChannel(String routingServerUrl, String subUrl,
			String accessKey, String shopId, String userId) throws Exception {
		Log.v("Profile", LOG_TAG + " responseUserCountryChannel st");
		StringBuilder getUrl = new StringBuilder();
		// Values are appended unencoded right after subUrl. Host and path come only from
		// routingServerUrl and subUrl.
		getUrl.append(routingServerUrl).append(subUrl)
				.append("accessKey=").append(accessKey)
				.append("&").append("shopId=")
				.append(shopId).append("&")
				.append("userId=").append(userId);

		// The key is masked, so accessKey=k1 appears as accessKey=***. These log lines carry no
		// LOG_TAG prefix.
		Log.en("HTTP_LOG", "UserCountryChannel request : "
				+ getUrl.toString().replace("accessKey=" + accessKey, "accessKey=***"));

		Bundle bundle = null;
		// Nothing is caught here, so fetch and parser exceptions go straight to the caller.
		String response = GetHttpClient.getContent(getUrl.toString());
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", "UserCountryChannel response : ");
		} else {

			Log.en("HTTP_LOG", "UserCountryChannel response : "
					+ response);
			bundle = UserCountryChannelParser.responseUserCountryChannel(response);
		}
		return bundle;
	}
}
