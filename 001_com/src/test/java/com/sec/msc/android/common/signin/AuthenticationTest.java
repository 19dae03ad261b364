/*
 * Runs the account authentication request twice for one signed-in account, once with the accepted
 * password and once with a wrong one. Each time it checks the result code and the decoded verify
 * flag.
 */
package com.sec.msc.android.common.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.account.AccountApp;

/** The account check that payment screens ask for: the password goes to the account app. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

	@Test
	public void thePasswordIsCheckedByTheAccountAppAndTheVerdictReturned() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		assertVerdict("harbour7", Activity.RESULT_OK, true);
		assertVerdict("harbour8", AccountApp.RESULT_FAILED, false);
	}

	/**
	 * hasExtra is checked first, and the default passed to getBooleanExtra is the opposite of the
	 * expected verdict, so an absent value can never pass.
	 */
	private static void assertVerdict(String password, int resultCode, boolean verified) {
		AccountApp.enter(null, password);
		Activity check = HubHost.start(new Intent("com.sec.everglades.main.samsungaccountauthentication.request")).get();
		assertTrue(HubHost.idleUntil(check::isFinishing, 10000));
		assertEquals(resultCode, shadowOf(check).getResultCode());
		Intent result = shadowOf(check).getResultIntent();
		assertTrue(result.hasExtra("intent_result_verify"));
		// The key is selected from the result's own indexer before DC decodes any extra.
		AES.getKey(check, result.getIntExtra("intent_result_indexer", -1));
		assertEquals(verified, AES.DC(result.getBooleanExtra("intent_result_verify", !verified)));
	}
}
