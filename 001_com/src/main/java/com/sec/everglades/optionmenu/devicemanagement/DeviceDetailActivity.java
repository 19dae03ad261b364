/*
 * Shows the details of one linked device, passed in by the launching Intent, and lets the user
 * rename it, switch its music cache, or remove it. Each action puts a request Bundle together and
 * sends it through the content-provider manager, then keeps the returned request id in a field.
 * parseResponseMetaData later matches each response against those ids, reads the result code from
 * ContentRepository, and updates both the screen and the result Intent handed back to the caller.
 * onCreate fills the device info, the subscriber flags and the service list before it calls
 * initialize, which reads them. The cache switch's listener is detached around every programmatic
 * change, so restoring a value never sends a request.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

/**
 * The activity keeps the last confirmed device state in mDeviceInfo and the values it has sent but
 * not yet confirmed in mNewName and mCache. It copies the pending values into mDeviceInfo only
 * when the matching response reports code 0.
 */
public class DeviceDetailActivity extends EvergladesActivity {
    EditText etDeviceName;
    TextView tvDeviceName, tvAssociatedDate;
    Button btnEditName, btnSaveName, btnRemoveDevice;
    Switch toggleMusicCache;
    ImageView ivDeviceDetailImage;
    InputMethodManager imm;

    private DeviceManagementInfo mDeviceInfo;
    /**
     * These are the ids returned by contentProviderManager.sendMessage for the last rename, delete
     * and cache request. Each stays at -1 until a request of that kind is sent.
     * parseResponseMetaData compares incoming responses against them to choose a branch.
     */
    private long mRequestDeviceRename = -1, mRequestDeviceDelete = -1, mRequestDeviceCache = -1;
    /**
     * Holds the result code most recently read from ContentRepository for whichever request just
     * answered. It is -1 until the first response arrives.
     */
    private int mResultCode = -1;
    /**
     * Comes from the "premiumSubscriber" extra and defaults to false. initialize uses it to decide
     * whether the cache row is visible and whether the switch is enabled.
     */
    private boolean mPremiumMusicScriber = false;
    /**
     * initialize shows the cache row only when this list contains 1.
     */
    ArrayList<Integer> mAvailableServices = null;

    /**
     * mOldName is the name shown before editing and is restored on any failure. mNewName is the
     * name sent in the last rename and becomes deviceName on success. mCache is the "Y" or "N"
     * sent in the last cache request and becomes deviceCache on success.
     */
    private String mOldName, mNewName, mCache;
    /**
     * Comes from the "cachable" extra and defaults to false. When it is false, toggling the switch
     * shows a maximum-reached dialog and sends no request.
     */
    private boolean isCachable;
    private Typeface mRobotoTypeface = null, mRobotoBoldTypeface = null;

    /**
     * Collects the "remove", "rename", "cache" and "deviceSeq" extras returned through setResult.
     * It is created once in onCreate, so a rename followed by a cache change hands back both
     * extras in one Intent.
     */
    Intent returnIntent;

    private static final String LOG_TAG = DeviceDetailActivity.class.getSimpleName();

