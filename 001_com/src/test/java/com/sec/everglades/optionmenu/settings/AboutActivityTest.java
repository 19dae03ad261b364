package com.sec.everglades.optionmenu.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** About, opened from the settings after the home start: versions, terms and open source links. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheVersionsAndOpensTermsAndOpenSource() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		Activity about = HubHost.start(new Intent(home, AboutActivity.class)).get();

		assertEquals("1.0", ((TextView) about.findViewById(R.id.main_about_version)).getText().toString());
		assertEquals("Music", ((TextView) about.findViewById(R.id.main_about_version1_hub)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.main_about_version1_version)).getText().toString());
		assertTrue(about.findViewById(R.id.main_about_version1).isShown());

		assertTrue(HubHost.tap(about.findViewById(R.id.main_about_terms)));
		ShadowActivity.IntentForResult terms = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(2222, terms.requestCode);
		assertEquals("REQUEST_TNC", terms.intent.getStringExtra("account_mode"));
		assertTrue(HubHost.tap(about.findViewById(R.id.main_about_opensource)));
		ShadowActivity.IntentForResult licences = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(5004, licences.requestCode);
		assertEquals(OpensourceActivity.class.getName(), licences.intent.getComponent().getClassName());
	}
}
