package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * Use {@link #inflate(LayoutInflater)} to programmatically create instances.
 */
public final class DialogWechatHelperBinding implements ViewBinding {
  /**
   * Root of dialog_wechat_helper. It must be a CardView because bind casts it unchecked.
   */
  private final CardView rootView;

  /**
   * Typed as TextView, so the layout may use a TextView or any subclass for these four ids. Any
   * other view type under one of them throws ClassCastException in bind.
   */
  public final TextView buttonCleanOldVersion;

  public final TextView buttonHowToInstallWechatHelper;

  public final TextView buttonReinstallWechatHelper;

  public final TextView buttonWechatHelperInfo;

  private DialogWechatHelperBinding(CardView rootView, TextView buttonCleanOldVersion,
      TextView buttonHowToInstallWechatHelper, TextView buttonReinstallWechatHelper,
      TextView buttonWechatHelperInfo) {
    this.rootView = rootView;
    this.buttonCleanOldVersion = buttonCleanOldVersion;
    this.buttonHowToInstallWechatHelper = buttonHowToInstallWechatHelper;
    this.buttonReinstallWechatHelper = buttonReinstallWechatHelper;
    this.buttonWechatHelperInfo = buttonWechatHelperInfo;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * <p>This view will <b>not</b> be attached to a parent {@link ViewGroup}. The caller can add it to a
   * {@link ViewGroup} afterwards.
   *
   * @param inflater The {@link LayoutInflater} object that will be used to inflate
   * @return The newly-created view hierarchy
   */
  @NonNull
  public static DialogWechatHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new view hierarchy from the specified layout resource file.
   *
   * @param inflater The {@link LayoutInflater} object that will be used to inflate
   * @param parent Optional - The {@link ViewGroup} this view hierarchy's optional parent
   * @param attachToParent Whether the inflated hierarchy should be added to {@code parent}
   * @return The newly-created view hierarchy
   */
  @NonNull
  public static DialogWechatHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the card itself is returned and bound; parent, if any, only sets
    // layout params.
    View root = inflater.inflate(R.layout.dialog_wechat_helper, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of {@code DialogWechatHelperBinding}.
   *
   * @param rootView The view with which to bind the new binding
   * @return A binding for the given root View
   * @throws NullPointerException if {@code rootView} is null or a required view is missing
   */
  @NonNull
  public static DialogWechatHelperBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Four required views, checked in field order; the first one missing ends the search and is
    // the one reported.
    missingId: {
      id = R.id.button_clean_old_version;
      TextView buttonCleanOldVersion = rootView.findViewById(id);
      if (buttonCleanOldVersion == null) {
        break missingId;
      }

      id = R.id.button_how_to_install_wechat_helper;
      TextView buttonHowToInstallWechatHelper = rootView.findViewById(id);
      if (buttonHowToInstallWechatHelper == null) {
        break missingId;
      }

      id = R.id.button_reinstall_wechat_helper;
      TextView buttonReinstallWechatHelper = rootView.findViewById(id);
      if (buttonReinstallWechatHelper == null) {
        break missingId;
      }

      id = R.id.button_wechat_helper_info;
      TextView buttonWechatHelperInfo = rootView.findViewById(id);
      if (buttonWechatHelperInfo == null) {
        break missingId;
      }

      // All four lookups succeeded, so the binding never holds a null view.
      return new DialogWechatHelperBinding((CardView) rootView, buttonCleanOldVersion,
          buttonHowToInstallWechatHelper, buttonReinstallWechatHelper, buttonWechatHelperInfo);
    }
    // Converts the missing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
