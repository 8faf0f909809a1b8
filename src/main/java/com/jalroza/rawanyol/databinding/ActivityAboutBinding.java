/*
 * Binds the views of the activity_about layout into one object, so callers reach them as typed
 * final fields instead of looking each one up. Callers either use an inflate overload, which ends
 * in bind, or pass an already inflated root straight to bind. bind looks up eleven child views by
 * id and builds the object only when all are found, so a returned instance holds no null field.
 * Otherwise it throws, naming the first absent id. getRoot returns the LinearLayout root, which
 * the caller places on screen.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.R;

/**
 * The constructor is private, so instances come only from bind, after every view has been checked.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agreement;

  @NonNull
  public final TextView appName;

  /**
   * Typed as AwesomeTextView rather than TextView; bind assigns findViewById's generic result to
   * this type, so a view of another class under the help id throws ClassCastException there.
   */
  @NonNull
  public final AwesomeTextView help;

  @NonNull
  public final TextView oldVersionCleanup;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView settings;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView userid;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final LinearLayout webContainer;

  @NonNull
  public final TextView wechatHelperInfo;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView agreement,
      @NonNull TextView appName, @NonNull AwesomeTextView help,
      @NonNull TextView oldVersionCleanup, @NonNull TextView privacy, @NonNull TextView settings,
      @NonNull Toolbar toolbar, @NonNull TextView userid, @NonNull TextView versionText,
      @NonNull LinearLayout webContainer, @NonNull TextView wechatHelperInfo) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.appName = appName;
    this.help = help;
    this.oldVersionCleanup = oldVersionCleanup;
    this.privacy = privacy;
    this.settings = settings;
    this.toolbar = toolbar;
    this.userid = userid;
    this.versionText = versionText;
    this.webContainer = webContainer;
    this.wechatHelperInfo = wechatHelperInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes cannot be turned into layout params, and the
    // view is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because attaching would make inflate return the parent; bind
    // needs the layout's own root, so attaching is done by the addView below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // A null parent with attachToParent true fails at addView, so a parent is required in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.agreement;
      TextView agreement = rootView.findViewById(id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = rootView.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.help;
      AwesomeTextView help = rootView.findViewById(id);
      if (help == null) {
        break missingId;
      }

      id = R.id.old_version_cleanup;
      TextView oldVersionCleanup = rootView.findViewById(id);
      if (oldVersionCleanup == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = rootView.findViewById(id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.settings;
      TextView settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userid;
      TextView userid = rootView.findViewById(id);
      if (userid == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.web_container;
      LinearLayout webContainer = rootView.findViewById(id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.wechat_helper_info;
      TextView wechatHelperInfo = rootView.findViewById(id);
      if (wechatHelperInfo == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another view type that contains these ids
      // fails here with a ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, agreement, appName, help,
          oldVersionCleanup, privacy, settings, toolbar, userid, versionText, webContainer,
          wechatHelperInfo);
    }
    // For a missing app_name this gives a name such as "com.jalroza.rawanyol:id/app_name", which
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
