/*
 * Keeps the app's persistent settings and cached state in one private SharedPreferences file named
 * "Everglade", opened again on every call. Most members are getter and setter pairs over a single
 * key, and each setter writes synchronously with commit(). Lists are stored as "/"-joined strings
 * and split again with StringTokenizer. The routing record and the recent-widget records pack
 * several fields into one delimited string and check the field count when reading back. A few
 * methods do not touch preferences: they send insert or update calls to a content provider through
 * the ContentResolver.
 */
package com.sec.everglades.manager.preference;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.secutil.Slog;

import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.everglades.widget.common.data.WidgetRecentInfo;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Process-wide singleton. Callers go through getInstance(), and each accessor reads or writes one
 * key. A missing key reads back as the default coded in that getter, such as null, "", -1, 0 or
 * false, so callers must handle those values.
 */
public class SettingPreferenceManager {
	private static final String LOG_TAG = SettingPreferenceManager.class.getSimpleName();
	
	
	/**
	 * Account keys. The token, email and birthday getters return null when nothing has been
	 * stored.
	 */
	private static final String ACCESSTOKEN  = "samsung_accesstoken";
	private static final String EMAILID   = "samsung_emailid";
	private static final String VALIDATIONDATE = "samsung_validatation_date";
	private static final String BIRTHDAY   = "samsung_birthday";
	
	/**
	 * Key names inside the "Everglade" file. Renaming any of them makes values already on the
	 * device unreachable, because the getters would then fall back to their defaults.
	 */
	private static final String SOFTUPDATECHECKTIME = "soft_update_checktime";
	private static final String UPDATECHECKTIME = "update_checktime";
	private static final String COVERVERSION  = "cover_version";
	private static final String COUNTRYCODE  = "latest_countrycode";
	private static final String SIGNUP_FINISHED = "signup_finished";
	private static final String ROAMINGCHECKED  = "roaming_do_not_show_again";
	private static final String MOBILEDATACHECKED  = "mobiledata_do_not_show_again";
	private static final String RECENTSEARCH  = "recent_search";
	private static final String NOTICENUMBER =  "notice_number";
	private static final String PAGEORDER = "page_order";
	private static final String SERVICELIST = "service_list";
	private static final String LEGACY_MODEL = "legacy_model";
	private static final String ROUTINGSERVERURL = "routing_server_url";
	private static final String SWIPINGQUE_FINISHED = "swipingque_finished";
	private static final String WIDGETROTATIONINTERVAL = "widget_rotation";
	private static final String WIDGETREFRESHINTERVAL = "widget_refresh";
	private static final String WIDGETREFRESHTIME = "widget_refresh_time";
	/**
	 * Used as a prefix followed by the widget id, so each widget instance has its own timestamp,
	 * e.g. id 42 gives the key "widget_rotation_time42".
	 */
	private static final String WIDGET_ROTATION_TIME = "widget_rotation_time";
	private static final String DETERMINEDSERVICELIST = "determined_service_list";
	private static final String TRANSFORMEDMCC = "transformed_mcc";
	private static final String SERVICEPACKAGELIST = "service_package_list";
	private static final String SAVELANGUAGE_CODE = "save_Language_Code";
	private static final String FULLCACHEDDATAINFO = "full_cached_data_info";
	private static final String NOTICEID = "notice_id";

	private static final String SIGNIN_NOTICE_ID = "signin_notice_id";
	private static final String SIGNIN_NOTICE_MESSAGE = "signin_notice_message";
	private static final String SIGNIN_NOTICE_READ = "signin_notice_read";
	private static final String MAIN_CACHE_UPDATE_TIME = "main_cache_update_time";
	private static final String WIDGET_RECENT_INFO = "widget_recent_info";
	private static final String USER_NOTICE = "USER_NOTICE";
	private static final String INSTALLED_SAMSUNGHUB_VERSION = "installed_samsunghub_version";
	/* Signin Notice */
	private static final String SIGNIN_NOTICE_NOTICEID   = "SIGNIN_NOTICE_NOTICEID";
	/**
	 * The sign-in notice is stored as one key per field. setSignInNotice writes all of these keys;
	 * removeSignInNotice removes only two of them.
	 */
	private static final String SIGNIN_NOTICE_POPUPCODE   = "SIGNIN_NOTICE_POPUPCODE";
	private static final String SIGNIN_NOTICE_NOTICEDETAILTYPE   = "SIGNIN_NOTICE_NOTICEDETAILTYPE";
	private static final String SIGNIN_NOTICE_NOTICETYPE   = "SIGNIN_NOTICE_NOTICETYPE";
	private static final String SIGNIN_NOTICE_POPUPTITLE   = "SIGNIN_NOTICE_POPUPTITLE";
	private static final String SIGNIN_NOTICE_POPUPMESSAGE   = "SIGNIN_NOTICE_POPUPMESSAGE";
	private static final String SIGNIN_NOTICE_POPUPIMAGEURL   = "SIGNIN_NOTICE_POPUPIMAGEURL";
	private static final String SIGNIN_NOTICE_SHOWAGAINYN   = "SIGNIN_NOTICE_SHOWAGAINYN";
	private static final String SIGNIN_NOTICE_TARGETUSER   = "SIGNIN_NOTICE_TARGETUSER";
	private static final String SIGNIN_NOTICE_WEBLINKURL   = "SIGNIN_NOTICE_WEBLINKURL";
	private static final String SIGNIN_NOTICE_WEBLINKTITLE   = "SIGNIN_NOTICE_WEBLINKTITLE";
	private static final String SIGNIN_NOTICE_MORETEXT   = "SIGNIN_NOTICE_MORETEXT";
	private static final String SIGNIN_NOTICE_RIGHTDOWNTEXT   = "SIGNIN_NOTICE_RIGHTDOWNTEXT";
	
