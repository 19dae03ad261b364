/*
 * Drives one hub cover page: a title, up to three marketing copy lines, a vertical list of item
 * rows and a downloaded background, with every tap passed to the hosting activity. onAttach,
 * onCreate and onCreateView bind the listener, read the hubType, hubPosition and isLandscape
 * arguments and look up the views. onActivityCreated then gets a CoverPageHubInfo from saved state
 * or from HomeActivity and posts onMetaUpdateNofity to fill the views. onMetaUpdateNofity stores
 * the hub info and theme code that the other methods read, rebuilds the item rows and asks for the
 * background. onMetaUpdateFinished switches to an updatable page when the hub's installed package
 * version is "0", and each image load compares the new URL with the URL kept in the target view's
 * tag before starting a task.
 */
package com.sec.everglades.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.everglades.EvergladesApplication;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.ActionMenuHintPopup;
import com.sec.msc.android.common.util.HoverPopupManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;

/**
 * Implements both HomeActivity callbacks, so the activity can push new hub data
 * (onMetaUpdateNofity, onMetaUpdateFinished) and finished image downloads (onImageUpdateNotify)
 * straight into this fragment.
 */
public class HubCoverFragment extends CoverFragment implements HomeActivity.OnImageUpdateListener,
		HomeActivity.OnMetaUpdateListener {

	private static final String LOG_TAG = HubCoverFragment.class.getSimpleName();

	// implementing communication interface about click event 
	OnHubCoverItemSelectedListener mHubCoverListener = null;
	
	/**
	 * Layout type that selects the left item row in getHubItemContens; onMetaUpdateNofity passes
	 * templateCode here, so any other code gets the right row.
	 */
	private static final int LAYOUT_ITEM_LEFT = 1;

	// data's
	private CoverPageHubInfo mCoverPageHubInfo = null;
	/**
	 * Title text, set from hubType through getHubName in onCreate and again on each
	 * onMetaUpdateNofity; setUpdatableTextAndBackground reuses it as the updatable page title.
	 */
	private String mHubName = null;
	/**
	 * Index handed to HomeActivity.getCoverPageHubInfo when no saved data exists;
	 * onMetaUpdateNofity overwrites it unless it gets position -1.
	 */
	private int mHubPosition = 0;
	/**
	 * Portrait layout by default; onCreateView swaps in the landscape layout when mIsLandHubCover
	 * is set.
	 */
	private int mHubLayout = R.layout.main_cover_hub_fragment;
	/**
	 * Typefaces are loaded once in onCreate, and getProperTypeface hands them out by view id.
	 */
	private Typeface mRobotoLightTypeface = null;
	private Typeface mRobotoRegularTypeface = null;
	private Typeface mSamsungSansLightTypeface = null;
	private Typeface mSamsungSansThinTypeface = null;
	/**
	 * Root of the inflated layout. The flick bar images are looked up through it, and
	 * onDestroyView recycles it.
	 */
	private View mContentView = null;

	// hub cover's ui component 
	private RelativeLayout mHubCoverBackground = null;
	/**
	 * Title row. Only onMetaUpdateNofity attaches the click handler, which then sends code -1.
	 */
	private RelativeLayout mHubCoverTitleSector = null;

	private ImageView mIvHubCoverTopline = null;
	/**
	 * Switched between the light and the default arrow selector by the theme code.
	 */
	private ImageView mIvTitleLastArrow = null;
	/**
	 * Found in setUpdatablePage rather than in onCreateView.
	 */
	private ImageView mIvSearchButton = null;
	
	private TextView mTvAllStoreTitle = null;
	private TextView mHubMainTitle = null;

	/**
	 * Holds the item rows. It starts INVISIBLE in onCreateView, and onMetaUpdateNofity keeps its
	 * first two children while replacing every row after them.
	 */
	private LinearLayout mHubCoverContentSector = null;
	private LinearLayout mLlLogoButton = null;
	private LinearLayout mLlSearchButton = null;
	/**
	 * Wraps the three copy lines; its tag holds a CoverPageHubItemInfo built from the hub fields,
	 * so a tap can pass it on.
	 */
	private LinearLayout mLlMarketingCopySector = null;

	// updatable hub cover's ui component 
	private ScrollView mSvNormalPage = null;
	/**
	 * Shown in place of mSvNormalPage when the hub's package reports version "0"; see
	 * setUpdatablePage.
	 */
	private RelativeLayout mRlUpdatablePage = null;
	private TextView mTvUpdatableTitle = null;
	private TextView mTvUpdatableSubTitleFirst = null;
	private TextView mTvUpdatableSubTitleSecond = null;
	private TextView mTvUpdatableBtn = null;

	// marketing copy's text
	private TextView mTvMarketingCopyFirst = null;
	private TextView mTvMarketingCopySecond = null;
	private TextView mTvMarketingCopyThird = null;

	/**
	 * Created only when the hover debug flag is off; see initSearchHoverToastPopup.
	 */
	private HoverPopupManager mHoverPopupManager = null;
	private AlphaAnimation mFadeInAnimation = null;
	/**
	 * Boxed Boolean from the isLandscape argument. Every layout and size choice reads it, so
	 * onCreate must set it before onCreateView runs.
	 */
	private Boolean mIsLandHubCover = false;
	/**
	 * Theme code: 1 selects the light text colors, frames and icons, and any other value selects
	 * the default ones with shadows. It starts at 2, which is the value the hover popup in
	 * onCreateView receives, and each onMetaUpdateNofity replaces it with themeColorCode.
	 */
	private int mCoverThemeValue = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Casting here makes a host without OnHubCoverItemSelectedListener fail at attach time
        // with a clear message, instead of at the first tap.
        try {
        	mHubCoverListener = (OnHubCoverItemSelectedListener) activity;
        } catch(ClassCastException CCE) {
        	throw new ClassCastException(activity.toString() + " must implement OnHubCoverItemSelectedListener");
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored first because the inflater, resource and HomeActivity calls in later steps all go
		// through it.
		mContext = getActivity();		
		
		// Each key is optional. A missing key leaves its default: no title, position 0, portrait.
		Bundle args = getArguments();
		if(args != null) {
			if(args.containsKey("hubType")) {				
				mHubName = getHubName(args.getInt("hubType"));      				
			}			
			if(args.containsKey("hubPosition")) {
				mHubPosition = args.getInt("hubPosition");
			}
			if(args.containsKey("isLandscape")) {
				mIsLandHubCover = args.getBoolean("isLandscape");				
			}
		}			
		
		// Assumes the host is a HomeActivity. loadTypeface is asked once per font, and the results
		// are shared by every view.
		mRobotoLightTypeface = ((HomeActivity)getActivity()).loadTypeface("Roboto-Light.ttf");
		mRobotoRegularTypeface = ((HomeActivity)getActivity()).loadTypeface("Roboto-Regular.ttf");
		mSamsungSansLightTypeface = ((HomeActivity)getActivity()).loadTypeface("Samsung Sans Light(Kor)_20130807.ttf");
		mSamsungSansThinTypeface = ((HomeActivity)getActivity()).loadTypeface("SamsungSans_Th_(BadaModernThin)_20130730.ttf");
		
		// Fades from 10% to full opacity over 1000 ms.
		mFadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
		mFadeInAnimation.setDuration(1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Only the landscape flag changes the layout; portrait keeps the value given at the field.
		mHubLayout = mIsLandHubCover ? R.layout.main_cover_hub_fragment_land : mHubLayout;
		mContentView = inflater.inflate(mHubLayout, container, false);
		// If the chosen layout does not inflate, the portrait one is tried, so the view lookups
		// below still have a tree to search.
		if(mContentView == null) {
			Log.e(LOG_TAG, "HubCoverFragment Landscape View is Null ");
			mContentView = inflater.inflate(R.layout.main_cover_hub_fragment, container, false);
		}
		
		mHubCoverBackground = (RelativeLayout)mContentView.findViewById(R.id.main_cover_hub_background);
		
		mSvNormalPage = (ScrollView)mContentView.findViewById(R.id.main_cover_normal_page);
		mRlUpdatablePage = (RelativeLayout)mContentView.findViewById(R.id.main_cover_updatable_page);
		mTvUpdatableTitle = (TextView)mContentView.findViewById(R.id.main_cover_updatable_main_title);
		mTvUpdatableSubTitleFirst = (TextView)mContentView.findViewById(R.id.main_cover_updatable_subtitle_first);
		mTvUpdatableSubTitleSecond = (TextView)mContentView.findViewById(R.id.main_cover_updatable_subtitle_second);
		mTvUpdatableBtn = (TextView)mContentView.findViewById(R.id.main_cover_updatable_btn);

		mTvAllStoreTitle = (TextView)mContentView.findViewById(R.id.main_cover_store_title);
		mLlLogoButton = (LinearLayout)mContentView.findViewById(R.id.main_cover_btn_logo);
		mLlSearchButton = (LinearLayout)mContentView.findViewById(R.id.main_cover_btn_search);
		mIvHubCoverTopline = (ImageView)mContentView.findViewById(R.id.main_cover_hub_topline);
		mHubCoverTitleSector = (RelativeLayout)mContentView.findViewById(R.id.main_cover_hub_main_title_sector);
		mHubMainTitle = (TextView)mContentView.findViewById(R.id.main_cover_hub_main_title);
		mIvTitleLastArrow = (ImageView)mContentView.findViewById(R.id.main_cover_title_last_arrow);
		mHubCoverContentSector = (LinearLayout)mContentView.findViewById(R.id.main_cover_hub_contents_sector);
		mLlMarketingCopySector = (LinearLayout)mContentView.findViewById(R.id.main_cover_marketingcopy_sector);

		mTvMarketingCopyFirst = (TextView)mContentView.findViewById(R.id.main_cover_marketingcopy_first);
		mTvMarketingCopySecond = (TextView)mContentView.findViewById(R.id.main_cover_marketingcopy_second);
		mTvMarketingCopyThird = (TextView)mContentView.findViewById(R.id.main_cover_marketingcopy_third);

		// Long-pressing the search or the logo button shows a hint popup with that button's label.
		ActionMenuHintPopup popup = new ActionMenuHintPopup(mContext);
		popup.setLongClickLisetner(mLlSearchButton, getString(R.string.main_menu_search));

		ActionMenuHintPopup popup2 = new ActionMenuHintPopup(mContext);
		popup2.setLongClickLisetner(mLlLogoButton, getString(com.belvolio.billingup.client.R.string.app_name));

		// Set Clicked Listener
		mLlLogoButton.setOnClickListener(onClickListener);
		mLlSearchButton.setOnClickListener(onClickListener);
		mTvAllStoreTitle.setOnClickListener(onClickListener);
		
		// Hover toast
		initSearchHoverToastPopup();

		// Rows are added later by onMetaUpdateNofity; the sector starts hidden.
		mHubCoverContentSector.setVisibility(View.INVISIBLE);
		
		return mContentView;
	}

	/**
	 * Attaches a hover toast to the search icon, using the main_cover_go_to format filled with the
	 * search label. It is skipped when the DebugManager entry hoverpicker_stop holds anything but
	 * "false"; a missing entry counts as "false".
	 */
	private void initSearchHoverToastPopup() {
		DebugManager dm = InitializeManager.createDebugManager();
		String showHoverText = getResources().getString(R.string.main_cover_go_to);
		ImageView ivSearch = (ImageView)mLlSearchButton.findViewById(R.id.main_cover_btn_search_img);
		if (dm.get("hoverpicker_stop", "false").equals("false")) {
			mHoverPopupManager = new HoverPopupManager(mContext);
			mHoverPopupManager.setHoverListenerAtToast(ivSearch, mCoverThemeValue,
					String.format(showHoverText, getResources().getString(R.string.main_menu_search)), null, null);
		}
	}

	/**
	 * Builds an empty spacer with the height main_cover_hubitem_extra_height. onMetaUpdateNofity
	 * adds one after every item row.
	 */
	private FrameLayout getExtraSpaceFrameLayout() {

		FrameLayout fl = new FrameLayout(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.main_cover_hubitem_extra_height));
		fl.setLayoutParams(lp);

		return fl;
	}

	/**
	 * Inflates one item row (left or right, portrait or landscape) and sizes its thumbnail frame
	 * by hub type. It then fills the texts, applies the theme colors and frame, and starts the
	 * thumbnail load. For a hubType outside 1 to 5 it returns null, and the caller skips that
	 * item.
	 */
	private RelativeLayout getHubItemContens(LayoutInflater layoutInflater, int layoutType, CoverPageHubItemInfo coverPageHubItemInfo) {

		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();		
		RelativeLayout rl = null;
		
		if(layoutType == LAYOUT_ITEM_LEFT) {
			final int hub_item_layout = mIsLandHubCover ? R.layout.main_cover_contents_hub_item_left_land : R.layout.main_cover_contents_hub_item_left; 
			// With no parent given, layout_ attributes on the row root are not applied; the
			// container's defaults apply when the row is added.
			rl = (RelativeLayout)layoutInflater.inflate(hub_item_layout, null);
			
			// Falls back to the portrait left row when the landscape one does not inflate; the
			// right branch does the same below.
			if(rl == null) {
				Log.e(LOG_TAG, "HubCoverFragment Landscape main_cover_contents_hub_item_left is Null ");
				rl = (RelativeLayout)layoutInflater.inflate(R.layout.main_cover_contents_hub_item_left, null);
			}
		} else {
			final int hub_item_layout = mIsLandHubCover ? R.layout.main_cover_contents_hub_item_right_land : R.layout.main_cover_contents_hub_item_right; 
			rl = (RelativeLayout)layoutInflater.inflate(hub_item_layout, null);
			
			if(rl == null) {
				Log.e(LOG_TAG, "HubCoverFragment Landscape main_cover_contents_hub_item_right is Null ");
				rl = (RelativeLayout)layoutInflater.inflate(R.layout.main_cover_contents_hub_item_right, null);
			}
		}		

		int imageWidth  = 0;
		int imageHeight = 0;

		// Types 1 and 5 share the music_game sizes, 2 and 3 the books_video sizes, and 4 the
		// learening_first sizes, each with a _land variant. Any other type returns null before any
		// view is touched.
		switch(coverPageHubItemInfo.hubType) {
		case 1:
		case 5:
			if(!mIsLandHubCover) {
				imageWidth  = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_width);
				imageHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_height);
			} else {
				imageWidth  = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_width_land);
				imageHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_music_game_height_land);
			}
			break;
		case 2:
		case 3:
			if(!mIsLandHubCover) {
				imageWidth  = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_width);
				imageHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_height);
			} else {
				imageWidth  = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_width_land);
				imageHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_books_video_height_land);
			}
			break;
		case 4:
			if(!mIsLandHubCover) {
				imageWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_width);
				imageHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_height);
			} else {
				imageWidth = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_width_land);
				imageHeight = getResources().getDimensionPixelSize(R.dimen.main_cover_hubitem_learening_first_height_land);
			}
			break;
		default:
			Log.e(LOG_TAG, "getHubItemContens : coverPageHubItemInfo.hubType is null ");
			return null;
		}

		TextView hubName        = (TextView)rl.findViewById(R.id.main_cover_hub_name);
		TextView hubItemTitle   = (TextView)rl.findViewById(R.id.main_cover_hub_item_title);
		ImageView hubThumbnail = (ImageView)rl.findViewById(R.id.main_cover_contents_hub_item_thumbnail);
		
		FrameLayout hubThumbnailFrame = (FrameLayout) rl.findViewById(R.id.main_cover_contents_hub_item_thumbnail_frame);
		// The frame's LayoutParams are edited in place before the row is attached, so the new size
		// applies at its first layout.
		ViewGroup.LayoutParams flp = hubThumbnailFrame.getLayoutParams();
		flp.width = imageWidth;
		flp.height = imageHeight;

		// Text and Image set
		if(coverPageHubItemInfo.productSubTitleFirst != null && coverPageHubItemInfo.productSubTitleFirst.length() > 0) {
			// The subtitle is shown only when productSubTitleFirst is non-empty; otherwise it is
			// GONE and takes no space.
			hubName.setVisibility(View.VISIBLE);
			hubName.setText(coverPageHubItemInfo.productSubTitleFirst);
		} else {
			hubName.setVisibility(View.GONE);
		}
		hubItemTitle.setText(coverPageHubItemInfo.productTitle);

		// TypeFace setting
		hubName.setTypeface(getProperTypeface(hubName));
		hubItemTitle.setTypeface(getProperTypeface(hubItemTitle));


		ColorStateList colors = null;
		// 2 dp converted to pixels for the thumbnail's inner padding, e.g. 4 px at density 2.0;
		// the int cast truncates fractions.
		int dpInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		// Theme 1 uses the light text selector and the light frame with no shadow. Other themes
		// use the default selector, a shadow of radius 3 shifted 1 px down, and the dark frame.
		if (mCoverThemeValue == 1) {
			try {
				// The color selector XML is parsed by hand. Any failure is only printed, and the
				// texts keep their layout colors.
				XmlResourceParser parser = getResources().getXml(R.color.main_selector_cover_text_light);
				// Load color state list
				colors = ColorStateList.createFromXml(getResources(), parser);
				parser.close();

				if (colors != null) {
					hubName.setTextColor(colors);
					hubItemTitle.setTextColor(colors);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// isIceCreamSandwich selects the older setBackgroundDrawable call, because
			// View.setBackground only exists from API level 16.
			if( mobileCodeManager.isIceCreamSandwich() ) {
				hubThumbnail.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_thumbnail_frame_light));
			} else {
				hubThumbnail.setBackground(getResources().getDrawable(R.drawable.list_thumbnail_frame_light));
			}
			hubThumbnail.setPadding(dpInPixel, dpInPixel, dpInPixel, dpInPixel);
		} else {
			try {
				XmlResourceParser parser = getResources().getXml(R.color.main_selector_cover_text);
				// Load color state list
				colors = ColorStateList.createFromXml(getResources(), parser);
				parser.close();
				if (colors != null) {
					hubName.setTextColor(colors);
					hubItemTitle.setTextColor(colors);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			hubName.setShadowLayer(3, 0, 1, getResources().getColor(R.color.ARGB_65_0_0_0));
			hubItemTitle.setShadowLayer(3, 0, 1, getResources().getColor(R.color.ARGB_65_0_0_0));
			if( mobileCodeManager.isIceCreamSandwich() ) {
				hubThumbnail.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_thumbnail_frame_dark));
			} else {
				hubThumbnail.setBackground(getResources().getDrawable(R.drawable.list_thumbnail_frame_dark));
			}
			hubThumbnail.setPadding(dpInPixel, dpInPixel, dpInPixel, dpInPixel);
		}

		// Starts or skips the thumbnail download according to the URL stored in the image's tag.
		setImage(hubThumbnailFrame, coverPageHubItemInfo);


		return rl;
	}

	/**
	 * Returns this fragment so callers can register it for image callbacks.
	 */
	public HomeActivity.OnImageUpdateListener getImageUpdateListener() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Data that is already set, e.g. by an earlier onMetaUpdateNofity, wins. Otherwise saved
		// state is tried first, then HomeActivity by mHubPosition.
		if(mCoverPageHubInfo == null && savedInstanceState != null) {			

			Log.d("TAG", "Event Cover onActivityCreated, savedInstanceState");
			mCoverPageHubInfo = (CoverPageHubInfo) savedInstanceState.getParcelable("hubCoverData");

		} else if (mCoverPageHubInfo == null && mContext != null) {

			mCoverPageHubInfo = ((HomeActivity)mContext).getCoverPageHubInfo(mHubPosition);
			Log.v("Profile", "Event Cover onCreateView mCoverPageHubInfo :" + mCoverPageHubInfo);

		}		

		// Posting delays the fill until the current main-thread message finishes, after the views
		// from onCreateView exist. A null hub info is ignored by onMetaUpdateNofity.
		new Handler().post(new Runnable() {			
			@Override
			public void run() {			
				
				// it's called when Hubcover General cover
				onMetaUpdateNofity(-1, mCoverPageHubInfo);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {		
		Log.d("TAG", "HubCoverFragment, onSaveInstanceState");		
		// Saved under hubCoverData, the key onActivityCreated reads back.
		outState.putParcelable("hubCoverData", mCoverPageHubInfo);
		super.onSaveInstanceState(outState);
	}	

	/*
	 * (non-Javadoc)
	 * @see com.sec.everglades.main.HomeActivity.OnImageUpdateListener#onImageUpdateNotify(boolean, java.lang.String)
	 * from HomeActivity.java
	 */
	@Override
	public void onImageUpdateNotify(boolean isCoverBackground, String imageUrl) {
		Log.v("Thumbnail_Thread", "HubFregment onImageUpdateNotify has called, image url : " + imageUrl + " isCoverBackground :" + isCoverBackground);
		// Ignored until both the hub data and the views exist. A background URL goes to
		// setBackground. Any other URL is compared with each item's hubImageUrl, and only the
		// first item whose row is found by its tag and whose URL matches is redrawn.
		if(mCoverPageHubInfo != null && mHubCoverBackground != null) {
			if(isCoverBackground) {

				// Case : Cover background work  			
				setBackground(imageUrl);
			} else {

				// Case : Recommended Application work  
				ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = mCoverPageHubInfo.coverPageHubItemInfoList;
				if(coverPageHubItemInfoList != null && coverPageHubItemInfoList.size() > 0 && mHubCoverContentSector != null) {
					for(int i = 0; i < coverPageHubItemInfoList.size(); i++) {
						// Rows are found by the CoverPageHubItemInfo object set as their tag in
						// onMetaUpdateNofity; findViewWithTag compares tags with equals.
						RelativeLayout sector = (RelativeLayout)mHubCoverContentSector.findViewWithTag(coverPageHubItemInfoList.get(i));
						if(sector != null) {
							String newImageUrl = imageUrl;
							String cachedImageUrl = coverPageHubItemInfoList.get(i).hubImageUrl;
							// A match redraws that one thumbnail and returns, so later items with
							// the same URL are not redrawn by this call.
							if(newImageUrl.equals(cachedImageUrl)) {
								FrameLayout hubThumbnailFrame = (FrameLayout) sector.findViewById(R.id.main_cover_contents_hub_item_thumbnail_frame);
								setImage(hubThumbnailFrame, coverPageHubItemInfoList.get(i));
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Skips the load when the background's tag already equals the URL. Otherwise it starts a
	 * CoverBackgroundTask with the content view, the background, the hub type, the theme, the
	 * orientation and the activity's multi-window state.
	 */
	private void setBackground(final String imageUrl) {

		String pastImageUrl = (String) mHubCoverBackground.getTag();
		String newImageUrl = imageUrl;

		Log.v("Thumbnail_Thread", "setBackground newImageUrl :" + newImageUrl);
		Log.v("Thumbnail_Thread", "setBackground pastImageUrl :" + pastImageUrl);

		if (pastImageUrl != null && pastImageUrl.equals(newImageUrl)) {
			Log.i(LOG_TAG, "Same image. Don't need to draw.");
		} else {
			Log.i(LOG_TAG, "Not same");
			
			// Reads mContext as a HomeActivity; onDestroy clears it.
			boolean isMultiWindowMode = ((HomeActivity)mContext).isMultiWindowMode();

			CoverBackgroundTask backgroundTask = new CoverBackgroundTask(mContentView, mHubCoverBackground,
					mCoverPageHubInfo.hubType, mCoverThemeValue, imageUrl, mIsLandHubCover, isMultiWindowMode);
			backgroundTask.execute();
		}        
		
	}

	/**
	 * Compares the item's hubImageUrl with the URL in the thumbnail's tag. Equal means the shown
	 * image is current and nothing runs; otherwise a ThumbnailTask loads into the frame. A null
	 * tag never equals a non-null URL, so the first call always loads.
	 */
	private void setImage(FrameLayout hubThumbnailFrame, CoverPageHubItemInfo coverPageHubItemInfo) {
		ImageView hubThumbnail = (ImageView)hubThumbnailFrame.findViewById(R.id.main_cover_contents_hub_item_thumbnail);

		String newImageUrl = coverPageHubItemInfo.hubImageUrl;
		String pastImageUrl = (String) hubThumbnail.getTag();

		Log.v("Thumbnail_Thread", "setImage newImageUrl :" + newImageUrl);
		Log.v("Thumbnail_Thread", "setImage pastImageUrl :" + pastImageUrl);

		if (newImageUrl.equals(pastImageUrl)) {
			Log.v(LOG_TAG, "Cached Image Drawing");
		} else {
			ThumbnailTask task = new ThumbnailTask(hubThumbnailFrame, coverPageHubItemInfo, true);
			task.execute();
		}
	}

	/**
	 * Decides whether the copy has a target. featuredListType 1 or 5 always shows it; otherwise
	 * hubType decides. Type 1 checks productType: 3 needs artistId, 1 needs albumId or songId, and
	 * any other value needs albumId. Type 5 needs appId or hubProductId, types 2 to 4 need
	 * hubProductId, and any other type hides the copy. Example: hubType 5 with an empty appId and
	 * hubProductId "42" gives true.
	 */
	private boolean isMarketingCopyOn() {

		boolean marketingCopyOn = true;
		
		if(mCoverPageHubInfo.featuredListType == 1) {
			marketingCopyOn = true;
		} else if(5 == mCoverPageHubInfo.featuredListType) {
			marketingCopyOn = true;
		} else {
			switch (mCoverPageHubInfo.hubType) {
			case 1:
				// productType is a String and is parsed to an int for each comparison.
				if(3 == Integer.valueOf(mCoverPageHubInfo.productType)) {
					if(mCoverPageHubInfo.artistId.length() < 1) {
						marketingCopyOn = false;
					}
				} else if(1 == Integer.valueOf(mCoverPageHubInfo.productType)) {
					if(mCoverPageHubInfo.albumId.length() < 1 && mCoverPageHubInfo.songId.length() < 1) {
						marketingCopyOn = false;
					}
				} else {
					if(mCoverPageHubInfo.albumId.length() < 1 ) {
						marketingCopyOn = false;
					}
				}
				break;				
			case 5:
				if(mCoverPageHubInfo.appId.length() < 1 && mCoverPageHubInfo.hubProductId.length() < 1) {
					marketingCopyOn = false;
				}
				break;
			case 2:
			case 3:
			case 4:
				if(mCoverPageHubInfo.hubProductId.length() < 1) {
					marketingCopyOn = false;
				}
				break;
			default:
				marketingCopyOn = false;
				break;
			}
		}
		return marketingCopyOn;
	}

	/**
	 * Maps a view id to one of the loaded fonts. Copy lines, item titles, the updatable second
	 * subtitle and the updatable button get the Roboto-Light face. The two main titles get the
	 * thin face. Hub names, the first updatable subtitle and any other id, including the store
	 * title, get the Roboto-Regular face.
	 */
	private Typeface getProperTypeface(TextView view) {
		Typeface typeface = null;

		switch (view.getId()) {
		
		case R.id.main_cover_marketingcopy_first :
		case R.id.main_cover_marketingcopy_second :		
		case R.id.main_cover_marketingcopy_third :		
		case R.id.main_cover_hub_item_title : 		
		case R.id.main_cover_updatable_subtitle_second :		
		case R.id.main_cover_updatable_btn :			
			typeface = mRobotoLightTypeface;
			break;

		case R.id.main_cover_hub_main_title :
		case R.id.main_cover_updatable_main_title :
			typeface = mSamsungSansThinTypeface;
			break;

		case R.id.main_cover_hub_name :
		case R.id.main_cover_updatable_subtitle_first :
		default :
			typeface = mRobotoRegularTypeface;
			break;
		}
		return typeface;
	}

	/**
	 * Rebuilds the normal cover from a CoverPageHubInfo. Any other object, or a call made before
	 * the search and logo views exist, returns with no change, and position -1 keeps the current
	 * mHubPosition. The hub info and theme code are stored first, because isMarketingCopyOn,
	 * getHubItemContens, setBackground and the click handler all read them.
	 */
	@Override
	public void onMetaUpdateNofity(int position, Object object) {

		if(object == null || !(object instanceof CoverPageHubInfo)) {
			return;
		}
		
		Log.e(LOG_TAG, "onMetaUpdateNofity mLlSearchButton : " + mLlSearchButton);
		Log.e(LOG_TAG, "onMetaUpdateNofity mLlLogoButton : " + mLlLogoButton);
		// Guards against calls that arrive before onCreateView has found the buttons and their
		// icons; the extra logging shows which lookup failed.
		if (mLlSearchButton == null || mLlLogoButton == null ||
				((ImageView) mLlSearchButton.findViewById(R.id.main_cover_btn_search_img)) == null ||
				((ImageView) mLlLogoButton.findViewById(R.id.main_cover_btn_logo_img)) == null) {
			Log.e(LOG_TAG, "onMetaUpdateNofity return ");
			if (mLlSearchButton != null && mLlLogoButton != null) {
				Log.e(LOG_TAG, "onMetaUpdateNofity mLlSearchButton.findViewById: "
						+ (ImageView) mLlSearchButton.findViewById(R.id.main_cover_btn_search_img));
				Log.e(LOG_TAG, "onMetaUpdateNofity mLlLogoButton.findViewById: "
						+ (ImageView) mLlLogoButton.findViewById(R.id.main_cover_btn_logo_img));
			}
			return;
		}

		if(-1 != position) {
			mHubPosition = position;
		}
		
		CoverPageHubInfo coverPageHubInfo = (CoverPageHubInfo)object;
		//assignment as hub info
		mCoverPageHubInfo = coverPageHubInfo;

		// The theme is read from the data on every call, so a new hub info can switch between the
		// light look (1) and the default one.
		mCoverThemeValue = mCoverPageHubInfo.themeColorCode;

		// topline bar
		mIvHubCoverTopline.setBackgroundColor(getResources().getColor(getTopline(mCoverPageHubInfo.hubType)));

		// hub title
		mHubName = getHubName(mCoverPageHubInfo.hubType);
		mHubMainTitle.setText(mHubName);

		// hub title text size
		mHubMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHubTitleTextSize(mIsLandHubCover));

		// TypeFace setting
		mTvAllStoreTitle.setTypeface(getProperTypeface(mTvAllStoreTitle));
		mHubMainTitle.setTypeface(getProperTypeface(mHubMainTitle));
		// Set Clicked Listener
		mHubCoverTitleSector.setOnClickListener(onClickListener);

		// Extra font padding for Polish and Vietnamese titles
		String languageCode = EvergladesApplication.getServerLocale().toString().substring(0, 2);
		// The first two characters of the server locale, e.g. "vi" from "vi_VN", give the
		// language. setIncludeFontPadding(true) adds the font's top and bottom padding to the
		// title. Nothing here sets it back to false, so it stays on across later calls.
		if (languageCode.equals("pl") || languageCode.equals("vi")) {
			mHubMainTitle.setIncludeFontPadding(true);
		}

		// marketing copy
		int marketingCopyCount = 0;
		// templateCode 1 left-aligns every copy line and any other code right-aligns them, in step
		// with the left or right row choice in getHubItemContens.
		int templateCode = mCoverPageHubInfo.templateCode;
		String marketingCopyTextFirst = mCoverPageHubInfo.productTitle;

		// feature category none and marketing copy text content none does not show content ment sector
		if(isMarketingCopyOn() && marketingCopyTextFirst != null && marketingCopyTextFirst.length() > 0) {

			if(templateCode == 1) {
				mTvMarketingCopyFirst.setGravity(Gravity.LEFT);
			} else {			
				mTvMarketingCopyFirst.setGravity(Gravity.RIGHT);
			}
			mTvMarketingCopyFirst.setText(marketingCopyTextFirst);

			// TypeFace setting
			mTvMarketingCopyFirst.setTypeface(getProperTypeface(mTvMarketingCopyFirst));

			mTvMarketingCopyFirst.setVisibility(View.VISIBLE);
			// marketingCopyCount counts the lines shown, 0 to 3, and feeds the height calculation
			// in getMarginValue.
			marketingCopyCount++;			

			String marketingCopyTextSecond = mCoverPageHubInfo.productSubTitleFirst;
			if(marketingCopyTextSecond  != null && marketingCopyTextSecond.length() > 0) {

				if(templateCode == 1) {
					mTvMarketingCopySecond.setGravity(Gravity.LEFT);
				} else {			
					mTvMarketingCopySecond.setGravity(Gravity.RIGHT);
				}
				mTvMarketingCopySecond.setText(marketingCopyTextSecond);

				// TypeFace setting
				mTvMarketingCopySecond.setTypeface(getProperTypeface(mTvMarketingCopySecond));

				mTvMarketingCopySecond.setVisibility(View.VISIBLE);
				marketingCopyCount++;
			} else {
				// An empty second or third line is GONE, so the lines that remain close up.
				mTvMarketingCopySecond.setVisibility(View.GONE);
			}

			String marketingCopyTextThird = mCoverPageHubInfo.productSubTitleSecond;
			if(marketingCopyTextThird != null && marketingCopyTextThird.length() > 0) {

				if(templateCode == 1) {
					mTvMarketingCopyThird.setGravity(Gravity.LEFT);
				} else {			
					mTvMarketingCopyThird.setGravity(Gravity.RIGHT);
				}
				mTvMarketingCopyThird.setText(marketingCopyTextThird);

				// TypeFace setting
				mTvMarketingCopyThird.setTypeface(getProperTypeface(mTvMarketingCopyThird));

				mTvMarketingCopyThird.setVisibility(View.VISIBLE);
				marketingCopyCount++;
			} else {
				mTvMarketingCopyThird.setVisibility(View.GONE);
			}

			// marketing copy sector(texts) click listener
			if(mCoverPageHubInfo.featuredListType == 1) {
				// featuredListType 1 makes the copy non-clickable. Otherwise the sector's tag gets
				// a CoverPageHubItemInfo copied from the hub fields, with -999 in one slot, which
				// onClick passes to the listener.
				mLlMarketingCopySector.setClickable(false);
			} else {

				// marketing copy sector(texts) item adapter
				CoverPageHubItemInfo coverPageHubItemInfo = new CoverPageHubItemInfo(mCoverPageHubInfo.hubType,
						mCoverPageHubInfo.hubProductId,
						mCoverPageHubInfo.hubImageUrl,						
						mCoverPageHubInfo.featuredListType,
						mCoverPageHubInfo.productTitle,
						mCoverPageHubInfo.productSubTitleFirst,
						mCoverPageHubInfo.productSubTitleSecond,
						mCoverPageHubInfo.hubTextFontSize,
						mCoverPageHubInfo.hubTextFontColor,
						mCoverPageHubInfo.additionalInfo,
						mCoverPageHubInfo.webLinkUrl,
						mCoverPageHubInfo.productType,
						mCoverPageHubInfo.appId,
						mCoverPageHubInfo.albumId,
						mCoverPageHubInfo.songId,
						mCoverPageHubInfo.artistId,
						-999,
						mCoverPageHubInfo.categoryType);
				mLlMarketingCopySector.setTag(coverPageHubItemInfo);

				mLlMarketingCopySector.setOnClickListener(onClickListener);
			}
		}

		ColorStateList colors = null;

		// join process for title of Hub Cover
		if (mCoverThemeValue == 1) {
			try {
				XmlResourceParser parser = getResources().getXml(R.color.main_selector_cover_text_light);
				colors = ColorStateList.createFromXml(getResources(), parser);
				parser.close();
				if (colors != null) {
					mHubMainTitle.setTextColor(colors);
					mTvMarketingCopyFirst.setTextColor(colors);
					mTvMarketingCopySecond.setTextColor(colors);
					mTvMarketingCopyThird.setTextColor(colors);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// All Store text color
			InstallManager instManagerForHubCoverUI = InitializeManager.createInstallManager();
			InstalledPackageInfo_New installedPackageInfo_Edge = instManagerForHubCoverUI.getInstalledPackageInfo(1);
			// Package info is asked for type 1 and for the hub's own type; each is compared with
			// version "0" below.
			InstalledPackageInfo_New installedPackageInfo_Hub = instManagerForHubCoverUI.getInstalledPackageInfo(mCoverPageHubInfo.hubType);
			// In the light theme the store title is white when the type 1 package version is "0",
			// and black otherwise.
			if("0".equals(installedPackageInfo_Edge.packageVersion)) {
				mTvAllStoreTitle.setTextColor(getResources().getColor(R.color.ARGB_100_255_255_255));
			} else {
				mTvAllStoreTitle.setTextColor(getResources().getColor(R.color.ARGB_100_0_0_0));
			}

			// hub cover's last arrow
			mIvTitleLastArrow.setImageResource(R.drawable.main_selector_last_arrow_light);
			// Main Top Icon
			ImageView ivMenuSearch = (ImageView)mLlSearchButton.findViewById(R.id.main_cover_btn_search_img);
			ivMenuSearch.setImageResource(R.drawable.main_selector_menu_search_light);
			// Version "0" for the hub's own package gives the default logo and second flick bar;
			// any other version gives the light ones.
			if("0".equals(installedPackageInfo_Hub.packageVersion)) {
				ImageView ivMenuLogo = (ImageView)mLlLogoButton.findViewById(R.id.main_cover_btn_logo_img);
				ivMenuLogo.setImageResource(R.drawable.main_selector_menu_logo);
				// Flick-Bar image
				ImageView ivFlickBar = (ImageView)mContentView.findViewById(R.id.main_cover_bar_second);
				ivFlickBar.setImageResource(R.drawable.icon_bar_coverpage);
			} else {
				ImageView ivMenuLogo = (ImageView)mLlLogoButton.findViewById(R.id.main_cover_btn_logo_img);
				ivMenuLogo.setImageResource(R.drawable.main_selector_menu_logo_light);
				// Flick-Bar image
				ImageView ivFlickBar = (ImageView)mContentView.findViewById(R.id.main_cover_bar_second);
				ivFlickBar.setImageResource(R.drawable.icon_bar_coverpage_light);
			}
			// Flick-Bar image
			ImageView ivFlickBarFirst = (ImageView)mContentView.findViewById(R.id.main_cover_bar_first);
			// In the light theme the first flick bar is always the light image.
			ivFlickBarFirst.setImageResource(R.drawable.icon_bar_coverpage_light);

		} else {
			try {
				XmlResourceParser parser = getResources().getXml(R.color.main_selector_cover_text);
				colors = ColorStateList.createFromXml(getResources(), parser);
				parser.close();
				if (colors != null) {
					mHubMainTitle.setTextColor(colors);
					mTvMarketingCopyFirst.setTextColor(colors);
					mTvMarketingCopySecond.setTextColor(colors);
					mTvMarketingCopyThird.setTextColor(colors);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// All Store text color and shadow
			mTvAllStoreTitle.setTextColor(getResources().getColor(R.color.ARGB_100_255_255_255));
			mTvAllStoreTitle.setShadowLayer(1f, 0, 1, getResources().getColor(R.color.ARGB_45_0_0_0));
			// join process for title of Hub Cover 
			mHubMainTitle.setShadowLayer(10, 0, 1, getResources().getColor(R.color.ARGB_60_0_0_0));

			// marketing copy text shadow
			mTvMarketingCopyFirst.setShadowLayer(1f, 0, 1, getResources().getColor(R.color.ARGB_45_0_0_0));
			mTvMarketingCopySecond.setShadowLayer(1f, 0, 1, getResources().getColor(R.color.ARGB_45_0_0_0));
			mTvMarketingCopyThird.setShadowLayer(1f, 0, 1, getResources().getColor(R.color.ARGB_45_0_0_0));

			// hub cover's last arrow
			mIvTitleLastArrow.setImageResource(R.drawable.main_selector_last_arrow);
			// Main Top Icon
			ImageView ivMenuSearch = (ImageView)mLlSearchButton.findViewById(R.id.main_cover_btn_search_img);
			ivMenuSearch.setImageResource(R.drawable.main_selector_menu_search);
			ImageView ivMenuLogo = (ImageView)mLlLogoButton.findViewById(R.id.main_cover_btn_logo_img);
			ivMenuLogo.setImageResource(R.drawable.main_selector_menu_logo);

			// Flick-Bar image
			ImageView ivFlickBar = (ImageView)mContentView.findViewById(R.id.main_cover_bar_first);
			ivFlickBar.setImageResource(R.drawable.icon_bar_coverpage);
			// Flick-Bar image
			ImageView ivFlickBarSecond = (ImageView)mContentView.findViewById(R.id.main_cover_bar_second);
			ivFlickBarSecond.setImageResource(R.drawable.icon_bar_coverpage);
		}

		// Each earlier pass added two views per item, a row and a spacer, after the first two
		// children. Removing from index 2 clears them all (e.g. 8 children become 2), so repeated
		// calls do not stack rows.
		int childCount = mHubCoverContentSector.getChildCount();
		if(childCount > 2) {
			mHubCoverContentSector.removeViews(2, childCount - 2);
		}

		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = mCoverPageHubInfo.coverPageHubItemInfoList;
		LinearLayout.LayoutParams llp = null;
		// Reads the list without a null test; its size drives both the margin and the loop below.
		int coverPageHubItemInfoListSize = coverPageHubItemInfoList.size();

		// hub cover's marketing copy sector position setting
		int topAtMarketingCopy = getMarginValue(mCoverPageHubInfo.hubType, marketingCopyCount, coverPageHubItemInfoListSize);
		// With no copy the sector has zero height but keeps the top margin, so the item rows still
		// start at the computed offset.
		if(marketingCopyCount == 0) {

			// no marketing copy, zero height
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)0);
			llp.setMargins(0, topAtMarketingCopy, 0, 0);
			mLlMarketingCopySector.setLayoutParams(llp);
		} else {

			// marketing copy shown
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int btmSpace = (int)getResources().getDimension(R.dimen.main_cover_marketingcopy_end_extra);
			llp.setMargins(0, topAtMarketingCopy, 0, btmSpace);
			mLlMarketingCopySector.setLayoutParams(llp);
		}

		mLlMarketingCopySector.requestLayout();

		// hub items
		for(int i = 0; i < coverPageHubItemInfoListSize; i++) {
			// templateCode is passed as the layout type, so 1 gives left rows and any other code
			// gives right rows. A null row (unknown hubType) adds neither a row nor a spacer.
			RelativeLayout rl = getHubItemContens(layoutInflater, mCoverPageHubInfo.templateCode, coverPageHubItemInfoList.get(i));

			if(rl != null) {
				// The tag lets onClick read the item and lets onImageUpdateNotify find the row
				// through findViewWithTag.
				rl.setTag(coverPageHubItemInfoList.get(i));
				rl.setOnClickListener(onClickListener);
				mHubCoverContentSector.addView(rl);
				mHubCoverContentSector.addView(getExtraSpaceFrameLayout());
			}
		}

		mHubCoverContentSector.requestLayout();

		// cover background
		onImageUpdateNotify(true, mCoverPageHubInfo.hubImageUrl);
	}

	/**
	 * Returns the top margin for the copy sector in pixels: main_cover_height minus
	 * main_cover_basic_space, the copy area and the item area. The copy area is the count times
	 * main_cover_marketingcopy_area_ plus main_cover_marketingcopy_end_extra, or 0 when there is
	 * no copy.
	 */
	private int getMarginValue(int hubType, int marketingCopyCount, int hubItemCount) {

		int hubItemOneHeight = 0;
		int basicUsedSpageSize = (int)getResources().getDimension(R.dimen.main_cover_basic_space);
		int marketingCopyBottomExtra = (int)getResources().getDimension(R.dimen.main_cover_marketingcopy_end_extra);
		int marketingCopyOneHeight = (int)getResources().getDimension(R.dimen.main_cover_marketingcopy_area_);
		int marketingCopyArea = 0; 
		int hubItemBottomExtra = (int)getResources().getDimension(R.dimen.main_cover_hubitem_end_extra);
		int hubItemArea = 0;

		if(marketingCopyCount != 0) {
			marketingCopyArea = marketingCopyOneHeight * marketingCopyCount + marketingCopyBottomExtra;
		}

		// The breaks sit inside the portrait checks. In landscape, types 1 and 5 fall through to 4
		// and then to 2 and 3, so every landscape hub uses main_cover_hubitem_books_video_height.
		// Other types leave the row height at 0.
		switch (hubType) {
		case 1:
		case 5:
			if(!mIsLandHubCover) {
				hubItemOneHeight = (int)getResources().getDimension(R.dimen.main_cover_hubitem_music_game_height);
				break;
			}
		case 4:
			if(!mIsLandHubCover) {
				hubItemOneHeight = (int)getResources().getDimension(R.dimen.main_cover_hubitem_learening_first_height);
				break;
			}
		case 2:
		case 3:			
			hubItemOneHeight = (int)getResources().getDimension(R.dimen.main_cover_hubitem_books_video_height);
			break;
		default:
			break;
		}

		// Portrait: more than three items count as three and a half rows, e.g. with row height 100
		// and extra 10, five items give 300 + 30 + 10 + 50 = 390. One to three items give n rows
		// plus n+1 extras, so 2 items give 200 + 20 + 10 = 230, and no items give 0.
		if(hubItemCount > 3) {
			hubItemArea = hubItemOneHeight * 3 + hubItemBottomExtra * 3 + hubItemBottomExtra + (hubItemOneHeight / 2);
		} else if( hubItemCount > 0) {			
			hubItemArea = hubItemOneHeight * hubItemCount + hubItemBottomExtra * hubItemCount + hubItemBottomExtra;
		}
		
		// Landscape replaces the portrait value. Two or more items count as three and a half rows
		// with four extras (390 in the same example), one item as three and a half rows with three
		// extras (380), and none as 0.
		if(mIsLandHubCover) {
			if(hubItemCount >= 2) {
				hubItemArea = hubItemOneHeight * 3 + hubItemBottomExtra * 3 + hubItemBottomExtra + (hubItemOneHeight / 2);
			} else if(hubItemCount == 1) {
				hubItemArea = hubItemOneHeight * 3 + hubItemBottomExtra * 3 + (hubItemOneHeight / 2);
			} else {
				hubItemArea = 0;
			}
		}

		// current screen height
		int screenHeight = (int)getResources().getDimension(R.dimen.main_cover_height);
		return screenHeight - basicUsedSpageSize - marketingCopyArea - hubItemArea;
	}

	/**
	 * Fills the updatable page for the current hubType. Types 1 to 5 each get their own default
	 * background through getDefaultCoverIamge with the orientation, plus a pair of messages. The
	 * first message comes from the device resources; the second and the button text come from the
	 * server locale. Any other type leaves the background and messages as they were.
	 */
	private void setUpdatableTextAndBackground() {
		
		MobileCodeManager mm = InitializeManager.createMobileCodeManager();

		String viewAllAppse = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_updatable_btn, mContext);
		mTvUpdatableBtn.setText(viewAllAppse);

		switch (mCoverPageHubInfo.hubType) {
		case 1:
			if( mm.isIceCreamSandwich() ) {
				mRlUpdatablePage.setBackgroundDrawable(getDefaultCoverIamge(R.drawable.bg_music, mIsLandHubCover));
			} else {
				mRlUpdatablePage.setBackground(getDefaultCoverIamge(R.drawable.bg_music, mIsLandHubCover));
			}
			mTvUpdatableSubTitleFirst.setText(getResources().getString(R.string.main_cover_updatable_message_first_music));

			String musicMessage = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_updatable_message_second_music, mContext);
			mTvUpdatableSubTitleSecond.setText(musicMessage);
			break;

		case 2:
			if( mm.isIceCreamSandwich() ) {
				mRlUpdatablePage.setBackgroundDrawable(getDefaultCoverIamge(R.drawable.bg_video, mIsLandHubCover));
			} else {
				mRlUpdatablePage.setBackground(getDefaultCoverIamge(R.drawable.bg_video, mIsLandHubCover));
			}
			mTvUpdatableSubTitleFirst.setText(getResources().getString(R.string.main_cover_updatable_message_first_video));

			String videoMessage = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_updatable_message_second_video, mContext);
			mTvUpdatableSubTitleSecond.setText(videoMessage);
			break;

		case 3:
			if( mm.isIceCreamSandwich() ) {
				mRlUpdatablePage.setBackgroundDrawable(getDefaultCoverIamge(R.drawable.bg_books, mIsLandHubCover));
			} else {
				mRlUpdatablePage.setBackground(getDefaultCoverIamge(R.drawable.bg_books, mIsLandHubCover));
			}
			mTvUpdatableSubTitleFirst.setText(getResources().getString(R.string.main_cover_updatable_message_first_books));

			String booksMessage = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_updatable_message_second_books, mContext);
			mTvUpdatableSubTitleSecond.setText(booksMessage);
			break;

		case 4:
			if( mm.isIceCreamSandwich() ) {
				mRlUpdatablePage.setBackgroundDrawable(getDefaultCoverIamge(R.drawable.bg_learning, mIsLandHubCover));
			} else {
				mRlUpdatablePage.setBackground(getDefaultCoverIamge(R.drawable.bg_learning, mIsLandHubCover));
			}
			mTvUpdatableSubTitleFirst.setText(getResources().getString(R.string.main_cover_updatable_message_first_learning));

			String learningMessage = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_updatable_message_second_learning, mContext);
			mTvUpdatableSubTitleSecond.setText(learningMessage);
			break;

		case 5:
			if( mm.isIceCreamSandwich() ) {
				mRlUpdatablePage.setBackgroundDrawable(getDefaultCoverIamge(R.drawable.bg_games, mIsLandHubCover));
			} else {
				mRlUpdatablePage.setBackground(getDefaultCoverIamge(R.drawable.bg_games, mIsLandHubCover));
			}
			mTvUpdatableSubTitleFirst.setText(getResources().getString(R.string.main_cover_updatable_message_first_games));

			String gameMessage = EvergladesApplication.getStringFromServerLocale(R.string.main_cover_updatable_message_second_games, mContext);
			mTvUpdatableSubTitleSecond.setText(gameMessage);
			break;
		default:			
			break;
		}

		mRlUpdatablePage.setTag("");

		// mHubName was set in onCreate and on each onMetaUpdateNofity.
		mTvUpdatableTitle.setText(mHubName);

		// TypeFace setting
		mTvUpdatableTitle.setTypeface(getProperTypeface(mTvUpdatableTitle));
		mTvUpdatableSubTitleFirst.setTypeface(getProperTypeface(mTvUpdatableSubTitleFirst));
		mTvUpdatableSubTitleSecond.setTypeface(getProperTypeface(mTvUpdatableSubTitleSecond));

		// Set Updatable Button Clicked Listener
		mTvUpdatableBtn.setOnClickListener(onClickListener);
		// The button uses the Roboto-Light face, like the second subtitle.
		mTvUpdatableBtn.setTypeface(getProperTypeface(mTvUpdatableBtn));
	}

	/**
	 * true shows the updatable page and hides the scroll page, the search icon and the first flick
	 * bar. In landscape the logo and second flick bar are hidden as well; in portrait they stay
	 * visible. false restores the scroll page, and in portrait it also shows every top button and
	 * both flick bars; in landscape those views keep their state.
	 */
	private void setUpdatablePage(boolean isUpdatableFg) {
		if(!isUpdatableFg) {
			mRlUpdatablePage.setVisibility(View.GONE);
			mSvNormalPage.setVisibility(View.VISIBLE);
			if(!mIsLandHubCover) {
				// Looked up on each call, since no earlier step sets mIvSearchButton.
				mIvSearchButton = (ImageView)mLlSearchButton.findViewById(R.id.main_cover_btn_search_img);
				mIvSearchButton.setVisibility(View.VISIBLE);
				mLlLogoButton.setVisibility(View.VISIBLE);
				mLlSearchButton.setVisibility(View.VISIBLE);          
				ImageView ivFlickBarFirst = (ImageView)mContentView.findViewById(R.id.main_cover_bar_first);
				ivFlickBarFirst.setVisibility(View.VISIBLE);                  
				ImageView ivFlickBarSecond = (ImageView)mContentView.findViewById(R.id.main_cover_bar_second);
				ivFlickBarSecond.setVisibility(View.VISIBLE);
			}
		} else {
			mIvSearchButton = (ImageView)mLlSearchButton.findViewById(R.id.main_cover_btn_search_img);
			mRlUpdatablePage.setVisibility(View.VISIBLE);
			mSvNormalPage.setVisibility(View.GONE);
			mIvSearchButton.setVisibility(View.GONE);
			ImageView ivFlickBarFirst = (ImageView)mContentView.findViewById(R.id.main_cover_bar_first);
			ivFlickBarFirst.setVisibility(View.GONE);
			if(!mIsLandHubCover) {
				mLlLogoButton.setVisibility(View.VISIBLE);            
				ImageView ivFlickBarSecond = (ImageView)mContentView.findViewById(R.id.main_cover_bar_second);
				ivFlickBarSecond.setVisibility(View.VISIBLE);
			} else {
				mLlLogoButton.setVisibility(View.GONE);
				mIvSearchButton.setVisibility(View.GONE);
				ImageView ivFlickBarSecond = (ImageView)mContentView.findViewById(R.id.main_cover_bar_second);
				ivFlickBarSecond.setVisibility(View.GONE);
			}			
		}
	}

	/*
	 * Page changed notify
	 * */
	public void setPageChanged() {
		
		// Hub Cover UI setting, Normal the Cover.
		setUpdatablePage(false);

		// sync HomeActivity.HubCorverInfo
		onMetaUpdateNofity(-1, mCoverPageHubInfo);
	}

	/**
	 * Does nothing until hub data exists. Package version "0" for the hub's type selects the
	 * updatable page, which is shown before its texts and background are set. Any other version
	 * restores the normal page and rebuilds it from the current data.
	 */
	@Override
	public void onMetaUpdateFinished() {

		if(mCoverPageHubInfo != null) {
			InstallManager instManagerForHubCoverUI = InitializeManager.createInstallManager();
			InstalledPackageInfo_New installedPackageInfo = instManagerForHubCoverUI.getInstalledPackageInfo(mCoverPageHubInfo.hubType);
			boolean updatableFg = false;

			// Application Version code is 0, this is Updatable Page. 
			if("0".equals(installedPackageInfo.packageVersion)) {
				updatableFg = true;
			}

			if(updatableFg) {

				// Hub Cover UI setting, Updatable Page change..
				setUpdatablePage(true);

				// Hub Cover background Image, Text setting..
				setUpdatableTextAndBackground();
			} else {

				// Hub Cover Original UI setting.
				setUpdatablePage(false);
				
				// Hub Cover List Items setting.
				onMetaUpdateNofity(-1, mCoverPageHubInfo);
			}            
		}
	}

	/**
	 * Swipe cues cause no change on this cover.
	 */
	@Override
	public void onSwipingCueNotify() {
	}

	/**
	 * Clears the data, the context, one typeface, the animation and the listener. After this,
	 * onClick, onImageUpdateNotify and onMetaUpdateFinished all stop at their null checks.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mCoverPageHubInfo = null;
		mContext = null;
		mRobotoLightTypeface = null;
		mFadeInAnimation = null;
		mHubCoverListener = null;
	}

	@Override
	public void onDestroyView() {
		// Runs before super, so the backgrounds, image drawables and children are released while
		// the view tree can still be walked.
		RecycleUtils.recursiveRecycle(mContentView); 
		super.onDestroyView();       
	}        

	/**
	 * Walks a view tree depth first, dropping each background and each ImageView drawable and
	 * detaching the children of every group except AdapterViews.
	 */
	public static class RecycleUtils {
		public static void recursiveRecycle(View root) {			
			MobileCodeManager mm = InitializeManager.createMobileCodeManager();
			// A null root returns before any view is touched.
			if (root == null)
				return;
			
			if( mm.isIceCreamSandwich() ) {
				root.setBackgroundDrawable(null);
			} else {
				root.setBackground(null);
			}

			// Children are recycled before the group removes them, because after removeAllViews
			// they could no longer be reached from here.
			if (root instanceof ViewGroup) {
				ViewGroup group = (ViewGroup)root;
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					recursiveRecycle(group.getChildAt(i));
				}

				// AdapterView throws UnsupportedOperationException from removeAllViews, so such
				// groups keep their children.
				if(!(root instanceof AdapterView)) {                        	
					group.removeAllViews();
				}
			}

			if (root instanceof ImageView) {
               ((ImageView)root).setImageDrawable(null);
			}
		}
	}
	
	/**
	 * One handler serves every clickable view and maps the view id to a code for
	 * OnHubCoverItemSelectedListener. The title row and updatable button send -1, the logo and
	 * store title send -100, and search sends -10. The copy sector and item rows send
	 * featuredListType times -10 for types 2 to 6, together with the tagged item; type 1 or any
	 * other value sends nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {			
			Log.d(LOG_TAG, "HubCover, onClickListener");

			// Pressed Multi Key
			if(!Utils.isPressedMultiKey() && mCoverPageHubInfo != null) {

				// Nothing happens while Utils.isPressedMultiKey() is true or before hub data
				// exists.
				switch (v.getId()) {
				
				case R.id.main_cover_hub_main_title_sector :
					// Go to Hub Category Store Page
					mHubCoverListener.onHubCoverItemSelected(-1,
							mCoverPageHubInfo.hubType, null);
					break;

				case R.id.main_cover_btn_logo :
				case R.id.main_cover_store_title :
					// Go to All Store Page
					mHubCoverListener.onHubCoverItemSelected(-100,
							mCoverPageHubInfo.hubType, null);
					break;

				case R.id.main_cover_btn_search :
					// Go to Search Page
					mHubCoverListener.onHubCoverItemSelected(-10,
							mCoverPageHubInfo.hubType, null);
					break;

				case R.id.main_cover_updatable_btn :                    
					// Go to Hub Category Store Page
					mHubCoverListener.onHubCoverItemSelected(-1,
							mCoverPageHubInfo.hubType, null);
					break;
					
				// The code comes from the hub's featuredListType, not from the tag, e.g. type 3
				// sends -30 with the copied item.
				case R.id.main_cover_marketingcopy_sector :
					CoverPageHubItemInfo coverPageHubItemInfoFromMarketing = (CoverPageHubItemInfo)v.getTag();
					if(mCoverPageHubInfo.featuredListType == 2) {						
						mHubCoverListener.onHubCoverItemSelected(-20,
								mCoverPageHubInfo.hubType,  coverPageHubItemInfoFromMarketing);
					} else if(mCoverPageHubInfo.featuredListType == 3) {						
						mHubCoverListener.onHubCoverItemSelected(-30,
								mCoverPageHubInfo.hubType, coverPageHubItemInfoFromMarketing);
					} else if(mCoverPageHubInfo.featuredListType == 4) {						
						mHubCoverListener.onHubCoverItemSelected(-40,
								mCoverPageHubInfo.hubType, coverPageHubItemInfoFromMarketing);
					} else if(mCoverPageHubInfo.featuredListType == 5) {						
						mHubCoverListener.onHubCoverItemSelected(-50,
								mCoverPageHubInfo.hubType, coverPageHubItemInfoFromMarketing);
					} else if(mCoverPageHubInfo.featuredListType == 6) {						
						mHubCoverListener.onHubCoverItemSelected(-60,
								mCoverPageHubInfo.hubType, coverPageHubItemInfoFromMarketing);
					}
					break;

				// Any other id is treated as an item row whose tag is its CoverPageHubItemInfo.
				// Here the item's own featuredListType selects the code, e.g. 4 sends -40.
				default :
					try {
						CoverPageHubItemInfo coverPageHubItemInfo = (CoverPageHubItemInfo)v.getTag();

						if(coverPageHubItemInfo.featuredListType == 2) {
							mHubCoverListener.onHubCoverItemSelected(-20,
									mCoverPageHubInfo.hubType,  coverPageHubItemInfo);
						} else if(coverPageHubItemInfo.featuredListType == 3) {
							mHubCoverListener.onHubCoverItemSelected(-30,
									mCoverPageHubInfo.hubType, coverPageHubItemInfo);
						} else if(coverPageHubItemInfo.featuredListType == 4) {
							mHubCoverListener.onHubCoverItemSelected(-40,
									mCoverPageHubInfo.hubType, coverPageHubItemInfo);
						} else if(coverPageHubItemInfo.featuredListType == 5) {
							mHubCoverListener.onHubCoverItemSelected(-50,
									mCoverPageHubInfo.hubType, coverPageHubItemInfo);
						} else if(coverPageHubItemInfo.featuredListType == 6) {
							mHubCoverListener.onHubCoverItemSelected(-60,
									mCoverPageHubInfo.hubType, coverPageHubItemInfo);
						} 
					} catch (NumberFormatException NFE) {
						NFE.printStackTrace();
					}
					break;
				}                
			}
		}
	};
}
