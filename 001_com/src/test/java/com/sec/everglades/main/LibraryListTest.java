/*
 * Runs a first, online start until the covers show, then removes the active network and starts
 * again. The second start must send the library list activity and finish. That activity is built
 * from the same intent, and its list, its network settings button and its connect button are
 * exercised in turn. The network is restored before the connect tap.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A later start with no network lists the installed hubs, which the user can open or reconnect from. */
@RunWith(RobolectricTestRunner.class)
public class LibraryListTest {

	@Test
	public void offlineStartListsTheInstalledHubsAndLaunchesOrReconnects() {
		HubHost.prepareDevice();
		ActivityController<? extends Activity> first = HubHost.launch();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(first.get()), 30000));
		first.pause().stop().destroy();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how this test makes the device appear offline to the second
		// start.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity home = HubHost.launch().get();
		// The condition never holds, so this call just idles for one second and gives the start
		// time to send the library list intent.
		HubHost.idleUntil(() -> false, 1000);
		Intent offline = shadowOf(home).getNextStartedActivity();
		assertEquals(LibraryListActivity.class.getName(), offline.getComponent().getClassName());
		assertTrue(home.isFinishing());

		Activity library = Robolectric.buildActivity(LibraryListActivity.class, offline).setup().get();
		ListView hubs = (ListView) library.findViewById(R.id.main_library_list);
		assertEquals(5, hubs.getAdapter().getCount());
		shadowOf(hubs).performItemClick(0);
		assertTrue(shadowOf(library).getNextStartedActivity().getAction().endsWith(".launch"));

		assertTrue(HubHost.tap(library.findViewById(R.id.main_library_network_settings)));
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(library).getNextStartedActivity().getAction());

		// The connect button is tapped only after a connected Wi-Fi network is set, so the library
		// sends the store request action and finishes.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HubHost.tap(library.findViewById(R.id.main_library_connect)));
		assertEquals("com.sec.everglades.main.allstore.request", shadowOf(library).getNextStartedActivity().getAction());
		assertTrue(library.isFinishing());
	}
}
