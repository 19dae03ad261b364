/*
 * Shows the settings screen with rows for account, devices, about, auto update and push
 * notifications. The account, device and notify rows are hidden unless an account user id is
 * present. Each resume re-reads the auto-update and notify states from the preference manager. One
 * shared listener handles row clicks: it opens other screens, opens the auto-update popup (whose
 * choice returns through onFinishPopup), or sends a push-setting request whose id is kept in
 * mRequestConfigPush. The reply reaches parseResponseMetaData, which matches it by that id,
 * restores the row and stores the server's value.
 */
package com.sec.everglades.optionmenu.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.optionmenu.devicemanagement.DeviceManagementActivity;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.popup.SettingOptionPopup;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

public class SettingActivity extends EvergladesActivity implements DialogPopup.DialogListener, SettingOptionPopup.SettingOptionPopupListener{
    private static final String LOG_TAG = SettingActivity.class.getSimpleName();

    public interface IListDialogSelectListener {
        public abstract void onSelectListItem(final int position);
    }

    private RelativeLayout mAccountSector = null;
    private RelativeLayout mDeviceSector = null;
    private RelativeLayout mAboutSector = null;
    private RelativeLayout mAutoUpdataSector = null;
    private RelativeLayout mNotifySector = null;

    private TextView mAutoUpdateValue = null;
    private TextView mTvPushNoti = null;
    private CheckBox mNotifyCheckBox = null;
    /**
     * Id of the latest push-setting request, -1 until the first notify click. Each click replaces
     * it, so only the reply to the newest request is matched, and its result is read from
     * ContentRepository under this id.
     */
    private long mRequestConfigPush = -1;
    private Typeface mRobotoTypeface = null;
    /**
     * Result code of the latest matched push reply; 0 is the only value treated as success.
     */
    private int mResultCode = -1;

