/*
 * Wraps the videos layout, whose root is itself a RecyclerView, in a binding. There are no child
 * lookups: bind casts the root, and both fields refer to that one list.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class FragmentVideosBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView videos;

  private FragmentVideosBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView videos) {
    this.rootView = rootView;
    this.videos = videos;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideosBinding bind(@NonNull View rootView) {
    // Guards against a null root with an explicit message before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list, so rootView and videos end up as the same object; a non-RecyclerView
    // root throws ClassCastException here.
    RecyclerView videos = (RecyclerView) rootView;

    return new FragmentVideosBinding((RecyclerView) rootView, videos);
  }
}
