/*
 * Checks the purchase history's paging and hub filter. The first page holds 30 rows, newest first.
 * Scrolling to the end loads the rest without changing the first page, and choosing the music hub
 * narrows the list to its two titles.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.fromHomeMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.list;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.loaded;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.select;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseListTest {

	@Test
	public void listsThirtyAPageNewestFirstLoadsMoreAndFiltersByHub() {
		Activity purchases = fromHomeMenu();
		List<String> firstPage = titles(purchases);
		assertEquals(30, firstPage.size());
		assertEquals("Harbour Stories Collection", firstPage.get(0));

		ListView list = list(purchases);
		// Selecting the last row is what asks for the next page here; with 34 rows in all the
		// second page adds 4, so 30 + 4 = 34.
		list.setSelection(list.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() > 30, 30000));
		assertEquals(34, titles(purchases).size());
		// The first 30 titles stay as they were, so the new page is appended after them.
		assertEquals(firstPage, titles(purchases).subList(0, 30));

		select(purchases, R.id.main_purchase_spinner_hub, purchases.getString(R.string.main_purchase_music));
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && titles(purchases).size() == 2, 30000));
		assertEquals(List.of("Morning Light", "Quiet Harbour"), titles(purchases));
	}
}
