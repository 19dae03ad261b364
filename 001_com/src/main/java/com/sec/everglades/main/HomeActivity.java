/*
 * Drives the main cover screen. It checks the network, loads any cached display response, asks the
 * content provider for routing, display, sign-in and user-country data, and then fills one or two
 * ViewPagers with event and hub cover fragments. Replies arrive in parseResponseMetaData and are
 * matched by request id. Three volatile task flags gate finishInitialize, so the screen is built
 * only after the basic, account-token and sign-in tasks have all ended. Worker threads hand
 * results back through Handlers, and two CountDownLatches make the routing and sign-in requests
 * wait for provider readiness and token retrieval. The shared mFragmentOrderList ties pager
 * positions, swiping indicators and image routing together.
 */
package com.sec.everglades.main;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.auth.AppAuthManager;
import com.sec.everglades.R;
import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.optionmenu.search.SearchActivity;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.response.jsonparser.HomeParser;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.everglades.widget.EvergladesWidgetProvider;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.ActionMenuHintPopup;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.popup.NoticePopup;
import com.sec.msc.android.common.popup.RoamingPopup;
import com.sec.msc.android.common.popup.ShortcutPopup;
import com.sec.msc.android.common.popup.SignInNoticePopup;
import com.sec.msc.android.common.popup.SwipingPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;
import com.sec.msc.android.common.util.WebImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Main screen activity.
 */
