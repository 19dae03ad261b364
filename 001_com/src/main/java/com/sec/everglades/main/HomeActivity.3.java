package com.sec.everglades.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.response.WebLogger;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.util.WebImage;
import java.util.ArrayList;

public class HomeActivity extends EvergladesActivity implements OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener,
		CountryCodeCheckListener, DialogInterface.OnCancelListener, DialogPopup.DialogListener {

	// An image URL still to be downloaded, with the cover page it belongs to.
	private class ImageDataStructure {
		private int type;
		private int position;
		/**
		 * True for a cover image, false for a hub item image on that cover.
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

	private static final String LOG_TAG = HomeActivity.class.getSimpleName();

	private int mPanelCount = 1;
	private ViewPager mVpPager;
	private ImageView mLlPagerMark;

	private ArrayList<Integer> mFragmentOrderList;

	private ArrayList<ImageDataStructure> mImageUrlStored;

	private long mRequestCoverImages = -1;
	private long mRequestOtherImages = -1;

	private ArrayList<CoverPageHubInfo> mCoverPageHubInfoList = null;
	private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;

	private String mCurrentCategory = "";

	private ImageView mIvSwipingCue = null;

	private int mScreenWidth = 0; // for adjusting slide bar position

	private PanelFragmentStateAdapter pagerAdapter = null;

	private int mSyncPage = 0;

	private void initViewPager(int visibility) {
		mVpPager = (ViewPager) findViewById(R.id.main_cover_pager);

		mVpPager.setVisibility(visibility);

		mVpPager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

		// Initial cue selection for page type 10.
		setSwipingQSelectCover(10);

		InstallManager installManager = InitializeManager.createInstallManager();
		mIvSwipingCue = (ImageView) findViewById(R.id.main_cover_scroll_swiping_cue);
		if(mIvSwipingCue != null)
			mIvSwipingCue.setVisibility(View.GONE);

		pagerAdapter = new PanelFragmentStateAdapter(installManager.isLegacyDeviceAndNotInstalledAnyHubs(), false, getPageWidth(1));
		mVpPager.setAdapter(pagerAdapter);

		mVpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			String prevPage = "";
			// Starts at page type 10, matching the cue set in initViewPager, which maps to
			// category "00".
			int currentPage = 10;

			@Override
			public void onPageSelected(int position) {
				if (mLlPagerMark != null) {
					// Multiplying before dividing keeps integer precision: width 720, 3 panels,
					// position 2 gives 1440 / 3 = 480.
					mLlPagerMark.setX(mScreenWidth * position / mPanelCount);
					mLlPagerMark.invalidate();
					// Pager positions are translated to page types through the fragment order
					// list.
					currentPage = mFragmentOrderList.get(position);

					Log.v(LOG_TAG, "onPageSelected : " + position);
					WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
					webtrendsManager.webtrendsCoverBrowse("/SamsungHub/Main_Browse", "CoverBrowse", currentPage);
					setSwipingQSelectCover(currentPage);
					// Kept so the selected position can be saved under "SyncPage".
					mSyncPage = position;
					Log.e(LOG_TAG, " onPageSelected portrait mSyncPage= " + mSyncPage);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
				// Integer tab width plus the scroll fraction places the marker mid-swipe; with
				// width 720 and 3 panels, position 1 at offset 0.5 gives 240 + 120 = 360.
				int tab_w = mScreenWidth / mPanelCount;
				int pos = (tab_w * position);
				mLlPagerMark.setX(pos + tab_w * positionOffest);
				mLlPagerMark.invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.v(LOG_TAG, "onPageScrollStateChanged : " + state);
				// The category is recomputed on every state change from the last selected page
				// type, not the scrolling one.
				mCurrentCategory = getPurchaseCategory(currentPage);
				// State 0 is the ViewPager idle state; prevPage starts empty, so the first idle
				// always sends a log.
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

	private Handler mSwipingCueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message hides the cue; it only acts if the cue is still showing.
			if (mIvSwipingCue.getVisibility() == View.VISIBLE)
				mIvSwipingCue.setVisibility(View.GONE);
		}
	};

	// Shows the swiping cue, fades it out and hides it after two seconds.
	public void onSwipingCueScrollNotify() {

		mIvSwipingCue.setVisibility(View.VISIBLE);
		Animation gone = new AlphaAnimation(1.0f, 0.1f);
		gone.setDuration(2000);
		mIvSwipingCue.setAnimation(gone);
		// The delay matches the 2000 ms fade, so the cue disappears when the animation ends.
		mSwipingCueHandler.sendEmptyMessageDelayed(-1, 2000);
	}

	// Maps a cover page type to its purchase log category code.
	private String getPurchaseCategory(int page) {
		// Page types without a case, like 10 to 12, fall back to "00".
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
		outState.putInt("SyncPage", mSyncPage);
	}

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
					// The thread iterates shallow copies of the lists, so later replacement of the
					// fields does not change this pass; the elements themselves are shared.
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

						// Empty URLs and images already in the repository are never requested
						// again.
						if (url.length() > 0 && webImageManager.getImageFromRepository(url) == null) {
							coverImageDataUrlList.add(url);
							Log.v("Thumbnail_Thread", "EventFragment mImageUrlStored url true : " + url);
							// Event covers are keyed by index, typed i + 9: the first event is
							// type 9, the second type 10.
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
						// indexOf yields -1 when the hub type is not in the pager order, and that
						// position is stored as is.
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

				// Other images are requested before cover images; each request id field keeps its
				// previous value, -1 initially, when its list is empty.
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

}
