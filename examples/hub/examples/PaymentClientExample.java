package examples;

import android.app.Activity;
import android.content.Context;

import com.belvolio.billingup.client.AccountManager;
import com.belvolio.billingup.client.SMSManager;
import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: the payment client's helpers as a payment screen calls them, the account confirmation
 * cache and a payment SMS. The host (HubHost) signs the account in and plays the radio.
 * Not a test: run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentClientExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		HubHost.signInAccount("ann@mail.example");

		AccountManager accounts = AccountManager.getInstance(context);
		System.out.println("confirmed: " + accounts.isConfirmed("u1001", "ann@mail.example"));
		accounts.setConfirmed("u1001");
		System.out.println("confirmed after setConfirmed: " + accounts.isConfirmed("u1001", "ann@mail.example"));

		SMSManager sms = new SMSManager(context, "+491701234567", null, "PAY 4711");
		sms.addSMSSendSuccessListener(new SMSManager.SMSSendListener() {
			@Override
			public void sendSMSSuccess() {
				System.out.println("SMS sent");
			}

			@Override
			public void sendSMSFail() {
				System.out.println("SMS not sent");
			}
		});
		sms.send();
		HubHost.smsSent(Activity.RESULT_OK);
	}
}
