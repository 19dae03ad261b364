package com.sec.everglades.main;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.optionmenu.search.SearchActivity;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.everglades.widget.EvergladesWidgetProvider;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Home screen that routes cover-page selections to hub pages, search, browser or store. It also
 * starts the country-code, routing and account-token initialisation.
 */
public class HomeActivity extends EvergladesActivity implements OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener,
        CountryCodeCheckListener, DialogInterface.OnCancelListener, DialogPopup.DialogListener {
    private final static String LOG_TAG = HomeActivity.class.getSimpleName();

    private ArrayList<Integer> mFragmentOrderList;
    private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;
    private ViewPager mVpPager;

    private boolean mNeedToRefreshAllFragment = false;

    private long mRequestRoutingAddress = -1;
    private long mRequestDisplay = -1;

    /**
     * Volatile because it is set from sign-in callbacks and country-check code that may run on
     * different threads from whatever reads it.
     */
    private volatile boolean mOSPServerTaskFinished = false;
    /**
     * When null, the routing thread starts at once; when set, it blocks until the count reaches
     * zero.
     */
    private CountDownLatch mContentProviderIsReadySignal = null;
    private CountDownLatch mGetAccessTokenFinishSignal = null;

    private void moveToHubCategoryPage(CoverPageHubItemInfo selectedCoverPageHubItem) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();

        AES.setIndexValue();
        Intent intent;

        // The plain intent is used if either the account name or the user id is missing; the
        // sign-in success intent needs both.
        if (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountUserId() == null)
            intent = signInManager.getNormalIntent();
        else
            intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);

        // Only hub types 2, 3 and 4 are handled; any other type returns before the web and
        // Webtrends logging.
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
                    // A null or non-numeric productType leaves this extra off, and the launch goes
                    // ahead without it.
                    try {
                        intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(selectedCoverPageHubItem.productType)));
                    } catch (NullPointerException | NumberFormatException e) {
                    }

                    Log.en("INTERACTION_LOG", LOG_TAG + "PRODUCT_VIDEO productType" + selectedCoverPageHubItem.hubProductId);

                    // An uninstalled hub gets the install prompt instead of the launch; the result
                    // comes back under request code 211.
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

                    // Books results come back under request code 311.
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

                    // Learning uses the same request code as Videos, 211.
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
        Intent intent = new Intent();
        // Stays 0 when the order list or the pager is null. An out-of-range index is not caught.
        int from = 0;
        try {
            from = mFragmentOrderList.get(mVpPager.getCurrentItem());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        intent.putExtra("from_where", from);
        intent.setAction("android.intent.action.SEARCH");
        intent.setClass(this, SearchActivity.class);
        startActivityForResult(intent, 6001);
    }

    @Override
    public void onHubCoverItemSelected(int moveType, int hubType, CoverPageHubItemInfo coverPageHubItemInfo) {

        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();

        // -1 (open store) and -100 (go back to the first page) go ahead without a network; every
        // other move needs an available connection.
        if ((ni != null && ni.isAvailable()) || moveType == -1 || moveType == -100) {
            int hubCoverPosition;

            switch (moveType) {
                case -100:
                    mVpPager.setCurrentItem(0, true);
                    break;
                case -10:
                    moveToSearchActivity();
                    break;
                case -40:
                    hubCoverPosition = getDataPosition(hubType, false);
                    // A negative position means the hub type is not on the cover. A null item is
                    // ignored without logging.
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

    @Override
    public void onEventCoverItemSelected(int moveType, int eventPage, int hubType, CoverPageHubItemInfo coverPageHubItemInfo) {

        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();

        // Only -1 goes ahead offline here. This branch does not dismiss the loading popup.
        if ((ni != null && ni.isAvailable()) || moveType == -1) {
            switch (moveType) {
                case -10:
                    moveToSearchActivity();
                    break;
                case -40:
                    moveToHubCategoryPage(coverPageHubItemInfo);
                    // eventPage must be a valid index into mCoverPageEventInfoList, and the list
                    // must be non-null. Unlike the hub handler, a null coverPageHubItemInfo is not
                    // checked here.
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

                    // FragmentPagerAdapter tags its pages "android:switcher:<viewId>:<position>";
                    // this looks up the page at position 0.
                    final String VIEWTAG = "android:switcher:2131558556:0";
                    Fragment mFragment = getFragmentManager().findFragmentByTag(VIEWTAG);

                    if (mFragment instanceof EventCoverFragment) {
                        if (mCoverPageEventInfoList != null && mFragment != null && ((EventCoverFragment) mFragment).getCategoryIconState()) {
                            Log.i(LOG_TAG, "refreshCoverFragment");
                            // The refresh and the widget broadcast are posted to run later on this
                            // thread's looper, so setCategoryIconState below runs before them.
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
                    // The store opens whether or not the cover fragment was found or refreshed.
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

        // A null code leaves the stored country codes unchanged, and routing still runs with
        // whatever MobileCodeManager already holds.
        if (countryCode != null) {
            mobileCodeManager.setCountryCode(countryCode);
            settingPreferenceManager.setLatestCountryCode(countryCode);
        }

        // Routingcode Request
        Thread routingInfoGetThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt only logs, and the thread then goes on to request routing anyway.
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
                ArrayList<String> routingServerInfo = Utils.checkCachedDataAndCurrentRoutingInfo(mFullCachedDataInfo,
                        mobileCodeManager.getCountryCode(), mobileCodeManager.getMCC(), mobileCodeManager.getMNC(),
                        mobileCodeManager.getCSC());

                String routingStoreUrl = "";
                String routingShopId = "";

                boolean routingServerInfoIsFilled = false;

                // A non-empty list must hold at least two entries, the store URL then the shop id.
                // The cache is used only if both are non-empty; otherwise the routing is
                // requested.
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
                    // If no user store URL and shop id are cached, the routing values are used for
                    // both.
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
                        // Assigned on the routing thread, not the thread that called
                        // countryCodeCheckResult.
                        mRequestDisplay = requestDisplay();
                    }

                } else {
                    Log.i(LOG_TAG, "Can not use cached routingInfos");

                    // Routing is fetched fresh, so every fragment is marked for refresh once the
                    // new data arrives.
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

            // A cached token skips the account round trip, so the OSP task counts as finished
            // straight away.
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
                // The V02 filter is registered before the token request is broadcast so the reply
                // can be received; signInResult removes it again.
                addV02Filter();

                // The latch is created before the broadcast so that signInResult, which counts it
                // down, finds it set when the reply arrives.
                mGetAccessTokenFinishSignal = new CountDownLatch(1);

                // get AccessToken
                sendBroadcast(signInManager.getSamsungAccountAccessTokenV02Intent(signInManager.getSamsungAccountAccessToken()));
            }
        } else {
            // No account is signed in, so there is no token to wait for.
            mOSPServerTaskFinished = true;
        }
    }

    @Override
    public void signInResult(String accessToken, final String[] additionalInfo, int resultCode, String errorMessage) {
        Log.d(LOG_TAG, "HomeActivity, signInResult, resultCode : " + String.valueOf(resultCode));
        SignInManager signInManager = InitializeManager.createSignInManager();

        removeV02Filter();

        // -1 stores the token; 1 and 3 clear it and call finishInitialize(0). Any other code
        // leaves the token and mOSPServerTaskFinished unchanged.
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
        // Counted down for every result code, including unhandled ones, so a thread waiting for
        // the token is released on failure as well as success.
        if (mGetAccessTokenFinishSignal != null) {
            mGetAccessTokenFinishSignal.countDown();
        }
    }

    /**
     * Both branches go through countryCodeCheckResult, so routing and token setup start whether or
     * not a SIM country code exists.
     */
    private void countryCheckProcessStart() {
        final MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

        final String countryCode = mobileCodeManager.getCountryCode();
        // A null or empty code is passed on as null, so nothing is stored in that case.
        if (countryCode != null && countryCode.length() > 0) {
            // sim is already inserted
            Log.i(LOG_TAG, "HomeActivity, countryCheckProcessStart, Sim is insered. SimCountryCode : " + countryCode);
            countryCodeCheckResult(countryCode);
        } else {
            // no country code available from the SIM
            countryCodeCheckResult(null);
        }
    }
}
