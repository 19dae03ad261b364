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
import com.sec.msc.android.common.popup.NoticePopup;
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

		DialogFragment cue = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(cue instanceof SwipingPopup);
		AlertDialog cueDialog = (AlertDialog) cue.getDialog();
		cueDialog.findViewById(R.id.main_do_not_show_area).performClick();
		cueDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment notice = (DialogFragment) home.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(notice instanceof NoticePopup);
		assertTrue(HubHost.visibleTexts(notice.getDialog().getWindow().getDecorView()).contains("New covers every week."));
		first.pause().stop().destroy();

		// "Don't show again" keeps the cue away on the next start.
		Activity again = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(again), 30000));
		assertFalse(again.getFragmentManager().findFragmentByTag("dialog") instanceof SwipingPopup);
	}
}
