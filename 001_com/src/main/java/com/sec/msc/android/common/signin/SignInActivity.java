/*
 * Runs the sign-in handshake that another screen launches for a result. It checks the launch
 * intent and any cached sign-in result, then walks a chain of asynchronous steps until it can
 * return a success or failure intent. The chain runs from the routing lookup to store data, then
 * the Samsung account token, then the service sign-in and, when needed, the user country channel
 * and a device-registration warning screen. Requests are sent from worker threads that first wait
 * on a latch, which is released when the content provider reports it is ready. Each reply arrives
 * in parseResponseMetaData, is matched to its step by the stored request id, and ends in
 * activityFinish, which attaches hub store info, caches a full success and sets the result.
 */
package com.sec.msc.android.common.signin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.main.DeviceRegistrationWarningActivity;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.HomeActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Of the three listener interfaces, only the country-code result and the dialog cancel do any
 * work; the popup callbacks are left empty.
 */
public class SignInActivity extends EvergladesActivity implements CountryCodeCheckListener, DialogInterface.OnCancelListener, DialogPopup.DialogListener {
    private static final String LOG_TAG = SignInActivity.class.getSimpleName();

    /**
     * Caller id read from the from_where extra. It decides which hub's store info activityFinish
     * attaches (1116 to 1120) and whether onCreate skips the progress dialog (1115). It stays -1
     * when onCreate exits early.
     */
    private int mFrom = -1;

    /**
     * Request id of the pending service sign-in. The -1023 sentinel means none has been sent yet:
     * parseResponseMetaData then skips the sign-in branch, and onCancel is allowed to end the
     * activity.
     */
    private long mReqeustSignIn = (long)-1023;
    /**
     * Request id of the user country channel lookup, set only when a successful sign-in reply says
     * the channel is not yet known.
     */
    private long mRequestUserCountryChannel = (long)-1024;
    /**
     * Request id of the routing lookup that countryCodeCheckResult sends when no cached routing
     * info matches; its reply supplies the store URL, the shop id and possibly the MCC.
     */
    private long mRequestRoutingAddress = -1L;
    /**
     * Request id of the store data request, sent once routing is known or on sign-in error 1002;
     * its reply fills the hub store info and restarts signInProcessStart.
     */
    private long mRequestStoreData = -1L;
    /**
     * Created with count 1 only when the content provider service is not yet bound. Worker threads
     * block on it and parseResponseMetaData releases it on the ready message; null means no wait
     * is needed.
     */
    private CountDownLatch mContentProviderIsReadySignal = null;

    /**
     * Counts token refreshes after error 3012 so the refresh is tried only once: a count of 0
     * passes the check, a count of 1 fails it.
     */
    private int mGetAccessTokenTryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        com.sec.msc.android.common.log.Log.printAppInfo(mContext);

        SignInManager signInManager = InitializeManager.createSignInManager();
        boolean isSamsungAccountEnabled = signInManager.isSamsungAccountEnabled();

