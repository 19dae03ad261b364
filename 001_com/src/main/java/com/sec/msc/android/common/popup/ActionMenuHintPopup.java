/*
 * Shows a short toast hint near a view on long press, with a 10 ms vibration. One instance keeps a
 * single hint, so registering it on several views gives all of them the last hint set.
 */
package com.sec.msc.android.common.popup;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

import com.sec.msc.android.common.util.ResolutionSettingUtil;

public class ActionMenuHintPopup implements OnLongClickListener {

    private String mHint;
    private Context mContext;
    private Toast mToast;

    public ActionMenuHintPopup(Context context) {
        this.mContext = context;
        ResolutionSettingUtil.init(context);
    }

    public void setLongClickLisetner(View view, String hint) {
        mHint = hint;
        view.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        if (mHint != null) {
            Rect nResult = new Rect();
            view.getGlobalVisibleRect(nResult);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Vibrator vibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibe.vibrate(10);
            // Cancels the previous toast so repeated long presses replace the hint instead of
            // queueing it.
            if (mToast != null)
                mToast.cancel();
            mToast = Toast.makeText(mContext, mHint, Toast.LENGTH_SHORT);
            // The toast is placed one view-width left of the view and 1.4 view-heights below its
            // top. A view at (300, 100) sized 80×50 puts it at (220, 170).
            mToast.setGravity(Gravity.LEFT | Gravity.TOP, location[0] - view.getWidth(),
                    (int) (location[1] + view.getHeight() * 1.4));
            mToast.show();
            return true;
        }

        // Returning false leaves the long click unconsumed when no hint is set.
        return false;
    }
}
