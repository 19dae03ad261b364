/*
 * A DialogPopup fragment that asks before connecting over roaming or mobile data and reports the
 * choice through mListener. The boolean argument picks roaming (true) or mobile data (false) for
 * the title and message. The message can also depend on carrier values from MobileCodeManager. A
 * do-not-show-again checkbox sets one of two flags, and both flags go back with the connect
 * result. Cancel, the back key and connect each call onDialogMobileChargingResult, with code 453
 * or 455.
 */
package com.sec.msc.android.common.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;

public class RoamingPopup extends DialogPopup {

	/**
	 * Set by the checkbox listener: the mobile flag only in mobile-data mode and the roaming flag
	 * only in roaming mode, so the other one always stays false.
	 */
	private boolean	mMobileDataChargingChecked	= false;
	private boolean	mRoamingDataChargingChecked	= false;
	
	public static DialogFragment newInstance(boolean mobileDataOrRoaming) {
		// The mode is stored under the key "mobileOrRoamaing", and onCreateDialog must read it
		// back with exactly that spelling.
		RoamingPopup fragment = new RoamingPopup();
		
		Bundle args = new Bundle();
		args.putBoolean("mobileOrRoamaing", mobileDataOrRoaming);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean mobileDataOrRoaming = getArguments().getBoolean("mobileOrRoamaing");

		// True keeps the roaming title; false switches to the mobile-data title.
		int titleId = R.string.main_connection_popup_roaming_title;
		if (!mobileDataOrRoaming) {
			titleId = R.string.main_connection_popup_mobiledata_title;
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(titleId))
				.setNegativeButton(R.string.main_connection_popup_cancel_button, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel reports both flags false with code 453, whatever the
								// checkbox shows.
								mListener.onDialogMobileChargingResult(false, false, 453);
							}
				})
				.setPositiveButton(R.string.main_connection_popup_connect_button, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Connect passes the roaming flag first and the mobile flag
								// second, with code 455.
								mListener.onDialogMobileChargingResult(mRoamingDataChargingChecked, mMobileDataChargingChecked, 455);
							}
				})
				.setView(createDataChargingPopup(mobileDataOrRoaming)).create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		Log.d(TAG,"onCancel, NetworkPopup cancel, back-key");
		// A cancel, such as the back key, reports the same result as the cancel button before the
		// default handling runs.
		mListener.onDialogMobileChargingResult(false, false, 453);
		super.onCancel(dialog);
	}
	
	private View createDataChargingPopup(final boolean mobileDataOrRoaming) {
		MobileCodeManager mobileCodeManager = InitializeManager.createMobileCodeManager();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.main_dialog_custom_datacharging, null);
		
		TextView popupMessage = (TextView) layout.findViewById(R.id.main_popup_message);
		TextView donotshow = (TextView) layout.findViewById(R.id.main_do_not_show_again);
		final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.main_do_not_show_again_checkbox);
		LinearLayout donotarea = (LinearLayout) layout.findViewById(R.id.main_do_not_show_area);
		
		int messageId = R.string.main_connection_popup_roaming_message;
		// Mobile-data mode checks the carrier in order: a CSC of "VZW" or that carrier's SIM
		// operator name gives its own message, otherwise a China sales code gives the WLAN
		// message, otherwise the generic mobile-data message stays.
		if (mobileDataOrRoaming == false) {
			messageId = R.string.main_connection_popup_mobiledata_message;
			if ("VZW".equals(mobileCodeManager.getCSC()) || "Verizon".equals(mobileCodeManager.getSimOperatorName()))
			{
				messageId = R.string.main_connection_popup_mobiledata_message_verizon;
			}
			else if (mobileCodeManager.checkChinaSalesCode())
			{
				messageId = R.string.main_connection_popup_mobiledata_message_wlan;
			}
		}
		
		popupMessage.setText(getResources().getString(messageId));
		popupMessage.setTypeface(getRobotoRegular());
		donotshow.setTypeface(getRobotoRegular());
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
		{
	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The captured mode decides which flag this checkbox controls; the flag simply
				// mirrors isChecked.
				if (!mobileDataOrRoaming)
				{
					if (isChecked == true)
					{
						mMobileDataChargingChecked = true;
					}
					else
					{
						mMobileDataChargingChecked = false;
					}
				}
				else
				{
					if (isChecked == true)
					{
						mRoamingDataChargingChecked = true;
					}
					else
					{
						mRoamingDataChargingChecked = false;
					}
				}
			}
		};
		checkBox.setOnCheckedChangeListener(listener);
	
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only main_do_not_show_area is handled, and this listener is attached only to
				// that row; a tap toggles the checkbox, which fires the listener above.
				switch (v.getId()) {
				case R.id.main_do_not_show_area:
					checkBox.setChecked(!checkBox.isChecked());
					break;
				}
			}
		};
	
		donotarea.setOnClickListener(onClickListener);
	
		return layout;
	}
}
