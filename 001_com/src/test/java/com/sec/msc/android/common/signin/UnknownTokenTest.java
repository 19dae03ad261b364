package com.sec.msc.android.common.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.constant.ErrorMessage;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.store.StoreServer;

/** An account whose token the store does not know: one new token is asked for, then sign-in gives up. */
@RunWith(RobolectricTestRunner.class)
public class UnknownTokenTest {

	@Test
	public void aTokenTheStoreDoesNotKnowEndsTheSignInWith3012() {
		HubHost.prepareDevice();
		HubHost.signInAccount("dan@mail.example");
		// as the payment screen starts it when no one is signed in to the store
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class).putExtra("from_where", 1115);
		Activity signIn = HubHost.start(intent).get();
		assertTrue(HubHost.idleUntil(signIn::isFinishing, 30000));

		assertEquals(3012, shadowOf(signIn).getResultCode());
		Intent result = shadowOf(signIn).getResultIntent();
		AES.getKey(signIn, result.getIntExtra("intent_result_indexer", -1));
		assertEquals(603, AES.DC(result.getIntExtra("intent_result_stage", -1)));
		assertEquals(3012, AES.DC(result.getIntExtra("intent_result_code", -1)));
		assertEquals(ErrorMessage.getErrorMessage(signIn, 3012), AES.DC(result.getStringExtra("intent_result_errormessage")));
		assertEquals(Arrays.asList("member/method/signIn", "member/method/signIn"), StoreServer.requests()
				.stream().filter(path -> path.startsWith("member/")).collect(Collectors.toList()));
	}
}
