/*
 * Runs a home-screen widget whose flipper is filled by WidgetService and whose header shows an
 * update time, a button layer and a refresh button. The standard widget lifecycle callbacks build
 * the views and arm or cancel a daily repeating alarm. onReceive dispatches custom broadcast
 * actions for page rotation, manual and alarm refresh, refresh results, item jumps, hub installs,
 * and package or locale changes. A refresh shows the progress spinner via setButtons and starts
 * WidgetIntentService; later result broadcasts restore the refresh button, rebuild or re-notify
 * the collection, and re-arm the alarm. WidgetDataManager's cache check decides throughout whether
 * the button layer is shown, and a static flag resets the refresh button once per process.
 */
package com.sec.everglades.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.auth.AppAuthManager;
import com.sec.everglades.R;
import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.datastructure.CoverPageHubItemInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.install.InstallManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.everglades.manager.webtrends.WebtrendsManager;
import com.sec.everglades.widget.common.data.WidgetDataManager;
import com.sec.everglades.widget.common.service.WidgetIntentService;
import com.sec.everglades.widget.common.utils.WidgetIntentMaker;
import com.sec.everglades.widget.utils.WidgetUtils;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.util.AESUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EvergladesWidgetProvider extends AppWidgetProvider {
	private static final String TAG = EvergladesWidgetProvider.class.getName();
	/**
	 * Shared by setRefreshAlarm and stopRefreshAlarm so both build matching PendingIntents. The
	 * same component, action and this code identify the one alarm, which lets the cancel find it.
	 */
	private static final int REFRESH_REQUEST_CODE = 11112;
	/**
	 * One day in milliseconds: 1 day converts to 86,400,000. It is used both as the delay to the
	 * first alarm and as the repeat period.
	 */
	private static final long WIDGET_AUTO_REFRESH_INTERVAL_TIME = TimeUnit.MILLISECONDS.convert(1L, TimeUnit.DAYS);
	/**
	 * Local codes passed to setButtons. BUTTON_* chooses the visibility of the button layer and
	 * REFRESH_* chooses whether the spinner or the refresh button shows. Only BUTTON_VISIBLE and
	 * REFRESH_ON are compared, so any other value means a hidden layer or an idle button.
	 */
	private static final int BUTTON_VISIBLE = 0;
	private static final int BUTTON_GONE = 1;
	private static final int REFRESH_ON = 3;
	private static final int REFRESH_OFF = 4;
	/**
	 * Static, so it lives for the process and resets when the process restarts. initRefreshButton
	 * uses it to reset the refresh button only on the first broadcast the process receives.
	 */
	private static boolean mInitRefreshButton = false;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.en(TAG, "onUpdate " + appWidgetIds.length + " widgets");

		// Sets the application context on AESUtil before any widget is built.
		AESUtil.setAppContext(context.getApplicationContext());

		// Builds and pushes complete views for each requested id; an empty array updates nothing.
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = buildWidget(context, appWidgetId);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Helper for callers outside the normal update path. Besides replacing the views, it tells the
	 * host to re-query the flipper's adapter so the collection refills.
	 */
	public static void buildAndUpdateWidget(Context context, int appWidgetId) {
		RemoteViews views = buildWidget(context, appWidgetId);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidgetId, views);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.main_widget_flipper);
	}

	/**
	 * Builds full views for one widget without pushing them; callers decide whether to send them
	 * to the host.
	 */
	public static RemoteViews buildWidget(Context context, int appWidgetId) {
		Log.en(TAG, "build widget : " + appWidgetId);

		Intent intent = new Intent(context, WidgetService.class);
		// Putting the id in the data URI makes each widget's service intent distinct, since intent
		// equality ignores extras. Widget 7 yields content:7, so the host binds a separate adapter
		// per widget instead of reusing one.
		intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget_container);

		// Set up the collection
		views.setRemoteAdapter(R.id.main_widget_flipper, intent);

		Intent refreshIntent = new Intent(context, EvergladesWidgetProvider.class);
		refreshIntent.setAction("com.sec.everglades.action.widget.REFRESH");
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id doubles as the request code, so each widget gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
		PendingIntent rPendingIntent = PendingIntent.getBroadcast(
				context, appWidgetId, refreshIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.main_widget_btn_refresh, rPendingIntent);

		// The accessibility description joins the refresh label and the button label with a comma.
		String refrersh = context.getResources().getString(R.string.main_widget_refresh) + ", " + context.getResources().getString(R.string.main_widget_button);
		views.setContentDescription(R.id.main_widget_btn_refresh, refrersh);

		WidgetDataManager widgetDataManager = WidgetDataManager.getInstance(context);
		views.setTextViewText(R.id.main_widget_time, widgetDataManager.getUpdateTimeString(context));
		views.setContentDescription(R.id.main_widget_time, widgetDataManager.getUpdateTimeString(context));

		// The button layer appears only when cached content exists; without a cache it is removed
		// from the layout.
		if(widgetDataManager.isCacheExists() == true){
			views.setViewVisibility(R.id.main_widget_layer_button, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.main_widget_layer_button, View.GONE);
		}
		
		return views;
	}

	@Override
	public void onEnabled(Context context) {
		Log.en(TAG, "Initialize InitializeManager");
		InitializeManager.initialize(context.getApplicationContext());
		InitializeManager.createImageFileCacheProcessorManager();
		// onEnabled runs when the first instance is added and onDisabled when the last one is
		// removed, so the alarm (armed for automatic refresh) lives only while some widget exists.
		setRefreshAlarm(context);
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		stopRefreshAlarm(context);
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.en(TAG, "delete " + appWidgetIds.length + " widgets");

		// Records the removal with the analytics manager. The -1 sits in the slot where
		// actionItemJump passes the item's hub type.
		WebtrendsManager wm = InitializeManager.createWebtrendsManager();
		wm.webtrendsWidgetActions(
				"/SamsungHub/Main_WidgetActions", 
				"WidgetActions", 
				"widgetActionRemoveWidget", 
				-1, 
				false);

		// Runs for every removal, even when other instances of the widget remain.
		AppAuthManager.Uninitialize();
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		// Runs before dispatch on every broadcast, including lifecycle ones, but acts only on the
		// first broadcast per process.
		initRefreshButton(context);
		
		Log.en(TAG, "onReceive, " + action);

		// Rotation expects extras carrying the widget id, the next flipper position, the hub type
		// and the theme; any missing int reads as 0.
		if ("com.sec.everglades.action.widget.ROTATION".equals(action)) {
			WidgetDataManager widgetDataManager = WidgetDataManager.getInstance(context);
			
			// Without a cache there is nothing to rotate to. The buttons are hidden, the spinner
			// is cleared and every adapter is asked to reload.
			if (!widgetDataManager.isCacheExists()) {
				Log.en(TAG, "Cache is not exists");
				setButtons(context, BUTTON_GONE, REFRESH_OFF);
				notifyDataSetChanged(context);
			} else {
				int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
				int nexts = extras.getInt("nextposition");
				int nexthubtype = extras.getInt("nexthubtype");
				int nexttheme = extras.getInt("nexttheme");
				Log.en(TAG, "nexthubtype:" + nexthubtype);

				WebtrendsManager wm = InitializeManager.createWebtrendsManager();
				wm.webtrendsWidgetBrowse("/SamsungHub/Main_WidgetBrowse", "WidgetBrowse", nexthubtype);

				actionRotation(context, appWidgetId, nexts, nexttheme);
			}
		} else if ("com.sec.everglades.action.widget.REFRESH".equals(action)) {

			WebtrendsManager wm = InitializeManager.createWebtrendsManager();
			wm.webtrendsWidgetActions(
					"/SamsungHub/Main_WidgetActions", 
					"WidgetActions",
					"widgetActionTryToRefreshOnWidget", 
					-1, false);

			// false marks a user request, so a missing network shows a toast.
			actionRefreshStart(context, false);

		} else if ("com.sec.everglades.action.widget.REFRESH_ALARM".equals(action)) {
			// Alarm refreshes run only on a connected Wi-Fi network. Otherwise the broadcast is
			// dropped silently and the alarm's next repeat tries again.
			if (isWiFiNetwork(context) == true) {
				WebtrendsManager wm = InitializeManager.createWebtrendsManager();
				wm.webtrendsWidgetActions(
						"/SamsungHub/Main_WidgetActions", 
						"WidgetActions", 
						"widgetActionTryToRefreshOnWidget", 
						-1, true);

				actionRefreshStart(context, true);
			}
		} else if ("com.sec.everglades.action.widget.REFRESH_COMPLETE".equals(action)) {
			// Re-arming restarts the one-day period from the moment of completion.
			setRefreshAlarm(context);
			actionRefreshComplete(context);
		} else if ("com.sec.everglades.action.widget.REFRESH_FAILED".equals(action)) {
			// Defaults to the no-network text. An error code extra, when present, is mapped to its
			// own message instead.
			String message = context.getResources().getString(R.string.no_network_connection);

			if (extras.containsKey("everglades_errorcode") == true) {
				int errorCode = extras.getInt("everglades_errorcode");
				message = ErrorMessage.getErrorMessage(context, errorCode);
			}

			actionRefreshFailed(context, message);
		} else if ("com.sec.everglades.action.widget.REFRESH_CHANGED".equals(action)) {
			setRefreshAlarm(context);
		} else if ("com.sec.everglades.action.widget.ITEM_JUMP".equals(action)) {
			// The featured item arrives as a Parcelable extra. If the broadcast lacks it, only a
			// log line is written.
			CoverPageHubItemInfo featuredInfo = (CoverPageHubItemInfo) intent.getParcelableExtra("featured");

			if (featuredInfo != null) {
				actionItemJump(context, featuredInfo);
			} else {
				Log.en(TAG, "FeaturedInfo is null");
			}
		} else if ("com.sec.everglades.action.widget.HUB_INSTALL".equals(action)) {
			// The -1 default means an intent without a hub type is ignored, as is any type of zero
			// or below.
			int hubType = extras.getInt("hubType", -1);

			// Only positive hub types can be installed
			if (hubType > 0) {
				if (networkAvailable(context) == true) {
					WidgetIntentMaker wim = WidgetIntentMaker.getInstance();
					Intent installIntent = wim.getInstallIntent(hubType);

					// With no install intent and no cache, the buttons are hidden and the method
					// returns at once, skipping super.onReceive. With a cache present, nothing
					// further happens.
					if (installIntent == null) {
						WidgetDataManager widgetDataManager = WidgetDataManager.getInstance(context);
						if (!widgetDataManager.isCacheExists()) {
							Log.en(TAG, "Cache is not exists");
							setButtons(context, BUTTON_GONE, REFRESH_OFF);
							notifyDataSetChanged(context);
							return;
						}
					} else {
						// A broadcast receiver context has no activity task, so NEW_TASK is
						// required to start an activity from it.
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							context.startActivity(installIntent);
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, "Activity Not found", e);
						}
					}

				} else {
					Toast.makeText(context, R.string.no_network_connection,Toast.LENGTH_SHORT).show();
				}
			}
		} else if ("com.sec.everglades.action.widget.IMAGE_DOWNLOAD_COMPLETE".equals(action)) {
			// The image download end, no-image and UPDATE actions all re-arm the alarm and return
			// the refresh button to idle. Only image download end and UPDATE also make the flipper
			// reload.
			setRefreshAlarm(context);
			setButtons(context, BUTTON_VISIBLE, REFRESH_OFF);
			notifyDataSetChanged(context);
		} else if ("com.sec.everglades.action.widget.NO_IMAGE_TO_DOWNLOAD".equals(action)){
			setRefreshAlarm(context);
			setButtons(context, BUTTON_VISIBLE, REFRESH_OFF);
		} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
			notifyDataSetChanged(context);
		} else if ("com.sec.everglades.action.widget.UPDATE".equals(action)) {
			setRefreshAlarm(context);
			setButtons(context, BUTTON_VISIBLE, REFRESH_OFF);
			notifyDataSetChanged(context);
		} else if ("com.sec.everglades.action.widget.LAUNCH_HOME".equals(action)) {
			actionLaunchHome(context);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// For package broadcasts the data URI has the form package:name, so the
			// scheme-specific part is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();

			if ( WidgetUtils.isHubPackage(packageName) ) {
				Log.en(TAG, "Package removed");
				SettingPreferenceManager spm = InitializeManager.createSettingPreferenceManager();
				InstallManager im = InitializeManager.createInstallManager();

				// The stored service list is recomputed against the currently installed packages
				// before the adapter reloads.
				ArrayList<Integer> serviceList = spm.getServiceList();
				spm.setFinalDeterminedServiceList(serviceList, im.getInstalledPackageInfo());
				
				notifyDataSetChanged(context);
			}
		} else if ("com.sec.everglades.main.update_for_widget".equals(action)) {
			Log.en(TAG, "onReceive, ACTION_NOTIFY_EVERGLADES_UPDATE_FOR_WIDGET");
			InstallManager si = InitializeManager.createInstallManager();
			SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
			
			si.isInstalledApplication();
			
			settingPreferenceManager.setFinalDeterminedServiceList(settingPreferenceManager.getServiceList(), si.getInstalledPackageInfo());
			
			setButtons(context, BUTTON_VISIBLE, REFRESH_OFF);
			notifyDataSetChanged(context);
		}

		// Lets AppWidgetProvider route the standard widget actions to onUpdate, onEnabled,
		// onDisabled and onDeleted; the custom actions above pass through it unchanged.
		super.onReceive(context, intent);
	}

	/**
	 * Asks every instance to reload its flipper, then opens this app's launcher activity.
	 */
	private void actionLaunchHome(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, EvergladesWidgetProvider.class);
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisWidget);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.main_widget_flipper);

		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sec.everglades");

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Activity Not found", e);
		}
	}

	/**
	 * A partial update merges only these two visibility changes into the views each host already
	 * holds. A spinner left showing by an earlier process therefore returns to the plain refresh
	 * button.
	 */
	private void initRefreshButton(Context context) {
		if( !mInitRefreshButton ) {
			Log.en(TAG, "Init refresh button");
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, EvergladesWidgetProvider.class);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget_container);
			views.setViewVisibility(R.id.main_widget_btn_refresh_progress, View.GONE);
			views.setViewVisibility(R.id.main_widget_btn_refresh, View.VISIBLE);
			
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
			
			mInitRefreshButton = true;
		}
	}

	/**
	 * Pushes the update time and the layer and refresh states to every instance of this provider
	 * at once. The time text is refreshed on each call, but the content description set in
	 * buildWidget is not.
	 */
	private void setButtons(Context context, int state, int refreshState) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		WidgetDataManager widgetDataManager = WidgetDataManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, EvergladesWidgetProvider.class);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget_container);

		views.setTextViewText(R.id.main_widget_time, widgetDataManager.getUpdateTimeString(context));

		if(state == BUTTON_VISIBLE){
			views.setViewVisibility(R.id.main_widget_layer_button, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.main_widget_layer_button, View.GONE);
		}

		// Spinner and refresh button are mutually exclusive: exactly one of the two is visible
		// after any call.
		if(refreshState == REFRESH_ON){
			views.setViewVisibility(R.id.main_widget_btn_refresh_progress, View.VISIBLE);
			views.setViewVisibility(R.id.main_widget_btn_refresh, View.GONE);
		} else {
			views.setViewVisibility(R.id.main_widget_btn_refresh_progress, View.GONE);
			views.setViewVisibility(R.id.main_widget_btn_refresh, View.VISIBLE);
		}

		Log.en(TAG, "set refresh state : " + refreshState);
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
	}

	private void actionItemJump(Context context, CoverPageHubItemInfo featuredInfo) {
		Log.en(TAG, "FEATURED " + featuredInfo.productTitle);
		InstallManager im = InstallManager.getInstance(context);
		
		// Any active network counts here; without one, a toast replaces the launch.
		if (networkAvailable(context) == true) {
			WidgetIntentMaker wim = WidgetIntentMaker.getInstance();
			Intent intent = wim.getFeaturedItemIntent(featuredInfo);

			// Music items go to the installed music app, except list type 5
			if( intent != null && featuredInfo.hubType == 1 && featuredInfo.featuredListType != 5 ) {
				intent.setPackage(im.getMusicPackage());
			}
			
			// Analytics is sent before the launch inside the try, so a jump whose activity is
			// missing is still recorded.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					WebtrendsManager wm = InitializeManager.createWebtrendsManager();
					wm.webtrendsWidgetActions("/SamsungHub/Main_WidgetActions",
							"WidgetActions",
							"widgetActionJumpToHubByDisplayedContents",
							featuredInfo.hubType,
							false);
					
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "FEATURED ActivityNotExist " + featuredInfo.productTitle, e);
				}
			} else {
				Log.en(TAG, "FEATURED intent is null");
			}
		} else {
			Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the widget that sent the rotation gets its flipper moved, to child index next; the
	 * theme is only logged. Without a cache, every instance is told to reload instead.
	 */
	private void actionRotation(Context context, int appWidgetId, int next, int theme) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		WidgetDataManager widgetDataManager = WidgetDataManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, EvergladesWidgetProvider.class);

		if (!widgetDataManager.isCacheExists()) {
			Log.en(TAG, "CACHE IS NOT EXISTS");
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.main_widget_flipper);
		} else {
			Log.en(TAG, "NEXT : " + next + ", THEME : " + theme);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget_container);
			remoteViews.setDisplayedChild(R.id.main_widget_flipper, next);
			appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * The spinner stays until a later broadcast calls setButtons with REFRESH_OFF, such as refresh
	 * complete or failed, or until initRefreshButton runs in a new process.
	 */
	private void actionRefreshStart(Context context, boolean isAuto) {
		if (networkAvailable(context) == true) {
			setButtons(context, BUTTON_VISIBLE, REFRESH_ON);

			WidgetDataManager widgetDataManager = WidgetDataManager.getInstance(context);
			// With no cache, the stored cover version is cleared before the service starts.
			if (!widgetDataManager.isCacheExists()) {
				SettingPreferenceManager sm = InitializeManager.createSettingPreferenceManager();
				sm.setCoverVersion(null);
			}
			Intent intent = new Intent(context, WidgetIntentService.class);
			context.startService(intent);
		} else {
			// isAuto suppresses the toast, so alarm-driven attempts fail silently.
			if ( !isAuto ) {
				Toast.makeText(context, R.string.no_network_connection,	Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void actionRefreshComplete(Context context) {
		reload(context);
		setButtons(context, BUTTON_VISIBLE, REFRESH_OFF);
	}

	/**
	 * Calls onUpdate directly, so every instance gets fully rebuilt views, including a fresh
	 * update time and layer visibility. The adapter is then asked to re-query.
	 */
	private void reload(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, EvergladesWidgetProvider.class);
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisWidget);

		onUpdate(context, appWidgetManager, appWidgetIds);
		notifyDataSetChanged(context);
	}

	private void actionRefreshFailed(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		setButtons(context, BUTTON_VISIBLE, REFRESH_OFF);
	}

	private void notifyDataSetChanged(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, EvergladesWidgetProvider.class);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.main_widget_flipper);
	}

	/**
	 * Counts any active network as available, whether or not it reports itself connected; null
	 * means there is no default network.
	 */
	private boolean networkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		boolean isSuccess = false;

		if (netInfo == null) {
			isSuccess = false;
			Log.en(TAG, "NETWORK NOT AVAILABLE");
		} else {
			isSuccess = true;
			Log.en(TAG, "NETWORK AVAILABLE");
		}

		return isSuccess;
	}

	/**
	 * Unlike networkAvailable, this requires the Wi-Fi network to be connected, not merely an
	 * active network to exist.
	 */
	private boolean isWiFiNetwork(Context context){
		boolean returnFlag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if( (wifiInfo != null) && wifiInfo.isConnected() ){
			returnFlag = true;
			Log.en(TAG, "NETWORK CONNECTED TO WIFI");
		} else {
			returnFlag = false;
			Log.en(TAG, "NETWORK NOT CONNECTED TO WIFI");
		}
		return returnFlag;
	}

	/**
	 * Cancels first, so each call restarts the schedule. Called at 10:00, the alarm first fires at
	 * 10:00 the next day and then every 24 hours. Any nonzero interval setting arms this same
	 * one-day period.
	 */
	public void setRefreshAlarm(Context context) {
		stopRefreshAlarm(context);
		// The widget settings store 0 for manual refresh, which arms no alarm.
		if (SettingPreferenceManager.getInstance(context).getWidgetRefreshInterval() == 0) {
			return;
		}

		Intent intent = new Intent(context, EvergladesWidgetProvider.class);
		intent.setAction("com.sec.everglades.action.widget.REFRESH_ALARM");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REFRESH_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long nextRefreshTime = System.currentTimeMillis() + WIDGET_AUTO_REFRESH_INTERVAL_TIME;
		// RTC alarms do not wake the device; one that falls due while the device sleeps is
		// delivered at the next wake.
		alarmManager.setRepeating(AlarmManager.RTC, nextRefreshTime, WIDGET_AUTO_REFRESH_INTERVAL_TIME, pendingIntent);

		Date refreshAt = new Date(nextRefreshTime);

		Log.en(TAG, "setRefreshAlarm, refresh at   : " + refreshAt.toString());
	}

	/**
	 * Rebuilding the PendingIntent with the same component, action and request code matches the
	 * armed one. Cancelling it at the alarm manager and then itself removes both the schedule and
	 * the stored intent; with no alarm set, nothing else changes.
	 */
	public void stopRefreshAlarm(Context context) {
		Log.en(TAG, "stopRefreshAlarm");
		
		Intent intent = new Intent(context, EvergladesWidgetProvider.class);
		intent.setAction("com.sec.everglades.action.widget.REFRESH_ALARM");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REFRESH_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

}
