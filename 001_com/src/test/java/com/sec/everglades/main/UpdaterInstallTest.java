/*
 * Checks in Robolectric that launching the home screen replaces an installed updater package with
 * the one it carries. The test adds an older package to the shadow package manager, launches the
 * home activity, and waits for the package's version code to become 2013040505. It then checks
 * that the APK file was written to the home screen's files and that exactly one installer session
 * exists.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen installs the updater from its assets over one older than 2013040505. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterInstallTest {
	private static final String UPDATER = "com.sec.everglades.update";

	@Test
	public void startInstallsTheBundledUpdaterOverAnOlderOne() {
		HubHost.prepareDevice();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo old = new PackageInfo();
		old.packageName = UPDATER;
		// Set below the version code the wait expects, so reaching 2013040505 shows the package
		// was replaced and was not already current.
		old.versionCode = 2013040400;
		old.applicationInfo = new ApplicationInfo();
		old.applicationInfo.packageName = UPDATER;
		shadowOf(app.getPackageManager()).installPackage(old);

		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> versionCodeOf(app, UPDATER) == 2013040505, 30000));
		assertTrue(home.getFileStreamPath("EvergladesUpdateManager_user_release.apk").length() > 0);
		// One session is expected, so a second install attempt would also fail this check.
		assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
	}

	/**
	 * Reads the long version code of the named package, or returns -1 when the package manager
	 * does not know it; -1 never equals the expected code, so a missing package keeps the wait
	 * unsatisfied.
	 */
	private static long versionCodeOf(Application app, String packageName) {
		try {
			return app.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
