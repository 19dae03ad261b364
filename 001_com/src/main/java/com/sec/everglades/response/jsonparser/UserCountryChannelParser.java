/*
 * Turns the JSON text of a user country channel reply into a Bundle. A result code of 0 adds the
 * shop id and store URL. The error code is always added, and it stays -999 when the text is not
 * valid JSON.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.msc.android.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCountryChannelParser {

	private static final String LOG_TAG = UserCountryChannelParser.class.getSimpleName();

	public static Bundle responseUserCountryChannel(String response) throws Exception
	{

		Log.v("Profile", LOG_TAG+" responseUserCountryChannel parser st");
		Bundle data = new Bundle();

		int resultCode = -999;
		try {
			JSONObject jsonObject = new JSONObject(response);

			resultCode = JSONParserTool.toInteger(jsonObject, "resultCode");

			switch (resultCode) {
			case 0:

				String userShopId = JSONParserTool.toString(jsonObject, "userShopId");
				String userStoreUrl = JSONParserTool.toString(jsonObject, "userStoreUrl");

				data.putString("usershopid", userShopId);
				data.putString("userstoreurl", userStoreUrl);

				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		data.putInt("everglades_errorcode", resultCode);
		Log.v("Profile", LOG_TAG+" responseUserCountryChannel parser end");
		return data;
	}

}
