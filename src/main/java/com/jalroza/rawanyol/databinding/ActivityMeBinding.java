/*
 * Binds all thirty-four child views of the activity_me layout under a ConstraintLayout root. These
 * are mostly TextViews, plus bootstrap buttons and button groups, a ProgressBar, an ImageView, two
 * LinearLayouts, a Toolbar and one plain View. An inflate overload builds the layout, and bind
 * then looks each view up by ID in a fixed order. Only when every lookup succeeds does bind call
 * the private constructor. A single missing ID aborts the whole bind with a NullPointerException
 * that names it, so a binding either has all fields set or is never created.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapButtonGroup;
import com.jalroza.rawanyol.R;

public final class ActivityMeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind finds every other view inside this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final TextView addPoi;

  @NonNull
  public final TextView beAgent;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView cruiseAlertHistory;

  /**
   * Declared as a plain View, so its lookup needs no cast and any view class under this ID
   * satisfies bind.
   */
  @NonNull
  public final View devActivator;

  @NonNull
  public final TextView favLabel;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView help;

  @NonNull
  public final ProgressBar loading;

  /**
   * localeGroup and localeGroupMoved are separate required views, and bind fails if the layout
   * contains only one of them; the same holds for localeUg, localeZh and their Moved counterparts.
   */
  @NonNull
  public final BootstrapButtonGroup localeGroup;

  @NonNull
  public final BootstrapButtonGroup localeGroupMoved;

  @NonNull
  public final BootstrapButton localeKkMoved;

  @NonNull
  public final BootstrapButton localeUg;

  @NonNull
  public final BootstrapButton localeUgMoved;

  @NonNull
  public final BootstrapButton localeZh;

  @NonNull
  public final BootstrapButton localeZhMoved;

  @NonNull
  public final BootstrapButton logoutBtn;

  @NonNull
  public final TextView myCar;

  @NonNull
  public final TextView navOfflineDownload;

  @NonNull
  public final TextView payForVip;

  @NonNull
  public final TextView remoteId;

  @NonNull
  public final TextView shareApp;

  @NonNull
  public final TextView tel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tts;

  @NonNull
  public final BootstrapButton uninstallBtn;

  @NonNull
  public final TextView upgrade;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView vipTime;

  /**
   * A LinearLayout rather than a TextView, so the cast in bind fails if the layout declares
   * vip_time_group as any other container class.
   */
  @NonNull
  public final LinearLayout vipTimeGroup;

  @NonNull
  public final TextView vipTimeLabel;

  /**
   * Bound as a LinearLayout; the layout must declare web_container with that class or a subclass
   * for the cast in bind to pass.
   */
  @NonNull
  public final LinearLayout webContainer;

  @NonNull
  public final TextView wxbrd;

  /**
   * Takes the views in the same order that bind finds them, which is alphabetical by ID. Many
   * parameters share the TextView type, so reordering arguments would still compile but store
   * views in the wrong fields.
   */
  private ActivityMeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView about,
      @NonNull TextView addPoi, @NonNull TextView beAgent, @NonNull TextView contact,
      @NonNull TextView cruiseAlertHistory, @NonNull View devActivator, @NonNull TextView favLabel,
      @NonNull TextView feedback, @NonNull TextView help, @NonNull ProgressBar loading,
      @NonNull BootstrapButtonGroup localeGroup, @NonNull BootstrapButtonGroup localeGroupMoved,
      @NonNull BootstrapButton localeKkMoved, @NonNull BootstrapButton localeUg,
      @NonNull BootstrapButton localeUgMoved, @NonNull BootstrapButton localeZh,
      @NonNull BootstrapButton localeZhMoved, @NonNull BootstrapButton logoutBtn,
      @NonNull TextView myCar, @NonNull TextView navOfflineDownload, @NonNull TextView payForVip,
      @NonNull TextView remoteId, @NonNull TextView shareApp, @NonNull TextView tel,
      @NonNull Toolbar toolbar, @NonNull TextView tts, @NonNull BootstrapButton uninstallBtn,
      @NonNull TextView upgrade, @NonNull ImageView userIcon, @NonNull TextView vipTime,
      @NonNull LinearLayout vipTimeGroup, @NonNull TextView vipTimeLabel,
      @NonNull LinearLayout webContainer, @NonNull TextView wxbrd) {
    this.rootView = rootView;
    this.about = about;
    this.addPoi = addPoi;
    this.beAgent = beAgent;
    this.contact = contact;
    this.cruiseAlertHistory = cruiseAlertHistory;
    this.devActivator = devActivator;
    this.favLabel = favLabel;
    this.feedback = feedback;
    this.help = help;
    this.loading = loading;
    this.localeGroup = localeGroup;
    this.localeGroupMoved = localeGroupMoved;
    this.localeKkMoved = localeKkMoved;
    this.localeUg = localeUg;
    this.localeUgMoved = localeUgMoved;
    this.localeZh = localeZh;
    this.localeZhMoved = localeZhMoved;
    this.logoutBtn = logoutBtn;
    this.myCar = myCar;
    this.navOfflineDownload = navOfflineDownload;
    this.payForVip = payForVip;
    this.remoteId = remoteId;
    this.shareApp = shareApp;
    this.tel = tel;
    this.toolbar = toolbar;
    this.tts = tts;
    this.uninstallBtn = uninstallBtn;
    this.upgrade = upgrade;
    this.userIcon = userIcon;
    this.vipTime = vipTime;
    this.vipTimeGroup = vipTimeGroup;
    this.vipTimeLabel = vipTimeLabel;
    this.webContainer = webContainer;
    this.wxbrd = wxbrd;
  }

  /**
   * Returns the same view that bind searched, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the caller gets a detached root and must add it to a container,
   * or set it as content, itself.
   */
  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only for LayoutParams and never attaches there, then adds the
   * root itself when asked. With attachToParent true and parent null, the addView call throws.
   */
  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeBinding bind(@NonNull View rootView) {
    // Updated just before every findViewById, so on an early exit it holds exactly the failing ID.
    // If the first lookup, for about, fails, the error names about and no later IDs are checked.
    int id;
    // Leaving this block with break skips the constructor call and falls through to the exception,
    // so a binding is never built with a null field.
    missingId: {
      id = R.id.about;
      TextView about = (TextView) rootView.findViewById(id);
      if (about == null) {
        break missingId;
      }

      id = R.id.add_poi;
      TextView addPoi = (TextView) rootView.findViewById(id);
      if (addPoi == null) {
        break missingId;
      }

      id = R.id.be_agent;
      TextView beAgent = (TextView) rootView.findViewById(id);
      if (beAgent == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = (TextView) rootView.findViewById(id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.cruise_alert_history;
      TextView cruiseAlertHistory = (TextView) rootView.findViewById(id);
      if (cruiseAlertHistory == null) {
        break missingId;
      }

      id = R.id.dev_activator;
      // No cast because the field is a plain View; only the view's absence can fail this step.
      View devActivator = rootView.findViewById(id);
      if (devActivator == null) {
        break missingId;
      }

      id = R.id.fav_label;
      TextView favLabel = (TextView) rootView.findViewById(id);
      if (favLabel == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = (TextView) rootView.findViewById(id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.help;
      TextView help = (TextView) rootView.findViewById(id);
      if (help == null) {
        break missingId;
      }

      id = R.id.loading;
      // Needs a ProgressBar or a subclass under this ID, or the cast throws ClassCastException
      // instead of the missing-view error.
      ProgressBar loading = (ProgressBar) rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.locale_group;
      // The groups and the locale buttons are each looked up separately from rootView, so bind
      // does not check that the buttons sit inside either group.
      BootstrapButtonGroup localeGroup = (BootstrapButtonGroup) rootView.findViewById(id);
      if (localeGroup == null) {
        break missingId;
      }

      id = R.id.locale_group_moved;
      BootstrapButtonGroup localeGroupMoved = (BootstrapButtonGroup) rootView.findViewById(id);
      if (localeGroupMoved == null) {
        break missingId;
      }

      id = R.id.locale_kk_moved;
      BootstrapButton localeKkMoved = (BootstrapButton) rootView.findViewById(id);
      if (localeKkMoved == null) {
        break missingId;
      }

      id = R.id.locale_ug;
      BootstrapButton localeUg = (BootstrapButton) rootView.findViewById(id);
      if (localeUg == null) {
        break missingId;
      }

      id = R.id.locale_ug_moved;
      BootstrapButton localeUgMoved = (BootstrapButton) rootView.findViewById(id);
      if (localeUgMoved == null) {
        break missingId;
      }

      id = R.id.locale_zh;
      BootstrapButton localeZh = (BootstrapButton) rootView.findViewById(id);
      if (localeZh == null) {
        break missingId;
      }

      id = R.id.locale_zh_moved;
      BootstrapButton localeZhMoved = (BootstrapButton) rootView.findViewById(id);
      if (localeZhMoved == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      BootstrapButton logoutBtn = (BootstrapButton) rootView.findViewById(id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.my_car;
      TextView myCar = (TextView) rootView.findViewById(id);
      if (myCar == null) {
        break missingId;
      }

      id = R.id.nav_offline_download;
      TextView navOfflineDownload = (TextView) rootView.findViewById(id);
      if (navOfflineDownload == null) {
        break missingId;
      }

      id = R.id.pay_for_vip;
      TextView payForVip = (TextView) rootView.findViewById(id);
      if (payForVip == null) {
        break missingId;
      }

      id = R.id.remoteId;
      TextView remoteId = (TextView) rootView.findViewById(id);
      if (remoteId == null) {
        break missingId;
      }

      id = R.id.share_app;
      TextView shareApp = (TextView) rootView.findViewById(id);
      if (shareApp == null) {
        break missingId;
      }

      id = R.id.tel;
      TextView tel = (TextView) rootView.findViewById(id);
      if (tel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tts;
      TextView tts = (TextView) rootView.findViewById(id);
      if (tts == null) {
        break missingId;
      }

      id = R.id.uninstall_btn;
      BootstrapButton uninstallBtn = (BootstrapButton) rootView.findViewById(id);
      if (uninstallBtn == null) {
        break missingId;
      }

      id = R.id.upgrade;
      TextView upgrade = (TextView) rootView.findViewById(id);
      if (upgrade == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = (ImageView) rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.vip_time;
      TextView vipTime = (TextView) rootView.findViewById(id);
      if (vipTime == null) {
        break missingId;
      }

      id = R.id.vip_time_group;
      LinearLayout vipTimeGroup = (LinearLayout) rootView.findViewById(id);
      if (vipTimeGroup == null) {
        break missingId;
      }

      id = R.id.vip_time_label;
      TextView vipTimeLabel = (TextView) rootView.findViewById(id);
      if (vipTimeLabel == null) {
        break missingId;
      }

      id = R.id.web_container;
      LinearLayout webContainer = (LinearLayout) rootView.findViewById(id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.wxbrd;
      TextView wxbrd = (TextView) rootView.findViewById(id);
      if (wxbrd == null) {
        break missingId;
      }

      // Reached only after all thirty-four lookups returned non-null. The root cast throws
      // ClassCastException if bind was given a view that is not a ConstraintLayout.
      return new ActivityMeBinding((ConstraintLayout) rootView, about, addPoi, beAgent, contact,
          cruiseAlertHistory, devActivator, favLabel, feedback, help, loading, localeGroup,
          localeGroupMoved, localeKkMoved, localeUg, localeUgMoved, localeZh, localeZhMoved,
          logoutBtn, myCar, navOfflineDownload, payForVip, remoteId, shareApp, tel, toolbar, tts,
          uninstallBtn, upgrade, userIcon, vipTime, vipTimeGroup, vipTimeLabel, webContainer, wxbrd);
    }
    // getResourceName turns the int ID into a readable name ending in id/ and the XML name, for
    // example id/wxbrd if that lookup failed. It throws Resources.NotFoundException if the view's
    // resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
