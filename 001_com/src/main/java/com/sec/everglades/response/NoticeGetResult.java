/*
 * Builds GET request URLs for a notice list and for a single notice, fetches them through
 * GetHttpClient and hands any non-empty body to NoticeListParser. Each method appends its query
 * pairs in a fixed order straight after strSubUrl and logs the URL with the access key masked.
 * Each method returns null instead of a parsed object when the body is null or empty. The class
 * keeps no state beyond its log tag, so the calls can be made in any order.
 */
package com.sec.everglades.response;

import com.sec.everglades.datastructure.NoticeListItem;
import com.sec.everglades.datastructure.UnifiedNoticeList;
import com.sec.everglades.response.jsonparser.NoticeListParser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.Log;

public class NoticeGetResult {
    private static final String LOG_TAG = NoticeGetResult.class.getSimpleName();

    /**
     * No '?' is added before accessKey, so strSubUrl must end with the query separator. The
     * remaining pairs are joined with '&' and their values appended as given, so startRow and
     * endRow travel as text, e.g. startNum=1&endNum=20.
     */
    public static UnifiedNoticeList responseNotice(
            String strServerUrl, String strSubUrl, String strAccessKey,
            String accountId, String clientId, String strCSC,
            String startRow, String endRow, String orderDesc, String strType,
            String strInfoTypeCode)
            throws Exception {

        StringBuilder url = new StringBuilder();
        url.append(strServerUrl);
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("shopId=").append(accountId);
        url.append("&");
        url.append("deviceId=").append(clientId);
        url.append("&");
        url.append("csc=").append(strCSC);
        url.append("&");
        url.append("startNum=").append(startRow);
        url.append("&");
        url.append("endNum=").append(endRow);
        url.append("&");
        url.append("listOrder=").append(orderDesc);
        url.append("&");
        url.append("hubType=").append(strType);
        url.append("&");
        url.append("hubFlag=").append(strInfoTypeCode);

        // Only the exact text accessKey= plus the key is replaced, so with key k1 the log shows
        // accessKey=***&shopId=... while every other value stays visible.
        Log.en("HTTP_LOG", LOG_TAG + " Notice request : "
                + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        // A null or zero-length body skips parsing and falls through to return null, so callers
        // must treat null as no list. Exceptions from the parser reach the caller through the
        // throws clause.
        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " Notice response : " + response);
            return NoticeListParser.responseNoticeList(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " Notice response : ");
        }

        return null;
    }

    /**
     * strServiceCode is sent under the shopId name and strNum under deviceId, with no paging or
     * order pairs. The body goes to NoticeListParser.responseNoticeDetail to produce a single
     * NoticeListItem.
     */
    public static NoticeListItem responseNoticeDetail(
            String strServerUrl, String strSubUrl, String strAccessKey,
            String strServiceCode, String strNum)
            throws Exception {

        StringBuilder url = new StringBuilder();
        url.append(strServerUrl);
        url.append(strSubUrl);
        url.append("accessKey=").append(strAccessKey);
        url.append("&");
        url.append("shopId=").append(strServiceCode);
        url.append("&");
        url.append("deviceId=").append(strNum);

        Log.en("HTTP_LOG", LOG_TAG + " NoticeDetail request : "
                + url.toString().replace("accessKey=" + strAccessKey, "accessKey=***"));

        String response = GetHttpClient.getContent(url.toString());

        if (response != null && response.length() != 0) {
            Log.en("HTTP_LOG", LOG_TAG + " NoticeDetail response : " + response);

            return NoticeListParser.responseNoticeDetail(response);
        } else {
            Log.en("HTTP_LOG", LOG_TAG + " NoticeDetail response : ");
        }

        return null;
    }
}
