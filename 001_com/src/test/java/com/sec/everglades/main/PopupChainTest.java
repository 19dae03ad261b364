/*
 * Follows the dialogs shown after the covers appear. The first fragment under the tag dialog is
 * the swiping cue; ticking its don't-show area and confirming lets the store's notice take the
 * same tag. A second start must then not show the cue. Last, a store notice and a sign-in notice
 * of another detail type are shown directly, and each must show its text and a negative button.
 */
package com.sec.everglades.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.everglades.datastructure.SignInNoticeInfo;
import com.sec.everglades.datastructure.StoreDataNoticeInfo;
import com.sec.msc.android.common.popup.NoticePopup;
import com.sec.msc.android.common.popup.SignInNoticePopup;
import com.sec.msc.android.common.popup.SwipingPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After the start, the swiping cue and then the store's notice show, one after the other. */
@RunWith(RobolectricTestRunner.class)
public class PopupChainTest {

	@Test
	public void swipingCueThenStoreNoticeAndTheCueOnlyOnce() {
		HubHost.prepareDevice();
		ActivityController<? extends Activity> first = HubHost.launch();
		Activity home = first.get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));

		// Both popups use the fragment tag dialog, so the lookup after the confirm finds the
		// notice only once the cue has been replaced.
		DialogFragment cue = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(cue instanceof SwipingPopup);
		AlertDialog cueDialog = (AlertDialog) cue.getDialog();
		cueDialog.findViewById(R.id.main_do_not_show_area).performClick();
		cueDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the cue's dismissal and the queued showing of the next
		// popup.
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment notice = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(notice instanceof NoticePopup);
		assertTrue(HubHost.visibleTexts(notice.getDialog().getWindow().getDecorView()).contains("New covers every week."));
		first.pause().stop().destroy();

		// "Don't show again" keeps the cue away on the next start.
		Activity again = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(again), 30000));
		// This check passes whether the tag is empty or holds another popup; it only rules out the
		// cue.
		assertFalse(again.getFragmentManager().findFragmentByTag("dialog") instanceof SwipingPopup);

		// A notice of another detail type shows with a close button, on the store's and on the sign-in channel
		NoticePopup.newInstance(new StoreDataNoticeInfo(0, 8, 1, 3, "01", "Other", "Another kind of notice.",
				null, "N", null, null, "0", null, null)).show(again.getFragmentManager(), "other");
		SignInNoticePopup.newInstance(new SignInNoticeInfo(22, 1, 3, "01", "Other", "Another sign-in notice.",
				null, "N", null, null, "0", null, null)).show(again.getFragmentManager(), "otherSignIn");
		// One idle lets both show calls commit their fragments before they are looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		for (String tag : new String[] {"other", "otherSignIn"}) {
			AlertDialog other = (AlertDialog) ((DialogFragment) again.getFragmentManager().findFragmentByTag(tag)).getDialog();
			assertTrue(HubHost.visibleTexts(other.getWindow().getDecorView()).contains("other".equals(tag) ? "Another kind of notice." : "Another sign-in notice."));
			assertTrue(other.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		}
	}
}
