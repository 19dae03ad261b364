/*
 * Chooses title sort in the purchase history and checks that the first page of 30 rows is in
 * case-insensitive title order.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.fromHomeMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.loaded;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.select;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseSortTest {

	@Test
	public void sortByTitleListsTheRowsInTitleOrder() {
		Activity purchases = fromHomeMenu();
		select(purchases, R.id.main_purchase_spinner_sort, purchases.getString(R.string.main_purchase_title));
		// The wait also needs the first title to be the sorted one, since the newest-first page,
		// which starts with another title, also has 30 rows.
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 30
				&& "Amber Roads".equals(titles(purchases).get(0)), 30000));
		List<String> rows = titles(purchases);
		List<String> sorted = new ArrayList<String>(rows);
		// CASE_INSENSITIVE_ORDER is used, so rows whose order differs only by letter case still
		// pass.
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, rows);
	}
}
