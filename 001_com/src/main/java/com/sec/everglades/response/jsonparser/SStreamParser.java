/*
 * Collects featured items from the "bestList" groups of a response into SStreamInfo objects and
 * returns them in a Bundle under "sstreamListData". PackageUtil maps each group's hubType string
 * to a package id. That id decides which productType values pass and which field becomes the item
 * id. Non-zero result codes and malformed JSON are logged or printed and yield an empty Bundle.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.everglades.datastructure.SStreamInfo;
import com.sec.everglades.sstream.PackageUtil;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SStreamParser {
    private static final String LOG_TAG = SStreamParser.class.getSimpleName();

    /**
     * Returns an empty Bundle, never null, when nothing qualifies, so callers must treat a missing
     * "sstreamListData" key as an empty list.
     */
    public static Bundle responseSStream(String response) throws Exception {
        Bundle bundle = new Bundle();
        Log.v("Profile", LOG_TAG + " SStreamParser st");
        ArrayList<SStreamInfo> sstreamInfoList = new ArrayList<SStreamInfo>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            int resultCode = (JSONParserTool.toInteger(jsonObject, "resultCode"));
            switch (resultCode) {
            case 0:
                try {
                    JSONArray jsonBestArray = jsonObject.getJSONArray("bestList");

                    for (int i = 0; (jsonBestArray != null) && (i < jsonBestArray.length()); i++) {
                        JSONObject jsonObjectBest = jsonBestArray.getJSONObject(i);
                        String hubType = JSONParserTool.toString(jsonObjectBest, "hubType");
                        int pkgId = PackageUtil.getPackageIdByType(hubType);
                        // When PackageUtil cannot map a hubType it returns -1, and the whole group
                        // is skipped without reading its "list".
                        if(pkgId == -1){
                            Log.e(LOG_TAG, "HubType is abnormal..." + hubType);
                            continue;
                        }
                        JSONArray jsonListItem = jsonObjectBest.getJSONArray("list");
                        for (int j = 0; (jsonListItem != null) && (j < jsonListItem.length()); j++) {
                            JSONObject item = jsonListItem.getJSONObject(j);
                            String hubProductId, productImgUrl, productTitle, productType;
                            int featuredListType;
                            String productId, productAlbumId, productArtistId;

                            try {
                                hubProductId = JSONParserTool.toString(item, "hubProductId");
                                productImgUrl = JSONParserTool.toString(item, "thumbnailImageUrl");
                                featuredListType = JSONParserTool.toInteger(item, "featuredListType");
                                productTitle = JSONParserTool.toString(item, "productTitle");
                                productType = JSONParserTool.toString(item, "productType");
                                productId = JSONParserTool.toString(item, "appId");
                                productAlbumId = JSONParserTool.toString(item, "albumId");
                                productArtistId = JSONParserTool.toString(item, "artistId");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Log.e(LOG_TAG, "FeaturedListType is abnormal");
                                continue;
                            }
                            // only featured list type 2 is accepted
                            if(featuredListType != 2){
                                Log.i(LOG_TAG, "FeaturedListType is abnormal..." + featuredListType);
                                continue;
                            }

                            // The id defaults to hubProductId. For pkgId 0 it becomes the albumId
                            // for productType "02" or the artistId for "03", and for pkgId 4 it is
                            // the "appId" value. For example, pkgId 0 with productType "03" and
                            // artistId "A1" yields itemId "A1".
                            String itemId = hubProductId;
                            if(pkgId == 0){
                                if("02".equals(productType)){
                                    itemId = productAlbumId;
                                }else if("03".equals(productType)){
                                    itemId = productArtistId;
                                }else{//other product type
                                    Log.i(LOG_TAG, "ProductType is abnormal in Music..." + productType);
                                    continue;//escape
                                }
                            }else if(pkgId == 1){
                                // Here and for pkgId 3 the productType only filters; the id stays
                                // hubProductId. A pkgId with no branch, such as 2, keeps every
                                // productType.
                                if(!"01".equals(productType) && !"04".equals(productType)){
                                    Log.i(LOG_TAG, "ProductType is abnormal in Video..." + productType);
                                    continue;//escape
                                }
                            }else if(pkgId == 3){
                                if(!"00".equals(productType)
                                    && !"01".equals(productType)
                                    && !"".equals(productType)){
                                    Log.i(LOG_TAG, "ProductType is abnormal in Learning..." + productType);
                                    continue;//escape
                                }
                            }else if(pkgId == 4){
                                itemId = productId;
                            }
                            // Items keep group order and then list order, so entries from earlier
                            // groups come first.
                            SStreamInfo ssi = new SStreamInfo(pkgId, itemId, productType, productImgUrl, productTitle);
                            sstreamInfoList.add(ssi);
                        }
                    }
                    // The list is put only after both loops finish, so a JSONException in any
                    // group discards everything collected so far, not just the failing group.
                    if (sstreamInfoList.size() > 0) {
                        bundle.putParcelableArrayList("sstreamListData", sstreamInfoList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Codes 1102, 1004 and any other non-zero value are only logged; the returned Bundle
            // stays empty.
            case 1102:
                Log.e(LOG_TAG, "EVERGLADES_RESULT_INVALID_PARAMETER");
                break;
            case 1004:
                Log.e(LOG_TAG, "EVERGLADES_RESULT_NOT_SUPPORT_DEVICE_IN_STORE");
                break;
            default:
                Log.e(LOG_TAG, "ETC ERROR.." + resultCode);
                break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v("Profile", LOG_TAG + " SStreamParser end");
        return bundle;
    }

}
