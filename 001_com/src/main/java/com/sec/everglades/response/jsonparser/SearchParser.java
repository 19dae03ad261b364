/*
 * Turns a search response string into a Bundle of per-hub result groups. The top-level resultCode
 * is copied first, and only code 0 walks the "list" array. Each hub contributes its productType, a
 * count that is added to the overall total, and a productList whose entries each become a
 * SearchItemInfo. Hubs with at least one item are wrapped in a SearchListInfo and collected under
 * "unifiedresult_all". A JSONException stops parsing and returns whatever the Bundle holds by
 * then, which may be only the result code or nothing.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.everglades.datastructure.SearchItemInfo;
import com.sec.everglades.datastructure.SearchListInfo;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser {

    private static final String LOG_TAG = SearchParser.class.getSimpleName();

    public static Bundle responseSearch(String response) {

        Bundle bundle = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when resultCode is missing, so such a response yields an empty Bundle
            // through the catch below.
            int resultCode = jsonObject.getInt("resultCode");
            bundle.putInt("resultcode", resultCode);
            Log.d(LOG_TAG, "ResultCode for search" + " - " + resultCode);

            switch (resultCode) {
                case 0:
                    int totalCount = 0;
                    ArrayList<SearchListInfo> unifiedSearchResult = new ArrayList<SearchListInfo>();
                    ArrayList<SearchItemInfo> searchItemInfoList = new ArrayList<SearchItemInfo>();

                    JSONArray hubListArray = jsonObject.getJSONArray("list");

                    String musicProductType = null;

                    for (int i = 0; i < hubListArray.length(); i++) {

                        JSONObject jsonObjectHub = hubListArray.getJSONObject(i);

                        // A missing productType gives -999, which matches neither 2 nor 3 and so
                        // leaves this hub's thumbnail URLs untouched.
                        int hubType = JSONParserTool.toInteger(jsonObjectHub, "productType");
                        String hubTotalCount = JSONParserTool.toString(jsonObjectHub, "hubTotalCount");

                        // The count arrives as a string and must be a decimal integer; hubs
                        // sending "3" and "5" give a total of 8, and a hub is counted even when
                        // its productList is empty.
                        totalCount += Integer.valueOf(hubTotalCount);
                        // getJSONArray throws when productList is missing, ending the whole parse
                        // rather than skipping just this hub.
                        JSONArray hubArray = jsonObjectHub.getJSONArray("productList");

                        for (int j = 0; j < hubArray.length(); j++) {
                            JSONObject jsonObjectHubItem = hubArray.getJSONObject(j);
                            String hubProductId = JSONParserTool.toString(jsonObjectHubItem, "hubProductId");
                            String thumbnailImageUrl = JSONParserTool.toString(jsonObjectHubItem, "thumbnailImageUrl");
                            String productTitle = JSONParserTool.toString(jsonObjectHubItem, "productTitle");
                            String contentType = JSONParserTool.toString(jsonObjectHubItem, "contentType");
                            String appId = JSONParserTool.toString(jsonObjectHubItem, "appId");
                            String productPrice = JSONParserTool.toString(jsonObjectHubItem, "productPrice");
                            String discountedPrice = JSONParserTool.toString(jsonObjectHubItem, "discountedPrice");
                            String rentProductPrice = JSONParserTool.toString(jsonObjectHubItem, "rentProductPrice");
                            String rentDiscountedPrice = JSONParserTool.toString(jsonObjectHubItem, "rentDiscountedPrice");
                            String subInfo = JSONParserTool.toString(jsonObjectHubItem, "subInfo");
                            String songId = JSONParserTool.toString(jsonObjectHubItem, "songId");
                            String albumId = JSONParserTool.toString(jsonObjectHubItem, "albumId");
                            String artistId = JSONParserTool.toString(jsonObjectHubItem, "artistId");
                            String clickLog = JSONParserTool.toString(jsonObjectHubItem, "clickLog");


                            // For hub types 2 and 3, every "_s_" in the URL becomes "_m_", e.g.
                            // "img_s_1.jpg" turns into "img_m_1.jpg"; other hubs keep the URL as
                            // sent.
                            if ((hubType == 2 || hubType == 3) && thumbnailImageUrl.contains("_s_")) {
                                thumbnailImageUrl = thumbnailImageUrl.replace("_s_", "_m_");
                            }

                            SearchItemInfo searchItemInfo = new SearchItemInfo(hubType, hubProductId, thumbnailImageUrl, productTitle,
                                    contentType, productPrice, discountedPrice, rentProductPrice, rentDiscountedPrice,
                                    subInfo, musicProductType, songId, albumId, artistId, appId, clickLog);

                            searchItemInfoList.add(searchItemInfo);

                        }
                        // A hub with no items adds no group, though its count is already in the
                        // total.
                        if (searchItemInfoList.size() > 0) {
                            SearchListInfo searchListInfo = new SearchListInfo(hubType, searchItemInfoList, hubTotalCount);
                            unifiedSearchResult.add(searchListInfo);
                        }
                        // A new list is made instead of clearing this one, so the list already
                        // handed to SearchListInfo is not emptied by the next hub.
                        searchItemInfoList = new ArrayList<SearchItemInfo>();
                    }
                    // Both keys are set only after every hub has parsed; an error partway through
                    // leaves them out.
                    bundle.putInt("search_totalcount", totalCount);
                    bundle.putParcelableArrayList("unifiedresult_all", unifiedSearchResult);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

}
