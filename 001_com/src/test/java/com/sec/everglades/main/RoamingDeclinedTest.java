/*
 * Sets a connected mobile network marked as roaming, launches the home, and presses the negative
 * button of the first dialog it shows. The activity must then be finishing, and the last broadcast
 * the application sent must be the died action.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** Declining the roaming question ends the app. */
@RunWith(RobolectricTestRunner.class)
public class RoamingDeclinedTest {

	@Test
	public void decliningRoamingEndsTheApp() {
		HubHost.prepareDevice();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// Roaming is set on the NetworkInfo before it becomes the active network, so the start
		// sees it on its first check.
		roaming.setRoaming(true);
		shadowOf(cm).setActiveNetworkInfo(roaming);
		Activity home = HubHost.launch().get();
		// The wait is not asserted; if no AlertDialog appeared, the cast on the next line fails
		// instead.
		HubHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.sec.everglades.main.died", sent.get(sent.size() - 1).getAction());
	}
}
