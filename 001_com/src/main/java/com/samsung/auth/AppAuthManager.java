/*
 * Bridges Android app data to a native library that issues access keys. Loading the class loads
 * the C++ runtime and then the wrapper library. initialize hands the native side the app's files
 * directory and the wrapper's .so path. GetAccessKey converts a UTC time string to epoch seconds
 * and asks native code for a key. initialize, Uninitialize and the private GetAccessKey are
 * synchronized on the class, so they never overlap. The private no-argument helpers read the
 * static context that GetAccessKey stores.
 */
package com.samsung.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AppAuthManager {

	public static final long LOG_TAG_ALL = -1;

	static String tag = "AppAuthManager";
	/**
	 * Set only by the private GetAccessKey, so the no-argument helpers have no context until a key
	 * has been requested.
	 */
	private static Context ctx_ = null;
	
	// ----------------------------------------------------------
	// JNI Loading
	// ----------------------------------------------------------

	// Load Shared Library
	static {
		// Load the C++ runtime before the wrapper library
		System.loadLibrary("gnustl_shared");

		try {
			// Load AppAuthWrapper
			System.loadLibrary("AppAuthWrapper");
			Log.d(tag,"AppAuthWrapper lib has been loaded");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getPackagePath(Context ctx) {
		ApplicationInfo ai = ctx.getApplicationInfo();
		String source = ai.sourceDir;
		return source;
	}
	private static String getPackagePath() {
		return getPackagePath(ctx_);
	}
	
	private static String getPackageName(Context ctx) {
		ApplicationInfo ai = ctx.getApplicationInfo();
		String source = ai.packageName;
		return source;
	}
	private static String getPackageName() {
		return getPackageName(ctx_);
	}
	
	/**
	 * Returns "(unknown)" whenever the package lookup throws, because ai is then null.
	 */
	private static String GetAppName(Context ctx) {
		String applicationName = "";
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = ctx.getPackageManager();
			ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
		} 
		catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ai = null;
			
		}
		applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		
		return applicationName;
	}
	private static String GetAppName() {
		return GetAppName(ctx_);
	}
	// Raw data
	private static PackageInfo getPackageInfo(Context ctx) {
		PackageInfo info = null;
		try {
			PackageManager manager = ctx.getPackageManager();
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
		} 
		catch (final PackageManager.NameNotFoundException e) {
			info = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return info;		
	}
	private static PackageInfo getPackageInfo() {
		return getPackageInfo(ctx_);
	}
	
	// current versionName
	private static String getVersionName(Context ctx) { 
		// Dereferences the result directly, although getPackageInfo yields null when the lookup
		// fails.
		PackageInfo packageInfo = getPackageInfo(ctx);
		String versionName = packageInfo.versionName;

		return versionName;
		
	}
	private static String getVersionName() {
		return getVersionName(ctx_);
	}
	
	// current versionCode
	private static String getVersionCode(Context ctx) {
		PackageInfo packageInfo = getPackageInfo(ctx);
		int versionCode = packageInfo.versionCode;
		
		// Returns the version code as decimal text, e.g. 42 becomes "42".
		return Integer.toString(versionCode);
	}
	private static String getVersionCode() {
		return getVersionCode(ctx_);
	}
		
	private static long extractSecurTimeFromMsg(String msg) {
		 // Takes everything after the first '|', so "abc|1500" gives 1500. Without a '|', indexOf
		 // returns -1 and the whole string is parsed; a non-numeric tail throws
		 // NumberFormatException.
		 int sepIdx = msg.indexOf('|');		 
		 String str = msg.substring(sepIdx+1);
		 long secureTime = Long.valueOf(str);
		 		 
		 return secureTime;
	}
	

	/** Integer mapping for AccessType */
	private static int getIntegerAccessType(AccessType accessType)
	{
		int integerAccessType = 0; 

		// Codes follow the AccessType declaration order, and the default branch leaves 0.
		switch (accessType){
		case SamsungHub:			integerAccessType = 0;		break;
		case SamsungBooks:		integerAccessType = 1;		break;
		case SamsungLearning:		integerAccessType = 2;		break;
		default:		break;
		}

		return integerAccessType;
	}

	public enum AccessType {
		SamsungHub,		//0
		SamsungBooks,	//1
		SamsungLearning //2
	}

	
	/** convert a UTC "yyyy-MM-dd HH:mm:ss" time to seconds since the epoch
	 * @throws ParseException */
	private static long convertTimeFormatToTickCount(String secureTimeStr) throws ParseException 
	{
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Throws ParseException when the text does not match the pattern; the UTC zone makes the
		// result independent of the device's zone.
		Date secureTimeDate = formatter.parse(secureTimeStr);
		
		// Converts milliseconds to whole seconds, e.g. "1970-01-02 00:00:00" gives 86400.
		long tickCount = secureTimeDate.getTime()/1000;
		
		Log.d(tag,"FormatTime: " + secureTimeStr );
		Log.d(tag,"tickCount: " + tickCount   );
		
		return tickCount;

	}
	
	/**
	 * initialize AppAuth library
	 */
	public synchronized static int initialize(Context ctx) throws AppAuthException
	{
		// GetAuthDir also starts from getFilesDir and creates the folder if it is missing.
		String externalPath = SDRMUtil.GetAuthDir(ctx);
		String internalPath = ctx.getFilesDir().getAbsolutePath();
		
		// If this native call throws, SetSOPathNM is never reached; the return value is passed
		// back unchanged.
		int retval = InitializeNM(externalPath, internalPath);
		String soPath = SDRMUtil.getSOPath(ctx);
		SetSOPathNM(soPath);
		return retval;
	}
	public synchronized static void Uninitialize(){
		UninitializeNM();
	}
	
	/** AppAuthWrapper.so library path 
	*/
	private static native void SetSOPathNM(String soPath);
	/**
	 * native method
	 */
	private static native int InitializeNM(String externalPath, String internalPath) throws AppAuthException;
	private static native void UninitializeNM();	
	private static native void SetLogFlagNM(long logTag, boolean flag);	
	public static void setLogFlag(long logTag, boolean flag) {SetLogFlagNM(logTag, flag);}
	
	/**
	 * expose public method only taking UTC type time
	 */
	public static String GetAccessKey(Context ctx, String UtcTypeSecureTime) throws Exception
	{
		long secureTimeTickCount = convertTimeFormatToTickCount(UtcTypeSecureTime);
		// The public entry always requests SamsungHub; the other types are reachable only through
		// the private overload.
		AccessType accessType = AccessType.SamsungHub;
		return GetAccessKey(ctx, accessType, secureTimeTickCount);
	}
	
	private synchronized static String GetAccessKey(Context ctx, AccessType accessType, long secureTime)
			throws AppAuthException {

		int integerAccessType = getIntegerAccessType(accessType); 
		// Stored before the native call so the context-free helpers see this caller's context.
		ctx_ = ctx;
		
		Log.d(tag,"CheckValidAppAuthInfoNM in " + accessType + " num: " + integerAccessType);

		ApplicationInfo ai = ctx.getApplicationInfo();
		String dataDir = ai.dataDir;
		String publicSrcDir = ai.publicSourceDir;
		// dataDir and publicSrcDir are only logged; the native call receives just the type code
		// and the time.
		Log.d(tag,"CheckValidAppAuthInfoNM2 in " + dataDir + " num: " + publicSrcDir);

		
		String encMsg = GetAccessKeyNM(integerAccessType, secureTime);
		return encMsg;
	}
	
	private static native String GetAccessKeyNM(int accessType, long secureTime) throws AppAuthException;
}