	/**
	 * 1000*60*60*24 = 86,400,000 ms. It is the window in which isValidToUpdateCheckTime reports
	 * the last update check as still current.
	 */
	private static final long UPDATETIME = 1000 * 60 * 60 * 24; // 1day
	/**
	 * 1000*60*60*24*15 = 1,296,000,000 ms, which is still below Integer.MAX_VALUE (2,147,483,647),
	 * so the int multiplication does not wrap before it is widened to long. Multiplying by more
	 * days, e.g. 25, would overflow.
	 */
	private static final long VALIDATIONMINIMUMTERM = 1000 * 60 * 60 * 24 * 15; // 15day
	/**
	 * Used both as a plain key by setWidgetIndex(int) and as a prefix by the per-instance
	 * overloads, e.g. "widget_index7" for instance 7. The two forms never share a key.
	 */
	private static final String WIDGETINDEX = "widget_index";
	
	
	/**
	 * volatile is needed for the double-checked locking in getInstance: without it another thread
	 * could see a non-null reference before the constructor's write to mContext is visible.
	 */
	private static volatile SettingPreferenceManager instance = null;
	/**
	 * The Context passed in on the first getInstance call. Every preference and ContentResolver
	 * access goes through it for the lifetime of the process.
	 */
	private Context mContext = null;
	
	private SettingPreferenceManager(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking. The unsynchronized null test keeps later calls lock-free, and the
	 * second test inside the lock stops two racing first callers from each creating an instance.
	 * The context argument is used only on the very first call and ignored after that.
	 */
	public static SettingPreferenceManager getInstance(Context context) {
		if (instance == null) {
			synchronized (SettingPreferenceManager.class) {
				if (instance == null) {
					instance = new SettingPreferenceManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Writes the token with commit(), which finishes the write before returning, so a
	 * getAccessToken call right afterwards sees the new value.
	 */
	public void setAccessToken(String accessToken) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(ACCESSTOKEN, accessToken);
		pref_editor.commit();
	}
	
	public String getAccessToken() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedToken =  shared_pref.getString(ACCESSTOKEN, null);
		
		return storedToken;
	}
	
	/**
	 * Stamps the current wall-clock time. checkAccessTokenValidationDate measures its 15-day
	 * window from this stamp.
	 */
	public void setAccessTokenValidationDate() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putLong(VALIDATIONDATE, System.currentTimeMillis());
		pref_editor.commit();
	}
	
	/**
	 * True only when a stamp exists and less than 15 days have passed. Example: stamp T, checked
	 * at T + 10 days gives true; checked at exactly T + 15 days gives false because the test is
	 * strict; no stamp reads as -1 and gives false.
	 */
	public boolean checkAccessTokenValidationDate() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		long storedValidationTime = shared_pref.getLong(VALIDATIONDATE, -1);
		
		if(storedValidationTime != -1L && System.currentTimeMillis() < storedValidationTime + VALIDATIONMINIMUMTERM) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Records the current time as the last update check. isValidToUpdateCheckTime compares against
	 * it.
	 */
	public void setUpdateCheckTime() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
	    pref_editor.putLong(UPDATECHECKTIME, System.currentTimeMillis());
	    pref_editor.commit();
	}

	/**
	 * True only when an update check was recorded within the last 24 hours. Example: stamp at T,
	 * now T + 23h gives true, now T + 25h gives false. A missing stamp (-1) always gives false, so
	 * a fresh install always reports the check as due.
	 */
	public boolean isValidToUpdateCheckTime() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		long storedUpdateCheckedTime = shared_pref.getLong(UPDATECHECKTIME, -1);

		if(storedUpdateCheckedTime != -1L && System.currentTimeMillis() < storedUpdateCheckedTime + UPDATETIME) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Records the soft-update check time. Unlike the update check above, no window is applied
	 * here; callers read the raw value.
	 */
	public void setSoftUpdateCheckTime() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
	    pref_editor.putLong(SOFTUPDATECHECKTIME, System.currentTimeMillis());
	    pref_editor.commit();
	}
	
	/**
	 * Returns -1 when no soft-update check has ever been recorded, so callers must treat -1 as
	 * "never" and not as a timestamp.
	 */
	public long getSoftUpdateCheckTime() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		long softUpdateCheckTime = shared_pref.getLong(SOFTUPDATECHECKTIME, -1);
		
