/*
 * Shows the items inside one purchased package as a list: a book bundle, a video episode set or a
 * subscription's products, chosen by the action of the launching intent. onCreate reads the order
 * fields from the intent extras, sends one request through the content provider manager and keeps
 * the returned request id. parseResponseMetaData matches a later response against those ids, takes
 * the UnifiedPurchaseHistory from ContentRepository, appends its items to mTotalList and binds
 * them through PurchaseHistoryListAdapter. Thumbnails are requested in one batch, scaled per hub
 * type and cached by URL in mResizedThumbnailHash, which getView reads; parseResponseImageData
 * redraws the rows when that batch arrives. Only book bundles page, and they do it by requesting
 * the next 30 items when the list is scrolled to its end.
 */
package com.sec.everglades.optionmenu.wish;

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
 * mHubType is the single switch behind response parsing, click routing, thumbnail sizing and row
 * layout. It is 3 for the bundle action, 2 for the episode action and 4 for the subscription
 * action. It stays -1 when the action matches none of these, and then no list request is sent.
 */
public class WishPackageActivity extends EvergladesActivity {

    /** Debug TAG **/
    private static final String LOG_TAG = WishPackageActivity.class.getSimpleName();

    /**
     * Both typefaces are loaded once in onCreate and applied to the text views of every row in
     * getView.
     */
    private Typeface mRobotoTypeface = null;
    private Typeface mRobotoBoldTypeface = null;

    /** Request Contents */
    private long mRequestBookBundleList = -1;
    /**
     * Like mRequestBookBundleList, these hold the ids returned by sendMessage, and -1 means no
     * request was sent yet. parseResponseMetaData compares each incoming response with them to
     * tell which list arrived.
     */
    private long mRequestVideoEpisodeList = -1;
    private long mRequestLearningEpisodeList = -1;
    /**
     * Id of the latest thumbnail batch from requestImage. parseResponseImageData redraws only for
     * this id, so image responses from earlier batches are ignored.
     */
    private long mRequestThumbnailImages = -1;

    /** Request Params */
    private int mHubType = -1;
    /**
     * Set by parseResponseMetaData: false when the matched response is the book bundle list, true
     * for the episode or subscription list. It decides whether a new adapter is built for the
     * response.
     */
    boolean isEpisode = false;
    /**
     * Range of the last loaded page, kept as strings and replaced from each successful response.
     * The scroll listener adds 30 to both for the next page, so "1" and "30" become "31" and "60".
     */
    private String mStartNum = "1";
    private String mEndNum = "30";

    /** List */
    UnifiedPurchaseHistory mPurchaseResult = new UnifiedPurchaseHistory();
    /**
     * Collects the items of every page. The adapter is built over this same list, so appending to
     * it and calling notifyDataSetChanged shows new rows without a new adapter.
     */
    ArrayList<PurchaseListItem> mTotalList = new ArrayList<PurchaseListItem>();
    PurchaseHistoryListAdapter listAdapter = null;
    /**
     * Scaled thumbnails keyed by image URL. It is created in onCreate, filled by
     * resizeThumbnailImageAsHubType, read by setProductThumbnailImage and cleared in onDestroy.
     */
    HashMap<String, Drawable> mResizedThumbnailHash = null;
    ListView mListView = null;
    RelativeLayout noResult = null;
    /**
     * Footer row holding the loading text and spinner for the next bundle page. It is inflated
     * once and attached only while more bundle items remain.
     */
    View mFooterMore = null;
    ImageView mImgNoResult = null;

    /** Selected item **/
    String mProductTitle = null;
    /**
     * Order identifiers taken from the intent extras and passed to the list requests. mOrderSeq
     * stays -1 when its extra is absent.
     */
    String mOrderHId = null;
    long mOrderSeq = -1;
    String mHubProductId = null;
    String mSubscriptionLastOrderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");

        // Empty strings are the fallback values: a missing extra leaves its field empty.
        // mHubProductId has no such fallback and stays null.
        mProductTitle = new String();
        mOrderHId = new String();
        mSubscriptionLastOrderId = new String();
        // mContext is used for toasts, dimensions and date formatting. The adapter constructor
        // assigns it again.
        mContext = this;
        Log.printAppInfo(mContext);

        setContentView(R.layout.main_purchased_package_activity);

        mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
        mRobotoBoldTypeface = loadTypeface("Roboto-Bold.ttf");
        // The cache is created before the sign-in check, so onDestroy can clear it even when
        // onCreate returns early.
        mResizedThumbnailHash = new HashMap<String, Drawable>();

        mListView = (ListView) findViewById(R.id.main_purchase_package_item_list);

