package com.sec.everglades.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a hub whose app is not installed asks the updater to install it. */
@RunWith(RobolectricTestRunner.class)
public class InstallPromptTest {

	@Test
	public void tapOnAHubWithoutItsAppStartsTheInstall() {
		HubHost.prepareDevice();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.sec.readershub");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));

		assertTrue(HubHost.clickCoverItem(home.findViewById(R.id.main_cover_pager), "Glass Gardens"));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("com.sec.everglades.update.launch", install.getAction());
		assertTrue(install.hasExtra("intent_result_install"));
	}
}
