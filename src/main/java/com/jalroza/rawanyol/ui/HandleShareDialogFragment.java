/*
 * Shows a dialog for a shared location with an optional start point and a required destination. It
 * offers three buttons. Go hands off to the listener's handleAction. Route opens LineActivity with
 * both points. No asks the listener's cancelAction and dismisses unless that returns true. Callers
 * must call setData before the dialog is created, because onCreateDialog calls updateText, which
 * reads the destination. An instance recreated through the no-argument constructor has no listener
 * and closes itself.
 */
package com.jalroza.rawanyol.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalroza.rawanyol.R;
import app.map2.MapPoint;
import app.core.FontManager;

public class HandleShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public final static String TAG = "HandleShare";
    /**
     * Set only in the constructor. It is null only for an instance built through the no-argument
     * constructor.
     */
    private final ActionButtonListener mActionButtonListener;
    private TextView mTitle;
    private TextView mMessage;
    /**
     * Both points are set by setData. A null start point is allowed, but updateText dereferences
     * the destination.
     */
    private MapPoint from;
    private MapPoint to;

    public HandleShareDialogFragment(ActionButtonListener listener) {
        mActionButtonListener = listener;
    }

    /**
     * For the framework, which recreates the dialog without its listener and points; onCreateDialog
     * then closes it.
     */
    public HandleShareDialogFragment() {
        this(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a listener the buttons could not be served. The dialog asks to be dismissed, and
        // the base dialog is returned because this method must still return one.
        if (mActionButtonListener == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_handle_share, null, false);

        FontManager.get(getActivity()).setFontRecursive(((ViewGroup) content));

        mTitle = content.findViewById(R.id.title);
        mMessage = content.findViewById(R.id.message);
        updateText();

        View goButton = content.findViewById(R.id.go_button);
        View routeButton = content.findViewById(R.id.route_button);
        View noButton = content.findViewById(R.id.no_button);
        
        if (goButton != null) {
            // onClick dispatches on these tags. Buttons missing from the layout are simply
            // skipped.
            goButton.setTag("go_button");
            goButton.setOnClickListener(this);
        }
        
        if (routeButton != null) {
            routeButton.setTag("route_button");
            routeButton.setOnClickListener(this);
        }
        
        if (noButton != null) {
            noButton.setTag("no_button");
            noButton.setOnClickListener(this);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(content);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The cast assumes any tag is a String, which holds for the tags set in onCreateDialog.
        String tag = (String) v.getTag();
        
        if ("go_button".equals(tag)) {
            mActionButtonListener.handleAction();
        } else if ("route_button".equals(tag)) {
            try {
                if (to != null) {
                    // The points are passed as from, then to, with the flag true. The dialog
                    // closes only after the activity starts without throwing.
                    LineActivity.startFor(getActivity(), from, to, true);
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), "نىشان ئورۇن مەلۇم ئەمەس", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "لىنىيە بېتى ئېچىش مەغلۇپ بولدى: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if ("no_button".equals(tag)) {
            // A true result means the listener intercepts the cancel, so the dialog stays open.
            if (!mActionButtonListener.cancelAction()) {
                dismiss();
            }
        } else {
            // 兜底处理ID
            int id = v.getId();
            // A fallback by view ID for clicks without a matching tag. It does the same actions,
            // but the route failure toast has a different prefix.
            if (id == R.id.go_button) {
                mActionButtonListener.handleAction();
            } else if (id == R.id.route_button) {
                try {
                    if (to != null) {
                        LineActivity.startFor(getActivity(), from, to, true);
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), "نىشان ئورۇن مەلۇم ئەمەس", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "خاتالىق: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (!mActionButtonListener.cancelAction()) {
                dismiss();
            }
        }
    }

    /**
     * Note the parameter order: destination first, then start.
     */
    public void setData(MapPoint to, MapPoint from) {
        this.to = to;
        this.from = from;
    }

    public void updateText() {
        mTitle.setText(R.string.shared_title);
        
        // With no start point, the message holds only the destination line.
        String fromName = "";
        if (from != null) {
            // Each name falls back from the Ug name to the Zh name, then to "lat, lon". For
            // example, empty names at 39.5, 76.0 give "39.5, 76.0". The chosen text is written
            // back into the point's Ug name.
            fromName = from.getUg().getName();
            if (TextUtils.isEmpty(fromName)) {
                fromName = from.getZh().getName();
            }
            if (TextUtils.isEmpty(fromName)) {
                fromName = from.getLat() + ", " + from.getLon();
            }
            from.getUg().setName(fromName);
            fromName = fromName + "\n";
        }
        
        String toName = to.getUg().getName();
        if (TextUtils.isEmpty(toName)) {
            toName = to.getZh().getName();
        }
        if (TextUtils.isEmpty(toName)) {
            toName = to.getLat() + ", " + to.getLon();
        }
        to.getUg().setName(toName);
        
        // For example, start "A" and destination "B" give "A\nB".
        String s = fromName + toName;
        mMessage.setText(s);
    }

    /**
     * Implemented by the caller: handleAction runs the go action, and cancelAction decides whether
     * No closes the dialog.
     */
    public static interface ActionButtonListener {
        public void handleAction();

        /**
         * @return 是否拦截cancel
         */
        public boolean cancelAction();
    }
}