        /** Initialize footer more view **/
        mFooterMore = getLayoutInflater().inflate(R.layout.main_purchasehistory_footer, null, false);
        final TextView textLoadingFooter = (TextView) mFooterMore.findViewById(R.id.main_purchased_loading_text);
        textLoadingFooter.setTypeface(mRobotoTypeface);

        // Without a sign-in user id the screen shows a toast and closes before any request is
        // sent, so no response is ever handled here.
        SignInManager signInManager = InitializeManager.createSignInManager();
        if (signInManager.getSamsungAccountUserId() == null || "".equals(signInManager.getSamsungAccountUserId())) {
            Toast.makeText(mContext, "Samsung Hub is not signed!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        /**
         * Getting extra parameters and showing on actionbar
         */
        Intent intent = getIntent();

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Each extra is read on its own, and only the title changes the action bar (logo and title
        // text).
        if (intent != null && intent.hasExtra("productTitle")) {
            mProductTitle = intent.getStringExtra("productTitle");
            getActionBar().setLogo(R.drawable.icon_store);
            getActionBar().setTitle(mProductTitle);
            Log.d(LOG_TAG, "Title : " + mProductTitle + " !!");
        } else {
            Log.d(LOG_TAG, "Intent has no productTitle!!");
        }

        if (intent != null && intent.hasExtra("orderHId")) {
            mOrderHId = intent.getStringExtra("orderHId");
            Log.d(LOG_TAG, "orderHId " + mOrderHId + " !!");
        } else {
            Log.d(LOG_TAG, "Intent has no orderHId!!");
        }

        if (intent != null && intent.hasExtra("orderSeq")) {
            // getLongExtra falls back to -1 if the value cannot be read as a long.
            mOrderSeq = intent.getLongExtra("orderSeq", -1);
            Log.d(LOG_TAG, "orderSeq " + mOrderSeq + " !!");
        } else {
            Log.d(LOG_TAG, "Intent has no orderSeq!!");
        }

        if (intent != null && intent.hasExtra("hubProductId")) {
            mHubProductId = intent.getStringExtra("hubProductId");
            Log.d(LOG_TAG, "hubProductId " + mHubProductId + " !!");
        } else {
            Log.d(LOG_TAG, "Intent has no hubProductId!!");
        }

        if (intent != null && intent.hasExtra("subscriptionLastOrderId")) {
            mSubscriptionLastOrderId = intent.getStringExtra("subscriptionLastOrderId");
            Log.d(LOG_TAG, "subscriptionLastOrderId " + mSubscriptionLastOrderId + " !!");
        } else {
            Log.d(LOG_TAG, "Intent has no orderHId!!");
        }

        // The intent action picks which request is sent and which hub type is stored.
        // parseResponseMetaData and the adapter both switch on mHubType, so each branch sets the
        // value that matches its own request.
        if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.bundle")) {
            /** Bundle action, call bundle list API **/
            getBundleListAPI(mOrderHId, mOrderSeq, "1", "30");
            mHubType = 3;
        } else if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.episode")) {
            /** Episode action, call episode list API **/
            getEpisodeListAPI(mOrderHId, mOrderSeq);
            mHubType = 2;
        } else if (intent != null && intent.getAction().equals("com.sec.everglades.main.purchase.subscription")) {
            /** Subscription action, call subscription list API **/
            getSubScriptionListAPI(mSubscriptionLastOrderId, mHubProductId, "1", "30");
            mHubType = 4;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes whenever the signed-in account name is null or empty on return to the screen.
        // onCreate checks the user id instead.
        SignInManager signInManager = InitializeManager.createSignInManager();
        if (signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the references to the scaled drawables held for the rows.
        mResizedThumbnailHash.clear();
    }

    @Override
    protected void parseResponseMetaData(Bundle data) {
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
        if (!data.isEmpty()) {
            if (data.getBoolean("com.sec.everglades.contentProvider.ready")) {
                showLoadingPopUp();
            } else {
                RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);
                if (contentProviderManager.checkReqestId(reqMessage, mRequestBookBundleList)
                        || contentProviderManager.checkReqestId(reqMessage, mRequestVideoEpisodeList)
                        || contentProviderManager.checkReqestId(reqMessage, mRequestLearningEpisodeList)) {

                    Log.d(LOG_TAG, "Bundle list!! ");

                    // Only the bundle request id marks the result as non-episode. The episode and
                    // subscription lists both set isEpisode to true.
                    if (contentProviderManager.checkReqestId(reqMessage, mRequestBookBundleList)) {
                        isEpisode = false;
                    } else {
                        isEpisode = true;
                    }

                    // When the response flag is false nothing is loaded, but the loading popup is
                    // still dismissed below.
                    boolean hasAvailableDataForReading = data.getBoolean("response_msg");
                    if (hasAvailableDataForReading == false) {
                        Log.i(LOG_TAG, "(mRequestBookBundleList or mRequestVideoEpisodeList, RSP_MSG_RESULT) == false");
                    } else {
                        /**
                         * Getting list from content repository!!
                         */
                        switch (mHubType) {
                            // The repository key is chosen by hub type, which pairs each action
                            // with the request it sent. For any other hub type, mPurchaseResult
                            // keeps its previous value.
                            case 2:
                                mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestVideoEpisodeList);
                                break;
                            case 3:
                                mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestBookBundleList);
                                break;
                            case 4:
                                mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestLearningEpisodeList);
                                break;
                            default:
                                break;
                        }

                        Log.en(LOG_TAG, "Package list resultCode !! - " + mPurchaseResult.getResultCode());

                        // Result code 0 means success. The codes 1004, 1102 and 5000 map to fixed
                        // toasts, and any other code shows a generic toast and is logged.
                        switch (mPurchaseResult.getResultCode()) {
                            // On success the thumbnail batch is requested first. Then the page
                            // range is stored, images already in the repository are scaled, and
                            // the items are appended before the list is bound.
                            case 0:
                                /**
                                 * call thumbnail image servlet
                                 */
                                requestThumbnailImage();

                                /**
                                 * parsing completed and add list to total
                                 * list!! add footer view if needed!!
                                 */
                                mStartNum = String.valueOf(mPurchaseResult.getStartNum());
                                mEndNum = String.valueOf(mPurchaseResult.getEndNum());

                                ArrayList<PurchaseListItem> tempItemList = mPurchaseResult.getPurchaseItem();

                                // Only images already present in the web image repository are
                                // scaled here. The others are scaled later in
                                // setProductThumbnailImage once they have arrived.
                                for (int i = 0; i < tempItemList.size(); i++) {
                                    resizeThumbnailImageAsHubType(tempItemList.get(i).getHubType(), tempItemList.get(i).getThumnailImageUrl());
                                }

                                mTotalList.addAll(tempItemList);

                                // A new adapter is built for every episode or subscription
                                // response and for the first bundle page. For example, a bundle
                                // page starting at 1 builds one; the page starting at 31 reuses it
                                // and only notifies it.
                                if (isEpisode == true || mPurchaseResult.getStartNum() == 1) {
                                    Log.d(LOG_TAG, "List drawed for the first time!!");
                                    listAdapter = new PurchaseHistoryListAdapter(mContext, R.layout.main_purchasehistory_item, mTotalList);
                                }

                                // A total count of 0 or less hides the list. The list stays
                                // visible for any positive count, even a page with no items.
                                if (mPurchaseResult.getTotalCount() > 0) {
                                    mListView.setVisibility(View.VISIBLE);

                                    // Removing the footer before deciding whether to add it keeps
                                    // it attached at most once across pages.
                                    mListView.removeFooterView(mFooterMore);

                                    // The footer appears only for bundles with items left. For
                                    // example, endNum 30 with a total of 75 adds it; endNum 75
                                    // with a total of 75 leaves it off.
                                    if (mHubType == 3 && mPurchaseResult.getEndNum() < mPurchaseResult.getTotalCount()) {
                                        mListView.addFooterView(mFooterMore);
                                        ((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore)).setVisibility(View.VISIBLE);
                                        ((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore)).setSoundEffectsEnabled(false);
                                    }

                                    Log.i("total count is " + mPurchaseResult.getTotalCount());

                                    // This is the inverse of the adapter-rebuild test above: a
                                    // rebuilt adapter is set on the list, while a kept one is only
                                    // notified of the appended rows.
                                    if (isEpisode != true && mPurchaseResult.getStartNum() != 1) {
                                        listAdapter.notifyDataSetChanged();
                                    } else {
                                        mListView.setAdapter(listAdapter);
                                    }

                                    mListView.setOnItemClickListener(mOnItemClickListener);

                                    // Only bundles get the scroll listener that loads more pages.
                                    if (mHubType == 3) {
                                        mListView.setOnScrollListener(mOnScroll);
                                    }
                                } else {
                                    Log.i("total count is " + mPurchaseResult.getTotalCount());
                                    mListView.setVisibility(View.GONE);
                                }
                                break;
                            // Each error code only shows a toast. The list and mTotalList are left
                            // as they were.
                            case 1004:
                                Toast.makeText(mContext, "Not support device in store", Toast.LENGTH_LONG).show();
                                break;
                            case 1102:
                                Toast.makeText(mContext, "Invalid parameter", Toast.LENGTH_LONG).show();
                                break;
                            case 5000:
                                Toast.makeText(mContext, "User information not found", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(mContext, "Unknown error", Toast.LENGTH_LONG).show();
                                Log.en(LOG_TAG, "Error code : " + mPurchaseResult.getResultCode());
                                break;
                        }
                    }
                    // Runs for every matched list response, whether it succeeded, failed or
                    // carried no data.
                    dismissLoadingPopUp();
                }
            }
        }
    }

    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl) {
        // Redraws only for the latest thumbnail batch and only once an adapter exists. getView
        // then calls setProductThumbnailImage again, which can now find the downloaded images.
        if (mRequestThumbnailImages == reqImgId && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping the footer gives a null item from the list's wrapping adapter, and the null check
     * skips it.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PurchaseListItem listItem = (PurchaseListItem) parent.getAdapter().getItem(position);
            if (listItem != null) {
                jumpToProductDetail(listItem, false);
            }
        }
    };

    /**
     * Builds a detail intent whose extras depend on the hub type. It starts that activity for a
     * result only if the hub is installed; otherwise the tap does nothing.
     */
    private void jumpToProductDetail(PurchaseListItem item, boolean isButtonClick) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        InstallManager installManager = InitializeManager.createInstallManager();
        AES.setIndexValue();
        Intent intent;
        // A signed-in user gets the sign-in success intent with fixed arguments; anyone else gets
        // the normal intent. Both then receive the same product id extra.
        if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
            intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
        } else {
            intent = signInManager.getNormalIntent();
        }
        // Set for every hub type. The hub type 4 branch replaces it with the item's product id
        // instead of its hub product id.
        intent.putExtra("launch_detail_productid", AES.EC(item.getHubProductId()));

        switch (mHubType) {
            case 2:
                Log.d(LOG_TAG, "Click a product - jump to VH : " + Integer.valueOf(item.getProductType())
                        + item.getQualityCode() + item.getPurchaseType());
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
                intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(item.getProductType()).intValue()));
                // The quality extra is added only for a non-empty code. Integer.valueOf parses it,
                // so "02" becomes 2.
                if (item.getQualityCode() != null && !item.getQualityCode().equals("")) {
                    intent.putExtra("intent_result_quality", AES.EC(Integer.valueOf(item.getQualityCode()).intValue()));
                }
                intent.putExtra("intent_result_purchase_type", AES.EC(item.getPurchaseType()));
                intent.setAction("com.sec.everglades.videos.launch.detail");
                // Each hub type uses its own request code from 1901 to 1904, and the launch is
                // skipped when the hub is not installed.
                if (installManager.isInstalledHub(2)) {
                    startActivityForResult(intent, 1901);
                }
                break;
            case 3:
                Log.d(LOG_TAG, "Click a product - jump to RH");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
                intent.setAction("com.sec.everglades.books.launch.detail");
                if (installManager.isInstalledHub(3)) {
                    startActivityForResult(intent, 1902);
                }
                break;
            case 4:
                Log.d(LOG_TAG, "Click a product - jump to LH - " + item.getProductId() + " - " + item.getOrderId());
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
                // Learning items also pass the order id and use the plain product id.
                intent.putExtra("launch_detail_orderid", AES.EC(item.getOrderId()));
                intent.putExtra("launch_detail_productid", AES.EC(item.getProductId()));
                intent.setAction("com.sec.everglades.learning.launch.detail.second");
                if (installManager.isInstalledHub(4)) {
                    startActivityForResult(intent, 1903);
                }
                break;
            case 5:
                Log.d(LOG_TAG, "Click a product - jump to GH");
                intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
                intent.setAction("com.sec.everglades.games.launch.detail");
                if (installManager.isInstalledHub(5)) {
                    startActivityForResult(intent, 1904);
                }
                break;
        }
    }

    /**
     * Loads the next bundle page when the last row, footer included, comes into view.
     */
    private AbsListView.OnScrollListener mOnScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            Log.d(LOG_TAG, "Scroll listener!! " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);

            // Example: 30 items plus the footer give 31 rows. With first visible 25 and 6 visible,
            // 25 + 6 = 31 equals totalItemCount, so the end is reached.
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                Log.d(LOG_TAG, "End of list!!");
                if (mPurchaseResult != null) {
                    // Tested against the last response, so no request is made once its endNum
                    // reaches the total count.
                    if (mPurchaseResult.getEndNum() < mPurchaseResult.getTotalCount()) {

                        Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.common_animation_thumbnail_loading_rotate);
                        mFooterMore.findViewById(R.id.main_purchased_loading_image).startAnimation(loadingAnimation);

                        // The stored range strings are parsed and moved one page of 30 forward:
                        // start 1 to 31, end 30 to 60.
                        String startNum = String.valueOf(Integer.valueOf(mStartNum) + 30);
                        String endNum = String.valueOf(Integer.valueOf(mEndNum) + 30);

                        getBundleListAPI(mOrderHId, mOrderSeq, startNum, endNum);
                    }
                }
            }
        }
    };

    /**
     * Packs the store URL, access token, user id, order keys and item range into a Bundle and
     * sends it as message 58. It then shows the loading popup, which the matched response
     * dismisses.
     */
    private void getBundleListAPI(final String orderHid, final long orderSeq, final String startNum, final String endNum) {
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
        // Each page replaces the stored id, so only the response to the latest bundle request is
        // matched.
        mRequestBookBundleList = contentProviderManager.sendMessage(58, b);

        showLoadingPopUp();
    }

    /**
     * Sends message 59 with the shop id and device identifiers, but without an item range.
     */
    private void getEpisodeListAPI(final String orderHid, final long orderSeq) {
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

    /**
     * Sends message 60. The path is built from the hub product id, so "123" gives
     * "member/purchases/123/products?", and the last subscription order id goes in the orderHId
     * field.
     */
    private void getSubScriptionListAPI(final String subscriptionLastOrderId, final String hubProductId, final String startNum, final String endNum) {
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        Bundle b = new Bundle();

        String totlaString = "member/purchases/" + hubProductId + "/products?";

        b.putString("serverUrl", signInManager.getStoreUrl());
        b.putString("subUrl", totlaString);
        b.putString("accessKey", AESUtil.getApiAccessToken());
        b.putString("deviceId", mobileCodeManager.getModelName());
        b.putString("shopId", signInManager.getShopId());
        b.putString("userId", signInManager.getSamsungAccountUserId());
        b.putString("orderHId", subscriptionLastOrderId);
        b.putString("startNum", startNum);
        b.putString("endNum", endNum);
        // The returned id is stored in mRequestLearningEpisodeList, which parseResponseMetaData
        // reads for hub type 4.
        mRequestLearningEpisodeList = contentProviderManager.sendMessage(60, b);
        showLoadingPopUp();
    }

    /**
     * Sign-in state is checked directly in onCreate and onResume, so this callback does nothing.
     */
    @Override
    protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
    }

    /**
     * Request thumbnail image servlet
     */
    private void requestThumbnailImage() {
        ArrayList<String> thumbnailImageData = new ArrayList<String>();
        try {
            ArrayList<PurchaseListItem> item = mPurchaseResult.getPurchaseItem();
            for (int i = 0; i < item.size(); i++) {
                String url = item.get(i).getThumnailImageUrl();
                // Items with a null or empty URL are left out of the image request. A null item
                // list throws and is caught below, which leaves mRequestThumbnailImages
                // unchanged.
                if (url != null && url.length() > 0) {
                    thumbnailImageData.add(url);
                }
            }
            // requestImage is called even with an empty URL list, and its id replaces the previous
            // batch id.
            mRequestThumbnailImages = InitializeManager.createContentProviderManager().requestImage(thumbnailImageData);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the thumbnail in this order: a cached scaled drawable, then a repository image scaled
     * on the spot, then the hub type's placeholder. A null URL goes straight to the placeholder,
     * and a null cache only logs, leaving the view as it is.
     */
    private void setProductThumbnailImage(PurchaseListItem item, ImageView thumbnail) {
        if (item.getThumnailImageUrl() != null) {
            final String imageUrl = item.getThumnailImageUrl();

            Log.d(LOG_TAG, "imageUrl : " + imageUrl);

            if (mResizedThumbnailHash == null) {
                Log.e(LOG_TAG, "setProductThumbnailImage (): mResizedThumbnailHash is null ");
            } else {
                if (mResizedThumbnailHash.containsKey(imageUrl)) {
                    Log.d(LOG_TAG, "Having image. Don't need to resize.");
                    thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
                } else {
                    Log.d(LOG_TAG, "Not same");
                    Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
                    if (d != null) {
                        // Fetches the repository image again, scales it and stores it under
                        // imageUrl, so the lookup on the next line finds it.
                        resizeThumbnailImageAsHubType(item.getHubType(), imageUrl);
                        thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
                    } else {
                        setDefaultImageAsHubType(thumbnail, item.getHubType());
                    }
                }
            }
        } else {
            setDefaultImageAsHubType(thumbnail, item.getHubType());
        }
    }

    /**
     * Scales the repository image to the fixed thumbnail width and a height chosen by hub type.
     * Hub types 2, 3 and any unlisted type share the book/video height. Nothing is cached when the
     * repository has no image for the URL.
     */
    private void resizeThumbnailImageAsHubType(int hubType, String imageUrl) {
        Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);

        if (d != null) {
            Log.d(LOG_TAG, "(d != null)");
            // Dimensions are read in pixels and cut to int, so a height of 90.7 px becomes 90.
            final int newWidth = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_width);
            int newHeight = 0;
            switch (hubType) {
                case 2:
                case 3:
                    newHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo);
                    break;
                case 4:
                    newHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_learning);
                    break;
                case 5:
                    newHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_musicgame);
                    break;
                default:
                    newHeight = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo);
                    break;
            }

            Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
            // When the scaled copy has the same pixels as the original, the copy is freed (unless it
            // is the original itself) and the original kept. Otherwise the original bitmap is freed
            // and the scaled one kept, so only one bitmap survives either way.
            if (originalBitmap.sameAs(resizedBitmap)) {
                if (resizedBitmap != originalBitmap) {
                    resizedBitmap.recycle();
                }
                try {
                    d = new BitmapDrawable(getResources(), originalBitmap);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
                }
            } else {
                originalBitmap.recycle();
                try {
                    d = new BitmapDrawable(getResources(), resizedBitmap);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
                }
            }
            // Stores d under the URL, replacing any earlier entry. If building the new drawable
            // threw, d is still the repository's drawable.
            mResizedThumbnailHash.put(imageUrl, d);
        }
    }

    /**
     * Hub types other than 2 to 5 leave the view unchanged.
     */
    private void setDefaultImageAsHubType(ImageView view, int hubType) {
        switch (hubType) {
            case 2:
                view.setImageResource(R.drawable.list_default_tv);
                break;
            case 3:
                view.setImageResource(R.drawable.list_default_book);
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
     * Binds PurchaseListItem rows for the current mHubType. Views are reused through a holder
     * stored in the row's tag, and the backing list is the activity's mTotalList.
     */
    public class PurchaseHistoryListAdapter extends ArrayAdapter<PurchaseListItem> {

        public class ListItemViewHolder {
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

        private int itemLayout;
        private LayoutInflater mInflater;
        private ArrayList<PurchaseListItem> mItemList = new ArrayList<PurchaseListItem>();

        /**
         * These three layout params are shared by every row of their hub type. getView sets their
         * margins again on each bind.
         */
        private FrameLayout.LayoutParams mgThumbParams = new FrameLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.main_purchased_thumbnail_width), (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_height_musicgame),
                Gravity.CENTER_HORIZONTAL);

        private FrameLayout.LayoutParams bvThumbParams = new FrameLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.main_purchased_thumbnail_width), (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo),
                Gravity.CENTER_HORIZONTAL);

        private FrameLayout.LayoutParams lThumbParams = new FrameLayout.LayoutParams((int) getResources().getDimension(
                R.dimen.main_purchased_thumbnail_width), (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_height_learning),
                Gravity.CENTER_HORIZONTAL);

        /**
         * Besides the usual ArrayAdapter setup, this also sets the activity's mContext and keeps
         * the caller's list itself as mItemList.
         */
        public PurchaseHistoryListAdapter(Context context, int view_layout, ArrayList<PurchaseListItem> arrList) {
            super(context, view_layout, arrList);
            WishPackageActivity.this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayout = view_layout;
            mItemList = arrList;
        }

        @Override
        public int getCount() {
            // The count comes from the backing list, which grows as bundle pages are appended.
            return mItemList.size();
        }

        @Override
        public PurchaseListItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks are resolved by position through getItem instead.
            return 0;
        }

        /**
         * A new row inflates the layout and fills a holder. A reused row takes its holder back and
         * hides the optional views, so tags and icons from the previous item do not carry over.
         * Each field is then set again for this item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int pos = position;
            PurchaseListItem listItem = mItemList.get(pos);
            ListItemViewHolder viewHolder = new ListItemViewHolder();

            if (convertView == null) { // if no view generated, create a new
                                       // view and a new holder
                convertView = mInflater.inflate(itemLayout, parent, false);
                viewHolder.frame = (FrameLayout) convertView.findViewById(R.id.main_purchase_item_frame);
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.main_purchase_item_image); // thumbnail
                viewHolder.lecture_type = (ImageView) convertView.findViewById(R.id.main_purchase_item_title_image); // lecture_type
                viewHolder.title = (TextView) convertView.findViewById(R.id.main_purchase_item_title_text); // title
                viewHolder.date = (TextView) convertView.findViewById(R.id.main_purchase_item_date); // date
                viewHolder.period = (TextView) convertView.findViewById(R.id.main_purchase_item_period);
                viewHolder.tag_event = (TextView) convertView.findViewById(R.id.main_purchased_item_eventtag);
                viewHolder.tag_normal = (TextView) convertView.findViewById(R.id.main_purchased_item_normaltag);
                viewHolder.price = (TextView) convertView.findViewById(R.id.main_purchase_item_price);
                viewHolder.price_rent = (TextView) convertView.findViewById(R.id.main_purchase_item_price_rent);
                viewHolder.more = (ImageView) convertView.findViewById(R.id.main_purchase_item_download);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListItemViewHolder) convertView.getTag();
                viewHolder.more.setVisibility(View.GONE);
                viewHolder.period.setVisibility(View.GONE);
                viewHolder.tag_normal.setVisibility(View.GONE);
                viewHolder.tag_event.setVisibility(View.GONE);
                viewHolder.lecture_type.setVisibility(View.GONE);
            }

            viewHolder.title.setTypeface(mRobotoBoldTypeface);
            viewHolder.date.setTypeface(mRobotoTypeface);
            viewHolder.period.setTypeface(mRobotoTypeface);
            viewHolder.tag_event.setTypeface(mRobotoBoldTypeface);
            viewHolder.tag_normal.setTypeface(mRobotoBoldTypeface);
            viewHolder.price.setTypeface(mRobotoBoldTypeface);
            viewHolder.price_rent.setTypeface(mRobotoBoldTypeface);

            // Fixes the thumbnail box size for the hub type, matching the heights used when
            // scaling images.
            switch (mHubType) {
                case 2:
                case 3:
                    bvThumbParams.bottomMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
                    bvThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
                    viewHolder.thumbnail.setLayoutParams(bvThumbParams);
                    break;
                case 4:
                    lThumbParams.bottomMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
                    lThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
                    viewHolder.thumbnail.setLayoutParams(lThumbParams);
                    break;
                case 5:
                    mgThumbParams.bottomMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
                    mgThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
                    viewHolder.thumbnail.setLayoutParams(mgThumbParams);
                    break;
            }

            setProductThumbnailImage(listItem, viewHolder.thumbnail);
            viewHolder.title.setText(listItem.getProductTitle());
            viewHolder.date.setText(Utils.convertDateFormatAsSystemSetting(WishPackageActivity.this.mContext, listItem.getPurchaseDate()));

            SignInManager signInManager = InitializeManager.createSignInManager();
            // Shows the free label when the price or the discounted price parses to 0, so "0.00"
            // counts as free. Any other case is formatted by getCompleteCost with hub 2's store
            // info, whatever the hub type.
            if (!listItem.getProductPrice().equals("") && (Float.valueOf(listItem.getProductPrice()) == 0)) {
                viewHolder.price.setText(R.string.main_purchase_free_content);
            } else if (!listItem.getDiscountedPrice().equals("") && Float.valueOf(listItem.getDiscountedPrice()) == 0) {
                viewHolder.price.setText(R.string.main_purchase_free_content);
            } else {
                viewHolder.price.setText(Utils.getCompleteCost(listItem.getProductPrice(), listItem.getDiscountedPrice(),
                        signInManager.getHubStoreInfo(2)));
            }

            // The tag carries the item for the download icon, which stays hidden unless a hub rule
            // below shows it.
            viewHolder.more.setTag(listItem);
            viewHolder.more.setVisibility(View.GONE);
            switch (mHubType) {
                case 2:
                    // Video rentals: a day count of -999 means the period is given in hours. One
                    // day uses the singular text and other day counts the plural format, so 3
                    // gives the plural text with 3. Hours of 0 or 999 show no period.
                    switch (listItem.getPurchaseType()) {
                        case 1:
                            if (listItem.getRentProductDay() != -999) { // Day
                                if (listItem.getRentProductDay() != 1) { // Plural
                                    viewHolder.period.setText(getString(R.string.main_purchase_rent)
                                            + " | "
                                            + (String.format(getString(R.string.main_purchase_rent_period_plural),
                                                    listItem.getRentProductDay())));
                                } else { // Singular
                                    viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
                                            + getString(R.string.main_purchase_rent_period_singular));
                                }
                                viewHolder.period.setVisibility(View.VISIBLE);
                            } else {
                                if (listItem.getRentProductHour() != 0 && listItem.getRentProductHour() != 999) {
                                    viewHolder.period.setText(getString(R.string.main_purchase_rent)
                                            + " | "
                                            + (String.format(getString(R.string.main_purchase_rent_period_hour),
                                                    listItem.getRentProductHour())));
                                    viewHolder.period.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                    }

                    // Codes "01" to "04" pick the SD, HD, FHD and 3D labels. The tag is made
                    // visible for any non-empty code.
                    if (listItem.getQualityCode() != null && !listItem.getQualityCode().equals("")) {
                        if (listItem.getQualityCode().equals("01")) {
                            viewHolder.tag_normal.setText(R.string.main_purchase_tag_sd);
                        } else if (listItem.getQualityCode().equals("02")) {
                            viewHolder.tag_normal.setText(R.string.main_purchase_tag_hd);
                        } else if (listItem.getQualityCode().equals("03")) {
                            viewHolder.tag_normal.setText(R.string.main_purchase_tag_fhd);
                        } else if (listItem.getQualityCode().equals("04")) {
                            viewHolder.tag_normal.setText(R.string.main_purchase_tag_3d);
                        }
                        viewHolder.tag_normal.setVisibility(View.VISIBLE);
                    }

                    // Only items whose episode number is "0" show the download icon.
                    if (listItem.getEpisodeNo().equals("0")) {
                        viewHolder.more.setVisibility(View.VISIBLE);
                    }
                    break;

                case 3:
                    // Book rentals show a period only when the day count is neither 0 nor -999,
                    // again with singular text for 1 day.
                    switch (listItem.getPurchaseType()) {
                        case 1:
                            if (listItem.getRentProductDay() != 0 && listItem.getRentProductDay() != -999) {
                                if (listItem.getRentProductDay() != 1) {
                                    viewHolder.period.setText(getString(R.string.main_purchase_rent)
                                            + " | "
                                            + (String.format(getString(R.string.main_purchase_rent_period_plural),
                                                    listItem.getRentProductDay())));
                                } else {
                                    viewHolder.period.setText(getString(R.string.main_purchase_rent) + " | "
                                            + getString(R.string.main_purchase_rent_period_singular));
                                }
                                viewHolder.period.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Subscriptions: product code 3 shows the issue count, and 4 shows the
                        // newspaper start and end dates. The period line is made visible for every
                        // product code.
                        case 2:
                            switch (Integer.valueOf(listItem.getProductCode())) {
                                case 3:
                                    viewHolder.period.setText(getString(R.string.main_purchase_subscribe) + " | " + listItem.getBookCount() + " "
                                            + getString(R.string.main_purchase_issue));
                                    break;
                                case 4:
                                    viewHolder.period.setText(getString(R.string.main_purchase_subscribe)
                                            + " | "
                                            + Utils.convertDateFormatAsSystemSetting(WishPackageActivity.this.mContext, listItem.getNewspaperStartDate()) + " ~ "
                                            + Utils.convertDateFormatAsSystemSetting(WishPackageActivity.this.mContext, listItem.getNewspaperEndDate()));
                                    break;
                            }
                            viewHolder.period.setVisibility(View.VISIBLE);
                            break;
                    }

                    // For books the package tag wins over the series tag, and only packages show
                    // the download icon.
                    if (listItem.getBundleYn().equals("Y")) {
                        viewHolder.tag_normal.setText(R.string.main_purchase_tag_package);
                        viewHolder.tag_normal.setVisibility(View.VISIBLE);
                        viewHolder.more.setVisibility(View.VISIBLE);
                    } else if (listItem.getSeriesYn().equals("Y")) {
                        viewHolder.tag_normal.setText(R.string.main_purchase_tag_series);
                        viewHolder.tag_normal.setVisibility(View.VISIBLE);
                    }

                    if (listItem.getEventYn().equals("Y")) {
                        viewHolder.tag_event.setText(R.string.main_purchase_tag_event);
                        viewHolder.tag_event.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Lecture codes 100, 200 and 300 each pick an icon, and any other number uses
                    // the same icon as 300. A null or empty code uses the 100 icon, so the lecture
                    // icon is always visible for hub type 4.
                    if (listItem.getLectureCode() != null && !listItem.getLectureCode().equals("")) {
                        switch (Integer.valueOf(listItem.getLectureCode())) {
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
                    } else {
                        viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_03);
                        viewHolder.lecture_type.setVisibility(View.VISIBLE);
                    }

                    // For learning items the series tag wins over the package tag, the reverse of
                    // the book order.
                    if (listItem.getSeriesYn().equals("Y")) {
                        viewHolder.tag_normal.setText(R.string.main_purchase_tag_series);
                        viewHolder.tag_normal.setVisibility(View.VISIBLE);
                    } else if (listItem.getBundleYn().equals("Y")) {
                        viewHolder.tag_normal.setText(R.string.main_purchase_tag_package);
                        viewHolder.tag_normal.setVisibility(View.VISIBLE);
                    }

                    if (listItem.getEventYn().equals("Y")) {
                        viewHolder.tag_event.setText(R.string.main_purchase_tag_event);
                        viewHolder.tag_event.setVisibility(View.VISIBLE);
                    }

                    break;
            }
            return convertView;
        }

    }
}
