/*
 * Decides once, at first use, whether the app runs in a debug mode, and supplies override values
 * for named options. The constructor first tries a JSON file on external storage. Only if that
 * does not switch debug on does it decrypt a properties file through DecryptUtil and parse it into
 * a Bundle. From that Bundle it copies a fixed set of keys, plus a derived routing URL, into a
 * map. Separately, the mere presence of a marker file sets predeployed mode. get(key, default)
 * then reads from whichever source succeeded and falls back to the default for missing or empty
 * values.
 */
package com.sec.everglades.manager.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;

import com.sec.everglades.response.xmlparser.VerificationStandardizationParser;
import com.sec.everglades.supportlibrary.AES;
import com.sec.log.util.DecryptUtil;
import com.sec.msc.android.common.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DebugManager {
	private static final String LOG_TAG = DebugManager.class.getSimpleName();

	public static final String SAMSUNGHUB_DEBUB_JSON = "samsunghubdebug.json";
	public static final String MSC_SERVICE_PROPERTIES = "msc_service.prop";
	public static final String GO_TO_ANDROMEDA = "Go_To_Andromeda.test";
	public static final String EVERGLADESTOOLS = "com.sec.evergladestools";
	public static final String EVERGLADESTOOLS_VERIFICATION_CODE  = "everglades_verificaation_code";
	
	public static final int DEBUGMODE_OFF = 1040;
	public static final int SAMSUNGHUB_DEBUG_ON = 1038;
	public static final int MSC_SERVICE_DEBUG_ON = 1039;
	
	public static final String OPT_ROUTINGSERVER_URL = "routingServerUrl";
	public static final String OPT_UPSERVERURL = "up_server_url";
	public static final String OPT_APPLICATION_VERSION = "applicationVersion";
	public static final String OPT_UPDATE_APPLICATION_VERSION = "updateApplicationVersion";
	public static final String OPT_DEVICE_SERIAL = "deviceSerial";
	public static final String OPT_COVER_THEME_FROM_SERVER = "coverThemeFromServer";
	public static final String OPT_SSL_INVALIDATION = "ssl_invalidation";
	public static final String OPT_HTTPS_INVALIDATION = "https_invalidation";
	public static final String OPT_SHOP_ID = "shopId";
	public static final String OPT_HOVERPICKER_STOP = "hoverpicker_stop";
	public static final String OPT_FAKEMODEL_ON = "fakemodel_on";
	public static final String OPT_DEVICE_ID = "deviceId";
	public static final String OPT_STORE_URL = "storeUrl";
	public static final String OPT_BRAND_NAME = "brandName";
	public static final String OPT_MODEL_NAME = "modelName";
	public static final String OPT_SDK_VERSION = "sdkVersion";
	public static final String OPT_SDK_LEVEL = "sdkLevel";
	public static final String OPT_DEVICE_UNIQUE_ID = "deviceUniqueId";
	public static final String OPT_MODEL_DEVICE_NAME = "modelDeviceName";
	
	public static final String OPT_JSONEXPIRATIONDATE = "ExpirationDate";

	public static final String SERVICEPROP_TESTID = "testId";

	public static final String SERVICEPROP_COMMON_SERVER = "commonServer";

	public static final String SERVICEPROP_SERVICE_SERVER = "serviceServer";
	
	private final static String[] SERVICEPROP_ARRAY = new String[] {
		"mcc","mnc","csc","modelName",SERVICEPROP_TESTID,"countryCode"
	};

	public static final String OPT_MCC = "mcc";
	public static final String OPT_MNC = "mnc";
	public static final String OPT_CSC = "csc";
	public static final String OPT_COUNTRY_CODE = "countryCode";

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a reference
	 * to a partly constructed object.
	 */
	private static volatile DebugManager instance = null;
	private JSONObject mDebugOptions;
	private Context mContext = null;
	/**
	 * Changed only during construction; isDebugEnabled is true only for the JSON source, so the
	 * properties-file mode still reports false there.
	 */
	private int mDebugEnabled = DEBUGMODE_OFF;
	private boolean mPredeployedEnabled = false;
	private HashMap<String, String> mMSCServiceProperties = null;
	/**
	 * Remains empty unless the JSON source loaded successfully.
	 */
	private String mJsonExpirationDate ="";
	
	private DebugManager(Context context) {
		this.mContext = context;
		
		// The JSON debug file takes precedence over the MSC service properties
		if(!loadOptions()){ 
			// loadMSCServiceProperties fills only the map, so the mode code is set here from its
			// boolean result.
			if(loadMSCServiceProperties()){
				mDebugEnabled = MSC_SERVICE_DEBUG_ON;
			}
		}
		mPredeployedEnabled = isPreDeployedTest();

	}

	/**
	 * The context from the first call is kept for the life of the singleton; contexts passed on
	 * later calls are ignored. The outer null check avoids taking the lock once the instance
	 * exists.
	 */
	public static DebugManager getInstance(Context context) {
		if (instance == null) {
			Log.d(LOG_TAG, "DebugManager getInstance");

			synchronized (DebugManager.class) {
				if (instance == null) {
					instance = new DebugManager(context);
				}
			}
		}

		return instance;
	}

	@Deprecated
	private boolean haveVerificationCoode(){
		boolean result = false;
		
		try{
			PackageManager mgr = mContext.getPackageManager();
			String versionName = "0";
			
			try {
				PackageInfo pkg = mgr.getPackageInfo(EVERGLADESTOOLS, 0);
				versionName = pkg.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	
			if(!"0".equals(versionName)){
				try{
					
					Resources res = mgr.getResourcesForApplication(EVERGLADESTOOLS);
					
					int strId = res.getIdentifier(EVERGLADESTOOLS_VERIFICATION_CODE, "string", EVERGLADESTOOLS);
					
					if(res != null){
						String result2 = res.getString(strId);
					
						if(result2 != null && result2.length() > 10 && "VERIFICATION_CODE_PLACEHOLDER".equals(result2)){
							Log.i(LOG_TAG, "DebugMode on. Confirmed "+SAMSUNGHUB_DEBUB_JSON);
							result = true;
						
						}
					}
				} catch(PackageManager.NameNotFoundException e) {
					result = false;
					Log.i(LOG_TAG, "DebugMode NameNotFoundException");
				} catch(Resources.NotFoundException e) {
					result = false;
					Log.i(LOG_TAG, "DebugMode NotFoundException");
				} catch(NullPointerException e) {
					result = false;
					Log.i(LOG_TAG, "DebugMode NullPointerException");
				}
			}

		} catch (Exception e) {}

		return result;
	}
	
	public boolean isDebugEnabled() {
		return this.mDebugEnabled == SAMSUNGHUB_DEBUG_ON;
	}

	public boolean isPredeployedEnabled() {
		return this.mPredeployedEnabled;
	}
	
	private boolean loadOptions() {
		
		// The file is read with a single read call into this buffer, so at most 1024 bytes ever
		// reach parseOptions.
		byte[] inputByte = new byte[1024];
		String jsonString = null;
		int state = -1;
		boolean result = false;
		FileInputStream filein = null;
		
		try{

			filein = new FileInputStream(new File(Environment.getExternalStorageDirectory(), SAMSUNGHUB_DEBUB_JSON));	
			state = filein.read(inputByte);
			
			// read returns -1 when the file exists but is empty, which counts as debug off.
			if(-1 != state){
				jsonString = new String(inputByte);
				parseOptions(jsonString);
			}else{
				mDebugEnabled = DEBUGMODE_OFF;
			}
			
		} catch (FileNotFoundException e){
			mDebugEnabled = DEBUGMODE_OFF;
		} catch (IOException e){
			mDebugEnabled = DEBUGMODE_OFF;
		} finally {
			
			if ( filein != null ) {
		        try {
		        	filein.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
		
		if(mDebugEnabled == SAMSUNGHUB_DEBUG_ON){
			Log.d(LOG_TAG, "Debug enabled(SAMSUNGHUB_DEBUG_ON)");

			// mDebugEnabled is already SAMSUNGHUB_DEBUG_ON here, so get reads ExpirationDate from
			// the JSON options; a missing key yields "" before it is passed to AES.DC.
			mJsonExpirationDate = AES.DC(this.get(OPT_JSONEXPIRATIONDATE, ""));
			
			result = true;
		}else{
			Log.d(LOG_TAG, "Debug disabled(SAMSUNGHUB_DEBUG_OFF)");
			result = false;
		}

		return result;
	}

	private boolean loadMSCServiceProperties() {
		
		String properies = null;
		
		try {
			// Any failure, including a missing file, is caught and leaves properies null, so this
			// method then returns false.
			properies = DecryptUtil.decrypt(Environment.getExternalStorageDirectory()+"/"+MSC_SERVICE_PROPERTIES);
		} catch (Exception e){ 
			e.printStackTrace();
		}

		if(properies != null){
			try {
				setProperties(VerificationStandardizationParser.responseSamsungAccountValidationParser(properies));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		// True only if setProperties built the map, which requires the parser to have returned a
		// non-empty Bundle.
		return (mMSCServiceProperties != null);
		
	}
	/**
	 * An empty Bundle leaves the map null, which keeps properties mode off. Otherwise every key in
	 * SERVICEPROP_ARRAY is stored, with absent keys stored as "". routingServerUrl is then derived
	 * from the two server keys.
	 */
	private void setProperties(Bundle prop) {
		if(!prop.isEmpty()){
			mMSCServiceProperties = new HashMap<String, String>();
			for(String key:SERVICEPROP_ARRAY){
				mMSCServiceProperties.put(key, getProp(key, prop));
			}
			mMSCServiceProperties.put(OPT_ROUTINGSERVER_URL, getServerUrl(getProp(SERVICEPROP_COMMON_SERVER, prop), getProp(SERVICEPROP_SERVICE_SERVER, prop)));

		}
	}

	/**
	 * Both inputs come from getProp, so they are never null. For example, common "stg1" with
	 * service "" gives the STG1 URL; common "STG1" with service "stg2" gives the STG2 URL; any
	 * other value gives the default routing URL. The comparison ignores case.
	 */
	private String getServerUrl(String commonServer , String serviceServer) {
		String serverUrl = "";
		// A non-empty service server overrides the common server
		if(!"".equals(serviceServer)) {
			commonServer = serviceServer;
		}
		if("STG1".equalsIgnoreCase(commonServer)){
			serverUrl = "http://stg1-routing.example/";
		}else if("STG2".equalsIgnoreCase(commonServer)){
			serverUrl = "http://stg2-routing.example/";
		} else {
			serverUrl = "http://routing.example/";
		}
		return serverUrl;
	}

	/**
	 * Returns "" for an absent key. A key whose value is not a String makes Bundle.getString
	 * return null, which get(key, default) later replaces with the default.
	 */
	private String getProp(String string, Bundle prop2) {
		String str = "";
		if(prop2.containsKey(string)){
			str = prop2.getString(string);
		}
		return str;
	}

	private boolean isPreDeployedTest(){

		boolean result = false;

		// Only the existence of the file is checked; its contents are never read.
		File file = new File(Environment.getExternalStorageDirectory(), GO_TO_ANDROMEDA);

		if(file.exists()){
			Log.d(LOG_TAG, "GO_TO_ANDROMEDA file exist. Predeployed mode on!!");
			result = true;
		}

		return result;
	}
	
	public String getExpirationDate() {
		return mJsonExpirationDate;
	}
	
	/**
	 * A parse failure leaves mDebugOptions unchanged, which is null at construction, and forces
	 * the mode off.
	 */
	private void parseOptions(String jsonString){

		try{
			mDebugOptions = new JSONObject(jsonString);
			mDebugEnabled = SAMSUNGHUB_DEBUG_ON;
		} catch (JSONException e){
			mDebugEnabled = DEBUGMODE_OFF;
			e.printStackTrace();
			Log.d(LOG_TAG, "JSONException");
		}
	}

	/**
	 * Reads the JSON options regardless of mode and returns null when the key is absent, its value
	 * is empty, or no options were loaded; the caught NullPointerException covers the last case.
	 */
	public String get(String key){
		String result = null;

		try{
			String resultString = mDebugOptions.getString(key);
			if(resultString.length() > 0){
				result = resultString;
			}
		} catch (JSONException e){
			e.printStackTrace();
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * In off mode the default is returned directly. In JSON mode a key holding "" comes back from
	 * get as null and is replaced by the default. In properties mode only the six copied keys and
	 * routingServerUrl can ever be found, so a key such as shopId always yields the default.
	 */
	public String get(String key , String defaultValue){
		String result = defaultValue;
		
		if(mDebugEnabled == SAMSUNGHUB_DEBUG_ON){
			result = get(key);
			Log.d(LOG_TAG, (key +" : "+result+" / "+defaultValue));
		}else if(mDebugEnabled == MSC_SERVICE_DEBUG_ON){
			// The map is non-null here, because this mode is set only when
			// loadMSCServiceProperties found a built map.
			result = mMSCServiceProperties.get(key);
		}
		
		if(result == null || result.length() == 0){
			result = defaultValue;
		}

		return result;
	}

}
