/*
 * Parses a store configuration response into a Bundle holding an optional notice popup, store-wide
 * settings and one HubStoreDataInfo per hub. The result code is read with a -999 fallback and
 * stored under "everglades_errorcode" whether or not parsing succeeds. For code 0, fields come
 * from the nested "storeData" object when present, otherwise from the top level. The notice is
 * parsed first inside its own NumberFormatException guard, then the country, time, cover-version,
 * language and currency strings, then the "list" array of hubs. The currency and language values
 * are read once and copied into every hub's record. A JSONException anywhere ends parsing and
 * keeps what the Bundle already holds.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDataParser {
    private static final String LOG_TAG = StoreDataParser.class.getSimpleName();

    public static Bundle responseStoreData(final String respone) throws Exception {
        Bundle bundle = new Bundle();
        // Stays -999 when the response isn't valid JSON, because the constructor throws before
        // resultCode is assigned.
        int resultCode = -999;

        JSONObject jsonObject = null;
        int hubType;
        String hubShopUrl, apkMandatoryVersion, preloadApkYn;

        String hubShopId, hubChannelId;

        String hubCurrency, hubCurrencyCode, hubCurrencyDecimalPointYn, hubCurrencySignPositionCode, hubCurrencySeparatorCode,
                hubLanguageCode, hubShopLangCode;

        ArrayList<HubStoreDataInfo> hubStoreDataInfoList = new ArrayList<HubStoreDataInfo>();

        try {
            jsonObject = new JSONObject(respone);
            // A missing resultCode also gives -999, which matches no case and leaves only the
            // error code in the Bundle.
            resultCode = JSONParserTool.toInteger(jsonObject, "resultCode");

            switch (resultCode) {
                case 0:
                    // Every later read uses the nested object when it exists; without it they fall
                    // back to the top-level object.
                    if (jsonObject.isNull("storeData") == false) {
                        jsonObject = jsonObject.getJSONObject("storeData");
                    }

                    // Both an absent notice and an explicit JSON null skip straight to the store
                    // fields.
                    if (jsonObject.isNull("notice") == true) {
                        Log.i(LOG_TAG, "Notice object is null");
                    } else {

                        // Notice
                        JSONObject noticeObject = jsonObject.getJSONObject("notice");
                        // The getJSONObject call just above throws when notice is not an object,
                        // which ends the whole parse; an empty object is only logged.
                        if (noticeObject == null || noticeObject.length() <= 0) {
                            Log.i(LOG_TAG, "Notice object child size 0");
                        }else {
                            JSONArray jsonArray;
                            String moreText = null, rightDownText = null;
                            Log.i(LOG_TAG, "Notice childs:" + noticeObject.length());

                            try {
                                int noticeId = JSONParserTool.toInteger(noticeObject, "noticeId");
                                // These three numbers arrive as strings; a missing one becomes ""
                                // and parseInt throws, so the catch below drops the whole notice
                                // while the rest of the store data still parses.
                                int noticeHubType = Integer.parseInt(JSONParserTool.toString(noticeObject, "hubType"));
                                int popupCode = Integer.parseInt(JSONParserTool.toString(noticeObject, "popupCode"));
                                int noticeDetailType = Integer.parseInt(JSONParserTool.toString(noticeObject, "noticeDetailType"));
                                String noticeType = JSONParserTool.toString(noticeObject, "noticeType");
                                String popupTitle = JSONParserTool.toString(noticeObject, "popupTitle");
                                String popupMessage = JSONParserTool.toString(noticeObject, "popupMessage");
                                String popupImageUrl = JSONParserTool.toString(noticeObject, "popupImageUrl");
                                String showAgainYn = JSONParserTool.toString(noticeObject, "showAgainYn");
                                String webLinkUrl = JSONParserTool.toString(noticeObject, "webLinkUrl");
                                String webLinkTitle = JSONParserTool.toString(noticeObject, "webLinkTitle");
                                String targetUser = JSONParserTool.toString(noticeObject, "targetUser");

                                // Unlike a bad number, a missing button "list" throws
                                // JSONException, which this inner catch doesn't handle, so parsing
                                // ends at the outer catch.
                                jsonArray = noticeObject.getJSONArray("list");
                                for(int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                                    String typeCode = JSONParserTool.toString(jsonObj, "buttonTypeCode");
                                    Log.i(LOG_TAG, "typecode "+typeCode);
                                    // A missing buttonTypeCode also gives "" and makes parseInt
                                    // throw, discarding the notice as above.
                                    int buttonType = Integer.parseInt(typeCode);

                                    // Type 1 fills moreText and type 2 fills rightDownText, other
                                    // codes are ignored, and a repeated code overwrites the
                                    // earlier title. A text stays null when no button of its type
                                    // is sent.
                                    if(buttonType == 1) {
                                        moreText = JSONParserTool.toString(jsonObj, "buttonTitle");
                                    }else if(buttonType == 2){
                                        rightDownText = JSONParserTool.toString(jsonObj, "buttonTitle");
                                    }
                                }
                                // Only a positive popupCode puts a notice in the Bundle; 0, a
                                // negative code or the -999 sentinel sets no "store_notice" key.
                                if (popupCode > 0) {
                                    StoreDataNoticeInfo noticeInfo = new StoreDataNoticeInfo(
                                            noticeHubType,
                                            noticeId,
                                            popupCode,
                                            noticeDetailType,
                                            noticeType,
                                            popupTitle,
                                            popupMessage,
                                            popupImageUrl,
                                            showAgainYn,
                                            webLinkUrl,
                                            webLinkTitle,
                                            targetUser,
                                            moreText,
                                            rightDownText);
                                    bundle.putParcelable("store_notice", noticeInfo);
                                    Log.i(LOG_TAG, "Notice exist, " + noticeInfo.toString());
                                }else{
                                    Log.i(LOG_TAG, "Notice is not exist");
                                }
                            }catch(NumberFormatException nume){
                                nume.printStackTrace();
                                Log.e(LOG_TAG, "Notice popupCode is abnormal");
                            }
                        }
                    }

                    // These strings fall back to the empty default when missing and are stored
                    // under the keys shown.
                    String currentCountryCode = JSONParserTool.toString(jsonObject, "countryCode");
                    bundle.putString("everglades_countrycode_from_server", currentCountryCode);

                    String currentTime = JSONParserTool.toString(jsonObject, "currentTime");
                    bundle.putString("current_servertime", currentTime);

                    String hubCoverVersion = JSONParserTool.toString(jsonObject, "hubCoverVersion");
                    bundle.putString("hubcoverversion", hubCoverVersion);

                    // Read once per response; each value is passed unchanged into every hub record
                    // built in the loop below.
                    hubCurrency = JSONParserTool.toString(jsonObject, "currency");
                    hubCurrencyCode = JSONParserTool.toString(jsonObject, "currencyCode");
                    hubCurrencyDecimalPointYn = JSONParserTool.toString(jsonObject, "currencyDecimalPointCode");
                    hubCurrencySignPositionCode = JSONParserTool.toString(jsonObject, "currencySignPositionCode");
                    hubCurrencySeparatorCode = JSONParserTool.toString(jsonObject, "currencySeparatorCode");
                    hubLanguageCode = JSONParserTool.toString(jsonObject, "languageCode");
                    hubShopLangCode = JSONParserTool.toString(jsonObject, "shopLangCode");
                    bundle.putString("shopLangCode", hubShopLangCode);

                    String legacyDevice = JSONParserTool.toString(jsonObject, "legacyDevice");
                    bundle.putString("legacyDevice", legacyDevice);

                    // getJSONArray throws when "list" is missing, so the keys set above stay in
                    // the Bundle but "storeData" is never added.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobj = jsonArray.getJSONObject(i);
                        try {
                            // A missing hubType gives -999 rather than an error, so the record is
                            // still added.
                            hubType = JSONParserTool.toInteger(jsonobj, "hubType");
                            hubShopUrl = JSONParserTool.toString(jsonobj, "hubShopUrl");
                            apkMandatoryVersion = JSONParserTool.toString(jsonobj, "apkMandatoryVersion");
                            preloadApkYn = JSONParserTool.toString(jsonobj, "preloadApkYn");

                            hubShopId = JSONParserTool.toString(jsonobj, "hubShopId");
                            hubChannelId = JSONParserTool.toString(jsonobj, "hubChannelId");

                            HubStoreDataInfo hubStoreDataInfo = new HubStoreDataInfo(hubType, hubShopUrl, apkMandatoryVersion, preloadApkYn,
                                    hubShopId, hubChannelId, hubCurrency, hubCurrencyCode, hubCurrencyDecimalPointYn, hubCurrencySignPositionCode,
                                    hubCurrencySeparatorCode, hubLanguageCode, hubShopLangCode);

                            hubStoreDataInfoList.add(hubStoreDataInfo);

                        }catch(NumberFormatException nume){
                            nume.printStackTrace();
                            Log.e(LOG_TAG, "HubType is abnormal");
                            continue;
                        }
                    }
                    bundle.putParcelableArrayList("storeData", hubStoreDataInfoList);
                // Case 0 has no break and falls through to here, where default only leaves the
                // switch.
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placed after the try so it is always written. resultCode is set before the body runs, so
        // a JSONException in the body still reports 0, and 0 alone doesn't mean "storeData" was
        // set.
        bundle.putInt("everglades_errorcode", resultCode);

        Log.v("Profile", LOG_TAG + " responseStoreData parser end");
        return bundle;
    }
}
