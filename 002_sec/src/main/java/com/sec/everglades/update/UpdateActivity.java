/*
 * Receives a list of installed hub packages and device details through the launching intent, asks
 * a store server which of them have updates, lists them with checkboxes, then downloads each
 * checked package's APK into the cache directory and installs it. onCreate calls checkIntent,
 * which copies the extras into fields; initialize then binds the portrait views (and the landscape
 * twins when portrait is not forced) and runs InitializeTask. That task resolves the server URL if
 * needed, sends the update check, and merges the answers into mInstallPackageInfoList before
 * building InstalledHubListAdapter. Pressing update starts UpdateTask: it downloads every chosen
 * package first, then installs the downloaded ones one at a time, blocking on a CountDownLatch
 * that PackageInstallObserver releases. Every request body is XML built by getPostXml from
 * makeParams, and each handled package is kept in mInstallPkgMapForWebLobber, whose JSON travels
 * with the intent fired when the screen closes.
 */
package com.sec.everglades.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.ActionBarView;
import com.sec.everglades.datastructure.InstalledPackageInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.response.SamsungAppsUpdateCheck;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Registered as the cancel listener of the loading popup, so dismissing that popup with the back
 * key leaves the screen through onCancel and onBackPressed.
 */
public class UpdateActivity extends Activity implements DialogInterface.OnCancelListener {
    private static final String LOG_TAG = UpdateActivity.class.getSimpleName();

    /**
     * Root element name and XML version that getPostXml writes into every request document.
     */
    private static final String XML_PROTOCOL_NAME = "SamsungProtocol";
    private static final String XML_VERSION = "1.0";

    /**
     * File name checked in the root of external storage by isPreDeployedTest. When the file is
     * present, checkIntent sends MCC "000", InitializeTask runs the country lookup every time, and
     * download requests carry predeployed=1.
     */
    private static final String GO_TO_ANDROMEDA = "Go_To_Andromeda.test";

    /**
     * Values of the networkType attribute in request XML: "1" only on a mobile connection, "0" for
     * Wi-Fi and for every other or missing connection type.
     */
    private static final String TYPE_WIFI = "0";
    private static final String TYPE_MOBILE = "1";

    /**
     * Key in the app's shared preferences that remembers the do-not-show-again checkbox of the
     * mobile-data popup. A stored true makes the update button start at once on non-Wi-Fi
     * networks.
     */
    private static final String MOBILEDATACHECKED = "mobiledata_do_not_show_again";

    /**
     * Portrait footer and preface views, always bound by initialize. UpdateTask switches between
     * the button sector and the updating sector while it runs.
     */
    private LinearLayout mLlButtonSector;
    private LinearLayout mLlUpdatingSector;
    private TextView mTvStatusText;
    private TextView mTvRemainCountText;
    private ProgressBar mPbProgress;
    private ImageView mIvProgressCancel;
    private Button mBtnUpdate;
    private Button mBtnCancel;

    /**
     * Landscape twins of the views above. They are bound only when R.bool.portrait_enabled is
     * false and stay null otherwise, which is why each use sits behind a check of that flag. Their
     * state is copied from the portrait views rather than computed a second time.
     */
    private LinearLayout mLlButtonSector_l;
    private LinearLayout mLlUpdatingSector_l;
    private TextView mTvStatusText_l;
    private TextView mTvRemainCountText_l;
    private ProgressBar mPbProgress_l;
    private ImageView mIvProgressCancel_l;
    private Button mBtnUpdate_l;
    private Button mBtnCancel_l;

    private TextView mNoticeMessage;
    private TextView mAsktext;
    private TextView mChargeText;
    private TextView mTvVersion;
    private TextView mTvStoreName;

    private TextView mNoticeMessage_l;
    private TextView mAsktext_l;
    private TextView mChargeText_l;
    private TextView mTvVersion_l;
    private TextView mTvStoreName_l;

    /**
     * Device details read from the intent in checkIntent and sent as attributes on the root
     * element of every request. They start as empty strings, so a launch that fails partway still
     * leaves non-null values.
     */
    private String mMCC = "";
    private String mMNC = "";
    private String mCSC = "";
    private String mModelName = "";
    private String mDeviceId = "";
    private String mDeviceSerial = "";
    private String mSDKLevel = "";

    /**
     * Labels of hubs whose uploaded version from the intent is missing, "null" or shorter than two
     * characters; only setToastMessageContents reads it.
     */
    private ArrayList<String> mDebugHubTypeList;
    private Context mContext;

    /**
     * Test switches from the intent. A mTestCase from 1 to 4 makes downloadProcess return result
     * code 300 plus that number, and 5 or 6 replaces the install return code in
     * PackageInstallObserver; both take effect only while mTestMode is true.
     */
    private boolean mTestMode = false;
    private int mTestCase = 0;
    /**
     * Hub type derived from the from_where extra, or -1. The value 10 lets
     * UpdateTask.onPostExecute skip the restart toast when a particular home activity is already
     * on top.
     */
    private int mFromHubType = -1;
    private String mSamsungAppsPackageVersion = "";
    /**
     * Base URL for update checks and downloads. It is taken from the intent, replaced by the
     * country lookup, or set to the fixed fallback in InitializeTask.
     */
    private String mSamsungAppsCountryUrl = "";
    /**
     * List shown by the adapter. InitializeTask overwrites its size, updatable and version fields
     * from the server answer, and onCancelledAction removes installed rows from this same object
     * through the adapter.
     */
    private ArrayList<InstalledPackageInfo_New> mInstallPackageInfoList;
    /**
     * Keyed by package name, it holds the entries UpdateTask has handled so far. The install
     * observer marks them 200 or -1 in updatable, and getExtraInstallInfoDataForWebLogger turns
     * them into JSON and empties the map.
     */
    private HashMap<String, InstalledPackageInfo_New> mInstallPkgMapForWebLobber = new HashMap<String, InstalledPackageInfo_New>();
    /**
     * Array handed to both tasks. checkIntent builds it from the whole intent list, and the click
     * listener rebuilds it from the checked rows when update is pressed.
     */
    private InstalledPackageInfo_New[] mInstallPackageInfoArray;
    private UpdateTask mUpdateTask = null;
    /**
     * True when the intent says the update is essential, or when any package has isSoftUpdate 0.
     * It picks the cancel label and the critical notice text.
     */
    private boolean mUpdateEssential = false;
    private boolean mIsAutoUpdate = false;
    /**
     * Install request state from the intent. 0 shows update wording, any positive value shows
     * install wording, and 2 also disables the list and hides the checkboxes and the ask text.
     */
    private int mReqState = 0;

    private Typeface mRobotoRegular = null;
    private ListView listview = null;
    private ListView listview_l = null;

    /**
     * Post-incremented into the transactionId attribute of each request, so the first request of a
     * screen carries 0, the next 1, and so on.
     */
    private int mTransactionId = 0;

    private ProgressDialog mProgressPopup = null;
    private boolean mPreDeployedTestCase = false;
    private boolean mIsNoProxyCondition = false;

    private String mDebugHubType = "";
    private InstalledHubListAdapter mInstalledHubListAdapter = null;
    private final int MEGABYTE_1 = 1024 * 1024;
    /**
     * Mirror of the checkbox in the mobile-data popup; the row click flips it and the OK button
     * stores it.
     */
    private boolean mCheckBoxState = false;

    /**
     * Screen states. The shown code sets Ready on create and on a new intent, Fail when an install
     * fails, and Done just before DelayFinish closes the screen. onCancelled reads the state to
     * decide whether to close.
     */
    public enum UpdateStatusType {
        Ready, Working, Fail, Done
    }

    UpdateStatusType mCurrentStatus = UpdateStatusType.Ready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCurrentStatus = UpdateStatusType.Ready;
        setContentView(R.layout.tools_update_activity);

