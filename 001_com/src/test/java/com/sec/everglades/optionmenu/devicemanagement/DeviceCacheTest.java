/*
 * Drives device management for a signed-in account whose music account provider reports a premium
 * subscriber keeping offline music. The test waits for the five-row device list and checks the
 * store requests that fetched, trimmed and refetched the devices. It reads each row's
 * offline-music line from views built by the adapter. It then opens detail screens from the list.
 * Turning the cache on for a device without it must raise the limit dialog and leave the switch
 * off. Turning it off on a cached device must end with RESULT_OK, which is handed back to the list
 * so it refreshes.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.store.StoreServer;

/**
 * eve, a premium music subscriber, has four devices that keep offline music, one more than the
 * store allows: device management switches off the one registered first, then the detail screen's
 * switch keeps the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {

	@Test
	public void theListTrimsTheCacheToThreeDevicesAndTheDetailSwitchKeepsTheLimit() {
		HubHost.prepareDevice();
		// The provider is created under the music app's authority before the hub starts, so the
		// hub's account query finds the premium row from the first load.
		Robolectric.buildContentProvider(MusicAccount.class).create("com.samsung.musicplus.store.userprovider");
		HubHost.signInAccount("eve@mail.example");
		Activity home = HubHost.launch().get();
		// The list is opened only after the covers show and the sign-in manager reports this
		// device registered.
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && InitializeManager.createSignInManager().getRegisteredDevice(), 30000));
		Activity management = HubHost.start(new Intent(home, DeviceManagementActivity.class)).get();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded()
				&& DeviceManagementActivityTest.names(management).size() == 5, 30000));
		// A cache request between two fetches: the list is fetched again after the cache change is
		// sent.
		assertEquals(Arrays.asList("member/devices", "member/devices/cache", "member/devices"), deviceRequests());
		// Three rows show on (first, third and fourth), which matches the limit of three.
		assertEquals(Arrays.asList("Offline music on", "Offline music off", "Offline music on", "Offline music on", "Offline music off"),
				offlineMusic(management));

		// Three devices keep offline music: the switch of one without it stays off
		ShadowActivity.IntentForResult studio = DeviceDetailActivityTest.open(management, 1);
		Activity studioDetail = HubHost.start(studio.intent).get();
		Switch studioCache = (Switch) studioDetail.findViewById(R.id.main_devicedetail_switch_cache);
		assertTrue(studioCache.isShown() && studioCache.isEnabled());
		// Checking the switch of a device without offline music while three already have it must
		// bring up the limit dialog and turn the switch back off.
		studioCache.setChecked(true);
		assertEquals("Offline music limit reached", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(studioCache.isChecked());

		// One that has it turns it off, and the list shows it
		ShadowActivity.IntentForResult car = DeviceDetailActivityTest.open(management, 0);
		Activity carDetail = HubHost.start(car.intent).get();
		((Switch) carDetail.findViewById(R.id.main_devicedetail_switch_cache)).setChecked(false);
		// The result code is awaited rather than read at once. receiveResult then delivers it to
		// the list as onActivityResult.
		assertTrue(HubHost.idleUntil(() -> shadowOf(carDetail).getResultCode() == Activity.RESULT_OK, 30000));
		shadowOf(management).receiveResult(car.intent, Activity.RESULT_OK, shadowOf(carDetail).getResultIntent());
		// Five member/devices requests in all: the cache change and the refetch after the returned
		// result add two to the earlier three.
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && deviceRequests().size() == 5, 30000));
		assertEquals("Offline music off", offlineMusic(management).get(0));
	}

	/**
	 * Keeps only request paths starting with member/devices, in the order StoreServer.requests()
	 * lists them.
	 */
	private static List<String> deviceRequests() {
		return StoreServer.requests().stream().filter(path -> path.startsWith("member/devices")).collect(Collectors.toList());
	}

	/** The offline music line of each row, which only a premium subscriber sees. */
	private static List<String> offlineMusic(Activity management) {
		ListView list = (ListView) management.findViewById(R.id.main_device_devicelist);
		ListAdapter rows = DeviceManagementActivityTest.rows(list);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			TextView line = (TextView) rows.getView(i, null, list).findViewById(R.id.main_device_item_reg_info);
			// A row whose line is not VISIBLE adds null, so rows without offline music compare as
			// null rather than as text.
			lines.add(line.getVisibility() == android.view.View.VISIBLE ? line.getText().toString() : null);
		}
		return lines;
	}

	/** The music app's account provider (a host), whose first row says a premium subscriber keeps offline music. */
	public static class MusicAccount extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Returns one row with account_type 1 and cached_status 1 for every query, whatever
			// the URI, projection, selection or order.
			MatrixCursor account = new MatrixCursor(new String[] {"account_type", "cached_status"});
			account.addRow(new Object[] {1, 1});
			return account;
		}

		/**
		 * The other operations do nothing: no type, no inserted URI, and zero rows deleted or
		 * updated.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
