/*
 * Runs the unified search screen: it takes a query from a launching intent, from typed text, from
 * a tapped recent search or from a tapped autocomplete suggestion, and shows results grouped by
 * hub type. onCreate builds the views through initialize and then calls handleIntent, which either
 * starts a country/server check activity when no store URL is known or calls goSearch at once.
 * Typing runs through mTextWatcher, which waits 200 ms before getAutoComplete. Both request kinds
 * go out through ContentProviderManager, and their answers arrive in parseResponseMetaData, which
 * matches them to mRequestSearch or mRequestAutoComplete. The screen switches among five panel
 * containers, and recent searches are kept in preferences as one "#@#@"-joined string.
 */
package com.sec.everglades.optionmenu.search;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.SearchItemInfo;
import com.sec.everglades.datastructure.SearchListInfo;
import com.sec.everglades.datastructure.UnifiedAutoCompleteList;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.HoverPopupManager;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * mContext, loadTypeface, dismissLoadingPopUp and isShowingLoadingPopup are not declared here and
 * come from EvergladesActivity, which also calls parseResponseMetaData and parseResponseImageData
 * when provider responses arrive.
 */
public class SearchActivity extends EvergladesActivity {
	private static final String LOG_TAG = SearchActivity.class.getSimpleName();

	/**
	 * Sent as the "inputType" request value so the server can tell how a query was entered: this
	 * value for a tapped autocomplete row, "hstr" for a tapped recent search, and "iqry" for a
	 * typed or intent-supplied query.
	 */
	public static final String INPUT_TYPE_AC = "ac";
	public static final String INPUT_TYPE_HSTR = "hstr";
	public static final String INPUT_TYPE_IQRY = "iqry";
	/**
	 * Used twice: as the "listCount" of each search request, and as the number of item slots
	 * getView builds in every hub row.
	 */
	public static final int MAX_SHOW_RESULT_ITEMS = 5;

	/**
	 * The handlers switch among these panels by setting the one for the current state VISIBLE and
	 * the others GONE: results, no result, recent-search suggestions, autocomplete, and the
	 * searching indicator.
	 */
	private LinearLayout mLlSearchNormalSector = null;
	private ListView mLvSearchList = null;
	private ListView mLvRecentList = null;
	private ListView mLvAutoCompleteList = null;
	private View mFooterDeleteAll = null;
	private RelativeLayout mRlSearchNoResultSector = null;
	private RelativeLayout mRLSuggestionSector = null;
	private RelativeLayout mRlAutoCompleteSector = null;
	private RelativeLayout mRlSearchingSector = null;
	/**
	 * Request ids returned by sendMessage or requestImage, with -999 until the first request.
	 * parseResponseMetaData compares incoming responses against them, and cancelMessage is called
	 * with them, so a cancel before any request passes -999.
	 */
	private long mRequestSearch = -999L;
	private long mRequestSearchThumbnail = -999L;
	private long mRequestAutoComplete = -999L;
	/**
	 * The per-hub result groups from the last successful search; the result list adapter is built
	 * on this same list.
	 */
	private ArrayList<SearchListInfo> mUnifiedSearchResult = null;
	private SearchItemListAdapter mUnifiedSearchResultAdapter = null;
	private RecentSearchListAdapter mRecentSearchListAdapter = null;
	private AutoCompleteListAdapter mAutoCompleteListAdapter = null;
	/**
	 * mQuery is the query of the latest search and is reused for the no-result text, analytics and
	 * the "more" launch; mPreQuery is the text of the latest autocomplete request and is used to
	 * highlight suggestions.
	 */
	private String mQuery = null;
	private String mPreQuery = null;
	private InputMethodManager mImm = null;
	private Typeface mRobotoTypeface = null;
	private EditText mEtSearchEdit = null;
	private FrameLayout mIvSearchCancel = null;
	private ImageView mIvCancelImage = null;
	private RelativeLayout mRlSearchHint = null;
	private Button mDeleteAll = null;
	/**
	 * Debounce for autocomplete: afterTextChanged replaces the pending runnable on each edit, so
	 * only the text that stays unchanged for 200 ms is requested.
	 */
	private Handler mAutoCompleteHandler = new Handler();
	private Runnable mAutoCompleteRunnable;
	/**
	 * Resized thumbnails keyed by image URL, filled by resizeThumbnailImageAsHubType and read by
	 * assignItemsAsSize. onDestroy clears it and sets it to null, after which assignItemsAsSize
	 * stops drawing thumbnails.
	 */
	HashMap<String, Drawable> mResizedThumbnailHash = null;
	private InstallManager mInstallManager = InitializeManager.createInstallManager();
	private SettingPreferenceManager mSettingPreferenceManager = null;
	private HoverPopupManager mHoverPopupManager = null;

	/**
	 * mAvailableServices is turned into the "hubFlag" request value. mSearchResultOrder is the
	 * page order from preferences, and reorderSearchResult may move one entry to its front.
	 */
	private ArrayList<Integer> mAvailableServices = null;
	private ArrayList<Integer> mSearchResultOrder = null;

	/**
	 * Newest search first, at most 30 entries after setRecentSearchToPref; loaded once from
	 * preferences in initialize.
	 */
	private ArrayList<String> mRecentSearchList = new ArrayList<String>();

	/**
	 * Label of the calling page, set by reorderSearchResult and passed to the search analytics
	 * call; stays "" when the caller sent no known "from_where" value.
	 */
	private String mCallFrom = "";
	/**
	 * Static, so the counter is shared by every instance in the process; goSearch increments it
	 * per request and analytics calls pass it to tie clicks to a search.
	 */
	private static int mSearchId = 0;

	private boolean isKeypadShown = false;

	/**
	 * Left padding of the edit text: the hint value while the field is empty and the hint layout
	 * shows, the keyword value while text is shown; the right padding is the same in both cases.
	 */
	private int dimen_padding_hint;
	private int dimen_padding_keyword;
	private int dimen_padding_right;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mContext must be set before initialize and handleIntent, since both pass it to managers,
		// adapters and toasts.
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate()");
		mContext = this;

		Log.printAppInfo(mContext);

		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		final WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// XOR toggles bit 0x800 of the window's privateFlags rather than setting it, so running
		// this line twice would clear the bit again.
		lp.privateFlags ^= 0x800;
		getWindow().setAttributes(lp);

		setContentView(R.layout.main_search_activity);


		// Loaded before initialize because initialize applies this typeface to the edit text,
		// hint, buttons and panel texts.
		mRobotoTypeface = loadTypeface("Roboto-Regular.ttf");

		// Read before initialize, which applies the hint padding straight away.
		dimen_padding_hint = (int)getResources().getDimension(R.dimen.main_search_padding_hint);
		dimen_padding_keyword = (int)getResources().getDimension(R.dimen.main_search_padding_keyword);
		dimen_padding_right = (int)getResources().getDimension(R.dimen.main_search_padding_right);

		Intent intent = getIntent();
		// initialize must run first because handleIntent writes to the views it finds. Passing
		// whether "search_keyword" exists stops initialize from scheduling the soft keyboard when
		// a keyword will be filled in and searched.
		initialize(intent.hasExtra("search_keyword"));
		// Any exception from handleIntent, including a null intent, ends the activity instead of
		// leaving a half-set-up screen.
		try{
			handleIntent(intent);
		} catch(Exception e) {
			Log.e(LOG_TAG, "Intent is null or Action is not Intent.ACTION_SEARCH. Activity'll be terminated");
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The running instance is reused, so handleIntent runs again against views that already
		// exist. setIntent is not called here, so getIntent still returns the intent that first
		// launched the activity.
		super.onNewIntent(intent);

		if (intent != null) {
			handleIntent(intent);
		} else {
			Log.e(LOG_TAG, "Intent is null or Action is not Intent.ACTION_SEARCH. Activity'll be terminated");
			finish();
		}
	}

