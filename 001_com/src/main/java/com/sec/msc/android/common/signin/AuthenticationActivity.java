/*
 * Opens the account verification screen from the sign-in manager as soon as it is created, under
 * request code 2003, and finishes when that screen returns. The caller gets back the same result
 * code plus an AES-encoded boolean in "intent_result_verify". That boolean is true only for -1
 * (Activity.RESULT_OK) and false for 0, 1 and 3.
 */
package com.sec.msc.android.common.signin;

import android.content.Intent;
import android.os.Bundle;

import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;

public class AuthenticationActivity extends EvergladesActivity {

    private static final String LOG_TAG = AuthenticationActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        SignInManager mSignInManager = InitializeManager.createSignInManager();

        startActivityForResult(mSignInManager.getSamsungAccountAuthenticationIntent(), 2003);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (2003 == requestCode) {
            AES.setIndexValue();

            Intent intent = new Intent();
            switch (resultCode) {
                case -1:
                    Log.d(LOG_TAG, "SamsungAccount Verify RESULT_OK");
                    intent.putExtra("intent_result_verify", AES.EC(true));
                    setResult(resultCode, intent);
                    break;

                case 0:
                    Log.d(LOG_TAG, "SamsungAccount Verify RESULT_CANCELED");
                    intent.putExtra("intent_result_verify", AES.EC(false));
                    setResult(resultCode, intent);
                    break;

                case 1:
                    Log.d(LOG_TAG, "SamsungAccount Verify RESULT_FAILED");
                    intent.putExtra("intent_result_verify", AES.EC(false));
                    setResult(resultCode, intent);
                    break;

                case 3:
                    Log.d(LOG_TAG, "SamsungAccount Verify RESULT_NETWORK_ERROR");
                    intent.putExtra("intent_result_verify", AES.EC(false));
                    setResult(resultCode, intent);
                    break;

                // Any other code sets no result, so the caller receives Android's default canceled
                // result with no data.
                default:
                    break;
            }

            // Every 2003 result ends the activity and returns control to the caller; other request
            // codes are ignored and leave it open.
            finish();
        }
    }

    // Abstarct Method Implementatiom
    @Override
    protected void signInResult(String userId, String[] userData, int result, String message) {
    }

    /**
     * Empty because this screen sends no content request, so there are no responses to parse.
     */
    @Override
    protected void parseResponseMetaData(Bundle bundle) {
    }

    @Override
    protected void parseResponseImageData(long requestId, String imgPath) {
    }

}
