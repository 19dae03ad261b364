package com.sec.everglades.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.everglades.R;
import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;
import java.util.ArrayList;

// This file is an excerpt of the HomeActivity class. It covers the startup completion path
// (finishing initialization once the background tasks are done), the data position lookup,
// the cover fragment replacement, multi-window checks, dialog cancellation, cover info getters
// and options menu preparation. Members used here but declared elsewhere in the class:
//   private int getHubPosition(int hubType)
//   private void initPageMark(int count)
//   private void initSwipingQ()
//   private float getPageWidth(int orientation)
//   public void onSwipingCueScrollNotify()
//   private void requestCoverItemImage(String currentCoverImage)
//   private void finalizeValues()
//   private void setSwipingQSelectCover(int hubType)
//   private void startPopupChain()
//   private class PanelFragmentStateAdapter extends FragmentPagerAdapter
public class HomeActivity extends EvergladesActivity implements OnEventCoverItemSelectedListener,
                                                                OnHubCoverItemSelectedListener,
                                                                CountryCodeCheckListener,
                                                                DialogInterface.OnCancelListener,
                                                                DialogPopup.DialogListener {
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();

    private ArrayList<Integer> mFragmentOrderList;
    private ImageView mLlPagerMark;
    private RelativeLayout mRlLandTopActionBar;
    private ViewPager mVpPager;
    private ViewPager mVpPagerLand;
    private int mPanelCount = 1;
    private ArrayList<CoverPageHubInfo> mCoverPageHubInfoList = null;
    private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;
    private int mEventSize = 0;
    private int mHubSize = 0;
    private boolean mNeedToRefreshAllFragment = false;
    private ImageView mIvSwipingCue = null;
    private int mScreenWidth = 0;
    private PanelFragmentStateAdapter pagerAdapter = null;
    private int mSyncPage = 0;
    private PanelFragmentStateAdapter pagerAdapterLand = null;
    private String mStoredHubCoverVersion = "-1";
    private long mRequestDisplay = -1L;
    private volatile boolean mEvergladesBasicTaskFinsished = false;
    private volatile boolean mOSPServerTaskFinished = false;
    private volatile boolean mEvergladesSignInTaskFinished = false;
    private int mFrom = 0;
    private int mForceUpdateHubType = -1;
    private int originalFromWhere = 1115;

    private boolean mPassedSignInProcess = false;
    private SMultiWindowActivity mMultiWindowActivity = null;
    private int mDeepLinkHubType = 0;
    private boolean mIsAccessByDeepLink = false;

    /**
     * Finishes startup once the three background tasks have reported. Until all three flags are
     * set this does nothing, so a call made before the last task ends has no effect.
     */
    private void finishInitialize(int errorCode) {

    	SignInManager signInManager = InitializeManager.createSignInManager();
    	SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
    	WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
    	
        if(mEvergladesBasicTaskFinsished && mOSPServerTaskFinished && mEvergladesSignInTaskFinished) {

            Log.v("Profile", LOG_TAG + ", finishInitialize start point");

            if(errorCode != 0) {
                // Codes 130121 and -999 skip the cache wipe below and go to the offline branches
                // instead. Any other nonzero code clears the stored cover, token, service and
                // country data and closes the activity.
                if(errorCode != 130121 && errorCode != -999) {
                    // not a network-unavailable error: clear cached data, show the error and finish.
                    Log.i(LOG_TAG, "when failed network request, remove cached date");

                    // Clearing the cover version here means the next launch with one of the two
                    // offline codes is handled as a first launch.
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
                    // A null stored cover version means no cover has ever been saved, so there is
                    // nothing to show offline.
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
                    // The error code is passed on so the library screen can tell why it was
                    // opened.
                    intent.putExtra("everglades_errorcode", errorCode);
                    startActivity(intent);

                    finalizeValues();
                    finish();
                }
            } else {
                // At least one panel is kept. This avoids a zero divisor at the pager-mark
                // position below and a zero page count for the page mark and pagers.
                mPanelCount = mEventSize + mHubSize;
                if(mPanelCount == 0) {
                    mPanelCount = 1;
                }

                initPageMark(mPanelCount);
                initSwipingQ();
                setSwipingQSelectCover(mFragmentOrderList.get(mSyncPage));

                if(mVpPager != null) {
                    // The limit equals the page count, so every page's fragment stays attached.
                    // The tag lookups in the loops below depend on that to find each fragment.
                    mVpPager.setOffscreenPageLimit(mPanelCount);
                    mVpPager.setCurrentItem(mSyncPage);
                }

                if (mVpPagerLand != null) {
                    mVpPagerLand.setOffscreenPageLimit(mPanelCount);
                    mVpPagerLand.setCurrentItem(mSyncPage);
                }

                if(mSyncPage != 0 && mScreenWidth != 0) {
                    // The mark is placed at the synced page's share of the screen width, using
                    // integer division. Example: page 2, width 1080, 3 panels gives 2 * 1080 / 3 =
                    // 720.
                    mLlPagerMark.setX(mSyncPage * mScreenWidth / mPanelCount);
                }

                InstallManager installManager = InitializeManager.createInstallManager();
                boolean isAllInOneCase = installManager.isLegacyDeviceAndNotInstalledAnyHubs();
                if (mNeedToRefreshAllFragment || isAllInOneCase) {
                    Log.d(LOG_TAG, "Migration UI display....");
                    // The flag is set so that the page-order block and both fragment loops below
                    // push fresh data to every page.
                    if (!pagerAdapter.isAllInOneCase()) { // skip when already in all-in-one mode
                        replaceToUpdateCoverFragment(isAllInOneCase);
                        mNeedToRefreshAllFragment = true;
                        if (isAllInOneCase) {
                            mRlLandTopActionBar.setVisibility(View.GONE);
                        }
                    }
                }

                Log.d(LOG_TAG, "HomeActivity, finishCountryCheck, hubCoverVersion is latest version");
                // An IllegalStateException from storing the order or notifying the adapters is
                // only printed, and the rest of startup still runs.
                try {
                    // store the page order and refresh the adapters when it changed.
                    if (!mFragmentOrderList.equals(settingPreferenceManager.getPageOrder()) || mNeedToRefreshAllFragment) {
                        settingPreferenceManager.setPageOrder(mFragmentOrderList);
                        pagerAdapter.notifyDataSetChanged();

                        // The landscape adapter is only used when portrait_enabled is false, so it
                        // is only touched under that check.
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
                    // Jumps without animation. The flag is cleared so the deep-link jump happens
                    // only once.
                    mVpPager.setCurrentItem(getHubPosition(mDeepLinkHubType), false);
                    if (mVpPagerLand != null) {
                        mVpPagerLand.setCurrentItem(getHubPosition(mDeepLinkHubType), false);
                    }
                    mIsAccessByDeepLink = false;
                }

                // mark loading as done
                mRequestDisplay = -999L;
                // onCancel checks for -999, set just above, so cancelling the dialog from here on
                // no longer finishes the activity.
                dismissLoadingPopUp(true);
                Log.v("Profile", LOG_TAG + ", After dismissLoadingPopup");

                // request item image
                requestCoverItemImage(null);

                // access point for webtrends.
                String accesspoint = "launchFromHubs";

                // 1121 is reported as a widget launch and 1115, the default, as an app-tray
                // launch. Any other value keeps "launchFromHubs".
                if(originalFromWhere == 1121) {
                    accesspoint = "launchFromWidget";
                } else if(originalFromWhere == 1115) {
                    accesspoint = "launchFromAppTray";
                }

                if(mCoverPageEventInfoList != null && webtrendsManager != null) {
                    webtrendsManager.webtrendsApplicationStart("/SamsungHub/Cover/Main_Start", accesspoint,
                                                               "Start", "");
                }

                // A nonzero mFrom is a hub type to scroll to with animation. It is reset to 0 so
                // the scroll happens once.
                if(mFrom != 0) {
                    Log.i(LOG_TAG, "finishInitialize, mFrom : " + mFrom);
                    mVpPager.setCurrentItem(getHubPosition(mFrom), true);
                    if (mVpPagerLand != null) {
                        mVpPagerLand.setCurrentItem(getHubPosition(mFrom), true);
                    }
                    mFrom = 0;
                }

                boolean coverDataChanged = false;
                // The default "-1" never matches a stored version, and neither does a null stored
                // value, so either case counts as changed data.
                if(!mStoredHubCoverVersion.equals(settingPreferenceManager.getCoverVersion())) {
                	// store the new cover version
                	settingPreferenceManager.setCoverVersion(mStoredHubCoverVersion);
                	coverDataChanged = true;
                }

                if(!mPassedSignInProcess){
	                // build and cache the full data in the background
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	SignInManager signInManager =  InitializeManager.createSignInManager();
	                    	SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
	                        Intent intent = new Intent();
	
	                        // A non-empty account user id selects the signed-in intent. A null or
	                        // empty id selects the normal intent.
	                        if (signInManager.getSamsungAccountUserId() != null && signInManager.getSamsungAccountUserId().length() > 0) {
	                            intent = signInManager.getEvergladesSignInSuccessIntent(603, 0, "", false);
	                        } else {
	                            intent = signInManager.getNormalIntent();
	                        }
	
	                        // The hub store list is turned into JSON and passed through AES.EC
	                        // before being stored with the intent extras.
	                        mFullCachedDataInfo = Utils.makeFullCachedDataInfo(intent.getExtras(), AES.EC(SupportUtil.getJsonFromHubDataArray(signInManager.getHubStoreInfoList())));
	                        settingPreferenceManager.setFullCachedData(mFullCachedDataInfo);
	                    }
	                }).start();
	
	                String userId = signInManager.getSamsungAccountUserId();
	                Log.en(LOG_TAG, "mPassedSignInProcess : " + mPassedSignInProcess + ", usuerId : " + userId + ", getRegisteredDevice : " + signInManager.getRegisteredDevice());
	
	                // Redirects only a signed-in user whose device is not registered.
	                if (userId!= null && userId.length() > 0 && !signInManager.getRegisteredDevice()) {
	                    // signed in but device is not registered
	                    moveToDeviceRegistrationWarningActivity();
	                }
                }

                startPopupChain();

                int num_portrait = 0;
                // portrait fragments
                for(int index=0; index<mFragmentOrderList.size(); index++) {
                    // The tag follows FragmentPagerAdapter's default naming,
                    // "android:switcher:<pager id>:<position>". The counter always equals index
                    // here. A missing fragment fails both instanceof checks and is skipped.
                    Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_viewpager_portrait + ":" + String.valueOf(num_portrait++));
                    if(fragment instanceof EventCoverFragment) {
                        Log.v(LOG_TAG, "mNeedToRefreshAllFragment 2:" + mNeedToRefreshAllFragment);
                        
                        if(mNeedToRefreshAllFragment || coverDataChanged) {
                            // Event hub types map directly to list positions, for example hub type
                            // 12 maps to position 2.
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
                            // When the portrait pager is hidden, the cue goes through the scroll
                            // callback instead of the fragment.
                            if(mVpPager.getVisibility() == View.VISIBLE) {
                                ((EventCoverFragment)fragment).onSwipingCueNotify();
                            } else {
                                onSwipingCueScrollNotify();
                            }
                        }
                    } else if(fragment instanceof HubCoverFragment) {
                        // Hub covers are refreshed only when the cover version changed, not when
                        // mNeedToRefreshAllFragment alone is set.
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
                for(int index=0; index<mFragmentOrderList.size(); index++) {
                    Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_viewpager_landscape + ":" + String.valueOf(cnt_landscape++));
                    if(fragment instanceof EventCoverFragment) {
                        Log.v(LOG_TAG, "mNeedToRefreshAllFragment 2:" + mNeedToRefreshAllFragment);
                        int position = getDataPosition(mFragmentOrderList.get(index), true);

                        // the theme of the first event cover decides the top bar colors
                        if (mCoverPageEventInfoList != null && index == 0) {
                            // Only the page at index 0 decides the top-bar look, and only when it
                            // is an event cover.
                            CoverPageEventInfo coverPageEventInfo = (CoverPageEventInfo)mCoverPageEventInfoList.get(position);
                            // Theme 1 uses the light icons with black text. Theme 2 uses the
                            // default icons with white, shadowed text. Any other value leaves the
                            // bar as it is.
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

                        // This is logged once for each event cover found in the landscape pager.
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

                // Cleared so that later calls refresh only on a version change.
                mNeedToRefreshAllFragment = false;
            }

            Log.v("Profile", LOG_TAG + ", finishInitialize end point  :  " + mForceUpdateHubType);

            // This runs on both the error and the success path. The requested hub type is handled
            // once and then reset to -1.
            if(mForceUpdateHubType != -1) {
                ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
                // Installation is offered only for a hub in the stored service list. Otherwise a
                // "not serviced" toast is shown.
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
     * Maps a hub type to an index in the matching info list. Event types are offset by 10. Hub
     * types are looked up by their hubType field, first match wins. Returns -1 when the hub list
     * is null or has no entry with that type.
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
     * Swaps every existing cover fragment for the adapter's current item, in both pagers when
     * landscape is in use.
     */
    public void replaceToUpdateCoverFragment(boolean isAllInOneCase) {
        Log.d(LOG_TAG, "updateCoverFragement : isAllInOneCase - " + isAllInOneCase);

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // The mode is set before the loop so that getItem builds fragments for the new mode.
        pagerAdapter.setAllInOneCase(isAllInOneCase);
        if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
            pagerAdapterLand.setAllInOneCase(isAllInOneCase);
        }

        int num_portrait = 0;
        int num_landscape = 0;
        for(int index=0; index<mFragmentOrderList.size(); index++) {
            Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_viewpager_portrait + ":" + String.valueOf(num_portrait++));
            if(fragment != null && ft != null) {
                // Each fragment is replaced inside its own container, so its pager slot keeps the
                // same view id.
                ft.replace(fragment.getId(), pagerAdapter.getItem(index));
            }

            if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
                fragment = getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_cover_viewpager_landscape + ":" + String.valueOf(num_landscape++));
                if(fragment != null && ft != null) {
                    ft.replace(fragment.getId(), pagerAdapterLand.getItem(index));
                }
            }
        }

        if(ft != null) {
            // commitAllowingStateLoss does not throw if state was already saved, but the change
            // may be lost on restore.
            ft.commitAllowingStateLoss();
        }

        // 1: portrait, 2: landscape
        int orientation = 1;

        // The portrait adapter always gets the portrait width.
        pagerAdapter.setPageWidth(getPageWidth(orientation));
        // In all-in-one mode the landscape adapter also uses the portrait width (1). Otherwise it
        // uses the landscape width (2).
        orientation = isAllInOneCase ? orientation : 2;

        if (getResources().getBoolean(R.bool.portrait_enabled) == false) {
            pagerAdapterLand.setPageWidth(getPageWidth(orientation));
        }
    }

    /**
     * Returns false when SMultiWindow is unsupported or no multi-window activity is set.
     */
    public boolean isMultiWindowMode() {
        boolean ret = false;
        if (!isSupportedSMultiWindow()) return ret;

        if (mMultiWindowActivity != null) {
            try {
                // A NoClassDefFoundError means the multi-window classes are not available at
                // runtime. The result then stays false.
                ret = mMultiWindowActivity.isMultiWindow();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        // close the activity when cancelled before loading finished
        if(mRequestDisplay != -999L) {
            // A cancel after loading finished (mRequestDisplay == -999) is ignored.
            finalizeValues();
            dismissLoadingPopUp(true);
            finish();
        }
    }
    
    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public CoverPageEventInfo getCoverPageEventInfo(int position) {
        CoverPageEventInfo coverPageEventInfo = null;
        
        if(mCoverPageEventInfoList != null && position < mCoverPageEventInfoList.size()) {
            coverPageEventInfo = mCoverPageEventInfoList.get(position);
        }
        
        return coverPageEventInfo;
    }
    
    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public CoverPageHubInfo getCoverPageHubInfo(int position) {
        CoverPageHubInfo coverPageHubInfo = null;
        
        if(mCoverPageHubInfoList != null && position < mCoverPageHubInfoList.size()) {
            coverPageHubInfo = mCoverPageHubInfoList.get(position);
        }
        
        return coverPageHubInfo;
    }
    
    @Override	
	public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        
        // add shortcut only for a non-CTC sales code with installed hubs.
        if(mobileCodeManager.checkCTCSalesCode() || !installManager.haveInstalledPackage()) {
            // Add-shortcut is shown only when the sales code is not CTC and at least one package
            // is installed.
            menu.findItem(R.id.main_menu_add_shortcut).setVisible(false);
        } else {
            menu.findItem(R.id.main_menu_add_shortcut).setVisible(true);
        }

        // Counts as signed in only when both the account name and the user id are non-null.
        if(signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) { // Sign in
            menu.findItem(R.id.main_menu_sign_in).setVisible(false);
            menu.findItem(R.id.main_menu_wishlist).setVisible(true);
            menu.findItem(R.id.main_menu_purchase_history).setVisible(true);
            menu.findItem(R.id.main_menu_payment_methods).setVisible(true);
            menu.findItem(R.id.main_menu_notice).setVisible(true);
            menu.findItem(R.id.main_menu_informations).setVisible(true);
            menu.findItem(R.id.main_menu_settings).setVisible(true);
            // Device management is hidden whether or not the user is signed in.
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
}
