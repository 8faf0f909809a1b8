/*
 * Shows up to three phone numbers passed in the arguments; tapping a filled number dials it
 * through AppUtils.dial.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import app.core.FontManager;

import java.util.ArrayList;

public class DialDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "DialDialog";
    private static final String ARG_TELS = "tels";

    private TextView mTel1;
    private TextView mTel2;
    private TextView mTel3;

    public static DialDialog newInstance(ArrayList<String> tels) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_TELS, tels);
        DialDialog fragment = new DialDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_dial, null, false);
        // The arguments from newInstance are required; the list is read without a null check.
        ArrayList<String> tels = getArguments().getStringArrayList(ARG_TELS);
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) layout);
        mTel1 = layout.findViewById(R.id.tel1);
        mTel2 = layout.findViewById(R.id.tel2);
        mTel3 = layout.findViewById(R.id.tel3);
        // Slots are filled in order. With two numbers, tel1 and tel2 get text and listeners, tel3
        // gets neither, and numbers past the third are not shown.
        if (tels.size() > 0) {
            mTel1.setText(tels.get(0));
            mTel1.setOnClickListener(this);
            if (tels.size() > 1) {
                mTel2.setText(tels.get(1));
                mTel2.setOnClickListener(this);
                if (tels.size() > 2) {
                    mTel3.setText(tels.get(2));
                    mTel3.setOnClickListener(this);
                }
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(layout)
                .create();
    }

    @Override
    public void onClick(View v) {
        // Empty text is ignored, so an unused slot never dials.
        String tel = ((TextView)v).getText().toString();
        if(TextUtils.isEmpty(tel)) {
            return;
        }
        app.core.AppUtils.dial(getActivity(), tel );
    }
}
