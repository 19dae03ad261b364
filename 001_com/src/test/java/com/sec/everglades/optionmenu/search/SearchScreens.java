package com.sec.everglades.optionmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the search tests do as the user and the host: the home start, then the search screen as the
 * home's search button or another app's intent starts it. Each test class runs in its own JVM, as
 * the app keeps its managers and the last tap time process-wide.
 */
final class SearchScreens {
	private SearchScreens() {
	}

	/** The hub's start, up to its covers. */
	static Activity home() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		return home;
	}

	/** A tap on the search button of the cover shown; the screen starts with the intent the home sends. */
	static Activity fromHome(Activity home) {
		while (shadowOf(home).getNextStartedActivityForResult() != null) {
		}
		home.findViewById(R.id.main_cover_btn_search).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(6001, sent.requestCode);
		return open(sent.intent);
	}

	/** The screen that the manifest names for the intent, started with it. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		try {
			Activity search = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
			HubHost.idleUntil(() -> false, 100);
			return search;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static EditText box(Activity search) {
		return (EditText) search.getActionBar().getCustomView().findViewById(R.id.main_search_edittext);
	}

	/** Types the text and presses the keyboard's enter key. */
	static void search(Activity search, String text) {
		box(search).setText(text);
		box(search).onEditorAction(EditorInfo.IME_NULL);
	}

	/** The user waits half a second, as between two taps (the app takes quicker ones, by the clock, for one). */
	static void pause() {
		HubHost.idleUntil(() -> false, 500);
	}

	static boolean shown(Activity search, int id) {
		return search.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Scrolls the list to the row and gives its view. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		HubHost.idleUntil(() -> false, 100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
