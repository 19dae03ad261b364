/*
 * Reads the cached display response from the app cache directory and parses it with DisplayParser.
 * It drops covers and featured items whose hub type is not in the final determined service list,
 * then builds an ordered list of WidgetCoverInfo. One shared instance holds the parsed lists, so
 * loadData must run before getCoverInfoList returns anything. A missing cache or any failure
 * leaves the list null. It also formats the cache file's modification time and the last widget
 * refresh time for display.
 */
package com.sec.everglades.widget.common.data;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.sec.everglades.datastructure.CoverPageEventInfo;
import com.sec.everglades.datastructure.CoverPageHubInfo;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.response.jsonparser.DisplayParser;
import com.sec.msc.android.common.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Builds the widget cover list from the cached display data file.
 */
public class WidgetDataManager {
    private static final String TAG = WidgetDataManager.class.getName();
    private static final String CACHE_FILE = "/display";
	private ArrayList<CoverPageHubInfo> mCoverPageHubInfoList = null;
    private ArrayList<CoverPageEventInfo> mCoverPageEventInfoList = null;
    private ArrayList<WidgetCoverInfo> mCoverInfoList = null;

    /**
     * Created by the first getInstance call and kept afterwards; contexts passed on later calls
     * are ignored, so the first caller's context is used for cache paths and date formats.
     */
    private static WidgetDataManager instance = null;
    private Context mContext;

    private WidgetDataManager(Context context) {
        Log.d(TAG, "WidgetDataManager");
        mContext = context;
    }

    public static WidgetDataManager getInstance(Context context) {
        Log.d(TAG, "getInstance");
		if (instance == null) {
			instance = new WidgetDataManager(context);
		}
		return instance;
	}

    public void loadData() {

        Log.en(TAG, "loadData");

        String cache = readCacheFile();
        // Cleared first so a missing cache or an exception below makes getCoverInfoList return
        // null instead of earlier covers.
        mCoverInfoList = null;
        if (cache == null) {
            Log.d(TAG, "cache is null");
            return;
        }
        Log.d(TAG, cache);

        try {
            Bundle bundle = DisplayParser.responseDisplay(cache);

            // Reset to empty lists so a response without the matching key adds no covers; a key
            // whose list is null sets the field to null, which getCoverInfoListByOrdering skips.
            mCoverPageHubInfoList = new ArrayList<CoverPageHubInfo>();
            mCoverPageEventInfoList = new ArrayList<CoverPageEventInfo>();


            SettingPreferenceManager mSPreferences = InitializeManager
                    .createSettingPreferenceManager();


            // Filtering uses the final determined service list while ordering later uses
            // getServiceList, so an item must pass this filter and also appear in the ordering
            // list to reach the result.
            ArrayList<Integer> supportHubList = mSPreferences.getFinalDeterminedServiceList();

            Log.d(TAG, "Support " + supportHubList);

            if (bundle.containsKey("coverEventData")) {
                mCoverPageEventInfoList = bundle
                        .getParcelableArrayList("coverEventData");

				if (mCoverPageEventInfoList != null) {
                    for (CoverPageEventInfo info : mCoverPageEventInfoList) {

                        Iterator<CoverPageHubItemInfo> i = info.coverPageEventHubItemInfoList.iterator();
                        while (i.hasNext()) {
						CoverPageHubItemInfo item = i.next();

							// hubType is boxed to Integer, so contains compares by value; removal
							// goes through the iterator because removing from the list during a
							// for-each loop would throw.
							if (supportHubList.contains(item.hubType)) {
								continue;
							} else {
                                Log.i(TAG, "Remove featured item "
                                        + item.hubType);
								i.remove();
							}
						}
					}
				}
			}

            if (bundle.containsKey("coverMainData")) {
                mCoverPageHubInfoList = bundle
                        .getParcelableArrayList("coverMainData");

                if (mCoverPageHubInfoList != null) {
                    Iterator<CoverPageHubInfo> i = mCoverPageHubInfoList.iterator();
                    while (i.hasNext()) { // HubCover
                        CoverPageHubInfo info = i.next();

						if (supportHubList.contains(info.hubType)) {
							continue;
						} else {
							Log.i(TAG, "Remove Hubcover " + info.hubType);
							i.remove();
						}
					}
				}
			}

            if (bundle.containsKey("shopLangCode")) {
                String shopLangCode = bundle.getString("shopLangCode");
                if (shopLangCode == null) {
                    shopLangCode = "";
                }

                // A null shop language counts as empty; the stored language code is overwritten
                // only when it differs, ignoring case.
                if (!shopLangCode.equalsIgnoreCase(SettingPreferenceManager.getInstance(mContext).getLanguageCode())) {

                    SettingPreferenceManager.getInstance(mContext).setLanguageCode(shopLangCode);
				}
			}

            mCoverInfoList = getCoverInfoListByOrdering();
        } catch (Exception e) {
            Log.e(TAG, "loadData exception");
            e.printStackTrace();
            mCoverInfoList = null;
        }
    }

