/*
 * Base for dialog fragments whose host activity must implement DialogListener; attaching to any
 * other activity throws ClassCastException. On dismiss it reports itself to the host while still
 * added. It also loads a Roboto font into a static field shared by every instance and replaced on
 * each onCreate. Subclasses send their specific results through the protected listener.
 */
package com.sec.msc.android.common.popup;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;

import com.sec.everglades.supportlibrary.SupportUtil;

import java.util.ArrayList;

public  abstract class DialogPopup extends DialogFragment{
    public static final String TAG = DialogPopup.class.getSimpleName();
    /**
     * Static, so every instance returns the font loaded by the most recent onCreate.
     */
    private static Typeface mRobotoRegular = null;//폰트

    /**
     * Only onDialogDismiss is called here; the other callbacks are left for subclasses to invoke
     * through mListener.
     */
    public interface DialogListener {
        public void onDialogShortCutResult(ArrayList<Integer> shortcuts);
        public void onDialogDismiss(DialogPopup dialog);
        public void onDialogNoticeResult();

        public void onDialogMobileChargingResult(boolean isDownload, boolean isRiginFolder, int position);

        public void onDialogSwipingQueResult(boolean isSwiping);
    }

    protected DialogListener mListener= null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is available here because onAttach runs before onCreate.
        mRobotoRegular = SupportUtil.getRobotoFont(getActivity(), "Roboto-Regular.ttf");//Fonts-글자 종류지정합니다
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DialogPopup.DialogListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // mListener is set in onAttach. A dialog dismissed after its fragment is no longer added
        // does not notify the host.
        if (isAdded()) {
            mListener.onDialogDismiss(DialogPopup.this);
        }
        super.onDismiss(dialog);
    }

    protected Typeface getRobotoRegular() {
        return mRobotoRegular;
    }
}
