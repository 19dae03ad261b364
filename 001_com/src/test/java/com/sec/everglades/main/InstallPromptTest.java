/*
 * Checks the install prompt in two cases. In the first, the books hub's package is deleted, and a
 * tap on its cover item starts the updater. The updater intent's extras are read back through AES
 * and checked: the install flag, the source value, the country URL, and a one-entry package list
 * whose size matches the hub file on disk. In the second, the store data is edited to mark the
 * device legacy and every hub app is removed. The update cover's guide link then opens a notice
 * dialog that closes on its positive button.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import stubs.store.StoreServer;

/** The install prompt for a hub whose app is not installed: the updater's launch and the update cover's guide. */
@RunWith(RobolectricTestRunner.class)
public class InstallPromptTest {

	@Test
	public void tapOnAHubWithoutItsAppStartsTheInstall() {
		HubHost.prepareDevice();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.sec.readershub");
		Activity home = HubHost.launch().get();
		// The start's update check asks the app store (ods.as) for the country URL and the hubs' versions.
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && HubHost.startedServicesDone(), 30000));

		assertTrue(HubHost.clickCoverItem(home.findViewById(R.id.main_cover_pager), "Glass Gardens"));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("com.sec.everglades.update.launch", install.getAction());
		// The indexer extra goes to AES.getKey before any AES.DC call reads the other extras; -1
		// is the default returned when an extra is missing.
		AES.getKey(home, install.getIntExtra("intent_result_indexer", -1));
		assertEquals(1, AES.DC(install.getIntExtra("intent_result_install", -1)));
		assertEquals(1115, AES.DC(install.getIntExtra("from_where", -1)));
		assertEquals("http://gb.apps.example/ods.as", AES.DC(install.getStringExtra("intent_result_countryurl")));
		ArrayList<InstalledPackageInfo_New> packages = SupportUtil.getInsallPackageArrFromJson(
				AES.DC(install.getStringExtra("intent_result_installationinfo")));
		assertEquals(1, packages.size());
		assertEquals("com.sec.readershub", packages.get(0).packageName);
		assertEquals(1, packages.get(0).isChecked);
		assertEquals("1.0", packages.get(0).uploadedPackageVersion);
		// The expected size is the length of the built hub file under the stubs.dir property. A
		// missing file has length 0, so the check then passes only if contentSize is also 0.
		assertEquals(new File(System.getProperty("stubs.dir"), "target/hubapps/com.sec.readershub.apk").length(),
				packages.get(0).contentSize);
	}

	@Test
	public void updateCoverGuideExplainsTheInstall() {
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
				&& home.findViewById(R.id.main_update_cover_guide_more) != null, 30000));

		assertTrue(HubHost.tap(home.findViewById(R.id.main_update_cover_guide_more)));
		HubHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertEquals(home.getString(R.string.main_menu_notice), shadowOf(guide).getTitle().toString());
		guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(HubHost.idleUntil(() -> !guide.isShowing(), 5000));
	}
}
