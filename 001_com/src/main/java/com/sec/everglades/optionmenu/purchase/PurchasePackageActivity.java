/*
 * Shows the items contained in one purchase (a book bundle, series or issue set, a video episode
 * set, or a learning subscription), picking the list from the launch intent's action. onCreate
 * copies the intent extras into fields, sends one list request through ContentProviderManager,
 * keeps the returned request id and shows the loading popup. parseResponseMetaData matches the
 * reply to that id, reads a UnifiedPurchaseHistory from ContentRepository, appends its items to
 * mTotalList and binds or refreshes the PurchaseHistoryListAdapter. Thumbnails are requested as
 * one batch per page; parseResponseImageData redraws the list when they arrive, and getView scales
 * each image once into mResizedThumbnailHash keyed by URL. For book lists, the scroll listener
 * requests the next 30 rows when the last row shows, and tapping a row opens that product's detail
 * screen in the matching hub.
 */
package com.sec.everglades.optionmenu.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.PurchaseListItem;
import com.sec.everglades.datastructure.UnifiedPurchaseHistory;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * mContext is not declared in this class; it is assigned in onCreate and read by the toasts, the
 * adapter and the resize code, so onCreate must set it before any of them runs.
 */
public class PurchasePackageActivity extends EvergladesActivity
{

	private static final String LOG_TAG = PurchasePackageActivity.class.getSimpleName();

	private Typeface mRobotoTypeface = null;
	private Typeface mRobotoBoldTypeface = null;

	/**
	 * Each field stays -1 until its request is sent. parseResponseMetaData compares every incoming
	 * reply against all five to ignore replies that belong to other screens; onCreate sends only
	 * one of them, and the scroll listener may send the book ones again for later pages.
	 */
	private long mRequestBookBundleList = -1;
	private long mRequestBookSeriesList = -1;
	private long mRequestBookIssuesList = -1;
	private long mRequestVideoEpisodeList = -1;
	private long mRequestLearningEpisodeList = -1;

	/**
	 * Id of the most recent thumbnail batch; each new page overwrites it, and only a reply
	 * carrying this id refreshes the list.
	 */
	private long mRequestThumbnailImages = -1;

	/**
	 * 2, 3 or 4 once onCreate recognises the action (video episodes, books, subscription). It
	 * chooses where the reply is read from, which detail screen a click opens, the thumbnail size
	 * and which tags a row shows.
	 */
	private int mHubType = -1;
	/**
	 * Used only when mHubType is 3: picks which book request id the reply is read from and which
	 * API the scroll listener calls for the next page.
	 */
	private int mBookAction = -1;

	private static final int BOOK_BUNDLE = 101;
	private static final int BOOK_SERIES = 102;
	private static final int BOOK_ISSUES = 103;

	/**
	 * Recomputed for every matched reply. When true the adapter is rebuilt on every reply, because
	 * the episode request carries no paging range and no start number to test.
	 */
	boolean isEpisode = false;

	/**
	 * Range of the last page received, kept as strings; the scroll listener adds 30 to both.
	 * Example: after a first page of 1..30 the next request asks for 31..60.
	 */
	private String mStartNum = "1";
	private String mEndNum = "30";

	/**
	 * Replaced by each successful reply, so it always describes the latest page; it becomes null
	 * if ContentRepository has no data for the id.
	 */
	UnifiedPurchaseHistory mPurchaseResult = new UnifiedPurchaseHistory();

	// for list
	ArrayList<PurchaseListItem> mTotalList = new ArrayList<PurchaseListItem>();
	/**
	 * Built over mTotalList itself, so items appended later appear after notifyDataSetChanged
	 * without building a new adapter.
	 */
	PurchaseHistoryListAdapter listAdapter = null;
	/**
	 * Scaled thumbnails keyed by image URL, filled by resizeThumbnailImageAsHubType; created in
	 * onCreate and emptied in onDestroy.
	 */
	HashMap<String, Drawable> mResizedThumbnailHash = null;

	// view
	ListView mListView = null;
	RelativeLayout noResult = null;
	/**
	 * Loading footer inflated once and reused; it is attached only while a book list has more rows
	 * on the server.
	 */
	View mFooterMore = null;
	ImageView mImgNoResult = null;

	/**
	 * Filled from the launch intent's extras in onCreate and reused when later pages are requested
	 * with the same parameters.
	 */
	String mProductTitle = null;
	String mOrderHId = null;
	/**
	 * Stays -1 when the extra is missing and is then sent to the server as the string "-1".
	 */
	long mOrderSeq = -1;
	String mHubProductId = null;
	String mSeriesId = null;
	String mSubscriptionLastOrderId = null;

