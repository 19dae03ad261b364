package com.sec.everglades.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SisterAppHost;
import com.sec.everglades.supportlibrary.SupportUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.store.StoreServer;

/**
 * The host's part of the updater's start and tests, the part Android and the hub do on a phone: the
 * device's network, the store stand-in on this machine, the hub installed (the updater reads its fonts
 * and version), the task the hub starts the updater in, the hub's launch intent, and running the main
 * looper while the updater's threads work.
 */
public final class UpdaterHost {
	/** The hub apps as the hub lists them to the updater: package and hub type. */
	static final String[] HUB_APPS = {"com.samsung.music", "com.samsung.everglades.video", "com.sec.readershub",
			"com.sec.msc.learninghub", "com.sec.android.app.gamehub"};
	static final int[] HUB_TYPES = {1, 2, 3, 4, 5};
	private static final ComponentName HUB_HOME = new ComponentName("com.sec.everglades", "com.sec.everglades.main.HomeActivity");

	private UpdaterHost() {
	}

	/** Puts the device in the state a user's phone has: Wi-Fi up, the store reachable, the hub installed. */
	public static void prepareDevice() {
		StoreServer.start();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		SisterAppHost.installHub();
		listTask(RuntimeEnvironment.getApplication());
	}

	/**
	 * A slow network for the package downloads: the JVM's proxy selector sends them through a relay
	 * on this machine that passes the store's first kilobyte at once and the rest once released.
	 */
	public static CountDownLatch slowDownloads() throws IOException {
		final CountDownLatch release = new CountDownLatch(1);
		final HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relay.createContext("/", (HttpExchange exchange) -> {
			HttpURLConnection store = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				store.setRequestProperty("Range", range);
			}
			byte[] body = store.getInputStream().readAllBytes();
			exchange.sendResponseHeaders(store.getResponseCode(), body.length);
			OutputStream out = exchange.getResponseBody();
			int first = Math.min(1024, body.length);
			out.write(body, 0, first);
			out.flush();
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			out.write(body, first, body.length - first);
			exchange.close();
		});
		relay.start();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(uri.getPath() != null && uri.getPath().endsWith(".apk")
						? new Proxy(Proxy.Type.HTTP, relay.getAddress()) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return release;
	}

	/** The connected network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Android lists the task to the app (ActivityManager.getRunningTasks): the hub's home screen at
	 * its base, which started the updater, and the updater's live activity on top. Robolectric lists none.
	 */
	private static void listTask(Application app) {
		final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		final List<Activity> live = new ArrayList<Activity>();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				live.add(activity);
				list();
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				live.remove(activity);
				list();
			}

			private void list() {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.baseActivity = HUB_HOME;
				task.topActivity = live.isEmpty() ? HUB_HOME : live.get(live.size() - 1).getComponentName();
				List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
				tasks.add(task);
				shadowOf(am).setTasks(tasks);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	/** The hub apps, none installed (version "0"), as the hub's update cover lists them. */
	public static ArrayList<InstalledPackageInfo_New> hubApps(int isChecked, int isSoftUpdate) {
		ArrayList<InstalledPackageInfo_New> apps = new ArrayList<InstalledPackageInfo_New>();
		for (int i = 0; i < HUB_APPS.length; i++) {
			InstalledPackageInfo_New app = new InstalledPackageInfo_New(HUB_TYPES[i], HUB_APPS[i], "0");
			app.isChecked = isChecked;
			app.isSoftUpdate = isSoftUpdate;
			apps.add(app);
		}
		return apps;
	}

	/**
	 * The intent that the hub's update cover sends (UpdateCoverFragment.updateAllStore): every value
	 * through AES.EC, the device's codes as the hub reads them on this phone, from the hub's home (1115).
	 */
	public static Intent hubIntent(String countryUrl, int install, ArrayList<InstalledPackageInfo_New> packages) {
		AES.setIndexValue();
		Intent intent = new Intent();
		intent.setAction("com.sec.everglades.update.launch");
		intent.putExtra("intent_result_countryurl", AES.EC(countryUrl));
		intent.putExtra("intent_result_installationinfo", AES.EC(SupportUtil.getJsonFromInstallPackageArr(packages)));
		intent.putExtra("intent_result_mcc", AES.EC("234"));
		intent.putExtra("intent_result_mnc", AES.EC("10"));
		intent.putExtra("intent_result_csc", AES.EC("BTU"));
		intent.putExtra("intent_result_modelname", AES.EC(Build.MODEL));
		intent.putExtra("intent_result_uniquedeviceid", AES.EC("3f2a9c41d07be586"));
		intent.putExtra("intent_result_deviceserial", AES.EC("3f2a9c41d07be586"));
		intent.putExtra("intent_result_sdklevel", AES.EC(String.valueOf(Build.VERSION.SDK_INT)));
		intent.putExtra("intent_result_samsungappsversion", AES.EC("1.0"));
		intent.putExtra("from_where", AES.EC(1115));
		intent.putExtra("intent_result_install", AES.EC(install));
		intent.putExtra("intent_result_encrypted", true);
		return intent;
	}

	/** Resolves the activity that the manifest declares for the intent and starts it with the intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launch(Intent intent) {
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(found.activityInfo.name), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds or the time is up. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			// the looper's clock follows the time waited (the updater posts delayed work)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** True once the updater's list shows its rows (the store has answered or failed). */
	public static boolean listShown(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.tools_update_list);
		return list.getAdapter() != null && list.getChildCount() > 0;
	}

	/** The list's rows as its adapter makes them, the rows scrolled out of sight too. */
	public static List<View> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.tools_update_list);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** Taps the view a second after the last tap, as a user does: the updater ignores quicker taps. */
	public static boolean tap(View view) {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return view.performClick();
	}

	/** Taps the list's row at this position. */
	public static void tapRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.tools_update_list);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the views that show on screen, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
