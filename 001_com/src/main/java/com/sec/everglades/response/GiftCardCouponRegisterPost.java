/*
 * Registers a gift card or coupon by posting form fields and returns the resultCode from the JSON
 * reply.
 */
package com.sec.everglades.response;

import com.sec.msc.android.common.http.PostHttpClient;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardCouponRegisterPost {
    private static final String LOG_TAG = GiftCardCouponRegisterPost.class.getSimpleName();

    /**
     * serverUrl goes through Utils.convertHttps before the form is logged and posted, so both use
     * the same address. The pairs use the entity's default charset.
     */
    public static int responseGiftCardCouponRegistration(String serverUrl, String tailUrl, ArrayList<NameValuePair> postRespUrlList) throws JSONException, UnsupportedEncodingException, IOException {
    	serverUrl = Utils.convertHttps(serverUrl);

        HttpEntity postHttpEntity = new UrlEncodedFormEntity(postRespUrlList);
        Utils.printPostHttpEntity("GiftCardCouponRegistration", serverUrl + tailUrl, postHttpEntity);

        String finalResponse = PostHttpClient.postContent(serverUrl + tailUrl, postHttpEntity);

        // A null or empty body is reported as -999. A body without an int-readable resultCode
        // makes getInt throw JSONException instead.
        if (finalResponse == null || finalResponse.length() == 0) {
        	Log.en("HTTP_LOG", LOG_TAG + " GiftCardCouponRegistration response : " + finalResponse);
            return -999;

        } else {

        	Log.en("HTTP_LOG", LOG_TAG + " GiftCardCouponRegistration response : " + finalResponse);

            JSONObject jObj = new JSONObject(finalResponse);
            int returnCode = jObj.getInt("resultCode");
            return returnCode;
        }
    }
}
