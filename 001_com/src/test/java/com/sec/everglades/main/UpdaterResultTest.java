package com.sec.everglades.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubs.store.StoreServer;

/**
 * The updater's result as its DelayFinish sends it (from_where 1125 and the installation info) to the
 * running hub: the home screen reads it and logs the update to the store (log/apkUpdate), installed hubs marked Y.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterResultTest {

	@Test
	public void homeScreenLogsTheUpdatersResult() {
		HubHost.prepareDevice();
		// The hub runs (its message service bound) while the updater works, as on a phone.
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		ArrayList<InstalledPackageInfo_New> info = new ArrayList<InstalledPackageInfo_New>();
		InstalledPackageInfo_New music = new InstalledPackageInfo_New(1, "com.samsung.music", "0");
		music.updatable = 200;
		music.uploadedPackageVersion = "1.0";
		info.add(music);
		AES.setIndexValue();
		Intent result = new Intent("com.sec.everglades.main.allstore.request");
		result.putExtra("launch_page", AES.EC(10));
		result.putExtra("from_where", 1125);
		result.putExtra("intent_result_install", 1);
		result.putExtra("intent_result_installationinfo", SupportUtil.getJsonFromInstallPackageArr(info));
		HubHost.start(result);

		assertTrue(StoreServer.logs().toString(), HubHost.idleUntil(() -> StoreServer.logs().stream()
				.anyMatch(log -> log.startsWith("log/apkUpdate?")
				&& URLDecoder.decode(log, StandardCharsets.UTF_8).contains("@01|Y|1.0")), 30000));
	}
}
