/*
 * Fetches the home page data with one GET request and returns the Bundle that HomeParser builds
 * from the body.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.HomeParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class Home {
    private static final String LOG_TAG = Home.class.getSimpleName();

    /**
     * The query carries accessKey, shopId, deviceId, csc and realDeviceId, the last filled from
     * novisDeviceId. Values are appended as given, with no URL encoding, right after serverUrl
     * plus tailUrl.
     */
    public static Bundle responseHome(String serverUrl, String tailUrl, String accessToken, String shopId, String deviceId, String novisDeviceId, String csc) throws Exception {

    	Log.v("Profile", LOG_TAG + " responseHome st");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serverUrl).append(tailUrl);
        urlBuilder.append("accessKey=").append(accessToken).append("&");
        urlBuilder.append("shopId=").append(shopId).append("&");
        urlBuilder.append("deviceId=").append(deviceId).append("&");
        urlBuilder.append("csc=").append(csc).append("&");
        urlBuilder.append("realDeviceId=").append(novisDeviceId);

        // The access key is masked so it does not end up in the log
        Log.en("HTTP_LOG", LOG_TAG + " MainPage request : " + urlBuilder.toString().replace("accessKey=" + accessToken, "accessKey=***"));

        String finalResponse = GetHttpClient.getContent(urlBuilder.toString());

        // A null or empty body returns null; any exception from the HTTP client or parser reaches
        // the caller.
        if (finalResponse == null || finalResponse.length() == 0) {
            Log.en("HTTP_LOG", LOG_TAG + " MainPage response : ");
            return null;
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " MainPage response : " + finalResponse);

            Bundle jsonData = HomeParser.responseHome(finalResponse);
            return jsonData;
        }

    }
}
