package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no hub app on a device the store marks legacy, the update covers ask the updater to install them all. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCoverTest {

	@Test
	public void updateCoverSendsTheUpdaterEveryHub() {
		HubHost.prepareDevice();
		for (String hub : HubHost.HUB_APPS) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(hub);
		}
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home)
				&& home.findViewById(R.id.main_update_cover_btn) != null, 30000));

		assertTrue(HubHost.tap(home.findViewById(R.id.main_update_cover_btn)));
		Intent update = shadowOf(home).getNextStartedActivity();
		assertEquals("com.sec.everglades.update.launch", update.getAction());
		AES.getKey(home, update.getIntExtra("intent_result_indexer", -1));
		assertEquals(1, AES.DC(update.getIntExtra("intent_result_install", -1)));
		String packages = AES.DC(update.getStringExtra("intent_result_installationinfo"));
		for (String hub : HubHost.HUB_APPS) {
			assertTrue(hub + " in " + packages, packages.contains(hub));
		}
	}
}
