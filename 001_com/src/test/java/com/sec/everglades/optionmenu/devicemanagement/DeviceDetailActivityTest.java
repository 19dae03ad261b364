/*
 * Tests renaming in the device detail screen and provides helpers that the other device management
 * tests chain together. The list is opened as Settings opens it, for a signed-in and registered
 * phone. A row click yields the intent the list recorded as started for a result. The test starts
 * the detail activity from that intent itself, and hands the detail's result code and intent back
 * to the list so it reloads. A blank name must be neither shown nor sent to the store, while a new
 * name must be saved and then appear in the reloaded list.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.store.StoreServer;

/** The detail screen of ann's devices, opened from device management as Settings starts it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {

	@Test
	public void renameSavesAndAnEmptyNameIsRefused() {
		Activity management = fromSettings();
		ShadowActivity.IntentForResult opened = open(management, 0);
		Activity detail = HubHost.start(opened.intent).get();
		TextView name = (TextView) detail.findViewById(R.id.main_devicedetail_text_name);
		EditText edit = (EditText) detail.findViewById(R.id.main_devicedetail_edit_name);
		// ann is no premium music subscriber (no music account provider): no offline music switch
		assertFalse(detail.findViewById(R.id.main_devicedetail_music_cloud).isShown());

		HubHost.tap(detail.findViewById(R.id.main_devicedetail_btn_edit));
		// A name of only spaces counts as empty: save is disabled, and the editor's done action
		// leaves the shown name as it was.
		edit.setText("   ");
		assertFalse(detail.findViewById(R.id.main_devicedetail_btn_save).isEnabled());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Kitchen tablet", name.getText().toString());
		// No rename request reached the store for the blank name.
		assertFalse(StoreServer.requests().contains("member/devices/rename"));

		HubHost.tap(detail.findViewById(R.id.main_devicedetail_btn_edit));
		edit.setText("Hall tablet");
		HubHost.tap(detail.findViewById(R.id.main_devicedetail_btn_save));
		// The save is judged by the latest toast text, awaited up to the 30000 limit.
		assertTrue(HubHost.idleUntil(() -> "Device name saved.".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The list only sees the detail's outcome when it is handed over here, which is what makes
		// it reload the names.
		shadowOf(management).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded()
				&& DeviceManagementActivityTest.names(management).contains("Hall tablet"), 30000));
	}

	/** ann signs in on this phone (which the store registers), then device management opens as Settings starts it. */
	static Activity fromSettings() {
		// Waits for the covers and the device registration before opening the list. It returns
		// only once two rows show, so callers can click rows at once.
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && InitializeManager.createSignInManager().getRegisteredDevice(), 30000));
		Activity management = HubHost.start(new Intent(home, DeviceManagementActivity.class)).get();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded()
				&& DeviceManagementActivityTest.names(management).size() == 2, 30000));
		return management;
	}

	/**
	 * Clicks the row with performItemClick, passing the position as the id too. It returns the
	 * intent the list started for a result; the caller must start the detail activity from it.
	 */
	static ShadowActivity.IntentForResult open(Activity management, int position) {
		ListView list = (ListView) management.findViewById(R.id.main_device_devicelist);
		list.performItemClick(DeviceManagementActivityTest.row(management, position), position, position);
		return shadowOf(management).getNextStartedActivityForResult();
	}

	/**
	 * Taps remove, checks the 90-day warning text, and confirms with the positive button; nothing
	 * here waits for what the detail screen does next.
	 */
	static void confirmRemove(Activity detail) {
		HubHost.tap(detail.findViewById(R.id.main_devicedetail_btn_remove));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A removed device cannot be registered again for 90 days. Remove it?",
				((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