	@Override
	protected void onCreate(Bundle saveInstatnceState)
	{
		super.onCreate(saveInstatnceState);
		Log.d(LOG_TAG, "onCreate()");
		// Empty-string defaults keep these three non-null when the matching extra is missing;
		// mHubProductId and mSeriesId stay null instead.
		mProductTitle = new String();
		mOrderHId = new String();
		mSubscriptionLastOrderId = new String();
		// Must be set before the sign-in toast, the adapter and the resize code read it.
		mContext = this;
		Log.printAppInfo(mContext);
		setContentView(R.layout.main_purchased_package_activity);
		mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
		mRobotoBoldTypeface = loadTypeface("Roboto-Bold.ttf");

		mResizedThumbnailHash = new HashMap<String, Drawable>();

		// List Footer : Check need more
		mListView = (ListView) findViewById(R.id.main_purchase_package_item_list);
		// Inflated with no parent so it can be attached and removed as a ListView footer as often
		// as needed.
		mFooterMore = getLayoutInflater().inflate(R.layout.main_purchasehistory_footer, null, false);
		((TextView) mFooterMore.findViewById(R.id.main_purchased_loading_text)).setTypeface(mRobotoTypeface);

		// Check SignIn
		SignInManager signInManager = InitializeManager.createSignInManager();
		// Without a non-empty account user id the screen closes at once; the return stops any list
		// request from being sent.
		if (signInManager.getSamsungAccountUserId() == null || "".equals(signInManager.getSamsungAccountUserId()))
		{
			// This application is not sign in samsung account. exit
			Toast.makeText(mContext, "Samsung Hub is not signed!!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// requeset for packaged hub product list
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("productTitle"))
		{
			mProductTitle = intent.getStringExtra("productTitle");
			// The action bar title is replaced only when the intent carries a product title.
			getActionBar().setCustomView(this.getCustomActionBarWithTitle(mProductTitle));
			Log.d(LOG_TAG, "Title : " + mProductTitle + " !!");
		}
		else
		{
			Log.d(LOG_TAG, "Intent has no productTitle!!");
		}

		if (intent != null && intent.hasExtra("orderHId"))
		{
			mOrderHId = intent.getStringExtra("orderHId");
			Log.d(LOG_TAG, "orderHId " + mOrderHId + " !!");
		}
		else
		{
			Log.d(LOG_TAG, "Intent has no orderHId!!");
		}

		if (intent != null && intent.hasExtra("orderSeq"))
		{
			mOrderSeq = intent.getLongExtra("orderSeq", -1);
			Log.d(LOG_TAG, "orderSeq " + mOrderSeq + " !!");
		}
		else
		{
			Log.d(LOG_TAG, "Intent has no orderSeq!!");
		}
		if (intent != null && intent.hasExtra("hubProductId"))
		{
			mHubProductId = intent.getStringExtra("hubProductId");
			Log.d(LOG_TAG, "hubProductId " + mHubProductId + " !!");
		}
		else
		{
			Log.d(LOG_TAG, "Intent has no hubProductId!!");
		}
		if (intent != null && intent.hasExtra("seriesId"))
		{
			mSeriesId = intent.getStringExtra("seriesId");
			Log.d(LOG_TAG, "seriesId " + mSeriesId + " !!");
		}
		else
		{
			Log.d(LOG_TAG, "Intent has no seriesId!!");
		}
		if (intent != null && intent.hasExtra("subscriptionLastOrderId"))
		{
			mSubscriptionLastOrderId = intent.getStringExtra("subscriptionLastOrderId");
			Log.d(LOG_TAG, "subscriptionLastOrderId " + mSubscriptionLastOrderId + " !!");
		}
		else
		{
			Log.d(LOG_TAG, "Intent has no orderHId!!");
		}

		// The action decides which first page (rows 1 to 30) is requested. mHubType and
		// mBookAction are set after the request is sent, and parseResponseMetaData reads them when
		// the reply comes back.
		if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.bundle"))
		{
			getBundleListAPI(mOrderHId, mOrderSeq, "1", "30");
			mHubType = 3;
			mBookAction = BOOK_BUNDLE;
		}
		else if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.series"))
		{
			getSeriesListAPI(mSeriesId, "1", "30");
			mHubType = 3;
			mBookAction = BOOK_SERIES;
		}
		else if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.issues"))
		{
			getIssuesListAPI(mOrderHId, mOrderSeq, "1", "30");
			mHubType = 3;
			mBookAction = BOOK_ISSUES;
		}
		else if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.episode"))
		{
			// The episode request has no range, and mBookAction stays -1, so this list gets no
			// scroll paging.
			getEpisodeListAPI(mOrderHId, mOrderSeq);
			mHubType = 2;
		}
		else if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.subscription"))
		{
			// The subscription list uses the last order id and the hub product id, and is shown as
			// hub type 4.
			getSubScriptionListAPI(mSubscriptionLastOrderId, mHubProductId, "1", "30");
			mHubType = 4;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SignInManager signInManager = InitializeManager.createSignInManager();
		// Rechecked on every resume so the screen closes when no account name is available; this
		// check uses the account name, whereas onCreate tested the user id.
		if (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() == 0)
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Drops the cached scaled drawables along with the activity.
		mResizedThumbnailHash.clear();

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The footer is added with addFooterView(View), which gives it null data, so tapping
			// the footer yields null here and is ignored.
			PurchaseListItem listItem = (PurchaseListItem) parent.getAdapter().getItem(position);
			if (listItem != null)
			{
				jumpToProductDetail(listItem, false);
			}
		}

	};

	/**
	 * Builds a launch intent for the row's product and opens the detail screen of the hub named by
	 * mHubType. A signed-in intent is used when both account name and user id exist, otherwise a
	 * plain one; every value placed in the extras is passed through AES.EC first.
	 */
	private void jumpToProductDetail(PurchaseListItem item, boolean isButtonClick)
	{
		Intent intent;
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();

		AES.setIndexValue();

		if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null)
		{
			intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
		}
		else
		{
			intent = signInManager.getNormalIntent();
		}

		// Set for every hub type; hub type 4 later writes the same key again with the item's
		// product id.
		intent.putExtra("launch_detail_productid", AES.EC(item.getHubProductId())); // hub product id

		switch (mHubType)
		{
		case 1:
			// jump to MarketPlace
			Log.d(LOG_TAG, "Click a product - jump to MH");

			// hub store info
			intent.putExtra("intent_result_storeinfo",
					AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));

			// product type
			intent.putExtra("launch_detail_producttype", AES.EC(1));

			intent.setAction("com.sec.everglades.music.launch.detail");
			// Only this branch targets an explicit package, taken from InstallManager.
			intent.setPackage(installManager.getMusicPackage());

			// Each hub uses its own request code (1900 to 1904). When the hub is not installed
			// nothing is started and the click has no effect.
			if (installManager.isInstalledHub(1))
				startActivityForResult(intent, 1900);

			break;
		case 2:
			// jump to Video Hub
			Log.d(LOG_TAG, "Click a product - jump to VH : " + Integer.valueOf(item.getProductType())
					+ item.getQualityCode() + item.getPurchaseType());

			// hub store info
			intent.putExtra("intent_result_storeinfo",
					AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));