    /**
     * Reads the device info and the two boolean flags from the launching Intent, loads the
     * typefaces, fetches the service list, and then wires the views through initialize.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Log.printAppInfo(mContext);
        setContentView(R.layout.main_device_detail_activity);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
        mRobotoBoldTypeface = loadTypeface("Roboto-Bold.ttf");

        Intent intent = getIntent();
        returnIntent = new Intent();
        if (intent != null) {
            if (intent.hasExtra("DeviceManagementInfo")) {
                mDeviceInfo = (DeviceManagementInfo) intent.getParcelableExtra("DeviceManagementInfo");
            } else {
                finish();
            }
            mPremiumMusicScriber = intent.getBooleanExtra("premiumSubscriber", false);
            isCachable = intent.getBooleanExtra("cachable", false);
        } else {
            finish();
        }

        // This list must be loaded before initialize runs, because initialize checks it for
        // service 1.
        mAvailableServices = InitializeManager.createSettingPreferenceManager().getFinalDeterminedServiceList();
        if (mPremiumMusicScriber) {
            Log.d(LOG_TAG, "Premium Scriber!!");
        } else {
            Log.d(LOG_TAG, "NOT Premium Scriber!!");
        }

        initialize();
    }

    /**
     * Closes the screen on each resume when the signed-in account name is null or empty. Returning
     * to the activity after signing out therefore does not leave the details showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SignInManager signInManager = InitializeManager.createSignInManager();
        if (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() == 0) {
            finish();
        }
    }
    
    /**
     * Binds the views, chooses the name to display, sets which parts are visible and enabled from
     * the device info and flags, and attaches the listeners.
     */
    public void initialize() {
        Log.d(LOG_TAG, "run initialize()");
        etDeviceName = (EditText) findViewById(R.id.main_devicedetail_edit_name);
        tvDeviceName = (TextView) findViewById(R.id.main_devicedetail_text_name);
        tvAssociatedDate = (TextView) findViewById(R.id.main_devicedetail_associated_date);
        btnEditName = (Button) findViewById(R.id.main_devicedetail_btn_edit);
        btnSaveName = (Button) findViewById(R.id.main_devicedetail_btn_save);
        btnRemoveDevice = (Button) findViewById(R.id.main_devicedetail_btn_remove);
        toggleMusicCache = (Switch) findViewById(R.id.main_devicedetail_switch_cache);

        // Falls back to deviceId when deviceName is null or empty. For example, an empty
        // deviceName with deviceId "A1" shows "A1" in both the header and the text view.
        if (mDeviceInfo.deviceName != null && mDeviceInfo.deviceName.length() > 0) {
            Log.d(LOG_TAG, "DeviceName exists");
            mOldName = mDeviceInfo.deviceName;
        } else {
            Log.d(LOG_TAG, "There is no deviceName");
            mOldName = mDeviceInfo.deviceId;
        }

        // The cache row is made visible only when service 1 is available and the user is a premium
        // subscriber. Otherwise it keeps the visibility set by the layout.
        if (mAvailableServices.contains(1)) {
            if (mPremiumMusicScriber) {
                LinearLayout llMusicCache = (LinearLayout) findViewById(R.id.main_devicedetail_music_cloud);
                llMusicCache.setVisibility(View.VISIBLE);
            }
        }

        getActionBar().setCustomView(getCustomActionBarWithTitle(mOldName));
        tvDeviceName.setText(mOldName);
        tvDeviceName.setVisibility(View.VISIBLE);
        etDeviceName.setOnEditorActionListener(mOnEditorAction);
        etDeviceName.setClickable(true);
        etDeviceName.setSoundEffectsEnabled(true);
        etDeviceName.setOnClickListener(mOnClick);
        etDeviceName.addTextChangedListener(mTextWatcher);

        btnEditName.setOnClickListener(mOnClick);
        btnSaveName.setOnClickListener(mOnClick);
        tvAssociatedDate.setText(Utils.convertDateFormatAsSystemSetting(mContext, mDeviceInfo.deviceRegisterDate));

        // Only "Y" and "N" set the switch explicitly. Any other value leaves the switch as the
        // layout set it, although mCache still copies that value.
        if (mDeviceInfo.deviceCache.equals("Y")) {
            Log.d(LOG_TAG, "Music cache is " + mDeviceInfo.deviceCache);
            toggleMusicCache.setChecked(true);
        } else if (mDeviceInfo.deviceCache.equals("N")) {
            Log.d(LOG_TAG, "Music cache is " + mDeviceInfo.deviceCache);
            toggleMusicCache.setChecked(false);
        }

        mCache = mDeviceInfo.deviceCache;
        // The listener is attached after setChecked above, so setting the initial state does not
        // send a cache request.
        toggleMusicCache.setOnCheckedChangeListener(mOnChecked);
        if (mPremiumMusicScriber) {
            toggleMusicCache.setEnabled(true);
        } else {
            toggleMusicCache.setEnabled(false);
        }

        // This runs after the premium check, so status code 2 overrides it. It disables removing,
        // caching and editing, and replaces the remove button text.
        if (Integer.valueOf(mDeviceInfo.statusCode) == 2) {
            btnRemoveDevice.setEnabled(false);
            btnRemoveDevice.setText(R.string.main_devicedetail_btn_not_remove);
            toggleMusicCache.setEnabled(false);
            btnEditName.setEnabled(false);
        }

        btnRemoveDevice.setOnClickListener(mOnClick);

        ((TextView) findViewById(R.id.main_device_deviename)).setTypeface(mRobotoTypeface);
        ((TextView) findViewById(R.id.main_devicedetail_date)).setTypeface(mRobotoTypeface);
        ((TextView) findViewById(R.id.main_devicedetail_music_cache)).setTypeface(mRobotoTypeface);
        ((TextView) findViewById(R.id.main_devicedetail_offline_body)).setTypeface(mRobotoTypeface);
        etDeviceName.setTypeface(mRobotoTypeface);
        tvDeviceName.setTypeface(mRobotoTypeface);
        tvAssociatedDate.setTypeface(mRobotoTypeface);
        btnEditName.setTypeface(mRobotoTypeface);
        btnSaveName.setTypeface(mRobotoTypeface);
        btnRemoveDevice.setTypeface(mRobotoTypeface);
        toggleMusicCache.setTypeface(mRobotoBoldTypeface);
    }

