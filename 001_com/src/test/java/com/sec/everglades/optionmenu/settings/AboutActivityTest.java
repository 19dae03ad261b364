/*
 * Opens the About screen after the home start and checks it in two states of the installed hub
 * apps. With every app at the store's version, About shows the versions, reports the latest
 * installed and disables update, and its terms and open source taps send their requests. With an
 * older hub app added, update sends an encrypted updater intent listing that app. The update check
 * is detected by counting the store's ods.as requests before and after About opens.
 */
package com.sec.everglades.optionmenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.InstalledPackageInfo_New;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.store.StoreServer;

/** About, opened from the settings after the home start: versions, terms and open source links. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionsAndOpensTermsAndOpenSource() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		// Waiting for the started services means the home start's store requests are already
		// counted in the baseline taken next.
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && HubHost.startedServicesDone(), 30000));
		// This is the baseline of ods.as requests; checked() waits for exactly two more.
		long asked = appStoreRequests();
		Activity about = HubHost.start(new Intent(home, AboutActivity.class)).get();

		assertEquals("1.0", ((TextView) about.findViewById(R.id.main_about_version)).getText().toString());
		assertEquals("Music", ((TextView) about.findViewById(R.id.main_about_version1_hub)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.main_about_version1_version)).getText().toString());
		assertTrue(about.findViewById(R.id.main_about_version1).isShown());
		// The update check finds every app at the app store's version
		assertTrue(HubHost.idleUntil(() -> checked(asked), 30000));
		assertEquals("The latest version is installed.", ((TextView) about.findViewById(R.id.main_about_version_description)).getText().toString());
		// There is nothing to update, so the update button is disabled.
		assertFalse(about.findViewById(R.id.main_about_update).isEnabled());

		assertTrue(HubHost.tap(about.findViewById(R.id.main_about_terms)));
		ShadowActivity.IntentForResult terms = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(2222, terms.requestCode);
		assertEquals("REQUEST_TNC", terms.intent.getStringExtra("account_mode"));
		assertTrue(HubHost.tap(about.findViewById(R.id.main_about_opensource)));
		ShadowActivity.IntentForResult licences = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(5004, licences.requestCode);
		assertEquals(OpensourceActivity.class.getName(), licences.intent.getComponent().getClassName());
	}

	@Test
	public void anOlderHubAppIsOfferedToTheUpdater() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && HubHost.startedServicesDone(), 30000));
		// The older app is added after the home start's requests but before About opens, so
		// About's check sees it.
		HubHost.addHubApp("com.sec.readershub", "0.9");
		long asked = appStoreRequests();
		Activity about = HubHost.start(new Intent(home, AboutActivity.class)).get();
		assertTrue(HubHost.idleUntil(() -> checked(asked), 30000));
		assertEquals("A new version is available.", ((TextView) about.findViewById(R.id.main_about_version_description)).getText().toString());

		assertTrue(HubHost.tap(about.findViewById(R.id.main_about_update)));
		Intent update = shadowOf(about).getNextStartedActivity();
		assertEquals("com.sec.everglades.update.launch", update.getAction());
		// The intent is flagged encrypted, and its extras are read back with AES.getKey on the
		// indexer, then DC.
		assertTrue(update.getBooleanExtra("intent_result_encrypted", false));
		AES.getKey(about, update.getIntExtra("intent_result_indexer", -1));
		assertEquals(1115, AES.DC(update.getIntExtra("from_where", -1)));
		assertEquals("http://gb.apps.example/ods.as", AES.DC(update.getStringExtra("intent_result_countryurl")));
		// The installation info is JSON and lists only the older app, with the store's 1.0 as its
		// uploaded version while 0.9 is installed.
		ArrayList<InstalledPackageInfo_New> packages = SupportUtil.getInsallPackageArrFromJson(
				AES.DC(update.getStringExtra("intent_result_installationinfo")));
		assertEquals(1, packages.size());
		assertEquals("com.sec.readershub", packages.get(0).packageName);
		assertEquals("1.0", packages.get(0).uploadedPackageVersion);
	}

	/** True once About's update check (country search, then update check at the app store) has answered. */
	private static boolean checked(long asked) {
		// Needs exactly two new ods.as requests and no showing progress dialog of any activity; a
		// third request would not match.
		return appStoreRequests() == asked + 2 && !ShadowDialog.getShownDialogs().stream()
				.anyMatch(dialog -> dialog.isShowing() && dialog.getClass().getSimpleName().startsWith("Progress"));
	}

	private static long appStoreRequests() {
		// Counts the StoreServer requests equal to ods.as; the count is cumulative, so callers
		// compare it with a saved value.
		return StoreServer.requests().stream().filter("ods.as"::equals).count();
	}
}
