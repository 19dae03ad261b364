/*
 * Shows a cover page for one hub, with a title, two message lines, a background, an update button,
 * guide links and, in landscape, a row of page dots. onCreate reads the hub type, the hub position
 * and the orientation from the arguments and loads the fonts. onCreateView inflates the layout,
 * binds the views and calls setUpdatableTextAndBackground, which meta-update notices from the host
 * call again. The update button gathers package and device data into an Intent for another
 * activity. onDestroy clears drawables and children from the whole view tree through RecycleUtils.
 */
package com.sec.everglades.main;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.popup.UpdatePopup;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Meta notices re-run the text and background setup, and the swiping-cue notice shows the cue,
 * fades it and hides it after a delay; the image and meta-finished callbacks do nothing.
 */
public class UpdateCoverFragment extends CoverFragment implements HomeActivity.OnImageUpdateListener,
		HomeActivity.OnMetaUpdateListener {

	private static final String LOG_TAG = UpdateCoverFragment.class.getSimpleName();
	/**
	 * Indexes into the three-item string arrays picked per hub, in the order title, first message
	 * line, second message line.
	 */
	private static final int ALLINONE_TITLE = 0;
	private static final int ALLINONE_SECOND_MESSAGE = 1;
	private static final int ALLINONE_THIRD_MESSAGE = 2;
	/**
	 * Used both as the fade length and as the delay before the cue is hidden, so the cue is hidden
	 * as the fade ends.
	 */
	private static final int SWIPINGCUE_DELAYED_TIME = 2000;

	OnHubCoverItemSelectedListener mHubCoverListener = null;

	private View mContentView = null;
	private CoverPageHubInfo mCoverPageHubInfo = null;

	private int mHubPosition = 0;
	/**
	 * Stays -1 when the arguments lack "hubType"; the update button treats any value other than 0
	 * as "use this cover's hub type".
	 */
	private int mAllinonePosition = -1;

	private Typeface mRobotoLightTypeface = null;
	private Typeface mRobotoThinTypeface = null;
	private Typeface mRobotoRegularTypeface = null;
	private Typeface mSamsungSansTypeface = null;

	private RelativeLayout mRlUpdateCoverBackground = null;
	private TextView mTvUpdateCoverBtn = null;
	private TextView mTvUpdateCoverGuide = null;
	private TextView mTvUpdateCoverGuideMore = null;
	private TextView mTvAllStoreTitle = null;
	private TextView mTvUpdateCoverTitle = null;
	private TextView mTvUpdateCoverTitleFirst = null;
	private TextView mTvUpdateCoverTitleSecond = null;

	private ImageView mIvPageMain = null;
	private ImageView mIvPageFirst = null;
	private ImageView mIvPageSecond = null;
	private ImageView mIvPageThird = null;
	private ImageView mIvPageFourth = null;
	private ImageView mIvPageFifth = null;
	private ImageView mIvSwipingCue = null;

	private int mCoverThemeValue = 2;

	LinkedList<DialogFragment> mDialogPopupList = null;

	private int mLayout = R.layout.main_update_cover_fragment;
	Bundle bundle = null;

	/**
	 * Set from the "isLandscape" argument; chooses the landscape layout, the dark title color and
	 * the landscape title font.
	 */
	private boolean mIsLandUpdateCover = false;

	@Override
	public void onAttach(Activity activity) {
		// The host must implement OnHubCoverItemSelectedListener; otherwise the cast fails and a
		// ClassCastException naming the activity is thrown.
		super.onAttach(activity);
		try {
			mHubCoverListener = (OnHubCoverItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHubCoverItemSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set here, so onCreateView can fetch the hub info only after onCreate has
		// run.
		mContext = getActivity();

		bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("hubType")) {
				mAllinonePosition = bundle.getInt("hubType");
			}
			if (bundle.containsKey("hubPosition")) {
				mHubPosition = bundle.getInt("hubPosition");
			}

			if (bundle.containsKey("isLandscape")) {
				mIsLandUpdateCover = bundle.getBoolean("isLandscape");
			}
		}

		// These casts need the host to be a HomeActivity, or a ClassCastException is thrown.
		mRobotoLightTypeface = ((HomeActivity) getActivity()).loadTypeface("Roboto-Light.ttf");
		mRobotoThinTypeface = ((HomeActivity) getActivity()).loadTypeface("Roboto-Thin.ttf");
		mRobotoRegularTypeface = ((HomeActivity) getActivity()).loadTypeface("Roboto-Regular.ttf");
		mSamsungSansTypeface = ((HomeActivity) getActivity()).loadTypeface("Samsung Sans Light(Kor)_20130807.ttf");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The hub info is fetched once from the host by hub position and kept, so it is not
		// fetched again when the view is rebuilt.
		if (mCoverPageHubInfo == null && mContext != null) {
			mCoverPageHubInfo = ((HomeActivity) mContext).getCoverPageHubInfo(mHubPosition);
			mCoverThemeValue = 2;
		} else {
			{
				mCoverThemeValue = 2;
			}
		}

		mLayout = mIsLandUpdateCover ? R.layout.main_update_cover_fragment_land : mLayout;
		mContentView = inflater.inflate(mLayout, container, false);
		// If the landscape inflate returns null, the portrait layout is used instead; mLayout
		// keeps its landscape value.
		if (mContentView == null) {
			Log.e(LOG_TAG, "UpdateCoverFragment Landscape View is Null ");
			mContentView = inflater.inflate(R.layout.main_update_cover_fragment, container, false);
		}

		mRlUpdateCoverBackground = (RelativeLayout) mContentView.findViewById(R.id.main_update_cover_background);
		mTvUpdateCoverBtn = (TextView) mContentView.findViewById(R.id.main_update_cover_btn);
		mTvUpdateCoverGuide = (TextView) mContentView.findViewById(R.id.main_update_cover_guide);
		mTvUpdateCoverGuideMore = (TextView) mContentView.findViewById(R.id.main_update_cover_guide_more);
		mTvUpdateCoverTitle = (TextView) mContentView.findViewById(R.id.main_update_cover_main_title);
		mTvAllStoreTitle = (TextView) mContentView.findViewById(R.id.main_cover_store_title);
		mTvUpdateCoverTitleFirst = (TextView) mContentView.findViewById(R.id.main_update_cover_title_first);
		mTvUpdateCoverTitleSecond = (TextView) mContentView.findViewById(R.id.main_update_cover_title_second);

		mIvSwipingCue = (ImageView) mContentView.findViewById(R.id.main_cover_swiping_cue);

		mTvUpdateCoverGuide.setText(getResources().getString(R.string.main_update_cover_guide_message));
		mTvUpdateCoverGuideMore.setText(Html.fromHtml("<u>" + getResources().getString(R.string.main_update_cover_guide_more_message) + "</u>"));

		// The page dots exist only in the landscape layout; in portrait these fields stay null,
		// and setUpdatableTextAndBackground touches them only under the same layout check.
		if (mLayout == R.layout.main_update_cover_fragment_land) {
			mIvPageMain = (ImageView) mContentView.findViewById(R.id.main_update_cover_page_make_main);
			mIvPageFirst = (ImageView) mContentView.findViewById(R.id.main_update_cover_page_make_first);
			mIvPageSecond = (ImageView) mContentView.findViewById(R.id.main_update_cover_page_make_second);
			mIvPageThird = (ImageView) mContentView.findViewById(R.id.main_update_cover_page_make_third);
			mIvPageFourth = (ImageView) mContentView.findViewById(R.id.main_update_cover_page_make_fourth);
			mIvPageFifth = (ImageView) mContentView.findViewById(R.id.main_update_cover_page_make_fifth);
		}

		mTvAllStoreTitle.setOnClickListener(onClickListener);
		mTvUpdateCoverBtn.setOnClickListener(onClickListener);
		mTvUpdateCoverGuide.setOnClickListener(onClickListener);
		mTvUpdateCoverGuideMore.setOnClickListener(onClickListener);

		// Bundle.getInt gives 0 for a missing key, so a missing "hubType" shows the main hub page.
		setUpdatableTextAndBackground(bundle != null ? bundle.getInt("hubType") : 0);

		return mContentView;
	}

	@Override
	public void onDestroy() {
		RecycleUtils.recursiveRecycle(mContentView);
		super.onDestroy();
	}

	/**
	 * Clears drawables through a view tree to free its bitmaps once the fragment is destroyed.
	 */
	public static class RecycleUtils {
		public static void recursiveRecycle(View root) {
			MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();
			if (root == null)
				return;
			// The older setBackgroundDrawable is used when isIceCreamSandwich is true, and
			// setBackground otherwise.
			if (mMobileCodeManager.isIceCreamSandwich()) {
				root.setBackgroundDrawable(null);
			}else{
				root.setBackground(null);
			}

			// Children are recycled depth-first before their parent drops them, so every nested
			// view is reached.
			if (root instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) root;
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					recursiveRecycle(group.getChildAt(i));
				}

				// AdapterView does not support removeAllViews and throws, so its children are only
				// recycled, never removed.
				if (!(root instanceof AdapterView)) {
					group.removeAllViews();
				}
			}

			if (root instanceof ImageView) {
				((ImageView) root).setImageDrawable(null);
			}
		}
	}

	/**
	 * Sets the page dots, background, titles, fonts and colors for a hub type; values 0 to 5 pick
	 * a page, and any other value leaves the background and titles unchanged.
	 */
	private void setUpdatableTextAndBackground(int pos) {
		String[] arrayStrings = null;
		Log.d(LOG_TAG, "setUpdatableTextAndBackground " + pos);
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		ArrayList<Integer> finalDeterminedServiceList = settingPreferenceManager.getPageOrder();

		// In landscape, one dot is shown for each entry in the saved page order, and the dot whose
		// entry equals pos is lit. For example, order [0, 3, 1] and pos 1 show the main, first and
		// second dots and light the second. If no entry matches, myPos stays 0 and the main dot is
		// lit.
		if (mLayout == R.layout.main_update_cover_fragment_land) {
			setUpdatePageMake(0);
			int myPos = 0;
			for (int i = 0; i < finalDeterminedServiceList.size(); i++) {
				setUpdatePageMake(i);

				// The Integer from the list is unboxed, so this compares values, not references.
				if (finalDeterminedServiceList.get(i) == pos) {
					myPos = i;
				}
			}

			switch (myPos) {
				case 0:
					mIvPageMain.setBackgroundResource(R.drawable.flicking2_on);
					break;
				case 1:
					mIvPageFirst.setBackgroundResource(R.drawable.flicking2_on);
					break;
				case 2:
					mIvPageSecond.setBackgroundResource(R.drawable.flicking2_on);
					break;
				case 3:
					mIvPageThird.setBackgroundResource(R.drawable.flicking2_on);
					break;
				case 4:
					mIvPageFourth.setBackgroundResource(R.drawable.flicking2_on);
					break;
				case 5:
					mIvPageFifth.setBackgroundResource(R.drawable.flicking2_on);
					break;
				default:
					break;
			}
		}

		switch (pos) {
			case 0:
				setBackground(mRlUpdateCoverBackground, R.drawable.bg_samsunghub);
				arrayStrings = getResources().getStringArray(R.array.allinone_main_page);
				break;
			case 1:
				setBackground(mRlUpdateCoverBackground, R.drawable.bg_music);
				arrayStrings = getResources().getStringArray(R.array.allinone_music_page);
				break;
			case 2:
				setBackground(mRlUpdateCoverBackground, R.drawable.bg_video);
				arrayStrings = getResources().getStringArray(R.array.allinone_video_page);
				break;
			case 3:
				setBackground(mRlUpdateCoverBackground, R.drawable.bg_books);
				arrayStrings = getResources().getStringArray(R.array.allinone_books_page);
				break;
			case 4:
				setBackground(mRlUpdateCoverBackground, R.drawable.bg_learning);
				arrayStrings = getResources().getStringArray(R.array.allinone_learning_page);
				break;
			case 5:
				setBackground(mRlUpdateCoverBackground, R.drawable.bg_games);
				arrayStrings = getResources().getStringArray(R.array.allinone_games_page);
				break;
			default:
				break;
		}

		// The array is read only when pos matched a case; each array must hold at least three
		// items or indexing throws.
		if (arrayStrings != null) {
			mTvUpdateCoverTitle.setText(arrayStrings[ALLINONE_TITLE]);
			mTvUpdateCoverTitleFirst.setText(arrayStrings[ALLINONE_SECOND_MESSAGE]);
			mTvUpdateCoverTitleSecond.setText(arrayStrings[ALLINONE_THIRD_MESSAGE]);
		}

		mTvUpdateCoverTitle.setTypeface(this.getProperTypeface(mTvUpdateCoverTitle));
		mTvUpdateCoverTitleFirst.setTypeface(this.getProperTypeface(mTvUpdateCoverTitleFirst));
		mTvUpdateCoverTitleSecond.setTypeface(this.getProperTypeface(mTvUpdateCoverTitleSecond));
		mTvUpdateCoverBtn.setTypeface(this.getProperTypeface((mTvUpdateCoverBtn)));
		mTvUpdateCoverGuide.setTypeface(this.getProperTypeface(mTvUpdateCoverGuide));
		mTvUpdateCoverGuideMore.setTypeface(this.getProperTypeface(mTvUpdateCoverGuideMore));
		mTvAllStoreTitle.setTypeface(this.getProperTypeface(mTvAllStoreTitle));

		// Theme 1 uses dark text and the light cue image; any other value uses white text in
		// portrait. Landscape always uses the same dark color.
		if (mCoverThemeValue == 1)
		{
			int color = mIsLandUpdateCover ? R.color.ARGB_100_44_44_44 : R.color.ARGB_75_0_0_0;
			mTvUpdateCoverTitle.setTextColor(getResources().getColor(color));
			mTvUpdateCoverTitleFirst.setTextColor(getResources().getColor(color));
			mTvUpdateCoverTitleSecond.setTextColor(getResources().getColor(color));
			mIvSwipingCue.setImageResource(R.drawable.main_selector_swiping_cue_light);
		} else {
			int color = mIsLandUpdateCover ? R.color.ARGB_100_44_44_44 : R.color.ARGB_100_255_255_255;
			mTvUpdateCoverTitle.setTextColor(getResources().getColor(color));
			mTvUpdateCoverTitleFirst.setTextColor(getResources().getColor(color));
			mTvUpdateCoverTitleSecond.setTextColor(getResources().getColor(color));
			mIvSwipingCue.setImageResource(R.drawable.main_selector_swiping_cue);
		}
	}

	/**
	 * Does nothing if the view is null or the drawable could not be loaded; the API branch matches
	 * the one in RecycleUtils.
	 */
	private void setBackground(View view, int imgResId) {
		MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();
		Drawable drawable = getResources().getDrawable(imgResId);
		if (view != null && drawable != null) {
			if(mMobileCodeManager.isIceCreamSandwich()){
				view.setBackgroundDrawable(drawable);
			} else {
				view.setBackground(drawable);
			}
		}
	}
	/**
	 * Picks a font by view id: the main title gets the Korean light font in landscape and the thin
	 * font in portrait. The message lines, button and guides get the light font, and any other id,
	 * such as the store title, gets regular.
	 */
	private Typeface getProperTypeface(TextView tv) {
		Typeface typeface;

		switch (tv.getId()) {
			case R.id.main_update_cover_main_title: {
				if (mIsLandUpdateCover) // land
				{
					typeface = mSamsungSansTypeface;
				} else {
					typeface = mRobotoThinTypeface;
				}
			}
				break;
			case R.id.main_update_cover_title_first:
			case R.id.main_update_cover_title_second:
			case R.id.main_update_cover_btn:
			case R.id.main_update_cover_guide:
			case R.id.main_update_cover_guide_more: {
				typeface = mRobotoLightTypeface;
			}
				break;
			default:
				typeface = mRobotoRegularTypeface;
				break;
		}
		return typeface;
	}

	/**
	 * Shows the dot for a page index; 10 is treated as the main page, matching the mapping in
	 * onMetaUpdateNofity, and other values outside 0 to 5 are ignored.
	 */
	private void setUpdatePageMake(int pos) {
		switch (pos) {
			case 0:
			case 10:
				mIvPageMain.setVisibility(View.VISIBLE);
				break;
			case 1:
				mIvPageFirst.setVisibility(View.VISIBLE);
				break;
			case 2:
				mIvPageSecond.setVisibility(View.VISIBLE);
				break;
			case 3:
				mIvPageThird.setVisibility(View.VISIBLE);
				break;
			case 4:
				mIvPageFourth.setVisibility(View.VISIBLE);
				break;
			case 5:
				mIvPageFifth.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Hub 0 collects packages across all hubs, and any other hub collects only its uninstalled
	 * packages. The list is turned into JSON and sent with device and store details.
	 */
	private void updateAllStore(InstallManager mInstallManager, int hubPosition) {
		ArrayList<InstalledPackageInfo_New> packageList;

		if (hubPosition == 0) {
			packageList = mInstallManager.InstallNotCheckedAllHub();
		} else {
			packageList = mInstallManager.getUnInstalledPackageInfo(hubPosition);
		}

		MobileCodeManager mMobileCodeManager = InitializeManager.createMobileCodeManager();
		Log.d(LOG_TAG, "updateAllStore count = " + packageList.size());
		Intent intent = new Intent();
		intent.setAction("com.sec.everglades.update.launch");
		// Each value goes through AES.EC before being added, and "intent_result_encrypted" is set
		// true to mark this for the receiver.
		intent.putExtra("intent_result_countryurl", AES.EC(mInstallManager.getSamsungAppsCountryServerAdminUrl()));
		intent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(packageList)));
		intent.putExtra("intent_result_mcc", AES.EC(mMobileCodeManager.getMCC()));
		intent.putExtra("intent_result_mnc", AES.EC(mMobileCodeManager.getMNC()));
		intent.putExtra("intent_result_csc", AES.EC(mMobileCodeManager.getCSC()));
		intent.putExtra("intent_result_modelname", AES.EC(mMobileCodeManager.getModelName()));
		intent.putExtra("intent_result_uniquedeviceid", AES.EC(mMobileCodeManager.getDeviceUniqueId()));
		intent.putExtra("intent_result_deviceserial", AES.EC(mMobileCodeManager.getDeviceSerial()));
		intent.putExtra("intent_result_sdklevel", AES.EC(mMobileCodeManager.getSDKLevel()));
		intent.putExtra("intent_result_samsungappsversion",
				AES.EC(mInstallManager.getSamsungAppsPackageVersion()));
		intent.putExtra("from_where", AES.EC(1115));
		intent.putExtra("intent_result_install", AES.EC(1));

		intent.putExtra("intent_result_encrypted", true);

		// A failed launch, such as no activity handling the action, is only printed, so the click
		// has no visible effect.
		try{
			startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(LOG_TAG, "UpdateCover, onClickListener");

			// Clicks are ignored while Utils reports that several keys are pressed at once.
			if (!Utils.isPressedMultiKey()) {
				switch (v.getId()) {
					case R.id.main_update_cover_btn: {
						InstallManager mInstallManager = InitializeManager.createInstallManager();
						// A cover opened with hub type 0 always updates across all hubs; any other
						// value, including the -1 default, uses this cover's own hub type.
						int hubPosition = mAllinonePosition != 0 ? mCoverPageHubInfo.hubType
								: 0;

						updateAllStore(mInstallManager, hubPosition);
					}
						break;

					case R.id.main_update_cover_guide_more:
						// Shows the update guide as a dialog with the tag "dialog"; no check is
						// made for one already showing.
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						UpdatePopup newFragment = UpdatePopup.newInstance();
						newFragment.show(ft, "dialog");
						break;

					case R.id.main_cover_store_title:
						// -100 is passed with this cover's hub type and a null third argument to
						// the host's selection handler.
						mHubCoverListener.onHubCoverItemSelected(-100,
								mCoverPageHubInfo.hubType, null);
						break;

					default:
						break;
				}
			}
		}
	};

	@Override
	public void onImageUpdateNotify(boolean isBackground, String url) {
	}

	@Override
	public void onMetaUpdateFinished() {
	}

	@Override
	public void onMetaUpdateNofity(int addHub, Object data) {
		Log.d(LOG_TAG, "onMetaUpdateNofity hubType = " + addHub);
		// Hub value 10 is mapped to 0, the main page; other values pass through unchanged.
		setUpdatableTextAndBackground(addHub == 10 ? 0
				: addHub);
	}

	@Override
	public void onSwipingCueNotify() {
		// The cue is made visible, and its alpha fades from 1.0 to 0.1; the delayed message then
		// hides it.
		mIvSwipingCue.setVisibility(View.VISIBLE);
		Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.10f);
		fadeOutAnimation.setDuration(SWIPINGCUE_DELAYED_TIME);
		mIvSwipingCue.setAnimation(fadeOutAnimation);
		// The message code -1 is not read by the handler; only the arrival of the message matters.
		mSwipingCueHandler.sendEmptyMessageDelayed(-1, SWIPINGCUE_DELAYED_TIME);
	}

	private Handler mSwipingCueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cue is hidden only if it is still on screen; a cue that is already hidden is
			// left alone.
			if (mIvSwipingCue.isShown()) {
				mIvSwipingCue.setVisibility(View.GONE);
			}
		}
	};
}