    /**
     * Builds the rename Bundle, with the device sequence sent as a string, and sends it as message
     * 66. The returned id goes into mRequestDeviceRename so the response can be recognised. The
     * loading popup stays up until parseResponseMetaData dismisses it.
     */
    public void postDeviceRenameAPI(String deviceName, int deviceSeq) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        Bundle b = new Bundle();
        b.putString("serverUrl", signInManager.getUserStoreUrl());
        b.putString("subUrl", "member/devices/rename");
        b.putString("accessKey", AESUtil.getApiAccessToken());
        b.putString("userId", signInManager.getSamsungAccountUserId());
        b.putString("deviceName", deviceName);
        b.putString("deviceSeq", String.valueOf(deviceSeq));

        // Logs the account user id, the new name and the device unique id together.
        Log.d(LOG_TAG, signInManager.getSamsungAccountUserId() + " " + deviceName + " " + mobileCodeManager.getDeviceUniqueId());

        mRequestDeviceRename = contentProviderManager.sendMessage(66, b);
        showLoadingPopUp();
    }

    /**
     * Sends the cache flag, "Y" or "N" as chosen in mOnChecked, as message 64. It keeps the
     * request id for response routing and shows the loading popup until the answer arrives.
     */
    public void postDeviceCacheAPI(String deviceCache, int deviceSeq) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        Bundle b = new Bundle();
        b.putString("serverUrl", signInManager.getUserStoreUrl());
        b.putString("subUrl", "member/devices/cache");
        b.putString("accessKey", AESUtil.getApiAccessToken());
        b.putString("userId", signInManager.getSamsungAccountUserId());
        b.putString("deviceSeq", String.valueOf(deviceSeq));
        b.putString("deviceCache", deviceCache);

        mRequestDeviceCache = contentProviderManager.sendMessage(64, b);
        showLoadingPopUp();
    }

    /**
     * Sends the removal as message 63 with the shop id and the model name under "deviceId". The id
     * is kept in mRequestDeviceDelete, and the popup is shown until parseResponseMetaData handles
     * the reply.
     */
    public void postDeviceDeleteAPI(int deviceSeq) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        Bundle b = new Bundle();
        b.putString("serverUrl", signInManager.getUserStoreUrl());
        b.putString("subUrl", "member/devices/remove");
        b.putString("accessKey", AESUtil.getApiAccessToken());
        b.putString("shopId", signInManager.getUserShopId());
        b.putString("deviceId", mobileCodeManager.getModelName());
        b.putString("deviceSeq", Integer.toString(deviceSeq));
        b.putString("userId", signInManager.getSamsungAccountUserId());

        mRequestDeviceDelete = contentProviderManager.sendMessage(63, b);
        showLoadingPopUp();
    }

    /**
     * One handler serves the edit, save and remove buttons and the name field. Every click is
     * ignored while Utils.isPressedMultiKey() returns true.
     */
    public View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Utils.isPressedMultiKey()) {
                switch (v.getId()) {
                // Edit mode swaps the text view and edit button for the edit field and save
                // button, with the field prefilled with the current name.
                case R.id.main_devicedetail_btn_edit:
                    mOldName = tvDeviceName.getText().toString();
                    tvDeviceName.setVisibility(View.GONE);
                    btnEditName.setVisibility(View.GONE);
                    etDeviceName.setText(mOldName);
                    // The cursor goes to the end, since the text view still holds mOldName and its
                    // length is the end index of the prefilled field.
                    etDeviceName.setSelection(tvDeviceName.getText().length());
                    etDeviceName.setVisibility(View.VISIBLE);
                    btnSaveName.setVisibility(View.VISIBLE);
                    etDeviceName.requestFocus();
                    // When checkKeyboard reports an accessory keyboard, the soft keyboard is
                    // hidden. Otherwise it is requested for the field.
                    if (checkKeyboard()) {
                        imm.hideSoftInputFromWindow(etDeviceName.getWindowToken(), 0);
                    } else {
                        imm.showSoftInput(etDeviceName, 0);
                    }
                    break;

                // The text view is set to the new name at once, before the server answers.
                // parseResponseMetaData puts mOldName back if the rename result is not 0.
                case R.id.main_devicedetail_btn_save:
                    mNewName = etDeviceName.getText().toString();
                    // A whitespace-only name cannot reach this button path, because mTextWatcher
                    // disables save when the trimmed text is empty.
                    if (mNewName != null && mNewName.length() > 0 && Utils.isNetworkAvailable(mContext)) {
                        tvDeviceName.setText(mNewName);
                        postDeviceRenameAPI(mNewName, mDeviceInfo.deviceSeq);
                    } else {
                        if (!Utils.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, getResources().getString(2131230759), Toast.LENGTH_LONG).show();
                        }
                        tvDeviceName.setText(mOldName);
                    }
                    // Both branches leave edit mode the same way. Clearing the field fires
                    // mTextWatcher, which disables save again for the next edit.
                    imm.hideSoftInputFromWindow(etDeviceName.getWindowToken(), 0);
                    etDeviceName.setVisibility(View.GONE);
                    btnSaveName.setVisibility(View.GONE);
                    tvDeviceName.setVisibility(View.VISIBLE);
                    btnEditName.setVisibility(View.VISIBLE);
                    etDeviceName.setText("");
                    break;

                case R.id.main_devicedetail_btn_remove:
                    showRemoveWarning();
                    break;
                }
            }
        }
    };

    /**
     * Enables save only when the trimmed text is non-empty. For example, "  " disables it and " a"
     * enables it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String nameText = s.toString().trim();
            if (nameText.equals("")) {
                btnSaveName.setEnabled(false);
            } else {
                btnSaveName.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    };

    /**
     * The keyboard's Done action does the same as save, but it also rejects whitespace-only names
     * itself, because Done is not gated by the save button's enabled state. It returns false so
     * the default editor handling still runs.
     */
    public TextView.OnEditorActionListener mOnEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
            case R.id.main_devicedetail_edit_name:
                Log.d(LOG_TAG, "Action!! " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mNewName = etDeviceName.getText().toString();
                    if (mNewName != null && mNewName.length() > 0 && !mNewName.trim().equals("") && Utils.isNetworkAvailable(mContext)) {

                        tvDeviceName.setText(mNewName);
                        postDeviceRenameAPI(mNewName, mDeviceInfo.deviceSeq);
                    } else {

                        if (!Utils.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, getResources().getString(2131230759), Toast.LENGTH_LONG).show();
                        }
                        tvDeviceName.setText(mOldName);
                    }
                    imm.hideSoftInputFromWindow(etDeviceName.getWindowToken(), 0);
                    etDeviceName.setVisibility(View.GONE);
                    btnSaveName.setVisibility(View.GONE);
                    tvDeviceName.setVisibility(View.VISIBLE);
                    btnEditName.setVisibility(View.VISIBLE);
                    etDeviceName.setText("");
                }
                break;
            }
            return false;
        }
    };

    /**
     * With a network and isCachable set, it maps the new checked state to "Y" or "N" in mCache and
     * sends it. mDeviceInfo.deviceCache stays unchanged until a code 0 response commits it.
     */
    private CompoundButton.OnCheckedChangeListener mOnChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean value) {
            if (Utils.isNetworkAvailable(mContext)) {
                if (isCachable) {
                    if (value) {
                        mCache = "Y";
                    } else {
                        mCache = "N";
                    }
                    postDeviceCacheAPI(mCache, mDeviceInfo.deviceSeq);
                } else {
                    // The device cannot take the cache, so a dialog explains why and the switch
                    // goes back to the confirmed value without any request.
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(mContext);
                    errorDialog.setTitle(R.string.main_devicedetail_maximum_cache);
                    errorDialog.setMessage(R.string.main_resultcode_error_max_over);
                    errorDialog.setNeutralButton(mContext.getResources().getText(R.string.main_button_ok).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface popup, int which) {
                            popup.dismiss();
                        }
                    });

                    errorDialog.show();
                    // Reverting detaches mOnChecked first, so it is not called again. The switch
                    // then ends on the confirmed value.
                    revertCacheSwitch();
                }
            } else {
                // Without a network nothing is sent. A toast appears and the switch is restored.
                Toast.makeText(mContext, getResources().getString(2131230759), Toast.LENGTH_LONG).show();
                revertCacheSwitch();
            }
        }

    };

    /**
     * Detaches mOnChecked, sets the switch from mDeviceInfo.deviceCache, and reattaches it. For
     * example, with "N" confirmed, a failed attempt to turn the cache on ends with the switch off
     * and no second request.
     */
    private void revertCacheSwitch() {
        toggleMusicCache.setOnCheckedChangeListener(null);
        toggleMusicCache.setChecked(mDeviceInfo.deviceCache.equals("Y") ? true : false);
        toggleMusicCache.setOnCheckedChangeListener(mOnChecked);
    }

    /**
     * Asks for confirmation, with 90 formatted into the warning text. Remove sends the delete
     * request only when a network is available and shows a toast otherwise. Cancel only closes the
     * dialog.
     */
    private void showRemoveWarning() {
        Log.d(LOG_TAG, "Show remove warning popup");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(String.format(getString(R.string.main_devicedetail_remove_warning), Integer.valueOf(90))).setPositiveButton(R.string.main_button_remove, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Utils.isNetworkAvailable(mContext)) {
                    postDeviceDeleteAPI(mDeviceInfo.deviceSeq);
                } else {
                    Toast.makeText(mContext, getResources().getString(2131230759), Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(R.string.main_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.main_devicedetail_remove);
        dialog.show();
    }

    /**
     * Image responses do not apply to this screen.
     */
    @Override
    protected void parseResponseImageData(long reqImgId, String filePath) {
        // Do nothing
    }

    /**
     * Routes each metadata response to the delete, rename or cache branch by comparing its request
     * id with the stored ids. An empty bundle only dismisses the loading popup.
     */
    @Override
    protected void parseResponseMetaData(Bundle bundle) {
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        if (!bundle.isEmpty()) {
            RequestMessage reqMsg = contentProviderManager.getRequestMessage(bundle);

            // When "response_msg" is false, the popup is dismissed and nothing else changes.
            // Otherwise the stored result code decides what follows.
            if (contentProviderManager.checkReqestId(reqMsg, mRequestDeviceDelete)) {
                boolean resultBoolean = bundle.getBoolean("response_msg");
                if (!resultBoolean) {
                    dismissLoadingPopUp();
                    return;
                } else {
                    mResultCode = (Integer) ContentRepository.getData(mRequestDeviceDelete);
                    Log.en(LOG_TAG, "Device delete resultCode!! : " + mResultCode);
                    switch (mResultCode) {
                    case 0:
                        Log.d(LOG_TAG, "Remove Success!!");
                        // On success the removed device's sequence goes back to the caller, the
                        // result is set to OK, and the screen closes. Every other code shows a
                        // toast and keeps the screen open.
                        returnIntent.putExtra("remove", mDeviceInfo.deviceSeq);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        break;
                    case 1004:
                        Toast.makeText(mContext, String.format(getString(2131231061), "Store"), Toast.LENGTH_LONG).show();
                        break;
                    case 1101:
                        Toast.makeText(mContext, getString(2131231062), Toast.LENGTH_LONG).show();
                        break;
                    case 4101:
                        // This message is formatted with the same 90 used in the remove warning.
                        Toast.makeText(mContext, String.format(getResources().getString(2131231073), Integer.valueOf(90)), Toast.LENGTH_LONG).show();
                        break;
                    case 4102:
                        Toast.makeText(mContext, 2131231074, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(mContext, "Device register Error : Unknown result code", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            } else if (contentProviderManager.checkReqestId(reqMsg, mRequestDeviceRename)) {
                boolean resultBoolean = bundle.getBoolean("response_msg");
                if (!resultBoolean) {
                    dismissLoadingPopUp();
                    return;
                } else {
                    mResultCode = (Integer) ContentRepository.getData(mRequestDeviceRename);
                    Log.en(LOG_TAG, "Device rename resultCode!! : " + mResultCode);

                    // Code 0 commits mNewName into mDeviceInfo, updates the header and sets the
                    // result extras. Every other code puts mOldName back in the text view,
                    // replacing the name shown when save was pressed.
                    switch (mResultCode) {
                    case 0:
                        Toast.makeText(this, getString(R.string.main_devicedetail_rename_saved), Toast.LENGTH_SHORT).show();
                        mDeviceInfo.deviceName = mNewName;
                        getActionBar().setCustomView(getCustomActionBarWithTitle(mNewName));

                        returnIntent.putExtra("rename", mDeviceInfo.deviceName);
                        returnIntent.putExtra("deviceSeq", mDeviceInfo.deviceSeq);
                        setResult(RESULT_OK, returnIntent);
                        break;
                    case 1102:
                        // The length toast appears only when the name is over 50 characters. A
                        // 51-character name shows it, while a 1102 for a shorter name silently
                        // restores the old name.
                        if (mNewName.length() > 50) {
                            Toast.makeText(mContext, String.format(getString(R.string.main_devicedetail_rename_limit), Integer.valueOf(50)), Toast.LENGTH_SHORT).show();
                        }
                        tvDeviceName.setText(mOldName);
                        break;
                    case 1001:
                        tvDeviceName.setText(mOldName);
                        break;
                    case 1101:
                        tvDeviceName.setText(mOldName);
                        break;
                    default:
                        tvDeviceName.setText(mOldName);
                        break;
                    }
                }
            } else if (contentProviderManager.checkReqestId(reqMsg, mRequestDeviceCache)) {
                boolean resultBoolean = bundle.getBoolean("response_msg");
                if (!resultBoolean) {
                    dismissLoadingPopUp();
                    return;
                } else {
                    mResultCode = (Integer) ContentRepository.getData(mRequestDeviceCache);
                    Log.en(LOG_TAG, "Device cache resultCode!! : " + mResultCode);

                    // The builder is created before the switch and given a message per code. It is
                    // shown only at the end, and only for codes other than 0 and 3111.
                    AlertDialog.Builder errorDialog = new AlertDialog.Builder(mContext);
                    errorDialog.setTitle(R.string.main_popup_title_error);
                    switch (mResultCode) {
                    case 0:
                        // Confirms the pending value, so later calls to revertCacheSwitch restore
                        // this new state.
                        mDeviceInfo.deviceCache = mCache;
                        returnIntent.putExtra("cache", mDeviceInfo.deviceCache);
                        returnIntent.putExtra("deviceSeq", mDeviceInfo.deviceSeq);
                        setResult(RESULT_OK, returnIntent);
                        break;
                    case 1001:
                        errorDialog.setMessage(R.string.main_resultcode_error_not_support_device);
                        // Reverting to the confirmed value does not call mOnChecked.
                        revertCacheSwitch();
                        break;
                    case 1101:
                        errorDialog.setMessage(R.string.main_resultcode_error_mandatory_parameter);
                        revertCacheSwitch();
                        break;
                    case 1102:
                        errorDialog.setMessage(R.string.main_resultcode_error_invalid_parameter);
                        revertCacheSwitch();
                        break;
                    case 3100:
                        errorDialog.setMessage(R.string.main_resultcode_error_not_exist_in_register);
                        revertCacheSwitch();
                        break;
                    case 3101:
                        errorDialog.setMessage(R.string.main_resultcode_error_max_over);
                        revertCacheSwitch();
                        break;
                    case 3111:
                        Log.d(LOG_TAG, "Already setup cache at device");
                        errorDialog.setMessage(R.string.main_resultcode_error_already_setup);
                        revertCacheSwitch();
                        break;
                    default:
                        errorDialog.setMessage(R.string.main_resultcode_error_unknown_code);
                        revertCacheSwitch();
                        break;
                    }

                    errorDialog.setNeutralButton(mContext.getResources().getText(R.string.main_button_ok).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface popup, int which) {
                            popup.dismiss();
                        }
                    });

                    // Code 3111 restores the switch but shows no dialog, and code 0 needs none.
                    if (mResultCode != 0 && mResultCode != 3111) {
                        errorDialog.show();
                    }
                }
            }
        }
        // Reached on every path except the three early returns, which dismiss the popup
        // themselves.
        dismissLoadingPopUp();
    }

    /**
     * Sign-in results are not used on this screen.
     */
    @Override
    protected void signInResult(String mainApiAccessToken, String[] tncVersion, int resultCode, String reason) {
        // Not do anything
    }

    /**
     * Every other long press, and a menu long press when getRegisteredDevice() is true, goes to
     * the superclass.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.d(LOG_TAG, "onKeyLongPress, keyCode : " + keyCode);
        SignInManager signInManager = InitializeManager.createSignInManager();

        if (keyCode == KeyEvent.KEYCODE_MENU && !signInManager.getRegisteredDevice()) {
            // Block long-press of the menu key when getRegisteredDevice() is false.
            return false;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    // True when any of the accessory keyboard bits (1, 2 or 4) is set.
    private boolean checkKeyboard(){
        int mKeyboard = 0; // isAccessoryKeyboardState() is device-only: where missing, no accessory keyboard
        // Any exception, such as the method being absent or not returning an Integer, leaves
        // mKeyboard at 0, so the result is false.
        try { mKeyboard = (Integer) imm.getClass().getMethod("isAccessoryKeyboardState").invoke(imm); } catch (Exception e) { }
        // For example, state 6 has bits 2 and 4 set and gives true, while state 8 sets none of the
        // three and gives false.
        if((mKeyboard & 1) == 1
                || (mKeyboard & 2) == 2
                || (mKeyboard & 4) == 4){
            return true;
        }
        return false;
    }
}
