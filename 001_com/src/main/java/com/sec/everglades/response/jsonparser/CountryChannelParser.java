package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.msc.android.common.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryChannelParser {

	private static final String LOG_TAG = CountryChannelParser.class.getSimpleName();

	/**
	 * The bundle always carries everglades_errorcode. That is the server resultCode, or -999 if
	 * JSON parsing fails. Shop fields are filled only when the code is 0.
	 */
	public static Bundle responseCountryChannel(String response) throws Exception {
		
		Bundle data = new Bundle();
		String mcc = null;
		int result_code = -999;

		try {
			JSONObject jsonObject = new JSONObject(response);

			result_code = JSONParserTool.toInteger(jsonObject, "resultCode");

			switch (result_code) {
			/*
			 * resultCode 0: 성공
			 * */
			
				case 0:
					String shopId = JSONParserTool.toString(jsonObject, "shopId");
					String storeUrl = JSONParserTool.toString(jsonObject, "storeUrl");
					String countryCode2Digit = JSONParserTool.toString(jsonObject, "countryCode2Digit");
					// If "list" is missing here, the JSONException is caught and the bundle
					// reports -999 without any shop fields.
					JSONArray jsonMccArray = jsonObject.getJSONArray("list");
					if (jsonMccArray != null && jsonMccArray.length() > 0) {
						// Only the first list entry is used. mcc stays null when the list is
						// empty.
						mcc = (String) jsonMccArray.get(0);
					}

					data.putString("shopid", shopId);
					data.putString("storeurl", storeUrl);
					data.putString("mcc", mcc);
					data.putString("countrycode2digit", countryCode2Digit);
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result_code = -999;
		}

		data.putInt("everglades_errorcode", result_code);

		Log.v("Profile", LOG_TAG + " responseCountryChannel parser end");

		return data;
	}
}
