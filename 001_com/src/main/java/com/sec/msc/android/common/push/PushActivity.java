/*
 * Applies a push-notification setting on a server. It is started by an intent that must carry a
 * "from_where" extra. onCreate checks the intent, the network and the account, decodes the
 * requested push flag, then either sends the config request at once or first gets a server URL
 * from the country-code screen (request 1308) and, when no account user id is stored, runs sign-in
 * (request 3001). The pending request id is kept in mRequestConfigPush, and parseResponseMetaData
 * matches the response against it. It stores the notify status on success or shows a toast
 * otherwise, then finishes with the server result code; cancel and missing-URL paths finish with
 * -999.
 */
package com.sec.msc.android.common.push;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckActivity;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

public class PushActivity extends EvergladesActivity implements CountryCodeCheckListener,
        DialogInterface.OnCancelListener, DialogPopup.DialogListener {
    private static final String LOG_TAG = PushActivity.class.getSimpleName();

    /**
     * onCancel ends the activity only while this still holds its starting value of -1023.
     */
    private long mReqeustSignIn = -1023L;

    /**
     * Id returned by requestPostConfigPushAPI, -1 until a request is sent; it is used both to
     * match the response and as the key into ContentRepository.
     */
    private long mRequestConfigPush = -1L;
    /**
     * Server result code for the push request; it stays -1 when the repository has no entry for
     * the request, which leads to the error toast branch.
     */
    private int mResultCode = -1;

    /**
     * Requested push state, decoded once in onCreate and resent after each prerequisite screen
     * returns.
     */
    private boolean mIsPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Log.printAppInfo(mContext);

        InitializeManager.initialize(mContext);

        SignInManager mSignInManager = InitializeManager.createSignInManager();
        final boolean isSamsungAccountEnabled = mSignInManager.isSamsungAccountEnabled();

        Log.d("TAG", LOG_TAG + ", onCreate");

        Intent intent = getIntent();
        // Any one of four conditions aborts: no intent, no from_where extra, no network, or the
        // account disabled; the activity then shows an error toast and finishes without setting a
        // result.
        if (intent == null || !intent.hasExtra("from_where") || !Utils.isNetworkAvailable(mContext)
                || !isSamsungAccountEnabled) {
            Log.e(LOG_TAG, "Intent is null or FromWhere is not existed or network unavailable statein onCreate, PushActivity");
            AES.setIndexValue();

            int result = 130121;

            Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, result), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            int indexer = intent.getIntExtra("intent_result_indexer", -1);
            AES.getKey(mContext, indexer);
            // The push flag arrives encoded and is decoded with the key selected by the indexer
            mIsPush = AES.DC(intent.getBooleanExtra("intent_result_push", false));

            // A null or empty store URL means the request cannot be sent yet, so the country-code
            // screen opens first and the flow resumes in onActivityResult under 1308.
            if (mSignInManager.getStoreUrl() == null || "".equals(mSignInManager.getStoreUrl())) {
                Log.d(LOG_TAG, "Server URL for push is null!!");

                Intent intentForCall = new Intent();
                intentForCall.putExtra("from_where", 1115);
                intentForCall.putExtra("fromInformation", true);
                intentForCall.setClass(mContext, CountryCodeCheckActivity.class);
                startActivityForResult(intentForCall, 1308);
            } else {
                mRequestConfigPush = requestPostConfigPushAPI(mIsPush);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SignInManager mSignInManager = InitializeManager.createSignInManager();

        switch (requestCode) {
            // Country-code screen returned; the flow goes on only if it handed back a server URL,
            // otherwise the activity ends with -999.
            case 1308:
                if (data != null && data.hasExtra("intent_result_everglades_serverurl")) {
                    Log.v(LOG_TAG, "ServerUrl for push!! : " + data.getStringExtra("intent_result_everglades_serverurl"));

                    String accountId = mSignInManager.getSamsungAccountUserId();

                    // A null or empty account user id means no one is signed in, so sign-in runs
                    // before the request; otherwise the request is sent right away.
                    if (accountId == null || "".equals(accountId)) {
                        // Sign-in Check for Push Sync
                        Intent intent = new Intent();
                        intent.setClass(PushActivity.this, SignInActivity.class);
                        intent.putExtra("intent_signin_loading", false);
                        intent.putExtra("from_where", 1115);
                        startActivityForResult(intent, 3001);
                    } else {
                        mRequestConfigPush = requestPostConfigPushAPI(mIsPush);
                    }
                } else {
                    Log.en(LOG_TAG, "Server URL was not returned!!");
                    setResult(-999);
                    finish();
                }
                break;
            // Sign-in returned: -1 (Activity.RESULT_OK) sends the request, 0, 1 and 3 end with
            // -999, and any other code only logs and leaves the activity open.
            case 3001:
                // The error message is read before the switch and logged after it, whatever the
                // result code.
                String sError = "";
                if (data != null && data.hasExtra("intent_result_errormessage")) {
                    sError = data.getStringExtra("intent_result_errormessage");
                }
                Log.d(LOG_TAG, "resultCode : " + resultCode);
                switch (resultCode) {
                    case -1:
                        mRequestConfigPush = requestPostConfigPushAPI(mIsPush);

                        break;

                    case 0:
                    case 1:
                    case 3:
                        setResult(-999);
                        finish();
                        break;

                    default:
                        Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");

                        String userId = mSignInManager.getSamsungAccountUserId();
                        Log.d(LOG_TAG, "userId : " + userId);
                        Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : " + mSignInManager.getRegisteredDevice());
                        break;
                }
                if (sError != null && sError.length() > 0) {
                    Log.e(LOG_TAG, "Error Message : " + sError);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "SignInActivity, onDestroy()");
    }

    @Override
    protected void parseResponseMetaData(Bundle bundle) {
        ContentProviderManager mContentProviderManager = InitializeManager.createContentProviderManager();
        SettingPreferenceManager mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();

        // An empty bundle or a response whose request id doesn't match mRequestConfigPush is
        // ignored, so other requests' responses don't close this screen.
        if (!bundle.isEmpty()) {
            RequestMessage requestId = mContentProviderManager.getRequestMessage(bundle);
            if (mContentProviderManager.checkReqestId(requestId, mRequestConfigPush)) {
                if (!bundle.getBoolean("response_msg")) {
                    finish();
                }

                // The result code is read from the repository under the request id; a null entry
                // leaves mResultCode at its previous value, initially -1.
                Object obj = ContentRepository.getData(mRequestConfigPush);

                if (obj != null) {
                    mResultCode = (Integer) obj;
                }

                // Code 0 is success: a "pushYn" of "Y" turns notifications on and any other value
                // turns them off. A nonzero code leaves the preference unchanged and shows the
                // error toast.
                if (mResultCode == 0) {
                    if (bundle.getString("pushYn").equals("Y")) {
                        mSettingPreferenceManager.setNotifyStatus(true);
                    } else {
                        mSettingPreferenceManager.setNotifyStatus(false);
                    }
                } else {
                    Toast.makeText(mContext, getText(R.string.main_settting_pushnoti_err_msg), Toast.LENGTH_SHORT).show();
                }

                Log.d(LOG_TAG, "ResultCode for push!! : " + mResultCode);
                // The server code itself becomes the activity result, so the caller gets 0 on
                // success and the server's code otherwise.
                setResult(mResultCode);
                finish();
            }
        }
    }

    /**
     * Empty implementations required by the base class and interfaces; the push flow uses none of
     * these callbacks.
     */
    @Override
    public void signInResult(String userId, String[] userData, int result, String message) {
    }

    @Override
    protected void parseResponseImageData(long requestId, String imgPath) {
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling the loading dialog dismisses it and ends the activity with -999 and no data.
        if (mReqeustSignIn == -1023L) {
            dismissLoadingPopUp(true);
            setResult(-999, null);
            finish();
        }
    }

    @Override
    public void onDialogNoticeResult() {
    }

    @Override
    public void onDialogShortCutResult(ArrayList<Integer> selectIndexeList) {
    }

    @Override
    public void onDialogMobileChargingResult(boolean isRoamingChecked, boolean isMobileChecked, int msgCode) {
    }

    @Override
    public void onDialogSwipingQueResult(boolean isCheckedNoShowAgain) {
    }

    @Override
    public void onDialogDismiss(DialogPopup dialog) {
    }

    @Override
    public void countryCodeCheckResult(String serverUrl) {
    }

}
