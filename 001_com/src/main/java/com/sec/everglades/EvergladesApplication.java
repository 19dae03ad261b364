/*
 * Sets up process-wide state when the application starts and offers static helpers that turn the
 * language code saved in settings into a Locale. onCreate gives the application context to AESUtil
 * and InitializeManager, primes both AES key helpers, records whether the device has the hovering
 * UI feature, makes sure VSC is installed, initializes AppAuthManager and may turn on verbose
 * logging. getServerLocale and getStringFromServerLocale parse the saved code the same way, as
 * either a bare language or language_COUNTRY.
 */
package com.sec.everglades;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.samsung.auth.AppAuthException;
import com.samsung.auth.AppAuthManager;
import com.samsung.auth.SDRMUtil;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.util.Locale;

public class EvergladesApplication extends Application {
	private static final String LOG_TAG = EvergladesApplication.class.getSimpleName();
	
	public static boolean activationToGetAccessKey = true;
	/**
	 * Written once in onCreate from checkHoveringDevice; reads made before onCreate see false.
	 */
	public static boolean isHoveringDevice = false;

	public static Locale getServerLocale() {
		Locale locale = null;
		SettingPreferenceManager settingPreferenceManager=InitializeManager.createSettingPreferenceManager();
		String shopLangCode;
		// An absent or empty code falls back to the device default; otherwise "ko" becomes
		// Locale("ko") and "en_US" becomes Locale("en", "US"), using only the first two
		// underscore-separated parts.
		if((shopLangCode=settingPreferenceManager.getLanguageCode())==null || shopLangCode.length()==0){
			locale=Locale.getDefault();
		}else{
			if(shopLangCode.contains("_")){
				String [] localCode=shopLangCode.split("_");
				locale=new Locale(localCode[0], localCode[1]);
			}else{
				locale=new Locale(shopLangCode);
			}
		}
		return locale;
	}
	
	/**
	 * Points the shared Resources configuration at the saved locale just long enough to read one
	 * string, then sets it back to Locale.getDefault(), not to whatever locale it held before.
	 */
	public static String getStringFromServerLocale(int res_num,Context ctx) {
		String string = null;

		SettingPreferenceManager settingPreferenceManager=InitializeManager.createSettingPreferenceManager();
		String shopLangCode=settingPreferenceManager.getLanguageCode();
		if(shopLangCode==null || shopLangCode.length()==0){
			string=ctx.getResources().getString(res_num);
		}else{
			Locale serverLocal;
			if(shopLangCode.contains("_")){
				String [] localCode=shopLangCode.split("_");
				serverLocal=new Locale(localCode[0], localCode[1]);
			}else{
				serverLocal=new Locale(shopLangCode);
			}
			Resources res = ctx.getResources();
			DisplayMetrics drm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = serverLocal;
			res.updateConfiguration(conf, drm);
			string = res.getString(res_num);			
			conf.locale = Locale.getDefault();
			res.updateConfiguration(conf, drm);
		}
		
		return string;
	}

	/**
	 * Uses the base context's PackageManager, so it only works once the application is attached;
	 * onCreate stores its result in the static field.
	 */
	public boolean checkHoveringDevice(){
		boolean isHoveringDevice = false;
		
		if(getBaseContext().getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")){
			isHoveringDevice = true ;
		}
		Log.en(LOG_TAG, "Is Hovering Device ? : "+ isHoveringDevice);	
		return isHoveringDevice;
	}
	public static boolean isHoveringDevice() {
		return isHoveringDevice;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		Context context = getApplicationContext();
		
		AESUtil.setAppContext(context);
		InitializeManager.initialize(context);
		
		// AES.getKey Initialize
		AES.getKey(context, 1);
		// AESUtil key Initialize
		AESUtil.getKey(context);
		
		isHoveringDevice = checkHoveringDevice();
		
		// Version check : If VSC is not registed or updated
		try {
			// A false version check installs VSC; if the check itself throws, installation is
			// still tried, and a second failure is only printed.
			if (!SDRMUtil.CheckVersion(this))
				SDRMUtil.InstallVSC(this);
		} catch (Exception e) {
			try {
				SDRMUtil.InstallVSC(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// AppAuthManager initialize
		try {
			AppAuthManager.setLogFlag(-1L, false);
			AppAuthManager.initialize(this);
			Log.v(LOG_TAG, ".initialize is called");
		} catch (AppAuthException e) {
			e.printStackTrace();
		}
		
		// Verbose logging is forced on in engineering mode; a flag that is already on stays on.
		if(Utils.isEngMode() || Log.V_ENABLED) {
			Log.V_ENABLED = true;
		}
		
	}

	@Override
	public void onTerminate() {
		Log.v(LOG_TAG, "OnTerminate is called");
		super.onTerminate();
	}
	
}
