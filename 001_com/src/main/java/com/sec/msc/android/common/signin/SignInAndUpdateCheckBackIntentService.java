/*
 * Runs a background job that, for each incoming intent, loads the stored FullCachedDataInfo into
 * the sign-in, mobile-code and install managers, starts an app update check, and may sign in to
 * the account before reporting the outcome. onHandleIntent drives the sequence. It blocks on two
 * latches, one for the update check and one for sign-in, then passes the single result code held
 * in mFinalResult to finishService. Sign-in may itself block on a third latch while an access
 * token is requested by broadcast, and getAccessTokenResult writes the same result field through a
 * synchronized setter. On result 0, finishService rewrites the stored cache through AES.EC if it
 * no longer matches the managers, then broadcasts sign-in and update state to five hub actions and
 * locally; on any other result it wipes the cached account state.
 */
package com.sec.msc.android.common.signin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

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
import java.util.concurrent.CountDownLatch;

/**
 * The fields mContext, mSignInFinishedSignal, mSamsungAppsUpdateCheckFinishedSignal and
 * mSamsungAccountFinishedSignal come from BackIntentService, as do helpers such as getSignIn,
 * getDisplay and addAccessTokenReceiverFilter. getAccessTokenResult is overridden at the end so
 * token results reach this class's result field.
 */
public class SignInAndUpdateCheckBackIntentService extends BackIntentService {

    private static final String LOG_TAG = SignInAndUpdateCheckBackIntentService.class.getSimpleName();
    /**
     * Distinct marker values stored in mRequestCase; the only test made on them is equality with
     * ONLYUPDATE in finishService.
     */
    private static final int ONLYUPDATE = 2345;
    private static final int UPDATEANDSIGNIN = 2463;
    
    /**
     * The one result code handed to finishService: 0 takes the reporting path, any other value the
     * clearing path. It is written only through setFinalResult.
     */
    private int mFinalResult = 0;
    // Case when starting with different initial input param
    // 1. OnlyUpdate
    // 2. UpdateAndSignIn
    private int mRequestCase = -1; 
    
    /**
     * The service serves as its own Context. Both latches start at count 1, so each await in
     * onHandleIntent blocks until one countDown. onHandleIntent releases the sign-in latch itself
     * on both branches, but nothing in this class counts the update-check latch down.
     */
    public SignInAndUpdateCheckBackIntentService() {
        mContext = this;
        mSignInFinishedSignal = new CountDownLatch(1);
        mSamsungAppsUpdateCheckFinishedSignal = new CountDownLatch(1);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, onHandlerIntent start");
        SignInManager signInManager = InitializeManager.createSignInManager();

        // A failed initial check finishes with the nonzero 130121, so finishService clears the
        // cached account data; neither latch is awaited.
        if (checkInitialState(intent) == false) {
            finishService(130121);
            return;
        }

        // ONLYUPDATE stays unless the sign-in branch below is taken. The stored cache is bound
        // into the managers before checkSamsungAppsUpdate runs.
        mRequestCase = ONLYUPDATE; // Default
        bindingFullCachedData();
        checkSamsungAppsUpdate();

        // && binds tighter than ||, so sign-in is skipped when either extra is present and true.
        // Skipping releases the sign-in latch at once and leaves mFinalResult as it is.
        if (intent.hasExtra("intent_result_only_updatecheck")
                && intent.getBooleanExtra("intent_result_only_updatecheck", false)
                || intent.hasExtra("intent_result_signin_finished")
                && intent.getBooleanExtra("intent_result_signin_finished", false)) {
            mSignInFinishedSignal.countDown();
        } else {
            mRequestCase = UPDATEANDSIGNIN;
            // Sign-in is attempted only when the account name has at least two characters. A null,
            // empty or one-character name records 0, so finishService still runs its success path
            // without signing in.
            if (signInManager.getSamsungAccountName() != null
                    && signInManager.getSamsungAccountName().length() > 1) {
                signInProcess();
            } else {
                setFinalResult(0);
            }
            // Released only after signInProcess has returned, including any token waits inside it.
            mSignInFinishedSignal.countDown();
        }

        // The update-check wait comes first. An interrupted or failed wait reports 1301256 instead
        // of mFinalResult, which sends finishService down its clearing path.
        try {
            mSamsungAppsUpdateCheckFinishedSignal.await();
            mSignInFinishedSignal.await();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            finishService(1301256);
            return;
        } catch(Exception e) {
            e.printStackTrace();
            finishService(1301256);
            return;
        }
        // Read after both waits, so it holds whatever the sign-in loop or a token callback stored
        // last.
        finishService(mFinalResult);

        Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, onHandlerIntent end");
    }
    
