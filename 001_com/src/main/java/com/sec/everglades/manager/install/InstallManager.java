/*
 * Tracks which hub packages are on the device, with their versions and store update data, and
 * installs APK files. The constructor scans the device once. It fills mPackageList with one entry
 * each for hub types 1, 2, 3, 5 and 4, in that order, and keeps separate entries for hub types 10
 * and 31. Later queries read that list, and isInstalledApplication refills the same list object.
 * Store answers come in through setUpdateInformation and setHubPackageName, and leave through
 * getUpdatablePackageInfo, the per-hub package getters and the request builders getMakeParams,
 * getMakeAttributes and getMakeApplist. installAPK hands a file to the hidden installPackage call
 * or to a PackageInstaller session, and PackageInstallObserver rescans after a successful install;
 * throughout, a version of "0" marks a package treated as absent.
 */
package com.sec.everglades.manager.install;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;

import com.sec.everglades.R;
import com.sec.everglades.datastructure.FullCachedDataInfo;
import com.sec.everglades.datastructure.HubStoreDataInfo;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.Manager;
import com.sec.everglades.manager.debug.DebugManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;
import com.sec.msc.android.common.signin.SignInManager;
import com.sec.msc.android.common.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Class InstallManager
 *
 */
public class InstallManager extends Manager {
	private static final String LOG_TAG = InstallManager.class.getSimpleName();

	/**
	 * Version recorded for hub type 31 when its package is not found, so the store entry always
	 * carries a comparable version.
	 */
	private static final String DEFAULT_SAMSUNGAPPS_VERSION = "2.9.006";
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile InstallManager instance = null;
	/**
	 * Replaced on every installAPK call; it receives the result of whichever install path ran.
	 */
	private PackageInstallObserver mObserver = null;
	/**
	 * Context of the first getInstance call; later calls reuse the instance and ignore their
	 * context.
	 */
	private Context mContext = null;

	/**
	 * Media packages the constructor disables once the hub type 2 entry has a version other than
	 * "0".
	 */
	private static final String[] PKG_VIDEOHUB_LIST = { "com.samsung.mediahub", "com.samsung.mediahub.ics", "com.samsung.mediahub.att",
			"com.samsung.mediahub.vzw", "com.samsung.mediahub.sprint", "com.samsung.mediahub.tmo", "com.samsung.mediahub.rc", "com.samsung.mediahub.wifi" };
	/**
	 * Disabled by the constructor once the hub type 3 entry has a version other than "0".
	 */
	private static final String PKG_READERSHUB_STORE = "com.sec.readershub2.store";

	/**
	 * Returned unchanged by getPackageSamsungVideoList.
	 */
	private static final String[] PKG_SAMSUNGVIDEO_LIST = { "com.samsung.everglades.video", "com.samsung.videohub" };

	/**
	 * Entries for hub types 1 to 5, built by isInstalledApplication. Null until the first scan,
	 * then cleared and refilled in place, so a reference taken from getInstalledPackageInfo() sees
	 * later scans.
	 */
	private ArrayList<InstalledPackageInfo_New> mPackageList = null;
	/**
	 * Hub type 10 entry for "com.sec.everglades". It sits outside mPackageList, so update
	 * handling, the deprecated update check, getUpdatablePackageInfo and getMakeApplist each deal
	 * with it separately.
	 */
	private InstalledPackageInfo_New mSamsungHubPackageInfo = null;
	/**
	 * Hub type 31 entry, whose version falls back to DEFAULT_SAMSUNGAPPS_VERSION; it is read only
	 * by getSamsungAppsPackageVersion.
	 */
	private InstalledPackageInfo_New mSamsungAppsPackageInfo = null;

	/**
	 * Filled either from cached data or by the setter; this class only stores and returns it.
	 */
	private String mSamsungAppsCountryServerAdminUrl = null;

	/** Hub package names given by the store, by hub type; a hub without one uses its listed package. */
	private HashMap<Integer, String> mHubPackageNames = new HashMap<Integer, String>();
	/**
	 * Set by setHubPackageName when a store name differs from the one in use; only
	 * updateIsPackageChanged clears it.
	 */
	private boolean mIsPackageChanged = false;

