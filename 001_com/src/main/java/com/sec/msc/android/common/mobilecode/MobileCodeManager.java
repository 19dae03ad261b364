/*
 * Gathers device, SIM, build, display and location facts into one process-wide instance and hands
 * them out through getters. The constructor fills most fields once: package versions, SIM country
 * and operator codes, system properties read by reflection, an encrypted device identifier and the
 * screen size. Later calls mostly return those cached strings, many of them passed to the debug
 * manager under a key along with the stored value. Location fixes arrive through the
 * LocationListener callbacks; each stores rounded coordinates and starts a thread that
 * reverse-geocodes the country, so countryCode can change after construction.
 * registerLocationListener needs isLocationProviderStatusOn to have run first, because only that
 * method creates the LocationManager, and unRegisterLocationListener clears it again.
 */
package com.sec.msc.android.common.mobilecode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.Manager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MobileCodeManager extends Manager implements LocationListener {
    private static final String LOG_TAG = MobileCodeManager.class
	    .getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile MobileCodeManager instance = null;

    private Context mContext = null;
    /**
     * Created lazily by isLocationProviderStatusOn and set back to null by
     * unRegisterLocationListener; registerLocationListener and unRegisterLocationListener call it
     * without a null check.
     */
    private LocationManager locationManager = null;
    public final static int LOCATIONCHECKMAXCOUNT = 10;

    /**
     * Written by the constructor, setCountryCode and the worker thread started in
     * onLocationChanged; volatile makes the worker's write visible to readers on other threads.
     */
    private volatile String countryCode = ""; // AUT, DEU ...
    /**
     * Holds whatever was last passed to changeISO2To3Digits, including null or strings of the
     * wrong length.
     */
    private String countryCode2Digits = ""; // AT, DE ...
    private String mcc = "";
    private String mnc = "";
    private String csc = "";
    private String latitude = "";
    private String longitude = "";
    private String modelName = "";
    private String brandName = "";
    private String sdkVersion = "";
    private String sdkLevel = "";
    private String applicationVersion = "";
    private String updateApplicationVersion = "";
    /**
     * Stays empty until the first getDeviceID call, which caches its result here.
     */
    private String deviceID = "";
    private String deviceSerial = "";
    /**
     * Set once in the constructor and stored only in its AES-encrypted form.
     */
    private String deviceUniqueId = "";
    /**
     * Never derived from the SIM; only setCachedDataInfo and setTransformedMCC change it.
     */
    private String transformedMCC = "";

    private DebugManager mDebugManager = null;

    /**
     * Screen width in pixels and display density, read in the constructor and used only by
     * debugFileInfo.
     */
    private int mWidth = 0;
    private float mDensity = 0;

    private MobileCodeManager(Context ctx) {
	mContext = ctx;
	PackageManager manager = mContext.getPackageManager();
	try {
	   PackageInfo info = manager.getPackageInfo(
	           "com.sec.everglades", 0);
	   applicationVersion = info.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	   e.printStackTrace();
	   applicationVersion = "00.00.00.00";
	}

	Log.d("TAG", "applicationVersion : " + applicationVersion);

	try {
	   PackageInfo info = manager.getPackageInfo(
	           "com.sec.everglades.update", 0);
	   updateApplicationVersion = info.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	   e.printStackTrace();
	   updateApplicationVersion = "00.00.00.00";
	}

	final TelephonyManager tm = Utils.getTelephonyManagerForDualSim(ctx);
	// Country and operator codes are read only when the SIM is ready; otherwise countryCode, mcc
	// and mnc keep their empty defaults.
	if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
	    // The conversion also stores the raw two-letter code in countryCode2Digits, for example
	    // "de" giving "DEU" here.
	    this.countryCode = changeISO2To3Digits(tm.getSimCountryIso());
	    String simOperatorInfo = tm.getSimOperator();
	    // The first three characters are the MCC and the rest the MNC; for example "12345" gives
	    // mcc "123" and mnc "45". Strings of three characters or fewer leave both empty.
	    if (simOperatorInfo != null && !simOperatorInfo.isEmpty()
		    && simOperatorInfo.length() > 3) {
		this.mcc = simOperatorInfo.substring(0, 3);
		this.mnc = simOperatorInfo.substring(3);
	    }
	}

	mDebugManager = InitializeManager.createDebugManager();
	// If reflection fails partway, fields read before the failure keep their values and the rest
	// stay "".
	getSystemProperties(ctx);
	setDeviceUniqueId();

	Display dis = ((WindowManager) (ctx
		.getSystemService(Context.WINDOW_SERVICE)))
		.getDefaultDisplay();
	DisplayMetrics metrics = new DisplayMetrics();
	dis.getMetrics(metrics);
	mWidth = dis.getWidth();
	// debugFileInfo later divides width by density to get the width in density-independent units.
	mDensity = metrics.density;
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static MobileCodeManager getInstance(Context context) {
	if (instance == null) {
	    Log.d(LOG_TAG, "MobileCodeManager, if (instance == null)");

	    synchronized (MobileCodeManager.class) {
		// Checked again inside the lock because another thread may have built the instance between
		// the outer check and taking the lock.
		if (instance == null) {
		    instance = new MobileCodeManager(context);
		}
	    }
	}

	return instance;
    }

    @Override
    public void setCachedDataInfo(FullCachedDataInfo fullCachedDataInfo) {
	// Only the transformed MCC is taken from the cached data; the SIM-derived mcc is left alone.
	this.transformedMCC = fullCachedDataInfo.transformedMcc;
    }

    public boolean isLocationProviderStatusOn() {
	if (locationManager == null) {
	    locationManager = (LocationManager) mContext
		    .getSystemService(Context.LOCATION_SERVICE);
	}

	// Only the network provider is checked; GPS state does not affect the result.
	return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void setCountryCode(String countryCode) {
	this.countryCode = countryCode;

	// The sign-in manager is asked for the account name even when countryCode is null or empty.
	String samsungAccountName = null;
	SignInManager signInManager = InitializeManager.createSignInManager();
	samsungAccountName = signInManager.getSamsungAccountName();

	// The bypass flag is set to true only when the code is non-empty, an account name exists and
	// the code is one of the listed three-letter codes; nothing here ever sets it back to false.
	if (countryCode != null && countryCode.length() > 0
		&& samsungAccountName != null && !samsungAccountName.isEmpty()
		&& ("USA".equals(countryCode)
                || "BRA".equals(countryCode)
                || "AUS".equals(countryCode)
                || "KHM".equals(countryCode)
                || "IDN".equals(countryCode)
                || "LAO".equals(countryCode)
                || "MYS".equals(countryCode)
                || "MMR".equals(countryCode)
                || "NZL".equals(countryCode)
                || "PHL".equals(countryCode)
                || "SGP".equals(countryCode)
                || "TWN".equals(countryCode)
                || "VNM".equals(countryCode)
                || "ZAF".equals(countryCode)
                || "RUS".equals(countryCode)
                || "IND".equals(countryCode)
                || "BGD".equals(countryCode)
                || "NPL".equals(countryCode)
                || "LKA".equals(countryCode))) {
	    InitializeManager.createWebtrendsManager().setWebtrendsByPassFlag(
		    true);
	}
    }

    public String getCountryCode() {
	// The debug manager receives the key and the stored code; whatever it returns is what callers
	// see.
	return mDebugManager.get("countryCode", countryCode);
    }

    public String getSimOperatorName() {
	String simOperator = "";
	final TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);
	// Returns "" when the SIM is not ready, so callers never get null from this check.
	if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
	    simOperator = tm.getSimOperatorName();
	}

	return simOperator;
    }

    /**
     * Returns the two-letter country code of the first address found in English, or null when
     * nothing is found or the lookup throws; the lookup can block, so it should not run on the
     * main thread.
     */
    public String detectLocationFromGeocoder(Location location) {
	Geocoder geo = new Geocoder(mContext, Locale.ENGLISH);

	try {
	    List<Address> addresses = geo.getFromLocation(
		    location.getLatitude(), location.getLongitude(), 1);

	    if (addresses != null && addresses.size() > 0) {
		Address address = addresses.get(0);
		return address.getCountryCode();
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return null;
    }

    public boolean isAirplaneModeOn() {
	// A missing setting counts as 0, so the method reports false when no value is stored.
	return Settings.System.getInt(mContext.getContentResolver(),
		Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @SuppressWarnings("rawtypes")
    private void getSystemProperties(Context context) {
	try {
	    ClassLoader classLoader = context.getClassLoader();
	    // SystemProperties cannot be used directly from app code, so it is loaded by name and its
	    // single-argument get is invoked by reflection.
	    Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
	    Class paramTypes[] = new Class[1];
	    paramTypes[0] = String.class;

	    Object[] params = {"ro.csc.sales_code",
		    "ro.product.model",
		    "ro.product.name", "ro.product.brand",
		    "ro.build.version.release", "ro.build.version.sdk",
		    "ro.serialno"};

	    Method get = SystemProperties.getMethod("get", paramTypes);
	    csc = (String) get.invoke(SystemProperties, params[0]);
	    modelName = (String) get.invoke(SystemProperties, params[1]);
	    brandName = (String) get.invoke(SystemProperties, params[3]);
	    sdkVersion = (String) get.invoke(SystemProperties, params[4]);
	    sdkLevel = (String) get.invoke(SystemProperties, params[5]);
	    deviceSerial = (String) get.invoke(SystemProperties, params[6]);

	    // A serial that is null or shorter than four characters is replaced by nine zeros, for
	    // example "abc" becoming "000000000".
	    if (null == deviceSerial || 4 > deviceSerial.length()) {
		deviceSerial = "000000000";
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public String getDeviceSerial() {
	return mDebugManager.get("deviceSerial", deviceSerial);
    }

    /**
     * Starts from the telephony device ID and keeps it unless it is empty or one of the listed
     * placeholder values. In that case the CPU serial is tried; an all-zero serial falls back to
     * the hardware serial and then to the Wi-Fi MAC without colons, and one specific CPU serial
     * goes straight to the MAC.
     */
    private void setDeviceUniqueId() {
	final TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);
	String uniqueId = tm.getDeviceId();
	if (uniqueId == null || "".equals(uniqueId) || "0".equals(uniqueId)
		|| "12345678".equals(uniqueId)
		|| "004999010640000".equals(uniqueId)
                || "B0000000".equals(uniqueId)
		|| "00000000000000".equals(uniqueId)
		|| "000000000000000".equals(uniqueId)
		|| "0000000000000000".equals(uniqueId)) {

	    WifiManager wifiManager = (WifiManager) mContext
		    .getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    uniqueId = getHWSerialNumber();

	    if (("unknown".equals(uniqueId) || "Unknown".equals(uniqueId))
		    && wifiInfo != null) {
		uniqueId = wifiInfo.getMacAddress();

		if (uniqueId != null) {
		    uniqueId = uniqueId.replaceAll(":", "");
		}
	    }

	    uniqueId = getCPUSerialNumber();

	    if ("0000000000000000".equals(uniqueId)) {
		uniqueId = getHWSerialNumber();

		if (("unknown".equals(uniqueId) || "Unknown".equals(uniqueId))
			&& wifiInfo != null) {
		    uniqueId = wifiInfo.getMacAddress();

		    if (uniqueId != null) {
			uniqueId = uniqueId.replaceAll(":", "");
		    }
		}
	    } else if ("303001201202032f".equals(uniqueId)) {
		if (wifiInfo != null) {
		    uniqueId = wifiInfo.getMacAddress();

		    if (uniqueId != null) {
			uniqueId = uniqueId.replaceAll(":", "");
		    }
		}
	    }
	}

	// An empty result from any branch ends up here; for example, when /proc/cpuinfo has no Serial
	// line the CPU serial is "" and ANDROID_ID is used instead.
	if (null == uniqueId || 1 > uniqueId.length()) {
	    uniqueId = Settings.Secure.getString(mContext.getContentResolver(),
		    Settings.Secure.ANDROID_ID);
	}

	// Only the encrypted identifier is kept; the plain value is not stored in any field.
	deviceUniqueId = AESUtil.encryptAES(uniqueId);
    }

    /**
     * Takes 17 characters after the ": " that follows "Serial" in /proc/cpuinfo. That covers a
     * 16-digit serial plus its line break, and the replace calls below strip the break. Returns ""
     * on IOException or when there is no "Serial" line. Streams are closed and the process is
     * destroyed in every case.
     */
    private String getCPUSerialNumber() {
	String cpuinfo = "";
	String result = "";
	Process proc = null;
	InputStream is = null;

	try {
	    String[] cmdArray = {"/system/bin/cat", "/proc/cpuinfo"};

	    ProcessBuilder builder = new ProcessBuilder(cmdArray);
	    proc = builder.start();
	    is = proc.getInputStream();
	    byte[] readBuffer = new byte[1024];

	    while (is.read(readBuffer) != -1) {
		cpuinfo = cpuinfo + new String(readBuffer);
	    }

	    int serialIndex = cpuinfo.indexOf("Serial");
	    if (serialIndex >= 0) {
		serialIndex = cpuinfo.indexOf(": ", serialIndex) + 2;
		result = cpuinfo.substring(serialIndex, serialIndex + 17);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }

	    if (proc != null) {
		try {
		    if (proc.getErrorStream() != null) {
			proc.getErrorStream().close();
		    }

		    if (proc.getOutputStream() != null) {
			proc.getOutputStream().close();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
		proc.destroy();
	    }
	}

	if (result != null) {
	    result = result.replace("\n", "");
	    result = result.replace("\r", "");
	}
	return result;
    }

    @SuppressWarnings("rawtypes")
    private String getHWSerialNumber() {
	Class<?> classForSystemProperties;
	String serialnum = null;

	try {
	    // Uses the two-argument get so that a missing property yields "unknown" rather than an
	    // empty string.
	    classForSystemProperties = Class
		    .forName("android.os.SystemProperties");
	    Class[] paramTypes = new Class[2];
	    paramTypes[0] = String.class;
	    paramTypes[1] = String.class;

	    Method get = classForSystemProperties.getMethod("get", paramTypes);
	    Object[] params = new Object[2];
	    params[0] = "ro.serialno";
	    params[1] = "unknown";

	    serialnum = (String) ((String) get.invoke(
		    classForSystemProperties, params));

	    if (serialnum != Build.UNKNOWN) {
		// Prefixes the serial with the last dash-separated part of the model name, trimmed so the
		// total stays at 20 characters. For example, a model suffix "Y123" and an 18-character
		// serial give 22, so only "Y1" is kept and the result is 20 characters long.
		String ida[] = Build.MODEL.split("-");
		String deviceid = ida[ida.length - 1];

		int didLength = deviceid.length();
		int snLength = serialnum.length();

		if (didLength + snLength > 20) {
		    // A serial longer than 20 characters makes the substring bounds negative; the
		    // exception is swallowed and the serial read from the property is returned unchanged.
		    serialnum = deviceid.substring(0, 20 - snLength) + serialnum;
		} else {
		    serialnum = deviceid + serialnum;
		}
	    }
	} catch (Exception e) {
	}
	return serialnum;
    }

    public ArrayList<String> getLatitudeAndLongitude() {
	ArrayList<String> latitudeAndLongitude = new ArrayList<String>();

	// The coordinates start as "" and are only replaced by formatted strings, so the list always
	// has two entries, both empty before the first fix.
	if (latitude != null && longitude != null) {
	    latitudeAndLongitude.add(latitude);
	    latitudeAndLongitude.add(longitude);
	}

	return latitudeAndLongitude;
    }

    public void setTransformedMCC(String transformedMCC) {
	this.transformedMCC = transformedMCC;
    }

    public String getTransformedMCC() {
	return transformedMCC;
    }

    public String getMCC() {
	return mDebugManager.get("mcc", mcc);
    }

    public String getMNC() {
	return mDebugManager.get("mnc", mnc);
    }

    public String getCSC() {
	return mDebugManager.get("csc", csc);
    }

    public String getModelName() {
	return mDebugManager.get("modelName", modelName);
    }

    /**
     * Uses the same key and field as getModelName, so both methods always return the same value.
     */
    public String getModelRealName() {
	return mDebugManager.get("modelName", modelName);
    }

    public String getBrandName() {
	return mDebugManager.get("brandName", brandName);
    }

    public String getSDKVersion() {
	return mDebugManager.get("sdkVersion", sdkVersion);
    }

    public String getSDKLevel() {
	return mDebugManager.get("sdkLevel", sdkLevel);
    }

    public boolean isIceCreamSandwich() {
	boolean result = false;

	// True for every SDK level below Jelly Bean, not only for Ice Cream Sandwich.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    result = true;
	}

	return result;
    }

    public String getApplicationVersion() {
	return mDebugManager.get("applicationVersion", applicationVersion);
    }

    public String getDeviceID() {
	// The literal "android_id" is what callers get when the telephony ID is missing, is a
	// placeholder value or the lookup throws.
	String tempDeviceId = "android_id";

	try {
	    // Once a value has been cached, later calls skip the telephony lookup and reuse it.
	    if (null == deviceID || 1 > deviceID.length()) {
		final TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);
		tempDeviceId = tm.getDeviceId();

		if (tempDeviceId == null || "".equals(tempDeviceId)
			|| "0".equals(tempDeviceId)
			|| "12345678".equals(tempDeviceId)
			|| "004999010640000".equals(tempDeviceId)
                        || "B0000000".equals(tempDeviceId)
			|| "00000000000000".equals(tempDeviceId)
			|| "000000000000000".equals(tempDeviceId)
			|| "0000000000000000".equals(tempDeviceId)) {
		    tempDeviceId = "android_id";
		}
	    } else {
		tempDeviceId = deviceID;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	// The placeholder is cached as well, so a device that first reports no ID keeps returning
	// "android_id" afterwards.
	deviceID = tempDeviceId;
	return mDebugManager.get("deviceId", deviceID);
    }

    public String getDeviceUniqueId() {
	return mDebugManager.get("deviceUniqueId", deviceUniqueId);
    }

    public String changeISO2To3Digits(String countryCode2Digits) {
	this.countryCode2Digits = countryCode2Digits;
	String iso3Country = "";
	Locale locale;

	// Anything but exactly two characters, including null, yields ""; for example "DE" gives "DEU"
	// and "DEU" gives "".
	if (countryCode2Digits != null && 2 == countryCode2Digits.length()) {
	    locale = new Locale("en", countryCode2Digits);
	    iso3Country = locale.getISO3Country();
	}

	return iso3Country;
    }

    public String get2DigitsCountryCode() {
	return countryCode2Digits;
    }

    public boolean checkCTCSalesCode() {
	boolean checkResult = false;

	// Compares the raw CSC field, so a value supplied through the debug manager has no effect here
	// or in checkChinaSalesCode.
	if ("CTC".equals(csc)) {
	    checkResult = true;
	}

	return checkResult;
    }

    public boolean checkChinaSalesCode() {
	boolean checkResult = false;

	if ("CHC".equals(csc) || "CHM".equals(csc) || "CHN".equals(csc)
		|| "CHU".equals(csc) || checkCTCSalesCode()) {
	    checkResult = true;
	}

	return checkResult;
    }

    public boolean checkKoreaStoreOrKoreanLocale() {
	boolean checkResult = false;

	// Uses the raw countryCode field rather than getCountryCode, and also matches when the default
	// locale's country is KOR even if the SIM or geocoder says otherwise.
	if ("KOR".equals(countryCode)
		|| "KOR".equals(Locale.getDefault()
			.getISO3Country())) {
	    Log.i(LOG_TAG, "KOR");
	    checkResult = true;
	}

	return checkResult;
    }

    public boolean checkCTWPNetwork() {
	boolean checkResult = false;

	// Both tests use the raw SIM-derived fields, so the check is always false when the SIM was not
	// ready at construction.
	if ("460".equals(mcc)
		&& ("00".equals(mnc) || "02".equals(mnc)
			|| "03".equals(mnc) || "07".equals(mnc)))
	    checkResult = true;

	return checkResult;
    }

    public String getDeviceInfoBaseOnConnectionType() {
	String resultDeviceInfo;
	int networkType = Utils.getConnectedNetworkType(mContext);

	Log.d(LOG_TAG, "networkType : " + networkType);

	// Wi-Fi and any type other than mobile both use the device serial; only a mobile connection
	// uses getDeviceID.
	if (networkType == ConnectivityManager.TYPE_WIFI) {
	    resultDeviceInfo = getDeviceSerial();
	} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
	    resultDeviceInfo = getDeviceID();
	} else {
	    resultDeviceInfo = getDeviceSerial();
	}

	Log.d(LOG_TAG, "resultDeviceInfo : " + resultDeviceInfo);

	return resultDeviceInfo;
    }

    public String getNetworkOperatorName() {
	String networkOperatorName = "";
	final TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);
	// Returns "" when the SIM is not ready, the same rule as getSimOperatorName.
	if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
	    networkOperatorName = tm.getNetworkOperatorName();
	}

	return networkOperatorName;
    }

    /**
     * Requests network-provider fixes at most once per second with no minimum distance. With true,
     * callbacks use the calling thread's looper, so that thread must have one; with false, they
     * are delivered on the main looper.
     */
    public void registerLocationListener(boolean isInUIthread) {
	if (isInUIthread) {
	    locationManager.requestLocationUpdates(
		    LocationManager.NETWORK_PROVIDER, 1000, 0, this);
	} else {
	    locationManager.requestLocationUpdates(
		    LocationManager.NETWORK_PROVIDER, 1000, 0,
		    this, Looper.getMainLooper());
	}
    }

    public void unRegisterLocationListener() {
	locationManager.removeUpdates(this);
	// Clearing the manager means isLocationProviderStatusOn must run again before the next
	// registerLocationListener call.
	locationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {
	// Rounds to three decimals using the default locale, for example 48.13743 becoming "48.137";
	// in some locales the separator is a comma.
	latitude = String.format("%.3f", location.getLatitude());
	longitude = String.format("%.3f", location.getLongitude());

	Log.d(LOG_TAG, "onLocationChanged, latitude : " + latitude
		+ " longitude : " + longitude);

	// A failed or empty geocoder lookup yields null, which maps to "". This assignment bypasses
	// setCountryCode, so the bypass flag is not touched. The lookup goes over the network, so it
	// runs off the callback's thread, which may be the main one.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		countryCode = changeISO2To3Digits(detectLocationFromGeocoder(location));
	    }
	}).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
    
    public void debugFileInfo() {
        // Keys are looked up in the debug manager; DFR holds the matching current field values by
        // position.
        String[] DF = { "modelName", "countryCode", 
                "mcc", "mnc", "csc", "brandName",
                "sdkVersion", "sdkLevel", "applicationVersion",
                "deviceId", "deviceUniqueId", "deviceSerial",
                "routingServerUrl", "https_invalidation",
                "ssl_invalidation", "ExpirationDate", "hoverpicker_stop" };
        String[] DFR = { modelName, countryCode, 
                mcc, mnc, csc, brandName,
                sdkVersion, sdkLevel, applicationVersion,
                deviceID, deviceUniqueId, deviceSerial,
                "http://routing.store.example/", null,
                null, null, null , updateApplicationVersion};
        
        StringBuffer sb = new StringBuffer("[DJFINF] samsunghubdebug.json");
        // When debug data is enabled, a key with its own value prints that value; otherwise the
        // two-argument lookup is printed with "# ", or the plain field with "@ " when that lookup
        // returns null.
        if (mDebugManager.isDebugEnabled()) {
            sb.append(" exist ");
            for (int i = 0; i < DF.length; i++) {
                sb.append(DF[i]);
                sb.append(" : ");
                if (mDebugManager.get(DF[i]) == null) {
                    if (mDebugManager.get(DF[i], DFR[i]) == null) {
                        sb.append("@ " + DFR[i]);
                    } else {
                        sb.append("# " + mDebugManager.get(DF[i], DFR[i]));
                    }
                } else {
                    sb.append(mDebugManager.get(DF[i]));
                }
                sb.append(", ");
            }
        } else {
            sb.append(" not exist ");
            for (int i = 0; i < DF.length; i++) {
                sb.append(DF[i]);
                sb.append(" : ");
                // Without debug data, each key prints whatever the two-argument lookup returns for
                // that key and its field.
                sb.append(mDebugManager.get(DF[i], DFR[i]));
                sb.append(", ");
            }
        }
        
        sb.append("updateApplicationVersion");
        sb.append(" : ");
        sb.append(updateApplicationVersion);
        sb.append(", ");
        
        sb.append("SREEEN INFO");
        sb.append(" : ");
        // The last term is width in density-independent units; for example 1080 pixels at density
        // 3.0 gives 360.0.
        sb.append("width=" + mWidth + "/density=" + mDensity + " = " + mWidth/mDensity);
        sb.append(", ");
        
        sb.append("Go_To_Andromeda.test");
        if (mDebugManager.isPredeployedEnabled()) {
            sb.append(" exist ");
        } else {
            sb.append(" not exist ");
        }

        // Everything goes out as one log line, so the listed values can be read from a single
        // entry.
        Log.en(LOG_TAG, sb.toString());
    }
}
