/*
 * Builds and themes one event cover page inside the home screen: title texts, a column of hub item
 * cards, a row of category buttons, an apps button and a corporation link. The lifecycle drives it
 * in order. onAttach binds the host as the click listener, onCreate reads the arguments and loads
 * typefaces, and onCreateView inflates the portrait or landscape layout. onActivityCreated then
 * finds the event data and posts onMetaUpdateNofity, which rebuilds the contents and asks for the
 * background image. onImageUpdateNotify refreshes the background or one card's thumbnail as images
 * arrive, and onMetaUpdateFinished applies theme colours and fills the category row.
 * mCoverThemeValue is shared state: 1 selects the light resources everywhere and any other value
 * the dark ones, so it must be set from the event data before the themed views are built.
 */
package com.sec.everglades.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.optionmenu.information.InformationActivity;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.ActionMenuHintPopup;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.HoverPopupManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

/**
 * Implements both HomeActivity update interfaces, so the activity can push image and metadata
 * updates straight into this fragment; getImageUpdateListener hands out this same instance.
 */
public class EventCoverFragment extends CoverFragment  implements HomeActivity.OnImageUpdateListener,HomeActivity.OnMetaUpdateListener{
    private static final String LOG_TAG = EventCoverFragment.class.getSimpleName();
    /**
     * Indices into the service hub list, one per category slot view; in onMetaUpdateFinished,
     * index n of the list fills the n-th slot, and indices from 5 upwards match no case and are
     * ignored.
     */
    private static final int CATOGORY_FIRST = 0;
    private static final int CATOGORY_SECOND = 1;
    private static final int CATOGORY_THIRD = 2;
    private static final int CATOGORY_FOURTH = 3;
    private static final int CATOGORY_FIFTH = 4;
    /**
     * Used both as the fade-out duration and as the delay before the handler hides the cue, so the
     * hide happens just as the 2000 ms fade ends.
     */
    private static final int SWIPINGCUE_DELAYED_TIME = 2000;

    /**
     * Compared with the event's eventTemplateCode in getEventHubContents: 1 selects the
     * left-aligned card layout, and every other value selects the right-aligned one.
     */
    private static final int LAYOUT_ITEM_LEFT = 1;
    
    /**
     * Host activity cast in onAttach; receives every click that this fragment forwards, and is
     * cleared in onDestroy.
     */
    OnEventCoverItemSelectedListener mEventCoverListener = null;

    /**
     * Event data the whole page is built from; it stays null until onActivityCreated or
     * onMetaUpdateNofity fills it, and it is saved across recreation under "eventCoverData".
     */
    private CoverPageEventInfo mCoverPageEventInfo = null;
    /**
     * Index of this event among the host's events; it is used to fetch the data from HomeActivity
     * and is passed with every click callback, and it changes only when onMetaUpdateNofity gets a
     * position other than -1.
     */
    private int mEventPosition = 0;

    /**
     * Loaded once in onCreate and handed out per view id by getProperTypeface.
     */
    private Typeface mRobotoLightTypeface = null;
    private Typeface mRobotoMediumTypeface = null;
    private Typeface mRobotoRegularTypeface = null;
    private Typeface mSamsungSansThinTypeface = null;

    /**
     * Root of the inflated layout, kept for late lookups (apps button, corporation link, icon bar)
     * and torn down by RecycleUtils in onDestroyView.
     */
    private View mContentView = null;
    private RelativeLayout mRlEventCoverBackground = null;
    /**
     * Column that receives the hub cards, their spacers, the apps button and the corporation link;
     * each meta update keeps its first layout-declared child and rebuilds the rest.
     */
    private LinearLayout mLlEventCoverContentSector = null;
    private LinearLayout mIvSearchButton = null;
    private LinearLayout mLiSamsungAppsButton = null;
    private TextView mTvAllStoreTitle = null;
    private TextView mTvEventMainTitle = null;
    private TextView mTvEventSubTitleFirst = null;
    private TextView mTvEventSubTitleSecond = null;
    private RelativeLayout  mRlCategoryFirst = null;
    private RelativeLayout  mRlCategorySecond = null;
    private RelativeLayout  mRlCategoryThird = null;
    private RelativeLayout  mRlCategoryFourth = null;
    private RelativeLayout  mRlCategoryFifth = null;
    /**
     * Holds the category slots; when the service list has 3 or 4 entries, onMetaUpdateFinished
     * empties it and adds a freshly inflated row, and the five slot fields are rebound to that
     * row.
     */
    private LinearLayout    mRlCategorySector = null;

    /**
     * Replaced each time a hover popup is set up, so only the last created manager is referenced
     * here.
     */
    private HoverPopupManager mHoverPopupManager = null;
    
    /**
     * Written by setCategoryIconState on every category click and read back through
     * getCategoryIconState.
     */
    private boolean mIconState = false;
    /**
     * 1 selects light resources, anything else dark; the default 2 means the dark look until
     * onMetaUpdateNofity copies the event's eventThemeColorCode.
     */
    private int mCoverThemeValue = 2;
    /**
     * Built in onCreate as an alpha ramp from 0.1 to 1.0 over 1000 ms and dropped in onDestroy.
     */
    private AlphaAnimation mFadeInAnimation = null;

    private ImageView mIvSwipingCue = null;
    private ImageView mImgTopLine = null;
    
    /**
     * Set by getChangeTextSize once any category title is longer than 9 characters; nothing in
     * this class sets it back to false, so the shrink stays on for this instance.
     */
    private Boolean isChangeTextSize = false;
    /**
     * Text size in sp for all category titles when isChangeTextSize is on; it holds the value
     * computed for the last long title seen.
     */
    private int mChangeTextSize = 0;

    /**
     * Portrait layout by default; onCreateView switches it to the landscape layout when
     * mIsLandEventCover is set.
     */
    private int mEventLayout = R.layout.main_cover_event_fragment;
    /**
     * Comes from the "isLandscape" argument or setLandEventCover; it selects the landscape layouts
     * and sizes, scales titles by 0.8 and keeps the swiping cue from being shown.
     */
    private boolean mIsLandEventCover = false;

    /**
     * Container of the corporation link; it is found in onCreateView and looked up again in
     * setCorporationLink if still null.
     */
    private LinearLayout mLlCorporationLtd = null;
    private TextView mTvCorporationLtd = null;

    public boolean getIsLandEventCover() {
        return mIsLandEventCover;
    }
    
    /**
     * Only affects views inflated after the call, because onCreateView and getEventHubContents
     * read the flag when they inflate.
     */
    public void setLandEventCover(boolean isLandEventCover) {
        mIsLandEventCover = isLandEventCover;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
           mEventCoverListener = (OnEventCoverItemSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnEventCoverItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is kept as the host activity; later code casts it to HomeActivity for event
        // data and the multi-window flag.
        mContext = getActivity();
        Bundle bundle = getArguments();
        // Both arguments are optional; a missing key keeps the defaults of position 0 and
        // portrait.
        if (bundle != null) {
            if (bundle.containsKey("eventPosition")) {
                mEventPosition = bundle.getInt("eventPosition");
            }
            if (bundle.containsKey("isLandscape"))
                mIsLandEventCover = bundle.getBoolean("isLandscape");
        }

        // Each load goes through the host, which must be a HomeActivity or the cast throws here.
        mRobotoLightTypeface = ((HomeActivity) getActivity()).loadTypeface("Roboto-Light.ttf");
        mRobotoMediumTypeface = ((HomeActivity) getActivity()).loadTypeface("Roboto-Medium.ttf");
        mRobotoRegularTypeface = ((HomeActivity) getActivity()).loadTypeface("Roboto-Regular.ttf");
        mSamsungSansThinTypeface = ((HomeActivity) getActivity()).loadTypeface("SamsungSans_Th_(BadaModernThin)_20130730.ttf");
        // A fade-in ramp from 0.1 to full alpha lasting one second.
        mFadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        mFadeInAnimation.setDuration(1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If inflating the chosen layout throws, the error is logged and the portrait layout is
        // inflated instead, so the view lookups below still find their ids.
        try{
            mEventLayout = mIsLandEventCover ? R.layout.main_cover_event_fragment_land : mEventLayout;
            mContentView = inflater.inflate(mEventLayout, container,false);            
        }catch(Exception e){
            Log.e(LOG_TAG, "EventCoverFragment Landscape View is Null ");
            mContentView = inflater.inflate(R.layout.main_cover_event_fragment, container,false);
        }
        mRlEventCoverBackground = (RelativeLayout)mContentView.findViewById(R.id.main_cover_event_background);
        mLlEventCoverContentSector = (LinearLayout) mContentView.findViewById(R.id.main_cover_event_contents_sector);
        mIvSearchButton = (LinearLayout) mContentView.findViewById(R.id.main_cover_btn_search);
        mTvAllStoreTitle = (TextView) mContentView.findViewById(R.id.main_cover_store_title);
        mTvEventMainTitle = (TextView) mContentView.findViewById(R.id.main_cover_event_main_title);
        mTvEventSubTitleFirst = (TextView) mContentView.findViewById(R.id.main_cover_event_sub_title_first);
        mTvEventSubTitleSecond = (TextView) mContentView.findViewById(R.id.main_cover_event_sub_title_second);
        mRlCategoryFirst = (RelativeLayout)mContentView.findViewById(R.id.main_cover_category_first);
        mRlCategorySecond = (RelativeLayout)mContentView.findViewById(R.id.main_cover_category_second);
        mRlCategoryThird = (RelativeLayout)mContentView.findViewById(R.id.main_cover_category_third);
        mRlCategoryFourth = (RelativeLayout)mContentView.findViewById(R.id.main_cover_category_fourth);
        mRlCategoryFifth = (RelativeLayout)mContentView.findViewById(R.id.main_cover_category_fifth);
        mRlCategorySector = (LinearLayout)mContentView.findViewById(R.id.main_cover_category_sector);
        mIvSwipingCue = (ImageView) mContentView.findViewById(R.id.main_cover_swiping_cue);
        mImgTopLine = (ImageView) mContentView.findViewById(R.id.main_cover_event_topline);
        mLiSamsungAppsButton = (LinearLayout) mContentView.findViewById(R.id.main_button_apps);
        mLlCorporationLtd = (LinearLayout) mContentView.findViewById(R.id.cover_corporation_link);
        
        // The content column starts invisible and the top line hidden; onMetaUpdateNofity shows
        // the top line once event data is applied.
        mLlEventCoverContentSector.setVisibility(View.INVISIBLE);
        mImgTopLine.setVisibility(View.GONE);
        
        // Runs now with whatever mCoverThemeValue holds, which is the default dark value unless an
        // update has already arrived.
        initSearchHoverToastPopup();
        return mContentView;
    }

    /**
     * Returns an empty full-width frame whose height comes from a dimension resource; one is
     * appended after every hub card as vertical spacing.
     */
    private FrameLayout getExtraSpaceFrameLayout() {
        FrameLayout fl = new FrameLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.main_cover_hubitem_extra_height));
        fl.setLayoutParams(lp);
        return fl;
    }

