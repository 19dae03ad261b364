/*
 * Starts the hub so the widget has cached covers, places a widget, then reports Wi-Fi as present
 * but disconnected before tapping refresh. The test waits for a toast and checks that its text is
 * the network-not-available string. It also checks that the refresh button is back and its
 * progress view is gone.
 */
package com.sec.everglades.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A refresh that fails: the widget shows the message of the service's error code. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshFailedTest {

	@Test
	public void refreshWithTheNetworkNotAvailableShowsItsMessage() {
		HubHost.prepareDevice();
		Widgets.home();
		int id = Widgets.place();
		// The Wi-Fi is still there but no longer available.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected Wi-Fi entry is set rather than null, so the failure comes from the
		// network's state, not from no network being present.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

		Widgets.tap(Widgets.view(id).findViewById(R.id.main_widget_btn_refresh));
		assertTrue(HubHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 30000));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_network_not_available),
				ShadowToast.getTextOfLatestToast());
		// The button being visible and the progress being gone show the widget left its refreshing
		// state after the failure.
		assertEquals(View.VISIBLE, Widgets.view(id).findViewById(R.id.main_widget_btn_refresh).getVisibility());
		assertEquals(View.GONE, Widgets.view(id).findViewById(R.id.main_widget_btn_refresh_progress).getVisibility());
	}
}
