/*
 * Tests device management when the account already holds five devices and this phone is not
 * registered, and provides list helpers that the other device management tests reuse. The list is
 * reached as the home screen sends the user: home starts the registration warning for a result,
 * and its button starts the list. A removal runs in the detail screen, and the detail's result is
 * then handed back to the list. Rows are read from views the unwrapped adapter builds. Broadcasts
 * are read from the ones Robolectric recorded for the application.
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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.DeviceRegistrationWarningActivity;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Device management as the registration warning opens it for cai, whose five devices fill the
 * account: removing one in the detail screen makes room, and the list then registers this device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementActivityTest {

	@Test
	public void removingADeviceRegistersTheCurrentOneAndTellsTheHubs() {
		Activity management = fromWarning();
		assertEquals(List.of("Phone", "Tablet", "Old phone", "Work tablet", "Note"), names(management));
		// Each row's icon by the device's type: phone, tablet
		assertEquals(R.drawable.main_device_thumbnail_phone, icon(management, 0));
		assertEquals(R.drawable.main_device_thumbnail_tablet, icon(management, 1));

		// Removes the device at position 2, Old phone, with nothing happening in between.
		removeInDetail(management, 2, () -> { });
		// Six rows: the five earlier ones, with the removed one still listed, plus this phone
		// registered once the removal made room.
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && names(management).size() == 6, 30000));
		assertEquals("Device authorised.", ShadowToast.getTextOfLatestToast());
		// The removed device stays at row 2, now showing its removal line.
		assertEquals("Removed today", ((TextView) row(management, 2).findViewById(R.id.main_device_item_reg_info)).getText().toString());
		// The selected thumbnail is on the sixth row, index 5.
		assertTrue(row(management, 5).findViewById(R.id.main_device_item_thumbnail).isSelected());
		Intent told = lastBroadcast(".deviceregistrationinfo.response");
		// Default true, so the check fails both on a missing extra and on true.
		assertFalse(told.getBooleanExtra("remove_myself", true));
		assertEquals(Activity.RESULT_OK, shadowOf(management).getResultCode());
	}

	/** cai signs in on this phone, the home sends it to the registration warning, and that to device management. */
	static Activity fromWarning() {
		HubHost.prepareDevice();
		HubHost.signInAccount("cai@mail.example");
		Activity home = HubHost.launch().get();
		// Peeks without taking the intent, so the next line can take the warning intent the home
		// screen started.
		assertTrue(HubHost.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 30000));
		ShadowActivity.IntentForResult warning = shadowOf(home).getNextStartedActivityForResult();
		Activity warningScreen = HubHost.start(warning.intent).get();
		assertTrue(warningScreen instanceof DeviceRegistrationWarningActivity);
		// The warning's button starts the list for a result, which is taken and started on the
		// next line.
		warningScreen.findViewById(R.id.main_move_to_devicemangement).performClick();
		Activity management = HubHost.start(shadowOf(warningScreen).getNextStartedActivityForResult().intent).get();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && names(management).size() == 5, 30000));
		return management;
	}

	/** Opens the row's detail screen, removes the device there and, after meanwhile runs, returns its result to the list. */
	static void removeInDetail(Activity management, int position, Runnable meanwhile) {
		ListView list = (ListView) management.findViewById(R.id.main_device_devicelist);
		list.performItemClick(row(management, position), position, position);
		ShadowActivity.IntentForResult opened = shadowOf(management).getNextStartedActivityForResult();
		// The detail screen must be started with request code 1111.
		assertEquals(1111, opened.requestCode);
		Activity detail = HubHost.start(opened.intent).get();
		HubHost.tap(detail.findViewById(R.id.main_devicedetail_btn_remove));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A removed device cannot be registered again for 90 days. Remove it?", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the detail to finish before meanwhile runs, so that code runs after the
		// detail's work and before the list gets the result.
		assertTrue(HubHost.idleUntil(detail::isFinishing, 30000));
		meanwhile.run();
		shadowOf(management).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	/** Another phone of cai's registers itself in the store, as the phone's own hub does. */
	static void registerAnotherPhone() {
		try {
			String url = InitializeManager.createSignInManager().getUserStoreUrl();
			// Uses the store URL from the sign-in manager with http switched to https, and appends
			// member/devices.
			HttpURLConnection post = (HttpURLConnection) new URL(url.replace("http://", "https://") + "member/devices").openConnection();
			post.setRequestMethod("POST");
			post.setDoOutput(true);
			try (OutputStream out = post.getOutputStream()) {
				// A form body with fixed values for a different device key.
				out.write("accessKey=k&userId=u1003&shopId=DE1&deviceId=Phone+5&deviceUniqueKey=cai-6".getBytes(StandardCharsets.UTF_8));
			}
			// A non-200 answer fails the assertion.
			assertEquals(200, post.getResponseCode());
		} catch (java.io.IOException e) {
			// Rethrown unchecked so the method can serve as a Runnable, which cannot throw
			// IOException.
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Builds a fresh view for the position from the unwrapped adapter without a convertView, so it
	 * reflects the current data rather than a view on screen.
	 */
	static android.view.View row(Activity management, int position) {
		ListView list = (ListView) management.findViewById(R.id.main_device_devicelist);
		return rows(list).getView(position, null, list);
	}

	/**
	 * Reads the resource id the thumbnail drawable was created from, through Robolectric's shadow
	 * of the drawable.
	 */
	private static int icon(Activity management, int position) {
		return shadowOf(((android.widget.ImageView) row(management, position).findViewById(R.id.main_device_item_thumbnail)).getDrawable()).getCreatedFromResId();
	}

	static ListAdapter rows(ListView list) {
		// Null before the list has an adapter; otherwise it unwraps the HeaderViewListAdapter so
		// positions skip any header rows.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The device names that the list's rows show. */
	static List<String> names(Activity management) {
		ListView list = (ListView) management.findViewById(R.id.main_device_devicelist);
		List<String> names = new ArrayList<String>();
		ListAdapter rows = rows(list);
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.main_device_item_name)).getText().toString());
		}
		return names;
	}

	/** The last broadcast whose action ends so (the code sends one intent to each hub, changing its action). */
	static Intent lastBroadcast(String suffix) {
		Intent last = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Walks every recorded broadcast, so the last match wins; returns null when none
			// matches, and skips intents with no action.
			last = intent.getAction() != null && intent.getAction().endsWith(suffix) ? intent : last;
		}
		return last;
	}
}
