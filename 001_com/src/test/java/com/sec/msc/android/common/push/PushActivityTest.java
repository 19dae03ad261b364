/*
 * Drives PushActivity as a sister app would, with extras encoded under a fresh key index, in two
 * cases. After a full hub start and sign-in, the screen finishes with code 0, calls the store's
 * push endpoint and leaves the notify setting enabled. Before any hub start, the screen first
 * starts the country check for a result, and a cancel there finishes it with -999.
 */
package com.sec.msc.android.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.store.StoreServer;

/** A sister app turns push notifications on through the hub's PushActivity; backing out of the country check closes it with the cancel code. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	@Test
	public void musicAppTurnsPushOnAtTheStoreAndTheSettingFollows() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity home = HubHost.launch().get();
		// The wait needs both the covers and a non-empty account user id, so the screen starts
		// from a started, signed-in hub rather than the country-check path of the second test.
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && signedIn(), 30000));

		// The music app starts it by class name with its encoded extras
		AES.setIndexValue();
		Intent push = new Intent().setClassName(home.getPackageName(), PushActivity.class.getName());
		push.putExtra("from_where", AES.EC(1117));
		push.putExtra("intent_result_indexer", AES.getIndexValue());
		push.putExtra("intent_result_push", AES.EC(true));
		Activity screen = HubHost.start(push).get();
		assertTrue(HubHost.idleUntil(screen::isFinishing, 30000));
		assertEquals(0, shadowOf(screen).getResultCode());
		assertTrue(StoreServer.requests().contains("member/devices/push"));
		assertEquals("notify_enabled", InitializeManager.createSettingPreferenceManager().getProviderStatus("content://samsunghub/getnotify/"));
	}

	@Test
	public void backingOutOfTheCountryCheckClosesTheScreen() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		// No hub start yet, so no store URL: the screen asks the country check first
		AES.setIndexValue();
		Intent push = new Intent().setClassName(RuntimeEnvironment.getApplication(), PushActivity.class.getName());
		push.putExtra("from_where", AES.EC(1117));
		push.putExtra("intent_result_indexer", AES.getIndexValue());
		push.putExtra("intent_result_push", AES.EC(true));
		Activity screen = HubHost.start(push).get();
		// Nothing is waited for here: the request with code 1308 is already queued once start
		// returns, or the next line fails on null.
		ShadowActivity.IntentForResult country = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1308, country.requestCode);
		shadowOf(screen).receiveResult(country.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		assertEquals(-999, shadowOf(screen).getResultCode());
	}

	/**
	 * A null user id and an empty one both count as not signed in.
	 */
	private static boolean signedIn() {
		String user = InitializeManager.createSignInManager().getSamsungAccountUserId();
		return user != null && !user.isEmpty();
	}
}
