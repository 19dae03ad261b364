/*
 * Sends one SMS and reports the outcome to an optional listener through a broadcast. send builds a
 * PendingIntent for a private action, registers an inner receiver for that action, then hands the
 * message to the platform SmsManager. When the sent broadcast arrives, the receiver cancels the
 * intent, unregisters itself and calls sendSMSSuccess on RESULT_OK or sendSMSFail otherwise. An
 * exception during sending runs the same cleanup at once and reports a failure. Set the listener
 * before send, or the result goes unreported.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.belvolio.billingup.client.util.UPLog;

public class SMSManager {
	SmsManager smsManager = SmsManager.getDefault();
	PendingIntent mSentIntent = null;
	String mDestinationNumber;
	String mSourceNumber;
	String mMessage;

	Context mContext;
	private final String UNIFIEDPAYMENT_ACTION_MSG_SENT = "UNIFIEDPAYMENT_ACTION_MSG_SENT";
	private SMSBroadcastReceiver mReceiver;
	private SMSSendListener mSMSSendListener;

	public interface SMSSendListener {
		void sendSMSSuccess();

		void sendSMSFail();
	}
	
	public SMSManager(Context context, String destinationNumber, String sourceNumber, String message) {
		mContext = context;
		mDestinationNumber = destinationNumber;
		mSourceNumber = sourceNumber;
		mMessage = message;
	}

	public void addSMSSendSuccessListener(SMSSendListener listener) {
		mSMSSendListener = listener;
	}

	public void send() {

		// Request code 0 and the fixed action give one PendingIntent per context for this action.
		mSentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent( UNIFIEDPAYMENT_ACTION_MSG_SENT), 0);

		// Checking for an existing receiver prevents a second registration if send runs again
		// before the first result arrives.
		if (mSentIntent != null && mReceiver == null) {
			mReceiver = new SMSBroadcastReceiver();
			mContext.registerReceiver(mReceiver,
					new IntentFilter(UNIFIEDPAYMENT_ACTION_MSG_SENT));
		}

		try {
			UPLog.d("SMSManager send : start smsManager.sendTextMessage");
			// No delivery intent is passed, so only the sent result is reported, never delivery.
			smsManager.sendTextMessage(mDestinationNumber, mSourceNumber,
					mMessage, mSentIntent, null);
		} catch (Exception e) {
			e.printStackTrace();
			UPLog.d("SMSManager send : fail smsManager.sendTextMessage");
			if (mSentIntent != null)
				mSentIntent.cancel();
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}

			if (mSMSSendListener != null)
				mSMSSendListener.sendSMSFail();
		}
	}

	class SMSBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals(UNIFIEDPAYMENT_ACTION_MSG_SENT)) {
				
				// getResultCode returns the status the platform attached to the sent broadcast.
				UPLog.d("PSMS : " + UNIFIEDPAYMENT_ACTION_MSG_SENT + " onReceive intent : " + intent.toString() + ", resultCode" + getResultCode());
				mSentIntent.cancel();
				// Unregistering after the first result makes the receiver single-use, and the next
				// send registers a new one.
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;

				if (mSMSSendListener != null) {
					if(getResultCode() == Activity.RESULT_OK)
						mSMSSendListener.sendSMSSuccess();
					else
						mSMSSendListener.sendSMSFail();
				}
			}
		}
	}

}
