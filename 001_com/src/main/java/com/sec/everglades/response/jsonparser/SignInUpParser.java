/*
 * Turns the JSON text of a sign-in or sign-up reply into a Bundle for the caller. A result code of
 * 0, or any reply flagged as out-of-box, fills the Bundle with the user id, the channel and device
 * flags, an optional notice popup and the list of registered devices. Any other code returns a
 * Bundle that holds only the error code. If a notice was stored, it is also saved through the
 * setting preference manager before the Bundle is returned.
 */
package com.sec.everglades.response.jsonparser;

import android.os.Bundle;

import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.msc.android.common.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInUpParser {
	private static final String LOG_TAG = SignInUpParser.class.getSimpleName();

	public static Bundle responseSignInUp(String response, boolean fromOutOfBox) throws Exception
	{
		Log.v("Profile", LOG_TAG+" responseSignInUp parser st");

		Bundle data = new Bundle();
		// Stays -999 when the response text cannot be parsed as JSON, so callers see the same
		// sentinel for a malformed reply as for a JSONException thrown later.
		int resultCode = -999;
		try {

            JSONObject jsonObject = new JSONObject(response);

            // Out-of-box requests are treated as successful without checking the result code
            if(fromOutOfBox){
                resultCode = 0;
            }else{
                resultCode = jsonObject.getInt("resultCode");
            }

            // Only code 0 has a case, so any other code skips all field extraction and goes
            // straight to being stored as the error code.
            switch (resultCode) {
            case 0:

				String userID = JSONParserTool.toString(jsonObject, "userId");
				boolean userCountryChannel = JSONParserTool.toBoolean(jsonObject, "userCountryChannel", true);
				String registeredDevice = JSONParserTool.toString(jsonObject, "deviceCheck", "00");
				String cachedDevice = JSONParserTool.toString(jsonObject, "deviceCache", "N");

				// isNull is true both for a missing key and for an explicit JSON null, so either
				// one skips the notice entirely.
				if (!jsonObject.isNull("notice")) {
					JSONObject noticeObject = jsonObject.getJSONObject("notice");

					if(noticeObject != null && noticeObject.length()>0){	
						Log.i(LOG_TAG, "Notice childs:"+ noticeObject.length());
						String moreText = null;
						String rightDownText = null;
						// A NumberFormatException from popupCode, noticeDetailType or any
						// buttonTypeCode drops only the notice, and the device list is still
						// parsed. A JSONException here, such as a missing notice list, is not
						// caught locally and fails the whole reply.
						try{
		    		        int noticeId =  JSONParserTool.toInteger(noticeObject, "noticeId");
							int popupCode = Integer.parseInt(JSONParserTool.toString(noticeObject, "popupCode"));
							int noticeDetailType = Integer.parseInt(JSONParserTool.toString(noticeObject,"noticeDetailType"));
							String noticeType =  JSONParserTool.toString(noticeObject, "noticeType");
							String popupTitle =  JSONParserTool.toString(noticeObject, "popupTitle");
							String popupMessage =  JSONParserTool.toString(noticeObject, "popupMessage");
							String popupImageUrl = JSONParserTool.toString(noticeObject, "popupImageUrl");
							String showAgainYn = JSONParserTool.toString(noticeObject, "showAgainYn");
							String webLinkUrl = JSONParserTool.toString(noticeObject, "webLinkUrl");
							String webLinkTitle = JSONParserTool.toString(noticeObject, "webLinkTitle");
							String targetUser = JSONParserTool.toString(noticeObject, "targetUser");
							JSONArray jsonArray = noticeObject.getJSONArray("list");

							// Type 1 fills moreText and type 2 fills rightDownText. Other types
							// are ignored, and a later button of the same type overwrites an
							// earlier title.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								String typeCode = JSONParserTool.toString(jsonObj, "buttonTypeCode");
								Log.i(LOG_TAG, "typecode " + typeCode);
								int buttonType = Integer.parseInt(typeCode);
								if(buttonType == 1){
									moreText = JSONParserTool.toString(jsonObj, "buttonTitle");
								}else if(buttonType == 2){
									rightDownText = JSONParserTool.toString(jsonObj, "buttonTitle");
								}
							}
							
							// A popupCode of 0 or below means no popup, for example "0" only logs.
							// The notice is stored only when the code is at least 1.
							if(popupCode <= 0){
								Log.i(LOG_TAG, "Notice is not exist");
							}else{
								SignInNoticeInfo noticeinfo= new SignInNoticeInfo(noticeId, popupCode, noticeDetailType, noticeType, popupTitle, popupMessage,	popupImageUrl, showAgainYn, webLinkUrl, webLinkTitle, targetUser,moreText,rightDownText);
								data.putParcelable("signin_notice", noticeinfo);
								
								Log.i(LOG_TAG, "Notice exist, "+ noticeinfo.toString());
							}
						}catch(NumberFormatException e){
							e.printStackTrace();
							Log.e(LOG_TAG, "Notice popupCode is abnormal");
						}
					}else{
						Log.i(LOG_TAG, "Notice object child size 0");
					}
				}


                ArrayList<DeviceManagementInfo> deviceList = new ArrayList<DeviceManagementInfo>();

    			// The device list is required. If it is missing, the JSONException sets the whole
    			// result to -999, even though a notice may already be in the Bundle.
    			JSONArray jsonArray = jsonObject.getJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {
        			JSONObject tempObj = jsonArray.getJSONObject(i);
	                    int deviceSeq = JSONParserTool.toInteger(tempObj, "deviceSeq");
						String deviceId = JSONParserTool.toString(tempObj, "deviceId");
						String deviceImage = JSONParserTool.toString(tempObj, "deviceImage");
						String deviceDetailImage = JSONParserTool.toString(tempObj, "deviceDetailImage");
						String deviceName = JSONParserTool.toString(tempObj, "deviceName");
						String deviceRegisterDate = JSONParserTool.toString(tempObj, "deviceRegisterDate");
						String deviceRemovedDate = JSONParserTool.toString(tempObj, "deviceRemovedDate");
						String deviceCache = JSONParserTool.toString(tempObj, "deviceCache");
						String statusCode = JSONParserTool.toString(tempObj, "statusCode");
						String currentDeviceYn = JSONParserTool.toString(tempObj, "currentDeviceYn");
						String deviceUniqueKey = JSONParserTool.toString(tempObj, "deviceUniqueKey");
						String deviceTypeCode = JSONParserTool.toString(tempObj, "deviceTypeCode");
						String pushYn = JSONParserTool.toString(tempObj, "pushYn");
					
						DeviceManagementInfo tempItem = new DeviceManagementInfo(deviceSeq, deviceId, deviceImage, deviceDetailImage,
								deviceName, deviceRegisterDate, deviceRemovedDate, deviceCache, statusCode, currentDeviceYn, deviceUniqueKey,
								deviceTypeCode, pushYn);
						deviceList.add(tempItem);
                }
				data.putParcelableArrayList("everglades_registered_device_info", deviceList);

				// The userId key is left out rather than stored as null, so readers can tell an
				// absent id with containsKey.
				if (userID != null){
					data.putString("everglades_userId", userID);
				}

				data.putBoolean("usercountrychannel", userCountryChannel);
				data.putString("everglades_registered_device", registeredDevice);
				data.putString("everglades_cached_device", cachedDevice);
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Any keys put before the failure stay in the Bundle. A notice parsed before a failing
			// device list is therefore still returned and saved below.
			resultCode = -999;
		}
		// Written on every path that returns, so the caller always finds the code, either the
		// server's own value or -999.
		data.putInt("everglades_errorcode", resultCode);

		Log.v("Profile", LOG_TAG+" responseSignInUp parser end");

		// Reads the notice back from the Bundle, so it is saved only when one was put above. That
		// happens only for code 0 with a popupCode above 0, including the partial-failure case.
		SignInNoticeInfo mNoticeinfo = data.getParcelable("signin_notice");
        SettingPreferenceManager settingPreferenceManager;

        if(mNoticeinfo != null){
        	settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        	settingPreferenceManager.setSignInNotice(mNoticeinfo);
        	}

		return data;
	}
}
