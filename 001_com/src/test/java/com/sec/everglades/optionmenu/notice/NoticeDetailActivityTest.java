/*
 * Opens the notice list from the home menu and taps row 4. It then follows the started intent to
 * the detail screen and checks the title, date and message that the screen loads.
 */
package com.sec.everglades.optionmenu.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a notice in the list opens it with its title, date and message. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

	@Test
	public void tappedNoticeShowsItsTitleDateAndMessage() {
		HubHost.prepareDevice();
		Activity notices = NoticeActivityTest.fromHomeMenu();
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && NoticeActivityTest.titles(notices).size() > 0, 30000));

		ListView list = (ListView) notices.findViewById(R.id.main_noticelist_list);
		assertEquals("[MUSIC] New releases this week", NoticeActivityTest.titles(notices).get(4));
		// The click passes the row's view, position and id as a real tap would, so the list's item
		// click listener starts the detail screen.
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, list.getAdapter().getItemId(4));
		Activity detail = HubHost.start(shadowOf(notices).getNextStartedActivity()).get();
		TextView title = (TextView) detail.findViewById(R.id.main_notice_detail_title);
		assertTrue(HubHost.idleUntil(() -> HubHost.loaded() && title.length() > 0, 30000));

		// The detail title reads [Music] where the list showed [MUSIC], so the two screens format
		// the hub prefix differently.
		assertEquals("[Music] New releases this week", title.getText().toString());
		// The date is shown in a short month/day/year form.
		assertEquals("4/26/14", ((TextView) detail.findViewById(R.id.main_notice_detail_date)).getText().toString());
		assertEquals("New releases this week: see the store for the details.",
				((TextView) detail.findViewById(R.id.main_notice_detail_message)).getText().toString());
	}
}
