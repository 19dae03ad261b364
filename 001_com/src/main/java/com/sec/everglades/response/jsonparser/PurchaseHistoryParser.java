/*
 * Converts a purchase history JSON response into a UnifiedPurchaseHistory. The top-level
 * resultCode decides whether the paging header and the "list" array are read, and each array
 * element becomes one PurchaseListItem appended in array order. JSONException is caught inside the
 * method, so the caller receives whatever was set before the failure rather than an exception.
 */
package com.sec.everglades.response.jsonparser;

import com.sec.everglades.datastructure.PurchaseListItem;
import com.sec.everglades.datastructure.UnifiedPurchaseHistory;
import com.sec.msc.android.common.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryParser {
    private static final String LOG_TAG = PurchaseHistoryParser.class.getSimpleName();

    /**
     * Only a resultCode of 0 fills paging data and items. The header values, including
     * hiddenItemCount, are first read into locals and then copied through setters.
     */
    public static UnifiedPurchaseHistory responsePurchaseHistory(String response) throws JSONException,
            UnsupportedEncodingException, IOException {
        int itemCount = 0;
        int totalCount;
        int startNum;
        int endNum;
        int hiddenItemCount;
        JSONObject jsonObj;
        JSONArray prodList;
        int resultCode;

        UnifiedPurchaseHistory unifiedHistory = new UnifiedPurchaseHistory();

        try {
            jsonObj = new JSONObject(response);

            resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");
            Log.d(LOG_TAG, "ResultCode for purchase history - " + resultCode);
            // resultCode is stored for every code. For any code other than 0, the returned object
            // has no items.
            switch (resultCode) {
            case 0:
                // getJSONArray throws when "list" is missing or not an array; because this comes
                // before every setter in this branch, such a response returns without this method
                // setting any field, resultCode included.
                prodList = jsonObj.getJSONArray("list");
                totalCount = JSONParserTool.toInteger(jsonObj, "totalCount");
                startNum = JSONParserTool.toInteger(jsonObj, "startNum");
                endNum = JSONParserTool.toInteger(jsonObj, "endNum");
                hiddenItemCount = JSONParserTool.toInteger(jsonObj, "hiddenItemCount");
                // The setters run only after all five header reads, so if any of those reads
                // throws, none of the header fields is set.
                unifiedHistory.setResultCode(resultCode);
                unifiedHistory.setTotalCount(totalCount);
                unifiedHistory.setStartNum(startNum);
                unifiedHistory.setEndNum(endNum);
                unifiedHistory.setHiddenItemCount(hiddenItemCount);
                Log.d(LOG_TAG,
                    "TotalCount - " + unifiedHistory.getTotalCount() + " start & end num - "
                            + unifiedHistory.getStartNum() + "~" + unifiedHistory.getEndNum() + " hidden item count : "
                            + unifiedHistory.getHiddenItemCount());
                // Each element is read field by field into locals. Integer fields use toInteger
                // and orderSeq uses toLong. All the rest stay strings, including the Yn flags and
                // the date fields, which are not parsed here.
                for (int i = 0; i < prodList.length(); i++) {

                    JSONObject tempObj = prodList.getJSONObject(i);
                    String hubProductId = JSONParserTool.toString(tempObj, "hubProductId");
                    String productId = JSONParserTool.toString(tempObj, "productId");
                    String appId = JSONParserTool.toString(tempObj, "appId");
                    String publisher = JSONParserTool.toString(tempObj, "publisher");
                    String appVersion = JSONParserTool.toString(tempObj, "appVersion");
                    String albumId = JSONParserTool.toString(tempObj, "albumId");
                    String songId = JSONParserTool.toString(tempObj, "songId");
                    int hubType = JSONParserTool.toInteger(tempObj, "hubType");
                    String productTitle = JSONParserTool.toString(tempObj, "productTitle");
                    String thumnailImageUrl = JSONParserTool.toString(tempObj, "thumbnailImageUrl");
                    String productCurrency = JSONParserTool.toString(tempObj, "productCurrency");
                    String productPrice = JSONParserTool.toString(tempObj, "productPrice");
                    String discountedPrice = JSONParserTool.toString(tempObj, "discountedPrice");
                    String productType = JSONParserTool.toString(tempObj, "productType");
                    int rentProductDay = JSONParserTool.toInteger(tempObj, "rentProductDay");
                    int rentProductHour = JSONParserTool.toInteger(tempObj, "rentProductHour");
                    int bookCount = JSONParserTool.toInteger(tempObj, "bookCount");
                    String newspaperStartDate = JSONParserTool.toString(tempObj, "newspaperStartDate");
                    String newspaperEndDate = JSONParserTool.toString(tempObj, "newspaperEndDate");
                    String videoPlayDate = JSONParserTool.toString(tempObj, "videoPlayDate");
                    String purchaseDate = JSONParserTool.toString(tempObj, "purchaseDate");
                    int purchaseType = JSONParserTool.toInteger(tempObj, "purchaseType");
                    String eventYn = JSONParserTool.toString(tempObj, "eventYn");
                    String bundleYn = JSONParserTool.toString(tempObj, "bundleYn");
                    String seriesYn = JSONParserTool.toString(tempObj, "seriesYn");
                    String seriesId = JSONParserTool.toString(tempObj, "seriesId");
                    String seriesTitle = JSONParserTool.toString(tempObj, "seriesTitle");
                    String productCode = JSONParserTool.toString(tempObj, "productCode");
                    String lectureCode = JSONParserTool.toString(tempObj, "lectureCode");
                    String streamingCode = JSONParserTool.toString(tempObj, "streamingCode");
                    String supplementTitle = JSONParserTool.toString(tempObj, "supplementTitle");
                    String seasonNo = JSONParserTool.toString(tempObj, "seasonNo");
                    String episodeNo = JSONParserTool.toString(tempObj, "episodeNo");
                    String qualityCode = JSONParserTool.toString(tempObj, "qualityCode");
                    String orderId = JSONParserTool.toString(tempObj, "orderId");
                    String orderHId = JSONParserTool.toString(tempObj, "orderHId");
                    long orderSeq = JSONParserTool.toLong(tempObj, "orderSeq");
                    String validStartDate = JSONParserTool.toString(tempObj, "validStartDate");
                    String validEndDate = JSONParserTool.toString(tempObj, "validEndDate");
                    String subscriptionLastOrderId =
                            JSONParserTool.toString(tempObj, "subscriptionLastOrderId");

                    // The constructor is positional and its order differs from the read order:
                    // productType is passed after episodeNo, and qualityCode before lectureCode.
                    // Adding or moving a field means matching PurchaseListItem's parameter list,
                    // since swapped strings compile without error.
                    PurchaseListItem tempItem =
                            new PurchaseListItem(hubProductId, productId, appId, publisher, appVersion, albumId, songId,
                                    hubType, productTitle, thumnailImageUrl, productCurrency, productPrice,
                                    discountedPrice, rentProductDay, rentProductHour, bookCount, newspaperStartDate,
                                    newspaperEndDate, videoPlayDate, purchaseDate, purchaseType, eventYn, bundleYn,
                                    seriesYn, seriesId, seriesTitle, productCode, qualityCode, lectureCode,
                                    streamingCode, supplementTitle, seasonNo, episodeNo, productType, orderId, orderHId,
                                    orderSeq, validStartDate, validEndDate, subscriptionLastOrderId);
                    // itemCount counts the items added so far, so each add appends. With three
                    // elements they land at indexes 0, 1 and 2 of the list returned by
                    // getPurchaseItem.
                    unifiedHistory.getPurchaseItem().add(itemCount++, tempItem);
                }
                break;
            default:
                // Non-zero codes record only the code; the header fields and the item list keep
                // the values UnifiedPurchaseHistory starts with.
                unifiedHistory.setResultCode(resultCode);
                break;
            }
        } catch (JSONException e) {
            // A malformed element ends the loop early; items already appended stay in the returned
            // history.
            e.printStackTrace();
        }
        return unifiedHistory;
    }
}
