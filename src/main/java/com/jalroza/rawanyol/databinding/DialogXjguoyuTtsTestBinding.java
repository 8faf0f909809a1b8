/*
 * Wraps the dialog_xjguoyu_tts_test layout, whose root is a ScrollView rather than a LinearLayout.
 * It holds typed references to eight children: four EditTexts, a Spinner, two Buttons and a
 * TextView. Inflation always goes through bind, which resolves the children one by one. bind fails
 * fast with the resource name of the first child it cannot locate, so a binding either has every
 * field set or is never created.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogXjguoyuTtsTestBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText xjguoyuAppKey;

  @NonNull
  public final EditText xjguoyuClientId;

  @NonNull
  public final EditText xjguoyuSecret;

  /**
   * Only located and typed here; this binding does not fill the Spinner with any entries.
   */
  @NonNull
  public final Spinner xjguoyuSpeaker;

  @NonNull
  public final Button xjguoyuTtsClose;

  @NonNull
  public final EditText xjguoyuTtsInput;

  @NonNull
  public final Button xjguoyuTtsPlay;

  @NonNull
  public final TextView xjguoyuTtsTitle;

  /**
   * Reached only from bind once each lookup has succeeded, so no field is ever null.
   */
  private DialogXjguoyuTtsTestBinding(@NonNull ScrollView rootView,
      @NonNull EditText xjguoyuAppKey, @NonNull EditText xjguoyuClientId,
      @NonNull EditText xjguoyuSecret, @NonNull Spinner xjguoyuSpeaker,
      @NonNull Button xjguoyuTtsClose, @NonNull EditText xjguoyuTtsInput,
      @NonNull Button xjguoyuTtsPlay, @NonNull TextView xjguoyuTtsTitle) {
    this.rootView = rootView;
    this.xjguoyuAppKey = xjguoyuAppKey;
    this.xjguoyuClientId = xjguoyuClientId;
    this.xjguoyuSecret = xjguoyuSecret;
    this.xjguoyuSpeaker = xjguoyuSpeaker;
    this.xjguoyuTtsClose = xjguoyuTtsClose;
    this.xjguoyuTtsInput = xjguoyuTtsInput;
    this.xjguoyuTtsPlay = xjguoyuTtsPlay;
    this.xjguoyuTtsTitle = xjguoyuTtsTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogXjguoyuTtsTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogXjguoyuTtsTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params; attachToRoot false keeps the inflater
    // from attaching it.
    View root = inflater.inflate(R.layout.dialog_xjguoyu_tts_test, parent, false);
    // A true flag with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogXjguoyuTtsTestBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The lookup order matters for errors: if xjguoyu_secret and xjguoyu_tts_play are both absent,
    // only xjguoyu_secret is reported, because the block is left at the first null.
    missingId: {
      id = R.id.xjguoyu_app_key;
      EditText xjguoyuAppKey = rootView.findViewById(id);
      if (xjguoyuAppKey == null) {
        break missingId;
      }

      id = R.id.xjguoyu_client_id;
      EditText xjguoyuClientId = rootView.findViewById(id);
      if (xjguoyuClientId == null) {
        break missingId;
      }

      id = R.id.xjguoyu_secret;
      EditText xjguoyuSecret = rootView.findViewById(id);
      if (xjguoyuSecret == null) {
        break missingId;
      }

      id = R.id.xjguoyu_speaker;
      Spinner xjguoyuSpeaker = rootView.findViewById(id);
      if (xjguoyuSpeaker == null) {
        break missingId;
      }

      id = R.id.xjguoyu_tts_close;
      Button xjguoyuTtsClose = rootView.findViewById(id);
      if (xjguoyuTtsClose == null) {
        break missingId;
      }

      id = R.id.xjguoyu_tts_input;
      EditText xjguoyuTtsInput = rootView.findViewById(id);
      if (xjguoyuTtsInput == null) {
        break missingId;
      }

      id = R.id.xjguoyu_tts_play;
      Button xjguoyuTtsPlay = rootView.findViewById(id);
      if (xjguoyuTtsPlay == null) {
        break missingId;
      }

      id = R.id.xjguoyu_tts_title;
      TextView xjguoyuTtsTitle = rootView.findViewById(id);
      if (xjguoyuTtsTitle == null) {
        break missingId;
      }

      // The cast assumes the bound view is a ScrollView, which is what this layout's root is;
      // passing another view type throws a ClassCastException.
      return new DialogXjguoyuTtsTestBinding((ScrollView) rootView, xjguoyuAppKey, xjguoyuClientId,
          xjguoyuSecret, xjguoyuSpeaker, xjguoyuTtsClose, xjguoyuTtsInput, xjguoyuTtsPlay,
          xjguoyuTtsTitle);
    }
    // Converts the id that failed into its full resource name so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