    /**
     * One listener serves all five rows and tells them apart by the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks are dropped while Utils.isPressedMultiKey() reports true, before any intent
            // is built.
            if (Utils.isPressedMultiKey()) {
                return;
            }

            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.main_settings_account_sector:
                    Log.d(LOG_TAG, "Click account settings");
                    // The account and device rows need a network connection; without one, only a
                    // long toast is shown and nothing is launched.
                    if(Utils.isNetworkAvailable(mContext)) {
                        intent.setAction("com.msc.action.samsungaccount.accountsetting");
                        // 5002 is the only request code onActivityResult acts on; results for 4001
                        // and 5003 below return there with no effect.
                        startActivityForResult(intent, 5002);
                    }else{
                        Toast.makeText(mContext, getResources().getString(R.string.main_setting_network_disconnected), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.main_settings_device_sector:
                    Log.d(LOG_TAG, "Click device settings");
                    if(Utils.isNetworkAvailable(mContext)) {
                        intent.setClass(SettingActivity.this, DeviceManagementActivity.class);
                        startActivityForResult(intent, 4001);
                    }else{
                        Toast.makeText(mContext, getResources().getString(R.string.main_setting_network_disconnected), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.main_settings_about_sector:
                    Log.d(LOG_TAG, "Click about settings");
                    intent.setClass(SettingActivity.this, AboutActivity.class);
                    startActivityForResult(intent, 5003);
                    break;

                case R.id.main_settings_auto_update_sector:
                    Log.d(LOG_TAG, "Click auto update settings");
                    // The popup's choice comes back through onFinishPopup.
                    DialogSelectOption();
                    break;

                case R.id.main_settings_notify_sector:
                    Log.d(LOG_TAG, "Click notify settings");

                    // The check box itself is not toggled here; its new state comes only from the
                    // server's reply.
                    mTvPushNoti.setText(R.string.main_loading_popup);
                    mNotifyCheckBox.setEnabled(false);
                    // Request the opposite of the current push setting
                    mRequestConfigPush = requestPostConfigPushAPI(mNotifyCheckBox.isChecked() ? false:true);

                    break;
            }
        }
    };

    /**
     * mContext is set right after super.onCreate so the click listener and toasts have a context.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        Log.printAppInfo(mContext);
        setContentView(R.layout.main_settings_activity);
        mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");

        getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_settings_actionbar)));

        mAccountSector = (RelativeLayout) findViewById(R.id.main_settings_account_sector);
        mDeviceSector = (RelativeLayout) findViewById(R.id.main_settings_device_sector);
        mAboutSector = (RelativeLayout) findViewById(R.id.main_settings_about_sector);
        mAutoUpdataSector = (RelativeLayout) findViewById(R.id.main_settings_auto_update_sector);
        mNotifySector = (RelativeLayout) findViewById(R.id.main_settings_notify_sector);
        mAutoUpdateValue = (TextView) findViewById(R.id.main_settings_auto_update_subtitle);
        mTvPushNoti = (TextView) findViewById(R.id.main_settings_notify_subtitle);
        mTvPushNoti.setTextColor(getResources().getColor(R.color.ARGB_100_100_100_100));
        ((TextView) mAccountSector.getChildAt(0)).setTypeface(mRobotoTypeface);
        ((TextView) mDeviceSector.getChildAt(0)).setTypeface(mRobotoTypeface);
        ((TextView) mAboutSector.getChildAt(0)).setTypeface(mRobotoTypeface);
        ((TextView) findViewById(R.id.main_settings_auto_update)).setTypeface(mRobotoTypeface);
        ((TextView) findViewById(R.id.main_settings_auto_update_subtitle)).setTypeface(mRobotoTypeface);
        ((TextView) findViewById(R.id.main_settings_notify)).setTypeface(mRobotoTypeface);
        mTvPushNoti.setTypeface(mRobotoTypeface);

        mAccountSector.setOnClickListener(onClickListener);
        mDeviceSector.setOnClickListener(onClickListener);
        mAboutSector.setOnClickListener(onClickListener);
        mAutoUpdataSector.setOnClickListener(onClickListener);
        mNotifySector.setOnClickListener(onClickListener);
        // Found before onResume runs, which reads it through refreshNotifyStatus; the check box
        // gets no click listener of its own here.
        mNotifyCheckBox = (CheckBox) findViewById(R.id.main_setting_notify_check);
    }

    /**
     * Runs after onCreate and whenever the screen comes back to the front. Account, device and
     * notify rows show only for a non-null, non-empty user id; the about and auto-update rows stay
     * visible either way.
     */
    protected void onResume() {
        super.onResume();
        SignInManager signInManager = InitializeManager.createSignInManager();

        Log.d(LOG_TAG, "onResume()");
        if (signInManager.getSamsungAccountUserId() != null && !signInManager.getSamsungAccountUserId().equals("")) {
        	Log.d(LOG_TAG, "Signed in as - " + signInManager.getSamsungAccountUserId());

        	mAccountSector.setVisibility(View.VISIBLE);
            mDeviceSector.setVisibility(View.VISIBLE);
            mNotifySector.setVisibility(View.VISIBLE);
        } else {
        	Log.d(LOG_TAG, "Signed in as - " + signInManager.getSamsungAccountUserId());

            mAccountSector.setVisibility(View.GONE);
            mDeviceSector.setVisibility(View.GONE);
            mNotifySector.setVisibility(View.GONE);
        }
        refreshAutoUpdateStaus();
        refreshNotifyStatus();
    }

    /**
     * Acts only on request code 5002, and only when the account name is non-null and empty. For
     * example, a name of "" passes both checks, starts the store request with from_where 1115 and
     * closes this screen, while a null or non-empty name leaves the screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SignInManager signInManager = InitializeManager.createSignInManager();

        if (requestCode == 5002) {
            if (signInManager.getSamsungAccountName() != null) {
                if (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() < 1) {
                    Intent i = new Intent();
                    i.setAction("com.sec.everglades.main.allstore.request");
                    i.putExtra("from_where", 1115);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    @Override
    public void onDialogNoticeResult() {

    }

    @Override
    public void onDialogShortCutResult(ArrayList<Integer> checkedHubList) {

    }

    @Override
    public void onDialogMobileChargingResult(boolean checkedRoamingData, boolean checkedMobileData, int usageLimit) {

    }

    @Override
    public void onDialogSwipingQueResult(boolean doNotShowAgain) {

    }

    /**
     * Maps the stored status to a subtitle: disabled, Wi-Fi only or whenever available. The
     * Wi-Fi-only case uses the WLAN wording when checkChinaSalesCode() is true. Null or any other
     * string leaves the subtitle unchanged.
     */
    private void refreshAutoUpdateStaus() {
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

        String data = null;
        data = settingPreferenceManager.getProviderStatus("content://samsunghub/getauto/");
        if (data != null) {
            if (data.equals("autoupdate_disable")) {
                mAutoUpdateValue.setText(R.string.main_settings_disabled);
            } else if (data.equals("autoupdate_wifionly")) {

                if (mobileCodeManager.checkChinaSalesCode()) {
                    mAutoUpdateValue.setText(R.string.main_settings_over_wlan_only);
                } else {
                    mAutoUpdateValue.setText(R.string.main_settings_over_wifi_only);
                }
            } else if (data.equals("autoupdate_always")) {
                mAutoUpdateValue.setText(R.string.main_settings_whenever_available);

            }
        }
    }

