/*
 * Shows up to three phone numbers passed in through the fragment arguments, and dials whichever
 * one the user taps. newInstance stores the list under "tels", and onCreateDialog reads it back,
 * fills the matching text views in order and registers this fragment as their click listener.
 * onClick then reads the tapped view's text and passes it to AppUtils.dial.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.FontManager;

public class DialNumberDialog extends DialogFragment implements View.OnClickListener{

    public static final String TAG = "i2";

    public TextView firstTelView;
    public TextView secondTelView;
    public TextView thirdTelView;

    /**
     * The list travels in the arguments Bundle so the framework can recreate the fragment with it;
     * an instance built with the bare constructor has no arguments, and getArguments() in
     * onCreateDialog would then return null.
     */
    public static DialNumberDialog newInstance(ArrayList<String> tels) {
        Bundle args = new Bundle();
        args.putStringArrayList("tels", tels);
        DialNumberDialog fragment = new DialNumberDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is only registered on the three TextViews. Empty
        // text returns early so a blank row never starts a dial.
        TextView telTextView = (TextView) v;
        String tel = telTextView.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        AppUtils.dial(getActivity(), tel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewRoot = getActivity().getLayoutInflater().inflate(R.layout.dialog_dial, null, false);
        ArrayList<String> tels = getArguments().getStringArrayList("tels");

        FontManager.get(getActivity()).setFontRecursive((ViewGroup) (viewRoot));

        firstTelView = viewRoot.findViewById(R.id.tel1);
        secondTelView = viewRoot.findViewById(R.id.tel2);
        thirdTelView = viewRoot.findViewById(R.id.tel3);
        // Rows are filled strictly in order: with two numbers, rows one and two get text and
        // listeners, while row three keeps its layout text and stays unclickable.
        if (tels.size() > 0) {
            firstTelView.setText(tels.get(0));
            firstTelView.setOnClickListener(this);
            if (tels.size() > 1) {
                secondTelView.setText(tels.get(1));
                secondTelView.setOnClickListener(this);
                if (tels.size() > 2) {
                    thirdTelView.setText(tels.get(2));
                    thirdTelView.setOnClickListener(this);
                }
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(viewRoot)
                .create();
    }
}
