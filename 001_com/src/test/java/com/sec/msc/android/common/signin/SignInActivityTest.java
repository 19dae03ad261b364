package com.sec.msc.android.common.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.popup.SignInNoticePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.account.AccountApp;

/** Sign-in from the home menu with no account on the device yet. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	@Test
	public void theMenuSignsInThroughTheAccountAppAndTheStoreAndReturnsTheEncodedResult() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		shadowOf(home).clickMenuItem(R.id.main_menu_sign_in);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(3001, request.requestCode);

		// What the user types on the account app's sign-in screen
		AccountApp.enter("ann@mail.example", "harbour7");
		Activity signIn = HubHost.start(request.intent).get();
		assertTrue(HubHost.idleUntil(signIn::isFinishing, 30000));
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		Intent result = shadowOf(signIn).getResultIntent();
		AES.getKey(signIn, result.getIntExtra("intent_result_indexer", -1));
		assertEquals(603, AES.DC(result.getIntExtra("intent_result_stage", -1)));
		assertEquals(0, AES.DC(result.getIntExtra("intent_result_code", -1)));
		assertEquals("u1001", AES.DC(result.getStringExtra("intent_result_userid")));
		assertEquals("ann@mail.example", AES.DC(result.getStringExtra("intent_result_emailid")));
		assertEquals("AT-ann-0002", AES.DC(result.getStringExtra("intent_result_accesstoken")));

		// The home takes the result; its sign-in notice follows the popups before it in the chain (swiping cue, store notice), which the user closes
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertTrue(HubHost.idleUntil(() -> HubHost.closePopupsUntil(home, SignInNoticePopup.class), 5000));
	}
}
