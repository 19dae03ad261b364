// Stand-in for the Samsung multi-window SDK's SMultiWindowActivity: the device is never in
// multi-window mode, so queries answer false and the listener is kept but never called.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;

public class SMultiWindowActivity {

    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onZoneChanged(int zone);

        void onSizeChanged(Rect rect);
    }

    private StateChangeListener mListener;

    public SMultiWindowActivity(Activity activity) {
        // Nothing to look up: the activity always fills its window.
    }

    public boolean isMultiWindow() {
        return false;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mListener = listener;
    }
}
