/*
 * Shows a dialog with one text box, a SEARCH button that passes the typed text to the host
 * activity through SearchDialogListener, and a CANCEL button that does nothing more. The dialog
 * closes on either button. The listener is taken from the context in onAttach and cleared in
 * onDetach, so the host activity must implement the interface or onAttach throws
 * ClassCastException.
 */
package com.meltario.vincenzosplate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

public class SearchDialog extends DialogFragment{
    EditText searchBox;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        searchBox = new EditText(getActivity());

        builder.setView(searchBox)
                .setTitle("ENTER NAME OF VIDEO")
                .setPositiveButton("SEARCH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the raw text, which may be empty, and the text is not trimmed or
                        // checked here.
                        mListener.sendSearchQuery(searchBox.getText().toString());
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();


                return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (SearchDialogListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //Implemented by the host activity to receive the search query
    interface SearchDialogListener{
        public void sendSearchQuery(String query);
    }
    /**
     * Holds the host activity only while attached, and is null after onDetach.
     */
    SearchDialogListener mListener;
}
