/*
 * Parses the initial setup response into a Bundle. On resultCode 0 it caches the raw text under
 * "display", then merges the bundles from StoreDataParser, HomeParser and SignInUpParser, the last
 * fed the "user" object. A JSONException removes the "display" entry and reports -999. Whenever
 * the method returns, the code is stored under "everglades_errorcode".
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.msc.android.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OutOfBoxParser {

    public static Bundle responseOutOfBox(String response) throws Exception {
        Bundle bundle = new Bundle();
        int resultCode = -999;

        try {
            resultCode = (JSONParserTool.toInteger(new JSONObject(response), "resultCode"));
            switch (resultCode) {
            case 0:
                Utils.saveResponse("display", response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    // Store data forms the base bundle; putAll from the home and sign-in results
                    // overwrites any keys they share.
                    bundle = StoreDataParser.responseStoreData(response);
                    bundle.putAll(HomeParser.responseHome(response));
                    bundle.putAll(SignInUpParser.responseSignInUp(
                            (jsonObject.getJSONObject("user")).toString(), true));
                }
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.deleteResponse("display");
            resultCode = -999;
        }

        bundle.putInt("everglades_errorcode", resultCode);
        return bundle;
    }
}
