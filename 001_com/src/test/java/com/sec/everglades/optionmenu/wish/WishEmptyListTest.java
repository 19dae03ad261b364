package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.supportlibrary.AES;
import com.sec.everglades.main.InitializeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wish list of the signed-in account, opened from the home's menu or by a hub's wish list request. */
/** A hub's wish-list request for a hub without wishes (its own JVM, as above). */
@RunWith(RobolectricTestRunner.class)
public class WishEmptyListTest {

	@Test
	public void wishListRequestFromAHubWithoutWishesShowsTheNoResultView() {
		WishActivityTest.home("ann@mail.example", "u1001");
		// The game hub asks for its wish list, as the hub apps send it
		AES.setIndexValue();
		Intent request = new Intent("com.sec.everglades.main.wishlist.request");
		request.putExtra("from_where", AES.EC(1120));
		request.putExtra("intent_result_indexer", AES.getIndexValue());
		Activity wish = WishActivityTest.open(request);
		View noResult = wish.findViewById(R.id.main_wish_noresult);
		assertTrue(HubHost.idleUntil(() -> WishActivityTest.loaded(wish) && noResult.getVisibility() == View.VISIBLE, 30000));
		assertEquals(View.GONE, WishActivityTest.list(wish).getVisibility());
		assertEquals("Games", ((Spinner) wish.findViewById(R.id.main_wish_spinner_hub)).getSelectedItem());
	}

	/** The home start with the account signed in, up to the sign-in notice. */
}
