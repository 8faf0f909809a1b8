/*
 * Gives typed access to the activity_ai_search layout: a result ListView, two TextViews and a
 * SearchView under a LinearLayout root. inflate builds the view tree and delegates to bind. bind
 * resolves the four ids in declaration order and stops at the first absent one, reporting it by
 * resource name in a NullPointerException. A returned binding therefore has all fields non-null.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityAiSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView aiResultList;

  @NonNull
  public final TextView aiSearchTypeText;

  /**
   * This is the framework android.widget.SearchView, so the layout must use that class under this
   * id, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SearchView aiSearchView;

  @NonNull
  public final TextView aiStatusText;

  private ActivityAiSearchBinding(@NonNull LinearLayout rootView, @NonNull ListView aiResultList,
      @NonNull TextView aiSearchTypeText, @NonNull SearchView aiSearchView,
      @NonNull TextView aiStatusText) {
    this.rootView = rootView;
    this.aiResultList = aiResultList;
    this.aiSearchTypeText = aiSearchTypeText;
    this.aiSearchView = aiSearchView;
    this.aiStatusText = aiStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are dropped and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSearchBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ai_result_list;
      ListView aiResultList = rootView.findViewById(id);
      if (aiResultList == null) {
        break missingId;
      }

      id = R.id.ai_search_type_text;
      TextView aiSearchTypeText = rootView.findViewById(id);
      if (aiSearchTypeText == null) {
        break missingId;
      }

      id = R.id.ai_search_view;
      SearchView aiSearchView = rootView.findViewById(id);
      if (aiSearchView == null) {
        break missingId;
      }

      id = R.id.ai_status_text;
      TextView aiStatusText = rootView.findViewById(id);
      if (aiStatusText == null) {
        break missingId;
      }

      return new ActivityAiSearchBinding((LinearLayout) rootView, aiResultList, aiSearchTypeText,
          aiSearchView, aiStatusText);
    }
    // id holds whichever lookup broke out; if only the last view is absent it is ai_status_text,
    // and that id's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
