package com.sec.everglades.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.supportlibrary.AES;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.store.StoreServer;

/**
 * The store raises the books hub's mandatory version after an earlier start, with that version in
 * the app store: the next start, with the earlier start's data cached, starts the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateRaisedTest {

	@Test
	public void mandatoryVersionRaisedAfterAnEarlierStartStartsTheForcedUpdate() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		ActivityController<? extends Activity> first = HubHost.launch();
		// Waiting for the started services too lets the first start cache its data before it is
		// destroyed.
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(first.get()) && HubHost.startedServicesDone(), 30000));
		HubHost.idleUntil(() -> false, 1000);
		assertNull(ForceUpdateTest.updaterStarted(first.get(), new ArrayList<Intent>()));
		// Destroying the first activity makes the second launch a fresh start that reads the
		// cached data.
		first.pause().stop().destroy();

		for (JSONObject hub : (Iterable<JSONObject>) StoreServer.data().get("hubs")) {
			if (((Number) hub.get("hubType")).intValue() == 3) {
				hub.put("apkMandatoryVersion", "1.1");
			}
		}
		for (JSONObject app : (Iterable<JSONObject>) StoreServer.data().get("apps")) {
			if ("com.sec.readershub".equals(app.get("packageName"))) {
				app.put("version", "1.1");
			}
		}
		Activity second = HubHost.launch().get();
		List<Intent> started = new ArrayList<Intent>();
		// The same list is passed on every poll, so intents drained in earlier polls are still
		// searched.
		assertTrue(HubHost.idleUntil(() -> ForceUpdateTest.updaterStarted(second, started) != null, 30000));
		Intent update = ForceUpdateTest.updaterStarted(second, started);
		AES.getKey(second, update.getIntExtra("intent_result_indexer", -1));
		assertTrue(AES.DC(update.getBooleanExtra("intent_result_update_essential", false)));
	}
}
