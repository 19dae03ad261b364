/*
 * Exercises the purchase list's context menu through the PurchaseScreens helpers, feeding items to
 * onContextItemSelected for row 0 instead of a long press. Detail starts a hub's detail screen.
 * Hide removes a row and reloads the list. Show all first requires a password check through the
 * account app, and then the hidden purchase returns. The second test checks that loading the next
 * page after a hide keeps the row count right.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.contextMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.fromHomeMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.list;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.loaded;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.menuItem;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.startedForResult;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.account.AccountApp;

@RunWith(RobolectricTestRunner.class)
public class PurchaseContextMenuTest {

	@Test
	public void detailHideAndShowAllAfterTheAccountCheck() {
		Activity purchases = fromHomeMenu();
		ListView list = list(purchases);
		// Show all stays invisible until a purchase has been hidden.
		assertFalse(contextMenu(purchases, list).findItem(R.id.main_menu_purchase_show).isVisible());
		purchases.onContextItemSelected(menuItem(R.id.main_menu_purchase_detail, list, 0));
		assertEquals("com.sec.everglades.books.launch.detail", startedForResult(purchases, 1902).intent.getAction());

		purchases.onContextItemSelected(menuItem(R.id.main_menu_purchase_hide, list, 0));
		// Hiding row 0 removes its title from the top, leaving 29 of the first 30 rows.
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && !"Harbour Stories Collection".equals(titles(purchases).get(0)), 30000));
		assertEquals(29, titles(purchases).size());
		assertTrue(contextMenu(purchases, list).findItem(R.id.main_menu_purchase_show).isVisible());

		// Show all asks the account app for the password first.
		purchases.onContextItemSelected(menuItem(R.id.main_menu_purchase_show, list, 0));
		ShadowActivity.IntentForResult check = startedForResult(purchases, 1111);
		// The account app's next entry is set before its authentication screen starts. That screen
		// is started from a copy of the check intent, and its result is handed back to the
		// purchase list by hand.
		AccountApp.enter(null, "harbour7");
		Activity authentication = HubHost.start(new Intent(check.intent)).get();
		assertTrue(HubHost.idleUntil(authentication::isFinishing, 10000));
		shadowOf(purchases).receiveResult(check.intent, shadowOf(authentication).getResultCode(),
				shadowOf(authentication).getResultIntent());
		// After the check the list reloads to a full first page of 30, with the hidden purchase
		// back on top.
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 30
				&& "Harbour Stories Collection".equals(titles(purchases).get(0)), 30000));
	}

	@Test
	public void theNextPageAfterAHideMissesNoPurchase() {
		Activity purchases = fromHomeMenu();
		ListView list = list(purchases);
		purchases.onContextItemSelected(menuItem(R.id.main_menu_purchase_hide, list, 0));
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 29, 30000));
		// ann's other 33 purchases: the next page starts where the hidden one moved the rows
		list.setSelection(list.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 33, 30000));
	}
}
