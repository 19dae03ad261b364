package com.sec.everglades.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;
import com.samsung.auth.AppAuthManager;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.widget.EvergladesWidgetProvider;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Main 'Fragment' manager Activity.<br>
 */
public class HomeActivity extends EvergladesActivity implements OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener, CountryCodeCheckListener, DialogInterface.OnCancelListener,
		DialogPopup.DialogListener {

	private static final String	LOG_TAG	= HomeActivity.class.getSimpleName();


	/**
	 * -1 marks a request id not yet issued.
	 */
	private int										mPanelCount					= 1;
	private long									mRequestCoverImages			= -1;
	private long									mRequestOtherImages			= -1;

	private ViewPager								mVpPager;

	private ArrayList<CoverPageHubInfo>				mCoverPageHubInfoList		= null;
	private ArrayList<CoverPageEventInfo>			mCoverPageEventInfoList		= null;
	private int										mEventSize					= 0;
	private int										mHubSize					= 0;
	/**
	 * Starting from 0 makes the first back press always fall outside the 2000 ms window.
	 */
	private long									mBackClickTime				= 0;
	private PanelFragmentStateAdapter				pagerAdapter				= null;
	private ArrayList<Integer>						mFragmentOrderList;
	private String									mStoredHubCoverVersion		= "-1";
	private LocalBroadcastManager					mLbrManager					= null;
	private ArrayList<ImageDataStructure>			mImageUrlStored;

	private Toast									mToastAppClose				= null;

	/**
	 * Pending image download entry: cover type, pager position, cover/thumbnail flag and image URL.
	 */
	private class ImageDataStructure {
		private int		type;
		private int		position;
		private boolean	coverOrThumbnail;
		public String	mUrl;

		public ImageDataStructure(int nType, int nPos, boolean coverThu, String szUrl) {
			type = nType;
			position = nPos;
			coverOrThumbnail = coverThu;
			mUrl = szUrl;
		}
	}

	/**
	 * Set objects for displaying hub data
	 */
	private void setMetaUpdate(Bundle bundle, boolean b) {

		Log.v("Profile", "HomeActivity  setMetaUpdate");
		// The count is reset here and set again by checkAvailableService below.
		mPanelCount = 0;

		// The stored cover version is taken from the bundle only when b is false.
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

			// The default 'All-In-One' event gets one item per hub. It replaces only an absent or
			// empty event list.
			if (mCoverPageEventInfoList == null) {
				mCoverPageEventInfoList = new ArrayList<CoverPageEventInfo>();
			}

			mCoverPageEventInfoList.clear();
			// Main cover 'All-In-One' title.
			String mainTitle = getResources().getString(R.string.main_cover_allstore_title_first);
			// Main cover sub title.
			String eventSubTitleFirst = getResources().getString(R.string.main_cover_allstore_title_second);

			ArrayList<CoverPageHubItemInfo> coverPageHubItemInfoList = new ArrayList<CoverPageHubItemInfo>();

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

			// The default event uses id -999 and passes the same item list for both item list
			// arguments, so a change to one shows in the other.
			CoverPageEventInfo coverPageEventInfo = new CoverPageEventInfo(/* eventType */"", /* mainTitle */mainTitle, eventSubTitleFirst, /* eventSubTitleSecond */
			"", /* maxTitleFontSize */1, /* maxSubTitleFontSize */2, coverPageHubItemInfoList, coverPageHubItemInfoList, /* eventImageUrl */"", /* eventId */-999);

			mCoverPageEventInfoList.add(coverPageEventInfo);
		}

		// Get the number of event and hub list.
		mPanelCount = checkAvailableService();

		Log.i(LOG_TAG, "mFragmentOrderList1 : " + mFragmentOrderList);

		ArrayList<Integer> fragmentOrderListTemp = new ArrayList<Integer>();
		ArrayList<Integer> fragmentOrderListNew = new ArrayList<Integer>();
		/*
		 * The event cover panel comes first, followed by one panel per hub.
		 */
		if (mCoverPageEventInfoList != null && mCoverPageEventInfoList.size() > 0) {
			// The value 10 stands for the event cover panel in the order list. Hub types follow in
			// hub list order, e.g. hubs [3, 1] give [10, 3, 1].
			fragmentOrderListTemp.add(10);
		}

		for (CoverPageHubInfo coverPageHubInfo : mCoverPageHubInfoList) {
			int ntype = coverPageHubInfo.hubType;
			fragmentOrderListTemp.add(ntype);
		}

		if (!fragmentOrderListTemp.isEmpty()) {
			fragmentOrderListNew.addAll(fragmentOrderListTemp);
		}
		/*
		 * Update Hub order
		 */
		mFragmentOrderList.clear();
		mFragmentOrderList.addAll(fragmentOrderListNew);
		Log.i(LOG_TAG, "mFragmentOrderList2 : " + mFragmentOrderList);
		// The panel count travels as the message code. It is -1 when cover data was missing, and
		// by then the activity is already finishing.
		metaUpateHandler.sendEmptyMessage(mPanelCount);
	}

	/**
	 * Reorder the hub list to follow the given service list order; hubs not in the service list are dropped.
	 */
	public void setCoverPageHubInfoListByOrdering(ArrayList<Integer> serviceHubList) {
		ArrayList<CoverPageHubInfo> tmpCoverPageHubInfoList = new ArrayList<CoverPageHubInfo>();
		ArrayList<CoverPageHubInfo> swaCoverPageHubInfoList = new ArrayList<CoverPageHubInfo>();

		tmpCoverPageHubInfoList.addAll(mCoverPageHubInfoList);
		mCoverPageHubInfoList.clear();

		// The output follows service list order, and each service type picks up every hub with
		// that type in its original order. Example: service [3, 1] and hubs [1, 2, 3] give [3, 1];
		// hub 2 is dropped.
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
						// Items of hub type 0 bypass the service list check.
						if (hubItemInfo.hubType == 0) {
							tmpCoverPageEventHubItemInfoList.add(hubItemInfo);
						} else if (finalDeterminedServiceList.contains(hubItemInfo.hubType)) {
							/*
							 * Items of hub type 0 are always kept; other items only if their service is available.
							 */
							tmpCoverPageEventHubItemInfoList.add(hubItemInfo);
						}
					}

					// The filtered list replaces the one inside the shared CoverPageEventInfo
					// object, so the filtering persists in mCoverPageEventInfoList.
					cpEventInfo.coverPageEventHubItemInfoList = tmpCoverPageEventHubItemInfoList;
				}

				mEventSize = mCoverPageEventInfoList.size();
			}

			if (mCoverPageHubInfoList != null && mCoverPageHubInfoList.size() > 0) {
				// Removal works on a copy so that indices of the list being iterated do not shift.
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

			// Example: one event and three available hubs give 4 panels.
			count = mEventSize + mHubSize;
		} else {
			Log.e(LOG_TAG, "checkAvailableService , mCoverPageEventInfoList and mCoverPageHubInfoList are null");
			// Missing cover data tears down the receivers and closes the screen, and -1 is
			// returned.
			finalizeValues();
			finish();
		}

		return count;
	}

	/**
	 * Find and remove the pending image entries matching the downloaded image URL.
	 */
	private ArrayList<ImageDataStructure> checkImageHashmap(String szFileName) {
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

		// Only downloads for the two tracked request ids are handled here. The -1 defaults never
		// match, so before any request is made every image response is ignored.
		if (mRequestOtherImages == reqImgId || mRequestCoverImages == reqImgId) {
			int imageType;
			int position;

			// Matching entries leave the pending list, so a repeated callback for the same URL
			// finds nothing and notifies no fragment twice.
			ArrayList<ImageDataStructure> arrayTemp = checkImageHashmap(szFileName);

			for (Iterator iterator = arrayTemp.iterator(); iterator.hasNext();) {
				ImageDataStructure tmpItem = (ImageDataStructure) iterator.next();

				if (tmpItem != null) {
					imageType = tmpItem.type;
					position = tmpItem.position;

					Log.i(LOG_TAG, "parseResponseImageData, position : " + position);


					// Types above 8 belong to event cover panels and the rest to hub cover panels.
					// The stored position is the pager index that goes into the fragment tag.
					if (imageType > 8) {

						if (!pagerAdapter.isAllInOneCase()) {
							// The fragment is looked up by a tag built from the pager view id and
							// the position. A null or detached result means that page is not live,
							// and only a log is written.
							EventCoverFragment eventCoverFragment = (EventCoverFragment) getFragmentManager().findFragmentByTag(
									"android:switcher:" + R.id.main_home_pager + ":" + String.valueOf(position));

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
									"android:switcher:" + R.id.main_home_pager + ":" + String.valueOf(position));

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

					// The same notification is repeated for the landscape pager id, since the
					// panel may live under either pager.
					if (imageType > 8) {

						if (!pagerAdapter.isAllInOneCase()) {
							EventCoverFragment eventCoverFragment = (EventCoverFragment) getFragmentManager().findFragmentByTag(
									"android:switcher:" + R.id.main_home_pager_landscape + ":" + String.valueOf(position));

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
									"android:switcher:" + R.id.main_home_pager_landscape + ":" + String.valueOf(position));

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

			// When the pending list is non-null and fully drained, the widget provider is told all
			// images are in. An unset list sends nothing.
			if (mImageUrlStored != null && mImageUrlStored.isEmpty()) {
				Log.i(LOG_TAG, "mImageUrlStored.isEmpty() : " + mImageUrlStored.isEmpty());
				Intent imageDownloadIntent = new Intent(this, EvergladesWidgetProvider.class);
				imageDownloadIntent.setAction("com.sec.everglades.action.widget.IMAGE_DOWNLOAD_COMPLETE");
				sendBroadcast(imageDownloadIntent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SignInManager signInMgr = InitializeManager.createSignInManager();


		Log.d(LOG_TAG, LOG_TAG + " onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);

		// Result 4444 clears the stored cover version, token, service list, country codes, cached
		// data and user id. It then passes 4444 back to the caller and closes.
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
					EventCoverFragment mPagerFragment = (EventCoverFragment) getFragmentManager().findFragmentByTag(
							"android:switcher:" + R.id.main_home_pager + ":" + String.valueOf(0));

					if (mPagerFragment != null) {
						if (mVpPager.getVisibility() == View.VISIBLE)
							((EventCoverFragment) mPagerFragment).onSwipingCueNotify();
						else
							onSwipingCueScrollNotify();
					}

				} catch (ClassCastException e) {
					// Page 0 may hold an UpdateCoverFragment instead of an EventCoverFragment, and
					// the failed cast leads here.
					UpdateCoverFragment mPagerFragment = (UpdateCoverFragment) getFragmentManager().findFragmentByTag(
							"android:switcher:" + R.id.main_home_pager + ":" + String.valueOf(0));

					if (mPagerFragment != null) {
						mPagerFragment.onSwipingCueNotify();
					}

				}

			} else {
				Log.d(LOG_TAG, "Current device is not a registered device. HomeActivity'll be finished");
				signInMgr.setSamsungUserId(null);
			}
		} else if (6543 == requestCode) {
			if (resultCode == RESULT_OK) {
				showLoadingPopUp();
				// A RESULT_OK from request 6543 restarts initialization with code 454. Any other
				// result ends the app.
				initialize(454);
			} else {
				Intent terminate = new Intent();
				terminate.setAction("com.sec.everglades.main.died");
				// The broadcast carries a permission, so only receivers holding it get the 'died'
				// notice.
				sendBroadcast(terminate, "com.sec.everglades.permission.ACCESS");

				finalizeValues();
				finish();
			}


		} else if (3001 == requestCode) {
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
				// Cancel and result codes 1 and 3 drop the access token; RESULT_OK keeps it. Every
				// code still ends in the sign-in notice popup.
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
		long currentTime = System.currentTimeMillis();


		// A second back press within 2000 ms exits. Example: presses at 1000 and 2500 ms are 1500
		// apart, so the app closes. A slower press only shows the toast again and restarts the
		// window.
		if (currentTime - mBackClickTime < 2000) {
			Intent terminate = new Intent();
			terminate.setAction("com.sec.everglades.main.died");
			sendBroadcast(terminate, "com.sec.everglades.permission.ACCESS");

			finalizeValues();
			if (mToastAppClose != null)
				mToastAppClose.cancel();

			finish();
			// The AES context is cleared and auth is uninitialized only on this exit path, after
			// finish().
			AESUtil.setAppContext(null);
			AppAuthManager.Uninitialize();
		} else {
			mToastAppClose = Toast.makeText(this, R.string.main_cover_back_notifier, Toast.LENGTH_SHORT);
			mToastAppClose.show();
			mBackClickTime = currentTime;
		}
	}

	private void finalizeValues() {
		Log.d(LOG_TAG, "finalizeValues()");
		try {

			// Each receiver is unregistered in its own try block so that a failure on the first
			// does not skip the second.
			mLbrManager.unregisterReceiver(mSignInReceiver);
		} catch (IllegalArgumentException iae) {

			iae.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			// The references are nulled whatever happens. A repeated call then lands in the catch
			// blocks and ends in the same state.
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
		// A failed launch is swallowed, and no onActivityResult follows for that request code.
		try {
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.getStackTrace();

		}
	}

}
