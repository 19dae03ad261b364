/*
 * Sends the pre-all-meta-caching broadcast on a freshly prepared device and checks that it starts
 * the background country code service, with extras read through AES. It then waits until the
 * service has cached the full data and the display request has been made. Finally, it checks that
 * a prerouting broadcast starts no service while that cache exists.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sec.everglades.HubHost;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreServer;

/** A hub's call for pre-routing starts the background country check only while nothing is cached. */
@RunWith(RobolectricTestRunner.class)
public class PreRoutingReceiverTest {

	@Test
	public void preRoutingStartsTheCountryCheckOnlyWhileNothingIsCached() {
		HubHost.prepareDevice();
		Application app = RuntimeEnvironment.getApplication();

		app.sendBroadcast(new Intent("com.sec.everglades.preallmetacaching"));
		// Idling the main looper lets the receiver run before the started services are checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals("com.sec.everglades.main.countrycode.request.background", started.getAction());
		// AES.getKey takes the indexer extra first; the other extras are read with AES.DC only
		// after that call.
		AES.getKey(app, started.getIntExtra("intent_result_indexer", -1));
		assertEquals(1115, AES.DC(started.getIntExtra("from_where", -1)));
		assertTrue(AES.DC(started.getBooleanExtra("intent_result_preallmetacaching", false)));
		// the service caches the store's routing and display
		assertTrue(HubHost.idleUntil(() -> InitializeManager.createSettingPreferenceManager().getFullCachedData() != null, 20000));
		assertTrue(StoreServer.requests().contains("main/display"));

		app.sendBroadcast(new Intent("com.sec.everglades.prerouting"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).peekNextStartedService());
	}
}
