/*
 * Holds typed references to the views of dialog_font_size_settings: two seek bars, two text views
 * and three buttons under a LinearLayout root. Both inflate overloads end in bind, which requires
 * all seven children and stops at the first missing id. Nothing here reads or writes seek bar
 * values or text; callers work through the public fields after construction.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class DialogFontSizeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final TextView currentFontSizeText;

  @NonNull
  public final TextView currentPoiFontSizeText;

  /**
   * The binding only stores this SeekBar reference; its range and progress come from the layout or
   * from callers.
   */
  @NonNull
  public final SeekBar fontSizeSeekbar;

  @NonNull
  public final SeekBar poiFontSizeSeekbar;

  @NonNull
  public final Button quickSet18spButton;

  /**
   * Private, so instances come only from bind once all seven views are found.
   */
  private DialogFontSizeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button completeButton,
      @NonNull TextView currentFontSizeText, @NonNull TextView currentPoiFontSizeText,
      @NonNull SeekBar fontSizeSeekbar, @NonNull SeekBar poiFontSizeSeekbar,
      @NonNull Button quickSet18spButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.completeButton = completeButton;
    this.currentFontSizeText = currentFontSizeText;
    this.currentPoiFontSizeText = currentPoiFontSizeText;
    this.fontSizeSeekbar = fontSizeSeekbar;
    this.poiFontSizeSeekbar = poiFontSizeSeekbar;
    this.quickSet18spButton = quickSet18spButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFontSizeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFontSizeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root is returned and bound; parent contributes only layout
    // params.
    View root = inflater.inflate(R.layout.dialog_font_size_settings, parent, false);
    // With attachToParent true, parent must be non-null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFontSizeSettingsBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Seven lookups in declaration order; if current_font_size_text and poi_font_size_seekbar are
    // both missing, the error names current_font_size_text because it is checked third and exits
    // first.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.complete_button;
      Button completeButton = rootView.findViewById(id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.current_font_size_text;
      TextView currentFontSizeText = rootView.findViewById(id);
      if (currentFontSizeText == null) {
        break missingId;
      }

      id = R.id.current_poi_font_size_text;
      TextView currentPoiFontSizeText = rootView.findViewById(id);
      if (currentPoiFontSizeText == null) {
        break missingId;
      }

      id = R.id.font_size_seekbar;
      // Assigning the result to SeekBar casts it, so a view of another class under this id throws
      // ClassCastException.
      SeekBar fontSizeSeekbar = rootView.findViewById(id);
      if (fontSizeSeekbar == null) {
        break missingId;
      }

      id = R.id.poi_font_size_seekbar;
      SeekBar poiFontSizeSeekbar = rootView.findViewById(id);
      if (poiFontSizeSeekbar == null) {
        break missingId;
      }

      id = R.id.quick_set_18sp_button;
      Button quickSet18spButton = rootView.findViewById(id);
      if (quickSet18spButton == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes bind was given this layout's root, not one of its
      // children.
      return new DialogFontSizeSettingsBinding((LinearLayout) rootView, cancelButton,
          completeButton, currentFontSizeText, currentPoiFontSizeText, fontSizeSeekbar,
          poiFontSizeSeekbar, quickSet18spButton);
    }
    // The id becomes its full resource name so the message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
