/*
 * Parses the display response by merging store data and home data into one bundle and stamping
 * everglades_errorcode.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.msc.android.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayParser {

	public static Bundle responseDisplay(String response) throws Exception {

		Bundle bundle = new Bundle();
		int result_code = -999;

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);

			result_code = JSONParserTool.toInteger(jsonObject, "resultCode");

			switch (result_code) {
			/*
			 * resultCode 0: 성공
			 */
				case 0:
					Utils.saveResponse("display", response);

					bundle = StoreDataParser.responseStoreData(response);
					bundle.putAll(HomeParser.responseHome(response));
					break;

				default:
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure removes the saved display response; the code stays -999 only if the
			// object itself could not be built.
			Utils.deleteResponse("display");
		}

		bundle.putInt("everglades_errorcode", result_code);

		return bundle;
	}
}
