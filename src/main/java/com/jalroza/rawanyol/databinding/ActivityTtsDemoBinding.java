/*
 * Wraps the activity_tts_demo layout in typed references to three buttons, a text view and an
 * editable text field. Callers inflate the layout or bind an existing root. bind looks up the five
 * views in order and throws on the first one missing, so a returned instance has every field set.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityTtsDemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button2nd;

  @NonNull
  public final Button buttonAgreement;

  @NonNull
  public final Button buttonWav;

  @NonNull
  public final TextView textview;

  @NonNull
  public final EditText ttsText;

  /**
   * Private, so bind is the only creator, and it calls this only after all five lookups succeeded.
   */
  private ActivityTtsDemoBinding(@NonNull LinearLayout rootView, @NonNull Button button2nd,
      @NonNull Button buttonAgreement, @NonNull Button buttonWav, @NonNull TextView textview,
      @NonNull EditText ttsText) {
    this.rootView = rootView;
    this.button2nd = button2nd;
    this.buttonAgreement = buttonAgreement;
    this.buttonWav = buttonWav;
    this.textview = textview;
    this.ttsText = ttsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTtsDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes have nothing to build params from, and the
    // view is left unattached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTtsDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; attachToParent true attaches below and needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.activity_tts_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTtsDemoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run button2nd, buttonAgreement, buttonWav, textview, ttsText. A break leaves id on
    // the first view not found, so a layout missing buttonWav reports buttonWav and never searches
    // textview or ttsText.
    missingId: {
      id = R.id.button2nd;
      Button button2nd = rootView.findViewById(id);
      if (button2nd == null) {
        break missingId;
      }

      id = R.id.buttonAgreement;
      Button buttonAgreement = rootView.findViewById(id);
      if (buttonAgreement == null) {
        break missingId;
      }

      id = R.id.buttonWav;
      Button buttonWav = rootView.findViewById(id);
      if (buttonWav == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = rootView.findViewById(id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.ttsText;
      EditText ttsText = rootView.findViewById(id);
      if (ttsText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ActivityTtsDemoBinding((LinearLayout) rootView, button2nd, buttonAgreement,
          buttonWav, textview, ttsText);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