			// product type
			intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(item.getProductType()).intValue()));

			// quality info, only when a quality code exists
			if (item.getQualityCode() != null && !item.getQualityCode().equals(""))
			{
				// The quality code string is parsed as an int, so "02" is sent as 2; a non-numeric
				// code throws NumberFormatException here.
				intent.putExtra("intent_result_quality", AES.EC(Integer.valueOf(item.getQualityCode()).intValue()));
			}

			// purchase type
			intent.putExtra("intent_result_purchase_type", AES.EC(item.getPurchaseType()));

			intent.setAction("com.sec.everglades.videos.launch.detail");

			if (installManager.isInstalledHub(2))
				startActivityForResult(intent, 1901);

			break;
		case 3:
			// jump to Books Hub
			Log.d(LOG_TAG, "Click a product - jump to RH");

			intent.putExtra("intent_result_storeinfo",
					AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
			intent.setAction("com.sec.everglades.books.launch.detail");

			if (installManager.isInstalledHub(3))
				startActivityForResult(intent, 1902);

			break;

		case 4:
			// jump to learning detail
			Log.d(LOG_TAG, "Click a product - jump to LH - " + item.getProductId() + " - " + item.getOrderId());

			intent.putExtra("intent_result_storeinfo",
					AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));

			// The learning detail screen also needs the order id, and its product id replaces the
			// hub product id put earlier under the same key.
			intent.putExtra("launch_detail_orderid", AES.EC(item.getOrderId()));
			intent.putExtra("launch_detail_productid", AES.EC(item.getProductId()));

			intent.setAction("com.sec.everglades.learning.launch.detail.second");

			if (installManager.isInstalledHub(4))
				startActivityForResult(intent, 1903);

			break;

		case 5:
			// jump to game detail
			Log.d(LOG_TAG, "Click a product - jump to GH");

			intent.putExtra("intent_result_storeinfo",
					AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));

			intent.setAction("com.sec.everglades.games.launch.detail");

			if (installManager.isInstalledHub(5))
				startActivityForResult(intent, 1904);
			break;

		}
	}

	/**
	 * Sends message 58 with the store URL, access token, user id, order ids and row range as
	 * strings, keeps the returned id for parseResponseMetaData and shows the loading popup that
	 * the reply later dismisses.
	 */
	private void getBundleListAPI(String orderHid, long orderSeq, String startNum, String endNum)
	{
		SignInManager signInManager = InitializeManager.createSignInManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases/bundle?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("orderHId", orderHid);
		b.putString("orderSeq", Long.toString(orderSeq));
		b.putString("startNum", startNum);
		b.putString("endNum", endNum);

		Log.d(LOG_TAG, "Call API to get book bundle list!!");
		mRequestBookBundleList = contentProviderManager.sendMessage(58, b);
		showLoadingPopUp();
	}

	/**
	 * Same pattern as the bundle request, but keyed by series id with no order values, sent as
	 * message 581.
	 */
	private void getSeriesListAPI(String seriesId, String startNum, String endNum)
	{
		SignInManager signInManager = InitializeManager.createSignInManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases/series?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("seriesId", seriesId);
		b.putString("startNum", startNum);
		b.putString("endNum", endNum);

		Log.d(LOG_TAG, "Call API to get book series list!!");
		mRequestBookSeriesList = contentProviderManager.sendMessage(581, b);
		showLoadingPopUp();
	}

	/**
	 * Adds the model name as deviceId and the shop id to the bundle fields, sent as message 582.
	 */
	private void getIssuesListAPI(String orderHid, long orderSeq, String startNum, String endNum)
	{
		SignInManager signInManager = InitializeManager.createSignInManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases/issues?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("shopId", signInManager.getShopId());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("orderHId", orderHid);
		b.putString("orderSeq", Long.toString(orderSeq));
		b.putString("startNum", startNum);
		b.putString("endNum", endNum);

		Log.d(LOG_TAG, "Call API to get book issues list!!");
		mRequestBookIssuesList = contentProviderManager.sendMessage(582, b);
		showLoadingPopUp();
	}

	/**
	 * No row range is sent, so the whole episode set comes back in one reply; device model, unique
	 * id and real model name are included, sent as message 59.
	 */
	private void getEpisodeListAPI(String orderHid, long orderSeq)
	{
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases/episode?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("shopId", signInManager.getShopId());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		b.putString("orderHId", orderHid);
		b.putString("orderSeq", Long.toString(orderSeq));
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
		b.putString("realDeviceId", mobileCodeManager.getModelRealName());

		Log.d(LOG_TAG, "Call API to get episode bundle list!!");
		mRequestVideoEpisodeList = contentProviderManager.sendMessage(59, b);
		showLoadingPopUp();
	}

	private void getSubScriptionListAPI(String subscriptionLastOrderId, String hubProductId, String startNum, String endNum)
	{
		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle b = new Bundle();
		// The hub product id forms part of the path; for example a product id "P1" gives
		// "member/purchases/P1/products?".
		String totlaString = "member/purchases/" + hubProductId + "/products?";

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", totlaString);
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("shopId", signInManager.getShopId());
		b.putString("userId", signInManager.getSamsungAccountUserId());
		// The subscription's last order id travels under the orderHId key; sent as message 60.
		b.putString("orderHId", subscriptionLastOrderId);
		b.putString("startNum", startNum);
		b.putString("endNum", endNum);

		mRequestLearningEpisodeList = contentProviderManager.sendMessage(60, b);
		showLoadingPopUp();
	}

	/**
	 * Sign-in results need no handling on this screen.
	 */
	@Override
	protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String resultMessage)
	{

	}

	/**
	 * Runs for every content-provider reply. A reply that matches one of this screen's list
	 * requests is read, added to the list and shown, and the loading popup is then dismissed
	 * whether the read succeeded or not.
	 */
	@Override
	protected void parseResponseMetaData(Bundle data)
	{
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		if (data.isEmpty() == false)
		{
			// A provider-ready notice carries no list data; it only shows the loading popup.
			if (data.getBoolean("com.sec.everglades.contentProvider.ready") == true)
			{
				showLoadingPopUp();
			}
			else
			{
				RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

				// Replies whose id matches none of the list requests are ignored here; thumbnail
				// replies arrive through parseResponseImageData instead.
				if (contentProviderManager.checkReqestId(reqMessage, mRequestBookBundleList)
						|| contentProviderManager.checkReqestId(reqMessage, mRequestBookSeriesList)
						|| contentProviderManager.checkReqestId(reqMessage, mRequestBookIssuesList)
						|| contentProviderManager.checkReqestId(reqMessage, mRequestVideoEpisodeList)
						|| contentProviderManager.checkReqestId(reqMessage, mRequestLearningEpisodeList))
				{
					// for first displaying list condition
					if (contentProviderManager.checkReqestId(reqMessage, mRequestVideoEpisodeList))
						isEpisode = true;
					else
						isEpisode = false;

					// A failed response is only logged; the popup is still dismissed below.
					if (data.getBoolean("response_msg") == false)
					{
						Log.i(LOG_TAG, "(mRequest, RSP_MSG_RESULT) == false");
					}
					else
					{
						// The data is read from the id chosen by mHubType and mBookAction rather
						// than from the id that matched.
						switch (mHubType)
						{
						case 3:
							switch (mBookAction)
							{
							case BOOK_BUNDLE:
								mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestBookBundleList);
								break;
							case BOOK_SERIES:
								mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestBookSeriesList);
								break;
							case BOOK_ISSUES:
								mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestBookIssuesList);
								break;
							}
							break;
						case 2:
							mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestVideoEpisodeList);
							break;
						case 4:
							mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestLearningEpisodeList);
							break;
						}
						// If no error and success to get data,
						if (mPurchaseResult != null)
						{
							// Result code 0 means success; any other code shows the generic error
							// toast.
							Log.en(LOG_TAG, "Package list resultCode !! - " + String.valueOf(mPurchaseResult.getResultCode()));
							switch (mPurchaseResult.getResultCode())
							{

							case 0:
								// Thumbnails are requested only for the items of this page.
								requestThumbnailImage();
								// Saved so the scroll listener can compute the next range from
								// them.
								mStartNum = String.valueOf(mPurchaseResult.getStartNum());
								mEndNum = String.valueOf(mPurchaseResult.getEndNum());
								ArrayList<PurchaseListItem> tempItemList = mPurchaseResult.getPurchaseItem();

								// Images already in the web image repository are scaled now, so
								// the first drawing of these rows finds them in the cache.
								for (int i = 0; i < tempItemList.size(); i++)
									resizeThumbnailImageAsHubType(tempItemList.get(i).getHubType(), tempItemList.get(i).getThumnailImageUrl());

								// Rows accumulate across pages; nothing ever removes them.
								mTotalList.addAll(tempItemList);

								// A new adapter is built for the first page (start number 1) and
								// for every episode reply; later book pages reuse the one already
								// bound.
								if (isEpisode == true || mPurchaseResult.getStartNum() == 1)
								{
									Log.d(LOG_TAG, "List drawed for the first time!!");
									listAdapter = new PurchaseHistoryListAdapter(mContext, R.layout.main_purchasehistory_item, mTotalList);
								}
								if (mPurchaseResult.getTotalCount() > 0)
								{
									mListView.setVisibility(View.VISIBLE);
									// The footer is removed first so it is never attached twice,
									// then re-added only for books with rows left: end 30 of a
									// total of 45 keeps it, end 45 of 45 drops it.
									mListView.removeFooterView(mFooterMore);

									// more loading indicator
									if (mHubType == 3 && mPurchaseResult.getEndNum() < mPurchaseResult.getTotalCount())
									{
										// check need more and more have visible status
										mListView.addFooterView(mFooterMore);
										((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore))
												.setVisibility(View.VISIBLE);
										((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore)).setSoundEffectsEnabled(false);
									}

									Log.i("total count is " + mPurchaseResult.getTotalCount());
									//if first page set new adapter
									if (isEpisode == true || mPurchaseResult.getStartNum() == 1)
										mListView.setAdapter(listAdapter);
									else 
										listAdapter.notifyDataSetChanged(); //otherwise, only call notified dataset
									
								
									// Set again on every page; each call replaces the previous
									// listener.
									mListView.setOnItemClickListener(mOnItemClickListener);
									// Only book lists page on scroll.
									if (mHubType == 3)
										mListView.setOnScrollListener(mOnScroll);
								}
								else
								{
									Log.i("total count is " + mPurchaseResult.getTotalCount());
									// A total of zero hides the list entirely.
									mListView.setVisibility(View.GONE);
								}

								break;

							default:
								// Shown for any non-zero result code.
								Toast.makeText(mContext, R.string.main_settting_pushnoti_err_msg, Toast.LENGTH_LONG).show();
								Log.en(LOG_TAG, "Error code : " + String.valueOf(mPurchaseResult.getResultCode()));
								break;
							}
						}
						else
						{ // ResponseMessage is NULL
							// If null, show popup
							Toast.makeText(mContext, R.string.main_settting_pushnoti_err_msg, Toast.LENGTH_LONG).show();
						}
					}
					// Dismissed for every matched reply, whatever its outcome.
					dismissLoadingPopUp();
				}
			}
		}
	}

	@Override
	protected void parseResponseImageData(long reqImgId, String imageUrl)
	{

		// Only the latest batch triggers a redraw; getView then finds the images in the repository
		// and scales them through setProductThumbnailImage.
		if (mRequestThumbnailImages == reqImgId)
		{
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the non-empty thumbnail URLs of the current page and asks for them as one batch,
	 * keeping the batch id in mRequestThumbnailImages.
	 */
	private void requestThumbnailImage()
	{

		ArrayList<String> thumbnailImageData = new ArrayList<String>();

		try
		{
			ArrayList<PurchaseListItem> item = mPurchaseResult.getPurchaseItem();

			for (int i = 0; i < item.size(); i++)
			{
				String url = item.get(i).getThumnailImageUrl();

				// A null URL throws here; the catch below then drops the whole batch for this
				// page.
				if (url.length() > 0)
				{
					thumbnailImageData.add(url);
				}
			}
			mRequestThumbnailImages = InitializeManager.createContentProviderManager().requestImage(thumbnailImageData);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Picks a row's image in this order: no URL gives the hub default picture; a cached scaled
	 * drawable is used directly; an image already in the repository is scaled, cached and used;
	 * otherwise the default picture stays until the image reply triggers a redraw.
	 */
	private void setProductThumbnailImage(PurchaseListItem item, ImageView thumbnail)
	{

		if (item.getThumnailImageUrl() != null)
		{
			String imageUrl = item.getThumnailImageUrl();
			Log.d(LOG_TAG, "imageUrl : " + imageUrl);
			if (mResizedThumbnailHash == null)
			{
				Log.e(LOG_TAG, "setProductThumbnailImage (): mResizedThumbnailHash is null ");
			}
			else if (mResizedThumbnailHash.containsKey(imageUrl))
			{
				Log.d(LOG_TAG, "Having image. Don't need to resize.");
				thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
			}
			else
			{
				// need to resize suitable for listview
				Log.d(LOG_TAG, "Not same");
				if (InitializeManager.createWebImageManager().getImageFromRepository(imageUrl) != null)
				{
					resizeThumbnailImageAsHubType(item.getHubType(), imageUrl);
					// resizeThumbnailImageAsHubType stores the entry under the same URL, so this
					// lookup finds it.
					thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
				}
				else
				{
					setDefaultImageAsHubType(thumbnail, item.getHubType());
				}
			}
		}
		else
		{
			setDefaultImageAsHubType(thumbnail, item.getHubType());
		}
	}

	/**
	 * Scales the repository image for the URL to the list thumbnail size and caches it under that
	 * URL. Width is fixed; height depends on the hub type: music and game (1, 5), book and video
	 * (2, 3 and any unknown type), or learning (4).
	 */
	private void resizeThumbnailImageAsHubType(int hubType, String imageUrl)
	{
		Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
		// When the repository has no image yet, nothing is cached and the caller shows the default
		// picture.
		if (d != null)
		{
			Log.d(LOG_TAG, "(d != null)");
			int listThumbnailWidth = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_width);
			int listThumbnailHeight;

			switch (hubType)
			{
			case 1:
			case 5:
				listThumbnailHeight = (int) mContext.getResources()
						.getDimension(R.dimen.main_purchased_thumbnail_height_musicgame);
				break;

			case 2:
			case 3:
				listThumbnailHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo);
				break;

			case 4:
				listThumbnailHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_learning);
				break;
			default:
				listThumbnailHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo);
				break;
			}

			// call resize function
			Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
			// compare bitmap and call getResource if same
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, listThumbnailWidth, listThumbnailHeight, true);
			// True when scaling changed no pixels, meaning the image already had the target size.
			// createScaledBitmap may hand back the source object itself, so the copy is recycled
			// only when it is a separate bitmap.
			if (originalBitmap.sameAs(resizedBitmap))
			{
				if (resizedBitmap != originalBitmap)
				{
					resizedBitmap.recycle();
				}

				try
				{
					// If wrapping fails, the exception is logged and d keeps the repository
					// drawable, which is then cached.
					d = new BitmapDrawable(getResources(), originalBitmap);
				}
				catch (IllegalStateException e)
				{
					// This object's internal bitmap is in an unusable state.
					e.printStackTrace();
					Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
				}
				catch (Exception e)
				{
					// Unknown unusual Exception
					e.printStackTrace();
					Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
				}
			}
			else
			{
				// The original bitmap is recycled and the scaled copy is wrapped and cached in its
				// place.
				originalBitmap.recycle();

				try
				{
					d = new BitmapDrawable(getResources(), resizedBitmap);
				}
				catch (IllegalStateException e)
				{
					// This object's internal bitmap is in an unusable state.
					e.printStackTrace();
					Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
				}
				catch (Exception e)
				{
					// Unknown unusual Exception
					e.printStackTrace();
					Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
				}
			}

			// Save resized image for memory optimizing
			mResizedThumbnailHash.put(imageUrl, d);
		}
	}

	/**
	 * Default pictures for hub types 1 to 5; any other type leaves the view's current image
	 * unchanged.
	 */
	private void setDefaultImageAsHubType(ImageView view, int hubType)
	{
		switch (hubType)
		{
		case 1:
			view.setImageResource(R.drawable.list_default_music);
			break;
		case 3:
			view.setImageResource(R.drawable.list_default_book);
			break;
		case 2:
			view.setImageResource(R.drawable.list_default_tv);
			break;
		case 4:
			view.setImageResource(R.drawable.list_default_learning);
			break;
		case 5:
			view.setImageResource(R.drawable.list_default_game);
			break;
		}
	}

	/**
	 * Binds PurchaseListItem rows, reading the same list object the activity appends to, so added
	 * pages appear after notifyDataSetChanged.
	 */
	public class PurchaseHistoryListAdapter extends ArrayAdapter<PurchaseListItem>
	{

		// For listViewas
		private ArrayList<PurchaseListItem> mItemList = new ArrayList<PurchaseListItem>();
		private LayoutInflater mInflater;
		private int itemLayout;

		/**
		 * Three layout param objects, one per thumbnail height group, shared by every row; getView
		 * sets their margins before applying them.
		 */
		private FrameLayout.LayoutParams mgThumbParams = new FrameLayout.LayoutParams((int) getResources().getDimension(
				R.dimen.main_purchased_thumbnail_width), (int) getResources().getDimension(
				R.dimen.main_purchased_thumbnail_height_musicgame), Gravity.CENTER_HORIZONTAL);

		private FrameLayout.LayoutParams bvThumbParams = new FrameLayout.LayoutParams((int) getResources().getDimension(
				R.dimen.main_purchased_thumbnail_width), (int) getResources().getDimension(
				R.dimen.main_purchased_thumbnail_height_bookvideo), Gravity.CENTER_HORIZONTAL);

		private FrameLayout.LayoutParams lThumbParams = new FrameLayout.LayoutParams((int) getResources().getDimension(
				R.dimen.main_purchased_thumbnail_width), (int) getResources().getDimension(
				R.dimen.main_purchased_thumbnail_height_learning), Gravity.CENTER_HORIZONTAL);

		public PurchaseHistoryListAdapter(Context context, int item_layout, ArrayList<PurchaseListItem> arrList)
		{
			super(context, item_layout, arrList);
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemLayout = item_layout;
			mItemList = arrList;
		}

		@Override
		public int getCount()
		{
			// Counts straight from the shared list, so the count follows every page appended to
			// mTotalList.
			return mItemList.size();
		}

		@Override
		public PurchaseListItem getItem(int position)
		{
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are never used; the click listener works from the position.
			return 0;
		}

		/**
		 * Fills one row: recycled rows hide every optional view first, then the thumbnail size,
		 * image, title, date and price are set, and finally the hub-specific period text, tags and
		 * more button are shown as needed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// data
			PurchaseListItem listItem = mItemList.get(position);
			// Main Holder View
			ListItemViewHolder viewHolder = new ListItemViewHolder();
			// If convertView is null, create new view
			if (convertView == null)
			{
				// New rows find their views once and keep them in a holder stored as the view tag.
				convertView = mInflater.inflate(itemLayout, parent, false);

				// find view and assign on holder
				viewHolder.frame = (FrameLayout) convertView.findViewById(R.id.main_purchase_item_frame);
				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.main_purchase_item_image);
				viewHolder.lecture_type = (ImageView) convertView.findViewById(R.id.main_purchase_item_title_image);
				viewHolder.title = (TextView) convertView.findViewById(R.id.main_purchase_item_title_text);
				viewHolder.date = (TextView) convertView.findViewById(R.id.main_purchase_item_date);
				viewHolder.period = (TextView) convertView.findViewById(R.id.main_purchase_item_period);
				viewHolder.tag_event = (TextView) convertView.findViewById(R.id.main_purchased_item_eventtag);
				viewHolder.tag_normal = (TextView) convertView.findViewById(R.id.main_purchased_item_normaltag);
				viewHolder.price = (TextView) convertView.findViewById(R.id.main_purchase_item_price);
				viewHolder.price_rent = (TextView) convertView.findViewById(R.id.main_purchase_item_price_rent);
				viewHolder.more = (ImageView) convertView.findViewById(R.id.main_purchase_item_download);

				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ListItemViewHolder) convertView.getTag();
				// A recycled row may still show another item's tags, period or icons, so all
				// optional views are hidden before this item decides which to show.
				viewHolder.more.setVisibility(View.GONE);
				viewHolder.period.setVisibility(View.GONE);
				viewHolder.tag_normal.setVisibility(View.GONE);
				viewHolder.tag_event.setVisibility(View.GONE);
				viewHolder.lecture_type.setVisibility(View.GONE);

			}
			// set typeface
			viewHolder.title.setTypeface(mRobotoBoldTypeface);
			viewHolder.date.setTypeface(mRobotoTypeface);
			viewHolder.period.setTypeface(mRobotoTypeface);
			viewHolder.tag_event.setTypeface(mRobotoBoldTypeface);
			viewHolder.tag_normal.setTypeface(mRobotoBoldTypeface);
			viewHolder.price.setTypeface(mRobotoBoldTypeface);
			viewHolder.price_rent.setTypeface(mRobotoBoldTypeface);

			// Set thumbnail layout depending on HubType
			switch (mHubType)
			{
			case 2:
			case 3:
				bvThumbParams.bottomMargin = (int) getResources()
						.getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				bvThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				viewHolder.thumbnail.setLayoutParams(bvThumbParams);
				break;

			case 1:
			case 5:
				mgThumbParams.bottomMargin = (int) getResources()
						.getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				mgThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				viewHolder.thumbnail.setLayoutParams(mgThumbParams);
				break;

			case 4:
				// For thumbnail expand
				lThumbParams.bottomMargin = (int) getResources()
						.getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				lThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				viewHolder.thumbnail.setLayoutParams(lThumbParams);
				break;
			}
			// Uses mHubType for the frame size but the item's own hub type for the image and
			// default picture.
			setProductThumbnailImage(listItem, viewHolder.thumbnail);
			viewHolder.title.setText(listItem.getProductTitle());
			viewHolder.date.setText(Utils.convertDateFormatAsSystemSetting(mContext, listItem.getPurchaseDate()));

			// discount price and original price check
			SignInManager signInManager = InitializeManager.createSignInManager();
			
			// Shown as free when the price or discounted price parses to zero, e.g. "0.00"; empty
			// strings skip the parse. Otherwise Utils.getCompleteCost formats both prices with hub
			// 2's store info for every hub type. A non-numeric price throws NumberFormatException.
			if (!listItem.getProductPrice().equals("") && Float.valueOf(listItem.getProductPrice()) == 0)
				viewHolder.price.setText(R.string.main_purchase_free_content);
			else if (!listItem.getDiscountedPrice().equals("") && Float.valueOf(listItem.getDiscountedPrice()) == 0)
				viewHolder.price.setText(R.string.main_purchase_free_content);
			else 
				viewHolder.price.setText(Utils.getCompleteCost(listItem.getProductPrice(), listItem.getDiscountedPrice(), signInManager.getHubStoreInfo(2)));

			// The item rides on the more button's tag; the button is hidden and shown again only
			// for the cases below.
			viewHolder.more.setTag(listItem);
			viewHolder.more.setVisibility(View.GONE);
			// Set text and event tag depend on HubType
			switch (mHubType)
			{
			case 2:
				switch (listItem.getPurchaseType())
				{
				case 1: // Rent
					// A rent day of -999 means the rent is counted in hours; an hour value of 0 or
					// 999 shows no period at all.
					if (listItem.getRentProductDay() == -999) // hour process
					{
						if (listItem.getRentProductHour() == 0 || listItem.getRentProductHour() == 999)
						{

						}
						else
						{
							viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
									+ String.format(getString(R.string.main_purchase_rent_period_hour), listItem.getRentProductHour()));
							viewHolder.period.setVisibility(View.VISIBLE);
						}

					}
					else
					{
						// Example: 3 days fills the plural text with 3; exactly 1 day uses the
						// singular text.
						if (listItem.getRentProductDay() != 1)
							viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
									+ String.format(getString(R.string.main_purchase_rent_period_plural), listItem.getRentProductDay()));
						else
							// Item's RentPeriod == 1
							viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
									+ getString(R.string.main_purchase_rent_period_singular));
						viewHolder.period.setVisibility(View.VISIBLE);
					}
					break;
				case 2: // Buy
					break;
				}

				// Quality codes "01" to "04" map to the SD, HD, FHD and 3D tags; an empty or null
				// code shows no tag.
				if (listItem.getQualityCode() == null || listItem.getQualityCode().equals(""))
				{

				}
				else
				{
					// check quality code
					if (listItem.getQualityCode().equals("01"))
						viewHolder.tag_normal.setText(R.string.main_purchase_tag_sd);
					else if (listItem.getQualityCode().equals("02"))
						viewHolder.tag_normal.setText(R.string.main_purchase_tag_hd);
					else if (listItem.getQualityCode().equals("03"))
						viewHolder.tag_normal.setText(R.string.main_purchase_tag_fhd);
					else if (listItem.getQualityCode().equals("04"))
						viewHolder.tag_normal.setText(R.string.main_purchase_tag_3d);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
				}
				// Show more button when the episode number is "0"
				if (listItem.getEpisodeNo().equals("0"))
				{
					// The episode number is compared as a string, so only the exact text "0" shows
					// the more button.
					viewHolder.more.setVisibility(View.VISIBLE);
				}
				break;

			case 3:
				switch (listItem.getPurchaseType())
				{
				case 1: // Rent
					// Book rentals show a period only when the day count is neither 0 nor -999.
					if (listItem.getRentProductDay() != 0 && listItem.getRentProductDay() != -999)
					{
						if (listItem.getRentProductDay() != 1)
							viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
									+ String.format(getString(R.string.main_purchase_rent_period_plural), listItem.getRentProductDay()));
						else
							// Item's RentPeriod == 1
							viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
									+ getString(R.string.main_purchase_rent_period_singular));
						viewHolder.period.setVisibility(View.VISIBLE);
					}
					break;

				case 2: // Purchase
					// Product code 3 shows the number of issues subscribed, code 4 the newspaper
					// start and end dates; the code string must be numeric or Integer.valueOf
					// throws.
					switch (Integer.valueOf(listItem.getProductCode()))
					{
					case 3:
						viewHolder.period.setText(getString(R.string.main_purchase_subscribe) + " | " + listItem.getBookCount() + " "
								+ getString(R.string.main_purchase_issue));
						break;
					case 4:
						viewHolder.period.setText(getString(R.string.main_purchase_subscribe)
								+ " | "
								+ Utils.convertDateFormatAsSystemSetting(mContext, listItem.getNewspaperStartDate())
								+ " ~ "
								+ Utils.convertDateFormatAsSystemSetting(mContext, listItem.getNewspaperEndDate()));
						break;
					}

					viewHolder.period.setVisibility(View.VISIBLE);
					break;
				}
				// For books the package tag wins over the series tag, and only packages show the
				// more button.
				if (listItem.getBundleYn().equals("Y"))
				{
					viewHolder.tag_normal.setText(R.string.main_purchase_tag_package);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
					viewHolder.more.setVisibility(View.VISIBLE);
				}
				else if (listItem.getSeriesYn().equals("Y"))
				{
					viewHolder.tag_normal.setText(R.string.main_purchase_tag_series);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
				}
				// Show event tag
				if (listItem.getEventYn().equals("Y"))
				{
					viewHolder.tag_event.setText(R.string.main_purchase_tag_event);
					viewHolder.tag_event.setVisibility(View.VISIBLE);
				}

				break;

			case 4:
				// Lecture code 100 and a missing or empty code use icon 03, 200 uses icon 01, 300
				// and any other number use icon 02; a non-numeric code throws
				// NumberFormatException.
				if (listItem.getLectureCode() != null && !(listItem.getLectureCode().equals("")))
				{
					switch (Integer.valueOf(listItem.getLectureCode()))
					{
					case 100:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_03);
						break;
					case 200:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_01);
						break;

					case 300:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_02);
						break;

					default:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_02);
						break;
					}
					viewHolder.lecture_type.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_03);
					viewHolder.lecture_type.setVisibility(View.VISIBLE);
				}

				// For learning rows the series tag is checked before the package tag, the reverse
				// of the book order, and no more button is shown.
				if (listItem.getSeriesYn().equals("Y"))
				{
					viewHolder.tag_normal.setText(R.string.main_purchase_tag_series);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
				}
				else if (listItem.getBundleYn().equals("Y"))
				{
					viewHolder.tag_normal.setText(R.string.main_purchase_tag_package);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
				}

				if (listItem.getEventYn().equals("Y"))
				{
					viewHolder.tag_event.setText(R.string.main_purchase_tag_event);
					viewHolder.tag_event.setVisibility(View.VISIBLE);
				}
				break;

			// Music and game rows show only the shared fields.
			case 1:
			case 5:

				break;
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		public class ListItemViewHolder
		{
			// Holder view
			public FrameLayout frame;
			public ImageView thumbnail;
			public ImageView lecture_type;
			public TextView title;
			public TextView date;
			public TextView period;
			public TextView tag_event;
			public TextView tag_normal;
			public TextView price;
			public TextView price_rent;
			public ImageView more;
		}
	}
	
	/**
	 * Listener for loading list when scrolling
	 */
	private AbsListView.OnScrollListener mOnScroll = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		// Runs on every scroll step; when the last row, which counts the footer, is on screen and
		// the server has more rows, it starts the footer spinner and requests the next range of
		// the current book list.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			Log.d(LOG_TAG, "Scroll listener!! " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);

			// Bottom reached when the visible rows end at the last index, e.g. first 20 plus 11
			// visible equals 31 total rows.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount)
			{
				Log.d(LOG_TAG, "End of list!!");

				// More rows remain while the latest page's end number is below the server's total
				// count.
				if (mPurchaseResult != null && mPurchaseResult.getEndNum() < mPurchaseResult.getTotalCount())
				{
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_animation_thumbnail_loading_rotate);
					mFooterMore.findViewById(R.id.main_purchased_loading_image).startAnimation(animation);

					// load more whether there is a list
					switch (mBookAction)
					{
					case BOOK_BUNDLE:
						// Both bounds move forward by 30, so a last page of 31..60 leads to a
						// request for 61..90.
						getBundleListAPI(mOrderHId, mOrderSeq, String.valueOf(Integer.valueOf(mStartNum) + 30), String.valueOf(Integer
								.valueOf(mEndNum) + 30));
						break;
					case BOOK_SERIES:
						getSeriesListAPI(mSeriesId, String.valueOf(Integer.valueOf(mStartNum) + 30), String.valueOf(Integer.valueOf(mEndNum) + 30));
						break;
					case BOOK_ISSUES:
						getIssuesListAPI(mOrderHId, mOrderSeq, String.valueOf(Integer.valueOf(mStartNum) + 30), String.valueOf(Integer
								.valueOf(mEndNum) + 30));
						break;

					// Non-book lists never get this listener, but any other mBookAction value does
					// nothing here.
					default:
						break;
					}
				}
			}
			
		}
	};

}
