/*
 * Fetches information data for a shop and device with one GET and returns the InformationDataInfo
 * that InformationDataParser builds from the body.
 */
package com.sec.everglades.response;

import com.sec.everglades.datastructure.InformationDataInfo;
import com.sec.everglades.response.jsonparser.InformationDataParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class InformationData {
    private static final String LOG_TAG = InformationData.class.getSimpleName();

    /**
     * The query order is accessKey, shopId, deviceId, realDeviceId (from novisDeviceId), csc and
     * hubFlag. These are appended after serverUrl plus tailUrl with no URL encoding.
     */
    public static InformationDataInfo responseInformation(String serverUrl, String tailUrl, String accessToken, String shopId, String deviceId, String novisDeviceId, String csc, String hubFlag) throws Exception {
    	
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serverUrl).append(tailUrl);
        urlBuilder.append("accessKey=").append(accessToken).append("&");
        urlBuilder.append("shopId=").append(shopId).append("&");
        urlBuilder.append("deviceId=").append(deviceId).append("&");
        urlBuilder.append("realDeviceId=").append(novisDeviceId).append("&");
        urlBuilder.append("csc=").append(csc).append("&");
        urlBuilder.append("hubFlag=").append(hubFlag);
        
        // The access key is masked so it does not end up in the log
        Log.en("HTTP_LOG", LOG_TAG + " request : " + urlBuilder.toString().replace("accessKey=" + accessToken, "accessKey=***"));

        String finalResponse = GetHttpClient.getContent(urlBuilder.toString());

        // A null or empty body returns null without a response log line. A non-empty body is
        // logged and parsed, and parser exceptions propagate.
        if (finalResponse == null || finalResponse.length() == 0) {
            return null;
        } else {
        	Log.en("HTTP_LOG", LOG_TAG + " response : " + finalResponse);

            InformationDataInfo jsonData = InformationDataParser.responseInformation(finalResponse);
            return jsonData;
        }

    }
}
