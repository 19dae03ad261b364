/*
 * Turns a wish-history JSON response into a UnifiedWishList. The top-level resultCode decides the
 * path: for 0, the paging fields totalCount, startNum and endNum are copied and each object in the
 * list array becomes one WishListItem, in array order. Any other code only records the code. JSON
 * errors are caught inside, so callers get whatever was filled in before the failure rather than
 * an exception.
 */
package com.sec.everglades.response.jsonparser;

import com.sec.everglades.datastructure.UnifiedWishList;
import com.sec.everglades.datastructure.WishListItem;
import com.sec.msc.android.common.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; the parser is used only through its static method.
 */
public class WishHistoryParser {

    private static final String LOG_TAG = WishHistoryParser.class.getSimpleName();
    
    
    
    /**
     * Builds the result object first so there is always something to return, then fills it from
     * the parsed JSON. JSONException is declared, but the one raised while reading is caught below
     * and does not reach the caller from this body.
     */
    public static UnifiedWishList responseWishHistory(String response) throws JSONException, UnsupportedEncodingException, IOException {
        
        UnifiedWishList unifiedHistory = new UnifiedWishList();
        

        JSONObject jsonObj = null;
        try {

            // Malformed text throws JSONException here and jumps to the catch block. The freshly
            // constructed UnifiedWishList is returned untouched, without even its result code set.
            jsonObj = new JSONObject(response);
            
            // resultCode is read before anything else, because it alone chooses between full
            // parsing and recording the code.
            int resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");
            Log.d( LOG_TAG , "ResultCode for wish history - "+resultCode) ;

            // Case 0 is the only handled code. Other codes skip straight to the default, which
            // stores only their result code.
            switch (resultCode) {
        
                case 0:
                
                    // This is fetched before any setter runs. If list is missing or is not an
                    // array, getJSONArray throws, and the result code and paging fields stay unset
                    // even though resultCode was 0.
                    JSONArray prodList = jsonObj.getJSONArray("list");
                    
                    // Paging values are stored as given; nothing checks that they agree with the
                    // number of objects in list.
                    int totalCount = JSONParserTool.toInteger(jsonObj, "totalCount");
                    int startNum = JSONParserTool.toInteger(jsonObj, "startNum");
                    int endNum = JSONParserTool.toInteger(jsonObj, "endNum");
                    
                    unifiedHistory.setResultCode(resultCode);
                    unifiedHistory.setTotalCount(totalCount);
                    unifiedHistory.setStartNum(startNum);
                    unifiedHistory.setEndNum(endNum);
                    
                    // The hidden item count logged here is not assigned anywhere in this method,
                    // so it shows whatever the object held already.
                    Log.d(LOG_TAG, "TotalCount - "+unifiedHistory.getTotalCount()
                            +" start & end num - "+ unifiedHistory.getStartNum()+"~"+unifiedHistory.getEndNum() 
                            +" hidden item count : "+unifiedHistory.getHiddenItemCount()); 
                    
                    
                    // Each array element must be a JSON object, or getJSONObject throws. Items
                    // added before that index stay in the result.
                    for (int i = 0; i < prodList.length(); i++) {
                        JSONObject tempObj = prodList.getJSONObject(i);
                    
                        // hubType is the only field read as an integer; all the others stay
                        // strings, including prices, dates and the Yn flags.
                        int hubType = JSONParserTool.toInteger(tempObj, "hubType");
                        String hubProductId = JSONParserTool.toString(tempObj, "hubProductId");
                        String appId = JSONParserTool.toString(tempObj, "appId");
                        String appVersion = JSONParserTool.toString(tempObj, "appVersion");
                        String productType = JSONParserTool.toString(tempObj, "productType");
                        String contentType = JSONParserTool.toString(tempObj, "contentType");
                        String rentPeriodType = JSONParserTool.toString(tempObj, "rentPeriodType");
                        String rentPeriodValue = JSONParserTool.toString(tempObj, "rentPeriodValue");
                        String subscriptionPeriodType = JSONParserTool.toString(tempObj, "subscriptionPeriodType");
                        String subscriptionPeriodValue = JSONParserTool.toString(tempObj, "subscriptionPeriodValue");
                        
                        String thumnailImageUrl = JSONParserTool.toString(tempObj, "thumbnailImageUrl");
                        String productTitle = JSONParserTool.toString(tempObj, "productTitle");
                        String productSubInfo = JSONParserTool.toString(tempObj, "productSubInfo");
                        String albumId = JSONParserTool.toString(tempObj, "albumId");
                        String songId = JSONParserTool.toString(tempObj, "songId");
                        String packageYn = JSONParserTool.toString(tempObj, "packageYn");
                        String eventYn = JSONParserTool.toString(tempObj, "eventYn");
                        String seriesYn = JSONParserTool.toString(tempObj, "seriesYn");
                        String previewYn = JSONParserTool.toString(tempObj, "previewYn");
                        
                        String premiumBadgeYn = JSONParserTool.toString(tempObj, "premiumBadgeYn");
                        String productCategory = JSONParserTool.toString(tempObj, "productCategory");
                        String productPrice = JSONParserTool.toString(tempObj, "productPrice");
                        String productDiscountPrice = JSONParserTool.toString(tempObj, "productDiscountPrice");
                        String productRentPrice = JSONParserTool.toString(tempObj, "productRentPrice");
                        
                        String productRentDiscountPrice = JSONParserTool.toString(tempObj, "productRentDiscountPrice");
                        String productSubscriptionPrice = JSONParserTool.toString(tempObj, "productSubscriptionPrice");
                        String productSubscriptionDiscountPrice = JSONParserTool.toString(tempObj, "productSubscriptionDiscountPrice");
                        String ageRating = JSONParserTool.toString(tempObj, "ageRating");
                        String ratingImageUrl = JSONParserTool.toString(tempObj, "ratingImageUrl");
                        
                        String comingSoonContentYn = JSONParserTool.toString(tempObj, "comingSoonContentYn");
                        String expectedDate = JSONParserTool.toString(tempObj, "expectedDate");
                        String newTagYn = JSONParserTool.toString(tempObj, "newTagYn");
                        String videoQuality = JSONParserTool.toString(tempObj, "videoQuality");
                        String hdmiYn = JSONParserTool.toString(tempObj, "hdmiYn");
                        
                        String hevcYn = JSONParserTool.toString(tempObj, "hevcYn");
                        String wishListUpdDate = JSONParserTool.toString(tempObj, "wishListUpdDate");
                        String promotionInfo = JSONParserTool.toString(tempObj, "promotionInfo");
                        String explicitYn = JSONParserTool.toString(tempObj, "explicitYn");
                        String lectureCode = JSONParserTool.toString(tempObj, "lectureCode");
                        String bundleYn = JSONParserTool.toString(tempObj, "bundleYn");
                        String brandName = JSONParserTool.toString(tempObj, "brandName");
                        
                        // Arguments are positional and nearly all are String, so swapping two of
                        // them still compiles. The order must match the WishListItem constructor
                        // exactly.
                        WishListItem tempItem = new WishListItem(hubType, hubProductId, appId, appVersion, productType, contentType, 
                                rentPeriodType, rentPeriodValue, subscriptionPeriodType, subscriptionPeriodValue, 
                                thumnailImageUrl, productTitle, productSubInfo, albumId, songId, packageYn, eventYn, 
                                seriesYn, previewYn, premiumBadgeYn, productCategory, productPrice, productDiscountPrice,
                                productRentPrice, productRentDiscountPrice, productSubscriptionPrice, productSubscriptionDiscountPrice,
                                ageRating, ratingImageUrl, comingSoonContentYn, expectedDate, newTagYn, videoQuality,  
                                hdmiYn, hevcYn, wishListUpdDate, promotionInfo, explicitYn, lectureCode, bundleYn, brandName);
                        
                        // Inserting at index i keeps the items in JSON order. With an empty
                        // collection at the start, i always equals the current size; for example,
                        // the third object (i = 2) goes in after the two already added.
                        unifiedHistory.getWishItem().add(i, tempItem);
                    }
                    
                // Case 0 falls through to this default, which stores the same result code again.
                default :  
                    unifiedHistory.setResultCode(resultCode);
                    
            }
            
        } catch (JSONException e) {
            // The stack trace is printed and parsing stops; the partly filled object is still
            // returned below.
            e.printStackTrace();
        }
        
        return unifiedHistory;
    }

    
}
