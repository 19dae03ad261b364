/*
 * Starts SignInActivity for an account the store treats as full, waits for the warning started
 * with request code 4002, and checks that a sign-in notice is stored by then. Answering that
 * warning with RESULT_CANCELED removes the notice and finishes the sign-in screen.
 */
package com.sec.msc.android.common.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** cai, whose account is full, signs in and declines the device registration: the stored sign-in notice goes too. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationDeclinedTest {

	@Test
	public void decliningTheRegistrationClearsTheSignInNotice() {
		HubHost.prepareDevice();
		HubHost.signInAccount("cai@mail.example");
		// from_where is a plain int here, not AES-encoded as in the other starts.
		Activity signIn = HubHost.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class).putExtra("from_where", 1115)).get();
		assertTrue(HubHost.idleUntil(() -> shadowOf(signIn).peekNextStartedActivityForResult() != null, 30000));
		ShadowActivity.IntentForResult warning = shadowOf(signIn).getNextStartedActivityForResult();
		assertEquals(4002, warning.requestCode);
		SettingPreferenceManager preferences = InitializeManager.createSettingPreferenceManager();
		assertNotNull(preferences.getSignInNotice());

		shadowOf(signIn).receiveResult(warning.intent, Activity.RESULT_CANCELED, null);
		// No idling is done: the notice is already gone when receiveResult returns.
		assertNull(preferences.getSignInNotice());
		assertTrue(signIn.isFinishing());
	}
}
