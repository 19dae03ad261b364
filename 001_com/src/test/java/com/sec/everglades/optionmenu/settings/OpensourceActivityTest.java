/*
 * Starts the open source screen straight from an intent, as About's link does, on a prepared
 * device. It then reads the body text view and checks that the text opens with the notices heading
 * and holds the line naming the included software.
 */
package com.sec.everglades.optionmenu.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The open source screen, as About's link opens it, shows the app's licence file. */
@RunWith(RobolectricTestRunner.class)
public class OpensourceActivityTest {

	@Test
	public void showsTheLicenceFile() {
		HubHost.prepareDevice();
		// start returns a controller, and get() gives the activity whose layout holds the body
		// view read next.
		Activity licences = HubHost.start(new Intent(RuntimeEnvironment.getApplication(), OpensourceActivity.class)).get();
		String body = ((TextView) licences.findViewById(R.id.main_opensource_body)).getText().toString();
		assertTrue(body.startsWith("Open source notices"));
		assertTrue(body.contains("This app includes the following open source software."));
	}
}