    /**
     * Checks the box for notify_enabled and clears it for notify_disabled; null or any other value
     * keeps its current state.
     */
    private void refreshNotifyStatus() {
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

        String data = settingPreferenceManager.getProviderStatus("content://samsunghub/getnotify/");

        Log.e("NotifyActivity", "push Received data - " + data);

        if (data != null) {
            if (data.equals("notify_disabled")) {
                mNotifyCheckBox.setChecked(false);
            } else if (data.equals("notify_enabled")) {
                mNotifyCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so popups do not
     * stack. The back-stack entry lets Back remove the popup. show(ft, tag) adds the popup under
     * that tag and commits the transaction.
     */
    private void DialogSelectOption() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        SettingOptionPopup.newInstance().show(ft, "dialog");
    }

    /**
     * An empty bundle, or a reply whose id differs from mRequestConfigPush, is ignored. When
     * response_msg is false, the row is restored and nothing else changes. When it is true, a
     * result code of 0 sets and saves the box from pushYn; any other code shows a short toast and
     * keeps the previous state.
     */
    @Override
    protected void parseResponseMetaData(Bundle bundle) {
    	ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
    	SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
    	
        if (!bundle.isEmpty()) {
            RequestMessage reqData = contentProviderManager.getRequestMessage(bundle);

            if (contentProviderManager.checkReqestId(reqData, mRequestConfigPush)) {
            	// The loading text and disabled check box set on click are restored only here, for
            	// a failed response too.
                mTvPushNoti.setText(R.string.main_settings_push_notification_body);
                mNotifyCheckBox.setEnabled(true);
            	if (bundle.getBoolean("response_msg")) {
                    mResultCode = ((Integer) ContentRepository.getData(mRequestConfigPush)).intValue();
                    if (mResultCode == 0) {
                        // Only an exact "Y" checks the box. For example, result 0 with pushYn "N",
                        // or with no pushYn at all, leaves it unchecked and stores false.
                        if (bundle.getString("pushYn") != null && bundle.getString("pushYn").equals("Y")) {
                            mNotifyCheckBox.setChecked(true);
                        } else
                            mNotifyCheckBox.setChecked(false);

                        // Saved after the box is updated, so the stored status is the one the
                        // server returned; the log line then reads it back.
                        settingPreferenceManager.setNotifyStatus(mNotifyCheckBox.isChecked());
                        Log.d(LOG_TAG, "push is " + settingPreferenceManager.getProviderStatus("content://samsunghub/getnotify/"));
                    } else {
                        Toast.makeText(mContext, getText(R.string.main_settting_pushnoti_err_msg), Toast.LENGTH_SHORT).show();
                    }
            	}
            }
        }
    }

    @Override
    protected void parseResponseImageData(long reqId, String savedFilePath) {

    }

    @Override
    protected void signInResult(String signInResult, String[] samsungAccountArray, final int ERROR_CODE, String errMsg) {

    }

    @Override
    public void onDialogDismiss(DialogPopup dialog) {

    }

	/**
	 * Shows the text the popup passes back. The next refreshAutoUpdateStaus on resume replaces it
	 * if the stored status is one of its three known values.
	 */
	@Override
	public void onFinishPopup(String selectedOption) {
		mAutoUpdateValue.setText(selectedOption);
		
	}
}
