/*
 * Shows the signed-in user's purchase history as a paged list, filtered by store category and
 * sorted by date or title, with hide, show-hidden and jumps into each store's detail screen. Each
 * request goes out through the content provider manager, which returns an id;
 * parseResponseMetaData matches replies against the stored ids and updates shared state. Pages of
 * 30 rows are appended to mTotalList, the very list the adapter reads, so each change ends in
 * notifyDataSetChanged. onCreate starts sign-in or calls initialize, which builds the spinners and
 * sends the first request; thumbnails are resized once and cached by URL.
 */
package com.sec.everglades.optionmenu.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.WebLogger;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PurchaseActivity extends EvergladesActivity {

	private final static String LOG_TAG = PurchaseActivity.class
			.getSimpleName();

	/**
	 * Ids returned by sendMessage for the latest list, hide and show requests; -1 means none has
	 * been sent yet. parseResponseMetaData compares each reply with these to choose the branch
	 * that handles it, so a new request of the same kind replaces the id the next reply must
	 * match.
	 */
	private long mRequestPurchaseList = -1;
	private long mRequestPurchaseHide = -1;
	private long mRequestPurchaseShow = -1;

	/**
	 * Id of the last thumbnail batch, compared in parseResponseImageData, and of the store data
	 * request sent when a list reply carries result code 1002.
	 */
	private long mRequestThumbnailImages = -1;
	private long mRequestStoreData = -1;

	/**
	 * Result code of the last hide or show reply; -999 is only the starting value before any
	 * reply.
	 */
	private int mResultCode = -999;
	/**
	 * Index into mTotalList of the row chosen for hiding; set when the hide request is sent and
	 * read when its success reply removes that row.
	 */
	private int mHiddenPosition = -1;

	/**
	 * Spinner indexes of each category in mFilterMenu, filled by initialize in the order the
	 * categories are added. A category whose service is not available keeps 0, which is the
	 * all-stores entry.
	 */
	private int mSelectionBook;
	private int mSelectionGame;
	private int mSelectionLearning;
	private int mSelectionMusic;
	private int mSelectionVideo;

	/**
	 * Category code sent as hubType: "00" all, "01" music, "02" video, "03" books, "04" learning,
	 * "05" game, as mapped from the filter spinner labels.
	 */
	private String mCategory = "00";
	/**
	 * Sort code sent as listOrder: "01" for the date entry and "02" for the title entry of the
	 * sort spinner.
	 */
	private String mListOrder = "01";
	/**
	 * False until each spinner has delivered its first selection event. That first event comes
	 * from attaching the adapter, and initialize already sends the first request, so the event
	 * must not send another.
	 */
	private boolean flagFirstSpinSelect1 = false;
	private boolean flagFirstSpinSelect2 = false;
	/**
	 * True when the server reports hidden purchases or a hide has just succeeded; controls the
	 * show-all button and the context menu's show item.
	 */
	private boolean existHidden = false;
	/**
	 * True while the sign-in screen started from onCreate is open, so onResume does not finish the
	 * activity before the result returns.
	 */
	private boolean mSignInPending = false;

	/**
	 * Range of the last page received: 1-based and inclusive. It moves when a list response
	 * arrives or a row is hidden, not when a request is sent.
	 */
	private String mStartNum = "1";
	/**
	 * Starts as the first page, 1 to 30; each scroll-triggered request adds 30 to both ends, so
	 * after this page the next one asks for 31 to 60.
	 */
	private String mEndNum = "30";

	private ArrayAdapter<String> mAdaptHubFilter;
	private ArrayAdapter<String> mAdaptSort;

	private Typeface mRobotoTypeface = null;
	private Typeface mRobotoBoldTypeface = null;

	private SettingPreferenceManager mSettingPreferenceManager = null;
	/**
	 * Services the user can browse, read in initialize; null before that, which requestAPI handles
	 * by reading the preferences itself.
	 */
	private ArrayList<Integer> mAvailableServices = null;
	/**
	 * Labels of the two spinners; the filter always starts with the all-stores entry and grows by
	 * one entry per available service.
	 */
	private ArrayList<String> mFilterMenu = new ArrayList<String>();
	private ArrayList<String> mSortMenu = new ArrayList<String>();

	private Spinner spinHubFilter;
	private Spinner spinSort;
	private ListView mListView = null;
	private RelativeLayout noResult = null;
	private View mFooterMore = null;
	private ImageView mImgNoResult = null;
	private Button btnShowAll;

	/**
	 * Last successful list reply; its end number and total count decide whether the scroll
	 * listener asks for another page.
	 */
	private UnifiedPurchaseHistory mPurchaseResult = new UnifiedPurchaseHistory();
	/**
	 * Every row loaded so far across pages. The list adapter holds this same list, so appending,
	 * removing or clearing it here is what the list shows after notifyDataSetChanged.
	 */
	private ArrayList<PurchaseListItem> mTotalList = new ArrayList<PurchaseListItem>();
	private PurchaseHistoryListAdapter mListAdapter = null;
	/**
	 * Thumbnails already scaled to the row size, keyed by image URL; created in initialize and
	 * dropped in onDestroy.
	 */
	private HashMap<String, Drawable> mResizedThumbnailHash = null;

	/**
	 * Handles both spinners by view id. Each real change clears the loaded rows and footer and
	 * asks for page 1 again with the new category or order; the loading popup shows even on the
	 * first event, covering the request initialize sent.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			switch (parent.getId()) {
			case R.id.main_purchase_spinner_hub:
				if (Utils.isNetworkAvailable(mContext)) {
					String spinnerResult = (String) spinHubFilter.getItemAtPosition(position);

					// Set contentDescription
					spinHubFilter.setContentDescription(spinnerResult + "\n\n");

					// Labels are compared with the localized strings, so the mapping follows
					// whatever the current locale displays. The all-stores entry only resets
					// mCategory after the first event, so a category preset from the launching
					// intent survives the initial callback.
					if (mContext.getString(R.string.main_purchase_allstore).equals(spinnerResult)) {
						// Catching first onItemSelected event
						if (flagFirstSpinSelect1) {
							mCategory = "00";
						}
					} else if (mContext.getString(R.string.main_purchase_game).equals(spinnerResult)) {
						mCategory = "05";
					} else if (mContext.getString(R.string.main_purchase_learning).equals(spinnerResult)) {
						mCategory = "04";
					} else if (mContext.getString(R.string.main_purchase_readers).equals(spinnerResult)) {
						mCategory = "03";
					} else if (mContext.getString(R.string.main_purchase_music).equals(spinnerResult)) {
						mCategory = "01";
					} else if (mContext.getString(R.string.main_purchase_video).equals(spinnerResult)) {
						mCategory = "02";
					}

					// removeAll on the list itself empties it; the footer comes off too, so a
					// stale load-more row does not stay under an empty list.
					mTotalList.removeAll(mTotalList);
					mListView.removeFooterView(mFooterMore);
					if (mListAdapter != null) {
						mListAdapter.notifyDataSetChanged();
					}

					// Page 1 is always requested with the fixed range 1 to 30, not the stored
					// range, since a new filter starts the paging over.
					if (flagFirstSpinSelect1) {
						Log.d(LOG_TAG, "requestAPI() at spinner1 !!");
						requestAPI(mCategory, mListOrder, "1", "30");
					}
					showLoadingPopUp();

					// Set only here, after the network check, so if the first event finds no
					// network the next event is still treated as the first.
					flagFirstSpinSelect1 = true;

				} else {
					Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.main_purchase_spinner_sort:
				if (Utils.isNetworkAvailable(mContext)) {
					String spinnerResult = (String) spinSort.getItemAtPosition(position);

					spinSort.setContentDescription(spinnerResult + "\n\n");

					// A label matching neither string leaves mListOrder unchanged. The date entry
					// resets to "01" only after the first event, keeping the initial order.
					if (spinnerResult != null && spinnerResult.equals(mContext.getString(R.string.main_purchase_date))) {

						if (flagFirstSpinSelect2) {
							mListOrder = "01";
						}
					} else if (spinnerResult != null && spinnerResult.equals(mContext.getString(R.string.main_purchase_title))) {
						mListOrder = "02";
					}

					mTotalList.removeAll(mTotalList);
					mListView.removeFooterView(mFooterMore);
					if (mListAdapter != null) {
						mListAdapter.notifyDataSetChanged();
					}

					// Same rule as the filter spinner: no request on the first event, page 1 with
					// 1 to 30 on every later one.
					if (flagFirstSpinSelect2) {
						Log.d(LOG_TAG, "requestAPI() at spinner2 !!");
						requestAPI(mCategory, mListOrder, "1", "30");
					}
					showLoadingPopUp();

					flagFirstSpinSelect2 = true;

				} else {
					Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Opens the product's store detail screen for the tapped row, but only when the network is
	 * available.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes through the adapter rather than mTotalList, so a tap on the footer
			// row, whose item is null, only logs.
			PurchaseListItem listItem = (PurchaseListItem) parent.getAdapter().getItem(position);

			if (listItem != null) {

				// To prevent jump to detail page when internet connection is unavailable
				if (Utils.isNetworkAvailable(mContext)) {
					jumpToProductDetail(listItem);
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.d(LOG_TAG, "Purchased list item is null!!");
			}
		}
	};

	/**
	 * Handles the row's more button and the show-all button. Clicks are ignored while
	 * Utils.isPressedMultiKey() reports true.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			if (!Utils.isPressedMultiKey()) {

				switch (v.getId()) {
				case R.id.main_purchase_item_download:
					if (Utils.isNetworkAvailable(mContext)) {

						// The more button carries its row's item as its tag, set in getView, so
						// the click knows which purchase it belongs to.
						PurchaseListItem listItem = (PurchaseListItem) v.getTag();

						Log.d(LOG_TAG, "Click!! : " + listItem.getProductTitle());

						intent.putExtra("productTitle", listItem.getProductTitle());
						intent.putExtra("orderHId", listItem.getOrderHId());
						intent.putExtra("orderSeq", listItem.getOrderSeq());
						intent.putExtra("seriesId", listItem.getSeriesId());

						intent.putExtra("hubProductId", listItem.getHubProductId());

						// The subscription last order id is passed only when it is non-empty.
						if (!listItem.getSubscriptionLastOrderId().equals("")) { // SubscriptionLast Order Id
							intent.putExtra("subscriptionLastOrderId", listItem.getSubscriptionLastOrderId());
							Log.d(LOG_TAG, "subscriptionLastOrderId " + listItem.getSubscriptionLastOrderId() + " !!");
						}
						Log.d(LOG_TAG, "orderHId " + listItem.getOrderHId() + " !!");

						// The action tells the package screen what to list: for books (hub 3) a
						// bundle, then a series, then an issue purchase (type 2) are tried in that
						// order; video (2) gets episode and learning (4) subscription. Other
						// combinations leave the intent without an action.
						if (listItem.getHubType() == 3) {
							if ("Y".equals(listItem.getBundleYn())) {
								intent.setAction("com.sec.everglades.main.purchase.bundle");

							} else if ("Y".equals(listItem.getSeriesYn())) {
								intent.setAction("com.sec.everglades.main.purchase.series");

							} else if (listItem.getPurchaseType() == 2) {
								intent.setAction("com.sec.everglades.main.purchase.issues");
							}
						} else if (listItem.getHubType() == 2) {
							intent.setAction("com.sec.everglades.main.purchase.episode");
						} else if (listItem.getHubType() == 4) {
							intent.setAction("com.sec.everglades.main.purchase.subscription");
						}

						intent.setClass(mContext, PurchasePackageActivity.class);
						// Request code 5012 identifies this launch when a result comes back.
						startActivityForResult(intent, 5012);
						// The hub type is formatted with a leading zero, so 3 becomes "03",
						// matching the two-digit category codes; Locale.ENGLISH keeps the digits
						// ASCII.
						WebLogger.requestV3C4C6C7(String.format(Locale.ENGLISH, "0%d", listItem.getHubType()), WebLogger.LogType.C7);

					} else {
						Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
					}
					break;

				// The show-all button first asks for account verification; only a RESULT_OK for
				// request 1111 in onActivityResult sends the show request.
				case R.id.main_purchase_noresult_btn_showall:
					intent.setAction("com.sec.everglades.main.samsungaccountauthentication.request");
					startActivityForResult(intent, 1111);
					break;
				}
			}
		}
	};

	/**
	 * Loads the next page when the last row, counting the footer, is on screen and the last reply
	 * ended before the total count.
	 */
	private AbsListView.OnScrollListener mOnScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.d(LOG_TAG, "Scroll listener!! " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);

			if (totalItemCount > 0) {
				// With a footer added, totalItemCount includes it, so this holds once the footer
				// is visible. Example: firstVisibleItem 25 plus 6 visible equals 31 rows in all.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					Log.d(LOG_TAG, "End of list!!");
					if (mPurchaseResult != null) {
						// Example: after a reply covering 1 to 30 out of 75, 30 < 75, so 31 to 60
						// is requested; after a reply ending at 75 the check fails and paging
						// stops.
						if (mPurchaseResult.getEndNum() < mPurchaseResult.getTotalCount()) {
							Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_animation_thumbnail_loading_rotate);
							mFooterMore.findViewById(R.id.main_purchased_loading_image).startAnimation(animation);
							// The new range is derived from the last range received, not the last
							// one requested, so it only advances after each reply.
							requestAPI(mCategory, mListOrder, String.valueOf(Integer.valueOf(mStartNum).intValue() + 30),
									String.valueOf(Integer.valueOf(mEndNum).intValue() + 30));
						}
					}
				}
			}
		}
	};

	/**
	 * Array adapter for both spinners that applies the regular typeface to the closed view and to
	 * each dropdown row. Both casts rely on the item layouts having a TextView as their root.
	 */
	public class EvergladesSpinnerAdapter extends ArrayAdapter<String> {

		public EvergladesSpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = super.getView(position, convertView, parent);
			((TextView) v).setTypeface(mRobotoTypeface);

			return v;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View v = super.getDropDownView(position, convertView, parent);
			((TextView) v).setTypeface(mRobotoTypeface);

			return v;
		}
	}

	/**
	 * Draws one purchase row per entry of the list passed in, choosing thumbnail size, price text,
	 * rent or subscription period, tags and the more button from the item's hub type and purchase
	 * fields.
	 */
	public class PurchaseHistoryListAdapter extends ArrayAdapter<PurchaseListItem> {

		public class ListItemViewHolder {
			public FrameLayout frame;
			public ImageView thumbnail;
			public TextView title;
			public ImageView lecture_type;
			public TextView date;
			public TextView period;
			public TextView price;
			public TextView price_rent;

			public TextView tag_event;
			public TextView tag_normal;

			public TextView item_expired;

			public ImageView more;
		}

		/**
		 * One LayoutParams object per thumbnail height, shared by every row of that group: music
		 * and game, book and video, learning. Its margins are rewritten each time it is applied.
		 */
		private FrameLayout.LayoutParams mgThumbParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_purchased_thumbnail_width),
				(int) getResources().getDimension(R.dimen.main_purchased_thumbnail_height_musicgame), Gravity.CENTER_HORIZONTAL);
		private FrameLayout.LayoutParams bvThumbParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_purchased_thumbnail_width),
				(int) getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo), Gravity.CENTER_HORIZONTAL);
		private FrameLayout.LayoutParams lThumbParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_purchased_thumbnail_width),
				(int) getResources().getDimension(R.dimen.main_purchased_thumbnail_height_learning), Gravity.CENTER_HORIZONTAL);

		private LayoutInflater mInflater;
		private ArrayList<PurchaseListItem> mItemList = new ArrayList<PurchaseListItem>();
		private int itemLayout;

		// Constructor
		public PurchaseHistoryListAdapter(Context context, int item_layout, ArrayList<PurchaseListItem> arrList) {
			super(context, item_layout, arrList);
			// Assigns the activity's mContext field; parseResponseMetaData builds this adapter
			// with mContext, which already holds the activity.
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemLayout = item_layout;
			// Keeps the caller's list itself, not a copy, so rows added to mTotalList by later
			// pages appear on the next notifyDataSetChanged.
			mItemList = arrList;
		}

		// Get element count
		@Override
		public int getCount() {
			return mItemList.size();
		}

		// Get item
		@Override
		public PurchaseListItem getItem(int position) {
			return mItemList.get(position);
		}

		// Position for item
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		// Generate list item View
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view returns its holder from the tag; a new one has its holder filled and
			// stored. Views that only some rows show are hidden first, so a row never keeps
			// another row's tag, period, icon or button.
			PurchaseListItem listItem = mItemList.get(position);
			ListItemViewHolder viewHolder = new ListItemViewHolder();

			if (convertView == null) {
				convertView = mInflater.inflate(itemLayout, parent, false);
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

				viewHolder.item_expired = (TextView) convertView.findViewById(R.id.main_purchase_item_expired_text);

				convertView.setTag(viewHolder);
			} else {
				// These five can be made visible below by another row's data; hiding them here
				// restores the default before this row's rules run.
				viewHolder = (ListItemViewHolder) convertView.getTag();

				viewHolder.more.setVisibility(View.GONE);
				viewHolder.period.setVisibility(View.GONE);
				viewHolder.tag_normal.setVisibility(View.GONE);
				viewHolder.tag_event.setVisibility(View.GONE);
				viewHolder.lecture_type.setVisibility(View.GONE);
			}

			viewHolder.title.setTypeface(mRobotoTypeface);
			viewHolder.date.setTypeface(mRobotoTypeface);
			viewHolder.period.setTypeface(mRobotoTypeface);

			viewHolder.tag_event.setTypeface(mRobotoBoldTypeface);
			viewHolder.tag_normal.setTypeface(mRobotoBoldTypeface);

			viewHolder.price.setTypeface(mRobotoTypeface);
			viewHolder.price_rent.setTypeface(mRobotoTypeface);

			viewHolder.item_expired.setTypeface(mRobotoTypeface);

			// HubType
			switch (listItem.getHubType()) {
			// Music and game rows use the musicgame height, book and video the bookvideo height,
			// learning its own; other hub types keep whatever parameters the view had.
			case 1:
			case 5:
				mgThumbParams.bottomMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				mgThumbParams.topMargin = (int) getResources().getDimension(R.dimen.main_purchased_thumbnail_margin_topbottom);
				viewHolder.thumbnail.setLayoutParams(mgThumbParams);
				break;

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
			}

			// Uses the cached resized thumbnail, scales one found in the image repository, or
			// falls back to the hub's default picture.
			setProductThumbnailImage(listItem, viewHolder.thumbnail);

			Log.d(LOG_TAG, "Product title is " + listItem.getProductTitle() + " !!");

			viewHolder.title.setText(listItem.getProductTitle());

			viewHolder.date.setText(Utils.convertDateFormatAsSystemSetting(mContext, listItem.getPurchaseDate()));

			SignInManager signInManager = InitializeManager.createSignInManager();
			String purchaseType = "";

			// Purchase label precedence: a video item with episode "0" is a season pass, then any
			// rental (type 1) is rent, then anything with a price is buy; otherwise the label is
			// empty.
			if (listItem.getEpisodeNo().equals("0") && listItem.getHubType() == 2) {
				purchaseType = getResources().getString(R.string.main_purchase_seasonpass);
			} else if (listItem.getPurchaseType() == 1) {
				purchaseType = getResources().getString(R.string.main_purchase_rent);
			} else if (!listItem.getProductPrice().equals("")) {
				purchaseType = getResources().getString(R.string.main_purchase_buy);
			}

			// Price text precedence: a list price of zero shows the free text; else a discounted
			// price of zero shows free plus the discount rate; else the label plus the cost from
			// Utils.getCompleteCost with the hub's store info. Example: "0.00" parses to 0 and
			// shows the free text. Float.valueOf throws on a non-empty, non-numeric price.
			if (!listItem.getProductPrice().equals("") && Float.valueOf(listItem.getProductPrice()).floatValue() == 0) {
				Log.v(LOG_TAG, "Product price is !! " + listItem.getProductPrice());

				viewHolder.price.setText(R.string.main_purchase_free_content);
			} else if (!listItem.getDiscountedPrice().equals("") && Float.valueOf(listItem.getDiscountedPrice()).floatValue() == 0) {
				Log.v(LOG_TAG, "DC product price is !! " + listItem.getDiscountedPrice());

				viewHolder.price.setText(getString(R.string.main_purchase_free_content)
						+ " "
						+ Utils.calDiscountRate(listItem.getProductPrice(), listItem.getDiscountedPrice()));
			} else {
				viewHolder.price.setText(purchaseType
						+ " "
						+ Utils.getCompleteCost(listItem.getProductPrice(), listItem.getDiscountedPrice(),
								signInManager.getHubStoreInfo(listItem.getHubType())));
			}

			// The item rides on the button as its tag for mOnClick; the button stays hidden unless
			// a hub rule below shows it.
			viewHolder.more.setTag(listItem);
			viewHolder.more.setOnClickListener(mOnClick);
			viewHolder.more.setVisibility(View.GONE);

			// The expired text is reset for every row, since only learning rows with lecture code
			// 500 or 600 show it.
			viewHolder.item_expired.setVisibility(View.GONE);

			// Per-hub details: 2 is video rental period, quality tag and more button; 3 is book
			// rent or subscription, package or series and event tags; 4 is learning type icon,
			// validity and tags. Music and game rows get none of these.
			switch (listItem.getHubType()) {
			case 2:

				switch (listItem.getPurchaseType()) {
				case 1:
					// Day rentals show the remaining days counted from the purchase date; 0 and
					// -999 mean no day rental, and a negative remainder shows nothing. Otherwise
					// an hour count other than 0 and 999 shows the rental length in hours.
					if (listItem.getRentProductDay() != 0 && listItem.getRentProductDay() != -999) {
						int remainDay = ConvertSystemTime.getRemainDate(listItem.getRentProductDay(), listItem.getPurchaseDate());
						if (remainDay >= 0) {
							viewHolder.period.setText(String.format(getString(R.string.main_purchase_rent_remain_day), remainDay));
							viewHolder.period.setVisibility(View.VISIBLE);
						}
					} else if (listItem.getRentProductHour() != 0 && listItem.getRentProductHour() != 999) {
						viewHolder.period.setText(getString(R.string.main_purchase_rent)
								+ " | "
								+ String.format(getString(R.string.main_purchase_rent_period_hour), listItem.getRentProductHour()));
						viewHolder.period.setVisibility(View.VISIBLE);
					}
					break;
				}

				// Quality tag
				if (listItem.getQualityCode() != null && !listItem.getQualityCode().equals("")) {
					// Quality codes "01" to "04" map to the SD, HD, FHD and 3D tags.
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

				// The more button, which opens the package screen, appears for season passes
				// (episode "0") and for product type "04".
				if (listItem.getEpisodeNo().equals("0") || listItem.getProductType().equals("04")) {
					viewHolder.more.setVisibility(View.VISIBLE);
				}

				break;

			case 3:

				switch (listItem.getPurchaseType()) {
				case 1: // Book Rent
					// A day count of -999 hides the period line; 1 uses the singular text and any
					// other count the plural format, so 7 becomes the plural string filled with 7.
					if (listItem.getRentProductDay() != -999) {
						if (listItem.getRentProductDay() != 1) {
							viewHolder.period.setText(getString(R.string.main_purchase_rent)
									+ " | "
									+ String.format(getString(R.string.main_purchase_rent_period_plural), listItem.getRentProductDay()));
						} else {
							viewHolder.period.setText(getString(R.string.main_purchase_rent)
									+ " | "
									+ getString(R.string.main_purchase_rent_period_singular));
						}

						viewHolder.period.setVisibility(View.VISIBLE);
					}
					break;

				case 2:
					// Subscriptions need a numeric product code: 3 shows the issue count, 4 the
					// newspaper date range on a second line. An empty product code leaves the row
					// without a period line or more button.
					if (!listItem.getProductCode().equals("")) { // Subscribe
						switch (Integer.valueOf(listItem.getProductCode()).intValue()) {
						case 3:
							viewHolder.period.setText(getString(R.string.main_purchase_subscribe)
											+ " | " + listItem.getBookCount() + " " + getString(R.string.main_purchase_issue));
							break;

						case 4:
							viewHolder.period.setText(getString(R.string.main_purchase_subscribe)
									+ " |\n"
									+ Utils.convertDateFormatAsSystemSetting(mContext, listItem.getNewspaperStartDate())
									+ " ~ "
									+ Utils.convertDateFormatAsSystemSetting(mContext, listItem.getNewspaperEndDate()));
							break;

						}
						viewHolder.period.setVisibility(View.VISIBLE);
						viewHolder.more.setVisibility(View.VISIBLE);
					}
					break;
				}

				// Package and series
				if (listItem.getBundleYn().equals("Y")) {
					// Bundle takes precedence over series here, while learning rows below check
					// series first; for books either one also shows the more button.
					viewHolder.tag_normal.setText(R.string.main_purchase_tag_package);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
					viewHolder.more.setVisibility(View.VISIBLE);
				} else if (listItem.getSeriesYn().equals("Y")) {
					viewHolder.tag_normal.setText(R.string.main_purchase_tag_series);
					viewHolder.tag_normal.setVisibility(View.VISIBLE);
					viewHolder.more.setVisibility(View.VISIBLE);
				}

				if (listItem.getEventYn().equals("Y")) {
					viewHolder.tag_event.setText(R.string.main_purchase_tag_event);
					viewHolder.tag_event.setVisibility(View.VISIBLE);
				}
				break;

			case 4:
				if (listItem.getLectureCode() != null && !listItem.getLectureCode().equals("")) {
					// Lecture code 200 gets icon 01, 100 and a missing code get icon 03, and every
					// other code icon 02; codes 500 and 600 also check validity.
					switch (Integer.valueOf(listItem.getLectureCode()).intValue()) {
					case 200:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_01);
						break;
					case 300:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_02);
						break;
					case 100:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_03);
						break;
					case 500:
					case 600:
						viewHolder.lecture_type.setImageResource(R.drawable.list_icon_learning_02);
						String mServerTime = ConvertSystemTime.getServerTimeString();
						if (mServerTime != null) {
							// Server time and the valid end date are compared as strings, which
							// orders them correctly only when both share the same fixed-width
							// format. Still valid shows the more button, otherwise the expired
							// text; with no server time neither is shown.
							if (mServerTime.compareTo(listItem.getValidEndDate()) < 0) {
								viewHolder.more.setVisibility(View.VISIBLE);
							} else {
								viewHolder.item_expired.setVisibility(View.VISIBLE);
							}
						}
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

				// Here series wins over bundle, the reverse of the book rule, and neither adds the
				// more button.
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

	/**
	 * Loads the typefaces before any view uses them, then either opens sign-in with request code
	 * 3001 or initializes right away when a user id is present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate()");

		SignInManager mSignInManager = InitializeManager.createSignInManager();

		// mContext must be set before initialize and the adapters, which all read it.
		mContext = this;

		Log.printAppInfo(mContext);

		setContentView(R.layout.main_purchasehistory_activity);

		mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");
		mRobotoBoldTypeface = loadTypeface("Roboto-Bold.ttf");

		// Checking sign in status
		if (mSignInManager.getSamsungAccountUserId() == null || "".equals(mSignInManager.getSamsungAccountUserId())) {
			Intent intent = new Intent();
			intent.setClass(this, SignInActivity.class);
			intent.putExtra("from_where", 1115);
			// Set before launching so the onResume that follows does not finish the activity while
			// sign-in is showing.
			mSignInPending = true;
			startActivityForResult(intent, 3001);
		} else {
			initialize();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SignInManager signInManager = InitializeManager.createSignInManager();

		// Leaves the screen whenever no account name is present and sign-in is not pending,
		// including after signing out elsewhere while this screen was in the background.
		if ((signInManager.getSamsungAccountName() == null || signInManager.getSamsungAccountName().length() == 0) && !mSignInPending) {
			finish();
		}
	}

	/**
	 * Drops the thumbnail cache; later resize calls store nothing because they check it for null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mResizedThumbnailHash != null) {
			mResizedThumbnailHash.clear();
			mResizedThumbnailHash = null;
		}
	}

	/**
	 * Runs once sign-in is known: builds the filter menu from the available services, wires the
	 * spinners, list and footer, applies a category preset from the launching intent, and sends
	 * the first page request. Called from onCreate or from a successful sign-in result.
	 */
	public void initialize() {

		getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_purchase_actionbar_title)));

		// Both spinners report a selection when their adapters are attached; clearing the flags
		// makes those first events skip their request.
		flagFirstSpinSelect1 = false;
		flagFirstSpinSelect2 = false;
		// Counts filter entries after the all-stores one at index 0. Example: with services 1, 3
		// and 4, music gets 1, books 2 and learning 3, while video and game keep 0.
		int selection = 0;

		mResizedThumbnailHash = new HashMap<String, Drawable>();
		mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		mAvailableServices = mSettingPreferenceManager.getFinalDeterminedServiceList();

		// The menu order is fixed as music, video, books, game, learning, each added only when its
		// service number is in the list.
		mFilterMenu.add(mContext.getString(R.string.main_purchase_allstore));
		if (mAvailableServices.contains(1)) {
			mFilterMenu.add(mContext.getString(R.string.main_purchase_music));
			selection++;
			mSelectionMusic = selection;
		}

		if (mAvailableServices.contains(2)) {
			mFilterMenu.add(mContext.getString(R.string.main_purchase_video));
			selection++;
			mSelectionVideo = selection;
		}

		if (mAvailableServices.contains(3)) {
			mFilterMenu.add(mContext.getString(R.string.main_purchase_readers));
			selection++;
			mSelectionBook = selection;
		}

		if (mAvailableServices.contains(5)) {
			mFilterMenu.add(mContext.getString(R.string.main_purchase_game));
			selection++;
			mSelectionGame = selection;
		}

		if (mAvailableServices.contains(4)) {
			mFilterMenu.add(mContext.getString(R.string.main_purchase_learning));
			selection++;
			mSelectionLearning = selection;
		}

		mSortMenu.add(mContext.getString(R.string.main_purchase_date));
		mSortMenu.add(mContext.getString(R.string.main_purchase_title));

		mAdaptHubFilter = new EvergladesSpinnerAdapter(this, R.layout.main_spinner_prompt, mFilterMenu);
		mAdaptHubFilter.setDropDownViewResource(R.layout.main_spinner_dropdown);

		mAdaptSort = new EvergladesSpinnerAdapter(this, R.layout.main_spinner_prompt, mSortMenu);
		mAdaptSort.setDropDownViewResource(R.layout.main_spinner_dropdown);

		spinHubFilter = (Spinner) findViewById(R.id.main_purchase_spinner_hub);
		spinSort = (Spinner) findViewById(R.id.main_purchase_spinner_sort);

		spinHubFilter.setOnItemSelectedListener(mOnItemSelectedListener);
		spinSort.setOnItemSelectedListener(mOnItemSelectedListener);

		spinHubFilter.setAdapter(mAdaptHubFilter);
		spinSort.setAdapter(mAdaptSort);

		noResult = (RelativeLayout) findViewById(R.id.main_purchase_noresult);
		mImgNoResult = (ImageView) findViewById(R.id.main_purchase_noresult_image);
		btnShowAll = (Button) findViewById(R.id.main_purchase_noresult_btn_showall);
		btnShowAll.setOnClickListener(mOnClick);

		mListView = (ListView) findViewById(R.id.main_purchase_item_list);

		// The footer is inflated once and reused; parseResponseMetaData removes and re-adds it as
		// pages arrive.
		mFooterMore = getLayoutInflater().inflate(R.layout.main_purchasehistory_footer, null, false);

		((TextView) mFooterMore.findViewById(R.id.main_purchased_loading_text)).setTypeface(mRobotoTypeface);
		((TextView) findViewById(R.id.main_purchase_noresult_text)).setTypeface(mRobotoTypeface);
		((TextView) findViewById(R.id.main_purchase_noresult_btn_showall)).setTypeface(mRobotoTypeface);

		Intent intent = getIntent();
		if (intent != null && "com.sec.everglades.main.purchase.request".equals(intent.getAction())) {

			// AES.getKey receives the launcher's intent_result_indexer extra before AES.DC is
			// applied to from_where below.
			AES.getKey(mContext, intent.getIntExtra("intent_result_indexer", -1));

			// Values 1116 to 1120 preset the category and move the filter spinner to that store's
			// entry; any other value keeps all stores.
			switch (AES.DC(intent.getIntExtra("from_where", -1))) {
			case 1116:
				Log.en(LOG_TAG, "This activity is called by RH");
				mCategory = "03";
				spinHubFilter.setSelection(mSelectionBook);
				break;

			case 1117:
				Log.en(LOG_TAG, "This activity is called by MH");
				mCategory = "01";
				spinHubFilter.setSelection(mSelectionMusic);
				break;

			case 1118:
				Log.en(LOG_TAG, "This activity is called by VH");
				mCategory = "02";
				spinHubFilter.setSelection(mSelectionVideo);
				break;

			case 1119:
				Log.en(LOG_TAG, "This activity is called by LH");
				mCategory = "04";
				spinHubFilter.setSelection(mSelectionLearning);
				break;

			case 1120:
				Log.en(LOG_TAG, "This activity is called by GH");
				mCategory = "05";
				spinHubFilter.setSelection(mSelectionGame);
				break;

			default:
				Log.d(LOG_TAG, "From where is empty : " + AES.DC(intent.getIntExtra("from_where", -1)));
				break;
			}
		} else {
			Log.e(LOG_TAG, "Intent is null or Action is not Constant.ACTION_PURCHASE_REQEUST_TO_EVERGLADES.");
		}

		// Uses the stored range, 1 to 30 on first entry. A category preset above is already in
		// mCategory, and the spinner's first event will not send a second request.
		requestAPI(mCategory, mListOrder, mStartNum, mEndNum);
		showLoadingPopUp();
	}

	/**
	 * Builds an intent for the item's store detail screen and starts it with request codes 1900 to
	 * 1904 by hub, only when that store's hub is installed. Values are passed through AES.EC after
	 * AES.setIndexValue.
	 */
	private void jumpToProductDetail(PurchaseListItem item) {
		SignInManager signInManager = InitializeManager.createSignInManager();
		InstallManager installManager = InitializeManager.createInstallManager();

		if (item != null) {
			Intent intent;

			AES.setIndexValue();

			// With both an account name and a user id the base intent comes from
			// getEvergladesSignInSuccessIntent, otherwise from getNormalIntent.
			if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
				intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
			} else {
				intent = signInManager.getNormalIntent();
			}

			// Game
			if (item.getHubType() == 5) {

				// Game items are opened by app id; music by album id and song id joined with "_",
				// or album id with a trailing "_" when there is no song; others by hub product id.
				// Example: album A1 with song S9 sends "A1_S9".
				intent.putExtra("launch_detail_productid", AES.EC(item.getAppId()));
			} else {

				if (item.getHubType() == 1) {
					if (item.getSongId() != null && !item.getSongId().equals("")) {
						intent.putExtra("launch_detail_productid", AES.EC(item.getAlbumId() + "_" + item.getSongId()));
					} else {
						intent.putExtra("launch_detail_productid", AES.EC(item.getAlbumId() + "_"));
					}
				} else {
					intent.putExtra("launch_detail_productid", AES.EC(item.getHubProductId()));
				}
			}
			// Every store receives detail action 0 and, below, its own hub's store info as JSON.
			intent.putExtra("intent_result_detailpage_action", AES.EC(0));

			switch (item.getHubType()) {
			case 1:
				Log.en(LOG_TAG, "Click a product - jump to MH");
				intent.putExtra("intent_result_storeinfo",
						AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));
				intent.putExtra("launch_detail_producttype", AES.EC(4));

				intent.setAction("com.sec.everglades.music.launch.purchase.detail");
				// The first enabled of two music packages becomes the target; when neither is
				// enabled the intent keeps no package.
				if (Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music")) {
					intent.setPackage("com.sec.android.app.music");
				} else if (Utils.isPackageEnable(mContext, "com.samsung.music")) {
					intent.setPackage("com.samsung.music");
				}

				// When the hub is not installed the tap does nothing.
				if (installManager.isInstalledHub(1)) {
					startActivityForResult(intent, 1900);
				}
				break;

			case 2:
				// Integer.valueOf throws here, and again below, when product type is empty or
				// non-numeric. The quality extra is only sent when a quality code exists.
				Log.en(LOG_TAG, "Click a product - jump to VH : " + Integer.valueOf(item.getProductType()) + item.getQualityCode()
						+ item.getPurchaseType());

				intent.putExtra("intent_result_storeinfo",
						AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
				// The product type and quality code must be numeric strings; the purchase type is
				// sent as it is.
				intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(item.getProductType()).intValue()));
				if (item.getQualityCode() != null && !item.getQualityCode().equals("")) {
					intent.putExtra("intent_result_quality", AES.EC(Integer.valueOf(item.getQualityCode()).intValue()));
				}

				intent.putExtra("intent_result_purchase_type", AES.EC(item.getPurchaseType()));

				intent.setAction("com.sec.everglades.videos.launch.detail");

				if (installManager.isInstalledHub(2)) {
					startActivityForResult(intent, 1901);
				}
				break;

			case 3:
				Log.en(LOG_TAG, "Click a product - jump to RH");

				intent.putExtra("intent_result_storeinfo",
						AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));

				intent.setAction("com.sec.everglades.books.launch.detail");

				if (installManager.isInstalledHub(3)) {
					startActivityForResult(intent, 1902);
				}
				break;

			case 4:
				Log.en(LOG_TAG, "Click a product - jump to LH");

				intent.putExtra("intent_result_storeinfo",
						AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));

				// Learning detail also receives the order id.
				intent.putExtra("launch_detail_orderid", AES.EC(item.getOrderId()));

				intent.setAction("com.sec.everglades.learning.launch.detail.second");

				if (installManager.isInstalledHub(4)) {
					startActivityForResult(intent, 1903);
				}
				break;

			case 5:
				Log.en(LOG_TAG, "Click a product - jump to GH");

				intent.putExtra("intent_result_storeinfo",
						AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));

				intent.setAction("com.sec.everglades.games.launch.detail");

				if (installManager.isInstalledHub(5)) {
					startActivityForResult(intent, 1904);
				}
				break;
			}
		}
	}

	/**
	 * Sends the purchase list request for one category, order and 1-based range, all as strings;
	 * the reply is handled in parseResponseMetaData. Callers show the loading popup, since this
	 * method does not.
	 */
	private void requestAPI(String category, String listOrder, String startNum, String endNum) {
		Log.en(LOG_TAG, "requestAPI() - to get puchased list : category " + category + " sort " + listOrder);

		// SignInManager
		SignInManager signInManager = InitializeManager.createSignInManager();
		// MobileCodeManager
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		// ContentProviderManager
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		// Bundle "b" has parameters to request Purchase API
		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases?");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("shopId", signInManager.getShopId());
		b.putString("deviceId", mobileCodeManager.getModelName());
		b.putString("realDeviceId", mobileCodeManager.getModelRealName());
		b.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
		b.putString("userId", signInManager.getSamsungAccountUserId());

		// Category and order are the two-digit codes held in mCategory and mListOrder.
		b.putString("hubType", category);
		b.putString("listOrder", listOrder);
		b.putString("startNum", startNum);
		b.putString("endNum", endNum);

		Log.en(LOG_TAG, "requestHideAPI() - mAvailableServices : " + mAvailableServices);
		// hubFlag is built from the available services; before initialize fills
		// mAvailableServices, the list is read from the preferences instead.
		if (mAvailableServices == null) {
			b.putString("hubFlag", Utils.getHubFlag(InitializeManager.createSettingPreferenceManager().getFinalDeterminedServiceList()));
		} else {
			b.putString("hubFlag", Utils.getHubFlag(mAvailableServices));
		}

		// methodType 53
		mRequestPurchaseList = contentProviderManager.sendMessage(53, b);
	}

	/**
	 * Asks the server to hide one purchase line, identified by its order header id and sequence;
	 * the sequence travels as a decimal string. The loading popup shown here is dismissed by the
	 * hide reply.
	 */
	private void requestHideAPI(String orderHId, long orderSeq) {
		Log.en(LOG_TAG, "requestHideAPI() - to post puchased item hide : orderHId " + orderHId + " orderSeq " + orderSeq);

		// SignInManager
		SignInManager signInManager = InitializeManager.createSignInManager();

		// ContentProviderManager
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		// Bundle "b" has ssential parameters for API
		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases/hide");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("userId", signInManager.getSamsungAccountUserId());

		b.putString("orderHId", orderHId);
		b.putString("orderSeq", Long.toString(orderSeq));

		// methodType 54
		mRequestPurchaseHide = contentProviderManager.sendMessage(54, b);

		showLoadingPopUp();
	}

	/**
	 * Asks the server to show all hidden purchases again. Called only after account verification
	 * succeeds; a successful reply reloads page 1.
	 */
	private void requestShowAPI() {
		Log.en(LOG_TAG, "requestShowAPI() - to post puchased item shown ");
		// SignInManager
		SignInManager signInManager = InitializeManager.createSignInManager();

		// ContentProviderManager
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		// Bundle "b" has ssential parameters for API
		Bundle b = new Bundle();

		b.putString("serverUrl", signInManager.getStoreUrl());
		b.putString("subUrl", "member/purchases/show");
		b.putString("accessKey", AESUtil.getApiAccessToken());
		b.putString("userId", signInManager.getSamsungAccountUserId());

		// methodType 55
		mRequestPurchaseShow = contentProviderManager.sendMessage(55, b);

		showLoadingPopUp();
	}

	/**
	 * Collects the non-empty thumbnail URLs of the latest page and requests them in one batch;
	 * parseResponseImageData refreshes the list when that batch answers. A null reply or item list
	 * is caught and only printed.
	 */
	private void requestThumbnailImage() {

		ArrayList<String> thumbnailImageData = new ArrayList<String>();

		try {
			ArrayList<PurchaseListItem> item = mPurchaseResult.getPurchaseItem();

			for (int i = 0; i < item.size(); i++) {
				String url = item.get(i).getThumnailImageUrl();
				// Null and empty URLs are skipped.
				if (url != null && url.length() > 0) {
					thumbnailImageData.add(url);
				}
			}
			mRequestThumbnailImages = InitializeManager.createContentProviderManager().requestImage(thumbnailImageData);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes each reply by request id: list pages, hide, show and store data. A ready flag instead
	 * means the provider has become available, and page 1 is requested.
	 */
	@Override
	protected void parseResponseMetaData(Bundle data) {

		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		if (!data.isEmpty()) {
			if (data.getBoolean("com.sec.everglades.contentProvider.ready")) {
				requestAPI(mCategory, mListOrder, "1", "30");
				showLoadingPopUp();
			} else {
				RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

				if (contentProviderManager.checkReqestId(reqMessage, mRequestPurchaseList)) {
					// A failed delivery only logs; the popup is still dismissed below.
					if (!data.getBoolean("response_msg")) {
						Log.i(LOG_TAG, "(mRequestPurchaseList, RSP_MSG_RESULT) == false");

					} else {

						// The reply replaces mPurchaseResult, which the scroll listener reads for
						// end number and total count.
						mPurchaseResult = (UnifiedPurchaseHistory) ContentRepository.getData(mRequestPurchaseList);

						switch (mPurchaseResult.getResultCode()) {
						case 0:
							// Images are requested first; those already in the repository are
							// resized in the loop below, the rest refresh the list when they
							// arrive.
							requestThumbnailImage();

							// The stored range now follows the server's numbers, and the next
							// scroll request adds 30 to them.
							mStartNum = String.valueOf(mPurchaseResult.getStartNum());
							mEndNum = String.valueOf(mPurchaseResult.getEndNum());

							// The server's hidden count decides the show-all button for this page.
							if (mPurchaseResult.getHiddenItemCount() > 0) {
								existHidden = true;
								btnShowAll.setVisibility(View.VISIBLE);
							} else {
								existHidden = false;
								btnShowAll.setVisibility(View.GONE);
							}

							ArrayList<PurchaseListItem> tempItemList = mPurchaseResult.getPurchaseItem();

							for (int i = 0; i < tempItemList.size(); i++) {
								resizeThumbnailImageAsHubType(tempItemList.get(i).getHubType(), tempItemList.get(i).getThumnailImageUrl());
							}

							// Appended after resizing, so rows drawn from now on can use the
							// cache.
							mTotalList.addAll(tempItemList);

							// Page 1 creates a new adapter over mTotalList; later pages only
							// notify the existing one, since it reads the same list.
							if (mPurchaseResult.getStartNum() == 1) {
								Log.d(LOG_TAG, "List drawed for the first time!!");
								mListAdapter = new PurchaseHistoryListAdapter(mContext, R.layout.main_purchasehistory_item, mTotalList);
							} else {
								if (mListAdapter != null) {
									Log.d(LOG_TAG, "List is added!!");
									mListAdapter.notifyDataSetChanged();
								}
							}

							if (mPurchaseResult.getTotalCount() > 0) {
								mListView.setVisibility(View.VISIBLE);
								// Removing first keeps the footer from being added twice; it is
								// re-added only while rows remain. Example: end 60 of total 75
								// keeps it, end 75 of 75 drops it.
								mListView.removeFooterView(mFooterMore);
								if (mPurchaseResult.getEndNum() < mPurchaseResult.getTotalCount()) {
									mListView.addFooterView(mFooterMore);
									((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore)).setVisibility(View.VISIBLE);
									((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore)).setOnClickListener(mOnClick);
									((RelativeLayout) mFooterMore.findViewById(R.id.main_purchased_loadmore)).setSoundEffectsEnabled(false);
								}

								noResult.setVisibility(View.GONE);
								Log.i("total count is " + mPurchaseResult.getTotalCount());

								// The adapter is attached only for page 1; the listeners and the
								// context menu registration are repeated on each page.
								if (mPurchaseResult.getStartNum() == 1) {
									mListView.setAdapter(mListAdapter);
								} else {
									mListAdapter.notifyDataSetChanged();
								}
								mListView.setOnItemClickListener(mOnItemClickListener);
								mListView.setOnScrollListener(mOnScroll);
								registerForContextMenu(mListView);
							} else {
								Log.i("total count is " + mPurchaseResult.getTotalCount());
								mListView.setVisibility(View.GONE);
								// With a total of zero the list hides and the empty view shows the
								// picture for the current category.
								setNoResultImageAsHubType(mCategory);
								noResult.setVisibility(View.VISIBLE);
							}

							break;
						// Code 1002 fetches store data to learn the current server time; its reply
						// re-sends the list request.
						case 1002:
							Log.en(LOG_TAG, "AccessToken valid time error");
							SignInManager signInManager = InitializeManager.createSignInManager();
							MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

							// Bundle "b" has ssential parameters for API
							Bundle b = new Bundle();

							b.putString("serverUrl", signInManager.getStoreUrl());
							b.putString("subUrl", "common/storeData?");
							b.putString("shopId", signInManager.getShopId());
							b.putString("deviceId", mobileCodeManager.getModelName());
							b.putString("csc", mobileCodeManager.getCSC());

							// methodType 22
							mRequestStoreData = contentProviderManager.sendMessage(22, b);
							break;

						// Any other code shows a generic error toast and leaves the list as it
						// was.
						default:
							Toast.makeText(mContext, R.string.main_settting_pushnoti_err_msg, Toast.LENGTH_LONG).show();
							Log.en(LOG_TAG, "Error code : " + mPurchaseResult.getResultCode());
							break;
						}
					}
					// Dismissed on every list reply, delivered or not.
					dismissLoadingPopUp();

				} else if (contentProviderManager.checkReqestId(reqMessage, mRequestPurchaseHide)) {
					if (!data.getBoolean("response_msg")) {
						dismissLoadingPopUp();

					} else {

						// The hide reply carries only an Integer result code.
						mResultCode = ((Integer) ContentRepository.getData(mRequestPurchaseHide)).intValue();

						switch (mResultCode) {
						case 0:
							Log.d(LOG_TAG, "Hide success!! " + mHiddenPosition + " " + mTotalList.size());

							existHidden = true;
							btnShowAll.setVisibility(View.VISIBLE);
							// Example: hiding a row after pages 1 to 30 and 31 to 60 leaves 30 to
							// 59 stored, so the next page request asks for 60 to 89 and the row
							// that moved up is not skipped.
							mTotalList.remove(mHiddenPosition);
							// Later server rows move up by one, so the loaded range does too.
							mStartNum = String.valueOf(Integer.valueOf(mStartNum).intValue() - 1);
							mEndNum = String.valueOf(Integer.valueOf(mEndNum).intValue() - 1);

							// When the last row goes, the list hides and the empty view takes its
							// place.
							if (mTotalList.size() > 0) {
								Log.d(LOG_TAG, "Hide removed and remain items!!");
								mListAdapter.notifyDataSetChanged();
							} else {
								mListAdapter.notifyDataSetChanged();
								mListView.setVisibility(View.GONE);
								setNoResultImageAsHubType(mCategory);
								noResult.setVisibility(View.VISIBLE);
							}
							break;
						case 1001:
							Log.d(LOG_TAG, "Invalid API");
							break;
						case 1101:
							Log.d(LOG_TAG, "Mandatory parameter not found");
							break;
						case 1102:
							Log.d(LOG_TAG, "Invalid parameter");
							break;
						default:
							Log.en(LOG_TAG, "Unknown error : " + mResultCode);
							break;
						}
						dismissLoadingPopUp();
					}
				} else if (contentProviderManager.checkReqestId(reqMessage, mRequestPurchaseShow)) {

					if (!data.getBoolean("response_msg")) {
						dismissLoadingPopUp();

					} else {
						// On success every loaded row and the footer are dropped and page 1 is
						// requested again; the popup stays up for that request's reply to dismiss.
						mResultCode = ((Integer) ContentRepository.getData(mRequestPurchaseShow)).intValue();

						switch (mResultCode) {
						case 0:
							mTotalList.removeAll(mTotalList);
							mListView.removeFooterView(mFooterMore);
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
							requestAPI(mCategory, mListOrder, "1", "30");
							break;
						case 1001:
							Log.d(LOG_TAG, "Invalid API");
							break;
						case 1101:
							Log.d(LOG_TAG, "Mandatory parameter not found");
							break;
						case 1102:
							Log.d(LOG_TAG, "Invalid parameter");
							break;
						default:
							Log.en(LOG_TAG, "Unknown error : " + mResultCode);
							break;
						}
						// Only failures dismiss here, since success leaves a list request pending.
						if (mResultCode != 0) {
							dismissLoadingPopUp();
						}
					}

				} else {
					// Store data arrives as a Bundle; on error code 0 with a server time, that
					// time is stored in ConvertSystemTime and the list request is sent again with
					// the stored range.
					if (contentProviderManager.checkReqestId(reqMessage, mRequestStoreData)) {
						if (!data.getBoolean("response_msg")) {
							dismissLoadingPopUp();
						} else {
							Bundle b = (Bundle) ContentRepository.getData(mRequestStoreData);

							if (b != null) {
								int resultCode = b.getInt("everglades_errorcode");
								if (resultCode == 0 && b.containsKey("current_servertime")) {
									String curServerTime = b.getString("current_servertime");
									ConvertSystemTime.setServerTime(curServerTime);

									requestAPI(mCategory, mListOrder, mStartNum, mEndNum);
								} else {
									Log.en(LOG_TAG, "Error code : " + resultCode);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only the latest thumbnail batch counts; redrawing lets getView find the new images in the
	 * repository.
	 */
	@Override
	protected void parseResponseImageData(long reqImgId, String imageUrl) {
		if (mRequestThumbnailImages == reqImgId) {
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Lookup order: resized cache by URL, then the image repository, scaled and cached on first
	 * use, then the hub's default picture. A null cache only logs and leaves the view's image as
	 * it was.
	 */
	private void setProductThumbnailImage(PurchaseListItem item, ImageView thumbnail) {
		if (item.getThumnailImageUrl() != null) {
			String imageUrl = item.getThumnailImageUrl();
			Log.d(LOG_TAG, "imageUrl : " + imageUrl);

			if (mResizedThumbnailHash == null) {
				Log.e(LOG_TAG, "setProductThumbnailImage (): mResizedThumbnailHash is null ");
			} else {
				if (mResizedThumbnailHash.containsKey(imageUrl)) {
					Log.d(LOG_TAG, "Having image. Don't need to resize.");
					thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
				} else {
					Log.d(LOG_TAG, "Not same");
					Drawable image = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
					if (image != null) {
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
	 * Scales the repository image for a URL to the row width and the hub's height and stores it in
	 * the cache. Unknown hub types use the book and video height; a missing image or context
	 * leaves the cache untouched.
	 */
	private void resizeThumbnailImageAsHubType(int hubType, String imageUrl) {
		Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);

		if (d != null && mContext != null) {

			Log.d(LOG_TAG, "d != null and mContext != null");

			int width = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_width);
			int height;

			switch (hubType) {
			case 3:
			case 2:
				height = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo);
				break;

			case 1:
			case 5:
				height = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_musicgame);
				break;

			case 4:
				height = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_learning);
				break;

			default:
				height = (int) mContext.getResources().getDimension(R.dimen.main_purchased_thumbnail_height_bookvideo);
				break;
			}

			// The cast expects the repository to hold a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

			// Filtering is on, so the scaled image is smoothed.
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);

			// Only one of the two bitmaps is kept, wrapped in a new drawable, and the other is
			// recycled. createScaledBitmap returns the source itself when the size already matches.
			if (bitmap.sameAs(resized)) {
				if (resized != bitmap) {
					resized.recycle();
				}
				try {
					d = new BitmapDrawable(getResources(), bitmap);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
				}
			} else {
				bitmap.recycle();
				try {
					d = new BitmapDrawable(getResources(), resized);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
				}
			}
			// Entries are only added while the cache exists; a URL already present is overwritten.
			if (mResizedThumbnailHash != null) {
				mResizedThumbnailHash.put(imageUrl, d);
			}
		}
	}

	/**
	 * Maps the two-digit category code to its empty-list picture; "00" and unknown codes get the
	 * generic one.
	 */
	private void setNoResultImageAsHubType(String type) {
		if (type.equals("02")) {
			mImgNoResult.setImageResource(R.drawable.no_item_video);
		} else if (type.equals("03")) {
			mImgNoResult.setImageResource(R.drawable.no_item_books);
		} else if (type.equals("01")) {
			mImgNoResult.setImageResource(R.drawable.no_item_music);
		} else if (type.equals("05")) {
			mImgNoResult.setImageResource(R.drawable.no_item_game);
		} else if (type.equals("04")) {
			mImgNoResult.setImageResource(R.drawable.no_item_learning);
		} else {
			mImgNoResult.setImageResource(R.drawable.no_item_hub);
		}
	}

	/**
	 * Placeholder per hub type; other values leave the view's image unchanged.
	 */
	private void setDefaultImageAsHubType(ImageView view, int hubType) {
		switch (hubType) {
		case 3:
			view.setImageResource(R.drawable.list_default_book);
			break;

		case 2:
			view.setImageResource(R.drawable.list_default_tv);
			break;

		case 1:
			view.setImageResource(R.drawable.list_default_music);
			break;

		case 5:
			view.setImageResource(R.drawable.list_default_game);
			break;

		case 4:
			view.setImageResource(R.drawable.list_default_learning);
			break;

		default:
			break;
		}
	}

	/**
	 * Inflates the row menu and shows its show-hidden item only when hidden purchases exist.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.main_purchased_context, menu);

		if (existHidden) {
			menu.findItem(R.id.main_menu_purchase_show).setVisible(true);
		} else {
			menu.findItem(R.id.main_menu_purchase_show).setVisible(false);
		}
	}

	/**
	 * Runs the chosen row action on the mTotalList entry at the menu position: detail, hide or
	 * show hidden. Returns true whenever menu info was present.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		super.onContextItemSelected(item);

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		if (mTotalList != null && menuInfo != null) {
			PurchaseListItem listItem = mTotalList.get(menuInfo.position);

			switch (item.getItemId()) {
			case R.id.main_menu_purchase_detail:
				if (Utils.isNetworkAvailable(mContext)) {
					jumpToProductDetail(listItem);
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.main_menu_purchase_hide:
				if (Utils.isNetworkAvailable(mContext)) {
					requestHideAPI(listItem.getOrderHId(), listItem.getOrderSeq());

					// The hide reply reads this index to remove the row from mTotalList.
					mHiddenPosition = menuInfo.position;
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
				}
				break;

			// Same verification flow as the show-all button, ending in requestShowAPI.
			case R.id.main_menu_purchase_show:
				if (Utils.isNetworkAvailable(mContext)) {
					Intent intent = new Intent();
					intent.setAction("com.sec.everglades.main.samsungaccountauthentication.request");
					startActivityForResult(intent, 1111);
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.main_Network_unavailable), Toast.LENGTH_SHORT).show();
				}
				break;
			}

			result = true;
		}
		return result;
	}

	/**
	 * Handles account verification (1111), returns from a store's detail screen (1900 to 1904) and
	 * the sign-in started in onCreate (3001).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SignInManager signInManager = InitializeManager.createSignInManager();

		String errorMessage = "";

		switch (requestCode) {
		case 1111:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Log.d(LOG_TAG, "SA verification success");
				requestShowAPI();

				break;
			// Result code 0 equals RESULT_CANCELED; 1 and 3 are logged as failure and network
			// error.
			case 0:
				Log.d(LOG_TAG, "SA verification is canceled");
				break;
			case 1:
				Log.d(LOG_TAG, "SA verification is failed");
				break;
			case 3:
				Log.d(LOG_TAG, "SA verification occur network error");
				break;
			default:
				break;
			}
			break;

		// Coming back from a store only redraws the rows.
		case 1900:
		case 1901:
		case 1902:
		case 1903:
		case 1904:
			Log.d(LOG_TAG, "Return form hub!!" + requestCode);
			showLoadingPopUp();
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
			dismissLoadingPopUp();
			break;

		case 3001:
			// Cleared first so the onResume that follows can finish the screen when no account
			// name exists.
			mSignInPending = false;
			if (data != null && data.hasExtra("intent_result_errormessage")) {
				errorMessage = data.getStringExtra("intent_result_errormessage");
			}
			Log.en(LOG_TAG, "sign in result on Purchase Activity - resultCode : " + resultCode);

			String userId = null;
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Only RESULT_OK builds the screen; any other result leaves it uninitialized.
				initialize();
				break;
			case 0:
			case 1:
			case 3:
				break;
			default:
				Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");

				userId = signInManager.getSamsungAccountUserId();
				Log.d(LOG_TAG, "userId : " + userId);
				Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : " + signInManager.getRegisteredDevice());
				break;
			}
			if (errorMessage != null && errorMessage.length() > 0) {
				Log.e(LOG_TAG, "Error Message : " + errorMessage);
			}

			break;
		}
	}

	/**
	 * Empty; sign-in results reach this screen through onActivityResult instead.
	 */
	@Override
	protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
	}

	/**
	 * Returning false keeps the options menu from showing on this screen.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
}
