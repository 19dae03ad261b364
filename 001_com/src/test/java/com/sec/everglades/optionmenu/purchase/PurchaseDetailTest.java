/*
 * Opens the purchase history from the home menu, clicks its first row and checks the detail intent
 * sent for result code 1902. It checks the intent's action and the product id, which AES.DC reads
 * once AES.getKey has been given the indexer that the intent carries.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.fromHomeMenu;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.list;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.rows;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.startedForResult;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDetailTest {

	@Test
	public void tappingARowSendsTheHubsDetailIntent() {
		Activity purchases = fromHomeMenu();
		ListView list = list(purchases);
		// The row view comes from the wrapped adapter that rows() unwraps, while the click is made
		// at list position 0.
		list.performItemClick(rows(list).getView(0, null, list), 0, 0);
		ShadowActivity.IntentForResult detail = startedForResult(purchases, 1902);
		assertEquals("com.sec.everglades.books.launch.detail", detail.intent.getAction());
		AES.getKey(purchases, detail.intent.getIntExtra("intent_result_indexer", -1));
		assertEquals("b2001", AES.DC(detail.intent.getStringExtra("launch_detail_productid")));
	}
}
