/*
 * Parses an autocomplete response into a UnifiedAutoCompleteList. It stores resultCode for every
 * parsable response and, when that code is 0, the paging header and each "list" element as a
 * string. JSONException is caught and printed, so the caller gets the partly filled object instead
 * of an exception.
 */
package com.sec.everglades.response.jsonparser;

import com.sec.everglades.datastructure.UnifiedAutoCompleteList;
import com.sec.msc.android.common.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAutoCompleteParser {
    private static final String LOG_TAG = SearchAutoCompleteParser.class.getSimpleName();

    public static UnifiedAutoCompleteList responseAutoComplete(String response) throws JSONException,
            UnsupportedEncodingException, IOException {

        int totalCount;
        int startNum;
        int endNum;
        JSONObject jsonObj;
        JSONArray prodList;
        int resultCode;

        UnifiedAutoCompleteList unifiedAutoComplete = new UnifiedAutoCompleteList();

        try {
            jsonObj = new JSONObject(response);
            resultCode = JSONParserTool.toInteger((jsonObj), "resultCode");
            Log.d(LOG_TAG, "ResultCode for auto complete - " + resultCode);
            unifiedAutoComplete.resultCode = resultCode;

            switch (resultCode) {
            case 0:
                // A missing or non-array "list" throws before the paging fields are set, leaving
                // only resultCode.
                prodList = jsonObj.getJSONArray("list");
                totalCount = JSONParserTool.toInteger(jsonObj, "totalCount");
                startNum = JSONParserTool.toInteger(jsonObj, "startNum");
                endNum = JSONParserTool.toInteger(jsonObj, "endNum");
                unifiedAutoComplete.totalCount = totalCount;
                unifiedAutoComplete.startNum = startNum;
                unifiedAutoComplete.endNum = endNum;

                Log.d(LOG_TAG, "TotalCount - " + unifiedAutoComplete.totalCount + " start & end num - "
                        + unifiedAutoComplete.startNum + "~" + unifiedAutoComplete.endNum);

                // When products starts empty, index i equals the count of strings added so far, so
                // each add appends in array order; a failure at element 3 keeps elements 0 to 2.
                for (int i = 0; i < prodList.length(); i++) {
                    unifiedAutoComplete.products.add(i, prodList.getString(i));
                }
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unifiedAutoComplete;
    }
}