	/**
	 * Gets the single instance of InstallManager.
	 *
	 * @return single instance of InstallManager
	 */
	public static InstallManager getInstance(Context context) {
		// Double-checked locking: the unsynchronized test keeps later calls cheap, and the second
		// test inside the lock stops two threads from both building an instance.
		if (instance == null) {
			synchronized (InstallManager.class) {
				if (instance == null) {
					instance = new InstallManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Instantiates a new InstallManager.
	 *
	 * @param context
	 *            the context
	 */
	private InstallManager(Context context) {
		// Stored first, because all three scans below go through this context's PackageManager.
		this.mContext = context;

		// The scans fill mSamsungHubPackageInfo, mPackageList and mSamsungAppsPackageInfo; the
		// loop below needs mPackageList to be non-null.
		isInstalledSamsungHub();
		isInstalledApplication();
		isInstalledSamsungApps();

		// Example: if the hub type 2 entry found a video package with version "1.0", every name in
		// PKG_VIDEOHUB_LIST is disabled, and setPackageEnableState skips the ones that are not
		// installed.
		for (InstalledPackageInfo_New installedPackageInfo_New : mPackageList) {
			if ("0".equals(installedPackageInfo_New.packageVersion) == false) {
				if (installedPackageInfo_New.hubType == 2) {
					for (String packageNamae : PKG_VIDEOHUB_LIST) {
						setPackageEnableState(false, packageNamae);
					}
				} else if (installedPackageInfo_New.hubType == 3) {
					setPackageEnableState(false, PKG_READERSHUB_STORE);
				}
			}
		}
	}

	/**
	 * Returns true only when settings mark the device as a legacy model and no hub in the service
	 * list is installed. Non-legacy models always get false. On a legacy model, a service list of
	 * [1, 2] with neither hub installed gives true, and so does an empty service list.
	 */
	public boolean isLegacyDeviceAndNotInstalledAnyHubs() {
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		boolean isAllInOneCase = true;
		if (settingPreferenceManager.getLegacyModel()) {
			ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
			for (int hubType : serviceHubList) {
				if (isInstalledHub(hubType)) {
					isAllInOneCase = false;
					break;
				}
			}
		} else {
			isAllInOneCase = false;
		}

		return isAllInOneCase;
	}

	/**
	 * Returns true as soon as any hub in the settings service list is installed; an empty service
	 * list gives false.
	 */
	public boolean haveInstalledPackage() {
		boolean isInstalledPackage = false;
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();
		ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
		for (int hubType : serviceHubList) {
			if (isInstalledHub(hubType)) {
				isInstalledPackage = true;
				break;
			}
		}
		return isInstalledPackage;
	}

	@Override
	public void setCachedDataInfo(FullCachedDataInfo fullCachedDataInfo) {
		// Only the country URL is taken from the cached data; its other fields are ignored here.
		mSamsungAppsCountryServerAdminUrl = fullCachedDataInfo.samsungAppsCountryUrl;
	}

	public String getSamsungAppsPackageVersion() {
		// Set by the constructor, so it is non-null after getInstance; it holds the default
		// version when the store package is absent.
		return mSamsungAppsPackageInfo.packageVersion;
	}

	public void setSamsungAppsCountryServerAdminUrl(String serverUrl) {
		this.mSamsungAppsCountryServerAdminUrl = serverUrl;
	}

	public String getSamsungAppsCountryServerAdminUrl() {
		return this.mSamsungAppsCountryServerAdminUrl;
	}

	/**
	 * Default package name for a hub type, used when no scanned entry exists and for the launcher
	 * and action checks. Music prefers "com.sec.android.app.music" when Utils reports it enabled,
	 * and video depends on the legacy flag in settings. Any type other than 1 to 5 or 31 yields
	 * null.
	 */
	private String getPackageName(int hubType) {
		String packageName = null;

		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

		switch (hubType) {
		case 1:
			if (Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music")) {
				packageName = "com.sec.android.app.music";
			} else {
				packageName = "com.samsung.music";
			}
			break;
		case 2:
			if (settingPreferenceManager.getLegacyModel()) {
				packageName = "com.samsung.videohub";
			} else {
				packageName = "com.samsung.everglades.video";
			}
			break;
		case 3:
			packageName = "com.sec.readershub";
			break;
		case 4:
			packageName = "com.sec.msc.learninghub";
			break;
		case 5:
			packageName = "com.sec.android.app.gamehub";
			break;
		case 31:
			packageName = "com.sec.android.app.samsungapps";
			break;
		default:
			break;
		}

		return packageName;
	}

	/**
	 * Type 31 is checked against launcher activities, because mPackageList holds no entry for it.
	 * Other types need a scanned entry of that type whose version is not "0". Type 10 or unknown
	 * types find no entry and give false.
	 */
	public boolean isInstalledHub(int hubType) {
		boolean result = false;

		if (hubType != 31) {
			// Lazily scans if no scan has happened yet.
			if (mPackageList == null) {
				isInstalledApplication();
			}

			for (InstalledPackageInfo_New installedPackageInfo : mPackageList) {
				if (installedPackageInfo.hubType == hubType && "0".equals(installedPackageInfo.packageVersion) == false) {
					result = true;
					break;
				}
			}
		} else {
			result = checkLauncherCategory(hubType);
		}
		return result;
	}

	/**
	 * Records the own package's version as hub type 10, or "0" when it is not installed; it
	 * returns nothing.
	 */
	public void isInstalledSamsungHub() {
		PackageManager manager = mContext.getPackageManager();

		String versionName = "0";
		try {
			PackageInfo info = manager.getPackageInfo("com.sec.everglades", 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed, keep "0"
		}

		mSamsungHubPackageInfo = new InstalledPackageInfo_New(10, "com.sec.everglades", versionName);
	}

	/**
	 * Records the store package's version as hub type 31, or the default version when it is not
	 * installed.
	 */
	public void isInstalledSamsungApps() {
		PackageManager manager = mContext.getPackageManager();

		String versionName = DEFAULT_SAMSUNGAPPS_VERSION;
		try {
			PackageInfo info = manager.getPackageInfo("com.sec.android.app.samsungapps", 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed, keep the default version
		}

		mSamsungAppsPackageInfo = new InstalledPackageInfo_New(31, "com.sec.android.app.samsungapps", versionName);
	}

	/**
	 * Rebuilds mPackageList and returns that same list object. For video, a new-style package
	 * carrying the marker drawable wins; failing that, a legacy package carrying it; and if
	 * neither does, the choice follows the model list checked by isLegacyModel, not the settings
	 * flag. Each entry's version comes from getPackageInfo, so a package without the marker
	 * drawable is listed with "0".
	 */
	public ArrayList<InstalledPackageInfo_New> isInstalledApplication() {
		if (null == mPackageList) {
			mPackageList = new ArrayList<InstalledPackageInfo_New>();
		} else {
			// Cleared rather than replaced so that callers holding the list see the refreshed
			// entries.
			mPackageList.clear();
		}

		if(Utils.isMusicPlusPackageEnable(mContext, "com.sec.android.app.music")) {
			mPackageList.add(getPackageInfo(1, "com.sec.android.app.music"));
		}else {
			mPackageList.add(getPackageInfo(1, "com.samsung.music"));
		}

		if (isPackageInstalled("com.samsung.everglades.video")) {
			mPackageList.add(getPackageInfo(2, "com.samsung.everglades.video"));
		} else {
			if (isPackageInstalled("com.samsung.videohub")) {
				mPackageList.add(getPackageInfo(2, "com.samsung.videohub"));
			} else {
				if (isLegacyModel()) {
					mPackageList.add(getPackageInfo(2, "com.samsung.videohub"));
				} else {
					mPackageList.add(getPackageInfo(2, "com.samsung.everglades.video"));
				}
			}
		}

		// Books, game and learning entries are added in that order, after music and video, so the
		// list order is 1, 2, 3, 5, 4.
		mPackageList.add(getPackageInfo(3, "com.sec.readershub"));
		mPackageList.add(getPackageInfo(5, "com.sec.android.app.gamehub"));
		mPackageList.add(getPackageInfo(4, "com.sec.msc.learninghub"));
		return mPackageList;
	}

	/**
	 * True when the device model name equals, ignoring case, any entry of the exception_models
	 * resource array.
	 */
	private boolean isLegacyModel() {
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		boolean isLegacyModel = false;

		String[] exceptionModelList = mContext.getResources().getStringArray(R.array.exception_models);

		for (String model : exceptionModelList) {
			if (mobileCodeManager.getModelName().equalsIgnoreCase(model)) {
				isLegacyModel = true;
				break;
			}
		}

		return isLegacyModel;
	}

	/**
	 * Acts only when no video package was found, meaning the type 2 entry's version is "0". It
	 * then renames that entry so later lookups and requests use the legacy or new package name.
	 * After a scan, getInstalledPackageInfo(2) always finds the listed entry.
	 */
	public synchronized void setVideoPackageName(boolean isLegacyModel) {
		Log.d(LOG_TAG, "setVideoPackageName : " + isLegacyModel);

		//only video
		if ("0".equals(getInstalledPackageInfo(2).packageVersion)) {
			for (InstalledPackageInfo_New installedPackageInfo : mPackageList) {
				if (installedPackageInfo.hubType == 2) {
					if (isLegacyModel) {
						installedPackageInfo.packageName = "com.samsung.videohub";
					} else {
						installedPackageInfo.packageName = "com.samsung.everglades.video";
					}
				}
			}
		}
	}

	/**
	 * Sets the package the store names for a hub; a name other than the one in use marks the
	 * packages as changed. A null or empty name is ignored.
	 */
	public synchronized void setHubPackageName(int hubType, String packageName) {
		// Compares against the name currently in use, either store-given or scanned. Example: the
		// type 2 entry is "com.samsung.everglades.video" and the store sends
		// "com.samsung.videohub", so the map is updated and the flag is set; sending the same name
		// again changes nothing.
		if (packageName != null && packageName.length() > 0 && !packageName.equals(getHubPackage(hubType))) {
			mHubPackageNames.put(hubType, packageName);
			mIsPackageChanged = true;
		}
	}

	public synchronized boolean isPackageChanged() {
		return mIsPackageChanged;
	}

	/**
	 * Lets a caller clear the flag once it has acted on the changed names.
	 */
	public synchronized void updateIsPackageChanged(boolean isPackageChanged) {
		mIsPackageChanged = isPackageChanged;
	}

	/**
	 * A store-given name takes precedence over the scanned entry's name; with neither, the default
	 * from getPackageName is used.
	 */
	private synchronized String getHubPackage(int hubType) {
		String packageName = mHubPackageNames.get(hubType);
		return packageName != null ? packageName : getInstalledPackageInfo(hubType).packageName;
	}

	/**
	 * These five getters resolve hub types 1 to 5 through getHubPackage: music, video, books,
	 * learning and game.
	 */
	public String getMusicPackage() {
		return getHubPackage(1);
	}

	public String getVideoPackage() {
		return getHubPackage(2);
	}

	public String getBooksPackage() {
		return getHubPackage(3);
	}

	public String getLearningPackage() {
		return getHubPackage(4);
	}

	public String getGamePackage() {
		return getHubPackage(5);
	}

	/**
	 * The version is read only when haveFakeDrawable passes, so an installed package without the
	 * marker drawable still gets "0". If the package lookup then fails, the version also stays
	 * "0".
	 */
	private InstalledPackageInfo_New getPackageInfo(int hubType, String packageName) {
		String packageVersion = "0";
		PackageManager manager = mContext.getPackageManager();

		InstalledPackageInfo_New installedPackageInfo;
		if (haveFakeDrawable(manager, hubType, packageName) == true) {
			try {
				packageVersion = manager.getPackageInfo(packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// This action does nothing
			}

			installedPackageInfo = new InstalledPackageInfo_New(hubType, packageName, packageVersion);
			// Only entries that passed the drawable check get an explicit uploaded version of "0".
			installedPackageInfo.uploadedPackageVersion = "0";
		} else {
			installedPackageInfo = new InstalledPackageInfo_New(hubType, packageName, packageVersion);
		}

		return installedPackageInfo;
	}

	/**
	 * True only when the package's resources contain a drawable named cento_icon_installed.
	 * getIdentifier returns 0 for a missing name, and getDrawable(0) then throws
	 * Resources.NotFoundException, which is caught. A package that is not installed also gives
	 * false.
	 */
	private boolean isPackageInstalled(String packageName) {
		boolean bRet = false;
		try {
			PackageManager manager = mContext.getPackageManager();
			// Check for fake drawable
			Resources mHubResources = manager.getResourcesForApplication(packageName);

			if (mHubResources != null) {
				int fakeDrawableResID = mHubResources.getIdentifier("cento_icon_installed", "drawable", packageName);
				Drawable fakeDrawable = mHubResources.getDrawable(fakeDrawableResID);

				if (fakeDrawable != null) {
					bRet = true;
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			// this action does nothing
		} catch (Resources.NotFoundException e) {
			// this action does nothing
		} catch (NullPointerException e) {
			// this action does nothing
		}

		return bRet;
	}

	/**
	 * Starts true, so a known hub type keeps true only if its drawable loads. Types 3 and 4 always
	 * load resources from their fixed packages, but look up the identifier under the given
	 * packageName. Any other type gives false without a lookup, because mHubResources stays null.
	 */
	private boolean haveFakeDrawable(PackageManager manager, int hubType, String packageName) {
		boolean result = true;

		Resources mHubResources = null;
		int fakeDrawableResID = -1;

		try {
			switch (hubType) {
			case 1:
			case 2:
				mHubResources = manager.getResourcesForApplication(packageName);
				fakeDrawableResID = mHubResources.getIdentifier("cento_icon_installed", "drawable", packageName);
				break;
			case 3:
				mHubResources = manager.getResourcesForApplication("com.sec.readershub");
				fakeDrawableResID = mHubResources.getIdentifier("cento_icon_installed", "drawable", packageName);
				break;
			case 4:
				mHubResources = manager.getResourcesForApplication("com.sec.msc.learninghub");
				fakeDrawableResID = mHubResources.getIdentifier("cento_icon_installed", "drawable", packageName);
				break;
			case 5:
				mHubResources = manager.getResourcesForApplication(packageName);
				fakeDrawableResID = mHubResources.getIdentifier("cento_icon_installed", "drawable", packageName);
				break;
			default:
				result = false;
				break;
			}
			// Null only for the default case, which already set false.
			if (mHubResources != null) {
				Drawable fakeDrawable = mHubResources.getDrawable(fakeDrawableResID);
				if (fakeDrawable == null) {
					result = false;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		} catch (Resources.NotFoundException e) {
			result = false;
		} catch (NullPointerException e) {
			result = false;
		}

		return result;
	}

	/**
	 * Lists every launcher activity and matches its package name, ignoring case, against the
	 * default name for the hub type. A null default name never matches, so unknown types give
	 * false.
	 */
	private boolean checkLauncherCategory(int hubType) {
		boolean result = false;
		PackageManager manager = mContext.getPackageManager();
		Intent getIntent = new Intent(Intent.ACTION_MAIN, null);

		getIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> groupApps = manager.queryIntentActivities(getIntent, 0);

		String packageName = getPackageName(hubType);

		for (int i = 0; i < groupApps.size(); i++) {
			ResolveInfo resolveInfo = groupApps.get(i);
			if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Like checkLauncherCategory, but it matches activities that handle the given action in the
	 * default category. It tells whether the hub's default package can be started with that
	 * action.
	 */
	public boolean checkLaunchingActionFilter(int hubType, String action) {
		boolean result = false;
		PackageManager manager = mContext.getPackageManager();
		Intent getIntent = new Intent(action, null);

		getIntent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> groupApps = manager.queryIntentActivities(getIntent, 0);

		String packageName = getPackageName(hubType);

		for (int i = 0; i < groupApps.size(); i++) {
			ResolveInfo resolveInfo = groupApps.get(i);
			if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(packageName)) {
				result = true;
				break;
			}
		}

		return result;
	}

	public String getSamsungAppsUpdateCheckParameter() {
		if (null == mPackageList) {
			mPackageList = isInstalledApplication();
		}

		StringBuilder appInfo = new StringBuilder();

		Iterator<InstalledPackageInfo_New> iter = mPackageList.iterator();
		while (iter.hasNext()) {
			InstalledPackageInfo_New installPackageInfo = iter.next();
			if ("0".equals(installPackageInfo.packageVersion) == false) {
				appInfo.append("appInfo=");
				appInfo.append(installPackageInfo.packageName).append("@").append(installPackageInfo.packageVersion).append("&");
			}
		}
		int length = appInfo.length();
		String s = null;
		// Drops the trailing "&"; an empty builder skips this and leaves s null.
		if (length > 0 && appInfo.charAt(length - 1) == '&') {
			appInfo.setLength(length - 1);

			s = appInfo.toString();
		}
		return s;
	}

	/**
	 * Looks for the first scanned entry with exactly this package name, stores the store's update
	 * fields on it, derives isSoftUpdate and returns. Otherwise it tries the own-package entry
	 * against hub store info 0. isSoftUpdate is 1 when compareVersion puts uploaded above
	 * installed and installed above the mandatory version, or the mandatory version is null.
	 * Example: installed 2.0, uploaded 2.1, mandatory 1.5 gives 1; with mandatory 2.0 it stays 0.
	 */
	public void setUpdateInformation(String packageName, int updatable, String downloadUrl, long contentSize, String uploadedPackageVersion) {
		SignInManager signInManager = InitializeManager.createSignInManager();

		String mandatoryPackageVersion = "";
		String insatlledPackageVersion = "";
		String uploadedPackageVerion = "";

		Iterator<InstalledPackageInfo_New> iter = mPackageList.iterator();
		while (iter.hasNext()) {
			InstalledPackageInfo_New installPackageInfo = iter.next();

			if (installPackageInfo.packageName.equals(packageName) == false)
				continue;

			installPackageInfo.updatable = updatable;
			installPackageInfo.downloadUrl = downloadUrl;
			installPackageInfo.contentSize = contentSize;
			installPackageInfo.uploadedPackageVersion = uploadedPackageVersion;
			// Cleared up front so that an entry keeps 0 when no hub store info exists for its
			// type.
			installPackageInfo.isSoftUpdate = 0;

			HubStoreDataInfo hubStoreDataInfo = signInManager.getHubStoreInfo(installPackageInfo.hubType);

			if (hubStoreDataInfo != null) {
				mandatoryPackageVersion = hubStoreDataInfo.apkMandatoryVersion;
				insatlledPackageVersion = installPackageInfo.packageVersion;
				uploadedPackageVerion = installPackageInfo.uploadedPackageVersion;

				installPackageInfo.isSoftUpdate = 0;

				if ((Utils.compareVersion(uploadedPackageVerion, insatlledPackageVersion) > 0)) {
					if ((Utils.compareVersion(insatlledPackageVersion, mandatoryPackageVersion) > 0) || (mandatoryPackageVersion == null)) {
						installPackageInfo.isSoftUpdate = 1;
					}
				}
			}
			Log.d(LOG_TAG, "setUpdateInformation() mandatoryPackageVersion = " + mandatoryPackageVersion);
			Log.d(LOG_TAG, "setUpdateInformation() insatlledPackageVersion = " + insatlledPackageVersion);
			Log.d(LOG_TAG, "setUpdateInformation() uploadedPackageVerion = " + uploadedPackageVerion);
			Log.d(LOG_TAG, "setUpdateInformation() hubType = " + installPackageInfo.hubType + " softUpdate = " + installPackageInfo.isSoftUpdate);
			// Stops after the first match, so the own-package branch below runs only when no
			// scanned entry matched.
			return;
		}

		// The own package uses hub store info at index 0, not its hub type of 10.
		if (mSamsungHubPackageInfo.packageName.equals(packageName)) {
			mSamsungHubPackageInfo.updatable = updatable;
			mSamsungHubPackageInfo.downloadUrl = downloadUrl;
			mSamsungHubPackageInfo.contentSize = contentSize;
			mSamsungHubPackageInfo.uploadedPackageVersion = uploadedPackageVersion;

			HubStoreDataInfo hubStoreDataInfo = signInManager.getHubStoreInfo(0);

			if (hubStoreDataInfo != null) {
				mandatoryPackageVersion = hubStoreDataInfo.apkMandatoryVersion;
				insatlledPackageVersion = mSamsungHubPackageInfo.packageVersion;
				uploadedPackageVerion = mSamsungHubPackageInfo.uploadedPackageVersion;

				mSamsungHubPackageInfo.isSoftUpdate = 0;

				if ((Utils.compareVersion(uploadedPackageVerion, insatlledPackageVersion) > 0)) {
					if ((Utils.compareVersion(insatlledPackageVersion, mandatoryPackageVersion) > 0) || mandatoryPackageVersion == null) {
						mSamsungHubPackageInfo.isSoftUpdate = 1;
					}
				}
			} else {
				Log.en(LOG_TAG, "hubStoreDataInfo is null");
			}
		}
	}

	/**
	 * True when a matching scanned entry, or else the own-package entry, has a version that
	 * compares below the uploaded one. Null versions are replaced with "0" on both objects, the
	 * caller's argument included.
	 */
	@Deprecated
	public boolean getUpdateCheck(InstalledPackageInfo_New uploadedPackageInfo) {
		boolean updateCheckResult = false;

		if (!mPackageList.isEmpty()) {
			Iterator<InstalledPackageInfo_New> iter = mPackageList.iterator();
			while (iter.hasNext()) {
				InstalledPackageInfo_New installedPackageInfo = iter.next();

				if (installedPackageInfo.packageName.equals(uploadedPackageInfo.packageName)) {
					if (installedPackageInfo.packageVersion == null) {
						installedPackageInfo.packageVersion = "0";
					}

					if (uploadedPackageInfo.packageVersion == null) {
						uploadedPackageInfo.packageVersion = "0";
					}

					if ((Utils.compareVersion(installedPackageInfo.packageVersion, uploadedPackageInfo.packageVersion) < 0)) {
						updateCheckResult = true;
						return updateCheckResult;
					}
				}
			}
		}

		if (mSamsungHubPackageInfo.packageName.equals(uploadedPackageInfo.packageName)) {
			if (mSamsungHubPackageInfo.packageVersion == null) {
				mSamsungHubPackageInfo.packageVersion = "0";
			}

			if (uploadedPackageInfo.packageVersion == null) {
				uploadedPackageInfo.packageVersion = "0";
			}
			if ((Utils.compareVersion(mSamsungHubPackageInfo.packageVersion, uploadedPackageInfo.packageVersion) < 0)) {
				updateCheckResult = true;
			}
		}
		return updateCheckResult;
	}

	/**
	 * Checks only the first entry of the given type, returning true when its uploaded version
	 * compares above the installed one. It ignores the updatable field; a type with no entry gives
	 * false.
	 */
	public boolean isUpdatableFromSamsungApps(int hubType) {
		boolean result = false;
		
		Iterator<InstalledPackageInfo_New> iter = mPackageList.iterator();
		while (iter.hasNext()) {
			InstalledPackageInfo_New installPackageInfo = iter.next();

			if (installPackageInfo.hubType == hubType) {
				String uploadedPackageVersion = installPackageInfo.uploadedPackageVersion;
				String insatlledPackageVersion = installPackageInfo.packageVersion;

				if ((Utils.compareVersion(uploadedPackageVersion, insatlledPackageVersion) > 0)) {
					result = true;
				}
				break;
			}
		}

		return result;
	}

	/**
	 * Iterates a copy of the list. With pureUpdatable true, entries whose version is "0" are left
	 * out, so packages that are not installed are dropped; otherwise every entry with updatable 1
	 * is kept. The own-package entry is added whenever its updatable is 1. Every returned entry is
	 * marked checked, and these are the shared entries, not copies.
	 */
	public ArrayList<InstalledPackageInfo_New> getUpdatablePackageInfo(boolean pureUpdatable) {
		ArrayList<InstalledPackageInfo_New> updatablePackageInfo = new ArrayList<>();

		ArrayList<InstalledPackageInfo_New> packageList = new ArrayList<>(this.mPackageList);

		for (InstalledPackageInfo_New installedPackageInfo : packageList) {
			if (pureUpdatable) {
				if ((installedPackageInfo.updatable == 1) && ("0".equals(installedPackageInfo.packageVersion) == false)) {
					updatablePackageInfo.add(installedPackageInfo);
				}
			} else {
				if (installedPackageInfo.updatable == 1) {
					updatablePackageInfo.add(installedPackageInfo);
				}
			}

			Log.d(LOG_TAG, "installedPackageInfo hubType = " + installedPackageInfo.hubType + " isSoftUpdate = " + installedPackageInfo.isSoftUpdate);
		}

		if (mSamsungHubPackageInfo.updatable == 1) {
			updatablePackageInfo.add(mSamsungHubPackageInfo);
		}

		for (InstalledPackageInfo_New info : updatablePackageInfo) {
			info.isChecked = 1;
		}

		return updatablePackageInfo;
	}

	public InstalledPackageInfo_New getSamsungHubPackageInfo() {
		return mSamsungHubPackageInfo;
	}

	public ArrayList<InstalledPackageInfo_New> getInstalledPackageInfo() {
		return mPackageList;
	}

	/**
	 * Returns the shared scanned entry, or else a new, unlisted entry with version "0" and the
	 * default name, which is null for unknown types.
	 */
	public InstalledPackageInfo_New getInstalledPackageInfo(int hubType) {
		InstalledPackageInfo_New resultInstallPackageInfo;

		for (InstalledPackageInfo_New installPackageInfo : mPackageList) {
			if (installPackageInfo.hubType == hubType) {
				resultInstallPackageInfo = installPackageInfo;
				return resultInstallPackageInfo;
			}
		}

		resultInstallPackageInfo = new InstalledPackageInfo_New(hubType, getPackageName(hubType), "0");

		return resultInstallPackageInfo;
	}

	/**
	 * Rescans first, then returns one entry per requested hub type in request order; a repeated
	 * type yields the same object twice.
	 */
	public ArrayList<InstalledPackageInfo_New> getInstalledPackageInfo(ArrayList<Integer> serviceList) {
		isInstalledApplication();

		ArrayList<InstalledPackageInfo_New> availableInstalledPackageList = new ArrayList<>();

		for (int hubType : serviceList) {
			InstalledPackageInfo_New installedPackageInfo = getInstalledPackageInfo(hubType);
			availableInstalledPackageList.add(installedPackageInfo);
		}

		return availableInstalledPackageList;
	}

	/**
	 * A path that is not an existing file is treated as an asset name, and the asset is copied
	 * into the app's files directory under that name. A missing asset or any copy failure ends the
	 * call without installing.
	 */
	public void installAPK(String pathOfInstallationFile) {
		Log.i(LOG_TAG, "installAPK, pathOfInstallationFile : " + pathOfInstallationFile);
		InputStream is = null;
		FileOutputStream fos = null;
		File apkFile;
		try {
			if (!new File(pathOfInstallationFile).exists()) {
				// copy the bundled asset into the app's files directory first
				is = mContext.getAssets().open(pathOfInstallationFile);
				// World-readable so that the process doing the install can read the copied file.
				fos = mContext.openFileOutput(pathOfInstallationFile, Context.MODE_WORLD_READABLE);

				int byteRead = 0;
				byte[] buffer = new byte[1024];
				// Copies 1 KB chunks until read returns -1 at end of stream.
				while ((byteRead = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteRead);
				}

				apkFile = mContext.getFileStreamPath(pathOfInstallationFile);
			} else {
				apkFile = new File(pathOfInstallationFile);
			}

		} catch (FileNotFoundException e) {
			if (Log.V_ENABLED) {
				Log.v(LOG_TAG, "File: " + pathOfInstallationFile + " does not exists!");
			}
			return;
		} catch (Exception e) {
			Log.e(LOG_TAG, "installAPK() [Exception]");
			return;
		} finally {
			// Runs on every outcome, so the output file is closed even when the copy fails.
			try { // close file
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "installAPK() " + e);
			}
		}

		Uri apkUri = Uri.fromFile(apkFile);

		// A fresh observer per call, reporting to PackageInstallObserver, which rescans on
		// success.
		mObserver = new PackageInstallObserver();
		Log.i(LOG_TAG, "apkUri : " + apkUri.toString());
		// installPackage is a hidden platform call, so it is reached by reflection.
		try {
			// The replace-existing flag lets an installed package be upgraded; the null argument
			// leaves the installer package name unset.
			PackageManager.class.getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
					.invoke(mContext.getPackageManager(), apkUri, mObserver, PackageManager.INSTALL_REPLACE_EXISTING, null);
		} catch (NoSuchMethodException e) {
			// Platforms from SDK 21 on have no hidden installPackage; their PackageInstaller installs.
			try {
				// Passes a null package name, so the observer receives the name the installer
				// reports.
				installBySession(mContext, apkFile, null, mObserver);
			} catch (IOException ioe) {
				Log.e(LOG_TAG, "installAPK() install session failed : " + ioe);
			}
		} catch (Exception e) {
			// Reflection failures other than a missing method are only logged, with no fallback.
			Log.e(LOG_TAG, "installAPK() installPackage failed : " + e);
		}
	}

	/**
	 * Installs through the platform's PackageInstaller. Its status comes back to the observer, as the
	 * hidden installPackage's answer does, with the given package name or, when null, the installer's.
	 */
	public static void installBySession(final Context context, File apkFile, final String packageName,
			final IPackageInstallObserver observer) throws IOException {
		// The steps run in this order: open a session, stream the file into it, sync and close the
		// stream, register a receiver for an action unique to the session, and then commit with a
		// PendingIntent carrying that action. The receiver is registered before the commit so that
		// the status broadcast cannot arrive before anything is listening. SUCCESS maps to
		// INSTALL_SUCCEEDED, and any other status maps to INSTALL_FAILED_INTERNAL_ERROR.
		PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		InputStream in = null;
		try {
			int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			PackageInstaller.Session session = installer.openSession(sessionId);
			in = new FileInputStream(apkFile);
			// Declares the whole file length from offset 0, so the session expects exactly the
			// bytes copied below.
			OutputStream out = session.openWrite(apkFile.getName(), 0, apkFile.length());
			int byteRead = 0;
			byte[] buffer = new byte[1024];
			while ((byteRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, byteRead);
			}
			// Flushes the written bytes to storage before the session is committed.
			session.fsync(out);
			out.close();

			// Unique per session, for example "<package>.install.status.7", so concurrent installs
			// never reach each other's receivers.
			String action = context.getPackageName() + ".install.status." + sessionId;
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context receiverContext, Intent intent) {
					// Unregisters on the first broadcast, so each receiver handles one result.
					context.unregisterReceiver(this);
					int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
					try {
						observer.packageInstalled(packageName != null ? packageName : intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
								status == PackageInstaller.STATUS_SUCCESS ? PackageManager.INSTALL_SUCCEEDED : PackageManager.INSTALL_FAILED_INTERNAL_ERROR);
					} catch (RemoteException e) {
						Log.e(LOG_TAG, "installBySession() " + e);
					}
				}
			}, new IntentFilter(action));
			// Using sessionId as the request code keeps the PendingIntents of different sessions
			// distinct.
			session.commit(PendingIntent.getBroadcast(context, sessionId, new Intent(action), 0).getIntentSender());
			session.close();
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Builds request parameters by id. Id "2300" sends latestCountryCode (the MCC, or "000" with
	 * the predeployed debug switch on) and whoAmI=odc. Id "2346" sends an imei value and an
	 * applist. Any other id gets an empty list.
	 */
	public ArrayList<NameValuePair> getMakeParams(String id, ArrayList<InstalledPackageInfo_New> targetInstalledPackageInfos) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		DebugManager debugManager = InitializeManager.createDebugManager();
		if ("2300".equals(id)) {
			if (debugManager.isPredeployedEnabled()) {
				params.add(new BasicNameValuePair("latestCountryCode", "000"));
			} else {
				params.add(new BasicNameValuePair("latestCountryCode", mobileCodeManager.getMCC()));
			}
			params.add(new BasicNameValuePair("whoAmI", "odc"));
		} else if ("2346".equals(id)) {
			 int networkType = Utils.getConnectedNetworkType(mContext);

			 // Only a mobile connection sends getDeviceID; Wi-Fi and any other network type send
			 // the device serial.
			 if (networkType == ConnectivityManager.TYPE_WIFI) {
				 params.add(new BasicNameValuePair("imei", mobileCodeManager.getDeviceSerial()));
			 } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				 params.add(new BasicNameValuePair("imei", mobileCodeManager.getDeviceID()));
			 } else {
				 params.add(new BasicNameValuePair("imei", mobileCodeManager.getDeviceSerial()));
			 }

			StringBuilder appList = new StringBuilder();
			appList.append(targetInstalledPackageInfos.get(0).packageName);
			appList.append("@");
			appList.append(targetInstalledPackageInfos.get(0).packageVersion);
			appList.append("@");
			appList.append("0");

			for (int i = 1; i < targetInstalledPackageInfos.size(); i++) {
				InstalledPackageInfo_New packageInfo = targetInstalledPackageInfos.get(i);
				appList.append("||");
				appList.append(packageInfo.packageName);
				appList.append("@");
				appList.append(packageInfo.packageVersion);
				appList.append("@");
				appList.append("0");
			}

			params.add(new BasicNameValuePair("applist", appList.toString()));
		}

		return params;
	}

	/**
	 * Returns, in this fixed order: the store package version, SDK level, CSC, MNC (or "000" with
	 * the predeployed debug switch on), MCC, and the model name with any "SAMSUNG-" text removed.
	 * Note that the "000" replaces the MNC here, while getMakeParams replaces the MCC.
	 */
	public ArrayList<String> getMakeAttributes() {
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		DebugManager debugManager = InitializeManager.createDebugManager();
		ArrayList<String> attributesList = new ArrayList<String>();

		attributesList.add(getSamsungAppsPackageVersion());
		attributesList.add(mobileCodeManager.getSDKLevel());
		attributesList.add(mobileCodeManager.getCSC());

		if (debugManager.isPredeployedEnabled()) {
			attributesList.add("000");
		} else {
			attributesList.add(mobileCodeManager.getMNC());
		}

		attributesList.add(mobileCodeManager.getMCC());

		String modelNameExcludedSamsung = mobileCodeManager.getModelName();
		if (modelNameExcludedSamsung.contains("SAMSUNG-")) {
			modelNameExcludedSamsung = modelNameExcludedSamsung.replace("SAMSUNG-", "");

		}
		attributesList.add(modelNameExcludedSamsung);

		return attributesList;
	}

	public String getMakeApplist(ArrayList<Integer> serviceList) {
		StringBuilder appList = new StringBuilder();

		ArrayList<InstalledPackageInfo_New> installPackageInfoList = getInstalledPackageInfo(serviceList);

		Log.i(LOG_TAG, "Size of installPackageInfoList!! " + installPackageInfoList.size());

		Iterator<InstalledPackageInfo_New> iter = installPackageInfoList.iterator();
		while (iter.hasNext()) {
			InstalledPackageInfo_New installPackageInfo = iter.next();

			appList.append(installPackageInfo.packageName).append("@").append(installPackageInfo.packageVersion).append("@").append("0").append("||");
		}

		appList.append(mSamsungHubPackageInfo.packageName).append("@").append(mSamsungHubPackageInfo.packageVersion).append("@").append("0");

		return appList.toString();
	}

	/**
	 * Marks every scanned entry checked, maps the entries by hub type, and then adds the mapped
	 * entry for each service hub that isInstalledHub reports missing. It reads the current list
	 * without rescanning. A missing hub with no scanned entry, such as type 31, adds null.
	 */
	@SuppressLint("UseSparseArrays")
	public ArrayList<InstalledPackageInfo_New> getUnInstalledPackageInfo() {
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

		ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
		ArrayList<InstalledPackageInfo_New> unInstallPackageInfo = new ArrayList<>();

		HashMap<Integer, InstalledPackageInfo_New> installedPackageHashMap = new HashMap<>();
		Iterator<InstalledPackageInfo_New> iter = getInstalledPackageInfo().iterator();
		while (iter.hasNext()) {
			InstalledPackageInfo_New info = iter.next();
			info.isChecked = 1;
			installedPackageHashMap.put(info.hubType, info);
		}

		Iterator<Integer> hubIter = serviceHubList.iterator();
		while (hubIter.hasNext()) {
			int hubType = hubIter.next();

			if (isInstalledHub(hubType) == false) {
				Log.d(LOG_TAG, "getUnInstalledPackageInfo_New  hubType = " + hubType);
				unInstallPackageInfo.add(installedPackageHashMap.get(hubType));
			}
		}

		return unInstallPackageInfo;
	}

	/**
	 * Like getUnInstalledPackageInfo(), but only the selected hub's entry is marked checked.
	 * selectedHubType must have a scanned entry (types 1 to 5); otherwise the lookup yields null
	 * and setting its flag throws.
	 */
	@SuppressLint("UseSparseArrays")
	public ArrayList<InstalledPackageInfo_New> getUnInstalledPackageInfo(int selectedHubType) {
		SettingPreferenceManager settingPreferenceManager = InitializeManager.createSettingPreferenceManager();

		ArrayList<Integer> serviceHubList = settingPreferenceManager.getServiceList();
		ArrayList<InstalledPackageInfo_New> unInstallPackageInfo = new ArrayList<>();

		HashMap<Integer, InstalledPackageInfo_New> installedPackageHashMap = new HashMap<>();
		Iterator<InstalledPackageInfo_New> iter = getInstalledPackageInfo().iterator();
		while (iter.hasNext()) {
			InstalledPackageInfo_New info = iter.next();
			info.isChecked = 0;
			installedPackageHashMap.put(info.hubType, info);
		}
		installedPackageHashMap.get(selectedHubType).isChecked = 1;

		Iterator<Integer> hubIter = serviceHubList.iterator();
		while (hubIter.hasNext()) {
			int hubType = hubIter.next();

			if (isInstalledHub(hubType) == false) {
				Log.d(LOG_TAG, "getUnInstalledPackageInfo  hubType = " + hubType);
				unInstallPackageInfo.add(installedPackageHashMap.get(hubType));
			}
		}

		return unInstallPackageInfo;
	}

	/**
	 * Like getUnInstalledPackageInfo(), the uninstalled packages of every service hub, but none of
	 * them checked.
	 */
	public ArrayList<InstalledPackageInfo_New> InstallNotCheckedAllHub() {
		// The entries are shared, so this also clears the checked marks that
		// getUnInstalledPackageInfo() just set; null slots are skipped.
		ArrayList<InstalledPackageInfo_New> unInstallPackageInfo = getUnInstalledPackageInfo();
		for (InstalledPackageInfo_New info : unInstallPackageInfo) {
			if (info != null) {
				info.isChecked = 0;
			}
		}
		return unInstallPackageInfo;
	}

	/**
	 * Receives results from both install paths. A success triggers a rescan so that versions and
	 * the enabled video package are current.
	 */
	class PackageInstallObserver extends IPackageInstallObserver.Stub {
		@Override
		public void packageInstalled(String packageName, int returnCode) {
			Log.i(LOG_TAG, "PackageInstallObserver packageName : " + packageName);
			Log.i(LOG_TAG, "PackageInstallObserver returnCode : " + returnCode);

			if (returnCode == PackageManager.INSTALL_SUCCEEDED) {
				isInstalledApplication();
			}

			// Runs whatever the return code, removing "<packageName>.apk" from the cache
			// directory.
			File installedApk = new File(mContext.getCacheDir() + "/" + packageName + ".apk");
			installedApk.delete();
		}
	}

	/**
	 * Looks the package up first, so names that are not installed are skipped after the stack
	 * trace is printed. A flag value of 0 leaves DONT_KILL_APP unset when the enabled state
	 * changes.
	 */
	private void setPackageEnableState(boolean setEnable, String packageName) {
		PackageManager pm = null;
		ApplicationInfo appInfo = null;

		try {
			pm = mContext.getPackageManager();
			appInfo = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (appInfo != null) {
			if (setEnable) {
				pm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
			} else {
				pm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
			}
		}
	}

	public String[] getPackageSamsungVideoList() {
		return PKG_SAMSUNGVIDEO_LIST;
	}
}
