/*
 * Fetches store data with a GET built from shopId, deviceId and csc, then parses a non-empty reply
 * with StoreDataParser. It returns null for a null or empty reply.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.StoreDataParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class StoreData {

	private static final String LOG_TAG = StoreData.class.getSimpleName();

	public static Bundle responseStoreData(String serverUrl, String subUrl,
			String shopId, String deviceId, String csc) throws Exception {
		Log.v("Profile", LOG_TAG + " responseStoreData st");
		StringBuilder getUrl = new StringBuilder();
		// serverUrl is used as given, without Utils.convertHttps, and no value is URL-encoded. The
		// parameters follow subUrl directly.
		getUrl.append(serverUrl).append(subUrl)
				.append("shopId=").append(shopId)
				.append("&").append("deviceId=")
				.append(deviceId).append("&")
				.append("csc=").append(csc);

		// The URL holds no access key, so it is logged whole.
		Log.en("HTTP_LOG", LOG_TAG + " StoreData request : "
				+ getUrl.toString());

		Bundle bundle = null;
		String response = GetHttpClient.getContent(getUrl.toString());
		if (response == null || response.length() == 0) {
			Log.en("HTTP_LOG", LOG_TAG + " StoreData response : ");
		} else {

			Log.en("HTTP_LOG", LOG_TAG + " StoreData response : " + response);
			bundle = StoreDataParser.responseStoreData(response);
		}
		return bundle;
	}
}
