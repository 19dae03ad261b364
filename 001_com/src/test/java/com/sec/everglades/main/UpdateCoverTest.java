package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreServer;

/** With no hub app on a device the store marks legacy, the update covers ask the updater to install them all and "All stores" goes to the first page; a device the store does not mark legacy keeps the hub covers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCoverTest {

	@Test
	public void updateCoverSendsTheUpdaterEveryHub() {
		HubHost.prepareDevice();
		// The store marks this device legacy.
		for (JSONObject country : (Iterable<JSONObject>) StoreServer.data().get("countries")) {
			country.put("legacyDevice", "Y");
		}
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

		// "All stores" on an update cover goes back to the first page.
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_cover_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View cover = pager.getChildAt(i);
			if (cover.findViewById(R.id.main_update_cover_btn) != null) {
				assertTrue(HubHost.tap(cover.findViewById(R.id.main_cover_store_title)));
				break;
			}
		}
		assertTrue(HubHost.idleUntil(() -> pager.getCurrentItem() == 0, 5000));
	}

	@Test
	public void storeThatSaysNotLegacyKeepsTheHubCovers() {
		HubHost.prepareDevice();
		for (String hub : HubHost.HUB_APPS) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(hub);
		}
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && HubHost.startedServicesDone(), 30000));
		assertFalse(InitializeManager.createSettingPreferenceManager().getLegacyModel());
		assertNull(home.findViewById(R.id.main_update_cover_btn));
	}
}
