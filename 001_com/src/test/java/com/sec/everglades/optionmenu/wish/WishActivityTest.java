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
@RunWith(RobolectricTestRunner.class)
public class WishActivityTest {

	@Test
	public void menuListsThirtyAPageWithEachHubsRowAndLoadsMoreAtTheEnd() {
		Activity wish = fromHomeMenu("ben@mail.example", "u1002");
		// ben wishes for 33 items, newest first; the one of the music hub has no row in the list
		List<String> firstPage = titles(wish);
		assertEquals(30, firstPage.size());
		assertEquals(List.of("Harbour Lamps at Dusk", "Notes from Ridgeback", "Pebble Questers", "Spanish in Small Steps"),
				firstPage.subList(0, 4));
		// Each hub's row: video with its rent price, books with its subscription, games with the
		// games text, learning with its brand
		ListView list = list(wish);
		assertTrue(texts(wish, 0).contains("Rent GBP 1.99"));
		assertTrue(texts(wish, 1).contains("Subscribe GBP 7.99"));
		assertTrue(texts(wish, 2).contains("Games"));
		assertTrue(texts(wish, 3).contains("Northway Academy"));

		list.setSelection(list.getCount() - 1);
		assertTrue(HubHost.idleUntil(() -> loaded(wish) && titles(wish).size() > 30, 30000));
		List<String> all = titles(wish);
		assertEquals(32, all.size());
		assertEquals(firstPage, all.subList(0, 30));
		assertEquals("The Longest Furrow", all.get(31));
	}

	@Test
	public void sortByTitleListsTheWishesInTitleOrder() {
		Activity wish = fromHomeMenu("ben@mail.example", "u1002");
		Spinner sort = (Spinner) wish.findViewById(R.id.main_wish_spinner_sort);
		assertEquals("Title", sort.getItemAtPosition(1));

		sort.setSelection(1);
		assertTrue(HubHost.idleUntil(() -> loaded(wish) && titles(wish).size() > 0
				&& "A Kettle of Stars".equals(titles(wish).get(0)), 30000));
		List<String> titles = titles(wish);
		List<String> sorted = new ArrayList<String>(titles);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, titles);
		// 30 rows less the music hub's "Evening Chords"
		assertEquals(29, titles.size());
	}

	@Test
	public void tappingAWishSendsTheHubsDetailIntentAndPricesShowInTheStoresCurrency() {
		Activity wish = fromHomeMenu("ben@mail.example", "u1002");
		// The store's currency is GBP, put before the amount
		List<String> first = texts(wish, 0);
		assertTrue(first.toString(), first.contains("Buy GBP 3.99") && first.contains("GBP 4.99"));

		ListView list = list(wish);
		assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		ShadowActivity.IntentForResult detail = shadowOf(wish).getNextStartedActivityForResult();
		assertEquals("com.sec.everglades.videos.launch.detail", detail.intent.getAction());
		assertEquals(1901, detail.requestCode);
		AES.getKey(wish, detail.intent.getIntExtra("intent_result_indexer", -1));
		assertEquals("W2-1", AES.DC(detail.intent.getStringExtra("launch_detail_productid")));
	}

	static Activity home(String email, String userId) {
		HubHost.prepareDevice();
		HubHost.signInAccount(email);
		Activity home = HubHost.launch().get();
		// Signed in once the store has answered the sign-in with the member's user id
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home)
				&& userId.equals(InitializeManager.createSignInManager().getSamsungAccountUserId()), 30000));
		return home;
	}

	/** The wish list from the home's options menu, once its first page shows. */
	static Activity fromHomeMenu(String email, String userId) {
		Activity home = home(email, userId);
		shadowOf(home).clickMenuItem(R.id.main_menu_wishlist);
		Activity wish = open(shadowOf(home).getNextStartedActivity());
		assertTrue(HubHost.idleUntil(() -> loaded(wish) && titles(wish).size() > 0, 30000));
		return wish;
	}

	/**
	 * Starts the wish list and draws its first frame at once, as a phone does before the store can
	 * answer (the spinners report their first selection on that frame).
	 */
	static Activity open(Intent intent) {
		Activity wish = HubHost.start(intent).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return wish;
	}

	/** True once no loading popup shows. */
	static boolean loaded(Activity activity) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.getClass().getSimpleName().startsWith("Progress")) {
				return false;
			}
		}
		return true;
	}

	static ListView list(Activity wish) {
		return (ListView) wish.findViewById(R.id.main_wish_item_list);
	}

	/** The texts that the row shows. */
	static List<String> texts(Activity wish, int position) {
		ListView list = list(wish);
		View row = list.getAdapter().getView(position, null, list);
		List<String> texts = new ArrayList<String>();
		collect(row, texts);
		return texts;
	}

	static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The titles of the list's rows as the rows show them. */
	static List<String> titles(Activity wish) {
		ListView list = list(wish);
		List<String> titles = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		if (rows != null && list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < rows.getCount(); i++) {
				titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.main_wish_item_title_text)).getText().toString());
			}
		}
		return titles;
	}
}
