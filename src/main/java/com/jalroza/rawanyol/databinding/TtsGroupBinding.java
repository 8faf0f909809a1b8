/*
 * Binds the tts_group layout: a LinearLayout root holding a radio button, two image views, two
 * text views and an inner LinearLayout, all found by ID and exposed as public fields. Callers
 * inflate or bind once and then read the fields. bind checks the six IDs in a fixed order and
 * either returns a fully populated binding or throws a NullPointerException naming the first
 * missing view.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class TtsGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton choose;

  @NonNull
  public final TextView download;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView play;

  @NonNull
  public final LinearLayout voiceItemLayout;

  private TtsGroupBinding(@NonNull LinearLayout rootView, @NonNull RadioButton choose,
      @NonNull TextView download, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull ImageView play, @NonNull LinearLayout voiceItemLayout) {
    this.rootView = rootView;
    this.choose = choose;
    this.download = download;
    this.icon = icon;
    this.name = name;
    this.play = play;
    this.voiceItemLayout = voiceItemLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout parameters; attaching happens below
    // so bind always gets the inflated root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tts_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtsGroupBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break it names exactly the view not found,
    // for example icon when choose and download exist but icon does not.
    int id;
    missingId: {
      id = R.id.choose;
      RadioButton choose = rootView.findViewById(id);
      if (choose == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.voice_item_layout;
      LinearLayout voiceItemLayout = rootView.findViewById(id);
      if (voiceItemLayout == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new TtsGroupBinding((LinearLayout) rootView, choose, download, icon, name, play,
          voiceItemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
