/*
 * Starts CountryCodeCheckActivity for a result as the video hub does, first with the store's
 * common/store call failing with 2001 and then normally. The failing run finishes with result code
 * 130121. The normal run finishes with RESULT_CANCELED but still carries the decoded stage, user
 * id and video store info, after a sign-in request to the store.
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
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreServer;

/** The video hub asks the hub, on screen, for its store and the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeCheckActivityTest {

	@Test
	public void theVideoHubGetsAnErrorCodeOrItsStoreAndTheSignIn() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");

		StoreServer.setResultCode("common/store", 2001);
		// The finally clears the forced code even when an assert fails, so the second run sees the
		// normal store answer.
		try {
			Activity failed = startForVideoHub();
			assertEquals(130121, shadowOf(failed).getResultCode());
		} finally {
			StoreServer.setResultCode("common/store", null);
		}

		Activity check = startForVideoHub();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
		Intent result = shadowOf(check).getResultIntent();
		AES.getKey(check, result.getIntExtra("intent_result_indexer", -1));
		assertEquals(603, AES.DC(result.getIntExtra("intent_result_stage", -1)));
		assertEquals("u1001", AES.DC(result.getStringExtra("intent_result_userid")));
		assertTrue(AES.DC(result.getStringExtra("intent_result_storeinfo")).contains("GB1-VI"));
		assertTrue(StoreServer.requests().contains("member/method/signIn"));
	}

	/** Started for a result as the video hub starts it: from_where encoded, with the key index. */
	private static Activity startForVideoHub() {
		// A fresh index is set before EC encodes from_where, and it is sent alongside so the
		// activity can find the matching key.
		AES.setIndexValue();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryCodeCheckActivity.class)
				.putExtra("intent_result_indexer", AES.getIndexValue()).putExtra("from_where", AES.EC(1118));
		Activity check = HubHost.start(intent).get();
		assertTrue(HubHost.idleUntil(check::isFinishing, 30000));
		return check;
	}
}
