/*
 * Wraps the activity_tts layout in typed references to a message view, a toolbar, two containers
 * and five included groups. Each group is found as a plain View under ids tts_1 to tts_5. It is
 * then wrapped in its own TtsGroupBinding, so callers reach its children through fields such as
 * tts1. bind requires every one of these views and throws on the first that is missing. A returned
 * instance therefore carries five nested bindings along with the plain views.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityTtsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A nested binding, not a view. The included group's root is reached through this object's
   * getRoot.
   */
  @NonNull
  public final TtsGroupBinding tts1;

  @NonNull
  public final TtsGroupBinding tts2;

  @NonNull
  public final TtsGroupBinding tts3;

  @NonNull
  public final TtsGroupBinding tts4;

  @NonNull
  public final TtsGroupBinding tts5;

  @NonNull
  public final LinearLayout ttsDynamicContainer;

  @NonNull
  public final ScrollView ttsScrollContainer;

  /**
   * Private and called from bind only after every lookup and every nested bind has completed.
   */
  private ActivityTtsBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull Toolbar toolbar, @NonNull TtsGroupBinding tts1, @NonNull TtsGroupBinding tts2,
      @NonNull TtsGroupBinding tts3, @NonNull TtsGroupBinding tts4, @NonNull TtsGroupBinding tts5,
      @NonNull LinearLayout ttsDynamicContainer, @NonNull ScrollView ttsScrollContainer) {
    this.rootView = rootView;
    this.message = message;
    this.toolbar = toolbar;
    this.tts1 = tts1;
    this.tts2 = tts2;
    this.tts3 = tts3;
    this.tts4 = tts4;
    this.tts5 = tts5;
    this.ttsDynamicContainer = ttsDynamicContainer;
    this.ttsScrollContainer = ttsScrollContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTtsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only. The addView below attaches on request, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTtsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in alphabetical order by id name. The five groups are checked between toolbar
    // and tts_dynamic_container, and the first null ends the search with id pointing at it.
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tts_1;
      // Searched as a plain View because the included layout's root is handed to TtsGroupBinding
      // rather than stored directly.
      View tts1 = rootView.findViewById(id);
      if (tts1 == null) {
        break missingId;
      }
      // If the nested bind throws, that exception leaves this method directly, without passing
      // through the missingId path below. tts_2 and later ids are then never searched.
      TtsGroupBinding binding_tts1 = TtsGroupBinding.bind(tts1);

      id = R.id.tts_2;
      View tts2 = rootView.findViewById(id);
      if (tts2 == null) {
        break missingId;
      }
      TtsGroupBinding binding_tts2 = TtsGroupBinding.bind(tts2);

      id = R.id.tts_3;
      View tts3 = rootView.findViewById(id);
      if (tts3 == null) {
        break missingId;
      }
      TtsGroupBinding binding_tts3 = TtsGroupBinding.bind(tts3);

      id = R.id.tts_4;
      View tts4 = rootView.findViewById(id);
      if (tts4 == null) {
        break missingId;
      }
      TtsGroupBinding binding_tts4 = TtsGroupBinding.bind(tts4);

      id = R.id.tts_5;
      View tts5 = rootView.findViewById(id);
      if (tts5 == null) {
        break missingId;
      }
      TtsGroupBinding binding_tts5 = TtsGroupBinding.bind(tts5);

      id = R.id.tts_dynamic_container;
      LinearLayout ttsDynamicContainer = rootView.findViewById(id);
      if (ttsDynamicContainer == null) {
        break missingId;
      }

      id = R.id.tts_scroll_container;
      ScrollView ttsScrollContainer = rootView.findViewById(id);
      if (ttsScrollContainer == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException on this cast.
      return new ActivityTtsBinding((LinearLayout) rootView, message, toolbar, binding_tts1,
          binding_tts2, binding_tts3, binding_tts4, binding_tts5, ttsDynamicContainer,
          ttsScrollContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
