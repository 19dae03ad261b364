/*
 * Offers two payment paths, credit card and gift card/coupon, to a signed-in account. onCreate
 * sets the layout, then runs initialize directly if an account user id exists; otherwise it opens
 * SignInActivity with request code 3001, and onActivityResult runs initialize only when that
 * returns -1. initialize makes sure a country code is available, falling back to the cached one,
 * and wires both sectors to a single click listener. A credit card click gathers account, device
 * and SIM data into a CreditCardData and starts the payment library's intent with request code
 * 8888. A result of 3 from that intent starts sign-in again with a cache-clear flag. onResume
 * finishes the activity whenever no account name is stored.
 */
package com.sec.everglades.optionmenu.payment;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvolio.billingup.client.UnifiedPayment;
import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.belvolio.billingup.client.requestparam.DeviceInfo;
import com.belvolio.billingup.client.requestparam.UserInfo;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.WebLogger;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

public class PaymentActivity extends EvergladesActivity {

    private static final String LOG_TAG = PaymentActivity.class.getSimpleName();
    /**
     * Credit card sector. Its first child must be a TextView, and the sector is made visible only
     * outside KOR and CHN.
     */
    private RelativeLayout mRlCreditCardSector = null;

    /**
     * Gift card and coupon sector. It gets the listener whenever initialize runs, whatever the
     * country.
     */
    private RelativeLayout mRlGiftCardAndCouponSector = null;

    private Typeface mRobotoTypeface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");
        setContentView(R.layout.main_payment_activity);
        mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
        // mContext is set here and used by the click listener for network checks, toasts and
        // intents.
        mContext = this;
        ActionBar actionBar = this.getActionBar();
        actionBar.setCustomView(getCustomActionBarWithTitle(getResources().getString(
                R.string.main_payment_actionbar)));
        Log.printAppInfo(mContext);

