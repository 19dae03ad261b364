package com.sec.everglades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.everglades.datastructure.CoverPageHubItemInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.account.AccountApp;
import stubs.store.StoreServer;

/**
 * The host's part of a start or test, the part Android does on a phone: the device's network, the
 * store stand-in on this machine, binding and starting the app's services as its manifest declares
 * them, and running the main looper while the app's own threads work.
 */
public final class HubHost {
	/** The five hub apps that a phone with the hub has (hosts: their packages are built in stubs/). */
	public static final String[] HUB_APPS = {"com.samsung.music", "com.samsung.everglades.video", "com.sec.readershub",
			"com.sec.msc.learninghub", "com.sec.android.app.gamehub"};
	private static final List<Service> sServices = new ArrayList<Service>();

	private HubHost() {
	}

	/** Puts the device in the state a user's phone has: network up, the store reachable. */
	public static void prepareDevice() {
		StoreServer.start();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		for (String hub : HUB_APPS) {
			installHubApp(hub, "1.0");
		}
		// The phone's app store, which the home screen's Apps button opens.
		ComponentName store = new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, launcher);
		// 8 GB of storage with half of it free, on the data partition and the SD card.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2097152, 1048576, 1048576);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 1048576, 1048576);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07be586");
		installAccountApp(app);
		bindServicesOf(app, "com.sec.everglades.contentProvider.connected");
		listOwnTask(app);
	}

	private static void installHubApp(String hub, String versionName) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = hub;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = hub;
		info.applicationInfo.sourceDir = System.getProperty("stubs.dir") + "/target/hubapps/" + hub + ".apk";
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		shadowOf(app.getPackageManager()).installPackage(info);
		ShadowPackageManager.resources.put(hub, resourcesOf(info.applicationInfo.sourceDir, app.getResources()));
	}

	/**
	 * Installs a hub app at this version (replacing the one installed) and tells the apps, as
	 * Android does; the main looper runs until they have been told.
	 */
	public static void addHubApp(String hub, String versionName) {
		boolean replacing = isInstalled(hub);
		installHubApp(hub, versionName);
		packageChanged(hub, replacing);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean isInstalled(String packageName) {
		try {
			RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The broadcasts Android sends when a package was installed: added, or for a replaced one
	 * removed and added with EXTRA_REPLACING, then replaced.
	 */
	static void packageChanged(String packageName, boolean replacing) {
		Uri data = Uri.fromParts("package", packageName, null);
		if (replacing) {
			broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data).putExtra(Intent.EXTRA_REPLACING, true));
		}
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, replacing));
		if (replacing) {
			broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
		}
	}

	/**
	 * Sends a broadcast as Android does: to the receivers that the app registered and to those its
	 * manifest declares for it, a new one each time, matched on the data too (Robolectric registers
	 * the manifest's receivers by their actions alone, so an intent with data misses them).
	 */
	private static void broadcast(final Intent intent) {
		final Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent);
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				final BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
						.getDeclaredConstructor().newInstance();
				new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(app, intent));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Android lists an app's own task to it (ActivityManager.getRunningTasks): its activities, the
	 * first at the base and the last started on top. Robolectric lists no tasks.
	 */
	private static void listOwnTask(Application app) {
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
				List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
				if (!live.isEmpty()) {
					ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
					task.baseActivity = live.get(0).getComponentName();
					task.topActivity = live.get(live.size() - 1).getComponentName();
					tasks.add(task);
				}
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

	/** Signs the account in on the device, in the account app (stand-in), as its user once did. */
	public static void signInAccount(String email) {
		AccountApp.signIn(RuntimeEnvironment.getApplication(), email);
	}

	/**
	 * The account app as a phone has it (stand-in in stubs/): its package and screen, its receiver of
	 * the access-token request, and its screens answering the intents that resolve to them.
	 */
	private static void installAccountApp(final Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = AccountApp.PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = AccountApp.PACKAGE;
		info.applicationInfo.enabled = true;
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.installPackage(info);
		ComponentName screen = new ComponentName(AccountApp.PACKAGE, AccountApp.ACCOUNT_VIEW);
		packages.addActivityIfNotPresent(screen).exported = true;
		IntentFilter setting = new IntentFilter(AccountApp.ACTION_ACCOUNT_SETTING);
		setting.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(screen, setting);
		app.registerReceiver(new AccountApp.TokenRequestReceiver(), new IntentFilter(AccountApp.ACTION_TOKEN_REQUEST));
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
				return found != null && AccountApp.PACKAGE.equals(found.activityInfo.packageName)
						? AccountApp.answerScreen(app, intent) : null;
			}
		});
	}

	/** The resources of an installed app, read from its package as the package manager does. */
	private static Resources resourcesOf(String apk, Resources like) {
		try {
			AssetManager assets = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk);
			return new Resources(assets, like.getDisplayMetrics(), like.getConfiguration());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes a bindService call with this action reach the service that the manifest declares for it. */
	private static void bindServicesOf(Application app, String action) {
		Intent intent = new Intent(action);
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		Service service = createService(info.serviceInfo.name, intent);
		ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
	}

	@SuppressWarnings("unchecked")
	private static Service createService(String className, Intent intent) {
		try {
			Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent)
					.create().get();
			sServices.add(service);
			return service;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts, the way Android does, each service that the app asked to start since the last call. */
	public static void runStartedServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			if (info == null) {
				System.out.println("HubHost: no service declared for " + intent);
				continue;
			}
			createService(info.serviceInfo.name, intent).onStartCommand(intent, 0, 1);
		}
	}

	/** True once each started IntentService that the host runs has done its work and stopped itself. */
	public static boolean startedServicesDone() {
		for (Service service : sServices) {
			if (service instanceof IntentService && !shadowOf(service).isStoppedBySelf()) {
				return false;
			}
		}
		return true;
	}

	/** Resolves the launcher activity from the manifest and launches it. */
	public static ActivityController<? extends Activity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
	}

	/** Resolves the activity that the manifest declares for the intent and starts it with the intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launch(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
			return setUpBeforeAnswers(Robolectric.buildActivity(cls, intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app's activity that the intent resolves to in the manifest, as Android does. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) {
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.activityInfo.name);
			return setUpBeforeAnswers(Robolectric.buildActivity(cls, intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the activity up with the store's answers held until its window has drawn its first frame.
	 * On a phone that frame (where, for one, spinners report their first selection) always comes
	 * before the answer to a request that the screen sends as it starts; under the host the JVM's
	 * first load of the screen's classes can take longer than the local store's answer.
	 */
	private static <T extends Activity> ActivityController<T> setUpBeforeAnswers(ActivityController<T> controller) {
		StoreServer.holdAnswers(true);
		try {
			controller.setup();
			View window = controller.get().getWindow().getDecorView();
			idleUntil(() -> window.isLaidOut() || controller.get().isFinishing(), 10000);
		} finally {
			StoreServer.holdAnswers(false);
		}
		return controller;
	}

	/** Runs the main looper and started services until the condition holds or the time is up. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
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

	/** True once the home screen's cover pager has its pages and the loading popup is gone. */
	public static boolean coversShown(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_cover_pager);
		return loaded() && pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1
				&& pager.getChildCount() > 0;
	}

	/** True while no loading popup (the app's Progress… dialogs) shows. */
	public static boolean loaded() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getClass().getSimpleName().startsWith("Progress")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Clicks the first view under this one that holds the cover item or text, or its clickable parent,
	 * as a user does: apart from the last tap, since the covers ignore taps within half a second.
	 */
	public static boolean clickCoverItem(View view, String title) {
		View target = find(view, title);
		while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		return target != null && tap(target);
	}

	/** Taps the view half a second after the last tap, as a user does. */
	public static boolean tap(View view) {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return view.performClick();
	}

	private static View find(View view, String title) {
		Object tag = view.getTag();
		if ((tag instanceof CoverPageHubItemInfo && title.equals(((CoverPageHubItemInfo) tag).productTitle))
				|| (view instanceof TextView && title.contentEquals(((TextView) view).getText()) && view.isShown())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Closes the popups of the app's chain, as a user does, until one of the given kind shows. */
	public static boolean closePopupsUntil(Activity activity, Class<? extends DialogFragment> kind) {
		DialogFragment popup = shownPopup(activity);
		if (kind.isInstance(popup)) {
			return true;
		}
		if (popup != null) {
			popup.getDialog().dismiss();
		}
		return false;
	}

	/** The app's popup that shows over the activity (the app shows them under the tag "dialog"), or null. */
	public static DialogFragment shownPopup(Activity activity) {
		Fragment popup = activity.getFragmentManager().findFragmentByTag("dialog");
		return popup instanceof DialogFragment && ((DialogFragment) popup).getDialog() != null
				&& ((DialogFragment) popup).getDialog().isShowing() ? (DialogFragment) popup : null;
	}

	/** The texts of the views that show on screen, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts, true);
		return texts;
	}

	/** The texts of every cover page that the pager lays out, off screen too, in page order. */
	public static List<String> pagerTexts(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_cover_pager);
		View[] pages = new View[pager.getChildCount()];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = pager.getChildAt(i);
		}
		java.util.Arrays.sort(pages, (a, b) -> Integer.compare(a.getLeft(), b.getLeft()));
		List<String> texts = new ArrayList<String>();
		for (View page : pages) {
			if (page.getWidth() > 0) {
				collectTexts(page, texts, false);
			}
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts, boolean onScreenOnly) {
		if (view.getVisibility() != View.VISIBLE || (onScreenOnly && (!view.isShown() || !view.getGlobalVisibleRect(new Rect())))) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts, onScreenOnly);
			}
		}
	}

	/**
	 * The radio's part of an SMS send: it reports the last text message sent to its sender's
	 * sent-intent with this result code (Activity.RESULT_OK once sent).
	 */
	public static void smsSent(int resultCode) {
		android.app.PendingIntent sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sent).getSavedIntent(), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
