/*
 * Places a widget with no alarm, opens its settings, and checks that they return OK with the
 * widget id. Picking index 1 sets the daily refresh: the summary turns to the auto text and one
 * alarm repeats every day. Firing that alarm makes the widget fetch, seen as a filled time and six
 * pages, and picking index 0 sets manual and removes the alarm.
 */
package com.sec.everglades.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.preference.Preference;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The widget's settings: the refresh the user picks is the one the widget's alarm runs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

	@Test
	public void dailyRefreshArmsTheAlarmThatRefreshesAndManualCancelsIt() {
		HubHost.prepareDevice();
		int id = Widgets.place();
		assertTrue(Widgets.alarms().isEmpty());

		Activity settings = Widgets.configure(id);
		// The result carries the widget id, as a launcher expects from a widget's configuration
		// screen.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		Preference refresh = Widgets.pickRefresh(settings, 1);
		assertEquals(settings.getString(R.string.main_widget_settings_auto), refresh.getSummary());
		assertEquals(1, Widgets.alarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = Widgets.alarms().get(0);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

		// A day later the alarm goes off: on Wi-Fi the widget asks the store and shows its covers.
		shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		// A non-empty refresh time marks the alarm's refresh as done.
		assertTrue(HubHost.idleUntil(() -> !Widgets.time(id).isEmpty(), 30000));
		assertEquals(6, Widgets.pages(id).size());

		refresh = Widgets.pickRefresh(settings, 0);
		assertEquals(settings.getString(R.string.main_widget_settings_manual), refresh.getSummary());
		assertTrue(Widgets.alarms().isEmpty());
	}
}