        // When the resource flag forces portrait, the landscape views are never bound and every _l
        // field stays null.
        if (getResources().getBoolean(R.bool.portrait_enabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        // checkIntent fills the fields from the extras. If it fails, the screen finishes before
        // initialize, so no view is bound and no task starts.
        if (intent == null || !checkIntent(intent)) {
            Log.d(LOG_TAG, "UpdateActivity, onCreate, intent is not normal");
            Toast.makeText(mContext, R.string.tools_update_noti_updating, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.d(LOG_TAG, "UpdateActivity, onCreate, intent is normal");
            initialize();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the status is reset. The extras of the new intent are not parsed, so the fields
        // keep the values from the first launch.
        mCurrentStatus = UpdateStatusType.Ready;
        Log.d(LOG_TAG, "UpdateActivity, onNewIntent");
    }

    @Override
    protected void onPause() {
        Log.i(LOG_TAG, "UpdateActivity, onPause");
        super.onPause();
    }

    /**
     * Looks at the top activity of the most recent task and returns true when it belongs to a
     * package other than the given context's; an empty task list returns false.
     */
    public boolean isTopActivity(Context context) {
        boolean rVal = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) {
            ComponentName topActivity = taskInfo.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                rVal = true;
            }
        }
        return rVal;
    }

    /**
     * Shows the root that matches the new orientation and hides the other; any other orientation
     * value leaves both as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.vertical_update).setVisibility(View.VISIBLE);
            findViewById(R.id.horizontal_update).setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.horizontal_update).setVisibility(View.VISIBLE);
            findViewById(R.id.vertical_update).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the string extra as stored, or passed through AES.DC when isEncrypted is set. In the
     * plain branch a missing extra gives null, and the string calls in checkIntent then throw into
     * its catch.
     */
    private String getStringIntentData(Intent intent, String name, boolean isEncrypted) {
        String tempValue;
        if (isEncrypted) {
            Log.v(LOG_TAG, " getStringIntentData org : " + intent.getStringExtra(name));
            tempValue = AES.DC(intent.getStringExtra(name));
        } else {
            tempValue = intent.getStringExtra(name);
            Log.v(LOG_TAG, " getStringIntentData2 : " + tempValue);
        }
        return tempValue;
    }

    /**
     * Reads the int extra with defaultValue. When isEncrypted is set, it passes the value through
     * AES.DC and casts the answer back to int.
     */
    private int getIntegerIntentData(Intent intent, String name, int defaultValue, boolean isEncrypted) {
        int tempValue;
        if (isEncrypted) {
            tempValue = (int) AES.DC(intent.getIntExtra(name, defaultValue));

        } else {
            tempValue = intent.getIntExtra(name, defaultValue);
        }
        return tempValue;
    }

    /**
     * Reads the boolean extra, yielding false when it is absent, and passes it through AES.DC when
     * isEncrypted is set.
     */
    private boolean getBooleanIntentData(Intent intent, String name, boolean defaultValue, boolean isEncrypted) {
        boolean tempValue;
        if (isEncrypted) {
            tempValue = (boolean) AES.DC(intent.getBooleanExtra(name, false));
        } else {
            tempValue = intent.getBooleanExtra(name, false);
        }
        return tempValue;
    }

    /**
     * Calls the hidden static android.os.SystemProperties.get(String) by reflection for
     * ro.build.version.sdk. Because the method is static, the Class object passed as receiver is
     * ignored. Any failure is printed and leaves the empty string.
     */
    private String getSDKLevel(Context context) {
        Class temp;
        String SDKLevel = "";
        try {
            temp = context.getClassLoader().loadClass("android.os.SystemProperties");
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Object[] valueArgs = new Object[1];
            valueArgs[0] = "ro.build.version.sdk";
            Method get = temp.getMethod("get", typeArgs);
            String SdkVersion = (String) get.invoke(temp, valueArgs[0]);
            SDKLevel = SdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKLevel;
    }

    /**
     * Copies the launch extras into fields and returns true only when the country URL extra is
     * present and a non-empty package list could be read. The answer becomes true before the
     * device fields are read, so an exception thrown after that point is caught at the end and
     * still returns true, with the remaining fields at their earlier values.
     */
    private boolean checkIntent(Intent intent) {
        boolean checkResult = false;
        mDebugHubTypeList = new ArrayList<String>();
        // Runs first because the predeployed flag decides below whether the MCC comes from the
        // intent.
        mPreDeployedTestCase = isPreDeployedTest();

        Log.v(LOG_TAG, "intent : " + intent);
        try {
            if (intent != null) {
                if (intent.hasExtra("intent_result_countryurl")) {
                    // The encryption flag itself is read unencrypted, and it then governs every
                    // later read except the test-mode flag.
                    boolean isEncrypted = getBooleanIntentData(intent, "intent_result_encrypted", false, false);
                    Log.v(LOG_TAG, "isEncrypted :" + isEncrypted);
                    mSamsungAppsCountryUrl = getStringIntentData(intent, "intent_result_countryurl", isEncrypted);

                    String receivedJson = getStringIntentData(intent, "intent_result_installationinfo", isEncrypted);
                    Log.d(LOG_TAG, "receivedJson : " + receivedJson);

                    // Without a JSON string, the package list arrives as a parcelable list that
                    // may hold either the new or the old entry type.
                    if (null == receivedJson) {
                        try {
                            mInstallPackageInfoList = intent.getParcelableArrayListExtra("intent_result_installationinfo");
                            // Reading isChecked forces a cast of the first element. An old-type
                            // element throws ClassCastException, an empty list throws
                            // IndexOutOfBoundsException and a missing list throws
                            // NullPointerException, and each one sends the flow into the
                            // conversion below.
                            int isChecked = mInstallPackageInfoList.get(0).isChecked;
                        } catch (Exception e) {
                            e.getStackTrace();
                            // Converts old entries field by field. Each converted entry gets
                            // isChecked 1 and isSoftUpdate 0, so it starts checked and makes
                            // isForceUpdate true. An empty old list converts to an empty list,
                            // which later leaves the result false.
                            ArrayList<InstalledPackageInfo> installedPackageInfo = intent
                                    .getParcelableArrayListExtra("intent_result_installationinfo");
                            if (null != intent
                                    .getParcelableArrayListExtra("intent_result_installationinfo")) {
                                Log.d(LOG_TAG, "old installedPackageInfo.size(): " + installedPackageInfo.size());
                                ArrayList<InstalledPackageInfo_New> installedPkgInfoList = new ArrayList<InstalledPackageInfo_New>();
                                InstalledPackageInfo pkginfo = new InstalledPackageInfo();
                                Iterator<InstalledPackageInfo> it = installedPackageInfo.iterator();
                                while (it.hasNext()) {
                                    pkginfo = it.next();
                                    InstalledPackageInfo_New installPkginfo = new InstalledPackageInfo_New();
                                    installPkginfo.contentSize = pkginfo.contentSize;
                                    installPkginfo.downloadUrl = pkginfo.downloadUrl;
                                    installPkginfo.hubType = pkginfo.hubType;
                                    installPkginfo.isChecked = 1;
                                    installPkginfo.isSoftUpdate = 0;
                                    installPkginfo.packageName = pkginfo.packageName;
                                    installPkginfo.packageVersion = pkginfo.packageVersion;
                                    installPkginfo.updatable = pkginfo.updatable;
                                    installPkginfo.uploadedPackageVersion = pkginfo.uploadedPackageVersion;
                                    installedPkgInfoList.add(installPkginfo);
                                }
                                mInstallPackageInfoList = installedPkgInfoList;
                            } else {
                                Log.d(LOG_TAG, "old installedPackageInfo is null");
                            }
                        }
                    } else {
                        // A JSON string, when present, wins over any parcelable list stored under
                        // the same key.
                        mInstallPackageInfoList = SupportUtil.getInsallPackageArrFromJson(receivedJson);
                    }

                    // A null list here means neither form could be read, so the launch is
                    // rejected.
                    if (null == mInstallPackageInfoList) {
                        Log.d(LOG_TAG, "mInstallPackageInfoList is null checkResult = " + checkResult);
                        return checkResult;
                    }

                    mReqState = getIntegerIntentData(intent, "intent_result_install", 0, isEncrypted);
                    mIsAutoUpdate = getBooleanIntentData(intent, "intent_result_update_auto_update", false,
                            isEncrypted);
                    if (mInstallPackageInfoList != null && mInstallPackageInfoList.size() > 0) {
                        // Entries are copied in order into mInstallPackageInfoArray, which
                        // InitializeTask sends as the update-check list.
                        checkResult = true;
                        int size = mInstallPackageInfoList.size();
                        Log.d(LOG_TAG, "size : " + size);
                        InstalledPackageInfo_New installPackageInfo = null;
                        mInstallPackageInfoArray = new InstalledPackageInfo_New[size];

                        for (int i = 0; i < size; i++) {
                            installPackageInfo = mInstallPackageInfoList.get(i);
                            Log.d(LOG_TAG, "i : " + i + ", installPackageInfo is null : "
                                    + (installPackageInfo == null));
                            mInstallPackageInfoArray[i] = installPackageInfo;
                            // A version that is null, empty, the text "null" or one character
                            // long, for example "1", puts the hub's label into mDebugHubTypeList.
                            // A hub type without a label adds an empty string.
                            if (installPackageInfo.uploadedPackageVersion == null
                                    || "".equals(installPackageInfo.uploadedPackageVersion)
                                    || "null".equals(installPackageInfo.uploadedPackageVersion)
                                    || installPackageInfo.uploadedPackageVersion.length() < 2) {
                                mDebugHubType = getToastMessageContents(installPackageInfo.hubType);
                                mDebugHubTypeList.add(mDebugHubType);
                            }
                        }
                        // Predeployed mode fixes the MCC to "000" instead of reading it from the
                        // intent.
                        if (mPreDeployedTestCase) {
                            mMCC = "000";
                        } else {
                            mMCC = getStringIntentData(intent, "intent_result_mcc", isEncrypted);
                        }
                        mMNC = getStringIntentData(intent, "intent_result_mnc", isEncrypted);
                        mCSC = getStringIntentData(intent, "intent_result_csc", isEncrypted);
                        mModelName = getStringIntentData(intent, "intent_result_modelname", isEncrypted);

                        // String.replace drops every occurrence of the prefix, not just a leading
                        // one.
                        if (mModelName.contains("SAMSUNG-")) {
                            mModelName = mModelName.replace("SAMSUNG-", "");
                        }
                        mDeviceId = getStringIntentData(intent, "intent_result_uniquedeviceid", isEncrypted);
                        mDeviceSerial = getStringIntentData(intent, "intent_result_deviceserial", isEncrypted);
                        mSDKLevel = getStringIntentData(intent, "intent_result_sdklevel", isEncrypted);
                        // An SDK level that is empty or longer than four characters is replaced
                        // with the device's own property value: "21" is kept, while "" is looked
                        // up.
                        if (mSDKLevel.isEmpty() || mSDKLevel.length() > 4) {
                            mSDKLevel = getSDKLevel(this);
                        }
                        mSamsungAppsPackageVersion = getStringIntentData(intent,
                                "intent_result_samsungappsversion", isEncrypted);
                        // The test-mode flag is always read unencrypted and the test case always
                        // goes through AES.DC, whatever the launch's encryption flag says.
                        mTestMode = getBooleanIntentData(intent, "INTENT_UPDATE_MANAGER_TEST_MODE", false, false);
                        mTestCase = getIntegerIntentData(intent, "INTENT_UPDATE_MANAGER_TEST_CASE", 0, true);
                        Log.d(LOG_TAG, "mTestMode : " + mTestMode + " mTestcase : " + mTestCase);
                        // The essential flag counts only when the extra exists and is true.
                        // Otherwise any forced entry (isSoftUpdate 0) makes the update essential.
                        if (intent.hasExtra("intent_result_update_essential")
                                && getBooleanIntentData(intent, "intent_result_update_essential", false,
                                        isEncrypted)) {
                            mUpdateEssential = true;
                        } else {
                            if (isForceUpdate()) {
                                mUpdateEssential = true;
                            } else {
                                mUpdateEssential = false;
                            }
                        }
                        int typeCall = -1;
                        typeCall = getIntegerIntentData(intent, "from_where", -1, isEncrypted);

                        // Each of six from_where codes maps to one hub type; for example 1115
                        // gives 10 and 1117 gives 1. Any other code, including the -1 default,
                        // gives -1.
                        switch (typeCall) {
                        case 1115:
                            mFromHubType = 10;
                            break;
                        case 1116:
                            mFromHubType = 3;
                            break;
                        case 1117:
                            mFromHubType = 1;
                            break;
                        case 1118:
                            mFromHubType = 2;
                            break;
                        case 1119:
                            mFromHubType = 4;
                            break;
                        case 1120:
                            mFromHubType = 5;
                            break;
                        default:
                            mFromHubType = -1;
                            break;
                        }
                        Log.d(LOG_TAG, "mFromHubType : " + mFromHubType);
                        // Set only on a mobile connection when isNoProxyCondition is true;
                        // downloadProcess then opens its connections with Proxy.NO_PROXY.
                        if (getConnectedNetworkType() == ConnectivityManager.TYPE_MOBILE && isNoProxyCondition()) {
                            mIsNoProxyCondition = true;
                            Log.d(LOG_TAG, "mIsNoProxyCondition() : " + mIsNoProxyCondition);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    /**
     * Returns true as soon as one entry has isSoftUpdate 0, and false for a list with none or an
     * empty list. The list must already be non-null.
     */
    private boolean isForceUpdate() {
        boolean isForceUpdate = false;

        for (InstalledPackageInfo_New installedPackageInfo : mInstallPackageInfoList) {
            if (installedPackageInfo.isSoftUpdate == 0) {
                isForceUpdate = true;
                break;
            }
        }
        return isForceUpdate;
    }

    /**
     * True when the marker file exists in the root of external storage, false otherwise.
     */
    private boolean isPreDeployedTest() {
        boolean isPredeplyed = false;
        File goToAndromeda = new File(Environment.getExternalStorageDirectory(), GO_TO_ANDROMEDA);
        if (goToAndromeda.exists()) {
            Log.d(LOG_TAG, "GO_TO_ANDROMEDA file exist. Predeployed mode on!!");
            isPredeplyed = true;
        }
        return isPredeplyed;
    }

    /**
     * Binds the views, shows the app's code size and version, chooses button and notice texts from
     * mReqState, mUpdateEssential and mIsAutoUpdate, then starts InitializeTask behind the loading
     * popup. It runs only after checkIntent succeeded, so the fields it reads are set.
     */
    private void initialize() {

        Method getPackageSizeInfo = null;
        PackageManager pm = getPackageManager();

        // Portrait update
        LinearLayout footer = (LinearLayout) findViewById(R.id.tools_update_f);
        // Every portrait view is looked up inside its own footer or preface container, because the
        // landscape containers reuse the same child IDs.
        mLlButtonSector = (LinearLayout) footer.findViewById(R.id.tools_update_button_sector);
        mLlUpdatingSector = (LinearLayout) footer.findViewById(R.id.tools_update_updating_sector);
        mTvStatusText = (TextView) footer.findViewById(R.id.tools_update_status_text);
        mTvRemainCountText = (TextView) footer.findViewById(R.id.tools_update_remaincount_text);
        mPbProgress = (ProgressBar) footer.findViewById(R.id.tools_update_download_progressbar);
        mIvProgressCancel = (ImageView) footer.findViewById(R.id.tools_update_download_cancel);
        mIvProgressCancel.setFocusable(true);
        mBtnUpdate = (Button) footer.findViewById(R.id.tools_update_btn_update);
        mBtnCancel = (Button) footer.findViewById(R.id.tools_update_btn_cancel);

        RelativeLayout preface = (RelativeLayout) findViewById(R.id.tools_update_pref);
        mNoticeMessage = (TextView) preface.findViewById(R.id.tools_update_notimessage);
        mAsktext = (TextView) preface.findViewById(R.id.tools_update_ask);
        mChargeText = (TextView) preface.findViewById(R.id.tools_update_charge);
        mChargeText.setVisibility(View.GONE);
        mTvVersion = (TextView) preface.findViewById(R.id.tools_update_version);
        mTvStoreName = (TextView) preface.findViewById(R.id.tools_update_store_name);
        // portrait end

        try {
            // getPackageSizeInfo is hidden, so it is found by reflection. If it is missing, the
            // Method stays null and the invoke below throws NullPointerException; the last catch
            // absorbs it and the version text stays empty.
            getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        try {
            Method method = getPackageSizeInfo;
            // The observer receives codeSize in bytes and writes it in megabytes with two decimals
            // before the version name, so 5242880 bytes become "5.00MB/" followed by the
            // versionName.
            method.invoke(pm, "com.sec.everglades", new IPackageStatsObserver.Stub() {
                public void onGetStatsCompleted(PackageStats pStats, boolean arg1) throws RemoteException {
                    String HubApkSize = String.format(Locale.ENGLISH, "%.2f", (double) ((double) pStats.codeSize / 1048576));
                    try {
                        mTvVersion.setText(HubApkSize + "MB/"
                                + getPackageManager().getPackageInfo("com.sec.everglades", 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }

        // Button labels: an install request that is not automatic gets install and cancel; an
        // essential or automatic update gets update and cancel; any other update gets update and
        // later.
        if (mReqState > 0 && !mIsAutoUpdate) {
            mBtnUpdate.setText(R.string.tools_btn_install);
            mBtnCancel.setText(R.string.tools_btn_cancel);
        } else {
            if (mUpdateEssential || mIsAutoUpdate) {
                mBtnCancel.setText(R.string.tools_btn_cancel);
                mBtnUpdate.setText(R.string.tools_btn_update);
            } else {
                mBtnCancel.setText(R.string.tools_btn_later);
                mBtnUpdate.setText(R.string.tools_btn_update);
            }
        }

        // Landscape views exist only when portrait is not forced; this block repeats the same
        // lookups on the landscape footer and preface.
        if (!getResources().getBoolean(R.bool.portrait_enabled)) {
            // Landscape update
            LinearLayout footer_l = (LinearLayout) findViewById(R.id.tools_update_f_l);
            mLlButtonSector_l = (LinearLayout) footer_l.findViewById(R.id.tools_update_button_sector);
            mLlUpdatingSector_l = (LinearLayout) footer_l.findViewById(R.id.tools_update_updating_sector);
            mTvStatusText_l = (TextView) footer_l.findViewById(R.id.tools_update_status_text);
            mTvRemainCountText_l = (TextView) footer_l.findViewById(R.id.tools_update_remaincount_text);
            mPbProgress_l = (ProgressBar) footer_l.findViewById(R.id.tools_update_download_progressbar);
            mIvProgressCancel_l = (ImageView) footer_l.findViewById(R.id.tools_update_download_cancel);
            mIvProgressCancel_l.setFocusable(true);
            mBtnUpdate_l = (Button) footer_l.findViewById(R.id.tools_update_btn_update);
            mBtnCancel_l = (Button) footer_l.findViewById(R.id.tools_update_btn_cancel);

            RelativeLayout preface_l = (RelativeLayout) findViewById(R.id.tools_update_pref_l);
            mNoticeMessage_l = (TextView) preface_l.findViewById(R.id.tools_update_notimessage);
            mAsktext_l = (TextView) preface_l.findViewById(R.id.tools_update_ask);
            mChargeText_l = (TextView) preface_l.findViewById(R.id.tools_update_charge);
            mChargeText_l.setVisibility(View.GONE);
            mTvVersion_l = (TextView) preface_l.findViewById(R.id.tools_update_version);
            mTvStoreName_l = (TextView) preface_l.findViewById(R.id.tools_update_store_name);

            // Landscape update end

            try {
                getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            try {
                Method method = getPackageSizeInfo;
                method.invoke(pm, "com.sec.everglades", new IPackageStatsObserver.Stub() {
                    public void onGetStatsCompleted(PackageStats pStats, boolean arg1) throws RemoteException {
                        String HubApkSize = String.format(Locale.ENGLISH, "%.2f", (double) ((double) pStats.codeSize / 1048576));
                        try {
                            mTvVersion_l.setText(HubApkSize + "MB/"
                                    + getPackageManager().getPackageInfo("com.sec.everglades", 0).versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }

            // The landscape buttons copy the labels already chosen for the portrait buttons, so
            // both layouts agree.
            mBtnCancel_l.setText(mBtnCancel.getText());
            mBtnUpdate_l.setText(mBtnUpdate.getText());

            // Set horizontal layout
            int orientation = getResources().getConfiguration().orientation;
            // Sets the first visible root from the current orientation; onConfigurationChanged
            // keeps it in step afterwards.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                findViewById(R.id.vertical_update).setVisibility(View.VISIBLE);
                findViewById(R.id.horizontal_update).setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById(R.id.horizontal_update).setVisibility(View.VISIBLE);
                findViewById(R.id.vertical_update).setVisibility(View.GONE);
            }
        }
        // The popup must exist before it is shown. InitializeTask.onPostExecute dismisses it, and
        // cancelling it leaves the screen.
        setProgressDialog();
        showLoadingPopUp();
        // The task gets the array built from the intent list, which becomes the applist of the
        // update check.
        new InitializeTask().execute(mInstallPackageInfoArray);

        // set Custom Action bar
        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // The title and action bar IDs are looked up by name in the platform's resources, since
        // they are not public constants.
        int actionBarView = Resources.getSystem().getIdentifier("action_bar", "id", "android");
        // Platforms from SDK 21 on hold a Toolbar there, not an ActionBarView.
        View bar = getWindow().findViewById(actionBarView);
        if (bar instanceof ActionBarView) {
            ((ActionBarView) bar).getChildAt(0).setOnHoverListener(null);
        }
        // The platform title, when it is found, gets the same typeface with its shadow removed.
        TextView title = (TextView) getWindow().findViewById(actionBarTitle);
        if (title != null) {
            title.setTypeface(SupportUtil.getRobotoFont(mContext, "Roboto-Regular.ttf"));
            title.setShadowLayer(0, 0, 0, 0);
        }

        // The custom view shows the title as well, and tapping it calls onBackPressed.
        getActionBar().setLogo(R.drawable.mainmenu_icon_store);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Any positive request state shows install titles; state 2 also hides the ask text, and
        // other states show the install notice. Update mode shows the critical or the general
        // notice depending on mUpdateEssential.
        if (mReqState > 0) {
            getActionBar().setTitle(R.string.tools_update_title_install);
            getActionBar()
                    .setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.tools_update_title_install)));
            // portrait
            mNoticeMessage.setVisibility(View.GONE);
            if (mReqState == 2)
                mAsktext.setVisibility(View.GONE);
            else
                mAsktext.setText(R.string.tools_update_noti_install);

        } else {
            getActionBar().setTitle(R.string.tools_update_title);
            getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.tools_update_title)));

            mNoticeMessage.setVisibility(View.GONE);
            if (mUpdateEssential) {
                mAsktext.setText(R.string.tools_update_noti_critical);
            } else {
                mAsktext.setText(R.string.tools_update_noti_general);
            }
        }

        // One listener serves the update button, the cancel button and the progress cancel icon,
        // dispatching on the view ID.
        mBtnUpdate.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mIvProgressCancel.setOnClickListener(onClickListener);

        mRobotoRegular = SupportUtil.getRobotoFont(mContext, "Roboto-Regular.ttf");
        mTvStatusText.setTypeface(mRobotoRegular);
        mTvRemainCountText.setTypeface(mRobotoRegular);
        mNoticeMessage.setTypeface(mRobotoRegular);
        mAsktext.setTypeface(mRobotoRegular);
        mChargeText.setTypeface(mRobotoRegular);
        mTvVersion.setTypeface(mRobotoRegular);
        mTvStoreName.setTypeface(mRobotoRegular);
        mBtnCancel.setTypeface(mRobotoRegular);
        mBtnUpdate.setTypeface(mRobotoRegular);

        // The landscape views get the same titles, texts, listeners and typefaces as the portrait
        // ones.
        if (!getResources().getBoolean(R.bool.portrait_enabled)) {
            if (mReqState > 0) {
                getActionBar().setTitle(R.string.tools_update_title_install);
                getActionBar().setCustomView(
                        getCustomActionBarWithTitle(getResources().getString(R.string.tools_update_title_install)));
                // landscape
                mNoticeMessage_l.setVisibility(View.GONE);
                if (mReqState == 2)
                    mAsktext_l.setVisibility(View.GONE);
                else
                    mAsktext_l.setText(R.string.tools_update_noti_install);
            } else {
                getActionBar().setTitle(R.string.tools_update_title);
                getActionBar().setCustomView(
                        getCustomActionBarWithTitle(getResources().getString(R.string.tools_update_title)));
                // landscape
                mNoticeMessage_l.setVisibility(View.GONE);
                if (mUpdateEssential) {
                    mAsktext_l.setText(R.string.tools_update_noti_critical);
                } else {
                    mAsktext_l.setText(R.string.tools_update_noti_general);
                }
            }
            mBtnUpdate_l.setOnClickListener(onClickListener);
            mBtnCancel_l.setOnClickListener(onClickListener);
            mIvProgressCancel_l.setOnClickListener(onClickListener);

            mTvStatusText_l.setTypeface(mRobotoRegular);
            mTvRemainCountText_l.setTypeface(mRobotoRegular);
            mNoticeMessage_l.setTypeface(mRobotoRegular);
            mAsktext_l.setTypeface(mRobotoRegular);
            mChargeText_l.setTypeface(mRobotoRegular);
            mTvVersion_l.setTypeface(mRobotoRegular);
            mTvStoreName_l.setTypeface(mRobotoRegular);
            mBtnCancel_l.setTypeface(mRobotoRegular);
            mBtnUpdate_l.setTypeface(mRobotoRegular);
        }
        // Stamps the current time, so isPressedMultiKey ignores a tap on any button within 1000 ms
        // of setup, except during an automatic update.
        initKeyTime();
    }

    /**
     * Inflates a custom action bar that holds the given title in the app's text style, on a single
     * line with an ellipsis at the end. The whole bar acts as a back button.
     */
    protected LinearLayout getCustomActionBarWithTitle(final String title) {

        LinearLayout customActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.main_actionbar_custom, null,
                false);
        TextView actionBarTitleTextView = (TextView) customActionBar.findViewById(R.id.main_actionbar_title);
        actionBarTitleTextView.setText(title);
        actionBarTitleTextView.setTextAppearance(mContext, R.style.Everglades_ActionBarTextStyle);
        actionBarTitleTextView
                .setTypeface((SupportUtil.getRobotoFont(mContext, "Roboto-Regular.ttf")));
        actionBarTitleTextView.setIncludeFontPadding(false);
        actionBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        actionBarTitleTextView.setSingleLine();

        customActionBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        return customActionBar;
    }

    /**
     * True only for the four listed sales codes. It chooses which charge warning text appears in
     * the mobile-data popup and after a cancel.
     */
    private boolean checkChinaSalesCode() {
        boolean checkResult = false;
        if ("CHM".equals(mCSC) || "CHN".equals(mCSC)
                || "CHU".equals(mCSC) || "CTC".equals(mCSC)) {
            checkResult = true;
        }
        return checkResult;
    }

    /**
     * Delegates to Utils; callers compare the answer with ConnectivityManager.TYPE_WIFI and
     * TYPE_MOBILE.
     */
    private int getConnectedNetworkType() {
        return Utils.getConnectedNetworkType(mContext);
    }

    /**
     * Returns false, so checkIntent never sets mIsNoProxyCondition from here.
     */
    private boolean isNoProxyCondition() {
        boolean isCase = false;
        return isCase;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps within one second of the last accepted tap are dropped. An automatic update
            // passes even then, because its performClick may come right after setup.
            if (isPressedMultiKey() && !mIsAutoUpdate) {
                return;
            }
            switch (v.getId()) {
            case R.id.tools_update_btn_update: {
                // The task array is rebuilt from the checked rows only, in list order, so
                // unchecked packages are neither downloaded nor installed.
                ArrayList<InstalledPackageInfo_New> installPackageInfoList = mInstalledHubListAdapter
                        .getCheckedPackageInfoList();
                if (installPackageInfoList == null) {
                    if (mInstallPackageInfoList.size() > 0) {
                        break;
                    }
                }
                int size = installPackageInfoList.size();
                Log.d(LOG_TAG, "size : " + size);
                mInstallPackageInfoArray = new InstalledPackageInfo_New[size];

                for (int i = 0; i < size; i++) {
                    mInstallPackageInfoArray[i] = installPackageInfoList.get(i);

                }
                // On Wi-Fi the adapter switches to checked-only mode, which hides unchecked rows
                // and all checkboxes, and the download starts without asking.
                if (getConnectedNetworkType() == ConnectivityManager.TYPE_WIFI) {
                    /* Disable checkbox */
                    mInstalledHubListAdapter.disableCheckBox(v.getId());
                    mInstalledHubListAdapter.notifyDataSetChanged();
                    mUpdateTask = new UpdateTask();
                    mUpdateTask.execute(mInstallPackageInfoArray);
                } else {
                    // On any other connection the stored preference decides. True starts the task
                    // at once without switching the adapter's mode; false shows a warning popup
                    // first.
                    mCheckBoxState = getCheckedDoNotShowAgain();
                    if (mCheckBoxState) {
                        mUpdateTask = new UpdateTask();
                        mUpdateTask.execute(mInstallPackageInfoArray);
                        break;
                    }
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.dialog_custom, null);

                    TextView message = (TextView) popupLayout.findViewById(R.id.update_message);
                    LinearLayout donotshow = (LinearLayout) popupLayout.findViewById(R.id.donotshow);
                    final CheckBox checkBox = (CheckBox) popupLayout.findViewById(R.id.checkbox);
                    // Tapping the whole row flips the checkbox and mCheckBoxState together.
                    donotshow.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mCheckBoxState = checkBox.isChecked() == true ? false : true;
                            checkBox.setChecked(mCheckBoxState);
                        }
                    });
                    message.setText(checkChinaSalesCode() ? R.string.tools_update_noti_charge_wlan
                            : R.string.tools_update_noti_charge);
                    checkBox.setChecked(mCheckBoxState);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(popupLayout);
                    // OK stores the checkbox state, so a ticked box suppresses the popup on later
                    // presses, and then starts the task. The negative button only closes the
                    // popup.
                    builder.setPositiveButton(R.string.tools_update_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            setCheckedDoNotShowAgain(mCheckBoxState);
                            mUpdateTask = new UpdateTask();
                            mUpdateTask.execute(mInstallPackageInfoArray);
                        }
                    }).setNegativeButton(R.string.tools_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setTitle(R.string.tools_update_popup_charge_title);
                    dialog.show();
                }
            }
                break;
            case R.id.tools_update_download_cancel: {
                // cancel(true) interrupts the worker thread. That ends a wait on the install
                // latch, and the download loop stops at its next isCancelled check.
                mUpdateTask.cancel(true);
            }
                break;
            case R.id.tools_update_btn_cancel: {
                onBackPressed();
            }
                break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A running task is cancelled with interruption before finishing, and onCancelled then
        // restores the UI of a screen that is closing.
        if (mUpdateTask != null && mUpdateTask.getStatus() == AsyncTask.Status.RUNNING) {
            mUpdateTask.cancel(true);
        }
        finish();
    }

    /**
     * Builds the intent that returns to the store's main screen, with from_where and launch_page
     * passed through AES.EC after AES.setIndexValue. DelayFinish later replaces from_where with a
     * plain 1125.
     */
    public Intent getMoveToStoreIntent(int hubType) {
        AES.setIndexValue();
        Intent intent = new Intent();

        intent.putExtra("from_where", AES.EC(1121));
        intent.putExtra("launch_page", AES.EC(10));
        return intent.setAction("com.sec.everglades.main.allstore.request");
    }

    /**
     * Maps hub types 1 to 5 to their label strings; any other type, including 10 and 31, gives an
     * empty string.
     */
    public String getToastMessageContents(int hubType) {
        String debugHubType = "";
        switch (hubType) {

        case 1:
            debugHubType = getResources().getString(R.string.tools_update_music);
            break;
        case 2:
            debugHubType = getResources().getString(R.string.tools_update_video);
            break;
        case 3:
            debugHubType = getResources().getString(R.string.tools_update_books);
            break;
        case 4:
            debugHubType = getResources().getString(R.string.tools_update_learning);
            break;
        case 5:
            debugHubType = getResources().getString(R.string.tools_update_games);
            break;
        }
        return debugHubType;

    }

    /**
     * Builds a debug text from the label list, which ArrayList prints as "[a, b]", followed by the
     * device fields.
     */
    public String setToastMessageContents() {
        String toastMessage = mDebugHubTypeList + " : There aren\ufffdt any samsung hub apps to update.\nModelName : "
                + mModelName + "\nMCC : " + mMCC + "\nMNC : " + mMNC + "\nCSC : " + mCSC + "\nSDKLEVEL : " + mSDKLevel;

        return toastMessage;
    }

    /**
     * Serializes the recorded entries to JSON in HashMap iteration order and clears the map, so a
     * second call returns the empty string. An empty map also returns the empty string.
     */
    private String getExtraInstallInfoDataForWebLogger() {
        String result = "";
        if (mInstallPkgMapForWebLobber != null && mInstallPkgMapForWebLobber.size() > 0) {
            Iterator<String> iterator = mInstallPkgMapForWebLobber.keySet().iterator();
            ArrayList<InstalledPackageInfo_New> installInfoList = new ArrayList<InstalledPackageInfo_New>();
            while (iterator.hasNext()) {
                installInfoList.add(mInstallPkgMapForWebLobber.get(iterator.next()));
            }
            result = SupportUtil.getJsonFromInstallPackageArr(installInfoList);
            Log.v(LOG_TAG, "onPostExecute INTENT_RESULT_INSTALLATIONINFO : " + result);
            mInstallPkgMapForWebLobber.clear();
        }
        return result;
    }

    /**
     * Sends request 2300, countrySearchEx, with the MCC to a fixed country-server address. It
     * returns true only when the error code is "0" and a non-empty URL came back, and it runs on
     * the InitializeTask worker thread. The URL field is overwritten whenever the code is "0",
     * even when the URL is empty.
     */
    private boolean getSamsungAppsServerUrl() {
        Bundle returnBundleData = null;
        boolean result = false;
        try {
            // Casting null picks the single-entry makeParams overload, which never touches the
            // entry for id 2300.
            returnBundleData = SamsungAppsUpdateCheck.responseAdminCountryServer("http://country-admin.example/ods.as",
                    getPostXml("2300", "countrySearchEx",
                            makeParams("2300", (InstalledPackageInfo_New) null)), mIsNoProxyCondition);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "getSamsungAppsServerUrl returnBundleData : " + returnBundleData);

        if (returnBundleData != null) {
            if (returnBundleData.containsKey("samsungapps_errorcode")) {
                String errorCode = returnBundleData.getString("samsungapps_errorcode");
                if ("0".equals(errorCode)) {
                    mSamsungAppsCountryUrl = returnBundleData.getString("samsungapps_countryurl");
                    if (mSamsungAppsCountryUrl != null && mSamsungAppsCountryUrl.length() > 0) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends request 2346, updateCheck, listing every given package, and returns the server's
     * update list only when the error code is "0" and the list key exists; otherwise it returns
     * null. A null answer from the helper also shows a toast, posted to the UI thread because this
     * method runs on a worker thread.
     */
    private ArrayList<InstalledPackageInfo_New> getSamsungAppsUpdateCheck(
            InstalledPackageInfo_New[] installedPackageInfos) {
        Bundle returnBundleData = null;
        ArrayList<InstalledPackageInfo_New> installedPackageInfoList = null;
        try {
            returnBundleData = SamsungAppsUpdateCheck.responseAdminUpdateCheck(mSamsungAppsCountryUrl,
                    getPostXml("2346",
                            "updateCheck",
                            makeParams("2346", installedPackageInfos)), mIsNoProxyCondition);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "returnBundleData : " + returnBundleData);
        }
        Log.i(LOG_TAG, "getSamsungAppsUpdateCheck returnBundleData : " + returnBundleData);

        if (returnBundleData == null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(
                            mContext,
                            String.format(
                                    getResources().getString(R.string.tools_update_toast_message),
                                    ""), Toast.LENGTH_SHORT).show();

                }
            });
        } else if (returnBundleData != null) {
            if (returnBundleData.containsKey("samsungapps_errorcode")) {
                String errorCode = returnBundleData.getString("samsungapps_errorcode");
                if ("0".equals(errorCode)) {
                    if (returnBundleData.containsKey("samsungapps_update_information")) {
                        installedPackageInfoList = returnBundleData
                                .getParcelableArrayList("samsungapps_update_information");
                    }
                }
            }
        }
        return installedPackageInfoList;
    }

    /**
     * Runs the country lookup and the update check off the UI thread, then builds the list adapter
     * on it.
     */
    private class InitializeTask extends AsyncTask<InstalledPackageInfo_New, Void, Boolean> {
        /**
         * Server answer kept between doInBackground and onPostExecute.
         */
        private ArrayList<InstalledPackageInfo_New> installedPackageInfoList = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(InstalledPackageInfo_New... installedPackagedInfos) {
            boolean result = false;

            // In predeployed mode the country lookup runs every time; otherwise it runs only when
            // the intent gave no URL. If it fails, sales code CTC falls back to a fixed server,
            // and any other code ends the task with false.
            if ((mPreDeployedTestCase || mSamsungAppsCountryUrl == null || mSamsungAppsCountryUrl.length() < 1)) {
                if (!getSamsungAppsServerUrl()) {
                    if ("CTC".equals(mCSC)) {
                        mSamsungAppsCountryUrl = "http://china-server.example/ods.as"; // China specific server
                    } else
                        return result;
                }
            }

            // Success means a non-empty update list; an empty or null answer gives false.
            installedPackageInfoList = getSamsungAppsUpdateCheck(installedPackagedInfos);
            if (installedPackageInfoList != null && !installedPackageInfoList.isEmpty()) {
                result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The loading popup is dismissed first, on both paths.
            dismissLoadingPopUp();

            if (result) {
                listview = (ListView) findViewById(R.id.tools_update_list);
                listview_l = (ListView) findViewById(R.id.tools_update_list_l);

                Log.d(LOG_TAG, "installedPackageInfoList : " + installedPackageInfoList.size());
                Log.d(LOG_TAG, "mInstallPackageInfoList : " + mInstallPackageInfoList.size());
                // Merges by package name: the first server entry with the same name supplies
                // contentSize, updatable and uploadedPackageVersion. Entries with no match keep
                // their intent values, and the adapter built next shows the merged objects.
                for (InstalledPackageInfo_New installedPackageInfo : mInstallPackageInfoList) {
                    String packageName = installedPackageInfo.packageName;
                    for (InstalledPackageInfo_New newInstalledPackageInfo : installedPackageInfoList) {
                        if (packageName.equals(newInstalledPackageInfo.packageName)) {
                            installedPackageInfo.contentSize = newInstalledPackageInfo.contentSize;
                            installedPackageInfo.updatable = newInstalledPackageInfo.updatable;
                            installedPackageInfo.uploadedPackageVersion = newInstalledPackageInfo.uploadedPackageVersion;
                            break;
                        }
                    }
                }

                for (InstalledPackageInfo_New installedPackageInfo : mInstallPackageInfoList) {
                    Log.d(LOG_TAG, "packageName : " + installedPackageInfo.packageName);
                    Log.d(LOG_TAG, "packageVersion : " + installedPackageInfo.packageVersion);
                    Log.d(LOG_TAG, "uploadedPackageVersion : " + installedPackageInfo.uploadedPackageVersion);
                    Log.d(LOG_TAG, "contentSize : " + installedPackageInfo.contentSize);
                    Log.d(LOG_TAG, "isChecked : " + installedPackageInfo.isChecked);
                    Log.d(LOG_TAG, "updatable : " + installedPackageInfo.updatable);
                    Log.d(LOG_TAG, "downloadUrl : " + installedPackageInfo.downloadUrl);
                }

                // The adapter wraps mInstallPackageInfoList itself, so later removals in
                // onCancelledAction change this list too.
                mInstalledHubListAdapter = new InstalledHubListAdapter(mContext, R.layout.tools_update_item,
                        mInstallPackageInfoList);
                listview.setAdapter(mInstalledHubListAdapter);
                // In state 2 the lists are disabled and get no item listener, so the selection
                // cannot change.
                if (mReqState == 2)
                    listview.setEnabled(false);
                else
                    listview.setOnItemClickListener(onItemClickListener);

                listview_l.setAdapter(mInstalledHubListAdapter);
                if (mReqState == 2)
                    listview_l.setEnabled(false);
                else
                    listview_l.setOnItemClickListener(onItemClickListener);

                // An automatic update presses the update button as soon as the list is ready.
                if (mIsAutoUpdate) {
                    mBtnUpdate.performClick();
                }
            } else {
                // A failed check still shows the intent's list with clickable rows, without the
                // state-2 lock.
                listview = (ListView) findViewById(R.id.tools_update_list);
                listview_l = (ListView) findViewById(R.id.tools_update_list_l);
                mInstalledHubListAdapter = new InstalledHubListAdapter(mContext, R.layout.tools_update_item,
                        mInstallPackageInfoList);
                listview.setAdapter(mInstalledHubListAdapter);
                listview.setOnItemClickListener(onItemClickListener);

                listview_l.setAdapter(mInstalledHubListAdapter);
                listview_l.setOnItemClickListener(onItemClickListener);
            }
            // With no row checked, the update buttons are disabled; the item click listener
            // enables them again once a row is checked.
            if (mInstalledHubListAdapter.getCheckedPackageInfoList().size() == 0) {
                mBtnUpdate.setEnabled(false);
                // landscape views exist only when portrait mode is not forced
                if (mBtnUpdate_l != null) {
                    mBtnUpdate_l.setEnabled(false);
                }
            }
        }
    }

    /**
     * Builds request parameters for one entry. 2300 sends the MCC and a fixed whoAmI; 2346 sends
     * one "name@version@0" app; 2311 asks for a download of one package, using its name as GUID.
     * Any other id gives an empty list.
     */
    private ArrayList<NameValuePair> makeParams(String id, InstalledPackageInfo_New installPackageInfo) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if ("2300".equals(id)) {
            params.add(new BasicNameValuePair("latestCountryCode", mMCC));
            params.add(new BasicNameValuePair("whoAmI", "odc"));
        } else if ("2346".equals(id)) {
            // The imei parameter carries mDeviceId only on a mobile connection and mDeviceSerial
            // otherwise. The network type is queried up to twice, so a change between the two
            // calls also ends on the serial.
            if (getConnectedNetworkType() == ConnectivityManager.TYPE_WIFI) {
                params.add(new BasicNameValuePair("imei", mDeviceSerial));
            } else if (getConnectedNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                params.add(new BasicNameValuePair("imei", mDeviceId));
            } else {
                params.add(new BasicNameValuePair("imei", mDeviceSerial));
            }
            StringBuilder appList = new StringBuilder();
            appList.append(installPackageInfo.packageName).append("@")
                    .append(installPackageInfo.packageVersion).append("@").append("0");
            params.add(new BasicNameValuePair("applist", appList.toString()));
        } else if ("2311".equals(id)) {
            if (getConnectedNetworkType() == ConnectivityManager.TYPE_WIFI) {
                params.add(new BasicNameValuePair("imei", mDeviceSerial));
            } else if (getConnectedNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                params.add(new BasicNameValuePair("imei", mDeviceId));
            } else {
                params.add(new BasicNameValuePair("imei", mDeviceSerial));
            }
            params.add(new BasicNameValuePair("GUID", installPackageInfo.packageName));
            params.add(new BasicNameValuePair("downloadType", "new"));
            // Predeployed mode adds predeployed=1 to download requests.
            if (mPreDeployedTestCase) {
                params.add(new BasicNameValuePair("predeployed", "1"));
            }
        }
        return params;
    }

    /**
     * Array version of makeParams. For 2346 it joins all entries into one applist, and the array
     * must hold at least one entry because index 0 is read unguarded. Id 2311 is not handled here
     * and gives an empty list.
     */
    private ArrayList<NameValuePair> makeParams(String id, InstalledPackageInfo_New[] installedPackageInfos) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if ("2300".equals(id)) {
            params.add(new BasicNameValuePair("latestCountryCode", mMCC));
            params.add(new BasicNameValuePair("whoAmI", "odc"));
        } else if ("2346".equals(id)) {
            if (getConnectedNetworkType() == ConnectivityManager.TYPE_WIFI) {
                params.add(new BasicNameValuePair("imei", mDeviceSerial));
            } else if (getConnectedNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                params.add(new BasicNameValuePair("imei", mDeviceId));
            } else {
                params.add(new BasicNameValuePair("imei", mDeviceSerial));
            }
            StringBuilder appList = new StringBuilder();
            int size = installedPackageInfos.length;
            Log.d(LOG_TAG, "Size of installPackageInfoList!! " + size);
            // Two entries, a at version 1 and b at version 2, produce "a@1@0||b@2@0".
            appList.append(installedPackageInfos[0].packageName).append("@")
                    .append(installedPackageInfos[0].packageVersion).append("@")
                    .append("0");
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    appList.append("||")
                            .append(installedPackageInfos[i].packageName)
                            .append("@")
                            .append(installedPackageInfos[i].packageVersion)
                            .append("@").append("0");
                }
            }
            params.add(new BasicNameValuePair("applist", appList.toString()));
            Log.i(LOG_TAG, "params : " + params.toString());

        }
        return params;
    }

    /**
     * Builds the request document: a root element carrying device attributes, one request element
     * naming the API, and one param child per pair holding the value as text. The document is
     * serialized with a Transformer and returned as a UTF-8 text/xml StringEntity, or null when
     * serialization fails.
     */
    private StringEntity getPostXml(String id, String name, ArrayList<NameValuePair> params)
            throws ParserConfigurationException {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        Document doc = docBuilder.newDocument();
        doc.setXmlVersion(XML_VERSION);
        doc.setXmlStandalone(true);

        Element root = doc.createElement(XML_PROTOCOL_NAME); // create root
        root.setAttribute("odcVersion", mSamsungAppsPackageVersion); // store
                                                                     // package
                                                                     // version
                                                                     // (SamsungApps)
        root.setAttribute("openApiVersion", mSDKLevel); // device SDK level
        root.setAttribute("csc", mCSC); // device CSC
        root.setAttribute("mnc", mMNC); // device MNC
        root.setAttribute("mcc", mMCC); // device MCC
        root.setAttribute("deviceModel", mModelName); // device ModelName

        if (getConnectedNetworkType() == ConnectivityManager.TYPE_WIFI) {
            root.setAttribute("networkType", TYPE_WIFI);
        } else if (getConnectedNetworkType() == ConnectivityManager.TYPE_MOBILE) {
            root.setAttribute("networkType", TYPE_MOBILE);
        } else {
            root.setAttribute("networkType", TYPE_WIFI);
        }

        // Language and protocol version are the same fixed values for every request.
        root.setAttribute("lang", "EN");
        root.setAttribute("version", "1.0");
        doc.appendChild(root);

        Element request = doc.createElement("request"); // create request
        request.setAttribute("transactionId", String.valueOf(mTransactionId++)); // unique
                                                                                 // item
        request.setAttribute("numParam", String.valueOf(params.size()));
        request.setAttribute("name", name); // AdminAPI's name parameter
        request.setAttribute("id", id); // request id, e.g. 2300, 2346 or 2311

        // Parameters keep their list order and numParam equals their count; request 2300 gives
        // latestCountryCode, then whoAmI, with numParam 2.
        for (NameValuePair param : params) {
            Element paramElement = doc.createElement("param");
            paramElement.setAttribute("name", param.getName());
            paramElement.appendChild(doc.createTextNode(param.getValue()));
            request.appendChild(paramElement);
        }

        root.appendChild(request);
        try {
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The standalone output property matches setXmlStandalone above, so the XML
            // declaration states standalone.
            transformer.setOutputProperty("standalone", "yes");
            transformer.transform(source, result);

            Log.d(LOG_TAG, writer.toString());
            StringEntity entity = new StringEntity(writer.toString(), "UTF-8");
            entity.setContentType("text/xml");
            return entity;
        } catch (TransformerException ex) {
            ex.printStackTrace();
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads the chosen packages, then installs them, publishing progress to the footer. The
     * array given to execute is the checked-row array built by the click listener, and the result
     * is one of the TOAST_MESSAGE codes, which onPostExecute turns into a toast and a delayed
     * close.
     */
    private class UpdateTask extends AsyncTask<InstalledPackageInfo_New, Integer, Integer> {
        private final static String PKG_READERSHUB_STORE = "com.sec.readershub2.store";

        /**
         * Bytes per megabyte, used for the sizes shown in the footer.
         */
        private final int DONWLOAD_1_MEGABYTE = 1024 * 1024; // 1048576;
        private final static String MEGABYTE = "MB";

        /**
         * Result codes 300 to 305. Only 303, 304 and 305 produce failure toasts; 300, 301 and 302
         * take the restart path in onPostExecute.
         */
        private final int TOAST_MESSAGE_INIT = 300;
        private final int TOAST_MESSAGE_SUCCEED = TOAST_MESSAGE_INIT + 1;
        private final int TOAST_MESSAGE_DOWNLOAD_STOPPED = TOAST_MESSAGE_INIT + 2;
        private final int TOAST_MESSAGE_NOSPACE_FAILED = TOAST_MESSAGE_INIT + 3;
        private final int TOAST_MESSAGE_NETWORK_FAILED = TOAST_MESSAGE_INIT + 4;
        private final int TOAST_MESSAGE_INSTALL_FAILED = TOAST_MESSAGE_INIT + 5;

        /**
         * First element of every publishProgress array. The second element is a hub type, and for
         * downloading a third element holds the percentage.
         */
        private final int STATE_DOWNLOADING = 20;
        private final int STATE_INSTALLING = 30;
        private final int STATE_INSTALL_FAILED = 31;

        /**
         * DOWNLOAD_SUCCEED is written into updatable after a download and selects the entries the
         * install loop installs; the observer writes INSTALL_SUCCEED.
         */
        private final static int DOWNLOAD_MAX = 100;
        private final static int DOWNLOAD_SUCCEED = 100;
        private final static int INSTALL_SUCCEED = 200;

        /**
         * A new latch for each install. The observer or an install failure path counts it down,
         * which releases the worker waiting in doInBackground.
         */
        private CountDownLatch installedFinishedSignal = null;

        /**
         * Cache path of the APK being installed; the observer deletes this file after each install
         * result.
         */
        private String apkPath = null;

        private PackageInstallObserver observer = null;
        /**
         * Index shared by the download loop and the install loop; it is reset to 0 between them.
         */
        int count = 0;

        /**
         * allDownloadSize and finishedDownloadSize are in megabytes; downloadedRate is the last
         * published percentage, from 0 to 100.
         */
        double allDownloadSize = 0;
        double finishedDownloadSize = 0;
        int downloadedRate = 0;
        /**
         * Name of the package being installed, set before the install call so the observer can add
         * its hub type to mInstallSuccessHubType.
         */
        private String installingPackageName = "";
        private ArrayList<Integer> mInstallSuccessHubType = new ArrayList<Integer>();

        /**
         * Packages disabled before a hub type 2 install, unless one of two packages carries the
         * marker drawable.
         */
        private final String[] PKG_VIDEOHUB_LIST = { "com.samsung.mediahub", "com.samsung.mediahub.ics",
                "com.samsung.mediahub.att", "com.samsung.mediahub.vzw", "com.samsung.mediahub.sprint",
                "com.samsung.mediahub.tmo", "com.samsung.mediahub.rc", "com.samsung.mediahub.wifi" };

        /**
         * Bytes finished per hub type; two packages with the same hub type share one slot.
         */
        private HashMap<Integer, Double> finishDownloadS = new HashMap<Integer, Double>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without the portrait bar, or without the landscape bar when landscape is enabled,
            // the task cancels itself before it starts.
            if (mPbProgress == null) {
                cancel(true);
            } else {
                if (!getResources().getBoolean(R.bool.portrait_enabled) && (mPbProgress_l == null)) {
                    cancel(true);
                } else {

                    // Swaps the buttons for the progress area and shows the wait message in the
                    // charge text slot.
                    mLlButtonSector.setVisibility(View.GONE);
                    mLlUpdatingSector.setVisibility(View.VISIBLE);
                    mNoticeMessage.setVisibility(View.GONE);
                    mAsktext.setVisibility(View.GONE);
                    mChargeText.setVisibility(View.VISIBLE);
                    mChargeText.setText(R.string.tools_update_wait_message);
                    mTvStatusText.setText(String.format(getResources().getString(R.string.tools_update_notification_download), ""));

                    if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                        mLlButtonSector_l.setVisibility(mLlButtonSector.getVisibility());
                        mLlUpdatingSector_l.setVisibility(mLlUpdatingSector.getVisibility());
                        mNoticeMessage_l.setVisibility(mNoticeMessage.getVisibility());
                        mAsktext_l.setVisibility(mAsktext.getVisibility());
                        mChargeText_l.setVisibility(mChargeText.getVisibility());
                        mChargeText_l.setText(mChargeText.getText());
                        mTvStatusText_l.setText(mTvStatusText.getText());
                    }

                    // The total counts the adapter's checked rows, which are the rows the click
                    // listener put into the task array. Two rows of 3145728 and 1048576 bytes give
                    // 4.00 MB and the text "0.0MB / 4.00MB".
                    ArrayList<InstalledPackageInfo_New> installPackageInfoList = mInstalledHubListAdapter
                            .getCheckedPackageInfoList();
                    for (InstalledPackageInfo_New instlallPackageInfo : installPackageInfoList) {
                        allDownloadSize += instlallPackageInfo.contentSize;
                    }
                    allDownloadSize = allDownloadSize / DONWLOAD_1_MEGABYTE;

                    mTvRemainCountText.setText(String.format(Locale.ENGLISH, "0.0" + MEGABYTE + " / %.2f" + MEGABYTE, allDownloadSize));
                    mPbProgress.setMax(DOWNLOAD_MAX);

                    if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                        mTvRemainCountText_l.setText(mTvRemainCountText.getText());
                        mPbProgress_l.setMax(mPbProgress.getMax());
                    }
                }
            }
        }

        /**
         * Runs on the UI thread. values[1] picks the hub label and values[0] the state:
         * downloading moves the bar to values[2] and updates the size text, installing makes the
         * bar indeterminate, and a failure ends the indeterminate mode.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            String product = "";
            switch (values[1]) {
            case 1:
                product = getResources().getString(R.string.tools_update_music);
                break;
            case 2:
                product = getResources().getString(R.string.tools_update_video);
                break;
            case 3:
                product = getResources().getString(R.string.tools_update_books);
                break;
            case 4:
                product = getResources().getString(R.string.tools_update_learning);
                break;
            case 5:
                product = getResources().getString(R.string.tools_update_games);
                break;
            case 10:
                product = getResources().getString(R.string.tools_update_samsunghub);
                break;
            case 31:
                product = getResources().getString(R.string.tools_update_apps);
                break;
            }

            if (mPbProgress == null) {
                cancel(true);
            } else {
                if (!getResources().getBoolean(R.bool.portrait_enabled) && (mPbProgress_l == null)) {
                    cancel(true);
                } else {

                    if (values[0] == STATE_DOWNLOADING) {
                        downloadedRate = values[2];
                        mPbProgress.setProgress(downloadedRate);
                        mTvRemainCountText.setText(String.format(Locale.ENGLISH, "%.2f" + MEGABYTE + " / %.2f" + MEGABYTE,
                                finishedDownloadSize, allDownloadSize));
                        mTvStatusText.setText(String.format(getResources().getString(R.string.tools_update_notification_download), product));
                        if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                            mPbProgress_l.setProgress(mPbProgress.getProgress());
                            mTvRemainCountText_l.setText(mTvRemainCountText.getText());
                            mTvStatusText_l.setText(mTvStatusText.getText());
                        }
                    } else if (values[0] == STATE_INSTALLING) {
                        mPbProgress.setIndeterminate(true);
                        mTvStatusText.setText(String.format(getResources().getString(R.string.tools_update_notification_install), product));
                        if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                            mPbProgress_l.setIndeterminate(true);
                            mTvStatusText_l.setText(mTvStatusText.getText());
                        }
                    } else if (values[0] == STATE_INSTALL_FAILED) {
                        mPbProgress.setIndeterminate(false);
                        StringBuilder sb = new StringBuilder(product);
                        try {
                            if (values.length > 1 && String.valueOf(values[2]) != null) {
                                sb.append(" : ").append(String.valueOf(values[2]));
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.getStackTrace();
                        }

                        if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                            mPbProgress_l.setIndeterminate(false);
                        }
                    }
                }
            }
        }

        /**
         * Phase one downloads each entry in turn; phase two installs the entries marked
         * downloaded, one at a time. The returned code is the last one set: 301 after a successful
         * download, 305 or a downloadProcess failure code after a break, or 300 when no download
         * ran.
         */
        @Override
        protected Integer doInBackground(InstalledPackageInfo_New... installPackckageInfos) {
            int resultCode = TOAST_MESSAGE_INIT;
            int MAX = installPackckageInfos.length;
            Bundle returnBundleData = null;

            while (count < MAX && !isCancelled()) {
                Log.i(LOG_TAG, "Download count : " + count);
                try {
                    // An empty uploaded version is turned into an exception so it shares the catch
                    // path with request failures. Progress counts the entry as done, a failure is
                    // published, and the loop moves to the next entry without stopping.
                    if ("".equals(installPackckageInfos[count].uploadedPackageVersion)) {
                        Log.d(LOG_TAG, "UpdatePackageVersion is 0 on SamsungApps");
                        throw new Exception();
                    } else {
                        returnBundleData = SamsungAppsUpdateCheck.responseDownloadEx(mSamsungAppsCountryUrl, getPostXml(
                                "2311", "downloadEx2",
                                makeParams("2311", installPackckageInfos[count])), mIsNoProxyCondition);

                    }
                } catch (Exception e) {
                    Log.i(LOG_TAG, "returnBundleData : " + returnBundleData);

                    setProgressStatus(installPackckageInfos, count);
                    publishProgress(new Integer[] { STATE_INSTALL_FAILED, installPackckageInfos[count++].hubType });
                    continue;
                }
                // A missing answer, or one without an error code, ends all downloads with 305, and
                // the install phase below is then skipped.
                if (returnBundleData == null || !returnBundleData.containsKey("samsungapps_errorcode")) {
                    resultCode = TOAST_MESSAGE_INSTALL_FAILED;
                    setProgressStatus(installPackckageInfos, count);
                    publishProgress(new Integer[] { STATE_INSTALL_FAILED, installPackckageInfos[count].hubType });
                    break;
                }

                if (returnBundleData.containsKey("samsungapps_errorcode")) {
                    String errorCode = returnBundleData.getString("samsungapps_errorcode");
                    // A nonzero error code or a missing download URL skips the entry silently and
                    // moves on to the next one.
                    if ("0".equals(errorCode) && returnBundleData.containsKey("samsungapps_downloadurl")) {
                        String packageName = installPackckageInfos[count].packageName;
                        installPackckageInfos[count].downloadUrl = returnBundleData
                                .getString("samsungapps_downloadurl");
                        String downloadUrl = returnBundleData.getString("samsungapps_downloadurl");
                        long contentSize = installPackckageInfos[count].contentSize;
                        int hubType = installPackckageInfos[count].hubType;

                        // A failed download publishes a failure and breaks out with
                        // downloadProcess's code, so nothing is installed. An empty URL only
                        // publishes a failure and continues.
                        if (downloadUrl != null && downloadUrl.length() >= 1) {
                            resultCode = downloadProcess(packageName, downloadUrl, contentSize, hubType);
                            if (resultCode != TOAST_MESSAGE_SUCCEED) {
                                setProgressStatus(installPackckageInfos, count);
                                publishProgress(new Integer[] { STATE_INSTALL_FAILED, installPackckageInfos[count].hubType });
                                break;
                            }
                            Log.i(LOG_TAG, "hubType : " + hubType + ", Download Succeed");
                            installPackckageInfos[count].updatable = DOWNLOAD_SUCCEED;
                            setProgressStatus(installPackckageInfos, count);
                        } else {
                            Log.i(LOG_TAG, "installedPackageInfoList current count : " + count);
                            setProgressStatus(installPackckageInfos, count);
                            publishProgress(new Integer[] { STATE_INSTALL_FAILED, installPackckageInfos[count].hubType });
                        }
                        // Every entry that got a download answer with code "0" is recorded for the
                        // close intent, whether or not its download worked.
                        mInstallPkgMapForWebLobber.put(installPackckageInfos[count].packageName,
                                installPackckageInfos[count]);
                    }
                }
                count++;
            }

            // Installs run only when the download loop reached the end. After a cancellation the
            // loop condition below stops at once, and a break above leaves count below MAX, which
            // skips this phase.
            if (count >= MAX || isCancelled()) {
                count = 0;
                while (count < MAX && !isCancelled()) {
                    Log.i(LOG_TAG, "Install count : " + count);
                    if (installPackckageInfos[count].updatable == DOWNLOAD_SUCCEED) {
                        Log.i(LOG_TAG, "hubType : " + installPackckageInfos[count].packageName
                                + ", Installing in while");
                        publishProgress(new Integer[] { STATE_INSTALLING, installPackckageInfos[count].hubType });
                        // The path matches the file downloadProcess wrote: the cache directory
                        // plus the package name and ".apk".
                        apkPath = getCacheDir() + "/" + installPackckageInfos[count].packageName + ".apk";
                        installedFinishedSignal = new CountDownLatch(1);

                        // Before a hub type 2 install, every listed video package is disabled
                        // unless either named package has the marker drawable; hub type 3 does the
                        // same for the reader store package.
                        if (installPackckageInfos[count].hubType == 2
                                && !haveFakeDrawable("com.samsung.everglades.video")
                                && !haveFakeDrawable("com.samsung.videohub")) {
                            for (String packageNamae : PKG_VIDEOHUB_LIST) {
                                setPackageEnableState(false, packageNamae);
                            }
                        } else if (installPackckageInfos[count].hubType == 3
                                && !haveFakeDrawable("com.sec.readershub")) {
                            setPackageEnableState(false, PKG_READERSHUB_STORE);
                        }
                        installAPK(apkPath, installPackckageInfos[count].hubType,
                                installPackckageInfos[count].packageName);
                        // The worker blocks until the observer or a failure path counts the latch
                        // down. An interrupt, such as the one cancel(true) causes, ends the
                        // install loop.
                        try {
                            installedFinishedSignal.await();
                        } catch (InterruptedException e) {
                            Log.i(LOG_TAG, "installedFinishedSignal : true");
                            e.printStackTrace();
                            break;
                        }

                        mInstallPkgMapForWebLobber.put(installPackckageInfos[count].packageName,
                                installPackckageInfos[count]);
                    }
                    count++;
                }
            }
            return resultCode;
        }

        /**
         * Posts the close step one second later on a Handler of the calling thread, which is the
         * UI thread when called from onPostExecute or onCancelled. The step opens the store with
         * from_where 1125, the request state and the JSON of the handled packages, sets Done and
         * finishes.
         */
        protected void DelayFinish() {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.i(LOG_TAG, "onPostExecute mFromHubType : " + mFromHubType);

                    Intent intent = getMoveToStoreIntent(mFromHubType);
                    if (intent != null) {
                        intent.putExtra("from_where", 1125);
                        intent.putExtra("intent_result_install", mReqState);
                        String InstallInfo = getExtraInstallInfoDataForWebLogger();

                        Log.v(LOG_TAG, "InstallInfo :" + InstallInfo);
                        intent.putExtra("intent_result_installationinfo", InstallInfo);
                        startActivity(intent);
                    }

                    mCurrentStatus = UpdateStatusType.Done;
                    finish();
                }
            }, 1000);
        }

        /**
         * Restores the buttons and the bar, then reacts to the code. 303, 304 and 305 show their
         * toast, reset the screen and close; every other code shows a restart toast and closes.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            mLlButtonSector.setVisibility(View.VISIBLE);
            mLlUpdatingSector.setVisibility(View.GONE);
            mPbProgress.setIndeterminate(false);
            mPbProgress.setProgress(0);

            if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                mLlButtonSector_l.setVisibility(mLlButtonSector.getVisibility());
                mLlUpdatingSector_l.setVisibility(mLlUpdatingSector.getVisibility());
                mPbProgress_l.setIndeterminate(false);
                mPbProgress_l.setProgress(0);
            }

            Log.i(LOG_TAG, "onPostExecute : true");
            int id = 0;
            switch (result) {
            case TOAST_MESSAGE_NOSPACE_FAILED:
                id = R.string.tools_update_toast_not_enough_memory;
                break;
            case TOAST_MESSAGE_NETWORK_FAILED:
                id = R.string.tools_update_toast_network_not_available;
                break;
            case TOAST_MESSAGE_INSTALL_FAILED:
                id = R.string.tools_update_toast_unable_to_install;
                break;
            }

            if (id != 0) {
                Toast.makeText(mContext, getResources().getString(id), Toast.LENGTH_SHORT).show();
                onCancelledAction();
                DelayFinish();
            } else {
                // The restart toast is skipped only when the hub type is 10 and the top activity
                // of the most recent task is the named home activity. The task list is read
                // without an empty check.
                ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);

                ComponentName topActivity = taskInfo.get(0).topActivity;

                if (mFromHubType == 10) {
                    if (!topActivity.getClassName().equals("com.sec.everglades.main.HomeActivity")) {
                        Toast.makeText(
                                mContext,
                                String.format(getResources().getString(
                                        R.string.tools_update_restarting_application)), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(mContext,
                            String.format(getResources().getString(R.string.tools_update_restarting_application)),
                            Toast.LENGTH_SHORT).show();
                }
                DelayFinish();
            }
        }

        /**
         * After a cancel the UI is reset. Only an install failure, which sets Fail before
         * cancelling, schedules the close; a cancel from the icon keeps the screen open.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            onCancelledAction();
            if (mCurrentStatus == UpdateStatusType.Fail) {
                DelayFinish();
            }
        }

        /**
         * Treats entries 0 to count as fully done: their whole contentSize is written into
         * finishDownloadS by hub type, and the percentage is the megabyte sum over
         * allDownloadSize. The loop always runs once, so count 0 covers entry 0. With 4.0 MB in
         * all and a 3 MB first entry, count 0 gives 75.
         */
        private void setProgressStatus(InstalledPackageInfo_New[] installPackckageInfos, int count) {
            finishedDownloadSize = 0;
            int i = 0;
            while (true) {
                finishedDownloadSize += installPackckageInfos[i].contentSize;
                Log.d(LOG_TAG, "finishedDownloadSize : " + finishedDownloadSize / DONWLOAD_1_MEGABYTE
                        + ", count : " + count + ", i : " + i);
                finishDownloadS.put(installPackckageInfos[i].hubType,
                        (double) installPackckageInfos[i].contentSize);
                if (i >= count) {
                    break;
                }
                i++;
            }

            finishedDownloadSize = getFinishDownloadSize(finishDownloadS.values());
            downloadedRate = (int) ((finishedDownloadSize / allDownloadSize) * 100);
            publishProgress(new Integer[] { STATE_DOWNLOADING, installPackckageInfos[count].hubType, downloadedRate });
        }

        /**
         * True when the package is installed and ships a drawable named cento_icon_installed. A
         * missing name gives identifier 0, getDrawable(0) then throws NotFoundException, and every
         * failure ends as false.
         */
        private boolean haveFakeDrawable(String packageName) {
            boolean result = false;
            Resources mHubResources = null;
            try {
                mHubResources = getPackageManager().getResourcesForApplication(packageName);
                if (mHubResources != null) {
                    int fakeDrawableResID = mHubResources.getIdentifier("cento_icon_installed",
                            "drawable", packageName);

                    Drawable fakeDrawable = mHubResources.getDrawable(fakeDrawableResID);
                    if (fakeDrawable != null) {
                        result = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Installs the APK through the hidden installPackage with INSTALL_REPLACE_EXISTING,
         * reached by reflection, and falls back to a session install when that method does not
         * exist. Any other failure clears the package name, releases the latch so the worker does
         * not wait forever, and publishes a failure.
         */
        private void installAPK(String pathOfInstallationFile, int hubType, String packageNamae) {
            Log.i(LOG_TAG, "installAPK, pathOfInstallationFile : " + pathOfInstallationFile);
            File apkFile = null;
            apkFile = new File(pathOfInstallationFile);
            Uri apkUri = Uri.fromFile(apkFile);
            observer = new PackageInstallObserver();
            Log.i(LOG_TAG, "apkUri : " + apkUri.toString());
            try {
                installingPackageName = packageNamae;
                // installPackage is a hidden platform call, so it is reached by reflection.
                PackageManager.class.getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                        .invoke(mContext.getPackageManager(), apkUri, observer, PackageManager.INSTALL_REPLACE_EXISTING, packageNamae);
            } catch (NoSuchMethodException e) {
                // Platforms from SDK 21 on have no hidden installPackage; their PackageInstaller installs.
                installBySession(apkFile, hubType, packageNamae);
            } catch (Exception s) {
                s.printStackTrace();
                installingPackageName = "";
                installedFinishedSignal.countDown();
                publishProgress(new Integer[] { STATE_INSTALL_FAILED, hubType });
            }
        }

        /**
         * Installs through the platform's PackageInstaller (the hub's InstallManager does it). Its status
         * comes back to the observer, as the hidden installPackage's answer does.
         */
        private void installBySession(File apkFile, int hubType, final String packageNamae) {
            // An IOException is handled like an install failure in installAPK: the name is
            // cleared, the latch released and a failure published.
            try {
                InstallManager.installBySession(mContext, apkFile, packageNamae, observer);
            } catch (IOException e) {
                e.printStackTrace();
                installingPackageName = "";
                installedFinishedSignal.countDown();
                publishProgress(new Integer[] { STATE_INSTALL_FAILED, hubType });
            }
        }

        /**
         * Maps a package name to its hub type, or -1 when unknown. On success it records which hub
         * rows onCancelledAction should remove.
         */
        private int getHubType(String packageName) {
            int hubType = -1;
            if ("com.samsung.music".equals(packageName)
                    || "com.sec.android.app.music".equals(packageName)) {
                hubType = 1;
            } else if ("com.samsung.everglades.video".equals(packageName)
                    || "com.samsung.videohub".equals(packageName)) {
                hubType = 2;
            } else if ("com.sec.readershub".equals(packageName)) {
                hubType = 3;
            } else if ("com.sec.android.app.gamehub".equals(packageName)) {
                hubType = 5;
            } else if ("com.sec.msc.learninghub".equals(packageName)) {
                hubType = 4;
            } else if ("com.sec.everglades".equals(packageName)) {
                hubType = 10;
            }
            return hubType;
        }

        /**
         * Receives the install result off the UI thread. It records the outcome on the matching
         * entry of mInstallPkgMapForWebLobber, deletes the APK and releases the latch.
         */
        class PackageInstallObserver extends IPackageInstallObserver.Stub {
            public void packageInstalled(String packageName, int returnCode) {
                // The latch is captured first because onCancelledAction may set the field to null
                // while this callback runs.
                final CountDownLatch signal = installedFinishedSignal;
                Log.i(LOG_TAG, "PackageInstallObserver packageName : " + packageName);
                Log.i(LOG_TAG, "PackageInstallObserver returnCode : " + returnCode);

                // In test mode, cases 5 and 6 replace the real code with an invalid-APK or an
                // insufficient-storage failure.
                if (mTestMode) {
                    if (mTestCase == 5) { // Install Failed!!
                        returnCode = PackageManager.INSTALL_FAILED_INVALID_APK;
                    } else if (mTestCase == 6) { // Memory Insufficient!
                        returnCode = PackageManager.INSTALL_FAILED_INSUFFICIENT_STORAGE;
                    }
                }

                // The map lookup needs the package to have been recorded by the download loop,
                // which happens for every downloaded entry.
                if (returnCode == PackageManager.INSTALL_SUCCEEDED) {
                    mInstallPkgMapForWebLobber.get(packageName).updatable = INSTALL_SUCCEED;
                    mInstallSuccessHubType.add(getHubType(installingPackageName));
                } else {
                    if (returnCode == PackageManager.INSTALL_FAILED_INSUFFICIENT_STORAGE) {
                        showToastRun(R.string.tools_update_toast_not_enough_memory);
                    } else {
                        showToastRun(R.string.tools_update_toast_unable_to_install);
                    }

                    // A failure sets Fail and cancels the task, so onCancelled resets the screen
                    // and schedules the close; the interrupt also ends the worker's wait.
                    mCurrentStatus = UpdateStatusType.Fail;
                    mUpdateTask.cancel(true);

                    mInstallPkgMapForWebLobber.get(packageName).updatable = -1;
                }
                installingPackageName = "";

                // The APK is deleted whatever the result.
                File installedApk = new File(apkPath);
                installedApk.delete();

                if (signal != null) {
                    signal.countDown();
                }
            }
        }

        /**
         * Posts the toast to the UI thread, because the observer runs on another thread.
         */
        private void showToastRun(final int stringId) {
            runOnUiThread(new Runnable() { // make a Toast
                        @Override
                        public void run() {
                            Toast.makeText(mContext, getResources().getString(stringId), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        /**
         * Changes the enabled state of an installed package with flags 0 and skips an unknown
         * package. Every call in this task passes false.
         */
        private void setPackageEnableState(boolean setEnable, String packageName) {
            PackageManager pm = null;
            ApplicationInfo appInfo = null;

            try {
                pm = getPackageManager();
                appInfo = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (appInfo != null) {
                if (setEnable) {
                    pm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
            }
        }

        /**
         * Sums byte counts as megabytes; {1: 1048576.0, 2: 524288.0} gives 1.5.
         */
        private Double getFinishDownloadSize(Collection<Double> c) {
            Iterator<Double> iter = c.iterator();
            double td = 0;
            while (iter.hasNext()) {
                Double d = iter.next();
                td = td + (d / DONWLOAD_1_MEGABYTE);
            }
            return td;
        }

        /**
         * Returns the screen to its pre-update state. It clears the latch field, restores the
         * notice and ask text for the request state, resets the charge text, drops rows whose hub
         * type installed successfully, leaves checked-only mode and resets the bars.
         */
        public void onCancelledAction() {
            if (installedFinishedSignal != null) {
                installedFinishedSignal = null;
            }
            Log.i(LOG_TAG, "onCancelled : true");
            mLlButtonSector.setVisibility(View.VISIBLE);
            mLlUpdatingSector.setVisibility(View.GONE);

            if (mReqState > 0) {
                mNoticeMessage.setVisibility(View.GONE);
                mAsktext.setText(R.string.tools_update_noti_install);
                if (mReqState == 2)
                    mAsktext.setVisibility(View.GONE);
                else {
                    mNoticeMessage.setVisibility(View.VISIBLE);
                    mAsktext.setVisibility(View.VISIBLE);
                }
            } else {
                mNoticeMessage.setVisibility(View.VISIBLE);
                mAsktext.setVisibility(View.VISIBLE);
            }
            mChargeText.setText(R.string.tools_update_noti_charge);
            mChargeText.setVisibility(View.GONE);
            if (checkChinaSalesCode()) {
                mChargeText.setText(R.string.tools_update_noti_charge_wlan);
            }
            // Iterates backwards so that removing a row does not shift rows still to be visited.
            // Rows leave both the checked list and the item list, which is
            // mInstallPackageInfoList.
            for (int i = mInstalledHubListAdapter.mItemList.size() - 1; i >= 0; i--) {
                InstalledPackageInfo_New info = mInstalledHubListAdapter.mItemList.get(i);
                if (info != null) {
                    if (mInstallSuccessHubType.contains(info.hubType)) {
                        Log.d(LOG_TAG, "getChecked - true " + info.hubType);
                        mInstalledHubListAdapter.mCheckedItemList.remove(info);
                        mInstalledHubListAdapter.mItemList.remove(info);
                    }
                }
            }
            // ID 0 leaves checked-only mode, so all remaining rows and their checkboxes show
            // again.
            mInstalledHubListAdapter.disableCheckBox(0);
            mInstalledHubListAdapter.notifyDataSetChanged();
            mPbProgress.setIndeterminate(false);
            mPbProgress.setProgress(0);

            if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                mLlButtonSector_l.setVisibility(mLlButtonSector.getVisibility());
                mLlUpdatingSector_l.setVisibility(mLlUpdatingSector.getVisibility());
                mNoticeMessage_l.setVisibility(mNoticeMessage.getVisibility());
                mAsktext_l.setVisibility(mAsktext.getVisibility());
                mChargeText_l.setText(mChargeText.getText());
                mChargeText_l.setVisibility(mChargeText.getVisibility());
                mPbProgress_l.setIndeterminate(false);
                mPbProgress_l.setProgress(0);
            }
        }

        /**
         * Downloads one APK to the cache directory as <package>.apk, resuming after any bytes
         * already in the file, and returns a TOAST_MESSAGE code. A file at least contentSize long
         * counts as done without any request.
         */
        private int downloadProcess(String packageName, String downloadUrl, long contentSize, int hubType) {
            int resultValue = TOAST_MESSAGE_INIT;
            File outFile = null;
            RandomAccessFile output = null;
            InputStream input = null;

            Log.i(LOG_TAG, "packageName : " + packageName + ", downloadUrl : " + downloadUrl);

            try {
                String fileName = packageName + ".apk";
                String path = getCacheDir().getPath();
                File folder = new File(path);
                if (folder.exists() == false) {
                    Log.e(LOG_TAG, "folder.exists() == false");
                    folder.mkdir();
                }
                outFile = new File(folder, fileName);
                if (outFile.exists() == false) {
                    Log.e(LOG_TAG, "file.exists() == false");
                    outFile.createNewFile();
                }
                // The file is opened read-write and positioned at its end, so new bytes are
                // appended to a partial download.
                output = new RandomAccessFile(outFile.getAbsolutePath(), "rw");

                long fileSize = output.length();
                output.seek(fileSize);
                Log.i(LOG_TAG, "contentSize : " + String.valueOf(contentSize));
                Log.i(LOG_TAG, "fileSize : " + String.valueOf(fileSize));
                URLConnection conn;
                // Resumes from the current length: an existing 1000000-byte file of a 3000000-byte
                // package asks for "bytes=1000000-". Connect and read timeouts are 30 seconds
                // each.
                if (contentSize > fileSize) {
                    URL url = new URL(downloadUrl);
                    conn = mIsNoProxyCondition ? url.openConnection(java.net.Proxy.NO_PROXY) : url.openConnection();
                    // resume from the already downloaded part
                    conn.setRequestProperty("Range", "bytes=" + String.valueOf(fileSize) + "-");
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.connect();

                    input = conn.getInputStream();
                    byte[] data = new byte[1024];
                    int byteRead = 0;
                    long downloadedSize = 0;

                    Intent brIntent = new Intent();
                    brIntent.setAction("download_status");
                    brIntent.putExtra("hubType", hubType);
                    // Reads in 1 KiB chunks until the stream ends or the task is cancelled.
                    while ((byteRead = input.read(data)) != -1 && !isCancelled()) {
                        output.write(data, 0, byteRead);

                        downloadedSize += byteRead;

                        // The slot stores the bytes fetched in this call, starting from 0, and
                        // does not count bytes resumed from the file.
                        finishDownloadS.put(hubType, (double) downloadedSize);

                        finishedDownloadSize = getFinishDownloadSize(finishDownloadS.values());

                        // Progress is published only when the whole percentage exceeds the last
                        // one, and it rises by one per chunk. With 4 MB in all, 2.05 MB done and a
                        // last rate of 50, it publishes 51.
                        if (((int) ((finishedDownloadSize / allDownloadSize) * 100)) > downloadedRate && !isCancelled()) {
                            publishProgress(new Integer[] { STATE_DOWNLOADING, hubType, ++downloadedRate });
                            Log.i(LOG_TAG, "finishedDownloadSize : " + finishedDownloadSize + ", downloadedRate : "
                                    + downloadedRate);
                        }
                    }

                    // Test cases 1 to 4 return 301 to 304 and delete the file; a cancellation
                    // returns 302 and deletes the file as well.
                    if (!isCancelled()) {
                        if (mTestMode && (mTestCase > 0 && mTestCase < 5)) {
                            resultValue = TOAST_MESSAGE_INIT + mTestCase;
                            if (outFile.exists()) {
                                outFile.delete();
                            }
                            Log.i(LOG_TAG, "Test Mode : Download stopped!!");
                        } else {
                            resultValue = TOAST_MESSAGE_SUCCEED;
                            Log.i(LOG_TAG, "Download completed!!");
                        }
                    } else {
                        resultValue = TOAST_MESSAGE_DOWNLOAD_STOPPED;
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        Log.i(LOG_TAG, "Download stopped!!");

                    }
                } else {
                    resultValue = TOAST_MESSAGE_SUCCEED;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing file or path gives 305.
                resultValue = TOAST_MESSAGE_INSTALL_FAILED;
                Log.e(LOG_TAG, "During downloading apks, FileNotFountException occured.");
            } catch (IOException e) {
                e.printStackTrace();

                // With Wi-Fi or mobile connected, a timeout or any other read error gives 305, and
                // a full disk (ENOSPC in the message) gives 303. With neither connected, the code
                // is 304.
                if (getConnectedNetworkType() == ConnectivityManager.TYPE_MOBILE
                        || getConnectedNetworkType() == ConnectivityManager.TYPE_WIFI) {
                    if (e.getMessage() != null && e.getMessage().contains("ETIMEDOUT")) {
                        resultValue = TOAST_MESSAGE_INSTALL_FAILED;
                        Log.e(LOG_TAG, "During downloading apks, SocketException ETIMEDOUT");
                    } else if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                        resultValue = TOAST_MESSAGE_NOSPACE_FAILED;
                        Log.e(LOG_TAG, "During downloading apks, not enough memory");
                    } else {
                        resultValue = TOAST_MESSAGE_INSTALL_FAILED;
                        Log.e(LOG_TAG, "During downloading apks, read failed");
                    }
                } else {
                    resultValue = TOAST_MESSAGE_NETWORK_FAILED;
                    Log.e(LOG_TAG, "During downloading apks, network disconnected.");
                }
                Log.e(LOG_TAG, "During downloading apks, IOException occured.");
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A finished file is made readable by all, so the installer in another process can
                // open it from the private cache.
                if (resultValue == TOAST_MESSAGE_SUCCEED) {
                    outFile.setReadable(true, false);
                }
            }
            return resultValue;
        }
    }

    /**
     * Toggles a row only when it is a soft update or the screen is in install mode, and never
     * while the task runs. It then enables update exactly when some row is checked.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            InstalledPackageInfo_New selectedItem = ((InstalledHubListAdapter) parent.getAdapter()).getItem(position);
            if (selectedItem.isSoftUpdate != 0 || mReqState != 0) {
                if (mUpdateTask == null || mUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
                    ((InstalledHubListAdapter) parent.getAdapter()).setChecked(position);
                    ((InstalledHubListAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
                Log.d("KDH", "aaa = " + ((InstalledHubListAdapter) listview.getAdapter()).getCheckedPackageInfoList().size());
                if (((InstalledHubListAdapter) parent.getAdapter()).getCheckedPackageInfoList().size() == 0) {
                    mBtnUpdate.setEnabled(false);
                } else {
                    mBtnUpdate.setEnabled(true);
                }
                if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                    mBtnUpdate_l.setEnabled(mBtnUpdate.isEnabled());
                }
            }
        }
    };

    /**
     * The popup uses a transparent style and ignores taps outside it. A back-key cancel goes to
     * onCancel, which leaves the screen.
     */
    private void setProgressDialog() {
        mProgressPopup = new ProgressDialog(this, R.style.TransparentDialog);
        mProgressPopup.setCanceledOnTouchOutside(false);
        mProgressPopup.setOnCancelListener(this);
    }

    private void showLoadingPopUp() {
        if (mProgressPopup != null && !mProgressPopup.isShowing()) {
            mProgressPopup.show();
            // The content view is set after show, replacing the layout that the ProgressDialog
            // sets up when it is first shown.
            mProgressPopup.setContentView(R.layout.common_layout_progressbar_popup);
        }
    }

    /**
     * Dismisses only a showing popup that has a window, and swallows errors such as the activity
     * window already being gone.
     */
    private void dismissLoadingPopUp() {
        try {
            if (mProgressPopup.getWindow() != null) {
                if (mProgressPopup.isShowing()) {
                    mProgressPopup.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        onBackPressed();
    }

    private void setCheckedDoNotShowAgain(boolean isChecked) {

        // commit writes synchronously on the calling thread, which is the UI thread here.
        SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", 0);
        SharedPreferences.Editor pref_editor = shared_pref.edit();

        pref_editor.putBoolean(MOBILEDATACHECKED, isChecked);
        pref_editor.commit();
    }

    private boolean getCheckedDoNotShowAgain() {
        SharedPreferences shared_pref = mContext.getSharedPreferences("Everglade", 0);
        return shared_pref.getBoolean(MOBILEDATACHECKED, false);
    }

    /**
     * Builds a plain title view whose height is the theme's actionBarSize converted to pixels,
     * aligned left and centered vertically.
     */
    protected TextView getActionBarTitleTextView(final String title) {
        TextView actionBarTitleTextView = new TextView(mContext);
        TypedValue tv = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, // width
                TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()));
        actionBarTitleTextView.setLayoutParams(lp);
        actionBarTitleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        actionBarTitleTextView.setText(title);
        actionBarTitleTextView.setTextAppearance(mContext, R.style.Everglades_ActionBarTextStyle);
        actionBarTitleTextView.setTypeface((SupportUtil.getRobotoFont(mContext,
                        "Roboto-Regular.ttf")));
        actionBarTitleTextView.setIncludeFontPadding(false);
        actionBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        actionBarTitleTextView.setSingleLine();
        return actionBarTitleTextView;
    }

    /**
     * Home goes back through onBackPressed, which finishes the screen; super is still called for
     * every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * List adapter that keeps the checked state per hub type, not per row, so entries with the
     * same hub type share one checkbox. mViewID switches between showing all rows and only the
     * checked ones.
     */
    private class InstalledHubListAdapter extends ArrayAdapter<InstalledPackageInfo_New> {
        /**
         * Checked rows from the last getCheckedPackageInfoList call; getCount and getView read it
         * in checked-only mode.
         */
        private ArrayList<InstalledPackageInfo_New> mCheckedItemList;
        private final String MEGABYTE = "MB";
        private final int DONWLOAD_1_MEGABYTE = 1024 * 1024; // 1048576;

        private ArrayList<InstalledPackageInfo_New> mItemList;
        private LayoutInflater mInflater;
        private int mLayout;
        private int mViewID = 0;
        private HashMap<Integer, Boolean> mItemChecked = null;

        class InstalledHubViewHolder {
            public ImageView thumbnail;
            public TextView hubName;
            public TextView hubVersion;
            public CheckBox isChecked;
        }

        public InstalledHubListAdapter(Context context, int item_layout,
                ArrayList<InstalledPackageInfo_New> installedHubList) {
            super(context, item_layout, installedHubList);
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = item_layout;
            mItemList = installedHubList;
            init();

            Log.d(LOG_TAG, "installedHubList : " + installedHubList.size());
            Log.d(LOG_TAG, "mItemList : " + mItemList.size());
        }

        /**
         * Seeds the checked map from isChecked: 0 means unchecked and any other value checked. A
         * later entry of the same hub type overwrites an earlier one.
         */
        public void init() {
            mItemChecked = new HashMap<Integer, Boolean>();
            for (InstalledPackageInfo_New info : mItemList) {
                Log.d(LOG_TAG, "init : hubtype = " + info.hubType + " checked = " + info.isChecked);
                if (info.isChecked == 0) {
                    mItemChecked.put(info.hubType, false);
                } else {
                    mItemChecked.put(info.hubType, true);
                }
            }
        }

        /**
         * In checked-only mode the count is the size of the last computed checked list.
         */
        public int getCount() {
            return mViewID == R.id.tools_update_btn_update ? mCheckedItemList.size() : mItemList.size();
        }

        public InstalledPackageInfo_New getItem(int position) {
            return mItemList.get(position);
        }

        /**
         * Flips the state of the row's hub type; the key exists because init filled the map from
         * the same list.
         */
        public void setChecked(int position) {
            InstalledPackageInfo_New info = mItemList.get(position);

            mItemChecked.put(info.hubType, mItemChecked.get(info.hubType) ? false : true);
        }

        /**
         * Passing R.id.tools_update_btn_update enters checked-only mode; any other ID, such as 0,
         * leaves it.
         */
        public void disableCheckBox(int id) {
            mViewID = id;
        }

        /**
         * Builds a fresh checked list in item order and stores it, which also changes what
         * checked-only mode shows.
         */
        public ArrayList<InstalledPackageInfo_New> getCheckedPackageInfoList() {
            mCheckedItemList = new ArrayList<InstalledPackageInfo_New>();
            for (InstalledPackageInfo_New info : mItemList) {
                if (mItemChecked != null && mItemChecked.get(info.hubType)) {
                    Log.d(LOG_TAG, "getChecked - true " + info.hubType);
                    mCheckedItemList.add(info);
                }
            }
            Log.d(LOG_TAG, "mCheckedItemList = " + mCheckedItemList + " mItemChecked is null "
                    + (mItemChecked == null));
            return mCheckedItemList;
        }

        /**
         * Renders a row from the full list, or from the checked list in checked-only mode, reusing
         * a recycled view through its holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            InstalledHubViewHolder viewHolder;
            InstalledPackageInfo_New installedPackageInfo = mItemList.get(position);

            if (mViewID == R.id.tools_update_btn_update) {
                installedPackageInfo = mCheckedItemList.get(position);
            }
            Log.d(LOG_TAG, "position : " + position);
            Log.d(LOG_TAG, "installedPackageInfo hubType = " + installedPackageInfo.hubType);
            Log.d(LOG_TAG, "installedPackageInfo is null : " + (installedPackageInfo == null)
                    + " isSoftUpdate = " + installedPackageInfo.isSoftUpdate);

            if (convertView == null) {
                convertView = mInflater.inflate(mLayout, parent, false);
                viewHolder = new InstalledHubViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.tools_update_thumbnail);
                viewHolder.hubName = (TextView) convertView.findViewById(R.id.tools_update_name);
                viewHolder.hubVersion = (TextView) convertView.findViewById(R.id.tools_update_version);
                viewHolder.isChecked = (CheckBox) convertView.findViewById(R.id.main_update_check);

                viewHolder.hubName.setTypeface(mRobotoRegular);
                viewHolder.hubVersion.setTypeface(mRobotoRegular);

                // Shows the size in megabytes and the uploaded version, so 2621440 bytes and
                // version 3.1.0 give "2.50MB / 3.1.0". The text is set on both branches because a
                // recycled view holds another row's text.
                viewHolder.hubVersion.setText(String.format(Locale.ENGLISH, "%.2f" + MEGABYTE + " / %s",
                        installedPackageInfo.contentSize / (double) DONWLOAD_1_MEGABYTE,
                        installedPackageInfo.uploadedPackageVersion));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (InstalledHubViewHolder) convertView.getTag();
                viewHolder.hubVersion.setText(String.format(Locale.ENGLISH, "%.2f" + MEGABYTE + " / %s",
                        installedPackageInfo.contentSize / (double) DONWLOAD_1_MEGABYTE,
                        installedPackageInfo.uploadedPackageVersion));
            }

            // Sets the icon and name by hub type; an unlisted type leaves whatever the recycled
            // view showed before.
            switch (installedPackageInfo.hubType) {

            case 1:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_music_normal);
                viewHolder.hubName.setText(R.string.tools_update_music);
                break;
            case 2:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_video_normal);
                viewHolder.hubName.setText(R.string.tools_update_video);

                break;
            case 3:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_books_normal);
                viewHolder.hubName.setText(R.string.tools_update_books);

                break;
            case 4:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_learning_normal);
                viewHolder.hubName.setText(R.string.tools_update_learning);
                break;
            case 5:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_games_normal);
                viewHolder.hubName.setText(R.string.tools_update_games);
                break;
            case 10:
                viewHolder.thumbnail.setImageResource(R.drawable.mainmenu_icon_store);
                viewHolder.hubName.setText(R.string.tools_update_samsunghub);
                break;
            case 31:
                viewHolder.thumbnail.setImageResource(R.drawable.icon_apps_normal);
                viewHolder.hubName.setText(R.string.tools_update_apps);
                break;
            }

            // In normal mode with a state other than 2, the checkbox shows, and it is disabled for
            // a forced entry in update mode, matching onItemClick. Otherwise the checkbox is
            // hidden and unchecked rows are hidden too.
            if (mViewID != R.id.tools_update_btn_update && mReqState != 2) {
                viewHolder.isChecked.setVisibility(View.VISIBLE);
                if (installedPackageInfo.isSoftUpdate == 0 && mReqState == 0) {
                    viewHolder.isChecked.setEnabled(false);
                } else {
                    viewHolder.isChecked.setEnabled(true);
                }
                viewHolder.isChecked.setChecked(mItemChecked.get(installedPackageInfo.hubType));
            } else {
                viewHolder.isChecked.setVisibility(View.GONE);
                convertView.setVisibility(View.VISIBLE);
                if (!mItemChecked.get(installedPackageInfo.hubType)) {
                    convertView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Time of the last accepted tap, in milliseconds.
     */
    public long lastPressKeyTime = 0;

    public void initKeyTime() {
        this.lastPressKeyTime = System.currentTimeMillis();
    }

    /**
     * Returns true for a tap less than 1000 ms after the last accepted one and keeps the old time,
     * so rapid taps stay rejected. If a tap is accepted at 5000, a tap at 5600 is rejected and one
     * at 6100 is accepted.
     */
    public boolean isPressedMultiKey() {
        long curPressKeyTime = System.currentTimeMillis();
        long diffTime = 1000;
        if ((curPressKeyTime - lastPressKeyTime) < diffTime) {
            Log.d(LOG_TAG, "isPressedMultiKey is true " + curPressKeyTime + " lastPressKeyTime = " + this.lastPressKeyTime);
            return true;
        }
        this.lastPressKeyTime = curPressKeyTime;
        Log.d(LOG_TAG, "isPressedMultiKey is false " + curPressKeyTime + " lastPressKeyTime = " + this.lastPressKeyTime);

        return false;
    }
}