        SignInManager signInManager = InitializeManager.createSignInManager();
        // A null user id and an empty one both count as signed out. In that case initialize waits
        // until sign-in returns -1 for request 3001.
        if (signInManager.getSamsungAccountUserId() != null
                && !"".equals(signInManager.getSamsungAccountUserId())) {
            initialize();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SignInActivity.class);
            intent.putExtra("from_where", 1115);
            startActivityForResult(intent, 3001);
        }
        // The V2 log request goes out on every create, on both sign-in branches.
        WebLogger.requestV2V5V7(WebLogger.LogType.V2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SignInManager signInManager = InitializeManager.createSignInManager();
        // This checks the account name, not the user id tested in onCreate. It runs on every
        // resume, including the return from sign-in or payment screens.
        if (signInManager.getSamsungAccountName() == null
                || signInManager.getSamsungAccountName().length() == 0) {
            finish();
        }
    }

    /**
     * initialize has to run before either sector reacts to clicks, because the listeners are
     * attached only here. It runs again after each successful sign-in.
     */
    private void initialize() {
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

        Log.d(LOG_TAG,
                "Country Code is : " + mobileCodeManager.getCountryCode()
                        + mobileCodeManager.getCountryCode() + "!!");
        Log.d(LOG_TAG, "MNC is : " + mobileCodeManager.getMNC() + " !!");
        Log.d(LOG_TAG, "CSC is : " + mobileCodeManager.getCSC() + " !!");
        Log.d(LOG_TAG, "MCC is : " + mobileCodeManager.getMCC() + " !!");
        Log.d(LOG_TAG, "getDeviceUniqueId is : " + mobileCodeManager.getDeviceUniqueId() + " !!");
        Log.d(LOG_TAG, "getSDKLevel is : " + mobileCodeManager.getSDKLevel() + " !!");
        Log.d(LOG_TAG, "getSDKVersion is : " + mobileCodeManager.getSDKVersion() + " !!");
        Log.d(LOG_TAG, "getDeviceID is : " + mobileCodeManager.getDeviceID() + " !!");
        String checkCountryCode = mobileCodeManager.getCountryCode();

        // Fall back to the cached country code when none is available
        if (checkCountryCode == null || checkCountryCode.isEmpty()) {
            SettingPreferenceManager settingManager = InitializeManager
                    .createSettingPreferenceManager();
            FullCachedDataInfo cachedInfo = settingManager.getFullCachedData();

            Log.d(LOG_TAG, "Cached Country Code  : " + cachedInfo.countryCode + "!!");
            // Writing the cached code back means later getCountryCode calls here and in the click
            // listener see it.
            mobileCodeManager.setCountryCode(cachedInfo.countryCode);

        } else {
            Log.d(LOG_TAG, "Country Code length is : " + mobileCodeManager.getCountryCode().length()
                    + "!!");
        }

        mRlCreditCardSector = (RelativeLayout) findViewById(R.id.main_payment_creditcard_sector);
        // The cast assumes the layout places a TextView first; any other view type throws
        // ClassCastException.
        TextView tv = (TextView) mRlCreditCardSector.getChildAt(0);
        tv.setTypeface(mRobotoTypeface);
        mRlGiftCardAndCouponSector = (RelativeLayout) findViewById(R.id.main_payment_giftcardandcoupon_sector);
        TextView tv2 = (TextView) mRlGiftCardAndCouponSector.getChildAt(0);
        tv2.setTypeface(mRobotoTypeface);

        mRlCreditCardSector.setOnClickListener(onClickListener);
        mRlGiftCardAndCouponSector.setOnClickListener(onClickListener);

        Log.d(LOG_TAG, "Country Code is : " + mobileCodeManager.getCountryCode() + " !!");
        // For example, "USA" makes the credit card sector visible, while "KOR" or "CHN" leaves
        // whatever visibility the layout gave it.
        if (!(("KOR".equals(mobileCodeManager.getCountryCode())) || ("CHN".equals(mobileCodeManager
                .getCountryCode())))) {
            mRlCreditCardSector.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Rapid repeated presses are filtered out before any work is done.
            if (Utils.isPressedMultiKey()) {
                return;
            }
            final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            final SignInManager signInManager = InitializeManager.createSignInManager();
            final InstallManager installManager = InitializeManager.createInstallManager();
            final DebugManager debugManager = InitializeManager.createDebugManager();
            // The dual-SIM telephony manager is used only for the SIM state further down.
            TelephonyManager tm = Utils.getTelephonyManagerForDualSim(mContext);

            switch (v.getId()) {
                case R.id.main_payment_creditcard_sector:
                    Log.en(LOG_TAG, "Click credit card");

                    // When the network is unavailable, the listener shows a short toast and builds
                    // no request.
                    if (!Utils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext,
                                getResources().getString(2131230759),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        CreditCardData ccRequestParam = new CreditCardData();

                        ccRequestParam.appServiceID = "APP_SERVICE_ID_PLACEHOLDER";
                        ccRequestParam.country = mobileCodeManager.getCountryCode();
                        // Locale.toString gives a form such as "en_US"; the same value goes into
                        // the device info below.
                        ccRequestParam.language = getResources().getConfiguration().locale
                                .toString();

                        // A debug setting may override the default payment server
                        String upServerUrl = debugManager.get("up_server_url", "");
                        // When no debug override is set, upServerURL stays at the library's own
                        // default.
                        if (!"".equals(upServerUrl)) {
                            ccRequestParam.upServerURL = upServerUrl;
                            Log.en(LOG_TAG, "upServerUrl type : " + upServerUrl);

                        } else {
                            Log.en(LOG_TAG, "upServerUrl type : PROD");
                        }

                        ccRequestParam.userInfo = new UserInfo();
                        ccRequestParam.userInfo.userID = signInManager.getSamsungAccountUserId();
                        ccRequestParam.userInfo.userName = "evergladesmain";
                        ccRequestParam.userInfo.userEmail = signInManager.getSamsungAccountName();
                        ccRequestParam.userInfo.authAppID = "APP_SERVICE_ID_PLACEHOLDER";
                        ccRequestParam.userInfo.accessToken = signInManager
                                .getSamsungAccountAccessToken();

                        // The time offset comes from the device's local time.
                        ccRequestParam.timeOffset = Utils.getLocalTime();

                        ccRequestParam.deviceInfo = new DeviceInfo();
                        ccRequestParam.deviceInfo.deviceID = mobileCodeManager.getModelName();
                        ccRequestParam.deviceInfo.deviceUID = mobileCodeManager.getDeviceUniqueId();
                        ccRequestParam.deviceInfo.displayType = "M";
                        ccRequestParam.deviceInfo.language = getResources().getConfiguration().locale
                                .toString();
                        ccRequestParam.deviceInfo.mnc = mobileCodeManager.getMNC();
                        ccRequestParam.deviceInfo.mcc = mobileCodeManager.getMCC();
                        ccRequestParam.deviceInfo.csc = mobileCodeManager.getCSC();
                        // An absent SIM gives "0"; every other state, including unknown or locked,
                        // gives "1".
                        ccRequestParam.deviceInfo.usimType = tm.getSimState() ==
                                TelephonyManager.SIM_STATE_ABSENT ? "0" : "1";
                        ccRequestParam.deviceInfo.osVersion = Build.VERSION.RELEASE;
                        ccRequestParam.deviceInfo.appVersion = installManager
                                .getSamsungHubPackageInfo().packageVersion;
                        ccRequestParam.deviceInfo.userAgent = HttpClientPoolManager.getUAString();

                        // Any exception from building the intent is only logged, so the user sees
                        // no feedback.
                        try {
                            Intent intent = UnifiedPayment.makeCreditCardIntent(ccRequestParam,
                                    mContext);

                            // The result for request code 8888 is handled in onActivityResult.
                            startActivityForResult(intent, 8888);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(LOG_TAG, "UnifiedPayment.makeCreditCardIntent return is null");
                        }
                    }

                    break;
                case R.id.main_payment_giftcardandcoupon_sector:
                    Log.d(LOG_TAG, "Click gift card and coupon");

                    // No case in onActivityResult handles request code 5032, so the coupon
                    // screen's result reaches only the superclass.
                    final Intent intent = new Intent(mContext, CouponActivity.class);
                    startActivityForResult(intent, 5032);

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void signInResult(String accessToken, String[] additionalInfo, int resultCode,
            String errorMessage) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final SignInManager signInManager = InitializeManager.createSignInManager();

        // Request code 3001 covers both the first sign-in from onCreate and the retry after a
        // failed payment.
        switch (requestCode) {
            case 3001: {
                // The error message extra is optional; it stays empty when data is null or lacks
                // it.
                String strErrorMsg = "";
                if (data != null) {
                    if (data.hasExtra("intent_result_errormessage")) {
                        strErrorMsg = data.getStringExtra("intent_result_errormessage");
                    }
                }

                Log.d(LOG_TAG, "resultCode : " + resultCode);
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK, so the sectors are set up only after a successful
                    // sign-in.
                    case -1:
                        initialize();
                        break;
                    // These codes leave the sectors unwired. onResume will finish the activity if
                    // no account name was stored.
                    case 0:
                    case 1:
                    case 3:
                        break;
                    // Any other code is only logged, together with the user id and
                    // registered-device state.
                    default: {
                        Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");

                        String userId = signInManager.getSamsungAccountUserId();
                        Log.d(LOG_TAG, "userId : " + userId);
                        Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : "
                                + signInManager.getRegisteredDevice());

                    }
                        break;
                }

                // A non-empty error message is logged after any result code, including success.
                if (strErrorMsg != null && strErrorMsg.length() > 0) {
                    Log.e(LOG_TAG, "Error Message : " + strErrorMsg);
                }
                break;
            }
            case 8888: {
                Log.d(LOG_TAG, "resultCode of CreditCard : " + resultCode);
                // The retry reuses request code 3001, so a successful sign-in runs initialize
                // again. Every other payment result code is ignored.
                if (resultCode == 3) {
                    // Authentication failed: sign in again with the cached data cleared
                    Intent intent = new Intent();
                    intent.setClass(this, SignInActivity.class);
                    intent.putExtra("from_where", 1115);
                    intent.putExtra("intent_result_cachedata_clear", true);
                    startActivityForResult(intent, 3001);
                }
            }
                break;
        }
    }

    @Override
    protected void parseResponseMetaData(Bundle data) {
    }

    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl) {
    }
}
