package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.msc.android.common.popup.SignInNoticePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.account.AccountApp;
import stubs.store.StoreServer;

/** The store turns down the token the account app still holds; the hub asks for a new one once. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

	@Test
	public void anExpiredTokenIsReplacedOnceAndTheSignInGoesThrough() {
		HubHost.prepareDevice();
		// The account app hands out ben's earlier token until it is told that one has expired
		HubHost.signInAccount("ben@mail.example");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && HubHost.shownPopup(home) instanceof SignInNoticePopup, 30000));

		List<Intent> tokenRequests = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(sent -> AccountApp.ACTION_TOKEN_REQUEST.equals(sent.getAction())).collect(Collectors.toList());
		assertEquals(2, tokenRequests.size());
		assertEquals("AT-ben-0001", tokenRequests.get(1).getStringExtra("expired_access_token"));
		assertEquals(Arrays.asList("member/method/signIn", "member/method/signIn"), StoreServer.requests()
				.stream().filter(path -> path.startsWith("member/")).collect(Collectors.toList()));
	}
}
