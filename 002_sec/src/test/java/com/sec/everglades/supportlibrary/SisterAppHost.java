package com.sec.everglades.supportlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The host's part for a sister app that shows AllstoreCover, the part Android does on a phone: the
 * hub app com.sec.everglades installed from its built package (its resources and assets, which the
 * cover reads; the updater reads its fonts and version), and the hub apps installed, each at version 1.0.
 */
public final class SisterAppHost {
	/** The hub's package as 001_com's build writes it. */
	private static final String HUB_APK = System.getProperty("stubs.dir") + "/../001_com/target/001_com.ap_";

	private SisterAppHost() {
	}

	/** Installs the hub app from its package and each of these hub apps (hosts: a package each). */
	public static void installHub(String... hubApps) {
		Application app = RuntimeEnvironment.getApplication();
		install("com.sec.everglades", HUB_APK);
		ShadowPackageManager.resources.put("com.sec.everglades", resourcesOf(HUB_APK, app.getResources()));
		for (String hub : hubApps) {
			install(hub, null);
		}
	}

	private static void install(String packageName, String apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk;
		info.applicationInfo.publicSourceDir = apk;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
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
}
