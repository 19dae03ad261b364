/*
 * Places the hub's widget with the games hub uninstalled, lays out its flipper pages, taps four
 * views in turn and checks the intent the app starts for each. Widgets.started pops the next
 * started activity, so each tap is followed by one read, in tap order. Encoded extras are read by
 * selecting the key from the intent's indexer extra before AES.DC is called.
 */
package com.sec.everglades.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Taps on the widget's pages send the hub apps, the updater and the hub's screens their intents. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTapsTest {

	@Test
	public void tapsOpenTheDetailTheUpdaterSearchAndLibrary() {
		HubHost.prepareDevice();
		// Removing the package sends the games hub icon down the updater path checked below
		// instead of a launch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.sec.android.app.gamehub");
		// The hub is started up to its covers before the widget is placed, so the widget's pages
		// have the store's display to show.
		Widgets.home();
		int id = Widgets.place();
		List<View> pages = Widgets.pages(id);
		// Page 1 holds the music tile, search icon and library button tapped below; page 0 holds
		// the category icons.
		View music = pages.get(1);

		// A product tile opens its detail page in the hub app, the ids encoded.
		Widgets.tap(music.findViewById(R.id.main_widget_item_2));
		Intent detail = Widgets.started();
		assertEquals("com.sec.everglades.music.launch.detail", detail.getAction());
		assertEquals("com.samsung.music", detail.getPackage());
		AES.getKey(RuntimeEnvironment.getApplication(), detail.getIntExtra("intent_result_indexer", -1));
		assertEquals("al101_so101", AES.DC(detail.getStringExtra("launch_detail_productid")));

		// The icon of the games hub, not installed, asks the updater to install it.
		Widgets.tap(pages.get(0).findViewById(R.id.main_cover_category_fourth));
		Intent update = Widgets.started();
		assertEquals("com.sec.everglades.update.launch", update.getAction());
		AES.getKey(RuntimeEnvironment.getApplication(), update.getIntExtra("intent_result_indexer", -1));
		assertEquals(1, AES.DC(update.getIntExtra("intent_result_install", -1)));
		String packages = AES.DC(update.getStringExtra("intent_result_installationinfo"));
		assertTrue(packages, packages.contains("com.sec.android.app.gamehub"));

		Widgets.tap(music.findViewById(R.id.main_widget_search_icon));
		assertEquals("com.sec.everglades.main.search.request", Widgets.started().getAction());
		Widgets.tap(music.findViewById(R.id.main_widget_library_button));
		Intent library = Widgets.started();
		assertEquals("com.sec.everglades.music.launch", library.getAction());
		assertEquals(20, library.getIntExtra("launch_page", -1));
	}
}
