/*
 * Lists the installed hub types as checkable rows and, on confirm, broadcasts a launcher
 * install-shortcut request for each checked type. newInstance stores the type list in the
 * arguments. onCreate then prepares the checked-type list and the shared row click listener before
 * onCreateDialog reads the arguments and builds the rows. All listed types start out in the
 * checked list. Row clicks toggle a type in and out of that list and enable the create button only
 * while at least one type remains. An empty type list gives a dialog with only a close button.
 */
package com.sec.msc.android.common.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.everglades.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ShortcutPopup extends DialogPopup {
	/*
	 * constant (generic)
	 */
	private static final String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private static final String INSTALL = "install";

	/*
	 * member (generic)
	 */
	private ArrayList<Integer> mCheckItemList = null;
	/**
	 * Kept so the row click listener can enable or disable the positive button; before the dialog
	 * is created it is null and the listener skips that step.
	 */
	private AlertDialog mDialog = null;

	/*
	 * override function
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The key must match the one written in newInstance.
		ArrayList<Integer> installedHubList = getArguments()
				.getIntegerArrayList("installedHubList");
		// With nothing installed there is nothing to create, so only a close button is offered.
		if (installedHubList.isEmpty()) {
			mDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.main_add_shortcut_create)
					.setView(createView(installedHubList))
					.setPositiveButton(R.string.main_button_close,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// do nothing
								}
							}).create();
		} else {

			mDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.main_add_shortcut_create)
					.setView(createView(installedHubList))
					.setPositiveButton(R.string.main_add_shortcut_create,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Integer hubType;
									// Each checked type from 1 to 5 becomes one broadcast, and any
									// other value is skipped. For example, installed types 1 and 3
									// with 3 unchecked send only the music shortcut.
									if (mCheckItemList != null) {
										for (Iterator<Integer> iterator = mCheckItemList
												.iterator(); iterator
												.hasNext();) {
											hubType = iterator.next();
											switch (hubType) {
											case 1:
												shortcutIntent(
														"com.sec.everglades.music.launch",
														getResources()
																.getString(
																		R.string.main_notice_music),
														R.drawable.mainmenu_icon_music,
														INSTALL);
												break;
											case 2:
												shortcutIntent(
														"com.sec.everglades.video.launch",
														getResources()
																.getString(
																		R.string.main_notice_video),
														R.drawable.mainmenu_icon_video,
														INSTALL);
												break;
											case 3:
												shortcutIntent(
														"com.sec.everglades.readers.launch",
														getResources()
																.getString(
																		R.string.main_notice_book),
														R.drawable.mainmenu_icon_book,
														INSTALL);
												break;
											case 4:
												shortcutIntent(
														"com.sec.everglades.learning.launch",
														getResources()
																.getString(
																		R.string.main_notice_learning),
														R.drawable.mainmenu_icon_learning,
														INSTALL);
												break;
											case 5:
												shortcutIntent(
														"com.sec.everglades.game.launch",
														getResources()
																.getString(
																		R.string.main_notice_game),
														R.drawable.mainmenu_icon_game,
														INSTALL);
												break;
											default:
												break;
											}

										}
									}
								}
							})
					.setNegativeButton(R.string.main_button_close,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// do nothing
								}
							}).create();
		}

		return mDialog;
	}

	/**
	 * * private member for shortcut popup
	 **/
	// Call back listener for the click
	private View.OnClickListener hubItemClickListener = null;

	/**
	 * DialogFragment calls onCreate before onCreateDialog, so the list and the shared listener
	 * exist by the time createView fills and wires the rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		mCheckItemList = new ArrayList<Integer>();

		hubItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v
						.findViewById(R.id.main_addshortcut_check);

				// Tapping anywhere on the row flips its checkbox; the row tag, set in createView,
				// holds the hub type.
				cb.setChecked(!cb.isChecked());

				int selectedHubType = (Integer) v.getTag();
				if (mCheckItemList.contains(selectedHubType)) {
					// Integer.valueOf forces remove(Object), which removes by value; passing the
					// plain int would remove by index instead.
					mCheckItemList.remove(Integer.valueOf(selectedHubType));
				} else {
					mCheckItemList.add(Integer.valueOf(selectedHubType));
				}
				// Unchecking the last selected row disables the create button, and checking any
				// row enables it again.
				if (mCheckItemList.isEmpty() && mDialog != null) {
					mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
							false);
				} else if (mDialog != null) {
					mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
							true);
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Clears the selected types when the fragment is destroyed.
		mCheckItemList.clear();
		mCheckItemList = null;
		super.onDestroy();
	}

	/**
	 * * exclusive function for shortcut popup
	 **/
	public static DialogFragment newInstance(ArrayList<Integer> installedHubList) {
		ShortcutPopup fragment = new ShortcutPopup();

		Bundle args = new Bundle();
		args.putIntegerArrayList("installedHubList", installedHubList);
		fragment.setArguments(args);

		return fragment;
	}

	private View createView(ArrayList<Integer> installedHubList) {
		Context context = getActivity();
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScrollView llLayoutView = (ScrollView) vi.inflate(
				R.layout.main_addshortcut_dialog, null);

		((TextView) llLayoutView.findViewById(R.id.main_addshortcut_found))
				.setVisibility(View.GONE);

		// Every listed type starts selected, so pressing create without touching any row makes
		// shortcuts for all of them.
		mCheckItemList.addAll(installedHubList);

		LinearLayout llAddshortcutSector = (LinearLayout) llLayoutView
				.findViewById(R.id.main_addshortcut_sector);

		int hubType;
		for (Iterator<Integer> iterator = installedHubList.iterator(); iterator
				.hasNext();) {
			hubType = iterator.next();
			RelativeLayout llHubItem = (RelativeLayout) vi.inflate(
					R.layout.main_addshoutcut_item, null);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(
							R.dimen.main_addtoshortcut_item_height));
			llHubItem.setLayoutParams(lp);
			// Read back by hubItemClickListener to learn which type the row stands for.
			llHubItem.setTag(Integer.valueOf(hubType));
			llHubItem.setOnClickListener(hubItemClickListener);

			// A type outside 1 to 5 still gets a clickable row, but its image and name stay as
			// inflated.
			switch (hubType) {
			case 1:
				((ImageView) llHubItem
						.findViewById(R.id.main_addshortcut_thumbnail))
						.setImageResource(R.drawable.main_selector_addshortcut_music);
				((TextView) llHubItem
						.findViewById(R.id.main_addshortcut_name))
						.setText(R.string.main_notice_music);
				break;
			case 2:
				((ImageView) llHubItem
						.findViewById(R.id.main_addshortcut_thumbnail))
						.setImageResource(R.drawable.main_selector_addshortcut_video);
				((TextView) llHubItem
						.findViewById(R.id.main_addshortcut_name))
						.setText(R.string.main_notice_video);
				break;
			case 3:
				((ImageView) llHubItem
						.findViewById(R.id.main_addshortcut_thumbnail))
						.setImageResource(R.drawable.main_selector_addshortcut_book);
				((TextView) llHubItem
						.findViewById(R.id.main_addshortcut_name))
						.setText(R.string.main_notice_book);
				break;
			case 4:
				((ImageView) llHubItem
						.findViewById(R.id.main_addshortcut_thumbnail))
						.setImageResource(R.drawable.main_selector_addshortcut_learning);
				((TextView) llHubItem
						.findViewById(R.id.main_addshortcut_name))
						.setText(R.string.main_notice_learning);
				break;
			case 5:
				((ImageView) llHubItem
						.findViewById(R.id.main_addshortcut_thumbnail))
						.setImageResource(R.drawable.main_selector_addshortcut_game);
				((TextView) llHubItem
						.findViewById(R.id.main_addshortcut_name))
						.setText(R.string.main_notice_game);
				break;
			}

			llAddshortcutSector.addView(llHubItem);

			// A 2-pixel divider is added after every row, including the last one.
			ImageView ivDivider = new ImageView(context);
			ivDivider
					.setBackgroundColor(getResources().getColor(
							R.color.ARGB_100_167_167_167));
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 2);
			ivDivider.setLayoutParams(lp1);
			llAddshortcutSector.addView(ivDivider);
		}

		return llLayoutView;
	}

	private void shortcutIntent(String actionName, String shortcutName,
			int iconResourceId, String type) {

		Intent shortcutIntent = new Intent(actionName);

		// Fixed extras carried in the launch intent that the shortcut will fire.
		shortcutIntent.putExtra("launch_page", 20);

		shortcutIntent.putExtra("from_where", 1122);

		Intent shortcut = null;
		if (type.equals(INSTALL)) {
			shortcut = new Intent(INSTALL_SHORTCUT); // add action

			Parcelable iconResource = android.content.Intent.ShortcutIconResource
					.fromContext(getActivity(), iconResourceId);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);

			// Only the install path sets an icon and the "duplicate" extra; the uninstall action
			// carries just the launch intent and the name.
			shortcut.putExtra("duplicate", false);
		} else {
			shortcut = new Intent(UNINSTALL_SHORTCUT); // delete action
		}

		// set the value
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// The name and the launch intent are also what the launcher receives with the uninstall
		// action.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		// sending broadcast
		getActivity().sendBroadcast(shortcut);

	}
}
