/*
 * Follows a series row's more button to the package screen, which pages 30 and then 33 items; its
 * rows send the detail intent. The button must show and take room, and a tap sends the series
 * intent with the series id. Then the purchase history's show-all button sends the account check
 * request, which has no component.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.fromHomeMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.loaded;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.row;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.rows;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.startedForResult;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseMoreTest {

	@Test
	public void moreOnASeriesOpensThePackageScreenPagedAndShowAllStillAsksForTheAccount() {
		Activity purchases = fromHomeMenu();
		View more = row(purchases, "The Lighthouse Keeper").findViewById(R.id.main_purchase_item_download);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The user sees it: it has an image, so it takes room in the row.
		more.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(more.getMeasuredWidth() > 0 && more.getMeasuredHeight() > 0);
		assertTrue(HubHost.tap(more));
		ShadowActivity.IntentForResult open = startedForResult(purchases, 5012);
		assertEquals("com.sec.everglades.main.purchase.series", open.intent.getAction());
		assertEquals("ser-31", open.intent.getStringExtra("seriesId"));

		// The package screen starts from a copy of the sent intent, so the intent already read
		// stays as it was.
		Activity series = HubHost.start(new Intent(open.intent)).get();
		ListView items = (ListView) series.findViewById(R.id.main_purchase_package_item_list);
		assertTrue(HubHost.idleUntil(() -> loaded(series) && titles(items).size() == 30, 30000));
		assertEquals("The Lighthouse Keeper, Part 1", titles(items).get(0));
		// Selecting the last item asks for the next page: 30 rows, then 3 more for 33.
		items.setSelection(items.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> loaded(series) && titles(items).size() == 33, 30000));
		// The row view comes from the unwrapped adapter; its click sends request code 1902, the
		// same as the purchase list.
		items.performItemClick(rows(items).getView(0, null, items), 0, 0);
		assertEquals("com.sec.everglades.books.launch.detail", startedForResult(series, 1902).intent.getAction());

		// The show-all button then sends the account check, not the package screen's intent.
		assertTrue(HubHost.tap(purchases.findViewById(R.id.main_purchase_noresult_btn_showall)));
		ShadowActivity.IntentForResult check = startedForResult(purchases, 1111);
		assertEquals("com.sec.everglades.main.samsungaccountauthentication.request", check.intent.getAction());
		// A null component means the request is resolved by its action alone.
		assertNull(check.intent.getComponent());
	}
}
