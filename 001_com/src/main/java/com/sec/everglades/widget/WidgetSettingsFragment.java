/*
 * Preference screen for the widget's refresh mode. A change of the list value is stored through
 * SettingPreferenceManager, reported as an analytics event, and broadcast to
 * EvergladesWidgetProvider as REFRESH_CHANGED. The summary reads manual when the stored interval
 * is 0 and auto otherwise. It is refreshed on resume and on every shared preference change, and
 * the listener is registered only between onResume and onPause.
 */
package com.sec.everglades.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.msc.android.common.log.Log;

public class WidgetSettingsFragment extends PreferenceFragment
    implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This reuses the activity's class name, so log lines from both classes carry the same tag.
     */
    private static final String TAG = WidgetSettingsActivity.class.getName();
    private static final String KEY_REFRESH = "widget_refresh";

    private ListPreference mRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main_widget_settings);
        // The preference XML must contain a ListPreference keyed "widget_refresh", or onResume
        // fails on mRefresh.
        mRefresh = (ListPreference) findPreference(KEY_REFRESH);
    }

    @Override
    public void onResume() {
        mRefresh.setOnPreferenceChangeListener(this);

        if (mRefresh.getValue() == null) {
            // With nothing stored, the list shows "0", which the summary treats as manual.
            mRefresh.setValue(String.valueOf(0));
        }

        // Registered here and removed in onPause, so summary updates happen only while the screen
        // is visible.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        updateSummary();
        super.onResume();
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    private void updateSummary() {
        Log.d("WidgetSettings", "updateSummary");
        SettingPreferenceManager settingPreferenceManager = SettingPreferenceManager.getInstance(getActivity().getBaseContext());

        // The summary follows the stored interval, not the list's own value: 0 means manual,
        // anything else auto.
        if (settingPreferenceManager.getWidgetRefreshInterval() == 0) {
            mRefresh.setSummary(R.string.main_widget_settings_manual);
        } else {
            mRefresh.setSummary(R.string.main_widget_settings_auto);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        SettingPreferenceManager settingPreferenceManager = SettingPreferenceManager.getInstance(getActivity().getBaseContext());
        // The value is parsed before the preference is checked, so entries must be numeric
        // strings; Integer.valueOf throws NumberFormatException otherwise.
        int iGoldenTime = Integer.valueOf((String)newValue);

        if (preference.equals(mRefresh)) {
            Log.en(TAG, "Set refresh interval " + iGoldenTime);
            settingPreferenceManager.setWidgetRefreshInterval((int)iGoldenTime);
            WebtrendsManager webtrendsManager = InitializeManager.createWebtrendsManager();
            // The event is chosen from the value read back from storage after the write.
            if (settingPreferenceManager.getWidgetRefreshInterval() == 0) {
                webtrendsManager.webtrendsWidgetActions("/SamsungHub/Main_WidgetActions", "WidgetActions", "widgetActionSetToManualRefresh", -1, false);
            } else {
                webtrendsManager.webtrendsWidgetActions("/SamsungHub/Main_WidgetActions", "WidgetActions", "widgetActionSetToAutoRefresh", -1, false);
            }

            // An explicit broadcast to the provider class, which reacts to the changed refresh
            // mode.
            Intent serviceIntent = new Intent(this.getActivity(), EvergladesWidgetProvider.class);
            serviceIntent.setAction("com.sec.everglades.action.widget.REFRESH_CHANGED");
            getActivity().sendBroadcast(serviceIntent);

            // Returning true lets the ListPreference persist the new value, while false for any
            // other preference rejects the change.
            result = true;
        }

        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateSummary();
    }
}
