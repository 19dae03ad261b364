/*
 * Shows a paged list of store notices that can be filtered by hub category. onCreate builds a
 * category spinner from the supported service list, picks a starting category from the launching
 * intent, and sends a request for entries 1 to 30 through the content provider manager; if no
 * store URL is known, it opens the country check screen instead. Responses reach
 * parseResponseMetaData, which matches each one to its stored request id, drops items for
 * unsupported hubs, appends the rest to mTotalList and rebinds the list. Reaching the end of the
 * list asks for the next 30 entries. mRequestNoticeList acts as a guard shared by every path, so
 * only one notice request is pending at a time.
 */
package com.sec.everglades.optionmenu.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.sec.everglades.datastructure.NoticeListItem;
import com.sec.everglades.datastructure.UnifiedNoticeList;
import com.sec.everglades.main.EvergladesActivity;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckActivity;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.AESUtil;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeActivity extends EvergladesActivity {
    private static final String LOG_TAG = NoticeActivity.class.getSimpleName();

    /**
     * Static, so it is shared by all instances; each onCreate loads it again before any adapter or
     * footer view uses it.
     */
    private static Typeface mRobotoRegular = null;

    /**
     * Holds the id returned by sendMessage for the pending notice request, or -1 when none is
     * pending; requestAPI only sends while this is 0 or less.
     */
    private long mRequestNoticeList = -1;
    /**
     * Holds the id of the store data request sent after result code 1002, so its response can be
     * told apart from notice responses.
     */
    private long mRequestStoreData = -1;

    /**
     * The most recent notice response. The scroll listener reads its endNum and totalCount to
     * decide whether another page exists.
     */
    UnifiedNoticeList mNoticeResult;

    /**
     * Hub category code sent as hubType; the empty string means all categories.
     */
    private String mCategory = "";
    /**
     * Paging range kept as strings because requestAPI puts them into the request bundle unchanged;
     * after each successful response they are overwritten with the range the server reports.
     */
    private String mStartNum = "1";
    private String mEndNum = "30";

    private ListView mListView = null;
    private View mFooterMore = null;

    private RelativeLayout noResult = null;
    private ImageView mImgNoResult = null;

    LinearLayout mLayoutSpin;

    ArrayAdapter<String> mAdaptHubFilter;
    Spinner mSpinHubFilter;
    ArrayList<String> mFilterMenu = new ArrayList<String>();
    
    /**
     * Spinner positions of each entry, assigned in initialize in the order the entries are added,
     * and used by onCreate to preselect the caller's category.
     */
    private int mSelectionAll;
    private int mSelectionMusic;
    private int mSelectionVideo;
    private int mSelectionBook;
    private int mSelectionGame;
    private int mSelectionLearning;

    ListView listView;
    NoticeListAdapter listAdapter = null;

    SettingPreferenceManager mSettingPreferenceManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize must run before the intent is read, because the switch below uses
        // mSpinHubFilter and the mSelection indexes that initialize sets.
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate()");

        mContext = this;
        mSettingPreferenceManager = InitializeManager.createSettingPreferenceManager();
        SignInManager signInManager = InitializeManager.createSignInManager();
        mRobotoRegular = loadTypeface("Roboto-Regular.ttf");

        Log.printAppInfo(mContext);
        setContentView(R.layout.main_noticelist_activity);

        initialize();

        Intent intent = getIntent();

        if (intent != null && "com.sec.everglades.main.alert.request".equals(intent.getAction())) {
            // The key index extra is passed to AES.getKey before from_where is read, so the AES.DC
            // call below runs after it.
            AES.getKey(mContext, intent.getIntExtra("intent_result_indexer", -1));

            // Each recognised value sets both the request category and the matching spinner
            // position. For example, 1117 gives category "01" and the Music entry; any other value
            // falls back to all categories.
            switch (AES.DC(intent.getIntExtra("from_where", -1))) {
                case 1116:
                    Log.d(LOG_TAG, "This activity is called by RH");
                    // RH is called
                    mCategory = "03";
                    mSpinHubFilter.setSelection(mSelectionBook);
                    break;

                case 1117:
                    Log.d(LOG_TAG, "This activity is called by MH");
                    // MH is called
                    mCategory = "01";
                    mSpinHubFilter.setSelection(mSelectionMusic);
                    break;

                case 1118:
                    Log.d(LOG_TAG, "This activity is called by VH");
                    // VH is called
                    mCategory = "02";
                    mSpinHubFilter.setSelection(mSelectionVideo);
                    break;

                case 1119:
                    Log.d(LOG_TAG, "This activity is called by LH");
                    // LH is called
                    mCategory = "04";
                    mSpinHubFilter.setSelection(mSelectionLearning);
                    break;

                case 1120:
                    Log.d(LOG_TAG, "This activity is called by GH");
                    // GH is called
                    mCategory = "05";
                    mSpinHubFilter.setSelection(mSelectionGame);
                    break;

                default:
                    Log.d(LOG_TAG, "From where is empty : " + intent.getIntExtra("from_where", -1));
                    // Unknown caller. All notices are shown by default
                    mCategory = "";
                    mSpinHubFilter.setSelection(mSelectionAll);
                    break;
            }
        } else {
            Log.e(LOG_TAG, "Intent is null or Action is not Constant.ACTION_ALERT_REQUEST_TO_EVERGLADES.");
        }

        // A store URL must exist before a request can be built. Without one,
        // CountryCodeCheckActivity is started with request code 1111, which onActivityResult
        // checks for.
        if (signInManager.getStoreUrl() != null && !signInManager.getStoreUrl().equals("")) {
            requestAPI(mCategory, mStartNum, mEndNum);
            showLoadingPopUp();
        } else {
            Log.d(LOG_TAG, "Server URL for notice is null!!");

            Intent intentForCall = new Intent();
            intentForCall.putExtra("from_where", 1115);
            intentForCall.setClass(mContext, CountryCodeCheckActivity.class);
            startActivityForResult(intentForCall, 1111);
        }
    }

    private ArrayList<NoticeListItem> mTotalList = null;

    // init layout
    private void initialize() {
        // Created here rather than in the field declaration; both onItemSelected and the response
        // handler use it.
        mTotalList = new ArrayList<NoticeListItem>();
        // Initialize actionbar title
        getActionBar().setCustomView(getCustomActionBarWithTitle(getResources().getString(R.string.main_notice_actionbar)));
        // The numbers checked below are the same hub type values that getHubName maps and that
        // parseResponseMetaData uses to filter items.
        ArrayList<Integer> supportHubList = mSettingPreferenceManager.getFinalDeterminedServiceList();

        // Counts the spinner positions as entries are added. "All" always gets 0 and "Main" always
        // gets 1 without a stored index; the other entries are numbered only if their hub is
        // supported. With supported hubs [1, 3], Music gets 2 and Book gets 3.
        int selection = 0;

        mFilterMenu.add(mContext.getString(R.string.main_notice_allstore));
        mSelectionAll = selection++;

        mFilterMenu.add(mContext.getString(R.string.main_notice_main));
        selection++;

        if (supportHubList.contains(1)) {
            mFilterMenu.add(mContext.getString(R.string.main_notice_music));
            mSelectionMusic = selection++;
        }

        if (supportHubList.contains(2)) {
            mFilterMenu.add(mContext.getString(R.string.main_notice_video));
            mSelectionVideo = selection++;
        }

        if (supportHubList.contains(3)) {
            mFilterMenu.add(mContext.getString(R.string.main_notice_book));
            mSelectionBook = selection++;
        }

        if (supportHubList.contains(5)) {
            mFilterMenu.add(mContext.getString(R.string.main_notice_game));
            mSelectionGame = selection++;
        }

        if (supportHubList.contains(4)) {
            mFilterMenu.add(mContext.getString(R.string.main_notice_learning));
            mSelectionLearning = selection++;
        }

        mAdaptHubFilter = new EvergladesSpinnerAdapter(this, R.layout.main_spinner_prompt_single, mFilterMenu);
        mAdaptHubFilter.setDropDownViewResource(R.layout.main_spinner_dropdown_single);

        mLayoutSpin = (LinearLayout) findViewById(R.id.main_noticelist_layout_spinner_hub);

        noResult = (RelativeLayout) findViewById(R.id.main_noticelist_noresult);
        mImgNoResult = (ImageView) findViewById(R.id.main_noticelist_noresult_image);

        // The spinner is built in code and placed into the layout container after removeAllViews,
        // so only one spinner is ever attached there.
        mSpinHubFilter = new Spinner(mContext);

        // If the platform has no setDropDownVerticalOffset, the NoSuchMethodError is caught and
        // the default offset is kept.
        try {
            mSpinHubFilter.setDropDownVerticalOffset(1);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        mSpinHubFilter.setBackgroundResource(R.drawable.main_selector_dropdown_arrow);

        mLayoutSpin.removeAllViews();
        mLayoutSpin.addView(mSpinHubFilter);

        // The selection listener is attached before the adapter is set, so the selection callbacks
        // reach onItemSelected.
        mSpinHubFilter.setOnItemSelectedListener(mOnItemSelectedListener);
        mSpinHubFilter.setAdapter(mAdaptHubFilter);

        mListView = (ListView) findViewById(R.id.main_noticelist_list);
        mFooterMore = getLayoutInflater().inflate(R.layout.main_noticelist_footer, null, false);

        ((TextView) mFooterMore.findViewById(R.id.main_notice_loading_text)).setTypeface(mRobotoRegular);
        ((TextView) mFooterMore.findViewById(R.id.main_notice_nomore)).setTypeface(mRobotoRegular);

        // The footer starts with both of its indicators hidden. The scroll listener shows the
        // loading indicator while a next page is being requested.
        mFooterMore.findViewById(R.id.main_notice_nomore).setVisibility(View.GONE);
        mFooterMore.findViewById(R.id.main_notice_loading).setVisibility(View.GONE);

        mListView.addFooterView(mFooterMore);

        mOnScroll = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(LOG_TAG, "Scroll listener!! " + firstVisibleItem + " " + visibleItemCount + " " + totalItemCount);
                // True when the last row, which is the footer, becomes visible. The check on
                // totalItemCount being greater than 0 skips the empty first layout pass.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == (totalItemCount)) {
                    Log.d(LOG_TAG, "End of list!!");

                    // Another page exists only while the server's last returned index is below its
                    // total. Example: after a response with endNum 30 and totalCount 75, the
                    // request asks for 31 to 60. Repeated scroll callbacks do not send duplicates,
                    // because requestAPI ignores calls while a request is pending.
                    if (mNoticeResult != null && mNoticeResult.endNum < mNoticeResult.totalCount) {
                        mFooterMore.findViewById(R.id.main_notice_loading).setVisibility(View.VISIBLE);
                        requestAPI(mCategory,
                                String.valueOf(Integer.valueOf(mStartNum).intValue() + 30),
                                String.valueOf(Integer.valueOf(mEndNum).intValue() + 30));
                    } else {
                        mFooterMore.findViewById(R.id.main_notice_loading).setVisibility(View.GONE);
                    }
                }
            }
        };
        mListView.setOnScrollListener(mOnScroll);
    }

    private AbsListView.OnScrollListener mOnScroll = null;

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // The category is chosen by comparing the selected label with the resource strings. It
            // does not rely on the position, because positions shift with the supported hub list.
            String filter = (String) mSpinHubFilter.getItemAtPosition(position);
            // A filter change always starts over at entries 1 to 30.
            mStartNum = "1";
            mEndNum = "30";

            if (filter == null) {
                mCategory = "";
            } else if (filter.equals(mContext.getString(R.string.main_notice_allstore))) {
                mCategory = "";
            } else if (filter.equals(mContext.getString(R.string.main_notice_main))) {
                // "Main" maps to category "00". This code is used only here, not in onCreate's
                // switch.
                mCategory = "00";
            } else if (filter.equals(mContext.getString(R.string.main_notice_game))) {
                mCategory = "05";
            } else if (filter.equals(mContext.getString(R.string.main_notice_learning))) {
                mCategory = "04";
            } else if (filter.equals(mContext.getString(R.string.main_notice_book))) {
                mCategory = "03";
            } else if (filter.equals(mContext.getString(R.string.main_notice_music))) {
                mCategory = "01";
            } else if (filter.equals(mContext.getString(R.string.main_notice_video))) {
                mCategory = "02";
            }

            showLoadingPopUp();
            // A response still pending for the previous filter no longer matches and is ignored.
            mRequestNoticeList = -1;
            requestAPI(mCategory, mStartNum, mEndNum);
            // The list is cleared after the request is sent, so the response for the new filter
            // fills an empty mTotalList. The adapter holds the same list object, so
            // notifyDataSetChanged empties the visible rows.
            mTotalList.clear();

            if (listAdapter != null) {
                Log.en(LOG_TAG, "notifyDataSetChanged");
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 1111 is the request code used in onCreate when no store URL was known.
            case 1111:
                if (data != null && data.hasExtra("intent_result_everglades_serverurl")) {
                    Log.v(LOG_TAG, "ServerUrl!! : " + data.getStringExtra("intent_result_everglades_serverurl"));
                    // Only the loading popup is shown here; no notice request is sent from this
                    // method.
                    showLoadingPopUp();
                } else {
                    Log.v(LOG_TAG, "Server URL was not returned!!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * At most one notice request is pending at a time. While mRequestNoticeList holds an id
     * greater than 0, calls are ignored. The id is reset to -1 once its response is handled, or
     * when the filter changes.
     */
    private void requestAPI(String category, String startNum, String endNum) {
        if (mRequestNoticeList <= 0) {
            SignInManager signInManager = InitializeManager.createSignInManager();
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

            Log.d(LOG_TAG, "notice request category:" + category + ", start:" + startNum + ", endNum" + endNum);

            Bundle b = new Bundle();
            // The bundle keys are read by the content provider layer for message 56. startNum and
            // endNum are passed as 1-based strings, for example "31" and "60".
            b.putString("serverUrl", signInManager.getStoreUrl());
            b.putString("subUrl", "member/notices?");

            b.putString("accessKey", AESUtil.getApiAccessToken());
            b.putString("shopId", signInManager.getShopId());
            b.putString("deviceId", mobileCodeManager.getModelName());
            b.putString("csc", mobileCodeManager.getCSC());
            b.putString("startNum", startNum);
            b.putString("endNum", endNum);

            b.putString("listOrder", "01");

            b.putString("hubType", category);
            b.putString("hubFlag", "11111");

            // The returned id is stored so that the response can be matched in
            // parseResponseMetaData and so that further calls are blocked until it is reset.
            mRequestNoticeList = contentProviderManager.sendMessage(56, b);
        }
    }

    @Override
    protected void parseResponseMetaData(Bundle data) {
        ContentProviderManager contentProviderManager = InitializeManager.createContentProviderManager();

        // An empty bundle carries neither the ready flag nor a request id, so nothing is done.
        if (data.isEmpty()) {
            return;
        }

        // When the content provider reports it is ready, a request is sent with the current
        // category and paging range. It is skipped if one is already pending.
        if (data.getBoolean("com.sec.everglades.contentProvider.ready")) {
            requestAPI(mCategory, mStartNum, mEndNum);
        } else {
            RequestMessage reqMessage = contentProviderManager.getRequestMessage(data);

            // Only responses whose id matches the pending notice request are handled here; stale
            // responses after a filter change no longer match, because the id was reset.
            if (contentProviderManager.checkReqestId(reqMessage, mRequestNoticeList)) {
                if (data.getBoolean("response_msg") == false) {
                    Log.i(LOG_TAG, "(mRequestNoticeList, RSP_MSG_RESULT) == false");
                } else {
                    mNoticeResult = (UnifiedNoticeList) ContentRepository.getData(mRequestNoticeList);

                    if (mNoticeResult != null) {
                        switch (mNoticeResult.resultCode) {
                            case 0:
                                Log.i(LOG_TAG, "response notice request, start:" + mNoticeResult.startNum
                                        + ", end:" + mNoticeResult.endNum + ", total:" + mNoticeResult.totalCount);

                                listView = (ListView) findViewById(R.id.main_noticelist_list);

                                ArrayList<Integer> supportHubList = mSettingPreferenceManager.getFinalDeterminedServiceList();
                                Iterator<NoticeListItem> iterator = mNoticeResult.noticeList.iterator();
                                while (iterator.hasNext()) {
                                    NoticeListItem item = iterator.next();
                                    // Items with hubType 0 are always kept, and getHubName labels
                                    // them as Main. Other items are removed unless their hub is in
                                    // the supported list, so a page can end up with fewer than 30
                                    // rows.
                                    if (item.hubType != 0 && !supportHubList.contains(item.hubType)) {
                                        iterator.remove();
                                    }
                                }

                                // The range is taken from the server's answer. The next scroll
                                // request then adds 30 to these values rather than to the values
                                // that were requested.
                                mStartNum = String.valueOf(mNoticeResult.startNum);
                                mEndNum = String.valueOf(mNoticeResult.endNum);

                                mTotalList.addAll(mNoticeResult.noticeList);

                                // The first visible position and the pixel top of its row are
                                // saved before the adapter is replaced. setAdapter resets the
                                // scroll, and setSelectionFromTop restores it. Example: row 12 at
                                // top -40 stays row 12, 40 pixels above the edge.
                                int idx = mListView.getFirstVisiblePosition();
                                View vfirst = mListView.getChildAt(0);
                                // v가 null이면 화면 맨 첫 아이템
                                int pos = 0;
                                if (vfirst != null) {
                                    pos = vfirst.getTop();
                                }

                                // A new adapter is built over the same mTotalList each time. It is
                                // also kept in listAdapter so that onItemSelected can notify it.
                                listAdapter = new NoticeListAdapter(mContext, R.layout.main_noticelist_item, mTotalList);
                                
                                Log.i("total count is " + mNoticeResult.totalCount);
								
                                if (listView != null) {
                                    if (mTotalList.size() > 0) {
                                        noResult.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        listView.setAdapter(listAdapter);
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View item, int pos, long arg3) {
                                                // The footer sits at position mTotalList.size(), so
                                                // this check stops a footer tap from indexing past
                                                // the list.
                                                if (mTotalList.size() > pos) {
                                                    Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                                                    intent.putExtra("notice_id", mTotalList.get(pos).noticeId);
                                                    startActivityForResult(intent, 5022);
                                                }
                                            }
                                        });

                                        mFooterMore.findViewById(R.id.main_notice_loading).setVisibility(View.GONE);
                                        Log.d("notice count: " + mNoticeResult.endNum + " / " + mNoticeResult.totalCount);

                                        mListView.setSelectionFromTop(idx, pos);
                                    } else {
                                        mListView.setVisibility(View.GONE);
                                        setNoResultImageAsHubType(mCategory);

                                        noResult.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    return;
                                }
                                break;
                            // Result code 1002 leads to a store data request (message 22). When
                            // that succeeds, the server time is updated and the same notice range
                            // is asked for again.
                            case 1002:
                                Log.en(LOG_TAG, "AccessToken valid time error");

                                SignInManager signInManager = InitializeManager.createSignInManager();
                                MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

                                Bundle b = new Bundle();
                                b.putString("serverUrl", signInManager.getStoreUrl());
                                b.putString("subUrl", "common/storeData?");
                                b.putString("shopId", signInManager.getShopId());
                                b.putString("deviceId", mobileCodeManager.getModelName());
                                b.putString("csc", mobileCodeManager.getCSC());

                                mRequestStoreData = contentProviderManager.sendMessage(22, b);
                                break;

                            default:
                                Toast.makeText(mContext, R.string.main_settting_pushnoti_err_msg, Toast.LENGTH_LONG).show();
                                Log.en(LOG_TAG, "Error code : " + mNoticeResult.resultCode);
                                break;
                        }
                    } else {
                        Log.i("NoticeResult is null");
                    }
                }

                // Releases the single-request guard after any matched notice response, whether it
                // succeeded or failed, so scrolling or retries can send again.
                mRequestNoticeList = -1;
            } else if (contentProviderManager.checkReqestId(reqMessage, mRequestStoreData)) {
                if (data.getBoolean("response_msg") == false) {
                    dismissLoadingPopUp();
                    return;
                } else {
                    // A retry is made only when the store data bundle reports error code 0 and
                    // includes current_servertime. Any other result is logged and leaves the list
                    // as it is.
                    Bundle b = (Bundle) ContentRepository.getData(mRequestStoreData);
                    if (b != null) {
                        if (b.getInt("everglades_errorcode") == 0
                                && b.containsKey("current_servertime")) {
                            ConvertSystemTime.setServerTime(b.getString("current_servertime"));
                            requestAPI(mCategory, mStartNum, mEndNum);
                        } else {
                            Log.en(LOG_TAG, "Error code : " + b.getInt("everglades_errorcode"));
                        }
                    }
                }
            }

            // Runs for every bundle that is not a ready signal, including responses that match
            // neither request id.
            dismissLoadingPopUp();
        }
    }

    /**
     * Chooses the empty-state image from the category code. The codes are the same as those set in
     * onCreate and onItemSelected, and the empty string and unknown codes both use the hub image.
     */
    private void setNoResultImageAsHubType(String type){
        if (type.equals("01")) {
            mImgNoResult.setImageResource(R.drawable.no_item_music);
        } else if (type.equals("02")) {
            mImgNoResult.setImageResource(R.drawable.no_item_video);
        } else if (type.equals("03")) {
            mImgNoResult.setImageResource(R.drawable.no_item_books);
        } else if (type.equals("05")) {
            mImgNoResult.setImageResource(R.drawable.no_item_game);
        } else if (type.equals("04")) {
            mImgNoResult.setImageResource(R.drawable.no_item_learning);
        } else if (type.equals("")) {
            mImgNoResult.setImageResource(R.drawable.no_item_hub);
        } else {
            mImgNoResult.setImageResource(R.drawable.no_item_hub);
        }
    }

    @Override
    protected void parseResponseImageData(long reqImgId, String imageUrl) {
    }

    /**
     * Maps an item's hubType to an upper-cased label for the row title. Values 4 and 5 give
     * Learning and Game, the same numbering initialize uses; any other value, including 0, gives
     * Main.
     */
    private String getHubName(int productType) {
        int resStrID;

        switch (productType) {
            case 1:
                resStrID = R.string.main_notice_music;
                break;

            case 2:
                resStrID = R.string.main_notice_video;
                break;

            case 3:
                resStrID = R.string.main_notice_book;
                break;

            case 4:
                resStrID = R.string.main_notice_learning;
                break;

            case 5:
                resStrID = R.string.main_notice_game;
                break;

            default:
                resStrID = R.string.main_notice_main;
                break;
        }

        return mContext.getResources().getString(resStrID).toUpperCase();
    }

    @Override
    protected void signInResult(String accessToken, String[] additionalInfo,
    		int resultCode, String errorMessage) {
    }

    /**
     * Caches a row's two text views in the view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ListItemViewHolder {
        public TextView title;
        public TextView date;
    }

    /**
     * Wraps the activity's mTotalList directly rather than a copy, so clearing or appending to
     * mTotalList changes what the adapter reports.
     */
    public class NoticeListAdapter extends ArrayAdapter<NoticeListItem> {
        private ArrayList<NoticeListItem> mItemList = new ArrayList<NoticeListItem>();
        private int mLayout;
        private LayoutInflater mInflater;

        public NoticeListAdapter(Context context, int item_layout, ArrayList<NoticeListItem> arrList) {
            super(context, item_layout, arrList);

            // The constructor also replaces the activity's mContext with the given context.
            NoticeActivity.this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = item_layout;
            // Replaces the empty list set at declaration with the caller's list. getCount and
            // getItem read this list.
            mItemList = arrList;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public NoticeListItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int pos = position;
            NoticeListItem listItem = mItemList.get(pos);
            ListItemViewHolder viewHolder;

            if (convertView == null) {
                // New rows are inflated with parent but not attached; reused rows take their
                // holder from the tag set here.
                convertView = mInflater.inflate(mLayout, parent, false);

                viewHolder = new ListItemViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.main_noticelist_title);
                viewHolder.date = (TextView) convertView.findViewById(R.id.main_noticelist_date);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListItemViewHolder) convertView.getTag();
            }

            // The title is shown as the bracketed hub label followed by the notice title. For
            // example, hubType 1 gives "[MUSIC] " and then the title.
            viewHolder.title.setText("[" + getHubName(listItem.hubType) + "] " + listItem.noticeTitle);

            // The registration date is reformatted using the system date format setting before it
            // is shown.
            String date = Utils.convertDateFormatAsSystemSetting(getContext(), listItem.noticeRegDate);

            viewHolder.date.setText(date);
            viewHolder.title.setTypeface(mRobotoRegular);
            viewHolder.date.setTypeface(mRobotoRegular);

            return convertView;
        }
    }

    /**
     * Applies the shared typeface to both the closed spinner view and its dropdown rows. It casts
     * each row to TextView, so both spinner layouts must have a TextView as their root.
     */
    public class EvergladesSpinnerAdapter extends ArrayAdapter<String> {

        public EvergladesSpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setTypeface(mRobotoRegular);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            ((TextView) v).setTypeface(mRobotoRegular);
            return v;
        }
    }

}