    /**
     * Hands the same stored FullCachedDataInfo object to all three managers. When nothing is
     * stored, the managers keep whatever they already held.
     */
    private void bindingFullCachedData() {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        InstallManager installManager = InitializeManager.createInstallManager();

        FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();

        if (fullCachedDataInfo != null) {    
            signInManager.setCachedDataInfo(fullCachedDataInfo);
            mobileCodeManager.setCachedDataInfo(fullCachedDataInfo);
            installManager.setCachedDataInfo(fullCachedDataInfo);
        }
    }
    
    /**
     * Synchronized because the result is written both on the onHandleIntent path and from the
     * getAccessTokenResult override. Returns the code it stored.
     */
    private synchronized int setFinalResult(int inputResultCode) {
        mFinalResult = inputResultCode;
        return inputResultCode;
    }


    /**
     * [getSamsungAccountAccessToken() -- no access token] 
     *      1. Get AccessToken from SA 
     *      2. SignIn
     *      3. Display Samsung Account Inuquiry Pop-up & Get new access token from SA
     *      3. repeat Signin 
     * [getSamsungAccountAccessToken() -- Exist access token] 
     *      1. SignIn
     *      2. Display Samsung Account Inuquiry Pop-up & Get new access token from SA
     *      3. repeat Signin 
     */
    private void signInProcess() {
        SignInManager signInManager = InitializeManager.createSignInManager();
        // With a null or empty token, a new count-1 latch is created and a token request intent is
        // broadcast. This thread then waits on that latch before any sign-in attempt.
        if (signInManager.getSamsungAccountAccessToken() == null
                || signInManager.getSamsungAccountAccessToken().length() < 1) {
            mSamsungAccountFinishedSignal = new CountDownLatch(1);
            Intent intent = signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken());
            addAccessTokenReceiverFilter();
            sendBroadcast(intent);
            try {
                // The count check skips the wait when the latch was already released. If the wait
                // throws, 130121 is recorded and sign-in is never tried.
                if (mSamsungAccountFinishedSignal != null && mSamsungAccountFinishedSignal.getCount() > 0) {
                    Log.e(LOG_TAG, "mSamsungAccountFinishedSignal.await();");
                    mSamsungAccountFinishedSignal.await();
                }
            } catch(Exception e) {
                setFinalResult(130121);
                return;
            }
            // The loop below waits only on a non-null latch with a positive count, so after this
            // reset it waits again only once a 3012 reply creates a new latch.
            mSamsungAccountFinishedSignal = null;
        }
        
        // changedResultCode becomes the recorded result and stays 0 on success. i counts sign-in
        // attempts, at most two apart from passes spent on 1002.
        int changedResultCode = 0;
        int i = 0;
        
        Log.d(LOG_TAG, "signInProcess start");

