/*
 * Turns JSON text from the notice service into notice objects: responseNoticeList builds a paged
 * UnifiedNoticeList of NoticeListItem entries, and responseNoticeDetail fills one NoticeListItem
 * from a single "notice" object. Both read fields through JSONParserTool and store the top-level
 * resultCode before branching, so callers can see non-zero codes. Content is filled only when that
 * code is 0. JSONException is swallowed, and the caller gets whatever was filled before the
 * failure.
 */
package com.sec.everglades.response.jsonparser;

import com.sec.everglades.datastructure.NoticeListItem;
import com.sec.everglades.datastructure.UnifiedNoticeList;
import com.sec.msc.android.common.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListParser {
    private static final String LOG_TAG = NoticeListParser.class.getSimpleName();

    /**
     * The argument is parsed directly as JSON. On resultCode 0 the paging header and every element
     * of "list" are copied; for other codes only resultCode is set and no items are added.
     */
    public static UnifiedNoticeList responseNoticeList(String url) throws Exception {
        int itemCount = 0;
        UnifiedNoticeList unifiedNoticeList = new UnifiedNoticeList();

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(url);
            int resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");

            Log.d(LOG_TAG, "ResultCode for notice list - " + resultCode);
            unifiedNoticeList.resultCode = resultCode;
            switch (resultCode) {
            case 0:
                // getJSONArray throws when "list" is absent or not an array, before the paging
                // fields are set, so such a response keeps only resultCode.
                JSONArray prodList = jsonObj.getJSONArray("list");
                unifiedNoticeList.resultCode = resultCode;
                unifiedNoticeList.totalCount = JSONParserTool.toInteger(jsonObj, "totalCount");
                unifiedNoticeList.startNum = JSONParserTool.toInteger(jsonObj, "startNum");
                unifiedNoticeList.endNum = JSONParserTool.toInteger(jsonObj, "endNum");
                Log.d(LOG_TAG, "TotalCount - " + unifiedNoticeList.totalCount + " start & end num - "
                        + unifiedNoticeList.startNum + "~" + unifiedNoticeList.endNum);
                for (int i = 0; i < prodList.length(); i++) {
                    JSONObject tempObj = prodList.getJSONObject(i);
                    int noticeId = JSONParserTool.toInteger(tempObj, "noticeId");
                    int noticeType = JSONParserTool.toInteger(tempObj, "noticeType");
                    String noticeTitle = JSONParserTool.toString(tempObj, "noticeTitle");
                    String noticeRegDate = JSONParserTool.toString(tempObj, "noticeRegDate");
                    int hubType = JSONParserTool.toInteger(tempObj, "hubType");

                    NoticeListItem tempItem =
                            new NoticeListItem(hubType, noticeId, noticeType, noticeTitle, noticeRegDate);
                    // itemCount equals the number of items already added, so each insert appends
                    // in array order: elements 0, 1, 2 land at indexes 0, 1, 2.
                    unifiedNoticeList.noticeList.add(itemCount++, tempItem);
                }
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return unifiedNoticeList;
    }

    /**
     * Fills a fresh NoticeListItem from the "notice" object, including the link, message and image
     * URL that the list parser does not read; for non-zero codes the item holds only resultCode.
     */
    public static NoticeListItem responseNoticeDetail(String url) {
        NoticeListItem noticeItem = new NoticeListItem();

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(url);
            int resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");

            Log.d(LOG_TAG, "ResultCode for notice list - " + resultCode);
            noticeItem.resultCode = resultCode;
            switch (resultCode) {
            case 0:
                JSONObject item = jsonObj.getJSONObject("notice");
                noticeItem.resultCode = resultCode;
                noticeItem.link = JSONParserTool.toString(item, "link");
                noticeItem.hubType = JSONParserTool.toInteger(item, "hubType");
                noticeItem.noticeId = JSONParserTool.toInteger(item, "noticeId");
                noticeItem.noticeType = JSONParserTool.toInteger(item, "noticeType");
                noticeItem.noticeTitle = JSONParserTool.toString(item, "noticeTitle");
                noticeItem.noticeRegDate = JSONParserTool.toString(item, "noticeRegDate");
                noticeItem.noticeMessage = JSONParserTool.toString(item, "noticeMessage");
                noticeItem.noticeImageUrl = JSONParserTool.toString(item, "noticeImageUrl");
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return noticeItem;
    }
}
