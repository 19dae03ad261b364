/*
 * Refreshes the home-screen widget's data in the background under a partial wake lock. It
 * downloads recent thumbnails, settles a country code, and resolves the store server and shop id
 * from cache or the routing server. It then calls the display endpoint, stores what comes back and
 * fetches the cover images that are not yet cached. getDisplay and getRoutingServerInfo pass their
 * outcome to finishService, which broadcasts an action chosen from mCoverUpdated and
 * mImageUpdated, or a failure action with the error code, to the widget id from the intent, then
 * releases the wake lock. Image downloads run one at a time on the worker thread, each waiting on
 * a fresh latch that mHandlerRequestImageNotification counts down.
 */
package com.sec.everglades.widget.common.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.CountryChannel;
import com.sec.everglades.response.Display;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.CountryCodeCheckListener;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.ConvertSystemTime;
import com.sec.msc.android.common.util.Utils;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WidgetIntentService extends IntentService implements CountryCodeCheckListener {
    private static final String LOG_TAG = WidgetIntentService.class.getName();
    /**
     * Replaced by a new one-count latch before every cover image in getDisplay; the notification
     * handler counts it down.
     */
    private CountDownLatch mImageThreadCount = null;
    /**
     * Counts image notifications received since this service instance was created; it is only
     * logged.
     */
    private int mSmallCount = 0;
    /**
     * Sent back in every broadcast; it stays 0 when the intent carries no appWidgetId.
     */
    private int mAppWidgetId = 0;
    /**
     * Set only by getDisplay and read by finishService to choose the success broadcast. A changed
     * cover takes priority over downloaded images.
     */
    private boolean mCoverUpdated = false;
    private boolean mImageUpdated = false;

    public WidgetIntentService() {
        super(LOG_TAG);
    }

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Field initialiser, so it binds to the looper of the thread that creates the service. It
     * ignores message contents: a success, a failure bundle and the empty message sent for an
     * already cached image each count as one finished image.
     */
    private Handler mHandlerRequestImageNotification = new Handler() {

        public void handleMessage(Message msg) {
            // Count the finished image and release the waiting latch
            mSmallCount++;
            Log.en(LOG_TAG, "mHandlerRequestImageNotification, mSmallCount : " + mSmallCount);
            mImageThreadCount.countDown();
        }
    };

    /**
     * 전달된 작업을 실~행~!
     * 
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.en(LOG_TAG, "WidgetIntentService, onHandleIntent");
        // acquire wakelock for keep working
        if (wakeLock == null) {
            Log.en(LOG_TAG, "wakeLock acquire()");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
            wakeLock.acquire();
        }

        // check network connection. request will be executed only if network is available
        if (!checkNetworkStatus()) {
            // Even the no-network case goes through finishService, so the failure broadcast is
            // sent and the wake lock released.
            finishService(130121);
        } else {
            if (intent.hasExtra("recent_thumbnail_url_list")) {
                ArrayList<String> recentThumbnailUrlList = intent
                        .getStringArrayListExtra("recent_thumbnail_url_list");
                if (recentThumbnailUrlList != null) {
                    for (String url : recentThumbnailUrlList) {
                        // run() is called directly, so each thumbnail is fetched in turn on this
                        // worker thread before anything else. With no handler and request id -1,
                        // nothing is counted, and a failure is only logged.
                        new MiniImageThread(url, -1, null).run();
                    }
                }
            } else {
                Log.d(LOG_TAG, "recent thumbnails not exists");
            }

            if (intent.hasExtra("appWidgetId")) {
                mAppWidgetId = intent.getIntExtra("appWidgetId", 0);
            }

            MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();

            // get Country Code
            SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
            String countryCode = mobileCodeManager.getCountryCode();
            // A non-empty code from the mobile code manager wins, and countryCodeCheckResult
            // persists it as the latest country for later runs that have none.
            if (countryCode != null && countryCode.length() > 0) {
                // imsi is existed
                Log.d(LOG_TAG, "Sim is insered. SimCountryCode : " + countryCode);
                countryCodeCheckResult(countryCode);
            } else {
                // imsi is not existed, get lastest country
                String latestCountryCode = settingPreferenceManager.getLatestCountryCode();
                // The stored code must be longer than two characters, so a two-letter value is
                // ignored. It is set here directly and set again by countryCodeCheckResult.
                if (latestCountryCode != null && latestCountryCode.length() > 2) {
                    Log.d(LOG_TAG,"HomeActivity, countryCheckProcessStart, latestCountry is existed");
                    mobileCodeManager.setCountryCode(latestCountryCode);

                    // notify codeset info is prepared
                    countryCodeCheckResult(latestCountryCode);
                } else {
                    // maybe latest country is not existed when first app execute or changed country
                    Log.d(LOG_TAG, "Sim is not existed. CountryCode : null");
                }
            }

            // server shop id
            ArrayList<String> routingServerInfo = getRoutingServerInfo();
            // Needs at least a server URL at index 0 and a shop id at index 1. An empty list means
            // getRoutingServerInfo already called finishService with the server's code. Null means
            // the routing call returned nothing or threw.
            if (routingServerInfo != null && routingServerInfo.size() > 1) {
                // call display
                if (!getDisplay(routingServerInfo.get(0),
                        routingServerInfo.get(1))) {
                    // getDisplay returns false for a null or error bundle and for any exception,
                    // and all of these are reported with the same code used when the network is
                    // unavailable.
                    finishService(130121);
                } else {
                    // finish
                    finishService(0);
                }
            } else if (routingServerInfo == null) {
                finishService(130121);
            }
            // a routing error code from the server was processed by finishService in getRoutingServerInfo method
        }
    }

    /**
     * check whether an active network is available
     * 
     * @return true if network is available
     */
    private boolean checkNetworkStatus() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();
        boolean networkStatus = true;
        if (ni == null || !ni.isAvailable()) {
            // process update failure
            Log.e(LOG_TAG, ", Network unavailable state");
            networkStatus = false;
        }
        return networkStatus;
    }

    /**
     * finish request process
     * 
     * @param result will be used result callback to everglades widget activity
     */
    private void finishService(int result) {
        Log.en(LOG_TAG, "finishService : " + ErrorMessage.getErrorMessage(this, result));
        if (result == 0) {
            // Only a successful run updates the widget refresh time; a failure leaves the previous
            // time stored.
            SettingPreferenceManager settingPreferenceManager = InitializeManager
                    .createSettingPreferenceManager();
            // Save last refreshed time to preference
            settingPreferenceManager.setWidgetRefreshTime(System.currentTimeMillis());

            // Broadcast the refresh result
            Intent intent = new Intent();

            // Order matters: a changed cover with downloaded images still sends REFRESH_COMPLETE.
            // IMAGE_DOWNLOAD_COMPLETE goes out only when the cover version was unchanged and at
            // least one image URL was processed.
            if (mCoverUpdated) {
                Log.en(LOG_TAG, "Mainpage data updated");
                intent.setAction("com.sec.everglades.action.widget.REFRESH_COMPLETE");
            } else if (mImageUpdated) {
                Log.en(LOG_TAG, "Mainpage image download complete");
                intent.setAction("com.sec.everglades.action.widget.IMAGE_DOWNLOAD_COMPLETE");
            } else {
                Log.en(LOG_TAG, "Mainpage no image to download");
                intent.setAction("com.sec.everglades.action.widget.NO_IMAGE_TO_DOWNLOAD");
            }

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            sendBroadcast(intent);

        } else {
            Log.en(LOG_TAG, "Mainpage data update failed");
            Intent intent = new Intent();
            intent.setAction("com.sec.everglades.action.widget.REFRESH_FAILED");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Only the failure broadcast carries the result code, so a receiver can tell the
            // failure causes apart.
            intent.putExtra("everglades_errorcode", result);
            sendBroadcast(intent);
        }

        // relieve wakelock for sleep
        if (wakeLock != null) {
            Log.en(LOG_TAG, "wakeLock release()");
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void countryCodeCheckResult(String countryCode) {
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager
                .createSettingPreferenceManager();

        Log.i(LOG_TAG, "CountryCodeCheckActivity, countryCodeCheckResult, countryCode : " + countryCode);

        // A null code changes nothing. Otherwise the code becomes both the active code and the
        // stored latest code that onHandleIntent falls back to.
        if (countryCode != null) {
            // set countrycode to storage(MobileCodeSetManager)
            mobileCodeManager.setCountryCode(countryCode);

            // save current(= selected country's) country code
            settingPreferenceManager.setLatestCountryCode(countryCode);
        }
    }

    /**
     * Returns true only after the display response has been stored and the cover images handled. A
     * null bundle, a nonzero everglades_errorcode, or any exception thrown inside (such as a
     * missing hubcoverversion or storeData) returns false.
     */
    private boolean getDisplay(String serverUrl, String shopId) {
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        SignInManager signInManager = InitializeManager.createSignInManager();
        SettingPreferenceManager settingPreferenceManager = InitializeManager
                .createSettingPreferenceManager();
        try {
            Bundle returnBundle = Display.responseDisplay(serverUrl,
                    "main/display?", shopId, mobileCodeManager.getModelName(),
                    mobileCodeManager.getCSC(), signInManager.getSignInStateString());
            // Bundle.getInt gives 0 for a missing key, so a bundle without everglades_errorcode
            // counts as success here. getRoutingServerInfo, by contrast, defaults to -1.
            if (returnBundle != null
                    && returnBundle.getInt("everglades_errorcode") == 0) {

                InstallManager installManager = InitializeManager.createInstallManager();
                // check parameters
                if (returnBundle.containsKey("current_servertime")) {
                    String currentTime = returnBundle.getString("current_servertime");
                    ConvertSystemTime.setServerTime(currentTime);
                }

                // set HubStoreDataInfo in signInManager
                ArrayList<HubStoreDataInfo> hubStoreDataInfoList = returnBundle
                        .getParcelableArrayList("storeData");
                signInManager.setHubStoreInfos(hubStoreDataInfoList);

                // set service list in setting preference if service not null
                ArrayList<Integer> serviceList = new ArrayList<Integer>();
                // Hub type 0 is left out of the service list: store entries with types 0, 2 and 5
                // yield [2, 5].
                for (HubStoreDataInfo hubStoreDataInfo : hubStoreDataInfoList) {
                    if (hubStoreDataInfo.hubType != 0) {
                        serviceList.add(hubStoreDataInfo.hubType);
                    }
                }
                settingPreferenceManager.setServiceList(serviceList);
                settingPreferenceManager.setFinalDeterminedServiceList(serviceList,
                        installManager.getInstalledPackageInfo());

                ArrayList<CoverPageEventInfo> coverPageEventInfoList = null;
                ArrayList<CoverPageHubInfo> coverPageHubInfoList = null;

                // check cover version
                String prevVersion = settingPreferenceManager.getCoverVersion();
                String currentVersion = returnBundle.getString("hubcoverversion");
                Log.en(LOG_TAG, "CoverVersion : " + prevVersion + "/" + currentVersion);

                // Any difference from the stored version, including having no stored version,
                // counts as a cover change. The new version is stored either way.
                if (currentVersion.equals(prevVersion)) {
                    Log.en(LOG_TAG, "Current cover is latest version");
                     mCoverUpdated = false;
                } else {
                    Log.en(LOG_TAG, "Cover changed");
                    mCoverUpdated = true;
                }

                settingPreferenceManager.setCoverVersion(currentVersion);

                // set cover list
                if (returnBundle.containsKey("coverMainData")) {
                    coverPageHubInfoList = returnBundle
                            .getParcelableArrayList("coverMainData");
                }

                // set cover event list
                if (returnBundle.containsKey("coverEventData")) {
                    coverPageEventInfoList = returnBundle
                            .getParcelableArrayList("coverEventData");
                }

                // set language code
                if (returnBundle.containsKey("shopLangCode")) {
                    String serverLanguageCode = returnBundle
                            .getString("shopLangCode");
                    Log.en(LOG_TAG, "setLanguageCode: " + serverLanguageCode);
                    settingPreferenceManager.setLanguageCode(serverLanguageCode);
                }

                // Start image download
                Log.e(LOG_TAG, "Imagethread start!!");
                // Returns only non-empty URLs that are not yet cached, so an unchanged cover whose
                // images are all cached leads to the NO_IMAGE_TO_DOWNLOAD broadcast.
                ArrayList<String> urlList = requestCoverItemImage(coverPageEventInfoList, coverPageHubInfoList);

                if (urlList.size() > 0) {
                    int count = urlList.size();
                    for (int i = 0; i < urlList.size(); i++) {
                        String url = urlList.get(i);
                        // A fresh latch for each URL; the loop moves on once its count reaches
                        // zero or three seconds pass.
                        mImageThreadCount = new CountDownLatch(1);
                        Log.en(LOG_TAG, i + "/" + count + " : " + url);

                        // Called synchronously. A cached image dispatches straight to the handler,
                        // so the latch is already zero before await. A download gets request id
                        // 2000 + i, so the fourth URL uses 2003.
                        new MiniImageThread(url, i, mHandlerRequestImageNotification).run();
                        try {
                            Log.en(LOG_TAG, "await");
                            // Waits at most three seconds per image, then moves on even without a
                            // notification. With four uncached images that never report, the loop
                            // waits about 12 s beyond download time.
                            boolean countdown = mImageThreadCount.await(3, TimeUnit.SECONDS);

                            if (!countdown) {
                                Log.en(LOG_TAG, "TIMEOUT");
                            }

                        } catch (InterruptedException e) {
                            Log.e(LOG_TAG, "In imageThreading got a problem", e);
                        }
                    }
                    // Set whenever there was at least one URL, whether or not any wait timed out.
                    mImageUpdated = true;
                } else {
                    Log.e(LOG_TAG, "No image to download");
                    mImageUpdated = false;
                }

                // the caller finishes the service with this result
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    private ArrayList<String> getRoutingServerInfo() {
        SettingPreferenceManager settingPreferenceManager = InitializeManager
                .createSettingPreferenceManager();
        MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
        DebugManager debugManager = InitializeManager.createDebugManager();

        FullCachedDataInfo fullCachedDataInfo = settingPreferenceManager.getFullCachedData();
        // Cached routing data is tried first, and only an empty result leads to a call to the
        // routing server.
        ArrayList<String> routingServerInfo = Utils.checkCachedDataAndCurrentRoutingInfo(fullCachedDataInfo,
                mobileCodeManager.getCountryCode(), mobileCodeManager.getMCC(), mobileCodeManager.getMNC(),
                mobileCodeManager.getCSC());
        if (routingServerInfo.isEmpty()) {
            try {
                // The routing server address can be overridden through the debug manager setting
                // routingServerUrl.
                Bundle returnBundle = CountryChannel.responseChannel(
                        debugManager.get("routingServerUrl",
                                "http://routing.store.example/"), "common/store?",
                        mobileCodeManager.getModelName(), mobileCodeManager.getCountryCode(),
                        mobileCodeManager.getMCC(), mobileCodeManager.getMNC(), mobileCodeManager.getCSC());
                if (returnBundle == null) {
                    return null;
                } else {
                    // The default of -1 makes a response without an error code a failure.
                    int resultCode = returnBundle.getInt("everglades_errorcode", -1);
                    if (resultCode == 0) {
                        // Add server url, shop id to the list
                        routingServerInfo.add("http://" + returnBundle.getString("storeurl").toLowerCase());
                        routingServerInfo.add(returnBundle.getString("shopid"));

                        // Set transformed MCC
                        mobileCodeManager.setTransformedMCC(returnBundle.getString("mcc"));

                        // Country code set process
                        String countryCode2Digits = returnBundle.getString("countrycode2digit");
                        // The routing server returns a two-letter code, which is converted to
                        // three letters before countryCodeCheckResult applies and stores it.
                        String countryCode = mobileCodeManager.changeISO2To3Digits(countryCode2Digits);

                        // Call country code check routine
                        countryCodeCheckResult(countryCode);
                    } else {
                        // process failed
                        finishService(resultCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one from a missing storeurl, turns the result into
                // null, which the caller reports as a failure.
                routingServerInfo = null;
            }
        }
        return routingServerInfo;
    }

    /**
     * request cover image
     */
    private ArrayList<String> requestCoverItemImage(ArrayList<CoverPageEventInfo> coverPageEventInfoList,
            ArrayList<CoverPageHubInfo> coverPageHubInfoList) {
        WebImage webImage = InitializeManager.createWebImageManager();
        ArrayList<String> imageUrlList = new ArrayList<String>();

        String url;
        // find uncached images and add in urlList
        // find image url from EventList
        if (coverPageEventInfoList != null) {
            for (CoverPageEventInfo coverPageEventInfo : coverPageEventInfoList) {
                url = coverPageEventInfo.eventCoverImageUrl;
                if (url.length() > 0) {
                    if (!webImage.checkCachedwebImage(url)) {
                        Log.i(LOG_TAG, "EVENT IMAGE : " + url);
                        imageUrlList.add(url);
                    }
                }

                for (CoverPageHubItemInfo coverPageHubItemInfo : coverPageEventInfo.coverPageEventHubItemInfoList) {
                    url = coverPageHubItemInfo.hubImageUrl;
                    if (url.length() > 0) {
                        if (!webImage.checkCachedwebImage(url)) {
                            Log.i(LOG_TAG, "EVENT IMAGE THUMBNAIL : " + url);
                            imageUrlList.add(url);
                        }
                    }
                }
            }
        }
        // find image url from CoverList
        if (coverPageHubInfoList != null) {
            for (CoverPageHubInfo coverPageHubInfo : coverPageHubInfoList) {
                url = coverPageHubInfo.hubImageUrl;
                if (url.length() > 0) {
                    if (!webImage.checkCachedwebImage(url)) {
                        Log.i(LOG_TAG, "HUB IMAGE : " + coverPageHubInfo.hubType + " : " + url);
                        imageUrlList.add(url);
                    }
                }

                for (CoverPageHubItemInfo coverPageHubItemInfo : coverPageHubInfo.coverPageHubItemInfoList) {
                    url = coverPageHubItemInfo.hubImageUrl;
                    if (url.length() > 0) {
                        if (!webImage.checkCachedwebImage(url)) {
                            Log.i(LOG_TAG, "HUB IMAGE THUMBNAIL : " + url);
                            imageUrlList.add(url);
                        }
                    }
                }
            }
        }

        return imageUrlList;
    }

    /**
     * Although it implements Runnable, this class only ever invokes it through direct run() calls,
     * so each request blocks the caller. A cached image is reported by an empty message dispatched
     * synchronously, and a failure or exception by a queued message carrying request_id, image and
     * response_finish false. Reporting a successful download is left to getAndSaveWebImage, which
     * receives the same handler.
     */
    private class MiniImageThread implements Runnable {

        private String mUrl = null;
        private long mRequestId = -1;
        private Handler mNotifyHandler = null;

        public MiniImageThread(String url, long requestId, Handler notificationHanlder) {
            mUrl = url;
            mRequestId = requestId;
            mNotifyHandler = notificationHanlder;
        }

        @Override
        public void run() {
            WebImage webImageManager = InitializeManager.createWebImageManager();
            // Starts false so that an exception leaves the request counted as failed.
            Boolean result = false;

            // request only when image is not cached
            try {
                Log.en(LOG_TAG, "MiniImageThread run " + mRequestId);

                if (webImageManager.checkCachedwebImage(mUrl)) {
                    Log.en(LOG_TAG, "Image already exists " + mRequestId);
                    if (mNotifyHandler != null) {
                        mNotifyHandler.dispatchMessage(new Message());
                    }
                    result = true;
                } else {
                    // The offset keeps these ids at 2000 and above for non-negative indexes; a
                    // recent thumbnail with id -1 uses 1999.
                    result = webImageManager.getAndSaveWebImage(mUrl, 2000 + mRequestId, mNotifyHandler);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "MiniImageThread IOException");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(LOG_TAG, "MiniImageThread Exception");
                e.printStackTrace();
            }

            // 실패 or 예외. Handler 로 실패 알림
            if (!result) {
                Log.e(LOG_TAG, "MiniImageThread Image download failed");
                Message msg = new Message();
                Bundle data = new Bundle();

                data.putLong("request_id", mRequestId);
                data.putString("image", mUrl);
                data.putBoolean("response_finish", result);
                msg.setData(data);
                // With no handler, as for recent thumbnails, the failure is only logged.
                if (mNotifyHandler != null) {
                    mNotifyHandler.sendMessage(msg);
                } else {
                    Log.e(LOG_TAG, " mNotifyHandler is null");
                }
            }
        }
    }
}
