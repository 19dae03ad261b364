package com.sec.everglades.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.HostAppWidgetManager;
import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the widget tests do as the launcher, the widget's host: it adds a widget id for the provider
 * and shows the widget's view, laying out the pages of its flipper from the app's RemoteViewsService.
 * Each test class runs in its own JVM, as the app keeps its managers process-wide.
 */
final class Widgets {
	private Widgets() {
	}

	/** The hub's start, up to its covers: it caches the store's display. */
	static Activity home() {
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		return home;
	}

	static HostAppWidgetManager host() {
		return Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** The user puts the widget on the home screen: the host adds an id and the provider builds its view. */
	static int place() {
		return host().createWidget(EvergladesWidgetProvider.class, R.layout.main_widget_container);
	}

	static View view(int appWidgetId) {
		return host().getViewFor(appWidgetId);
	}

	/** The widget's update time, as its view shows it. */
	static String time(int appWidgetId) {
		return ((TextView) view(appWidgetId).findViewById(R.id.main_widget_time)).getText().toString();
	}

	/** The flipper's pages, each laid out from the service's factory as the host does. */
	static List<View> pages(int appWidgetId) {
		AdapterViewFlipper flipper = (AdapterViewFlipper) view(appWidgetId).findViewById(R.id.main_widget_flipper);
		Adapter adapter = flipper.getAdapter();
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			pages.add(adapter.getView(i, null, flipper));
		}
		return pages;
	}

	/** The user taps the view; the host sends its pending intent and the app handles what it sends. */
	static void tap(View view) {
		assertTrue(view.performClick());
		HubHost.idleUntil(() -> false, 300);
	}

	/** The activity the app started last, read once. */
	static Intent started() {
		HubHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The widget's configure activity, as the host opens it for the widget. */
	static Activity configure(int appWidgetId) {
		return HubHost.launch(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)).get();
	}

	/** The refresh setting: the user opens its list and picks an entry (0 manually, 1 once a day). */
	static Preference pickRefresh(Activity settings, int entry) {
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		list.performItemClick(null, 0, 0);
		HubHost.idleUntil(() -> false, 100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
		HubHost.idleUntil(() -> false, 300);
		return fragment.findPreference("widget_refresh");
	}

	/** The alarms the app has set. */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
	}

	/** The texts and spoken descriptions of the views of a page that show, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view.getContentDescription() != null) {
			texts.add(view.getContentDescription().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
