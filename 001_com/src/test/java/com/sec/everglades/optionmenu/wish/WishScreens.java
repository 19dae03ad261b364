package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.main.InitializeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the wish list tests do as the user and the host: the home start with an account signed in,
 * then the wish list as the home's menu or a hub's request starts it. Each test class runs in its
 * own JVM, as the app keeps its sign-in and managers process-wide.
 */
final class WishScreens {
	private WishScreens() {
	}

	/** The home start with the account signed in, once the store has answered its sign-in with the member's user id. */
	static Activity home(String email, String userId) {
		HubHost.prepareDevice();
		HubHost.signInAccount(email);
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home)
				&& userId.equals(InitializeManager.createSignInManager().getSamsungAccountUserId()), 30000));
		return home;
	}

	/** The wish list from the home's options menu, once its first page shows. */
	static Activity fromHomeMenu(String email, String userId) {
		Activity home = home(email, userId);
		shadowOf(home).clickMenuItem(R.id.main_menu_wishlist);
		Activity wish = HubHost.start(shadowOf(home).getNextStartedActivity()).get();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && titles(wish).size() > 0, 30000));
		return wish;
	}

	static ListView list(Activity wish) {
		return (ListView) wish.findViewById(R.id.main_wish_item_list);
	}

	/** The texts that the row shows. */
	static List<String> texts(Activity wish, int position) {
		List<String> texts = new ArrayList<String>();
		collect(list(wish).getAdapter().getView(position, null, list(wish)), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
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
