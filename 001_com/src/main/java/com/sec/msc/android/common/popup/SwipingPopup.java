/*
 * Shows a notice dialog with a fixed title, a close button and a scrollable body inflated from the
 * swiping layout. The body's do-not-show area works as one large tap target for its checkbox. Each
 * tap flips the checkbox and passes the new checked state to the inherited mListener through
 * onDialogSwipingQueResult. The close button's handler is empty, so choosing it only dismisses the
 * dialog, and the checkbox state is not read again there.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sec.everglades.R;

/**
 * Notice popup with a "do not show again" option.
 */
public class SwipingPopup extends DialogPopup {


    /**
     * Instantiates a new swiping popup.
     * 
     * @return the swiping popup
     */
    public static DialogFragment newInstance() {
    	SwipingPopup frag = new SwipingPopup();

        Bundle args = new Bundle();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.main_menu_notice)
                .setPositiveButton(R.string.main_button_close,
                        new DialogInterface.OnClickListener() {
                            // AlertDialog buttons dismiss the dialog on their own, so this empty
                            // handler just closes it.
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setView(createView()).create();
    }

    private View createView() {
        ScrollView llLayoutView = (ScrollView) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_swipingque_dialog,
                null);


        // layout의 main_do_not_show_area 변경
        LinearLayout llDoNotShowAgainArea = (LinearLayout) llLayoutView.findViewById(R.id.main_do_not_show_area);
        // The checkbox is looked up inside the area because the area, not the checkbox, gets the
        // click listener.
        final CheckBox checkBox = (CheckBox) llDoNotShowAgainArea.findViewById(R.id.main_do_not_show_again_checkbox);
        
        View.OnClickListener onClickListner = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.main_do_not_show_area:
                    // Toggled by hand because the tap lands on the enclosing area; every tap
                    // reports the new value, so the listener may be called several times with
                    // alternating results.
                    checkBox.setChecked(!checkBox.isChecked());
                    mListener.onDialogSwipingQueResult(checkBox.isChecked());
                    break;

                default:
                    break;
                }
            }
        };
        llDoNotShowAgainArea.setOnClickListener(onClickListner);


        return llLayoutView;
    }

}