    /**
     * Builds one hub card. layoutType and orientation pick the card layout, the item's hubType
     * picks the thumbnail frame size, and the texts are filled and themed by mCoverThemeValue
     * before setImage starts the thumbnail. It returns null for a hubType outside 0 to 5, and the
     * caller then adds neither the card nor its spacer.
     */
    private RelativeLayout getEventHubContents(LayoutInflater layoutInflater, int layoutType, CoverPageHubItemInfo coverPageHubItemInfo) {
        int thumbnailWidth = 0;
        int thumbnailHeight = 0;
        RelativeLayout rl;
        // Its check decides between the two background setters below; setBackground exists only
        // from API level 16 onward.
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        
        // For example, an eventTemplateCode of 1 gives left cards and 2 gives right cards, each in
        // its landscape variant when mIsLandEventCover is set.
        if (layoutType == LAYOUT_ITEM_LEFT) {
            int eventHubLayout = mIsLandEventCover ? R.layout.main_cover_contents_hub_item_left_land : R.layout.main_cover_contents_hub_item_left; 
            // Inflated without a parent; the caller adds the card to the content column
            // afterwards.
            rl = (RelativeLayout) layoutInflater.inflate(eventHubLayout, null);
            if(rl == null){
                Log.e(LOG_TAG, "EventCoverFragment Landscape main_cover_contents_hub_item_left_land is Null ");
                rl = (RelativeLayout) layoutInflater.inflate(R.layout.main_cover_contents_hub_item_left, null);
            }
        } else {
            int eventHubLayout = mIsLandEventCover ? R.layout.main_cover_contents_hub_item_right_land : R.layout.main_cover_contents_hub_item_right; 
            rl = (RelativeLayout) layoutInflater.inflate(eventHubLayout, null);
            if(rl == null){
                Log.e(LOG_TAG, "EventCoverFragment Landscape main_cover_contents_hub_item_right_land is Null ");
                rl = (RelativeLayout) layoutInflater.inflate(R.layout.main_cover_contents_hub_item_right, null);
            }
        }
        // Types 0, 2 and 3 share one thumbnail size pair, 1 and 5 share another, and 4 has its
        // own, each with a landscape variant; any other type logs and returns before any view is
        // touched.
        switch (coverPageHubItemInfo.hubType) {
            case 0:
            case 2:
            case 3:
                if (!mIsLandEventCover) {
                    thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_width);
                    thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_height);
                } else {
                    thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_width_land);
                    thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_height_land);
                }
                break;
            case 1:
            case 5:
                if (!mIsLandEventCover) {
                    thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_width);
                    thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_height);
                } else {
                    thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_width_land);
                    thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_height_land);
                }
                break;
            case 4:
                if (!mIsLandEventCover) {
                    thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_width);
                    thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_height);
                } else {
                    thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_width_land);
                    thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_height_land);
                }
                break;
            default:
                Log.e(LOG_TAG, "getEventHubContents : Unknow coverPageHubItemInfo.gubType");
                return null;
        }

        TextView hubName = (TextView) rl.findViewById(R.id.main_cover_hub_name);
        TextView hubItemTitle = (TextView) rl.findViewById(R.id.main_cover_hub_item_title);
        ImageView hubThumbnail = (ImageView) rl.findViewById(R.id.main_cover_contents_hub_item_thumbnail);
        FrameLayout hubThumbnailFrame = (FrameLayout) rl.findViewById(R.id.main_cover_contents_hub_item_thumbnail_frame);
        // Writes straight into the frame's existing layout params, so the thumbnail frame takes
        // the per-type pixel size chosen above.
        hubThumbnailFrame.getLayoutParams().width = thumbnailWidth;
        hubThumbnailFrame.getLayoutParams().height = thumbnailHeight;

        // The first subtitle is shown only when non-empty; null or an empty string hides the name
        // with GONE so it leaves no gap.
        if (coverPageHubItemInfo.productSubTitleFirst != null && coverPageHubItemInfo.productSubTitleFirst.length() > 0) {
            hubName.setVisibility(View.VISIBLE);
            hubName.setText(coverPageHubItemInfo.productSubTitleFirst);
        } else {
            hubName.setVisibility(View.GONE);
        }
        hubItemTitle.setText(coverPageHubItemInfo.productTitle);

        // The title view id maps to the light typeface, while the name view falls to the regular
        // typeface in getProperTypeface.
        hubName.setTypeface(getProperTypeface(hubName));
        hubItemTitle.setTypeface(getProperTypeface(hubItemTitle));

        ColorStateList colorStateList = null;
        // The integer resource is read as dp and converted to pixels, then truncated; for example,
        // a value of 2 at density 1.5 gives 3.0 and so 3 px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.main_cover_padding_value), getResources().getDisplayMetrics());
        // Light theme: light text selector, a shadow with no offset and the light frame; otherwise
        // the dark selector, a shadow 2 px down and the dark frame.
        if(mCoverThemeValue == 1) { 
            XmlResourceParser xpp = null;
            try {
                // If the selector can't be parsed, the error is printed and the text keeps its
                // layout colour; the finally block closes the parser and applies only a non-null list.
                xpp = getResources().getXml(R.color.main_selector_cover_text_light);
                colorStateList = ColorStateList.createFromXml(getResources(), xpp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
               if (xpp != null) xpp.close();
               if(colorStateList != null){
                   hubName.setTextColor(colorStateList);
                   hubItemTitle.setTextColor(colorStateList);
               }
            }
            // Applied whether or not the selector parsed.
            int shadowColor = getResources().getColor(R.color.ARGB_30_0_0_0);
            hubName.setShadowLayer(2, 0, 0, shadowColor);
            hubItemTitle.setShadowLayer(2, 0, 0, shadowColor);
            if (mobileCodeManager.isIceCreamSandwich())
                hubThumbnail.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_thumbnail_frame_light));
            else 
                hubThumbnail.setBackground(getResources().getDrawable(R.drawable.list_thumbnail_frame_light));
            hubThumbnail.setPadding(padding, padding, padding, padding);
        }else{
            // If the selector cannot be parsed, the error is printed and the text keeps its layout
            // colour; the finally block closes the parser and applies only a non-null list.
            XmlResourceParser xpp = null;
            try {
                xpp = getResources().getXml(R.color.main_selector_cover_text);
                colorStateList = ColorStateList.createFromXml(getResources(), xpp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
               if (xpp != null) xpp.close();
               if(colorStateList != null){
                   hubName.setTextColor(colorStateList);
                   hubItemTitle.setTextColor(colorStateList);
               }
            }     
            int shadowColor = getResources().getColor(R.color.ARGB_50_0_0_0);
            hubName.setShadowLayer(2, 0, 2, shadowColor);
            hubItemTitle.setShadowLayer(2, 0, 2, shadowColor);
            if (mobileCodeManager.isIceCreamSandwich())
                hubThumbnail.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_thumbnail_frame_dark));
            else 
                hubThumbnail.setBackground(getResources().getDrawable(R.drawable.list_thumbnail_frame_dark));
            hubThumbnail.setPadding(padding, padding, padding, padding);
        }

        // The thumbnail starts invisible; setImage then either skips because the same URL is
        // already tagged on it, or runs a ThumbnailTask on the frame.
        hubThumbnail.setVisibility(View.INVISIBLE);
        setImage(hubThumbnailFrame, coverPageHubItemInfo);
        return rl;
    }

    /**
     * Adds a hover tooltip to the search icon reading the "go to" format string filled with the
     * search label; the tooltip is skipped when the debug value "hoverpicker_stop" is anything but
     * "false".
     */
    private void initSearchHoverToastPopup() {
        DebugManager debugManager = InitializeManager.createDebugManager();
        final String goTo = getResources().getString(R.string.main_cover_go_to);
        ImageView EventCoverTextView = (ImageView)mIvSearchButton.findViewById(R.id.main_cover_btn_search_img);
        if (debugManager.get("hoverpicker_stop", "false").equals("false")) {
            mHoverPopupManager = new HoverPopupManager(mContext);
            mHoverPopupManager.setHoverListenerAtToast(EventCoverTextView, mCoverThemeValue,
                    String.format(goTo, getResources().getString(R.string.main_menu_search)), null, null);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mIvSearchButton.setOnClickListener(onClickListener);
        final ActionMenuHintPopup actionMenuHintPopup = new ActionMenuHintPopup(mContext);
        actionMenuHintPopup.setLongClickLisetner(mIvSearchButton, getString(R.string.main_menu_search)); 

        // There is no cover fragment data in here, so get data from activity.
        if (mCoverPageEventInfo == null && savedInstanceState != null) {
            Log.d(LOG_TAG, "Event Cover onActivityCreated, savedInstanceState");
            mCoverPageEventInfo = ((CoverPageEventInfo) savedInstanceState.getParcelable("eventCoverData"));
        } else if (mCoverPageEventInfo == null && mContext != null) {
            mCoverPageEventInfo = ((HomeActivity) mContext).getCoverPageEventInfo(mEventPosition);
            Log.v("Profile", "Event Cover onCreateView mCoverPageEventInfo :" + mCoverPageEventInfo);
        }

        // Posting defers the rebuild until the current callback has returned; position -1 keeps
        // mEventPosition, and a still-null data object is ignored by onMetaUpdateNofity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onMetaUpdateNofity(-1, mCoverPageEventInfo);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(LOG_TAG, "EventCoverFragment, onSaveInstanceState");
        // The value may be null if no data arrived; onActivityCreated then falls back to the
        // activity.
        outState.putParcelable("eventCoverData", mCoverPageEventInfo);
        super.onSaveInstanceState(outState);
    }

    public HomeActivity.OnImageUpdateListener getImageUpdateListener() {
        return this;
    }

    @Override
    public void onImageUpdateNotify(boolean isCoverBackground, String imageUrl) {

        Log.v("Thumbnail_Thread", "EventFregment onImageUpdateNotify has called, image url : " + imageUrl + " isCoverBackground :"
                + isCoverBackground);

        if (mCoverPageEventInfo != null && mRlEventCoverBackground != null) {
            if (isCoverBackground) {
                setBackground(imageUrl);
            } else {
                // Uses the event's own lists, not the reordered copy; order does not matter
                // because each card is found by its tag, the item object set in
                // onMetaUpdateNofity.
                ArrayList<ArrayList<CoverPageHubItemInfo>> coverPageHubInfoList =  new ArrayList<ArrayList<CoverPageHubItemInfo>>();
                coverPageHubInfoList.add(mCoverPageEventInfo.coverPageEventHubItemInfoList);
                coverPageHubInfoList.add(mCoverPageEventInfo.coverPageEventHubOperatorInfoList);
                
                for(ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList: coverPageHubInfoList) {
                    if (coverPageHubItemInfoList != null && coverPageHubItemInfoList.size() > 0) {
                        if (mLlEventCoverContentSector != null) {
                            for (int i = 0; i < coverPageHubItemInfoList.size(); i++) {
                                // findViewWithTag matches with the tag's equals, so a card is
                                // found only if an item equal to this one was tagged on it.
                                RelativeLayout sector = (RelativeLayout) mLlEventCoverContentSector.findViewWithTag(coverPageHubItemInfoList.get(i));
                                if (sector != null) {
                                    // imageUrl must be non-null on this path because equals is
                                    // called on it; break stops at the first match, so each list
                                    // refreshes at most one card per URL.
                                    if (imageUrl.equals(coverPageHubItemInfoList.get(i).hubImageUrl)) {
                                        FrameLayout hubThumbnailFrame = (FrameLayout) sector.findViewById(R.id.main_cover_contents_hub_item_thumbnail_frame);
                                        setImage(hubThumbnailFrame, coverPageHubItemInfoList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Log.v(LOG_TAG, "mCoverPageEventInfo == null && mRlEventCoverBackground == null");
        }
    }

    /**
     * Starts a CoverBackgroundTask for the cover background unless the background view's tag
     * already equals the new URL, which avoids redrawing the same image.
     */
    private void setBackground(String imageUrl) {
        // Prevent synchronizing of redundant background drawing.
        final String pastImageUrl = (String) mRlEventCoverBackground.getTag();
        Log.v("Thumbnail_Thread", "setBackground newImageUrl :" + imageUrl);
        Log.v("Thumbnail_Thread", "setBackground pastImageUrl :" + pastImageUrl);

        // Only an exact string match skips; a null tag always starts a task.
        if (pastImageUrl != null && pastImageUrl.equals(imageUrl)) {
            Log.i(LOG_TAG, "Same image. Don't need to draw.");
            // Do nothing.
        } else {
            Log.i(LOG_TAG, "Not same");
            Log.i(LOG_TAG, "mIsLandEventCover : " + mIsLandEventCover);
            // The multi-window flag comes from the host and is passed to the task with the theme
            // and orientation.
            boolean isMultiWindowMode = ((HomeActivity) mContext).isMultiWindowMode();
            CoverBackgroundTask task = new CoverBackgroundTask(mContentView, mRlEventCoverBackground, 11, mCoverThemeValue, imageUrl, mIsLandEventCover,
                    isMultiWindowMode);
            task.execute();
        }
    }

    /**
     * Loads a card thumbnail only when the image view's tag differs from the item's URL; for
     * example, tag "a.jpg" and URL "a.jpg" skip, while a null tag starts a ThumbnailTask.
     */
    private void setImage(FrameLayout hubThumbnailFrame, CoverPageHubItemInfo coverPageHubItemInfo) {
        ImageView hubThumbnail = (ImageView) hubThumbnailFrame.findViewById(R.id.main_cover_contents_hub_item_thumbnail);
        final String newImageUrl = coverPageHubItemInfo.hubImageUrl;
        final String pastImageUrl = (String) hubThumbnail.getTag();
        Log.v("Thumbnail_Thread", "setImage newImageUrl :" + newImageUrl);
        Log.v("Thumbnail_Thread", "setImage pastImageUrl :" + pastImageUrl);
        
        // equals is called on the item's URL, so hubImageUrl must be non-null for every card.
        if(newImageUrl.equals(pastImageUrl)){
            Log.v(LOG_TAG, "Cached Image Drawing");
        } else {
            ThumbnailTask task = new ThumbnailTask(hubThumbnailFrame, coverPageHubItemInfo,false);
            task.execute();
        }                
    }

    /**
     * Picks a typeface by view id: card titles get light, event titles get the thin face, the apps
     * label gets medium, and every other id (card names, store title, category titles, link text)
     * gets regular.
     */
    private Typeface getProperTypeface(TextView view) {
        Typeface typeface;
        switch (view.getId()) {
            case R.id.main_cover_hub_item_title:
                typeface = mRobotoLightTypeface;
                break;
            case R.id.main_cover_event_main_title:
            case R.id.main_cover_event_sub_title_first:
            case R.id.main_cover_event_sub_title_second:
                typeface = mSamsungSansThinTypeface;
                break;
            case R.id.main_apps_title:
                typeface = mRobotoMediumTypeface;
                break;
            default:
                typeface = mRobotoRegularTypeface;
                break;
        }

        return typeface;
    }

    @Override
    public void onMetaUpdateNofity(int position, Object object) {
        Log.v("Profile", "Event Cover onMetaUpdateNotify object :" + object);
        if (object != null && object instanceof CoverPageEventInfo) {
            if(position != -1){
                mEventPosition = position;
            }
            CoverPageEventInfo eventInfo = (CoverPageEventInfo) object;
            mCoverPageEventInfo = eventInfo;
            // Every theme check after this point, including the cards built below and
            // onMetaUpdateFinished, uses this value.
            mCoverThemeValue = mCoverPageEventInfo.eventThemeColorCode;
            mImgTopLine.setVisibility(View.VISIBLE);
            
            int titleSize = 0;
            // A positive server size is taken as dp; for example, 20 dp at density 2.0 gives 40
            // px, and landscape then uses 40 × 0.8 = 32 px. Zero or less falls back to
            // getHubTitleTextSize.
            if (mCoverPageEventInfo.eventTitleFontSize > 0) {
                titleSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCoverPageEventInfo.eventTitleFontSize,
                        getResources().getDisplayMetrics());
                Log.en(LOG_TAG, "Use server font size: " + titleSize);
            } else {
                titleSize = getHubTitleTextSize(mIsLandEventCover);
                Log.en(LOG_TAG, "Use calculated font size: " + titleSize);
            }
            
            setThemeValue(mTvAllStoreTitle);
            // Takes the first two characters of the server locale, for example "ko_KR" gives "ko";
            // the substring needs a locale string of at least two characters.
            String localeToString = EvergladesApplication.getServerLocale().toString().substring(0, 2);
            
            // Line space difference for these locales
            if (localeToString.equals("pl") || localeToString.equals("vi") || localeToString.equals("ko")) {
                // Font padding is only switched on here, never off, so it stays on once set.
                mTvEventSubTitleSecond.setIncludeFontPadding(true);
                mTvEventSubTitleFirst.setIncludeFontPadding(true);
                mTvEventMainTitle.setIncludeFontPadding(true);
            }
            
            // Each of the three titles follows the same rule: set, sized and themed when
            // non-empty, otherwise GONE so the remaining titles close up.
            if (mCoverPageEventInfo.eventSubTitleSecond != null && mCoverPageEventInfo.eventSubTitleSecond.length() > 0) {
                mTvEventSubTitleSecond.setText(mCoverPageEventInfo.eventSubTitleSecond);
                if (!mIsLandEventCover) {
                    mTvEventSubTitleSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                } else {
                    mTvEventSubTitleSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (titleSize * 0.8));
                }
                mTvEventSubTitleSecond.setVisibility(View.VISIBLE);
                setThemeValue(mTvEventSubTitleSecond);
            } else {
                mTvEventSubTitleSecond.setVisibility(View.GONE);
            }

            if (mCoverPageEventInfo.eventSubTitleFirst != null && mCoverPageEventInfo.eventSubTitleFirst.length() > 0) {
                mTvEventSubTitleFirst.setText(mCoverPageEventInfo.eventSubTitleFirst);
                if (!mIsLandEventCover) {
                    mTvEventSubTitleFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                } else {
                    mTvEventSubTitleFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (titleSize * 0.8));
                }
                mTvEventSubTitleFirst.setVisibility(View.VISIBLE);
                setThemeValue(mTvEventSubTitleFirst);
            } else {
                mTvEventSubTitleFirst.setVisibility(View.GONE);
            }

            if (mCoverPageEventInfo.eventMainTitle != null && mCoverPageEventInfo.eventMainTitle.length() > 0) {
                mTvEventMainTitle.setText(mCoverPageEventInfo.eventMainTitle);
                if (!mIsLandEventCover) {
                    mTvEventMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                } else {
                    mTvEventMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (titleSize * 0.8));
                }
                mTvEventMainTitle.setVisibility(View.VISIBLE);
                setThemeValue(mTvEventMainTitle);
            } else {
                mTvEventMainTitle.setVisibility(View.GONE);
            }

            // Without this removal, each update would stack another set of cards; for example, 7
            // children means indices 1 to 6 are removed and only the layout's first child stays.
            final int childCount = mLlEventCoverContentSector.getChildCount();
            // Keep the first child declared in the layout and remove the views added before.
            if (childCount > 1) {
                mLlEventCoverContentSector.removeViews(1, childCount - 1);
            }

            // set Order by hubserviceManager
            final SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
            // The service list gives the hub type order; the event's list is shallow-cloned next
            // because the ordering method clears and refills whatever list it receives, which
            // would otherwise rewrite the event's own list.
            ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // get List
            ArrayList<CoverPageHubItemInfo> coverPageEventInfoList = (ArrayList<CoverPageHubItemInfo>) mCoverPageEventInfo.coverPageEventHubItemInfoList.clone();

            // change List order
            ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = setcoverPageHubItemInfoListByOrdering(serviceHubList, coverPageEventInfoList);
            
            // The reordered items come first and the operator items follow in their own order;
            // both lists must be non-null because size() is called on each.
            ArrayList<ArrayList<CoverPageHubItemInfo>> coverPageHubInfoList =  new ArrayList<ArrayList<CoverPageHubItemInfo>>();
            coverPageHubInfoList.add(coverPageHubItemInfoList);
            coverPageHubInfoList.add(mCoverPageEventInfo.coverPageEventHubOperatorInfoList);
            
            for(ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoLists: coverPageHubInfoList) {
                for (int i = 0; i < coverPageHubItemInfoLists.size(); i++) {
    
                    // The event's eventTemplateCode sets the left or right layout for every card,
                    // operator items included.
                    RelativeLayout rl = getEventHubContents(layoutInflater, mCoverPageEventInfo.eventTemplateCode, coverPageHubItemInfoLists.get(i));
                    if (rl != null) {
                        // The item itself is the tag, so onImageUpdateNotify can find the card
                        // again and the click listener's default branch can read the item.
                        rl.setTag(coverPageHubItemInfoLists.get(i));
                        rl.setOnClickListener(onClickListener);
                        mLlEventCoverContentSector.addView(rl);
                        mLlEventCoverContentSector.addView(getExtraSpaceFrameLayout());
                    }
                }
            }
            
            // Appended after all cards so the apps button and the link sit at the bottom of the
            // column.
            onBannerSamsungApps();
            setCorporationLink();
            mLlEventCoverContentSector.requestLayout();
            // Requests the background last; setBackground skips the draw if the same URL is
            // already shown.
            onImageUpdateNotify(true, mCoverPageEventInfo.eventCoverImageUrl);
        }
    }

    /**
     * Reorders items by hub type following the service list and returns the same list object it
     * was given, now refilled. Items keep their relative order within each type, types missing
     * from the service list are dropped, and a type listed twice is added twice. For example,
     * service [3, 1] with items A(1), B(3), C(1), D(2) gives B, A, C.
     */
    public ArrayList<CoverPageHubItemInfo> setcoverPageHubItemInfoListByOrdering(ArrayList<Integer> serviceHubList, ArrayList<CoverPageHubItemInfo> coverPageHubItemInfo){
        ArrayList<CoverPageHubItemInfo> tmpCoverPageHubItemInfo = new ArrayList<CoverPageHubItemInfo>();
        ArrayList<CoverPageHubItemInfo> swapCoverPageHubItemInfo= new ArrayList<CoverPageHubItemInfo>();
        
        tmpCoverPageHubItemInfo.addAll(coverPageHubItemInfo);
        coverPageHubItemInfo.clear();
        
        for (Integer serviceHub : serviceHubList) {
            int hubType = serviceHub;
            for (int i = 0; i < tmpCoverPageHubItemInfo.size(); i++) {
                if (hubType == (int) tmpCoverPageHubItemInfo.get(i).hubType) {
                    swapCoverPageHubItemInfo.add(tmpCoverPageHubItemInfo.get(i));
                }
            }
        }
        coverPageHubItemInfo.addAll(swapCoverPageHubItemInfo);
        swapCoverPageHubItemInfo.clear();
        tmpCoverPageHubItemInfo.clear();
        return coverPageHubItemInfo;
    }
    
    /**
     * Themes the apps button like the cards and shows it at the end of the content column only
     * when InstallManager reports hub 31 installed; otherwise it is hidden with GONE.
     */
    public void onBannerSamsungApps() {
        final InstallManager installManager = InitializeManager.createInstallManager();
        final boolean appsExist = installManager.isInstalledHub(31);

        // The button is looked up again from the root if the field is still null; if it is still
        // missing, the method returns without theming or adding anything.
        if(mLiSamsungAppsButton == null){
            Log.i(LOG_TAG, "again get mLiSamsungAppsButton");
            mLiSamsungAppsButton = (LinearLayout) mContentView.findViewById(R.id.main_button_apps);
        }
        
        if(mLiSamsungAppsButton == null) {
            Log.e(LOG_TAG, "mLiSamsungAppsButton is null");
            return;
        }
        
        TextView appButtonTv = (TextView) mLiSamsungAppsButton.findViewById(R.id.main_apps_title);
        if (appButtonTv != null) {
            appButtonTv.setTypeface(getProperTypeface(appButtonTv));
            // Light theme gets the light background, dark grey text, a shadow with no offset and
            // the light icon; others get white text with a shadow 2 px down.
            if(mCoverThemeValue == 1){
                mLiSamsungAppsButton.setBackgroundResource(R.drawable.main_selector_btn_get_started_light);
                appButtonTv.setTextColor(getResources().getColor(R.color.ARGB_100_48_48_48));
                int color = getResources().getColor(R.color.ARGB_30_0_0_0);
                appButtonTv.setShadowLayer(2, 0, 0, color);
                ((ImageView) mLiSamsungAppsButton.findViewById(R.id.main_apps_image)).setImageResource(R.drawable.main_selector_btn_apps_icon_light);
            }else{
                mLiSamsungAppsButton.setBackgroundResource(R.drawable.main_selector_btn_get_started);
                appButtonTv.setTextColor(getResources().getColor(R.color.ARGB_100_255_255_255));
                int color = getResources().getColor(R.color.ARGB_50_0_0_0);
                appButtonTv.setShadowLayer(2, 0, 2, color);
                ((ImageView) mLiSamsungAppsButton.findViewById(R.id.main_apps_image)).setImageResource(R.drawable.main_selector_btn_apps_icon);
            }
        }
        
        if(appsExist) {
            mLlEventCoverContentSector.addView(mLiSamsungAppsButton);
            mLlEventCoverContentSector.requestLayout();
            // A click starts an activity for a fixed custom-scheme URI with request code 2001, in
            // a new task and clearing the top.
            mLiSamsungAppsButton.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("samsungapps://MainPage/"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);                    
                    startActivityForResult(intent, 2001);
                }
            });
        } else {
            mLiSamsungAppsButton.setVisibility(View.GONE);
        }
        Log.i(LOG_TAG, "appsExist : " + appsExist);
    }
    
   /**
    * Adds the underlined corporation link to the end of the content column; a click opens
    * InformationActivity with request code 5041 when the network is available, and otherwise shows
    * a long network error toast.
    */
   public void setCorporationLink() {
       if (mLlCorporationLtd == null) {
           Log.i(LOG_TAG, "MS:: again get mTvCorporationLtd");
           mLlCorporationLtd = (LinearLayout) mContentView.findViewById(R.id.cover_corporation_link);
       }

        mTvCorporationLtd = (TextView) mLlCorporationLtd.findViewById(R.id.cover_corporation_link_text);
        // The resource string is wrapped in an underline tag and parsed as HTML so the link shows
        // underlined.
        mTvCorporationLtd.setText(Html.fromHtml("<u>" + getResources().getString(R.string.cover_corporation_link) + "</u>"));
        mTvCorporationLtd.setTypeface(getProperTypeface(mTvCorporationLtd));
        mLlEventCoverContentSector.addView(mLlCorporationLtd);
        mLlEventCoverContentSector.requestLayout();

       mTvCorporationLtd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                if (Utils.isNetworkAvailable(mContext)) {
                    intent.setClass(mContext, InformationActivity.class);
                    startActivityForResult(intent, 5041);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.main_common_network_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    /**
     * Fills the install notification template with the store name for hub types 1 to 5; for
     * example, type 3 uses the books name, and any other type returns an empty string.
     */
    public String getHubInstallMessage(int hubType) {
        String message = "";
        String installMessage = getResources().getString(R.string.main_cover_notification_install);

        switch (hubType) {
            case 1:
                message = String.format(installMessage, getResources().getString(R.string.main_cover_allstore_samsungmusic));
                break;
            case 2:
                message = String.format(installMessage, getResources().getString(R.string.main_cover_allstore_samsungvideo));
                break;
            case 3:
                message = String.format(installMessage, getResources().getString(R.string.main_cover_allstore_samsungbooks));
                break;
            case 4:
                message = String.format(installMessage, getResources().getString(R.string.main_cover_allstore_samsungcourses));
                break;
            case 5:
                message = String.format(installMessage, getResources().getString(R.string.main_cover_allstore_samsunggames));
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * Same mapping as getHubInstallMessage but with the download template; an unknown type gives
     * an empty string.
     */
    public String getHubDownloadMessage(int hubType) {
        String message = "";
        String downloadMessage = getResources().getString(R.string.main_cover_notification_download);
        switch (hubType) {
            case 1:
                message = String.format(downloadMessage, getResources().getString(R.string.main_cover_allstore_samsungmusic));
                break;
            case 2:
                message = String.format(downloadMessage, getResources().getString(R.string.main_cover_allstore_samsungvideo));
                break;
            case 3:
                message = String.format(downloadMessage, getResources().getString(R.string.main_cover_allstore_samsungbooks));
                break;
            case 4:
                message = String.format(downloadMessage, getResources().getString(R.string.main_cover_allstore_samsungcourses));
                break;
            case 5:
                message = String.format(downloadMessage, getResources().getString(R.string.main_cover_allstore_samsunggames));
                break;
            default:
                break;
        }
        return message;
    }
    
    @Override
    public String getHubName(int hubType) {
        String hubName = "";
        switch (hubType) {
            case 1:
                hubName = mContext.getResources().getString(R.string.main_cover_updatable_message_first_music);
                break;
            case 2:
                hubName = mContext.getResources().getString(R.string.main_cover_updatable_message_first_video);
                break;
            case 3:
                hubName = mContext.getResources().getString(R.string.main_cover_updatable_message_first_books);
                break;
            case 4:
                hubName = mContext.getResources().getString(R.string.main_cover_updatable_message_first_learning);
                break;
            case 5:
                hubName = mContext.getResources().getString(R.string.main_cover_updatable_message_first_games);
                break;
            default:
                break;
        }

        return hubName;
    }
    
    /**
     * Parses the category icon selector for a hub type in the light or dark variant from
     * mCoverThemeValue. For any type outside 1 to 5, the id stays -1, the lookup throws, the error
     * is printed and null is returned. The parser is closed in every case.
     */
    private StateListDrawable getStateListDrawable(int hubType) {
        StateListDrawable stateListDrawable = null;
        int selectorDrawable = -1;
        switch (hubType) {
            case 1:
                if(mCoverThemeValue == 1){
                    selectorDrawable = R.drawable.main_selector_cover_category_music_light;
                }else{
                    selectorDrawable = R.drawable.main_selector_cover_category_music;
                }
                break;
            case 2:
                if(mCoverThemeValue == 1){
                    selectorDrawable = R.drawable.main_selector_cover_category_video_light;
                }else{
                    selectorDrawable = R.drawable.main_selector_cover_category_video;
                }
                break;
            case 3:
                if(mCoverThemeValue == 1){
                    selectorDrawable = R.drawable.main_selector_cover_category_book_light;
                }else{
                    selectorDrawable = R.drawable.main_selector_cover_category_book;
                }
                break;
            case 4:
                if(mCoverThemeValue == 1){
                    selectorDrawable = R.drawable.main_selector_cover_category_learning_light;
                }else{
                    selectorDrawable = R.drawable.main_selector_cover_category_learning;
                }
                break;
            case 5:
                if(mCoverThemeValue == 1){
                    selectorDrawable = R.drawable.main_selector_cover_category_game_light;
                }else{
                    selectorDrawable = R.drawable.main_selector_cover_category_game;
                }
                break;
            default:
                break; 
        }
        XmlResourceParser xpp = null;
        try {
            xpp = getResources().getXml(selectorDrawable);
            stateListDrawable = (StateListDrawable) StateListDrawable.createFromXml(getResources(), xpp);            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xpp != null) xpp.close();
        }
        return stateListDrawable;
    }
    
    /**
     * Maps hub types 1 to 5 to their short category label resource; other types return -1.
     */
    private int getCategoryName(int hubType) {
        int selectorName = -1;
        switch (hubType) {
            case 1:
                selectorName = R.string.main_cover_music;
                break;
            case 2:
                selectorName = R.string.main_cover_video;
                break;
            case 3:
                selectorName = R.string.main_cover_books;
                break;
            case 4:
                selectorName = R.string.main_cover_courses;
                break;
            case 5:
                selectorName = R.string.main_cover_games;
                break;
            default:
                break; 
        }
        return selectorName;
    }
    
    /**
     * Maps hub types 1 to 5 to the label used in the hover tooltip; other types return -1.
     */
    private int getCategoryHoverName(int hubType) {
        int selectorHoverName = -1;
        switch (hubType) {
            case 1:
                selectorHoverName = R.string.main_music_store;
                break;
            case 2:
                selectorHoverName = R.string.main_video_store;
                break;
            case 3:
                selectorHoverName = R.string.main_books_store;
                break;
            case 4:
                selectorHoverName = R.string.main_learning_store;
                break;
            case 5:
                selectorHoverName = R.string.main_games_store;
                break;
            default:
                break; 
        }
        return selectorHoverName;
    }

    
    @Override
    public void onMetaUpdateFinished() {
        ColorStateList colorStateList = null;

        TextView appButtonTv = (TextView) mLiSamsungAppsButton.findViewById(R.id.main_apps_title);
        // The label comes from server-locale strings, not the device locale, like the category
        // labels below.
        appButtonTv.setText(EvergladesApplication.getStringFromServerLocale(R.string.main_widget_apps, mContext));
        appButtonTv.setTypeface(getProperTypeface(appButtonTv));
        
        if(mCoverThemeValue == 1) { 
            XmlResourceParser xpp = null;
            try {
                xpp = getResources().getXml(R.color.main_selector_cover_text_light);
                colorStateList = ColorStateList.createFromXml(getResources(), xpp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
               if (xpp != null) xpp.close();
               if(colorStateList != null){
                   mTvEventMainTitle.setTextColor(colorStateList);
                   mTvEventSubTitleFirst.setTextColor(colorStateList);
                   mTvEventSubTitleSecond.setTextColor(colorStateList);
               }
            }
            mTvAllStoreTitle.setTextColor(getResources().getColor(R.color.ARGB_100_0_0_0));
            
            mIvSwipingCue.setImageResource(R.drawable.main_selector_swiping_cue_light);
            // If a looked-up icon view is missing, the resulting exception is printed and theming
            // continues with the apps button.
            try {
                ((ImageView) mIvSearchButton.findViewById(R.id.main_cover_btn_search_img)).setImageResource(R.drawable.main_selector_menu_search_light);
                ((ImageView) mContentView.findViewById(R.id.main_cover_icon_bar)).setImageResource(R.drawable.icon_bar_coverpage_light);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLiSamsungAppsButton.setBackgroundResource(R.drawable.main_selector_btn_get_started_light); 
            appButtonTv.setTextColor(getResources().getColor(R.color.ARGB_100_48_48_48));
            int color = getResources().getColor(R.color.ARGB_30_0_0_0);
            appButtonTv.setShadowLayer(2, 0, 0, color);
            ((ImageView)mLiSamsungAppsButton.findViewById(R.id.main_apps_image)).setImageResource(R.drawable.main_selector_btn_apps_icon_light);
        }else { 
            XmlResourceParser xpp = null;
            try {
                xpp = getResources().getXml(R.color.main_selector_cover_text);
                colorStateList = ColorStateList.createFromXml(getResources(), xpp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally{
               if (xpp != null) xpp.close();
               if(colorStateList != null){
                   mTvEventMainTitle.setTextColor(colorStateList);
                   mTvEventSubTitleFirst.setTextColor(colorStateList);
                   mTvEventSubTitleSecond.setTextColor(colorStateList);
               }
            }
            mTvAllStoreTitle.setTextColor(getResources().getColor(R.color.ARGB_100_255_255_255));
            // Only the dark theme adds shadows to the store and event titles; the light branch
            // leaves their shadows as they were.
            mTvAllStoreTitle.setShadowLayer(1, 0, 1, getResources().getColor(R.color.ARGB_45_0_0_0));
            mTvEventMainTitle.setShadowLayer(10, 0, 1, getResources().getColor(R.color.ARGB_60_0_0_0));
            mTvEventSubTitleFirst.setShadowLayer(10, 0, 1, getResources().getColor(R.color.ARGB_60_0_0_0));
            mTvEventSubTitleSecond.setShadowLayer(10, 0, 1, getResources().getColor(R.color.ARGB_60_0_0_0));
            mIvSwipingCue.setImageResource(R.drawable.main_selector_swiping_cue);
            try{
                ((ImageView)mIvSearchButton.findViewById(R.id.main_cover_btn_search_img)).setImageResource(R.drawable.main_selector_menu_search);
                ((ImageView) mContentView.findViewById(R.id.main_cover_icon_bar)).setImageResource(R.drawable.icon_bar_coverpage);
            }catch(Exception e){
                e.printStackTrace();
            }
            mLiSamsungAppsButton.setBackgroundResource(R.drawable.main_selector_btn_get_started);
            appButtonTv.setTextColor(getResources().getColor(R.color.ARGB_100_255_255_255));
            int color = getResources().getColor(R.color.ARGB_50_0_0_0);
            appButtonTv.setShadowLayer(2, 0, 2, color);
            ((ImageView)mLiSamsungAppsButton.findViewById(R.id.main_apps_image)).setImageResource(R.drawable.main_selector_btn_apps_icon);
        }
    
        SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        DebugManager debugManager = InitializeManager.createDebugManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        
        final String goTo = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_go_to, mContext);

        ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
        if (serviceHubList != null && serviceHubList.size() >= 1) {
            // The inline comment means 3 or 4 entries; those sizes replace the row, defaulting to
            // the 4-slot layout and switching to the 3-slot one for exactly 3.
            if (serviceHubList.size() > 2 && serviceHubList.size() < 5) {//3,4number of connection
                mRlCategorySector.removeAllViews();
                int event_frag_item_layout;
                if (mIsLandEventCover) {
                    event_frag_item_layout = R.layout.main_cover_event_fragment_item_4_land;
                } else {
                    event_frag_item_layout = R.layout.main_cover_event_fragment_item_4;
                }
                if(serviceHubList.size()==3){//3
                    if (mIsLandEventCover) {
                        event_frag_item_layout =  R.layout.main_cover_event_fragment_item_3_land;
                    } else {
                        event_frag_item_layout =  R.layout.main_cover_event_fragment_item_3;
                    }
                }
                View hubListView = View.inflate(mContext, event_frag_item_layout, null);
                if(hubListView == null){
                    Log.e(LOG_TAG, "EventCoverFragment Landscape main_cover_event_fragment_item is Null "+event_frag_item_layout);
                    event_frag_item_layout =  R.layout.main_cover_event_fragment_item_4;
                    if(serviceHubList.size()==3){//3
                        event_frag_item_layout =  R.layout.main_cover_event_fragment_item_3;
                    }
                    hubListView = View.inflate(mContext, event_frag_item_layout, null);
                }
                // Any slot id the row lacks gives null, but the loop below only touches the first
                // size() slots, one per list entry.
                mRlCategoryFirst = (RelativeLayout)hubListView.findViewById(R.id.main_cover_category_first);
                mRlCategorySecond = (RelativeLayout)hubListView.findViewById(R.id.main_cover_category_second);
                mRlCategoryThird = (RelativeLayout)hubListView.findViewById(R.id.main_cover_category_third);
                mRlCategoryFourth = (RelativeLayout)hubListView.findViewById(R.id.main_cover_category_fourth);
                mRlCategoryFifth = (RelativeLayout)hubListView.findViewById(R.id.main_cover_category_fifth);
                mRlCategorySector.addView(hubListView);
            } else if (serviceHubList.size() == 5){
                mRlCategorySector.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            } else {
            	mRlCategorySector.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }
            TextView tvCoverCategoryFakeTextView = null;
            // Slot i gets hub type list[i]. Each slot is tagged with the type, which the click
            // listener reads back as an Integer, then themed and given its icon, label and hover
            // tooltip. It is enabled by install state and measured for title length, and made
            // clickable and visible. Entries past the fifth fall to default and are skipped.
            for(int categoryIndex = 0; categoryIndex < serviceHubList.size(); categoryIndex++) {
                final int hubType = (int)serviceHubList.get(categoryIndex);
                switch(categoryIndex){
                    case CATOGORY_FIRST:
                        LinearLayout llCoverCatogoryMain = (LinearLayout) mRlCategoryFirst.findViewById(R.id.main_cover_category_main);
                        ImageView ivCoverCategoryIcon = (ImageView) mRlCategoryFirst.findViewById(R.id.main_cover_category_icon);
                        TextView tvCoverCategoryTitle = (TextView) mRlCategoryFirst.findViewById(R.id.main_cover_category_title);
                        tvCoverCategoryFakeTextView =(TextView)mRlCategoryFirst.findViewById(R.id.main_cover_category_fake_textview);
                        mRlCategoryFirst.setTag(hubType);
                        setThemeValue(mRlCategoryFirst);
                        setThemeValue(tvCoverCategoryTitle);
                        ivCoverCategoryIcon.setImageDrawable(getStateListDrawable(hubType));
                        tvCoverCategoryTitle.setText(EvergladesApplication.getStringFromServerLocale(getCategoryName(hubType), mContext));
                        if (debugManager.get("hoverpicker_stop", "false").equals("false")) {
                            mHoverPopupManager = new HoverPopupManager(mContext);
                            mHoverPopupManager.setHoverListenerAtToast(tvCoverCategoryFakeTextView, mCoverThemeValue,
                                    String.format(goTo, EvergladesApplication.getStringFromServerLocale(getCategoryHoverName(hubType), mContext)), null, null);
                        }
                        // setCategoryIconState later reads this enabled flag to tell whether the
                        // hub was installed after the row was built.
                        if (!installManager.isInstalledHub(hubType)) {
                            Log.v("Profile", "hub-type : " + hubType + " enable false");
                            llCoverCatogoryMain.setEnabled(false);
                        }else {
                            Log.v("Profile", "hub-type : " + hubType + " enable true");
                            llCoverCatogoryMain.setEnabled(true);
                        }
                        // May switch on the shared shrink flag; sizes are applied in the second
                        // pass below so every slot gets the same size.
                        getChangeTextSize(tvCoverCategoryTitle);
                        mRlCategoryFirst.setOnClickListener(onClickListener);
                        mRlCategoryFirst.setVisibility(View.VISIBLE);
                        break;
                        
                    case CATOGORY_SECOND:
                        LinearLayout llCoverCatogoryMain2 = (LinearLayout)mRlCategorySecond.findViewById(R.id.main_cover_category_main);
                        ImageView ivCoverCategoryIcon2 = (ImageView) mRlCategorySecond.findViewById(R.id.main_cover_category_icon);
                        TextView tvCoverCategoryTitle2 = (TextView) mRlCategorySecond.findViewById(R.id.main_cover_category_title);
                        tvCoverCategoryFakeTextView = (TextView) mRlCategorySecond.findViewById(R.id.main_cover_category_fake_textview);
                        mRlCategorySecond.setTag(hubType);
                        setThemeValue(mRlCategorySecond);
                        setThemeValue(tvCoverCategoryTitle2);
                        ivCoverCategoryIcon2.setImageDrawable(getStateListDrawable(hubType));
                        tvCoverCategoryTitle2.setText(EvergladesApplication.getStringFromServerLocale(getCategoryName(hubType), mContext));
                        if (debugManager.get("hoverpicker_stop", "false").equals("false")) {
                            mHoverPopupManager = new HoverPopupManager(mContext);
                            mHoverPopupManager.setHoverListenerAtToast(tvCoverCategoryFakeTextView, mCoverThemeValue,
                                    String.format(goTo, EvergladesApplication.getStringFromServerLocale(getCategoryHoverName(hubType), mContext)), null, null);
                        }
                        if (!installManager.isInstalledHub(hubType)) {
                            Log.v("Profile", "hub-type : " + hubType + " enable false");
                            llCoverCatogoryMain2.setEnabled(false);
                        }else {
                            Log.v("Profile", "hub-type : " + hubType + " enable true");
                            llCoverCatogoryMain2.setEnabled(true);
                        }
                        getChangeTextSize(tvCoverCategoryTitle2);
                        mRlCategorySecond.setOnClickListener(onClickListener);
                        mRlCategorySecond.setVisibility(View.VISIBLE);
                        break;
                        
                    case CATOGORY_THIRD:
                        LinearLayout llCoverCatogoryMain3 = (LinearLayout) mRlCategoryThird.findViewById(R.id.main_cover_category_main);
                        ImageView ivCoverCategoryIcon3 = (ImageView) mRlCategoryThird.findViewById(R.id.main_cover_category_icon);
                        TextView tvCoverCategoryTitle3 = (TextView) mRlCategoryThird.findViewById(R.id.main_cover_category_title);
                        tvCoverCategoryFakeTextView = (TextView) mRlCategoryThird.findViewById(R.id.main_cover_category_fake_textview);
                        mRlCategoryThird.setTag(hubType);
                        setThemeValue(mRlCategoryThird);
                        setThemeValue(tvCoverCategoryTitle3);
                        ivCoverCategoryIcon3.setImageDrawable(getStateListDrawable(hubType));
                        tvCoverCategoryTitle3.setText(EvergladesApplication.getStringFromServerLocale(getCategoryName(hubType), mContext));
                        if (debugManager.get("hoverpicker_stop", "false").equals("false")) {
                            mHoverPopupManager = new HoverPopupManager(mContext);
                            mHoverPopupManager.setHoverListenerAtToast(tvCoverCategoryFakeTextView, mCoverThemeValue,
                                    String.format(goTo, EvergladesApplication.getStringFromServerLocale(getCategoryHoverName(hubType), mContext)), null, null);
                        }
                        if (!installManager.isInstalledHub(hubType)) {
                            llCoverCatogoryMain3.setEnabled(false);
                        }else {
                            llCoverCatogoryMain3.setEnabled(true);
                        }
                        getChangeTextSize(tvCoverCategoryTitle3);
                        mRlCategoryThird.setOnClickListener(onClickListener);
                        mRlCategoryThird.setVisibility(View.VISIBLE);
                        break;
                        
                    case CATOGORY_FOURTH:
                        LinearLayout llCoverCatogoryMain4 = (LinearLayout) mRlCategoryFourth.findViewById(R.id.main_cover_category_main);
                        ImageView ivCoverCategoryIcon4 = (ImageView) mRlCategoryFourth.findViewById(R.id.main_cover_category_icon);
                        TextView tvCoverCategoryTitle4 = (TextView) mRlCategoryFourth.findViewById(R.id.main_cover_category_title);
                        tvCoverCategoryFakeTextView =(TextView) mRlCategoryFourth.findViewById(R.id.main_cover_category_fake_textview);
                        mRlCategoryFourth.setTag(hubType);
                        setThemeValue(mRlCategoryFourth);
                        setThemeValue(tvCoverCategoryTitle4);
                        ivCoverCategoryIcon4.setImageDrawable(getStateListDrawable(hubType));
                        tvCoverCategoryTitle4.setText(EvergladesApplication.getStringFromServerLocale(getCategoryName(hubType), mContext));
                        if (debugManager.get("hoverpicker_stop", "false").equals("false")) {
                            mHoverPopupManager = new HoverPopupManager(mContext);
                            mHoverPopupManager.setHoverListenerAtToast(tvCoverCategoryFakeTextView, mCoverThemeValue,
                                    String.format(goTo, EvergladesApplication.getStringFromServerLocale(getCategoryHoverName(hubType), mContext)), null, null);
                        }
                        if (!installManager.isInstalledHub(hubType)) {
                            llCoverCatogoryMain4.setEnabled(false);
                        }else {
                            llCoverCatogoryMain4.setEnabled(true);
                        }
                        getChangeTextSize(tvCoverCategoryTitle4);
                        mRlCategoryFourth.setOnClickListener(onClickListener);
                        mRlCategoryFourth.setVisibility(View.VISIBLE);
                        break;
                        
                    case CATOGORY_FIFTH:
                        LinearLayout llCoverCatogoryMain5 = (LinearLayout) mRlCategoryFifth.findViewById(R.id.main_cover_category_main);
                        ImageView ivCoverCategoryIcon5 = (ImageView) mRlCategoryFifth.findViewById(R.id.main_cover_category_icon);
                        TextView tvCoverCategoryTitle5 = (TextView) mRlCategoryFifth.findViewById(R.id.main_cover_category_title);
                        tvCoverCategoryFakeTextView =(TextView) mRlCategoryFifth.findViewById(R.id.main_cover_category_fake_textview);
                        mRlCategoryFifth.setTag(hubType);
                        setThemeValue(mRlCategoryFifth);
                        setThemeValue(tvCoverCategoryTitle5);
                        ivCoverCategoryIcon5.setImageDrawable(getStateListDrawable(hubType));
                        tvCoverCategoryTitle5.setText(EvergladesApplication.getStringFromServerLocale(getCategoryName(hubType), mContext));
                        if (debugManager.get("hoverpicker_stop", "false").equals("false")) {
                            mHoverPopupManager = new HoverPopupManager(mContext);
                            mHoverPopupManager.setHoverListenerAtToast(tvCoverCategoryFakeTextView, mCoverThemeValue,
                                    String.format(goTo, EvergladesApplication.getStringFromServerLocale(getCategoryHoverName(hubType), mContext)), null, null);
                        }
                        if (!installManager.isInstalledHub(hubType)) {
                            llCoverCatogoryMain5.setEnabled(false);
                        }else {
                            llCoverCatogoryMain5.setEnabled(true);
                        }
                        getChangeTextSize(tvCoverCategoryTitle5);
                        mRlCategoryFifth.setOnClickListener(onClickListener);
                        mRlCategoryFifth.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break; 
                }
            }
            // If any title exceeded 9 characters, every slot's title and hover text view get
            // mChangeTextSize in sp. For example, titles of 5 and 10 characters give 12 - (10 - 9)
            // = 11 sp for all.
            if(isChangeTextSize){
                for(int categoryIndex = 0; categoryIndex < serviceHubList.size(); categoryIndex++) {
                    switch(categoryIndex){
                        case 0:
                            TextView tvCoverCategoryTitle = (TextView) mRlCategoryFirst.findViewById(R.id.main_cover_category_title);
                            setThemeValue(tvCoverCategoryTitle);
                            tvCoverCategoryTitle.setTextSize(mChangeTextSize);
                            ((TextView) mRlCategoryFirst.findViewById(R.id.main_cover_category_fake_textview)).setTextSize(mChangeTextSize);
                            break;
                            
                        case 1:
                            TextView tvCoverCategoryTitle2 = (TextView) mRlCategorySecond.findViewById(R.id.main_cover_category_title);
                            setThemeValue(tvCoverCategoryTitle2);
                            tvCoverCategoryTitle2.setTextSize(mChangeTextSize);
                            ((TextView) mRlCategorySecond.findViewById(R.id.main_cover_category_fake_textview)).setTextSize(mChangeTextSize);
                            break;
                            
                        case 2:
                            TextView tvCoverCategoryTitle3 = (TextView) mRlCategoryThird.findViewById(R.id.main_cover_category_title);
                            setThemeValue(tvCoverCategoryTitle3);
                            tvCoverCategoryTitle3.setTextSize(mChangeTextSize);
                            ((TextView) mRlCategoryThird.findViewById(R.id.main_cover_category_fake_textview)).setTextSize(mChangeTextSize);
                            break;
                            
                        case 3:
                            TextView tvCoverCategoryTitle4 = (TextView) mRlCategoryFourth.findViewById(R.id.main_cover_category_title);
                            setThemeValue(tvCoverCategoryTitle4);
                            tvCoverCategoryTitle4.setTextSize(mChangeTextSize);
                            ((TextView) mRlCategoryFourth.findViewById(R.id.main_cover_category_fake_textview)).setTextSize(mChangeTextSize);
                            break;
                            
                        case 4:
                            TextView tvCoverCategoryTitle5 = (TextView) mRlCategoryFifth.findViewById(R.id.main_cover_category_title);
                            setThemeValue(tvCoverCategoryTitle5);
                            tvCoverCategoryTitle5.setTextSize(mChangeTextSize);
                            ((TextView) mRlCategoryFifth.findViewById(R.id.main_cover_category_fake_textview)).setTextSize(mChangeTextSize);
                            break;
                            
                        default:
                            break;
                    }                        
                }
            }
        }
    }
    
    /**
     * Computes 12 minus the characters beyond 9 and sets the shrink flag; shorter titles leave
     * both fields unchanged. For example, a 12-character title gives 12 - 3 = 9 sp, and a title of
     * 21 or more characters gives 0 or less.
     */
    private void getChangeTextSize(TextView tvCategoryTitle){
        final int DEFAULT_CATEGORY_TEXT_COUNT = 9;
        final int DEFAULT_CATEGORY_TEXT_SIZE = 12;
        if(tvCategoryTitle.getText().length() > DEFAULT_CATEGORY_TEXT_COUNT){
            mChangeTextSize = tvCategoryTitle.getText().length()-DEFAULT_CATEGORY_TEXT_COUNT;
            mChangeTextSize = DEFAULT_CATEGORY_TEXT_SIZE-mChangeTextSize;
            isChangeTextSize = true;
        }
    }
    
    /**
     * Themes a view by its runtime type, checked in order: RelativeLayout gets a category
     * background, ProgressBar a progress drawable, and any TextView a hub name colour selector,
     * shadow and typeface. Other view types are left unchanged.
     */
    private void setThemeValue(View v){
        Resources resources = getResources();
        if(v instanceof RelativeLayout){
            if(mCoverThemeValue == 1) {
                ((RelativeLayout)v).setBackgroundResource(R.drawable.main_selector_category_background_light);
            }else {
                ((RelativeLayout)v).setBackgroundResource(R.drawable.main_selector_category_background);
            }
        }else if(v instanceof ProgressBar){
            if(mCoverThemeValue == 1) {
                ((ProgressBar)v).setProgressDrawable(resources.getDrawable(R.drawable.main_progress_horizontal_holo_light));
            }else {
                ((ProgressBar)v).setProgressDrawable(resources.getDrawable(R.drawable.main_progress_horizontal_holo_dark));
            }
        }else if(v instanceof TextView){
            ColorStateList colorStateList = null;
            if(mCoverThemeValue == 1) { 
                Log.i(LOG_TAG, "Theme is white!!");
                XmlResourceParser xpp = null;
                try {
                    xpp = resources.getXml(R.color.main_selector_text_cover_hubname_light);
                    colorStateList = ColorStateList.createFromXml(resources, xpp);
                    // The shadow is set only after the selector parsed, so a parse failure leaves
                    // both shadow and colour unchanged.
                    int color = resources.getColor(R.color.ARGB_30_0_0_0);
                    ((TextView)v).setShadowLayer(2, 0, 0, color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally{
                   if (xpp != null) xpp.close();
                   if(colorStateList != null){
                       ((TextView)v).setTextColor(colorStateList);
                   }
                }
            }else {
                Log.i(LOG_TAG, "Theme is dark!!");
                XmlResourceParser xpp = null;
                try {
                    xpp = resources.getXml(R.color.main_selector_text_cover_hubname_dark);
                    colorStateList = ColorStateList.createFromXml(resources, xpp);
                    int color = resources.getColor(R.color.ARGB_50_0_0_0);
                    ((TextView)v).setShadowLayer(2, 0, 2, color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally{
                   if (xpp != null) xpp.close();
                   if(colorStateList != null){
                       ((TextView)v).setTextColor(colorStateList);
                   }
                }
            } 
            ((TextView)v).setTypeface(getProperTypeface((TextView)v));
        }  
    }
    
    @Override
    public void onSwipingCueNotify() {
        if (!mIsLandEventCover)
            mIvSwipingCue.setVisibility(View.VISIBLE);
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
        fadeOutAnimation.setDuration(SWIPINGCUE_DELAYED_TIME);
        mIvSwipingCue.setAnimation(fadeOutAnimation);
        // The message code is not read; any message to this handler hides a visible cue.
        mSwipingCueHandler.sendEmptyMessageDelayed(-1, SWIPINGCUE_DELAYED_TIME);
    }

    /**
     * Shared click handler for the search button, the category slots and the hub cards. Search
     * forwards -10; a category forwards -1 with its hub type; a card forwards -10 times its
     * featuredListType for types 2 to 6, so type 4 gives -40. Other list types are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When Utils reports several keys pressed at once, the click is dropped.
            if (Utils.isPressedMultiKey()) {
                return;
            }
            
            switch (v.getId()) {
                case R.id.main_cover_btn_search :
                    mEventCoverListener.onEventCoverItemSelected(-10, mEventPosition, -1, null);
                    break;
                    
                case R.id.main_cover_category_first:  
                case R.id.main_cover_category_second:
                case R.id.main_cover_category_third:
                case R.id.main_cover_category_fourth:
                case R.id.main_cover_category_fifth:
                    try  {
                        // Open the store of the selected hub
                        final int hubType = (Integer) v.getTag();
                        SignInManager signInManager = InitializeManager.createSignInManager();
                        // Runs before the store info check, so the icon state is updated even when
                        // no callback follows.
                        setCategoryIconState(hubType, v.getId());
                            // Only hubs with store info are opened.
                            if (signInManager.getHubStoreInfo(hubType) != null) {
                                mEventCoverListener.onEventCoverItemSelected(-1, mEventPosition, hubType, null);
                            }                          
                    } catch (NumberFormatException NFE ) {
                        NFE.printStackTrace();
                    }
                    break;
                default:
                    try  {
                        CoverPageHubItemInfo coverPageHubItemInfo = (CoverPageHubItemInfo)v.getTag();
                        // The card's tag must be a CoverPageHubItemInfo, as set in
                        // onMetaUpdateNofity; cards only get this listener after being tagged.
                        if(coverPageHubItemInfo.featuredListType == 2) {                    
                            mEventCoverListener.onEventCoverItemSelected(-20, mEventPosition, -1, coverPageHubItemInfo);
                        }else if(coverPageHubItemInfo.featuredListType == 3) {                    
                            mEventCoverListener.onEventCoverItemSelected(-30, mEventPosition, -1, coverPageHubItemInfo);
                        }else if(coverPageHubItemInfo.featuredListType == 4) {                    
                            mEventCoverListener.onEventCoverItemSelected(-40, mEventPosition, -1, coverPageHubItemInfo);
                        }else if(coverPageHubItemInfo.featuredListType == 5) {                    
                            mEventCoverListener.onEventCoverItemSelected(-50, mEventPosition, -1, coverPageHubItemInfo);
                        }else if(coverPageHubItemInfo.featuredListType == 6) {                    
                            mEventCoverListener.onEventCoverItemSelected(-60, mEventPosition, -1, coverPageHubItemInfo);
                        }
                    } catch (NumberFormatException NFE ) {
                        NFE.printStackTrace();
                    }                    
                    break;
            }
        }
    };

    /**
     * Hides the swiping cue when its delayed message arrives, and only if the cue is still
     * visible.
     */
    private Handler mSwipingCueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIvSwipingCue.getVisibility() == View.VISIBLE) {
                mIvSwipingCue.setVisibility(View.GONE);
            }
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCoverPageEventInfo = null;
        mContext = null;
        mHoverPopupManager = null;
        mRobotoLightTypeface = null;
        mFadeInAnimation = null;
        mEventCoverListener = null;
    }
    
    @Override
    public void onDestroyView() {
        RecycleUtils.recursiveRecycle(mContentView);
        super.onDestroyView();
    }

    /**
     * Sets mIconState to true only when the hub is installed now but its slot's main layout was
     * disabled when the row was last built. For example, a hub installed after
     * onMetaUpdateFinished gives true on its next click, while a hub already installed then gives
     * false.
     */
    public void setCategoryIconState(int hubType, int iconId) {
        InstallManager installManager = InstallManager.getInstance(mContext);

        LinearLayout llCoverCatogoryMain = null;
        switch (iconId) {
            case R.id.main_cover_category_first:
                llCoverCatogoryMain = (LinearLayout) mRlCategoryFirst.findViewById(R.id.main_cover_category_main);
                break;

            case R.id.main_cover_category_second:
                llCoverCatogoryMain = (LinearLayout) mRlCategorySecond.findViewById(R.id.main_cover_category_main);
                break;

            case R.id.main_cover_category_third:
                llCoverCatogoryMain = (LinearLayout) mRlCategoryThird.findViewById(R.id.main_cover_category_main);
                break;

            case R.id.main_cover_category_fourth:
                llCoverCatogoryMain = (LinearLayout) mRlCategoryFourth.findViewById(R.id.main_cover_category_main);
                break;

            case R.id.main_cover_category_fifth:
                llCoverCatogoryMain = (LinearLayout) mRlCategoryFifth.findViewById(R.id.main_cover_category_main);
                break;

            default:
                break;
        }

        if (installManager.isInstalledHub(hubType) && llCoverCatogoryMain != null && !llCoverCatogoryMain.isEnabled()) {
            mIconState = true;
        } else {
            mIconState = false;
        }
    }

    public boolean getCategoryIconState() {
        Log.d(LOG_TAG, "getCategoryIconState : " + mIconState);
        return mIconState;
    }
    
    /**
     * Depth-first teardown of a view tree: each view's background is cleared, children are handled
     * first, and then the group is emptied. AdapterView is skipped when emptying, since it does
     * not support removeAllViews. ImageViews also lose their drawable, and a null root returns at
     * once.
     */
    public static class RecycleUtils {
        public static void recursiveRecycle(View root) {
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            if (root == null) return;
            
            if (mobileCodeManager.isIceCreamSandwich())
                root.setBackgroundDrawable(null);
            else 
                root.setBackground(null);            
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)root;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    recursiveRecycle(group.getChildAt(i));                  
                }
           
                if (!(root instanceof AdapterView)) {
                    group.removeAllViews();
                }
            }

            if (root instanceof ImageView) {
                ((ImageView)root).setImageDrawable(null);
            }        
        }
    }
}