    /**
     * Maps the whole file read-only and decodes it with the platform default charset. A missing or
     * unreadable file is logged and yields null, and the finally block closes the stream whether
     * or not decoding succeeds.
     */
    private String readCacheFile() {
        Log.d(TAG, "readCacheFile");
		String cache = null;
        try {
            String path = mContext.getCacheDir() + CACHE_FILE;
			FileInputStream stream = new FileInputStream(new File(path));
            try {
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0,
                        fc.size());
				cache = Charset.defaultCharset().decode(bb).toString();
            } finally {
				stream.close();
			}

        } catch (IOException e1) {
            Log.e(TAG, "readCacheFile failed");
        }

        return cache;
    }

    /**
     * Returns the last-modified time, or null when the path is not a regular file.
     */
    public Date getCacheFileDate() {
        String path = mContext.getCacheDir() + CACHE_FILE;
        File file = new File(path);
        if (file.isFile()) {
            long mTime = file.lastModified();
            return new Date(mTime);
        } else {
            return null;
        }
    }

    /**
     * Appends an upper-cased hour, minute and AM/PM part to the device date format; null when
     * there is no cache file.
     */
    public String getCacheFileDateString() {
        Date date = getCacheFileDate();
        if (date == null) {
            return null;
        }

        // use date format specified by device
        String dateString = DateFormat.getDateFormat(mContext).format(date)
                .toString();
        dateString += DateFormat.format(" kk:mm AA", date).toString()
                .toUpperCase();
        Log.d(TAG, "Cache date : " + dateString);

        return dateString;
    }

    public String getUpdateTimeString(Context context) {

        SettingPreferenceManager mSPreferences = InitializeManager.createSettingPreferenceManager();

        // A value of zero or less gives null; otherwise the yearless date and the device time
        // format are joined with a space.
        long widgetTime = mSPreferences.getWidgetRefreshTime();
        if (widgetTime > 0) {
            Date date = new Date(widgetTime);

            java.text.DateFormat df = getDateFormat(context);
            java.text.DateFormat tf = DateFormat.getTimeFormat(context);

            String time = df.format(date) + " " + tf.format(date);

            Log.d(TAG, "updateTime : " + time);
            return time;
        } else {
            return null;
        }
    }

    /**
     * Takes the device date pattern and removes each run of y together with the non-letter
     * characters around it, so MM/dd/yyyy becomes MM/dd and yyyy. M. d. becomes M. d.
     */
    public SimpleDateFormat getDateFormat(Context context) {
        final SimpleDateFormat sm = (SimpleDateFormat) DateFormat.getDateFormat(context);

        // strip the year part from the device date pattern
        sm.applyPattern(sm.toPattern().replaceAll(
                "[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));
        return sm;
    }

    public ArrayList<WidgetCoverInfo> getCoverInfoList() {
        Log.d(TAG, "getCoverInfoList");
		return mCoverInfoList;
	}

    /**
     * Event covers come first in feed order, each with its items reordered by the service list.
     * Hub covers follow, grouped by that list's order, and a hub cover whose type is missing from
     * the list is left out. For list [2, 1] and hub covers typed 1, 2, 1, the 2 cover comes first,
     * then both 1 covers.
     */
    private ArrayList<WidgetCoverInfo> getCoverInfoListByOrdering() {

        ArrayList<WidgetCoverInfo> coverInfoList = new ArrayList<WidgetCoverInfo>();

        SettingPreferenceManager mSPreferences = InitializeManager
			.createSettingPreferenceManager();

        ArrayList<Integer> serviceHubList = mSPreferences.getServiceList();

        Log.d(TAG, "getCoverInfoListByOrdering " + Arrays.toString(serviceHubList.toArray()));
        // add event covers first
        if (mCoverPageEventInfoList != null) {
            for (CoverPageEventInfo info : mCoverPageEventInfoList) {
                coverInfoList.add(new WidgetCoverInfo(info).getProductInfoListByOrdering(serviceHubList));
            }
        }

        if (mCoverPageHubInfoList != null) {
            for (int hubTypeItem : serviceHubList) {
                int hubType = hubTypeItem;
                for (CoverPageHubInfo info : mCoverPageHubInfoList) {
                    if (info.hubType == hubType) {
                        coverInfoList.add(new WidgetCoverInfo(info));
                    }
                }
            }
        }
        return coverInfoList;
    }

    /**
     * Uses exists, so a directory at the path also counts, unlike getCacheFileDate, which needs a
     * regular file.
     */
    public boolean isCacheExists() {
        String path = mContext.getCacheDir() + CACHE_FILE;

        File file = new File(path);
		return file.exists();
	}
}
