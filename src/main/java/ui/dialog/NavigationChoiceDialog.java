/*
 * Offers route planning, direct navigation or cancel in a dialog and reports the choice through
 * NavigationChoiceListener. onCreate sets up a window with no title and a transparent background,
 * loads the layout, and lets applyLanguageTexts replace the layout's texts when one of two
 * language checks holds. It then wires each button to call its listener method and dismiss.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalroza.rawanyol.R;

/**
 * Dialog letting the user choose between route planning and direct navigation.
 */
public class NavigationChoiceDialog extends Dialog {

    /**
     * May be null; each click handler checks it before calling and dismisses either way.
     */
    public NavigationChoiceListener listener;

    /**
     * Receives the option picked in the dialog.
     */
    public interface NavigationChoiceListener {
        void onRoutePlanning();
        void onDirectNavigation();
        /**
         * Called only from the cancel button's handler; no other way of closing the dialog in this
         * class reaches it.
         */
        void onCancel();
    }

    public NavigationChoiceDialog(@NonNull Context context, 
                                 NavigationChoiceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_navigation_choice);
        // Clears the default dialog window background, so only what the layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Runs after setContentView, because it looks up the buttons in the inflated layout.
        applyLanguageTexts();

        TextView btnRoutePlanning = findViewById(R.id.btn_route_planning);
        // Each button is optional; a layout without it simply gets no handler.
        if (btnRoutePlanning != null) {
            btnRoutePlanning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRoutePlanning();
                    }
                    dismiss();
                }
            });
        }

        TextView btnDirectNavigation = findViewById(R.id.btn_direct_navigation);
        if (btnDirectNavigation != null) {
            btnDirectNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDirectNavigation();
                    }
                    dismiss();
                }
            });
        }

        TextView btnCancel = findViewById(R.id.btn_cancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
    }
    
    /**
     * Sets the title and button texts for the current app language.
     */
    public final void applyLanguageTexts() {
        // Any failure in this block is caught and logged, leaving the layout's texts in place.
        // That includes the exception thrown when btn_route_planning is absent and getParent is
        // called on null.
        try {
            // Container of the buttons; its first child is the title
            ViewGroup title = (ViewGroup) findViewById(R.id.btn_route_planning).getParent();
            // Looked up again by the same id that was used to find the container; each view may be
            // null and is checked before use.
            TextView btnRoutePlanning = findViewById(R.id.btn_route_planning);
            TextView btnDirectNavigation = findViewById(R.id.btn_direct_navigation);
            TextView btnCancel = findViewById(R.id.btn_cancel);
            
            // isZh is checked first, so its branch wins if both checks would hold; each text it
            // sets is a single line.
            if (app.core.LocaleManager.isZh(getContext())) {
                // Chinese only
                if (title != null && title.getChildCount() > 0) {
                    // Only a TextView first child gets the new title; any other view type is left
                    // as it is.
                    View firstChild = title.getChildAt(0);
                    if (firstChild instanceof TextView) {
                        ((TextView) firstChild).setText("\u9009\u62e9\u5bfc\u822a\u65b9\u5f0f");
                    }
                }
                
                if (btnRoutePlanning != null) {
                    btnRoutePlanning.setText("\u7ebf\u8def\u89c4\u5212\u5bfc\u822a");
                }
                
                if (btnDirectNavigation != null) {
                    btnDirectNavigation.setText("\u76f4\u63a5\u5bfc\u822a");
                }
                
                if (btnCancel != null) {
                    btnCancel.setText("\u53d6\u6d88");
                }
                
                android.util.Log.d("NavigationChoiceDialog", "Dialog texts set to Chinese only");
                
            } else if (app.core.LocaleManager.isKk(getContext())) {
                // Chinese on the first line, Kazakh on the second
                if (title != null && title.getChildCount() > 0) {
                    View firstChild = title.getChildAt(0);
                    if (firstChild instanceof TextView) {
                        ((TextView) firstChild).setText("\u9009\u62e9\u5bfc\u822a\u65b9\u5f0f\n\u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634 \u06c7\u0633\u06c7\u0644\u0649\u0646 \u062a\u0627\u0644\u062f\u0627\u06ad\u0649\u0632");
                    }
                }
                
                // Every text in this branch is two lines joined by a newline, and each first line
                // has the same escape sequence as the matching text in the isZh branch.
                if (btnRoutePlanning != null) {
                    btnRoutePlanning.setText("\u7ebf\u8def\u89c4\u5212\u5bfc\u822a\n\u062c\u0648\u0644 \u067e\u0649\u0644\u0627\u06cb \u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634");
                }
                
                if (btnDirectNavigation != null) {
                    btnDirectNavigation.setText("\u76f4\u63a5\u5bfc\u822a\n\u062a\u06cb\u0649\u067e \u062c\u0648\u0644 \u0628\u0627\u0634\u0644\u0627\u0634");
                }
                
                if (btnCancel != null) {
                    btnCancel.setText("\u53d6\u6d88\n\u0628\u0627\u0633 \u062a\u0627\u0631\u062a\u06cb");
                }
                
                android.util.Log.d("NavigationChoiceDialog", "Dialog texts set to Chinese + Kazakh");
                
            } else {
                // Other languages keep the texts from the layout
                android.util.Log.d("NavigationChoiceDialog", "Dialog texts set to bilingual");
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            android.util.Log.e("NavigationChoiceDialog", "updateDialogTextForLanguage error: " + e.getMessage());
        }
    }
}
