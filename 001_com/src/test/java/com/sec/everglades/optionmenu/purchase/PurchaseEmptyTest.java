/*
 * Starts the purchase history the way a hub app requests it, with AES-encoded extras, for the
 * signed-in account that has no games. It checks that the no-result view replaces the list and
 * shows its message, and that the hub spinner selects the game entry.
 */
package com.sec.everglades.optionmenu.purchase;

import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.list;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.loaded;
import static com.sec.everglades.optionmenu.purchase.PurchaseScreens.signedInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseEmptyTest {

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
		// Waits up to 30000 ms until the activity shows no loading popup and the no-result view is
		// visible.
		assertTrue(HubHost.idleUntil(() -> loaded(purchases) && noResult.getVisibility() == View.VISIBLE, 30000));
		assertEquals(View.GONE, list(purchases).getVisibility());
		assertEquals("No purchases to show.", ((TextView) purchases.findViewById(R.id.main_purchase_noresult_text)).getText().toString());
		// The hub spinner follows the requesting hub: its selected item must equal the game string
		// resource.
		assertEquals(purchases.getString(R.string.main_purchase_game),
				((Spinner) purchases.findViewById(R.id.main_purchase_spinner_hub)).getSelectedItem());
	}
}
