// Stand-in for the Webtrends analytics SDK's data collector: records events in an in-memory
// list; nothing leaves the device.
package com.webtrends.mobile.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebtrendsDataCollector {

    private static final String LOG_TAG = "WebtrendsDataCollector";

    private static WebtrendsDataCollector sInstance;
    private static boolean sConfigured = false;
    private static final DebugLog sLog = new DebugLog();

    private final List<Event> mEvents = new ArrayList<Event>();
    private String mVisitorId;

    /** Small logger handed out by getLog(); writes to logcat only. */
    public static class DebugLog {
        public void d(String message) {
            android.util.Log.d(LOG_TAG, String.valueOf(message));
        }
    }

    /** One recorded event: its path, name, visitor id and a copy of its custom data. */
    private static class Event {
        final String path;
        final String name;
        final String visitorId;
        final Map<String, String> data;

        Event(String path, String name, String visitorId, Map<String, String> data) {
            this.path = path;
            this.name = name;
            this.visitorId = visitorId;
            this.data = data;
        }
    }

    public static synchronized WebtrendsDataCollector getInstance() {
        if (sInstance == null) {
            sInstance = new WebtrendsDataCollector();
        }
        return sInstance;
    }

    public static void setConfigured(boolean configured) {
        sConfigured = configured;
    }

    public static DebugLog getLog() {
        return sLog;
    }

    /** No referrer is ever known here, so this is always an empty string. */
    public static String firstReferrer() {
        return "";
    }

    public void setCustomVisitorId(String visitorId) {
        mVisitorId = visitorId;
    }

    public void onCustomEvent(String path, String eventName, Map<String, String> customData)
            throws IllegalWebtrendsParameterValueException {
        if (path == null || path.length() == 0) {
            throw new IllegalWebtrendsParameterValueException("event path is null or empty");
        }
        if (eventName == null || eventName.length() == 0) {
            throw new IllegalWebtrendsParameterValueException("event name is null or empty");
        }
        Map<String, String> data = new HashMap<String, String>();
        if (customData != null) {
            data.putAll(customData);
        }
        synchronized (mEvents) {
            mEvents.add(new Event(path, eventName, mVisitorId, data));
        }
    }
}
