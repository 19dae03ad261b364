package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * A hub app older than the mandatory version in the store data, with a newer one in the app store:
 * after the start's update check the home screen starts the updater for the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

	@Test
	public void hubBelowItsMandatoryVersionStartsTheForcedUpdate() {
		HubHost.prepareDevice();
		HubHost.addHubApp("com.sec.readershub", "0.9");
		Activity home = HubHost.launch().get();
		List<Intent> started = new ArrayList<Intent>();
		assertTrue(HubHost.idleUntil(() -> updaterStarted(home, started) != null, 30000));

		Intent update = updaterStarted(home, started);
		AES.getKey(home, update.getIntExtra("intent_result_indexer", -1));
		assertTrue(AES.DC(update.getBooleanExtra("intent_result_update_essential", false)));
		ArrayList<InstalledPackageInfo_New> packages = SupportUtil.getInsallPackageArrFromJson(
				AES.DC(update.getStringExtra("intent_result_installationinfo")));
		assertEquals(1, packages.size());
		assertEquals("com.sec.readershub", packages.get(0).packageName);
		assertEquals("0.9", packages.get(0).packageVersion);
		assertEquals("1.0", packages.get(0).uploadedPackageVersion);
	}

	/** The updater's launch among the activities that the home started (kept in started), or null. */
	static Intent updaterStarted(Activity home, List<Intent> started) {
		Intent next;
		while ((next = Shadows.shadowOf(home).getNextStartedActivity()) != null) {
			started.add(next);
		}
		for (Intent intent : started) {
			if ("com.sec.everglades.update.launch".equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}
}
