package com.sec.everglades.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.store.StoreServer;

/** The widget's refresh button: its service asks the store for the display and the images. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshTest {

	@Test
	public void refreshUsesTheCachedRoutingAndShowsTheStoreCovers() {
		HubHost.prepareDevice();
		Widgets.home();
		int id = Widgets.place();
		// The hub's start cached the store of this country, MCC, MNC and CSC: the refresh asks no routing.
		StoreServer.setResultCode("common/store", 2001);
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		Widgets.tap(Widgets.view(id).findViewById(R.id.main_widget_btn_refresh));
		// The hub's start stored the store's cover version: the refresh finds it unchanged.
		assertTrue(HubHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> sent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)
						&& ("com.sec.everglades.action.widget.IMAGE_DOWNLOAD_COMPLETE".equals(sent.getAction())
						|| "com.sec.everglades.action.widget.NO_IMAGE_TO_DOWNLOAD".equals(sent.getAction()))), 30000));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.noneMatch(sent -> "com.sec.everglades.action.widget.REFRESH_COMPLETE".equals(sent.getAction())));
		HubHost.idleUntil(() -> false, 300);

		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.VISIBLE, Widgets.view(id).findViewById(R.id.main_widget_btn_refresh).getVisibility());
		assertEquals(View.GONE, Widgets.view(id).findViewById(R.id.main_widget_btn_refresh_progress).getVisibility());
		assertFalse(Widgets.time(id).isEmpty());
		List<View> pages = Widgets.pages(id);
		assertEquals(6, pages.size());
		assertTrue(Widgets.texts(pages.get(1)).contains("Harbour Songs"));
		assertEquals(View.VISIBLE, pages.get(1).findViewById(R.id.main_widget_item_thumbnail).getVisibility());
	}
}
