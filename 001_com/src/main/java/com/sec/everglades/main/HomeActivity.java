package com.sec.everglades.main;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.ActionMenuHintPopup;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Main screen activity.
 */
public class HomeActivity extends EvergladesActivity implements
        OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener,
        CountryCodeCheckListener, DialogInterface.OnCancelListener, DialogPopup.DialogListener {

    public static final String ACTION_SIGNIN_SUCCESS = "action_signin_success";
    private static final String INSTALL_DEEP_LINK = "samsunghub://install/";
    private static final int INSTALL_LINK = 2;
    private static final String PAGE_DEEP_LINK = "samsunghub://MainPage/";
    private static final int PAGE_LINK = 1;
    private static final int SWIPINGCUE_DELAYED_TIME = 2000;
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    private static final String SYNCPAGE = "SyncPage";

    private ArrayList<Integer> mFragmentOrderList;

    private ViewPager mVpPager;
    private ViewPager mVpPagerLand;
    private ImageView mLlPagerMark;

    private int mPanelCount = 1;
    private long mRequestCoverImages = -1L;
    private long mRequestOtherImages = -1L;
    private ArrayList<CoverPageHubInfo> mCoverPageHubInfoList = null;
    private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;
    private int mEventSize = 0;
    private int mHubSize = 0;
    private boolean mNeedToRefreshAllFragment = false;
    private long mBackClickTime = 0L;
    private String mCurrentCategory = "";

    private ArrayList<ImageDataStructure> mImageUrlStored;

    private ImageView mIvSwipingCue = null;
    private int mScreenWidth = 0;

    private PanelFragmentStateAdapter pagerAdapter = null;
    private int mSyncPage = 0;
    private PanelFragmentStateAdapter pagerAdapterLand = null;

    private String mStoredHubCoverVersion = "-1";
    private long mRequestRoutingAddress = -1L;
    private long mRequestSignIn = -1L;
    private long mRequestUserCountryChannel = -1L;
    private long mRequestDisplay = -1L;
    /**
     * These flags are volatile so that a write made on one thread is seen by other threads that
     * read them.
     */
    private volatile boolean mEvergladesBasicTaskFinsished = false;
    private volatile boolean mOSPServerTaskFinished = false;
    private volatile boolean mEvergladesSignInTaskFinished = false;
    private StoreDataNoticeInfo mNoticeInfo = null;
    private CountDownLatch mContentProviderIsReadySignal = null;
    private CountDownLatch mGetAccessTokenFinishSignal = null;
    private int mFrom = 0;
    private LocalBroadcastManager mLbrManager = null;
    private Toast mToastAppClose = null;
    private int mForceUpdateHubType = -1;
    protected boolean bTryToInstallUpdateManager = false;
    private int mGetAccessTokenTryCount = 0;
    LinkedList<DialogFragment> mDialogPopupList = null;
    private int originalFromWhere = 1115;
    private boolean mPassedSignInProcess = false;
    private LinearLayout mLandTopSearchButton = null;

    protected BroadcastReceiver mSignInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Log.i(LOG_TAG, "SignInSuccess received");
                if (ACTION_SIGNIN_SUCCESS.equals(action)) {
                    showSignInNoticePopup();
                }
            }
        }
    };

    private RelativeLayout mRlLandTopActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start this stays 0, so the pagers open on the first page.
        if (savedInstanceState != null)
            mSyncPage = savedInstanceState.getInt(SYNCPAGE);

        // dismiss dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        ContentProviderManager contentProviderManager = (ContentProviderManager) InitializeManager
                .createContentProviderManager();
        SettingPreferenceManager settingPreferenceManager = (SettingPreferenceManager) InitializeManager
                .createSettingPreferenceManager();

        mContext = this;
        Log.printAppInfo(mContext);

        setContentView(R.layout.main_home_activity);

        mRlLandTopActionBar = (RelativeLayout) findViewById(R.id.land_top_action_bar);

        mRlPageSwipingQ = (LinearLayout) findViewById(R.id.hub_cover_page_swiping_q);
        mIvPageBottomLine = (ImageView) findViewById(R.id.main_cover_hub_bottomline);

        setProgressDialog(false, this);
        showLoadingPopUp();

        // The latch is created only while the content provider service is not yet bound. It stays
        // null when the service is already bound.
        if (!contentProviderManager.isServiceBinded()) {
            mContentProviderIsReadySignal = new CountDownLatch(1);
        }

        // This runs before the rest of onCreate, so the sign-in, mobile-code and install managers
        // already hold the cached data for the later steps.
        bindingFullCachedData();
        mFragmentOrderList = settingPreferenceManager.getPageOrder();

        mLbrManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter signInFilter = new IntentFilter();
        signInFilter.addAction(ACTION_SIGNIN_SUCCESS);
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // that manager inside this process reach it.
        mLbrManager.registerReceiver(mSignInReceiver, signInFilter);

        Intent intent = getIntent();
        if (intent != null
                && "com.sec.everglades.main.allstore.request".equals(intent.getAction())) {
            mFrom = fromWhereToHubType(intent);
            Log.i(LOG_TAG, "onCreate, mFromHub : " + mFrom);
            mForceUpdateHubType = intent.getIntExtra("intent_result_hubtype", -1);
            // The extra is always passed through AES.DC before use. When the action doesn't match,
            // mFrom stays 0 and mForceUpdateHubType stays -1.
            mForceUpdateHubType = AES.DC(mForceUpdateHubType);
        }
        initialize(454);

        checkUpdaterIsValid();

        // The multi-window class may be missing on the device. NoClassDefFoundError is caught,
        // mMultiWindowActivity stays null and no listener is set.
        if (isSupportedSMultiWindow()) {
            try {
                mMultiWindowActivity = new SMultiWindowActivity(this);
                mMultiWindowActivity.setStateChangeListener(mStateChangeListener);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Parsing intent
        if (intent != null) {
            handleIntent(intent);
        }

        // Update validation check result received
        if (intent != null && 1125 == intent.getIntExtra("from_where", -1)) {
            Log.v("TRACKING_UPDATE", "update Result ; " + intent.getStringExtra("intent_result_installationinfo"));
            recvMsgFromUpdater(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mVpPager = (ViewPager) findViewById(R.id.main_cover_pager);
        mVpPagerLand = (ViewPager) findViewById(R.id.main_cover_pager_land);
        mRlLandTopActionBar = (RelativeLayout) findViewById(R.id.land_top_action_bar);
        mLlPagerMark = (ImageView) findViewById(R.id.main_cover_pager_mark);
        mIvSwipingCue = (ImageView) findViewById(R.id.main_cover_scroll_swiping_cue);
        InitializeManager.createInstallManager();

        // Visibility changes only once both adapters exist. Before that, a rotation just
        // re-fetches the views. mIsConfigChange is set here so the next layout pass restores the
        // page.
        if (pagerAdapter != null && pagerAdapterLand != null) {
            mIsConfigChange = true;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRlLandTopActionBar.setVisibility(View.GONE);
                mLlPagerMark.setVisibility(View.VISIBLE);
                mIvSwipingCue.setVisibility(View.GONE);

                mRlPageSwipingQ.setVisibility(View.VISIBLE);
                mIvPageBottomLine.setVisibility(View.VISIBLE);
                // The pager for the new orientation is not made visible here. onGlobalLayout does
                // that after moving it to mSyncPage.
                mVpPagerLand.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRlLandTopActionBar.setVisibility(View.VISIBLE);
                mLlPagerMark.setVisibility(View.GONE);
                mIvSwipingCue.setVisibility(View.GONE);

                mRlPageSwipingQ.setVisibility(View.GONE);
                mIvPageBottomLine.setVisibility(View.GONE);
                mVpPager.setVisibility(View.GONE);
                // The all-in-one case overrides the VISIBLE set a few lines above.
                if (pagerAdapterLand.isAllInOneCase()) {
                    mRlLandTopActionBar.setVisibility(View.GONE);
                } else {
                    mRlLandTopActionBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindingFullCachedData() {
        SignInManager signInManager = (SignInManager) InitializeManager
                .createSignInManager();
        MobileCodeManager mobileCodeManager = (MobileCodeManager) InitializeManager
                .createMobileCodeManager();
        SettingPreferenceManager settingPreferenceManager = (SettingPreferenceManager) InitializeManager
                .createSettingPreferenceManager();
        InstallManager installManager = (InstallManager) InitializeManager
                .createInstallManager();

        mFullCachedDataInfo = settingPreferenceManager.getFullCachedData();

        // When nothing is cached this is null, and the managers are left untouched.
        if (mFullCachedDataInfo != null) {
            signInManager.setCachedDataInfo(mFullCachedDataInfo);
            mobileCodeManager.setCachedDataInfo(mFullCachedDataInfo);
            installManager.setCachedDataInfo(mFullCachedDataInfo);
        }
    }

    private static final String INS_TAG = "Install_MR";

    private void checkUpdaterIsValid() {

        PackageManager pm = getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);

        boolean bExistUpdateManager = false;

        // The loop stops at the first match. The install is attempted when the package is absent
        // or its versionCode is below 2013040505.
        for (PackageInfo info : packageList) {
            if (info.packageName.equals("com.sec.everglades.update")) {
                Log.v(INS_TAG, "info.packageName : " + "com.sec.everglades.update");
                Log.v(INS_TAG, "info.versionCode : " + info.versionCode);

                if (info.versionCode < 2013040505) {
                    Log.v(INS_TAG, "bTryToInstallUpdateManager = true");
                    bTryToInstallUpdateManager = true;
                }

                bExistUpdateManager = true;
                break;
            }
        }

        if (!bExistUpdateManager)
            bTryToInstallUpdateManager = true;


        // The install is posted to the main-thread handler instead of running inline, so it
        // happens after the current call returns.
        if (bTryToInstallUpdateManager)
            installAPKHandler.sendEmptyMessage(0);
    }

    /**
     * This handler is created in a field initializer on the UI thread, so it is bound to the main
     * looper.
     */
    private Handler installAPKHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // The flag is cleared before installAPK, so a repeated message 0 installs only
                // once until the flag is set again.
                if (bTryToInstallUpdateManager) {
                    bTryToInstallUpdateManager = false;
                    InstallManager installManager = ((InstallManager) InitializeManager
                            .createInstallManager());
                    installManager.installAPK("EvergladesUpdateManager_user_release.apk");
                }
            }
        };
    };

    private void recvMsgFromUpdater(Intent resultIntent) {
        mIsUpdateCanceled = true;
        String updateServiceInfo = Utils.getUpdateWebLoggerData(
                resultIntent.getStringExtra("intent_result_installationinfo"),
                EvergladesActivity.class.getSimpleName());

        Log.v("TRACKING_UPDATE", "recvMsgFromUpdater : updateServiceInfo : " + updateServiceInfo);
        WebLogger.requestC8(WebLogger.LogType.C8, updateServiceInfo);
    }

    /**
     * Groups an image URL with its type, position and cover-or-thumbnail flag.
     */
    private class ImageDataStructure {
        private int type;
        private int position;
        private boolean coverOrThumbnail;
        public String mUrl;

        public ImageDataStructure(int type, int position,
                boolean coverOrThumbnail, String szUrl) {
            this.type = type;
            this.position = position;
            this.coverOrThumbnail = coverOrThumbnail;
            this.mUrl = szUrl;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Clicks are ignored while Utils.isPressedMultiKey reports true.
            if (Utils.isPressedMultiKey())
                return;
            switch (v.getId()) {
                case R.id.main_cover_btn_search_home:
                    moveToSearchActivity();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler mInitialUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // On layouts without portrait support, what == 1 still shows the portrait pager and
            // hides the landscape one. Any other value shows the landscape pager. Both branches
            // start the country check only after the pagers are set up.
            initPageMark(1);
            // device without portrait support: set up the landscape layout
            if (!getResources().getBoolean(R.bool.portrait_enabled)) {
                mLandTopSearchButton = (LinearLayout) findViewById(R.id.main_cover_btn_search_home);
                mLandTopSearchButton.setOnClickListener(onClickListener);
                mVpPagerLand = (ViewPager) findViewById(R.id.main_cover_pager_land);
                ActionMenuHintPopup actionMenuHintPopup = new ActionMenuHintPopup(
                        mContext);
                actionMenuHintPopup.setLongClickLisetner(
                        mLandTopSearchButton,
                        getString(R.string.main_menu_search));
                TextView storeTitle = (TextView) findViewById(R.id.main_cover_store_title_home);
                storeTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mVpPagerLand.setCurrentItem(0);
                    }

                });

                if (msg.what == 1) {
                    mRlLandTopActionBar.setVisibility(View.GONE);
                    initViewPager(View.VISIBLE);
                    initViewPagerLand(View.GONE);
                } else {
                    InstallManager installManager = (InstallManager) InitializeManager
                            .createInstallManager();
                    // The landscape action bar is hidden on legacy devices that have no hubs
                    // installed.
                    if (installManager.isLegacyDeviceAndNotInstalledAnyHubs()) {
                        mRlLandTopActionBar.setVisibility(View.GONE);
                    }
                    else {
                        mRlLandTopActionBar.setVisibility(View.VISIBLE);
                    }
                    mLlPagerMark.setVisibility(View.GONE);
                    initViewPagerLand(View.VISIBLE);
                    initViewPager(View.GONE);
                }
                countryCheckProcessStart();// Country Code check
                super.handleMessage(msg);

            } else {
                initViewPager(View.VISIBLE);
                countryCheckProcessStart();// Country Code check
                super.handleMessage(msg);
            }
        }
    };

    private Handler mSwipingCueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cue is hidden only if it is still visible, so a late message does nothing.
            if (mIvSwipingCue.getVisibility() == View.VISIBLE)
                mIvSwipingCue.setVisibility(View.GONE);
        }
    };

    private LinearLayout mRlPageSwipingQ = null;
    private ImageView mIvPageBottomLine = null;


    // for multi-window
    private SMultiWindowActivity mMultiWindowActivity = null;
    private boolean mIsConfigChange = false;

    private SMultiWindowActivity.StateChangeListener mStateChangeListener = new SMultiWindowActivity.StateChangeListener() {
        @Override
        public void onModeChanged(boolean isMultiWindowMode) {
            ((HomeActivity) mContext).recreate();

            Log.d(LOG_TAG, "mStateChangeListener");
        }

        @Override
        public void onZoneChanged(int zone) {
        }

        @Override
        public void onSizeChanged(Rect size) {
        }
    };

    private int mDeepLinkHubType = 0;

    private int mDeepLinkType = 0;
    private boolean mIsAccessByDeepLink = false;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // This listener fires on every layout pass but acts only once per configuration
            // change, because the flag is cleared at the end.
            if (mIsConfigChange) {
                Log.d(LOG_TAG, " onGlobalLayoutListener");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The OR keeps any private flags that are already set and adds only this bit.
                lp.privateFlags = lp.privateFlags | 0x800;
                getWindow().setAttributes(lp);

                Log.d(LOG_TAG, " onGlobalLayoutListener set currentItem");
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Passing false jumps straight to the saved page with no scroll animation. The
                    // pager is made visible only after it has been positioned.
                    mVpPager.setCurrentItem(mSyncPage, false);
                    mVpPager.setVisibility(View.VISIBLE);
                }
                else {
                    mVpPagerLand.setCurrentItem(mSyncPage, false);
                    mVpPagerLand.setVisibility(View.VISIBLE);
                }
                mIsConfigChange = false;
            }
        }
    };

    // what == 0: initialization failed; otherwise the display response has been parsed
    Handler metaUpateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The failure path marks all three task flags finished, so none of them is left
            // pending when finishInitialize runs.
            if (msg.what == 0) {
                mEvergladesBasicTaskFinsished = true;
                mOSPServerTaskFinished = true;
                mEvergladesSignInTaskFinished = true;
                finishInitialize(130121);
            } else {
                mEvergladesBasicTaskFinsished = true;
                Log.v("Profile", LOG_TAG + " mRequestDisplay parse response end");

                finishInitialize(0);
            }

            // Returning false lets the Handler's own handleMessage run as well. It is not
            // overridden here, so that call does nothing.
            return false;
        }
    });

}
