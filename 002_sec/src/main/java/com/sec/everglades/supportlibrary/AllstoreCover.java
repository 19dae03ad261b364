/*
 * Builds a scrollable cover page entirely in code and routes taps on its sections to other
 * applications. Every size, colour, string, font and drawable it uses is looked up by name in the
 * host application's resources. onAttach takes the host activity as the selection listener, and
 * onCreate reads the parent product id and the list of hub ids from the fragment arguments.
 * onCreateView then assembles a fake action bar with a search button, a two-line title sector and
 * one sector per recognised hub id. Each tappable view carries its numeric id as a String tag,
 * which the shared click listener parses to decide between calling back into the activity and
 * firing an Intent.
 */
package com.sec.everglades.supportlibrary;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class AllstoreCover extends Fragment {

	/**
	 * The hosting activity, cast in onAttach; it receives the callback when the tapped sector
	 * belongs to the product that opened this cover.
	 */
	private OnAllStoreCoverItemSelectedListener mAllStoreCoverItemSelectedListener;
	
	/**
	 * Id of the product that opened this cover, or -1 when the arguments give none; onClick
	 * compares each tapped tag against it.
	 */
	private int mParentProduct = -1;
	/**
	 * Ordered hub ids that decide which sectors onCreateView builds and in what order; never null
	 * after onCreate.
	 */
	private ArrayList<Integer> mHubList = null;
	/**
	 * Root view returned by onCreateView, replaced by a fresh ScrollView on every call.
	 */
	private ScrollView mSv = null;
	/**
	 * Set to the activity in onCreate and later cast back to Activity in onCreateView to read the
	 * display metrics, so it must be an Activity.
	 */
	private Context mParentContext = null;
	
	/**
	 * *************************** Core Menu Click Event ***************************
	 * */
	private OnClickListener onClickListener = new OnClickListener() {
		
		// Shared by the search sector, the title sector and every hub sector; the view's String
		// tag selects the action.
		@Override
		public void onClick(View view) {
			try {
				int pageID;
				// Tags are written with String.valueOf in onCreateView and
				// getHubSectorLinearyLayout, so a missing or non-numeric tag ends in the
				// NumberFormatException catch below.
				pageID = Integer.parseInt((String)view.getTag());
				
				// Tapping the sector of the product that is already open launches nothing; the
				// activity is told through the listener instead, for example parent 2 and a tap on
				// the video sector (tag 2).
				if( mParentProduct == pageID ) {
					mAllStoreCoverItemSelectedListener.onAllStoreCoverItemSelectedListener(10);
				} else {
					Intent i = new Intent();
					i.setFlags(32);
					
					// Hub cases 1 to 5 use the same ids the build loop in onCreateView uses, where
					// 4 is learning and 5 is games; -10 is the search button tag and 11 the title
					// sector tag.
					switch( pageID ) {
					case 1:
						if( checkPackage("com.samsung.music") == true ) {
							i.setAction("com.sec.everglades.music.launch");
						} else {
							// When the target package is not installed the tap is dropped
							// silently: no Intent is started and nothing is shown to the user.
							return;
						}
						i.putExtra("launch_page", 10);
						break;
						
					case 2:
						if( checkPackage("com.samsung.everglades.video") == true ) {
							i.setAction("com.sec.everglades.video.launch");
						} else {
							return;
						}
						i.putExtra("launch_page", 10);
						break;
						
					case 3:
						if( checkPackage("com.sec.readershub") == true ) {
							i.setAction("com.sec.everglades.readers.launch");
						} else {
							return;
						}
						i.putExtra("launch_page", 10);
						break;
						
					case 5:
						if( checkPackage("com.sec.android.app.gamehub") == true ) {
							i.setAction("com.sec.everglades.game.launch");
						} else {
							return;
						}
						i.putExtra("launch_page", 10);
						break;
						
					case 4:
						if( checkPackage("com.sec.msc.learninghub") == true ) {
							i.setAction("com.sec.everglades.learning.launch");
						} else {
							return;
						}
						i.putExtra("launch_page", 10);
						break;
						
					// The search request is the only case that starts without a package check.
					case -10:
						i.setAction("com.sec.everglades.main.search.request");
						i.setFlags(32);
						break;
						
					// The title sector (tag 11) asks the host package for its all-store page, and
					// unlike the hub cases it adds no launch_page extra.
					case 11:
						if( checkPackage("com.sec.everglades") == true ) {
							i.setAction("com.sec.everglades.main.allstore.request");
						} else {
							return;
						}
						break;
					}
					
					// Started for a result so the launched activity can answer this fragment's
					// onActivityResult; the Intent carries only an action, so any matching
					// component may handle it.
					startActivityForResult(i, 1121);
				}
				
			} catch (NumberFormatException NFE) {
				// A bad tag is logged and the tap ignored.
				NFE.printStackTrace();
			}
		}
	}; 
	/**
	 * *************************** Core Menu Click Event ***************************
	 * */
	
	
	@Override
	public void onAttach(Activity activity) {
		// The cast below makes the host activity's type a precondition: attaching this fragment to
		// an activity without the listener interface fails at once with a message naming it.
		super.onAttach(activity);
		
		try {
			mAllStoreCoverItemSelectedListener = (OnAllStoreCoverItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAllStoreCoverItemSelectedListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are optional: without them the parent product stays -1 and the default hub
		// list below is used.
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		
		if (bundle != null) {
			mParentProduct = bundle.getInt("parentProduct", -1);
			mHubList = bundle.getIntegerArrayList("availableHubList");
		}
		
		// getIntegerArrayList gives null when the key is absent, so an empty list stands in before
		// the default check.
		if( mHubList == null ) {
			mHubList = new ArrayList<Integer>();
		}
		
		// Default hubs: music, video, books, games, learning
		if( mHubList.isEmpty() ) {
			// Order here is display order, so the default shows music, video, books, games,
			// learning even though games is id 5 and learning id 4.
			mHubList.add(1);
			mHubList.add(2);
			mHubList.add(3);
			mHubList.add(5);
			mHubList.add(4);
		}
		
		// Kept for building views and for package lookups in checkPackage; it is only valid once
		// the fragment is attached.
		mParentContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Display density is read only to turn pixel text sizes back into the units that
		// setTextSize expects, see the main title size below.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mParentContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float density = dm.density;
		
		
		int allStoreCoverPadding = 0;
		int allStoreCoverActionBarHeight = 0;
		int allStoreCoverActionBarPaddingTop = 0;
		int allStoreCoverIconBarWidth = 0;
		int allStoreCoverButtonBackgroundWidthAndHeight = 0;
		int allStoreCoverButtonWidthAndHeight = 0;
		int allStoreCoverButtonMarginLeftRight = 0;
		int allStoreCoverBasicSectorHeight = 0;
		int allStoreCoverMainTitleHeight = 0;
		
		int allStoreCoverMainTitleTextSize = 0;
		int allStoreCoverMainTitleTextColor = 0;
		int allStoreCoverItemTitleTextSize = 0;
		int allStoreCoverItemDescriptionTextSize = 0;
		int allStoreCoverItemMargin = 0;
		
		Typeface robotoLightTypeface = null;
		Typeface robotoThinTypeface = null;
		
		// NotFoundException from any lookup below is caught at the end; the method then returns
		// mSv as far as it got: null if the failure came before the ScrollView was created,
		// otherwise a ScrollView that may have no content.
		try {
			PackageManager pm = mParentContext.getPackageManager();
			
			Resources mEvergladesMainResources = null;
			try {
				// All resources come from the host package; if it is not installed the fragment
				// returns no view at all.
				mEvergladesMainResources = pm.getResourcesForApplication("com.sec.everglades");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				
				return null;
			}
			
			// About allstoreCover Padding
			int mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_padding", "dimen", "com.sec.everglades");
			// getIdentifier yields 0 for an unknown name, and getDimension(0) then throws
			// NotFoundException, so a single renamed resource aborts the rest of the build.
			allStoreCoverPadding = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// About All-Store Cover fake action-bar
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_actionbar_height", "dimen", "com.sec.everglades");
			allStoreCoverActionBarHeight = (int) mEvergladesMainResources.getDimension(mResourcesID);
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_actionbar_paddingtop", "dimen", "com.sec.everglades");
			allStoreCoverActionBarPaddingTop = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// About All-Store Cover fake action-bar > Fake icon
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_iconbar_width", "dimen", "com.sec.everglades");
			allStoreCoverIconBarWidth = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// About All-Store Cover fake action-bar > Fake (Search Button) Button background
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_button_background_width_height", "dimen", "com.sec.everglades");
			allStoreCoverButtonBackgroundWidthAndHeight = (int) mEvergladesMainResources.getDimension(mResourcesID);
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_button_width_height", "dimen", "com.sec.everglades");
			allStoreCoverButtonWidthAndHeight = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// About All-Store Cover button margin (left, right)
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_button_marginleftright", "dimen", "com.sec.everglades");
			allStoreCoverButtonMarginLeftRight = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// Basic Sector Size
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_basic_sector_height", "dimen", "com.sec.everglades");
			allStoreCoverBasicSectorHeight = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// MainTitle Size
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_main_title_height", "dimen", "com.sec.everglades");
			allStoreCoverMainTitleHeight = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			// About 'AllStore Cover'
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_main_title_textsize", "dimen", "com.sec.everglades");
			// getDimension gives pixels, but getTextView passes the size to setTextSize, which
			// reads sp, so it is divided by density first: 48 px at density 2.0 gives 24, shown as
			// 24 sp, again 48 px at normal font scale. The int cast truncates, so 45 px gives 22,
			// not 22.5.
			allStoreCoverMainTitleTextSize = (int) (mEvergladesMainResources.getDimension(mResourcesID) / density);
			mResourcesID = mEvergladesMainResources.getIdentifier("ARGB_100_255_255_255", "color", "com.sec.everglades");
			allStoreCoverMainTitleTextColor = mEvergladesMainResources.getColor(mResourcesID);
			
			// ItemTitle Size
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_item_title_textsize", "dimen", "com.sec.everglades");
			allStoreCoverItemTitleTextSize = (int) (mEvergladesMainResources.getDimension(mResourcesID) / density);
			
			// Item Description Size
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_item_description_textsize", "dimen", "com.sec.everglades");
			allStoreCoverItemDescriptionTextSize = (int) (mEvergladesMainResources.getDimension(mResourcesID) / density);
			
			// Item Margin
			mResourcesID = mEvergladesMainResources.getIdentifier("main_allstore_cover_item_margin", "dimen", "com.sec.everglades");
			allStoreCoverItemMargin = (int) mEvergladesMainResources.getDimension(mResourcesID);
			
			
			// Setting TextType
			robotoLightTypeface = Typeface.createFromAsset(mEvergladesMainResources.getAssets(), "Roboto-Light.ttf");
			robotoThinTypeface = Typeface.createFromAsset(mEvergladesMainResources.getAssets(), "Roboto-Thin.ttf");
			
			// Main Cover background Drawable
			int mBackgroundDrawableResID = 0;
			mBackgroundDrawableResID = mEvergladesMainResources.getIdentifier("bg_dummy_index", "drawable", "com.sec.everglades");
			Drawable allStoreBackgroundDrawable = mEvergladesMainResources.getDrawable(mBackgroundDrawableResID);
			
			int allStoreCoverIconBarResID = 0;
			allStoreCoverIconBarResID = mEvergladesMainResources.getIdentifier("icon_bar_coverpage", "drawable", "com.sec.everglades");
			Drawable allStoreIconBarDrawable = mEvergladesMainResources.getDrawable(allStoreCoverIconBarResID);
			
			// The ScrollView holds a single vertical LinearLayout, because a ScrollView takes only
			// one direct child; every sector is added to that layout.
			mSv = new ScrollView(mParentContext);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mSv.setLayoutParams(layoutParams);
			mSv.setBackgroundDrawable(allStoreBackgroundDrawable);
			
			LinearLayout llParentLayout = new LinearLayout(mParentContext);
			LinearLayout.LayoutParams llParentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llParentLayout.setLayoutParams(llParentLayoutParams);
			llParentLayout.setOrientation(LinearLayout.VERTICAL);
			
			
			// Fake Action Bar Navigation
			LinearLayout llFakeActionBarNavi = new LinearLayout(mParentContext);
			// Fixed-height row with right gravity, so the separator and the search button line up
			// at the right edge.
			LinearLayout.LayoutParams llFakeActionBarNaviParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, allStoreCoverActionBarHeight);
			llFakeActionBarNavi.setLayoutParams(llFakeActionBarNaviParams);
			llFakeActionBarNavi.setPadding(allStoreCoverPadding, allStoreCoverActionBarPaddingTop, 0, 0);
			llFakeActionBarNavi.setOrientation(LinearLayout.HORIZONTAL);
			llFakeActionBarNavi.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			// Add Separator
			ImageView ivIconBar = new ImageView(mParentContext);
			// Separator sized by the icon-bar width and the button height, so it matches the
			// search button beside it.
			LinearLayout.LayoutParams ivIconBarLayoutParams = new LinearLayout.LayoutParams(allStoreCoverIconBarWidth, allStoreCoverButtonWidthAndHeight);
			ivIconBarLayoutParams.setMargins(0, 0, allStoreCoverButtonMarginLeftRight, 0);
			ivIconBar.setLayoutParams(ivIconBarLayoutParams);
			ivIconBar.setScaleType(ScaleType.FIT_XY);
			ivIconBar.setImageDrawable(allStoreIconBarDrawable);
			llFakeActionBarNavi.addView(ivIconBar);
			
			
			int buttonBackgroundSelectedResID = 0;
			buttonBackgroundSelectedResID = mEvergladesMainResources.getIdentifier("btn_selected_coverpage", "drawable", "com.sec.everglades");
			Drawable buttonBackgroundSelected = mEvergladesMainResources.getDrawable(buttonBackgroundSelectedResID);
			
			int buttonBackgroundFocusedResID = 0;
			buttonBackgroundFocusedResID = mEvergladesMainResources.getIdentifier("btn_focus_coverpage", "drawable", "com.sec.everglades");
			Drawable buttonBackgroundFocused = mEvergladesMainResources.getDrawable(buttonBackgroundFocusedResID);
			
			int buttonBackgroundPressedResID = 0;
			buttonBackgroundPressedResID = mEvergladesMainResources.getIdentifier("btn_pressed_coverpage", "drawable", "com.sec.everglades");
			Drawable buttonBackgroundPressed = mEvergladesMainResources.getDrawable(buttonBackgroundPressedResID);
			
			int buttonSearchPressedResID = 0;
			buttonSearchPressedResID = mEvergladesMainResources.getIdentifier("btn_search_press_coverpage", "drawable", "com.sec.everglades");
			Drawable buttonSearchPressed = mEvergladesMainResources.getDrawable(buttonSearchPressedResID);
			
			int buttonSearchEnabledResID = 0;
			buttonSearchEnabledResID = mEvergladesMainResources.getIdentifier("btn_search_normal_coverpage", "drawable", "com.sec.everglades");
			Drawable buttonSearchEnabled = mEvergladesMainResources.getDrawable(buttonSearchEnabledResID);
			
			// Add button-background with search-button
			LinearLayout llSearchBackgroundSector = new LinearLayout(mParentContext);
			LinearLayout.LayoutParams llSearchBackgroundSectorLayoutParams = new LinearLayout.LayoutParams(allStoreCoverButtonBackgroundWidthAndHeight, allStoreCoverButtonBackgroundWidthAndHeight);
			llSearchBackgroundSectorLayoutParams.setMargins(0, 0, allStoreCoverButtonMarginLeftRight, 0);
			llSearchBackgroundSector.setLayoutParams(llSearchBackgroundSectorLayoutParams);
			llSearchBackgroundSector.setGravity(Gravity.CENTER);
			llSearchBackgroundSector.setOrientation(LinearLayout.VERTICAL);
			// Background selector for selected, focused and pressed states; the search icon inside
			// swaps separately on press.
			llSearchBackgroundSector.setBackgroundDrawable(getSelectorButtonBackground(buttonBackgroundSelected, buttonBackgroundFocused, buttonBackgroundPressed));
			// Tag -10 sends taps on this sector to the search case of onClick.
			llSearchBackgroundSector.setTag(String.valueOf(-10));
			llSearchBackgroundSector.setOnClickListener(onClickListener);
			
			// Add button
			ImageView ivSearchButton = new ImageView(mParentContext);
			LinearLayout.LayoutParams ivSearchButtonLayoutParams = new LinearLayout.LayoutParams(allStoreCoverButtonWidthAndHeight, allStoreCoverButtonWidthAndHeight);
			ivSearchButton.setLayoutParams(ivSearchButtonLayoutParams);
			ivSearchButton.setScaleType(ScaleType.FIT_CENTER);
			ivSearchButton.setImageDrawable(getSelectorSearchButton(buttonSearchEnabled, buttonSearchPressed));
			llSearchBackgroundSector.addView(ivSearchButton);
			
			llFakeActionBarNavi.addView(llSearchBackgroundSector);
			
			
			llParentLayout.addView(llFakeActionBarNavi);
			
			// Title Sector
			LinearLayout llTitleSector = new LinearLayout(mParentContext);
			LinearLayout.LayoutParams titleSectorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Minimum height only; with WRAP_CONTENT the sector grows if the two title lines need
			// more room.
			llTitleSector.setMinimumHeight(allStoreCoverBasicSectorHeight);
			llTitleSector.setLayoutParams(titleSectorLayoutParams);
			llTitleSector.setPadding(allStoreCoverPadding, 0, allStoreCoverPadding, 0);
			llTitleSector.setOrientation(LinearLayout.VERTICAL);
			
			// First Line
			mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_title_first", "string", "com.sec.everglades");
			String mainTitle = mEvergladesMainResources.getString(mResourcesID);
			
			// Both title lines use the main-title height as a minimum and the thin typeface; only
			// the string resource differs.
			TextView tvMainTitle = getTextView(LayoutParams.MATCH_PARENT, allStoreCoverMainTitleHeight, mainTitle, allStoreCoverMainTitleTextSize
					, allStoreCoverMainTitleTextColor, robotoThinTypeface);
			
			// Second Line
			mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_title_second", "string", "com.sec.everglades");
			String subTitle = mEvergladesMainResources.getString(mResourcesID);
			
			TextView tvSubTitle = getTextView(LayoutParams.MATCH_PARENT, allStoreCoverMainTitleHeight, subTitle, allStoreCoverMainTitleTextSize
					, allStoreCoverMainTitleTextColor, robotoThinTypeface);
			
			
			llTitleSector.addView(tvMainTitle);
			llTitleSector.addView(tvSubTitle);
			
			// Tag 11 makes taps anywhere on the title sector go to the all-store request in
			// onClick.
			llTitleSector.setOnClickListener(onClickListener);
			llTitleSector.setGravity(Gravity.CENTER_VERTICAL);
			llTitleSector.setTag(String.valueOf(11));
			
			llParentLayout.addView(llTitleSector);
			
			// One sector per list entry in list order: unknown ids are skipped and repeated ids
			// produce repeated sectors.
			for( int item : mHubList ) {
				switch( item ) {
				case 1:
					// Each hub sector gets a title and a description line with the same colour as
					// the main title; only the resource names and the id tag differ between the
					// cases.
					LinearLayout llMusicSector = getHubSectorLinearyLayout(1, allStoreCoverItemMargin, allStoreCoverPadding);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_music", "string", "com.sec.everglades");
					String musicTitle = mEvergladesMainResources.getString(mResourcesID);
					TextView tvMusicTitle = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, musicTitle, allStoreCoverItemTitleTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llMusicSector.addView(tvMusicTitle);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_music_sub", "string", "com.sec.everglades");
					String musicDescription = mEvergladesMainResources.getString(mResourcesID);
					TextView tvMusicDescription = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, musicDescription, allStoreCoverItemDescriptionTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llMusicSector.addView(tvMusicDescription);
					
					llMusicSector.setOnClickListener(onClickListener);
					llParentLayout.addView(llMusicSector);
					
					break;
					
				case 2:
					LinearLayout llVideoSector = getHubSectorLinearyLayout(2, allStoreCoverItemMargin, allStoreCoverPadding);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_video", "string", "com.sec.everglades");
					String videoTitle = mEvergladesMainResources.getString(mResourcesID);
					TextView tvVIdeoTitle = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, videoTitle, allStoreCoverItemTitleTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llVideoSector.addView(tvVIdeoTitle);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_video_sub", "string", "com.sec.everglades");
					String videoDescription = mEvergladesMainResources.getString(mResourcesID);
					TextView tvVideoDescription = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, videoDescription, allStoreCoverItemDescriptionTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llVideoSector.addView(tvVideoDescription);
					
					llVideoSector.setOnClickListener(onClickListener);
					llParentLayout.addView(llVideoSector);
					
					break;
					
				case 3:
					LinearLayout llBooksSector = getHubSectorLinearyLayout(3, allStoreCoverItemMargin, allStoreCoverPadding);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_books", "string", "com.sec.everglades");
					String booksTitle = mEvergladesMainResources.getString(mResourcesID);
					TextView tvBooksTitle = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, booksTitle, allStoreCoverItemTitleTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llBooksSector.addView(tvBooksTitle);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_books_sub", "string", "com.sec.everglades");
					String booksDescription = mEvergladesMainResources.getString(mResourcesID);
					TextView tvBooksDescription = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, booksDescription, allStoreCoverItemDescriptionTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llBooksSector.addView(tvBooksDescription);
					
					llBooksSector.setOnClickListener(onClickListener);
					llParentLayout.addView(llBooksSector);
					
					break;
					
				case 4:
					LinearLayout llLearningSector = getHubSectorLinearyLayout(4, allStoreCoverItemMargin, allStoreCoverPadding);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_courses", "string", "com.sec.everglades");
					String learningTitle = mEvergladesMainResources.getString(mResourcesID);
					TextView tvLearningTitle = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, learningTitle, allStoreCoverItemTitleTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llLearningSector.addView(tvLearningTitle);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_courses_sub", "string", "com.sec.everglades");
					String learningDescription = mEvergladesMainResources.getString(mResourcesID);
					TextView tvLearningDescription = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, learningDescription, allStoreCoverItemDescriptionTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llLearningSector.addView(tvLearningDescription);
					
					llLearningSector.setOnClickListener(onClickListener);
					llParentLayout.addView(llLearningSector);
					
					break;
					
				case 5:
					LinearLayout llGamesSector = getHubSectorLinearyLayout(5, allStoreCoverItemMargin, allStoreCoverPadding);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_games", "string", "com.sec.everglades");
					String gamesTitle = mEvergladesMainResources.getString(mResourcesID);
					TextView tvGamesTitle = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gamesTitle, allStoreCoverItemTitleTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llGamesSector.addView(tvGamesTitle);
					mResourcesID = mEvergladesMainResources.getIdentifier("main_cover_allstore_games_sub", "string", "com.sec.everglades");
					String gamesDescription = mEvergladesMainResources.getString(mResourcesID);
					TextView tvGamesDescription = getTextView(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gamesDescription, allStoreCoverItemDescriptionTextSize
							, allStoreCoverMainTitleTextColor, robotoLightTypeface);
					llGamesSector.addView(tvGamesDescription);
					
					llGamesSector.setOnClickListener(onClickListener);
					llParentLayout.addView(llGamesSector);
					
					break;
				}
			}
			
			// Added only once all sectors are built, so a lookup failure midway leaves the
			// ScrollView empty.
			mSv.addView(llParentLayout);
			
		} catch (NotFoundException NFE) {
			NFE.printStackTrace();
		}
		
		// May be null or content-free after a caught lookup failure, as described at the try
		// above.
		return mSv;
	}
	
	/**
	 * Builds the empty container for one hub: full width, a bottom margin as the gap to the next
	 * sector, and side padding. The hub id is stored as a String tag, the form onClick parses
	 * back.
	 */
	private LinearLayout getHubSectorLinearyLayout(int hubType, int bottomMargin, int paddingLeftRight) {
		LinearLayout llHubSector = new LinearLayout(mParentContext);
		LinearLayout.LayoutParams hubSectorLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only a bottom margin, so the spacing falls below each sector, including the last.
		hubSectorLayoutParams.setMargins(0, 0, 0, bottomMargin);
		llHubSector.setLayoutParams(hubSectorLayoutParams);
		llHubSector.setOrientation(LinearLayout.VERTICAL);
		llHubSector.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
		llHubSector.setTag(String.valueOf(hubType));
		
		return llHubSector;
	}
	
	/**
	 * The height argument becomes a minimum height, not the layout height, so long text wraps and
	 * grows the view instead of being clipped.
	 */
	private TextView getTextView(int width, int height, String text, int textSize, int textColor, Typeface textFontStyle) {
		TextView tv = new TextView(mParentContext);
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(tvLayoutParams);
		tv.setMinHeight(height);
		// The int argument goes to setTextSize(float), which uses sp, so the size scales with the
		// user's font setting.
		tv.setTextSize(textSize);
		tv.setTextColor(textColor);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(text);
		tv.setTypeface(textFontStyle);
		// Drops the extra top and bottom font padding so text sits tight within the minimum height
		// and is centred vertically.
		tv.setIncludeFontPadding(false);
		
		return tv;
	}

	
	/**
	 * Generates the selector of the search button.
	 * 
	 * @return StateListDrawable Image Button selector.
	 */
	public static StateListDrawable getSelectorSearchButton(Drawable normal, Drawable press) {
		// Pressed maps to the press drawable and every other state to the normal one, so some
		// image always matches.
		StateListDrawable imageDraw = new StateListDrawable();
		imageDraw.addState(new int[] { android.R.attr.state_pressed }, press );
		imageDraw.addState(new int[] { -android.R.attr.state_pressed }, normal );
		return imageDraw;
	}
	
	/**
	 * Generates the selector of the button background.
	 * 
	 * @return StateListDrawable Image Button selector.
	 */
	public static StateListDrawable getSelectorButtonBackground(Drawable selected, Drawable focused, Drawable press) {
		StateListDrawable imageDraw = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so selected wins over focused,
		// and focused over pressed. No default entry is added, so in none of these states no
		// background is drawn.
		imageDraw.addState(new int[] { android.R.attr.state_selected },
				selected);
		imageDraw.addState(new int[] { android.R.attr.state_focused },
				focused);
		imageDraw.addState(new int[] { android.R.attr.state_pressed },
				press);
		return imageDraw;
	}
	
	/**
	 * Reports whether the package is installed by asking the PackageManager for its info with no
	 * flags; onClick calls it before launching each hub.
	 */
	private boolean checkPackage(String packageName) {
		boolean isChecked = false;
		PackageManager pm = mParentContext.getPackageManager();
		
		try {
			// Throws NameNotFoundException when the package is absent, which is logged and turned
			// into false.
			pm.getPackageInfo(packageName, 0);
			isChecked = true;
		} catch (NameNotFoundException NFE) {
			NFE.printStackTrace();
			isChecked = false;
		}
		
		return isChecked;
	}
}
