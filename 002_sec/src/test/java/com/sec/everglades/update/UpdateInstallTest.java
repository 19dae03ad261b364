package com.sec.everglades.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.supportlibrary.SupportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Install from the hub's update cover: the checked hub app is downloaded from the store, resuming the
 * part an earlier download left, installed by the platform's installer, and the result goes to the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {

	@Test
	public void checkedHubAppIsDownloadedInstalledAndReportedToTheHub() throws Exception {
		UpdaterHost.prepareDevice();
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent("", 1, UpdaterHost.hubApps(0, 0))).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));
		// An earlier download stopped part way, leaving the package's first bytes in the updater's cache.
		byte[] music = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "target/hubapps/com.samsung.music.apk").toPath());
		Files.write(new File(updater.getCacheDir(), "com.samsung.music.apk").toPath(), Arrays.copyOf(music, 1000));

		UpdaterHost.tapRow(updater, 0);
		assertTrue(UpdaterHost.tap(updater.findViewById(R.id.tools_update_btn_update)));
		assertTrue(UpdaterHost.idleUntil(updater::isFinishing, 30000));

		PackageInfo installed = updater.getPackageManager().getPackageInfo("com.samsung.music", PackageManager.GET_META_DATA);
		assertArrayEquals(music, Files.readAllBytes(new File(installed.applicationInfo.sourceDir).toPath()));
		assertEquals("The hub restarts with the new version.", ShadowToast.getTextOfLatestToast());

		// The result as the hub's home screen reads it: from_where 1125 and the installation info.
		Intent result = shadowOf(updater).getNextStartedActivity();
		assertEquals("com.sec.everglades.main.allstore.request", result.getAction());
		assertEquals(1125, result.getIntExtra("from_where", -1));
		ArrayList<InstalledPackageInfo_New> info = SupportUtil.getInsallPackageArrFromJson(result.getStringExtra("intent_result_installationinfo"));
		assertEquals(1, info.size());
		assertEquals("com.samsung.music", info.get(0).packageName);
		assertEquals(200, info.get(0).updatable);
		assertEquals("1.0", info.get(0).uploadedPackageVersion);
	}
}
