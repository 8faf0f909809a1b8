/*
 * Turns the dialog_uyghur_tts_test layout into a binding that holds its LinearLayout root and
 * eight child views: two TextViews, five Buttons and one EditText. inflate builds the view tree
 * and hands it to bind. bind finds each child by id in a fixed order and stops at the first one
 * that is absent, throwing with that view's resource name. Every field is assigned exactly once,
 * in the private constructor, so a binding never holds a partial set of views.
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

public final class DialogUyghurTtsTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView uyghurAsrSectionTitle;

  @NonNull
  public final Button uyghurAsrStart;

  @NonNull
  public final Button uyghurAsrStop;

  @NonNull
  public final Button uyghurTtsClose;

  @NonNull
  public final EditText uyghurTtsInput;

  @NonNull
  public final Button uyghurTtsPlay;

  @NonNull
  public final TextView uyghurTtsTitle;

  @NonNull
  public final Button uyghurTtsXjguoyu;

  /**
   * Only bind calls this, after all eight lookups have returned non-null views.
   */
  private DialogUyghurTtsTestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView uyghurAsrSectionTitle, @NonNull Button uyghurAsrStart,
      @NonNull Button uyghurAsrStop, @NonNull Button uyghurTtsClose, @NonNull EditText uyghurTtsInput,
      @NonNull Button uyghurTtsPlay, @NonNull TextView uyghurTtsTitle,
      @NonNull Button uyghurTtsXjguoyu) {
    this.rootView = rootView;
    this.uyghurAsrSectionTitle = uyghurAsrSectionTitle;
    this.uyghurAsrStart = uyghurAsrStart;
    this.uyghurAsrStop = uyghurAsrStop;
    this.uyghurTtsClose = uyghurTtsClose;
    this.uyghurTtsInput = uyghurTtsInput;
    this.uyghurTtsPlay = uyghurTtsPlay;
    this.uyghurTtsTitle = uyghurTtsTitle;
    this.uyghurTtsXjguoyu = uyghurTtsXjguoyu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUyghurTtsTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUyghurTtsTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given; the parent only supplies layout params
    // here, and attaching happens separately just below.
    View root = inflater.inflate(R.layout.dialog_uyghur_tts_test, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUyghurTtsTestBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return and falls through to the throw. The lookup order
    // decides which id is named when several are absent: uyghur_asr_section_title is tried first
    // and uyghur_tts_xjguoyu last.
    missingId: {
      id = R.id.uyghur_asr_section_title;
      TextView uyghurAsrSectionTitle = rootView.findViewById(id);
      if (uyghurAsrSectionTitle == null) {
        break missingId;
      }

      id = R.id.uyghur_asr_start;
      Button uyghurAsrStart = rootView.findViewById(id);
      if (uyghurAsrStart == null) {
        break missingId;
      }

      id = R.id.uyghur_asr_stop;
      Button uyghurAsrStop = rootView.findViewById(id);
      if (uyghurAsrStop == null) {
        break missingId;
      }

      id = R.id.uyghur_tts_close;
      Button uyghurTtsClose = rootView.findViewById(id);
      if (uyghurTtsClose == null) {
        break missingId;
      }

      id = R.id.uyghur_tts_input;
      EditText uyghurTtsInput = rootView.findViewById(id);
      if (uyghurTtsInput == null) {
        break missingId;
      }

      id = R.id.uyghur_tts_play;
      Button uyghurTtsPlay = rootView.findViewById(id);
      if (uyghurTtsPlay == null) {
        break missingId;
      }

      id = R.id.uyghur_tts_title;
      TextView uyghurTtsTitle = rootView.findViewById(id);
      if (uyghurTtsTitle == null) {
        break missingId;
      }

      id = R.id.uyghur_tts_xjguoyu;
      Button uyghurTtsXjguoyu = rootView.findViewById(id);
      if (uyghurTtsXjguoyu == null) {
        break missingId;
      }

      // Throws a ClassCastException if the view given to bind is not a LinearLayout.
      return new DialogUyghurTtsTestBinding((LinearLayout) rootView, uyghurAsrSectionTitle,
          uyghurAsrStart, uyghurAsrStop, uyghurTtsClose, uyghurTtsInput, uyghurTtsPlay,
          uyghurTtsTitle, uyghurTtsXjguoyu);
    }
    // At this point id still holds the value from the last assignment before the break, which is
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
