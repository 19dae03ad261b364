/*
 * Wraps the device calls to the server. Register, delete, cache and rename each POST a form and
 * reduce the JSON reply to its resultCode; the list call sends a GET and parses the body into a
 * UnifiedDeviceList. The four POST methods share one flow: the server URL passes through
 * Utils.convertHttps, the pairs are form-encoded, Utils.printPostHttpEntity logs the request and
 * PostHttpClient sends it. A null or empty body yields -999 for the POST calls and null for the
 * list. Other failures surface as the declared exceptions.
 */
package com.sec.everglades.response;

import com.sec.everglades.datastructure.UnifiedDeviceList;
import com.sec.everglades.response.jsonparser.DeviceListParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagement {
    private static final String LOG_TAG = DeviceManagement.class.getSimpleName();

    /**
     * Returns the resultCode from the registration reply, or -999 when the body is null or empty.
     */
    public static int responseDeviceReg(String serverUrl, String tailUrl, ArrayList<NameValuePair> postRespUrlList) throws IOException, UnsupportedEncodingException, JSONException { 

        // The converted URL is used for both logging and posting, so the logged address matches
        // the one sent.
        serverUrl = Utils.convertHttps(serverUrl);

        // Encoded with the entity's default charset; only responseDeviceRename asks for UTF-8.
        HttpEntity postHttpEntity = new UrlEncodedFormEntity(postRespUrlList);
        Utils.printPostHttpEntity("DeviceReg", serverUrl + tailUrl, postHttpEntity);

        String finalResponse = PostHttpClient.postContent(serverUrl + tailUrl, postHttpEntity);

        if (finalResponse == null || finalResponse.length() == 0) {
            Log.en("HTTP_LOG", LOG_TAG + " DeviceReg response : " + finalResponse);
            return -999;

        } else {

            Log.en("HTTP_LOG", LOG_TAG + " DeviceReg response : " + finalResponse);

            JSONObject jObj = new JSONObject(finalResponse);
            // getInt throws JSONException when resultCode is missing or cannot be read as an int,
            // so such a body escapes as an exception rather than -999.
            int returnCode = jObj.getInt("resultCode");
            return returnCode;
        }
    }

    /**
     * Same flow as registration: resultCode from the reply, or -999 for a null or empty body.
     */
    public static int responseDeviceDelete(String serverUrl, String tailUrl, ArrayList<NameValuePair> postRespUrlList) throws IOException, UnsupportedEncodingException, JSONException {

    	serverUrl = Utils.convertHttps(serverUrl);

        HttpEntity postHttpEntity = new UrlEncodedFormEntity(postRespUrlList);
        Utils.printPostHttpEntity("DeviceDelete", serverUrl + tailUrl, postHttpEntity);

        String finalResponse = PostHttpClient.postContent(serverUrl + tailUrl, postHttpEntity);

        if (finalResponse == null || finalResponse.length() == 0) {
            Log.en("HTTP_LOG", LOG_TAG + " DeviceDelete response : ");
            return -999;

        } else {

            Log.en("HTTP_LOG", LOG_TAG + " DeviceDelete response : " + finalResponse);

            JSONObject jObj = new JSONObject(finalResponse);
            int returnCode = jObj.getInt("resultCode");
            return returnCode;
        }
    }

    /**
     * Sends a GET with accessKey, userId and deviceUniqueKey after the converted server URL plus
     * tailUrl. Returns null for a null or empty body, otherwise the parser's list.
     */
    public static UnifiedDeviceList responseDeviceList(String serverUrl, String tailUrl, String accessToken, String userId, String deviceUniqueKey) throws IOException,UnsupportedEncodingException, JSONException {
    	StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Utils.convertHttps(serverUrl)).append(tailUrl);
        urlBuilder.append("accessKey=").append(accessToken).append("&");
        urlBuilder.append("userId=").append(userId).append("&");
        // Only deviceUniqueKey is URL-encoded, as UTF-8; accessToken and userId go in as given.
        urlBuilder.append("deviceUniqueKey=").append(URLEncoder.encode(deviceUniqueKey, "UTF-8"));
        
        // The access key is masked so it does not end up in the log
        Log.en("HTTP_LOG", LOG_TAG + " DeviceList request : " + urlBuilder.toString().replace("accessKey=" + accessToken, "accessKey=***"));

        String finalResponse = GetHttpClient.getContent(urlBuilder.toString());
        UnifiedDeviceList deviceList = null;

        if (finalResponse == null || finalResponse.length() == 0) {
            Log.en("HTTP_LOG", LOG_TAG + " DeviceList response : ");
            return null;
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " DeviceList response : " + finalResponse);
            deviceList = DeviceListParser.responseDeviceList(finalResponse);
        }

        return deviceList;
    }

    /**
     * Same flow as registration: resultCode from the reply, or -999 for a null or empty body.
     */
    public static int responseDeviceCache(String serverUrl, String tailUrl, ArrayList<NameValuePair> postRespUrlList) throws IOException, UnsupportedEncodingException, JSONException { 

        serverUrl = Utils.convertHttps(serverUrl);

        HttpEntity postHttpEntity = new UrlEncodedFormEntity(postRespUrlList);
        Utils.printPostHttpEntity("DeviceCache", serverUrl + tailUrl, postHttpEntity);

        String finalResponse = PostHttpClient.postContent(serverUrl + tailUrl, postHttpEntity);

        if (finalResponse == null || finalResponse.length() == 0) {
        	Log.en("HTTP_LOG", LOG_TAG + " DeviceCache response : ");
            return -999;

        } else {

        	Log.en("HTTP_LOG", LOG_TAG + " DeviceCache response : " + finalResponse);

            JSONObject jObj = new JSONObject(finalResponse);
            int returnCode = jObj.getInt("resultCode");
            return returnCode;
        }
    }

    /**
     * Same flow as registration, except the form is encoded as UTF-8, so characters outside the
     * default charset are sent as UTF-8 bytes.
     */
    public static int responseDeviceRename(String serverUrl, String tailUrl, ArrayList<NameValuePair> postRespUrlList) throws IOException, UnsupportedEncodingException, JSONException { 

        serverUrl = Utils.convertHttps(serverUrl);

        HttpEntity postHttpEntity = new UrlEncodedFormEntity(postRespUrlList, "UTF-8");
        Utils.printPostHttpEntity("DeviceRename", serverUrl + tailUrl, postHttpEntity);

        String finalResponse = PostHttpClient.postContent(serverUrl + tailUrl, postHttpEntity);

        if (finalResponse == null || finalResponse.length() == 0) {
            Log.en("HTTP_LOG", LOG_TAG + " DeviceRename response : ");
            return -999;

        } else {

            Log.en("HTTP_LOG", LOG_TAG + " DeviceRename response : " + finalResponse);

            JSONObject jObj = new JSONObject(finalResponse);
            int returnCode = jObj.getInt("resultCode");
            return returnCode;
        }
    }
}
