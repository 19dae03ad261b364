/*
 * Checks that the hub's settings content provider and its SettingPreferenceManager see the same
 * auto-update and notification values in both directions. An outside caller reads a value by
 * inserting into a get URI, and the returned URI ends in the current value. It writes a value
 * through an update URI whose last segment is the value itself. The hub side is then built through
 * InitializeManager and must read those values back. Its own setters must then show up in the next
 * provider reads.
 */
package com.sec.everglades.manager.preference;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.sec.everglades.HubHost;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings that the sister apps read and write through the hub's provider (authority samsunghub). */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceProviderTest {

	@Test
	public void sisterAppsReadDefaultsAndStoreTheirChoicesThatTheHubReads() {
		HubHost.prepareDevice();
		// The inserts carry empty ContentValues because the get URIs answer through the returned
		// URI, not through stored values.
		ContentResolver sister = RuntimeEnvironment.getApplication().getContentResolver();
		assertEquals(Uri.parse("content://samsunghub/getauto/autoupdate_disable"),
				sister.insert(Uri.parse("content://samsunghub/getauto/"), new ContentValues()));
		assertEquals(Uri.parse("content://samsunghub/getnotify/notify_disabled"),
				sister.insert(Uri.parse("content://samsunghub/getnotify/"), new ContentValues()));

		sister.update(Uri.parse("content://samsunghub/updateauto/autoupdate_always"), null, null, null);
		sister.update(Uri.parse("content://samsunghub/updatenotify/notify_enabled"), null, null, null);
		InitializeManager.initialize(RuntimeEnvironment.getApplication());
		SettingPreferenceManager hub = InitializeManager.createSettingPreferenceManager();
		assertEquals("autoupdate_always", hub.getProviderStatus("content://samsunghub/getauto/"));
		assertEquals("notify_enabled", hub.getProviderStatus("content://samsunghub/getnotify/"));

		// Expected mapping, traced through the reads below: setAutoUpdate(1) reads back as
		// autoupdate_wifionly, and setNotifyStatus(false) reads back as notify_disabled.
		hub.setAutoUpdate(1);
		hub.setNotifyStatus(false);
		assertEquals(Uri.parse("content://samsunghub/getauto/autoupdate_wifionly"),
				sister.insert(Uri.parse("content://samsunghub/getauto/"), new ContentValues()));
		assertEquals(Uri.parse("content://samsunghub/getnotify/notify_disabled"),
				sister.insert(Uri.parse("content://samsunghub/getnotify/"), new ContentValues()));
	}
}