        Intent intent = getIntent();
        // A missing intent, a missing from_where extra, no network or a disabled Samsung account
        // each abort before any request is sent: a toast shows error 130121 and a stage-600
        // failure intent is returned.
        if( intent == null || !intent.hasExtra("from_where") || !Utils.isNetworkAvailable(mContext) || !isSamsungAccountEnabled ) {
            Log.e(LOG_TAG, "Intent is null or FromWhere is not existed or network unavailable state"+"in onCreate, SignInActivity");

            // Called before the failure intent is built, as in the other failure branches that
            // call it.
            AES.setIndexValue();
            int err = 130121;
            Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, err), Toast.LENGTH_SHORT).show();
            activityFinish(err, signInManager.getSignInFaliedIntent(600, err, ErrorMessage.getErrorMessage(mContext, err)));
            return;
        }

        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        // Runs before the AES.DC calls below; the index defaults to -1 when the extra is absent.
        AES.getKey(mContext, intent.getIntExtra("intent_result_indexer", -1));
        // Encoded only by senders that send the key index with it (the hubs); the app's own are plain.
        mFrom = intent.hasExtra("intent_result_indexer") ? AES.DC(intent.getIntExtra("from_where", -1)) : intent.getIntExtra("from_where", -1);

        boolean HubLoadingOn = true;
        if(intent.hasExtra("intent_signin_loading")) {
                // Unlike from_where, this flag always goes through AES.DC when it is present; when
                // it is absent it stays true, so the loading UI shows.
                HubLoadingOn = AES.DC(intent.getBooleanExtra("intent_signin_loading", true));
                Log.d(LOG_TAG, "HubLoadingOn : " + HubLoadingOn);
        }

        // Caller 1115 never gets the progress dialog; the loading popup further down still depends
        // only on HubLoadingOn.
        if( mFrom != 1115 ) {
            if(HubLoadingOn) {
                    setProgressDialog(false, null);
            }
        }

        // Check fullCached again
        boolean cacheClear = false;

        if(intent.hasExtra("intent_result_cachedata_clear")) {
            cacheClear = intent.getBooleanExtra("intent_result_cachedata_clear", false);
        }

        FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();

        // The cache is dropped when the caller asks for it, when none is stored, or when no
        // Samsung account name is known, so that a later success in activityFinish rebuilds it.
        if( cacheClear || fullCachedDataInfo == null || signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() <= 0 ) {
            Log.d(LOG_TAG, "SignInActivity, onCreate");
            settingPreferenceManager.setFullCachedData(null);
        }
        else{
            // Return the cached result if it belongs to the current Samsung account
            Intent returnIntent = getReturnIntentUsingByFullCachedDataInfo(fullCachedDataInfo, mFrom);
            // A cache that belongs to a different account is not returned; the full sign-in below
            // runs instead, and its successful stage-603 result overwrites the cache.
            if( returnIntent.getStringExtra("intent_result_emailid").equals(signInManager.getSamsungAccountName()) ) {
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                return;
            }
        }

        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
        // The latch has to exist before signInProcessStart or countryCheckProcessStart start their
        // threads; otherwise those threads would send requests without waiting for the binding.
        if( !contentProviderManager.isServiceBinded() ) {
            mContentProviderIsReadySignal = new CountDownLatch(1);
        }

        // Loading about
        if(HubLoadingOn) {
            showLoadingPopUp();
        }

        // With known hub store info, routing and store data are skipped and the flow goes straight
        // to token and sign-in. Otherwise the country check leads to routing, then store data,
        // then back to signInProcessStart.
        if( signInManager.haveHubStoreInfo() ) {
            Log.d(LOG_TAG, "Already knew storeUrl, signInProcessStart");
            signInProcessStart();
        }else {
            Log.d(LOG_TAG, "Don't know storeUrl, countryCodeCheckProcessStart");
            countryCheckProcessStart();
        }
    }

    /**
     * Picks the next step from the Samsung account state. No account launches the account sign-in
     * screen, whose answer comes back as request 2001. An account without a stored token
     * broadcasts a token request, answered in signInResult. A stored token sends the service
     * sign-in from a worker thread.
     */
    private void signInProcessStart() {
        SignInManager signInManager = InitializeManager.createSignInManager();
        String SamsungAccountName = signInManager.getSamsungAccountName();

        if( SamsungAccountName == null ) { // if there are not any SamsungAccountName, don't request signIn of Everglades
            Log.d(LOG_TAG, "SignInActivity, signInProcessStart, SamsungAccount is not existed");
            try{
                startActivityForResult(signInManager.getSamsungAccountSignInIntent(), 2001);
            }catch( ActivityNotFoundException e){
                e.getStackTrace();
                // When the account sign-in screen cannot be started, the activity finishes without
                // setting a result.
                finish();
            }
        }
        else { // if there are existed SamsungAccountName, request access token
            String storedAccessToken = signInManager.getSamsungAccountAccessToken();
            Log.d(LOG_TAG, "SignInActivity, signInProcessStart, SamsungAccount is existed");

            if( storedAccessToken == null || storedAccessToken.length() <= 0 ) { // if there is no access token, call V2 API of Samsung service to get it from Samsung Server
                Log.d(LOG_TAG, "CountryCheckProcessStart, SamsungAccount is existed, but Everglades doesn't have accessToken");
                // addV02Filter is paired with removeV02Filter, which signInResult calls first on
                // every reply.
                addV02Filter();
                sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(null));
            }
            else{ // if there are access token, just request signin
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null latch means the provider was already bound in onCreate. An
                        // interrupt while waiting is only printed, and the request is still sent.
                        if( mContentProviderIsReadySignal != null ) {
                            // waiting for contentProvider service binded
                            try {
                                Log.i(LOG_TAG, "mContentProviderIsReadySignal.await();");
                                mContentProviderIsReadySignal.await();
                            }catch(InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // The field is written from this worker thread; the reply handler compares
                        // incoming request ids against it.
                        mReqeustSignIn = requestSignIn();
                    }
                }).start();
            }
        }
    }

    /**
     * Uses the SIM country code when it is non-empty. Otherwise it passes null, so
     * countryCodeCheckResult leaves the stored country code unchanged and relies on cached routing
     * info or a routing lookup.
     */
    private void countryCheckProcessStart(){
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

        String simCountryCode = mobileCodeManager.getCountryCode();

        if( simCountryCode != null && simCountryCode.length() > 0 ){ // sim is inserted
            Log.i(LOG_TAG, "SignInActivity, countryCheckProcessStart, Sim is insered. SimCountryCode : " + simCountryCode);
            countryCodeCheckResult(simCountryCode);
            return;
        }

        countryCodeCheckResult(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "SignInActivity, onDestroy()");
        // Closes the loading popup shown in onCreate on paths that call finish without dismissing
        // it first.
        dismissLoadingPopUp();
    }

    /**
     * Final step for sign-in results. A signed-in user on an unregistered device is first sent to
     * the warning screen, whose answer returns through onActivityResult as 4002. Otherwise the
     * result intent gets hub store info, a successful stage-603 result is cached, and the activity
     * finishes. Result code 3018 skips the warning, so the rejection path from 4002 cannot reopen
     * it.
     */
    private void activityFinish(int resultCode, Intent intent) {
        Log.d( LOG_TAG, LOG_TAG + "activityFinish, resultCode : " + resultCode  +", " );

        SignInManager signInManager = InitializeManager.createSignInManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

        String registeredUserId = signInManager.getSamsungAccountUserId();
       if( resultCode != 3018 && registeredUserId != null && registeredUserId.length() > 0 && !signInManager.getRegisteredDevice()) {
        // Unregistered device: show the registration warning first
        Intent warningIntent = new Intent();
        warningIntent.setClass(mContext, DeviceRegistrationWarningActivity.class);
        // The activity stays open, and no result is set until the warning screen answers.
        startActivityForResult(warningIntent, 4002);
       }

        else {
            // Callers 1116 to 1120 each receive one hub's store info as JSON passed through
            // AES.EC: 1116 gets hub 3, 1117 hub 1, 1118 hub 2, 1119 hub 4 and 1120 hub 5. Any
            // other caller gets none.
            switch( mFrom ) {
            case 1116:
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
                    break;
            case 1117:
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));
                    break;
            case 1118:
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
                    break;
            case 1119:
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
                    break;
            case 1120:
                    intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
                    break;
            default:
                    break;
            }
            // The stage and code extras are read back through AES.DC; a missing extra passes -1
            // into it.
            int resultStage = AES.DC(intent.getIntExtra("intent_result_stage", -1));

            // Only stage 603 with code 0 is cached and reported as RESULT_OK; any other stage or
            // code passes resultCode through unchanged.
            if( 603 == resultStage) {
                Intent mainIntent = intent;

                int signInResultCode = AES.DC(intent.getIntExtra("intent_result_code", -1));
                if( signInResultCode == 0) {
                    // Make full cached data
                    if( signInManager.getSamsungAccountUserId() != null && signInManager.getSamsungAccountUserId().length() > 0 ){
                        // When a user id is stored, the cache is built from a fresh success intent
                        // rather than from the intent passed in, while the caller still receives
                        // the passed intent.
                        mainIntent = signInManager.getEvergladesSignInSuccessIntent(603, 0, "", false);
                    }

                    // The cache holds the result extras plus all hub store infos as JSON passed
                    // through AES.EC; onCreate later turns it back into a return intent for the
                    // same account.
                    FullCachedDataInfo fullCachedDataInfo = Utils.makeFullCachedDataInfo(mainIntent.getExtras(), AES.EC(SupportUtil.getJsonFromHubDataArray(signInManager.getHubStoreInfoList())));
                    settingPreferenceManager.setFullCachedData(fullCachedDataInfo);

                    setResult(Activity.RESULT_OK, intent);
                }
                else {
                    setResult(resultCode, intent);
                }
            }
            else {
                setResult(resultCode, intent);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SignInManager signInManager = InitializeManager.createSignInManager();

        // process Result
        if( 2001 == requestCode ) {
                switch( resultCode ) {
                // Every non-OK outcome of the account screen clears the stored token and ends with
                // a stage-601 failure that carries the received code.
                case Activity.RESULT_CANCELED:
                        Log.d(LOG_TAG, "RESULT_CANCELED");
                        AES.setIndexValue();
                        signInManager.setSamsungAccountAccessToken(null);
                        activityFinish(resultCode, signInManager.getSignInFaliedIntent(601, Activity.RESULT_CANCELED, ErrorMessage.getErrorMessage(mContext, Activity.RESULT_CANCELED)));
                        break;
                case 1:
                        Log.d(LOG_TAG, "RESULT_FAILED");
                        AES.setIndexValue();
                        signInManager.setSamsungAccountAccessToken(null);
                        activityFinish(resultCode, signInManager.getSignInFaliedIntent(601, 1, ErrorMessage.getErrorMessage(mContext, 1)));
                        break;
                case 3:
                        Log.d(LOG_TAG, "RESULT_NETWORK_ERROR");
                        AES.setIndexValue();
                        signInManager.setSamsungAccountAccessToken(null);
                        activityFinish(resultCode, signInManager.getSignInFaliedIntent(601, 3, ErrorMessage.getErrorMessage(mContext, 3)));
                        break;
                // Account signed in: the flow continues with the same token broadcast that
                // signInProcessStart uses, answered in signInResult.
                case Activity.RESULT_OK:
                        Log.d(LOG_TAG, "RESULT_OK");
                        addV02Filter();
                        sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(null));
                        break;
                default:
                        Log.d(LOG_TAG, "RESULT_Unknown_error, resultCode : " + resultCode);
                        AES.setIndexValue();
                        signInManager.setSamsungAccountAccessToken(null);
                        // Unknown codes keep the raw result code but use the message for -999.
                        activityFinish(resultCode, signInManager.getSignInFaliedIntent(601, resultCode, ErrorMessage.getErrorMessage(mContext, -999)));
                        break;
                }
        }else if( 4002 == requestCode ) {
            // Declining the warning signs the user out: the cover version, token, sign-in notices
            // and full cache are cleared, and so are the account user id and the device flags.
            if( Activity.RESULT_OK != resultCode ) {
                Log.d(LOG_TAG, "Current device is not a registered device. HomeActivity'll be finished");
               String err = ErrorMessage.getErrorMessage(mContext, 3018);

               AES.setIndexValue();

               SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
               settingPreferenceManager.setCoverVersion(null);
               settingPreferenceManager.setAccessToken(null);
               settingPreferenceManager.removeSignInNotice();
               settingPreferenceManager.removeRecentReadSignInNoticeId();
               settingPreferenceManager.setFullCachedData(null);

               signInManager.setSamsungAccountAccessToken(null);
               signInManager.setSamsungUserId(null);
               signInManager.setRegisteredDevice("");
               signInManager.setCachedDevice("");

               setResult(4444);
               Intent intent1 = new Intent();
               intent1.setAction("com.sec.everglades.main.suicide");
               // The two-argument sendBroadcast delivers only to receivers that hold the
               // com.sec.everglades.permission.ACCESS permission.
               sendBroadcast(intent1, "com.sec.everglades.permission.ACCESS");

               // Code 3018 makes activityFinish skip the warning check, so this call finishes
               // instead of opening the warning again.
               activityFinish(3018, signInManager.getSignInFaliedIntent(603, 3018, err));

               ActivityManager actvityManager = (ActivityManager)mContext.getSystemService(ACTIVITY_SERVICE);
               List<ActivityManager.RunningTaskInfo> tasks = actvityManager.getRunningTasks(Integer.MAX_VALUE);

               for( ActivityManager.RunningTaskInfo runningTaskInfo : tasks )
               {
                  // Only the first task whose base activity is HomeActivity is handled; the loop
                  // breaks after relaunching it with the KILL_APP extra.
                  if( runningTaskInfo.baseActivity.getClassName().equalsIgnoreCase(HomeActivity.class.getName()))
                  {
                  // finish HomeActivity
                     Intent intent2 = new Intent(mContext, HomeActivity.class) ;
                     // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity instance receives
                     // the intent through onNewIntent, and the activities above it are removed.
                     intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;
                     intent2.putExtra("KILL_APP", true) ;
                     startActivity(intent2) ;
                     break;
                  }
               }
            }else {
               Log.d(LOG_TAG, "Current device is a registered device");
               AES.setIndexValue();

               // Accepting the warning returns a stage-603 success intent with code 0.
               activityFinish(0, signInManager.getEvergladesSignInSuccessIntent(603, 0, "", true));
            }
        }
    }

    @Override
    public void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
        SignInManager signInManager = InitializeManager.createSignInManager();

        removeV02Filter();

        switch( resultCode ) {
        // Code 1 clears the stored token before failing at stage 602; code 3 also fails at stage
        // 602 but keeps the token.
        case 1:
                Log.d(LOG_TAG, "RESULT_FAILED");
                signInManager.setSamsungAccountAccessToken(null);
                AES.setIndexValue();

                activityFinish(resultCode, signInManager.getSignInFaliedIntent(602, resultCode, errorMessage));
                break;
        case 3:
                Log.d( LOG_TAG, "RESULT_NETWORK_ERROR" );
                AES.setIndexValue();

                activityFinish(resultCode, signInManager.getSignInFaliedIntent(602, resultCode, errorMessage));
                break;
        case Activity.RESULT_OK:
                Log.d( LOG_TAG, "RESULT_OK" );

                // Token and additional info are stored before requestSignIn, which is called here
                // directly, without waiting on the latch.
                signInManager.setSamsungAccountAccessToken(accessToken);
                signInManager.setSamsungAdditionalInfo(additionalInfo);
                mReqeustSignIn = requestSignIn();
                break;
        // A cancelled or unknown reply sets no result and does not finish the activity.
        case Activity.RESULT_CANCELED:
        default:
                // Nothing to do
                break;
        }
    }

    @Override
    protected void parseResponseMetaData(Bundle bundle) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        InstallManager installManager = InitializeManager.createInstallManager();

        // An empty bundle is ignored.
        if(false == bundle.isEmpty()){
            // "com.sec.everglades.contentProvider.ready"
            if(bundle.getBoolean("com.sec.everglades.contentProvider.ready")==true)
            {
               // Binding service ready then countDown.
               Log.i(LOG_TAG, "ContentProvider is ready");
               if(mContentProviderIsReadySignal!=null)
               {
                  Log.i(LOG_TAG, "parseResponseMetaData, mContentProviderIsReadySignal count!!");
                  mContentProviderIsReadySignal.countDown();
               }
            }
            else
            {

               RequestMessage reqMessage = contentProviderManager.getRequestMessage(bundle);
               // The -1023 check keeps this branch from matching before any sign-in request has
               // been sent.
               if((mReqeustSignIn != (long)-1023) && contentProviderManager.checkReqestId(reqMessage, mReqeustSignIn)) {
                  if(bundle.getBoolean("response_msg") == false) {
                     int err = 130121;
                     signInManager.setSamsungUserId(null);
                     AES.setIndexValue();

                     Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                     activityFinish(err, intent);
                  } else {
                     Bundle data = (Bundle)ContentRepository.getData(mReqeustSignIn);
                     if( data != null ) {
                        // A missing error code counts as 3, the same code used below when no data
                        // is stored.
                        int err = data.getInt("everglades_errorcode", 3);

                        switch( err ) {
                        case 0:
                           // On success, the user id, the registered and cached device flags and
                           // the registered device list are stored in the sign-in manager.
                           signInManager.setSamsungUserId(data.getString("everglades_userId"));
                           signInManager.setRegisteredDevice(data.getString("everglades_registered_device"));
                           signInManager.setCachedDevice(data.getString("everglades_cached_device"));
                           ArrayList<DeviceManagementInfo> deviceManagementInfoList = new ArrayList<DeviceManagementInfo>();
                           ArrayList<Parcelable> parcelableList = data.getParcelableArrayList("everglades_registered_device_info");
                           for(Parcelable p : parcelableList){
                                DeviceManagementInfo dvmInfo = (DeviceManagementInfo)p;
                                deviceManagementInfoList.add(dvmInfo);
                           }
                           signInManager.setRegisteredDeviceInfoList(deviceManagementInfoList);
                           // Notify status is reset to false and then set true if any registered
                           // device has pushYn equal to Y, ignoring case; a null pushYn counts as
                           // no.
                           settingPreferenceManager.setNotifyStatus(false);

                           for(DeviceManagementInfo dvmInfo : signInManager.getRegisteredDeviceInfoList()){
                                if(dvmInfo.pushYn!=null){
                                    if(dvmInfo.pushYn.equalsIgnoreCase("Y")){
                                        settingPreferenceManager.setNotifyStatus(true);
                                    }
                                }
                           }

                           Log.d(LOG_TAG, "push is " + settingPreferenceManager.getProviderStatus("content://samsunghub/getnotify/"));
                           if(settingPreferenceManager.getSignUpFinished()==false){
                                settingPreferenceManager.setSignUpFinished(true);
                           }

                           // user country channel
                           if( data.getBoolean("usercountrychannel") == false ) {
                              mRequestUserCountryChannel = requestUserCountryChannel();
                           }else {
                              signInManager.setConfirmedTime();

                              Intent intent = signInManager.getEvergladesSignInSuccessIntent(603, err, "", true);
                              activityFinish(err, intent);
                           }
                           break;
                        case 1002:
                           Log.e(LOG_TAG, "AccessToken valid time error");
                           // Error 1002 refreshes the store data; that reply ends in
                           // signInProcessStart, which sends the sign-in again.
                           mRequestStoreData = requestStoreData();
                           break;
                        case 3012:
                           Log.e(LOG_TAG, "AccessToken expired");

                           // Post-increment: the first 3012 sees 0 and requests a new token,
                           // passing the old one, with the answer coming in signInResult. A second
                           // 3012 sees 1 and fails at stage 603.
                           if(mGetAccessTokenTryCount++ < 1) { // retry once
                              addV02Filter();
                              sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken()));
                           }else {
                              signInManager.setSamsungUserId(null);
                              Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                              activityFinish(err, intent);
                           }
                           break;
                        default:
                           signInManager.setSamsungUserId(null);
                           Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                           activityFinish(err, intent);
                           break;
                        }
                     }else {
                        signInManager.setSamsungUserId(null);
                        int err = 3;
                        Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                        activityFinish(err, intent);
                     }
                  }
               }else if((mRequestUserCountryChannel != (long)-1) && contentProviderManager.checkReqestId(reqMessage, mRequestUserCountryChannel)) {
                  Log.i(LOG_TAG, "mRequestUserCountryChannel");
                  if( bundle.getBoolean("response_msg") == false ) {
                     signInManager.setSamsungUserId(null);
                     int err = 130121;
                     signInManager.setSamsungUserId(null);
                     AES.setIndexValue();

                     Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                     activityFinish(err, intent);
                  }else {
                     Bundle data = (Bundle)ContentRepository.getData(mRequestUserCountryChannel);
                     if( data != null ) {
                        int err = data.getInt("everglades_errorcode", -999);

                        switch( err ) {
                        case 0:
                           if( data.containsKey("usershopid") ) {
                              String shopId = data.getString("usershopid");
                              if( shopId != null && shopId.length() > 0 ) {
                                 signInManager.setUserShopId(shopId);
                              }
                           }
                           if( data.containsKey("userstoreurl") ) {
                              final String Prefix = "http://";
                              String storeUrl = Prefix + data.getString("userstoreurl").toLowerCase();
                              signInManager.setUserStoreUrl(storeUrl);
                           }

                           // The sign-in is sent again, and the new id replaces mReqeustSignIn, so
                           // the next reply returns to the sign-in branch.
                           mReqeustSignIn = requestSignIn();
                           break;
                        default:
                            signInManager.setSamsungUserId(null);
                            Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                            activityFinish(err, intent);
                            break;
                        }
                     }else {
                        signInManager.setSamsungUserId(null);
                        int err = 3;
                        Intent intent = signInManager.getSignInFaliedIntent(603, err, ErrorMessage.getErrorMessage(mContext, err));
                        activityFinish(err, intent);
                     }
                  }
               }else if( contentProviderManager.checkReqestId(reqMessage, mRequestRoutingAddress) ) {
                  if( bundle.getBoolean("response_msg") == false ) {
                     int err = 130121;
                     signInManager.setSamsungUserId(null);
                     String errMsg = ErrorMessage.getErrorMessage(mContext, err);

                     Intent intent = signInManager.getSignInFaliedIntent(605, err, errMsg);
                     activityFinish(err, intent);
                  }else {
                     Bundle data = (Bundle)ContentRepository.getData(mRequestRoutingAddress);
                     if( data != null ) {
                        int errorCode = data.getInt("everglades_errorcode");
                        if( errorCode != 0 ) {
                           String errMsg = ErrorMessage.getErrorMessage(mContext, errorCode);

                           Intent intent = signInManager.getSignInFaliedIntent(601, errorCode, errMsg);
                           activityFinish(errorCode, intent);
                        }
                        else {
                           // Routing values set both the store fields and the user store fields,
                           // whereas the user country channel reply sets only the user ones.
                           if( data.containsKey("shopid") ) {
                              String shopId = data.getString("shopid");
                              signInManager.setShopId(shopId);
                              signInManager.setUserShopId(shopId);
                           }
                           if( data.containsKey("storeurl") ) {
                              String storeUrl = "http://" + data.getString("storeurl").toLowerCase();
                              signInManager.setStoreUrl(storeUrl);
                              signInManager.setUserStoreUrl(storeUrl);
                              Log.d(LOG_TAG, "mSignInManager.getStoreUrl() : " + signInManager.getStoreUrl());
                           }
                           if( data.containsKey("mcc") ) { // if MobileCode Info comes, it needs to updated.
                              mobileCodeManager.setTransformedMCC((data.getString("mcc")));
                           }
                           mRequestStoreData = requestStoreData(); // Request Storedata
                        }
                     }
                     else {
                        int err = 130121;
                        String errMsg = ErrorMessage.getErrorMessage(mContext, err);

                        Intent intent = signInManager.getSignInFaliedIntent(601, err, errMsg);
                        activityFinish(err, intent);
                     }
                  }
               }else if( contentProviderManager.checkReqestId(reqMessage, mRequestStoreData) ) {
                  if( bundle.getBoolean("response_msg") == false ) {
                     int err = 130121;
                     signInManager.setSamsungUserId(null);
                     String errMsg = ErrorMessage.getErrorMessage(mContext, err);

                     Intent intent = signInManager.getSignInFaliedIntent(606, err, errMsg);
                     activityFinish(err, intent);
                  }else {
                     Bundle data = (Bundle)ContentRepository.getData(mRequestStoreData);
                     if( data != null ) {
                        int errorCode = data.getInt("everglades_errorcode");
                        if( errorCode != 0 ) {
                           String errMsg = ErrorMessage.getErrorMessage(mContext, errorCode);

                           Intent intent = signInManager.getSignInFaliedIntent(601, errorCode, errMsg);
                           activityFinish(errorCode, intent);
                        }
                        else {
                           if( data.containsKey("shopLangCode") ) {
                              String serverLanguageCode = data.getString("shopLangCode");
                              settingPreferenceManager.setLanguageCode(serverLanguageCode);
                           }
                           if( data.containsKey("current_servertime") ) {
                              String currentTime = data.getString("current_servertime");
                              ConvertSystemTime.setServerTime(currentTime);
                           }
                           // Parse, cache of hub store info
                           if( data.containsKey("storeData") ) {
                              // Hub types of 0 are left out of the service list; for example, hub
                              // types 1, 0 and 3 give [1, 3]. That list is saved and also passed
                              // to setFinalDeterminedServiceList together with the installed
                              // package info.
                              ArrayList<HubStoreDataInfo> hubStoreDataInfos = data.getParcelableArrayList("storeData");
                              signInManager.setHubStoreInfos(hubStoreDataInfos);

                              // make final determined service list
                              ArrayList<Integer> serviceList = new ArrayList<Integer>();
                              for( HubStoreDataInfo hubStoreDataInfo : hubStoreDataInfos ) {
                                 if( hubStoreDataInfo.hubType != 0 ) {
                                    serviceList.add(hubStoreDataInfo.hubType);
                                 }
                              }
                              settingPreferenceManager.setServiceList(serviceList);
                              settingPreferenceManager.setFinalDeterminedServiceList(serviceList, installManager.getInstalledPackageInfo());
                           }

                           // The current country code is saved as the latest one before
                           // signInProcessStart handles the account, the token and the sign-in.
                           settingPreferenceManager.setLatestCountryCode(mobileCodeManager.getCountryCode());
                           signInProcessStart();
                        }
                     }
                     else {
                        int err = 130121;
                        String errMsg = ErrorMessage.getErrorMessage(mContext, err);

                        Intent intent = signInManager.getSignInFaliedIntent(601, err, errMsg);
                        activityFinish(err, intent);
                     }
                  }
               }
            }
        }
    }

    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl) {
        // Nothing to do, Currently, this activity doesn't need to exchange image.
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        if (mReqeustSignIn == (long)-1023 ) {
            dismissLoadingPopUp(true);

            setResult(-999, null);
            finish();
        }
    }

    @Override
    public void countryCodeCheckResult(String countryCode) {
        final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

        if( countryCode != null ) {
            mobileCodeManager.setCountryCode(countryCode);
            settingPreferenceManager.setLatestCountryCode(countryCode);
        }

        new Thread(new Runnable(){
            @Override
            public void run() {
                if( mContentProviderIsReadySignal != null ) {
                // waiting for contentProvider service binded
                try {
                    Log.i(LOG_TAG, "(mContentProviderIsReadySignal.await();");
                    mContentProviderIsReadySignal.await();
                }catch(InterruptedException ex) {
                    ex.printStackTrace();
                }
                }

                SignInManager signInManager = InitializeManager.createSignInManager();
                final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

                SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
                FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();

                ArrayList<String> routingServerInfo = Utils.checkCachedDataAndCurrentRoutingInfo(fullCachedDataInfo,
                        mobileCodeManager.getCountryCode(),
                        mobileCodeManager.getMCC(),
                        mobileCodeManager.getMNC(),
                        mobileCodeManager.getCSC());

                // A non-empty result holds the store URL at index 0 and the shop id at index 1.
                // Both are set as store and user values, and store data is requested without a
                // routing lookup.
                if( !routingServerInfo.isEmpty() ) {
                    // Set store url and  shop id first
                    String routingStoreUrl = routingServerInfo.get(0);
                    String routingShopId = routingServerInfo.get(1);

                    signInManager.setStoreUrl(routingStoreUrl);
                    signInManager.setShopId(routingShopId);

                    signInManager.setUserStoreUrl(routingStoreUrl);
                    signInManager.setUserShopId(routingShopId);

                    // Get store data
                    mRequestStoreData = requestStoreData();
                }
                else {
                    // Without matching cached routing, the routing lookup is sent, and its reply
                    // continues in parseResponseMetaData.
                    mRequestRoutingAddress = requestCountryChannel();
                }
            }
        }).start();
    }

    // empty popup event
    @Override
    public void onDialogNoticeResult() {
    }

    @Override
    public void onDialogShortCutResult(ArrayList<Integer> checkedHubList) {
    }

    @Override
    public void onDialogMobileChargingResult(boolean checkedRoamingData,
            boolean checkedMobileData, int result) {
    }

    @Override
    public void onDialogSwipingQueResult(boolean doNotShowAgain) {
    }

    /**
     * Dismissal needs no handling here; the loading popup is closed through dismissLoadingPopUp
     * instead.
     */
    @Override
    public void onDialogDismiss(DialogPopup dialog) {
    }
}
