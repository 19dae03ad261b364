/*
 * Requests display data for a shop with one GET and returns the Bundle that DisplayParser builds
 * from the body.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.DisplayParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class Display {
    private static final String LOG_TAG = Display.class.getSimpleName();

    /**
     * Appends shopId, deviceId, csc and IsSignIn, in that order and without URL encoding, right
     * after serverUrl plus tailUrl. A null or empty body returns null; exceptions from the client
     * or parser reach the caller.
     */
    public static Bundle responseDisplay(String serverUrl, String tailUrl, String shopId, String deviceId, String csc, String signInYN) throws Exception {

    	Log.v("Profile", LOG_TAG + " responseDisplay st");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serverUrl).append(tailUrl);
        urlBuilder.append("shopId=").append(shopId).append("&");
        urlBuilder.append("deviceId=").append(deviceId).append("&");
        urlBuilder.append("csc=").append(csc).append("&");
        urlBuilder.append("IsSignIn=").append(signInYN);

        Log.en("HTTP_LOG", LOG_TAG + " Display request : " + urlBuilder.toString());

        String finalResponse = GetHttpClient.getContent(urlBuilder.toString());

        if (finalResponse == null || finalResponse.length() == 0) {
            Log.en("HTTP_LOG", LOG_TAG + " Display response : ");
            return null;
        } else {
        	Log.en("HTTP_LOG", LOG_TAG + " Display response : " + finalResponse);
            Bundle jsonData = DisplayParser.responseDisplay(finalResponse);
            return jsonData;
        }
    }
}
