/*
 * Launches the updater and waits for its list; only then does it tell StoreServer to answer
 * "ods.as" with result code 2002, so the requests that filled the list were answered normally.
 * After checking the first row and tapping Update, the updater still finishes.
 */
package com.sec.everglades.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.store.StoreServer;

/** The app store answers downloadEx2 with an error: nothing is downloaded or installed, the hub hears of no install. */
@RunWith(RobolectricTestRunner.class)
public class StoreErrorTest {

	@Test
	public void downloadErrorInstallsNothing() {
		UpdaterHost.prepareDevice();
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent("", 1, UpdaterHost.hubApps(0, 0))).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));
		// Set after the list is shown; setting it before launch would also hit the requests that
		// build the list.
		StoreServer.setResultCode("ods.as", 2002);
		UpdaterHost.tapRow(updater, 0);
		assertTrue(UpdaterHost.tap(updater.findViewById(R.id.tools_update_btn_update)));
		assertTrue(UpdaterHost.idleUntil(updater::isFinishing, 30000));

		assertFalse(new File(updater.getCacheDir(), "com.samsung.music.apk").exists());
		try {
			updater.getPackageManager().getPackageInfo("com.samsung.music", 0);
			throw new AssertionError("installed after the store's error");
		} catch (PackageManager.NameNotFoundException expected) {
			// nothing installed
		}
		// The hub is still started with from_where 1125, but the installation info is an empty
		// string, not a list holding the package.
		Intent result = shadowOf(updater).getNextStartedActivity();
		assertEquals(1125, result.getIntExtra("from_where", -1));
		assertEquals("", result.getStringExtra("intent_result_installationinfo"));
	}
}
