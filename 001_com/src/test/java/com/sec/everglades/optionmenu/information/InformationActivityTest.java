/*
 * Opens the imprint screen twice from a home screen whose covers have loaded. The first time it
 * goes through the cover's company link, and the test checks the loaded text and its clickable
 * links. The second time it goes through the options menu after the store's imprint endpoint has
 * been set to answer with result code 1102. The try/finally puts that endpoint back to its normal
 * answer, so later tests in the same JVM see the imprint again. The start helper builds each
 * started activity from the class named in its intent.
 */
package com.sec.everglades.optionmenu.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreServer;

/** The store's imprint, opened from the event cover's company link and from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	@Test
	public void companyLinkShowsTheImprintWithWorkingLinksAndTheMenuShowsAnError() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));

		home.findViewById(R.id.cover_corporation_link_text).performClick();
		Activity information = start(shadowOf(home).getNextStartedActivity());
		TextView text = (TextView) information.findViewById(R.id.main_information_text);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && text.length() > 0, 30000));
		assertEquals("Example Store Ltd., 1 Harbour Road, Example Town. Customer service: help@store.example, "
				+ "https://www.store.example/help", text.getText().toString());

		// A tap on the web link opens it in a browser.
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		// The text holds two links, and the test relies on the second span being the web address,
		// as the browser intent checked below confirms.
		assertEquals(2, links.length);
		links[1].onClick(text);
		Intent browser = shadowOf(information).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.store.example/help", browser.getDataString());

		// From the menu, an invalid-parameter answer ends in the code's own message.
		StoreServer.setResultCode("member/notices/imprint", 1102);
		try {
			shadowOf(home).clickMenuItem(R.id.main_menu_informations);
			Activity second = start(shadowOf(home).getNextStartedActivity());
			assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && "Invalid parameter".equals(ShadowToast.getTextOfLatestToast()), 30000));
			// The failed load leaves the imprint text empty on the second screen.
			assertEquals(0, ((TextView) second.findViewById(R.id.main_information_text)).length());
		} finally {
			StoreServer.setResultCode("member/notices/imprint", null);
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) {
		try {
			// The intent names its screen only as a class name string, so the class is loaded by
			// reflection and run through Robolectric's full setup lifecycle. A missing class
			// becomes an IllegalStateException.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

}
