/*
 * Writes a debug file to external storage, then launches the home screen and checks that the start
 * rejects the file. The activity finishes, a toast shows, and the stored cover version is cleared.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A debug file whose expiration date is plain text fails the expiry check: the start clears the stored data. */
@RunWith(RobolectricTestRunner.class)
public class DebugFileExpiryTest {

	@Test
	public void plainExpirationDateClearsTheStoredData() throws IOException {
		// The file is written before prepareDevice and launch so that the start finds it in place.
		// Its expiration value is plain text, which the expiry check fails.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "samsunghubdebug.json"))) {
			out.write("{\"ExpirationDate\":\"2099-12-31\"}".getBytes("UTF-8"));
		}
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(home::isFinishing, 30000));
		// Passing the toast text as the failure message shows what appeared if the code at its end
		// differs.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("(130618)"));
		assertNull(InitializeManager.createSettingPreferenceManager().getCoverVersion());
	}
}
