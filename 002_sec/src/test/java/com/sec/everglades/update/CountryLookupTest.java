package com.sec.everglades.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The hub's update cover passes no country URL: the updater asks the store for it, then for the updates. */
@RunWith(RobolectricTestRunner.class)
public class CountryLookupTest {

	@Test
	public void listShowsTheHubAppsWithTheStoreVersions() {
		UpdaterHost.prepareDevice();
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent("", 1, UpdaterHost.hubApps(0, 0))).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));

		List<View> rows = UpdaterHost.rows(updater);
		String[] names = {"Music", "Videos", "Books", "Learning", "Games"};
		assertEquals(names.length, rows.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) rows.get(i).findViewById(R.id.tools_update_name)).getText().toString());
			// size and version as the store's update check answers them
			String version = ((TextView) rows.get(i).findViewById(R.id.tools_update_version)).getText().toString();
			assertTrue(version, version.matches("0\\.00MB / 1\\.0"));
		}
		// Nothing is checked yet, so Install waits for a choice.
		assertEquals("Install", UpdaterHost.visibleTexts(updater.findViewById(R.id.tools_update_f)).get(1));
		assertFalse(updater.findViewById(R.id.tools_update_btn_update).isEnabled());
		UpdaterHost.tapRow(updater, 0);
		ListView list = (ListView) updater.findViewById(R.id.tools_update_list);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.main_update_check)).isChecked());
		assertTrue(updater.findViewById(R.id.tools_update_btn_update).isEnabled());
	}
}
