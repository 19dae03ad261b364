package com.sec.msc.android.common.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sec.everglades.HubHost;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.msc.android.common.popup.SignInNoticePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An account is signed in on the device after the hub started; the background sign-in tells the hubs. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndUpdateCheckTest {

	@Test
	public void theBackgroundSignInTellsEveryHubAndTheHome() {
		HubHost.prepareDevice();
		Application app = RuntimeEnvironment.getApplication();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home)
				&& InitializeManager.createSettingPreferenceManager().getFullCachedData() != null, 30000));
		HubHost.signInAccount("ann@mail.example");

		// The hubs' receivers: the user id each is told of
		Map<String, String> userIds = new ConcurrentHashMap<String, String>();
		for (String hub : new String[] {"music", "video", "book", "learning", "game"}) {
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent sent) {
					AES.getKey(context, sent.getIntExtra("intent_result_indexer", -1));
					if (sent.hasExtra("intent_result_userid")) {
						userIds.put(hub, AES.DC(sent.getStringExtra("intent_result_userid")));
					}
				}
			}, new IntentFilter("com.sec.everglades." + hub + ".signinupdate.response"));
		}

		// as the country-code check asks for it on behalf of the music hub
		app.startService(new Intent("com.sec.everglades.main.signinandupdatecheck.request.background").putExtra("from_where", 1117));
		assertTrue(HubHost.idleUntil(() -> userIds.size() == 5, 30000));
		for (String userId : userIds.values()) {
			assertEquals("u1001", userId);
		}

		// The home hears of the sign-in and shows its notice after the popups before it in the chain (swiping cue, store notice), which the user closes
		assertTrue(HubHost.idleUntil(() -> HubHost.closePopupsUntil(home, SignInNoticePopup.class), 5000));
	}
}
