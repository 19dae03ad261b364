/*
 * Opens ben's wish list from the home menu and checks the first row's prices in the store's
 * currency. It then clicks that row and checks the intent started for result: its action, request
 * code 1901, and the product id, read back through AES with the indexer that the intent carries.
 */
package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WishDetailTest {

	@Test
	public void tappingAWishSendsTheHubsDetailIntentAndPricesShowInTheStoresCurrency() {
		Activity wish = WishScreens.fromHomeMenu("ben@mail.example", "u1002");
		// The store's currency is GBP, put before the amount
		List<String> first = WishScreens.texts(wish, 0);
		assertTrue(first.toString(), first.contains("Buy GBP 3.99") && first.contains("GBP 4.99"));

		ListView list = WishScreens.list(wish);
		assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		ShadowActivity.IntentForResult detail = shadowOf(wish).getNextStartedActivityForResult();
		assertEquals("com.sec.everglades.videos.launch.detail", detail.intent.getAction());
		assertEquals(1901, detail.requestCode);
		// getKey takes the indexer sent in the intent and is called before DC turns the product id
		// extra into the W2-1 compared here.
		AES.getKey(wish, detail.intent.getIntExtra("intent_result_indexer", -1));
		assertEquals("W2-1", AES.DC(detail.intent.getStringExtra("launch_detail_productid")));
	}
}
