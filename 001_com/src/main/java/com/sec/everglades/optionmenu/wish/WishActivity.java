/*
 * Shows the user's wish list, gathered from several store hubs, with a hub filter spinner, a date
 * or title sort spinner and a paged list. onCreate starts sign-in when no account user id exists
 * and always builds the two spinner menus from the enabled services. onResume and a successful
 * sign-in call initialize, which binds the views, reads the calling hub from the launch intent and
 * requests items 1 to 30. parseResponseMetaData matches each response to a request id kept in a
 * field and appends the items to mTotalList, which the inner WishListAdapter draws with
 * hub-specific layouts, tags and prices. Scrolling to the end asks for the next 30 items, image
 * arrivals redraw rows from caches of resized drawables keyed by URL, and tapping a row opens the
 * item's detail screen in its hub.
 */
package com.sec.everglades.optionmenu.wish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.everglades.R;
import com.sec.everglades.contentprovider.ContentProviderManager;
import com.sec.everglades.contentprovider.ContentRepository;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.UnifiedWishList;
import com.sec.everglades.datastructure.WishListItem;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WishActivity extends EvergladesActivity
{
	private final static String LOG_TAG = WishActivity.class.getSimpleName();
    
    /* TypeAdapter */
    private ArrayAdapter<String>        mAdaptHubFilter;
    private ArrayAdapter<String>        mAdaptSort;  

    /**
     * Request ID
     */
    private long                        mRequestWishList            = -1;
    /**
     * Like mRequestWishList above it, each request id starts at -1, meaning nothing has been sent
     * yet. The id returned by sendMessage is stored here, and parseResponseMetaData compares each
     * incoming message against these fields to choose the branch that handles it.
     */
    private long                        mRequestWishHide            = -1;
    private long                        mRequestWishShow            = -1;

    /**
     * Ids of the thumbnail and rating image batches. parseResponseImageData redraws the list when
     * an image from either batch arrives.
     */
    private long                        mRequestThumbnailImages     = -1;  
    private long                        mRequestAgeImages           = -1;  

    /**
     * Id of the store data request sent on result code 1002; its response sets the server time and
     * sends the failed wish list range again.
     */
    private long                        mRequestStoreData           = -1;
    
    /**
     * Result code
     */
	private int							mResultCode					= -999;
    
    /**
     * Item position when Hide API request
     * Used in parsing response
     */
    private int                         mHiddenPosition             = -1;
    
    /**
     * Request parameters for wishlist request
     */
    private String                      mCategory                   = "00";
    /**
     * mCategory and mListOrder are the filter and sort sent with every wish list request.
     * mCategory 00 is the all-store entry, and the spinner or launch intent sets 02 to 05; the
     * sort spinner sets 01 for the date entry and 02 for the title entry.
     */
    private String                      mListOrder                  = "01";
    private boolean                     flagFirstSpinSelect1              = false;   //prevent autocalling on activating activity
    private boolean                     flagFirstSpinSelect2              = false;   //prevent autocalling on activating activity
    
    /**
     * Start and end of the range the server reported in the last successful response. onScroll
     * adds 30 to each to request the next page, so a response for 1 to 30 makes the next request
     * 31 to 60.
     */
    private String                      mStartNum                   = "1";
    private String                      mEndNum                     = "30";
    
    /**
     * This is the range of the last wish list request sent.
     */
    private String                      mRequestedStartNum          = "1";
    private String                      mRequestedEndNum            = "30";
    
    /**
     * Loaded once in onCreate and applied to the spinner rows, the footer, the no-result text and
     * every list row.
     */
    private Typeface                    mRobotoRegularTypeface                  = null;
    private Typeface                    mRobotoBoldTypeface                     = null;
    /**
     * Bound in initialize. Both spinners share mOnItemSelectedListener, which tells them apart by
     * view id.
     */
    private Spinner spinHubFilter, spinSort;
    
    /**
     * Index of each hub entry inside mFilterMenu, set in onCreate. A hub whose service is missing
     * keeps 0, so selecting it selects the first entry, which is the all-store item.
     */
    private int mSelectionVideo, mSelectionBook, mSelectionLearning, mSelectionGame;
    
    private SettingPreferenceManager	mSettingPreferenceManager				= null;
    /**
     * Service numbers from getFinalDeterminedServiceList. onCreate builds the filter entries from
     * them, and requestAPI turns them into the hubFlag parameter.
     */
    private ArrayList<Integer> 			mAvailableServices 						= null;
    
    /**
     * Backing list of mAdaptHubFilter. Its entries are added in onCreate after the adapter is
     * built.
     */
    private ArrayList<String>	mFilterMenu	= new ArrayList<String>();
    
    /**
     * Backing list of mAdaptSort with two entries, date then title, so position 0 is date order.
     */
    private ArrayList<String>	mSortMenu	= new ArrayList<String>();
    
    /**
     * mListView shows the rows. noResult takes its place when the server's total count is 0.
     */
    private ListView mListView = null;
    private RelativeLayout noResult = null;
    /**
     * Footer inflated in initialize that holds the loading text and a rotating image. Each reload
     * path removes it, and onScroll animates its image while the next page is requested.
     */
    private View                        mFooterMore                 = null;
    private ImageView                   mImgNoResult                = null;
    
    /**
     * This is the total result of wishlist request which is returned by CP
     */
    private UnifiedWishList             mWishResult                 = new UnifiedWishList(); 
    
    /**
     * All items received so far, across every page. WishListAdapter is given this same list
     * object, so clearing or appending here changes what the adapter shows once
     * notifyDataSetChanged runs.
     */
    private ArrayList<WishListItem>    mTotalList                  = new ArrayList<WishListItem>();
    
    /**
     * Created in parseResponseMetaData when a response starts at item 1; it stays null until the
     * first successful response.
     */
    private BaseAdapter                 mListAdapter                = null;
    
    /**
     * Caches that map an image URL to its drawable already scaled to list size. They are created
     * in initialize and cleared in onDestroy. The setProduct image methods read them, and the
     * resize methods fill them.
     */
    private HashMap<String, Drawable>   mResizedThumbnailHash       = null;
    private HashMap<String, Drawable>   mResizedAgeHash             = null;
    
    /**
     * mSignInManager is created in onCreate and read in onResume. mSignInPending is true from the
     * sign-in launch until request 3001 returns, and while it is true onResume does not finish the
     * activity.
     */
    private SignInManager				mSignInManager				= null;
    private boolean						mSignInPending				= false;

    /**
     * Sets the layout and fonts and starts sign-in when no account user id exists. It then always
     * builds the filter and sort menus. The menus are built only here, so their adapters and the
     * mSelection indexes persist across the repeated initialize calls from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");
        // mContext is set before anything else because the menu building below, the listeners and
        // the adapters all read it.
        mContext = this;
        Log.printAppInfo(mContext);
        
        // set layout
        setContentView(R.layout.main_wishlist_activity);

        mRobotoRegularTypeface = loadTypeface("Roboto-Regular.ttf");
        mRobotoBoldTypeface = loadTypeface("Roboto-Bold.ttf");

        // Kept in a field for onResume's account checks. Other methods create their own manager
        // instances through InitializeManager.
        mSignInManager = InitializeManager.createSignInManager();
        
        // Without an account user id the screen is not initialized here, only the menus are built.
        // Sign-in runs first, and its result arrives as request 3001 in onActivityResult, which
        // calls initialize on success.
        if ( mSignInManager.getSamsungAccountUserId() == null || "".equals(mSignInManager.getSamsungAccountUserId()) ) {
        	Intent intent = new Intent();
    		intent.setClass(this, SignInActivity.class);
    		intent.putExtra("from_where", 1115);
    		// Set before launching, so the onResume that follows onCreate keeps the activity open
    		// while sign-in is showing. onActivityResult clears it when request code 3001 returns.
    		mSignInPending = true;
    		startActivityForResult(intent, 3001);
        }
        {
        	// hubCount counts the hub entries added after the all-store entry at position 0. Each
        	// pre-increment gives the next hub its spinner position.
        	int hubCount = 0;
        	
        	// The service list decides which hub entries the filter spinner offers. requestAPI
        	// later sends the same list as hubFlag.
        	mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        	
        	mAvailableServices = mSettingPreferenceManager.getFinalDeterminedServiceList();
        	
        	// The adapters are built before their lists are filled. The entries added below still
        	// appear because ArrayAdapter reads from the list it was given.
        	mAdaptHubFilter = new EvergladesSpinnerAdapter(this, R.layout.main_spinner_prompt, mFilterMenu);
            mAdaptHubFilter.setDropDownViewResource(R.layout.main_spinner_dropdown);
            mAdaptSort = new EvergladesSpinnerAdapter(this, R.layout.main_spinner_prompt, mSortMenu);
            mAdaptSort.setDropDownViewResource(R.layout.main_spinner_dropdown);
        	
        	// Position 0 is always the all-store entry, which maps to category 00.
        	mFilterMenu.add(mContext.getString(R.string.main_wish_allstore));
            
            // Hubs are checked in the order 2, 3, 5, 4, so game comes before learning. Example:
            // services {2, 4, 5} give the menu all, video, game, learning, with mSelectionVideo 1,
            // mSelectionGame 2, mSelectionLearning 3, and mSelectionBook left at 0.
            if (mAvailableServices.contains(2)) {
        		mFilterMenu.add(mContext.getString(R.string.main_wish_video));
        		mSelectionVideo = ++hubCount;
        	}
        	
        	if (mAvailableServices.contains(3)) {
        		mFilterMenu.add(mContext.getString(R.string.main_wish_readers));
        		mSelectionBook = ++hubCount;
        	}
        	
        	if (mAvailableServices.contains(5)) {
        		mFilterMenu.add(mContext.getString(R.string.main_wish_game));
        		mSelectionGame = ++hubCount;
        	}
        	
        	if (mAvailableServices.contains(4)) {
        		mFilterMenu.add(mContext.getString(R.string.main_wish_learning));
        		mSelectionLearning = ++hubCount;
        	}
        	
            // Date is added first so position 0 matches mListOrder's default of 01.
            mSortMenu.add(mContext.getString(R.string.main_wish_date));
            mSortMenu.add(mContext.getString(R.string.main_wish_title));
        }
    }

	@Override
    protected void onResume() {
        super.onResume();
        // This runs after every onCreate and every return to the screen. Without an account name
        // the activity closes unless sign-in is pending; otherwise the screen is rebuilt and page
        // 1..30 is requested again.
        if (mSignInManager.getSamsungAccountName() == null || mSignInManager.getSamsungAccountName().length() == 0 || "".equals(mSignInManager.getSamsungAccountUserId())) {
            // While sign-in is still showing, the screen stays open and nothing is requested. Once
            // request 3001 has cleared the flag, a missing account name closes the activity on the
            // next resume.
            if (!mSignInPending) {
                finish();
            }
        } else {
            initialize();
        }
    }

    /**
     * Drops the resized drawables. The null checks on both maps in the setProduct image methods
     * and in the resize methods let late image callbacks run after this without failing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( mResizedThumbnailHash != null ) {
            mResizedThumbnailHash.clear();
            mResizedThumbnailHash = null;
        }
        if(mResizedAgeHash != null) {
            mResizedAgeHash.clear();
            mResizedAgeHash = null;
        }
    }

    /**
     * Initialization of each variable
     */
    public void initialize() {    	
    	// Binds the views and listeners, creates new resized-image caches, resets the
    	// first-selection flags, applies the calling hub's category and then requests items 1 to
    	// 30. It runs on every onResume and after a successful sign-in, so each step here must
    	// tolerate being repeated on the same views.
    	getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_wish_actionbar_title)));
    	
    	// Reset so that the automatic onItemSelected calls that follow setAdapter and setSelection
    	// send no request of their own. The request at the end of this method covers them.
    	flagFirstSpinSelect1 = false;
    	flagFirstSpinSelect2 = false;
    	
        // New maps on every call, so drawables resized before a pause are scaled again the next
        // time they are needed.
        mResizedThumbnailHash       = new HashMap<String, Drawable>();
        mResizedAgeHash             = new HashMap<String, Drawable>(); 

        // The views are looked up again from main_wishlist_activity on each call; the layout
        // itself is set only once, in onCreate.
        spinHubFilter = (Spinner) findViewById(R.id.main_wish_spinner_hub);
        spinSort = (Spinner) findViewById(R.id.main_wish_spinner_sort);

        // Listeners are attached before the adapters. Setting an adapter later makes the spinner
        // report its selection. Because the flags are false, that first report clears the list but
        // sends no request.
        spinHubFilter.setOnItemSelectedListener(mOnItemSelectedListener);
        spinSort.setOnItemSelectedListener(mOnItemSelectedListener);

        spinHubFilter.setAdapter(mAdaptHubFilter);
        spinSort.setAdapter(mAdaptSort);
        
        noResult = (RelativeLayout) findViewById(R.id.main_wish_noresult);
        mImgNoResult = (ImageView) findViewById(R.id.main_wish_noresult_image);
        mListView = (ListView) findViewById(R.id.main_wish_item_list);
        
        // Inflated without a parent. Its loading text gets the regular font here, and onScroll
        // later starts the animation on its image.
        mFooterMore = getLayoutInflater().inflate(R.layout.main_wishlist_footer, null, false);
        ((TextView) mFooterMore.findViewById(R.id.main_wish_loading_text)).setTypeface(mRobotoRegularTypeface);
        ((TextView) findViewById(R.id.main_wish_noresult_text)).setTypeface(mRobotoRegularTypeface);
        
        // Assigned mCategory identified from where calling each hub.
        // Default mCategory = 00 (All hub)
        Intent intent = getIntent();
        // Only the wish list request action carries a calling hub. Any other launch keeps
        // mCategory as it was, which is 00 on the first launch.
        if ( intent == null || !"com.sec.everglades.main.wishlist.request".equals(intent.getAction()) ) {
        	Log.e(LOG_TAG, "Intent is null or Action is not Constant.ACTION_WISHLIST_REQEUST_TO_EVERGLADES.");
		} else {
			AES.getKey(mContext, intent.getIntExtra("intent_result_indexer", -1));
			// The value AES.DC returns for from_where picks the hub. 1118, 1120, 1116 and 1119 set
			// categories 02, 05, 03 and 04 and select that hub's filter entry. Any other value
			// leaves mCategory unchanged and only logs.
			switch( AES.DC(intent.getIntExtra("from_where", -1)) ) {
				case 1118:
					Log.en(LOG_TAG, "This activity is called by VH");
		            mCategory = "02";
		            // setSelection triggers onItemSelected later. That call sends no request
		            // because flagFirstSpinSelect1 is still false.
		            spinHubFilter.setSelection(mSelectionVideo);
					break;
					
				case 1120:
					Log.en(LOG_TAG, "This activity is called by GH");
		            mCategory = "05";
		            spinHubFilter.setSelection(mSelectionGame);					
					break;
					
				case 1116:
					Log.en(LOG_TAG, "This activity is called by RH");
		            mCategory = "03";
		            spinHubFilter.setSelection(mSelectionBook);
					break;
					
				case 1119:
					Log.en(LOG_TAG, "This activity is called by LH");
		            mCategory = "04";
		            spinHubFilter.setSelection(mSelectionLearning);
					break;
					
				default:
					Log.d(LOG_TAG, "From where is empty : " + AES.DC(intent.getIntExtra("from_where", -1)));
					break;
			}
		}

        // The first page is always items 1 to 30 with the current filter and sort. When the
        // response reports start 1, parseResponseMetaData builds a fresh adapter for it.
        requestAPI(mCategory, mListOrder, "1", "30");                       
        // The popup is dismissed in parseResponseMetaData when the wish list response arrives,
        // whatever its result.
        showLoadingPopUp();
    }

    /**
     * Start activity depending on each hub. (VH, RH, GH, LH)
     */
    private void jumpToProductDetail( WishListItem item ) {
    	// Builds a detail-launch intent for the tapped item and starts it with a request code per
    	// hub type: 1901 for 2, 1902 for 3, 1903 for 4 and 1904 for 5. onActivityResult uses these
    	// codes to redraw the list on return. The activity starts only when InstallManager reports
    	// that hub installed; otherwise the tap does nothing. A hub type outside 2 to 5 also does
    	// nothing.
    	SignInManager signInManager = InitializeManager.createSignInManager();
    	InstallManager installManager = InitializeManager.createInstallManager();

         if (item != null) {
        	 AES.setIndexValue();
             Intent intent;
             if(signInManager.getSamsungAccountName() != null && signInManager.getSamsungAccountUserId() != null) {	// Samsung account
                 // When both the account name and the user id exist, the intent comes from
                 // getEvergladesSignInSuccessIntent; otherwise a plain intent is used. The extras
                 // below are added in both cases.
                 intent = signInManager.getEvergladesSignInSuccessIntent(603, -999, "", true);
             } else {	// no Samsung account
            	 intent = signInManager.getNormalIntent();
             }
             
             // Product ID
             if ( item.getHubType() == 5 ) {
                 // Hub type 5 items are identified by their app id; all other items use their hub
                 // product id.
                 intent.putExtra("launch_detail_productid", AES.EC(item.getAppId()));
             } else {
                 intent.putExtra("launch_detail_productid", AES.EC(item.getHubProductId()));
             }
             intent.putExtra("intent_result_detailpage_action", AES.EC(0));
             switch (item.getHubType()) {
                 case 2:
                     Log.en(LOG_TAG, "Click a product - jump to VH .. item.getProductType()= " + item.getProductType());
                     // Each hub branch adds that hub's own store info, converted to JSON from
                     // getHubStoreInfo for the same hub type.
                     intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(2))));
                     // Video items with product type 02 take their detail type from the content
                     // type: 01 gives 4, and 02 or 03 give 5; any other content type adds no type
                     // extra. Other product types are sent as their numeric value, so 01 becomes
                     // 1.
                     if("02".equals(item.getProductType())){
                         if("01".equals(item.getContentType()))
                             intent.putExtra("launch_detail_producttype", AES.EC(4));
                         else if("02".equals(item.getContentType()))
                             intent.putExtra("launch_detail_producttype", AES.EC(5));
                         else if("03".equals(item.getContentType()))
                             intent.putExtra("launch_detail_producttype", AES.EC(5));
                     }else{
                         intent.putExtra("launch_detail_producttype", AES.EC(Integer.valueOf(item.getProductType()).intValue()));
                     }
                     intent.setAction("com.sec.everglades.videos.launch.detail");
                     // Request code 1901 brings control back to onActivityResult, which redraws
                     // the list when the detail screen closes.
                     if(installManager.isInstalledHub(2)) startActivityForResult(intent, 1901);
                     break;
                 case 3:
                     Log.en(LOG_TAG, "Click a product - jump to RH");
                     intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(3))));                                 
                     intent.setAction("com.sec.everglades.books.launch.detail");
                     if(installManager.isInstalledHub(3)) startActivityForResult(intent, 1902);
                     break;
                 case 4:
                     Log.en(LOG_TAG, "Click a product - jump to LH");
                     intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(4))));
                     // Learning items choose the action by product type: 01 opens the bundle
                     // screen, 02 the collection screen, and anything else the detail screen.
                     if ( "01".equals(item.getProductType()) ) {
                         intent.setAction("com.sec.everglades.learning.launch.bundle");
                     } else if("02".equals(item.getProductType())){
                         intent.setAction("com.sec.everglades.learning.launch.collection");
                     }else{
                         intent.setAction("com.sec.everglades.learning.launch.detail");
                     }
                     if(installManager.isInstalledHub(4)) startActivityForResult(intent, 1903);
                     break;
                 case 5:
                     Log.en(LOG_TAG, "Click a product - jump to GH");
                     intent.putExtra("intent_result_storeinfo", AES.EC(SupportUtil.getJsonFromHubData(signInManager.getHubStoreInfo(5))));
                     intent.setAction("com.sec.everglades.games.launch.detail");
                     if(installManager.isInstalledHub(5)) startActivityForResult(intent, 1904);
                     break;
                 default:
                     break;
             }
         }
    }
    /**
     * Request to WishList API
     * 
     * mWishResult data which will be the list of wish item is parsed at parseResponseMetaData method.
     * @param startNum : used to set the range of wish list item
     * @param endNum : used to set the range of wish list item
     */
    private void requestAPI(String category, String listOrder, String startNum, String endNum) {
		// Sends one wish list request with message type 43 and keeps the returned id in
		// mRequestWishList. Because the id is overwritten, only the response to the latest request
		// is parsed. The range is passed as strings, for example 31 and 60 for the second page.
		Log.en(LOG_TAG, "requestAPI() - to get wish list" + " : category " + category + " sort " + listOrder);
		
        SignInManager signInManager = InitializeManager.createSignInManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        Bundle b = new Bundle();
        // The request carries the store url, the wish list path, the access token, the shop and
        // device identifiers and the account user id, followed by the filter, sort and range.
        b.putString("serverUrl", signInManager.getStoreUrl());
        b.putString("subUrl", "member/purchases/wishlist?");
        b.putString("accessKey", AESUtil.getApiAccessToken());
        b.putString("shopId", signInManager.getShopId());
        b.putString("deviceId", mobileCodeManager.getModelName());
        b.putString("requestType", "01");
        b.putString("realDeviceId", mobileCodeManager.getModelRealName());
        b.putString("deviceUniqueKey", mobileCodeManager.getDeviceUniqueId());
        b.putString("userId", signInManager.getSamsungAccountUserId());
        b.putString("hubType", category);
        b.putString("listOrder", listOrder);
        b.putString("startNum", startNum);
        b.putString("endNum", endNum);
        // Kept so that a 1002 result can refresh the server time and resend exactly this range.
        mRequestedStartNum = startNum;
        mRequestedEndNum = endNum;
        Log.en(LOG_TAG, "requestHideAPI() - mAvailableServices : " + mAvailableServices);
        // mAvailableServices is filled in onCreate. Should it still be null, the service list is
        // read again here.
        if(mAvailableServices == null) {
        	b.putString("hubFlag",	Utils.getHubFlag(InitializeManager.createSettingPreferenceManager().getFinalDeterminedServiceList()));
        } else {
        	b.putString("hubFlag",	Utils.getHubFlag(mAvailableServices));
        }

        mRequestWishList = contentProviderManager.sendMessage(43, b);
	}

    /**
     * Thumbnail image request
     */
    private void requestThumbnailImage() { 
        // Collects the non-empty thumbnail URLs of the latest response and requests them as one
        // batch. The returned id lets parseResponseImageData recognise arrivals. A null item list
        // or null URL raises NullPointerException, which is caught here, so no batch is requested
        // for that response.
        ArrayList<String> thumbnailImageData = new ArrayList<String>();
        String url;

        try {
            ArrayList<WishListItem> item = mWishResult.getWishItem();
            for (int i = 0; i < item.size(); i++) {
                url = item.get(i).getThumnailImageUrl();
                if (url.length() > 0) {
                    thumbnailImageData.add(url);
                }
            }

            mRequestThumbnailImages = InitializeManager.createContentProviderManager().requestImage(thumbnailImageData);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    

        
    /**
     * Same flow as requestThumbnailImage, but for the rating image URLs, with the batch id tracked
     * in mRequestAgeImages.
     */
    private void requestAgeImage() {

            ArrayList<String> AgeImageData = new ArrayList<String>();
            String url;

            try {
                ArrayList<WishListItem> item = mWishResult.getWishItem();
                for (int i = 0; i < item.size(); i++) {
                    url = item.get(i).getRatingimageUrl();
                    if (url.length() > 0) {
                        AgeImageData.add(url);
                    }
                }

                mRequestAgeImages = InitializeManager.createContentProviderManager().requestImage(AgeImageData);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
             
    }
    
    /**
     * Handles every content-provider message for this screen. A ready notice requests page 1. Any
     * other message is routed by its request id to the wish list branch, the store data branch or
     * the other id branches, and a message matching no id is ignored.
     */
    @Override
    protected void parseResponseMetaData(Bundle data) {
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        // An empty bundle carries nothing to match and is ignored.
        if (!data.isEmpty()) {
            // The provider-ready notice starts again from page 1 with the current filter and sort.
            if (data.getBoolean("com.sec.everglades.contentProvider.ready")) {
                requestAPI(mCategory, mListOrder, "1", "30");
                showLoadingPopUp();
            } else {
                RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);
                if (contentProviderManager.checkReqestId(reqMessage, mRequestWishList)) {
                	if (!data.getBoolean("response_msg")) {
                		Log.i(LOG_TAG, "(mRequestWishList, RSP_MSG_RESULT) == false");
                	} else {
                    	// The parsed result is read from ContentRepository under the same id that
                    	// the request returned.
                    	mWishResult = (UnifiedWishList)ContentRepository.getData(mRequestWishList);
                		switch (mWishResult.getResultCode()) {
                		case 0: 		
                			// Image requests go out before the items are appended. The images are
                			// drawn later, when parseResponseImageData redraws the list.
                			requestThumbnailImage();
                			requestAgeImage();
                			
                			// Paging follows the range the server reports, not the range that was
                			// requested.
                			mStartNum = String.valueOf(mWishResult.getStartNum());
                			mEndNum = String.valueOf(mWishResult.getEndNum());
                			
                			ArrayList<WishListItem> tempItemList = mWishResult.getWishItem();
                			
                			// Pre-resizes any images already in the repository, so the first
                			// getView finds them cached. Images not yet downloaded are skipped by
                			// the resize methods and handled again when they arrive.
                			for (int i = 0; i < tempItemList.size(); i++) {
                			    resizeThumbnailImageAsHubType(tempItemList.get(i).getHubType(), tempItemList.get(i).getThumnailImageUrl());
                			    resizeAgeImageAsHubType(tempItemList.get(i).getHubType(), tempItemList.get(i).getRatingimageUrl());
                			}
                			
                			// Items are appended, so pages accumulate. The reload paths clear
                			// mTotalList before asking for page 1.
                			mTotalList.addAll(tempItemList);
                			
                			// A response starting at 1 gets a new adapter over mTotalList. Later
                			// pages only notify the existing adapter.
                			if(mWishResult.getStartNum() == 1) {
                				Log.d(LOG_TAG, "List drawed for the first time!!");
                				mListAdapter = new WishListAdapter(mContext, mTotalList);	
                			} else {
                				if(mListAdapter != null) {
                					Log.d(LOG_TAG, "List is added!!");
                					mListAdapter.notifyDataSetChanged();
                				} 
                			}
                			
                			Log.i(LOG_TAG, "mWishResult.getTotalCount()=" + mWishResult.getTotalCount());
                			Log.i(LOG_TAG, "mWishResult.getStartNum()=" + mWishResult.getStartNum());
                			
                			// A total count of 0 replaces the list with the no-result image chosen
                			// from mCategory.
                			if ( mWishResult.getTotalCount() > 0 ) {
                        		noResult.setVisibility(View.GONE);
                        		
                        		mListView.setVisibility(View.VISIBLE);                        		
                        		mListView.removeFooterView(mFooterMore);
                				
                				// The adapter is set on the list only for the first page; later
                				// pages reuse the adapter that is already set.
                				if(mWishResult.getStartNum() == 1) {
                    				mListView.setAdapter(mListAdapter);
                				} else {
                					mListAdapter.notifyDataSetChanged();
                				}
                                 
                                mListView.setOnItemClickListener(mOnItemClickListener);

                                mListView.setOnScrollListener(mOnScroll);
                                
                                // The listeners and context menu registration are applied again on
                                // every non-empty response, replacing the earlier ones.
                                registerForContextMenu(mListView);
                            } else {
                            	mListView.setVisibility(View.GONE);
                                setNoResultImageAsHubType(mCategory);
                                noResult.setVisibility(View.VISIBLE);
                           }
                			
                			break;
                		// On this code the store data request is sent to refresh the server time.
                		// Its response re-sends the wish list request for the range that failed.
                		case 1002:		// Valid time error
                        	Log.en(LOG_TAG, "AccessToken valid time error");
                        	SignInManager signInManager = InitializeManager.createSignInManager();
                            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
                        	Bundle b = new Bundle();
                        	b.putString("serverUrl", signInManager.getStoreUrl());
                            b.putString("subUrl", "common/storeData?");

                            b.putString("shopId", signInManager.getShopId());
                            b.putString("deviceId", mobileCodeManager.getModelName());
                            b.putString("csc", mobileCodeManager.getCSC());
                            // The id is kept so the store data branch below can match the
                            // response. The failed range is still held in mRequestedStartNum and
                            // mRequestedEndNum.
                            mRequestStoreData = contentProviderManager.sendMessage(22, b);
                        	break;
                		default:
                			// Any other result code shows a toast and leaves the list as it was.
                			Toast.makeText(mContext, R.string.main_settting_pushnoti_err_msg, Toast.LENGTH_LONG).show();
                            Log.en(LOG_TAG, "Error code : " + mWishResult.getResultCode());
                            break;
                		}
                	}
                	// Runs for every wish list response, successful or not, and closes the popup
                	// shown when the request started.
                	dismissLoadingPopUp();
                } else if (contentProviderManager.checkReqestId(reqMessage, mRequestWishHide)) {
                	if(data.getBoolean("response_msg") == false) {
                		dismissLoadingPopUp();
                		
                	} else {
                		mResultCode = (Integer) ContentRepository.getData(mRequestWishHide);
                		switch (mResultCode) {
                	    case 0:
                	    {
                	        Log.d(LOG_TAG, "Hide success!! " + mHiddenPosition + " " + mTotalList.size());
                	        mTotalList.remove(mHiddenPosition);
                	        
                            if( mTotalList.size() > 0 ) {
                                Log.d(LOG_TAG, "Hide removed and remain items!!");
                                mListAdapter.notifyDataSetChanged();
                            } else {
                                // In this case, display no result image
                                mListAdapter.notifyDataSetChanged();
                                mListView.setVisibility(View.GONE);
                                setNoResultImageAsHubType(mCategory);
                                noResult.setVisibility(View.VISIBLE);
                            }
                	        break;
                	    }
                		case 1001:		// Invalid API
                			Log.d(LOG_TAG, "Invalid API");
                			break;
                		case 1101:		// Mandatory parameter not found
                			Log.d(LOG_TAG, "Mandatory parameter not found");
                			break;
                		case 1102:		// Invalid parameter
                			Log.d(LOG_TAG, "Invalid parameter");
                			break;
                		default:
                			Log.en(LOG_TAG, "Unknown error : " + mResultCode);
                		}
                		dismissLoadingPopUp();
                	}
                } else if (contentProviderManager.checkReqestId(reqMessage, mRequestWishShow)) {
                	if(data.getBoolean("response_msg") == false) {
                		dismissLoadingPopUp();
                	} else {
                		mResultCode = (Integer) ContentRepository.getData(mRequestWishShow);
                		switch (mResultCode) {
                		case 0:
                			mTotalList.removeAll(mTotalList);            
                			mListView.removeFooterView(mFooterMore);      
                			
                			if(mListAdapter != null) {
                				mListAdapter.notifyDataSetChanged();
                			} 
                			
                			requestAPI(mCategory, mListOrder, "1", "30");
                			break;
                		case 1001:		// Invalid API
                			Log.d(LOG_TAG, "Invalid API");
                			break;
                		case 1101:		// Mandatory parameter not found
                			Log.d(LOG_TAG, "Mandatory parameter not found");
                			break;
                		case 1102:		// Invalid parameter
                			Log.d(LOG_TAG, "Invalid parameter");
                			break;
                		default:
                			Log.en(LOG_TAG, "Unknown error : " + mResultCode);
                			break;
                		}
                	}
                	
                } else if (contentProviderManager.checkReqestId(reqMessage, mRequestStoreData)) {
                	if(data.getBoolean("response_msg") == false) {
                		dismissLoadingPopUp();
                	} else {
                    	Bundle b = (Bundle) ContentRepository.getData(mRequestStoreData);
                    	if (b != null) {
                    		int resultCode = b.getInt("everglades_errorcode");
                    		// The wish list is sent again only when the error code is 0 and a
                    		// server time is present; any other outcome is just logged.
                    		if(resultCode == 0 && b.containsKey("current_servertime")) {
                    			String currentTime = b.getString("current_servertime");
            					// The time is stored before requestAPI resends mRequestedStartNum
            					// to mRequestedEndNum, the range that returned 1002.
            					ConvertSystemTime.setServerTime(currentTime);
                    			
                    			requestAPI(mCategory,  mListOrder, mRequestedStartNum, mRequestedEndNum );
                    		} else {
                    			Log.en(LOG_TAG, "Error code : " + resultCode);
                    		}
                    	}
                	}
                }
            }
        }
    }

    /**
     * Called for each image that arrives. An image from either batch only triggers
     * notifyDataSetChanged. getView then finds the image in the repository, resizes it and caches
     * it under its URL.
     */
    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl) {
        if(mRequestThumbnailImages == reqImgId || mRequestAgeImages == reqImgId) {
            if(mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			} 
        }
    }
    /**
     * Set product thumbnail image considering size and ratio
     * @param item : wish list item holding the server thumbnail image url
     * @param thumbnail : view for displaying thumbnail image
     */
    private void setProductThumbnailImage(WishListItem item, ImageView thumbnail) {
        // Looks the URL up in the resized cache first. On a miss it checks the web image
        // repository: when the image is there it is resized and cached, otherwise the hub's
        // placeholder is shown. A null cache, before initialize or after onDestroy, only logs and
        // leaves the view unchanged.
        if (item.getThumnailImageUrl() != null) {
            String imageUrl = item.getThumnailImageUrl();
            Log.d(LOG_TAG, "imageUrl : " + imageUrl);
            if (mResizedThumbnailHash == null) {
                Log.e(LOG_TAG, "setProductThumbnailImage (): mResizedThumbnailHash is null ");
            } else if (mResizedThumbnailHash.containsKey(imageUrl) == true) {
                Log.d(LOG_TAG, "Having image. Don't need to resize.");
                thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
            } else {
                Log.d(LOG_TAG, "Not same");
                Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
                if (d != null) {
                    resizeThumbnailImageAsHubType(item.getHubType(), imageUrl);
                    thumbnail.setImageDrawable(mResizedThumbnailHash.get(imageUrl));
                } else {
                    setDefaultImageAsHubType(thumbnail,item.getHubType());
                }
            }
        } else {
            setDefaultImageAsHubType(thumbnail, item.getHubType());
        }
    }

    /**
     * Set product age rating image considering size and ratio
     * @param item : wish list item holding the server rating image url
     * @param thumbnail : view for displaying rating image
     */
    private void setProductAgeImage(WishListItem item, ImageView thumbnail) {
        // Same lookup as setProductThumbnailImage, but through the rating cache. There is no
        // placeholder here, so when the image is not downloaded the view keeps whatever it showed
        // before.
        if (item.getRatingimageUrl() != null) {
            String imageUrl = item.getRatingimageUrl();
            Log.d(LOG_TAG, "setProductAgeImage()- imageUrl : " + imageUrl);
            if (mResizedAgeHash == null) {
                Log.e(LOG_TAG, "setProductAgeImage (): mResizedAgeHash is null ");
            } else if (mResizedAgeHash.containsKey(imageUrl) == true) {
                Log.d(LOG_TAG, "Having image. Don't need to resize.");
                thumbnail.setImageDrawable(mResizedAgeHash.get(imageUrl));
            } else {
                Log.d(LOG_TAG, "Not same");
                Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
                if (d != null) {
                    resizeAgeImageAsHubType(item.getHubType(), imageUrl);
                    thumbnail.setImageDrawable(mResizedAgeHash.get(imageUrl));
                } else {
                    Log.d(LOG_TAG, "setProductAgeImage() - getImageFromRepository is null");
                }
            }
        } else {
            Log.d(LOG_TAG, "setProductAgeImage() - item.getRatingimageUrl() is null");
        }
    }
    
    /**
     * Resize the thumbnail image to the dimensions of its hub type
     * @param hubType
     * @param imageUrl
     */
    private void resizeThumbnailImageAsHubType(int hubType, String imageUrl) {
        // Scales a repository image to the list thumbnail size. Nothing happens when the image is
        // not downloaded yet or no context exists. The result is stored under its URL, replacing
        // any earlier entry. These sizes match the LayoutParams that WishListAdapter applies to
        // the thumbnail view.
        Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
        int width = 0;
        int height = 0;

        if (d != null && mContext != null) {
            Log.d(LOG_TAG, "d != null and mContext != null");
            // All hub types share one width. The height uses the book and video size for types 2
            // and 3 and any unknown type, the learning size for 4, and the music and game size for
            // 5.
            width = (int) mContext.getResources().getDimension(R.dimen.main_wish_thumbnail_width);
            switch(hubType) {
            case 3:
            case 2:
                height = (int) mContext.getResources().getDimension(R.dimen.main_wish_thumbnail_height_bookvideo);
                break;
            case 4:
                height = (int) mContext.getResources().getDimension(R.dimen.main_wish_thumbnail_height_learning);
                break;
            case 5:
                height = (int) mContext.getResources().getDimension(R.dimen.main_wish_thumbnail_height_musicgame);
                break;
            default:
                height = (int) mContext.getResources().getDimension(R.dimen.main_wish_thumbnail_height_bookvideo);
                break;
            
            }

            // The repository drawable must be a BitmapDrawable; any other Drawable type would make
            // this cast throw.
            Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
            //  when different instance, original Bitmap is recycled
            if(originalBitmap.hashCode() == resizedBitmap.hashCode()) {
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
                originalBitmap = null;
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

            // store resized image to local hash
            if (mResizedThumbnailHash != null) {
                // The cached drawable is either the scaled copy or the original wrapped again when
                // scaling returned it unchanged.
                mResizedThumbnailHash.put(imageUrl, d);
            }
        }

    }
    
    
    /**
     * Resize the age rating image depending on its original width
     * @param hubType
     * @param imageUrl
     */
    private void resizeAgeImageAsHubType(int hubType, String imageUrl) {
        // Scales a rating image to a fixed height, with a width chosen from the source width.
        // Sources 51 and 69 pixels wide use their own dimensions; any other width uses the
        // 79-pixel dimension. Example: a 60-pixel source uses
        // main_wish_rating_width_video_pixel_79. The result is cached under its URL.
        Drawable d = InitializeManager.createWebImageManager().getImageFromRepository(imageUrl);
        int width = 0;
        int height = 0;
        if (d != null && mContext != null) {
            Log.d(LOG_TAG, "d != null and mContext != null");
            Bitmap originalBitmap = ((BitmapDrawable) d).getBitmap();
            
            //check image width
            int getWidth = originalBitmap.getWidth();
            Log.d(LOG_TAG, "resizeAgeImageAsHubType()- imageUrl =" + imageUrl);
            Log.d(LOG_TAG, "resizeAgeImageAsHubType()- width =" + originalBitmap.getWidth());
            
            if (getWidth == 51) {
                 width = (int) mContext.getResources().getDimension(R.dimen.main_wish_rating_width_video_pixel_51);
            } else if (getWidth == 69){
                 width = (int) mContext.getResources().getDimension(R.dimen.main_wish_rating_width_video_pixel_69);
            } else {
                 width = (int) mContext.getResources().getDimension(R.dimen.main_wish_rating_width_video_pixel_79);
            }
            height = (int) mContext.getResources().getDimension(R.dimen.main_wish_rating_height_video);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
            // when different instance, original Bitmap is recycled

            if (originalBitmap.hashCode() == resizedBitmap.hashCode()) {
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
                originalBitmap = null;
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

            // store resized image to local hash
            if (mResizedAgeHash != null) {
                mResizedAgeHash.put(imageUrl, d);
            }
        }
    }
    
    /**
     * Show the proper no result image considering hub category
     * @param type : "00" - All hub,
     *               "02" - Video hub
     *               "03" - Books hub
     *               "04" - Learning hub
     *               "05" - Game hub
     */
    private void setNoResultImageAsHubType( String type ) {
        // Called with mCategory. Any code other than 02 to 05, including 00, falls back to the
        // generic hub image.
        if (type.equals("02")) {
            mImgNoResult.setImageResource(R.drawable.no_item_video);
        }
        else if (type.equals("03")) {
            mImgNoResult.setImageResource(R.drawable.no_item_books);
        }
        else if (type.equals("05")) {
            mImgNoResult.setImageResource(R.drawable.no_item_game);
        }
        else if (type.equals("04")) {
            mImgNoResult.setImageResource(R.drawable.no_item_learning);
        }
        else {
            mImgNoResult.setImageResource(R.drawable.no_item_hub);
        }
    }

    /**
     * Sets the placeholder for hub types 2 to 5. Any other type leaves the view's current image.
     */
    private void setDefaultImageAsHubType(ImageView view, int type) {
        switch(type) {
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
     * Handles three groups of request codes. 1111 only logs. Codes 1900 to 1904 mean a hub's
     * detail screen has closed, and the list is redrawn from the data already held. 3001 is the
     * sign-in launched in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SignInManager signInManager = InitializeManager.createSignInManager();

        switch (requestCode) {
            case 1111:

                switch (resultCode) {
                    case RESULT_OK:
                        Log.d(LOG_TAG, "SA verification success");
                        break;
                    case RESULT_CANCELED:
                        Log.d(LOG_TAG, "SA verification is canceled");
                        break;
                    case RESULT_FIRST_USER:
                        Log.d(LOG_TAG, "SA verification is failed");
                        break;
                    case 3:
                        Log.d(LOG_TAG, "SA verification occur network error");
                        break;
                    default:
                        break;
                }
                break;
            case 1901:
            case 1904:
            case 1902:
            case 1903:
            case 1900:
            	Log.d(LOG_TAG, "Return form hub!!" + requestCode);
            	// The popup is shown and dismissed within this call, around the redraw; no request
            	// is sent.
            	showLoadingPopUp();
            	if(mListAdapter != null) {
    				mListAdapter.notifyDataSetChanged();
    			} 
            	dismissLoadingPopUp();
            	break;
            case 3001:
            	// Cleared for every outcome. When sign-in left no account name, the onResume that
            	// follows this callback then finishes the activity.
            	mSignInPending = false;
            	String errorMessage   = "";
                // The error message is read before the result switch and logged after it, whatever
                // the result code.
                if (data != null && data.hasExtra("intent_result_errormessage")) {
                    errorMessage    = data.getStringExtra("intent_result_errormessage");
                }
                Log.en(LOG_TAG, "sign in result on Wish Activity - resultCode : " + resultCode);
                switch (resultCode) { 
                case RESULT_OK:   
                	// Only success builds the screen and sends the first request. Cancel,
                	// RESULT_FIRST_USER and 3 do nothing beyond logging the error message.
                	initialize();
                    break;
				case RESULT_CANCELED:
            	case RESULT_FIRST_USER:
            	case 3:
            		break;
                default:
				{
					Log.d(LOG_TAG, "Everglades Sign-in RESULT_EVERGLADES_ERROR");
					
					// An unexpected result code only logs the account state. The next onResume
					// then decides whether to initialize the screen or close it.
					String userId = signInManager.getSamsungAccountUserId();
					Log.d(LOG_TAG, "userId : " + userId);
					Log.d(LOG_TAG, "mSignInManager.getRegisteredDevice() : " + signInManager.getRegisteredDevice());
					break;
				}
				}
                
                if (errorMessage != null && errorMessage.length() > 0) {
                    Log.e(LOG_TAG, "Error Message : " + errorMessage);
                }
                break;
            default:
                break;
        }

    }
    
    /**
     * Shared by both spinners. A selection clears the loaded items, and after that spinner's first
     * automatic call it resends page 1 with the new filter or sort. Without a network it only
     * shows a toast, keeping the old list and the old filter and sort values.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	
            switch (parent.getId()) {

            case R.id.main_wish_spinner_hub: 
            	if (Utils.isNetworkAvailable(mContext)) {
					String filter = (String) spinHubFilter.getItemAtPosition(position);
					// The selected text, followed by blank lines, becomes the spinner's
					// accessibility content description.
					spinHubFilter.setContentDescription(filter + "\n\n");

					// The all-store entry resets mCategory to 00 only after the first call. The
					// automatic first call therefore keeps a category taken from the launch
					// intent. The hub entries set their category on every call.
					if (mContext.getString(R.string.main_wish_allstore).equals(filter)) {
						if ( flagFirstSpinSelect1 ) {
							mCategory = "00";
						}
					} else if (mContext.getString(R.string.main_wish_game).equals(filter)) {
						mCategory = "05";
					} else if (mContext.getString(R.string.main_wish_learning).equals(filter)) {
						mCategory = "04";
					} else if (mContext.getString(R.string.main_wish_readers).equals(filter)) {
						mCategory = "03";
					} else if (mContext.getString(R.string.main_wish_video).equals(filter)) {
						mCategory = "02";
					}

					// Cleared before the request because the page-1 response is appended to
					// whatever this list still holds.
					mTotalList.removeAll(mTotalList);

					mListView.removeFooterView(mFooterMore);

					if (mListAdapter != null) {
						mListAdapter.notifyDataSetChanged();
					}

					// Skipped on the first call after initialize, because initialize has already
					// requested page 1.
					if (flagFirstSpinSelect1 == true) {

						Log.d(LOG_TAG, "requestAPI() at spinner1 !!");
						requestAPI(mCategory, mListOrder, "1", "30");

					}

					// The popup is shown even on the first call, when no new request goes out from
					// here.
					showLoadingPopUp();
					// From now on, every selection on this spinner sends a request until
					// initialize resets the flag.
					flagFirstSpinSelect1 = true;
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.wolfcop_network_fail_msg), Toast.LENGTH_SHORT).show();
				}
				
            	break;

            case R.id.main_wish_spinner_sort:
				if (Utils.isNetworkAvailable(mContext)) {
					String sort = (String) spinSort.getItemAtPosition(position);
					spinSort.setContentDescription(sort + "\n\n");

					// Date maps to 01 and title to 02. Like the all-store entry, the date entry is
					// applied only after the first call.
					if (sort != null
							&& sort.equals(mContext.getString(R.string.main_wish_date))) {
						if ( flagFirstSpinSelect2 ) {
							mListOrder = "01";
						}
					} else if (sort != null
							&& sort.equals(mContext.getString(R.string.main_wish_title))) {
						mListOrder = "02";
					}

					// Changing the sort discards the loaded pages, so paging restarts at item 1.
					mTotalList.removeAll(mTotalList);
					mListView.removeFooterView(mFooterMore);

					if(mListAdapter != null) {
						mListAdapter.notifyDataSetChanged();
					}

					if (flagFirstSpinSelect2 == true) {

						Log.d(LOG_TAG, "requestAPI() at spinner2 !!");

						requestAPI(mCategory, mListOrder, "1", "30");

					}

					showLoadingPopUp();
					flagFirstSpinSelect2 = true;
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.wolfcop_network_fail_msg), Toast.LENGTH_SHORT).show();
				}
            	
            	break;
          
            default:
                break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        	

        }
    };

    /**
     * Opens the tapped item's hub detail screen only when a network is available. getItem comes
     * from WishListAdapter, so the position indexes mTotalList directly.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            WishListItem listItem = (WishListItem)(parent.getAdapter().getItem(position));
            if (listItem != null) {
                if (Utils.isNetworkAvailable(mContext)) {
                	jumpToProductDetail(listItem);	
                } else {
                	Toast.makeText(mContext, getResources().getString(R.string.wolfcop_network_fail_msg), Toast.LENGTH_SHORT).show();
                }
            }  else {
                Log.d(LOG_TAG, "Wish list item is null!!");
            }

        }
    };
    
    /**
     * Scroll listener for enabling list items to be displayed in sequence
     * 
     * Request to server when the last item is met
     */
    private AbsListView.OnScrollListener mOnScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		// Fires on every scroll step. When the last row is visible and the reported end is below
		// the server's total, it requests the next 30 items, starting from the range of the last
		// response. Example: end 30 and total 45 request 31 to 60; end 60 and total 45 request
		// nothing.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.d(LOG_TAG, "Scroll listener!! " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
			// totalItemCount above 0 keeps an empty list from counting as having reached its end.
			if( totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount ) {
				Log.d(LOG_TAG, "End of list!!");
				if (mWishResult != null && (mWishResult.getEndNum() < mWishResult.getTotalCount()) ){
					Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.common_animation_thumbnail_loading_rotate);
					mFooterMore.findViewById(R.id.main_wish_loading_image).startAnimation(animation);

					// The stored range strings are parsed and shifted by 30, the page size that
					// every page-1 request also uses.
					requestAPI(mCategory, mListOrder, String.valueOf(Integer.valueOf(mStartNum) + 30), String.valueOf(Integer.valueOf(mEndNum) + 30));	// Request API for more items
				}
			}
		}
	};
	
	/**
	 * Returning false means the options menu is never shown on this screen.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * Spinner adapter that applies the regular typeface to both the closed view and the drop-down
	 * rows. Because of the cast, both spinner layouts must have a TextView as their root.
	 */
	public class EvergladesSpinnerAdapter extends ArrayAdapter<String>{
		public EvergladesSpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = super.getView(position, convertView, parent);
	        ((TextView) v).setTypeface(mRobotoRegularTypeface);
	        return v;
	    }
		
		@Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        View v = super.getDropDownView(position, convertView, parent);
	        ((TextView) v).setTypeface(mRobotoRegularTypeface);
	        return v;
	    }
	}
    
 /**
  * This screen handles sign-in through request 3001 in onActivityResult, and this callback is left
  * empty.
  */
 @Override
 protected void signInResult(String accessToken, String[] additionalInfo, int resultCode, String errorMessage) {
 }
 
	/**
	 * Draws the rows of mTotalList. For each row, getView inflates the layout for the item's hub
	 * type, fills the shared viewHolder through initLayout, sets the thumbnail size, images and
	 * tags, then fills the buy, rent and subscription prices. The list is the activity's own
	 * mTotalList, so the activity changes it and then calls notifyDataSetChanged.
	 */
	public class WishListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<WishListItem> mItemList = new ArrayList<WishListItem>();

		/**
		 * Thumbnail sizes per hub type, matching what resizeThumbnailImageAsHubType scales to:
		 * mgThumbParams for type 5, bvThumbParams for 2 and 3, lThumbParams for 4. They are built
		 * once, when the adapter is created.
		 */
		private FrameLayout.LayoutParams mgThumbParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_wish_thumbnail_width),
				(int) getResources().getDimension(R.dimen.main_wish_thumbnail_height_musicgame), 1);
		private FrameLayout.LayoutParams bvThumbParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_wish_thumbnail_width),
				(int) getResources().getDimension(R.dimen.main_wish_thumbnail_height_bookvideo), 1);
		private FrameLayout.LayoutParams lThumbParams = new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.main_wish_thumbnail_width),
				(int) getResources().getDimension(R.dimen.main_wish_thumbnail_height_learning), 1);

		public WishListAdapter(Context context, ArrayList<WishListItem> arrList) {
			// Writes the outer activity's mContext field, because this inner class has no context
			// field of its own.
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
			mItemList = arrList;
		}

		@Override
		public int getCount() {
			// The count reflects mTotalList at the time of the call, which is why every change the
			// activity makes is followed by notifyDataSetChanged.
			return mItemList.size();
		}

		@Override
		public WishListItem getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from the position instead.
			return 0;
		}

		public class ListItemViewHolder {
			// Common
			public FrameLayout frameFl;
			public ImageView thumbnailIv;
			public TextView titleTv;
			public TextView subInfoTv;
			public TextView tagEventTv;
			public LinearLayout itemInfoLl;
			public TextView priceTv;
			public TextView priceBracketOneTv;
			public TextView priceBracketTwoTv;
			public TextView oriPriceTv;
			public TextView tagNormalTv;
			// rent
			public LinearLayout priceRentLl;
			public TextView oriPriceRentTv;
			public TextView priceRentTv;
			public TextView priceRentBracketOneTv;
			public TextView priceRentBracketTwoTv;
			public TextView rentValueTv;
			public TextView rentEtcTv;
			public TextView periodRentTv;
			// Subscription
			public LinearLayout priceSubLl;
			public TextView priceSubTv;
			public TextView priceSubBracketOneTv;
			public TextView priceSubBracketTwoTv;
			public TextView oriPriceSubTv;
			public TextView priceSubEtcTv;
			public TextView periodTv;

			public ImageView ratingIv;
			public TextView itemExpiredTv;
			public RelativeLayout itemInfoRl;

			public TextView seriesTv;

			public ImageView lectureTypeIv;

			public TextView brandTv;

			public TextView categoryTv;

			public TextView promotionTv;

			public LinearLayout expectDateLl;
			public TextView expectDateTitleTv;
			public TextView expectDateTv;

			public TextView hdmiTv;
			public TextView hevcTv;

		}

		/**
		 * One holder shared by all rows. initLayout fills it again for each getView call and sets
		 * it as the new row's tag.
		 */
		ListItemViewHolder viewHolder = new ListItemViewHolder();

		/**
		 * Sets hub-specific tags on the row currently held in viewHolder. Hub 2 gets the quality,
		 * rating, coming-soon or NEW, HDMI and HEVC tags; hub 3 gets rating, package, series and
		 * event tags; hub 4 gets the lecture icon, series, package and event tags. Hub 5 gets
		 * none. It must run after initLayout, which hides these views first, so only the tags that
		 * apply become visible.
		 */
		private void setfindviewTagInfo( WishListItem listItem) {
			// The first color is used for the package and series tags, the second for the NEW and
			// event tags.
			int color_100_100 = getResources().getColor(R.color.ARGB_100_100_100_100);
	        int color_230_230 = getResources().getColor(R.color.ARGB_100_230_230_230);
	        String newTag = listItem.getNewTagYn();
	        String age = listItem.getAgeRating();
	        String ratingimageUrl = listItem.getRatingimageUrl();
	        Log.i(LOG_TAG, "setfindviewTagInfo()-ratingimageUrl= "+ratingimageUrl);
	        Log.i(LOG_TAG, "setfindviewTagInfo()-newTag= "+newTag);
	        Log.i(LOG_TAG, "setfindviewTagInfo()-age= "+age);
	        
	        
	        switch(listItem.getHubType()) {
	            case 2:{
	                String quality = listItem.getVideoQuality();
	                String comingSoon = listItem.getComingSoonContentYn();
	                String hdmi = listItem.getHdmiYn();
	                String hevc = listItem.getHevcYn();
	                Log.i(LOG_TAG, "setfindviewTagInfo()-quality= "+quality);
	                Log.i(LOG_TAG, "setfindviewTagInfo()-comingSoon= "+comingSoon);
	                Log.i(LOG_TAG, "setfindviewTagInfo()-ratingimageUrl= "+ratingimageUrl);
	                // setting image resolution tag
	                if(!(quality.equals(""))) {
	                    // Quality codes 01 to 04 select the SD, HD, FHD and 3D strings. A
	                    // non-empty unknown code hides the tag, although its text is still set to
	                    // the SD string.
	                    viewHolder.tagNormalTv.setVisibility(View.VISIBLE);
	                    int resIdStr = R.string.main_wish_tag_sd;
	                    if(quality.equals("01")) {
	                        resIdStr = R.string.main_wish_tag_sd;
	                    } else if(quality.equals("02")) {
	                        resIdStr = R.string.main_wish_tag_hd;
	                    } else if(quality.equals("03")) {
	                        resIdStr = R.string.main_wish_tag_fhd;
	                    } else if(quality.equals("04")) {
	                        resIdStr = R.string.main_wish_tag_3d;
	                    }else{
	                    	 viewHolder.tagNormalTv.setVisibility(View.GONE);
	                    }
	                   
	                    viewHolder.tagNormalTv.setText(getResources().getString(resIdStr));
	                } else {
	                    viewHolder.tagNormalTv.setVisibility(View.GONE);
	                }
	                // The rating view is shown only when a URL exists, and its image is loaded
	                // through the age-image cache.
	                if(!ratingimageUrl.equals("")){

	                    setProductAgeImage(listItem, viewHolder.ratingIv);
	                    viewHolder.ratingIv.setVisibility(View.VISIBLE);
	                }else{
	                	 viewHolder.ratingIv.setVisibility(View.GONE);
	                }
	                // setting coming soon
	                if(!comingSoon.equals("")) {
                        // A coming-soon value of Y shows the expected date instead of the NEW tag.
                        // NEW is checked only when the flag is non-empty and not Y, and an empty
                        // flag hides the expected-date row.
                        if (comingSoon.equals("Y")) {
                            String expectDate = listItem.getExpectedDate();
                            viewHolder.expectDateTv.setText(expectDate);
                            viewHolder.expectDateLl.setVisibility(View.VISIBLE);
                            Log.i(LOG_TAG, "setfindviewTagInfo()-expectDate= "+expectDate);
                        } else if(!(newTag.equals(""))) {
                            // setting NEW tag
                            if (newTag.equals("Y")) {
                                viewHolder.tagEventTv.setText(R.string.main_wish_new);
                                viewHolder.tagEventTv.setTextColor(color_230_230);
                                viewHolder.tagEventTv.setVisibility(View.VISIBLE);
                            }
                        }
	                } else {
	                		viewHolder.expectDateLl.setVisibility(View.GONE);
                }
	              
	                // setting hdmi, hevc tag
	                if(!hdmi.equals("")) {
	                    // HDMI and HEVC tags appear only for the value Y; an empty or any other
	                    // value hides them.
	                    if(hdmi.equals("Y")) {
	                    	 viewHolder.hdmiTv.setVisibility(View.VISIBLE);
	                        viewHolder.hdmiTv.setText(getString(R.string.main_wish_hdmi));
	                       
	                    } else {
	                     
	                    	viewHolder.hdmiTv.setVisibility(View.GONE);
	                    }
	                } else {
	                	viewHolder.hdmiTv.setVisibility(View.GONE);
	                }
	                if(!hevc.equals("")) {
	                    if(hevc.equals("Y")) {
	                        	viewHolder.hevcTv.setVisibility(View.VISIBLE);
		                        viewHolder.hevcTv.setText(getString(R.string.main_wish_hevc));
	                    } else {
	                    	viewHolder.hevcTv.setVisibility(View.GONE);
	                    }
	                } else {
	                	viewHolder.hevcTv.setVisibility(View.GONE);
	                }
	                break;
	            }
	            case 3: {
	                // set age image
	                if(!ratingimageUrl.equals("")){
	                	
	                    setProductAgeImage(listItem, viewHolder.ratingIv);
	                    viewHolder.ratingIv.setVisibility(View.VISIBLE);
	                }else{
	                	viewHolder.ratingIv.setVisibility(View.GONE);
	                }

	                // setting package tag
	                if(listItem.getPackageYn().equals("Y")){
	                	// Book tags are only ever turned on here. They start hidden from
	                	// initLayout, so a row without Y values keeps them hidden.
	                	viewHolder.tagNormalTv.setText(getString(R.string.main_wish_tag_package));
	             		 viewHolder.tagNormalTv.setTextColor(color_100_100);
	             		viewHolder.tagNormalTv.setVisibility(View.VISIBLE);
	                   
	                } 

	                // setting series tag
	                if(listItem.getSeriesYn().equals("Y")) {
	                	viewHolder.seriesTv.setText(getString(R.string.main_wish_tag_series));
	             		 viewHolder.seriesTv.setTextColor(color_100_100);
	              		 viewHolder.seriesTv.setVisibility(View.VISIBLE);
	                 
	                } 
	                // setting event tag
	                if(listItem.getEventYn().equals("Y")){
	                	 viewHolder.tagEventTv.setText(R.string.main_wish_tag_event);
                         viewHolder.tagEventTv.setTextColor(color_230_230);
                         viewHolder.tagEventTv.setVisibility(View.VISIBLE);
	                   
	                }
	                break;
	            }
	            case 4: {
	                String contentType = listItem.getContentType();
	                Log.i(LOG_TAG, "setfindviewTagInfo()-Constant.PRODUCT_LEARNING - contentType= "+contentType);
	                if(contentType != null && !contentType.equals("")) {
	                    // Content type 1 selects icon 03 and 2 selects icon 01; 3, 5, 6 and every
	                    // other number select icon 02. An empty or null type, in the else branch,
	                    // selects icon 03.
	                    switch(Integer.valueOf(contentType)) {
	                        case 1:
	                        	viewHolder.lectureTypeIv.setImageResource(R.drawable.list_icon_learning_03);
	                            break;
	                        case 2:
	                        	viewHolder.lectureTypeIv.setImageResource(R.drawable.list_icon_learning_01);
	                            break;
	                        case 3:
	                        	viewHolder.lectureTypeIv.setImageResource(R.drawable.list_icon_learning_02);
	                            break;
	                        case 5:
	                       
	                        case 6:
	                        	viewHolder.lectureTypeIv.setImageResource(R.drawable.list_icon_learning_02);
	                            break;
	                        default:
	                        	viewHolder.lectureTypeIv.setImageResource(R.drawable.list_icon_learning_02);
	                            break;
	                    }
	                } else {
	                	viewHolder.lectureTypeIv.setImageResource(R.drawable.list_icon_learning_03);
	                }

	                // setting series tag
	                if(listItem.getSeriesYn().equals("Y")) {
	                	viewHolder.seriesTv.setText(getString(R.string.main_wish_tag_series));
	              		 viewHolder.seriesTv.setTextColor(color_100_100);
	              		 viewHolder.seriesTv.setVisibility(View.VISIBLE);
	                
	                } 
	                // setting package tag
	                if(listItem.getPackageYn().equals("Y")){
	                	viewHolder.tagNormalTv.setText(getString(R.string.main_wish_tag_package));
	               		 viewHolder.tagNormalTv.setTextColor(color_100_100);
	               		viewHolder.tagNormalTv.setVisibility(View.VISIBLE);
	                 
	                } 
	                // setting event tag
	                if(listItem.getEventYn().equals("Y")) {
	                	viewHolder.tagEventTv.setText(R.string.main_wish_tag_event);
                        viewHolder.tagEventTv.setTextColor(color_230_230);
                        viewHolder.tagEventTv.setVisibility(View.VISIBLE);
	                }
	                break;
	            }
	            default:
	                break;
	        }
			
		}
		
		 /**
		  * Chooses the row layout by hub type, since types 2 to 5 each have their own, and
		  * inflates a new view into parent without attaching it.
		  */
		 public View setLayoutInfo(int hubtype, View convertView, ViewGroup parent){
			 int layout = 0;
		        switch (hubtype) {
		                case 2:
		                    layout = R.layout.main_wishlist_item_video;
		                    break;
		                case 3:
		                    layout = R.layout.main_wishlist_item_book;
		                    break;
		                case 5:
		                    layout = R.layout.main_wishlist_item_game;
		                    break;
		                case 4:
		                    layout = R.layout.main_wishlist_item_learning;
		                    break;
		            }
		        return mInflater.inflate(layout, parent, false);
			
		 }
		 /**
		  * Looks up the row's views into viewHolder, applies fonts, hides the optional views and
		  * strikes through the original prices, then tags the row with the holder. The common
		  * views exist in every hub layout, while the switch and the block for types other than 5
		  * add views that only some layouts contain.
		  */
		 public void initLayout( int hubtype, View convertView){
			 LinearLayout.LayoutParams rowParams;

			viewHolder.frameFl = (FrameLayout) convertView.findViewById(R.id.main_wish_item_frame);
			viewHolder.thumbnailIv = (ImageView) convertView.findViewById(R.id.main_wish_item_image);
			viewHolder.titleTv = (TextView) convertView.findViewById(R.id.main_wish_item_title_text);
			viewHolder.subInfoTv = (TextView) convertView.findViewById(R.id.main_wish_item_subinfo);
			viewHolder.priceTv = (TextView) convertView.findViewById(R.id.main_wish_item_price);
			viewHolder.oriPriceTv = (TextView) convertView
					.findViewById(R.id.main_wish_item_oriprice);
			viewHolder.priceBracketOneTv = (TextView) convertView
					.findViewById(R.id.main_wish_item_price_bracket_one);
			viewHolder.priceBracketTwoTv = (TextView) convertView
					.findViewById(R.id.main_wish_item_price_bracket_two);

			
			viewHolder.priceBracketOneTv.setTypeface(mRobotoRegularTypeface);
			
			viewHolder.priceBracketTwoTv.setTypeface(mRobotoRegularTypeface);
			viewHolder.titleTv.setTypeface(mRobotoRegularTypeface);
		
			viewHolder.subInfoTv.setTypeface(mRobotoRegularTypeface);		
			viewHolder.oriPriceTv.setTypeface(mRobotoRegularTypeface);
			viewHolder.priceTv.setTypeface(mRobotoRegularTypeface);
			
			viewHolder.priceBracketOneTv.setVisibility(View.GONE);
			viewHolder.priceBracketTwoTv.setVisibility(View.GONE);
			// Original prices are drawn struck through, so that the discounted price shown beside
			// them reads as the current one.
			viewHolder.oriPriceTv.setPaintFlags(viewHolder.oriPriceTv.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
			 
			 // Hub-specific views: type 2 adds the rating, expected date, HDMI and HEVC views;
			 // type 3 adds the rating, series and subscription price views; type 4 adds series,
			 // promotion, category, brand and the lecture icon; type 5 adds nothing.
			 switch (hubtype) { // setting viewholder ref to item
             case 2:
                 rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                 viewHolder.ratingIv = (ImageView) convertView.findViewById(R.id.main_wish_item_rating);
                 viewHolder.ratingIv.setVisibility(View.GONE);
                 viewHolder.expectDateLl = (LinearLayout) convertView
                         .findViewById(R.id.main_wish_item_expectdate_ll);
                 viewHolder.expectDateTitleTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_expectdate_title);
                 viewHolder.expectDateTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_expectdate);
                 viewHolder.hdmiTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_hdmi);

                 viewHolder.hevcTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_hevc);
                 
                 viewHolder.hdmiTv.setTypeface(mRobotoBoldTypeface);
                 viewHolder.hevcTv.setTypeface(mRobotoBoldTypeface);
                 viewHolder.expectDateLl.setVisibility(View.GONE);
                 viewHolder.expectDateTitleTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.expectDateTv.setTypeface(mRobotoRegularTypeface);
                 break;
             case 3:
                 viewHolder.ratingIv = (ImageView) convertView.findViewById(R.id.main_wish_item_rating);
                 viewHolder.ratingIv.setVisibility(View.GONE);
                 viewHolder.seriesTv = (TextView) convertView.findViewById(R.id.main_wish_item_seriestag);
               
				
                 viewHolder.priceSubLl = (LinearLayout) convertView
                         .findViewById(R.id.main_wish_item_price_subcribe_ll);
                 viewHolder.priceSubBracketOneTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_subscribe_bracket_one);
                 viewHolder.priceSubBracketTwoTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_subscribe_bracket_two);
                 viewHolder.oriPriceSubTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_oriprice_subscribe);
                 viewHolder.priceSubTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_subscribe);
                 viewHolder.priceSubEtcTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_sub_etc);
                 viewHolder.periodTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_books_kind);
                 
                 viewHolder.seriesTv.setTypeface(mRobotoBoldTypeface);
                 viewHolder.priceSubBracketOneTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceSubBracketTwoTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.oriPriceSubTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceSubTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.periodTv.setTypeface(mRobotoRegularTypeface);
                 
                 viewHolder.priceSubBracketOneTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceSubBracketTwoTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceSubTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceSubEtcTv.setTypeface(mRobotoRegularTypeface);
                 
                 viewHolder.priceSubEtcTv.setVisibility(View.GONE);
                 
                 viewHolder.seriesTv.setVisibility(View.GONE);
                 viewHolder.periodTv.setVisibility(View.GONE);
				 viewHolder.oriPriceSubTv.setPaintFlags(viewHolder.oriPriceSubTv.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
               
                 break;
             case 4:                      
                 viewHolder.seriesTv = (TextView) convertView.findViewById(R.id.main_wish_item_seriestag);
                 viewHolder.promotionTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_promotion);
                 viewHolder.categoryTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_category);
                 viewHolder.brandTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_brand);
                 viewHolder.lectureTypeIv = (ImageView) convertView
                         .findViewById(R.id.main_wish_item_title_image);
                 
                 viewHolder.seriesTv.setTypeface(mRobotoBoldTypeface);
                 viewHolder.promotionTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.categoryTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.brandTv.setTypeface(mRobotoRegularTypeface);
                 
                 viewHolder.categoryTv.setVisibility(View.VISIBLE);
                 viewHolder.seriesTv.setVisibility(View.GONE);
                 viewHolder.brandTv.setVisibility(View.GONE);
                 viewHolder.lectureTypeIv.setVisibility(View.GONE);
                 viewHolder.promotionTv.setVisibility(View.GONE);
                 break;
             case 5:

                 break;
			 }
			 viewHolder.itemInfoLl = (LinearLayout) convertView
			 .findViewById(R.id.main_wish_item_info);
			 // Hub 5 rows have no tag or rent views. setfindviewTagInfo and setPriceAndRent
			 // therefore leave those views alone for type 5.
			 if(hubtype != 5) {
                 viewHolder.tagEventTv = (TextView) convertView.findViewById(R.id.main_wish_item_eventtag);
                 viewHolder.tagEventTv.setTypeface(mRobotoBoldTypeface);
                 viewHolder.tagEventTv.setVisibility(View.GONE);
                 viewHolder.tagNormalTv = (TextView) convertView.findViewById(R.id.main_wish_item_normaltag);
                 viewHolder.tagNormalTv.setTypeface(mRobotoBoldTypeface);
                 viewHolder.tagNormalTv.setVisibility(View.GONE);
                 viewHolder.priceRentLl = (LinearLayout) convertView.findViewById(R.id.main_wish_item_price_rent_ll);
                 viewHolder.priceRentBracketOneTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_rent_bracket_one);
                 viewHolder.priceRentBracketTwoTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_rent_bracket_two);
                 viewHolder.oriPriceRentTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_oriprice_rent);
                 viewHolder.rentEtcTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_rent_etc);
                 viewHolder.rentValueTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_rentvalue);
                 viewHolder.priceRentTv = (TextView) convertView
                         .findViewById(R.id.main_wish_item_price_rent);
                
                 viewHolder.priceRentTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.rentEtcTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.rentValueTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.oriPriceRentTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceRentBracketOneTv.setTypeface(mRobotoRegularTypeface);
                 viewHolder.priceRentBracketTwoTv.setTypeface(mRobotoRegularTypeface);
                 
                 viewHolder.priceRentLl.setVisibility(View.GONE);
                 viewHolder.rentEtcTv.setVisibility(View.GONE);
                 viewHolder.rentValueTv.setVisibility(View.GONE);
				viewHolder.oriPriceRentTv.setPaintFlags(viewHolder.oriPriceRentTv.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
             }
			 // The tag lets getView read the holder back from the row it just built.
			 convertView.setTag(viewHolder);
		 }
		 private void setLayoutParams(FrameLayout.LayoutParams param){
			   viewHolder.thumbnailIv.setLayoutParams(param);
		 }
		 /**
		  * Hides a view whose text is empty or contains 0.0 and shows it otherwise. Null text
		  * leaves the visibility from the layout. Example: 0.0 hides the view, and 2 shows it.
		  */
		 private void emptyItemViewVisiable(View view, String data){
			 if(data != null) {
	                if(data.equals("")) {
	                	view.setVisibility(View.GONE);
	                } else {
	                	if(data.contains("0.0")) {
	                		view.setVisibility(View.GONE);
	                	} else {
	                		view.setVisibility(View.VISIBLE);
	                	}
	                }
	            }
		 }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			WishListItem listItem = mItemList.get(position);
			String title = listItem.getProductTitle();
	        String subInfo = listItem.getProductSubInfo();
	        int hubType = listItem.getHubType();
	        String contentType = listItem.getContentType();
	        String ageRating = listItem.getAgeRating();
	        String series = listItem.getSeriesYn();
	        String album = listItem.getAlbumId();
	        String song = listItem.getSongId();
	        String explicit = listItem.getExplicitYn();
	        String videoQual = listItem.getVideoQuality();
	        String category = listItem.getProductCategory();
	        String brandName = listItem.getBrandName();
	        
	        Log.i(LOG_TAG, "getView()- brandName="+brandName);
	        Log.i(LOG_TAG, "getView()- explicit="+explicit);
	        Log.i(LOG_TAG, "getView()- series="+series);
	        Log.i(LOG_TAG, "getView()- ageRating="+ageRating);
	        Log.i(LOG_TAG, "getView()- videoQual="+videoQual);
	        Log.i(LOG_TAG, "getView()- song="+song);
	        Log.i(LOG_TAG, "getView()- album="+album);
	        Log.i(LOG_TAG, "getView()- contentType="+contentType);
	        Log.i(LOG_TAG, "getView() Product title is ="+title);
	        Log.i(LOG_TAG, "getView() hubType ="+hubType);
	        Log.i(LOG_TAG, "getView() Product getProductSubInfo is ="+subInfo );
	        
			// Inflation and initLayout must run before anything reads viewHolder, because they
			// point it at this row's views.
			View view = setLayoutInfo(hubType, convertView, parent);
			initLayout( hubType, view);
			 viewHolder = (ListItemViewHolder) view.getTag();
	        
	        // The thumbnail size follows the hub type. Learning rows also fill the category and
	        // brand, and show each only when it is non-empty.
	        switch(hubType) {
	            case 2:
	            case 3:                 
					setLayoutParams(bvThumbParams);
	                break;
	            case 4:
	            	if (!category.equals("")) {
		                viewHolder.categoryTv.setText(category);
		                viewHolder.categoryTv.setVisibility(View.VISIBLE);

		            } else {
		                viewHolder.categoryTv.setVisibility(View.GONE);
		            }

		            if (!brandName.equals("")) {
		                viewHolder.brandTv.setText(brandName);
		                viewHolder.brandTv.setVisibility(View.VISIBLE);
		            } else {
		                viewHolder.brandTv.setVisibility(View.GONE);
		            }
	            	setLayoutParams(lThumbParams);
	                break;
	            case 5:
					// Game rows always show a fixed games label in place of the item's sub info.
					subInfo = getResources().getString(R.string.main_cover_games); 
					setLayoutParams(mgThumbParams);
	                break;

	            
	        }

	        // Draws the cached or newly resized thumbnail, or the hub placeholder when the image
	        // has not arrived yet.
	        setProductThumbnailImage(listItem, viewHolder.thumbnailIv);
	        setfindviewTagInfo(listItem);

	        viewHolder.titleTv.setText(title);
	        // An empty sub info leaves the layout's text, and emptyItemViewVisiable below then
	        // hides the view.
	        if (!subInfo.equals("")) {
	            viewHolder.subInfoTv.setText(subInfo);
	        }

			// Learning rows show the lecture icon only when a content type exists.
			if(hubType == 4) {
			    emptyItemViewVisiable(viewHolder.lectureTypeIv, listItem.getContentType());
			}
	        emptyItemViewVisiable(viewHolder.titleTv, title);
	        emptyItemViewVisiable(viewHolder.subInfoTv, subInfo);
	        
	        setPriceAndRent(listItem);

			return view;
		

		}
		/**
		 * Fills up to three price areas: buy for every hub, rent for every hub except 5, and
		 * subscription only for hub 3. The strings come from completePrice and
		 * completeDiscountPrice, using that hub's store info. Example: price 10 with discount 7
		 * sets priceTv to the buy label and the formatted 7, and oriPriceTv to the struck
		 * formatted 10 between visible brackets.
		 */
		private void setPriceAndRent(WishListItem listItem) {
			int hubType = listItem.getHubType();
			String price = listItem.getProductPrice();
			String discountPrice = listItem.getProductDiscountPrice();
			String rentType = listItem.getRentPeriodType();
			String rentValue = listItem.getRentPeriodValue();
			String rentPrice = listItem.getProductRentPrice();
			String rentDiscountPrice = listItem.getProductRentDiscountPrice();
			String subPrice = listItem.getProductSubscriptionPrice();
			String subDiscountPrice = listItem.getProductSubscriptionDiscountPrice();
			
			Log.i(LOG_TAG, "setPriceAndRent()- title="+listItem.getProductTitle());
			Log.i(LOG_TAG, "setPriceAndRent()- price="+price);
			Log.i(LOG_TAG, "setPriceAndRent()- discountPrice="+discountPrice);
			Log.i(LOG_TAG, "setPriceAndRent()- rentType="+rentType);
			Log.i(LOG_TAG, "setPriceAndRent()- rentValue="+rentValue);
			Log.i(LOG_TAG, "setPriceAndRent()- rentPrice="+rentPrice);
			Log.i(LOG_TAG, "setPriceAndRent()- rentDiscountPrice="+rentDiscountPrice);
			SignInManager signInManager = InitializeManager.createSignInManager();
			
			// Each label gets a trailing space, so the price text that follows reads as the label,
			// a space, then the unit and amount.
			String wishBuy = getResources().getString(R.string.main_wish_buy) + " ";
			String wishRent = getResources().getString(R.string.main_wish_rent) + " ";
			String wishSub = getResources().getString(R.string.main_wish_subscribe) + " ";
			
			// Buy
			if(!price.equals("")) {
                float priceValue = Float.valueOf(price);
                // free
                if(Float.compare(priceValue, 0) == 0) {
                    // A zero buy price shows the free label, and the original-price views stay
                    // hidden.
                    viewHolder.priceTv.setText(wishBuy + getString(R.string.main_wish_free_content));

                } else {
                    // With a discount, both strings are formatted. Equal values hide the original
                    // and its brackets, a zero discount shows the free label, and any other
                    // discount makes the struck original and the brackets visible.
                    if(!discountPrice.equals("")) {
                        float discountPriceValue =  Float.valueOf(discountPrice);
                        Log.v(LOG_TAG, "Float.compare(priceValue, discountPrice) !! " + Float.compare(priceValue, discountPriceValue));
                        String result, disCountresult;

                        result = completePrice(price, signInManager.getHubStoreInfo(hubType));
                        disCountresult = completeDiscountPrice(discountPrice, signInManager.getHubStoreInfo(hubType));
                        viewHolder.oriPriceTv.setText(result);

                        viewHolder.priceTv.setText(wishBuy + disCountresult);

                        if (Float.compare(priceValue, discountPriceValue) == 0) {
                            viewHolder.oriPriceTv.setVisibility(View.GONE);
                            viewHolder.priceBracketOneTv.setVisibility(View.GONE);
                            viewHolder.priceBracketTwoTv.setVisibility(View.GONE);
                        } else if(Float.compare(priceValue, 0) != 0 && Float.compare(discountPriceValue, 0) == 0) {
                            viewHolder.priceTv.setText(wishBuy + getString(R.string.main_wish_free_content));
                            viewHolder.oriPriceTv.setVisibility(View.GONE);
                            viewHolder.priceBracketOneTv.setVisibility(View.GONE);
                            viewHolder.priceBracketTwoTv.setVisibility(View.GONE);
                        } else {
                            viewHolder.oriPriceTv.setVisibility(View.VISIBLE);
                            viewHolder.priceBracketOneTv.setVisibility(View.VISIBLE);
                            viewHolder.priceBracketTwoTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Without a discount only the formatted price is shown, and the
                        // original-price views stay hidden from initLayout.
                        viewHolder.priceTv.setText(wishBuy + completePrice(price, signInManager.getHubStoreInfo(hubType)));
                    }
                }
			} else {
			    viewHolder.priceTv.setVisibility(View.GONE);
			}
			
			// Rent
			if(hubType != 5) {
			    // Rent: an empty or zero rent price hides the whole rent row. With a discount
			    // equal to the price the row is hidden as well; a zero discount shows the original
			    // price as the rent text; any other discount shows both prices.
			    if(!rentPrice.equals("")) {
			        float priceRentValue = Float.valueOf(rentPrice);
			        if(Float.compare(priceRentValue, 0) == 0) {
			            viewHolder.priceRentLl.setVisibility(View.GONE);

			        } else {
			            // Without a rent discount the rent row keeps the hidden state initLayout
			            // gave it.
			            if(!rentDiscountPrice.equals("")){
		                    float discountPriceRentValue =  Float.valueOf(rentDiscountPrice);
		                    Log.v(LOG_TAG, "Float.compare(priceRentValue, discountPriceRentValue) !! " + Float.compare(priceRentValue, discountPriceRentValue));
		                    String result, rentDisCountresult;

		                    result = completePrice(rentPrice, signInManager.getHubStoreInfo(hubType));
		                    rentDisCountresult = completeDiscountPrice(rentDiscountPrice, signInManager.getHubStoreInfo(hubType));

		                    viewHolder.priceRentTv.setText(wishRent + rentDisCountresult);
		                    viewHolder.priceRentLl.setVisibility(View.VISIBLE);
			                if(Float.compare(priceRentValue, discountPriceRentValue) == 0) {
			                    viewHolder.priceRentLl.setVisibility(View.GONE);
			                } else if(Float.compare(priceRentValue, 0) != 0 && Float.compare(discountPriceRentValue, 0) == 0) {
			                    viewHolder.priceRentTv.setText(wishRent + result);
			                    viewHolder.oriPriceRentTv.setVisibility(View.GONE);
			                    viewHolder.priceRentBracketOneTv.setVisibility(View.GONE);
			                    viewHolder.priceRentBracketTwoTv.setVisibility(View.GONE);
			                } else {

			                    viewHolder.oriPriceRentTv.setText(result);
			                    viewHolder.oriPriceRentTv.setVisibility(View.VISIBLE);
			                    viewHolder.priceRentBracketOneTv.setVisibility(View.VISIBLE);
			                    viewHolder.priceRentBracketTwoTv.setVisibility(View.VISIBLE);
			                }
	                        // setting rent period
	                        int resIdRentType = R.string.main_wish_renttype_h;
	                        // The period suffix defaults to the H string; W, D, M and Y each
	                        // select their own. Example: value 7 with type D shows 7 followed by
	                        // the D string, and the extra rent text becomes visible.
	                        if(rentType.equals("H")) {
	                            resIdRentType = R.string.main_wish_renttype_h;
	                        } else if(rentType.equals("W")) {
	                            resIdRentType = R.string.main_wish_renttype_w;
	                        } else if(rentType.equals("D")) {
	                            resIdRentType = R.string.main_wish_renttype_d;
	                        } else if(rentType.equals("M")) {
	                            resIdRentType = R.string.main_wish_renttype_m;
	                        } else if(rentType.equals("Y")) {
	                            resIdRentType = R.string.main_wish_renttype_y;
	                        }
	                        if(!rentValue.equals("")) {
	                            viewHolder.rentValueTv.setText(rentValue + getResources().getString(resIdRentType));
	                            viewHolder.rentValueTv.setVisibility(View.VISIBLE);
	                            viewHolder.rentEtcTv.setVisibility(View.VISIBLE);
	                        }
			            }
			        }
			    } else {
			        viewHolder.priceRentLl.setVisibility(View.GONE);
			    }
			}
			
			// Subscription
			if(hubType == 3) {
		        // Subscription follows the rent rules, but only for hub 3, and it also switches
		        // the extra subscription text together with the brackets.
		        if(!subPrice.equals("")) {
		            float priceSubValue = Float.valueOf(subPrice);
		            if(Float.compare(priceSubValue, 0) == 0) {
		                viewHolder.priceSubLl.setVisibility(View.GONE);

		            } else {
		                if(!subDiscountPrice.equals("")){
	                        float discountPriceSubValue =  Float.valueOf(subDiscountPrice);
	                        Log.v(LOG_TAG, "Float.compare(priceSubValue, discountPriceSubValue) !! " + Float.compare(priceSubValue, discountPriceSubValue));
	                        String subResult, subDisCountresult;

	                        subResult = completePrice(subPrice, signInManager.getHubStoreInfo(hubType));
	                        subDisCountresult = completeDiscountPrice(subDiscountPrice, signInManager.getHubStoreInfo(hubType));

	                        viewHolder.priceSubTv.setText(wishSub + subDisCountresult);
	                        viewHolder.priceSubLl.setVisibility(View.VISIBLE);
                            if (Float.compare(priceSubValue, discountPriceSubValue) == 0) {
                                viewHolder.priceSubLl.setVisibility(View.GONE);
                            } else if(Float.compare(priceSubValue, 0) != 0 && Float.compare(discountPriceSubValue, 0) == 0) {
                                viewHolder.priceSubTv.setText(wishSub + subResult);
                                viewHolder.oriPriceSubTv.setVisibility(View.GONE);
                                viewHolder.priceSubBracketOneTv.setVisibility(View.GONE);
                                viewHolder.priceSubBracketTwoTv.setVisibility(View.GONE);
                                viewHolder.priceSubEtcTv.setVisibility(View.GONE);
                            }  else {
                                viewHolder.oriPriceSubTv.setText(subResult);
                                viewHolder.oriPriceSubTv.setVisibility(View.VISIBLE);
                                viewHolder.priceSubBracketOneTv.setVisibility(View.VISIBLE);
                                viewHolder.priceSubBracketTwoTv.setVisibility(View.VISIBLE);
                                viewHolder.priceSubEtcTv.setVisibility(View.VISIBLE);
                            }
                        }
		            }
		        } else {
		            viewHolder.priceSubLl.setVisibility(View.GONE);
		        }
			            
			}
			
		}
		
		/**
		 * Formats a price using the hub store's currency unit, sign position, decimal separator
		 * and grouping separator. Without store info it uses no unit, places the unit first, shows
		 * no fraction digits and keeps the default-locale grouping. Example: price 1234.5 with
		 * decimal point '.', separator ',', sign position 1 and unit U gives U 1,234.50; any other
		 * sign position gives 1,234.50 U.
		 */
		private String completePrice(String price, HubStoreDataInfo storeInfo) {
		    DecimalFormat decimalFormat = new DecimalFormat();
            DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols();
            String unit = "", signPos = "1", decimalPoint = "", comma = "Y";

            if (storeInfo != null) { // Have store info
                Log.d(LOG_TAG, "Store info is not null!!");
                unit = storeInfo.hubCurrency;
                signPos = storeInfo.hubCurrencySignPositionCode;
                decimalPoint = storeInfo.hubCurrencyDecimalPointYn;
                comma = storeInfo.hubCurrencySeparatorCode;

            }
            // Decimal point
            Log.en(LOG_TAG, "Decimal point!! : " + decimalPoint);
            // An empty decimal setting drops fractions with the default half-even rounding, so
            // 1234.5 becomes 1234 before grouping.
            if ("".equals(decimalPoint)) {
                decimalFormat.setMaximumFractionDigits(0);
            } else if (",".equals(decimalPoint)) {
                decimalSymbol.setDecimalSeparator(',');
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
                decimalFormat.setMinimumFractionDigits(2);
            } else if (".".equals(decimalPoint)){
                decimalSymbol.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
                decimalFormat.setMinimumFractionDigits(2);
            }
            
            // Comma
            Log.en(LOG_TAG, "Comma !! : " + comma);
            // An empty separator turns grouping off, so 1234 stays 1234, while ',' or '.' inserts
            // that character every three digits. Any other value, including the Y default, keeps
            // the default-locale grouping.
            if ("".equals(comma)) {
                decimalFormat.setGroupingUsed(false);
            } else if (",".equals(comma)) {
                decimalSymbol.setGroupingSeparator(',');
                decimalFormat.setGroupingSize(3);
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
            } else if (".".equals(comma)) {
                decimalSymbol.setGroupingSeparator('.');
                decimalFormat.setGroupingSize(3);
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
            }
            // A zero price is returned as its raw string with no unit, so 0.00 returns 0.00. An
            // empty or null price skips formatting and is placed next to the unit unchanged.
            if (price != null && (!(price.equals("")))) {
                float priceFloat = Float.valueOf(price);
                if (Float.compare(priceFloat, 0) == 0) {
                 
                    unit = price;
                    return unit;
                }
                price = decimalFormat.format(Float.valueOf(price));
            }
            return ( "1".equals(signPos) )? String.format("%s %s", unit, price) : String.format("%s %s", price, unit);
		}
		
		 /**
		  * Formats like completePrice, except that a zero discount is formatted with its unit
		  * instead of returned raw. Example: 0 with no decimals and unit U first gives U 0.
		  */
		 private String completeDiscountPrice(String discountPrice, HubStoreDataInfo storeInfo) {
		        DecimalFormat decimalFormat = new DecimalFormat();
		        DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols();
		        String unit = "", signPos = "1", decimalPoint = "", comma = "Y";

		        if (storeInfo != null) { // Have store info
		            Log.d(LOG_TAG, "Store info is not null!!");
		            unit = storeInfo.hubCurrency;
		            signPos = storeInfo.hubCurrencySignPositionCode;
		            decimalPoint = storeInfo.hubCurrencyDecimalPointYn;
		            comma = storeInfo.hubCurrencySeparatorCode;
		        }
		        // Decimal point
		        Log.en(LOG_TAG, "Decimal point!! : " + decimalPoint);
		        if ("".equals(decimalPoint)) {
		            decimalFormat.setMaximumFractionDigits(0);
		        } else if (",".equals(decimalPoint)) {
		            decimalSymbol.setDecimalSeparator(',');
		            decimalFormat.setDecimalFormatSymbols(decimalSymbol);
		            decimalFormat.setMinimumFractionDigits(2);
		        } else if (".".equals(decimalPoint)){
		            decimalSymbol.setDecimalSeparator('.');
		            decimalFormat.setDecimalFormatSymbols(decimalSymbol);
		            decimalFormat.setMinimumFractionDigits(2);
		        }
		        // Comma
		        Log.en(LOG_TAG, "Comma !! : " + comma);
		        if ("".equals(comma)) {
		            decimalFormat.setGroupingUsed(false);
		        } else if (",".equals(comma)) {
		            decimalSymbol.setGroupingSeparator(',');
		            decimalFormat.setGroupingSize(3);
		            decimalFormat.setDecimalFormatSymbols(decimalSymbol);
		        } else if (".".equals(comma)) {
		            decimalSymbol.setGroupingSeparator('.');
		            decimalFormat.setGroupingSize(3);
		            decimalFormat.setDecimalFormatSymbols(decimalSymbol);
		        }
		        
		        if ( discountPrice != null && (!(discountPrice.equals(""))) ) {
		            discountPrice = decimalFormat.format(Float.valueOf(discountPrice));
		        }
		        return ( "1".equals(signPos) )? String.format("%s %s", unit, discountPrice) : String.format("%s %s", discountPrice, unit);
		    }
		 
	}
}
