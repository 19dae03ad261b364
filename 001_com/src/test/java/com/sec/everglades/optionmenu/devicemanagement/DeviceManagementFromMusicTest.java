/*
 * Starts device management directly with the extras the music app sends: an AES-encoded from_where
 * of 1117, the key index, and a one-entry device list asking for cache Y on device sequence 1. The
 * hub has not signed in yet, so the list must first start sign-in for a result. The test runs that
 * screen and hands its result back. It then waits for the device registration broadcast and checks
 * that the store got the cache change before the list fetch. The broadcast's decoded list must
 * carry the tablet with cache Y.
 */
package com.sec.everglades.optionmenu.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.datastructure.DeviceManagementInfo;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.supportlibrary.SupportUtil;
import com.sec.msc.android.common.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import stubs.store.StoreServer;

/**
 * The music app turns offline music on for ann's tablet through device management, in a hub that
 * has not signed in to the store yet: it signs in first, sends the cache change, and tells the hubs.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementFromMusicTest {

	@Test
	public void signsInFirstThenSendsTheMusicAppsCacheChange() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		DeviceManagementInfo tablet = new DeviceManagementInfo();
		// Only the sequence, status and cache are set; the name later read from the broadcast,
		// Kitchen tablet, comes from the store.
		tablet.deviceSeq = 1;
		tablet.statusCode = "1";
		tablet.deviceCache = "Y";
		// setIndexValue is called before any AES.EC, and the same index goes out as
		// intent_result_indexer for the reading side's AES.getKey.
		AES.setIndexValue();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManagementActivity.class)
				.putExtra("from_where", AES.EC(1117)).putExtra("intent_result_indexer", AES.getIndexValue())
				.putExtra("intent_result_devicemanagementinfo", AES.EC(SupportUtil.getJsonFromDeviceInfoArray(new ArrayList<>(Arrays.asList(tablet)))));
		Activity management = HubHost.start(intent).get();

		// The first activity the list starts for a result must be sign-in, with request code 3001.
		ShadowActivity.IntentForResult signIn = shadowOf(management).getNextStartedActivityForResult();
		assertEquals(3001, signIn.requestCode);
		Activity signInScreen = HubHost.start(signIn.intent).get();
		assertTrue(signInScreen instanceof SignInActivity);
		assertTrue(HubHost.idleUntil(signInScreen::isFinishing, 30000));
		// Hands the sign-in screen's result code and intent to the list through receiveResult.
		shadowOf(management).receiveResult(signIn.intent, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());

		assertTrue(HubHost.idleUntil(() -> DeviceManagementActivityTest.lastBroadcast(".deviceregistrationinfo.response") != null, 30000));
		// The cache change is sent before the device list is fetched.
		assertEquals(Arrays.asList("member/devices/cache", "member/devices"), StoreServer.requests()
				.stream().filter(path -> path.startsWith("member/devices")).collect(Collectors.toList()));
		Intent told = DeviceManagementActivityTest.lastBroadcast(".deviceregistrationinfo.response");
		// The key is set from the broadcast's own indexer before its device list is decoded.
		AES.getKey(management, told.getIntExtra("intent_result_indexer", -1));
		ArrayList<DeviceManagementInfo> devices = SupportUtil.getDeviceInfoArrayFromJson(AES.DC(told.getStringExtra("intent_result_devicemanagementinfo")));
		assertEquals("Kitchen tablet", devices.get(0).deviceName);
		assertEquals("Y", devices.get(0).deviceCache);
		assertEquals(2, DeviceManagementActivityTest.names(management).size());
	}
}
