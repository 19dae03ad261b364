/*
 * Launches the updater with a non-empty country URL and an install value of 0 or 2, then checks
 * the screen in each mode. In mode 0 the test builds its own two-app list: a mandatory Music
 * update arrives checked and a soft Videos update arrives unchecked. It taps rows to show that
 * only the soft one responds. In mode 2 it passes every hub app checked, yet the list is disabled,
 * checkboxes and the question are hidden, and all five names still show.
 */
package com.sec.everglades.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.datastructure.InstalledPackageInfo_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The updater's other modes: update (0), as the hub's About screen starts it with the store's country
 * URL, where a mandatory update can't be unchecked; and read-only (2), a list to look at.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateModeTest {
	/**
	 * The tests elsewhere pass an empty string, which makes the updater ask the store for its URL.
	 */
	private static final String COUNTRY_URL = "http://gb.apps.example/ods.as";

	@Test
	public void updateModeKeepsTheMandatoryUpdateChecked() {
		UpdaterHost.prepareDevice();
		ArrayList<InstalledPackageInfo_New> apps = new ArrayList<InstalledPackageInfo_New>();
		// isSoftUpdate 0 with isChecked 1 is the mandatory update; the Videos app below is soft
		// and starts unchecked.
		apps.add(installed(1, "com.samsung.music", 0, 1));
		apps.add(installed(2, "com.samsung.everglades.video", 1, 0));
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent(COUNTRY_URL, 0, apps)).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));

		List<String> texts = UpdaterHost.visibleTexts(updater.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("This update is required to keep using the hub. Update now?"));
		assertTrue(texts.containsAll(List.of("Update", "Cancel", "Music", "Videos")));
		// Tapping row 0 changes nothing, since its checkbox is disabled; tapping row 1 checks it.
		UpdaterHost.tapRow(updater, 0);
		UpdaterHost.tapRow(updater, 1);
		assertTrue(checkBox(updater, 0).isChecked());
		assertFalse(checkBox(updater, 0).isEnabled());
		assertTrue(checkBox(updater, 1).isChecked());
		// A second tap on the mandatory row still leaves it checked.
		UpdaterHost.tapRow(updater, 0);
		assertTrue(checkBox(updater, 0).isChecked());
	}

	@Test
	public void readOnlyModeOnlyShowsTheList() {
		UpdaterHost.prepareDevice();
		// Every row arrives checked, so a hidden checkbox shows the mode hides them regardless of
		// state.
		Activity updater = UpdaterHost.launch(UpdaterHost.hubIntent(COUNTRY_URL, 2, UpdaterHost.hubApps(1, 0))).get();
		assertTrue(UpdaterHost.idleUntil(() -> UpdaterHost.listShown(updater), 30000));

		ListView list = (ListView) updater.findViewById(R.id.tools_update_list);
		assertFalse(list.isEnabled());
		assertEquals(View.GONE, checkBox(updater, 0).getVisibility());
		assertEquals(View.GONE, updater.findViewById(R.id.tools_update_ask).getVisibility());
		List<String> names = new ArrayList<String>();
		for (View row : UpdaterHost.rows(updater)) {
			names.add(((TextView) row.findViewById(R.id.tools_update_name)).getText().toString());
		}
		// The names come in the order of UpdaterHost.HUB_APPS.
		assertEquals(List.of("Music", "Videos", "Books", "Learning", "Games"), names);
	}

	private static InstalledPackageInfo_New installed(int hubType, String packageName, int isSoftUpdate, int isChecked) {
		// Both apps are given installed version "0.9".
		InstalledPackageInfo_New app = new InstalledPackageInfo_New(hubType, packageName, "0.9");
		app.isSoftUpdate = isSoftUpdate;
		app.isChecked = isChecked;
		return app;
	}

	private static CheckBox checkBox(Activity updater, int row) {
		ListView list = (ListView) updater.findViewById(R.id.tools_update_list);
		// getChildAt counts only rows currently laid out, so the row must be on screen;
		// UpdaterHost.rows builds rows off screen too.
		return (CheckBox) list.getChildAt(row).findViewById(R.id.main_update_check);
	}
}
