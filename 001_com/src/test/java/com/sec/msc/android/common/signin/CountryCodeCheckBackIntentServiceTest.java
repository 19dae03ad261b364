package com.sec.msc.android.common.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.store.StoreServer;

/** The music hub asks the hub in the background for the store and the sign-in, in each mode. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeCheckBackIntentServiceTest {
	private static final String RESPONSE = "com.sec.everglades.music.countrycode.response.background";

	@Test
	public void preRoutingThenFullRunThenReplayAnswerTheMusicHub() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Application app = RuntimeEnvironment.getApplication();

		// A store error ends the run with its code
		StoreServer.setResultCode("common/store", 2001);
		try {
			app.startService(musicHubRequest());
			Intent failed = awaitResponse(1);
			assertEquals(606, AES.DC(failed.getIntExtra("intent_result_stage", -1)));
			assertEquals(2001, AES.DC(failed.getIntExtra("intent_result_code", -1)));
		} finally {
			StoreServer.setResultCode("common/store", null);
		}

		// Pre-routing: routing and display only, kept for later; the hub gets nothing
		app.startService(musicHubRequest().putExtra("intent_result_prerouting", AES.EC(true)));
		assertTrue(HubHost.idleUntil(() -> InitializeManager.createSettingPreferenceManager().getFullCachedData() != null, 20000));
		assertTrue(StoreServer.requests().contains("main/display"));
		assertEquals(1, responses().size());

		// The full run, with the token the account app gave before: sign-in, and the hub's store
		app.startService(musicHubRequest().putExtra("intent_result_cachedata_clear", AES.EC(true)));
		Intent signedIn = awaitResponse(2);
		assertEquals("u1001", AES.DC(signedIn.getStringExtra("intent_result_userid")));
		assertEquals("AT-ann-0002", AES.DC(signedIn.getStringExtra("intent_result_accesstoken")));
		assertTrue(AES.DC(signedIn.getStringExtra("intent_result_storeinfo")).contains("GB1-MU"));

		// Replay: the cached answer at once, no store request of its own
		int storeRequests = StoreServer.requests().size();
		app.startService(musicHubRequest());
		Intent replayed = awaitResponse(3);
		assertEquals("u1001", AES.DC(replayed.getStringExtra("intent_result_userid")));
		assertTrue(AES.DC(replayed.getStringExtra("intent_result_storeinfo")).contains("GB1-MU"));
		assertFalse(StoreServer.requests().subList(storeRequests, StoreServer.requests().size()).contains("main/display"));
	}

	/** The request as the music hub sends it: encoded, with the key index. */
	private static Intent musicHubRequest() {
		AES.setIndexValue();
		return new Intent("com.sec.everglades.main.countrycode.request.background")
				.putExtra("intent_result_indexer", AES.getIndexValue()).putExtra("from_where", AES.EC(1117));
	}

	private static Intent awaitResponse(int count) {
		assertTrue(HubHost.idleUntil(() -> responses().size() >= count, 30000));
		Intent response = responses().get(count - 1);
		AES.getKey(RuntimeEnvironment.getApplication(), response.getIntExtra("intent_result_indexer", -1));
		return response;
	}

	/** Read by index, as the service's own thread may add to the list meanwhile. */
	private static List<Intent> responses() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		List<Intent> responses = new ArrayList<Intent>();
		for (int i = 0; i < sent.size(); i++) {
			Intent intent = sent.get(i);
			if (intent != null && RESPONSE.equals(intent.getAction())) {
				responses.add(intent);
			}
		}
		return responses;
	}
}
