package com.sec.everglades.optionmenu.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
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
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.account.AccountApp;

/** ann's purchase history (34 purchases in the store stand-in, no games), opened from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

	@Test
	public void listsThirtyAPageNewestFirstLoadsMoreAndFiltersByHub() {
		Activity purchases = fromHomeMenu();
		List<String> firstPage = titles(purchases);
		assertEquals(30, firstPage.size());
		assertEquals("Harbour Stories Collection", firstPage.get(0));

		ListView list = list(purchases);
		list.setSelection(list.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() > 30, 30000));
		assertEquals(34, titles(purchases).size());
		assertEquals(firstPage, titles(purchases).subList(0, 30));

		select(purchases, R.id.main_purchase_spinner_hub, purchases.getString(R.string.main_purchase_music));
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 2, 30000));
		assertEquals(List.of("Morning Light", "Quiet Harbour"), titles(purchases));
	}

	@Test
	public void sortByTitleListsTheRowsInTitleOrder() {
		Activity purchases = fromHomeMenu();
		select(purchases, R.id.main_purchase_spinner_sort, purchases.getString(R.string.main_purchase_title));
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 30
				&& "Amber Roads".equals(titles(purchases).get(0)), 30000));
		List<String> rows = titles(purchases);
		List<String> sorted = new ArrayList<String>(rows);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, rows);
	}

	@Test
	public void aHubWithoutPurchasesShowsTheNoResultView() {
		signedInHome();
		// The game hub asks for its purchases, as the hub apps send it.
		AES.setIndexValue();
		Intent request = new Intent("com.sec.everglades.main.purchase.request");
		request.putExtra("from_where", AES.EC(1120));
		request.putExtra("intent_result_indexer", AES.getIndexValue());
		Activity purchases = HubHost.start(request).get();
		View noResult = purchases.findViewById(R.id.main_purchase_noresult);
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && noResult.getVisibility() == View.VISIBLE, 30000));
		assertEquals(View.GONE, list(purchases).getVisibility());
		assertEquals(purchases.getString(R.string.main_purchase_game),
				((Spinner) purchases.findViewById(R.id.main_purchase_spinner_hub)).getSelectedItem());
	}

	@Test
	public void tappingARowSendsTheHubsDetailIntent() {
		Activity purchases = fromHomeMenu();
		ListView list = list(purchases);
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);
		ShadowActivity.IntentForResult detail = startedForResult(purchases, 1902);
		assertEquals("com.sec.everglades.books.launch.detail", detail.intent.getAction());
		AES.getKey(purchases, detail.intent.getIntExtra("intent_result_indexer", -1));
		assertEquals("b2001", AES.DC(detail.intent.getStringExtra("launch_detail_productid")));
	}

	@Test
	public void hideRemovesTheRowAndShowAllBringsItBackAfterTheAccountCheck() {
		Activity purchases = fromHomeMenu();
		ListView list = list(purchases);
		assertFalse(contextMenu(purchases, list).findItem(R.id.main_menu_purchase_show).isVisible());

		purchases.onContextItemSelected(menuItem(R.id.main_menu_purchase_hide, list, 0));
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && !"Harbour Stories Collection".equals(titles(purchases).get(0)), 30000));
		assertEquals(29, titles(purchases).size());
		ContextMenu menu = contextMenu(purchases, list);
		assertTrue(menu.findItem(R.id.main_menu_purchase_show).isVisible());

		// Show all asks the account app for the password first.
		purchases.onContextItemSelected(menuItem(R.id.main_menu_purchase_show, list, 0));
		ShadowActivity.IntentForResult check = startedForResult(purchases, 1111);
		AccountApp.enter(null, "harbour7");
		Activity authentication = HubHost.start(new Intent(check.intent)).get();
		assertTrue(HubHost.idleUntil(authentication::isFinishing, 10000));
		shadowOf(purchases).receiveResult(check.intent, shadowOf(authentication).getResultCode(),
				shadowOf(authentication).getResultIntent());
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 30
				&& "Harbour Stories Collection".equals(titles(purchases).get(0)), 30000));
	}

	@Test
	public void moreOnASeriesOpensThePackageScreenPagedAndShowAllStillAsksForTheAccount() {
		Activity purchases = fromHomeMenu();
		View more = row(purchases, "The Lighthouse Keeper").findViewById(R.id.main_purchase_item_download);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		ShadowActivity.IntentForResult open = startedForResult(purchases, 5012);
		assertEquals("com.sec.everglades.main.purchase.series", open.intent.getAction());
		assertEquals("ser-31", open.intent.getStringExtra("seriesId"));

		Activity series = HubHost.start(new Intent(open.intent)).get();
		ListView items = (ListView) series.findViewById(R.id.main_purchase_package_item_list);
		assertTrue(HubHost.idleUntil(() -> loaded(series) && titles(items).size() == 30, 30000));
		assertEquals("The Lighthouse Keeper, Part 1", titles(items).get(0));
		items.setSelection(items.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> loaded(series) && titles(items).size() == 33, 30000));

		items.performItemClick(rows(items).getView(0, null, items), 0, 0);
		ShadowActivity.IntentForResult detail = startedForResult(series, 1902);
		assertEquals("com.sec.everglades.books.launch.detail", detail.intent.getAction());

		// A second later the show-all button sends the account check, not the package screen's intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		HubHost.idleUntil(() -> false, 600);
		purchases.findViewById(R.id.main_purchase_noresult_btn_showall).performClick();
		ShadowActivity.IntentForResult check = startedForResult(purchases, 1111);
		assertEquals("com.sec.everglades.main.samsungaccountauthentication.request", check.intent.getAction());
		assertEquals(null, check.intent.getComponent());
	}

	@Test
	public void learningPastItsEndDateShowsAsExpired() {
		Activity purchases = fromHomeMenu();
		View expired = row(purchases, "Chess Openings");
		assertEquals(View.VISIBLE, expired.findViewById(R.id.main_purchase_item_expired_text).getVisibility());
		assertEquals(View.GONE, expired.findViewById(R.id.main_purchase_item_download).getVisibility());
		View valid = row(purchases, "Spanish for Travellers");
		assertEquals(View.GONE, valid.findViewById(R.id.main_purchase_item_expired_text).getVisibility());
		assertEquals(View.VISIBLE, valid.findViewById(R.id.main_purchase_item_download).getVisibility());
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
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() > 0, 60000));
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
