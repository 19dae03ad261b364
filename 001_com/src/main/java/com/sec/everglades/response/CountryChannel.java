/*
 * Fetches channel data for a device's country and carrier with one GET request and returns the
 * Bundle that CountryChannelParser builds from the body.
 */
package com.sec.everglades.response;

import android.os.Bundle;

import com.sec.everglades.response.jsonparser.CountryChannelParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class CountryChannel {
    private static final String LOG_TAG = CountryChannel.class.getSimpleName();

    /**
     * deviceId, countryCode, mcc, mnc and csc are appended as given, with no URL encoding,
     * directly after serverUrl plus tailUrl, so tailUrl must end where the query begins.
     * Exceptions from the HTTP client or parser propagate.
     */
    public static Bundle responseChannel(String serverUrl, String tailUrl, String deviceId, String countryCode, String mcc, String mnc, String csc) throws Exception {

    	Log.v("Profile", LOG_TAG + " responseChannel st");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serverUrl).append(tailUrl);
        urlBuilder.append("deviceId=").append(deviceId).append("&");
        urlBuilder.append("countryCode=").append(countryCode).append("&");
        urlBuilder.append("mcc=").append(mcc).append("&");
        urlBuilder.append("mnc=").append(mnc).append("&");
        urlBuilder.append("csc=").append(csc);

        Log.en("HTTP_LOG", "CountryChannel request : " + urlBuilder.toString());

        String finalResponse = GetHttpClient.getContent(urlBuilder.toString());
        Bundle channelData = null;

        // A null or empty body returns null, and the profile end marker is logged only on the
        // non-empty path.
        if (finalResponse == null || finalResponse.length() == 0) {
        	Log.en("HTTP_LOG", "CountryChannel response : ");
            return null;
        } else {
        	Log.en("HTTP_LOG", "CountryChannel response : " + finalResponse);
        	Log.v("Profile", LOG_TAG + " responseChannel end");
            channelData = CountryChannelParser.responseCountryChannel(finalResponse);
        }

        return channelData;
    }
}
