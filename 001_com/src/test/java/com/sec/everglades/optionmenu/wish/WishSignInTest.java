/*
 * Starts the home with no account and waits only for its covers, then opens the wish list from the
 * menu. The list stays open rather than finishing, and the next activity it starts is the sign-in
 * screen.
 */
package com.sec.everglades.optionmenu.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sec.everglades.HubHost;
import com.sec.everglades.R;
import com.sec.msc.android.common.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wish list opened with no account signed in waits for the sign-in that it starts. */
@RunWith(RobolectricTestRunner.class)
public class WishSignInTest {

	@Test
	public void withoutAnAccountTheListWaitsForSignIn() {
		HubHost.prepareDevice();
		Activity home = HubHost.launch().get();
		assertTrue(HubHost.idleUntil(() -> HubHost.coversShown(home), 30000));
		shadowOf(home).clickMenuItem(R.id.main_menu_wishlist);
		Activity wish = HubHost.start(shadowOf(home).getNextStartedActivity()).get();
		// isFinishing being false tells waiting for sign-in apart from closing because no account
		// is signed in.
		assertFalse(wish.isFinishing());
		assertEquals(SignInActivity.class.getName(), shadowOf(wish).getNextStartedActivity().getComponent().getClassName());
	}
}
