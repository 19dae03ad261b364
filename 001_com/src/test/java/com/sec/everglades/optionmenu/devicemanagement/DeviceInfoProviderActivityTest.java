/*
 * Tests DeviceInfoProviderActivity, which a caller starts to receive the member's devices as an
 * activity result. After sign-in and registration the test starts it four times. A normal run
 * returns a device list that is decoded with AES.getKey and AES.DC, using the index from the
 * result. A store error code set for member/devices must become the result code. A local broadcast
 * answering another request must be ignored until the screen's own reply arrives. A device name
 * with quotes in the store data must come back unchanged.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sec.everglades.HubHost;
import com.sec.everglades.contentprovider.RequestMessage;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubs.store.StoreServer;

/** A sister app asks the hub for the member's devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderActivityTest {

	@Test
	public void returnsTheDeviceListToTheCaller() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home) && InitializeManager.createSignInManager().getRegisteredDevice(), 30000));

		Activity provider = HubHost.start(new Intent().setClassName(home, DeviceInfoProviderActivity.class.getName())).get();
		// The activity finishes once it has its reply, so the result is read only after
		// isFinishing turns true.
		assertTrue(HubHost.idleUntil(provider::isFinishing, 30000));
		assertEquals(0, shadowOf(provider).getResultCode());
		Intent result = shadowOf(provider).getResultIntent();
		// The key is chosen from the result's indexer extra before AES.DC decodes the list; -1 is
		// read if the extra is absent.
		AES.getKey(home, result.getIntExtra("intent_result_indexer", -1));
		ArrayList<DeviceManagementInfo> devices = SupportUtil.getDeviceInfoArrayFromJson(AES.DC(result.getStringExtra("intent_result_devicemanagementinfo")));
		assertEquals(2, devices.size());
		assertEquals("Kitchen tablet", devices.get(0).deviceName);
		assertEquals("Y", devices.get(1).currentDeviceYn);

		// A store error reaches the caller as the result code
		StoreServer.setResultCode("member/devices", 1102);
		Activity refused = HubHost.start(new Intent().setClassName(home, DeviceInfoProviderActivity.class.getName())).get();
		assertTrue(HubHost.idleUntil(refused::isFinishing, 30000));
		// Reset at once so the later runs in this test get normal replies.
		StoreServer.setResultCode("member/devices", null);
		assertEquals(1102, shadowOf(refused).getResultCode());

		// A reply to another request leaves the screen waiting for its own
		Activity waiting = HubHost.start(new Intent().setClassName(home, DeviceInfoProviderActivity.class.getName())).get();
		RequestMessage other = new RequestMessage();
		// reqId -7 matches no request this screen sent.
		other.reqId = -7;
		// Sent synchronously, so the isFinishing check right after it already sees its effect.
		LocalBroadcastManager.getInstance(waiting).sendBroadcastSync(new Intent("com.sec.everglades.contentProvider.response_metadata")
				.putExtra("req_message", other).putExtra("response_msg", true));
		assertFalse(waiting.isFinishing());
		// The screen still finishes once its own reply arrives, with a result intent set.
		assertTrue(HubHost.idleUntil(waiting::isFinishing, 30000));
		assertTrue(shadowOf(waiting).getResultIntent() != null);

		// A name with quotes reaches the caller as it is
		for (JSONObject member : (Iterable<JSONObject>) StoreServer.data().get("members")) {
			for (JSONObject device : (Iterable<JSONObject>) member.get("devices")) {
				if ("Kitchen tablet".equals(device.get("deviceName"))) {
					device.put("deviceName", "Ann's \"big\" tablet");
				}
			}
		}
		Activity quoted = HubHost.start(new Intent().setClassName(home, DeviceInfoProviderActivity.class.getName())).get();
		assertTrue(HubHost.idleUntil(quoted::isFinishing, 30000));
		result = shadowOf(quoted).getResultIntent();
		AES.getKey(home, result.getIntExtra("intent_result_indexer", -1));
		// The quotes must survive building and reading the JSON unchanged.
		assertEquals("Ann's \"big\" tablet", SupportUtil.getDeviceInfoArrayFromJson(
				AES.DC(result.getStringExtra("intent_result_devicemanagementinfo"))).get(0).deviceName);
	}

}
