package com.sec.msc.android.common.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.sec.msc.android.common.log.Log;
import com.sec.msc.android.common.popup.ActionMenuHintPopup;

/**
 * Shows a hint toast when a pointer or pen starts hovering over a view. The toast is the one
 * ActionMenuHintPopup shows on a long press, at the same place next to the view.
 */
public class HoverPopupManager {
	private static final String LOG_TAG = HoverPopupManager.class.getSimpleName();

	private Context mContext;

	public HoverPopupManager(Context context) {
		this.mContext = context;
	}

	/**
	 * The hint is title, subTitle and price, one per line; null or empty parts are left out, and
	 * nothing is attached when all three are. Each call gets its own hint, so one manager can
	 * serve several views. theme is the caller's cover theme (1 light, 2 dark); the toast looks
	 * the same on both, so it is only logged. The view's touch and long-press handling is not
	 * changed.
	 */
	public void setHoverListenerAtToast(View view, int theme, String title, String subTitle, String price) {
		StringBuilder hint = new StringBuilder();
		for (String part : new String[] { title, subTitle, price }) {
			if (part != null && part.length() > 0) {
				if (hint.length() > 0) {
					hint.append('\n');
				}
				hint.append(part);
			}
		}
		if (view == null || hint.length() == 0) {
			return;
		}
		Log.d(LOG_TAG, "setHoverListenerAtToast, theme : " + theme + ", hint : " + hint);

		final ActionMenuHintPopup hintPopup = new ActionMenuHintPopup(mContext);
		// The hint is registered on a detached view: registering it on the hovered view would make
		// that view long-clickable, so it would take taps away from its parent.
		hintPopup.setLongClickLisetner(new View(mContext), hint.toString());

		view.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					hintPopup.onLongClick(v);
				}
				// Not consumed, so the view still gets its own hover state.
				return false;
			}
		});
	}
}
