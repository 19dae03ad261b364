/*
 * Signs ann in and starts the home, then opens the wish list with the request intent a hub sends
 * rather than from the menu. ann has no wishes, so once loading ends the no-result view shows, the
 * list is GONE and the hub spinner has Games selected.
 */
package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishEmptyListTest {

	@Test
	public void wishListRequestFromAHubWithoutWishesShowsTheNoResultView() {
		WishScreens.home("ann@mail.example", "u1001");
		// The game hub asks for its wish list, as the hub apps send it
		AES.setIndexValue();
		// setIndexValue runs before the extras are built, and the indexer sent is the value it
		// left.
		Intent request = new Intent("com.sec.everglades.main.wishlist.request");
		request.putExtra("from_where", AES.EC(1120));
		request.putExtra("intent_result_indexer", AES.getIndexValue());
		Activity wish = HubHost.start(request).get();
		View noResult = wish.findViewById(R.id.main_wish_noresult);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && noResult.getVisibility() == View.VISIBLE, 30000));
		assertEquals(View.GONE, WishScreens.list(wish).getVisibility());
		assertEquals("Games", ((Spinner) wish.findViewById(R.id.main_wish_spinner_hub)).getSelectedItem());
	}
}
