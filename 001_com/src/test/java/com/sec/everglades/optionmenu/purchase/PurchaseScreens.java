package com.sec.everglades.optionmenu.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the purchase history tests do as the user and the host: ann (34 purchases in the store
 * stand-in, no games) signed in, the home start, then the purchase history. Each test class runs
 * in its own JVM, as the app keeps its managers and the last tap time process-wide.
 */
final class PurchaseScreens {
	private PurchaseScreens() {
	}

	/** The home start with ann signed in. */
	static Activity signedInHome() {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home)
				&& InitializeManager.createSignInManager().getSamsungAccountUserId() != null, 30000));
		return home;
	}

	/** The signed-in home start, then the purchase history from the home's menu, its first page loaded. */
	static Activity fromHomeMenu() {
		Activity home = signedInHome();
		shadowOf(home).clickMenuItem(R.id.main_menu_purchase_history);
		Intent started;
		do {
			started = shadowOf(home).getNextStartedActivity();
		} while (!PurchaseActivity.class.getName().equals(started.getComponent().getClassName()));
		Activity purchases = HubHost.start(started).get();
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() > 0, 30000));
		return purchases;
	}

	/** The next intent started for a result with the request code (the host lists every started one). */
	static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(activity).getNextStartedActivityForResult();
		} while (started.requestCode != requestCode);
		return started;
	}

	static void select(Activity purchases, int spinnerId, String entry) {
		Spinner spinner = (Spinner) purchases.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (entry.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
	}

	static ContextMenu contextMenu(Activity purchases, ListView list) {
		ContextMenuBuilder menu = new ContextMenuBuilder(purchases);
		purchases.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(rows(list).getView(0, null, list), 0, 0));
		return menu;
	}

	/** The context menu's item as the long-pressed row hands it over. */
	static RoboMenuItem menuItem(int id, ListView list, int position) {
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rows(list).getView(position, null, list), position, 0);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/** True once no loading popup of the activity shows. */
	static boolean loaded(Activity activity) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && owner != activity) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (owner == activity && dialog.isShowing() && dialog.getClass().getSimpleName().startsWith("Progress")) {
				return false;
			}
		}
		return true;
	}

	static ListView list(Activity purchases) {
		return (ListView) purchases.findViewById(R.id.main_purchase_item_list);
	}

	static ListAdapter rows(ListView list) {
		ListAdapter rows = list.getAdapter();
		return rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows;
	}

	/** The row that shows the title, as the list draws it. */
	static View row(Activity purchases, String title) {
		ListView list = list(purchases);
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = rows(list).getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.main_purchase_item_title_text)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static List<String> titles(Activity purchases) {
		return titles(list(purchases));
	}

	/** The titles of the list's rows as the rows show them. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
			ListAdapter rows = rows(list);
			for (int i = 0; i < rows.getCount(); i++) {
				titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.main_purchase_item_title_text)).getText().toString());
			}
		}
		return titles;
	}
}
