/*
 * Shows a dialog where the user picks one of three auto-update modes, saves the choice and reports
 * it to the hosting activity. createView reads the stored status and maps the three known status
 * strings to list positions 0 to 2. It then builds three menu entries in that same order and hands
 * them to an adapter that checks the radio button at the stored position. A tap saves the tapped
 * position through setAutoUpdate, passes the matching label to the activity through
 * SettingOptionPopupListener, and closes the dialog. The positive button only dismisses the
 * dialog.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;
import com.sec.everglades.manager.preference.SettingPreferenceManager;
import com.sec.msc.android.common.mobilecode.MobileCodeManager;

import java.util.ArrayList;

public class SettingOptionPopup extends DialogPopup {
	/*
	 * interface
	 */
	public interface SettingOptionPopupListener {
		public void onFinishPopup(String param);
	}

	/*
	 * member (generic)
	 */
	private ArrayList<AutoUpdateMenu> items;
	/**
	 * Assigned in createView and read again by the item click handler, so createView must run
	 * before any row can be tapped.
	 */
	SettingPreferenceManager settingPreferenceManager = null;

	/*
	 * member function
	 */
	public static DialogFragment newInstance() {
		// The argument bundle stays empty because the popup takes no inputs; all state is read
		// when the view is built.
		SettingOptionPopup frag = new SettingOptionPopup();

		Bundle args = new Bundle();
		frag.setArguments(args);

		return frag;
	}

	/*
	 * override function
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The positive slot carries the cancel label, and its handler saves nothing, so leaving
		// this way keeps the stored setting.
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.main_settings_auto_update_apps)
				.setPositiveButton(R.string.main_button_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							dialog.dismiss();
						}catch(NullPointerException e) {
							e.printStackTrace();
						}
					}

				})
				.setView(createView()).create();

		return dialog;
	}

	/**
	 * private function
	 */
	private View createView() {
		MobileCodeManager mobileCodeManager = InitializeManager
				.createMobileCodeManager();
		settingPreferenceManager = InitializeManager
				.createSettingPreferenceManager();

		String status = settingPreferenceManager
				.getProviderStatus("content://samsunghub/getauto/");

		// Starts at 0, so a null or unrecognised status shows the first entry as checked; for
		// example "autoupdate_wifionly" gives 1 and "autoupdate_always" gives 2.
		int selection = 0;

		if (status != null) {
			if (status.equals("autoupdate_disable")) {
				selection = 0;
			} else if (status
					.equals("autoupdate_wifionly")) {
				selection = 1;
			} else if (status
					.equals("autoupdate_always")) {
				selection = 2;
			}
		}

		Context context = getActivity();
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout llLayoutView = (LinearLayout) vi.inflate(
				R.layout.main_settings_auto_update_list, null);
		ListView digList = (ListView) llLayoutView
				.findViewById(R.id.main_auto_update_select_list);

		// Entries are added in the order disabled, wifi or wlan, always, which must match both the
		// status mapping above and the positions handled in onItemClick.
		items = new ArrayList<SettingOptionPopup.AutoUpdateMenu>();

		items.add(new AutoUpdateMenu(getResources().getString(
				R.string.main_settings_disabled)));

		// Only the wording of the second entry depends on the sales code check; its position is 1
		// either way.
		if (mobileCodeManager.checkChinaSalesCode()) {
			items.add(new AutoUpdateMenu(getResources().getString(
					R.string.main_settings_over_wlan_only)));
		} else {
			items.add(new AutoUpdateMenu(getResources().getString(
					R.string.main_settings_over_wifi_only)));
		}

		// Only this entry gets a subtitle, so the adapter draws it with the two-line layout and
		// the other two with the one-line layout.
		items.add(new AutoUpdateMenu(getResources().getString(
				R.string.main_settings_whenever_available), getResources()
				.getString(R.string.main_settings_data_charges_may_apply)));
		
		// The built-in layout id is only passed to the superclass; getView inflates its own row
		// layout.
		AutoUpdateMenuAdapter adapter = new AutoUpdateMenuAdapter(context,
				android.R.layout.simple_list_item_1, items, selection);

		digList.setAdapter(adapter);
		/* List event handling */
		digList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobileCodeManager mobileCodeManager = InitializeManager
						.createMobileCodeManager();

				// The raw list position is what gets saved, so reordering the entries would change
				// the meaning of the stored value.
				settingPreferenceManager.setAutoUpdate(position);

				// The host activity must implement SettingOptionPopupListener, or this cast throws
				// ClassCastException.
				SettingOptionPopupListener activity = (SettingOptionPopupListener) getActivity();
				if (position == 0) {
					activity.onFinishPopup(getString(R.string.main_settings_disabled));

				} else if (position == 1) {
					if (mobileCodeManager.checkChinaSalesCode()) {
						activity.onFinishPopup(getString(R
								.string.main_settings_over_wlan_only));
					} else {
						activity.onFinishPopup(getString(R
								.string.main_settings_over_wifi_only));
					}

				} else if (position == 2) {
					activity.onFinishPopup(getString(R
							.string.main_settings_whenever_available));
				}

				// Any exception from reading or dismissing the dialog is caught and printed, so
				// the handler does not throw after the choice has been saved and reported.
				try {
					if (getDialog().isShowing()) {
						getDialog().dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return llLayoutView;
	}

	/********************************** Auto Update List ***************************************/
	class AutoUpdateMenu {
		/**
		 * A null strSubTitle marks a one-line entry; the adapter tests exactly that to pick the
		 * row layout.
		 */
		private String strTitle;
		private String strSubTitle;

		public AutoUpdateMenu(String _Title) {
			strTitle = _Title;
			strSubTitle = null;
		}

		public AutoUpdateMenu(String _Title, String _SubTitle) {
			strTitle = _Title;
			strSubTitle = _SubTitle;
		}

		public String getTitle() {
			return strTitle;
		}

		public String getSubTitle() {
			return strSubTitle;
		}
	}

	private class AutoUpdateMenuAdapter extends ArrayAdapter<AutoUpdateMenu> {
		private ArrayList<AutoUpdateMenu> items;
		/**
		 * Fixed at construction; taps do not update it, because the dialog closes right after a
		 * choice.
		 */
		private int selection;

		public AutoUpdateMenuAdapter(Context context, int textViewResourceId,
				ArrayList<AutoUpdateMenu> items, int selection) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.selection = selection;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows may be recycled, so both title blocks and the radio button are set on every
			// call to clear state left by an earlier position.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.main_settings_auto_update_list_item,
						null);
			}
			AutoUpdateMenu p = items.get(position);

			if (p != null) {
				RelativeLayout title_oneline = (RelativeLayout) v
						.findViewById(R.id.main_settings_auto_update_title_one_line);
				RelativeLayout title_twoline = (RelativeLayout) v
						.findViewById(R.id.main_settings_auto_update_title_two_line);
				RadioButton button = (RadioButton) v
						.findViewById(R.id.main_settings_auto_update_button);

				if (p.getSubTitle() == null) {
					TextView title = (TextView) v
							.findViewById(R.id.main_settings_auto_update_title_one);

					title.setText(p.getTitle());

					title_oneline.setVisibility(View.VISIBLE);
					title_twoline.setVisibility(View.GONE);
				} else {
					TextView title = (TextView) v
							.findViewById(R.id.main_settings_auto_update_main_title);
					TextView subTitle = (TextView) v
							.findViewById(R.id.main_settings_auto_update_subtitle);

					title.setText(p.getTitle());
					subTitle.setText(p.getSubTitle());

					title_oneline.setVisibility(View.GONE);
					title_twoline.setVisibility(View.VISIBLE);

				}

				// Both branches set the check state, so a recycled row never keeps a stale check
				// from another position.
				if (position == selection) {
					button.setChecked(true);
				} else {
					button.setChecked(false);
				}
			}
			return v;
		}
	}
	/********************************** Auto Update List ***************************************/
}
