/*
 * Drives SMSManager.send through Robolectric's SmsManager shadow, which keeps the last text's
 * destination and body. HubHost.smsSent plays the radio's answer by broadcasting that text's saved
 * sent-intent with a result code. RESULT_OK followed by RESULT_ERROR_NO_SERVICE must reach the
 * listener as one success, then one failure.
 */
package com.belvolio.billingup.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** The payment client's SMS goes out through the phone's SmsManager; its sent-broadcast tells the listener how it went. */
@RunWith(RobolectricTestRunner.class)
public class SMSManagerTest {

	@Test
	public void sentBroadcastTellsTheListener() {
		final List<String> told = new ArrayList<String>();
		SMSManager sms = new SMSManager(RuntimeEnvironment.getApplication(), "+491701234567", null, "PAY 4711");
		sms.addSMSSendSuccessListener(new SMSManager.SMSSendListener() {
			@Override
			public void sendSMSSuccess() {
				told.add("sent");
			}

			@Override
			public void sendSMSFail() {
				told.add("failed");
			}
		});

		sms.send();
		ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+491701234567", params.getDestinationAddress());
		assertEquals("PAY 4711", params.getText());
		// smsSent answers only the most recent send, so each send gets its result before the next
		// send.
		HubHost.smsSent(Activity.RESULT_OK);

		sms.send();
		HubHost.smsSent(SmsManager.RESULT_ERROR_NO_SERVICE);
		// One entry per reported result, in the order the broadcasts were sent.
		assertEquals(List.of("sent", "failed"), told);
	}
}
