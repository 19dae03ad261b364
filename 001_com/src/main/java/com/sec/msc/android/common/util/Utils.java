/*
 * Static helpers shared across the app: date and price formatting, network and installed-package
 * checks, a small text cache on disk, conversion of FullCachedDataInfo to and from JSON and a
 * Bundle, a mandatory-update decision, and HTML highlighting of search matches. The cache methods
 * saveResponse, readResponse and deleteResponse address the same file by name inside the cache
 * directory of the image file cache manager. Highlighting runs from textToHighlight through
 * indexOf, endOf, countChar and removeChar to find offsets, then through subString, replaceFirst
 * and highlightExpression to wrap the match. initKeyTime and isPressedMultiKey share the static
 * lastPressKeyTime. The debug lookups read named properties from DebugManager by hub code.
 */
package com.sec.msc.android.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.jsonparser.JSONParserTool;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.PatternSyntaxException;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private final static String LOG_TAG = Utils.class.getSimpleName();
	
	/**
	 * Time in milliseconds of the last accepted key press. It is shared by initKeyTime, which
	 * resets it to now, and isPressedMultiKey, which moves it forward only when a press falls
	 * outside the 500 ms window.
	 */
	public static long lastPressKeyTime = 0;
	/**
	 * Browser activity that callLink targets for http and https links, when that activity is
	 * installed.
	 */
	private static final ComponentName FIRST_SEND_PACKAGE = new ComponentName("com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.SBrowserMainActivity");
		
	/**
	 * Unless the debug property "https_invalidation" is "true" (its default here is "false"),
	 * every occurrence of "http" in the value is replaced with "https". A null value throws on
	 * replace.
	 */
	public static String convertHttps(String szValue) {
		DebugManager debugmanager = InitializeManager.createDebugManager();
		if(!debugmanager.get("https_invalidation", "false").equals("true")) {
			szValue = szValue.replace("http", "https");
		}
		return szValue;
	}

	/**
	 * Parses date.substring(begin, end) as yyyy-MM-dd. The string must be longer than both
	 * offsets, otherwise null comes back. A parse failure is printed and also yields null, so
	 * callers only need to test for null.
	 */
	private static Date getDateSubString(String date, int begin, int end)
			throws ParseException {
		Date getDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (date.length() > begin && date.length() > end) {
			try {
				getDate = sdf.parse(date.substring(begin, end));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return getDate;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Reformats the first ten characters of orgdate as a medium-length date in the default locale.
	 * When getDateSubString gives null (input too short or not yyyy-MM-dd), the input string is
	 * returned unchanged.
	 */
	public static String convertDateFormat(String orgdate) {
		String returnDate = orgdate;

		try {
			Date pDate;
			pDate = getDateSubString(orgdate, 0, 10);
			if (pDate != null) {
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
						Locale.getDefault());
				returnDate = df.format(pDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return returnDate;
	}

	/**
	 * Returns true only when serverTIme parses to a day strictly earlier than stdDate, both in
	 * yyyy-MM-dd. A null or empty serverTIme, a parse error or any other exception gives false.
	 */
	public static boolean isValidTimeToAccessJson(String stdDate,
			String serverTIme) {
		boolean isValidTime = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date stdPDate;

		if (serverTIme != null && serverTIme.length() > 0) {
			try {
				stdPDate = sdf.parse(stdDate);
				Date serverPDate;
				serverPDate = sdf.parse(serverTIme);
				if (serverPDate.compareTo(stdPDate) < 0) {
					isValidTime = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isValidTime;
	}

	/**
	 * Starts from the default telephony service and switches to the service named "phone2" only
	 * when the default SIM is not ready and that second service exists with a ready SIM. Otherwise
	 * the default service is returned even if its SIM is not ready.
	 */
	public static TelephonyManager getTelephonyManagerForDualSim(Context ctx) {
		TelephonyManager mTmgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		if (mTmgr.getSimState() != TelephonyManager.SIM_STATE_READY) {
			TelephonyManager mTmgrSub = (TelephonyManager) ctx.getSystemService("phone2"); 
			if (mTmgrSub != null && mTmgrSub.getSimState() == TelephonyManager.SIM_STATE_READY)
				mTmgr = mTmgrSub;
		}

		return mTmgr;
	}
	
	/**
	 * Returns whole days elapsed from the given yyyy-MM-dd date to now. A date that fails to parse
	 * is replaced by now, so the result is 0. Future dates give negative values.
	 */
	public static int getDaysFromToday(String date) {
		/*
		 * Calculate days as today
		 */
		final int MILLS_OF_DAY = 86400 * 1000;
		
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		Date compare;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try{
			compare = format.parse(date);
		}catch(ParseException e){
			compare = new Date();
			e.printStackTrace();
		}
		// Integer division truncates toward zero: a date two days and ten hours back gives 2, and
		// one ten hours ahead gives 0.
		int diff =(int) ((cal.getTimeInMillis() - compare.getTime()) / MILLS_OF_DAY);
		Log.d(LOG_TAG, "Diff date!! : " + diff);
		return diff;
	}
	
	/**
	 * Parses a yyyy-MM-dd HH:mm:ss timestamp, shifts it by the raw offset of the default time zone
	 * and formats it with the date format chosen in the system settings. An unparsable input falls
	 * back to the current time before the shift.
	 */
	public static String convertDateFormatAsSystemSetting(Context context, String orgDate) {
		String cvtDate = new String();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date serverDate;
		try{
			serverDate = format.parse(orgDate);
		}catch(ParseException e){
			serverDate = new Date();
			e.printStackTrace();
		}
		// getRawOffset ignores daylight saving, so the shift is the zone's standard offset all
		// year.
		Date localDate = new Date(serverDate.getTime() + TimeZone.getDefault().getRawOffset());
		cvtDate = android.text.format.DateFormat.getDateFormat(context).format(localDate).toString();
		
		Log.d(LOG_TAG, "Date applied locale : " + localDate.toString());
		Log.d(LOG_TAG, "System date format : " + cvtDate);
		
		return cvtDate;
	}
	
	/**
	 * Formats the price shown for an item, using the currency settings of the given store info
	 * when present. When a discount price is given and is lower than the price, the discount price
	 * is formatted; otherwise the regular price is. An empty or zero price gives "". The currency
	 * unit is placed before or after the number by the sign position code, and the discount rate
	 * from calDiscountRate is appended. Both price strings must parse as floats, since
	 * Float.valueOf is applied to them.
	 */
	public static String getCompleteCost(String orgPrice, String orgDcPrice, HubStoreDataInfo hubStoreDataInfo) {
		String costCompleteInfo = "";
		String costUnitInfo = "";			// Cost unit
		String costSignPosition = "1";		// Cost sign position(1 = front, otherwise = back)
		String costDecimalPointYn = "";		// Decimal separator
		String costSeparatorYn = "Y";		// Grouping separator
		DecimalFormat decimalFormat = new DecimalFormat();
		DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols();
		String price = orgPrice;
		String dcPrice = orgDcPrice;
		
		if(hubStoreDataInfo != null) {
			Log.d(LOG_TAG, "Store info is not null!!");
			costUnitInfo = hubStoreDataInfo.hubCurrency;
			costSignPosition = hubStoreDataInfo.hubCurrencySignPositionCode;
			costDecimalPointYn = hubStoreDataInfo.hubCurrencyDecimalPointYn;
			costSeparatorYn = hubStoreDataInfo.hubCurrencySeparatorCode;
		}
		
		// Decimal point
		Log.en(LOG_TAG, "Decimal point!! : " + costDecimalPointYn);
		// An empty decimal code drops all fractional digits; "," or "." sets that separator and
		// forces at least two fractional digits. Any other code leaves the formatter's
		// default-locale settings in place.
		if("".equals(costDecimalPointYn)) {
			decimalFormat.setMaximumFractionDigits(0);
		} else if(",".equals(costDecimalPointYn)) {
			// Use comma as decimal point
			formatSymbol.setDecimalSeparator(',');
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
			decimalFormat.setMinimumFractionDigits(2);
		} else if(".".equals(costDecimalPointYn)) {
			// Use dot as decimal point
			formatSymbol.setDecimalSeparator('.');
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
			decimalFormat.setMinimumFractionDigits(2);
		}
		
		// Grouping
		Log.en(LOG_TAG, "Comma !! : " + costSeparatorYn);
		// The default "Y" and any other unknown code match none of these branches, so the
		// formatter keeps its default-locale grouping. The "," and "." branches set formatSymbol
		// again, and because formatSymbol still holds the decimal separator chosen above, both
		// choices reach the formatter.
		if("".equals(costSeparatorYn)) {
			decimalFormat.setGroupingUsed(false);
		} else if(",".equals(costSeparatorYn)) {
			formatSymbol.setGroupingSeparator(',');
			decimalFormat.setGroupingSize(3);
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
		} else if(".".equals(costSeparatorYn)) {
			formatSymbol.setGroupingSeparator('.');
			decimalFormat.setGroupingSize(3);
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
		}
		
		// The price checks are repeated in both branches, so an empty or zero regular price
		// returns "" even when a discount price exists.
		if (dcPrice != null && !dcPrice.equals("")) {
			if ("".equals(price)) {
				return costCompleteInfo;
			}
			
			if (Float.valueOf(price).floatValue() == 0) {
				return costCompleteInfo;
			}
			
			float tempDCPrice;
			
			// The lower of the two values is shown, so a discount price equal to or above the
			// regular price falls back to the regular price.
			if ((Float.valueOf(dcPrice)) < (Float.valueOf(price))){
				tempDCPrice = Float.valueOf(dcPrice).floatValue();
				costCompleteInfo = decimalFormat.format(tempDCPrice);
			} else {
				tempDCPrice = Float.valueOf(price).floatValue();	
				costCompleteInfo = decimalFormat.format(tempDCPrice);
			}
			
		} else {
			
			if ("".equals(price)) {
				return costCompleteInfo;
			}

			if (Float.valueOf(price).floatValue() == 0) {
				return costCompleteInfo;
			}

			float tempPrice;
			tempPrice = Float.valueOf(price).floatValue();
			costCompleteInfo = decimalFormat.format(tempPrice);
		}
		
		Log.d(LOG_TAG, "Unit !! : " + costUnitInfo
					 + " resultPrice !! : " + costCompleteInfo);
		
		String dcRate = calDiscountRate(orgPrice, orgDcPrice);
		// Example with decimal code ",", grouping code ".", unit "X", sign position "1", price
		// "1234.5" and discount price "": the number formats as "1.234,50", the rate is "", and
		// the result is "X 1.234,50 " with a trailing space from the empty rate.
		costCompleteInfo = "1".equals(costSignPosition) 
				? String.format("%s %s %s", costUnitInfo, costCompleteInfo, dcRate)
				: String.format("%s %s %s", costCompleteInfo, costUnitInfo, dcRate);
		
		return costCompleteInfo;
	}
	
	/**
	 * Same formatting as getCompleteCost, but the result holds only the unit and the number,
	 * without the discount rate.
	 */
	public static String getSearchCompleteCost(String orgPrice, String orgDcPrice, HubStoreDataInfo hubStoreDataInfo) {
		String costCompleteInfo = "";
		String costUnitInfo = "";			// Cost unit
		String costSignPosition = "1";		// Cost sign position(1 = front, otherwise = back)
		String costDecimalPointYn = "";		// Decimal separator
		String costSeparatorYn = "Y";		// Grouping separator
		DecimalFormat decimalFormat = new DecimalFormat();
		DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols();
		String price = orgPrice;
		String dcPrice = orgDcPrice;
		
		if(hubStoreDataInfo != null) {
			Log.d(LOG_TAG, "getSearchCompleteCost Store info is not null!!");
			costUnitInfo = hubStoreDataInfo.hubCurrency;
			costSignPosition = hubStoreDataInfo.hubCurrencySignPositionCode;
			costDecimalPointYn = hubStoreDataInfo.hubCurrencyDecimalPointYn;
			costSeparatorYn = hubStoreDataInfo.hubCurrencySeparatorCode;
		}
		
		// Decimal point
		Log.en(LOG_TAG, "getSearchCompleteCost Decimal point!! : " + costDecimalPointYn);
		if("".equals(costDecimalPointYn)) {
			decimalFormat.setMaximumFractionDigits(0);
		} else if(",".equals(costDecimalPointYn)) {
			// Use comma as decimal point
			formatSymbol.setDecimalSeparator(',');
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
			decimalFormat.setMinimumFractionDigits(2);
		} else if(".".equals(costDecimalPointYn)) {
			// Use dot as decimal point
			formatSymbol.setDecimalSeparator('.');
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
			decimalFormat.setMinimumFractionDigits(2);
		}
		
		// Grouping
		Log.en(LOG_TAG, "getSearchCompleteCost Comma !! : " + costSeparatorYn);
		if("".equals(costSeparatorYn)) {
			decimalFormat.setGroupingUsed(false);
		} else if(",".equals(costSeparatorYn)) {
			formatSymbol.setGroupingSeparator(',');
			decimalFormat.setGroupingSize(3);
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
		} else if(".".equals(costSeparatorYn)) {
			formatSymbol.setGroupingSeparator('.');
			decimalFormat.setGroupingSize(3);
			decimalFormat.setDecimalFormatSymbols(formatSymbol);
		}
		
		if (dcPrice != null && !dcPrice.equals("")) {
			if ("".equals(price)) {
				return costCompleteInfo;
			}
			
			if (Float.valueOf(price).floatValue() == 0) {
				return costCompleteInfo;
			}
			
			float tempDCPrice;
			
			if ((Float.valueOf(dcPrice)) < (Float.valueOf(price))){
				tempDCPrice = Float.valueOf(dcPrice).floatValue();
				costCompleteInfo = decimalFormat.format(tempDCPrice);
			} else {
				tempDCPrice = Float.valueOf(price).floatValue();	
				costCompleteInfo = decimalFormat.format(tempDCPrice);
			}
			
		} else {
			
			if ("".equals(price)) {
				return costCompleteInfo;
			}

			if (Float.valueOf(price).floatValue() == 0) {
				return costCompleteInfo;
			}

			float tempPrice;
			tempPrice = Float.valueOf(price).floatValue();
			costCompleteInfo = decimalFormat.format(tempPrice);
		}
		
		Log.d(LOG_TAG, "getSearchCompleteCost Unit !! : " + costUnitInfo
					 + " resultPrice !! : " + costCompleteInfo);
		
		costCompleteInfo = "1".equals(costSignPosition) 
				? String.format("%s %s", costUnitInfo, costCompleteInfo)
				: String.format("%s %s", costCompleteInfo, costUnitInfo);
		
		return costCompleteInfo;
	}
	
	/**
	 * Returns the discount as "(N%)", where N is the truncated percentage the discount price lies
	 * below the original. An empty original price, a zero original price, an empty discount price
	 * or a rate of 0 gives "". Non-empty values must parse as floats.
	 */
	public static String calDiscountRate(String orgPrice, String dcPrice){
		String result = "";
		if(!"".equals(orgPrice)){
			float fOrgPrice = Float.valueOf(orgPrice);
			Log.d(LOG_TAG, "fOrgPrice is " + fOrgPrice + " !!");
			
			if(0 != fOrgPrice && !"".equals(dcPrice)){
				float fDcPrice = Float.valueOf(dcPrice);
				Log.d(LOG_TAG, "fDcPrice is " + fDcPrice + " !!");
				
				// Example: original "1000" and discount "750" give 100 - (750 / 1000 * 100) = 25,
				// so "(25%)". Original "1000" and discount "995" give 0.5, truncated to 0, so "".
				int rate = (int)(100 - ((fDcPrice / fOrgPrice) * 100));
				Log.d(LOG_TAG, "Discount " + rate + "% !!");
				
				result = "(" + String.valueOf(rate) + "%)";
				if(0 == rate) {
					Log.d(LOG_TAG, "No discount!!");
					result = "";
				}
			}
		}
		Log.d(LOG_TAG, "Return rate!! - " + result);
		
		return result;
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetworkAvailable(Context con) {
		boolean result = false;
		ConnectivityManager conn =(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conn.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is no
	 * connectivity service or no active network.
	 */
	public static int getConnectedNetworkType(Context con) {
		int networkType = -1;
		
		ConnectivityManager conn = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null){
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			if (networkInfo != null){
				networkType = networkInfo.getType();
			}
		}
		
		return networkType;
	}
	
	/**
	 * Builds a five-character flag string where hub type 1 sets the rightmost character and hub
	 * type 5 the leftmost. Example: [1, 3] sets positions 4 and 2, giving "00101". A null list or
	 * unknown types leave "00000".
	 */
	public static String getHubFlag(ArrayList<Integer> aryHubType) {
		char [] flag = {'0', '0', '0', '0', '0'};
		
		if (aryHubType != null) {
			// MUSIC
			if (aryHubType.contains(1)) {
				flag[4] = '1';
			}
			
			// VIDEO
			if (aryHubType.contains(2)) {
				flag[3] = '1';
			}
			
			// BOOKS
			if (aryHubType.contains(3)) {
				flag[2] = '1';
			}
			
			// LEARNING
			if (aryHubType.contains(4)) {
				flag[1] = '1';
			}
			
			// GAME
			if (aryHubType.contains(5)) {
				flag[0] = '1';
			}
		}
		
		Log.d(LOG_TAG, "HubFlag is !! - " + String.valueOf(flag));
		
		return String.valueOf(flag);
	}

	/**
	 * Compares dotted versions part by part as numbers, so "1.10" is above "1.9"; a missing or
	 * null part counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = (a == null ? "" : a).split("\\.");
		String[] pb = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
			String y = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
			// Leading zeros are stripped, so a longer part is the larger number and equal lengths
			// compare character by character. Example: "1.10" against "1.9" compares "10" with
			// "9", lengths 2 and 1, so the result is positive. "1.0" against "1" compares "" with
			// "", so the result is 0.
			int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Returns target with every strBefore replaced by strAfter. Any exception, such as a null
	 * argument, is printed and target is returned as it was.
	 */
	public static String replaceString(String target, String strBefore , String strAfter) {
		String strResult = target;
		
		try {
			strResult = target.replace(strBefore, strAfter);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	/**
	 * Deletes the named file from the image cache directory and only logs whether that worked.
	 * Errors are printed, never thrown.
	 */
	public static void deleteResponse(String fileName) {
		try {
			File deleteFile = new File(InitializeManager.createImageFileCacheProcessorManager().getCacheDir(), fileName);

			boolean success = deleteFile.delete();
			if (success == true) {
				Log.d(LOG_TAG, "deleteResponse success");
			} else {
				Log.d(LOG_TAG, "deleteResponse failed");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "deleteResponse, Exception");
		}
	}

	/**
	 * Writes response as one line into the named file in the image cache directory, replacing any
	 * earlier content. readResponse and deleteResponse use the same directory and name.
	 */
	public static void saveResponse(String fileName, String response) {
		File file;
		FileWriter file_writer = null;
		BufferedWriter buffered_writer = null;
		PrintWriter print_writer = null;
		try {
			file = new File(InitializeManager.createImageFileCacheProcessorManager().getCacheDir(), fileName);
			file_writer = new FileWriter(file);
			buffered_writer = new BufferedWriter(file_writer);
			// The autoflush PrintWriter flushes on println, and checkError reports a write
			// failure, because PrintWriter itself does not throw IOException.
			print_writer = new PrintWriter(buffered_writer, true);
			print_writer.println(response);

			if(print_writer.checkError())
			{
				Log.e(LOG_TAG, "print_writer error!!");
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "saveResponse, IOException");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "saveResponse, Exception");
		} finally {
			// Writers are closed from the outermost wrapper inward, each guarded by a null check,
			// because construction can fail partway and leave later writers null.
			if (print_writer != null) {
				print_writer.close();
			}
			if (buffered_writer != null) {
				try {
					buffered_writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (file_writer != null) {
				try {
					file_writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the file does not exist. Otherwise returns the lines joined with no
	 * separator, so the line break saveResponse adds with println is dropped. On a read error,
	 * whatever was read before the failure is returned.
	 */
	public static  String readResponse(String fileName) {
		FileReader filereader = null;
		BufferedReader bufferedreader = null;
		StringBuilder file_content = new StringBuilder();
		try {
			File file = new File(InitializeManager.createImageFileCacheProcessorManager().getCacheDir(), fileName);
			if(!file.exists()) {
				return null;
			}
			
			filereader = new FileReader(file);
			bufferedreader = new BufferedReader(filereader);
			String line;
			file_content = new StringBuilder();

			while ((line = bufferedreader.readLine()) != null) {
				file_content.append(line);
			}
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "readResponse, FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(LOG_TAG, "readResponse, IOException");
			e.printStackTrace();
		} finally {
			try {
				if (bufferedreader != null) {
					bufferedreader.close();
				}
				if (filereader != null) {
					filereader.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "readResponse, finally, IOException");
				e.printStackTrace();
			}
		}
		
		return file_content.toString();
	}
	
	/**
	 * Reads the entity content as UTF-8 lines, joins them and logs them with the API name and URL
	 * under the "HTTP_LOG" tag. Any exception is printed and ignored.
	 */
	public static void printPostHttpEntity(String requestAPIName, String serverUrl, HttpEntity httpEntity) {
		try {
			InputStream is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuffer strBuf = new StringBuffer();
			String line = null;
			
			while((line = reader.readLine()) != null) {
				strBuf.append(line);
			}
			Log.en("HTTP_LOG", "httpPost, " + requestAPIName + " : " + serverUrl + "\n" + "encoded params : " + strBuf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the build tags contain "test-keys" or the file /system/app/Superuser.apk exists.
	 * Any Throwable from the file check gives false.
	 */
	public static boolean isEngMode(){
	    String buildTags = Build.TAGS;
	    if (buildTags != null && buildTags.contains("test-keys")) {
	    	return true;
	    }
	    
	    try {
	        return new File("/system/app/Superuser.apk").exists();
	    } catch (Throwable e) {
	    }
	    
	    return false;
	}
	
	/**
	 * Returns the free space of the data partition in megabytes as a double.
	 */
	@Deprecated
	public static double getAvailableInternalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size gives bytes, and dividing by 1048576 (2^20) gives
        // megabytes. Example: 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes, which is
        // 7812.5.
        double avilaMSize   = ((double)stat.getAvailableBlocks()    * (double)stat.getBlockSize())    / 1048576;        
        return avilaMSize;
	}

	/**
	 * Builds a flat JSON object from the cached data fields, with every value quoted as a string,
	 * including the ints and booleans. Its keys are the ones getFullCachedDataInfoFromJson reads,
	 * for example userStoreUrl is written under "userserverurl".
	 */
	public static String getJsonFromFullCachedDataInfo(FullCachedDataInfo fullCachedDataInfo) {
		String json = null;
		
		// Locale.ENGLISH keeps %d digits and %b words independent of the device locale. A null
		// String field is written as the text null.
		json = String.format(Locale.ENGLISH,
				"{\"stage\":\"%d\",\"code\":\"%d\",\"errormessage\":\"%s\",\"accesstoken\":\"%s\",\"userid\":\"%s\",\"birthday\":\"%s\",\"emailid\":\"%s\",\"mcc\":\"%s\",\"mnc\":\"%s\",\"csc\":\"%s\",\"transformedmcc\":\"%s\",\"countrycode\":\"%s\",\"uniquedeviceid\":\"%s\",\"appid\":\"%s\",\"evergladesserverurl\":\"%s\",\"evergladesshopid\":\"%s\",\"userserverurl\":\"%s\",\"usershopid\":\"%s\",\"latestcountrycode\":\"%s\",\"offlinemode\":\"%b\",\"registereddevice\":\"%b\",\"cacheddevice\":\"%b\",\"devicemanagementinfolist\":\"%s\",\"modelname\":\"%s\",\"samsungappscountryurl\":\"%s\",\"installationinfolist\":\"%s\",\"deviceserial\":\"%s\",\"sdklevel\":\"%s\",\"samsungappsversion\":\"%s\",\"hubstoredatalist\":\"%s\"}",
				fullCachedDataInfo.stage,
				fullCachedDataInfo.code,
				fullCachedDataInfo.errormessage,
				fullCachedDataInfo.accessToken,
				fullCachedDataInfo.userId,
				fullCachedDataInfo.birthday,
				fullCachedDataInfo.emailId,
				fullCachedDataInfo.mcc,
				fullCachedDataInfo.mnc,
				fullCachedDataInfo.csc,
				fullCachedDataInfo.transformedMcc,
				fullCachedDataInfo.countryCode, 
				fullCachedDataInfo.uniqueDeviceId,
				fullCachedDataInfo.appId,
				fullCachedDataInfo.evergladesServerUrl,
				fullCachedDataInfo.evergladesShopId,
				fullCachedDataInfo.userStoreUrl,
				fullCachedDataInfo.userShopId,
				fullCachedDataInfo.latestCountryCode,
				fullCachedDataInfo.offLineMode,
				fullCachedDataInfo.registeredDevice,
				fullCachedDataInfo.cachedDevice,
				fullCachedDataInfo.deviceManagementInfoList,
				fullCachedDataInfo.modelName,
				fullCachedDataInfo.samsungAppsCountryUrl,
				fullCachedDataInfo.installationInfoList,
				fullCachedDataInfo.deviceSerial,
				fullCachedDataInfo.sdkLevel,
				fullCachedDataInfo.samsungAppsVersion,
				fullCachedDataInfo.hubStoreDataList
				);
		
		return json;
	}
	
	/**
	 * Returns null for a null or empty string or for text that is not a JSON object. Otherwise
	 * each field is read through JSONParserTool and passed through AES.DC before it is stored.
	 */
	public static FullCachedDataInfo getFullCachedDataInfoFromJson(String json) {
		FullCachedDataInfo fullCachedDataInfo = null;
				
		if(null != json && 1 <= json.length()) {
			JSONObject JSONCachedData = null;

			try {
				JSONCachedData = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Fields are filled only after the JSON object has parsed; a JSONException leaves the
			// result null.
			if(null != JSONCachedData) {
				fullCachedDataInfo = new FullCachedDataInfo();

				fullCachedDataInfo.stage 				= Integer.valueOf(AES.DC(JSONParserTool.toInteger(JSONCachedData, "stage")));
				fullCachedDataInfo.code 				= Integer.valueOf(AES.DC(JSONParserTool.toInteger(JSONCachedData, "code")));
				fullCachedDataInfo.errormessage 		= AES.DC(JSONParserTool.toString(JSONCachedData, "errormessage"));
				fullCachedDataInfo.accessToken 			= AES.DC(JSONParserTool.toString(JSONCachedData, "accesstoken"));
				fullCachedDataInfo.userId 				= AES.DC(JSONParserTool.toString(JSONCachedData, "userid"));
				fullCachedDataInfo.birthday 			= AES.DC(JSONParserTool.toString(JSONCachedData, "birthday"));
				fullCachedDataInfo.emailId 				= AES.DC(JSONParserTool.toString(JSONCachedData, "emailid"));
				fullCachedDataInfo.mcc 					= AES.DC(JSONParserTool.toString(JSONCachedData, "mcc"));
				fullCachedDataInfo.mnc 					= AES.DC(JSONParserTool.toString(JSONCachedData, "mnc"));
				fullCachedDataInfo.csc 					= AES.DC(JSONParserTool.toString(JSONCachedData, "csc"));
				fullCachedDataInfo.transformedMcc		= AES.DC(JSONParserTool.toString(JSONCachedData, "transformedmcc"));
				fullCachedDataInfo.countryCode 			= AES.DC(JSONParserTool.toString(JSONCachedData, "countrycode"));
				fullCachedDataInfo.uniqueDeviceId 		= AES.DC(JSONParserTool.toString(JSONCachedData, "uniquedeviceid"));
				fullCachedDataInfo.appId 				= AES.DC(JSONParserTool.toString(JSONCachedData, "appid"));
				fullCachedDataInfo.evergladesServerUrl 	= AES.DC(JSONParserTool.toString(JSONCachedData, "evergladesserverurl"));
				fullCachedDataInfo.evergladesShopId 	= AES.DC(JSONParserTool.toString(JSONCachedData, "evergladesshopid"));
				fullCachedDataInfo.userStoreUrl 		= AES.DC(JSONParserTool.toString(JSONCachedData, "userserverurl"));
				fullCachedDataInfo.userShopId 			= AES.DC(JSONParserTool.toString(JSONCachedData, "usershopid"));
				fullCachedDataInfo.latestCountryCode 	= AES.DC(JSONParserTool.toString(JSONCachedData, "latestcountrycode"));
				fullCachedDataInfo.offLineMode 			= AES.DC(JSONParserTool.toBoolean(JSONCachedData, "offlinemode"));
				fullCachedDataInfo.registeredDevice		= AES.DC(JSONParserTool.toBoolean(JSONCachedData, "registereddevice"));
				fullCachedDataInfo.cachedDevice 		= AES.DC(JSONParserTool.toBoolean(JSONCachedData, "cacheddevice"));
				fullCachedDataInfo.deviceManagementInfoList = AES.DC(JSONParserTool.toString(JSONCachedData, "devicemanagementinfolist"));
				fullCachedDataInfo.modelName 				= AES.DC(JSONParserTool.toString(JSONCachedData, "modelname"));
				fullCachedDataInfo.samsungAppsCountryUrl 	= AES.DC(JSONParserTool.toString(JSONCachedData, "samsungappscountryurl"));
				fullCachedDataInfo.installationInfoList 	= AES.DC(JSONParserTool.toString(JSONCachedData, "installationinfolist"));
				fullCachedDataInfo.deviceSerial 			= AES.DC(JSONParserTool.toString(JSONCachedData, "deviceserial"));
				fullCachedDataInfo.sdkLevel 				= AES.DC(JSONParserTool.toString(JSONCachedData, "sdklevel"));
				fullCachedDataInfo.samsungAppsVersion 		= AES.DC(JSONParserTool.toString(JSONCachedData, "samsungappsversion"));
				fullCachedDataInfo.hubStoreDataList 		= AES.DC(JSONParserTool.toString(JSONCachedData, "hubstoredatalist"));
				
				// When the user shop id is missing, a throwaway Exception supplies the current
				// stack trace, which is logged under the "shopid" tag to show which caller loaded
				// the data.
				if(null == fullCachedDataInfo.userShopId || fullCachedDataInfo.userShopId.equals("") || fullCachedDataInfo.userShopId.isEmpty()) {
						Log.d("shopid", "[SHOPID] [ getFullCachedDataInfoFromJson is null");
						StackTraceElement[]  stackTrace;
						Exception  stackTraceException = new Exception();
						stackTrace =  stackTraceException.getStackTrace();
						for(int x=0;x<stackTrace.length;x++) {
							Log.d("shopid", "[SHOPID] " + stackTrace[x].toString() + " ");
						}
						Log.d("shopid", "[SHOPID] ]");
				}
			}
		}
		
		return fullCachedDataInfo;
	}
	
	/**
	 * Copies known "intent_result_" extras from the bundle into a new FullCachedDataInfo and
	 * returns null for a null bundle. Values are matched by both key and runtime type, so a key
	 * holding an unexpected type is ignored, as are unknown keys.
	 */
	public static FullCachedDataInfo makeFullCachedDataInfo(Bundle bundle, String hubStoreDataInfoList) {
		if(null == bundle) {
			return null;
		}

		FullCachedDataInfo fullCachedDataInfo = new FullCachedDataInfo();

		Set<String> keyset = bundle.keySet();
		String key;		
		for (Iterator<String> iterator = keyset.iterator(); iterator.hasNext();) {
			key = (String)iterator.next();
			Object object = bundle.get(key);
			
			// String, Integer and Boolean values are routed to the matching fields. stage and code
			// expect Integer, and the three device and mode flags expect Boolean.
			if (object instanceof String) {
				if ("intent_result_errormessage".equals(key)) {
					fullCachedDataInfo.errormessage = (String)object;
				} else if ("intent_result_accesstoken".equals(key)) {
					fullCachedDataInfo.accessToken = (String)object;
				} else if ("intent_result_userid".equals(key)) {
					fullCachedDataInfo.userId = (String)object;
				} else if ("intent_result_birthday".equals(key)) {
					fullCachedDataInfo.birthday = (String)object;
				} else if ("intent_result_emailid".equals(key)) {
					fullCachedDataInfo.emailId = (String)object;
				} else if ("intent_result_mcc".equals(key)) {
					fullCachedDataInfo.mcc = (String)object;
				} else if ("intent_result_mnc".equals(key)) {
					fullCachedDataInfo.mnc = (String)object;
				} else if ("intent_result_csc".equals(key)) {
					fullCachedDataInfo.csc = (String)object;
				} else if ("intent_result_transformed_mcc".equals(key)) {
					fullCachedDataInfo.transformedMcc = (String)object;
				} else if ("intent_result_countrycode".equals(key)) {
					fullCachedDataInfo.countryCode = (String)object;
				} else if ("intent_result_uniquedeviceid".equals(key)) {
					fullCachedDataInfo.uniqueDeviceId = (String)object;
				} else if ("intent_result_appid".equals(key)) {
					fullCachedDataInfo.appId = (String)object;
				} else if ("intent_result_everglades_serverurl".equals(key)) {
					fullCachedDataInfo.evergladesServerUrl = (String)object;
				} else if ("intent_result_everglades_shopid".equals(key)) {
					fullCachedDataInfo.evergladesShopId = (String)object;
				} else if ("intent_result_everglades_user_serverurl".equals(key)) {
					fullCachedDataInfo.userStoreUrl = (String)object;
				} else if ("intent_result_everglades_user_shopid".equals(key)) {
					fullCachedDataInfo.userShopId = (String)object;
				} else if ("intent_result_latest_countrycode".equals(key)) {
					fullCachedDataInfo.latestCountryCode = (String)object;
				} else if ("intent_result_devicemanagementinfo".equals(key)) {
					fullCachedDataInfo.deviceManagementInfoList = (String)object;
				} else if ("intent_result_modelname".equals(key)) {
					fullCachedDataInfo.modelName = (String)object;
				} else if ("intent_result_countryurl".equals(key)) {
					fullCachedDataInfo.samsungAppsCountryUrl = (String)object;
				} else if ("intent_result_installationinfo".equals(key)) {
					fullCachedDataInfo.installationInfoList = (String)object;
				} else if ("intent_result_deviceserial".equals(key)) {
					fullCachedDataInfo.deviceSerial = (String)object;
				} else if ("intent_result_sdklevel".equals(key)) {
					fullCachedDataInfo.sdkLevel = (String)object;
				} else if ("intent_result_samsungappsversion".equals(key)) {
					fullCachedDataInfo.samsungAppsVersion = (String)object;
				}
			} else if(object instanceof Integer) {
				if ("intent_result_stage".equals(key)) {
					fullCachedDataInfo.stage = (Integer)object;
				} else if ("intent_result_code".equals(key)) {
					fullCachedDataInfo.code = (Integer)object;
				}
			} else if(object instanceof Boolean) {
				if ("intent_result_offlinemode".equals(key)) {
					fullCachedDataInfo.offLineMode = (Boolean)object;
				} else if ("intent_result_registered_device".equals(key)) {
					fullCachedDataInfo.registeredDevice = (Boolean)object;
				} else if ("intent_result_cahced_device".equals(key)) {
					fullCachedDataInfo.cachedDevice = (Boolean)object;
				}
			}
		}
		
		// hubStoreDataList is set only from a non-empty argument and is never taken from the
		// bundle.
		if(null != hubStoreDataInfoList && 0 < hubStoreDataInfoList.length()) {
			fullCachedDataInfo.hubStoreDataList = hubStoreDataInfoList;
		}
		
		return fullCachedDataInfo;
	}
	
	/**
	 * Returns the cached server URL and shop id, in that order, when the cached country code, MCC,
	 * MNC and CSC all equal the current ones and the cached server URL is non-empty. Otherwise the
	 * list is empty, which also happens for null cached data.
	 */
	public static ArrayList<String> checkCachedDataAndCurrentRoutingInfo(FullCachedDataInfo fullCachedDataInfo, String countryCode, String mcc, String mnc, String csc) {
		ArrayList<String> routingServerInfo = new ArrayList<String>();
		
		if(null == fullCachedDataInfo) {
			return routingServerInfo;
		}
		
		// equals is called on the cached values, so the four cached fields must be non-null.
		if(fullCachedDataInfo.countryCode.equals(countryCode) &&
		   fullCachedDataInfo.mcc.equals(mcc) &&
		   fullCachedDataInfo.mnc.equals(mnc) &&
		   fullCachedDataInfo.csc.equals(csc)) {

			if (fullCachedDataInfo.evergladesServerUrl != null && 
					fullCachedDataInfo.evergladesServerUrl.isEmpty() != true) {
				routingServerInfo.add(fullCachedDataInfo.evergladesServerUrl);
				routingServerInfo.add(fullCachedDataInfo.evergladesShopId);
			} else {
				Log.d(LOG_TAG, "Err evergladesServerUrl - " + fullCachedDataInfo.evergladesServerUrl);	
			}
			
			Log.d(LOG_TAG, "countryCode - " + fullCachedDataInfo.countryCode + " : " + countryCode);
			Log.d(LOG_TAG, "mcc - " + fullCachedDataInfo.mcc + " : " + mcc);
			Log.d(LOG_TAG, "mnc - " + fullCachedDataInfo.mnc + " : " + mnc);
			Log.d(LOG_TAG, "csc - " + fullCachedDataInfo.csc + " : " + csc);
		}

		return routingServerInfo;
	}
	
	/**
	 * Reports whether the package is enabled. It returns false only for a null context or name, or
	 * for a package that is installed but disabled. A package that cannot be found, or a lookup
	 * that throws, counts as enabled.
	 */
	public static boolean isPackageEnable (Context con, String Packagegname) {
		boolean isEnabled = false;
		
		if (null != con && null != Packagegname){
			ApplicationInfo appInfo = null;
			try {
				appInfo = con.getPackageManager().getApplicationInfo(Packagegname, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Do Nothing
			} catch (Exception e) {
				e.printStackTrace();
				appInfo = null;
			}
			
			// A missing ApplicationInfo, whether from NameNotFoundException or another exception,
			// is treated as enabled.
			if(null == appInfo) {// error case
				isEnabled = true;
			} else if(null != appInfo && appInfo.enabled) {
				isEnabled = true;
			}
		}
		Log.d(LOG_TAG, "Packagegname = " + Packagegname + ", isPackageEnable = " + isEnabled);
		
		return isEnabled;
	}
	
	/**
	 * Checks the packages in order and returns true at the first one that is not installed, or the
	 * first one that is installed, enabled and has the hub drawable. It returns false for a null
	 * context, a null or empty array, or when every package is installed but disabled or lacks the
	 * drawable.
	 */
	public static boolean isPackageEnable (Context con, String[] packageArray) {
		boolean isEnabled = false;
		
		if (null == con || null == packageArray || packageArray.length <= 0) {
			return isEnabled;
		}
		
		for (String packageName : packageArray) {
			ApplicationInfo appInfo = null;
			try {
				appInfo = con.getPackageManager().getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Do Nothing
			} catch (Exception e) {
				e.printStackTrace();
				appInfo = null;
			}
			
			// Array order matters, because the first package that decides the result stops the
			// loop.
			if (null == appInfo) { // (app is not installed)
				isEnabled = true;
				Log.d(LOG_TAG, "Packagegname = " + packageName + " is not installed");
				return isEnabled;
			} else if (null != appInfo && appInfo.enabled && hasHubDrawable(con, packageName)) {
				isEnabled = true;
				Log.d(LOG_TAG, "Packagegname = " + packageName + " is installed, and enable state");
				return isEnabled;
			}
		}
		return isEnabled;
	}
	
	/**
	 * True when the cached name is empty or equals the account name from SignInManager. The
	 * argument must be non-null, since its length is read first.
	 */
	public static boolean isSameWithCachedAccountName(String cachedAccountName) {
		SignInManager signInManager = InitializeManager.createSignInManager();
		boolean isSameAccount = true;

		if (0 < cachedAccountName.length()) {
			if(!cachedAccountName.equals(signInManager.getSamsungAccountName())) {
				isSameAccount = false;
			}
		}
		return isSameAccount;
	}
	
    /**
     * Clears the cached preference values (cover version, access token, sign-in notices, full
     * cached data) and the sign-in state held by SignInManager. The device flags are reset to ""
     * rather than null.
     */
    public static void initCachedAndSignletonData() {
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		SignInManager signManager = InitializeManager.createSignInManager();

		Log.d(LOG_TAG, "Remove cached data and singleto data");

		settingPreferenceManager.setCoverVersion(null);
		settingPreferenceManager.setAccessToken(null);
		settingPreferenceManager.removeSignInNotice();
		settingPreferenceManager.removeRecentReadSignInNoticeId();
		settingPreferenceManager.setFullCachedData(null);
		signManager.setSamsungAccountAccessToken(null);
		signManager.setSamsungUserId(null);
		signManager.setRegisteredDevice("");
		signManager.setCachedDevice("");
    }
    
    /**
     * Marks now as the last accepted key press, so a press within the next 500 ms is reported by
     * isPressedMultiKey.
     */
    public static void initKeyTime() {
    	lastPressKeyTime = System.currentTimeMillis();
    }

    public static boolean isICS() {
    	MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        return mobileCodeManager.isIceCreamSandwich();
    }
    
    /**
     * Reports true for a press less than 500 ms after the last accepted press. Only presses
     * outside that window update lastPressKeyTime.
     */
    public static boolean isPressedMultiKey() {
    	boolean result = false;
    	long curPressKeyTime = System.currentTimeMillis();
    	
    	// Example: accepted at 1000 ms, a press at 1300 ms is 300 apart, so true and the reference
    	// stays 1000. A press at 1600 ms is 600 apart, so false, and 1600 becomes the new
    	// reference.
    	if(500 > curPressKeyTime-lastPressKeyTime) {
    		Log.d(LOG_TAG, "isPressedMultiKey is true " + curPressKeyTime + " lastPressKeyTime = " + lastPressKeyTime);
    		result = true;
    	} else {
    		lastPressKeyTime = curPressKeyTime;
    		Log.d(LOG_TAG, "isPressedMultiKey is false " + curPressKeyTime + " lastPressKeyTime = " + lastPressKeyTime);
    	}
    	
    	return result;
    }
    
    /**
     * Returns the current UTC offset of the default zone in the form "+HH:MM".
     */
    public static String getLocalTime() {
    	Calendar cal = Calendar.getInstance();
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z");

    	String strTimeOffset = simpleDateFormat.format(cal.getTime());
    	// The "Z" pattern yields five characters such as "+0900", which are split after the sign
    	// and hours into "+09" and "00" and joined as "+09:00".
    	strTimeOffset = strTimeOffset.substring(0, 3) + ":" + strTimeOffset.substring(3, 5);

    	Log.d(LOG_TAG, "getLocalTime() time offset : " + strTimeOffset);
    	
    	return strTimeOffset;
    }
    
    /**
     * True only for a non-null context and name whose package is installed, enabled and contains
     * the hub drawable. A lookup failure gives false.
     */
    public static boolean isMusicPlusPackageEnable (Context con, String Packagegname) {
		boolean isEnabled = false;
		
		if (null != con && null != Packagegname) { 
			ApplicationInfo appInfo = null;
			try {
				appInfo = con.getPackageManager().getApplicationInfo(Packagegname, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Do Nothing
			} catch (Exception e) {
				e.printStackTrace();
				appInfo = null;
			}

			if (null != appInfo && appInfo.enabled && hasHubDrawable(con,Packagegname))
					isEnabled = true;
		}
		
		return isEnabled;
	}
    
    /**
     * Applies the same three checks as isMusicPlusPackageEnable and also logs the outcome.
     */
    public static boolean isAvailablePackage(Context con, String Packagegname) {
		boolean isEnabled = false;
		
		if (null != con && null != Packagegname) { 
			ApplicationInfo appInfo = null;
			try {
				appInfo = con.getPackageManager().getApplicationInfo(Packagegname, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Do Nothing
			} catch (Exception e) {
				e.printStackTrace();
				appInfo = null;
			}

			if (null != appInfo && appInfo.enabled && hasHubDrawable(con,Packagegname)) {
				isEnabled = true;
			}
		}
		
		Log.en(LOG_TAG, Packagegname + " is available : " + isEnabled);
		return isEnabled;
	}
    
    /**
     * True when the package's resources contain a drawable named "cento_icon_installed" that
     * loads. A failed resource lookup, or a missing drawable, gives false.
     */
    public static boolean hasHubDrawable(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Resources res = null;
		try {
			res = pm.getResourcesForApplication(packageName);
		} catch (Exception e) {}
		if(res!=null){
			// getIdentifier returns 0 when the name is absent, and getDrawable(0) throws
			// Resources.NotFoundException, which the catch below turns into false.
			int hubDrawableID = res.getIdentifier("cento_icon_installed","drawable", packageName);
			try {
				Drawable hubDrawable = res.getDrawable(hubDrawableID);
				if(hubDrawable!=null) {
					return true;
				}
			}catch (Exception e) {}
		}
		return false;
	}
    
    // Need to update samsung apps before entering / starting
    public static boolean needToUpdateBeforeStarting(boolean isForceUpdateCase) {
		// An update is needed when the main hub package is below its mandatory version. Otherwise
		// the updatable packages are checked one by one against their own hub's mandatory version.
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
    	
    	boolean needToUpdate = false;
		
		// Check mandatory version update
		HubStoreDataInfo mainStoreHubStoreDataInfo = signInManager.getHubStoreInfo(0);

		// Versions are compared part by part as numbers. Without store info for hub 0, the empty
		// string compares below any installed version, so only the per-hub loop decides.
		String hubMandatoryPackageVersion = "";
		if (mainStoreHubStoreDataInfo != null) {
			hubMandatoryPackageVersion = mainStoreHubStoreDataInfo.apkMandatoryVersion;
		}
		
		String installedPackageVersion = installManager.getSamsungHubPackageInfo().packageVersion;
    	// The per-hub loop runs only while the installed main package meets its mandatory version;
    	// the else branch covers the case where it does not.
    	if (Utils.compareVersion(hubMandatoryPackageVersion, installedPackageVersion) <= 0) {
			ArrayList<InstalledPackageInfo_New> updatablePackageInfoList = installManager.getUpdatablePackageInfo(true);
			HubStoreDataInfo hubStoreDataInfo = null;
			for (InstalledPackageInfo_New updatablePackageInfo : updatablePackageInfoList) {
				// Check package mandatory version
				hubStoreDataInfo = signInManager.getHubStoreInfo(updatablePackageInfo.hubType);
				
				if(null != hubStoreDataInfo) {
					hubMandatoryPackageVersion = hubStoreDataInfo.apkMandatoryVersion;
					installedPackageVersion = updatablePackageInfo.packageVersion;
					
					// In the normal case any package below its hub's mandatory version requires an
					// update. In the forced case the update is required only if the uploaded
					// version reaches that mandatory version.
					if(Utils.compareVersion(hubMandatoryPackageVersion, installedPackageVersion) > 0) {
						if(!isForceUpdateCase) {
							needToUpdate = true;
							break;
						} else {
							String uploadedPackageVersion = updatablePackageInfo.uploadedPackageVersion;
							// Together the two checks mean "uploaded is at least mandatory".
							// Example: mandatory "2.1", installed "2.0.5", uploaded "2.1.0":
							// installed is lower at the second part ("0" below "1"), and uploaded
							// equals mandatory because the extra "0" strips to "", so true.
							if (Utils.compareVersion(uploadedPackageVersion, hubMandatoryPackageVersion) > 0 || Utils.compareVersion(uploadedPackageVersion, hubMandatoryPackageVersion) == 0) {
								needToUpdate = true;
								break;
							}
						}
					}
				}
			}
    	} else {
    		needToUpdate = true;
    	}
    	
    	return needToUpdate;
    }
    
    /**
     * Wraps the parts of keyword, the text shown, that match expression, the search term, in a
     * font tag. Three attempts are made in turn: a direct case-insensitive match, a match that
     * ignores the punctuation in checkChar, and per-word matches of the term's unique words. A
     * null keyword gives "", and an empty or null term returns keyword unchanged.
     */
    public static String textToHighlight(String expression, String keyword) {
    	String retTxt = "";
    	String regEx = "";
    	String checkChar = "";
    	
        if (keyword == null || expression == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(expression)) {
            if (keyword == null)
                return "";
            else
                return keyword;
        } 
        
        retTxt = keyword;
        
    	int startOffset = 0;
    	int endOffset = 0;
        
        try {
        	// Direct attempt: example keyword "Hello World" with expression "world" gives index 6
        	// and end 11, so "World" is wrapped.
        	int index = keyword.toUpperCase().indexOf(expression.toUpperCase());
        	endOffset = index + expression.length();
        	startOffset = index;
        	
        	checkChar = " !@#$%^&*()-_+=|~,.?[]();:'\"";
        	
        	// Punctuation-tolerant attempt: example keyword "Spider-Man" with expression
        	// "spiderman" strips both to "SPIDERMAN" at index 0, and endOf adds one for the
        	// hyphen, so offsets 0 to 10 cover "Spider-Man".
        	if(startOffset < 0 || endOffset <= 0) {
        		startOffset = indexOf(keyword, expression, checkChar);
            	endOffset = endOf(keyword,startOffset, expression, checkChar);
        	}
        	
        	// Per-word attempt: each unique word found becomes a span, and the result is returned
        	// directly without going through replaceFirst below.
        	if(startOffset < 0 || endOffset <= 0) {
        		ArrayList<String> uniqueStrArray = getUniqueWordArray(expression, checkChar);
        		
	        	if (uniqueStrArray != null) {        	
	        		// The spans are ordered by start offset. Span.compareTo treats equal starts as
	        		// equal, so a later word starting at the same offset is dropped.
	        		SortedSet<Span> spanList = new TreeSet<Span>();            		
		        	for(String str : uniqueStrArray) {
		        		startOffset = indexOf(keyword, str, checkChar);
		        		endOffset = endOf(keyword,startOffset, str, checkChar);
		        		if(startOffset < 0 || endOffset <= 0)
		        			continue;
		        		
		        		spanList.add(new Span(startOffset, endOffset));
		        	}
		        	
		        	// build the string with every found word highlighted
		        	String retString = "";
	        		Iterator<Span> itspan = spanList.iterator();
	        		Span currentSpan = null;
	        		Span startSpan = new Span(0, 0);
	        		while (itspan.hasNext()) {
	        			currentSpan = (Span)itspan.next();
	        			// Text between the previous span's end and the next span's start is copied
	        			// unhighlighted, and each span's text is then wrapped.
	        			if (startSpan.getEnd() < currentSpan.getStart()) {
	        				retString += keyword.substring(startSpan.getEnd(), currentSpan.getStart());
	        			}
	        			retString += highlightExpression(subString(keyword, currentSpan.getStart(), currentSpan.getEnd()));
	        			startSpan = currentSpan;            			
	        		}
	        		// Appends the tail after the last span; with no spans this copies the whole
	        		// keyword, because startSpan is still (0, 0).
	        		retString += keyword.substring(startSpan.getEnd(), keyword.length());
	        		keyword = retString;
	        		
		        	// Done
		        	return keyword;            		
	        	}            	
        	}	        	
        	        			
        	if(startOffset >= 0 && endOffset > 0) {
        		regEx = subString(keyword, startOffset, endOffset);
        	} else {
        		return keyword;
        	}
		} catch(IndexOutOfBoundsException e) {
			return keyword;
		}
        
        // regEx is the matched text with regex metacharacters escaped by subString, so
        // replaceFirst wraps only the first occurrence in the text.
        retTxt = replaceFirst(keyword, regEx);
        keyword = retTxt;
        
        return keyword;
    }
    
    /**
     * Splits the string on spaces, strips the given characters from each word and keeps the first
     * copy of each distinct word. It then drops any word contained in another, so the longest
     * forms remain. Returns null for a null or empty string.
     */
    protected static ArrayList<String> getUniqueWordArray(String wordString, String removeChars) {
        if(wordString == null || wordString.length() <= 0) { 
            return null;
        }            
        
        ArrayList<String> arrayString = new ArrayList<String>();
        int startChar = 0;
        int endChar = 0;
        // Spaces are removed from the character set so that stripping cannot remove the separators
        // used for splitting.
        if (removeChars != null)
            removeChars = removeChars.replaceAll(" ", "");
        // The added trailing space lets the last word end at a space like the others.
        String			word = wordString + " ";
        do {
	        endChar = word.indexOf(" ", startChar);
	        if (endChar	< 0) {
	            break;
	        } else if (endChar > startChar) {
	            String sub = word.substring(startChar, endChar);
	            sub = removeChar(sub, removeChars);
	            if (arrayString.contains(sub) != true) {
	            	arrayString.add(sub);                
	            }
	        }
        	startChar = endChar + 1;
        	if (startChar < word.length()) {
        	}else {
        		break;
        	}
        } while (true);
        
        // Check if string exists on other word.
        ArrayList<String> retList = new ArrayList<String>();
        // Example: "the theme" gives the words "the" and "theme"; "the" occurs inside "theme", so
        // only "theme" is kept.
        for (int i = 0; i < arrayString.size(); i++) {
        	String oneWord = arrayString.get(i);
        	boolean isExistOnOtherWord = false;
        	for (int j = 0; j < arrayString.size(); j++) {
        		if (i != j) {	                			
            		String otherWord = arrayString.get(j);
            		if (otherWord.indexOf(oneWord) != -1) {
            			isExistOnOtherWord = true;
            			break;
            		}
        		}
        	}
        	if (!isExistOnOtherWord)
        		retList.add(oneWord);
        }            	
        
        return retList;
	}    
    
    /**
     * Returns keyword.substring(begin, end) with +, (, ), [ and ] escaped for use as a regex.
     * Out-of-range offsets return keyword unchanged.
     */
    public static String subString(String keyword, int begin, int end) {
        String retTxt = keyword;
        String regEx = "";
        try {
        	regEx = keyword.substring(begin, end);
	        // Each pattern matches one literal metacharacter, and the replacement "\\\\+" produces
	        // a backslash followed by the character.
	        regEx = regEx.replaceAll("\\+", "\\\\+");
	        regEx = regEx.replaceAll("\\(", "\\\\(");
	        regEx = regEx.replaceAll("\\)", "\\\\)");
	        regEx = regEx.replaceAll("\\[", "\\\\[");
	        regEx = regEx.replaceAll("\\]", "\\\\]");
	                
	        retTxt = regEx;
	        keyword = retTxt;
        } catch (IndexOutOfBoundsException e) {
        	
        }
        return keyword;
    }
    
    /**
     * Replaces the first regex match in keyword with the highlighted form. A pattern that does not
     * compile returns keyword unchanged.
     */
    protected static String replaceFirst(String keyword, String regEx) {
    	String retTxt = "";
    	
    	try {
    		retTxt = keyword.replaceFirst(regEx, highlightExpression(regEx));
    	} catch (PatternSyntaxException e) {
    		return keyword;
    	}
        return retTxt;
    }
    
    /**
     * Wraps the text in a font tag with a fixed colour for HTML display.
     */
    protected static String highlightExpression(String regEx) {
        String retExt = "<font color=\"#007AD2\">" + regEx + "</font>";        
        return retExt;
    }
    
    /**
     * Returns the offset in source where dest starts, comparing case-insensitively with the given
     * characters removed from both. The index found in the stripped text is moved forward by the
     * number of removed characters that precede it in source. Returns -1 for empty input or no
     * match.
     */
    protected static int indexOf(String source, String dest, String removeChars) {
    	// ignore case and removable characters in source, dest
    	if (source == null || source.length() <= 0 || dest == null || dest.length() <= 0) {
    		return -1;
    	}
    	
    	String src = source.toUpperCase();
    	dest = dest.toUpperCase();
    	
    	src = removeChar(src, removeChars);
    	dest = removeChar(dest, removeChars);
    	if (src == null || dest == null)
    		return -1;
    	
    	int idx;
    	idx = src.indexOf(dest);
    	if (idx >= 0 && removeChars != null) {
    		// Example: source "a-b" and dest "b" strip to "ab" and "b", giving index 1;
    		// countChar(source, 2, chars) passes 'a', counts '-', reaches 'b' and returns 1, so
    		// the offset becomes 2.
    		int removed = countChar(source, idx+1, removeChars);
    		idx += removed;
    	}
    	return idx;
    }
    
    /**
     * Returns the end offset in source of a match of sub that starts at startOffset, counting
     * sub's length without removable characters plus the removable characters skipped in source.
     * Returns -1 for empty input or an offset outside source.
     */
    protected static int endOf(String source, int startOffset, String sub, String removeChars) {
    	if (source == null || source.length() <= 0 || startOffset < 0 || startOffset >= source.length() || 
    		sub == null || sub.length() <= 0)
    		return -1;
    	
    	int endOffset = startOffset;
    	sub = removeChar(sub, removeChars);
    	endOffset += sub.length();
    	if (removeChars != null) {
    		// Example: source "Spider-Man" from offset 0 with a stripped length of 9 counts one
    		// hyphen before nine kept characters are reached, so the end is 0 + 9 + 1 = 10.
    		int addition = countChar(source.substring(startOffset), sub.length(), removeChars);
    		endOffset += addition;
    	}
    	return endOffset;
    }
    
    /**
     * Returns source with every character listed in removeChars deleted. A null source gives null,
     * and a null character set returns source as it is.
     */
    protected static String removeChar(String source, String removeChars) {
    	String retString = "";
    	if (source == null)
    		retString = null;
    	else if (removeChars == null)
    		retString = source;
    	else {
    		retString = source;    		
	        for (int i = 0; i < removeChars.length(); i++) {
	        	// Each character is prefixed with a backslash so that it is taken literally by the
	        	// regex in replaceAll.
	        	char[] chars = new char[] {'\\', removeChars.charAt(i)};
	        	String str = new String(chars);
	        	retString = retString.replaceAll(str, "");
	        }
    	}
    	return retString;
    }
    
    /**
     * Walks source and counts characters from ch until length characters not in ch have been seen,
     * then returns that count. If source ends before that point, or any argument is empty, the
     * result is 0.
     */
    protected static int countChar(String source, int length, String ch) {
    	if (source == null || source.length() <= 0 || length <= 0 || ch == null || ch.length() <= 0)
    		return 0;
    	
    	int count = 0;
    	int numChar = 0;
    	boolean flg;
    	int size = source.length();
    	for (int i = 0; i < size; i++) {
    		flg = false;
    		for (int j = 0; j < ch.length(); j++) {
    			if (source.charAt(i) == ch.charAt(j)) {
    				count++;
    				flg = true;
    				break;
    			}
    		}
    		if (!flg)
    			numChar++;
    		// The check follows the increment, so removable characters after the length-th kept
    		// character are not counted.
    		if (numChar >= length)
    			return count;
    	}
    	return 0;
    }
    
    /**
     * Start and end offsets of one highlighted range in the shown text, ordered only by start
     * offset.
     */
    protected static class Span implements Comparable<Object> {
    	public Span(int begin, int end) {
    		mStart = begin;
    		mEnd = end;
    	}
    	
    	private int mStart, mEnd;
    	public int getStart() {
    		return mStart;
    	}
    	
    	public int getEnd() {
    		return mEnd;
    	}
    	
		@Override
		public int compareTo(Object another) {
			Span s = (Span)another;
			// Returns -1, 0 or 1 by start offset alone; the end offset plays no part.
			return s.mStart > mStart ? -1 : (s.mStart == mStart ? 0 : 1); 
		}
		
    }
    
	/**
	 * Parses the link into a Uri and builds the same view intent as the Uri overload.
	 */
	public static Intent callLink(Context context, String strLink) {
		Log.d(LOG_TAG, "Call Link : " + strLink);
		
		Uri u = Uri.parse(strLink);

		return callLink(context, u);
	}
    
	/**
	 * Builds an ACTION_VIEW intent for the Uri. The Uri must have a scheme, since equalsIgnoreCase
	 * is called on it.
	 */
	public static Intent callLink(Context context, Uri u) {
		Intent callLinkIntent = new Intent(Intent.ACTION_VIEW);
		callLinkIntent.setData(u);
		
		String scheme = u.getScheme();
		
		// For select sbrowser when selected http/https url
		PackageManager pm = context.getPackageManager();
		try {
			if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
				// getActivityInfo throws NameNotFoundException when the browser activity is not
				// installed, which skips pinning the component and returns the plain view intent.
				pm.getActivityInfo(FIRST_SEND_PACKAGE, PackageManager.GET_META_DATA); // for exception
				callLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				callLinkIntent.setComponent(FIRST_SEND_PACKAGE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(LOG_TAG, "NameNotFoundException!");
			return callLinkIntent;
		}
		
		return callLinkIntent;
	}
	
	/**
	 * Returns the last two characters of the code, for example "abcd" gives "cd". The code must be
	 * at least two characters long.
	 */
	public static String getStoreLangCode2Digit(String langCode) {
		Log.d(LOG_TAG, "Store langCode!! - " + langCode);
		String langCode2digit = langCode.substring(langCode.length() - 2, langCode.length());
		Log.d(LOG_TAG, "Store langCode 2 digits!! - " + langCode2digit);
			
		return langCode2digit;
	}

	public static String getUpdateWebLoggerData(String strUpdateInstallInfoList, String call) {
		String mULog = null;
		Log.i(LOG_TAG, "getUpdateWebLoggerData : " + strUpdateInstallInfoList + " from : " + call);

		if (null != strUpdateInstallInfoList) {
			ArrayList<InstalledPackageInfo_New> packageList = new ArrayList<InstalledPackageInfo_New>();
			packageList = SupportUtil.getInsallPackageArrFromJson(strUpdateInstallInfoList);
			if (null != packageList) {
				StringBuffer sbULog = new StringBuffer();
				for (InstalledPackageInfo_New installedPackabeInfo_New : packageList) {
					sbULog.append("@");
					// Example: hub type 3, updatable 200 and uploaded version "1.2" give
					// "@03|Y|1.2"; any updatable value other than 200 gives "N".
					sbULog.append(String.format("%02d", installedPackabeInfo_New.hubType));
					if (installedPackabeInfo_New.updatable == 200) {
						sbULog.append("|Y|");
					} else {
						sbULog.append("|N|");
					}
					sbULog.append(installedPackabeInfo_New.uploadedPackageVersion);
				}
				Log.d(LOG_TAG, "mULog " + sbULog.toString());
				mULog = sbULog.toString();
			}
		}
		
		return mULog;
	}

    /**
     * Reads the debug package-name property for the hub code.
     */
    public static String getDebugManagerHubPackageName(final int hubCode) {
    	DebugManager debugManager = InitializeManager.createDebugManager();
    	
    	String propName = "packageName_Main"; 
    	
    	// Codes 1 to 5 select Music, Video, Books, Learning and Game; 0 and any other code keep
    	// the Main property.
    	switch(hubCode) {
    	case 0:
    		// Do Nothing
    		break;
    	case 1:
    		propName = "packageName_Music";
    		break;
    	case 2:
    		propName = "packageName_Video";
    		break;
    	case 3:
    		propName = "packageName_Books";
    		break;
    	case 4:
    		propName = "packageName_Learning";
    		break;
    	case 5:
    		propName = "packageName_Game";
    		break;
		}
    	
    	return debugManager.get(propName);
    }

    /**
     * Reads the "legacyDevice" debug property.
     */
    public static String getDebugLegacyDevice() {
    	DebugManager debugManager = InitializeManager.createDebugManager();
    	
    	return debugManager.get("legacyDevice");
    }
    
    /**
     * Reads the debug mandatory-version property for the hub code, with the same code mapping as
     * getDebugManagerHubPackageName and the Main property for unknown codes.
     */
    public static String getDebugManagerHubMandatoryVer(final int hubCode) {
    	DebugManager debugManager = InitializeManager.createDebugManager();
    	
    	String propName = "apkMandatoryVersion_Main"; 
    	
    	switch(hubCode) {
    	case 0:
    		// Do Nothing
    		break;
    	case 1:
    		propName = "apkMandatoryVersion_Music";
    		break;
    	case 2:
    		propName = "apkMandatoryVersion_Video";
    		break;
    	case 3:
    		propName = "apkMandatoryVersion_Books";
    		break;
    	case 4:
    		propName = "apkMandatoryVersion_Learning";
    		break;
    	case 5:
    		propName = "apkMandatoryVersion_Game";
    		break;
		}
    	
    	return debugManager.get(propName);
    }
    
	/**
	 * Reads the debug APK-version property for the hub code, again falling back to the Main
	 * property for 0 and unknown codes.
	 */
	public static String getDebugManagerHubApkVersion(final int hubCode) {
    	DebugManager debugManager = InitializeManager.createDebugManager();
    	
    	String propName = "apkVersion_Main"; 
    	
    	switch(hubCode) {
    	case 0:
    		// Do Nothing
    		break;
    	case 1:
    		propName = "apkVersion_Music";
    		break;
    	case 2:
    		propName = "apkVersion_Video";
    		break;
    	case 3:
    		propName = "apkVersion_Books";
    		break;
    	case 4:
    		propName = "apkVersion_Learning";
    		break;
    	case 5:
    		propName = "apkVersion_Game";
    		break;
		}
    	
    	return debugManager.get(propName);
	}
}
