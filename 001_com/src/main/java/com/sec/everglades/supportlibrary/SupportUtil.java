/*
 * Static helpers that load Roboto typefaces from the assets of the "com.sec.everglades" package
 * and convert hub, device and installed-package records to and from JSON text. Each record type
 * has a writer that formats one object with String.format, an array writer that joins those
 * objects between brackets, and readers that go from a JSON string to a JSONObject and then copy
 * each key into a fresh data object. The readers look up the same key names the writers emit, so
 * text written here can be read back by the matching reader. A separate check scans the running
 * tasks for an update activity and returns an intent built by IntentMaker when one is on top.
 */
package com.sec.everglades.supportlibrary;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources.NotFoundException;
import android.graphics.Typeface;
import android.util.Log;

import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.response.jsonparser.JSONParserTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportUtil {
	private static final String LOG_TAG = SupportUtil.class.getSimpleName();
	
	/**
	 * @description get Roboto-Light type of font
	 * @param context
	 * @return roboto-light type typeface
	 */
	public static Typeface getRobotoLight(Context context) {
		// Stays null when the package or the asset cannot be found, so callers must handle a null
		// typeface.
		Typeface robotoTypeface = null;
		
		// The context is dereferenced with no null check here, unlike getRobotoFont, so a null
		// context throws.
		PackageManager manager = context.getPackageManager();
		try {
			// Assets come from the resources of "com.sec.everglades" rather than from the calling
			// context's own package, so the font loads even when the caller is a different app.
			robotoTypeface = Typeface.createFromAsset(manager.getResourcesForApplication("com.sec.everglades").getAssets(), "Roboto-Light.ttf");
		} catch (NameNotFoundException e) {
			Log.e(LOG_TAG, "NameNotFountException in getRobotoLight-method");
			e.printStackTrace();
		} catch (NotFoundException NFE) {
			Log.e(LOG_TAG, "NotFoundException in getRobotoLight-method");
			NFE.printStackTrace();
		}
		
		return robotoTypeface;
	}
	
	/**
	 * @description get Roboto-Thin type of font
	 * @param context
	 * @return roboto-thin type typeface
	 */
	public static Typeface getRobotoThin(Context context) {
		Typeface robotoTypeface = null;
		
		PackageManager manager = context.getPackageManager();
		
		try {
			// Same lookup as getRobotoLight with only the asset name changed.
			robotoTypeface = Typeface.createFromAsset(manager.getResourcesForApplication("com.sec.everglades").getAssets(), "Roboto-Thin.ttf");
		} catch (NameNotFoundException e) {
			Log.e(LOG_TAG, "NameNotFountException in getRobotoThin-method");
			e.printStackTrace();
		} catch (NotFoundException NFE) {
			Log.e(LOG_TAG, "NotFoundException in getRobotoThin-method");
			NFE.printStackTrace();
		}
		
		return robotoTypeface;
	}
	
	public static Typeface getRobotoFont(Context context, String fontName) {
		
		// A null context yields null at once instead of throwing.
		if (context == null)
			return null;
		
		Typeface robotoTypeface = null;
		PackageManager manager = context.getPackageManager();
		
		try {
			robotoTypeface = Typeface.createFromAsset(manager.getResourcesForApplication("com.sec.everglades").getAssets(), fontName);
		} catch (NameNotFoundException e) {
			Log.e(LOG_TAG, "NameNotFountException in getRobotoFont-method");
			e.printStackTrace();
		} catch (NotFoundException NFE) {
			Log.e(LOG_TAG, "NotFoundException in getRobotoFont-method");
			NFE.printStackTrace();
		} catch (NullPointerException ne) {
			Log.e(LOG_TAG, "NullPointerException in getRobotoFont-method");
			ne.printStackTrace();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception in getRobotoFont-method");
			e.printStackTrace();
		}
		
		return robotoTypeface;
	}
		
	/**
	 * @description make Json string from HubStoreDataInfo Array
	 * @param hubDataArr
	 * @return jsonString
	 */
	public static String getJsonFromHubDataArray(ArrayList<HubStoreDataInfo> hubDataArr) {
		// Null input gives null, while an empty list gives "[]".
		if(hubDataArr == null) return null;
		
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append("[");
		
		int count = hubDataArr.size();
		// A comma goes after every element except the last; for two elements a and b the output is
		// "[a,b]".
		for(int i = 0; i < count; i++) {
			strBuf.append(getJsonFromHubData(hubDataArr.get(i)));
			
			if(i != count - 1) {
				strBuf.append(",");
			}
		}
		
		strBuf.append("]");
		
		return strBuf.toString();
	}
	
	/**
	 * @description make Json string from DeviceInfo Array
	 * @param deviceInfoArr
	 * @return devicesInfoJsonStr
	 */
	public static String getJsonFromDeviceInfoArray(ArrayList<DeviceManagementInfo> deviceInfoArr){
		// Unlike the hub array writer, a null list gives an empty string here rather than null.
		if(deviceInfoArr == null)   return "";
		
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append("[");
		
		int count = deviceInfoArr.size();
		for(int i = 0; i < count; i++) {
			strBuf.append(getJsonFromDeviceInfo(deviceInfoArr.get(i)));
			
			if(i != count - 1) {
				strBuf.append(",");
			}
		}
		
		strBuf.append("]");
		
		return strBuf.toString();	
	}
	
	
	/**
	 * @description make Json string from DeviceInfo
	 * @param data
	 * @return devicesInfoJsonStr
	 */
	public static String getJsonFromDeviceInfo(DeviceManagementInfo data) {
		
		if (data == null) return "";
		
		// Every value is wrapped in quotes, the %d one included, so deviceSeq 5 is written as
		// "deviceSeq":"5" and comes out as a string in the JSON.
		String strFormat = "{\"deviceSeq\":\"%d\",\"deviceId\":\"%s\","
				+ "\"deviceImage\":\"%s\",\"deviceDetailImage\":\"%s\","
				+ "\"deviceName\":\"%s\","
				+ "\"deviceRegisterDate\":\"%s\","
				+ "\"deviceRemovedDate\":\"%s\","
				+ "\"deviceCache\":\"%s\","
				+ "\"statusCode\":\"%s\","
				+ "\"currentDeviceYn\":\"%s\","
				+ "\"deviceUniqueKey\":\"%s\","
				+ "\"deviceTypeCode\":\"%s\"}";
		
		// Locale.ENGLISH keeps %d output in ASCII digits whatever the device locale is; deviceSeq
		// must be an integral type, or %d throws IllegalFormatConversionException.
		String jsonStr = String.format(
				Locale.ENGLISH
				, strFormat
				, data.deviceSeq
				, escapeJson(data.deviceId)
				, escapeJson(data.deviceImage)
				, escapeJson(data.deviceDetailImage)
				, escapeJson(data.deviceName)
				, escapeJson(data.deviceRegisterDate)
				, escapeJson(data.deviceRemovedDate)
				, escapeJson(data.deviceCache)
				, escapeJson(data.statusCode)
				, escapeJson(data.currentDeviceYn)
				, escapeJson(data.deviceUniqueKey)
				, escapeJson(data.deviceTypeCode)
				);
		
		return jsonStr;
	}
	
	/**
	 * @description make Json string from HubStoreDataInfo (arrange the order of Json string values)
	 * @param data
	 * @return jsonString
	 */
	public static String getJsonFromHubData(HubStoreDataInfo data) {
		
		// Gives an empty string rather than null for a null record, and the array writer appends
		// that string as is.
		if(data == null) return "";
		
		/** HubType
		 * "hubType":"%d",
		 * "hubPackageName":"%s",
		 * "hubShopUrl":"%s",
		 * "apkMandatoryVersion":"%s",
		 * "preloadApkYn":"%s",
		 * "hubShopId":"%s",
		 * "hubChannelId":"%s",
		 * "hubCurrency":"%s",
		 * "hubCurrencyCode":"%s",
		 * "hubCurrencyDecimalPointYn":"%s",
		 * "hubCurrencySignPositionCode":"%s",
		 * "hubCurrencySeparatorCode":"%s",
		 * "hubLanguageCode":"%s",
		 * "hubShopLangCode":"%s"
		 * */
		String strFormat = "{\"hubType\":\"%d\",\"hubPackageName\":\"%s\","
				+ "\"hubShopUrl\":\"%s\","
				+ "\"apkMandatoryVersion\":\"%s\",\"preloadApkYn\":\"%s\","
				+ "\"hubShopId\":\"%s\",\"hubChannelId\":\"%s\","
				+ "\"hubCurrency\":\"%s\",\"hubCurrencyCode\":"
				+ "\"%s\",\"hubCurrencyDecimalPointYn\":\"%s\","
				+ "\"hubCurrencySignPositionCode\":\"%s\","
				+ "\"hubCurrencySeparatorCode\":\"%s\","
				+ "\"hubLanguageCode\":\"%s\","
				+ "\"hubShopLangCode\":\"%s\"}";
		
		// hubType fills the single %d slot and the thirteen string fields fill the %s slots in
		// order, so the arguments must stay in step with strFormat.
		String resultStr = String.format(
				Locale.ENGLISH
				, strFormat
				, data.hubType
				, escapeJson(data.hubPackageName)
				, escapeJson(data.hubShopUrl)
				, escapeJson(data.apkMandatoryVersion)
				, escapeJson(data.preloadApkYn)
				, escapeJson(data.hubShopId)
				, escapeJson(data.hubChannelId)
				, escapeJson(data.hubCurrency)
				, escapeJson(data.hubCurrencyCode)
				, escapeJson(data.hubCurrencyDecimalPointYn)
				, escapeJson(data.hubCurrencySignPositionCode)
				, escapeJson(data.hubCurrencySeparatorCode)
				, escapeJson(data.hubLanguageCode)
				, escapeJson(data.hubShopLangCode)
				);
		
		return resultStr;
	}
	
	/**
	 * Returns the value with backslashes and quotes escaped for use inside a quoted JSON string.
	 * A null value stays null, which the format writes as "null".
	 */
	private static String escapeJson(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	
	/** convert json string to HubStoreDataInfo Array
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<HubStoreDataInfo> getHubDataArrayFromJson(String jsonString) {
		
		// A null string gives null, but a string that fails to parse still gives a list, which may
		// be empty.
		if (jsonString == null) return null;
		
		ArrayList<HubStoreDataInfo> hubDataArr = new ArrayList<HubStoreDataInfo>();
		
		// The catch sits outside the loop, so a parse error on element 3 of 5 stops the loop but
		// keeps elements 0 through 2 in the result.
		try {
			JSONArray jsArr = new JSONArray(jsonString);
			int count = jsArr.length();
			
			for (int i = 0; i < count; i++) {
				JSONObject hubDataObj = jsArr.getJSONObject(i);
				HubStoreDataInfo hubInfo = getHubDataFromJson(hubDataObj);
				 
				if(hubInfo != null) hubDataArr.add(hubInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return hubDataArr;
	}
	
	/** convert json string to HubStoreDataInfo
	 * @param jsonString
	 * @return hubData
	 */
	public static HubStoreDataInfo getHubDataFromJson(String jsonString) {
		
		// Stays null when the input is null or is not a valid JSON object.
		HubStoreDataInfo hubData = null;
		
		if (jsonString != null) {
			try {
				JSONObject jsObj = new JSONObject(jsonString);
				// The JSONObject overload does the field copying; this overload only adds parsing
				// and swallows its errors.
				hubData = getHubDataFromJson(jsObj);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		return hubData;
	}
	
	/**
	 * Copies each known key into a new HubStoreDataInfo through JSONParserTool and returns null
	 * only when the object itself is null.
	 */
	public static HubStoreDataInfo getHubDataFromJson(JSONObject jsObj) {
		if(jsObj == null) return null;
		
		HubStoreDataInfo data = new HubStoreDataInfo();
		
		data.hubType = JSONParserTool.toInteger(jsObj,"hubType");
		data.hubPackageName = JSONParserTool.toString(jsObj, "hubPackageName");
		data.hubShopUrl = JSONParserTool.toString(jsObj, "hubShopUrl");
		data.apkMandatoryVersion = JSONParserTool.toString(jsObj, "apkMandatoryVersion");
		data.preloadApkYn = JSONParserTool.toString(jsObj, "preloadApkYn");
		data.hubShopId = JSONParserTool.toString(jsObj, "hubShopId");
		data.hubChannelId = JSONParserTool.toString(jsObj, "hubChannelId");
		data.hubCurrency = JSONParserTool.toString(jsObj, "hubCurrency");
		data.hubCurrencyCode = JSONParserTool.toString(jsObj, "hubCurrencyCode");
		data.hubCurrencyDecimalPointYn = JSONParserTool.toString(jsObj, "hubCurrencyDecimalPointYn");
		data.hubCurrencySignPositionCode = JSONParserTool.toString(jsObj, "hubCurrencySignPositionCode");
		data.hubCurrencySeparatorCode = JSONParserTool.toString(jsObj, "hubCurrencySeparatorCode");
		data.hubLanguageCode = JSONParserTool.toString(jsObj, "hubLanguageCode");
		data.hubShopLangCode = JSONParserTool.toString(jsObj, "hubShopLangCode");
		
		return data;
	}
		
	/**
	 * Mirror of getJsonFromDeviceInfo: it reads the same twelve keys that the writer emits.
	 */
	public static DeviceManagementInfo getDeviceInfoFromJson(JSONObject jsObj) {
		if(jsObj == null) return null;
	
		DeviceManagementInfo devVO = new DeviceManagementInfo();
		
		//devVO 의 값 넣기 하나씩
		devVO.deviceSeq = JSONParserTool.toInteger(jsObj, "deviceSeq");
		devVO.deviceId = JSONParserTool.toString(jsObj, "deviceId");
		devVO.deviceImage = JSONParserTool.toString(jsObj, "deviceImage");
		devVO.deviceDetailImage = JSONParserTool.toString(jsObj, "deviceDetailImage");
		devVO.deviceName = JSONParserTool.toString(jsObj, "deviceName");
		devVO.deviceRegisterDate = JSONParserTool.toString(jsObj, "deviceRegisterDate");
		devVO.deviceRemovedDate = JSONParserTool.toString(jsObj, "deviceRemovedDate");
		devVO.deviceCache = JSONParserTool.toString(jsObj, "deviceCache");
		devVO.statusCode = JSONParserTool.toString(jsObj, "statusCode");
		devVO.currentDeviceYn = JSONParserTool.toString(jsObj, "currentDeviceYn");
		devVO.deviceUniqueKey = JSONParserTool.toString(jsObj, "deviceUniqueKey");
		devVO.deviceTypeCode = JSONParserTool.toString(jsObj, "deviceTypeCode");
		
		return devVO;
	}

	/** convert json string to deviceInfoArr
	 * @param jsonDev
	 * @return deviceInfoArr
	 */
	public static ArrayList<DeviceManagementInfo> getDeviceInfoArrayFromJson(String jsonDev) {
	
		// Null input gives null, and valid input gives a list, empty for "[]".
		if(jsonDev == null) return null;
		ArrayList<DeviceManagementInfo> deviceManagementInfoList = new ArrayList<DeviceManagementInfo>();
		try {
			JSONArray jsArr = new JSONArray(jsonDev);
			int iCnt = jsArr.length();
			
			for (int j = 0; j < iCnt; j++) {
				JSONObject hubDataObj = jsArr.getJSONObject(j);
				DeviceManagementInfo deviceManagementInfo = getDeviceInfoFromJson(hubDataObj);
				if(deviceManagementInfo != null) deviceManagementInfoList.add(deviceManagementInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			deviceManagementInfoList = null;
		} catch (Exception e){
			deviceManagementInfoList = null;
		}
		return deviceManagementInfoList;
	}
	
	
	/**
	 * @description check whether an activity of com.sec.everglades.update is on top of a running task
	 * @param context
	 * @param fromWhere
	 * @return update activity intent if it is running, otherwise null
	 */
	public static Intent checkUpdateActivityRunning(Context context, int fromWhere) {
		
		boolean updateRunningCheckResult = false;
		Intent resultIntent = null;
		
		// ActivityManager Process List
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for as many tasks as the system will return, not a fixed number.
		List<RunningTaskInfo> taskTnfoList = am.getRunningTasks(Integer.MAX_VALUE);
		
		// Search Intent com.sec.everglades.update~~~ in the PackageName  
		Iterator<RunningTaskInfo> i = taskTnfoList.iterator();
		
		// Only each task's top activity is checked, and the scan stops at the first match.
		while(i.hasNext()) {
			RunningTaskInfo runningTaskInfo = (RunningTaskInfo)i.next();
			// The package name match ignores case.
			if ("com.sec.everglades.update".equalsIgnoreCase(runningTaskInfo.topActivity.getPackageName())) {
				Log.d(LOG_TAG, "runningTaskInfo.processName : " + runningTaskInfo.topActivity.getPackageName());
				updateRunningCheckResult = true;
				break;
			}
		}
		
		// Make Intent <- when com.sec.everglades.update is running
		if (updateRunningCheckResult) {
			
			// fromWhere is passed straight to IntentMaker; when no task matches, the method
			// returns null.
			resultIntent = IntentMaker.getIntentUpdateActivity(fromWhere);
		}
		
		return resultIntent;
	}

	public static String getJsonFromInstallPackage(InstalledPackageInfo_New data) {
		
		// A null record gives an empty string, as the hub and device writers do.
		if (data == null) return "";
		
		// All nine values are quoted; hubType, updatable, contentSize, isSoftUpdate and isChecked
		// use %d, so they must stay integral.
		String strFormat = "{\"hubType\":\"%d\",\"updatable\":\"%d\",\"packageName\":\"%s\",\"packageVersion\":\"%s\","
				+ "\"downloadUrl\":\"%s\",\"contentSize\":\"%d\","
				+ "\"uploadedPackageVersion\":\"%s\",\"isSoftUpdate\":\"%d\",\"isChecked\":\"%d\"}";
		
		// The string fields are passed as they are, without going through escapeJson.
		String jsonStr = String.format(
				Locale.ENGLISH
				, strFormat
				, data.hubType
				, data.updatable
				, data.packageName
				, data.packageVersion
				, data.downloadUrl
				, data.contentSize
				, data.uploadedPackageVersion
				, data.isSoftUpdate
				, data.isChecked

				);
		
		return jsonStr;
	}
	
	public static String getJsonFromInstallPackageArr(ArrayList<InstalledPackageInfo_New> DataArr) {
		
		// Null gives null and an empty list gives "[]", with commas between elements as in
		// getJsonFromHubDataArray.
		if(DataArr == null) return null;
		
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append("[");
		
		int count = DataArr.size();
		for(int i = 0; i < count; i++) {
			strBuf.append(getJsonFromInstallPackage(DataArr.get(i)));
			
			if(i != count - 1) {
				strBuf.append(",");
			}
		}
		
		strBuf.append("]");
		
		return strBuf.toString();
	}
	
	/**
	 * Behaves like getHubDataArrayFromJson: a parse error partway keeps the elements read before
	 * it.
	 */
	public static ArrayList<InstalledPackageInfo_New> getInsallPackageArrFromJson(String jsonString) {
		if (jsonString == null) return null;
		
		ArrayList<InstalledPackageInfo_New> DataArr = new ArrayList<InstalledPackageInfo_New>();
		
		try {
			JSONArray jsArr = new JSONArray(jsonString);
			int count = jsArr.length();
			
			for (int i = 0; i < count; i++) {
				JSONObject DataObj = jsArr.getJSONObject(i);
				InstalledPackageInfo_New Data = getInstallPackageFromJson(DataObj);
				 
				if(Data != null) DataArr.add(Data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return DataArr;
	}
	
	public static InstalledPackageInfo_New getInstallPackageFromJson(String jsonString) {
		// Stays null when the input is null or fails to parse.
		InstalledPackageInfo_New installPackageInfo = null;
		
		if (jsonString != null) {
			try {
				JSONObject jsObj = new JSONObject(jsonString);
				installPackageInfo = getInstallPackageFromJson(jsObj);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		return installPackageInfo;
	}
	
	/**
	 * Reads back the keys written by getJsonFromInstallPackage and returns null only for a null
	 * object.
	 */
	public static InstalledPackageInfo_New getInstallPackageFromJson(JSONObject jsObj) {
		if(jsObj == null) return null;

		InstalledPackageInfo_New data = new InstalledPackageInfo_New();
		
		data.hubType = JSONParserTool.toInteger(jsObj, "hubType");
		data.updatable = JSONParserTool.toInteger(jsObj, "updatable");
		data.packageName = JSONParserTool.toString(jsObj, "packageName");
		data.packageVersion = JSONParserTool.toString(jsObj, "packageVersion");
		data.downloadUrl = JSONParserTool.toString(jsObj, "downloadUrl");
		// This call and the two below pass a third argument, 0 for contentSize and isChecked and 1
		// for isSoftUpdate, as the fallback value, where the other integer fields use the
		// two-argument form.
		data.contentSize = JSONParserTool.toInteger(jsObj, "contentSize", 0);
		data.uploadedPackageVersion = JSONParserTool.toString(jsObj, "uploadedPackageVersion");
		
		data.isSoftUpdate = JSONParserTool.toInteger(jsObj, "isSoftUpdate", 1);
		data.isChecked = JSONParserTool.toInteger(jsObj, "isChecked", 0);
		
		return data;
	}
}
