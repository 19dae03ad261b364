/*
 * Checks CheckWalletAvaliable against the local StoreServer. Each check is expected to ask
 * "cmn/isAvailable" once, unless the "swallet_lib" preferences hold an answer cached within the
 * last week. asked() counts those requests in the server's log, and the tests compare the count
 * before and after a check. An HTTP 500 gives WALLET_STATE_EXCEPTION_HTTP_ALL and is not cached,
 * so the next check asks again.
 */
package com.sec.android.wallet.confirm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sec.everglades.HubHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.store.StoreServer;

/** The wallet check asks the wallet's server (stand-in: a payment service, never available) and keeps its answer a week. */
@RunWith(RobolectricTestRunner.class)
public class CheckWalletAvaliableTest {
	/**
	 * One day past the week an answer is kept, so backdating cachedTime by this much makes the
	 * cached answer stale.
	 */
	private static final long EIGHT_DAYS = 8L * 24 * 60 * 60 * 1000;
	private Application app;

	@Before
	public void setUp() {
		StoreServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void walletIsNotAvailableWhereTheServerSaysSo() {
		int asked = asked();
		assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, new CheckWalletAvaliable(app).canLinkWallet());
		assertEquals(asked + 1, asked());
	}

	@Test
	public void secondCheckIsAnsweredFromTheCacheForAWeek() {
		int asked = asked();
		final int[] answer = {Integer.MIN_VALUE};
		// MIN_VALUE marks "no answer yet"; idleUntil runs the looper and started services until
		// the callback replaces it, or gives up after 15 seconds.
		new CheckWalletAvaliable(app).canLinkWallet(result -> answer[0] = result);
		assertTrue(HubHost.idleUntil(() -> answer[0] != Integer.MIN_VALUE, 15000));
		assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, answer[0]);

		assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, new CheckWalletAvaliable(app).canLinkWallet());
		assertEquals(asked + 1, asked());

		// cachedTime is stored as a decimal string of milliseconds; after backdating it, the next
		// check must ask the server again.
		app.getSharedPreferences("swallet_lib", 0).edit()
				.putString("cachedTime", String.valueOf(System.currentTimeMillis() - EIGHT_DAYS)).commit();
		assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, new CheckWalletAvaliable(app).canLinkWallet());
		assertEquals(asked + 2, asked());
	}

	@Test
	public void serverErrorIsNotKeptAsAnAnswer() {
		// Cleared first so the forced 500 is what the check receives, not an answer cached
		// earlier.
		app.getSharedPreferences("swallet_lib", 0).edit().clear().commit();
		int asked = asked();
		StoreServer.setStatus("cmn/isAvailable", 500);
		assertEquals(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL, new CheckWalletAvaliable(app).canLinkWallet());
		// Null removes the forced status, so the endpoint answers normally again.
		StoreServer.setStatus("cmn/isAvailable", null);
		assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, new CheckWalletAvaliable(app).canLinkWallet());
		assertEquals(asked + 2, asked());
		// Leaves no cached answer behind once this test ends.
		app.getSharedPreferences("swallet_lib", 0).edit().clear().commit();
	}

	private static int asked() {
		return Collections.frequency(StoreServer.requests(), "cmn/isAvailable");
	}
}
