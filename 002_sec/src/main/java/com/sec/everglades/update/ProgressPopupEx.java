/*
 * Progress dialog that handles Back itself, cancelling when cancelable, then passes that Back
 * press on to the activity it was built with.
 */
package com.sec.everglades.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

@Deprecated
public class ProgressPopupEx extends ProgressDialog {
	
	Context mContext = null;

	public ProgressPopupEx(Context context, int theme) {
        super(context, theme);
        
        mContext = context;
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();

		// Precondition: a non-null context must be an Activity for this cast; a null context skips
		// forwarding.
		if (mContext != null) {
			((Activity) mContext).onBackPressed();
		}

	}

}
