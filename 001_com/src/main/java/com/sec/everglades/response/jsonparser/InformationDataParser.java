/*
 * Parses an information response into an InformationDataInfo. resultCode and the top-level
 * informationContent are copied first; when resultCode is 0, informationContent is replaced by the
 * one inside the nested "information" object. On a JSONException the stack trace is printed and
 * the partly filled object is still returned.
 */
package com.sec.everglades.response.jsonparser;

import com.sec.everglades.datastructure.InformationDataInfo;
import com.sec.msc.android.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public class InformationDataParser {
	private static final String LOG_TAG = InformationDataParser.class
			.getSimpleName();

	/**
	 * information 응답을 파싱한다. resultCode 가 0 이면 "information" 객체의
	 * informationContent 를 사용한다.
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */

	public static InformationDataInfo responseInformation(String data)
			throws Exception {

		InformationDataInfo infoData = new InformationDataInfo();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(data);

			int resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");
			String informationContent = JSONParserTool.toString(jsonObj,
					"informationContent");

			Log.d(LOG_TAG, "Fusion:: response - " + data);
			Log.d(LOG_TAG, "Fusion:: informationContent - " + informationContent);
			Log.d(LOG_TAG, "ResultCode for information - " + resultCode);

			infoData.resultCode = resultCode;
			infoData.informationContent = informationContent;

			switch (resultCode) {
			case 0:
				// getJSONObject throws when resultCode is 0 but "information" is missing; the
				// handler below then leaves the top-level informationContent in place.
				JSONObject mainObj = jsonObj.getJSONObject("information");
				infoData.resultCode = resultCode;
				infoData.informationContent = JSONParserTool.toString(mainObj,
						"informationContent");
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infoData;
	}
}
