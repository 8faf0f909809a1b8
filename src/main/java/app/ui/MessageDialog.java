/*
 * Dialog that shows the hosting MapActivity's notice message as one selected, clickable line. The
 * notice is read in onAttach and used both when the dialog is built and when it is clicked.
 * Tapping the text opens the notice URL if there is one, otherwise the feedback screen when there
 * are new replies, and then dismisses. A message containing LOGOUT_MARKER logs out and finishes
 * the activity instead.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.map.Notice;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.FeedbackActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.WebActivity;

import app.core.FontManager;
import app.core.SessionManager;

public class MessageDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "sj";
    /**
     * Matched as a substring anywhere in the message.
     */
    public static final CharSequence LOGOUT_MARKER = "RWCMDTUOGOL";
    public TextView messageText;
    public Notice marquee;

    public static MessageDialog newInstance() {
        Bundle arguments = new Bundle();
        MessageDialog dialogFragment = new MessageDialog();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    // A message carrying the marker logs the user out and closes the app
    public final boolean logoutIfMarked(String message) {
        // On a match it logs out, finishes the activity, releases the application, and returns
        // true so that no content view is built.
        if (message.contains(LOGOUT_MARKER)) {
            SessionManager.getInstance().logout(MapApplication.getStatic());
            getActivity().finish();
            MapApplication.getStatic().release();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MapActivity host works here; any other activity throws ClassCastException.
        marquee = ((MapActivity) getActivity()).getMarquee();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.mobile.auth.R.id.message) {
            // A URL takes precedence over new replies. With neither, the tap only dismisses the
            // dialog.
            if (marquee.hasUrl()) {
                WebActivity.start(getActivity(), marquee.url, "RawanYol");
            } else if (marquee.newReplies > 0) {
                FeedbackActivity.start(getActivity());
            }
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null, false);
        // getMessage receives the default new-message text as its argument.
        String message = marquee.getMessage(getString(R.string.you_have_new_message));
        // Runs before any view setup, so a logout message returns a bare dialog with no view.
        if (logoutIfMarked(message)) {
            return super.onCreateDialog(bundle);
        }
        FontManager.get(getActivity()).setFontRecursive((ViewGroup) view);
        this.messageText = view.findViewById(com.mobile.auth.R.id.message);
        this.messageText.setText(message);
        this.messageText.setOnClickListener(this);
        // Selecting the view lets the text scroll if the layout gives it marquee ellipsizing.
        this.messageText.setSelected(true);
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        // Both the dialog and the fragment are made cancelable, so Back and touches outside close
        // it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        setCancelable(true);
        return dialog;
    }
}
