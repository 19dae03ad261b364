/*
 * Turns the device list JSON into a UnifiedDeviceList. The result code and the registered and
 * cached device totals are copied first, and only resultCode 0 reads the list array, building one
 * DeviceManagementInfo per entry. A JSONException is printed and swallowed, so the caller always
 * gets an object, possibly filled only up to the failing field or entry.
 */
package com.sec.everglades.response.jsonparser;

import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.UnifiedDeviceList;
import com.sec.msc.android.common.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListParser {

	private static final String LOG_TAG = DeviceListParser.class.getSimpleName();

	public static UnifiedDeviceList responseDeviceList(String response) {
		
		UnifiedDeviceList unifiedDeviceList = new UnifiedDeviceList();

		try {

			JSONObject jsonObj = new JSONObject(response);
			
			// These three are stored for any result code, so a non-zero code still returns the
			// totals with no items.
			int resultCode = JSONParserTool.toInteger(jsonObj, "resultCode");
			int totalRegisteredDevice = JSONParserTool.toInteger(jsonObj, "totalRegisteredDevice");
			int totalCachedDevice = JSONParserTool.toInteger(jsonObj, "totalCachedDevice");

			unifiedDeviceList.resultCode = resultCode;
			unifiedDeviceList.totalRegisteredDevice = totalRegisteredDevice;
			unifiedDeviceList.totalCachedDevice = totalCachedDevice;

			Log.d(LOG_TAG, "ResultCode for device list - " + resultCode);

			switch (resultCode) {
				/*
				 * resultCode 0: 성공
				 */
	
				case 0:
					// With code 0 a missing list throws JSONException, caught below, leaving the
					// totals set and no items added.
					JSONArray deviceList = jsonObj.getJSONArray("list");

					for (int i = 0; i < deviceList.length(); i++) {
						JSONObject tempObj = deviceList.getJSONObject(i);
						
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

						DeviceManagementInfo tempItem = new DeviceManagementInfo(deviceSeq, deviceId, deviceImage, deviceDetailImage, deviceName, deviceRegisterDate, deviceRemovedDate, deviceCache, statusCode, currentDeviceYn, deviceUniqueKey, deviceTypeCode, pushYn);

						// Entries are inserted at their index in the JSON array, keeping the
						// server's order.
						unifiedDeviceList.itemList.add(i, tempItem);
					}
					break;
			}
		} catch (JSONException e) {
			// The object is returned as far as it was filled, with no flag marking the failure.
			e.printStackTrace();
		}
		
		return unifiedDeviceList;
	}

}
