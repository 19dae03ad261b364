package com.sec.everglades.main;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.sec.everglades.R;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.response.jsonparser.HomeParser;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.widget.EvergladesWidgetProvider;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.DialogPopup;
import com.sec.msc.android.common.popup.RoamingPopup;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Home screen that pages through hub covers in one portrait pager and one landscape pager. It also
 * routes intents from the updater, the all-store request and deep links to the right hub page.
 */
public class HomeActivity extends EvergladesActivity implements
		OnEventCoverItemSelectedListener, OnHubCoverItemSelectedListener,
		CountryCodeCheckListener, DialogInterface.OnCancelListener,
		DialogPopup.DialogListener {

	private static final String LOG_TAG = HomeActivity.class.getSimpleName();
	private ArrayList<Integer> mFragmentOrderList;
	private ImageView mLlPagerMark;
	private RelativeLayout mRlLandTopActionBar;
	private ViewPager mVpPager;
	private ViewPager mVpPagerLand;
	private String mCurrentCategory = "";
	private ImageView mIvSwipingCue = null;
	private int mScreenWidth = 0;
	private PanelFragmentStateAdapter pagerAdapter = null;
	private int mSyncPage = 0;
	private PanelFragmentStateAdapter pagerAdapterLand = null;
	/**
	 * The three task flags are volatile because they are read in onNewIntent. A pending
	 * force-update prompt is shown there only once all three are true.
	 */
	private volatile boolean mEvergladesBasicTaskFinsished = false;
	private volatile boolean mOSPServerTaskFinished = false;
	private volatile boolean mEvergladesSignInTaskFinished = false;

	private int mFrom = 0;
	/**
	 * -1 means no force-update prompt is pending.
	 */
	private int mForceUpdateHubType = -1;
	/**
	 * Holds the last decoded from_where value; fromWhereToHubType overwrites it as a side effect.
	 */
	private int originalFromWhere = 1115;

	private LinearLayout mRlPageSwipingQ = null;
	private ImageView mIvPageBottomLine = null;
	private int mDeepLinkHubType = 0;
	private boolean mIsAccessByDeepLink = false;

	@Override
	protected void onNewIntent(Intent intent) {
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

				// Restores the pager views first, with the top action bar shown only in landscape,
				// then rebuilds the service list from current install state.
				if (minstallationstart == true) {

					mVpPager.setVisibility(View.VISIBLE);
					mLlPagerMark.setVisibility(View.VISIBLE);
					if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						mRlLandTopActionBar.setVisibility(View.VISIBLE);
					} else {
						mRlLandTopActionBar.setVisibility(View.GONE);
					}

					minstallationstart = false;

					// Queried before getInstalledPackageInfo is read below, in the same order
					// initialize uses before its own checks.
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

						// The value is encoded with AES.EC because fromWhereToHubType reads it
						// back through AES.DC. This intent sets no intent_result_indexer, so the
						// key lookup there gets -1.
						intentAgain.putExtra("from_where",
								AES.EC(1115));

						// The activity finishes and restarts with CLEAR_TOP so the pager is
						// rebuilt now that a hub exists. The return keeps the rest of this method
						// from running on the finishing instance.
						finish();
						startActivity(intentAgain);
						return;
					}
				}

				// The hub type is mapped to a page index through mFragmentOrderList, then mFrom is
				// reset to 10, the same default fromWhereToHubType returns when no from_where
				// extra is present.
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

				int key = intent.getIntExtra("intent_result_indexer", -1);
				// The key is fetched with the indexer from this same intent before AES.DC runs, as
				// in fromWhereToHubType.
				AES.getKey(this, key);
				mForceUpdateHubType = AES.DC(intent.getIntExtra(
						"intent_result_hubtype", -1));

				// If any background task is still running, mForceUpdateHubType stays set. Once
				// shown, it is cleared so the prompt does not repeat.
				if (mForceUpdateHubType != -1
						&& mEvergladesBasicTaskFinsished
						&& mOSPServerTaskFinished
						&& mEvergladesSignInTaskFinished) {
					showMultipleApkToInstall(mForceUpdateHubType);
					mForceUpdateHubType = -1;
				}

			} else {
				mIsAccessByDeepLink = false;
				handleIntent(intent);

				if (mIsAccessByDeepLink) {
					if (mVpPager != null)
						mVpPager.setCurrentItem(getHubPosition(mDeepLinkHubType),
								false);
					if (mVpPagerLand != null)
						mVpPagerLand.setCurrentItem(
								getHubPosition(mDeepLinkHubType), false);

					// On the deep-link path the prompt is shown only for a hub in the service
					// list; otherwise a toast is shown. The pending type is cleared either way.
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
	 * Returns -1 when hubType is not in the list and 0 when the list is null. Support ViewPager
	 * clamps a negative item to the first page.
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
	 * With no from_where extra the result is 10. Decoded values 1116 to 1120 map to hub types 3,
	 * 1, 2, 4 and 5; any other decoded value maps to 0. If decoding throws, the result stays 10.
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
	 * 453 broadcasts a "died" notice, restricted to holders of the access permission, and closes
	 * the activity. 455 skips the mobile-data and roaming prompts on a mobile network.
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
			sendBroadcast(intent,
					"com.sec.everglades.permission.ACCESS");

			finalizeValues();
			finish();
		} else {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = conn.getActiveNetworkInfo();
			if (null != ni) {
				if (ni.getType() == ConnectivityManager.TYPE_MOBILE
						&& ni.isAvailable()) {
					if (455 == actionValue) {
						finishedNetworkCheck();
					} else {
						if (ni.isRoaming()) {
							Log.i(LOG_TAG,
									"HomeActivity, initialize, Network roaming state");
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
					// A null cover version marks a first launch. Offline, that blocks at
					// FirstBlockingActivity, and so does having no installed packages. With
					// installed packages, the user goes to the library list instead.
					if (settingPreferenceMaanger.getCoverVersion() == null) {
						Log.i(LOG_TAG,
								"HomeActivity, initialize, Network unavailable, It's firsttime launch, move to BlockingActivity");
						dismissLoadingPopUp();

						Intent intent = new Intent(this,
								FirstBlockingActivity.class);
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
			} else {
				// No active network at all is handled exactly like an unavailable one.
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
	 * Runs on a worker thread. Cached display data is parsed only when a cover version is stored.
	 * If nothing is parsed, the cover version is cleared, so the next offline start counts as a
	 * first launch. The orientation is then always posted to mInitialUI, even after a failure.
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
						setMetaUpdate(storedBundle, true);
					} else {
						settingPreferenceMaanger.setCoverVersion(null);
						Log.i(LOG_TAG,
								"HomeActivity, initialize, storedMetaUpdate is not existed");
					}
				}

				Log.v("Profile", LOG_TAG
						+ " finishedNetworkCheck ended in Thread");

				mInitialUI.sendEmptyMessage(getResources().getConfiguration().orientation);
			}
		});
		thread.start();
	}

	/**
	 * count 0 is raised to 1 to avoid dividing by zero. The width uses size.x in portrait and
	 * size.y otherwise, so the mark is sized from the portrait width in both orientations; for
	 * example, 1080 px over 3 pages gives 360 px.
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

	private void initSwipingQ() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mRlPageSwipingQ.setVisibility(View.VISIBLE);
			mIvPageBottomLine.setVisibility(View.VISIBLE);
		}
		setSwipingQBackground(mFragmentOrderList);
	}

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

		// The all-in-one case has one page; otherwise two pages share the screen.
		int pageCount = isAllInOneCase ? 1 : 2;

		pagerAdapterLand = new PanelFragmentStateAdapter(isAllInOneCase, true,
				getPageWidth(pageCount));

		mVpPagerLand.setAdapter(pagerAdapterLand);

		mVpPagerLand.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// A V1 log is sent only when the pager settles on a category different from the last
			// one logged.
			String mPrevPage = "";
			int mCurrentPage = 10;

			@Override
			public void onPageSelected(int position) {
				mSyncPage = position;
				Log.en(LOG_TAG, " onPageSelected land mSyncPage= " + mSyncPage);

				// This is the reverse of getHubPosition: it turns a page index back into a hub
				// type.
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
	 * Returns the page width as a fraction of the pager width. The longer screen side is converted
	 * to dp; 1920 px at density 3 is 640 dp, so a resource value of 600 gives 0.9375. A single
	 * page, or multi-window mode, uses the full width.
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
}