	protected void handleIntent(Intent intent) {
		Log.d(LOG_TAG, "Start handle intent!!");
		// Intents with any other action are ignored: nothing below runs, and the activity stays
		// open with its current content.
		SignInManager signInManager = InitializeManager.createSignInManager();
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		if (Intent.ACTION_SEARCH.equals(intent.getAction()) || "com.sec.everglades.main.search.request".equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction())) {

			// AES.getKey is given the seed before any AES.DC call below, so this call has to come
			// first; the seed is -1 when the extra is missing.
			int seed = intent.getIntExtra("intent_result_indexer", -1);
			AES.getKey(mContext, seed);

			String linkQuery = "";
			// A "from_where" caller reorders results and labels analytics; only when it is absent
			// is the intent's data string used as the query.
			if (intent.hasExtra("from_where")) {
				Log.en(LOG_TAG, "This activity is called by "+ AES.DC(intent.getIntExtra("from_where", -1)));
				int hubFrom = AES.DC(intent.getIntExtra("from_where",-1));
				reorderSearchResult(hubFrom);
			} else {
				if (intent.getDataString() != null && !intent.getDataString().equals("")) {
					// Strips the deep-link prefix, so a data string of that prefix followed by
					// "abc" becomes the query "abc"; any other data string is used as it stands.
					linkQuery = intent.getDataString().replace("samsunghubmain://search/", "");
				}
			}

			// SearchManager.QUERY wins over every other source and sets mQuery without writing it
			// into the edit text.
			if (intent.hasExtra(SearchManager.QUERY)) {
				Log.d(LOG_TAG, "This intent has Extra - SearchManagerQuery!! ");
				mQuery = intent.getStringExtra(SearchManager.QUERY);
			} else {
				if (intent.hasExtra("search_keyword") || !linkQuery.equals("")) {
					mEtSearchEdit.clearFocus();

					if (intent.hasExtra("search_keyword")) {
						mQuery = AES.DC(intent.getStringExtra("search_keyword"));
					} else {
						mQuery = linkQuery; 
					}
					// The watcher is detached while the text is set, so the programmatic setText
					// does not schedule an autocomplete request or redraw the history; it is
					// reattached right after.
					mEtSearchEdit.removeTextChangedListener(mTextWatcher);
					mRlSearchHint.setVisibility(View.GONE);
					mEtSearchEdit.setPadding(dimen_padding_keyword, 0, dimen_padding_right, 0);
					mEtSearchEdit.setText(mQuery);
					mIvSearchCancel.setVisibility(View.VISIBLE);
					mEtSearchEdit.addTextChangedListener(mTextWatcher);
					// The cursor goes to the end but never past 100, the length limit the editor
					// action enforces; a 120-character keyword leaves the cursor at 100.
					mEtSearchEdit.setSelection(mQuery.length() < 100 ? mQuery.length() : 100);
					mIvSearchCancel.setVisibility(View.VISIBLE);
					Log.v(LOG_TAG, "Received search keyword - "+mQuery);
					mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);
				} else {
					// No query came in: show the stored history if any and give the edit field
					// focus for typing.
					if (!mRecentSearchList.isEmpty())
						drawRecentSearch(mRecentSearchList);

					mEtSearchEdit.requestFocus();
				}
			}
			//서버에 request 날리고, 결과 받고..화면에 그려줌
			if ( signInManager.getStoreUrl() == null || signInManager.getStoreUrl().equals("")) {
				Log.d(LOG_TAG, "Server URL for search is null!!");
				//Recv Server Info using CountryCodeCheckActivity
				Intent intentForCall = new Intent();
				// Request code 1111 is handled in onActivityResult, which retries the search with
				// the stored mQuery once a server URL comes back.
				intentForCall.putExtra("from_where", 1115);
				intentForCall.setClass(mContext, CountryCodeCheckActivity.class);
				startActivityForResult(intentForCall, 1111);
			} else {
				// A search starts only if the provider service is already bound and a query
				// exists; otherwise nothing is sent here, and the "ready" response in
				// parseResponseMetaData only logs.
				if (contentProviderManager.isServiceBinded() && mQuery != null) { 
					Log.d(LOG_TAG, "Service is binded and mQuery exist!!");
					mLlSearchNormalSector.setVisibility(View.GONE);
					mRlSearchNoResultSector.setVisibility(View.GONE);
					mRlAutoCompleteSector.setVisibility(View.GONE);
					mRLSuggestionSector.setVisibility(View.GONE);

					goSearch(mQuery, INPUT_TYPE_IQRY);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 1111 is acted on; the request codes used when launching hub screens fall to default
		// and are ignored.
		switch (requestCode) {
		case 1111:
			if (data != null && data.hasExtra("intent_result_everglades_serverurl")) {
				Log.v(LOG_TAG, "ServerUrl : " + data.getStringExtra("intent_result_everglades_serverurl"));
				Log.v(LOG_TAG, "mQuery : " + mQuery);
				// Services are reread because the server check may have changed them, and hubFlag
				// in goSearch is built from this list.
				mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
				mAvailableServices = mSettingPreferenceManager.getFinalDeterminedServiceList();

				// Without a pending query nothing is searched, and the screen stays as
				// handleIntent left it.
				if (mQuery != null && !"".equals(mQuery)) {
					goSearch(mQuery, INPUT_TYPE_IQRY);
				}
			} else {
				Log.v(LOG_TAG, "Server URL was not returned");
			}
			break;		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy()!!");

		// Hides the soft keyboard only if it is still attached to the edit field.
		if (mImm.isActive(mEtSearchEdit))
			mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);

		// Setting the cache to null makes any later assignItemsAsSize call return before drawing
		// thumbnails.
		if (mResizedThumbnailHash != null) {
			mResizedThumbnailHash.clear();
			mResizedThumbnailHash = null;
		}
	}

	private void initialize(boolean hasSearchQuery) {
		Log.d(LOG_TAG, "Start initialize!!");
		// The custom action bar view must be set before the findViewById calls on getCustomView
		// below, or they would have nothing to search.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setLogo(R.drawable.icon_store);
		getActionBar().setCustomView(R.layout.main_search_actionbar_layout);
		getActionBar().setDisplayShowCustomEnabled(true);

		// Preferences are read before the views are built; handleIntent and reorderSearchResult
		// depend on mSearchResultOrder and mAvailableServices.
		mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		mSearchResultOrder = mSettingPreferenceManager.getPageOrder();
		mAvailableServices = mSettingPreferenceManager.getFinalDeterminedServiceList(); 

		// Fills mRecentSearchList, which handleIntent and afterTextChanged hand to
		// drawRecentSearch.
		getRecentSearchList(mSettingPreferenceManager.getRecentSearch());

		mResizedThumbnailHash = new HashMap<String, Drawable>();

		mEtSearchEdit = (EditText)getActionBar().getCustomView().findViewById(R.id.main_search_edittext);
		mEtSearchEdit.setTypeface(mRobotoTypeface);
		mEtSearchEdit.addTextChangedListener(mTextWatcher);
		mEtSearchEdit.setOnEditorActionListener(onEditorActionListener);
		// The field starts empty, so the hint padding and visible hint apply until
		// afterTextChanged sees text.
		mEtSearchEdit.setPadding(dimen_padding_hint, 0, dimen_padding_right, 0);

		mEtSearchEdit.setContentDescription(String.format(getString(R.string.main_search_hint), getString(com.belvolio.billingup.client.R.string.app_name)));
		// Dark text while focused and grey text otherwise, so a filled-in search term looks
		// inactive once focus is cleared after a search.
		mEtSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					mEtSearchEdit.setTextColor(getResources().getColor(R.color.ARGB_100_48_48_48));	
				}else{
					mEtSearchEdit.setTextColor(getResources().getColor(R.color.ARGB_100_130_130_130));
				}
			}
		});

		mRlSearchHint = (RelativeLayout) getActionBar().getCustomView().findViewById(R.id.main_search_hint);
		((TextView)mRlSearchHint.getChildAt(1)).setTypeface(mRobotoTypeface);
		((TextView)mRlSearchHint.getChildAt(1)).setText(String.format(getString(R.string.main_search_hint), getString(com.belvolio.billingup.client.R.string.app_name)));

		// Hidden until afterTextChanged or a filled-in keyword shows it; tapping it runs the
		// cancel branch of onClickListener.
		mIvSearchCancel = (FrameLayout)getActionBar().getCustomView().findViewById(R.id.main_search_cancel);
		mIvCancelImage = (ImageView)getActionBar().getCustomView().findViewById(R.id.main_search_cancel_image);
		mIvSearchCancel.setVisibility(View.INVISIBLE);
		mIvSearchCancel.setOnClickListener(onClickListener);

		mRLSuggestionSector = (RelativeLayout)findViewById(R.id.main_search_suggestion_sector);
		mLvRecentList = (ListView)findViewById(R.id.main_search_suggestion_list);
		// The delete-all footer is added once here, before drawRecentSearch sets any adapter, and
		// its button opens the confirmation dialog in onClickListener.
		mFooterDeleteAll = getLayoutInflater().inflate(R.layout.main_search_recent_footer, null, false);
		mDeleteAll = (Button)mFooterDeleteAll.findViewById(R.id.main_search_recent_deleteall);
		mDeleteAll.setOnClickListener(onClickListener);
		mDeleteAll.setTypeface(mRobotoTypeface);
		mLvRecentList.addFooterView(mFooterDeleteAll);
		mLvRecentList.setItemsCanFocus(true);

		mLvRecentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mRlAutoCompleteSector.setVisibility(View.GONE);
				// The row view itself is used as a TextView, which matches
				// RecentSearchListAdapter.getView returning the inflated TextView directly.
				String query = ((TextView)view).getText().toString();

				// Same fill-in sequence as handleIntent: detach the watcher, set the text,
				// reattach, so tapping a history row does not start autocomplete.
				mEtSearchEdit.removeTextChangedListener(mTextWatcher);
				mRlSearchHint.setVisibility(View.GONE);
				mEtSearchEdit.setPadding(dimen_padding_keyword, 0, dimen_padding_right, 0);
				mEtSearchEdit.setText(query);
				mIvSearchCancel.setVisibility(View.VISIBLE);
				mEtSearchEdit.addTextChangedListener(mTextWatcher);
				mEtSearchEdit.setSelection(query.length() < 100 ? query.length() : 100);
				mEtSearchEdit.clearFocus();

				Log.v(LOG_TAG, "Click recent search keyword - "+query);
				mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);

				mLlSearchNormalSector.setVisibility(View.GONE);
				mRlSearchNoResultSector.setVisibility(View.GONE);
				mRlAutoCompleteSector.setVisibility(View.GONE);
				mRLSuggestionSector.setVisibility(View.GONE);

				// Tagged "hstr" so the server can tell a history pick from a typed query.
				goSearch(query, INPUT_TYPE_HSTR);
			}

		});

		mLlSearchNormalSector = (LinearLayout)findViewById(R.id.main_search_normal_sector);
		mLvSearchList = (ListView)findViewById(R.id.main_search_item_list);

		mRlSearchNoResultSector = (RelativeLayout)findViewById(R.id.main_search_noresult_sector);
		((TextView)findViewById(R.id.main_search_noresult_text)).setTypeface(mRobotoTypeface);
		mRlAutoCompleteSector = (RelativeLayout)findViewById(R.id.main_search_autocomplete_sector);
		mLvAutoCompleteList = (ListView)findViewById(R.id.main_search_autocomplete_list);

		mRlSearchingSector = (RelativeLayout)findViewById(R.id.main_search_searching_sector);
		((TextView)((LinearLayout)mRlSearchingSector.getChildAt(0)).getChildAt(1)).setTypeface(mRobotoTypeface);

		// mImm was already set in onCreate; this lookup returns the same system service again.
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// When no keyword arrived, the keyboard decision waits 500 ms; if checkKeyboard reports an
		// accessory keyboard the soft keyboard is hidden, otherwise it is shown.
		if (!hasSearchQuery) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run(){
					if (checkKeyboard()){
						mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);
					}else{
						mImm.showSoftInput(mEtSearchEdit, 0);
					}
				}
			}, 500);
		}
	}

	// Moves the page of the calling hub to the front of the search result order
	private void reorderSearchResult(int from) {
		// -999 means no page to move. Callers 1–5 and 1116–1120 map onto page indices 1–5, for
		// example 1117 and 1 both give 1. Caller 10 only sets the label, so index stays -999 and
		// the order is left alone. -1 and 0 skip everything.
		int index = -999;
		if (from != -1 && from != 0) {
			switch (from) {
			case 1:
				mCallFrom = "Samsung Hub MusicPage";
				index = 1;
				break;
			case 2:
				mCallFrom = "Samsung Hub VideoPage";
				index = 2;
				break;
			case 3:
				mCallFrom = "Samsung Hub BooksPage";
				index = 3;
				break;
			case 4:
				mCallFrom = "Samsung Hub LearningPage";
				index = 4;
				break;
			case 5:
				mCallFrom = "Samsung Hub GamesPage";
				index = 5;
				break;
			case 10:
				mCallFrom = "Samsung Hub EventPage";
				break;
			case 1116:
				mCallFrom = "Samsung Hub BooksPage";
				index = 3;
				break;
			case 1117:
				mCallFrom = "Samsung Hub MusicPage";
				index = 1;
				break;
			case 1118:
				mCallFrom = "Samsung Hub VideoPage";
				index = 2;
				break;
			case 1119:
				mCallFrom = "Samsung Hub LearningPage";
				index = 4;
				break;
			case 1120:
				mCallFrom = "Samsung Hub GamesPage";
				index = 5;
				break;
			default:
				break;
			}

			// Removes the entry equal to index and then puts it first: an order of [2,1,3] with
			// from=1 becomes [2,3] and then [1,2,3].
			for (int i=0; i<mSearchResultOrder.size(); i++) {
				if (mSearchResultOrder.get(i) == index) {
					mSearchResultOrder.remove(i);
				}
			}

			if (index != -999) {
				mSearchResultOrder.add(0, index);
			}
		}
	}

	private void drawRecentSearch(ArrayList<String> list) {
		Log.v(LOG_TAG, "Draw recent search!! - "+list.size());
		// An empty list changes nothing, so whichever panel was showing stays.
		if (list.size() > 0) {
			mLlSearchNormalSector.setVisibility(View.GONE);
			mRlSearchingSector.setVisibility(View.GONE);
			mRlSearchNoResultSector.setVisibility(View.GONE);
			mRlAutoCompleteSector.setVisibility(View.GONE);
			mRLSuggestionSector.setVisibility(View.VISIBLE);
			// A new adapter is built on every call, and its constructor takes a duplicate-free
			// copy; getCount and getItem read that copy, so the rows match the list as it was when
			// this adapter was built.
			mRecentSearchListAdapter = new RecentSearchListAdapter(mContext, R.layout.main_search_autocomplete_item, list);
			mLvRecentList.setAdapter(mRecentSearchListAdapter);
			mRecentSearchListAdapter.notifyDataSetChanged();		
		}
	}

	private void goSearch(String query, String inputType) {
		Log.en(LOG_TAG, "goSearch()!!! - " + query);
		// With no network only a toast is shown: mQuery, mSearchId and the history stay unchanged,
		// and no panel changes.
		if (Utils.isNetworkAvailable(mContext)) {
			mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0); //for keyboard

			// Cancels any in-flight autocomplete request and any pending debounced one, so a late
			// suggestion list cannot cover the results of this search.
			InitializeManager.createContentProviderManager().cancelMessage(mRequestAutoComplete);
			mAutoCompleteHandler.removeCallbacks(mAutoCompleteRunnable);
			// The focus order points down to the result list and right to the cancel button while
			// results are expected.
			mEtSearchEdit.setNextFocusDownId(R.id.main_search_item_list);
			mEtSearchEdit.setNextFocusRightId(R.id.main_search_cancel);

			SignInManager signInManager = InitializeManager.createSignInManager();
			MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();			
			ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

			Bundle bundle = new Bundle();
			bundle.putString("serverUrl", signInManager.getStoreUrl());
			// "subUrl" selects the search endpoint; getAutoComplete sends the same kind of bundle
			// with its own endpoint and fewer fields.
			bundle.putString("subUrl", "product/searches?");
			bundle.putString("accessKey", AESUtil.getApiAccessToken());
			bundle.putString("shopId", signInManager.getShopId());
			bundle.putString("deviceId", mobileCodeManager.getModelName());
			bundle.putString("realDeviceId", mobileCodeManager.getModelRealName());
			bundle.putString("searchquery", query);
			bundle.putString("csc", mobileCodeManager.getCSC());
			// Sent as text, so the server is asked for "5" items per hub.
			bundle.putString("listCount", Integer.toString(MAX_SHOW_RESULT_ITEMS));
			bundle.putString("hubFlag", Utils.getHubFlag(mAvailableServices));
			bundle.putString("mcc", mobileCodeManager.getMCC());
			bundle.putString("deviceType", "phone");
			// The platform API level as a decimal string, for example "17".
			bundle.putString("deviceOs", String.valueOf(Build.VERSION.SDK_INT));
			bundle.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
			bundle.putString("inputType", inputType);
			bundle.putString("countryCode2Digit", mobileCodeManager.get2DigitsCountryCode());

			// mQuery is set before sending, so the no-result text, analytics and the "more" launch
			// use this query when the response comes back.
			mQuery = query;
			mSearchId++;
			// Message type 41 is the search request; the returned id is what parseResponseMetaData
			// matches as a search response.
			mRequestSearch = contentProviderManager.sendMessage(41, bundle);

			// The query is added to history as soon as it is sent, whether or not results come
			// back.
			setRecentSearchToPref(query);

			// Callers hide the other panels before calling goSearch; this shows the searching
			// indicator until the response replaces it.
			mRlSearchingSector.setVisibility(View.VISIBLE);


		} else {
			Toast.makeText(mContext, getResources().getString(R.string.main_networkerror_message), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true at the first character in the Hangul syllables, compatibility jamo or jamo
	 * blocks: "abc가" is true when index 3 is reached. An empty string or one with none of these
	 * characters returns false.
	 */
	public boolean hasKorLetter(String str) {
		boolean ret = false;

		for(int i=0; i<str.length(); i++) {
			char c = str.charAt(i);

			Character.UnicodeBlock currentUnicodeBlock = Character.UnicodeBlock.of(c);

			if(Character.UnicodeBlock.HANGUL_SYLLABLES.equals(currentUnicodeBlock) || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(currentUnicodeBlock) || Character.UnicodeBlock.HANGUL_JAMO.equals(currentUnicodeBlock)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	private void getAutoComplete(String query) {
		Log.en(LOG_TAG, "getAutoComplete() - "+query);
		// Cancels any in-flight search so its result cannot replace the suggestions that are about
		// to arrive.
		InitializeManager.createContentProviderManager().cancelMessage(mRequestSearch);

		SignInManager signInManager = InitializeManager.createSignInManager();
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();			
		ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

		Bundle bundle = new Bundle();
		bundle.putString("serverUrl", signInManager.getStoreUrl());
		bundle.putString("subUrl", "product/autoComplete?");
		bundle.putString("accessKey", AESUtil.getApiAccessToken());
		bundle.putString("shopId", signInManager.getShopId());
		bundle.putString("deviceId", mobileCodeManager.getModelName());
		bundle.putString("autocompletequery", query);
		bundle.putString("csc", mobileCodeManager.getCSC());    
		bundle.putString("hubFlag", Utils.getHubFlag(mAvailableServices));

		// Stored so AutoCompleteListAdapter highlights suggestions against the query that produced
		// them.
		mPreQuery = query;
		// Message type 42 is the autocomplete request; the returned id is matched in
		// parseResponseMetaData.
		mRequestAutoComplete = contentProviderManager.sendMessage(42, bundle);
	}

	private void getRecentSearchList(String recentSearch) { //prefs에서 가져옴
		Log.d(LOG_TAG, "getRecentSearchList()");
		// null means nothing was saved, or history was cleared by clearRecentSearch, which stores
		// null.
		if (recentSearch == null) {
			Log.d(LOG_TAG, "No recent search exist");
			return;
		} else {
			// The saved string ends with the delimiter, and split drops the trailing empty piece:
			// "b#@#@a#@#@" gives ["b","a"]. An empty saved string gives one empty entry. Entries
			// are appended to the list, not put in place of it.
			String[] splited = recentSearch.split("#@#@");

			for (int i=0; i<splited.length; i++) {
				mRecentSearchList.add(splited[i]);
			}
		}
	}

	private void setRecentSearchToPref(String newSearch) { //adapter list에 dulicate 있으면 제거, prefs set
		// null or empty queries are ignored entirely, and the preference is not rewritten.
		if (newSearch == null || "".equals(newSearch)) {
			return;
		} else {
			Log.v(LOG_TAG, "setRecentSearchToPref() - "+newSearch);

			for (int i=0; i<mRecentSearchList.size(); i++) {
				if (mRecentSearchList.get(i) != null && mRecentSearchList.get(i).equals(newSearch)) {
					// ArrayAdapter.remove acts on the list passed to the adapter's constructor,
					// which is mRecentSearchList itself, so both branches take the duplicate out
					// of that list.
					if (mRecentSearchListAdapter!=null) {
						mRecentSearchListAdapter.remove(newSearch);
						mRecentSearchListAdapter.notifyDataSetChanged();
					} else {
						mRecentSearchList.remove(i);
						i--;
					}
				}
			}
			// The cap is 30: a full list drops its oldest entry at index 29 before the new one
			// goes in at index 0, so it stays at 30.
			if (mRecentSearchList.size() == 30) {
				mRecentSearchList.remove(29);
				if (mRecentSearchListAdapter!=null) {
					mRecentSearchListAdapter.notifyDataSetChanged();
				}
			}

			mRecentSearchList.add(0, newSearch);
			if (mRecentSearchListAdapter!=null) {
				mRecentSearchListAdapter.notifyDataSetChanged();
			}
		}			
		// Every entry is followed by "#@#@", so ["b","a"] is saved as "b#@#@a#@#@", the form
		// getRecentSearchList splits.
		StringBuilder searches = new StringBuilder();
		for (int i=0; i<mRecentSearchList.size(); i++) {
			searches.append(mRecentSearchList.get(i)).append("#@#@");
		}

		mSettingPreferenceManager.setRecentSearch(searches.toString());
	}

	private void clearRecentSearch() { 
		mRLSuggestionSector.setVisibility(View.GONE);
		// Saving null makes getRecentSearchList find no history on the next launch.
		mSettingPreferenceManager.setRecentSearch(null);
		// Removing the list from itself empties it; the adapter's copy is not touched, but the
		// panel is already hidden.
		mRecentSearchList.removeAll(mRecentSearchList);
		mRecentSearchListAdapter.notifyDataSetChanged();
	}

	private void requestImage(ArrayList<SearchItemInfo> itemInfoArray) { 
		Log.d(LOG_TAG, "Request thumbnailS!!");

		ArrayList<String> imageDataNewArrival = new ArrayList<String>();

		// Collects every item's thumbnail URL across all hub groups into one batch request.
		for (SearchItemInfo item : itemInfoArray) {

			String url = item.thumbnailImageUrl;

			if (url != null && url.length() > 0 && url.contains("http://")) {
				imageDataNewArrival.add(url);
			}
		}

		// The id is kept so parseResponseImageData refreshes only for this batch.
		mRequestSearchThumbnail = InitializeManager.createContentProviderManager().requestImage(imageDataNewArrival);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Returning false stops the options menu from being shown.
		return false;
	}

	@Override
	protected void parseResponseMetaData(Bundle data) {
		// Responses are handled only if some running task has SearchActivity as its top activity;
		// otherwise this callback does nothing.
		boolean IsRunningSearchActivity = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
		for (Object object : taskInfo) {
			ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo)object;
			Log.d(LOG_TAG, "parseResponseMetaData topActivity: "+ runningTaskInfo.topActivity.getClassName());
			if (runningTaskInfo.topActivity.getClassName().equalsIgnoreCase(SearchActivity.class.getName())) {
				IsRunningSearchActivity = true;
				break;
			}
		}
		Log.d(LOG_TAG, "parseResponseMetaData IsRunningSearchActivity"+ IsRunningSearchActivity);
		if (IsRunningSearchActivity) {
			ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();
			// An empty bundle is ignored. A bundle with the ready flag only logs; everything else
			// is treated as a response to one of this activity's requests.
			if (!data.isEmpty()) {
				if (data.getBoolean("com.sec.everglades.contentProvider.ready")) {
					if (mQuery != null)
						Log.d(LOG_TAG, "goSearch in data.getBoolean(Constant.CONTENT_PROVIDER_READY) == true");

				} else {
					RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

					// A response is recognized only if it matches the latest stored autocomplete
					// or search id; responses for older ids fall through and are dropped.
					if (contentProviderManager.checkReqestId(reqMessage, mRequestAutoComplete)) {
						Log.v(LOG_TAG, "mRequestAutoComplete is received!! - "+mRequestAutoComplete);

						// A false "response_msg" means the request failed; only the loading popup
						// is dismissed and the panels stay as they are.
						if (!data.getBoolean("response_msg")) {
							dismissLoadingPopUp();
						} else {
							mIvSearchCancel.setEnabled(true);
							// The payload is looked up in ContentRepository by the same request id
							// that was matched above.
							UnifiedAutoCompleteList unifiedAutoCompleteResult = (UnifiedAutoCompleteList)ContentRepository.getData(mRequestAutoComplete);
							if (unifiedAutoCompleteResult != null) {

								switch (unifiedAutoCompleteResult.resultCode) {

								case 0:
									Log.v(LOG_TAG, "Get auto complete success!!");

									// Suggestions are shown only when there is at least one and no
									// loading popup is up; otherwise every panel is hidden.
									if (unifiedAutoCompleteResult.products.size() > 0 && !isShowingLoadingPopup()) {
										Log.d(LOG_TAG, "Auto complete list exist!!");
										mLlSearchNormalSector.setVisibility(View.GONE);
										mRlSearchingSector.setVisibility(View.GONE);
										mRlSearchNoResultSector.setVisibility(View.GONE);
										mRlAutoCompleteSector.setVisibility(View.VISIBLE);
										mRLSuggestionSector.setVisibility(View.GONE);
										mAutoCompleteListAdapter = new AutoCompleteListAdapter(mContext, R.layout.main_search_autocomplete_item, unifiedAutoCompleteResult.products);
										mLvAutoCompleteList.setAdapter(mAutoCompleteListAdapter);
										mAutoCompleteListAdapter.notifyDataSetChanged();
										Log.d(LOG_TAG, "AutoComplete list is set to adapter!!");

										mLvAutoCompleteList.setItemsCanFocus(true);

										// The click listener is set again on each response; it
										// fills in the tapped suggestion and searches with the
										// "ac" input type.
										mLvAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
												mRlAutoCompleteSector.setVisibility(View.GONE);
												String query = ((TextView)v.findViewById(R.id.main_search_autocomplete_item)).getText().toString();
												mEtSearchEdit.removeTextChangedListener(mTextWatcher);
												mRlSearchHint.setVisibility(View.GONE);
												mEtSearchEdit.setPadding(dimen_padding_keyword, 0, dimen_padding_right, 0);
												mEtSearchEdit.setText(query);
												mIvSearchCancel.setVisibility(View.VISIBLE);
												mEtSearchEdit.addTextChangedListener(mTextWatcher);
												mEtSearchEdit.setSelection(query.length()<100?query.length():100);
												mEtSearchEdit.clearFocus();

												Log.v(LOG_TAG, "Click auto complete keyword - "+query);

												mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);
												mLlSearchNormalSector.setVisibility(View.GONE);
												mRlSearchingSector.setVisibility(View.GONE);
												mRlSearchNoResultSector.setVisibility(View.GONE);
												mRlAutoCompleteSector.setVisibility(View.GONE);
												mRLSuggestionSector.setVisibility(View.GONE);
												goSearch(query, INPUT_TYPE_AC);
											}

										});

									} else {
										Log.d(LOG_TAG, "Auto complete list is none");
										mLlSearchNormalSector.setVisibility(View.GONE);
										mRlSearchingSector.setVisibility(View.GONE);
										mRlSearchNoResultSector.setVisibility(View.GONE);
										mRlAutoCompleteSector.setVisibility(View.GONE);
										mRLSuggestionSector.setVisibility(View.GONE);
									}

									break;

								// A nonzero autocomplete result code is only logged, and the
								// panels stay unchanged.
								default:
									Log.v(LOG_TAG, "AutoComplete error code : "+unifiedAutoCompleteResult.resultCode);
									break;
								}
							}
						}			
					} else if (contentProviderManager.checkReqestId(reqMessage, mRequestSearch)) {
						Log.v(LOG_TAG, "mRequestSearch is received!! - "+mRequestSearch);

						if (!data.getBoolean("response_msg")) {
							dismissLoadingPopUp();
						} else {
							mIvSearchCancel.setEnabled(true);
							// Search results come back as a Bundle holding the result code, total
							// count and the per-hub list under "unifiedresult_all".
							Bundle unifiedSearchResult = (Bundle)ContentRepository.getData(mRequestSearch);

							if (unifiedSearchResult == null) {
								Log.d(LOG_TAG, "Server data is not existed!!");
							} else {

								switch (unifiedSearchResult.getInt("resultcode")) {

								case 0:
									Log.d(LOG_TAG, "Get search result success!!");
									// Focus moves off the edit text to the cancel image, and the
									// keyboard is hidden so the results are not covered.
									mEtSearchEdit.clearFocus();
									mIvCancelImage.requestFocus();
									mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);
									int resultCount = unifiedSearchResult.getInt("search_totalcount");

									// With a total count of 0 the no-result panel shows the query
									// without quotes; with a positive count the results panel is
									// filled.
									if (resultCount > 0) {
										Log.d(LOG_TAG, "Search result exist!!");
										mLlSearchNormalSector.setVisibility(View.VISIBLE);
										mRlSearchingSector.setVisibility(View.GONE);
										mRlSearchNoResultSector.setVisibility(View.GONE);
										mRlAutoCompleteSector.setVisibility(View.GONE);
										mRLSuggestionSector.setVisibility(View.GONE);
										mUnifiedSearchResult = unifiedSearchResult.getParcelableArrayList("unifiedresult_all");
										ArrayList<SearchItemInfo> itemInfoArray = new ArrayList<SearchItemInfo>();

										// Flattens the items of all hub groups into one list for
										// the thumbnail request; two groups with 3 and 2 items
										// give 5 candidate URLs.
										for (SearchListInfo item : mUnifiedSearchResult) {
											if (item.itemInfoArray.size() > 0)
												itemInfoArray.addAll(item.itemInfoArray);
										}

										Log.d(LOG_TAG, "Request images!!");

										// Thumbnails are requested before the adapter is set;
										// getView draws whatever the image repository already
										// holds, and parseResponseImageData redraws when the batch
										// arrives.
										requestImage(itemInfoArray);
										mUnifiedSearchResultAdapter = new SearchItemListAdapter(mContext, R.layout.main_search_item, mUnifiedSearchResult);
										mLvSearchList.setAdapter(mUnifiedSearchResultAdapter);
										mLvSearchList.setItemsCanFocus(true);
										mUnifiedSearchResultAdapter.notifyDataSetChanged();

										Log.d(LOG_TAG, "Search Result is set to adapter!!!");
									} else {// 0일때
										Log.d(LOG_TAG, "Searched count is 0!!");
										mLlSearchNormalSector.setVisibility(View.GONE);
										mRlSearchingSector.setVisibility(View.GONE);
										mRlSearchNoResultSector.setVisibility(View.VISIBLE);
										((TextView)findViewById(R.id.main_search_noresult_text)).setText(String.format(getResources().getString(R.string.main_search_noresult), mQuery));
										mRlAutoCompleteSector.setVisibility(View.GONE);
										mRLSuggestionSector.setVisibility(View.GONE);
									}

									WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
									// Analytics are logged for every successful response,
									// including a count of 0, with the calling-page label and the
									// search id.
									webtrendsManager.webtrendsSearch("/SamsungHub/Cover/Search", "Search", mQuery, mCallFrom, mSearchId, resultCount);									
									break;

								default:
									// Any nonzero result code shows the no-result panel with the
									// query in quotes, and no analytics are logged.
									Log.en(LOG_TAG, "Search error code : "+unifiedSearchResult.getInt("resultcode"));
									mLlSearchNormalSector.setVisibility(View.GONE);
									mRlSearchingSector.setVisibility(View.GONE);
									mRlSearchNoResultSector.setVisibility(View.VISIBLE);
									((TextView)findViewById(R.id.main_search_noresult_text)).setText(String.format(getResources().getString(R.string.main_search_noresult), "\""+mQuery+"\""));
									mRlAutoCompleteSector.setVisibility(View.GONE);
									mRLSuggestionSector.setVisibility(View.GONE);
									break;
								}//end of switch

							}
						}
					}
				}
			}//end of case is (!data.isEmpty())
		}//end of is running activity
	}// end of function

	@Override
	protected void parseResponseImageData(long reqImgId,String imageUrl) {
		Log.e("TAG", "imageUrl : " + imageUrl);
		// Only the latest thumbnail batch triggers a redraw; the redraw lets assignItemsAsSize
		// pick up the images that are now in the repository.
		if (mRequestSearchThumbnail == reqImgId){
			mUnifiedSearchResultAdapter.notifyDataSetChanged();
		}
	}

	public String getHubName(int productType) {
		String hubName;

		// Maps product types 1–6 to category labels, for example 3 to the TV label; any other type
		// gives "" and logs an error.
		switch (productType){

		case 1: //Music
			hubName = mContext.getResources().getString(R.string.main_search_category_music);
			break;
		case 2: //Movie
			hubName = mContext.getResources().getString(R.string.main_search_category_movie);
			break;
		case 3: //TV
			hubName = mContext.getResources().getString(R.string.main_search_category_tv);
			break;
		case 4: //Book
			hubName = mContext.getResources().getString(R.string.main_search_category_books);
			break;
		case 5: //Learning
			hubName = mContext.getResources().getString(R.string.main_search_category_courses);
			break;
		case 6: //Game
			hubName = mContext.getResources().getString(R.string.main_search_category_games);
			break;
		default:
			hubName = "";
			Log.e(LOG_TAG, "getHubName() : Unknown Product Type");		
		}

		return hubName;
	}

	/**
	 * One row per hub group: a title with the category name and total count, plus a horizontal
	 * strip of item slots filled by assignItemsAsSize. Clicks on the title or a slot go to
	 * itemClickListener.
	 */
	private class SearchItemListAdapter extends ArrayAdapter<SearchListInfo> {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private int mSearchResultLayout = -1;
		private ArrayList<SearchListInfo> mSearchResultItemList = null;
		/**
		 * Three thumbnail sizes of the same width: music and games (types 1 and 6), video, TV and
		 * books (2–4), and learning (5).
		 */
		private FrameLayout.LayoutParams mgThumbParams = new FrameLayout.LayoutParams((int)getResources().getDimension(R.dimen.main_search_thumbnail_width), (int)getResources().getDimension(R.dimen.main_search_thumbnail_height_musicgame));
		private FrameLayout.LayoutParams bvThumbParams = new FrameLayout.LayoutParams((int)getResources().getDimension(R.dimen.main_search_thumbnail_width), (int)getResources().getDimension(R.dimen.main_search_thumbnail_height_bookvideo));
		private FrameLayout.LayoutParams lThumbParams = new FrameLayout.LayoutParams((int)getResources().getDimension(R.dimen.main_search_thumbnail_width), (int)getResources().getDimension(R.dimen.main_search_thumbnail_height_learning));

		class ViewHolder {
			RelativeLayout hubTitle;
			LinearLayout resultSector;
		}

		public SearchItemListAdapter(Context context, int searchResultlayout, ArrayList<SearchListInfo> searchResultItemList) {
			super(context, searchResultlayout, searchResultItemList);
			mContext = context;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSearchResultLayout = searchResultlayout;
			mSearchResultItemList = searchResultItemList;
		}

		@Override
		public int getCount() {
			return mSearchResultItemList.size();
		}

		@Override
		public SearchListInfo getItem(int position) {
			// Positions outside the list return null instead of throwing.
			return position > -1 && position < mSearchResultItemList.size() ? mSearchResultItemList.get(position) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is made on every call, but it is replaced by the tagged one when a
			// recycled row comes in.
			ViewHolder viewHolder = new ViewHolder();
			SearchListInfo hubItemList = mSearchResultItemList.get(position);

			if (convertView == null) { 
				Log.d(LOG_TAG, "getView null");
				convertView = mInflater.inflate(mSearchResultLayout, parent, false);
				viewHolder.hubTitle = (RelativeLayout)convertView.findViewById(R.id.main_search_item_title);
				viewHolder.resultSector = (LinearLayout)convertView.findViewById(R.id.main_search_result_sector);

				convertView.setTag(viewHolder);
			} else { 
				Log.d(LOG_TAG, "getView !!!!!!!!!!!!!!!!!!!!!!!!!!!!null");
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The slot strip is rebuilt on every call with five new slots, so a recycled row never
			// keeps items from another hub.
			viewHolder.resultSector.removeAllViewsInLayout();
			for (int i=0; i<(MAX_SHOW_RESULT_ITEMS); i++) {
				viewHolder.resultSector.addView(getSearchResultItemView(i));
			}
			// D-pad down from the hub title goes to the first slot.
			viewHolder.hubTitle.setNextFocusDownId(((LinearLayout)viewHolder.resultSector.getChildAt(0)).getId());

			// All slots start hidden; assignItemsAsSize makes visible only the ones it fills.
			int resultSectorCount = viewHolder.resultSector.getChildCount();
			for (int i=0; i<resultSectorCount; i++) {
				viewHolder.resultSector.getChildAt(i).setVisibility(View.GONE);
			}

			// Applies the hub's thumbnail size to each slot's image and description; other hub
			// types keep the layout's sizes.
			switch( hubItemList.hubType ){
			case 1:
			case 6:
				for (int i=0; i<resultSectorCount; i++) {
					viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail).setLayoutParams(mgThumbParams);
					viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail_description).setLayoutParams(mgThumbParams);
				}
				break;
			case 2:
			case 3:
			case 4:
				for (int i=0; i<resultSectorCount; i++) {
					viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail).setLayoutParams(bvThumbParams);
					viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail_description).setLayoutParams(bvThumbParams);
				}
				break;
			case 5:
				for (int i=0; i<resultSectorCount; i++) {
					viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail).setLayoutParams(lThumbParams);
					viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail_description).setLayoutParams(lThumbParams);
				}
				break;

			}
			((TextView)viewHolder.hubTitle.getChildAt(1)).setText(getHubName(hubItemList.hubType) + " (" + hubItemList.hubTotalCount + ")");
			((TextView)viewHolder.hubTitle.getChildAt(1)).setTypeface(mRobotoTypeface);
			((TextView)viewHolder.hubTitle.getChildAt(0)).setTypeface(mRobotoTypeface);
			((TextView)viewHolder.hubTitle.getChildAt(1)).setGravity(Gravity.LEFT);

			// The hub type stored as the tag is read back in the title click branch with
			// Integer.valueOf(tag.toString()).
			viewHolder.hubTitle.setTag(hubItemList.hubType);
			viewHolder.hubTitle.setContentDescription(getHubName(hubItemList.hubType));
			viewHolder.hubTitle.setOnClickListener(itemClickListener);

			ArrayList<SearchItemInfo> searchHubItemList = hubItemList.itemInfoArray;

			// Fills the slots for this hub and wires each filled slot to itemClickListener.
			assignItemsAsSize(viewHolder, searchHubItemList, hubItemList.hubType);

			return convertView;
		}

		private LinearLayout getSearchResultItemView(int id) {
			// Each slot is inflated without a parent, then given a fixed width, a right margin,
			// and an id offset from the first slot's id.
			LinearLayout result_item = (LinearLayout)mInflater.inflate(R.layout.main_search_result_item, null, false);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.main_search_result_item_width), LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = (int)getResources().getDimension(R.dimen.main_search_result_item_right_margin);
			result_item.setLayoutParams(lp);
			// Slot i gets the first-slot id plus i, so slot 2 gets that id plus 2.
			result_item.setId(R.id.main_search_result_item_first+id);

			return result_item;
		}

		private View.OnClickListener itemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks during a multi-key press are ignored, and with no network only a toast is
				// shown.
				if (!Utils.isPressedMultiKey()) {
					if (Utils.isNetworkAvailable(mContext)) {
						SignInManager signInManager = InitializeManager.createSignInManager();
						WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
						InstallManager installManager = InitializeManager.createInstallManager();

						// AES.setIndexValue is called before any AES.EC call below.
						AES.setIndexValue();
						Intent intent;

						// A user with both an account name and a user id gets the signed-in launch
						// intent; anyone else gets the normal one, and both branches then get
						// their action and extras set here.
						if (signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {
							intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
						} else {
							intent = signInManager.getNormalIntent();
						}

						switch ( v.getId() ) {
						case R.id.main_search_result_item_first:
						case R.id.progress:
						case R.id.hover_popup_first:
						case R.id.hover_popup_second:
						case R.id.hover_popup_third:
							// Product clicks carry the clicked SearchItemInfo as the tag set in
							// assignItemsAsSize. Each hub type gets its own action and request
							// code, and the launch happens only if that hub is installed and its
							// package is enabled.
							SearchItemInfo selectedItemInfo = (SearchItemInfo)v.getTag();
							intent.putExtra("launch_detail_productid", AES.EC(selectedItemInfo.hubProductId));
							intent.putExtra("launch_detail_clicklog", AES.EC(selectedItemInfo.clickLog));										
							switch (selectedItemInfo.hubType) {
							case 1:
								Log.v(LOG_TAG, "Click a product - jump to MH");
								intent.setAction("com.sec.everglades.music.launch.detail");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));
								intent.putExtra("launch_detail_producttype", AES.EC(1));	
								// Music puts albumId_songId in place of the generic product id
								// extra put above.
								intent.putExtra("launch_detail_productid", AES.EC(selectedItemInfo.albumId+"_"+selectedItemInfo.songId));
								// Music launches are pointed at the first of two music packages
								// that is enabled.
								if (Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music")){
									intent.setPackage("com.sec.android.app.music");
								} else if (Utils.isPackageEnable(mContext, "com.samsung.music")) {
									intent.setPackage("com.samsung.music");
								}

								if (mInstallManager.isInstalledHub(1) && (Utils.isPackageEnable(mContext, "com.samsung.music") || Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music"))) {
									startActivityForResult(intent, 3425);
								} else {
									Log.d(LOG_TAG, "MH package is not installed!!");
								}

								// Analytics are logged whether or not the music screen was
								// launched.
								webtrendsManager.webtrendsActionOnSearchResult("/SamsungHub/Cover/SearchAction", "ActionOnSearch", 4, "browse", mSearchId, (selectedItemInfo.albumId+"_"+selectedItemInfo.songId));					
								break;
							case 2:
								Log.v(LOG_TAG, "Click a product - jump to VH");
								intent.setAction("com.sec.everglades.videos.launch.detail");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
								// Video and TV share the video hub and its store info, and differ
								// by the product type extra and request code.
								intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(selectedItemInfo.contentType).intValue()));
								if (mInstallManager.isInstalledHub(2) && Utils.isPackageEnable(mContext, installManager.getInstalledPackageInfo(2).packageName)) {
									startActivityForResult(intent, 3426);
								} else {
									Log.d(LOG_TAG, "VH package is not installed!!");
								}
								webtrendsManager.webtrendsActionOnSearchResult("/SamsungHub/Cover/SearchAction", "ActionOnSearch", 4, "browse", mSearchId, selectedItemInfo.hubProductId);
								break;
							case 3:
								Log.v(LOG_TAG, "Click a product - jump to VH");
								intent.setAction("com.sec.everglades.videos.launch.detail");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
								intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(selectedItemInfo.contentType).intValue()));
								if (mInstallManager.isInstalledHub(2) && Utils.isPackageEnable(mContext, installManager.getInstalledPackageInfo(2).packageName)) {
									startActivityForResult(intent, 3427);
								} else {
									Log.d(LOG_TAG, "VH package is not installed!!");
								}
								webtrendsManager.webtrendsActionOnSearchResult("/SamsungHub/Cover/SearchAction", "ActionOnSearch", 4, "browse", mSearchId, selectedItemInfo.hubProductId);
								break;
							case 4:
								Log.v(LOG_TAG, "Click a product - jump to RH");
								intent.setAction("com.sec.everglades.books.launch.detail");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
								if (mInstallManager.isInstalledHub(3) && Utils.isPackageEnable(mContext, "com.sec.readershub")) {
									startActivityForResult(intent, 3428);		
								} else {
									Log.d(LOG_TAG, "RH package is not installed!!");
								}
								webtrendsManager.webtrendsActionOnSearchResult("/SamsungHub/Cover/SearchAction", "ActionOnSearch", 4, "browse", mSearchId, selectedItemInfo.hubProductId);	
								break;
							case 5:
								Log.v(LOG_TAG, "Click a product - jump to LH");
								intent.setAction("com.sec.everglades.learning.launch.detail");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
								if (mInstallManager.isInstalledHub(4) && Utils.isPackageEnable(mContext, "com.sec.msc.learninghub")) {
									startActivityForResult(intent, 3429);		
								} else {
									Log.d(LOG_TAG, "LH package is not installed!!");
								}
								webtrendsManager.webtrendsActionOnSearchResult("/SamsungHub/Cover/SearchAction", "ActionOnSearch", 4, "browse", mSearchId, selectedItemInfo.hubProductId);						
								break;
							case 6:
								Log.v(LOG_TAG, "Click a product - jump to GH");
								// Games use appId as the product id, in place of the generic one
								// put above.
								intent.putExtra("launch_detail_productid", AES.EC(selectedItemInfo.appId));
								intent.setAction("com.sec.everglades.games.launch.detail");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
								if (mInstallManager.isInstalledHub(5) && Utils.isPackageEnable(mContext, "com.sec.android.app.gamehub")) {
									startActivityForResult(intent, 3430);		
								} else {
									Log.d(LOG_TAG, "GH package is not installed!!");
								}
								webtrendsManager.webtrendsActionOnSearchResult("/SamsungHub/Cover/SearchAction", "ActionOnSearch", 4, "browse", mSearchId, selectedItemInfo.appId);						
								break;
							default:
								break;
							} //end of switch ( selectedItemInfo.hubType )
							break;
						// Tapping a hub title hands the current query to that hub's own search
						// screen, with the hub type taken from the title's tag.
						case R.id.main_search_item_title:
							intent.putExtra("launch_search_keyword", AES.EC(mQuery));
							// CLEAR_TOP brings an existing instance of the target activity to the
							// front in place of stacking another one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							int hubType = Integer.valueOf(v.getTag().toString());

							switch ( hubType ) {
							case 1:
								Log.v(LOG_TAG, "Click more - jump to MH for searching "+mQuery);
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(1))));
								intent.setAction("com.sec.everglades.music.launch.search");
								if (Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music")){
									intent.setPackage("com.sec.android.app.music");
								} else if (Utils.isPackageEnable(mContext, "com.samsung.music")) {
									intent.setPackage("com.samsung.music");
								}

								if (mInstallManager.isInstalledHub(1) && (Utils.isPackageEnable(mContext, "com.samsung.music") || Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music"))) {
									startActivityForResult(intent, 1242);
								} else {
									Log.d(LOG_TAG, "MH package is not installed!!");
								}
								break;
							case 2:
								Log.v(LOG_TAG, "Click more - jump to VH for searching "+mQuery);
								intent.setAction("com.sec.everglades.videos.launch.search");
								// The video search screen learns from this extra whether video (2)
								// or TV (3) was tapped.
								intent.putExtra("launch_search_producttype", AES.EC(2)); 
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
								if (mInstallManager.isInstalledHub(2) && Utils.isPackageEnable(mContext, installManager.getInstalledPackageInfo(2).packageName)) {
									startActivityForResult(intent, 1243);
								} else {
									Log.d(LOG_TAG, "VH package is not installed!!");
								}
								break;
							case 3:
								Log.v(LOG_TAG, "Click more - jump to VH for searching "+mQuery);
								intent.setAction("com.sec.everglades.videos.launch.search");
								intent.putExtra("launch_search_producttype", AES.EC(3));
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
								if (mInstallManager.isInstalledHub(2) && Utils.isPackageEnable(mContext, installManager.getInstalledPackageInfo(2).packageName)) {
									startActivityForResult(intent, 1244);
								} else {
									Log.d(LOG_TAG, "VH package is not installed!!");
								}

								break;
							case 4:
								Log.v(LOG_TAG, "Click more - jump to RH for searching "+mQuery);
								intent.setAction("com.sec.everglades.books.launch.search");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));
								if (mInstallManager.isInstalledHub(3) && Utils.isPackageEnable(mContext, "com.sec.readershub")) {
									startActivityForResult(intent, 1245);
								} else {
									Log.d(LOG_TAG, "RH package is not installed!!");
								}

								break;
							case 5:
								Log.v(LOG_TAG, "Click more - jump to LH for searching "+mQuery);
								intent.setAction("com.sec.everglades.learning.launch.search");
								intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
								if (mInstallManager.isInstalledHub(4) && Utils.isPackageEnable(mContext, "com.sec.msc.learninghub")) {
									startActivityForResult(intent, 1246);		
								} else {
									Log.d(LOG_TAG, "LH package is not installed!!");
								}

								break;
							case 6:	
								Log.v(LOG_TAG, "Click more - jump to GH for searching "+mQuery);
								intent.setAction("com.sec.everglades.games.launch.search");
								intent.putExtra("intent_result_storeinfo",  AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
								if (mInstallManager.isInstalledHub(5) && Utils.isPackageEnable(mContext, "com.sec.android.app.gamehub")) {
									startActivityForResult(intent, 1247);		
								} else {
									Log.d(LOG_TAG, "GH package is not installed!!");
								}
								break;
							default:
								break;
							}
							break;
						default:
							break;

						}

					} else {
						Toast.makeText(mContext, getResources().getString(R.string.main_networkerror_message), Toast.LENGTH_LONG).show();
					}
				}
			}


		};

		private void assignItemsAsSize(ViewHolder viewHolder, ArrayList<SearchItemInfo> searchHubItemList, int hubType) {
			Log.d(LOG_TAG, "hubType = "+hubType+" ,searchHubItemList.size = "+ searchHubItemList.size() );
			int size;

			// The orientation is read from the system Resources, not from this activity's context.
			final Resources r = Resources.getSystem();
			Configuration config = null;
			if(r != null)
				config = r.getConfiguration();

			// Landscape shows every item in the hub group; portrait shows at most three, so 5
			// items show 3 and 2 items show 2.
			if(config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				size = searchHubItemList.size();
			} else {
				if(searchHubItemList.size() > 2) {
					size = 3;
				} else {
					size = searchHubItemList.size();
				}
			}

			//draw all items of search result. It is scrolled horizontaly.
			for (int i=0; i<size; i++) {
				LinearLayout product = (LinearLayout)viewHolder.resultSector.getChildAt(i);
				TextView title = (TextView)viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_title);
				ImageView thumbnail = (ImageView)viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail);
				TextView description = (TextView)viewHolder.resultSector.getChildAt(i).findViewById(R.id.main_search_result_first_thumbnail_description);

				product.setVisibility(View.VISIBLE);

				title.setText(searchHubItemList.get(i).productTitle);
				title.setTypeface(mRobotoTypeface);

				// A new hover manager is made for each item, and the field keeps only the last
				// one.
				mHoverPopupManager = new HoverPopupManager(mContext);
				SignInManager signInManager = InitializeManager.createSignInManager();
				// The price string is built from the store info of hub 2 for every hub type. An
				// empty result is shown as the free-content label; otherwise a rent price, when
				// present, is added on a second line.
				String price = Utils.getCompleteCost(searchHubItemList.get(i).productPrice, searchHubItemList.get(i).discountedPrice, signInManager.getHubStoreInfo(2));
				if (price.equals("")) {
					price = getResources().getString(R.string.main_purchase_free_content);
				} else {                    
					if (searchHubItemList.get(i).rentProductPrice != null && !searchHubItemList.get(i).rentProductPrice.equals("")) {	                        
						price = price + "\n" + Utils.getCompleteCost(searchHubItemList.get(i).rentProductPrice, searchHubItemList.get(i).rentDiscountedPrice, signInManager.getHubStoreInfo(2));
					}
				}
				// Music and games hover popups show no price; video, TV, books and learning show
				// the price string.
				switch (hubType) {
				case 1:
					mHoverPopupManager.setHoverListenerAtToast(description, 1, searchHubItemList.get(i).productTitle, searchHubItemList.get(i).subInfo, null);
					break;
				case 2:
				case 3:
					mHoverPopupManager.setHoverListenerAtToast(description, 1, searchHubItemList.get(i).productTitle, searchHubItemList.get(i).subInfo, price);
					break;
				case 4:
					mHoverPopupManager.setHoverListenerAtToast(description, 1, searchHubItemList.get(i).productTitle, searchHubItemList.get(i).subInfo, price);
					break;
				case 5:
					mHoverPopupManager.setHoverListenerAtToast(description, 1, searchHubItemList.get(i).productTitle, searchHubItemList.get(i).subInfo, price);
					break;
				case 6:
					mHoverPopupManager.setHoverListenerAtToast(description, 1, searchHubItemList.get(i).productTitle, searchHubItemList.get(i).subInfo, null);
					break;
				}

				Log.d(LOG_TAG, "Draw each thumnail!! - "+searchHubItemList.get(i).productTitle);
				// A null URL clears the image. A cached URL uses its resized drawable. An image
				// already in the repository is resized, cached and shown. Anything else gets the
				// hub's default image.
				if (searchHubItemList.get(i).thumbnailImageUrl != null) { 
					String imageUrl = searchHubItemList.get(i).thumbnailImageUrl;

					Log.d(LOG_TAG, "imageUrl : " + imageUrl);

					// Returning here leaves this slot and every later slot without their
					// thumbnail, tag and click listener.
					if (mResizedThumbnailHash == null) {
						Log.e(LOG_TAG, "setProductThumbnailImage (): mResizedThumbnailHash is null " );
						return;
					}

					if (mResizedThumbnailHash.containsKey(imageUrl)) {
						Log.d(LOG_TAG, "Having image. Don't need to resize.");
						thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
					} else {
						Log.d(LOG_TAG, "Having no image");
						Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);

						if (d != null) {
							resizeThumbnailImageAsHubType(hubType, imageUrl);
							thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));		
						} else {
							setDefaultImageAsHubType(thumbnail, hubType);
						}
					}
				} else {
					thumbnail.setImageDrawable(null);
				}
				// The item is stored as the slot's tag so itemClickListener can read it back as a
				// SearchItemInfo.
				product.setTag(searchHubItemList.get(i));
				product.setOnClickListener(itemClickListener);			
			}
		}

		private void resizeThumbnailImageAsHubType(int hubType, String imageUrl) {

			// The image is fetched again from the repository; nothing is cached if it is missing.
			Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
			if (d != null) {
				Log.d(LOG_TAG, "(d != null)");

				int width = (int)mContext.getResources().getDimension(R.dimen.main_search_thumbnail_width);
				int height;

				// Target height by hub type, the same grouping as the layout params; unknown types
				// use the learning height.
				switch (hubType) {
				case 1: 
				case 6:
					height = (int)mContext.getResources().getDimension(R.dimen.main_search_thumbnail_height_musicgame);
					break;
				case 2: 
				case 3:
				case 4:
					height = (int)mContext.getResources().getDimension(R.dimen.main_search_thumbnail_height_bookvideo);
					break;
				case 5:
					height = (int)mContext.getResources().getDimension(R.dimen.main_search_thumbnail_height_learning);
					break;
				default:
					height = (int)mContext.getResources().getDimension(R.dimen.main_search_thumbnail_height_learning);
					break;
				}

				// The repository drawable is assumed to be a BitmapDrawable; the cast fails for
				// any other drawable type.
				Bitmap originalBitmap = ((BitmapDrawable)d).getBitmap();
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);

				// If scaling returned a bitmap equal to the original, the copy, when it is a separate
				// bitmap, is recycled and the original is kept. Otherwise the original is recycled and the scaled one is kept.
				if (originalBitmap.sameAs(resizedBitmap)) {
					if (resizedBitmap != originalBitmap) {
						resizedBitmap.recycle();
					}
					try {
						d = new BitmapDrawable(getResources(), originalBitmap);
					} catch(IllegalStateException e) {
						e.printStackTrace();
						Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
					} catch(Exception e) {
						e.printStackTrace();
						Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
					}
				} else {
					originalBitmap.recycle();
					try {
						d = new BitmapDrawable(getResources(), resizedBitmap);	
					} catch(IllegalStateException e) {
						e.printStackTrace();
						Log.d(LOG_TAG, "IllegaStateException while resize, calling getResource");
					} catch(Exception e) {
						e.printStackTrace();
						Log.d(LOG_TAG, "UnknownException while resize, calling getResource");
					}
				}

				// If building the BitmapDrawable threw, d is still the repository drawable, and
				// that is what gets cached under this URL.
				mResizedThumbnailHash.put(imageUrl, d);
			}
		}

		private void setDefaultImageAsHubType(ImageView view, int hubType) {
			// Picks a placeholder by hub type; types 2 and 3 share the movie image, and unknown
			// types leave the view unchanged.
			switch (hubType) {
			case 1:
				view.setImageResource(R.drawable.defaultimage_music_publishing);
				break;
			case 2:
				view.setImageResource(R.drawable.defaultimage_movie_publishing);
				break;
			case 3:
				view.setImageResource(R.drawable.defaultimage_movie_publishing);
				break;
			case 4:	
				view.setImageResource(R.drawable.defaultimage_book_publishing);
				break;
			case 5:
				view.setImageResource(R.drawable.defaultimage_learning_publishing);
				break;
			case 6:
				view.setImageResource(R.drawable.defaultimage_game_publishing);
				break;
			}
		}
	}

	private class AutoCompleteListAdapter extends ArrayAdapter<String> {
		//Autocomplete adapter
		private Context context = null;
		private LayoutInflater inflater = null;
		private int autoCompleteItemLayout = -1; 
		private ArrayList<String> autoCompleteList = null;

		public AutoCompleteListAdapter(Context context, int itemLayout, ArrayList<String> list) {
			super(context, itemLayout, list);
			this.context = context;
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			autoCompleteItemLayout = itemLayout;
			autoCompleteList = list;
		}

		@Override
		public int getCount() {
			return autoCompleteList.size();
		}

		@Override
		public String getItem(int position) {
			return position > -1 && position < autoCompleteList.size() ? autoCompleteList.get(position) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every call; convertView is never reused.
			View view = inflater.inflate(autoCompleteItemLayout, parent, false);
			String strResult = getItem(position);

			TextView tvResult = (TextView)view.findViewById(R.id.main_search_autocomplete_item);
			// Utils.textToHighlight marks the query inside the suggestion, and Html.fromHtml
			// renders the markup as styled text.
			tvResult.setText(Html.fromHtml(Utils.textToHighlight(mPreQuery, strResult)));
			tvResult.setTypeface(mRobotoTypeface);
			return view;
		}
	}

	private class RecentSearchListAdapter extends ArrayAdapter<String> {
		//Recent Search adapter
		private Context context = null;
		private LayoutInflater inflater = null;
		private int recentSearchItemLayout = -1;
		private ArrayList<String> recentSearchList = null;

		public RecentSearchListAdapter(Context context, int itemLayout, ArrayList<String> list) {
			super(context, itemLayout, list);
			this.context = context;
			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			recentSearchItemLayout = itemLayout;
			// The adapter keeps a duplicate-free copy in first-seen order, and getCount, getItem
			// and getView use that copy.
			recentSearchList = CheckDuplicationRecentSearchListAdapter(list);
		}

		@Override
		public int getCount() {
			return recentSearchList.size();
		}

		@Override
		public String getItem(int position) {
			return position > -1 && position < recentSearchList.size() ? recentSearchList.get(position) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			String recent = getItem(position);

			// The item layout's root is used directly as a TextView, and the row click handler in
			// initialize relies on this.
			View view = inflater.inflate(recentSearchItemLayout, parent, false);
			((TextView)view).setText(recent);
			((TextView)view).setTypeface(mRobotoTypeface);
			return view;
		}
	}

	private ArrayList<String> CheckDuplicationRecentSearchListAdapter(ArrayList<String> list){
		ArrayList<String> checkRepeated = new ArrayList<String>();
		// LinkedHashSet keeps the first occurrence of each entry in its original order:
		// ["a","b","a","c"] becomes ["a","b","c"].
		LinkedHashSet < String > hs = new LinkedHashSet<String>(list); 

		Iterator it = hs.iterator(); 

		while ( it.hasNext() ) { 
			checkRepeated.add((String) it.next()); 
		}

		return checkRepeated;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Clicks during a multi-key press are ignored.
			if(!Utils.isPressedMultiKey()) {
				switch(v.getId()) {			
				case R.id.main_search_cancel:
					Log.d(LOG_TAG, "Search cancel clicked!!");
					// Cancel aborts both request kinds. Clearing the text then fires
					// afterTextChanged with empty text, which restores the hint and redraws the
					// history.
					InitializeManager.createContentProviderManager().cancelMessage(mRequestAutoComplete);
					InitializeManager.createContentProviderManager().cancelMessage(mRequestSearch);
					mRlSearchingSector.setVisibility(View.GONE);
					mEtSearchEdit.setText("");
					// Same keyboard rule as in initialize: hide the soft keyboard when an
					// accessory keyboard is reported, otherwise show it.
					if (checkKeyboard()){
						mImm.hideSoftInputFromWindow(mEtSearchEdit.getWindowToken(), 0);
					} else {
						mImm.showSoftInput(mEtSearchEdit, 0);
					}
					break;

				case R.id.main_search_recent_deleteall:
					// History is cleared only after the user confirms; the negative button just
					// closes the dialog.
					AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
					dialog.setTitle(R.string.main_search_popup_title);
					dialog.setMessage(R.string.main_search_popup_message);
					dialog.setNegativeButton(R.string.main_button_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { 
						}
					});
					dialog.setPositiveButton(R.string.main_button_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) { 
							Log.d(LOG_TAG, "Clear history!!");
							clearRecentSearch();
						}
					});

					dialog.show();
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * A span that draws text in a given Typeface object instead of a family name.
	 */
	public static class CustomTypefaceSpan extends TypefaceSpan { 
		private final Typeface newType; 

		public CustomTypefaceSpan(String family, Typeface type) {
			super(family); 
			newType = type; 
		} 

		@Override 
		public void updateDrawState(TextPaint ds) { 
			applyCustomTypeFace(ds, newType); 
		} 

		@Override 
		public void updateMeasureState(TextPaint paint) { 
			applyCustomTypeFace(paint, newType); 
		}

		/**
		 * Keeps style the new face lacks by faking it. The style is 0 when the paint has no
		 * typeface.
		 */
		private static void applyCustomTypeFace(Paint paint, Typeface tf) { 
			int oldStyle; 
			Typeface old = paint.getTypeface(); 

			if (old == null) { 
				oldStyle = 0; 
			} else { 
				oldStyle = old.getStyle(); 
			}

			// fake holds the style bits the old face had and the new face lacks: old BOLD_ITALIC
			// (3) with a NORMAL new face gives 3, which turns on fake bold and a -0.25 skew for
			// italic.
			int fake = oldStyle & ~tf.getStyle(); 
			if ((fake & Typeface.BOLD) != 0) { 
				paint.setFakeBoldText(true); 
			} 

			if ((fake & Typeface.ITALIC) != 0) { 
				paint.setTextSkewX(-0.25f); 
			} 

			paint.setTypeface(tf); 
		}
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			Log.v(LOG_TAG, "Editor action!! - "+actionId);
			boolean handled = false;
			// Only IME_NULL is handled, the action id used for a plain Enter key; other IME
			// actions fall through.
			if ( actionId==EditorInfo.IME_NULL ) {

				String query = v.getText().toString();

				// Trimmed text must be non-empty and the raw text at most 100 characters, the same
				// limit as the cursor caps elsewhere.
				if (query != null && query.trim().length() > 0 && query.length() <= 100) {
					Log.d(LOG_TAG, "Search keyword exist, cancel auto complete!!");

					InitializeManager.createContentProviderManager().cancelMessage(mRequestAutoComplete);

					mLlSearchNormalSector.setVisibility(View.GONE);
					mRlSearchNoResultSector.setVisibility(View.GONE);
					mRlAutoCompleteSector.setVisibility(View.GONE);
					mRLSuggestionSector.setVisibility(View.GONE);

					goSearch(query, INPUT_TYPE_IQRY);

				}else if (query.length() > 100) {
					Toast.makeText(mContext, String.format(getString(R.string.main_devicedetail_rename_limit), 100), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.main_search_no_keyword, Toast.LENGTH_SHORT).show();
					mEtSearchEdit.setNextFocusDownId(R.id.main_search_edittext);
				}
			}

			// handled is never set to true, so this listener returns false for every action.
			return handled;
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d(LOG_TAG, "onTextChanged()!!");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d(LOG_TAG, "beforeTextChanged()!!");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(LOG_TAG, "afterTextChanged()!!");

			final String autoKeyword;

			// Any non-empty text shows the cancel button, hides the hint and schedules
			// autocomplete; empty text undoes all of that.
			if (s.length() > 0) {
				Log.d(LOG_TAG, "s.length() > 0 !!");
				mIvSearchCancel.setVisibility(View.VISIBLE);
				mRlSearchHint.setVisibility(View.GONE);
				mEtSearchEdit.setNextFocusDownId(R.id.main_search_autocomplete_list);
				mEtSearchEdit.setNextFocusRightId(R.id.main_search_cancel);
				mEtSearchEdit.setPadding(dimen_padding_keyword, 0, dimen_padding_right, 0);

				// autoKeyword is final so the runnable captures the text as it was at this edit.
				autoKeyword = s.toString();
				// Each edit cancels the in-flight autocomplete and the pending runnable before
				// scheduling a new one, so typing "a" then "ab" within 200 ms sends only "ab".
				InitializeManager.createContentProviderManager().cancelMessage(mRequestAutoComplete);
				mAutoCompleteHandler.removeCallbacks(mAutoCompleteRunnable);
				mAutoCompleteRunnable = new Runnable() {
					public void run() {
						getAutoComplete(autoKeyword); 
					}  

				};
				mAutoCompleteHandler.postDelayed(mAutoCompleteRunnable, 200);
			} else {				
				Log.d(LOG_TAG, "s.length() < 0 !!");	
				// Clearing the field aborts both request kinds, so no late result replaces the
				// history shown below.
				InitializeManager.createContentProviderManager().cancelMessage(mRequestAutoComplete);
				InitializeManager.createContentProviderManager().cancelMessage(mRequestSearch);

				mAutoCompleteHandler.removeCallbacks(mAutoCompleteRunnable);
				mRlAutoCompleteSector.setVisibility(View.GONE);
				mIvSearchCancel.setVisibility(View.INVISIBLE);
				mRlSearchHint.setVisibility(View.VISIBLE);				
				mEtSearchEdit.setPadding(dimen_padding_hint, 0, dimen_padding_right, 0);
				// -1 removes the right-focus target, since the cancel button is now hidden.
				mEtSearchEdit.setNextFocusRightId(-1);
				mEtSearchEdit.setNextFocusDownId(R.id.main_search_suggestion_list);

				if (!mRecentSearchList.isEmpty())
					drawRecentSearch(mRecentSearchList);
			}
		}  
	};

	@Override
	public boolean onKeyLongPress( int keyCode, KeyEvent event ) {
		Log.d( LOG_TAG, "onKeyLongPress, keyCode : " + keyCode);
		// A long press on Menu is reported as not handled; other keys go to the default handling.
		if( keyCode == KeyEvent.KEYCODE_MENU){
			return false; 
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	private boolean checkKeyboard(){
		boolean ret = false;
		int mKeyboard = 0; // isAccessoryKeyboardState() is device-only: where missing, no accessory keyboard
		// Any failure of the reflective call, including a missing method, leaves the value 0,
		// which means no accessory keyboard.
		try { mKeyboard = (Integer) mImm.getClass().getMethod("isAccessoryKeyboardState").invoke(mImm); } catch (Exception e) { }

		// Any of the three low bits set counts as an accessory keyboard: a value of 2 gives true,
		// a value of 8 gives false.
		if( (mKeyboard & 0x01) == 0x01 || (mKeyboard & 0x02) == 0x02 || (mKeyboard & 0x04) == 0x04){
			ret = true;
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Redrawing reruns assignItemsAsSize, which reads the orientation again, so a rotation
		// switches each row between three items and all items.
		if (mUnifiedSearchResultAdapter != null) {
			mUnifiedSearchResultAdapter.notifyDataSetChanged();
		}
	}	

	/**
	 * Sign-in results are not acted on by this activity.
	 */
	@Override
	protected void signInResult(String accessToken, String[] additionalInfo,
			int resultCode, String errorMessage) {
	}
}
