/*
 * Checks AccountManager's confirmation window. Nothing is confirmed at first. setConfirmed
 * confirms only the given user ID for the signed-in account. A stored TIME older than the hold
 * ends the confirmation; the test writes that time directly into the "UPACCOUNT" preferences,
 * Blowfish-encrypted as the test expects the manager to read it.
 */
package com.belvolio.billingup.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvolio.billingup.client.util.Blowfish;
import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment client's account confirmation holds 20 minutes, for the user confirmed on the account signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	@Test
	public void confirmationHoldsTwentyMinutesForTheSameUser() {
		Application app = RuntimeEnvironment.getApplication();
		// The account must be signed in before getInstance, and the e-mail passed to isConfirmed
		// matches it.
		HubHost.signInAccount("ann@mail.example");
		AccountManager accounts = AccountManager.getInstance(app);
		assertFalse(accounts.isConfirmed("u1001", "ann@mail.example"));

		accounts.setConfirmed("u1001");
		assertTrue(accounts.isConfirmed("u1001", "ann@mail.example"));
		assertFalse(accounts.isConfirmed("u1002", "ann@mail.example"));

		// Twenty-one minutes back is one minute past the 20-minute hold, so the confirmation made
		// above must be expired.
		long twentyOneMinutesAgo = System.currentTimeMillis() - 21 * 60 * 1000;
		app.getSharedPreferences("UPACCOUNT", 0).edit().putString("TIME", Blowfish.encrypt(Long.toString(twentyOneMinutesAgo))).commit();
		assertFalse(accounts.isConfirmed("u1001", "ann@mail.example"));
	}
}
