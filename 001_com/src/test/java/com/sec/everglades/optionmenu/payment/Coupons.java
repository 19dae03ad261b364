package com.sec.everglades.optionmenu.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The coupon screen as the user reaches it, and its code entry. */
final class Coupons {
	private Coupons() {
	}

	/** ann signs in, opens payment methods from the home menu and there gift card and coupon. */
	static Activity open() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity payment = PaymentActivityTest.fromHomeMenu();
		ShadowActivity.IntentForResult coupon = PaymentActivityTest.tapRow(payment, R.id.main_payment_giftcardandcoupon_sector);
		return HubHost.start(coupon.intent).get();
	}

	/** Taps register, types the code in the dialog and returns the dialog (Register not yet pressed). */
	static AlertDialog type(Activity coupon, String code) {
		// the last dialog's buttons answer through the main looper
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HubHost.tap(coupon.findViewById(R.id.main_coupon_register)));
		// the button listens again 300 ms later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.main_coupon_reg_code)).setText(code);
		return dialog;
	}

	/** Registers the code as the user does and waits for the store's answer. */
	static void register(Activity coupon, String code) {
		AlertDialog dialog = type(coupon, code);
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && !dialog.isShowing(), 30000));
	}

	/** The message of the error dialog that the store's answer brought up. */
	static String errorMessage() {
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		return ((TextView) error.findViewById(android.R.id.message)).getText().toString();
	}

	/** The next activity that the screen started for a result, with its request code checked. */
	static ShadowActivity.IntentForResult started(Activity screen, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		return next;
	}

}
