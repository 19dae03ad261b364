/*
 * Runs the background country code check and sign-in for a content app, then broadcasts the
 * outcome and caches it. onHandleIntent either replays a stored full cache result, or resolves
 * store data, an access token and an update check, joining them through three one-shot
 * CountDownLatch fields before calling getSignIn. finishService turns the results into a broadcast
 * whose action depends on mFrom, saves a new full cache from it and flags a needed update. A
 * pre-routing request stops after the store check and only stores a stage 500 cache entry, with no
 * broadcast.
 */
package com.sec.msc.android.common.signin;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public class CountryCodeCheckBackIntentService extends BackIntentService {

    private static final String LOG_TAG = CountryCodeCheckBackIntentService.class.getSimpleName();
    /**
     * Result of the store-side step. It is -1 until set, 0 when store data is ready and 500 after
     * a pre-routing run. Any other value is an error code, and finishService then sends a failure
     * intent.
     */
    private int mStoreSideResult = -1;
    /**
     * Set from the encoded pre-routing extra. The pre-all-meta-caching extra forces it back to
     * false, so that request wins when both extras are present.
     */
    private boolean mPreRouting = false;
    private boolean mPreAllMetaCaching = false;
    
    /**
     * Each latch starts at one and is counted down once, when its part is done: store data, the
     * account access token and the app update check. onHandleIntent awaits them before it signs
     * in.
     */
    public CountryCodeCheckBackIntentService() {
        mContext = this;
        mStoreDataFinishSignal = new CountDownLatch(1);
        mSamsungAccountFinishedSignal = new CountDownLatch(1);
        mSamsungAppsUpdateCheckFinishedSignal = new CountDownLatch(1);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

        // On invalid input the service ends at once with error 130121, before any latch is used.
        if (false == checkInitialState(intent)) {            
            // if input parameter is invalid, send intent back and end service quietly.
            finishService(130121, 130121);
            return;
        }

        // Decides whether a stored full cache result may be replayed instead of running the whole
        // check.
        boolean bIgnoreCache = false;
        
        if(intent.hasExtra("intent_result_prerouting")){
        	Log.en(LOG_TAG, "PreRouting case, will check only routing server");
        	// Extras arrive encoded and are decoded with AES.DC before use.
        	mPreRouting = AES.DC(intent.getBooleanExtra("intent_result_prerouting", false));
        }
        
        if(intent.hasExtra("intent_result_preallmetacaching")){
        	Log.en(LOG_TAG, "PreAllMetaCaching case, will get all meta data");
        	mPreAllMetaCaching = AES.DC(intent.getBooleanExtra("intent_result_preallmetacaching", false));
        	mPreRouting = false;
        }
        
        if(intent.hasExtra("intent_result_cachedata_clear")){
        	bIgnoreCache = AES.DC(intent.getBooleanExtra("intent_result_cachedata_clear", false));
        }
        
        // The cache is bypassed when there is no enabled account, no hub store info or an empty
        // country code, even if no clear was requested.
        if( (false == signInManager.isSamsungAccountEnabled()) || (false == signInManager.haveHubStoreInfo()) || ("".equals(mobileCodeManager.getCountryCode())) ){
        	bIgnoreCache = true;
        }
        
        mFullCachedDataInfo = settingPreferenceManager.getFullCachedData();
        
        // Runs the country check and, on success, getDisplay, but then overwrites the result with
        // 500 whatever happened, so the end of onHandleIntent takes the caching branch. Both
        // awaited latches are released here. The update check latch is not, but only the result 0
        // path awaits it, and this run never reaches that path.
        if(mPreRouting){// pre-routing always finishes with result 500.
        	Log.d(LOG_TAG, "5, mPreRouting : " + mPreRouting);
            int iRoutingTempResult;
        	iRoutingTempResult = mStoreSideResult = countryCheckProcessStart();
            if(iRoutingTempResult == 0){       
            	mStoreSideResult = getDisplay(false);
            }
            mStoreDataFinishSignal.countDown();
            mStoreSideResult = 500;
            
            mSamsungAccountFinishedSignal.countDown();
        }else{

	        // 1. check contents cache data
	        if ( (bIgnoreCache) ) {
	            Log.d(LOG_TAG, "CountryCodeCheckBackIntentService, onHandleIntent");
	            settingPreferenceManager.setFullCachedData(null);
	            mFullCachedDataInfo = null;
	        } else if (null != mFullCachedDataInfo) {
	            // return intent
	            Intent reuturnIntentUsingByFullCachedDataInfo = getReturnIntentUsingByFullCachedDataInfo(mFullCachedDataInfo, mFrom);
	            sendBroadcast(reuturnIntentUsingByFullCachedDataInfo, "com.sec.everglades.permission.ACCESS");
	            
	            // request intent
	            intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
	            intent.putExtra("from_where", mFrom);
	            startService(intent);
	            
	            Log.v("TRACKING_UPDATE", "CountryCodeCheckBackIntentService ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES mFrom : " + mFrom);
	            return;
	        } else {
	            Log.d(LOG_TAG, "CountryCodeCheckBackIntentService, onHandleIntent");
	            settingPreferenceManager.setFullCachedData(null);
	            mFullCachedDataInfo = null;
	        }
	        
	        // The update check runs unless this is a pre-all-meta-caching request. In that case
	        // its latch is released here, so the later await cannot block.
	        if (false == mPreAllMetaCaching) {
	            checkSamsungAppsUpdate();
	        } 
	        else {
	        	mSamsungAppsUpdateCheckFinishedSignal.countDown();
	        }
	
	        // Known hub store info counts as a store-side success without running the country
	        // check.
	        if (signInManager.haveHubStoreInfo()) {
	            mStoreSideResult = 0;
	            mStoreDataFinishSignal.countDown();
	        } else {
	            // A country check result of 0 is followed by getDisplay, whose result replaces it.
	            // A result of -999 is mapped to 130121 and ends the service; the method returns
	            // there, so no await on the store latch follows.
	            mStoreSideResult = countryCheckProcessStart();
	            Log.en(LOG_TAG, "CountryCodeCheckBackIntentService, " + mStoreSideResult);
	            if(mStoreSideResult == 0){
	                mStoreSideResult = getDisplay(false);
	            }
	            else if(-999 == mStoreSideResult){
	            	mStoreSideResult = 130121;
	                finishService(mStoreSideResult, 130121);
	            	return;
	            }
	            mStoreDataFinishSignal.countDown();
	        }
	        // 3. request access token
	        if ((null != signInManager.getSamsungAccountName()) && (signInManager.getSamsungAccountName().length() > 0)) {
	            String strAT = signInManager.getSamsungAccountAccessToken();
	            if(strAT == null || strAT.length() < 1){
	            	Log.en(LOG_TAG, "CountryCheckProcessStart, SamsungAccount is existed, but Everglades doesn't have accessToken");
		            addAccessTokenReceiverFilter();
		            sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(null));
	            }
	            else{
	            	// The token is known already, so no answer will come for the account.
	            	mSamsungAccountFinishedSignal.countDown();
	            }
	        }
	        else{
	        	mSamsungAccountFinishedSignal.countDown();
	        }
	    }
    	
        // Joins the store and token work. An interrupt is only logged, and the code goes on with
        // whatever mStoreSideResult holds.
        try {
            mStoreDataFinishSignal.await();
            mSamsungAccountFinishedSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "While waiting countDownlatch signal, something's wrong");
        }
        Log.d(LOG_TAG, "mStoreSideResult : " + mStoreSideResult);

        // signInResult stays 0 on success. Any nonzero value ends the retry loop below and goes to
        // finishService as the sign-in result.
        int signInResult = 0;
        if (mStoreSideResult == 0) {
            // At most two counted getSignIn attempts. With no account name, sign-in is skipped and
            // reported as 130723.
            int nNumberOfTokenAuth = 2;
            String strSamsungUserID = signInManager.getSamsungAccountName();
            if ((null == strSamsungUserID) || (strSamsungUserID.length() < 1)) {
            	nNumberOfTokenAuth = 0;
            	signInResult = 130723;
            }

            // The post-decrement tests the old value: starting at 2, the loop runs with 2 and with
            // 1 and stops at 0. Setting the counter to 0 inside ends the loop after the current
            // pass, and the 1002 case adds one back so its pass is not counted. Example: 3012
            // followed by 0 uses both passes and ends in success.
            while( (nNumberOfTokenAuth-- > 0) && (signInResult == 0)) {
                try{
                    // After a 3012 answer the latch is a new one, so this waits for the fresh
                    // token before the next getSignIn.
                    if(mSamsungAccountFinishedSignal.getCount() > 0) {
                        mSamsungAccountFinishedSignal.await();
                    }
                }catch (Exception e) {
                    Log.en(LOG_TAG, "While wating AccessToken, happen unKnown error");
                    signInResult = 1301256;
                }
                int iTemp = getSignIn();
                switch (iTemp) {
                case 0:
                    Log.en(LOG_TAG, "SignInSuccess");
                    nNumberOfTokenAuth = 0;
                    break;
                case 1002:
                    // this attempt does not count as a retry
                    signInResult = getDisplay(false);
                    nNumberOfTokenAuth++;
                    break;
                // Expired token. A fresh latch is created before the request is sent, so the next
                // pass waits for the new token. The counter is not restored, so this uses up one
                // attempt.
                case 3012:
                    // request AccessToken
                    Log.en(LOG_TAG, "AccessToken expired");
                    mSamsungAccountFinishedSignal = new CountDownLatch(1);
                    addAccessTokenReceiverFilter();
                    sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken()));
                    break;
                // The result of getUserCountryChannel becomes signInResult. A 0 keeps the loop
                // going and uses up another attempt.
                case 130722:
                    signInResult = getUserCountryChannel(); 
                    break;
                // Any other code is final: it is reported as the sign-in result and the loop
                // stops.
                default:
                    signInResult = iTemp;
                    // when token auth was failed, clean samsung account's stored userID.
                    signInManager.setSamsungUserId(null);
                    nNumberOfTokenAuth = 0;
                    break;
                }
            }
            // finishService is called only after the update check has released its latch.
            try {
                mSamsungAppsUpdateCheckFinishedSignal.await();
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, "While waiting mSamsungAppsUpdateCheckFinishedSignal, something's wrong");
            }
            finishService(mStoreSideResult, signInResult);
        } else if(mStoreSideResult == 500){
        	Log.d(LOG_TAG, "PreRoutingCase");
	        // Pre-routing end. Device, country and store values are encoded with AES.EC into a
	        // stage 500 full cache entry and stored; no result intent is broadcast.
	        FullCachedDataInfo fullCacheDataInfoToSet = new FullCachedDataInfo();
	        fullCacheDataInfoToSet.stage = AES.EC(500);
        	// store country info
	        fullCacheDataInfoToSet.mcc = AES.EC(mobileCodeManager.getMCC());
	        fullCacheDataInfoToSet.mnc = AES.EC(mobileCodeManager.getMNC());
	        fullCacheDataInfoToSet.csc = AES.EC(mobileCodeManager.getCSC());
	        fullCacheDataInfoToSet.transformedMcc = AES.EC(mobileCodeManager.getTransformedMCC());
	        fullCacheDataInfoToSet.countryCode = AES.EC(mobileCodeManager.getCountryCode());
	        fullCacheDataInfoToSet.uniqueDeviceId = AES.EC(mobileCodeManager.getDeviceUniqueId());
	
	        // store signIn info
	        fullCacheDataInfoToSet.modelName = AES.EC(mobileCodeManager.getModelName());
	        fullCacheDataInfoToSet.deviceSerial = AES.EC(mobileCodeManager.getDeviceSerial());
	        fullCacheDataInfoToSet.sdkLevel = AES.EC(mobileCodeManager.getSDKLevel());
	        fullCacheDataInfoToSet.sdkVersion = AES.EC(mobileCodeManager.getSDKVersion());
	
	        // store everglades info
	        fullCacheDataInfoToSet.evergladesServerUrl = AES.EC(signInManager.getStoreUrl());
	        fullCacheDataInfoToSet.evergladesShopId = AES.EC(signInManager.getShopId());
	        fullCacheDataInfoToSet.userStoreUrl = AES.EC(signInManager.getStoreUrl());
	        fullCacheDataInfoToSet.userShopId = AES.EC(signInManager.getShopId());
	
	        // set validated full cache data
	        settingPreferenceManager.setFullCachedData(fullCacheDataInfoToSet);
        }
        else {
            // Any other store-side result is reported as a failure, with -1 as the sign-in result
            // because sign-in never ran.
            Log.e(LOG_TAG, "Something's wrong or don't have SamsungAccount. Service'll be finished soon.");
            finishService(mStoreSideResult, -1);
        }
        
    }

    /**
     * Builds and broadcasts the final result intent. The branch is chosen by the mStoreSideResult
     * field, while resultCodeForSignIn decides between the sign-in error intent and the success
     * intent.
     */
    private void finishService(int resultCodeForStoreSide, int resultCodeForSignIn) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        AES.setIndexValue();
        Intent intent;
        HubStoreDataInfo hubStoreDataInfo;

        // Store-side failure: stage 606 with the looked-up message. mFrom 1116 to 1120 selects the
        // book, music, video, learning or game response action; other values keep the action set
        // by getSignInFaliedIntent.
        if (0 != mStoreSideResult)
        {
        	String msg = ErrorMessage.getErrorMessage(mContext,mStoreSideResult);
            intent = signInManager.getSignInFaliedIntent(606, mStoreSideResult, msg);

            switch (this.mFrom) {
            case 1116:
                intent.setAction("com.sec.everglades.book.countrycode.response.background");
                break;
            case 1117:
                intent.setAction("com.sec.everglades.music.countrycode.response.background");
                break;
            case 1118:
                intent.setAction("com.sec.everglades.video.countrycode.response.background");
                break;
            case 1119:
                intent.setAction("com.sec.everglades.learning.countrycode.response.background");
                break;
            case 1120:
                intent.setAction("com.sec.everglades.game.countrycode.response.background");
                break;
            default:
                break;
            }
        }
        else {
            // Store-side success: stage 603 carries either the encoded sign-in error code or a
            // success intent.
            if (0 != resultCodeForSignIn) {
                intent = signInManager.getNormalIntent();
                intent.putExtra("intent_result_stage", AES.EC(603));
                intent.putExtra("intent_result_code", AES.EC(resultCodeForSignIn));
            }
            else {
                intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
            }

            // mFrom also picks the hub type whose store info is attached: 1116 gives 3, 1117 gives
            // 1, 1118 gives 2, 1119 gives 4 and 1120 gives 5. Other values attach no store info.
            switch (this.mFrom) {
            case 1116:
                hubStoreDataInfo = signInManager.getHubStoreInfo(3);
                intent.setAction("com.sec.everglades.book.countrycode.response.background");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(hubStoreDataInfo)));
                break;
            case 1117:
                hubStoreDataInfo = signInManager.getHubStoreInfo(1);
                intent.setAction("com.sec.everglades.music.countrycode.response.background");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(hubStoreDataInfo)));
                break;
            case 1118:
                hubStoreDataInfo = signInManager.getHubStoreInfo(2);
                intent.setAction("com.sec.everglades.video.countrycode.response.background");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(hubStoreDataInfo)));
                break;
            case 1119:
                hubStoreDataInfo = signInManager.getHubStoreInfo(4);
                intent.setAction("com.sec.everglades.learning.countrycode.response.background");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(hubStoreDataInfo)));
                break;
            case 1120:
                hubStoreDataInfo = signInManager.getHubStoreInfo(5);
                intent.setAction("com.sec.everglades.game.countrycode.response.background");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(hubStoreDataInfo)));
                break;
            default:
                break;
            }

            // The new cache is built from the intent's extras plus the encoded JSON of the whole
            // hub store info list.
            FullCachedDataInfo fullCacheDataInfoToSet = Utils.makeFullCachedDataInfo(intent.getExtras(), AES.EC(SupportUtil
                    .getJsonFromHubDataArray(signInManager.getHubStoreInfoList())));

            // set validated fullcachedata info
            settingPreferenceManager.setFullCachedData(fullCacheDataInfoToSet);

            // Update flags are set only when a network is available. Wi-Fi marks an automatic
            // update, and any other connection marks an essential one.
            if (Utils.isNetworkAvailable(mContext)) {
                if (needToUpdateBeforeStarting(true)) {
                    if (Utils.getConnectedNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
                        intent.putExtra("intent_result_update_auto_update", true);
                    }
                    else {
                        intent.putExtra("intent_result_update_essential", true);
                    }
                }
            }
        }
        // Only receivers holding this permission get the result.
        sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
    }

    /**
     * Has no body, so the token result callback does no work in this class.
     */
    @Override
    protected void getAccessTokenResult(int result) {

    }

    /**
     * Rebuilds a result intent from cached data without running any check. Each field is encoded
     * with AES.EC, from_where is always 1115 and the indexer value is put unencoded. Without a
     * non-empty hub store list, the intent gets no action and no store info.
     */
    public static Intent getReturnIntentUsingByFullCachedDataInfo(FullCachedDataInfo fcdi, int fromWhere) {
        Intent intent = new Intent();

        intent.putExtra("intent_result_stage", AES.EC(fcdi.stage));
        intent.putExtra("intent_result_code", AES.EC(fcdi.code));
        intent.putExtra("intent_result_errormessage", AES.EC(fcdi.errormessage));
        intent.putExtra("intent_result_accesstoken", AES.EC(fcdi.accessToken));
        intent.putExtra("intent_result_userid", AES.EC(fcdi.userId));
        intent.putExtra("intent_result_birthday", AES.EC(fcdi.birthday));
        intent.putExtra("intent_result_emailid", AES.EC(fcdi.emailId));
        intent.putExtra("intent_result_mcc", AES.EC(fcdi.mcc));
        intent.putExtra("intent_result_mnc", AES.EC(fcdi.mnc));
        intent.putExtra("intent_result_csc", AES.EC(fcdi.csc));
        intent.putExtra("intent_result_transformed_mcc", AES.EC(fcdi.transformedMcc));
        intent.putExtra("intent_result_countrycode", AES.EC(fcdi.countryCode));
        intent.putExtra("intent_result_uniquedeviceid", AES.EC(fcdi.uniqueDeviceId));
        intent.putExtra("intent_result_appid", AES.EC(fcdi.appId));
        // A non-empty user store URL wins: it and the user shop ID fill both the server extras and
        // the user extras. Otherwise the default server values are used, and the user extras keep
        // the cached user values.
        if (fcdi.userStoreUrl.length() > 0) {
            // use User's preference value
            intent.putExtra("intent_result_everglades_serverurl", AES.EC(fcdi.userStoreUrl));
            intent.putExtra("intent_result_everglades_shopid", AES.EC(fcdi.userShopId));
            intent.putExtra("intent_result_everglades_user_serverurl", AES.EC(fcdi.userStoreUrl));
            intent.putExtra("intent_result_everglades_user_shopid", AES.EC(fcdi.userShopId));
        }
        else {
            // use the default everglades server value
            intent.putExtra("intent_result_everglades_serverurl", AES.EC(fcdi.evergladesServerUrl));
            intent.putExtra("intent_result_everglades_shopid", AES.EC(fcdi.evergladesShopId));
            intent.putExtra("intent_result_everglades_user_serverurl", AES.EC(fcdi.userStoreUrl));
            intent.putExtra("intent_result_everglades_user_shopid", AES.EC(fcdi.userShopId));
        }
        intent.putExtra("intent_result_latest_countrycode", AES.EC(fcdi.latestCountryCode));
        intent.putExtra("intent_result_offlinemode", AES.EC(fcdi.offLineMode));
        intent.putExtra("intent_result_registered_device", AES.EC(fcdi.registeredDevice));
        intent.putExtra("intent_result_cahced_device", AES.EC(fcdi.cachedDevice));
        intent.putExtra("intent_result_devicemanagementinfo", AES.EC(fcdi.deviceManagementInfoList));
        intent.putExtra("from_where", AES.EC(1115));
        intent.putExtra("intent_result_modelname", AES.EC(fcdi.modelName));
        intent.putExtra("intent_result_countryurl", AES.EC(fcdi.samsungAppsCountryUrl));
        intent.putExtra("intent_result_installationinfo", AES.EC(fcdi.installationInfoList));
        intent.putExtra("intent_result_deviceserial", AES.EC(fcdi.deviceSerial));
        intent.putExtra("intent_result_sdklevel", AES.EC(fcdi.sdkLevel));
        intent.putExtra("intent_result_samsungappsversion", AES.EC(fcdi.samsungAppsVersion));
        intent.putExtra("intent_result_indexer", AES.getIndexValue());
        
        String HubstoreDataListJson = fcdi.hubStoreDataList;
        ArrayList<HubStoreDataInfo> hubStoreDataInfoList = SupportUtil.getHubDataArrayFromJson(HubstoreDataListJson);

        if ((null != hubStoreDataInfoList) && (false == hubStoreDataInfoList.isEmpty())) {
            Iterator<HubStoreDataInfo> iter = hubStoreDataInfoList.iterator();
            // Stays -1 when fromWhere is not 1116 to 1120, and then no action is set.
            int type = -1;
            switch (fromWhere) {
            case 1117:
                type = 1;
                intent.setAction("com.sec.everglades.music.countrycode.response.background");
                break;
            case 1118:
                type = 2;
                intent.setAction("com.sec.everglades.video.countrycode.response.background");
                break;
            case 1116:
                type = 3;
                intent.setAction("com.sec.everglades.book.countrycode.response.background");
                break;
            case 1119:
                type = 4;
                intent.setAction("com.sec.everglades.learning.countrycode.response.background");
                break;
            case 1120:
                type = 5;
                intent.setAction("com.sec.everglades.game.countrycode.response.background");
                break;
            default:
                break;
            }
            // only the first store info of the matching hub type is returned
            while (iter.hasNext()) {
                HubStoreDataInfo hubStoreDataInfo = iter.next();
                if (type == hubStoreDataInfo.hubType) {
                    String strStoreInfo = SupportUtil.getJsonFromHubData(hubStoreDataInfo);
                    intent.putExtra("intent_result_storeinfo",AES.EC(strStoreInfo));
                    break;
                }
            }
        }
       
        return intent;
    }

	/**
	 * Returns true when the hub app, or any updatable content app, is below its mandatory version.
	 * Versions are compared part by part as numbers, so "1.10" is above "1.9".
	 */
	private boolean needToUpdateBeforeStarting(boolean isForceUpdateCase) {
		// Hub type 0 holds the hub app's mandatory version. A positive compareVersion(mandatory,
		// installed) is treated as being below it.
		SignInManager signInManager = InitializeManager.createSignInManager();
	    InstallManager installManager = InitializeManager.createInstallManager();

	    // check hubapp apk
	    String installedHubApkVersion = "";
	    String signinHubApkVersion = "";

	    // Without hub type 0 info, the mandatory version keeps its initial value.
	    HubStoreDataInfo hsdi = signInManager.getHubStoreInfo(0);
	    
	    if (null != hsdi) {
	        signinHubApkVersion = hsdi.apkMandatoryVersion;
	    }
	    
	    InstalledPackageInfo_New ipi = installManager.getSamsungHubPackageInfo();
	    installedHubApkVersion = ipi.packageVersion;
	    // A hub app below its mandatory version returns true at once, whatever isForceUpdateCase
	    // says. Content apps are checked only when the hub app passes.
	    if (Utils.compareVersion(signinHubApkVersion, installedHubApkVersion) <= 0) {
	        
	        // check contents apk
	        ArrayList<InstalledPackageInfo_New> ipil = installManager.getUpdatablePackageInfo(true);
	        Iterator<InstalledPackageInfo_New> iptor = ipil.iterator();
	        
	        while (iptor.hasNext()) {
	            InstalledPackageInfo_New ipin = iptor.next();
	            hsdi = signInManager.getHubStoreInfo(ipin.hubType);
	            if(null == hsdi){
	                continue;
	            }
	            signinHubApkVersion = hsdi.apkMandatoryVersion;

	            // convert string due to compare.
	            installedHubApkVersion = ipin.packageVersion;
	            if (Utils.compareVersion(signinHubApkVersion, installedHubApkVersion) <= 0) {
	                continue;
	            }
	            else {
	                // installed version is below the mandatory version.
	                if (false == isForceUpdateCase) {
	                    return true;
	                }

	                // In the force case, true needs an uploaded version at or above the mandatory
	                // one. Otherwise the loop goes on, and false results when no package
	                // qualifies.
	                String uploadedVersionOfPackage = ipin.uploadedPackageVersion;
	                if ((Utils.compareVersion(uploadedVersionOfPackage, signinHubApkVersion) > 0)
	                        || (Utils.compareVersion(uploadedVersionOfPackage, signinHubApkVersion) == 0)) {
	                    // the uploaded version reaches the mandatory version, so the update is possible.
	                    return true;
	                }
	                // else, do nothing.
	            }
	        }
	    }
	    else {
	        return true;
	    }
	    return false;
	}
}
