/*
 * Wraps the purchase-history server calls: seven GET queries and two form POSTs. Every GET body
 * goes through PurchaseHistoryParser.responsePurchaseHistory into a UnifiedPurchaseHistory, while
 * the POSTs return only the integer resultCode from the reply. Each GET method passes the server
 * URL through Utils.convertHttps, appends the query straight after strSubUrl and logs it with the
 * access key masked, returning null when the body is null or empty. The POST methods return -999
 * in that case. No state is shared between calls apart from the log tag, so any call order works.
 */
package com.sec.everglades.response;

import com.sec.everglades.datastructure.UnifiedPurchaseHistory;
import com.sec.everglades.response.jsonparser.PurchaseHistoryParser;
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

public class PurchaseHistoryManagement {
    private static final String LOG_TAG = PurchaseHistoryManagement.class.getSimpleName();

    /**
     * The query starts with accessKey directly after strSubUrl, so strSubUrl must carry the '?'
     * itself. strDeviceKey is sent as realDeviceId, and startRow, endRow and strOrderDesc are
     * appended as plain text, e.g. startNum=1&endNum=20.
     */
    public static UnifiedPurchaseHistory responsePurchaseHistory(
            String strServerUrl, String strSubUrl, String strAccessKey, String strShopID,
            String strDeviceID, String strDeviceKey, String strDeviceUniqueKey, String strUserID,
            String strType, String strOrderDesc, String startRow, String endRow,
            String strInfoTypeCode) throws IOException,
            UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        // Utils.convertHttps is applied to the server URL only, never to strSubUrl.
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("shopId=").append(strShopID);
        url.append("&");
        url.append("deviceId=").append(strDeviceID);
        url.append("&");
        url.append("realDeviceId=").append(strDeviceKey);
        url.append("&");
        // Only deviceUniqueKey is percent-encoded here, as UTF-8 through URLEncoder, which turns a
        // space into '+' and '+' into %2B, so "a b+c" becomes a+b%2Bc. The other values go into
        // the URL unchanged.
        url.append("deviceUniqueKey=").append(URLEncoder.encode(strDeviceUniqueKey, "UTF-8"));
        url.append("&");
        url.append("userId=").append(strUserID);
        url.append("&");
        url.append("hubType=").append(strType);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);
        url.append("&");
        url.append("listOrder=").append(strOrderDesc);
        url.append("&");
        url.append("hubFlag=").append(strInfoTypeCode);

        // Masking replaces only the exact accessKey= plus key text, so with key k1 the log shows
        // accessKey=***&shopId=... while every other value, including the device keys, stays
        // readable.
        Log.en("HTTP_LOG", LOG_TAG + " PurchaseHistory request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        // Null or zero-length bodies skip parsing and reach the null return. Exceptions from the
        // parser reach the caller through the throws clause.
        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseHistory response : " + response);
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseHistory response : ");
        }

        return null;
    }

    /**
     * Follows the same flow as responsePurchaseHistory, with csc and keyword pairs added and
     * accountId sent as shopId. The reply goes through the same parser, so a search yields the
     * same result type as the plain list.
     */
    public static UnifiedPurchaseHistory responsePurchaseSearch(
            String strServerUrl, String strSubUrl, String strAccessKey,
            String accountId, String strUserID, String strDeviceID, String strCSC,
            String strDeviceUniqueID, String strDeviceKey, String keyWord,
            String strType, String startRow, String endRow,
            String strOrderDesc, String strInfoTypeCode) throws IOException,
            UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("shopId=").append(accountId);
        url.append("&");
        url.append("deviceId=").append(strDeviceID);
        url.append("&");
        url.append("csc=").append(strCSC);
        url.append("&");
        url.append("deviceUniqueKey=").append(URLEncoder.encode(strDeviceUniqueID, "UTF-8"));
        url.append("&");
        url.append("realDeviceId=").append(strDeviceKey);
        url.append("&");
        // The keyword is UTF-8 percent-encoded, so user text with spaces or symbols cannot break
        // the query. For example, "star wars" becomes star+wars, and '&' becomes %26 instead of
        // starting a new pair.
        url.append("keyword=").append(URLEncoder.encode(keyWord, "UTF-8"));
        url.append("&");
        url.append("userId=").append(strUserID);
        url.append("&");
        url.append("hubType=").append(strType);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);
        url.append("&");
        url.append("listOrder=").append(strOrderDesc);
        url.append("&");
        url.append("hubFlag=").append(strInfoTypeCode);


        Log.en("HTTP_LOG", LOG_TAG + " PurchaseHistory SearchKeyword request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseHistory SearchKeyword response : " + response);
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseHistory SearchKeyword response : ");
        }

        return null;
    }

    /**
     * Sends orderHId and the long seriesId, which is appended in decimal under the orderSeq name
     * (42 gives orderSeq=42), plus userId and the row range. No shop or device pairs are sent.
     */
    public static UnifiedPurchaseHistory responsePurchaseBundleList(
            String strServerUrl, String strSubUrl, String strAccessKey, String strUserID,
            String orderHId, long seriesId, String startRow, String endRow)
            throws IOException, UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("userId=").append(strUserID);
        url.append("&");
        url.append("orderHId=").append(orderHId);
        url.append("&");
        url.append("orderSeq=").append(seriesId);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);

        Log.en("HTTP_LOG", LOG_TAG + " PurchaseBundleList request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseBundleList response : " + response);
            // The bundle, series, issue, subscription and episode lists all share one parser, so
            // the returned object is built the same way whichever method asked.
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseBundleList response : ");
        }

        return null;
    }

    /**
     * The narrowest query here: only accessKey, userId, the itemId value under the seriesId name,
     * and the row range.
     */
    public static UnifiedPurchaseHistory responsePurchaseSeriesList(
            String strServerUrl, String strSubUrl, String strAccessKey, String strUserID,
            String itemId, String startRow, String endRow)
            throws IOException, UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("userId=").append(strUserID);
        url.append("&");
        url.append("seriesId=").append(itemId);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);

        Log.en("HTTP_LOG", LOG_TAG + " PurchaseSeriesList request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseSeriesList response : " + response);
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseSeriesList response : ");
        }

        return null;
    }

    /**
     * Works like responsePurchaseBundleList, but with deviceId and shopId added before userId.
     * seriesId again goes out under the orderSeq name.
     */
    public static UnifiedPurchaseHistory responsePurchaseIssuesList(
            String strServerUrl, String strSubUrl, String strAccessKey, String strDeviceID,
            String accountId, String strUserID, String orderHId, long seriesId, String startRow,
            String endRow) throws IOException,
            UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("deviceId=").append(strDeviceID);
        url.append("&");
        url.append("shopId=").append(accountId);
        url.append("&");
        url.append("userId=").append(strUserID);
        url.append("&");
        url.append("orderHId=").append(orderHId);
        url.append("&");
        url.append("orderSeq=").append(seriesId);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);

        Log.en("HTTP_LOG", LOG_TAG + " PurchaseIssuesList request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseIssuesList response : " + response);
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseIssuesList response : ");
        }

        return null;
    }

    /**
     * Sends the same pairs as responsePurchaseIssuesList minus orderSeq, so only orderHId
     * identifies the order.
     */
    public static UnifiedPurchaseHistory responsePurchaseSubScriptionList(
            String strServerUrl, String strSubUrl, String strAccessKey, String strDeviceID,
            String accountId, String strUserID, String orderHId, String startRow, String endRow)
            throws IOException, UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("deviceId=").append(strDeviceID);
        url.append("&");
        url.append("shopId=").append(accountId);
        url.append("&");
        url.append("userId=").append(strUserID);
        url.append("&");
        url.append("orderHId=").append(orderHId);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);

        Log.en("HTTP_LOG", LOG_TAG + " responsePurchaseSubScriptionList request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " responsePurchaseSubScriptionList response : " + response);
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " responsePurchaseSubScriptionList response : ");
        }

        return null;
    }

    /**
     * No startNum or endNum is sent, so no row range is requested. serviceCode goes out as shopId,
     * accountID as userId and the long orderSeq in decimal, and deviceUniqueKey is the only value
     * that is percent-encoded.
     */
    public static UnifiedPurchaseHistory responsePurchaseEpisodeList(
            String strServerUrl, String strSubUrl, String strAccessKey,
            String serviceCode, String accountID, String orderHId, long orderSeq,
            String deviceUniqueKey, String deviceId, String realDeviceID)
            throws IOException,
            UnsupportedEncodingException, JSONException {

        StringBuilder url = new StringBuilder();
        url.append(Utils.convertHttps(strServerUrl));
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("shopId=").append(serviceCode);
        url.append("&");
        url.append("userId=").append(accountID);
        url.append("&");
        url.append("orderHId=").append(orderHId);
        url.append("&");
        url.append("orderSeq=").append(orderSeq);
        url.append("&");
        url.append("deviceUniqueKey=").append(URLEncoder.encode(deviceUniqueKey, "UTF-8"));
        url.append("&");
        url.append("deviceId=").append(deviceId);
        url.append("&");
        url.append("realDeviceId=").append(realDeviceID);

        Log.en("HTTP_LOG", LOG_TAG + " PurchaseEpisodeList request : " + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseEpisodeList response : " + response);
            return PurchaseHistoryParser.responsePurchaseHistory(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseEpisodeList response : ");
        }

        return null;
    }

    /**
     * Posts params form-encoded in the body to the converted server URL plus strSubUrl, then reads
     * resultCode from the JSON reply. The meaning of each code is left to the caller.
     */
    public static int responsePurchaseHideOrShow(String strServerUrl, String strSubUrl,
            ArrayList<NameValuePair> params)
            throws JSONException, UnsupportedEncodingException, IOException {

        strServerUrl = Utils.convertHttps(strServerUrl);

        HttpEntity httpEntity = new UrlEncodedFormEntity(params);
        Utils.printPostHttpEntity("PurchaseHideOrShow", strServerUrl + strSubUrl, httpEntity);

        String response = PostHttpClient.postContent(strServerUrl + strSubUrl, httpEntity);
        // -999 survives only when the body is null or empty; any other body either sets resultCode
        // or throws.
        int resultCode = -999;

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseHideOrShow response : " + response);

            JSONObject json = new JSONObject(response);
            // new JSONObject throws JSONException for a body that is not a JSON object, and getInt
            // throws it when resultCode is missing or cannot be read as an int. Neither case
            // returns -999.
            resultCode = json.getInt("resultCode");
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseHideOrShow response : ");
        }

        return resultCode;
    }

    /**
     * Uses the same flow and the same -999 rule as responsePurchaseHideOrShow, differing only in
     * its log label. The target endpoint and action come entirely from strSubUrl and params.
     */
    public static int responsePurchaseDelete(String strServerUrl, String strSubUrl,
            ArrayList<NameValuePair> params)
            throws JSONException, UnsupportedEncodingException, IOException {

        strServerUrl = Utils.convertHttps(strServerUrl);

        HttpEntity httpEntity = new UrlEncodedFormEntity(params);
        Utils.printPostHttpEntity("PurchaseDelete", strServerUrl + strSubUrl, httpEntity);

        String response = PostHttpClient.postContent(strServerUrl + strSubUrl, httpEntity);
        int resultCode = -999;

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseDelete response : " + response);

            JSONObject json = new JSONObject(response);
            resultCode = json.getInt("resultCode");
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " PurchaseDelete response : ");
        }

        return resultCode;
    }
}