	    return softUpdateCheckTime;
	}
	
	/**
	 * A null argument stores an empty string rather than removing the key. Non-null data is
	 * converted to JSON by Utils before being stored.
	 */
	public void setFullCachedData(FullCachedDataInfo fullCachedDataInfo) {
		String encryptedFullCachedDataInfo = "";
		
		if(fullCachedDataInfo != null) {
			encryptedFullCachedDataInfo = Utils.getJsonFromFullCachedDataInfo(fullCachedDataInfo);
		}
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(FULLCACHEDDATAINFO, encryptedFullCachedDataInfo);		
		pref_editor.commit();
	}
	
	/**
	 * A missing key is passed to Utils as "", the same value that setFullCachedData(null) stores,
	 * so both cases reach the parser the same way.
	 */
	public FullCachedDataInfo getFullCachedData() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedFullCachedDataInfo =  shared_pref.getString(FULLCACHEDDATAINFO, "");
		
		FullCachedDataInfo fullCachedDataInfo = Utils.getFullCachedDataInfoFromJson(storedFullCachedDataInfo);
		
		return fullCachedDataInfo;
	}
	
	public void setSamsungEmailId(String emailId) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(EMAILID, emailId);
		pref_editor.commit();
	}
	
	public String getSamsungEmailid() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedEmail =  shared_pref.getString(EMAILID, null);
		
		return storedEmail;
	}
	
	public void setLatestCountryCode(String countryCode) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(COUNTRYCODE, countryCode);
		pref_editor.commit();
		
	}
	
	public String getLatestCountryCode() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedCountryCode =  shared_pref.getString(COUNTRYCODE, null);
		
		return storedCountryCode;
	}
	
	/**
	 * The getter below defaults to "" rather than null, unlike the other string settings.
	 */
	public void setTransforemedCountryCode(String transformedMCC) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(TRANSFORMEDMCC, transformedMCC);
		pref_editor.commit();
		
	}
	
	/**
	 * Returns "" when nothing is stored, so callers can test isEmpty() without a null check.
	 */
	public String getTransforemedCountryCode() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String transformedMCC =  shared_pref.getString(TRANSFORMEDMCC, "");
		
		return transformedMCC;
	}
	
	/**
	 * The boolean flags here and below all read back as false when never written, so a fresh
	 * install behaves as if no step were finished or checked.
	 */
	public void setSignUpFinished(boolean signUpFinished) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putBoolean(SIGNUP_FINISHED, signUpFinished);
		pref_editor.commit();
	}
	
	public boolean getSignUpFinished() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		boolean result =  shared_pref.getBoolean(SIGNUP_FINISHED, false);
		
		return result;
	}
	
	public void setSwipingQueFinished(boolean swipingQueFinished) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putBoolean(SWIPINGQUE_FINISHED, swipingQueFinished);
		pref_editor.commit();
	}
	
	public boolean getSwipingQueFinished() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		boolean result =  shared_pref.getBoolean(SWIPINGQUE_FINISHED, false);
		
		return result;
	}
	
	public void setRoamingChecked(boolean checked) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putBoolean(ROAMINGCHECKED, checked);
		pref_editor.commit();
	}
	
	public boolean getRoamingChecked() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		boolean result =  shared_pref.getBoolean(ROAMINGCHECKED, false);
		
		return result;
	}
	
	public void setMobileDataChecked(boolean checked) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putBoolean(MOBILEDATACHECKED, checked);
		pref_editor.commit();
	}
	
	public boolean getMobileDataChecked() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		boolean result =  shared_pref.getBoolean(MOBILEDATACHECKED, false);
		
		return result;
	}
	
	public void setSamsungBirthday(String birthday) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(BIRTHDAY, birthday);
		pref_editor.commit();
	}
	
	public String getSamsungBirthday() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String birthday =  shared_pref.getString(BIRTHDAY, null);
		
		return birthday;
	}
	
	public void setCoverVersion(String coverVersion) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(COVERVERSION, coverVersion);
		pref_editor.commit();
	}
	
	public String getCoverVersion() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String coverVersion =  shared_pref.getString(COVERVERSION, null);
		
		return coverVersion;
	}
	
	public void setLanguageCode(String serverLanguageCode) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(SAVELANGUAGE_CODE, serverLanguageCode);
		pref_editor.commit();
	}
	
	public String getLanguageCode() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String serverLanguageCode =  shared_pref.getString(SAVELANGUAGE_CODE, null);
		
		return serverLanguageCode;
	}
	
	public void setNoticeNumber(int noticeNumber) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(NOTICENUMBER, noticeNumber);
		pref_editor.commit();
	}
	
	/**
	 * -1 is returned when no notice number has been stored.
	 */
	public int getNoticeNumber() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int noticeNumber =  shared_pref.getInt(NOTICENUMBER, -1);
		
		return noticeNumber;
	}
	
	/**
	 * Stores the list as its elements joined by "/", e.g. [10, 1, 2] becomes "10/1/2". A null or
	 * empty list returns without writing, so the previously stored order remains.
	 */
	public void setPageOrder(ArrayList<Integer> orderList) {
		if (orderList == null || orderList.isEmpty()) return;
		
		// The first element seeds the builder so that "/" goes only between elements. A null first
		// element would throw here.
		StringBuilder sb = new StringBuilder(orderList.get(0).toString());
		
		for (int i=1; i<orderList.size(); i++) {
			sb.append("/");
			sb.append(orderList.get(i));
		}
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(PAGEORDER, sb.toString());
		pref_editor.commit();
	}
	
	/**
	 * Splits the stored string back into Integers. When nothing is stored the default order
	 * "10/1/2/3/5/4" is used, which gives [10, 1, 2, 3, 5, 4].
	 */
	public ArrayList<Integer> getPageOrder() {
		ArrayList<Integer> orderList = new ArrayList<Integer>();
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String order =  shared_pref.getString(PAGEORDER, "10/1/2/3/5/4");
		
		// StringTokenizer skips empty tokens, so a stray "//" or a trailing "/" adds no entries. A
		// non-numeric token makes parseInt throw NumberFormatException.
		StringTokenizer tokenizer = new StringTokenizer(order, "/");
		
		while(tokenizer.hasMoreTokens()) {
			orderList.add(Integer.parseInt(tokenizer.nextToken()));
		}
		
		return orderList;
	}
	
	/**
	 * Same "/"-joined format as the page order. A package name that contains "/" would be split
	 * into two entries when read back.
	 */
	public void setServicePackageList(ArrayList<String> servicePackageList) {
		Log.i(LOG_TAG, "servicePKList, servicePKList : " + servicePackageList);
		String servicePKValue = null;
		
		// Null or empty input returns early and leaves the previously stored list in place; it
		// does not clear it.
		if(servicePackageList == null || servicePackageList.size()<=0) return;
		
		StringBuilder sb = new StringBuilder(servicePackageList.get(0));
		
		for (int i=1; i<servicePackageList.size(); i++) {
			sb.append("/");
			sb.append(servicePackageList.get(i));
		}
		
		servicePKValue = sb.toString();
		
		if(servicePKValue != null) {
			Log.i(LOG_TAG, "servicePKList, servicePKValue : " + servicePKValue);
			
			SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
			SharedPreferences.Editor pref_editor = shared_pref.edit();
			
			pref_editor.putString(SERVICEPACKAGELIST, servicePKValue);
			pref_editor.commit();
		}		
	}
	
	/**
	 * Returns an empty list when nothing is stored, because the "" default yields no tokens.
	 */
	public ArrayList<String> getServicePackageList() {
		ArrayList<String> servicePackageList = new ArrayList<String>();
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedServiceList =  shared_pref.getString(SERVICEPACKAGELIST, "");
		
		StringTokenizer tokenizer = new StringTokenizer(storedServiceList, "/");
		
		while(tokenizer.hasMoreTokens()) {
			servicePackageList.add(tokenizer.nextToken());
		}
		
		Log.i(LOG_TAG, "getServicePackageList, servicePackageList : " + servicePackageList);
		return servicePackageList;
	}
	
	/**
	 * Stores integer entries in the "/"-joined form read by getServiceList. Null or empty input
	 * leaves the old value in place.
	 */
	public void setServiceList(ArrayList<Integer> serviceList) {
		Log.i(LOG_TAG, "setServiceList, serviceList : " + serviceList);
		String serviceListValue = null;
		
		if(serviceList == null || serviceList.size()<=0) return;
		
		StringBuilder sb = new StringBuilder(serviceList.get(0).toString());
		
		for (int i=1; i<serviceList.size(); i++) {
			sb.append("/");
			sb.append(serviceList.get(i));
		}
		
		serviceListValue = sb.toString();
		
		if(serviceListValue != null) {
			Log.i(LOG_TAG, "setServiceList, serviceListValue : " + serviceListValue);
			
			SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
			SharedPreferences.Editor pref_editor = shared_pref.edit();
			
			pref_editor.putString(SERVICELIST, serviceListValue);
			pref_editor.commit();
		}
	}
	
	/**
	 * Unlike getPageOrder there is no built-in default order: a missing key gives an empty list.
	 */
	public ArrayList<Integer> getServiceList() {
		ArrayList<Integer> serviceList = new ArrayList<Integer>();
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedServiceList =  shared_pref.getString(SERVICELIST, "");
		
		StringTokenizer tokenizer = new StringTokenizer(storedServiceList, "/");
		
		while(tokenizer.hasMoreTokens()) {
			serviceList.add(Integer.parseInt(tokenizer.nextToken()));
		}
		
		Log.i(LOG_TAG, "getServiceList, serviceList : " + serviceList);
		return serviceList;
	}
	
	/**
	 * Keeps, in installed-package order, the hubType of each installed package that is listed in
	 * serviceList and whose packageVersion is not "0", and stores the result "/"-joined.
	 */
	public void setFinalDeterminedServiceList(ArrayList<Integer> serviceList, 
			ArrayList<InstalledPackageInfo_New> installedPackageInfo) {
		String serviceListValue = null;
		
		// Null input clears the stored value. putString with a null value acts as remove on
		// SharedPreferences, so the getters then read "" and return an empty list.
		if(serviceList == null || installedPackageInfo == null) {
			Log.i(LOG_TAG, "setFinalDeterminedServiceList, setServiceList, serviceListValue : " + serviceListValue);
			
			SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
			SharedPreferences.Editor pref_editor = shared_pref.edit();
			
			pref_editor.putString(DETERMINEDSERVICELIST, serviceListValue);
			pref_editor.commit();
			return;
		}
		
		ArrayList<Integer> finalServiceList = new ArrayList<Integer>();
		// Iterates over a copy of the caller's list, so the loop works on the list's contents as
		// they were when the method was called.
		ArrayList<InstalledPackageInfo_New> minstalledPackageInfo = new ArrayList<InstalledPackageInfo_New>(installedPackageInfo);
		
		for (InstalledPackageInfo_New installPackageInfo : minstalledPackageInfo) {
			Log.i(LOG_TAG, "(Integer)installPackageInfo.hubType : " + (Integer)installPackageInfo.hubType);
			// Example: serviceList [1, 3, 5] with installed entries (3, "2.0"), (5, "0"), (1,
			// "1.1") keeps 3 and 1, stored as "3/1". Order follows installedPackageInfo, and a
			// hubType listed twice there is added twice.
			if(serviceList.contains((Integer)installPackageInfo.hubType) && !"0".equals(installPackageInfo.packageVersion)) {
				finalServiceList.add((Integer)installPackageInfo.hubType);
			} 
		}
		
		Log.i(LOG_TAG, "setFinalDeterminedServiceList, finalServiceList : " + finalServiceList);

		
		// When nothing qualifies, serviceListValue stays null and the write below removes the key.
		// Any earlier list is cleared rather than kept.
		if(finalServiceList != null && finalServiceList.size() > 0) {
			StringBuilder sb = new StringBuilder(finalServiceList.get(0).toString());
			
			for (int i=1; i<finalServiceList.size(); i++) {
				sb.append("/");
				sb.append(finalServiceList.get(i));
			}
			
			serviceListValue = sb.toString();
		}
		Log.i(LOG_TAG, "setServiceList, serviceListValue : " + serviceListValue);
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(DETERMINEDSERVICELIST, serviceListValue);
		pref_editor.commit();
	}
	/**
	 * Parses the list written by setFinalDeterminedServiceList. It returns an empty list when the
	 * key is missing or was cleared.
	 */
	public ArrayList<Integer> getFinalDeterminedServiceList() {
		ArrayList<Integer> serviceList = new ArrayList<Integer>();
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedServiceList =  shared_pref.getString(DETERMINEDSERVICELIST, "");
		
		StringTokenizer tokenizer = new StringTokenizer(storedServiceList, "/");
		
		while(tokenizer.hasMoreTokens()) {
			serviceList.add(Integer.parseInt(tokenizer.nextToken()));
		}
		
		Log.i(LOG_TAG, "getFinalDeterminedServiceList, serviceList : " + serviceList);
		return serviceList;
	}
	
	/**
	 * Same parsing as getFinalDeterminedServiceList, then drops the values 1 and 2.
	 */
	public ArrayList<Integer> getFinalDeterminedServiceListExceptMusicVideo() {
		ArrayList<Integer> serviceList = new ArrayList<Integer>();
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedServiceList =  shared_pref.getString(DETERMINEDSERVICELIST, "");
		
		StringTokenizer tokenizer = new StringTokenizer(storedServiceList, "/");
		
		while(tokenizer.hasMoreTokens()) {
			serviceList.add(Integer.parseInt(tokenizer.nextToken()));
		}
		
		// The casts to Integer select remove(Object) rather than remove(int index). Each remove
		// drops only the first match, so a value stored twice would still appear once.
		if(serviceList.contains(1)) {
			serviceList.remove((Integer)1);
		}
		
		if(serviceList.contains(2)) {
			serviceList.remove((Integer)2);
		}
		
		Log.i(LOG_TAG, "getFinalDeterminedServiceListExceptMusicVideo, serviceList : " + serviceList);
		return serviceList;
	}
	
	/**
	 * Packs the five lookup fields followed by the URL and the shop id into one "*&"-separated
	 * string, in the order that getRoutingInfo1 checks them. Only one record is kept, and each
	 * call overwrites it.
	 */
	@Deprecated
	public void setRoutingInfo1(String deviceModel, String countryCode, String mcc, String mnc, String csc, String routingUrl, String routingShopId) {
		// An empty or null URL returns without writing, so the earlier record remains.
		if(routingUrl == null || routingUrl.length() <= 0) return;
		
		StringBuilder sb = new StringBuilder();
		Log.d("routingUrl : "+routingUrl);
		// String concatenation turns a null argument into the text "null", which is then compared
		// literally when the record is read.
		sb.append(deviceModel + "*&");
		sb.append(countryCode + "*&");
		sb.append(mcc + "*&");
		sb.append(mnc + "*&");
		sb.append(csc + "*&");
		sb.append(routingUrl + "*&");
		sb.append(routingShopId);
		
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		pref_editor.putString(ROUTINGSERVERURL, sb.toString());
		pref_editor.commit();
		
	}
	
	/**
	 * Returns [url, shopId] only when the stored model, country code, mcc, mnc and csc all equal
	 * the arguments. Any mismatch returns an empty list, because nothing is added before field 5.
	 */
	@Deprecated
	public ArrayList<String> getRoutingInfo1(String deviceModel, String countryCode, String mcc, String mnc, String csc) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String storedInfo = shared_pref.getString(ROUTINGSERVERURL, null);
		
		Log.e("TAG", "storedInfo : " + storedInfo);
		
		ArrayList<String> resultList = new ArrayList<String>();
		
		if(storedInfo != null) {
			// Fields are split on the two-character sequence "*&". Empty fields are kept in
			// place, so later fields do not shift.
			String[] tokens = storedInfo.split("\\*&", -1);
			
			int i=0;
			String value;
			
			// The index walks fields 0 to 6. compareToValues jumps it to 7 on a mismatch, which
			// ends the loop early. A record with fewer than 7 fields stops at the last one, e.g. 6
			// fields returns only the URL.
			while(i < tokens.length && i < 7) {
				value = tokens[i];
				Log.e("TAG", "getRoutingInfo, i : " + i + ", value : " + value);
				switch(i) {
				case 0:
					// Each case from 0 to 4 advances to the next field only when the stored value
					// equals the argument. Example: the stored model differs from deviceModel, i
					// becomes 7 and the result stays empty.
					i = compareToValues(i, deviceModel, value);
					break;
				case 1:
					i = compareToValues(i, countryCode, value);
					break;
				case 2:
					i = compareToValues(i, mcc, value);
					break;
				case 3:
					i = compareToValues(i, mnc, value);
					break;
				case 4:
					i = compareToValues(i, csc, value);
					break;
				// Cases 5 and 6 are reached only after all five comparisons matched, and they copy
				// the URL and then the shop id.
				case 5:
					resultList.add(value);
					i=i+1;
					break;
				case 6:
					resultList.add(value);
					i=i+1;
					break;
				}
			}
			Log.d("resultList : "+resultList);
		}
		
		
		
		return resultList;
	}
	/**
	 * Returns i + 1 to continue to the next field, or 7, one past the last field index, to stop
	 * the loop in getRoutingInfo1.
	 */
	private int compareToValues(int i, String value1, String value2) {
		if (!value1.equals(value2)) return 7;
		
		return i + 1;
	}
	
	public void setRecentSearch(String recent) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putString(RECENTSEARCH, recent);
		pref_editor.commit();
	}
	
	public String getRecentSearch() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		String recent =  shared_pref.getString(RECENTSEARCH, null);
		
		return recent;
	}
	
	/**
	 * One timestamp per widget id, under the prefixed key described at WIDGET_ROTATION_TIME.
	 */
	public void setWidgetRotationTime(int appWidgetId, long timestamp) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putLong(WIDGET_ROTATION_TIME+appWidgetId, timestamp);
		pref_editor.commit();
	}
	
	/**
	 * 0 means no rotation has been recorded for this widget id.
	 */
	public long getWidgetRotationTime(int appWidgetId) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		long timestamp =  shared_pref.getLong(WIDGET_ROTATION_TIME+appWidgetId, 0);
		
		return timestamp;
	}
	
	/**
	 * Stores a single refresh time shared by all widgets, not one per widget.
	 */
	public void setWidgetRefreshTime(long refreshTime) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putLong(WIDGETREFRESHTIME, refreshTime);
		pref_editor.commit();
	}
	
	public long getWidgetRefreshTime() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		// When no refresh time is stored, this falls back to the main cache update time, which is
		// itself -1 if unset. getMainCacheUpdateTime is called on every read, even when the key
		// exists.
		long timestamp =  shared_pref.getLong(WIDGETREFRESHTIME, getMainCacheUpdateTime());
		
		return timestamp;
	}
	
	
	/**
	 * Writes the shared index under the plain "widget_index" key. This value is separate from the
	 * per-instance indexes below.
	 */
	public void setWidgetIndex(int index) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(WIDGETINDEX, index);
		pref_editor.commit();
	}
	
	public int getWidgetIndex() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int index =  shared_pref.getInt(WIDGETINDEX, 0);
		
		return index;
	}
	
	/**
	 * Per-instance index stored under "widget_index" plus the id. Reading an instance that was
	 * never written returns 0.
	 */
	public void setWidgetIndex(int instanceId, int index) {
		Slog.d("", "setWidgetIndex : instanceId = " + instanceId);
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(WIDGETINDEX+instanceId, index);
		pref_editor.commit();
	}
	
	public int getWidgetIndex(int instanceId) {
		Slog.d("", "getWidgetIndex : instanceId = " + instanceId);
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int index =  shared_pref.getInt(WIDGETINDEX+instanceId, 0);
		
		return index;
	}
	
	/**
	 * Removes the per-instance key so that a later read falls back to 0. The shared plain key is
	 * left unchanged.
	 */
	public void removeWidgetIndex(int instanceId) {
		Slog.d("", "removeWidgetIndex : instanceId = " + instanceId);
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.remove(WIDGETINDEX+instanceId);
		pref_editor.commit();
	}
	
	public void setWidgetRotationInterval(int interval) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(WIDGETROTATIONINTERVAL, interval);
		pref_editor.commit();
	}
	
	/**
	 * The rotation and refresh intervals both default to 0 when never set.
	 */
	public int getWidgetRotationInterval() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int interval =  shared_pref.getInt(WIDGETROTATIONINTERVAL, 0);
		
		return interval;
	}
	
	public void setWidgetRefreshInterval(int interval) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(WIDGETREFRESHINTERVAL, interval);
		pref_editor.commit();
	}
	
	public int getWidgetRefreshInterval() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int interval =  shared_pref.getInt(WIDGETREFRESHINTERVAL, 0);
		
		return interval;
	}
	
	/**
	 * Writes -1 instead of removing the key. The getter also defaults to -1, so both paths read
	 * the same.
	 */
	public void removeRecentReadNoticeId() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(NOTICEID, -1);
		pref_editor.commit();
	}
	
	public void setRecentReadNoticeId(int noticeId) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(NOTICEID, noticeId);
		pref_editor.commit();
	}
	
	public int getRecentReadNoticeId() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int noticeId =  shared_pref.getInt(NOTICEID, -1);
		
		return noticeId;
	}
	
	/**
	 * Copies all thirteen fields into separate keys in a single commit. A null notice would throw
	 * on the first field access.
	 */
	public void setSignInNotice(SignInNoticeInfo notice) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(SIGNIN_NOTICE_NOTICEID, notice.noticeId);
		pref_editor.putInt(SIGNIN_NOTICE_POPUPCODE, notice.popupCode);
		pref_editor.putInt(SIGNIN_NOTICE_NOTICEDETAILTYPE, notice.noticeDetailType);
		pref_editor.putString(SIGNIN_NOTICE_NOTICETYPE, notice.noticeType);
		pref_editor.putString(SIGNIN_NOTICE_POPUPTITLE, notice.popupTitle);
		pref_editor.putString(SIGNIN_NOTICE_POPUPMESSAGE, notice.popupMessage);
		pref_editor.putString(SIGNIN_NOTICE_POPUPIMAGEURL, notice.popupImageUrl);
		pref_editor.putString(SIGNIN_NOTICE_SHOWAGAINYN, notice.showAgainYn);
		pref_editor.putString(SIGNIN_NOTICE_TARGETUSER, notice.targetUser);
		pref_editor.putString(SIGNIN_NOTICE_WEBLINKURL, notice.webLinkUrl);
		pref_editor.putString(SIGNIN_NOTICE_WEBLINKTITLE, notice.webLinkTitle);
		pref_editor.putString(SIGNIN_NOTICE_MORETEXT, notice.moreText);
		pref_editor.putString(SIGNIN_NOTICE_RIGHTDOWNTEXT, notice.rightDownText);
		
		pref_editor.commit();
	}
	
	/**
	 * Removes only the id and message keys. This is enough for getSignInNotice to return null,
	 * because it checks only the id; the other field keys stay until the next setSignInNotice
	 * overwrites them.
	 */
	public void removeSignInNotice() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.remove(SIGNIN_NOTICE_NOTICEID);
		pref_editor.remove(SIGNIN_NOTICE_POPUPMESSAGE);
		pref_editor.commit();
	}
	
	/**
	 * Rebuilds the notice from its keys. Missing ints read -1 and missing strings read null.
	 */
	public SignInNoticeInfo getSignInNotice() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		
		int noticeId = shared_pref.getInt(SIGNIN_NOTICE_NOTICEID, -1);
		int popupCode = shared_pref.getInt(SIGNIN_NOTICE_POPUPCODE, -1);
		int noticeDetailType = shared_pref.getInt(SIGNIN_NOTICE_NOTICEDETAILTYPE, -1);
		String noticeType = shared_pref.getString(SIGNIN_NOTICE_NOTICETYPE, null);
		String popupTitle = shared_pref.getString(SIGNIN_NOTICE_POPUPTITLE, null);
		String popupMessage = shared_pref.getString(SIGNIN_NOTICE_POPUPMESSAGE, null);
		String popupImageUrl = shared_pref.getString(SIGNIN_NOTICE_POPUPIMAGEURL, null);
		String showAgainYn = shared_pref.getString(SIGNIN_NOTICE_SHOWAGAINYN, null);
		String targetUser = shared_pref.getString(SIGNIN_NOTICE_TARGETUSER, null);
		String webLinkUrl = shared_pref.getString(SIGNIN_NOTICE_WEBLINKURL, null);
		String webLinkTitle = shared_pref.getString(SIGNIN_NOTICE_WEBLINKTITLE, null);
		String moreText = shared_pref.getString(SIGNIN_NOTICE_MORETEXT, null);
		String rightDownText = shared_pref.getString(SIGNIN_NOTICE_RIGHTDOWNTEXT, null);
		
		SignInNoticeInfo notice = null;
		
		// A stored id of -1 cannot be told apart from "no notice", so such a notice comes back as
		// null.
		if(noticeId != -1) {
			// The constructor takes webLinkUrl and webLinkTitle before targetUser, which is not
			// the storage order. Keep this argument order in step with SignInNoticeInfo's
			// constructor when editing.
			notice = new SignInNoticeInfo(noticeId, popupCode, noticeDetailType, noticeType, popupTitle, popupMessage, popupImageUrl, showAgainYn, webLinkUrl, webLinkTitle, targetUser , moreText, rightDownText);
		} else {
			Log.i(LOG_TAG, "signinnotice not exist");
		}
		
		return notice;
	}
	
	public void removeRecentReadSignInNoticeId() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.remove(SIGNIN_NOTICE_READ);
		pref_editor.commit();
	}
	
	public void setRecentReadSignInNoticeId(int noticeId) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putInt(SIGNIN_NOTICE_READ, noticeId);
		pref_editor.commit();
	}
	
	/**
	 * Returns -1 when no sign-in notice has been marked as read or after
	 * removeRecentReadSignInNoticeId.
	 */
	public int getRecentReadSignInNoticeId() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		int noticeId =  shared_pref.getInt(SIGNIN_NOTICE_READ, -1);
		
		return noticeId;
	}
	
	/**
	 * Writes a 12-field record separated by "\t\n": the current time, then eleven info fields. It
	 * is saved both under the info's hub type and under the fixed slot 11, which always holds the
	 * most recent record.
	 */
	public void setRecentInfo(WidgetRecentInfo info) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		StringBuilder sb = new StringBuilder();
		// The stored timestamp is the time of this call, not the info's own timestamp. Re-saving
		// an older entry therefore makes it the newest.
		sb.append(System.currentTimeMillis()+"\t\n");
		sb.append(info.getHubType()+"\t\n");
		sb.append(info.getThumbnailUrl()+"\t\n");
		sb.append(info.getTitle()+"\t\n");
		sb.append(info.getCurrentProgress()+"\t\n");
		sb.append(info.getTotalProgress()+"\t\n");
		sb.append(info.getProductId()+"\t\n");
		sb.append(info.getAttributeType()+"\t\n");
		sb.append(info.getContentPath()+"\t\n");
		sb.append(info.getContentType()+"\t\n");
		sb.append(info.getPackageName()+"\t\n");
		sb.append(info.getOrderId());
		Log.i("TAG", "RECENT : " + sb.toString());
		
		pref_editor.putString(WIDGET_RECENT_INFO+info.getHubType(), sb.toString());
		// Slot 11 receives the same string, so it always mirrors the last record written by this
		// method.
		pref_editor.putString(WIDGET_RECENT_INFO+11, sb.toString());
		pref_editor.commit();
	}
	/**
	 * Clears the mirror slot and the given hub type's slot, then picks the newest remaining record
	 * among slots 1, 2, 3, 5 and 4 and re-saves it, so that slot 11 points at it again.
	 */
	public void removeRecentInfo(int hubType) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		// commit() has already written both removals when the getRecentInfo calls below read, so
		// neither removed slot can be chosen as the latest.
		pref_editor.remove(WIDGET_RECENT_INFO+11);
		pref_editor.remove(WIDGET_RECENT_INFO+hubType);
		pref_editor.commit();

		// Slot 11 was just removed, so recentArray[0] comes back null here. Only the five hub-type
		// slots can supply the latest entry.
		WidgetRecentInfo[] recentArray = new WidgetRecentInfo[6];
		recentArray[0] = getRecentInfo(11);
		recentArray[1] = getRecentInfo(1);
		recentArray[2] = getRecentInfo(2);
		recentArray[3] = getRecentInfo(3);
		recentArray[4] = getRecentInfo(5);
		recentArray[5] = getRecentInfo(4);
		

		WidgetRecentInfo latest = null;
		long time = 0;
		// Keeps the strictly newest timestamp. On a tie the earlier array position wins, and
		// entries with timestamp 0 or less are never chosen because time starts at 0.
		for(int i=0;i<recentArray.length;i++) {
			if(recentArray[i] != null) {
				// Example: slot 1 at t=100 and slot 3 at t=300, and removeRecentInfo(3) is called.
				// Slot 3 is gone, so slot 1 is chosen with t=100.
				if(recentArray[i].getTimestamp() > time) {
					latest = recentArray[i];
					time = recentArray[i].getTimestamp();
				}
			}
		}
		
		if(latest != null) {
			Log.i("TAG", "Latest recent: " + latest.getHubType() + ", " + latest.getTitle());
			// Re-saving stamps the chosen entry with the current time and copies it into slot 11
			// again. If nothing remains, slot 11 stays empty.
			setRecentInfo(latest);
		} else {
			Log.i("TAG", "Latest not exist");
		}
	}
	/**
	 * Returns null when the slot is empty or when the record does not split into exactly 12
	 * fields.
	 */
	public WidgetRecentInfo getRecentInfo(int hubType) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		
		WidgetRecentInfo info = null;
		
		String recentString =  shared_pref.getString(WIDGET_RECENT_INFO+hubType, null);
		
		if(recentString == null) {
			Log.i("TAG", "GET RECENT NOT EXIST " + hubType);
			return info;
		}
		
		// Fields are split on the tab-newline sequence and empty fields are kept. A field that
		// contains that sequence changes the token count, and the record is then rejected below.
		ArrayList<String> tokenList = new ArrayList<String>();
		for (String token : recentString.split("\t\n", -1)) {
			tokenList.add(token);
		}
		
		Log.i("TAG", hubType+","+tokenList.toString());
		
		
		// Exactly 12 fields are required: the timestamp plus the eleven info fields written by
		// setRecentInfo. Fields stored from null values come back as the text "null".
		if(tokenList.size() == 12) {
			int index = 0;
			String timestamp = tokenList.get(index++);
			String type = tokenList.get(index++);
			String thumbnailUrl = tokenList.get(index++);
			String title = tokenList.get(index++);
			String currentProgress = tokenList.get(index++);
			String totalProgress = tokenList.get(index++);
			String productId = tokenList.get(index++);
			String attributeType = tokenList.get(index++);
			String contentPath = tokenList.get(index++);
			String contentType = tokenList.get(index++);
			String packageName = tokenList.get(index++);
			String orderId = tokenList.get(index++);
			
			// The factory takes title before thumbnailUrl, which is not the storage order. The
			// timestamp is applied afterwards and only when the factory returns an instance.
			info = WidgetRecentInfo.createInstance(Integer.parseInt(type), title, thumbnailUrl, currentProgress, totalProgress, productId, attributeType, contentPath, contentType, packageName, orderId);
			if(info != null) {
				info.setTimestamp(Long.parseLong(timestamp));
			}
		} else {
			Log.i("TAG", "GET RECENT DATA ERROR " + hubType + ", tokens:" + tokenList.size());
		}
		
		return info;
	}
	
	public void setMainCacheUpdateTime(long timestamp) {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = shared_pref.edit();
		
		pref_editor.putLong(MAIN_CACHE_UPDATE_TIME, timestamp);
		pref_editor.commit();
	}
	
	/**
	 * Returns -1 when the main cache has never been stamped. getWidgetRefreshTime also passes this
	 * value on as its default.
	 */
	public long getMainCacheUpdateTime() {
		SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
		long timestamp =  shared_pref.getLong(MAIN_CACHE_UPDATE_TIME, -1);
		
		return timestamp;
	}
	
	/**
	 * Inserts an empty row at the given URI and reads the reply from the URI the provider returns.
	 * The second path segment is returned, and the first is only logged.
	 */
	public String getProviderStatus(String UriStr) {

		String Type = null;
		String Data = null;

		ContentResolver cr = mContext.getContentResolver();
		// The provider answers through the inserted URI and not through stored rows. Example: a
		// returned URI with path "/status/on" gives segments ["status", "on"] and the method
		// returns "on".
		Uri uri = cr.insert(Uri.parse(UriStr), new ContentValues());

		List<String> values = uri.getPathSegments();
		Type = values.get(0);
		Data = values.get(1);

		Log.i("TAG", "getProviderStatus type "+Type +", data:"+Data);

		return Data;

	}
	
	/**
	 * Positions 0, 1 and 2 send an update to the disable, Wi-Fi-only or always path under the
	 * provider's updateauto segment. Any other position sends nothing.
	 */
	public void setAutoUpdate(int position)
	{
    	ContentResolver cr = mContext.getContentResolver();
		Uri SetUpdateUri = null;
		 
    	switch (position) {
		case 0:
			SetUpdateUri = Uri
			.parse("content://samsunghub/updateauto/autoupdate_disable");
			cr.update(SetUpdateUri, null, null, null);
			break;

		case 1:
			SetUpdateUri = Uri
			.parse("content://samsunghub/updateauto/autoupdate_wifionly");
			cr.update(SetUpdateUri, null, null, null);
			break;

		case 2:
			SetUpdateUri = Uri
			.parse("content://samsunghub/updateauto/autoupdate_always");
			cr.update(SetUpdateUri, null, null, null);
			break;
		}
		 
	}
	
	
	/**
	 * Chooses the notify_enabled or notify_disabled path segment and sends an update with no
	 * values. The provider acts on the path alone.
	 */
	public void setNotifyStatus(boolean isChecked)
	{		
		ContentResolver cr = mContext.getContentResolver();
		String status = "notify_enabled";
		
		if(isChecked == false){
			status = "notify_disabled";
		}
		
		Uri SetUpdateUri = Uri.parse("content://samsunghub/updatenotify/" + status );
		cr.update(SetUpdateUri, null, null, null);
	}
	public void setUserNotice(String userNotice) {
   	 SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = shared_pref.edit();
        
        pref_editor.putString(USER_NOTICE, userNotice);
        pref_editor.commit();
	}
	
	/**
	 * Returns null when no user notice has been stored.
	 */
	public String getUserNotice() {
	       SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
	       String userNotice  =  shared_pref.getString(USER_NOTICE, null);
	       
	       return userNotice;
	}
	

	public void setSamsungHubVersion(String version) {
      	 SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
      	 SharedPreferences.Editor pref_editor = shared_pref.edit();
         
         pref_editor.putString(INSTALLED_SAMSUNGHUB_VERSION, version);
         pref_editor.commit();
	}
	
	/**
	 * Compares the argument with the stored version and returns true only on an exact match. A
	 * missing key reads as "", so an empty argument matches when nothing has been stored.
	 */
	public boolean getSamsungHubVersion(String checkedVersion) {
		boolean result = false;
		
	    if (checkedVersion.equals(mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE).getString(INSTALLED_SAMSUNGHUB_VERSION, ""))) {
	    	result = true;
	    }
		    return result;
	}

	public void setLegacyModel(boolean isLegaacyModel) {
      	 SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
      	 SharedPreferences.Editor pref_editor = shared_pref.edit();
         
         pref_editor.putBoolean(LEGACY_MODEL, isLegaacyModel);
         pref_editor.commit();
	}
	
	/**
	 * Defaults to false when the flag has never been written.
	 */
	public boolean getLegacyModel(){		
    	SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", Activity.MODE_PRIVATE);
    	boolean isLegacyModel = shared_pref.getBoolean(LEGACY_MODEL, false);		
		return isLegacyModel;
	}

	
}