        // The condition post-increments i, so passes start with i at 1 and then 2, and setting i
        // to 2 in the switch ends the loop at the next check. Trace: a 3012 on the first pass
        // requests a new token and loops. The second pass waits for that token and signs in again.
        // A second 3012 ends the loop with changedResultCode still 0.
        while(i++ < 2 && changedResultCode == 0) {
            try {
                // Waits for a token requested by an earlier 3012 pass. An exception records
                // 1301256, which ends the loop after this pass unless the switch replaces it.
                if(mSamsungAccountFinishedSignal != null && mSamsungAccountFinishedSignal.getCount() > 0) {
                    mSamsungAccountFinishedSignal.await();
                }
            } catch(Exception e) {
                e.printStackTrace();
                Log.en(LOG_TAG, "While wating AccessToken, happen unKnown error");
                changedResultCode = 1301256;
            }
            
            int resultCode = getSignIn();
            // 0 succeeds and stops. 3012 fetches a new token and retries. 1002 and 130722 pass
            // control to getDisplay and getUserCountryChannel. Any other code becomes the result.
            switch(resultCode) {
            case 0:
                i = 2; // stop retrying
                Log.en(LOG_TAG, "SignInSuccess");
                sendSignInSuccessBroadcast();
                break;
            case 3012:
                Log.en(LOG_TAG, "AccessToken expired");
                // A fresh latch makes the next pass wait for the new token; if this was the last
                // pass, nothing waits on it.
                mSamsungAccountFinishedSignal = new CountDownLatch(1);
                addAccessTokenReceiverFilter();
                Intent intent = signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken());
                sendBroadcast(intent);
                break;
            case 1002:
                // The decrement cancels the loop's increment, so this pass does not use up one of
                // the two attempts. A 0 from getDisplay retries sign-in; any other value ends the
                // loop as the result.
                changedResultCode = getDisplay(false);
                i--;
                break;
                
            case 130722:
                // A 0 here retries sign-in and uses up an attempt; any other value ends the loop
                // as the result.
                changedResultCode = getUserCountryChannel();
                break;
                
            default:
                // Any unlisted code is recorded unchanged and the stored user id is cleared.
                changedResultCode = resultCode;
                i = 2; // -> just goes in with normal result
                signInManager.setSamsungUserId(null);
                break;
            }
        }
        // Stored even when 0, which overwrites any earlier result, including one set by
        // getAccessTokenResult.
        setFinalResult(changedResultCode);
    }
    
    private void sendSignInSuccessBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this app
        // process see it.
        Intent localIntent = new Intent("action_signin_success");
        Log.d(LOG_TAG, "LocalSetAction : " + localIntent.getAction());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(localIntent);
    }

    /**
     * Only a zero code takes the reporting path. Every other code clears the stored cache and
     * account state and sends nothing.
     */
    private void finishService(int resultCode) {
        Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, finishService(), resultCode : " + resultCode);
        SignInManager signInManager = InitializeManager.createSignInManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        Intent intent;

        if (resultCode == 0) {
            FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();

            // A null stored cache skips the refresh and falls through to the update-only branches
            // below. The refresh runs only when checkCachedDataAndReturnData reports a mismatch,
            // so a matching cache is not rewritten.
            if (fullCachedDataInfo != null && checkCachedDataAndReturnData(fullCachedDataInfo) == false) {                
                FullCachedDataInfo modifiedFullCachedDataInfo = new FullCachedDataInfo();
                // The account, store, device and install fields of the stored object are first
                // overwritten from the managers. Each listed field is then copied through AES.EC
                // into the new object; the other stored fields keep their earlier values.
                fullCachedDataInfo.accessToken = signInManager.getSamsungAccountAccessToken();
                fullCachedDataInfo.userId = signInManager.getSamsungAccountUserId();
                fullCachedDataInfo.emailId = signInManager.getSamsungAccountName();
                fullCachedDataInfo.samsungAppsCountryUrl = installManager.getSamsungAppsCountryServerAdminUrl();
                
                fullCachedDataInfo.evergladesServerUrl = signInManager.getStoreUrl();
                fullCachedDataInfo.evergladesShopId =  signInManager.getShopId();
                Log.d(LOG_TAG, "fullCachedDataInfo.evergladesServerUrl : " + fullCachedDataInfo.evergladesServerUrl);
                Log.d(LOG_TAG, "signInManager.getStoreUrl() : " + signInManager.getStoreUrl());
                Log.d(LOG_TAG, "fullCachedDataInfo.evergladesShopId : " + fullCachedDataInfo.evergladesShopId);
                Log.d(LOG_TAG, "signInManager.getShopId() : " + signInManager.getShopId());
                fullCachedDataInfo.userStoreUrl = signInManager.getUserStoreUrl();
                fullCachedDataInfo.userShopId = signInManager.getUserShopId();
                
                
                fullCachedDataInfo.registeredDevice = signInManager.getRegisteredDevice();
                fullCachedDataInfo.cachedDevice = signInManager.getCachedDevice();
                // Device and package lists are kept as JSON strings built by SupportUtil.
                fullCachedDataInfo.deviceManagementInfoList = SupportUtil.getJsonFromDeviceInfoArray(signInManager.getRegisteredDeviceInfoList());
                fullCachedDataInfo.installationInfoList = SupportUtil.getJsonFromInstallPackageArr(installManager.getUpdatablePackageInfo(true));
                Log.en(LOG_TAG, "fullCachedDataInfo.registeredDevice : " + fullCachedDataInfo.registeredDevice);
                Log.en(LOG_TAG, "signInManager.getRegisteredDevice() : " + signInManager.getRegisteredDevice());
                                
                // The new object built here is what gets saved. Any FullCachedDataInfo field left
                // off this list keeps the new object's default value in the saved copy.
                modifiedFullCachedDataInfo.stage = AES.EC(fullCachedDataInfo.stage);
                modifiedFullCachedDataInfo.code = AES.EC(fullCachedDataInfo.code);
                modifiedFullCachedDataInfo.errormessage = AES.EC(fullCachedDataInfo.errormessage);
                modifiedFullCachedDataInfo.accessToken = AES.EC(fullCachedDataInfo.accessToken);
                modifiedFullCachedDataInfo.userId = AES.EC(fullCachedDataInfo.userId);
                modifiedFullCachedDataInfo.birthday = AES.EC(fullCachedDataInfo.birthday);
                modifiedFullCachedDataInfo.emailId = AES.EC(fullCachedDataInfo.emailId);
                modifiedFullCachedDataInfo.mcc = AES.EC(fullCachedDataInfo.mcc);
                modifiedFullCachedDataInfo.mnc = AES.EC(fullCachedDataInfo.mnc);
                modifiedFullCachedDataInfo.csc = AES.EC(fullCachedDataInfo.csc);
                modifiedFullCachedDataInfo.transformedMcc = AES.EC(fullCachedDataInfo.transformedMcc);
                modifiedFullCachedDataInfo.countryCode = AES.EC(fullCachedDataInfo.countryCode);
                modifiedFullCachedDataInfo.uniqueDeviceId = AES.EC(fullCachedDataInfo.uniqueDeviceId);
                modifiedFullCachedDataInfo.appId = AES.EC(fullCachedDataInfo.appId);
                modifiedFullCachedDataInfo.evergladesServerUrl = AES.EC(fullCachedDataInfo.evergladesServerUrl);
                modifiedFullCachedDataInfo.evergladesShopId = AES.EC(fullCachedDataInfo.evergladesShopId);
                modifiedFullCachedDataInfo.latestCountryCode = AES.EC(fullCachedDataInfo.latestCountryCode);
                modifiedFullCachedDataInfo.offLineMode = AES.EC(fullCachedDataInfo.offLineMode);
                modifiedFullCachedDataInfo.registeredDevice = AES.EC(fullCachedDataInfo.registeredDevice);
                modifiedFullCachedDataInfo.cachedDevice = AES.EC(fullCachedDataInfo.cachedDevice);
                modifiedFullCachedDataInfo.deviceManagementInfoList = AES.EC(fullCachedDataInfo.deviceManagementInfoList);
                modifiedFullCachedDataInfo.modelName = AES.EC(fullCachedDataInfo.modelName);
                modifiedFullCachedDataInfo.samsungAppsCountryUrl = AES.EC(fullCachedDataInfo.samsungAppsCountryUrl);
                modifiedFullCachedDataInfo.installationInfoList = AES.EC(fullCachedDataInfo.installationInfoList);
                modifiedFullCachedDataInfo.deviceSerial = AES.EC(fullCachedDataInfo.deviceSerial);
                modifiedFullCachedDataInfo.sdkLevel = AES.EC(fullCachedDataInfo.sdkLevel);
                modifiedFullCachedDataInfo.samsungAppsVersion = AES.EC(fullCachedDataInfo.samsungAppsVersion);
                modifiedFullCachedDataInfo.hubStoreDataList = AES.EC(fullCachedDataInfo.hubStoreDataList);
                
                modifiedFullCachedDataInfo.countryCode2Digits = AES.EC(fullCachedDataInfo.countryCode2Digits);
                modifiedFullCachedDataInfo.latitude = AES.EC(fullCachedDataInfo.latitude);
                modifiedFullCachedDataInfo.longitude = AES.EC(fullCachedDataInfo.longitude);
                modifiedFullCachedDataInfo.brandName = AES.EC(fullCachedDataInfo.brandName);
                modifiedFullCachedDataInfo.sdkVersion = AES.EC(fullCachedDataInfo.sdkVersion);
                modifiedFullCachedDataInfo.applicationVersion  = AES.EC(fullCachedDataInfo.applicationVersion);
                modifiedFullCachedDataInfo.deviceID = AES.EC(fullCachedDataInfo.deviceID);
                modifiedFullCachedDataInfo.OSPServerUrl = AES.EC(fullCachedDataInfo.OSPServerUrl);
                modifiedFullCachedDataInfo.userShopId = AES.EC(fullCachedDataInfo.userShopId);
                modifiedFullCachedDataInfo.userStoreUrl = AES.EC(fullCachedDataInfo.userStoreUrl);
                
                settingPreferenceManager.setFullCachedData(modifiedFullCachedDataInfo);
                AES.setIndexValue();

                // The sign-in intent is chosen only when both the account name and
                // modifiedFullCachedDataInfo.userId are non-empty. The id tested is therefore the
                // AES.EC output, not the raw id.
                if (signInManager.getSamsungAccountName() != null
                        && signInManager.getSamsungAccountName().length() > 0
                        && modifiedFullCachedDataInfo.userId != null
                        && modifiedFullCachedDataInfo.userId.length() > 0) {

                    intent = signInManager.getEvergladesSignInSuccessIntent(603, 0, "", true);

                    // For an unregistered device the result code depends on the request: AES.EC(0)
                    // for ONLYUPDATE, AES.EC(3018) after a sign-in request. A registered device
                    // gets no result code here.
                    if (!signInManager.getRegisteredDevice()) {
                        if (mRequestCase == ONLYUPDATE) {
                            intent.putExtra("intent_result_code", AES.EC(0));
                        } else {
                            intent.putExtra("intent_result_code", AES.EC(3018)); 
                        }
                    }
                } else {
                    intent = signInManager.getNormalIntent();
                }
                intent.putExtra("intent_result_cacheddata_changed", true);

                // Hub store info index i + 1 pairs with this list in order: 1 music, 2 video, 3
                // book, 4 learning, 5 game. Index 0 is the main store read by
                // needToUpdateBeforeStarting.
                ArrayList<String> setActionArray = new ArrayList<String>();
                setActionArray.add("com.sec.everglades.music.signinupdate.response");
                setActionArray.add("com.sec.everglades.video.signinupdate.response");
                setActionArray.add("com.sec.everglades.book.signinupdate.response");
                setActionArray.add("com.sec.everglades.learning.signinupdate.response");
                setActionArray.add("com.sec.everglades.game.signinupdate.response");
             
                // Auto-update takes precedence, so the essential and soft flags are never set on
                // this path.
                if (isExistAutoUpdate()) {
                    Log.d(LOG_TAG, "First Time, INTENT_RESULT_UPDATE_AUTO_UPDATE");
                    intent.putExtra("intent_result_update_auto_update", true);
                    // The same Intent object is reused, so each broadcast gets its own action and
                    // store info but keeps every extra added earlier. Only receivers holding the
                    // permission receive it.
                    for (int i = 0; i < setActionArray.size(); i++) { 
                        intent.setAction(setActionArray.get(i));
                        intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(i + 1))));
                        mContext.sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
                    }
                    // After the five permission-guarded broadcasts, the same intent goes out
                    // locally under this action.
                    intent.setAction("action_cacheddadta_changed");
                    Log.d(LOG_TAG, "LocalSetAction : " + intent.getAction());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    // Essential outranks soft. The soft flag is set only when
                    // isValidToUpdateCheckTime is false and updatable packages exist, and in that
                    // case setUpdateCheckTime is called.
                    if (needToUpdateBeforeStarting(true)) {
                        Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, INTENT_RESULT_UPDATE_ESSENTIAL");
                        intent.putExtra("intent_result_update_essential", true);
                    } else if (!settingPreferenceManager.isValidToUpdateCheckTime() 
                            && installManager.getUpdatablePackageInfo(true).size() > 0) {
                        settingPreferenceManager.setUpdateCheckTime();
                        intent.putExtra("intent_result_update_soft", true);
                        Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, INTENT_RESULT_UPDATE_SOFT");
                    } 
                    for (int i = 0; i < setActionArray.size(); i++) { 
                        intent.setAction(setActionArray.get(i));
                        intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(i + 1))));
                        mContext.sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
                    }
                    intent.setAction("action_cacheddadta_changed");
                    Log.d(LOG_TAG, "LocalSetAction : " + intent.getAction());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent); 
                }
            } else if (isExistAutoUpdate()) {    
                Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, INTENT_RESULT_UPDATE_AUTO_UPDATE");
                // A bare local intent carrying only the auto-update flag goes out first, then a
                // full result intent goes to the five hub actions. Here the sign-in intent depends
                // on the user id rather than the account name, and always carries AES.EC(0).
                intent = new Intent();
                intent.putExtra("intent_result_update_auto_update", true);                  
                intent.setAction("action_cacheddadta_changed");
                Log.d(LOG_TAG, "LocalSetAction : " + intent.getAction());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent); 

                AES.setIndexValue();
                if (signInManager.getSamsungAccountUserId() != null
                        && signInManager.getSamsungAccountUserId().length() > 0) {
                    intent = signInManager.getEvergladesSignInSuccessIntent(603, 0, "", true);
                    intent.putExtra("intent_result_code", AES.EC(0));
                } else {
                    intent = signInManager.getNormalIntent();
                }
                intent.putExtra("intent_result_update_auto_update", true);
                intent.putExtra("intent_result_cacheddata_changed", true);

                ArrayList<String> setActionArray = new ArrayList<String>();
                setActionArray.add("com.sec.everglades.music.signinupdate.response");
                setActionArray.add("com.sec.everglades.video.signinupdate.response");
                setActionArray.add("com.sec.everglades.book.signinupdate.response");
                setActionArray.add("com.sec.everglades.learning.signinupdate.response");
                setActionArray.add("com.sec.everglades.game.signinupdate.response");

                // These checks only log; the broadcasts below do not depend on them.
                if (needToUpdateBeforeStarting(true)) { 
                    Log.d("AUTOUPDATE_CHECK", "AUTOUPDATE_ALWAYS, AutoUpdate Exist ESSENTIAL");
                } else if(installManager.getUpdatablePackageInfo(true).size() > 0) {
                    Log.d("AUTOUPDATE_CHECK", "AUTOUPDATE_ALWAYS, AutoUpdate Exist SOFT");
                }
                for (int i = 0; i < setActionArray.size(); i++) { 
                    intent.setAction(setActionArray.get(i));
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(i + 1))));
                    mContext.sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
                }                
            } else if (needToUpdateBeforeStarting(true)) {
                // Essential update without auto-update: the same two-stage broadcast as the branch
                // above, carrying the essential flag instead.
                Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, INTENT_RESULT_UPDATE_ESSENTIAL");
                intent = new Intent();
                intent.putExtra("intent_result_update_essential", true);
                intent.setAction("action_cacheddadta_changed");
                Log.d(LOG_TAG, "LocalSetAction : " + intent.getAction());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                
                AES.setIndexValue();
                if (signInManager.getSamsungAccountUserId() != null
                        && signInManager.getSamsungAccountUserId().length() > 0) {
                    intent = signInManager.getEvergladesSignInSuccessIntent(603, 0, "", true);
                    intent.putExtra("intent_result_code", AES.EC(0));
                } else {
                    intent = signInManager.getNormalIntent();
                }
                intent.putExtra("intent_result_update_essential", true);
                intent.putExtra("intent_result_cacheddata_changed", true);
                
                ArrayList<String> setActionArray = new ArrayList<String>();
                setActionArray.add("com.sec.everglades.music.signinupdate.response");
                setActionArray.add("com.sec.everglades.video.signinupdate.response");
                setActionArray.add("com.sec.everglades.book.signinupdate.response");
                setActionArray.add("com.sec.everglades.learning.signinupdate.response");
                setActionArray.add("com.sec.everglades.game.signinupdate.response");
                
                for (int i = 0; i < setActionArray.size(); i++) { 
                    intent.setAction(setActionArray.get(i));
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(i + 1))));
                    mContext.sendBroadcast(intent, "com.sec.everglades.permission.ACCESS");
                }
            } else if (!settingPreferenceManager.isValidToUpdateCheckTime() 
                    && installManager.getUpdatablePackageInfo(true).size() > 0) {
                    // Soft update sends only the local broadcast, with no result intent to the hub
                    // actions, and records the check time.
                    Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, INTENT_RESULT_UPDATE_SOFT");
                    settingPreferenceManager.setUpdateCheckTime();
                    intent = new Intent();
                    intent.putExtra("intent_result_update_soft", true);
                    intent.setAction("action_cacheddadta_changed");
                    Log.d(LOG_TAG, "LocalSetAction : " + intent.getAction());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
        else {
            // The stored cache is dropped and the token, user id, registered device and device
            // list are reset, with cachedDevice set to "N".
            Log.d(LOG_TAG, "SignInAndUpdateCheckBackIntentService, finishService");
            settingPreferenceManager.setFullCachedData(null);
            signInManager.setSamsungAccountAccessToken(null);
            signInManager.setSamsungUserId(null);
            signInManager.setRegisteredDevice(null);
            signInManager.setCachedDevice("N");
            signInManager.setRegisteredDeviceInfoList(null);
        }
        
    }

    
    /**
     * Returns true only when the network is available, the auto-update setting allows that
     * network, and either an essential update or an updatable package exists.
     */
    private boolean isExistAutoUpdate(){
        InstallManager installManager = InitializeManager.createInstallManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        boolean isAutoUpdate = false;
        ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetwork = conn.getActiveNetworkInfo();
        
        // autoupdate_wifionly matches only on Wi-Fi, while autoupdate_always matches on any
        // available network. On Wi-Fi with autoupdate_always, this test fails on the setting and
        // the next one matches.
        if (currentNetwork != null && currentNetwork.isAvailable() && 
              currentNetwork.getType() == ConnectivityManager.TYPE_WIFI  && 
              settingPreferenceManager.getProviderStatus("content://samsunghub/getauto/").equalsIgnoreCase("autoupdate_wifionly")){
            
            if (needToUpdateBeforeStarting(true)) {
                Log.d("AUTOUPDATE_CHECK", "AUTOUPDATE_WIFIONLY, AutoUpdate Exist ESSENTIAL");
                isAutoUpdate = true;
            } else if (installManager.getUpdatablePackageInfo(true).size() > 0) {
                isAutoUpdate = true; 
                Log.d("AUTOUPDATE_CHECK", "AUTOUPDATE_WIFIONLY, AutoUpdate Exist SOFT");
            }
        } else if (currentNetwork != null && currentNetwork.isAvailable() 
                && settingPreferenceManager.getProviderStatus("content://samsunghub/getauto/").equalsIgnoreCase("autoupdate_always")){
            if (needToUpdateBeforeStarting(true)) {
                Log.d("AUTOUPDATE_CHECK", "AUTOUPDATE_ALWAYS, AutoUpdate Exist ESSENTIAL");
                isAutoUpdate = true;
            } else if (installManager.getUpdatablePackageInfo(true).size() > 0) {
                isAutoUpdate = true;
                Log.en("AUTOUPDATE_CHECK", "AUTOUPDATE_ALWAYS, AutoUpdate Exist SOFT");
            }
        }
        // The logs below repeat the checks for diagnostics and do not change the returned value.
        Log.en("AUTOUPDATE_CHECK", "AUTOUPDATE_isEnable ? " + isAutoUpdate);
        Log.en("AUTOUPDATE_CHECK", "settingValue ? " + settingPreferenceManager.getProviderStatus("content://samsunghub/getauto/"));
        Log.en("AUTOUPDATE_CHECK", "existForceUpdate? " + needToUpdateBeforeStarting(true));
        Log.en("AUTOUPDATE_CHECK", "SoftUpdateCheckCount " + installManager.getUpdatablePackageInfo(true).size());

        if (currentNetwork != null && currentNetwork.isAvailable()) {
            Log.en("AUTOUPDATE_CHECK", "CheckNetworkType " + currentNetwork.getType());
        } else {
            Log.en("AUTOUPDATE_CHECK", "Network is not available");
        }
        
        return isAutoUpdate;
    }
    
    /**
     * Returns true when the installed hub app is below the main store's mandatory version, or when
     * an updatable package is below its hub's mandatory version. With isForceUpdateCase true,
     * which every call here passes, the package case also requires the uploaded version to be at
     * least the mandatory one.
     */
    private boolean needToUpdateBeforeStarting(boolean isForceUpdateCase) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        InstallManager installManager = InitializeManager.createInstallManager();

        String uploadedPackageVersion = "";
        String apkMandatoryVersion = "";
        String insatlledPackageVersion = "";

        //check hubstore apk
        HubStoreDataInfo mainStoreHubStoreDataInfo = signInManager.getHubStoreInfo(0);
        if (mainStoreHubStoreDataInfo != null) {
            apkMandatoryVersion = mainStoreHubStoreDataInfo.apkMandatoryVersion;
        }
        insatlledPackageVersion = installManager.getSamsungHubPackageInfo().packageVersion;

        // Versions are compared part by part as numbers, so "1.10" is above "1.9". An empty
        // mandatory version, as when there is no main store info, is never above the installed
        // one, so it requires no update.
        if (Utils.compareVersion(apkMandatoryVersion, insatlledPackageVersion) <= 0) {
            //check updatable installed apks
            for (InstalledPackageInfo_New installedPackageInfo : installManager.getUpdatablePackageInfo(
                    true)) {
                // A package whose hub type has no store info is skipped.
                HubStoreDataInfo hubStoreDataInfo = signInManager.getHubStoreInfo(
                        installedPackageInfo.hubType);
                if (hubStoreDataInfo != null) {
                    apkMandatoryVersion = hubStoreDataInfo.apkMandatoryVersion;
                    insatlledPackageVersion = installedPackageInfo.packageVersion;

                    // Example: mandatory 2.0, installed 1.5. An uploaded 2.1 or 2.0 returns true;
                    // an uploaded 1.8 moves on to the next package.
                    if (Utils.compareVersion(apkMandatoryVersion, insatlledPackageVersion) > 0) {
                        if (!isForceUpdateCase) {
                            return true;
                        }
                        uploadedPackageVersion = installedPackageInfo.uploadedPackageVersion;

                        if (Utils.compareVersion(uploadedPackageVersion, apkMandatoryVersion) > 0
                                || Utils.compareVersion(uploadedPackageVersion, apkMandatoryVersion) == 0) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // The installed hub app is below the main store's mandatory version.
            return true;
        }
        return false;
    }

    /**
     * Returns true only when every compared field matches. The checks form an else-if chain, so
     * the first mismatch is logged and the rest are skipped. Strings are compared with equals;
     * registeredDevice and cachedDevice are compared with !=.
     */
    private boolean checkCachedDataAndReturnData(FullCachedDataInfo fullCachedDataInfo) {
        SignInManager signInManager = InitializeManager.createSignInManager();

        boolean isAllDataMatched = true;

        if (!fullCachedDataInfo.accessToken.equals(signInManager.getSamsungAccountAccessToken())) {
            Log.d(LOG_TAG, "checkCachedDataAndReturnData, accessToken");
            isAllDataMatched = false;

        } else if (!fullCachedDataInfo.userId.equals(signInManager.getSamsungAccountUserId())) {
            Log.d(LOG_TAG, "checkCachedDataAndReturnData, userId");
            Log.d(LOG_TAG, "fullCachedDataInfo.userId : " + fullCachedDataInfo.userId);
            Log.d(LOG_TAG, "signInManager.getSamsungAccountUserId() : " + signInManager.getSamsungAccountUserId());

            isAllDataMatched = false;
        } else if (!fullCachedDataInfo.emailId.equals(signInManager.getSamsungAccountName())) {
            Log.d(LOG_TAG, "checkCachedDataAndReturnData, emailId");
            isAllDataMatched = false;
        } else if (fullCachedDataInfo.registeredDevice != signInManager.getRegisteredDevice()) {
            Log.d(LOG_TAG, "checkCachedDataAndReturnData, registeredDevice");
            Log.d(LOG_TAG, "fullCachedDataInfo.registeredDevice : " + fullCachedDataInfo.registeredDevice);
            Log.d(LOG_TAG, "signInManager.getRegisteredDevice() : " + signInManager.getRegisteredDevice());
           
            isAllDataMatched = false;
        } else if (fullCachedDataInfo.cachedDevice != signInManager.getCachedDevice()) {
            Log.d(LOG_TAG, "checkCachedDataAndReturnData, cachedDevice");
            Log.d(LOG_TAG, "fullCachedDataInfo.cachedDevice : " + fullCachedDataInfo.cachedDevice);
            Log.d(LOG_TAG, "signInManager.getCachedDevice() : " + signInManager.getCachedDevice());
           
            isAllDataMatched = false;
        } else {
            // Quoted "null" entries in the stored JSON are replaced with "" before the comparison
            // with freshly built JSON; for example, "name":"null" becomes "name":"".
            String storedDeviceManagementInfoList = fullCachedDataInfo.deviceManagementInfoList.replace("\"null\"", "\"\"");
            String currentDeviceManagementInfoList = SupportUtil.getJsonFromDeviceInfoArray(signInManager.getRegisteredDeviceInfoList());

            if (!storedDeviceManagementInfoList.equals(currentDeviceManagementInfoList)) {
                Log.d(LOG_TAG, "checkCachedDataAndReturnData, storedDeviceManagementInfoList-currentDeviceManagementInfoList");
                Log.d(LOG_TAG, "storedDeviceManagementInfoList : " + storedDeviceManagementInfoList);
                Log.d(LOG_TAG, "currentDeviceManagementInfoList : " + currentDeviceManagementInfoList);

                isAllDataMatched = false;
            }
        }
        return isAllDataMatched;
    }

    
    @Override
    protected void getAccessTokenResult(int resultCode) {
        // Only a nonzero token result is recorded, as 130121. A zero result leaves mFinalResult
        // for the sign-in loop to decide.
        if (resultCode != 0) {
            setFinalResult(130121);
        } 
    }

}
