package com.sec.everglades.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The widget's cover pages, built from the display that the hub's start cached. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCoverPagesTest {

	@Test
	public void pagesShowTheCachedCoversInTheirThemesAndTheCuesFlipThem() {
		HubHost.prepareDevice();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.sec.android.app.gamehub");
		int id = Widgets.place();
		// Nothing cached yet: one page that asks the user to start the hub.
		assertEquals(1, Widgets.pages(id).size());
		assertEquals(View.GONE, Widgets.view(id).findViewById(R.id.main_widget_layer_button).getVisibility());

		// The hub's start tells the widget to update.
		Widgets.home();
		assertEquals(View.VISIBLE, Widgets.view(id).findViewById(R.id.main_widget_layer_button).getVisibility());
		List<View> pages = Widgets.pages(id);
		// The event cover and the covers of the hubs installed, in the store's order.
		assertEquals(5, pages.size());
		View event = pages.get(0);
		List<String> texts = Widgets.texts(event);
		assertTrue(texts.toString(), texts.containsAll(List.of("Music", "Videos", "Books", "Games", "Learning",
				"Morning Light", "The Long Coast", "A Year of Tides", "Spanish in Ten Weeks")));
		assertFalse(texts.contains("Tile Quest"));
		// The event cover is light: light icons, the games hub's one to install.
		assertEquals(R.layout.main_widget_remote_cover_light, event.findViewById(R.id.main_widget_cover).getSourceLayoutResId());
		assertEquals(R.drawable.store_menu_music_normal_light, drawable(event, R.id.main_cover_category_icon_first));
		assertEquals(View.GONE, event.findViewById(R.id.main_cover_category_icon_fourth).getVisibility());
		assertEquals(R.drawable.store_menu_game_disable_light, drawable(event, R.id.main_cover_category_icon_fourth_install));
		// The video cover is dark.
		assertEquals(R.layout.main_widget_remote_cover, pages.get(2).findViewById(R.id.main_widget_cover).getSourceLayoutResId());
		texts = Widgets.texts(pages.get(2));
		assertTrue(texts.indexOf("The Long Coast") < texts.indexOf("Paper Planes"));

		Widgets.tap(event.findViewById(R.id.main_widget_cue_next));
		assertEquals(1, ((AdapterViewFlipper) Widgets.view(id).findViewById(R.id.main_widget_flipper)).getDisplayedChild());
	}

	private static int drawable(View page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
