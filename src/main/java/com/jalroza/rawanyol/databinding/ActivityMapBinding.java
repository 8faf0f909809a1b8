/*
 * Binds the activity_map layout to typed view references. inflate reads R.layout.activity_map
 * through a LayoutInflater, optionally adds the result to a parent, and passes the root to bind.
 * bind looks up every required child by its R.id in one fixed sequence. When all are found, it
 * hands them, plus the root cast to ConstraintLayout, to the private constructor, which stores
 * each in a final field. The first id that resolves to no view stops the lookups and becomes a
 * NullPointerException naming that id's resource, so no partial binding is ever returned.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalroza.rawanyol.R;

/**
 * Holds one final reference per bound view. Every field is set once in the constructor and none is
 * null, because bind refuses to build an instance unless each lookup succeeded. Field names are
 * camel-case forms of the layout ids: ad_counter becomes adCounter and small_button_10 becomes
 * smallButton10.
 */
public final class ActivityMapBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy. It is private and reachable only through getRoot, the
   * ViewBinding accessor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * adCounter, adImage, adLabel, adMask and adTitle come from the ids prefixed ad_. adMask is a
   * ConstraintLayout and so a ViewGroup; the others are TextView or ImageView.
   */
  @NonNull
  public final TextView adCounter;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final TextView adLabel;

  @NonNull
  public final ConstraintLayout adMask;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final ImageView addPoiToggle;

  @NonNull
  public final ImageView aiSearchButton;

  @NonNull
  public final TextView baiduCopyrightText;

  @NonNull
  public final TextView beAVip;

  /**
   * Typed FrameLayout, so bind accepts only a FrameLayout or a subclass at the bottomPanel id.
   */
  @NonNull
  public final FrameLayout bottomPanel;

  @NonNull
  public final LinearLayout bottomTabs;

  @NonNull
  public final ImageView chargingStationButton;

  @NonNull
  public final ImageView cngStationButton;

  /**
   * Not looked up by id. bind casts the root itself to ConstraintLayout and stores it here, so
   * this field and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView cruise;

  /**
   * Ten FloatingActionButton fields run from fabDayNight to fabTrafficLightTimer, each bound from
   * the matching fab_ id. They are the only Material component type in this binding.
   */
  @NonNull
  public final FloatingActionButton fabDayNight;

  @NonNull
  public final FloatingActionButton fabFavorites;

  @NonNull
  public final FloatingActionButton fabFontSize;

  @NonNull
  public final FloatingActionButton fabHomeAddress;

  @NonNull
  public final FloatingActionButton fabMain;

  @NonNull
  public final FloatingActionButton fabMainRight;

  @NonNull
  public final FloatingActionButton fabMapSettingsCopy;

  @NonNull
  public final FloatingActionButton fabPanorama;

  @NonNull
  public final FloatingActionButton fabShortcutManagement;

  @NonNull
  public final FloatingActionButton fabTrafficLightTimer;

  @NonNull
  public final ImageView gasStationButton;

  @NonNull
  public final ImageView homeNavigationIcon;

  /**
   * Typed TextView, and bind expects a TextView at iv_bottom. Code using this field gets TextView
   * methods whatever the id prefix suggests.
   */
  @NonNull
  public final TextView ivBottom;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView mainSearchInput;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final ImageView mapSettingsButton;

  /**
   * mask and adMask are separate ConstraintLayout fields, bound from the ids mask and ad_mask.
   * maskMessage is a TextView from mask_message.
   */
  @NonNull
  public final ConstraintLayout mask;

  @NonNull
  public final TextView maskMessage;

  @NonNull
  public final TextView me;

  @NonNull
  public final TextView nearby;

  @NonNull
  public final ImageView panoramaButton;

  /**
   * The only field typed as plain View. Any view class at permission_hint_anchor is accepted, and
   * only View methods are available without a cast.
   */
  @NonNull
  public final View permissionHintAnchor;

  @NonNull
  public final ImageView permitLocation;

  @NonNull
  public final TextView route;

  /**
   * The smallButton fields cover the numbers 1, 2 and 4 through 88, 87 ImageViews in all. They are
   * declared in string order of their names (1, 10, 11, …, 19, 2, 20, …), not numeric order. The
   * constructor and bind follow that same order.
   */
  @NonNull
  public final ImageView smallButton1;

  @NonNull
  public final ImageView smallButton10;

  @NonNull
  public final ImageView smallButton11;

  @NonNull
  public final ImageView smallButton12;

  @NonNull
  public final ImageView smallButton13;

  @NonNull
  public final ImageView smallButton14;

  @NonNull
  public final ImageView smallButton15;

  @NonNull
  public final ImageView smallButton16;

  @NonNull
  public final ImageView smallButton17;

  @NonNull
  public final ImageView smallButton18;

  @NonNull
  public final ImageView smallButton19;

  @NonNull
  public final ImageView smallButton2;

  @NonNull
  public final ImageView smallButton20;

  @NonNull
  public final ImageView smallButton21;

  @NonNull
  public final ImageView smallButton22;

  @NonNull
  public final ImageView smallButton23;

  @NonNull
  public final ImageView smallButton24;

  @NonNull
  public final ImageView smallButton25;

  @NonNull
  public final ImageView smallButton26;

  @NonNull
  public final ImageView smallButton27;

  @NonNull
  public final ImageView smallButton28;

  @NonNull
  public final ImageView smallButton29;

  @NonNull
  public final ImageView smallButton30;

  @NonNull
  public final ImageView smallButton31;

  @NonNull
  public final ImageView smallButton32;

  @NonNull
  public final ImageView smallButton33;

  @NonNull
  public final ImageView smallButton34;

  @NonNull
  public final ImageView smallButton35;

  @NonNull
  public final ImageView smallButton36;

  @NonNull
  public final ImageView smallButton37;

  @NonNull
  public final ImageView smallButton38;

  @NonNull
  public final ImageView smallButton39;

  @NonNull
  public final ImageView smallButton4;

  @NonNull
  public final ImageView smallButton40;

  @NonNull
  public final ImageView smallButton41;

  @NonNull
  public final ImageView smallButton42;

  @NonNull
  public final ImageView smallButton43;

  @NonNull
  public final ImageView smallButton44;

  @NonNull
  public final ImageView smallButton45;

  @NonNull
  public final ImageView smallButton46;

  @NonNull
  public final ImageView smallButton47;

  @NonNull
  public final ImageView smallButton48;

  @NonNull
  public final ImageView smallButton49;

  @NonNull
  public final ImageView smallButton5;

  @NonNull
  public final ImageView smallButton50;

  @NonNull
  public final ImageView smallButton51;

  @NonNull
  public final ImageView smallButton52;

  @NonNull
  public final ImageView smallButton53;

  @NonNull
  public final ImageView smallButton54;

  @NonNull
  public final ImageView smallButton55;

  @NonNull
  public final ImageView smallButton56;

  @NonNull
  public final ImageView smallButton57;

  @NonNull
  public final ImageView smallButton58;

  @NonNull
  public final ImageView smallButton59;

  @NonNull
  public final ImageView smallButton6;

  @NonNull
  public final ImageView smallButton60;

  @NonNull
  public final ImageView smallButton61;

  @NonNull
  public final ImageView smallButton62;

  @NonNull
  public final ImageView smallButton63;

  @NonNull
  public final ImageView smallButton64;

  @NonNull
  public final ImageView smallButton65;

  @NonNull
  public final ImageView smallButton66;

  @NonNull
  public final ImageView smallButton67;

  @NonNull
  public final ImageView smallButton68;

  @NonNull
  public final ImageView smallButton69;

  @NonNull
  public final ImageView smallButton7;

  @NonNull
  public final ImageView smallButton70;

  @NonNull
  public final ImageView smallButton71;

  @NonNull
  public final ImageView smallButton72;

  @NonNull
  public final ImageView smallButton73;

  @NonNull
  public final ImageView smallButton74;

  @NonNull
  public final ImageView smallButton75;

  @NonNull
  public final ImageView smallButton76;

  @NonNull
  public final ImageView smallButton77;

  @NonNull
  public final ImageView smallButton78;

  @NonNull
  public final ImageView smallButton79;

  @NonNull
  public final ImageView smallButton8;

  @NonNull
  public final ImageView smallButton80;

  @NonNull
  public final ImageView smallButton81;

  @NonNull
  public final ImageView smallButton82;

  @NonNull
  public final ImageView smallButton83;

  @NonNull
  public final ImageView smallButton84;

  @NonNull
  public final ImageView smallButton85;

  @NonNull
  public final ImageView smallButton86;

  @NonNull
  public final ImageView smallButton87;

  @NonNull
  public final ImageView smallButton88;

  @NonNull
  public final ImageView smallButton9;

  /**
   * A LinearLayout from small_buttons_container. The next field is a HorizontalScrollView from
   * small_buttons_scroll_container. The binding stores both independently and records nothing
   * about which numbered buttons they contain.
   */
  @NonNull
  public final LinearLayout smallButtonsContainer;

  @NonNull
  public final HorizontalScrollView smallButtonsScrollContainer;

  @NonNull
  public final ImageView stopNearbyButton;

  @NonNull
  public final TextView ttsFailed;

  @NonNull
  public final TextView video;

  /**
   * Last field, matching the last lookup in bind. A view added to this binding needs a field, a
   * constructor parameter, an assignment, a lookup and an argument in the constructor call, each
   * in a matching position.
   */
  @NonNull
  public final ImageView wechatHelperBadge;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   * Parameters are positional and dozens share the type ImageView. The argument list in bind must
   * keep exactly this order: swapping two ImageView arguments would still compile but bind each
   * field to the other view.
   */
  private ActivityMapBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adCounter,
      @NonNull ImageView adImage, @NonNull TextView adLabel, @NonNull ConstraintLayout adMask,
      @NonNull TextView adTitle, @NonNull ImageView addPoiToggle, @NonNull ImageView aiSearchButton,
      @NonNull TextView baiduCopyrightText, @NonNull TextView beAVip,
      @NonNull FrameLayout bottomPanel, @NonNull LinearLayout bottomTabs,
      @NonNull ImageView chargingStationButton, @NonNull ImageView cngStationButton,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView cruise,
      @NonNull FloatingActionButton fabDayNight, @NonNull FloatingActionButton fabFavorites,
      @NonNull FloatingActionButton fabFontSize, @NonNull FloatingActionButton fabHomeAddress,
      @NonNull FloatingActionButton fabMain, @NonNull FloatingActionButton fabMainRight,
      @NonNull FloatingActionButton fabMapSettingsCopy, @NonNull FloatingActionButton fabPanorama,
      @NonNull FloatingActionButton fabShortcutManagement,
      @NonNull FloatingActionButton fabTrafficLightTimer, @NonNull ImageView gasStationButton,
      @NonNull ImageView homeNavigationIcon, @NonNull TextView ivBottom,
      @NonNull ProgressBar loading, @NonNull TextView mainSearchInput,
      @NonNull FrameLayout mapContainer, @NonNull ImageView mapSettingsButton,
      @NonNull ConstraintLayout mask, @NonNull TextView maskMessage, @NonNull TextView me,
      @NonNull TextView nearby, @NonNull ImageView panoramaButton,
      @NonNull View permissionHintAnchor, @NonNull ImageView permitLocation, @NonNull TextView route,
      @NonNull ImageView smallButton1, @NonNull ImageView smallButton10,
      @NonNull ImageView smallButton11, @NonNull ImageView smallButton12,
      @NonNull ImageView smallButton13, @NonNull ImageView smallButton14,
      @NonNull ImageView smallButton15, @NonNull ImageView smallButton16,
      @NonNull ImageView smallButton17, @NonNull ImageView smallButton18,
      @NonNull ImageView smallButton19, @NonNull ImageView smallButton2,
      @NonNull ImageView smallButton20, @NonNull ImageView smallButton21,
      @NonNull ImageView smallButton22, @NonNull ImageView smallButton23,
      @NonNull ImageView smallButton24, @NonNull ImageView smallButton25,
      @NonNull ImageView smallButton26, @NonNull ImageView smallButton27,
      @NonNull ImageView smallButton28, @NonNull ImageView smallButton29,
      @NonNull ImageView smallButton30, @NonNull ImageView smallButton31,
      @NonNull ImageView smallButton32, @NonNull ImageView smallButton33,
      @NonNull ImageView smallButton34, @NonNull ImageView smallButton35,
      @NonNull ImageView smallButton36, @NonNull ImageView smallButton37,
      @NonNull ImageView smallButton38, @NonNull ImageView smallButton39,
      @NonNull ImageView smallButton4, @NonNull ImageView smallButton40,
      @NonNull ImageView smallButton41, @NonNull ImageView smallButton42,
      @NonNull ImageView smallButton43, @NonNull ImageView smallButton44,
      @NonNull ImageView smallButton45, @NonNull ImageView smallButton46,
      @NonNull ImageView smallButton47, @NonNull ImageView smallButton48,
      @NonNull ImageView smallButton49, @NonNull ImageView smallButton5,
      @NonNull ImageView smallButton50, @NonNull ImageView smallButton51,
      @NonNull ImageView smallButton52, @NonNull ImageView smallButton53,
      @NonNull ImageView smallButton54, @NonNull ImageView smallButton55,
      @NonNull ImageView smallButton56, @NonNull ImageView smallButton57,
      @NonNull ImageView smallButton58, @NonNull ImageView smallButton59,
      @NonNull ImageView smallButton6, @NonNull ImageView smallButton60,
      @NonNull ImageView smallButton61, @NonNull ImageView smallButton62,
      @NonNull ImageView smallButton63, @NonNull ImageView smallButton64,
      @NonNull ImageView smallButton65, @NonNull ImageView smallButton66,
      @NonNull ImageView smallButton67, @NonNull ImageView smallButton68,
      @NonNull ImageView smallButton69, @NonNull ImageView smallButton7,
      @NonNull ImageView smallButton70, @NonNull ImageView smallButton71,
      @NonNull ImageView smallButton72, @NonNull ImageView smallButton73,
      @NonNull ImageView smallButton74, @NonNull ImageView smallButton75,
      @NonNull ImageView smallButton76, @NonNull ImageView smallButton77,
      @NonNull ImageView smallButton78, @NonNull ImageView smallButton79,
      @NonNull ImageView smallButton8, @NonNull ImageView smallButton80,
      @NonNull ImageView smallButton81, @NonNull ImageView smallButton82,
      @NonNull ImageView smallButton83, @NonNull ImageView smallButton84,
      @NonNull ImageView smallButton85, @NonNull ImageView smallButton86,
      @NonNull ImageView smallButton87, @NonNull ImageView smallButton88,
      @NonNull ImageView smallButton9, @NonNull LinearLayout smallButtonsContainer,
      @NonNull HorizontalScrollView smallButtonsScrollContainer,
      @NonNull ImageView stopNearbyButton, @NonNull TextView ttsFailed, @NonNull TextView video,
      @NonNull ImageView wechatHelperBadge) {
    // Plain assignments with no checks. The non-null guarantee rests on bind breaking out before
    // it reaches the constructor call whenever a view is absent.
    this.rootView = rootView;
    this.adCounter = adCounter;
    this.adImage = adImage;
    this.adLabel = adLabel;
    this.adMask = adMask;
    this.adTitle = adTitle;
    this.addPoiToggle = addPoiToggle;
    this.aiSearchButton = aiSearchButton;
    this.baiduCopyrightText = baiduCopyrightText;
    this.beAVip = beAVip;
    this.bottomPanel = bottomPanel;
    this.bottomTabs = bottomTabs;
    this.chargingStationButton = chargingStationButton;
    this.cngStationButton = cngStationButton;
    // Receives the same object as rootView, because bind passes the root twice.
    this.constraintLayout = constraintLayout;
    this.cruise = cruise;
    this.fabDayNight = fabDayNight;
    this.fabFavorites = fabFavorites;
    this.fabFontSize = fabFontSize;
    this.fabHomeAddress = fabHomeAddress;
    this.fabMain = fabMain;
    this.fabMainRight = fabMainRight;
    this.fabMapSettingsCopy = fabMapSettingsCopy;
    this.fabPanorama = fabPanorama;
    this.fabShortcutManagement = fabShortcutManagement;
    this.fabTrafficLightTimer = fabTrafficLightTimer;
    this.gasStationButton = gasStationButton;
    this.homeNavigationIcon = homeNavigationIcon;
    this.ivBottom = ivBottom;
    this.loading = loading;
    this.mainSearchInput = mainSearchInput;
    this.mapContainer = mapContainer;
    this.mapSettingsButton = mapSettingsButton;
    this.mask = mask;
    this.maskMessage = maskMessage;
    this.me = me;
    this.nearby = nearby;
    this.panoramaButton = panoramaButton;
    this.permissionHintAnchor = permissionHintAnchor;
    this.permitLocation = permitLocation;
    this.route = route;
    // Assignment order mirrors the parameter list and has no runtime effect, since each line
    // writes a distinct final field.
    this.smallButton1 = smallButton1;
    this.smallButton10 = smallButton10;
    this.smallButton11 = smallButton11;
    this.smallButton12 = smallButton12;
    this.smallButton13 = smallButton13;
    this.smallButton14 = smallButton14;
    this.smallButton15 = smallButton15;
    this.smallButton16 = smallButton16;
    this.smallButton17 = smallButton17;
    this.smallButton18 = smallButton18;
    this.smallButton19 = smallButton19;
    this.smallButton2 = smallButton2;
    this.smallButton20 = smallButton20;
    this.smallButton21 = smallButton21;
    this.smallButton22 = smallButton22;
    this.smallButton23 = smallButton23;
    this.smallButton24 = smallButton24;
    this.smallButton25 = smallButton25;
    this.smallButton26 = smallButton26;
    this.smallButton27 = smallButton27;
    this.smallButton28 = smallButton28;
    this.smallButton29 = smallButton29;
    this.smallButton30 = smallButton30;
    this.smallButton31 = smallButton31;
    this.smallButton32 = smallButton32;
    this.smallButton33 = smallButton33;
    this.smallButton34 = smallButton34;
    this.smallButton35 = smallButton35;
    this.smallButton36 = smallButton36;
    this.smallButton37 = smallButton37;
    this.smallButton38 = smallButton38;
    this.smallButton39 = smallButton39;
    this.smallButton4 = smallButton4;
    this.smallButton40 = smallButton40;
    this.smallButton41 = smallButton41;
    this.smallButton42 = smallButton42;
    this.smallButton43 = smallButton43;
    this.smallButton44 = smallButton44;
    this.smallButton45 = smallButton45;
    this.smallButton46 = smallButton46;
    this.smallButton47 = smallButton47;
    this.smallButton48 = smallButton48;
    this.smallButton49 = smallButton49;
    this.smallButton5 = smallButton5;
    this.smallButton50 = smallButton50;
    this.smallButton51 = smallButton51;
    this.smallButton52 = smallButton52;
    this.smallButton53 = smallButton53;
    this.smallButton54 = smallButton54;
    this.smallButton55 = smallButton55;
    this.smallButton56 = smallButton56;
    this.smallButton57 = smallButton57;
    this.smallButton58 = smallButton58;
    this.smallButton59 = smallButton59;
    this.smallButton6 = smallButton6;
    this.smallButton60 = smallButton60;
    this.smallButton61 = smallButton61;
    this.smallButton62 = smallButton62;
    this.smallButton63 = smallButton63;
    this.smallButton64 = smallButton64;
    this.smallButton65 = smallButton65;
    this.smallButton66 = smallButton66;
    this.smallButton67 = smallButton67;
    this.smallButton68 = smallButton68;
    this.smallButton69 = smallButton69;
    this.smallButton7 = smallButton7;
    this.smallButton70 = smallButton70;
    this.smallButton71 = smallButton71;
    this.smallButton72 = smallButton72;
    this.smallButton73 = smallButton73;
    this.smallButton74 = smallButton74;
    this.smallButton75 = smallButton75;
    this.smallButton76 = smallButton76;
    this.smallButton77 = smallButton77;
    this.smallButton78 = smallButton78;
    this.smallButton79 = smallButton79;
    this.smallButton8 = smallButton8;
    this.smallButton80 = smallButton80;
    this.smallButton81 = smallButton81;
    this.smallButton82 = smallButton82;
    this.smallButton83 = smallButton83;
    this.smallButton84 = smallButton84;
    this.smallButton85 = smallButton85;
    this.smallButton86 = smallButton86;
    this.smallButton87 = smallButton87;
    this.smallButton88 = smallButton88;
    this.smallButton9 = smallButton9;
    this.smallButtonsContainer = smallButtonsContainer;
    this.smallButtonsScrollContainer = smallButtonsScrollContainer;
    this.stopNearbyButton = stopNearbyButton;
    this.ttsFailed = ttsFailed;
    this.video = video;
    // After this last assignment every public field is set. The references can never be
    // reassigned, because all fields are final.
    this.wechatHelperBadge = wechatHelperBadge;
  }

  /**
   * Implements ViewBinding.getRoot with the narrower ConstraintLayout return type, which Java
   * allows as a covariant override. The value is whatever root view was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent. The root's own layout_ attributes have no parent to build layout
   * parameters from, and nothing is attached. A typical call is inflate(getLayoutInflater())
   * followed by setting binding.getRoot() as the visible content.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false. The false matters, because the three-argument
    // method calls addView on parent when it is true.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_map and binds it. When attachToParent is true, parent must be non-null,
   * since parent.addView is called on it. When false, parent may be null, or it may be supplied
   * only so the root's layout parameters are built for that parent type.
   */
  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned View is the layout's own root. With
    // true, LayoutInflater would return parent instead, and bind would then search and cast the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root as the inflated view while still adding it as
      // parent's last child.
      parent.addView(root);
    }
    // Binding runs after the optional attach. Lookups search only rootView and its descendants, so
    // being inside parent does not change which views are found.
    return bind(root);
  }

  /**
   * Builds a binding from a view that already holds the activity_map hierarchy, whether it was
   * inflated here or elsewhere. rootView must itself be a ConstraintLayout, because it is cast for
   * the constructor and for the constraintLayout field; any other class throws ClassCastException.
   * Each required id must resolve within rootView to a view of its declared type.
   */
  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which the exception below reports.
    int id;
    // A labeled block replaces a long chain of nested ifs. Each failed lookup breaks to just past
    // the block, skipping the constructor call, and id still holds the id that failed. The label
    // also appears below as a local String name; labels and variables live in separate namespaces,
    // so both compile.
    missingId: {
      // id is set before each lookup so it names the view being searched for at the moment of a
      // break. Example: if ad_counter is found but ad_image is not, id holds R.id.ad_image when
      // the block is left, and the exception names ad_image.
      id = R.id.ad_counter;
      // findViewById is generic, so its result is cast to TextView at this assignment. A view with
      // this id but an unrelated class throws ClassCastException here, not the
      // NullPointerException below. The call returns a single view, so if an id repeats in the
      // hierarchy only one of the views is bound.
      TextView adCounter = rootView.findViewById(id);
      if (adCounter == null) {
        break missingId;
      }

      id = R.id.ad_image;
      ImageView adImage = rootView.findViewById(id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.ad_label;
      TextView adLabel = rootView.findViewById(id);
      if (adLabel == null) {
        break missingId;
      }

      id = R.id.ad_mask;
      ConstraintLayout adMask = rootView.findViewById(id);
      if (adMask == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = rootView.findViewById(id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.add_poi_toggle;
      ImageView addPoiToggle = rootView.findViewById(id);
      if (addPoiToggle == null) {
        break missingId;
      }

      id = R.id.ai_search_button;
      ImageView aiSearchButton = rootView.findViewById(id);
      if (aiSearchButton == null) {
        break missingId;
      }

      id = R.id.baidu_copyright_text;
      TextView baiduCopyrightText = rootView.findViewById(id);
      if (baiduCopyrightText == null) {
        break missingId;
      }

      id = R.id.be_a_vip;
      TextView beAVip = rootView.findViewById(id);
      if (beAVip == null) {
        break missingId;
      }

      // The layout ids bottomPanel and bottomTabs are already camel case, so the field names match
      // them unchanged.
      id = R.id.bottomPanel;
      FrameLayout bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.bottomTabs;
      LinearLayout bottomTabs = rootView.findViewById(id);
      if (bottomTabs == null) {
        break missingId;
      }

      id = R.id.charging_station_button;
      ImageView chargingStationButton = rootView.findViewById(id);
      if (chargingStationButton == null) {
        break missingId;
      }

      id = R.id.cng_station_button;
      ImageView cngStationButton = rootView.findViewById(id);
      if (cngStationButton == null) {
        break missingId;
      }

      // No lookup and no null check: the root is taken as the constraintLayout view directly. A
      // root of another class fails here with ClassCastException, before any of the lookups that
      // follow run.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // Lookups resume in the string order of field names, so a missing cruise view is reported
      // before any missing fab_ view.
      id = R.id.cruise;
      ImageView cruise = rootView.findViewById(id);
      if (cruise == null) {
        break missingId;
      }

      id = R.id.fab_day_night;
      FloatingActionButton fabDayNight = rootView.findViewById(id);
      if (fabDayNight == null) {
        break missingId;
      }

      id = R.id.fab_favorites;
      FloatingActionButton fabFavorites = rootView.findViewById(id);
      if (fabFavorites == null) {
        break missingId;
      }

      id = R.id.fab_font_size;
      FloatingActionButton fabFontSize = rootView.findViewById(id);
      if (fabFontSize == null) {
        break missingId;
      }

      id = R.id.fab_home_address;
      FloatingActionButton fabHomeAddress = rootView.findViewById(id);
      if (fabHomeAddress == null) {
        break missingId;
      }

      id = R.id.fab_main;
      FloatingActionButton fabMain = rootView.findViewById(id);
      if (fabMain == null) {
        break missingId;
      }

      id = R.id.fab_main_right;
      FloatingActionButton fabMainRight = rootView.findViewById(id);
      if (fabMainRight == null) {
        break missingId;
      }

      id = R.id.fab_map_settings_copy;
      FloatingActionButton fabMapSettingsCopy = rootView.findViewById(id);
      if (fabMapSettingsCopy == null) {
        break missingId;
      }

      id = R.id.fab_panorama;
      FloatingActionButton fabPanorama = rootView.findViewById(id);
      if (fabPanorama == null) {
        break missingId;
      }

      id = R.id.fab_shortcut_management;
      FloatingActionButton fabShortcutManagement = rootView.findViewById(id);
      if (fabShortcutManagement == null) {
        break missingId;
      }

      id = R.id.fab_traffic_light_timer;
      FloatingActionButton fabTrafficLightTimer = rootView.findViewById(id);
      if (fabTrafficLightTimer == null) {
        break missingId;
      }

      id = R.id.gas_station_button;
      ImageView gasStationButton = rootView.findViewById(id);
      if (gasStationButton == null) {
        break missingId;
      }

      id = R.id.home_navigation_icon;
      ImageView homeNavigationIcon = rootView.findViewById(id);
      if (homeNavigationIcon == null) {
        break missingId;
      }

      id = R.id.iv_bottom;
      TextView ivBottom = rootView.findViewById(id);
      if (ivBottom == null) {
        break missingId;
      }

      // Visibility is not checked. A view set to GONE in the layout is still found and bound; only
      // a view absent from the hierarchy stops bind.
      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.main_search_input;
      TextView mainSearchInput = rootView.findViewById(id);
      if (mainSearchInput == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_settings_button;
      ImageView mapSettingsButton = rootView.findViewById(id);
      if (mapSettingsButton == null) {
        break missingId;
      }

      // Only the first absent view is reported. If mask and mask_message were both absent, the
      // message would name mask, and mask_message would surface only on a later run once mask
      // exists.
      id = R.id.mask;
      ConstraintLayout mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.mask_message;
      TextView maskMessage = rootView.findViewById(id);
      if (maskMessage == null) {
        break missingId;
      }

      // me, nearby and route are TextViews whose ids equal their field names.
      id = R.id.me;
      TextView me = rootView.findViewById(id);
      if (me == null) {
        break missingId;
      }

      id = R.id.nearby;
      TextView nearby = rootView.findViewById(id);
      if (nearby == null) {
        break missingId;
      }

      id = R.id.panorama_button;
      ImageView panoramaButton = rootView.findViewById(id);
      if (panoramaButton == null) {
        break missingId;
      }

      // Declared as View, so any class at permission_hint_anchor passes. This is the one lookup in
      // the block that cannot fail with ClassCastException.
      id = R.id.permission_hint_anchor;
      View permissionHintAnchor = rootView.findViewById(id);
      if (permissionHintAnchor == null) {
        break missingId;
      }

      id = R.id.permit_location;
      ImageView permitLocation = rootView.findViewById(id);
      if (permitLocation == null) {
        break missingId;
      }

      id = R.id.route;
      TextView route = rootView.findViewById(id);
      if (route == null) {
        break missingId;
      }

      // The 87 numbered button lookups follow, each an ImageView from small_button_N, in the same
      // order as the fields. Example: if small_button_2 and small_button_15 were both absent,
      // small_button_15 would be reported, because 15 sorts before 2 as a string.
      id = R.id.small_button_1;
      ImageView smallButton1 = rootView.findViewById(id);
      if (smallButton1 == null) {
        break missingId;
      }

      id = R.id.small_button_10;
      ImageView smallButton10 = rootView.findViewById(id);
      if (smallButton10 == null) {
        break missingId;
      }

      id = R.id.small_button_11;
      ImageView smallButton11 = rootView.findViewById(id);
      if (smallButton11 == null) {
        break missingId;
      }

      id = R.id.small_button_12;
      ImageView smallButton12 = rootView.findViewById(id);
      if (smallButton12 == null) {
        break missingId;
      }

      id = R.id.small_button_13;
      ImageView smallButton13 = rootView.findViewById(id);
      if (smallButton13 == null) {
        break missingId;
      }

      id = R.id.small_button_14;
      ImageView smallButton14 = rootView.findViewById(id);
      if (smallButton14 == null) {
        break missingId;
      }

      id = R.id.small_button_15;
      ImageView smallButton15 = rootView.findViewById(id);
      if (smallButton15 == null) {
        break missingId;
      }

      id = R.id.small_button_16;
      ImageView smallButton16 = rootView.findViewById(id);
      if (smallButton16 == null) {
        break missingId;
      }

      id = R.id.small_button_17;
      ImageView smallButton17 = rootView.findViewById(id);
      if (smallButton17 == null) {
        break missingId;
      }

      id = R.id.small_button_18;
      ImageView smallButton18 = rootView.findViewById(id);
      if (smallButton18 == null) {
        break missingId;
      }

      id = R.id.small_button_19;
      ImageView smallButton19 = rootView.findViewById(id);
      if (smallButton19 == null) {
        break missingId;
      }

      id = R.id.small_button_2;
      ImageView smallButton2 = rootView.findViewById(id);
      if (smallButton2 == null) {
        break missingId;
      }

      id = R.id.small_button_20;
      ImageView smallButton20 = rootView.findViewById(id);
      if (smallButton20 == null) {
        break missingId;
      }

      id = R.id.small_button_21;
      ImageView smallButton21 = rootView.findViewById(id);
      if (smallButton21 == null) {
        break missingId;
      }

      id = R.id.small_button_22;
      ImageView smallButton22 = rootView.findViewById(id);
      if (smallButton22 == null) {
        break missingId;
      }

      id = R.id.small_button_23;
      ImageView smallButton23 = rootView.findViewById(id);
      if (smallButton23 == null) {
        break missingId;
      }

      id = R.id.small_button_24;
      ImageView smallButton24 = rootView.findViewById(id);
      if (smallButton24 == null) {
        break missingId;
      }

      id = R.id.small_button_25;
      ImageView smallButton25 = rootView.findViewById(id);
      if (smallButton25 == null) {
        break missingId;
      }

      id = R.id.small_button_26;
      ImageView smallButton26 = rootView.findViewById(id);
      if (smallButton26 == null) {
        break missingId;
      }

      id = R.id.small_button_27;
      ImageView smallButton27 = rootView.findViewById(id);
      if (smallButton27 == null) {
        break missingId;
      }

      id = R.id.small_button_28;
      ImageView smallButton28 = rootView.findViewById(id);
      if (smallButton28 == null) {
        break missingId;
      }

      id = R.id.small_button_29;
      ImageView smallButton29 = rootView.findViewById(id);
      if (smallButton29 == null) {
        break missingId;
      }

      id = R.id.small_button_30;
      ImageView smallButton30 = rootView.findViewById(id);
      if (smallButton30 == null) {
        break missingId;
      }

      id = R.id.small_button_31;
      ImageView smallButton31 = rootView.findViewById(id);
      if (smallButton31 == null) {
        break missingId;
      }

      id = R.id.small_button_32;
      ImageView smallButton32 = rootView.findViewById(id);
      if (smallButton32 == null) {
        break missingId;
      }

      id = R.id.small_button_33;
      ImageView smallButton33 = rootView.findViewById(id);
      if (smallButton33 == null) {
        break missingId;
      }

      id = R.id.small_button_34;
      ImageView smallButton34 = rootView.findViewById(id);
      if (smallButton34 == null) {
        break missingId;
      }

      id = R.id.small_button_35;
      ImageView smallButton35 = rootView.findViewById(id);
      if (smallButton35 == null) {
        break missingId;
      }

      id = R.id.small_button_36;
      ImageView smallButton36 = rootView.findViewById(id);
      if (smallButton36 == null) {
        break missingId;
      }

      id = R.id.small_button_37;
      ImageView smallButton37 = rootView.findViewById(id);
      if (smallButton37 == null) {
        break missingId;
      }

      id = R.id.small_button_38;
      ImageView smallButton38 = rootView.findViewById(id);
      if (smallButton38 == null) {
        break missingId;
      }

      id = R.id.small_button_39;
      ImageView smallButton39 = rootView.findViewById(id);
      if (smallButton39 == null) {
        break missingId;
      }

      // small_button_4 follows small_button_39 because names compare as strings. The numbers
      // looked up are 1, 2 and 4 through 88, so only those small_button ids take part in bind.
      id = R.id.small_button_4;
      ImageView smallButton4 = rootView.findViewById(id);
      if (smallButton4 == null) {
        break missingId;
      }

      id = R.id.small_button_40;
      ImageView smallButton40 = rootView.findViewById(id);
      if (smallButton40 == null) {
        break missingId;
      }

      id = R.id.small_button_41;
      ImageView smallButton41 = rootView.findViewById(id);
      if (smallButton41 == null) {
        break missingId;
      }

      id = R.id.small_button_42;
      ImageView smallButton42 = rootView.findViewById(id);
      if (smallButton42 == null) {
        break missingId;
      }

      id = R.id.small_button_43;
      ImageView smallButton43 = rootView.findViewById(id);
      if (smallButton43 == null) {
        break missingId;
      }

      id = R.id.small_button_44;
      ImageView smallButton44 = rootView.findViewById(id);
      if (smallButton44 == null) {
        break missingId;
      }

      id = R.id.small_button_45;
      ImageView smallButton45 = rootView.findViewById(id);
      if (smallButton45 == null) {
        break missingId;
      }

      id = R.id.small_button_46;
      ImageView smallButton46 = rootView.findViewById(id);
      if (smallButton46 == null) {
        break missingId;
      }

      id = R.id.small_button_47;
      ImageView smallButton47 = rootView.findViewById(id);
      if (smallButton47 == null) {
        break missingId;
      }

      id = R.id.small_button_48;
      ImageView smallButton48 = rootView.findViewById(id);
      if (smallButton48 == null) {
        break missingId;
      }

      id = R.id.small_button_49;
      ImageView smallButton49 = rootView.findViewById(id);
      if (smallButton49 == null) {
        break missingId;
      }

      id = R.id.small_button_5;
      ImageView smallButton5 = rootView.findViewById(id);
      if (smallButton5 == null) {
        break missingId;
      }

      id = R.id.small_button_50;
      ImageView smallButton50 = rootView.findViewById(id);
      if (smallButton50 == null) {
        break missingId;
      }

      id = R.id.small_button_51;
      ImageView smallButton51 = rootView.findViewById(id);
      if (smallButton51 == null) {
        break missingId;
      }

      id = R.id.small_button_52;
      ImageView smallButton52 = rootView.findViewById(id);
      if (smallButton52 == null) {
        break missingId;
      }

      id = R.id.small_button_53;
      ImageView smallButton53 = rootView.findViewById(id);
      if (smallButton53 == null) {
        break missingId;
      }

      id = R.id.small_button_54;
      ImageView smallButton54 = rootView.findViewById(id);
      if (smallButton54 == null) {
        break missingId;
      }

      id = R.id.small_button_55;
      ImageView smallButton55 = rootView.findViewById(id);
      if (smallButton55 == null) {
        break missingId;
      }

      id = R.id.small_button_56;
      ImageView smallButton56 = rootView.findViewById(id);
      if (smallButton56 == null) {
        break missingId;
      }

      id = R.id.small_button_57;
      ImageView smallButton57 = rootView.findViewById(id);
      if (smallButton57 == null) {
        break missingId;
      }

      id = R.id.small_button_58;
      ImageView smallButton58 = rootView.findViewById(id);
      if (smallButton58 == null) {
        break missingId;
      }

      id = R.id.small_button_59;
      ImageView smallButton59 = rootView.findViewById(id);
      if (smallButton59 == null) {
        break missingId;
      }

      id = R.id.small_button_6;
      ImageView smallButton6 = rootView.findViewById(id);
      if (smallButton6 == null) {
        break missingId;
      }

      id = R.id.small_button_60;
      ImageView smallButton60 = rootView.findViewById(id);
      if (smallButton60 == null) {
        break missingId;
      }

      id = R.id.small_button_61;
      ImageView smallButton61 = rootView.findViewById(id);
      if (smallButton61 == null) {
        break missingId;
      }

      id = R.id.small_button_62;
      ImageView smallButton62 = rootView.findViewById(id);
      if (smallButton62 == null) {
        break missingId;
      }

      id = R.id.small_button_63;
      ImageView smallButton63 = rootView.findViewById(id);
      if (smallButton63 == null) {
        break missingId;
      }

      id = R.id.small_button_64;
      ImageView smallButton64 = rootView.findViewById(id);
      if (smallButton64 == null) {
        break missingId;
      }

      id = R.id.small_button_65;
      ImageView smallButton65 = rootView.findViewById(id);
      if (smallButton65 == null) {
        break missingId;
      }

      id = R.id.small_button_66;
      ImageView smallButton66 = rootView.findViewById(id);
      if (smallButton66 == null) {
        break missingId;
      }

      id = R.id.small_button_67;
      ImageView smallButton67 = rootView.findViewById(id);
      if (smallButton67 == null) {
        break missingId;
      }

      id = R.id.small_button_68;
      ImageView smallButton68 = rootView.findViewById(id);
      if (smallButton68 == null) {
        break missingId;
      }

      id = R.id.small_button_69;
      ImageView smallButton69 = rootView.findViewById(id);
      if (smallButton69 == null) {
        break missingId;
      }

      id = R.id.small_button_7;
      ImageView smallButton7 = rootView.findViewById(id);
      if (smallButton7 == null) {
        break missingId;
      }

      id = R.id.small_button_70;
      ImageView smallButton70 = rootView.findViewById(id);
      if (smallButton70 == null) {
        break missingId;
      }

      id = R.id.small_button_71;
      ImageView smallButton71 = rootView.findViewById(id);
      if (smallButton71 == null) {
        break missingId;
      }

      id = R.id.small_button_72;
      ImageView smallButton72 = rootView.findViewById(id);
      if (smallButton72 == null) {
        break missingId;
      }

      id = R.id.small_button_73;
      ImageView smallButton73 = rootView.findViewById(id);
      if (smallButton73 == null) {
        break missingId;
      }

      id = R.id.small_button_74;
      ImageView smallButton74 = rootView.findViewById(id);
      if (smallButton74 == null) {
        break missingId;
      }

      id = R.id.small_button_75;
      ImageView smallButton75 = rootView.findViewById(id);
      if (smallButton75 == null) {
        break missingId;
      }

      id = R.id.small_button_76;
      ImageView smallButton76 = rootView.findViewById(id);
      if (smallButton76 == null) {
        break missingId;
      }

      id = R.id.small_button_77;
      ImageView smallButton77 = rootView.findViewById(id);
      if (smallButton77 == null) {
        break missingId;
      }

      id = R.id.small_button_78;
      ImageView smallButton78 = rootView.findViewById(id);
      if (smallButton78 == null) {
        break missingId;
      }

      id = R.id.small_button_79;
      ImageView smallButton79 = rootView.findViewById(id);
      if (smallButton79 == null) {
        break missingId;
      }

      id = R.id.small_button_8;
      ImageView smallButton8 = rootView.findViewById(id);
      if (smallButton8 == null) {
        break missingId;
      }

      id = R.id.small_button_80;
      ImageView smallButton80 = rootView.findViewById(id);
      if (smallButton80 == null) {
        break missingId;
      }

      id = R.id.small_button_81;
      ImageView smallButton81 = rootView.findViewById(id);
      if (smallButton81 == null) {
        break missingId;
      }

      id = R.id.small_button_82;
      ImageView smallButton82 = rootView.findViewById(id);
      if (smallButton82 == null) {
        break missingId;
      }

      id = R.id.small_button_83;
      ImageView smallButton83 = rootView.findViewById(id);
      if (smallButton83 == null) {
        break missingId;
      }

      id = R.id.small_button_84;
      ImageView smallButton84 = rootView.findViewById(id);
      if (smallButton84 == null) {
        break missingId;
      }

      id = R.id.small_button_85;
      ImageView smallButton85 = rootView.findViewById(id);
      if (smallButton85 == null) {
        break missingId;
      }

      id = R.id.small_button_86;
      ImageView smallButton86 = rootView.findViewById(id);
      if (smallButton86 == null) {
        break missingId;
      }

      id = R.id.small_button_87;
      ImageView smallButton87 = rootView.findViewById(id);
      if (smallButton87 == null) {
        break missingId;
      }

      // small_button_88 is the highest number looked up. small_button_9 comes right after it,
      // again because of string order.
      id = R.id.small_button_88;
      ImageView smallButton88 = rootView.findViewById(id);
      if (smallButton88 == null) {
        break missingId;
      }

      id = R.id.small_button_9;
      ImageView smallButton9 = rootView.findViewById(id);
      if (smallButton9 == null) {
        break missingId;
      }

      // The container lookups come after all the numbered buttons, so a missing container is
      // reported only when every button was found. bind does not check that the buttons sit inside
      // these containers.
      id = R.id.small_buttons_container;
      LinearLayout smallButtonsContainer = rootView.findViewById(id);
      if (smallButtonsContainer == null) {
        break missingId;
      }

      id = R.id.small_buttons_scroll_container;
      HorizontalScrollView smallButtonsScrollContainer = rootView.findViewById(id);
      if (smallButtonsScrollContainer == null) {
        break missingId;
      }

      id = R.id.stop_nearby_button;
      ImageView stopNearbyButton = rootView.findViewById(id);
      if (stopNearbyButton == null) {
        break missingId;
      }

      id = R.id.tts_failed;
      TextView ttsFailed = rootView.findViewById(id);
      if (ttsFailed == null) {
        break missingId;
      }

      id = R.id.video;
      TextView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means each required id resolved to a view of its
      // declared type.
      id = R.id.wechat_helper_badge;
      ImageView wechatHelperBadge = rootView.findViewById(id);
      if (wechatHelperBadge == null) {
        break missingId;
      }

      // Arguments line up positionally with the constructor parameters. The root is cast again and
      // passed both as rootView and, through the local constraintLayout, as the constraintLayout
      // field, so both hold one object.
      return new ActivityMapBinding((ConstraintLayout) rootView, adCounter, adImage, adLabel,
          adMask, adTitle, addPoiToggle, aiSearchButton, baiduCopyrightText, beAVip, bottomPanel,
          bottomTabs, chargingStationButton, cngStationButton, constraintLayout, cruise,
          fabDayNight, fabFavorites, fabFontSize, fabHomeAddress, fabMain, fabMainRight,
          fabMapSettingsCopy, fabPanorama, fabShortcutManagement, fabTrafficLightTimer,
          gasStationButton, homeNavigationIcon, ivBottom, loading, mainSearchInput, mapContainer,
          mapSettingsButton, mask, maskMessage, me, nearby, panoramaButton, permissionHintAnchor,
          permitLocation, route, smallButton1, smallButton10, smallButton11, smallButton12,
          smallButton13, smallButton14, smallButton15, smallButton16, smallButton17, smallButton18,
          smallButton19, smallButton2, smallButton20, smallButton21, smallButton22, smallButton23,
          smallButton24, smallButton25, smallButton26, smallButton27, smallButton28, smallButton29,
          smallButton30, smallButton31, smallButton32, smallButton33, smallButton34, smallButton35,
          smallButton36, smallButton37, smallButton38, smallButton39, smallButton4, smallButton40,
          smallButton41, smallButton42, smallButton43, smallButton44, smallButton45, smallButton46,
          smallButton47, smallButton48, smallButton49, smallButton5, smallButton50, smallButton51,
          smallButton52, smallButton53, smallButton54, smallButton55, smallButton56, smallButton57,
          smallButton58, smallButton59, smallButton6, smallButton60, smallButton61, smallButton62,
          smallButton63, smallButton64, smallButton65, smallButton66, smallButton67, smallButton68,
          smallButton69, smallButton7, smallButton70, smallButton71, smallButton72, smallButton73,
          smallButton74, smallButton75, smallButton76, smallButton77, smallButton78, smallButton79,
          smallButton8, smallButton80, smallButton81, smallButton82, smallButton83, smallButton84,
          smallButton85, smallButton86, smallButton87, smallButton88, smallButton9,
          smallButtonsContainer, smallButtonsScrollContainer, stopNearbyButton, ttsFailed, video,
          wechatHelperBadge);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name in package:type/entry form, which is easier to trace than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with unset fields.
    // For an absent ad_label, the message ends with a name ending in id/ad_label.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
