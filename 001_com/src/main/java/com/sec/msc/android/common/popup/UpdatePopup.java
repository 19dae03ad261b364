/*
 * Shows a fixed update notice: an alert dialog with the notice title, an OK button and a body
 * inflated from the update layout with nothing filled in. newInstance gives the fragment an empty
 * argument bundle. The OK handler dismisses the dialog itself and prints any NullPointerException
 * instead of letting it propagate.
 */
package com.sec.msc.android.common.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.everglades.R;

/**
 * Update notice popup.
 */
public class UpdatePopup extends DialogPopup {

    /**
     * Instantiates a new update popup.
     *
     * @return the update popup
     */
    public static UpdatePopup newInstance() {
        UpdatePopup frag = new UpdatePopup();

        Bundle args = new Bundle();
        // The bundle is empty, but it gives getArguments a non-null value for this fragment.
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.main_menu_notice)
                .setPositiveButton(R.string.main_button_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // The button would dismiss the dialog anyway; the explicit
                                    // call is wrapped so that a NullPointerException is printed
                                    // rather than thrown.
                                    dialog.dismiss();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setView(createView()).create();
    }

    private View createView() {
        // Inflated with no parent; setView attaches the returned layout to the dialog.
        LinearLayout llLayoutView = (LinearLayout) ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_update_dialog, null);

        return llLayoutView;
    }

}
