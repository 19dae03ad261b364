/*
 * Shows a notice that the device limit has been reached, lets the user open device management, and
 * reports the outcome to whoever started this screen. onCreate puts MAX_DEVICE_COUNT into the
 * notice text and attaches the click listener, which starts device management with request code
 * 4001. onActivityResult reads the "remove_myself" extra from that screen and returns RESULT_OK or
 * 4444, also sending a broadcast in the 4444 case, and then finishes. onResume closes the screen
 * when no account name is set, and a back press returns 4444 while the device is unregistered.
 */
package com.sec.everglades.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.optionmenu.devicemanagement.DeviceManagementActivity;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

public class DeviceRegistrationWarningActivity extends EvergladesActivity {
    private static final String LOG_TAG = DeviceRegistrationWarningActivity.class.getSimpleName();
    /**
     * Passed as the format argument of the notice string, so the shown text carries this limit.
     */
    private static final int MAX_DEVICE_COUNT = 5;

    private TextView mTvNotice = null;
    private TextView mTvMoveeToDeviceManagement = null;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks that arrive while Utils reports a multi-key press are ignored, so device
            // management is not started for them.
            if (!Utils.isPressedMultiKey()) {
                Intent intent = new Intent();
                intent.setClass(mContext, DeviceManagementActivity.class);
                // The extras carry a request to register the current device and a from_where value
                // of 1115.
                intent.putExtra("everglades_request_to_register_current_device", true);
                intent.putExtra("from_where", 1115);
                // Request code 4001 is the value onActivityResult matches to handle the reply.
                startActivityForResult(intent, 4001);
            }
        }
    };


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // mContext must be set before Log.printAppInfo and the click listener use it.
        mContext = this;

        Log.printAppInfo(mContext);

        setContentView(R.layout.main_deviceregistrationwarning_activity);

        mTvNotice = (TextView) findViewById(R.id.main_deviceregistraionwaring_notice);
        String noticeMessage = String.format(getResources().getString(
                R.string.main_deviceregistrationwarning_notice), MAX_DEVICE_COUNT);
        mTvNotice.setText(noticeMessage);

        mTvMoveeToDeviceManagement = (TextView) findViewById(R.id.main_move_to_devicemangement);

        Typeface boldFont = loadTypeface("Roboto-Light.ttf");

        // The same light face is applied to both text views.
        mTvNotice.setTypeface(boldFont);
        mTvMoveeToDeviceManagement.setTypeface(boldFont);

        mTvMoveeToDeviceManagement.setOnClickListener(mOnClickListener);
    }


    public void onBackPressed() {

        SignInManager signInManager = InitializeManager.createSignInManager();

        // When no device is registered, 4444 tells the caller the user left without registering;
        // otherwise no result is set here.
        if (!signInManager.getRegisteredDevice()) {
            Log.d(LOG_TAG, LOG_TAG + " onBackPressed(), signInManager.getRegisteredDevice == false");
            setResult(4444);
        }
        super.onBackPressed();
    }


    protected void onResume() {

        super.onResume();

        SignInManager signInManager = InitializeManager.createSignInManager();

        // Checked on every resume, so a null or empty account name closes the screen before the
        // user can act on it.
        if (signInManager.getSamsungAccountName() == null
                || signInManager.getSamsungAccountName().length() == 0) {
            finish();
        }
    }


    protected void signInResult(String accessToken, String[] additionalInfo, int result, String error) {
    }


    protected void parseResponseMetaData(Bundle data) {
    }


    protected void parseResponseImageData(long imageUri, String path) {
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(LOG_TAG, LOG_TAG + " onActivityResult, requestCode : " + requestCode
                + ", resultCode : " + resultCode);
        if (requestCode == 4001) {
            // Defaults to true, so a null intent or a missing extra is handled like a removed
            // device and returns 4444.
            boolean remove_myself = true;

            if (data != null && data.hasExtra("remove_myself")) {
                remove_myself = data.getBooleanExtra("remove_myself", true);
            }

            if (remove_myself == false) {
                Log.d(LOG_TAG,
                        "CurrentDevice is a registered device. This activity'll be finished and Go HomeActivity");
                setResult(RESULT_OK);
                // If current device had been removed, then go to Guest mode.
            } else {
                Log.d(LOG_TAG,
                        "CurrentDevice is not a registered device. Just use library contents which don't need signIn contents only.");
                setResult(4444);

                Intent nofifyIntent = new Intent();
                nofifyIntent.setAction("com.sec.everglades.main.suicide");
                // Only receivers holding the ACCESS permission get this broadcast.
                sendBroadcast(nofifyIntent, "com.sec.everglades.permission.ACCESS");
            }

            // Runs for both branches, so a 4001 reply always closes this screen.
            finish();
        }
    }


    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyLongPress, keyCode : " + keyCode);
        // A long press of the menu key is reported as unhandled without reaching the superclass;
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return false;
        else
            return super.onKeyLongPress(keyCode, event);
    }


    /**
     * Returning false means no options menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // unuse Menu
        return false;
    }

}
