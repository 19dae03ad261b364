/*
 * Launches the updater from the update cover, checks the first row and starts its download through
 * a slowed network, then cancels it and checks the result. UpdaterHost.slowDownloads routes each
 * request for a path ending in .apk through a local relay, so the download stalls after its first
 * kilobyte. The test waits for progress, taps cancel, and only then releases the relay, so the
 * held rest of the package can't finish the download before the cancel.
 */
package com.sec.everglades.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** A download cancelled midway: its part is dropped, nothing is installed, the list is back to choose from. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCancelTest {

	@Test
	public void cancelMidwayDropsThePartAndInstallsNothing() throws Exception {
		UpdaterHost.prepareDevice();
		// The relay holds all but the first 1024 bytes until this latch is counted down.
		CountDownLatch network = UpdaterHost.slowDownloads();
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent("", 1, UpdaterHost.hubApps(0, 0))).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));
		UpdaterHost.tapRow(updater, 0);
		assertTrue(UpdaterHost.tap(updater.findViewById(R.id.tools_update_btn_update)));
		ProgressBar progress = (ProgressBar) updater.findViewById(R.id.tools_update_download_progressbar);
		// Progress above zero means the first kilobyte has arrived, so the cancel falls midway
		// rather than before any part exists.
		assertTrue(UpdaterHost.idleUntil(() -> progress.getProgress() > 0, 30000));

		assertTrue(UpdaterHost.tap(updater.findViewById(R.id.tools_update_download_cancel)));
		// Releasing the latch also lets the relay's handler thread write the rest and close.
		network.countDown();
		View buttons = updater.findViewById(R.id.tools_update_button_sector);
		assertTrue(UpdaterHost.idleUntil(() -> buttons.getVisibility() == View.VISIBLE, 30000));

		assertEquals(View.GONE, updater.findViewById(R.id.tools_update_updating_sector).getVisibility());
		assertFalse(new File(updater.getCacheDir(), "com.samsung.music.apk").exists());
		// Two seconds of looper time without finishing: the updater stays open for a new choice.
		assertFalse(UpdaterHost.idleUntil(updater::isFinishing, 2000));
		// getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
		// AssertionError means it was installed.
		try {
			updater.getPackageManager().getPackageInfo("com.samsung.music", 0);
			throw new AssertionError("installed after cancel");
		} catch (PackageManager.NameNotFoundException expected) {
			// nothing installed
		}
	}
}