public class HomeActivity extends EvergladesActivity implements
        OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener,
        CountryCodeCheckListener, DialogInterface.OnCancelListener, DialogPopup.DialogListener {

    /**
     * Local broadcast action registered in onCreate; when it arrives, mSignInReceiver shows the
     * sign-in notice popup or queues it.
     */
    public static final String ACTION_SIGNIN_SUCCESS = "action_signin_success";
    private static final String INSTALL_DEEP_LINK = "samsunghub://install/";
    private static final int INSTALL_LINK = 2;
    private static final String PAGE_DEEP_LINK = "samsunghub://MainPage/";
    private static final int PAGE_LINK = 1;
    private static final int SWIPINGCUE_DELAYED_TIME = 2000;
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    /**
     * Bundle key for mSyncPage: onSaveInstanceState writes the same literal and onCreate reads it
     * back, so a recreated activity reopens the same page.
     */
    private static final String SYNCPAGE = "SyncPage";

    /**
     * Panel type for each pager position: 10 for the event cover panel, otherwise a hub type from
     * 1 to 5. Both adapters index it in getItem. setMetaUpdate refills it in place instead of
     * replacing it, so every holder of the reference sees the new order. Example: [10, 3, 1] puts
     * the event panel first, then hubs 3 and 1.
     */
    private ArrayList<Integer> mFragmentOrderList;

    private ViewPager mVpPager;
    private ViewPager mVpPagerLand;
    private ImageView mLlPagerMark;

    /**
     * Page count that both adapters report from getCount. setMetaUpdate sets it from
     * checkAvailableService, and finishInitialize recomputes it as mEventSize + mHubSize, raising
     * zero to 1.
     */
    private int mPanelCount = 1;
    /**
     * Request ids of the two image batches sent by requestCoverItemImage; parseResponseImageData
     * ignores any reply whose id matches neither. -1 means that batch was never sent.
     */
    private long mRequestCoverImages = -1L;
    private long mRequestOtherImages = -1L;
    private ArrayList<CoverPageHubInfo> mCoverPageHubInfoList = null;
    private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;
    private int mEventSize = 0;
    private int mHubSize = 0;
    /**
     * Set when cached routing could not be used or the user accepted the charging popup.
     * finishInitialize then pushes fresh data into every event fragment and clears the flag at its
     * end.
     */
    private boolean mNeedToRefreshAllFragment = false;
    /**
     * Time of the last back press that showed the exit toast; onBackPressed exits if the next
     * press comes within 2000 ms of it.
     */
    private long mBackClickTime = 0L;
    /**
     * Purchase category code of the current page, taken from getPurchaseCategory and sent as the
     * V1 log when a scroll comes to rest.
     */
    private String mCurrentCategory = "";

    /**
     * Image downloads still pending. requestCoverItemImage creates the list lazily on its worker
     * thread and checkImageHashmap drains it as files arrive. When it becomes empty, the widget
     * gets a download-complete broadcast.
     */
    private ArrayList<ImageDataStructure> mImageUrlStored;

    private ImageView mIvSwipingCue = null;
    /**
     * initPageMark sets this from the display size, and the page mark width is this value divided
     * by the panel count.
     */
    private int mScreenWidth = 0; // for adjusting slide bar position

    private PanelFragmentStateAdapter pagerAdapter = null;
    /**
     * Last selected page position, shared by the portrait and landscape pagers so that a rotation
     * or recreation reopens the same panel. finishInitialize also uses it as an index into
     * mFragmentOrderList.
     */
    private int mSyncPage = 0;
    private PanelFragmentStateAdapter pagerAdapterLand = null;

    /**
     * Cover version from the latest fresh display response; finishInitialize compares it with the
     * stored version to decide whether fragments get new data, then saves it. It holds "-1" until
     * a response supplies one.
     */
    private String mStoredHubCoverVersion = "-1";
    /**
     * Content-provider request ids, matched against replies in parseResponseMetaData; -1 means the
     * request was never sent. After finishInitialize succeeds, mRequestDisplay becomes -999, which
     * onCancel reads as loading finished.
     */
    private long mRequestRoutingAddress = -1L;
    private long mRequestSignIn = -1L;
    private long mRequestUserCountryChannel = -1L;
    private long mRequestDisplay = -1L;
    /**
     * Three gates for finishInitialize, which does nothing until all of them are true. Failure
     * paths set all three at once so that the error handling still runs. They are volatile because
     * worker threads and the main thread both write and read them.
     */
    private volatile boolean mEvergladesBasicTaskFinsished = false;
    private volatile boolean mOSPServerTaskFinished = false;
    private volatile boolean mEvergladesSignInTaskFinished = false;
    /**
     * Store notice taken from the display response. startPopupChain queues it as a NoticePopup
     * when its targeting rules match.
     */
    private StoreDataNoticeInfo mNoticeInfo = null;
    /**
     * Created in onCreate only when the content provider service is not yet bound. The routing
     * thread in countryCodeCheckResult waits on it, and parseResponseMetaData counts it down when
     * the provider reports ready; while it is null, routing starts without waiting.
     */
    private CountDownLatch mContentProviderIsReadySignal = null;
    /**
     * Created when an access token must be fetched. signInResult counts it down, which releases a
     * thread that then sends the sign-in request.
     */
    private CountDownLatch mGetAccessTokenFinishSignal = null;
    /**
     * Hub type the pagers jump to once initialization finishes; 0 means no jump.
     * fromWhereToHubType yields 10, the event panel, when the intent carries no source extra.
     */
    private int mFrom = 0;
    private LocalBroadcastManager mLbrManager = null;
    /**
     * The exit hint toast is kept so that a second back press can cancel it before finishing.
     */
    private Toast mToastAppClose = null;
    /**
     * Hub type to pass to showMultipleApkToInstall, taken from an intent extra or from an install
     * deep link. -1 means none, and each consumer resets it to -1 after use.
     */
    private int mForceUpdateHubType = -1;
    /**
     * Set by checkUpdaterIsValid and cleared by installAPKHandler just before installing, so only
     * the first queued message installs.
     */
    protected boolean bTryToInstallUpdateManager = false;
    /**
     * Counts sign-in retries after error 3012; the test mGetAccessTokenTryCount++ < 1 allows
     * exactly one retry.
     */
    private int mGetAccessTokenTryCount = 0;
    /**
     * Queue of dialogs shown one after another: startPopupChain fills it and shows the head, and
     * onDialogDismiss shows the next. Null means no chain is running, in which case
     * showSignInNoticePopup shows its popup at once.
     */
    LinkedList<DialogFragment> mDialogPopupList = null;
    /**
     * from_where value read by fromWhereToHubType after AES.DC. finishInitialize gives 1121 and
     * 1115 their own launch-source labels, and the default of 1115 applies when no extra arrived.
     */
    private int originalFromWhere = 1115;
    /**
     * True when the display response found both an account name and a token, so the background
     * service performs sign-in. finishInitialize then skips rebuilding the full cache and the
     * device registration check.
     */
    private boolean mPassedSignInProcess = false;
    private LinearLayout mLandTopSearchButton = null;

    /**
     * Receives the local broadcast registered in onCreate; the action test means any other action
     * added to the filter is ignored.
     */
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

        // Restores the page saved by onSaveInstanceState; finishInitialize and the global layout
        // listener move the pagers back to it.
        if (savedInstanceState != null)
            mSyncPage = savedInstanceState.getInt(SYNCPAGE);

        // dismiss dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes any fragment left under the shared "dialog" tag, such as a popup restored with
        // the activity, so a stale dialog does not reappear over the loading popup.
        // commitAllowingStateLoss lets the commit go through even after state was saved.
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

        // mContext is read by later steps, such as the broadcast manager lookup below, so it is
        // set before them.
        mContext = this;
        Log.printAppInfo(mContext);

        setContentView(R.layout.main_home_activity);

        mRlLandTopActionBar = (RelativeLayout) findViewById(R.id.land_top_action_bar);

        mRlPageSwipingQ = (LinearLayout) findViewById(R.id.hub_cover_page_swiping_q);
        mIvPageBottomLine = (ImageView) findViewById(R.id.main_cover_hub_bottomline);

        setProgressDialog(false, this);
        // The loading popup stays up until finishInitialize succeeds, or until an error or offline
        // path dismisses it.
        showLoadingPopUp();

        if (!contentProviderManager.isServiceBinded()) {
            mContentProviderIsReadySignal = new CountDownLatch(1);
        }

        // Hands the cached full data to the sign-in, mobile-code and install managers before any
        // request, so countryCodeCheckResult can reuse cached routing and token values. Nothing is
        // handed over when no full cache is stored, for example after it was cleared by an error
        // or a 4444 result.
        bindingFullCachedData();
        // The stored page order is used until setMetaUpdate rebuilds it from the cover data.
        mFragmentOrderList = settingPreferenceManager.getPageOrder();

        mLbrManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter signInFilter = new IntentFilter();
        signInFilter.addAction(ACTION_SIGNIN_SUCCESS);
        mLbrManager.registerReceiver(mSignInReceiver, signInFilter);

        Intent intent = getIntent();
        // An all-store request carries a source extra and may name a hub for
        // showMultipleApkToInstall; the hub type passes through AES.DC before use, and the source
        // passes through it inside fromWhereToHubType.
        if (intent != null
                && "com.sec.everglades.main.allstore.request".equals(intent.getAction())) {
            mFrom = fromWhereToHubType(intent);
            Log.i(LOG_TAG, "onCreate, mFromHub : " + mFrom);
            mForceUpdateHubType = intent.getIntExtra("intent_result_hubtype", -1);
            mForceUpdateHubType = AES.DC(mForceUpdateHubType);
        }
        // 454 is the normal start value; initialize treats 453 as exit and 455 as a resumed start
        // after the charging popup.
        initialize(454);

        checkUpdaterIsValid();

        // The multi-window SDK classes may be missing at runtime, so NoClassDefFoundError is
        // caught and the state listener then stays unset.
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
            // Parses a VIEW deep link, which can set mDeepLinkHubType and mForceUpdateHubType
            // before initialization finishes.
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
        // Views are looked up again and their visibility is set for the new orientation. The flag
        // for onGlobalLayoutListener is set only when both adapters exist, which happens only when
        // portrait support is disabled and mInitialUI built both pagers. The listener then
        // restores mSyncPage and shows the correct pager after the next layout.
        super.onConfigurationChanged(newConfig);

        mVpPager = (ViewPager) findViewById(R.id.main_cover_pager);
        mVpPagerLand = (ViewPager) findViewById(R.id.main_cover_pager_land);
        mRlLandTopActionBar = (RelativeLayout) findViewById(R.id.land_top_action_bar);
        mLlPagerMark = (ImageView) findViewById(R.id.main_cover_pager_mark);
        mIvSwipingCue = (ImageView) findViewById(R.id.main_cover_scroll_swiping_cue);
        InitializeManager.createInstallManager();

        if (pagerAdapter != null && pagerAdapterLand != null) {
            mIsConfigChange = true;
            // Portrait leaves mVpPager as it was and the layout listener makes it visible.
            // Landscape hides mVpPager here, and the listener shows mVpPagerLand instead.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRlLandTopActionBar.setVisibility(View.GONE);
                mLlPagerMark.setVisibility(View.VISIBLE);
                mIvSwipingCue.setVisibility(View.GONE);

                mRlPageSwipingQ.setVisibility(View.VISIBLE);
                mIvPageBottomLine.setVisibility(View.VISIBLE);
                mVpPagerLand.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRlLandTopActionBar.setVisibility(View.VISIBLE);
                mLlPagerMark.setVisibility(View.GONE);
                mIvSwipingCue.setVisibility(View.GONE);

                mRlPageSwipingQ.setVisibility(View.GONE);
                mIvPageBottomLine.setVisibility(View.GONE);
                mVpPager.setVisibility(View.GONE);
                // The all-in-one layout has no landscape top bar, which overrides the VISIBLE set
                // above.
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

        if (mFullCachedDataInfo != null) {
            signInManager.setCachedDataInfo(mFullCachedDataInfo);
            mobileCodeManager.setCachedDataInfo(mFullCachedDataInfo);
            installManager.setCachedDataInfo(mFullCachedDataInfo);
        }
    }

    private static final String INS_TAG = "Install_MR";

    /**
     * Scans the installed packages for the updater. If it is missing, or its versionCode is below
     * the minimum in the check, the install is queued through installAPKHandler rather than run
     * inline.
     */
    private void checkUpdaterIsValid() {

        PackageManager pm = getPackageManager();
        List<PackageInfo> packageList = pm.getInstalledPackages(0);

        boolean bExistUpdateManager = false;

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


        if (bTryToInstallUpdateManager)
            installAPKHandler.sendEmptyMessage(0);
    }

    /**
     * Runs on the main thread in a later message. Clearing bTryToInstallUpdateManager first means
     * that a repeated message 0 installs nothing.
     */
    private Handler installAPKHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (bTryToInstallUpdateManager) {
                    bTryToInstallUpdateManager = false;
                    InstallManager installManager = ((InstallManager) InitializeManager
                            .createInstallManager());
                    installManager.installAPK("EvergladesUpdateManager_user_release.apk");
                }
            }
        };
    };

    /**
     * Sets mIsUpdateCanceled, then sends the updater's installation info as a C8 web log; the UI
     * is not changed.
     */
    private void recvMsgFromUpdater(Intent resultIntent) {
        mIsUpdateCanceled = true;
        String updateServiceInfo = Utils.getUpdateWebLoggerData(
                resultIntent.getStringExtra("intent_result_installationinfo"),
                EvergladesActivity.class.getSimpleName());

        Log.v("TRACKING_UPDATE", "recvMsgFromUpdater : updateServiceInfo : " + updateServiceInfo);
        WebLogger.requestC8(WebLogger.LogType.C8, updateServiceInfo);
    }

	// An image URL still to be downloaded, with the cover page it belongs to.
	private class ImageDataStructure {
		/**
		 * Hub type for hub images, or the event index plus 9 for event images, so
		 * parseResponseImageData can pick out events by testing type > 8.
		 */
		private int type;
		/**
		 * Pager position used to build the fragment tag. For event images it is the event index;
		 * for hub images it is the index in mFragmentOrderList, or -1 if the hub is not in that
		 * order.
		 */
		private int position;
		/**
		 * True for the panel's main cover image and false for an item thumbnail; it is passed
		 * unchanged to onImageUpdateNotify.
		 */
		private boolean coverOrThumbnail;
		public String mUrl;

		public ImageDataStructure(int type, int position, boolean coverOrThumbnail, String szUrl) {
			this.type = type;
			this.position = position;
			this.coverOrThumbnail = coverOrThumbnail;
			this.mUrl = szUrl;
		}
	}

    /**
     * Attached to the landscape search button in mInitialUI; a click is ignored while
     * Utils.isPressedMultiKey returns true.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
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

    /**
     * finishedNetworkCheck sends the orientation as msg.what, and 1 equals
     * Configuration.ORIENTATION_PORTRAIT. This handler runs on the main thread, so the pagers are
     * built here rather than on the worker thread, and the country check starts only after they
     * exist.
     */
    private Handler mInitialUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Sizes the page mark for one panel until finishInitialize knows the real count.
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

                // Portrait shows the portrait pager and builds the landscape one hidden, so a
                // later rotation can switch between them.
                if (msg.what == 1) {
                    mRlLandTopActionBar.setVisibility(View.GONE);
                    initViewPager(View.VISIBLE);
                    initViewPagerLand(View.GONE);
                } else {
                    InstallManager installManager = (InstallManager) InitializeManager
                            .createInstallManager();
                    // On a legacy device with no hub installed, the all-in-one layout runs without
                    // the top action bar.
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
                // With portrait support only mVpPager is built; mVpPagerLand and pagerAdapterLand
                // are not set on this path.
                initViewPager(View.VISIBLE);
                countryCheckProcessStart();// Country Code check
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Fires 2000 ms after onSwipingCueScrollNotify and hides the cue only if it is still visible;
     * msg.what is not examined.
     */
    private Handler mSwipingCueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIvSwipingCue.getVisibility() == View.VISIBLE)
                mIvSwipingCue.setVisibility(View.GONE);
        }
    };

    /**
     * Holds one indicator per panel, built by setSwipingQBackground; the row is shown only in
     * portrait.
     */
    private LinearLayout mRlPageSwipingQ = null;
    private ImageView mIvPageBottomLine = null;


    // for multi-window
    private SMultiWindowActivity mMultiWindowActivity = null;
    /**
     * Set by onConfigurationChanged and cleared by onGlobalLayoutListener once it has restored the
     * page.
     */
    private boolean mIsConfigChange = false;

    /**
     * Entering or leaving multi-window mode recreates the activity, which rebuilds the layouts and
     * page widths; zone and size changes are ignored.
     */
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

    /**
     * Hub type named by the last deep link, or 0 when the name is unknown; the pager jumps pass it
     * through getHubPosition.
     */
    private int mDeepLinkHubType = 0;

    /**
     * mDeepLinkType is 1 for a main-page link and 2 for an install link. mIsAccessByDeepLink asks
     * onNewIntent or the next finishInitialize to jump to mDeepLinkHubType, and finishInitialize
     * clears it after the jump.
     */
    private int mDeepLinkType = 0;
    private boolean mIsAccessByDeepLink = false;

    /**
     * Registered on both pagers, so it runs on every layout pass, but it acts only once after each
     * configuration change. setCurrentItem with false jumps to mSyncPage without animation.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mIsConfigChange) {
                Log.d(LOG_TAG, " onGlobalLayoutListener");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.privateFlags = lp.privateFlags | 0x800;
                getWindow().setAttributes(lp);

                Log.d(LOG_TAG, " onGlobalLayoutListener set currentItem");
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
            // Created on the main thread along with the activity, so the message that
            // setMetaUpdate sends from a worker thread is handled here on the main thread. A panel
            // count of 0 fails initialization with all three flags set. Any other count marks only
            // the basic task done, so finishInitialize still waits for the token and sign-in
            // tasks.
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

            return false;
        }
    });

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles an intent delivered to the running activity. A KILL_APP extra finishes it. An
		// all-store request refreshes after an install or restarts an all-in-one screen, then
		// jumps to the requested hub. Any other intent is treated as a possible deep link.
		super.onNewIntent(intent);
		Log.v("TRACKING_UPDATE", "HomeActivity onNewIntent ");
		if (intent != null
				&& 1125 == intent.getIntExtra("from_where", -1)) {
			recvMsgFromUpdater(intent);
		}

		boolean killFlag = intent.getBooleanExtra("KILL_APP", false);
		if (killFlag == true) {
			finish();
		}

		else {
			SettingPreferenceManager settingPreferenceManager = InitializeManager
					.createSettingPreferenceManager();
			if ("com.sec.everglades.main.allstore.request".equals(intent.getAction())) {

				InstallManager installManager = InitializeManager
						.createInstallManager();

				// When an installation was started, the pagers are shown again, installed packages
				// are re-queried and the final service list is recomputed, every cover fragment is
				// refreshed, and the widget is told to update.
				if (minstallationstart == true) {

					mVpPager.setVisibility(View.VISIBLE);
					mLlPagerMark.setVisibility(View.VISIBLE);
					if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mRlLandTopActionBar.setVisibility(View.VISIBLE);
					} else {
						mRlLandTopActionBar.setVisibility(View.GONE);
					}

					minstallationstart = false;

					installManager.isInstalledApplication();
					settingPreferenceManager.setFinalDeterminedServiceList(
							settingPreferenceManager.getServiceList(),
							installManager.getInstalledPackageInfo());

					refreshCoverFragment();

					// / send response to EvergldesWidget
					Intent intentWidgetUpdate = new Intent(
							getApplicationContext(),
							EvergladesWidgetProvider.class);
					intentWidgetUpdate
							.setAction("com.sec.everglades.action.widget.UPDATE");
					sendBroadcast(intentWidgetUpdate);

				} else if (null != pagerAdapter
						&& pagerAdapter.isAllInOneCase()) {
					installManager.isInstalledApplication();
					if (installManager.haveInstalledPackage()) {

						// restart the activity now that a hub is installed
						Intent intentAgain = new Intent();
						intentAgain
								.setAction("com.sec.everglades.main.allstore.request");
						intentAgain
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						intentAgain.putExtra("from_where",
								AES.EC(1115));

						finish();
						startActivity(intentAgain);
						return;
					}
				}

				// Jumps both pagers to the hub from the intent. getHubPosition returns -1 for a
				// type missing from the order list, and ViewPager clamps that to the first page.
				mFrom = fromWhereToHubType(intent);
				if (mVpPager != null) {
					mVpPager.setCurrentItem(getHubPosition(mFrom), false);
					Log.i(LOG_TAG, "mVpPager onNewIntent, mFrom : " + mFrom);
				} else {
					Log.i(LOG_TAG, "mVpPager onNewIntent, mVpPager == null");
				}

				if (mVpPagerLand != null) {
					mVpPagerLand.setCurrentItem(getHubPosition(mFrom), false);
					Log.i(LOG_TAG, "mVpPagerLand onNewIntent, mFrom : " + mFrom);
				} else {
					Log.i(LOG_TAG, "mVpPagerLand onNewIntent, mVpPager == null");
				}

				mFrom = 10;

				mFullCachedDataInfo = settingPreferenceManager
						.getFullCachedData();

				// AES.getKey receives the indexer extra before AES.DC reads the hub type, the same
				// order fromWhereToHubType uses.
				int key = intent.getIntExtra("intent_result_indexer", -1);
				AES.getKey(this, key);
				mForceUpdateHubType = AES.DC(intent.getIntExtra(
						"intent_result_hubtype", -1));

				// showMultipleApkToInstall runs here only if initialization has already finished.
				// Otherwise mForceUpdateHubType stays set and finishInitialize handles it.
				if (mForceUpdateHubType != -1
						&& mEvergladesBasicTaskFinsished
						&& mOSPServerTaskFinished
						&& mEvergladesSignInTaskFinished) {
					showMultipleApkToInstall(mForceUpdateHubType);
					mForceUpdateHubType = -1;
				}

			} else {
				// The flag is cleared first so that only a deep link in this intent causes the
				// jump.
				mIsAccessByDeepLink = false;
				handleIntent(intent);

				if (mIsAccessByDeepLink) {
					if (mVpPager != null)
						mVpPager.setCurrentItem(getHubPosition(mDeepLinkHubType),
								false);
					if (mVpPagerLand != null)
						mVpPagerLand.setCurrentItem(
								getHubPosition(mDeepLinkHubType), false);

					// A hub outside the service list gets a toast instead of
					// showMultipleApkToInstall.
					if (mForceUpdateHubType != -1) {
						ArrayList<Integer> serviceHubList = settingPreferenceManager
								.getServiceList();
						if (serviceHubList.contains(mForceUpdateHubType)) {
							showMultipleApkToInstall(mForceUpdateHubType);
						} else {
							Toast.makeText(
									mContext,
									getResources().getString(2131231065),
									Toast.LENGTH_LONG).show();
						}
						mForceUpdateHubType = -1;
					}
				}
			}
			return;
		}
	}

	/**
	 * Returns the pager position of a panel type in mFragmentOrderList, or -1 if the type is
	 * absent. Example: with order [10, 3, 1], hub type 1 gives 2. A null list is caught and the
	 * result stays 0.
	 */
	private int getHubPosition(int hubType) {
		int position = 0;
		try {
			position = mFragmentOrderList.indexOf(hubType);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (IndexOutOfBoundsException ibe) {
			ibe.printStackTrace();
		}

		return position;
	}

	/**
	 * After AES.getKey and AES.DC, maps the from_where extra to a panel type: 1116→3, 1117→1,
	 * 1118→2, 1119→4, 1120→5, and anything else→0. Without the extra it returns 10, the event
	 * panel, and leaves originalFromWhere unchanged. An exception is logged and the result stays
	 * 10.
	 */
	private int fromWhereToHubType(Intent intent) {
		int resultHubType = 10;

		if (intent.hasExtra("from_where")) {
			try {
				int key = intent.getIntExtra("intent_result_indexer", -1);
				AES.getKey(this, key);
				originalFromWhere = AES.DC(intent.getIntExtra(
						"from_where", 1115));
				switch (originalFromWhere) {
				case 1116:
					resultHubType = 3;
					break;
				case 1117:
					resultHubType = 1;
					break;
				case 1118:
					resultHubType = 2;
					break;
				case 1119:
					resultHubType = 4;
					break;
				case 1120:
					resultHubType = 5;
					break;
				default:
					resultHubType = 0;
					break;
				}
			} catch (NullPointerException ne) {
				ne.printStackTrace();
				Log.en(LOG_TAG,
						"fromWhereToHubType, NullPointerException!!!!, mContext : "
								+ (mContext == null) + ", intent : "
								+ (intent == null));
			} catch (Exception e) {
				e.printStackTrace();
				Log.en(LOG_TAG,
						"fromWhereToHubType, Exception!!!!, mContext : "
								+ (mContext == null) + ", intent : "
								+ (intent == null));
			}
		}

		return resultHubType;
	}

	/**
	 * Refreshes the installed-hub state, then routes by action value and network. 453 announces
	 * shutdown and finishes. Otherwise a mobile, roaming, Wi-Fi or other available network leads
	 * to finishedNetworkCheck, possibly after a charging popup. No usable network leads to the
	 * blocking screen or the library list.
	 */
	private void initialize(int actionValue) {
		SettingPreferenceManager settingPreferenceMaanger = InitializeManager
				.createSettingPreferenceManager();

		InstallManager installManager = InitializeManager
				.createInstallManager();
		installManager.isInstalledSamsungHub();
		installManager.isInstalledApplication();
		installManager.isInstalledSamsungApps();

		if (453 == actionValue) {
			dismissLoadingPopUp();

			Intent intent = new Intent();
			intent.setAction("com.sec.everglades.main.died");
			// Sending with the app's access permission limits the shutdown broadcast to receivers
			// that hold that permission.
			sendBroadcast(intent,
					"com.sec.everglades.permission.ACCESS");

			finalizeValues();
			finish();
		} else {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conn.getActiveNetworkInfo();
			if (null != ni) {
				// 455 means the user already accepted the charging popup, so no prompt is shown
				// again.
				if (ni.getType() == ConnectivityManager.TYPE_MOBILE
						&& ni.isAvailable()) {
					if (455 == actionValue) {
						finishedNetworkCheck();
					} else {
						if (ni.isRoaming()) {
							Log.i(LOG_TAG,
									"HomeActivity, initialize, Network roaming state");
							// The popup is skipped once the user has ticked its checkbox, which
							// onDialogMobileChargingResult stores. The popup's result also returns
							// through that method, which calls initialize again.
							if (settingPreferenceMaanger.getRoamingChecked() == false) {
								DialogFragment newFragment = RoamingPopup
										.newInstance(true);
								newFragment.show(getFragmentManager(), "dialog");
							} else {
								finishedNetworkCheck();
							}
						} else {
							Log.i(LOG_TAG,
									"HomeActivity, initialize, Network mobile data(3G) state");
							if (settingPreferenceMaanger.getMobileDataChecked() == false) {
								DialogFragment newFragment = RoamingPopup
										.newInstance(false);
								newFragment.show(getFragmentManager(), "dialog");
							} else {
								finishedNetworkCheck();
							}
						}
					}
				} else if (ni.isAvailable()) {
					Log.i(LOG_TAG, "HomeActivity, initialize, Network WiFi state");
					finishedNetworkCheck();
				} else {
					// No stored cover version means no cover data was ever saved, so only the
					// blocking screen can be shown. Its result arrives in onActivityResult with
					// request code 6543.
					if (settingPreferenceMaanger.getCoverVersion() == null) {
						Log.i(LOG_TAG,
								"HomeActivity, initialize, Network unavailable, It's firsttime launch, move to BlockingActivity");
						dismissLoadingPopUp();

						Intent intent = new Intent(this,
								FirstBlockingActivity.class);
						startActivityForResult(intent, 6543);
					} else {
						// With a stored cover version and at least one installed hub in the
						// service list, the offline library list replaces this screen. CLEAR_TOP
						// removes the activities above an existing instance of it.
						if (getInstallPackageCount() > 0) {
							Log.i(LOG_TAG,
									"HomeActivity, initialize, Network unavailable, But not firsttime launch, move to LibraryActivity");
							dismissLoadingPopUp();

							Intent intent = new Intent(this,
									LibraryListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

							finalizeValues();
							finish();
						} else {
							Log.d(LOG_TAG, "installPackageInfoList size empty");
							Intent intent = new Intent(this,
									FirstBlockingActivity.class);
							startActivityForResult(intent, 6543);
						}
					}
				}
			} else {
				// No active network at all follows the same offline rules as an unavailable one.
				if (settingPreferenceMaanger.getCoverVersion() == null) {
					Log.i(LOG_TAG,
							"HomeActivity, initialize, Network unavailable, It's firsttime launch, move to BlockingActivity");
					dismissLoadingPopUp();

					Intent intent = new Intent(this, FirstBlockingActivity.class);
					startActivityForResult(intent, 6543);
				} else {
					if (getInstallPackageCount() > 0) {
						Log.i(LOG_TAG,
								"HomeActivity, initialize, Network unavailable, But not firsttime launch, move to LibraryActivity");
						dismissLoadingPopUp();

						Intent intent = new Intent(this,
								LibraryListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						finalizeValues();
						finish();
					} else {
						Log.d(LOG_TAG, "installPackageInfoList size empty");
						Intent intent = new Intent(this,
								FirstBlockingActivity.class);
						startActivityForResult(intent, 6543);
					}
				}
			}
		}
	}

	/**
	 * Reads and parses the cached display response on a worker thread, applying it through
	 * setMetaUpdate only when a cover version is also stored. If nothing could be parsed, the
	 * stored cover version is cleared. The next display response then compares as changed and goes
	 * through setMetaUpdate. Finally the orientation is posted to mInitialUI so the pagers are
	 * built on the main thread.
	 */
	private void finishedNetworkCheck() {
		Log.i(LOG_TAG, "finishedNetworkCheck");

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.v("Profile", LOG_TAG
						+ " finishedNetworkCheck started in Thread");
				SettingPreferenceManager settingPreferenceMaanger = InitializeManager
						.createSettingPreferenceManager();
				Bundle storedBundle = null;
				try {
					String storedMetaCache = Utils
							.readResponse("display");

					if (storedMetaCache != null
							&& storedMetaCache.length() > 0
							&& settingPreferenceMaanger.getCoverVersion() != null) {
						storedBundle = HomeParser
								.responseHome(storedMetaCache);
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (storedBundle != null) {
						Log.i(LOG_TAG,
								"HomeActivity, initialize, Display will be update by storedMetaCache");
						// true marks the bundle as cached data, so setMetaUpdate keeps
						// mStoredHubCoverVersion unchanged.
						setMetaUpdate(storedBundle, true);
					} else {
						settingPreferenceMaanger.setCoverVersion(null);
						Log.i(LOG_TAG,
								"HomeActivity, initialize, storedMetaUpdate is not existed");
					}
				}

				Log.v("Profile", LOG_TAG
						+ " finishedNetworkCheck ended in Thread");

				// This thread posts after any message from setMetaUpdate, and both go to the main
				// looper, so the cached meta update is handled before the pagers are built.
				mInitialUI.sendEmptyMessage(getResources().getConfiguration().orientation);
			}
		});
		thread.start();
	}

	/**
	 * Sizes the page mark to one panel's share of the screen, using size.x in portrait and size.y
	 * otherwise. Example: 1080 px and 3 panels give a 360 px mark. A count of 0 is treated as 1 so
	 * the division stays valid.
	 */
	private void initPageMark(int count) {
		if (count == 0) {
			count = 1;
		}

		mLlPagerMark = (ImageView) findViewById(R.id.main_cover_pager_mark);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int measuredwidth = 0;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			measuredwidth = size.x;
		} else {
			measuredwidth = size.y;
		}

		mScreenWidth = measuredwidth;

		if (null != mLlPagerMark) {
			mLlPagerMark.setLayoutParams(new RelativeLayout.LayoutParams(
					mScreenWidth / count, mLlPagerMark.getLayoutParams().height));
		}
	}

	/**
	 * Shows the indicator row in portrait and rebuilds one indicator per entry of
	 * mFragmentOrderList. setSwipingQSelectCover finds indicators by these ids, so it can only
	 * highlight one after this has run.
	 */
	private void initSwipingQ() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mRlPageSwipingQ.setVisibility(View.VISIBLE);
			mIvPageBottomLine.setVisibility(View.VISIBLE);
		}
		setSwipingQBackground(mFragmentOrderList);
	}

	/**
	 * Builds the landscape pager with one full-width page in the all-in-one case, and otherwise
	 * with pages sized by getPageWidth(2). Its page listener keeps mSyncPage, the indicator, and
	 * the browse and V1 logs in step with the selected panel.
	 */
	private void initViewPagerLand(int visible) {
		mVpPagerLand = (ViewPager) findViewById(R.id.main_cover_pager_land);
		mVpPagerLand.setVisibility(visible);

		mIvSwipingCue = (ImageView) findViewById(R.id.main_cover_scroll_swiping_cue);

		mVpPagerLand.getViewTreeObserver().addOnGlobalLayoutListener(
				onGlobalLayoutListener);

		if (mIvSwipingCue != null) {
			mIvSwipingCue.setVisibility(View.GONE);
		}

		InstallManager installManager = InitializeManager
				.createInstallManager();
		boolean isAllInOneCase = installManager
				.isLegacyDeviceAndNotInstalledAnyHubs();

		int pageCount = isAllInOneCase ? 1 : 2;

		pagerAdapterLand = new PanelFragmentStateAdapter(isAllInOneCase, true,
				getPageWidth(pageCount));

		mVpPagerLand.setAdapter(pagerAdapterLand);

		mVpPagerLand.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			String mPrevPage = "";
			// mCurrentPage starts as 10, the event panel type. mPrevPage starts empty, so the
			// first idle state always sends a V1 log.
			int mCurrentPage = 10;

			@Override
			public void onPageSelected(int position) {
				mSyncPage = position;
				Log.en(LOG_TAG, " onPageSelected land mSyncPage= " + mSyncPage);

				// position is an index into mFragmentOrderList, which holds one entry per page.
				mCurrentPage = mFragmentOrderList.get(position);
				Log.v(LOG_TAG, "onPageSelected : " + position + " scrollX"
						+ mVpPagerLand.getScrollX());

				WebtrendsManager webtrendsManager = InitializeManager
						.createWebtrendsManager();
				webtrendsManager.webtrendsCoverBrowse(
						"/SamsungHub/Cover/Main_Browse", "CoverBrowse",
						mCurrentPage);
				setSwipingQSelectCover(mCurrentPage);
			}

			@Override
			public void onPageScrolled(int position, float positionOffest,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.v(LOG_TAG, "onPageScrollStateChanged : " + state);
				int id = mCurrentPage;
				mCurrentCategory = getPurchaseCategory(id);
				// Only the idle state logs, and only when the category differs from the last one
				// logged, so swiping within one category sends nothing.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (!mPrevPage.equals(mCurrentCategory)) {
						Log.v(LOG_TAG, "V1 log sending :" + mCurrentCategory);
						WebLogger.requestV1V4C3C5(mCurrentCategory,
								WebLogger.LogType.V1);
						mPrevPage = mCurrentCategory;
					}
				}
			}

		});
	}

	/**
	 * Returns the page width as a fraction of the pager. It is 1.0 for one page or in multi-window
	 * mode. Otherwise it is the main_cover_dp_value_width integer divided by the longer screen
	 * side in dp. Example: 1280x800 px at density 2 gives 640 dp, and a resource value of 600
	 * gives 0.9375.
	 */
	private float getPageWidth(int pageCount) {
		// for putting a space between pages
		if (pageCount == 2 && !isMultiWindowMode()) {

			DisplayMetrics outMetrics = new DisplayMetrics();
			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			display.getMetrics(outMetrics);

			float density = Utils.getDensity(mContext);
			float screenWidth = 0;

			if (outMetrics.widthPixels < outMetrics.heightPixels) {
				// The longer side is used whatever the current orientation, so the width stays the
				// same across rotations.
				screenWidth = outMetrics.heightPixels / density;
			} else {
				screenWidth = outMetrics.widthPixels / density;
			}

			int dpvalue = getResources().getInteger(
					R.integer.main_cover_dp_value_width);

			float pageWidth = (float) (dpvalue * 1.0f / screenWidth);

			return pageWidth;
		} else {
			return (float) 1.0f;
		}
	}

	/**
	 * Builds the portrait pager at full page width. Its listener slides the page mark with the
	 * scroll; on selection it records mSyncPage, highlights the indicator and sends the browse
	 * log.
	 */
	private void initViewPager(int visibility) {
		mVpPager = (ViewPager) findViewById(R.id.main_cover_pager);

		mVpPager.setVisibility(visibility);

		mVpPager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

		// Highlights the event panel indicator before any page is selected; if no indicators are
		// built yet, the loop does nothing.
		setSwipingQSelectCover(10);

		InstallManager installManager = InitializeManager.createInstallManager();
		mIvSwipingCue = (ImageView) findViewById(R.id.main_cover_scroll_swiping_cue);
		if(mIvSwipingCue != null)
			mIvSwipingCue.setVisibility(View.GONE);

		pagerAdapter = new PanelFragmentStateAdapter(installManager.isLegacyDeviceAndNotInstalledAnyHubs(), false, getPageWidth(1));
		mVpPager.setAdapter(pagerAdapter);

		mVpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			String prevPage = "";
			int currentPage = 10;

			@Override
			public void onPageSelected(int position) {
				if (mLlPagerMark != null) {
					// Moves the mark to the selected page's slot. With 1080 px and 3 panels,
					// position 2 puts it at x = 1080 * 2 / 3 = 720; multiplying before dividing
					// keeps the integer result exact.
					mLlPagerMark.setX(mScreenWidth * position / mPanelCount);
					mLlPagerMark.invalidate();
					currentPage = mFragmentOrderList.get(position);

					Log.v(LOG_TAG, "onPageSelected : " + position);
					WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
					webtrendsManager.webtrendsCoverBrowse("/SamsungHub/Main_Browse", "CoverBrowse", currentPage);
					setSwipingQSelectCover(currentPage);
					mSyncPage = position;
					Log.e(LOG_TAG, " onPageSelected portrait mSyncPage= " + mSyncPage);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
				// Moves the mark smoothly while dragging. With 1080 px and 3 panels, tab_w is 360,
				// so position 1 at offset 0.5 places the mark at 360 + 180 = 540.
				int tab_w = mScreenWidth / mPanelCount;
				int pos = (tab_w * position);
				mLlPagerMark.setX(pos + tab_w * positionOffest);
				mLlPagerMark.invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.v(LOG_TAG, "onPageScrollStateChanged : " + state);
				// currentPage is the last selected panel type, so the category comes from the page
				// that was selected, not the one being dragged.
				mCurrentCategory = getPurchaseCategory(currentPage);
				if (state == 0) {
					// send the V1 log only when the category changed since the last idle state
					if (!prevPage.equals(mCurrentCategory)) {
						Log.v(LOG_TAG, "V1 log sending :" + mCurrentCategory);
						WebLogger.requestV1V4C3C5(mCurrentCategory, WebLogger.LogType.V1);
						prevPage = mCurrentCategory;
					}
				}
			}
		});

	}

	// Shows the swiping cue, fades it out and hides it after two seconds.
	public void onSwipingCueScrollNotify() {

		mIvSwipingCue.setVisibility(View.VISIBLE);
		Animation gone = new AlphaAnimation(1.0f, 0.1f);
		gone.setDuration(2000);
		mIvSwipingCue.setAnimation(gone);
		// The delayed message carries what -1, which mSwipingCueHandler does not examine; the
		// handler only checks the cue's visibility.
		mSwipingCueHandler.sendEmptyMessageDelayed(-1, 2000);
	}

	// Maps a cover page type to its purchase log category code.
	private String getPurchaseCategory(int page) {
		// Hub types 1 to 5 become "01" to "05"; the event types 10 to 12, and any other value,
		// give "00".
		String category = "00";
		switch (page) {
		case 1:
			category = "01";
			break;
		case 2:
			category = "02";
			break;
		case 3:
			category = "03";
			break;
		case 4:
			category = "04";
			break;
		case 5:
			category = "05";
			break;
		case 10:
		case 11:
		case 12:
			category = "00";
			break;
		}
		return category;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(LOG_TAG, "onSaveInstanceState");
		// The literal key equals SYNCPAGE, the key onCreate reads.
		outState.putInt("SyncPage", mSyncPage);
	}

	@Override
	protected void onDestroy() {
		// finalizeValues sets mLbrManager to null after unregistering, so on that path the
		// receiver is not unregistered a second time here.
		if (mLbrManager != null) {
			mLbrManager.unregisterReceiver(mSignInReceiver);
		}
		super.onDestroy();
	}

	/**
	 * On a worker thread, collects every cover and item image URL that is not yet in the image
	 * repository and records each one in mImageUrlStored with its page. It then requests two
	 * batches from the content provider: cover images and all other images. Event entries get type
	 * index + 9 and hub entries get their hub type, which parseResponseImageData uses to pick the
	 * fragment class. Empty URLs are skipped.
	 */
	private void requestCoverItemImage(final String currentCoverImage) {
		new Thread(new Runnable() {

			ArrayList<CoverPageEventInfo> coverPageEventInfoList = null;
			ArrayList<CoverPageHubInfo> coverPageHubInfoList = null;

			public void run() {

				ContentProviderManager mContentProviderManager = InitializeManager.createContentProviderManager();
				WebImage webImageManager = InitializeManager.createWebImageManager();
				if (mImageUrlStored == null) {
					mImageUrlStored = new ArrayList<ImageDataStructure>();
				}
				ArrayList<String> coverImageDataUrlList = new ArrayList<String>();
				ArrayList<String> otherImageDataUrlList = new ArrayList<String>();

				if (mCoverPageEventInfoList != null) {
					// The loops run over shallow copies, so setMetaUpdate replacing or resizing
					// the fields meanwhile does not disturb them; the info objects themselves are
					// shared.
					coverPageEventInfoList = (ArrayList<CoverPageEventInfo>) mCoverPageEventInfoList.clone();
				}

				if (mCoverPageHubInfoList != null) {
					coverPageHubInfoList = (ArrayList<CoverPageHubInfo>) mCoverPageHubInfoList.clone();
				}

				String url = null;
				CoverPageEventInfo coverPageEventInfo = null;
				CoverPageHubInfo coverPageHubInfo = null;

				if (coverPageEventInfoList != null) {
					for (int i = 0; i < coverPageEventInfoList.size(); i++) {
						coverPageEventInfo = coverPageEventInfoList.get(i);
						url = coverPageEventInfo.eventCoverImageUrl;

						if (url.length() > 0 && webImageManager.getImageFromRepository(url) == null) {
							coverImageDataUrlList.add(url);
							Log.v("Thumbnail_Thread", "EventFragment mImageUrlStored url true : " + url);
							mImageUrlStored.add(new ImageDataStructure(i + 9, i, true, url));
						}
						for (CoverPageHubItemInfo coverPageHubItemInfo : coverPageEventInfo.coverPageEventHubItemInfoList) {
							url = coverPageHubItemInfo.hubImageUrl;
							if (url.length() > 0 && webImageManager.getImageFromRepository(url) == null) {
								otherImageDataUrlList.add(url);
								Log.v("Thumbnail_Thread", "EventFragment mImageUrlStored url false : " + url);
								mImageUrlStored.add(new ImageDataStructure(i + 9, i, false, url));
							}
						}
					}
				}

				if (coverPageHubInfoList != null) {
					for (int i = 0; i < coverPageHubInfoList.size(); i++) {
						coverPageHubInfo = coverPageHubInfoList.get(i);
						url = coverPageHubInfo.hubImageUrl;
						// Hub positions come from mFragmentOrderList, which matches the pager tag
						// of that panel.
						int position = mFragmentOrderList.indexOf(coverPageHubInfo.hubType);
						if (url.length() > 0 && webImageManager.getImageFromRepository(url) == null) {
							coverImageDataUrlList.add(url);
							mImageUrlStored.add(new ImageDataStructure(coverPageHubInfo.hubType, position, true, url));
						}
						for (CoverPageHubItemInfo coverPageHubItemInfo : coverPageHubInfo.coverPageHubItemInfoList) {
							url = coverPageHubItemInfo.hubImageUrl;
							if (url.length() > 0 && webImageManager.getImageFromRepository(url) == null) {
								otherImageDataUrlList.add(url);
								mImageUrlStored.add(new ImageDataStructure(coverPageHubInfo.hubType, position, false, url));
							}
						}
					}
				}

				// Each batch gets its own request id. A batch with no URLs is not requested, and
				// its id keeps the value it had before.
				if (otherImageDataUrlList.size() > 0) {
					mRequestOtherImages = mContentProviderManager.requestImage(otherImageDataUrlList);
					Log.d(LOG_TAG, "mRequestOtherImages : " + mRequestOtherImages);
				}

				if (coverImageDataUrlList.size() > 0) {
					mRequestCoverImages = mContentProviderManager.requestImage(coverImageDataUrlList);
					Log.d(LOG_TAG, "mRequestCoverImages : " + mRequestCoverImages);
				}

			}
		}).start();
	}

	@Override
	protected void parseResponseMetaData(Bundle bundle) {
		final SignInManager signInManager = InitializeManager
				.createSignInManager();
		final MobileCodeManager mobileCodeManager = InitializeManager
				.createMobileCodeManager();
		final ContentProviderManager contentProviderManager = InitializeManager
				.createContentProviderManager();
		final SettingPreferenceManager settingPreferenceManager = InitializeManager
				.createSettingPreferenceManager();
		final InstallManager installManager = InitializeManager
				.createInstallManager();
		final DebugManager debugManager = InitializeManager
				.createDebugManager();
		int resultCode = 130121;
		Bundle b;

		if (!bundle.isEmpty()) {
			if (bundle.getBoolean("com.sec.everglades.contentProvider.ready")) {
				Log.i(LOG_TAG, "ContentProvider is ready");
				if (mContentProviderIsReadySignal != null) {
					Log.i(LOG_TAG,
							"parseResponseMetaData, mContentProviderIsReadySignal count!!");
					Log.v("Profile",
							"parseResponseMetaData service ready mContentProviderIsReadySignal.countDown()");
					mContentProviderIsReadySignal.countDown();
				}
			} else {
				RequestMessage reqMessage = contentProviderManager.getRequestMessage(bundle);
				if (contentProviderManager.checkReqestId(reqMessage,
						mRequestRoutingAddress)) {
					Log.v("Profile", LOG_TAG + " mRequestRoutingAddress parse response start");

					// A false response_msg means the routing request failed; all three flags are
					// set so that finishInitialize runs its error path now.
					if (!bundle.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "mRequestRoutingAddress, RSP_MSG_RESULT) == false");
						mEvergladesBasicTaskFinsished = true;
						mOSPServerTaskFinished = true;
						mEvergladesSignInTaskFinished = true;
						finishInitialize(130121);
					} else {
						b = (Bundle) ContentRepository
								.getData(mRequestRoutingAddress);
						if (b != null) {
							resultCode = b
									.getInt("everglades_errorcode");
							if (resultCode == 0) {
								if (b.containsKey("shopid")) {
									String shopId = b.getString("shopid");
									signInManager.setShopId(shopId);
									signInManager.setUserShopId(shopId);
								}
								if (b.containsKey("storeurl")) {
									// The store URL is lower-cased and prefixed with the plain
									// HTTP scheme, and then used as both the store URL and the
									// user store URL.
									String storeUrl = "http://"
											+ b.getString("storeurl")
													.toLowerCase();
									signInManager.setStoreUrl(storeUrl);
									signInManager.setUserStoreUrl(storeUrl);
								}
								if (b.containsKey("mcc")) {
									mobileCodeManager.setTransformedMCC(b
											.getString("mcc"));
								}

								if (b.containsKey("countrycode2digit")) {
									String countryCode2Digits = b
											.getString("countrycode2digit");

									// changeISO2To3Digits converts a two-letter country code,
									// which is stored as both the current and the latest code; an
									// empty code is ignored.
									if (countryCode2Digits.length() > 0) {
										String countryCode = mobileCodeManager
												.changeISO2To3Digits(countryCode2Digits);
										mobileCodeManager
												.setCountryCode(countryCode);
										settingPreferenceManager
												.setLatestCountryCode(countryCode);
									}
								}

								Log.v("Profile", "mRequestDisplay");
								// Routing succeeded, so the display request follows, and its reply
								// comes back through this method.
								mRequestDisplay = requestDisplay();
							} else {
								Log.i(LOG_TAG, "mRequestRoutingAddress, resultCode : " + resultCode);
								mEvergladesBasicTaskFinsished = true;
								mOSPServerTaskFinished = true;
								mEvergladesSignInTaskFinished = true;
								finishInitialize(resultCode);
								return;
							}
						} else {
							mEvergladesBasicTaskFinsished = true;
							mOSPServerTaskFinished = true;
							mEvergladesSignInTaskFinished = true;
							finishInitialize(130121);
						}
						Log.v("Profile", LOG_TAG + " mRequestRoutingAddress parse response end");
					}
				} else if (mRequestDisplay != -1
						&& contentProviderManager.checkReqestId(reqMessage,
								mRequestDisplay)) {
					// Display reply. It stores the language and server time, may wipe the caches
					// when a debug expiration has passed, and sets the video hub package from the
					// legacyDevice flag. It then rebuilds the service lists from storeData and
					// starts the sign-in path. Cover data is applied only when its version or the
					// installed packages changed.
					Log.v("Profile", LOG_TAG + " mRequestDisplay parse response start");

					if (!bundle.getBoolean("response_msg")) {
						mEvergladesBasicTaskFinsished = true;
						mOSPServerTaskFinished = true;
						mEvergladesSignInTaskFinished = true;
						finishInitialize(130121);
					} else {
						b = (Bundle) ContentRepository.getData(mRequestDisplay);
						if (b != null) {
							resultCode = b
									.getInt("everglades_errorcode");
							if (resultCode == 0) {
								if (b.containsKey("shopLangCode")) {
									String serverLanguageCode = b.getString("shopLangCode");

									settingPreferenceManager.setLanguageCode(serverLanguageCode);
								}
								if (b.containsKey("current_servertime")) {
									String currentTime = b
											.getString("current_servertime");
									ConvertSystemTime.setServerTime(currentTime);

									// Outside eng mode, a debug-enabled build whose expiration
									// falls before the server time clears every cache and ends
									// with 130618. finishInitialize treats that code like any
									// error other than 130121 and -999: it clears the caches and
									// finishes.
									if (!Utils.isEngMode()) {
										/* Internal Build Check */
										if (debugManager.isDebugEnabled()) {
											/* Expiration Check */
											if (!Utils.isValidTimeToAccessJson(
													debugManager.getExpirationDate(),
													currentTime)) {
												/**
												 * Clear Old Data!
												 */
												settingPreferenceManager
														.setCoverVersion(null);
												settingPreferenceManager
														.setAccessToken(null);
												settingPreferenceManager
														.setServiceList(null);
												settingPreferenceManager
														.setLatestCountryCode(null);
												settingPreferenceManager
														.setTransforemedCountryCode("");
												settingPreferenceManager
														.setFullCachedData(null);
												/**
												 * Finish
												 */
												mEvergladesBasicTaskFinsished = true;
												mOSPServerTaskFinished = true;
												mEvergladesSignInTaskFinished = true;
												finishInitialize(130618);
												return;
											}
										}
									}
								}
								if (b.containsKey("legacyDevice")) {
									String legacyDevice = b.getString("legacyDevice");
									// Only the video hub package depends on this flag; the
									// storeData loop below skips type 2, so it cannot overwrite
									// this choice.
									if (legacyDevice != null && "Y".equalsIgnoreCase(legacyDevice)) {
										settingPreferenceManager.setLegacyModel(true);
										installManager
												.setHubPackageName(
														2,
														"com.samsung.videohub"
												);
									} else {
										settingPreferenceManager.setLegacyModel(false);
										installManager
												.setHubPackageName(
														2,
														"com.samsung.everglades.video"
												);
									}
								}

								if (b.containsKey("store_notice")) {
									mNoticeInfo = (StoreDataNoticeInfo) b
											.getParcelable("store_notice");
									Log.i(LOG_TAG, mNoticeInfo.toString());
								} else {
									Log.i(LOG_TAG, "HomeActivity, finishDisplay, notice is not exist");
								}

								if (b.containsKey("storeData")) {
									ArrayList<HubStoreDataInfo> hubStoreDataInfoList = b.getParcelableArrayList("storeData");
									signInManager.setHubStoreInfos(hubStoreDataInfoList);

									// Entries with hub type 0 are skipped. Each other type goes
									// into the service list, and its package name goes into the
									// package list when it is non-empty.
									ArrayList<Integer> serviceList = new ArrayList<Integer>();
									ArrayList<String> servicePKList = new ArrayList<String>();
									for (HubStoreDataInfo hubStoreDataInfo : hubStoreDataInfoList) {
										if (hubStoreDataInfo.hubType != 0) {
											serviceList.add(hubStoreDataInfo.hubType);
											if (hubStoreDataInfo.hubPackageName != null && !hubStoreDataInfo.hubPackageName.isEmpty()) {
												servicePKList.add(hubStoreDataInfo.hubPackageName);
											}
											if (hubStoreDataInfo.hubType == 2) {
												// For Video, pass.
											} else {
												installManager.setHubPackageName(hubStoreDataInfo.hubType, hubStoreDataInfo.hubPackageName);
											}
										}
									}
									settingPreferenceManager.setServicePackageList(servicePKList);
									settingPreferenceManager.setServiceList(serviceList);

									settingPreferenceManager.setFinalDeterminedServiceList(serviceList, installManager.getInstalledPackageInfo());

									settingPreferenceManager.setLatestCountryCode(mobileCodeManager.getCountryCode());
								}

								// A latch here means countryCodeCheckResult is still fetching a
								// token. A worker waits for signInResult and then sends the
								// sign-in request, while the background service runs only the
								// update check. mEvergladesSignInTaskFinished stays false until
								// the sign-in reply arrives.
								if (mGetAccessTokenFinishSignal != null) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												Log.i(LOG_TAG, "mGetAccessTokenFinishSignal.await();");
												mGetAccessTokenFinishSignal.await();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (Exception e) {
												e.printStackTrace();
											}

											mRequestSignIn = requestSignIn();
											Log.v("Profile", LOG_TAG + " mReqeustSignIn : " + mRequestSignIn);
										}
									}).start();

									Log.d("TRACKING_UPDATE", "Didn't have accessToken, so Foreground SignIn in HomeActivity, and UpdateCheck in IntentService");
									Intent intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
									intent.putExtra("intent_result_only_updatecheck", true);
									intent.putExtra("from_where", 1115);
									startService(intent);
									Log.v("TRACKING_UPDATE", "HomeActivity ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES 1 mFrom : 1115");
								}
								else if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountName().length() > 0 && signInManager.getSamsungAccountAccessToken() != null && signInManager.getSamsungAccountAccessToken().length() > 0) {
									// With an account name and a token already known, the service
									// performs both sign-in and the update check, so this activity
									// marks sign-in finished and sets mPassedSignInProcess.
									Log.d("TRACKING_UPDATE", "Already knew accessToken, so SignIn in and UpdateCheck in IntentService");
									mEvergladesSignInTaskFinished = true;
									mPassedSignInProcess = true;

									Intent intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
									intent.putExtra("from_where", 1115);
									startService(intent);
									Log.v("TRACKING_UPDATE", "HomeActivity ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES 2 mFrom : 1115");
								} else {
									// With no account, sign-in counts as finished here and the
									// service runs only the update check.
									Log.d("TRACKING_UPDATE", "Didn't have any samsungaccount, only UpdateCheck in IntentService");
									mEvergladesSignInTaskFinished = true;

									Intent intent = new Intent("com.sec.everglades.main.signinandupdatecheck.request.background");
									intent.putExtra("intent_result_only_updatecheck", true);
									intent.putExtra("from_where", 1115);
									startService(intent);
									Log.v("TRACKING_UPDATE", "HomeActivity ACTION_SIGNIN_UPDATE_REQUEST_TO_EVERGLADES 3 mFrom : 1115");
								}

								if (b.containsKey("hubcoverversion")) {
									mStoredHubCoverVersion = b
											.getString("hubcoverversion");
								}

								Log.i("Profile", "mStoredHubCoverVersion : " + mStoredHubCoverVersion);
								Log.i("Profile", "mSettingPreferenceManager.getCoverVersion() : " + settingPreferenceManager.getCoverVersion());

								// An unchanged cover version with no package change finishes at
								// once with the existing fragments. Otherwise the new cover data
								// is applied on a worker thread through setMetaUpdate, whose
								// handler message then calls finishInitialize, and the widget is
								// told to update.
								if (mStoredHubCoverVersion
										.equals(settingPreferenceManager
												.getCoverVersion())
										&& !installManager
												.isPackageChanged()) {
									mEvergladesBasicTaskFinsished = true;
									Log.v("Profile", LOG_TAG + " mRequestDisplay parse response end");

									finishInitialize(resultCode);
								} else {
									Log.i("Profile", "HomeActivity, finishCountryCheck, hubCoverVersion is not latest version");
									settingPreferenceManager.setMainCacheUpdateTime(System.currentTimeMillis());

									final Bundle tempD = b;

									new Thread(new Runnable() {
										@Override
										public void run() {
											InstallManager.getInstance(mContext)
													.updateIsPackageChanged(false);
											setMetaUpdate(tempD, false);
										}
									}).start();

									Log.v("Profile", LOG_TAG + " mRequestDisplay parse response end");

									// update widget
									Log.v("Profile", "mRequestDisplay");
									Intent intent = new Intent(mContext, EvergladesWidgetProvider.class);
									intent.setAction("com.sec.everglades.action.widget.UPDATE");

									sendBroadcast(intent);
								}
							} else {
								Log.i(LOG_TAG, "mRequestDisplay, resultCode : " + resultCode);
								mEvergladesBasicTaskFinsished = true;
								mOSPServerTaskFinished = true;
								mEvergladesSignInTaskFinished = true;
								finishInitialize(resultCode);
							}
						} else {
							mEvergladesBasicTaskFinsished = true;
							mOSPServerTaskFinished = true;
							mEvergladesSignInTaskFinished = true;
							finishInitialize(130121);
						}
					}
				} else if (mRequestSignIn != -1
						&& contentProviderManager.checkReqestId(reqMessage,
								mRequestSignIn)) {
					// A failed sign-in reply clears the user id. Every reply then marks the
					// sign-in task finished and calls finishInitialize(0), except on the paths
					// that return early to send another request.
					Log.v("Profile", LOG_TAG + " mReqeustSignIn parse response start");
					if (!bundle.getBoolean("response_msg")) {
						signInManager.setSamsungUserId(null);
					} else {
						b = (Bundle) ContentRepository.getData(mRequestSignIn);
						if (b != null) {
							// -999 is the default when the reply has no error code, and it lands
							// in the default branch.
							resultCode = b.getInt(
									"everglades_errorcode", -999);
							switch (resultCode) {
							case 0:

								signInManager.setSamsungUserId(b
										.getString("everglades_userId"));

								/**
								 * device list
								 */
								signInManager.setRegisteredDevice(b.getString("everglades_registered_device"));
								signInManager.setCachedDevice(b.getString("everglades_cached_device"));

								ArrayList<DeviceManagementInfo> tempDeviceInfoList = new ArrayList<DeviceManagementInfo>();
								ArrayList<Parcelable> tempPLDeviceInfoList = b.getParcelableArrayList("everglades_registered_device_info");
								// The registered device list arrives as Parcelables and each one
								// is cast to DeviceManagementInfo.
								for(Parcelable pl : tempPLDeviceInfoList) {
									DeviceManagementInfo pl_casted = (DeviceManagementInfo)pl;
									tempDeviceInfoList.add(pl_casted);
								}
								signInManager.setRegisteredDeviceInfoList(tempDeviceInfoList);

								// Notification status starts off and becomes on only if the entry
								// marked as the current device has pushYn "Y"; a null pushYn
								// leaves it off.
								settingPreferenceManager.setNotifyStatus(false);
								ArrayList<DeviceManagementInfo> dvmInfoList = signInManager.getRegisteredDeviceInfoList();
								for(DeviceManagementInfo dvmInfo : dvmInfoList) {
									if( dvmInfo.currentDeviceYn.equalsIgnoreCase("Y")) {
										if( dvmInfo.pushYn == null ) {
										} else {
											if(dvmInfo.pushYn.equalsIgnoreCase("Y")) {
												settingPreferenceManager.setNotifyStatus(true);
											}
										}
									}
								}

								Log.d(LOG_TAG, "push is " + settingPreferenceManager.getProviderStatus("content://samsunghub/getnotify/"));

								if (!settingPreferenceManager.getSignUpFinished()) {
									settingPreferenceManager.setSignUpFinished(true);
								}

								// Without a user country channel, the user-country request goes
								// out first. Its reply sends sign-in again, so this reply does not
								// finish the sign-in task.
								if (!b.getBoolean("usercountrychannel")) {
									Log.v("Profile", LOG_TAG + " mRequestUserCountryChannel");

									mRequestUserCountryChannel = requestUserCountryChannel();
									return;
								}

								// Queues the sign-in notice for startPopupChain; it is not shown
								// yet.
								addSignInNoticePopup();

								break;
							case 3012:
								Log.e(LOG_TAG, "AccessToken expired");

								// Token expired. The first time only, a new token is requested by
								// broadcast, and a worker waits on the new latch, released by
								// signInResult, before sending sign-in again. A second 3012 falls
								// through and clears the user id.
								if(mGetAccessTokenTryCount++ < 1) {
									addV02Filter();

									mGetAccessTokenFinishSignal = new CountDownLatch(1);

									Intent getAccessToken = signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken());
									sendBroadcast(getAccessToken);

									if (mGetAccessTokenFinishSignal != null) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													Log.i(LOG_TAG, "mGetAccessTokenFinishSignal.await();");
													mGetAccessTokenFinishSignal.await();
												} catch (InterruptedException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}

												Log.v("Profile", LOG_TAG + " mReqeustSignIn");
												mRequestSignIn = requestSignIn();
											}
										}).start();
									}

									return; //Do not finish initialize here.
								}
								signInManager.setSamsungUserId(null);
								break;
							default:
								signInManager.setSamsungUserId(null);
								break;
							}
						}
					}
					Log.i(LOG_TAG, "mReqeustSignIn, resultCode : " + resultCode);
					Log.v("Profile", LOG_TAG + " mReqeustSignIn parse response end");
					mEvergladesSignInTaskFinished = true;
					finishInitialize(0);
				} else if (mRequestUserCountryChannel != -1
						&& contentProviderManager.checkReqestId(reqMessage,
								mRequestUserCountryChannel)) {
					// User-country reply. On success it sets the user shop id when non-empty and
					// the user store URL, then sends sign-in again and returns. Any failure clears
					// the user id and finishes the sign-in task.
					Log.v("Profile", LOG_TAG + " mRequestUserCountryChannel parse response start");
					if (!bundle.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "Failed to userCountryChannel url");
						signInManager.setSamsungUserId(null);
					} else {
						b = (Bundle) ContentRepository
								.getData(mRequestUserCountryChannel);
						if (b != null) {
							resultCode = b.getInt(
									"everglades_errorcode", -999);

							if (resultCode == 0) {
								if (b.containsKey("usershopid")) {

									String userShopId = b.getString("usershopid");

									if (userShopId != null
											&& userShopId.length() > 0) {
										signInManager.setUserShopId(userShopId);
									}
								}
								if (b.containsKey("userstoreurl")) {
									String userStoreUrl = "http://"
											+ b.getString("userstoreurl")
													.toLowerCase();
									signInManager.setUserStoreUrl(userStoreUrl);
								}

								mRequestSignIn = requestSignIn();
								Log.v("Profile", LOG_TAG + " mRequestSignIn : " + mRequestSignIn);
								return;
							} else {
								signInManager.setSamsungUserId(null);
							}
						}
					}
					Log.v("Profile", LOG_TAG + " mRequestUserCountryChannel parse response end");
					mEvergladesSignInTaskFinished = true;
					finishInitialize(0);

				}
			}

		}
	}

	/**
	 * Set objects for displaying hub data
	 */
	private void setMetaUpdate(Bundle bundle, boolean b) {

		// Loads the hub and event cover lists from a display bundle, filters them to the service
		// list, builds a default all-in-one event when there are none, and rebuilds
		// mFragmentOrderList. It then sends the panel count to metaUpateHandler on the main
		// thread. It runs on worker threads. b is true for the cached bundle from
		// finishedNetworkCheck, so only fresh data sets mStoredHubCoverVersion.
		Log.v("Profile", "HomeActivity  setMetaUpdate");
		// Reset first so that the count reflects only this bundle.
		mPanelCount = 0;

		if (!b && bundle.containsKey("hubcoverversion")) {
			mStoredHubCoverVersion = bundle.getString("hubcoverversion");
		}


		// Get hub list's object.
		if (bundle.containsKey("coverMainData")) {

			// Read setting preference to get service list.
			SettingPreferenceManager setMgr = InitializeManager.createSettingPreferenceManager();
			ArrayList<Integer> serviceList = setMgr.getServiceList();
			mCoverPageHubInfoList = bundle.getParcelableArrayList("coverMainData");
			Log.v("Profile", "HomeActivity  mCoverPageHubInfoList : " + mCoverPageHubInfoList);

			if (mCoverPageHubInfoList != null) {

				// Hubs are reordered to match the service list before they are counted.
				setCoverPageHubInfoListByOrdering(serviceList);

				mHubSize = mCoverPageHubInfoList.size();
			}
		}

		// Get event list's object.
		if (bundle.containsKey("coverEventData")) {
			mCoverPageEventInfoList = bundle.getParcelableArrayList("coverEventData");
			Log.v("Profile", "HomeActivity  mCoverPageEventInfoList : " + mCoverPageEventInfoList);

			if (mCoverPageEventInfoList != null) {
				mEventSize = mCoverPageEventInfoList.size();
			} else {
				mEventSize = 0;
			}
		}
		/*
		 * If event list is empty, build default 'All-In-One' event info structure.
		 */
		if (mCoverPageEventInfoList == null || mCoverPageEventInfoList.size() < 1) {

			if (mCoverPageEventInfoList == null) {
				mCoverPageEventInfoList = new ArrayList<CoverPageEventInfo>();
			}

			mCoverPageEventInfoList.clear();
			// Main cover 'All-In-One' title.
			String mainTitle = getResources().getString(R.string.main_cover_allstore_title_first);
			// Main cover sub title.
			String eventSubTitleFirst = getResources().getString(R.string.main_cover_allstore_title_second);

			ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = new ArrayList<CoverPageHubItemInfo>();

			// If the hub list is also null, the default event is built with no items.
			if (mCoverPageHubInfoList != null) {
				for (CoverPageHubInfo coverPageHubInfo : mCoverPageHubInfoList) {
					coverPageHubItemInfoList.add(new CoverPageHubItemInfo(coverPageHubInfo.hubType, coverPageHubInfo.hubProductId, coverPageHubInfo.hubImageUrl,
							coverPageHubInfo.featuredListType, coverPageHubInfo.productTitle, coverPageHubInfo.productSubTitleFirst, coverPageHubInfo.productSubTitleSecond,
							coverPageHubInfo.hubTextFontSize, coverPageHubInfo.hubTextFontColor, coverPageHubInfo.additionalInfo,
							/*
							 * hubImageThumbnailUrl
							 */"", coverPageHubInfo.productType, coverPageHubInfo.appId, coverPageHubInfo.albumId, coverPageHubInfo.songId, coverPageHubInfo.artistId, /*
							 * defaultFontSize
							 */100,
							coverPageHubInfo.categoryType));
				}
			}

			CoverPageEventInfo coverPageEventInfo = new CoverPageEventInfo(/* eventType */"", /* mainTitle */mainTitle, eventSubTitleFirst, /* eventSubTitleSecond */
			"", /* maxTitleFontSize */1, /* maxSubTitleFontSize */2, coverPageHubItemInfoList, coverPageHubItemInfoList, /* eventImageUrl */"", /* eventId */-999);

			mCoverPageEventInfoList.add(coverPageEventInfo);
		}

		// Get the number of event and hub list.
		mPanelCount = checkAvailableService();

		Log.i(LOG_TAG, "mFragmentOrderList1 : " + mFragmentOrderList);

		// Example: one event and hubs [3, 1] after filtering give the order [10, 3, 1]. At most
		// one event panel, type 10, is added, however many events exist.
		ArrayList<Integer> fragmentOrderListTemp = new ArrayList<Integer>();
		ArrayList<Integer> fragmentOrderListNew = new ArrayList<Integer>();
		/*
		 * The event cover panel comes first, followed by one panel per hub.
		 */
		if (mCoverPageEventInfoList != null && mCoverPageEventInfoList.size() > 0) {
			fragmentOrderListTemp.add(10);
		}

		if (mCoverPageHubInfoList != null) {
			for (CoverPageHubInfo coverPageHubInfo : mCoverPageHubInfoList) {
				int ntype = coverPageHubInfo.hubType;
				fragmentOrderListTemp.add(ntype);
			}
		}

		if (!fragmentOrderListTemp.isEmpty()) {
			fragmentOrderListNew.addAll(fragmentOrderListTemp);
		}
		/*
		 * Update Hub order
		 */
		mFragmentOrderList.clear();
		// Cleared and refilled in place, so the adapters, which hold this same list, see the new
		// order.
		mFragmentOrderList.addAll(fragmentOrderListNew);
		Log.i(LOG_TAG, "mFragmentOrderList2 : " + mFragmentOrderList);
		// Handled on the main thread, where a count of 0 is treated as failure.
		metaUpateHandler.sendEmptyMessage(mPanelCount);
	}

	/**
	 * Reorder the hub list to follow the given service list order; hubs not in the service list are dropped.
	 */
	public void setCoverPageHubInfoListByOrdering(ArrayList<Integer> serviceHubList) {
		// Example: service list [3, 1] and hubs [1, 2, 3] give [3, 1]. A type listed twice in the
		// service list adds its hub twice, and two hubs with the same type both stay, in their
		// original order.
		ArrayList<CoverPageHubInfo> tmpCoverPageHubInfoList = new ArrayList<CoverPageHubInfo>();
		ArrayList<CoverPageHubInfo> swaCoverPageHubInfoList = new ArrayList<CoverPageHubInfo>();

		tmpCoverPageHubInfoList.addAll(mCoverPageHubInfoList);
		mCoverPageHubInfoList.clear();

		for (Integer serviceHubType : serviceHubList) {
			int hubType = serviceHubType;
			for (int i = 0; i < tmpCoverPageHubInfoList.size(); i++) {
				if (hubType == tmpCoverPageHubInfoList.get(i).hubType) {
					swaCoverPageHubInfoList.add(tmpCoverPageHubInfoList.get(i));
				}
			}
		}

		mCoverPageHubInfoList.addAll(swaCoverPageHubInfoList);
		swaCoverPageHubInfoList.clear();
		tmpCoverPageHubInfoList.clear();
	}

	/**
	 * Check Service list. This method checks service list from downloaded cover data.<br>
	 * 
	 * @return the number of panels to display, or -1 if cover data is missing
	 */
	private int checkAvailableService() {
		// Keeps event items whose hub type is 0 or in the service list, drops hubs outside the
		// service list, and returns the event count plus the hub count. Example: one event, and
		// hubs [1, 2, 3] with service list [1, 3], gives 1 + 2 = 3. If either list is null, it
		// finishes the activity and returns -1.
		SettingPreferenceManager setMgr = InitializeManager.createSettingPreferenceManager();
		int count = -1;

		if (null != mCoverPageEventInfoList && null != mCoverPageHubInfoList) {
			ArrayList<Integer> finalDeterminedServiceList = setMgr.getServiceList();

			Log.en(LOG_TAG, "checkAvailableService, finalDeterminedServiceList : " + finalDeterminedServiceList);
			/*
			 * To figure out the number of items to display
			 */

			mEventSize = 0;
			mHubSize = 0;
			if (mCoverPageEventInfoList.size() > 0) {

				for (int i = 0; i < mCoverPageEventInfoList.size(); i++) {

					CoverPageEventInfo cpEventInfo = mCoverPageEventInfoList.get(i);
					ArrayList<CoverPageHubItemInfo> tmpCoverPageEventHubItemInfoList = new ArrayList<CoverPageHubItemInfo>();

					for (int j = 0; j < cpEventInfo.coverPageEventHubItemInfoList.size(); j++) {
						CoverPageHubItemInfo hubItemInfo = cpEventInfo.coverPageEventHubItemInfoList.get(j);
						if (hubItemInfo.hubType == 0) {
							tmpCoverPageEventHubItemInfoList.add(hubItemInfo);
						} else if (finalDeterminedServiceList.contains(hubItemInfo.hubType)) {
							/*
							 * Items of hub type 0 are always kept; other items only if their service is available.
							 */
							tmpCoverPageEventHubItemInfoList.add(hubItemInfo);
						}
					}

					cpEventInfo.coverPageEventHubItemInfoList = tmpCoverPageEventHubItemInfoList;
				}

				mEventSize = mCoverPageEventInfoList.size();
			}

			if (mCoverPageHubInfoList != null && mCoverPageHubInfoList.size() > 0) {
				// Removal happens on a clone, so the loop over the original list keeps valid
				// indexes.
				ArrayList<CoverPageHubInfo> finalCoverPageHubInfoList1 = (ArrayList<CoverPageHubInfo>) mCoverPageHubInfoList.clone();

				for (int i = 0; i < mCoverPageHubInfoList.size(); i++) {
					CoverPageHubInfo hubInfo = mCoverPageHubInfoList.get(i);
					if (!finalDeterminedServiceList.contains(hubInfo.hubType)) {
						finalCoverPageHubInfoList1.remove(hubInfo);
					}
				}

				mCoverPageHubInfoList = finalCoverPageHubInfoList1;
				mHubSize = finalCoverPageHubInfoList1.size();
			}

			count = mEventSize + mHubSize;
		} else {
			Log.e(LOG_TAG, "checkAvailableService , mCoverPageEventInfoList and mCoverPageHubInfoList are null");
			finalizeValues();
			finish();
		}

		return count;
	}

	/**
	 * Find and remove the pending image entries matching the downloaded image URL.
	 */
	private ArrayList<ImageDataStructure> checkImageHashmap(String szFileName) {
		// Every entry with that URL is returned, since one image can serve several pages, and the
		// caller notifies each one. The result is an empty list when nothing matches or nothing is
		// pending.
		ArrayList<ImageDataStructure> arrayTemp = new ArrayList<ImageDataStructure>();

		if (mImageUrlStored != null) {
			for (ImageDataStructure imgData : mImageUrlStored) {
				if (imgData.mUrl.equals(szFileName)) {
					arrayTemp.add(imgData);
					Log.d(LOG_TAG, "DOWNLOAD COMPLETE :" + szFileName);
				}
			}

			if (arrayTemp.size() > 0) {
				mImageUrlStored.removeAll(arrayTemp);
			}

			Log.i(LOG_TAG, "ImageUrlStored size : " + mImageUrlStored.size());
		}

		return arrayTemp;
	}

	/**
	 * parse image data when image is downloaded.<br>
	 */
	@Override
	protected void parseResponseImageData(long reqImgId, String szFileName) {

		// Replies to other requests share this callback, so only the ids of the two image batches
		// are handled. For each matching entry, the fragment at the stored position in each pager
		// is found by the pager's fragment tag and told whether a cover or a thumbnail arrived.
		// Fragments not yet created, or detached, are skipped. When no downloads remain, the
		// widget gets a download-complete broadcast.
		if (mRequestOtherImages == reqImgId || mRequestCoverImages == reqImgId) {
			int imageType;
			int position;

			ArrayList<ImageDataStructure> arrayTemp = checkImageHashmap(szFileName);

			for (Iterator iterator = arrayTemp.iterator(); iterator.hasNext();) {
				ImageDataStructure tmpItem = (ImageDataStructure) iterator.next();

				if (tmpItem != null) {
					imageType = tmpItem.type;
					position = tmpItem.position;

					Log.i(LOG_TAG, "parseResponseImageData, position : " + position);


					// A type above 8 marks an event entry (index + 9), while hub types run from 1
					// to 5.
					if (imageType > 8) {

						// In the all-in-one case the pages are other fragment classes, so nothing
						// is notified; pagerAdapter decides this for both pagers.
						if (!pagerAdapter.isAllInOneCase()) {
							EventCoverFragment eventCoverFragment = (EventCoverFragment) getFragmentManager().findFragmentByTag(
									"android:switcher:" + R.id.main_cover_pager + ":" + String.valueOf(position));

							if (null != eventCoverFragment && !eventCoverFragment.isDetached()) {
								if (tmpItem.coverOrThumbnail) {
									eventCoverFragment.getImageUpdateListener().onImageUpdateNotify(true, szFileName);
								} else {
									eventCoverFragment.getImageUpdateListener().onImageUpdateNotify(false, szFileName);
								}
							} else {
								Log.v("Thumbnail_Thread", "parseResponseImageData  eventCoverFragment : " + eventCoverFragment);
							}

						}

					} else {
						if (!pagerAdapter.isAllInOneCase()) {
							HubCoverFragment hubCoverFragment = (HubCoverFragment) getFragmentManager().findFragmentByTag(
									"android:switcher:" + R.id.main_cover_pager + ":" + String.valueOf(position));

							if (null != hubCoverFragment && !hubCoverFragment.isDetached()) {
								if (tmpItem.coverOrThumbnail) {
									hubCoverFragment.getImageUpdateListener().onImageUpdateNotify(true, szFileName);
								} else {
									hubCoverFragment.getImageUpdateListener().onImageUpdateNotify(false, szFileName);
								}
							} else {
								Log.i(LOG_TAG, "parseResponseImageData  hubCoverFragment : " + hubCoverFragment);
							}

						}
					}

					// The same lookup for the landscape pager, whose tags use its own view id.
					if (imageType > 8) {

						if (!pagerAdapter.isAllInOneCase()) {
							EventCoverFragment eventCoverFragment = (EventCoverFragment) getFragmentManager().findFragmentByTag(
									"android:switcher:" + R.id.main_cover_pager_land + ":" + String.valueOf(position));

							if (null != eventCoverFragment && !eventCoverFragment.isDetached()) {
								if (tmpItem.coverOrThumbnail) {
									eventCoverFragment.getImageUpdateListener().onImageUpdateNotify(true, szFileName);
								} else {
									eventCoverFragment.getImageUpdateListener().onImageUpdateNotify(false, szFileName);
								}
							} else {
								Log.v("Thumbnail_Thread", "parseResponseImageData  eventCoverFragment : " + eventCoverFragment);
							}
						}


					} else {


						if (!pagerAdapter.isAllInOneCase()) {

							HubCoverFragment hubCoverFragment = (HubCoverFragment) getFragmentManager().findFragmentByTag(
									"android:switcher:" + R.id.main_cover_pager_land + ":" + String.valueOf(position));

							if (null != hubCoverFragment && !hubCoverFragment.isDetached()) {
								if (tmpItem.coverOrThumbnail) {
									hubCoverFragment.getImageUpdateListener().onImageUpdateNotify(true, szFileName);
								} else {
									hubCoverFragment.getImageUpdateListener().onImageUpdateNotify(false, szFileName);
								}
							} else {
								Log.i(LOG_TAG, "parseResponseImageData  hubCoverFragment : " + hubCoverFragment);
							}

						}
					}

				}
			}

			if (mImageUrlStored != null && mImageUrlStored.isEmpty()) {
				Log.i(LOG_TAG, "mImageUrlStored.isEmpty() : " + mImageUrlStored.isEmpty());
				Intent imageDownloadIntent = new Intent(this, EvergladesWidgetProvider.class);
				imageDownloadIntent.setAction("com.sec.everglades.action.widget.IMAGE_DOWNLOAD_COMPLETE");
				sendBroadcast(imageDownloadIntent);
			}
		}
	}

	/**
	 * A 4444 result from any child activity wipes every cache, passes 4444 up and finishes.
	 * Otherwise the request code decides: 4002 is the registered-device check, 6543 the blocking
	 * screen, and 3001 sign-in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SignInManager signInMgr = InitializeManager.createSignInManager();


		Log.d(LOG_TAG, LOG_TAG + " onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);

		if (4444 == resultCode) {
			SettingPreferenceManager settingPreferenceManager =InitializeManager.createSettingPreferenceManager();
			settingPreferenceManager.setCoverVersion(null);
			settingPreferenceManager.setAccessToken(null);
			settingPreferenceManager.setServiceList(null);
			settingPreferenceManager.setLatestCountryCode(null);
			settingPreferenceManager.setTransforemedCountryCode("");
			settingPreferenceManager.setFullCachedData(null);
			signInMgr.setSamsungUserId(null);
			// Drop the cached full data.
			mFullCachedDataInfo = null;
			dismissLoadingPopUp(true);

			finalizeValues();
			setResult(4444);
			finish();

		} else if (4002 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				Log.d(LOG_TAG, "Current device is a registered device");
				/* On 'RESULT_OK', show the swiping cue on the main page. */
				try {
					// On RESULT_OK, the first portrait page plays the swiping cue: the fragment's
					// own cue while the portrait pager is visible, otherwise the landscape cue
					// image. In the all-in-one case that page is an UpdateCoverFragment, so the
					// cast fails and the catch block notifies that class instead.
					EventCoverFragment mPagerFragment = (EventCoverFragment) getFragmentManager().findFragmentByTag(
							"android:switcher:" + R.id.main_cover_pager + ":" + String.valueOf(0));

					if (mPagerFragment != null) {
						if (mVpPager.getVisibility() == View.VISIBLE)
							((EventCoverFragment) mPagerFragment).onSwipingCueNotify();
						else
							onSwipingCueScrollNotify();
					}

				} catch (ClassCastException e) {
					UpdateCoverFragment mPagerFragment = (UpdateCoverFragment) getFragmentManager().findFragmentByTag(
							"android:switcher:" + R.id.main_cover_pager + ":" + String.valueOf(0));

					if (mPagerFragment != null) {
						mPagerFragment.onSwipingCueNotify();
					}

				}

			} else {
				Log.d(LOG_TAG, "Current device is not a registered device. HomeActivity'll be finished");
				signInMgr.setSamsungUserId(null);
			}
		} else if (6543 == requestCode) {
			// An OK from the blocking screen restarts the whole start-up with 454; any other
			// result announces shutdown and finishes.
			if (resultCode == RESULT_OK) {
				showLoadingPopUp();
				initialize(454);
			} else {
				Intent terminate = new Intent();
				terminate.setAction("com.sec.everglades.main.died");
				sendBroadcast(terminate, "com.sec.everglades.permission.ACCESS");

				finalizeValues();
				finish();
			}


		} else if (3001 == requestCode) {
			// An unregistered device loses its access token. Otherwise RESULT_CANCELED and results
			// 1 and 3 clear the token as well, and every result ends by showing the sign-in notice
			// or queuing it.
			if (!signInMgr.getRegisteredDevice()) {
				signInMgr.setSamsungAccountAccessToken(null);
			}

			else {
				String errorMessage = "";
				if (data != null && data.hasExtra("intent_result_errormessage"))
					errorMessage = data.getStringExtra("intent_result_errormessage");

				Log.d(LOG_TAG, "resultCode : " + resultCode);
				switch (resultCode) {
				case Activity.RESULT_OK:
					break;

				case Activity.RESULT_CANCELED:
				case 1:
				case 3:
					signInMgr.setSamsungAccountAccessToken(null);
					break;

				default:
					Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");
					String userId = signInMgr.getSamsungAccountUserId();
					Log.d(LOG_TAG, "userId : " + userId);
					Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : " + signInMgr.getRegisteredDevice());
					break;
				}

				if (errorMessage != null && errorMessage.length() > 0) {
					Log.e(LOG_TAG, "Error Message : " + errorMessage);
				}

				showSignInNoticePopup();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. Example: presses at t and t + 1500 announce shutdown,
		// finish, and reset AESUtil and AppAuthManager. A second press at t + 2500 instead shows
		// the toast again and restarts the window.
		long currentTime = System.currentTimeMillis();


		if (currentTime - mBackClickTime < 2000) {
			Intent terminate = new Intent();
			terminate.setAction("com.sec.everglades.main.died");
			sendBroadcast(terminate, "com.sec.everglades.permission.ACCESS");

			finalizeValues();
			if (mToastAppClose != null)
				mToastAppClose.cancel();

			finish();
			AESUtil.setAppContext(null);
			AppAuthManager.Uninitialize();
		} else {
			mToastAppClose = Toast.makeText(this, R.string.main_cover_back_notifier, Toast.LENGTH_SHORT);
			mToastAppClose.show();
			mBackClickTime = currentTime;
		}
	}

	/**
	 * Unregisters both local receivers and nulls their references. Failures are logged and
	 * ignored, and the finally blocks null the fields either way. Most exit paths call this before
	 * finish, so onDestroy then finds mLbrManager null.
	 */
	private void finalizeValues() {
		Log.d(LOG_TAG, "finalizeValues()");
		try {

			mLbrManager.unregisterReceiver(mSignInReceiver);
		} catch (IllegalArgumentException iae) {

			iae.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			mLbrManager = null;
		}

		try {
			if (null != mContentReceiver) {
				mLocalBroadcastManager.unregisterReceiver(mContentReceiver);
			}
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			mLocalBroadcastManager = null;
			mContentReceiver = null;
		}
	}

	/*
	 * For preventing crash
	 */
	private void startActivityForResultEx(Intent intent, int requestCode) {
		// Any exception from the launch is caught and dropped, and nothing is shown to the user.
		try {
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.getStackTrace();

		}
	}

	/**
	 * Launches a hub's main page. The intent carries sign-in extras when an account name and user
	 * id are known, otherwise the normal extras, plus the launch page and store info passed
	 * through AES.EC. Each hub type has its own action and a request code from 111 to 115. An
	 * installed hub is started, an uninstalled one goes to showMultipleApkToInstall, and a
	 * disabled package does nothing. Logs are sent on every call, including unknown types.
	 */
	private void moveToHubStore(int hubType){	
		final int SIGNIN_ERROR = -999;		
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();	
		
		mLbrManager = LocalBroadcastManager.getInstance(mContext);	
		Intent intent;
		
		// AES.setIndexValue is called before any AES.EC call, as in every launch method here.
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, SIGNIN_ERROR, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		intent.putExtra("launch_page", AES.EC(10));
		
		switch(hubType){
		case 1 :    // PRODUCT_MUSIC      
			if (Utils.isPackageEnable(mContext, installManager.getMusicPackage())) {
				intent.setAction("com.sec.everglades.music.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));			
				intent.setPackage(installManager.getMusicPackage());			
				if(installManager.isInstalledHub(1)){
					startActivityForResultEx(intent, 111);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 2 :    // PRODUCT_VIDEO       
			if (Utils.isPackageEnable(mContext, installManager.getVideoPackage())) {
				intent.setAction("com.sec.everglades.video.launch");		
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				if(installManager.isInstalledHub(2)){				
					startActivityForResultEx(intent, 112);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 3 :    // PRODUCT_BOOK
			if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {			
				intent.setAction("com.sec.everglades.readers.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));			
				if(installManager.isInstalledHub(3)){
					startActivityForResultEx(intent, 113);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 4 :    // PRODUCT_LEARNING            
			if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {
				intent.setAction("com.sec.everglades.learning.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
				if(installManager.isInstalledHub(4)){
					startActivityForResultEx(intent, 114);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		case 5 :    // PRODUCT_GAME            
			if (Utils.isPackageEnable(mContext, installManager.getGamePackage())) {					
				intent.setAction("com.sec.everglades.game.launch");
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));			
				if(installManager.isInstalledHub(5)){
					startActivityForResultEx(intent, 115);
				}else{
					showMultipleApkToInstall(hubType);
				}
			}
			break;
		}
		
		WebLogger.requestV1V4C3C5(getPurchaseCategory(hubType), WebLogger.LogType.C3);   
		webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", hubType); 
	}
	
	/**
	 * Launches a product detail page in the item's hub. A null or empty productType is first
	 * replaced by "-1", so parseInt never receives an empty string. Unknown hub types return
	 * before logging; known types log after the launch or after showMultipleApkToInstall.
	 */
	private void moveToHubDetailPage(final CoverPageHubItemInfo selectedCoverPageHubItem) {
		final int SIGNIN_ERROR = -999;
		Intent intent;
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();	
		
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, SIGNIN_ERROR, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		if(selectedCoverPageHubItem.productType == null || selectedCoverPageHubItem.productType.length() == 0){
			Log.en( "INTERACTION_LOG", "selectedCoverPageHubItem.productType error : " + selectedCoverPageHubItem.productType );
			selectedCoverPageHubItem.productType = "-1";
		}
		
		int mHubType = selectedCoverPageHubItem.hubType;
		
		switch(mHubType){
		case 1 :    // PRODUCT_MUSIC        
			if (Utils.isPackageEnable(mContext, installManager.getMusicPackage())) {					
				// Music chooses the product id by productType: 2 sends the album id, 1 sends the
				// album id and song id joined by an underscore, and anything else sends the artist
				// id. Example: album A1 and song S2 with type 1 send "A1_S2".
				if (Integer.parseInt(selectedCoverPageHubItem.productType) == 2) {
					Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_MUSIC albumId : " + selectedCoverPageHubItem.albumId);
					
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.albumId));
					
				} 
				else if (Integer.parseInt(selectedCoverPageHubItem.productType) == 1) {					
					Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_MUSIC albumId_songId : " + selectedCoverPageHubItem.albumId + "_" + selectedCoverPageHubItem.songId);
					
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.albumId + "_" + selectedCoverPageHubItem.songId));
					
				} else {					
					Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_MUSIC aritstId : " + selectedCoverPageHubItem.artistId);
					
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.artistId));
				}
				intent.setAction("com.sec.everglades.music.launch.detail");
				intent.putExtra("launch_detail_producttype",  AES.EC(Integer.parseInt(selectedCoverPageHubItem.productType)));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));		
				intent.setPackage(installManager.getMusicPackage());
				Log.en( "INTERACTION_LOG", LOG_TAG + "action : com.sec.everglades.music.launch.detail");
				Log.en( "INTERACTION_LOG", LOG_TAG + "productType : " + Integer.parseInt(selectedCoverPageHubItem.productType));
				if(installManager.isInstalledHub(1)){
					startActivityForResult(intent, 111);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}
			break;
		case 2 :    // PRODUCT_VIDEO            
			if (Utils.isPackageEnable(mContext, installManager.getPackageSamsungVideoList())) {
				intent.setAction("com.sec.everglades.videos.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("launch_detail_producttype",  AES.EC(Integer.parseInt(selectedCoverPageHubItem.productType)));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO productType" + selectedCoverPageHubItem.productType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(2)){
					startActivityForResult(intent, 211);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}				
			}
			break;
		case 3 :    // PRODUCT_BOOK            
			if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {					
				intent.setAction("com.sec.everglades.books.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK productType" + selectedCoverPageHubItem.productType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(3)){
					startActivityForResult(intent, 311);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}				
			}
			break;
		case 4 :    // PRODUCT_LEARNING            
			if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {
				// Learning type 1 uses the bundle action and also sets a productId extra; other
				// types use the detail action.
				if (Integer.parseInt(selectedCoverPageHubItem.productType) == 1) {
					intent.setAction("com.sec.everglades.learning.launch.bundle");
					intent.putExtra("productId", AES.EC(selectedCoverPageHubItem.hubProductId));
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				} else {
					intent.setAction("com.sec.everglades.learning.launch.detail");
					intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				}
				
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING productType" + selectedCoverPageHubItem.productType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(4)){
					startActivityForResult(intent, 411);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}				
			}
			break;
		case 5 :    // PRODUCT_GAME            
			if (Utils.isPackageEnable(mContext, installManager.getGamePackage())) {					
				intent.setAction("com.sec.everglades.games.launch.detail");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.appId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME hubType" + selectedCoverPageHubItem.hubType);				
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME appId" + selectedCoverPageHubItem.appId);
				if(installManager.isInstalledHub(5)){
					startActivityForResult(intent, 511);				
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}
			break;
		default:
			return;
		}
		
		WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);     
		webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);   
	}
	
	/**
	 * Only the game hub has a review page, and other types return without logging. The logs are
	 * sent even when the game package is disabled.
	 */
	private void moveToHubReviewPage(CoverPageHubItemInfo selectedCoverPageHubItem){
		Intent intent;
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();	
		
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		switch(selectedCoverPageHubItem.hubType){
		case 5 :    // PRODUCT_GAME            
			if(Utils.isPackageEnable(mContext, installManager.getGamePackage())){					
				intent.setAction("com.sec.everglades.games.launch.review");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
				Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME productType" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(5)){
					startActivityForResult(intent, 311);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}	
			WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);     
			webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);   
			break;
		default:
			return;
		}
	}
	
	/**
	 * Opens a hub's event page for video, books, learning or games, using the item's product id.
	 * For video, a productType that is null or not a number is left out of the intent instead of
	 * causing a failure.
	 */
	private void moveToHubEventPage(CoverPageHubItemInfo selectedCoverPageHubItem){
		Intent intent;
		
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();
		WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
		
		AES.setIndexValue();
		
		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
			intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
		} else {
			intent = signInManager.getNormalIntent();
		}
		
		switch(selectedCoverPageHubItem.hubType){
		case 2 :		// PRODUCT_VIDEO 			 
			if (Utils.isPackageEnable(mContext, installManager.getPackageSamsungVideoList())) {					
				intent.setAction("com.sec.everglades.videos.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("launch_detail_categorytype", AES.EC(selectedCoverPageHubItem.categoryType));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				Log.v( LOG_TAG, "moveToHubEventPage LAUNCH_DETAIL_CATEGORYTYPE : " + selectedCoverPageHubItem.categoryType);				
				// Both exceptions are caught, so the intent is still sent without the product type
				// extra.
				try{
					intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(selectedCoverPageHubItem.productType).intValue()));
				}catch (NullPointerException ne) {				
				}catch (NumberFormatException ne) {					
				}
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO productType" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(2)){
					startActivityForResult(intent, 211);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}
			break;
		case 3 :		// PRODUCT_BOOK 			
			if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {					
				intent.setAction("com.sec.everglades.books.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
				Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK productType" + selectedCoverPageHubItem.hubProductId);			
				if(installManager.isInstalledHub(3)){
					startActivityForResult(intent, 311);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}	
			}
			break;
		case 4 :		// PRODUCT_LEARNING 
			if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {					
				intent.setAction("com.sec.everglades.learning.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
				Log.en( "INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING productType" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(4)){
					startActivityForResult(intent, 411);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}	
			break;
		case 5 :    	// PRODUCT_GAME            
			if (Utils.isPackageEnable(mContext, installManager.getGamePackage())) {					
				intent.setAction("com.sec.everglades.games.launch.event");
				intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
				intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME hubType" + selectedCoverPageHubItem.hubType);
				Log.v( "INTERACTION_LOG", LOG_TAG + "PRODUCT_GAME hubProductId" + selectedCoverPageHubItem.hubProductId);
				if(installManager.isInstalledHub(5)){
					startActivityForResult(intent, 511);
				}else{
					showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
				}
			}	
			break;
		default:
			return;
		}
		
		WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);     
		webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);   
	} 

    /**
     * Opens a category page for video, books or learning. Other types, and a disabled learning
     * package, return without logging.
     */
    private void moveToHubCategoryPage(CoverPageHubItemInfo selectedCoverPageHubItem) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();

        AES.setIndexValue();
        Intent intent;

        if (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountUserId() == null)
            intent = signInManager.getNormalIntent();
        else
            intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);

        switch (selectedCoverPageHubItem.hubType) {
            case 2:
                // Launch Videos hub
                if (Utils.isPackageEnable(mContext, installManager.getPackageSamsungVideoList())) {
                    intent.setAction("com.sec.everglades.videos.launch.category");
                    intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
                    intent.putExtra("intent_result_storeinfo",
                            AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
                    intent.putExtra("launch_detail_categorytype", AES.EC(selectedCoverPageHubItem.categoryType));
                    Log.v(LOG_TAG, "moveToHubCategoryPage LAUNCH_DETAIL_CATEGORYTYPE : " + selectedCoverPageHubItem.categoryType);
                    try {
                        intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(selectedCoverPageHubItem.productType)));
                    } catch (NullPointerException | NumberFormatException e) {
                    }

                    Log.en("INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO productType" + selectedCoverPageHubItem.hubProductId);

                    if (installManager.isInstalledHub(2))
                        startActivityForResult(intent, 211);
                    else
                        showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
                }
                break;

            case 3:
                // Launch Books hub
                if (Utils.isPackageEnable(mContext, installManager.getBooksPackage())) {
                    intent.setAction("com.sec.everglades.books.launch.category");
                    intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
                    intent.putExtra("intent_result_storeinfo",
                            AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));

                    Log.en("INTERACTION_LOG", LOG_TAG + "PRODUCT_BOOK productType" + selectedCoverPageHubItem.hubProductId);

                    if (installManager.isInstalledHub(3))
                        startActivityForResult(intent, 311);
                    else
                        showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
                }
                break;

            case 4:
                // Launch Learning hub
                if (Utils.isPackageEnable(mContext, installManager.getLearningPackage())) {
                    intent.setAction("com.sec.everglades.learning.launch.category");
                    intent.putExtra("launch_detail_productid", AES.EC(selectedCoverPageHubItem.hubProductId));
                    intent.putExtra("intent_result_storeinfo",
                            AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));

                    Log.en("INTERACTION_LOG", LOG_TAG + "PRODUCT_LEARNING productType" + selectedCoverPageHubItem.hubProductId);

                    if (installManager.isInstalledHub(4))
                        startActivityForResult(intent, 211);
                    else
                        showMultipleApkToInstall(selectedCoverPageHubItem.hubType);
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        WebLogger.requestV1V4C3C5(getPurchaseCategory(selectedCoverPageHubItem.hubType), WebLogger.LogType.C3);

        // webTrend
        webtrendsManager.webtrendsCoverActions("/SamsungHub/Cover/Main_Actions", "CoverActions", selectedCoverPageHubItem.hubType);

    }

    @Override
    protected void moveToSearchActivity() {
        // Passes the panel type of the current portrait page as from_where, through AES.EC; a null
        // pager or list is caught and leaves it 0.
        Intent intent = new Intent();
        int from = 0;
        try {
            from = mFragmentOrderList.get(mVpPager.getCurrentItem());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        intent.putExtra("from_where", AES.EC(from));
        intent.setAction("android.intent.action.SEARCH");
        intent.setClass(this, SearchActivity.class);
        startActivityForResult(intent, 6001);
    }

    /**
     * Dispatches a hub cover tap by moveType: -100 returns to the first page, -10 opens search and
     * -1 opens the hub store. -20, -30, -40, -50 and -60 open the detail, event, category, browser
     * and review targets for a hub found in mCoverPageHubInfoList. Only -1 and -100 work without a
     * network; the others show the toast for 130121.
     */
    @Override
    public void onHubCoverItemSelected(int moveType, int hubType, CoverPageHubItemInfo coverPageHubItemInfo) {

        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();

        if ((ni != null && ni.isAvailable()) || moveType == -1 || moveType == -100) {
            int hubCoverPosition;

            switch (moveType) {
                case -100:
                    mVpPager.setCurrentItem(0, true);
                    if (mVpPagerLand != null) mVpPagerLand.setCurrentItem(0, true);
                    break;
                case -10:
                    moveToSearchActivity();
                    break;
                case -40:
                    hubCoverPosition = getDataPosition(hubType, false);
                    if (hubCoverPosition < 0) {
                        Log.e(LOG_TAG, "hubCoverPosition -1");
                    } else {
                        if (coverPageHubItemInfo != null)
                            moveToHubCategoryPage(coverPageHubItemInfo);
                    }
                    break;
                case -60:
                    hubCoverPosition = getDataPosition(hubType, false);
                    if (hubCoverPosition < 0) {
                        Log.e(LOG_TAG, "hubCoverPosition -1");
                    } else {
                        if (coverPageHubItemInfo != null)
                            moveToHubReviewPage(coverPageHubItemInfo);
                    }
                    break;
                case -20:
                    hubCoverPosition = getDataPosition(hubType, false);
                    if (hubCoverPosition < 0) {
                        Log.e(LOG_TAG, "hubCoverPosition -1");
                    } else {
                        if (coverPageHubItemInfo != null)
                            moveToHubDetailPage(coverPageHubItemInfo);
                    }
                    break;
                case -30:
                    hubCoverPosition = getDataPosition(hubType, false);
                    if (hubCoverPosition < 0) {
                        Log.e(LOG_TAG, "hubCoverPosition -1");
                    } else {
                        if (coverPageHubItemInfo != null)
                            moveToHubEventPage(coverPageHubItemInfo);
                    }
                    break;
                case -50:
                    hubCoverPosition = getDataPosition(hubType, false);
                    if (hubCoverPosition < 0) {
                        Log.e(LOG_TAG, "hubCoverPosition -1");
                    } else {
                        if (coverPageHubItemInfo != null)
                            moveToBrowser(coverPageHubItemInfo.webLinkUrl, coverPageHubItemInfo.hubType);
                    }
                    break;
                case -1:
                    moveToHubStore(hubType);
                    break;
                default:
                    break;
            }
        } else {
            dismissLoadingPopUp();
            Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, 130121), Toast.LENGTH_SHORT).show();
            Log.e("Fail! Message :" + ErrorMessage.getErrorMessage(mContext, 130121));
        }
    }

    /**
     * Dispatches an event cover tap like onHubCoverItemSelected but without the hub-list check.
     * For detail, event and category targets it also sends a C1 log with the event id at
     * eventPage. Only -1 works offline.
     */
    @Override
    public void onEventCoverItemSelected(int moveType, int eventPage, int hubType, CoverPageHubItemInfo coverPageHubItemInfo) {

        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();

        if ((ni != null && ni.isAvailable()) || moveType == -1) {
            switch (moveType) {
                case -10:
                    moveToSearchActivity();
                    break;
                case -40:
                    moveToHubCategoryPage(coverPageHubItemInfo);
                    WebLogger.requestC1(getPurchaseCategory(coverPageHubItemInfo.hubType), mCoverPageEventInfoList.get(eventPage).eventId,
                            coverPageHubItemInfo.productTitle, coverPageHubItemInfo.hubProductId);
                    break;
                case -60:
                    moveToHubReviewPage(coverPageHubItemInfo);
                    break;
                case -30:
                    moveToHubEventPage(coverPageHubItemInfo);
                    WebLogger.requestC1(getPurchaseCategory(coverPageHubItemInfo.hubType), mCoverPageEventInfoList.get(eventPage).eventId,
                            coverPageHubItemInfo.productTitle, coverPageHubItemInfo.hubProductId);
                    break;
                case -20:
                    moveToHubDetailPage(coverPageHubItemInfo);
                    WebLogger.requestC1(getPurchaseCategory(coverPageHubItemInfo.hubType), mCoverPageEventInfoList.get(eventPage).eventId,
                            coverPageHubItemInfo.productTitle, coverPageHubItemInfo.hubProductId);
                    break;
                case -50:
                    moveToBrowser(coverPageHubItemInfo.webLinkUrl, coverPageHubItemInfo.hubType);
                    break;
                case -1:

                    // The fragment tag ends in position 0, the first page. If that page is an
                    // event cover whose category icon state is set, a later main-thread pass
                    // refreshes both pagers and tells the widget. The icon state for this hub is
                    // then reset before the store opens.
                    final String VIEWTAG = "android:switcher:2131558556:0";
                    Fragment mFragment = getFragmentManager().findFragmentByTag(VIEWTAG);

                    if (mFragment instanceof EventCoverFragment) {
                        if (mCoverPageEventInfoList != null && mFragment != null && ((EventCoverFragment) mFragment).getCategoryIconState()) {
                            Log.i(LOG_TAG, "refreshCoverFragment");
                            Handler mHandler = new Handler();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshCoverFragment();
                                    // For Widget : Home screen Update
                                    Intent updateIntent = new Intent(getApplicationContext(), EvergladesWidgetProvider.class);
                                    updateIntent.setAction("com.sec.everglades.main.update_for_widget");
                                    sendBroadcast(updateIntent);
                                }
                            });
                        }
                        ((EventCoverFragment) mFragment).setCategoryIconState(hubType, 0);

                    }
                    moveToHubStore(hubType);
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, 130121), Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, "Fail! Message :" + ErrorMessage.getErrorMessage(mContext, 130121));
        }
    }

    @Override
    public void countryCodeCheckResult(String countryCode) {
        Log.i(LOG_TAG, "HomeActivity, countryCodeCheckResult, countryCode : " + countryCode);
        Log.v("Profile", "countryCodeCheckResult :" + countryCode);
        final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        final SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        final SignInManager signInManager = InitializeManager.createSignInManager();

        if (countryCode != null) {
            mobileCodeManager.setCountryCode(countryCode);
            settingPreferenceManager.setLatestCountryCode(countryCode);
        }

        // Routingcode Request
        Thread routingInfoGetThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mContentProviderIsReadySignal != null) {
                    try {
                        Log.i(LOG_TAG, "mContentProviderIsReadySignal.await();");
                        mContentProviderIsReadySignal.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.v("Profile", "Starting Request Routing and StoreData");
                final SignInManager signInManager = InitializeManager.createSignInManager();
                final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
                // Returns the cached store URL and shop id when they suit the current country and
                // mobile codes; both must be non-empty for routing to be skipped.
                ArrayList<String> routingServerInfo = Utils.checkCachedDataAndCurrentRoutingInfo(mFullCachedDataInfo,
                        mobileCodeManager.getCountryCode(), mobileCodeManager.getMCC(), mobileCodeManager.getMNC(),
                        mobileCodeManager.getCSC());

                String routingStoreUrl = "";
                String routingShopId = "";

                boolean routingServerInfoIsFilled = false;

                if (!(routingServerInfo.isEmpty())) {
                    routingStoreUrl = routingServerInfo.get(0);
                    routingShopId = routingServerInfo.get(1);

                    if ((routingStoreUrl.length() > 0) && (routingShopId.length() > 0)) {
                        routingServerInfoIsFilled = true;
                    }
                }

                // Use cached routing data 
                // Or request routing data and continue.

                if (routingServerInfoIsFilled) {
                    Log.i(LOG_TAG, "Use cached routingInfos");

                    signInManager.setStoreUrl(routingStoreUrl);
                    signInManager.setShopId(routingShopId);
                    // User values from the cache take priority when both are present; otherwise
                    // the routing values are used for the user store URL and shop id too.
                    if ((mFullCachedDataInfo.userStoreUrl.length() > 0) && (mFullCachedDataInfo.userShopId.length() > 0)) {
                        signInManager.setUserStoreUrl(mFullCachedDataInfo.userStoreUrl);
                        signInManager.setUserShopId(mFullCachedDataInfo.userShopId);
                    } else {
                        Log.d(LOG_TAG, "empty cache userStoreURL,userShopId");
                        signInManager.setUserStoreUrl(routingStoreUrl);
                        signInManager.setUserShopId(routingShopId);
                    }

                    // Request Display : Sub Thread Routine
                    {
                        Log.v("Profile", "mRequestDisplay");
                        mRequestDisplay = requestDisplay();
                    }

                } else {
                    Log.i(LOG_TAG, "Can not use cached routingInfos");

                    // Requesting routing also marks every fragment for refresh in
                    // finishInitialize.
                    mNeedToRefreshAllFragment = true;
                    Log.v(LOG_TAG, "mNeedToRefreshAllFragment set to be true");

                    // Request RoutingInfo
                    mRequestRoutingAddress = requestCountryChannel();
                }

            }
        });
        routingInfoGetThread.start();

        // If user is logined by samsung account, Request AccessToken.
        String samsungAccountName = signInManager.getSamsungAccountName();
        if (samsungAccountName != null && samsungAccountName.length() > 0) {

            // A cached token restores the token, user id and device data and completes the token
            // task at once.
            if (mFullCachedDataInfo != null && mFullCachedDataInfo.accessToken.length() > 0) {
                signInManager.setSamsungAccountAccessToken(mFullCachedDataInfo.accessToken);
                signInManager.setSamsungUserId(mFullCachedDataInfo.userId);
                if (mFullCachedDataInfo.registeredDevice) {
                    signInManager.setRegisteredDevice("00");
                }
                if (mFullCachedDataInfo.cachedDevice) {
                    signInManager.setCachedDevice("Y");
                }
                signInManager.setRegisteredDeviceInfoList(SupportUtil.getDeviceInfoArrayFromJson(mFullCachedDataInfo.deviceManagementInfoList));

                mOSPServerTaskFinished = true;
            } else {
                addV02Filter();

                // The latch is created before the broadcast, so signInResult, which counts it
                // down, always finds it.
                mGetAccessTokenFinishSignal = new CountDownLatch(1);

                // get AccessToken
                sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken()));
            }
        } else {
            mOSPServerTaskFinished = true;
        }
    }

    /**
     * Receives the outcome of the token request. -1, the value of Activity.RESULT_OK, stores the
     * token and the extra info. 1 and 3 clear the token and call finishInitialize(0), and 1 also
     * shows an error toast. Every outcome removes the V02 filter and counts down the latch, so a
     * waiting sign-in thread continues.
     */
    @Override
    public void signInResult(String accessToken, final String[] additionalInfo, int resultCode, String errorMessage) {
        Log.d(LOG_TAG, "HomeActivity, signInResult, resultCode : " + String.valueOf(resultCode));
        SignInManager signInManager = InitializeManager.createSignInManager();

        removeV02Filter();

        switch (resultCode) {
            case -1:
                signInManager.setSamsungAccountAccessToken(accessToken);
                signInManager.setSamsungAdditionalInfo(additionalInfo);

                mOSPServerTaskFinished = true;
                break;
            case 1:
                Log.d(LOG_TAG, "SamsungAccount sign-in falied");

                signInManager.setSamsungAccountAccessToken(null);
                mOSPServerTaskFinished = true;
                finishInitialize(0);

                Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, 1), Toast.LENGTH_LONG).show();

                break;
            case 3:
                Log.d(LOG_TAG, "SamsungAccount sign-in falied for Network error : " + errorMessage);

                signInManager.setSamsungAccountAccessToken(null);
                mOSPServerTaskFinished = true;
                finishInitialize(0);

                break;
        }
        if (mGetAccessTokenFinishSignal != null) {
            mGetAccessTokenFinishSignal.countDown();
        }
    }

    /**
     * An empty code is passed on as null, so countryCodeCheckResult leaves the stored country
     * unchanged.
     */
    private void countryCheckProcessStart() {
        final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

        final String countryCode = mobileCodeManager.getCountryCode();
        if (countryCode != null && countryCode.length() > 0) {
            // sim is already inserted
            Log.i(LOG_TAG, "HomeActivity, countryCheckProcessStart, Sim is insered. SimCountryCode : " + countryCode);
            countryCodeCheckResult(countryCode);
        } else {
            // no country code available from the SIM
            countryCodeCheckResult(null);
        }
    }

    /**
     * Does nothing until all three task flags are true, so each task can call it and only the last
     * one gets through. A nonzero error other than 130121 or -999 wipes the caches, shows a toast
     * and finishes. Those two codes instead fall back to the blocking screen when no cover version
     * is stored, or to the library list otherwise. Error 0 builds the final screen: pagers,
     * indicators, jumps, cached data, popup chain and fresh data for each cover fragment.
     */
    private void finishInitialize(int errorCode) {

    	SignInManager signInManager = InitializeManager.createSignInManager();
    	SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
    	WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
    	
        if(mEvergladesBasicTaskFinsished && mOSPServerTaskFinished && mEvergladesSignInTaskFinished) {

            Log.v("Profile", LOG_TAG + ", finishInitialize start point");

            if(errorCode != 0) {
                if(errorCode != 130121 && errorCode != -999) {
                    // not a network-unavailable error: clear cached data, show the error and finish.
                    Log.i(LOG_TAG, "when failed network request, remove cached date");

                    settingPreferenceManager.setCoverVersion(null);
                    settingPreferenceManager.setAccessToken(null);
                    settingPreferenceManager.setServiceList(null);
                    settingPreferenceManager.setLatestCountryCode(null);
                    settingPreferenceManager.setTransforemedCountryCode("");
                    settingPreferenceManager.setFullCachedData(null);
                    mFullCachedDataInfo = null;

                    Toast.makeText(mContext, ErrorMessage.getErrorMessage(mContext, errorCode) + " (" + errorCode + ")", Toast.LENGTH_SHORT).show();
                    Log.e("Fail! Message :" + ErrorMessage.getErrorMessage(mContext, errorCode));
                    // activity finish after error message.
                    finalizeValues();
                    dismissLoadingPopUp(true);
                    finish();
                } else if(settingPreferenceManager.getCoverVersion() == null) {
                    Log.i(LOG_TAG, "HomeActivity, initialize, Network unavailable, It's firsttime launch, move to BlockingActivity");
                    dismissLoadingPopUp();

                    Intent intent = new Intent(this, FirstBlockingActivity.class);
                    startActivityForResult(intent, 6543);
                } else {
                    Log.i(LOG_TAG, "HomeActivity, initialize, Network unavailable, But not firsttime launch, move to LibraryActivity");
                    dismissLoadingPopUp();

                    Intent intent = new Intent(this, LibraryListActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the target in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("everglades_errorcode", errorCode);
                    startActivity(intent);

                    finalizeValues();
                    finish();
                }
            } else {
                // Example: 1 event and 2 hubs give 3 pages; zero panels still give 1, so the page
                // mark division stays valid.
                mPanelCount = mEventSize + mHubSize;
                if(mPanelCount == 0) {
                    mPanelCount = 1;
                }

                initPageMark(mPanelCount);
                initSwipingQ();
                // mSyncPage, the saved or last selected page, must be a valid index of the rebuilt
                // order list.
                setSwipingQSelectCover(mFragmentOrderList.get(mSyncPage));

                if(mVpPager != null) {
                    // The limit equals the page count, so every page's fragment stays attached.
                    // The tag lookups in the loops below depend on that to find each fragment.
                    // The page count has just changed, and the pager must hear of it first.
                    pagerAdapter.notifyDataSetChanged();
                    mVpPager.setOffscreenPageLimit(mPanelCount);
                    mVpPager.setCurrentItem(mSyncPage);
                }

                if (mVpPagerLand != null) {
                    pagerAdapterLand.notifyDataSetChanged();
                    mVpPagerLand.setOffscreenPageLimit(mPanelCount);
                    mVpPagerLand.setCurrentItem(mSyncPage);
                }

                if(mSyncPage != 0 && mScreenWidth != 0) {
                    mLlPagerMark.setX(mSyncPage * mScreenWidth / mPanelCount);
                }

                InstallManager installManager = InitializeManager.createInstallManager();
                boolean isAllInOneCase = installManager.isLegacyDeviceAndNotInstalledAnyHubs();
                // The layout for isAllInOneCase is applied through replaceToUpdateCoverFragment
                // unless the adapter is already all-in-one. The refresh flag is then forced on, so
                // the page order below is saved and every event fragment gets data.
                if (mNeedToRefreshAllFragment || isAllInOneCase) {
                    Log.d(LOG_TAG, "Migration UI display....");
                    if (!pagerAdapter.isAllInOneCase()) { // skip when already in all-in-one mode
                        replaceToUpdateCoverFragment(isAllInOneCase);
                        mNeedToRefreshAllFragment = true;
                        if (isAllInOneCase) {
                            mRlLandTopActionBar.setVisibility(View.GONE);
                        }
                    }
                }

                Log.d(LOG_TAG, "HomeActivity, finishCountryCheck, hubCoverVersion is latest version");
                try {
                    // store the page order and refresh the adapters when it changed.
                    if (!mFragmentOrderList.equals(settingPreferenceManager.getPageOrder()) || mNeedToRefreshAllFragment) {
                        settingPreferenceManager.setPageOrder(mFragmentOrderList);
                        pagerAdapter.notifyDataSetChanged();

                        if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
                            pagerAdapterLand.notifyDataSetChanged();
                        }
                    }
                }
                catch(IllegalStateException e) {
                    e.printStackTrace();
                }

                // move to the hub requested by deep link
                if(mIsAccessByDeepLink) {
                    mVpPager.setCurrentItem(getHubPosition(mDeepLinkHubType), false);
                    if (mVpPagerLand != null) {
                        mVpPagerLand.setCurrentItem(getHubPosition(mDeepLinkHubType), false);
                    }
                    mIsAccessByDeepLink = false;
                }

                // mark loading as done
                mRequestDisplay = -999L;
                dismissLoadingPopUp(true);
                Log.v("Profile", LOG_TAG + ", After dismissLoadingPopup");

                // request item image
                requestCoverItemImage(null);

                // access point for webtrends.
                String accesspoint = "launchFromHubs";

                // Launch source for the start log: 1121 and 1115 have their own labels, and any
                // other source counts as a launch from a hub.
                if(originalFromWhere == 1121) {
                    accesspoint = "launchFromWidget";
                } else if(originalFromWhere == 1115) {
                    accesspoint = "launchFromAppTray";
                }

                if(mCoverPageEventInfoList != null && webtrendsManager != null) {
                    webtrendsManager.webtrendsApplicationStart("/SamsungHub/Cover/Main_Start", accesspoint,
                                                               "Start", "");
                }

                // mFrom is the hub requested by an all-store intent. After the animated jump it is
                // set to 0, so later calls do not repeat the jump.
                if(mFrom != 0) {
                    Log.i(LOG_TAG, "finishInitialize, mFrom : " + mFrom);
                    mVpPager.setCurrentItem(getHubPosition(mFrom), true);
                    if (mVpPagerLand != null) {
                        mVpPagerLand.setCurrentItem(getHubPosition(mFrom), true);
                    }
                    mFrom = 0;
                }

                boolean coverDataChanged = false;
                // A new version is stored now, and coverDataChanged makes the loops below push
                // fresh data into the fragments.
                if(!mStoredHubCoverVersion.equals(settingPreferenceManager.getCoverVersion())) {
                	// store the new cover version
                	settingPreferenceManager.setCoverVersion(mStoredHubCoverVersion);
                	coverDataChanged = true;
                }

                // When the background service did not take over sign-in, a worker thread rebuilds
                // the full cache from the current sign-in or normal intent extras. A signed-in
                // user on an unregistered device is also sent to the registration warning.
                if(!mPassedSignInProcess){
	                // build and cache the full data in the background
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	SignInManager signInManager =  InitializeManager.createSignInManager();
	                    	SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
	                        Intent intent = new Intent();
	
	                        if (signInManager.getSamsungAccountUserId() != null && signInManager.getSamsungAccountUserId().length() > 0) {
	                            intent = signInManager.getEvergladesSignInSuccessIntent(603, 0, "", false);
	                        } else {
	                            intent = signInManager.getNormalIntent();
	                        }
	
	                        mFullCachedDataInfo = Utils.makeFullCachedDataInfo(intent.getExtras(), AES.EC(SupportUtil.getJsonFromHubDataArray(signInManager.getHubStoreInfoList())));
	                        settingPreferenceManager.setFullCachedData(mFullCachedDataInfo);
	                    }
	                }).start();
	
	                String userId = signInManager.getSamsungAccountUserId();
	                Log.en(LOG_TAG, "mPassedSignInProcess : " + mPassedSignInProcess + ", usuerId : " + userId + ", getRegisteredDevice : " + signInManager.getRegisteredDevice());
	
	                if (userId!= null && userId.length() > 0 && !signInManager.getRegisteredDevice()) {
	                    // signed in but device is not registered
	                    moveToDeviceRegistrationWarningActivity();
	                }
                }

                startPopupChain();

                int num_portrait = 0;
                // portrait fragments
                for(int index=0; index<mFragmentOrderList.size(); index++) {
                    Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_pager + ":" + String.valueOf(num_portrait++));
                    if(fragment instanceof EventCoverFragment) {
                        Log.v(LOG_TAG, "mNeedToRefreshAllFragment 2:" + mNeedToRefreshAllFragment);
                        
                        if(mNeedToRefreshAllFragment || coverDataChanged) {
                            // For event panels getDataPosition returns the type minus 10, so type
                            // 10 reads event 0.
                            int position = getDataPosition(mFragmentOrderList.get(index), true);
                            Log.d(LOG_TAG, "mCoverPageEventInfoList : " + (mCoverPageEventInfoList == null));
                            Log.d(LOG_TAG, "mCoverPageHubInfoList : " + (mCoverPageHubInfoList == null));
                            if(mCoverPageEventInfoList!=null) {
                                ((EventCoverFragment)fragment).onMetaUpdateNofity(position, mCoverPageEventInfoList.get(position));
                            }
                        }
                        
                        if(mCoverPageEventInfoList!=null) {
                            ((EventCoverFragment)fragment).onMetaUpdateFinished();
                        }

                        // after metadata update, notify the swiping cue
                        if(settingPreferenceManager.getSwipingQueFinished()) {
                            if(mVpPager.getVisibility() == View.VISIBLE) {
                                ((EventCoverFragment)fragment).onSwipingCueNotify();
                            } else {
                                onSwipingCueScrollNotify();
                            }
                        }
                    } else if(fragment instanceof HubCoverFragment) {
                        if(coverDataChanged) {
                            int position = getDataPosition(mFragmentOrderList.get(index), false);
                            if(mCoverPageHubInfoList!=null) {
                                ((HubCoverFragment)fragment).onMetaUpdateNofity(position, mCoverPageHubInfoList.get(position));
                            }
                        }

                        if(mCoverPageHubInfoList!=null) {
                        	((HubCoverFragment)fragment).onMetaUpdateFinished();
                        }
                    }
                }

                // landscape fragments
                int cnt_landscape = 0;
                // The same walk over the landscape pager. There, an event panel at index 0 also
                // sets the top bar icons, title colour and swiping cue image according to
                // eventThemeColorCode 1 or 2.
                for(int index=0; index<mFragmentOrderList.size(); index++) {
                    Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_pager_land + ":" + String.valueOf(cnt_landscape++));
                    if(fragment instanceof EventCoverFragment) {
                        Log.v(LOG_TAG, "mNeedToRefreshAllFragment 2:" + mNeedToRefreshAllFragment);
                        int position = getDataPosition(mFragmentOrderList.get(index), true);

                        // the theme of the first event cover decides the top bar colors
                        if (mCoverPageEventInfoList != null && index == 0) {
                            CoverPageEventInfo coverPageEventInfo = (CoverPageEventInfo)mCoverPageEventInfoList.get(position);
                            if (coverPageEventInfo!=null && coverPageEventInfo.eventThemeColorCode == 1) {
                                ((ImageView)findViewById(R.id.main_cover_btn_search_img_home)).setImageResource(R.drawable.main_selector_menu_search_light);
                                ((ImageView)findViewById(R.id.main_cover_bar_first_home)).setImageResource(R.drawable.icon_bar_coverpage_light);
                                TextView storeTitle = (TextView)findViewById(R.id.main_cover_store_title_home);
                                storeTitle.setTypeface(loadTypeface("Roboto-Regular.ttf"));
                                storeTitle.setTextColor(getResources().getColor(R.color.ARGB_100_0_0_0));
                                mIvSwipingCue.setImageResource(R.drawable.main_selector_swiping_cue_light);
                            } else if(coverPageEventInfo!=null && coverPageEventInfo.eventThemeColorCode == 2) {
                                ((ImageView)findViewById(R.id.main_cover_btn_search_img_home)).setImageResource(R.drawable.main_selector_menu_search);
                                ((ImageView)findViewById(R.id.main_cover_bar_first_home)).setImageResource(R.drawable.icon_bar_coverpage);
                                TextView storeTitle = (TextView)findViewById(R.id.main_cover_store_title_home);
                                storeTitle.setTypeface(loadTypeface("Roboto-Regular.ttf"));
                                storeTitle.setTextColor(getResources().getColor(R.color.ARGB_100_255_255_255));
                                storeTitle.setShadowLayer(1, 0, 1, getResources().getColor(R.color.ARGB_45_0_0_0));
                                mIvSwipingCue.setImageResource(R.drawable.main_selector_swiping_cue);
                            }
                        }
                        
                        if(mNeedToRefreshAllFragment || coverDataChanged) {
                        	position = getDataPosition(mFragmentOrderList.get(index), true);
                            Log.d(LOG_TAG, "mCoverPageEventInfoList : " + (mCoverPageEventInfoList == null));
                            Log.d(LOG_TAG, "mCoverPageHubInfoList : " + (mCoverPageHubInfoList == null));
                            if(mCoverPageEventInfoList!=null) {
                                ((EventCoverFragment)fragment).onMetaUpdateNofity(position, mCoverPageEventInfoList.get(position));
                            }
                        }

                        // A V1 log with category "00" is sent for every landscape event panel
                        // found.
                        WebLogger.requestV1V4C3C5("00", WebLogger.LogType.V1);
                        if(mCoverPageEventInfoList!=null) {
                        	((EventCoverFragment)fragment).onMetaUpdateFinished();
                        }

                    } else if(fragment instanceof HubCoverFragment) {
                        if(coverDataChanged) {
                            int position = getDataPosition(mFragmentOrderList.get(index), false);
                            if(mCoverPageHubInfoList!=null) {
                                ((HubCoverFragment)fragment).onMetaUpdateNofity(position, mCoverPageHubInfoList.get(position));
                            }
                        }

                        if(mCoverPageHubInfoList!=null) {
                        	((HubCoverFragment)fragment).onMetaUpdateFinished();
                        }
                    }
                }

                // Cleared only after both loops have used it.
                mNeedToRefreshAllFragment = false;
            }

            Log.v("Profile", LOG_TAG + ", finishInitialize end point  :  " + mForceUpdateHubType);

            // An install request held back until initialization finished is handled now:
            // showMultipleApkToInstall if the hub is in the service list, otherwise a not-serviced
            // toast.
            if(mForceUpdateHubType != -1) {
                ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
                if(serviceHubList.contains(mForceUpdateHubType)) {
                    showMultipleApkToInstall(mForceUpdateHubType);
                } else {
                    Toast.makeText(mContext,getResources().getString(R.string.str_home_install_hub_not_serviced), Toast.LENGTH_LONG).show();
                }

                mForceUpdateHubType = -1;
            }

        }
    }

    /**
     * For events, returns the panel type minus 10, so 10 gives 0. For hubs, returns the index of
     * the first hub info with that type, or -1 when none matches or the list is null.
     */
    private int getDataPosition(int hubType, boolean isEvent) {
        int returnedPosition = -1;

        if(isEvent) {
            returnedPosition = hubType - 10;
        } else {
            // hubType doesn't mean position, so search the hub info list.
            if (mCoverPageHubInfoList != null) {
                for(int index=0; index<mCoverPageHubInfoList.size(); index++) {
                    CoverPageHubInfo coverPageInfo = mCoverPageHubInfoList.get(index);
                    if (coverPageInfo.hubType == hubType) {
                        returnedPosition = index;
                        break;
                    }
                }
            }
        }

        return returnedPosition;
    }

    /**
     * Sets the all-in-one mode on the adapters, then in one transaction replaces each existing
     * pager fragment with the adapter's new item for its position. It then resets page widths: one
     * full page in portrait, and in landscape one page for all-in-one or getPageWidth(2)
     * otherwise. The landscape adapter is used only when portrait support is disabled, since only
     * then does it exist.
     */
    public void replaceToUpdateCoverFragment(boolean isAllInOneCase) {
        Log.d(LOG_TAG, "updateCoverFragement : isAllInOneCase - " + isAllInOneCase);

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        pagerAdapter.setAllInOneCase(isAllInOneCase);
        if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
            pagerAdapterLand.setAllInOneCase(isAllInOneCase);
        }

        int num_portrait = 0;
        int num_landscape = 0;
        for(int index=0; index<mFragmentOrderList.size(); index++) {
            Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_pager + ":" + String.valueOf(num_portrait++));
            if(fragment != null && ft != null) {
                ft.replace(fragment.getId(), pagerAdapter.getItem(index));
            }

            if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
                fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_pager_land + ":" + String.valueOf(num_landscape++));
                if(fragment != null && ft != null) {
                    ft.replace(fragment.getId(), pagerAdapterLand.getItem(index));
                }
            }
        }

        if(ft != null) {
            ft.commitAllowingStateLoss();
        }

        // 1: portrait, 2: landscape
        int orientation = 1;

        pagerAdapter.setPageWidth(getPageWidth(orientation));
        // The variable holds a page count for getPageWidth: it stays 1 for all-in-one and becomes
        // 2 otherwise.
        orientation = isAllInOneCase ? orientation : 2;

        if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
            pagerAdapterLand.setPageWidth(getPageWidth(orientation));
        }
    }

    /**
     * Returns false when the device lacks multi-window support, the SDK object was never created,
     * or the SDK classes are missing at runtime.
     */
    public boolean isMultiWindowMode() {
        boolean ret = false;
        if (!isSupportedSMultiWindow()) return ret;

        if (mMultiWindowActivity != null) {
            try {
                ret = mMultiWindowActivity.isMultiWindow();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * mRequestDisplay is never -999 before finishInitialize succeeds, so cancelling during loading
     * closes the activity and later cancels are ignored.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        // close the activity when cancelled before loading finished
        if(mRequestDisplay != -999L) {
            finalizeValues();
            dismissLoadingPopUp(true);
            finish();
        }
    }
    
    /**
     * Returns null when the list is missing or the position is at or beyond its size.
     */
    public CoverPageEventInfo getCoverPageEventInfo(int position) {
        CoverPageEventInfo coverPageEventInfo = null;
        
        if(mCoverPageEventInfoList != null && position < mCoverPageEventInfoList.size()) {
            coverPageEventInfo = mCoverPageEventInfoList.get(position);
        }
        
        return coverPageEventInfo;
    }
    
    /**
     * Returns null when the list is missing or the position is at or beyond its size.
     */
    public CoverPageHubInfo getCoverPageHubInfo(int position) {
        CoverPageHubInfo coverPageHubInfo = null;
        
        if(mCoverPageHubInfoList != null && position < mCoverPageHubInfoList.size()) {
            coverPageHubInfo = mCoverPageHubInfoList.get(position);
        }
        
        return coverPageHubInfo;
    }
    
    /**
     * Menu items follow the sign-in state, where signed in means both an account name and a user
     * id are known. Device management stays hidden either way, while notice, information, settings
     * and support always show.
     */
    @Override	
	public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        
        // add shortcut only for a non-CTC sales code with installed hubs.
        if(mobileCodeManager.checkCTCSalesCode() || !installManager.haveInstalledPackage()) {
            menu.findItem(R.id.main_menu_add_shortcut).setVisible(false);
        } else {
            menu.findItem(R.id.main_menu_add_shortcut).setVisible(true);
        }

        if(signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) { // Sign in
            menu.findItem(R.id.main_menu_sign_in).setVisible(false);
            menu.findItem(R.id.main_menu_wishlist).setVisible(true);
            menu.findItem(R.id.main_menu_purchase_history).setVisible(true);
            menu.findItem(R.id.main_menu_payment_methods).setVisible(true);
            menu.findItem(R.id.main_menu_notice).setVisible(true);
            menu.findItem(R.id.main_menu_informations).setVisible(true);
            menu.findItem(R.id.main_menu_settings).setVisible(true);
            menu.findItem(R.id.main_menu_device_management).setVisible(false);
            menu.findItem(R.id.main_menu_support).setVisible(true);
        } else { // Log out or Not Sign in
            menu.findItem(R.id.main_menu_sign_in).setVisible(true);
            menu.findItem(R.id.main_menu_wishlist).setVisible(false);
            menu.findItem(R.id.main_menu_purchase_history).setVisible(false);
            menu.findItem(R.id.main_menu_payment_methods).setVisible(false);
            menu.findItem(R.id.main_menu_notice).setVisible(true);
            menu.findItem(R.id.main_menu_informations).setVisible(true);
            menu.findItem(R.id.main_menu_settings).setVisible(true);
            menu.findItem(R.id.main_menu_device_management).setVisible(false);
            menu.findItem(R.id.main_menu_support).setVisible(true);
        }

        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     * 메인 액션바 아이템 리스너 
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-shortcut item is handled here, opening ShortcutPopup with the final service
        // list. true is returned for every item after the parent class has also handled it.
        super.onOptionsItemSelected(item);
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        switch (item.getItemId()) {
            case R.id.main_menu_add_shortcut:
                DialogFragment dialogFragment = ShortcutPopup.newInstance(settingPreferenceManager.getFinalDeterminedServiceList());
                dialogFragment.show(getFragmentManager(), "dialog");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDialogNoticeResult() {
    }
    
    /*
     * 
     * UI Listener.
     * Service Select Popup 리스너  
     * 
     */
    @Override
    public void onDialogShortCutResult(ArrayList<Integer> checkedHubList) {
    }
    
    /*
     * 
     * UI Listener.
     * onDialogMobileChargingPopup 리스너  
     * 
     */  
    @Override
    public void onDialogMobileChargingResult(boolean checkedRoamingData, boolean checkedMobileData, int result) {
        // 453 and unknown results close the activity through initialize(453). 455 stores the
        // ticked choice, with roaming taking priority if both boxes are ticked, marks every
        // fragment for refresh and resumes with initialize(455), which skips the popup.
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        switch(result)
        {
            case 453:
                initialize(453);
                break;
            case 455:
                if(checkedRoamingData) {
                    settingPreferenceManager.setRoamingChecked(true);
                } else if(checkedMobileData) {
                    settingPreferenceManager.setMobileDataChecked(true);
                }
                mNeedToRefreshAllFragment = true;
                initialize(455);
                break;
           default:
               initialize(453);
               break;
        }
    }
    
    /*
     * 
     * UI Listener.
     * SwipingQue 리스너  
     * 
     */
    @Override
    public void onDialogSwipingQueResult(boolean doNotShowAgain) 
    {        
        // Stores the popup's checkbox; finishInitialize and startPopupChain read it back through
        // getSwipingQueFinished.
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        settingPreferenceManager.setSwipingQueFinished(doNotShowAgain);
    }
    
    /*
     * 
     * UI Listener.
     * onDismiss 리스너  
     * 
     */
    @Override
    public void onDialogDismiss(DialogPopup dialog) 
    {
        // Advances the popup chain. Dismissing a swiping, sign-in notice or notice popup shows the
        // next queued dialog. An already empty queue is set to null, so later sign-in notices show
        // directly. Dismissing the swiping popup also starts the swiping cue on the first portrait
        // page.
        if(dialog instanceof SwipingPopup || dialog instanceof SignInNoticePopup || dialog instanceof NoticePopup)
        {
            if(mDialogPopupList != null && mDialogPopupList.size() > 0) {
                DialogFragment dialogFragment = mDialogPopupList.pop();
                if(dialogFragment != null) {
                    
                    try {
                        dialogFragment.show(getFragmentManager(), "dialog");      
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, "Failed to create dialog", e);
                    }
                }
            } else if(mDialogPopupList != null && mDialogPopupList.size() == 0) {
                Log.i(LOG_TAG, "PopupChain Finished");
                mDialogPopupList = null;
            }
            if(dialog instanceof SwipingPopup) {
                Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:"+ R.id.main_cover_pager+":" +String.valueOf(0));
                try {
                    EventCoverFragment coverFragment = (EventCoverFragment)fragment; 
                    if(coverFragment != null) { 
                        if(mVpPager.getVisibility() == View.VISIBLE) {
                            coverFragment.onSwipingCueNotify();
                        } else {
                            onSwipingCueScrollNotify();        
                        }
                    }
                } catch(ClassCastException e) {
                    UpdateCoverFragment coverFragment = (UpdateCoverFragment)fragment; 
                    if(coverFragment != null) { 
                        coverFragment.onSwipingCueNotify();
                    }
                }
            }
        }
    }
    
    /* 
     * 
     * PanelFragmentStateAdapter
     * 메인 화면 Fragment Adapter 
     * 
     */
    private class PanelFragmentStateAdapter extends FragmentPagerAdapter {      
        /**
         * mIsAllInOneCase makes getItem build UpdateCoverFragment pages instead of hub and event
         * covers; mIsLandScape is passed to each page as isLandscape.
         */
        private boolean mIsAllInOneCase = false;
        private boolean mIsLandScape = false; 
        /*  멀티 윈도우에서 사용하는 페이지 폭    */
        public static final float LANDSCAPE_WIDTH_IN_MULTIWINDOW = 1.0f;
        /**
         * Width used outside multi-window. Each getPageWidth call copies either this value or
         * LANDSCAPE_WIDTH_IN_MULTIWINDOW into mWidth, so setPageWidth takes effect on the next
         * layout.
         */
        private float mStoredLandWidth = LANDSCAPE_WIDTH_IN_MULTIWINDOW;
        private float mWidth;
        
        public PanelFragmentStateAdapter(boolean isAllInOneCase, boolean isLandscape, float width){
            // Uses the activity's fragment manager, so the page fragments get the tags that the
            // activity's lookups build.
            super(getFragmentManager());
            Log.d("TAG", "isAllInOneCase : " + isAllInOneCase);
            mIsLandScape = isLandscape;
            mIsAllInOneCase = isAllInOneCase;
            mWidth = width;
            mStoredLandWidth = width;
        }
        
        public PanelFragmentStateAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public float getPageWidth(int position) {

            //멀티 윈도우 지원 단말에서만 멀티 윈도우에서의 화면 폭 조정 
            if(isSupportedSMultiWindow() && mMultiWindowActivity != null) {
                try {                   
                    if(mMultiWindowActivity.isMultiWindow()) {
                        mWidth = LANDSCAPE_WIDTH_IN_MULTIWINDOW;                   
                    } else {
                        mWidth = mStoredLandWidth;
                    }
                } catch(NoClassDefFoundError e){
                    e.printStackTrace();
                }
            } else {
                mWidth = mStoredLandWidth;
            }

            return mWidth;
        }
        
        /**
         *  멀티 윈도우가 아닐 때 사용할 페이지 폭을 저장 
         */
        public void setPageWidth(float width) {
            mStoredLandWidth = width;
        }
        
        public boolean isAllInOneCase() {
            return mIsAllInOneCase;
        }
        
        public void setAllInOneCase(boolean isAllInOneCase) {
            this.mIsAllInOneCase = isAllInOneCase;
        }
        
        /**
         * Creates the page for mFragmentOrderList at this position. A hub type finds its hub info
         * among the first mHubSize entries and passes its type and index; an event type passes its
         * offset from 10. All-in-one mode builds UpdateCoverFragment for both. A hub type with no
         * matching info, or any other type, returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment panelFragment = null;
            int page = mFragmentOrderList.get(position);
            
            switch(page) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            {
                for(int i=0; i<mHubSize; i++){
                    CoverPageHubInfo coverInfo = mCoverPageHubInfoList.get(i);
                    if(coverInfo.hubType == page) {
                        
                        Bundle bundle = new Bundle();   
                         /* 허브 Type과 Position을 전달 */
                        if(mIsAllInOneCase) {
                            bundle.putInt("hubType", page);
                            bundle.putInt("hubPosition", i);
                            bundle.putBoolean("isLandscape", mIsLandScape);
                            panelFragment = (Fragment) Fragment.instantiate(mContext, UpdateCoverFragment.class.getName(), bundle);
                        } else {
                            bundle.putInt("hubType", page);
                            bundle.putInt("hubPosition", i);
                            bundle.putBoolean("isLandscape", mIsLandScape);
                            panelFragment = (Fragment) Fragment.instantiate(mContext, HubCoverFragment.class.getName(), bundle);
                        }
                        break;
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            {
                  Bundle eventBundle = new Bundle();
                  /* 이벤트 Position을 전달 */
                  if(mIsAllInOneCase) {
                      eventBundle.putInt("eventPosition", page-25);
                      eventBundle.putBoolean("isLandscape", mIsLandScape);
                      eventBundle.putInt("hubType", 0);
                      panelFragment = (Fragment) Fragment.instantiate(mContext, UpdateCoverFragment.class.getName(), eventBundle);
                  } else {
                      eventBundle.putInt("eventPosition", page-10);
                      eventBundle.putBoolean("isLandscape", mIsLandScape);
                      panelFragment = (Fragment) Fragment.instantiate(mContext, EventCoverFragment.class.getName(), eventBundle);
                  }
                  break; 
            }
            default:
                break;
            }
            
            return panelFragment;
        }
        
        @Override
        public int getCount() {
            // getItem indexes mFragmentOrderList by position, so this count must not exceed that
            // list's size.
            return mPanelCount;            
        }
        
        /*
         * 
         * getItemPosition()
         * 항상 POSITION_NONE을 반환하여 프래그먼트를 다시 생성하게 하는 함수. 
         * 
         */
        @Override 
        public int getItemPosition(Object object) { 
            // Therefore every notifyDataSetChanged call in finishInitialize rebuilds all pages.
            return POSITION_NONE; 
        }
        
    }
    
    /*
     * 
     * setSwipingQBackground
     * 프래그먼트 순서대로 SwipingQ 인디케이터를 생성하는 함수. 
     * 
     */
    private void setSwipingQBackground(ArrayList<Integer> fragmentOrderList) 
    {
        // Existing indicators are removed first. Each new indicator's view id is set to its panel
        // type, so setSwipingQSelectCover can find it by type. Example: order [10, 3, 1] yields
        // ids 10, 3 and 1, in that order.
        mRlPageSwipingQ.removeAllViews();
        for(Integer num : fragmentOrderList) {            
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT 
                                                                       , LinearLayout.LayoutParams.WRAP_CONTENT);  
            
            lp.leftMargin = (int) getResources().getDimension(R.dimen.main_cover_swipingq_margin); 
            lp.rightMargin = (int) getResources().getDimension(R.dimen.main_cover_swipingq_margin); 
            iv.setLayoutParams(lp);
            iv.setId(num);
            iv.setBackgroundResource(R.drawable.flicking2_swipe_off);
            mRlPageSwipingQ.addView(iv);
        }
    }
    
    private void setSwipingQSelectCover(int hubType)
    {
        // Turns every indicator off and then the one whose id equals hubType on; with no
        // indicators it does nothing.
        for(int i=0; i<mRlPageSwipingQ.getChildCount(); i++) 
        {
            mRlPageSwipingQ.getChildAt(i).setBackgroundResource(R.drawable.flicking2_swipe_off);
            mRlPageSwipingQ.findViewById(hubType).setBackgroundResource(R.drawable.flicking2_swipe_on);  
        }
    }
    
    /*
     * 
     * startPopupChain
     * PopupChain 순으로 Popup을 생성해주는 함수.
     * SwipingQ
     * Notice
     * 
     */
    private void startPopupChain()
    {
        // Queues the swiping popup when it is not finished, and the store notice when it is
        // unread, has a positive popupCode and targets this user. Both go after any sign-in notice
        // already queued by addSignInNoticePopup. It then shows the first popup, and
        // onDialogDismiss shows the rest one by one. An empty queue is set back to null.
        if(mDialogPopupList == null) {
            mDialogPopupList = new LinkedList<DialogFragment>();
        }
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        SignInManager signInManager = InitializeManager.createSignInManager();
        if(settingPreferenceManager.getSwipingQueFinished() == false)  
        {
            Log.i(LOG_TAG, "SwipingPopup Added");
            DialogFragment dialog = SwipingPopup.newInstance();
            mDialogPopupList.offer(dialog);
        } 
        
        /*
         * 공지사항 Popup Display 조건 체크.        
         * popupCode가 0보다 클 때, targetUser - 0: 전체 / 1: 비로그인 사용자 / 2: 로그인 사용자 
         */       
        if(mNoticeInfo != null && settingPreferenceManager.getRecentReadNoticeId() != mNoticeInfo.noticeId && mNoticeInfo.popupCode > 0 ) {            
            // A targetUser other than "0", "1" or "2" leaves noticeDisplay false, so the notice is
            // skipped.
            boolean noticeDisplay = false;
            boolean signInState = signInManager.getSignInState();
            if("0".equals(mNoticeInfo.targetUser)) {
                noticeDisplay = true;
            } else if("1".equals(mNoticeInfo.targetUser)) {
                if(signInState) {
                    noticeDisplay = false;
                } else {
                    noticeDisplay = true;
                }
            } else if("2".equals(mNoticeInfo.targetUser)) {
                if(signInState) {
                    noticeDisplay = true;
                } else {
                    noticeDisplay = false;
                }
            }
            if(noticeDisplay) {
                Log.en(LOG_TAG, "NoticePopup Added, signInState:" +signInState +", target:" + mNoticeInfo.targetUser);
                DialogFragment dialog = NoticePopup.newInstance(mNoticeInfo);
                mDialogPopupList.offer(dialog);
            } else {
                Log.en(LOG_TAG, "NoticePopup Not Added, signInState:" +signInState +", target:" + mNoticeInfo.targetUser);
            }
        }
       
        if(mDialogPopupList.size() > 0) {            
            DialogFragment dialogFragment = mDialogPopupList.pop();
            if(dialogFragment != null) {
                try {
                    dialogFragment.show(getFragmentManager(), "dialog");    
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "Failed to create dialog", e);
                }
            }
        } else {
            mDialogPopupList = null;
        }       
    }
    
    /**
     * Shows the sign-in notice at once when no popup chain is running; otherwise appends it so it
     * follows the popups already queued.
     */
    private void showSignInNoticePopup() {
        DialogFragment dialog = getSignInPopup();
        if(dialog != null){
            if(mDialogPopupList == null) {
                Log.i(LOG_TAG, "PopupChain not exists");
                try {
                    dialog.show(getFragmentManager(), "dialog");
                } catch (IllegalStateException e) {
                    Log.e(LOG_TAG, "Failed to create dialog", e);
                }
            } else {
                Log.i(LOG_TAG, "SignInNoticePopup Added from intent");
                mDialogPopupList.add(dialog);
            }
        }
    }
    
    /**
     * Creates the queue if needed. Because this runs from the sign-in reply, before
     * finishInitialize calls startPopupChain, the notice ends up at the head and is shown first.
     */
    private void addSignInNoticePopup() {
        DialogFragment dialog = getSignInPopup();
        if(dialog != null){
            if(mDialogPopupList == null) {
                mDialogPopupList = new LinkedList<DialogFragment>();
            }
            Log.i(LOG_TAG, "SignInNoticePopup Added");
            mDialogPopupList.offer(dialog);
        }
    }
    
    /**
     * Returns a popup only for a stored sign-in notice whose id differs from the last one read;
     * otherwise it returns null, which both callers skip.
     */
    private DialogFragment getSignInPopup() {
        DialogFragment dialog = null;
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        SignInNoticeInfo item = settingPreferenceManager.getSignInNotice();
        if(item != null && item.noticeId != settingPreferenceManager.getRecentReadSignInNoticeId()){
            dialog = SignInNoticePopup.newInstance(item);
        } else {
            Log.i(LOG_TAG, "SignInNotice not exists");
        }
        return dialog;
    }
    
    /*  Deep Link 인텐트 처리 함수 */
    protected void handleIntent(Intent intent) {
        // Only VIEW intents are handled. A link with neither known prefix returns early; otherwise
        // the prefix is stripped and the rest names the hub. An install link for a hub that is not
        // installed also sets mForceUpdateHubType and drops mContentReceiver3. A missing or empty
        // data string leaves linkQuery null and changes nothing.
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            String linkQuery = null;
            if(intent.getDataString() != null && !intent.getDataString().equals("")) {
               linkQuery = intent.getDataString();
               Log.i(LOG_TAG, "linkQuery : " + linkQuery);
               mDeepLinkType = checkDeepLinkType(linkQuery);
               switch(mDeepLinkType) {
               case 1:
                   // Example: a main-page link ending in "gamehub" leaves "gamehub", which
                   // deepLinkToHubType maps to 5.
                   linkQuery = linkQuery.replace("samsunghub://MainPage/", ""); 
                   break;
               case 2:
                   linkQuery = linkQuery.replace("samsunghub://install/", "");
                   break;
               case 0:
               default:
                   return; 
               }
            }
            InstallManager installManager = InitializeManager.createInstallManager();
            //  deepLinkToHubType 이용해서 type 뽑아낸다 
            if(linkQuery != null) {
                mDeepLinkHubType = deepLinkToHubType(linkQuery);
                mIsAccessByDeepLink = true;
                Log.i(LOG_TAG, "mDeepLinkHubType : " + mDeepLinkHubType + "mDeepLinkType :" + mDeepLinkType);
                if (mDeepLinkType == 2 && installManager.isInstalledHub(mDeepLinkHubType) == false) {
                    mForceUpdateHubType = mDeepLinkHubType;
                    Log.i(LOG_TAG, "mForceUpdateHubType : " + mForceUpdateHubType);
                    if(mContentReceiver3 != null) {
                        mLocalBroadcastManager3.unregisterReceiver(mContentReceiver3);
                        mContentReceiver3 = null;
                    }
                }
            }
        }
    }
    
    /**
     * Maps a hub name to its type: musichub 1, videohub 2, readershub 3, learninghub 4, gamehub 5.
     * Anything else, including extra text after the name, gives 0.
     */
    private int deepLinkToHubType(String link) {
        int hubType = 0;
        if(link != null) {
            if("musichub".equals(link)) {
                hubType = 1;
            } else if("videohub".equals(link)) {
                hubType = 2;
            } else if("readershub".equals(link)) {
                hubType = 3;
            } else if("gamehub".equals(link)) {
                hubType = 5;
            } else if("learninghub".equals(link)) {
                hubType = 4;
            }
        }
        Log.i(LOG_TAG, "deepLinkToHubType : " + hubType);
        return hubType;
    }
    
    //  어떤 종류의 Deep Link로 접근을 했는지 
    private int checkDeepLinkType(String link) {
        // The main-page prefix is tested first. A link containing neither prefix gives 0, which
        // handleIntent treats as not a deep link.
        int linkType = 0;
        if(link != null) {
            if(link.contains("samsunghub://MainPage/")) {
                linkType = 1;
            } else if(link.contains("samsunghub://install/")) {
                linkType = 2;
            }
        }
        Log.i(LOG_TAG, "checkDeepLinkType : " + linkType);
        return linkType;
    }
    
    /* 
     *  private void refreshCoverFragment()
     *  두 페이저의 커버 프래그먼트에 메타 업데이트 완료를 알려주는 함수.  
     *  
     */ 
    private void refreshCoverFragment()
    {
        // Unlike finishInitialize, this pushes no new data. It only tells the existing cover
        // fragments in both pagers that the metadata is final, and event covers also replay the
        // swiping cue.
        int i = 0;
        Fragment fragment = null;
        for(i=0; i<mFragmentOrderList.size(); i++){                        
            fragment = getFragmentManager().findFragmentByTag("android:switcher:"+ R.id.main_cover_pager+":" +String.valueOf(i));

            if(fragment instanceof EventCoverFragment){
                if(mCoverPageEventInfoList != null) { 
                    ((EventCoverFragment)fragment).onMetaUpdateFinished();
                    ((EventCoverFragment)fragment).onSwipingCueNotify();
                }
            } else if(fragment instanceof HubCoverFragment) {
                if(mCoverPageHubInfoList != null) { 
                    ((HubCoverFragment)fragment).onMetaUpdateFinished();
                }
            }
        }
        
        for(i=0; i<mFragmentOrderList.size(); i++){                       
            fragment = getFragmentManager().findFragmentByTag("android:switcher:"+ R.id.main_cover_pager_land+":" +String.valueOf(i));

            if(fragment instanceof EventCoverFragment){
                if(mCoverPageEventInfoList != null) { 
                    ((EventCoverFragment)fragment).onMetaUpdateFinished();
                    ((EventCoverFragment)fragment).onSwipingCueNotify();
                }
            } else if(fragment instanceof HubCoverFragment) {
                if(mCoverPageHubInfoList != null) { 
                    ((HubCoverFragment)fragment).onMetaUpdateFinished();
                }
            }
        }
    }
    
    /* 
     *  public boolean onKeyUp(int keyCode, KeyEvent event)
     *  하드 키 업 이벤트. 
     *  
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key opens search on release; other keys go to the parent class.
        Log.d(LOG_TAG, "keyCode : " + keyCode + ", event : " + event);
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                moveToSearchActivity();
                handled = true;
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
    
    /**
     * @return 서비스 목록에 포함되어 정상적으로 설치된 App의 갯수를 반환한다.
     */
    public int getInstallPackageCount() {
        // Counts installed packages whose hub type is in the service list and whose recorded
        // version is not "0". initialize uses the count, when offline, to choose the library list
        // over the blocking screen.
        InstallManager installManager = InitializeManager.createInstallManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        
        ArrayList<InstalledPackageInfo_New> tempInstallPackageInfoList = installManager.getInstalledPackageInfo();
        ArrayList<InstalledPackageInfo_New> installPackageInfoList = new ArrayList<InstalledPackageInfo_New>();
        final ArrayList<Integer> serviceList = settingPreferenceManager.getServiceList();
        Log.d(LOG_TAG,"serviceList : "+ serviceList);
        for (InstalledPackageInfo_New installPackageInfo : tempInstallPackageInfoList) {
            Log.d(LOG_TAG,"(Integer)installPackageInfo.hubType : "+ Integer.valueOf(installPackageInfo.hubType));
            if (serviceList.contains(installPackageInfo.hubType) && !"0".equals(installPackageInfo.packageVersion)) {
                installPackageInfoList.add(installPackageInfo);
            }
        }
        return installPackageInfoList.size();
    }
    
    /*
     * Interface(OnMetaUpdateListener)
     * 메타 정보 업데이트 이벤트 수신 메소드 
     */
    public interface OnMetaUpdateListener {
        /**
         * The activity calls onMetaUpdateNofity with a data position and its event or hub info,
         * then onMetaUpdateFinished once per update, and onSwipingCueNotify to play the swiping
         * cue.
         */
        public void onMetaUpdateNofity(int index, Object data);
        public void onMetaUpdateFinished();
        public void onSwipingCueNotify();
    }
    
    /*
     * Interface(OnImageUpdateListener)
     * 이미지 가져오기 이벤트 수신 메소드 
     */
    public interface OnImageUpdateListener {
        /**
         * The boolean passed is the entry's cover flag, true for a main cover and false for a
         * thumbnail, not a success result. The string is the value that matched the stored image
         * URL.
         */
        public void onImageUpdateNotify(boolean isSuccess, String szPackageName);
    }
}
