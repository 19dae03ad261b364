package com.sec.everglades.main;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.popup.NoticePopup;
import com.sec.msc.android.common.popup.ShortcutPopup;
import com.sec.msc.android.common.popup.SignInNoticePopup;
import com.sec.msc.android.common.popup.SwipingPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import java.util.ArrayList;
import java.util.LinkedList;

public class HomeActivity extends EvergladesActivity implements OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener, CountryCodeCheckListener, 
                                                                DialogInterface.OnCancelListener, DialogPopup.DialogListener {
    
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    private ArrayList<Integer> mFragmentOrderList;            //결정된 메인화면 프래그먼트 순서 리스트 
    private ViewPager mVpPager;                               //메인화면 전용 뷰페이저
    /**
     * Must equal the number of entries in mFragmentOrderList used by the adapter.
     */
    private int mPanelCount = 1;                              //메인화면 프래그먼트 총 개수       
    private ArrayList<CoverPageHubInfo> mCoverPageHubInfoList = null;       //허브별 커버 정보
    private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;   //이벤트 커버 정보
    private int mHubSize = 0;                                               //전체 허브 개수 
    private boolean mNeedToRefreshAllFragment = false;      // MobileChargingPopup 이후 전체 프래그먼트 갱신이 필요한지 
    private StoreDataNoticeInfo mNoticeInfo = null;         //스토어 공지 데이터 
    /**
     * Stays -1 until an install deep link names a hub that is not installed.
     */
    private int mForceUpdateHubType = -1;
    /**
     * Null means no popup chain is running.
     */
    LinkedList<DialogFragment> mDialogPopupList = null;     //Popup Chain이 필요할 때 사용
    private LinearLayout mRlPageSwipingQ = null;
    private SMultiWindowActivity mMultiWindowActivity = null;
    private int mDeepLinkHubType = 0;
    private int mDeepLinkType = 0;
    private boolean mIsAccessByDeepLink = false;   // Deep Link로 진입했는지 여부 

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     * 메인 액션바 아이템 리스너 
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the item counts as handled whatever super returns.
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
    
    private class ImageDataStructure {
        private int type;                   // Image 타입
        private int position;               // Image 순서 
        private boolean coverOrThumbnail;   // Image 구분 (Cover or Thumbnail)
        public String mUrl;                        
        
        public ImageDataStructure(int type, int position, boolean coverOrThumbnail, String szUrl) {
            this.type = type;
            this.position = position;
            this.coverOrThumbnail = coverOrThumbnail;
            this.mUrl = szUrl;
        }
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
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        switch(result)
        {
            // Codes other than 453 and 455 are handled as 453. For 455 only one flag is saved, and
            // roaming wins when both are checked. The refresh flag is set before initialize(455)
            // runs.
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
        // Only these three popup types advance the chain; dismissing any other DialogPopup leaves
        // the queue as it is.
        if(dialog instanceof SwipingPopup || dialog instanceof SignInNoticePopup || dialog instanceof NoticePopup)
        {
            // Each dismissal of a chained popup shows the next queued one. The size check is
            // needed because pop() on an empty LinkedList throws. The list becomes null only on
            // the dismissal after the last popup was taken, so until then new popups are appended
            // to it and not shown directly.
            if(mDialogPopupList != null && mDialogPopupList.size() > 0) {
                DialogFragment dialogFragment = mDialogPopupList.pop();
                if(dialogFragment != null) {
                    
                    // show() throws IllegalStateException once the activity state is saved. The
                    // popup is then dropped, and since no dismissal follows, the rest of the chain
                    // is not shown.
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
                // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>".
                // Here the item id is the position, so this finds the fragment on page 0 of the
                // main pager, or null if that page is not created.
                Fragment fragment = getFragmentManager().findFragmentByTag("android:switcher:"+ R.id.pager+":" +String.valueOf(0));
                try {
                    // Page 0 is an EventCoverFragment in the normal layout. The catch covers the
                    // all-in-one layout, where page 0 is an UpdateCoverFragment. A null fragment
                    // casts without error and is skipped by the null check.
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
        private boolean mIsAllInOneCase = false;
        private boolean mIsLandScape = false; 
        /*  멀티 윈도우에서 사용하는 페이지 폭    */
        public static final float LANDSCAPE_WIDTH_IN_MULTIWINDOW = 1.0f;
        private float mStoredLandWidth = LANDSCAPE_WIDTH_IN_MULTIWINDOW;
        private float mWidth;
        
        public PanelFragmentStateAdapter(boolean isAllInOneCase, boolean isLandscape, float width){
            super(getFragmentManager());
            Log.d("TAG", "isAllInOneCase : " + isAllInOneCase);
            mIsLandScape = isLandscape;
            mIsAllInOneCase = isAllInOneCase;
            mWidth = width;
            mStoredLandWidth = width;
        }
        
        /**
         * This constructor keeps the defaults: not all-in-one, portrait and a stored width of 1.0.
         * mWidth stays 0 only until getPageWidth() overwrites it.
         */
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
        
        @Override
        public Fragment getItem(int position) {
            Fragment panelFragment = null;
            // Position indexes mFragmentOrderList, while getCount() returns mPanelCount, so
            // mPanelCount must never exceed the list size.
            int page = mFragmentOrderList.get(position);
            
            // Page codes 1 to 5 are hub types, matching deepLinkToHubType(); codes 10 to 12 are
            // event covers. Any other code returns null.
            switch(page) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            {
                // Uses the first cover entry whose hubType equals the page code, and passes its
                // list index as hubPosition. If no entry among the first mHubSize matches, the
                // page is null. mHubSize must not exceed the size of mCoverPageHubInfoList.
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
                      // Event code to list index: 10 becomes 0, 12 becomes 2.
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
            // POSITION_NONE makes notifyDataSetChanged() destroy and recreate every page, which is
            // needed when mFragmentOrderList or mPanelCount change.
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
        // Old indicators are removed first so rebuilding does not duplicate them. Each indicator's
        // view id is its page code, which lets setSwipingQSelectCover() find it by hubType.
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
    
    /**
     * Every indicator is reset to off and the one whose id is hubType is set on. hubType must be
     * one of the page codes given to setSwipingQBackground(); otherwise findViewById() returns
     * null.
     */
    private void setSwipingQSelectCover(int hubType)
    {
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
        if(mDialogPopupList == null) {
            mDialogPopupList = new LinkedList<DialogFragment>();
        }
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        SignInManager signInManager = InitializeManager.createSignInManager();
        // The order of offer() calls is the display order: the swiping cue first, then the store
        // notice, after anything already in a reused list.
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
       
        // Only the head of the queue is shown here; onDialogDismiss() shows the rest one at a
        // time. An empty queue is reset to null so that showSignInNoticePopup() shows directly and
        // does not queue onto a chain nobody will drain.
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
     * While a chain exists the sign-in notice is appended and shown after the popups queued so
     * far; otherwise it is shown at once.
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
     * This only queues the popup. Because startPopupChain() reuses a non-null list, a popup added
     * here before that call is shown ahead of the swiping cue.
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
    
    private DialogFragment getSignInPopup() {
        DialogFragment dialog = null;
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        SignInNoticeInfo item = settingPreferenceManager.getSignInNotice();
        // Returns null when there is no sign-in notice or its id matches the last one read.
        if(item != null && item.noticeId != settingPreferenceManager.getRecentReadSignInNoticeId()){
            dialog = SignInNoticePopup.newInstance(item);
        } else {
            Log.i(LOG_TAG, "SignInNotice not exists");
        }
        return dialog;
    }
    
    /*  Deep Link 인텐트 처리 함수 */
    protected void handleIntent(Intent intent) {
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            String linkQuery = null;
            // With no data string, linkQuery stays null and no deep-link state is changed.
            if(intent.getDataString() != null && !intent.getDataString().equals("")) {
               linkQuery = intent.getDataString();
               Log.i(LOG_TAG, "linkQuery : " + linkQuery);
               mDeepLinkType = checkDeepLinkType(linkQuery);
               switch(mDeepLinkType) {
               // The prefix is stripped to leave the hub name. Example: ".../install/gamehub"
               // becomes "gamehub", which gives hub type 5. Links of type 0 return here without
               // changing any state.
               case 1:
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
                // An install link for a hub that is not installed records that hub in
                // mForceUpdateHubType. It also unregisters receiver 3 and clears it, so the null
                // check skips it later.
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
    
    private int deepLinkToHubType(String link) {
        int hubType = 0;
        if(link != null) {
            // The codes are not in name order: learning is 4 and game is 5. Unknown names give 0.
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
        int linkType = 0;
        if(link != null) {
            // Uses contains(), so the prefix may appear anywhere in the link; the MainPage prefix
            // is checked first.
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
        int i = 0;
        Fragment fragment = null;
        // Both pagers are scanned by position tag. Positions without a created fragment give null,
        // which fails instanceof and is skipped. UpdateCoverFragment pages are not notified.
        for(i=0; i<mFragmentOrderList.size(); i++){                        
            fragment = getFragmentManager().findFragmentByTag("android:switcher:"+ R.id.pager+":" +String.valueOf(i));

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
            fragment = getFragmentManager().findFragmentByTag("android:switcher:"+ R.id.pager_1+":" +String.valueOf(i));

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
        Log.d(LOG_TAG, "keyCode : " + keyCode + ", event : " + event);
        boolean handled;
        switch (keyCode) {
            // The search key is consumed here; other keys go to super.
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
        InstallManager installManager = InitializeManager.createInstallManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        
        ArrayList<InstalledPackageInfo_New> tempInstallPackageInfoList = installManager.getInstalledPackageInfo();
        ArrayList<InstalledPackageInfo_New> installPackageInfoList = new ArrayList<InstalledPackageInfo_New>();
        final ArrayList<Integer> serviceList = settingPreferenceManager.getServiceList();
        Log.d(LOG_TAG,"serviceList : "+ serviceList);
        // A package counts only if its hub type is in the service list and its version is not "0".
        // The filtered list is used only for its size.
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
        public void onMetaUpdateNofity(int index, Object data);
        public void onMetaUpdateFinished();
        public void onSwipingCueNotify();
    }
    
    /*
     * Interface(OnImageUpdateListener)
     * 이미지 가져오기 이벤트 수신 메소드 
     */
    public interface OnImageUpdateListener {
        public void onImageUpdateNotify(boolean isSuccess, String szPackageName);
    }
}
