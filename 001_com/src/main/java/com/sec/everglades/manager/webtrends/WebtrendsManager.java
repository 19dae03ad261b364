/*
 * Sends analytics events through the Webtrends data collector, each one tagged with details about
 * the device, the app and the signed-in account. A single instance is created lazily by
 * getInstance; its constructor configures the collector and caches the app name, a hashed Android
 * ID, the OS version and the app version. No event is sent until setWebtrendsByPassFlag(true) has
 * been called. After that, each public webtrends* method clears the one shared mCustomData map,
 * fills it with its own fields plus the common device and account fields, optionally logs it, and
 * passes it to onCustomEvent. The private helpers turn hub type numbers into page and store names,
 * and also produce the connection type, timestamps and SHA-256 hex hashes.
 */
package com.sec.everglades.manager.webtrends;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sec.everglades.R;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.Manager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class WebtrendsManager extends Manager {
    
    
    /**
     * member variables
     */
    private static final String LOG_TAG = WebtrendsManager.class.getSimpleName();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile WebtrendsManager instance = null;
    /**
     * Static, and assigned only when the constructor calls initialize; every event method depends
     * on it being set.
     */
    private static WebtrendsDataCollector wtEvent;
    private Context mContext = null; 
    /**
     * One map reused by every event method; each call clears it first, so it only ever holds the
     * fields of the latest event.
     */
    private HashMap<String, String> mCustomData = null;
    private String mApplicationName = "";     //WT.a_nm : 국가별 어플리케이션 이름
    private String mDUID = "";                //DUID : 디바이스 ID
    private String mOSVersion = "";           //WT.os 버전
    private String mApplicationVersion = "";  //허브 버전
    /**
     * Starts as false, so every event method does nothing until setWebtrendsByPassFlag(true) is
     * called.
     */
    private boolean mISINUSA = false;         //지역이 미국인지 체크
    
    /**
     * declare user define constant
     */
    private static final String mPlatform = "Android";  //Platform
    public static final String  ENTRYPOINT_APPTRAY      = "launchFromAppTray";
    public static final String  ENTRYPOINT_HUBS        = "launchFromHubs";
    public static final String  ENTRYPOINT_LINK          = "launchFromLinks";
    public static final String  ENTRYPOINT_WIDGET        = "launchFromWidget";
    public static final String  EVENTTYPE_START          = "Start";
    public static final String  EVENTTYPE_WIDGET_BROWSE    = "WidgetBrowse";
    public static final String  EVENTTYPE_WIDGET_ACTIONS    = "WidgetActions";
    public static final String  EVENTTYPE_COVER_BROWSE   = "CoverBrowse";
    public static final String  EVENTTYPE_COVER_ACTIONS   = "CoverActions";
    public static final String  EVENTTYPE_SEARCH   = "Search";
    public static final String  EVENTTYPE_ACTIONONSEARCH   = "ActionOnSearch";
    
    public static final String SamsungHubMusicPage            = "Samsung Hub MusicPage";
    public static final String SamsungHubVideoPage            = "Samsung Hub VideoPage";
    public static final String SamsungHubBooksPage            = "Samsung Hub BooksPage";
    public static final String SamsungHubLearningPage            = "Samsung Hub LearningPage";
    public static final String SamsungHubGamesPage            = "Samsung Hub GamesPage";
    public static final String SamsungHubEventPage            = "Samsung Hub EventPage";
    
    //Widget Action Jump to
    public static final String  WIDGETACTION_REMOVE_WIDGET                           = "widgetActionRemoveWidget";
    public static final String  WIDGETACTION_SET_TO_AUTO_REFRESH                     = "widgetActionSetToAutoRefresh";
    public static final String  WIDGETACTION_SET_TO_MANUAL_REFRESH                   = "widgetActionSetToManualRefresh";
    public static final String  WIDGETACTION_TRY_TO_REFRESH_ON_WIDGET                = "widgetActionTryToRefreshOnWidget";
    public static final String  WIDGETACTION_JUMP_BY_DISPLAYEDCONTENT           = "widgetActionJumpToHubByDisplayedContents";
    public static final String  WIDGETACTION_JUMP_BY_RECENTLYPLAYEDCONTENT = "widgetActionJumpToHubByRecentlyPlayedContents";
    
    
    /**
     * declare Webtrends custom field name
     */
    private static final String MUSICCOVER = "MusicCover";
    /**
     * Values for the WT.pi field, chosen by hubType in getCoverPage.
     */
    private static final String VIDEOCOVER = "VideoCover";
    private static final String BOOKSCOVER = "BooksCover";
    private static final String GAMESCOVER = "GamesCover";
    private static final String LEARNINGCOVER = "LearningCover";
    private static final String EVENTCOVER = "EventCover";

    /**
     * Values for the JUMP_TO field, chosen by hubType in getJumpStoreName.
     */
    private static final String SAMSUNGMUSIC  = "Samsung Music";
    private static final String SAMSUNGVIDEO  = "Samsung Video";
    private static final String SAMSUNGBOOKS  = "Samsung Books";
    private static final String SAMSUNGGAMES  = "Samsung Games";
    private static final String SAMSUNGLEARNING  = "Samsung Learning";
	    
    /**
     * public Method
     * @param context
     * @return
     */
    public static WebtrendsManager getInstance(Context context) {
        // Double-checked locking: only the first call builds the instance, so only the Context
        // from that call is kept, and contexts passed in later calls are ignored.
        if (instance == null) {
            synchronized (WebtrendsManager.class) {
                if (instance == null) {
                    instance = new WebtrendsManager(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * constructor
     * @param context
     */
    private WebtrendsManager(Context context) {
        // Must be assigned before initialize runs, because initialize reads mContext's content
        // resolver to get ANDROID_ID.
        mContext = context;
        initialize(mContext);
    }
 
    /**
     * Webtrends 초기화 
     * @param context
     */
    private void initialize(Context context) {
        /* Get Webtrends Collector */
        WebtrendsConfigurator.ConfigureDC(context);
        // The collector is configured on the line above before getInstance is called here.
        wtEvent = WebtrendsDataCollector.getInstance();
        WebtrendsDataCollector.setConfigured(true);
        
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        
        mApplicationName = context.getResources().getString(R.string.app_name);
        // ANDROID_ID is hashed with cryptValue. If the setting is null, cryptValue catches the
        // NullPointerException and returns null, so mDUID becomes null.
        mDUID = cryptValue(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        mOSVersion = mobileCodeManager.getSDKVersion();
        mApplicationVersion = mobileCodeManager.getApplicationVersion();
        
        // Created last; every event method relies on the constructor having run initialize so this
        // map exists.
        mCustomData = new HashMap<String, String>();
    }
    
    /**
     * custom data를 print 한다.
     * @param dataHashMap
     * @param path
     */
    @SuppressWarnings("unused")
    private void printCustomData(HashMap<String, String> dataHashMap, String path){
        // Logging is on only when the debug setting "webtrends_print_log" holds something other
        // than "false"; when the setting is absent it defaults to "false", so logging is off.
        if(!(InitializeManager.createDebugManager().get("webtrends_print_log", "false").equals("false"))){
            Iterator<String> iterator = dataHashMap.keySet().iterator();
            Log.d(LOG_TAG, "path : " + path);
            while (iterator.hasNext()) {
                String mapKey = iterator.next();
                Log.d(LOG_TAG, mapKey + " : " + dataHashMap.get(mapKey));
            }            
        }
    }
    
    /**
     *  Parameter Name         //Description
     *  dcsuri                 //page view path name
     *  WT.a_nm                // application name
     *  WT.ets                 // time stamp
     *  WT.ev                  // Webtrends event type
     *  WT.ti
     *  UUID                   // hashed account ID
     *  WT.mc_id               // event ID
     *  WT.dc                  // carrier name
     *  WT.dm                  // model name
     *  Platform               // the phone's platform
     *  WT.os                  // OS version 
     *  WT.av                  // App Version    
     *  WT.ct                  // Connection type 
     *  DUID                   // hashed device ID
     *  WT.g_co                // Country
     *  WT.tz                  // Timezone
     */
    
    /**
    * 앱이 실행될 때 호출되는 메소드
    * @param path 뷰 이름 pageview
    * @param entryPoint // entry point 값
    * @param eventType //event 타입
    * @param eventId //event에 대한 id
    */
    public void webtrendsApplicationStart(String path, String entryPoint, String eventType, String eventId){
        // Every event method starts with this gate; when the flag is false, no fields are gathered
        // and nothing is sent.
        if(mISINUSA){
            // Only the start event sets the collector's custom visitor ID, and it uses the hashed
            // device ID.
            wtEvent.setCustomVisitorId(mDUID);
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            // Clearing is needed because the map is shared; otherwise a key from an earlier event,
            // such as JUMP_TO from a widget action, would be sent again with this one.
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);            //Application Name Webtrends   
            mCustomData.put("WT.fr", entryPoint);                    //entry point
            mCustomData.put("WT.ets", getTimeStamp());               //time stamp
            mCustomData.put("WT.ev", eventType);                     //event type
            // The title field is always sent as an empty string.
            mCustomData.put("WT.ti", "");
            mCustomData.put("UUID", getHashedUUID());                //hashed UUID
            mCustomData.put("WT.mc_id", eventId);                    //event ID
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName()); //carrier name
            mCustomData.put("WT.dm", mobileCodeManager.getModelName()); //model name
            mCustomData.put("Platform", mPlatform);                     //platform
            mCustomData.put("WT.os", mOSVersion);                       //os version
            mCustomData.put("WT.av", mApplicationVersion);             //app version
            mCustomData.put("WT.ct", getConnectionType());                      //connection type
            mCustomData.put("DUID", mDUID);          //device unuque ID
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());     //country select 현재 사용하는 국가
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());   //time zone display name
            printCustomData(mCustomData, path);
            
            /**
             * fires a custom event
             * @param dcsuri        Uri path
             * @param wtEventId     Event ID
             * @param wtCustomData  Event Custom Data
             **/
            try {
                // An invalid parameter causes an exception that is only logged through the
                // collector's logger, so the event is dropped and the caller is not told.
                wtEvent.onCustomEvent(path, "Main_Application start", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }

    /**
     * Widget Browse
     * @param path 페이지 경로를 의미함
     * @param eventType  event type에 대한 정의
     * @param hubType 허브 타입 정의
     */
    public void webtrendsWidgetBrowse(String path, String eventType, int hubType){
        if(mISINUSA){
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);             // application Name
            mCustomData.put("WT.ets", getTimeStamp());                // time stamp
            mCustomData.put("WT.ev", eventType);                      // event type
            // getCoverPage maps hubType to a page name: 2 gives "VideoCover", while an unlisted
            // value such as 7 falls to the default "EventCover".
            mCustomData.put("WT.pi", getCoverPage(hubType));          // 특정 Hub 위치
            mCustomData.put("UUID", getHashedUUID());                 // hashed UUID required
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName());                // carrier name
            mCustomData.put("WT.dm", mobileCodeManager.getModelName());                          // device model
            mCustomData.put("Platform", mPlatform);                                              // platform
            mCustomData.put("WT.os", mOSVersion);                                                // osversion
            mCustomData.put("WT.av", mApplicationVersion);                                            // app version
            mCustomData.put("WT.ct", getConnectionType());                                              // WT.ct : connection type
            mCustomData.put("DUID", mDUID);                                                             // device ID
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());                                          // country select, 현재 국가
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());                           //time zone display name
            
            printCustomData(mCustomData, path);
            
            try {
                // Same event flow as the start event, with a different event name and a WT.pi
                // field in place of the entry point.
                wtEvent.onCustomEvent(path, "Main_Widget browse", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }
    
    /**
    * Widget Actions
    */
    public void webtrendsWidgetActions(String path, String eventType, String eventSubType, int hubType, boolean autoOrManaul){
        if(mISINUSA){
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);            //application name       
            mCustomData.put("WT.ets", getTimeStamp());               //time stamp
            mCustomData.put("WT.ev", eventType);                     //event type
            // getJumpStoreName maps hubType to a store name: 3 gives "Samsung Books", and any
            // value outside 1 to 5 gives an empty string.
            mCustomData.put("JUMP_TO", getJumpStoreName(hubType));               //Jump to store                     
            mCustomData.put("UUID", getHashedUUID());                //hashed UUID
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName());                  // carrier name
            mCustomData.put("WT.dm", mobileCodeManager.getModelName());                            // device model
            mCustomData.put("Platform", mPlatform);                                                // platform
            mCustomData.put("WT.os", mOSVersion);                                                  // osversion
            mCustomData.put("WT.av", mApplicationVersion);                                         // app version
            mCustomData.put("WT.ct", getConnectionType());                                         // connection type
            mCustomData.put("DUID", mDUID);                                                        // device ID
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());                        // country select, 현재 국가
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());                      //time zone display name
            // The entry point is taken from the collector's first referrer, not from a method
            // parameter as in webtrendsApplicationStart.
            mCustomData.put("WT.fr", WebtrendsDataCollector.firstReferrer());
            printCustomData(mCustomData, path);
            
            try {
                wtEvent.onCustomEvent(path, "Main_Widget action", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }
    
    /**
    * Cover Browse
    */
    public void webtrendsCoverBrowse(String path, String eventType, int hubType){
        if(mISINUSA){
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);            //application name
            mCustomData.put("WT.ets", getTimeStamp());               //time stamp
            mCustomData.put("WT.ev", eventType);                     //event type
            mCustomData.put("WT.pi", getCoverPage(hubType));         //특정 Hub 위치                    
            mCustomData.put("UUID", getHashedUUID());                //hashed UUID
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName());                  // carrier name
            mCustomData.put("WT.dm", mobileCodeManager.getModelName());                            // device model
            mCustomData.put("Platform", mPlatform);                                                // platform
            mCustomData.put("WT.os", mOSVersion);                                                  // osversion
            mCustomData.put("WT.av", mApplicationVersion);                                         // app version
            mCustomData.put("WT.ct", getConnectionType());                                         // connection type
            mCustomData.put("DUID", mDUID);                                                        // device ID
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());                        // country select, 현재 국가
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());                      //time zone display name
            mCustomData.put("WT.fr", WebtrendsDataCollector.firstReferrer());                      //entry point
            printCustomData(mCustomData, path);
            
            try {
                wtEvent.onCustomEvent(path, "Main_Cover browse", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }
    
    /**
    * Cover Actions
    */
     public void webtrendsCoverActions(String path, String eventType, int hubType){
        if(mISINUSA){
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);            //application name 
            // Unlike the browse events, the path is also stored as the dcsuri field, in addition
            // to being passed to onCustomEvent.
            mCustomData.put("dcsuri", path);
            mCustomData.put("WT.pi", getCoverPage(hubType));         //특정 Hub 위치
            mCustomData.put("WT.ets", getTimeStamp());               //time stamp
            mCustomData.put("WT.ev", eventType);                     //event type
            mCustomData.put("JUMP_TO", getJumpStoreName(hubType));               //Jump to store                     
            mCustomData.put("UUID", getHashedUUID());                //hashed UUID
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName()); // carrier name
            mCustomData.put("WT.dm", mobileCodeManager.getModelName());          //device model
            mCustomData.put("Platform", mPlatform);                              // platform
            mCustomData.put("WT.os", mOSVersion);                                // osversion
            mCustomData.put("WT.av", mApplicationVersion);                       // app version
            mCustomData.put("WT.ct", getConnectionType());                       // connection type
            mCustomData.put("DUID", mDUID);                         //device ID
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());      // country select, 현재 국가
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());    //time zone display name
            mCustomData.put("WT.fr", WebtrendsDataCollector.firstReferrer());    //entry point
            printCustomData(mCustomData, path);
            
            try {
                wtEvent.onCustomEvent(path, "Main_Cover action", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }
    
    /**
    * Search
    */
    public void webtrendsSearch(String path, String eventType, String searchQuery, String comeFrom, int searchId, int numberOfResults){
        if(mISINUSA){
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);            //Application Name Webtrends           
            mCustomData.put("dcsuri", path);
            mCustomData.put("WT.ets", getTimeStamp());
            mCustomData.put("WT.ev", eventType);
            // The search query is sent as the caller passed it, unhashed.
            mCustomData.put("WT.oss", searchQuery);                  //Search query 
            mCustomData.put("WT.pi", comeFrom);                      //Come from
            // The map holds only strings, so the numeric search ID and result count are converted
            // with String.valueOf.
            mCustomData.put("searchId", String.valueOf(searchId));   //Search Id
            mCustomData.put("WT.oss_r", String.valueOf(numberOfResults));   //number of results
            mCustomData.put("UUID", getHashedUUID());                //hashed UUID
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName());
            mCustomData.put("WT.dm", mobileCodeManager.getModelName());
            mCustomData.put("Platform", mPlatform);
            mCustomData.put("WT.os", mOSVersion);
            mCustomData.put("WT.av", mApplicationVersion);
            mCustomData.put("WT.ct", getConnectionType());
            mCustomData.put("DUID", mDUID);
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());     // country select get country name
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());   //time zone display name
            printCustomData(mCustomData, path);
            
            try {
                wtEvent.onCustomEvent(path, "Main_Search", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }

    /**
    * Action on Search Results
    */
    public void webtrendsActionOnSearchResult(String path, String eventType, int ranking, String actionName, int searchId, String productId){
        if(mISINUSA){
            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
            mCustomData.clear();
            mCustomData.put("WT.a_nm", mApplicationName);              //Application Name Webtrends           
            mCustomData.put("dcsuri", path);
            mCustomData.put("WT.ets", getTimeStamp());
            mCustomData.put("WT.ev", eventType);
            mCustomData.put("searchId", String.valueOf(searchId));     //Search Id
            // The clicked item's ranking is converted to text; it is sent together with searchId
            // so this action can be matched to the search that produced it.
            mCustomData.put("item_clicked", String.valueOf(ranking));  //item clicked ranking
            mCustomData.put("search_acion", actionName);               //search action
            mCustomData.put("mediaId", productId);                     //product id
            mCustomData.put("UUID", getHashedUUID());                  //hashed UUID
            mCustomData.put("WT.dc", mobileCodeManager.getNetworkOperatorName());
            mCustomData.put("WT.dm", mobileCodeManager.getModelName());
            mCustomData.put("Platform", mPlatform);
            mCustomData.put("WT.os", mOSVersion);
            mCustomData.put("WT.av", mApplicationVersion);
            mCustomData.put("WT.ct", getConnectionType());
            mCustomData.put("DUID", mDUID);
            mCustomData.put("WT.g_co", mobileCodeManager.getCountryCode());     // country select
            mCustomData.put("WT.tz", TimeZone.getDefault().getDisplayName());   //time zone display name
            mCustomData.put("WT.fr", WebtrendsDataCollector.firstReferrer());
            printCustomData(mCustomData, path);
            
            try {
                wtEvent.onCustomEvent(path, "Main_Action on Search", mCustomData);
            } catch (IllegalWebtrendsParameterValueException e) {
                WebtrendsDataCollector.getLog().d(e.getMessage());
            }
        }
    }  
    
    /**
     * 허브 타입에 따라서 cover page 이름을 구함.
     * @param hubType 허브 타입 : 1. music, 2. video, 3. book, 4. learning, 5. game
     * @return cover page 이름
     */
    private String getCoverPage(int hubType){
        // Starts as "EventCover", so hub types 10 to 12 and any unlisted value give the same
        // result; only 1 to 5 give a hub-specific cover.
        String coverPageName = "EventCover";
        switch(hubType){
        case 1:
            coverPageName = MUSICCOVER;
            break;
        case 2:
            coverPageName = VIDEOCOVER;
            break;
        case 3:
            coverPageName = BOOKSCOVER;
            break;
        case 4:
            coverPageName = LEARNINGCOVER;
            break;
        case 5:
            coverPageName = GAMESCOVER;
            break;
        case 10:
        case 11:
        case 12:
            coverPageName = EVENTCOVER;
            break;
        default:
            break;
        }
        return coverPageName;
    }
    
    /**
     * 특정 허브로 이동 하도록 정의된 parameter값을 구함
     * @param hubType 허브 타입 : 1. music, 2. video, 3. book, 4. learning, 5. game
     * @return store 이름
     */
    private String getJumpStoreName(int hubType){
        // Starts empty, so any hubType outside 1 to 5, event types 10 to 12 included, sends an
        // empty JUMP_TO value.
        String jumpStoreName = "";
        switch(hubType){
        case 1:
            jumpStoreName = SAMSUNGMUSIC;
            break;
        case 2:
            jumpStoreName = SAMSUNGVIDEO;
            break;
        case 3:
            jumpStoreName = SAMSUNGBOOKS;
            break;
        case 4:
            jumpStoreName = SAMSUNGLEARNING;
            break;
        case 5:
            jumpStoreName = SAMSUNGGAMES;
            break;
        default:
            break;
        }
        return jumpStoreName;
    }
    
    /**
     * 현재 단말의 위도와 경도를 param값으로 만듬
     * @return parameter에 집어넣을 geo location정보
     */
    @SuppressWarnings("unused")
    private String getGeolocation(){
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        String geolocation = "";
        ArrayList<String> latitudeAndLongitude = mobileCodeManager.getLatitudeAndLongitude();
        if(latitudeAndLongitude.size() > 1){
            String latitude = latitudeAndLongitude.get(0);
            String longitude = latitudeAndLongitude.get(1);
            if( latitude.length() > 0 && longitude.length() > 0 ){
                geolocation = new StringBuilder().append(latitude).append(", ").append(longitude).toString();
            }
        }
        return geolocation;
    }
    
    /**
     * 현재 단말의 연결 상태를 구함
     * @return Unknown, 3G, 4G, WiFi 중 하나
     */
    private String getConnectionType(){
        String connectionType = "";
        // The returned code is compared with -1 for no connection and with
        // ConnectivityManager.TYPE_MOBILE; any other connected type is reported as "WiFi".
        int connectedNetworkType = Utils.getConnectedNetworkType(mContext);
        if(connectedNetworkType == -1){
            connectionType = "Unknown";
        } else if(connectedNetworkType == ConnectivityManager.TYPE_MOBILE){
            // Only an LTE subtype gives "4G"; every other mobile subtype is reported as "3G".
            switch(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                connectionType = "4G";
                break;
            default:
                connectionType = "3G";
                break;
            }
        } else {
            connectionType = "WiFi";
        }
        return connectionType;
    }
    
    /**
     * 삼성 계정 아이디를 해쉬값으로 만듬. 없으면 Anonymous
     * @return account ID hash value
     */
    private String getHashedUUID() {
        SignInManager signInManager = InitializeManager.createSignInManager();
        String uuid = signInManager.getSamsungAccountName();
        // A null or empty account name is sent as "Anonymous"; otherwise only the SHA-256 hex hash
        // of the name is sent.
        if(uuid == null || uuid.length() < 1){
            uuid = "Anonymous";
        }else{
            uuid = cryptValue(uuid);
        }
        return uuid;
    }

    /**
     * time stamp 구하기
     * @return java.util.Date에 의한 time stamp
     */
    private String getTimeStamp() {
        Date now = new Date();
        // Date.toString uses the pattern "EEE MMM dd HH:mm:ss zzz yyyy" in the default time zone,
        // so the timestamp is human-readable text rather than epoch milliseconds.
        return now.toString();
    }    
    
    /**
     * Hashes the string's bytes, in the platform default charset, with SHA-256 and returns 64
     * lowercase hex characters. A null argument returns null. If SHA-256 is not available, the
     * empty string is returned.
     */
    private String cryptValue(String ID) {
        StringBuffer hex_string = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(ID.getBytes());
            byte[] byteData = md.digest();
            
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff gives a value from 0 to 255, and adding 0x100 forces three hex
                // digits; dropping the first digit keeps two with a leading zero. Example: byte
                // 0x0a gives 10+256=266, which is "10a" in hex and becomes "0a".
                hex_string.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
            return null;
        }
        return hex_string.toString();
    }

    @Override
    protected void setCachedDataInfo(FullCachedDataInfo fullCachedDataInfo) {
        
    }
    
    
    /**
     * Can be called at any time; the new value controls every event method call that follows.
     */
    public void setWebtrendsByPassFlag(boolean isInUSA){
        mISINUSA = isInUSA;
        if(isInUSA){
            Log.en(LOG_TAG, "User is in USA. So Webtrends is working now.");
        } else {
            Log.en(LOG_TAG, "User is not in USA. So Webtrends is not working.");
        }
    }
}
