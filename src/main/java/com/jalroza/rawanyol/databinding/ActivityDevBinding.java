/*
 * Holds typed references to the root ConstraintLayout and the eighteen child views of the
 * activity_dev layout, so callers reach each widget through a field instead of repeated
 * findViewById calls. Both inflate overloads build the view tree from R.layout.activity_dev and
 * hand it to bind. Callers that already have an inflated tree can call bind directly. bind looks
 * up every required ID under the root and either returns a fully populated instance or throws. All
 * fields are final and are set once by the private constructor, so an instance stays tied to the
 * tree it was bound against.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalroza.rawanyol.R;

public final class ActivityDevBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BootstrapButton btnDevAsrTpl;

  @NonNull
  public final BootstrapButton btnDevSearchTpl;

  @NonNull
  public final BootstrapButton btnDevTr;

  @NonNull
  public final BootstrapButton btnDevWeb;

  @NonNull
  public final BootstrapButton btnLonLat;

  /**
   * Looked up under R.id.db_info; the field name is the camel-case form of the snake-case ID, as
   * with screenInfo and R.id.screen_info.
   */
  @NonNull
  public final TextView dbInfo;

  @NonNull
  public final BootstrapButton demoSql;

  @NonNull
  public final BootstrapButton demoTts;

  @NonNull
  public final TextView screenInfo;

  /**
   * Despite the toggle prefix, this is an AwesomeTextView and not a ToggleButton, unlike the
   * toggle fields that follow.
   */
  @NonNull
  public final AwesomeTextView toggleAddPoiLabel;

  @NonNull
  public final ToggleButton toggleCarGuideViewNotTranslate;

  @NonNull
  public final ToggleButton toggleCarGuideViewTraverse;

  @NonNull
  public final ToggleButton toggleCruiseAnyway;

  @NonNull
  public final ToggleButton toggleNaviLog;

  @NonNull
  public final ToggleButton toggleShowAddPoi;

  @NonNull
  public final ToggleButton toggleTtsBoard;

  @NonNull
  public final ToggleButton toggleTtsIgnoreNotFound;

  /**
   * A LinearLayout container looked up under R.id.tplBtns, so code can reach the layout itself and
   * not only the buttons.
   */
  @NonNull
  public final LinearLayout tplBtns;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; the constructor only stores references and does no checking of its own.
   */
  private ActivityDevBinding(@NonNull ConstraintLayout rootView, @NonNull BootstrapButton btnDevAsrTpl,
      @NonNull BootstrapButton btnDevSearchTpl, @NonNull BootstrapButton btnDevTr,
      @NonNull BootstrapButton btnDevWeb, @NonNull BootstrapButton btnLonLat,
      @NonNull TextView dbInfo, @NonNull BootstrapButton demoSql, @NonNull BootstrapButton demoTts,
      @NonNull TextView screenInfo, @NonNull AwesomeTextView toggleAddPoiLabel,
      @NonNull ToggleButton toggleCarGuideViewNotTranslate,
      @NonNull ToggleButton toggleCarGuideViewTraverse, @NonNull ToggleButton toggleCruiseAnyway,
      @NonNull ToggleButton toggleNaviLog, @NonNull ToggleButton toggleShowAddPoi,
      @NonNull ToggleButton toggleTtsBoard, @NonNull ToggleButton toggleTtsIgnoreNotFound,
      @NonNull LinearLayout tplBtns) {
    this.rootView = rootView;
    this.btnDevAsrTpl = btnDevAsrTpl;
    this.btnDevSearchTpl = btnDevSearchTpl;
    this.btnDevTr = btnDevTr;
    this.btnDevWeb = btnDevWeb;
    this.btnLonLat = btnLonLat;
    this.dbInfo = dbInfo;
    this.demoSql = demoSql;
    this.demoTts = demoTts;
    this.screenInfo = screenInfo;
    this.toggleAddPoiLabel = toggleAddPoiLabel;
    this.toggleCarGuideViewNotTranslate = toggleCarGuideViewNotTranslate;
    this.toggleCarGuideViewTraverse = toggleCarGuideViewTraverse;
    this.toggleCruiseAnyway = toggleCruiseAnyway;
    this.toggleNaviLog = toggleNaviLog;
    this.toggleShowAddPoi = toggleShowAddPoi;
    this.toggleTtsBoard = toggleTtsBoard;
    this.toggleTtsIgnoreNotFound = toggleTtsIgnoreNotFound;
    this.tplBtns = tplBtns;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view to hand to setContentView or to add to a hierarchy; it is the top of the
    // tree the other fields live in.
    return rootView;
  }

  @NonNull
  public static ActivityDevBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from the XML are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the call returns this layout's
    // own root rather than the parent; a non-null parent still supplies LayoutParams for that
    // root.
    View root = inflater.inflate(R.layout.activity_dev, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so when a lookup yields null the break
    // leaves id naming that view; the first missing view in this order is the one reported, and
    // later ones are not checked.
    missingId: {
      id = R.id.btnDevAsrTpl;
      BootstrapButton btnDevAsrTpl = rootView.findViewById(id);
      if (btnDevAsrTpl == null) {
        break missingId;
      }

      id = R.id.btnDevSearchTpl;
      BootstrapButton btnDevSearchTpl = rootView.findViewById(id);
      if (btnDevSearchTpl == null) {
        break missingId;
      }

      id = R.id.btnDevTr;
      BootstrapButton btnDevTr = rootView.findViewById(id);
      if (btnDevTr == null) {
        break missingId;
      }

      id = R.id.btnDevWeb;
      BootstrapButton btnDevWeb = rootView.findViewById(id);
      if (btnDevWeb == null) {
        break missingId;
      }

      id = R.id.btnLonLat;
      BootstrapButton btnLonLat = rootView.findViewById(id);
      if (btnLonLat == null) {
        break missingId;
      }

      id = R.id.db_info;
      TextView dbInfo = rootView.findViewById(id);
      if (dbInfo == null) {
        break missingId;
      }

      id = R.id.demoSql;
      BootstrapButton demoSql = rootView.findViewById(id);
      if (demoSql == null) {
        break missingId;
      }

      id = R.id.demoTts;
      BootstrapButton demoTts = rootView.findViewById(id);
      if (demoTts == null) {
        break missingId;
      }

      id = R.id.screen_info;
      TextView screenInfo = rootView.findViewById(id);
      if (screenInfo == null) {
        break missingId;
      }

      id = R.id.toggleAddPoiLabel;
      AwesomeTextView toggleAddPoiLabel = rootView.findViewById(id);
      if (toggleAddPoiLabel == null) {
        break missingId;
      }

      id = R.id.toggleCarGuideViewNotTranslate;
      ToggleButton toggleCarGuideViewNotTranslate = rootView.findViewById(id);
      if (toggleCarGuideViewNotTranslate == null) {
        break missingId;
      }

      id = R.id.toggleCarGuideViewTraverse;
      ToggleButton toggleCarGuideViewTraverse = rootView.findViewById(id);
      if (toggleCarGuideViewTraverse == null) {
        break missingId;
      }

      id = R.id.toggleCruiseAnyway;
      ToggleButton toggleCruiseAnyway = rootView.findViewById(id);
      if (toggleCruiseAnyway == null) {
        break missingId;
      }

      id = R.id.toggleNaviLog;
      ToggleButton toggleNaviLog = rootView.findViewById(id);
      if (toggleNaviLog == null) {
        break missingId;
      }

      id = R.id.toggleShowAddPoi;
      ToggleButton toggleShowAddPoi = rootView.findViewById(id);
      if (toggleShowAddPoi == null) {
        break missingId;
      }

      id = R.id.toggleTtsBoard;
      ToggleButton toggleTtsBoard = rootView.findViewById(id);
      if (toggleTtsBoard == null) {
        break missingId;
      }

      id = R.id.toggleTtsIgnoreNotFound;
      ToggleButton toggleTtsIgnoreNotFound = rootView.findViewById(id);
      if (toggleTtsIgnoreNotFound == null) {
        break missingId;
      }

      id = R.id.tplBtns;
      LinearLayout tplBtns = rootView.findViewById(id);
      if (tplBtns == null) {
        break missingId;
      }

      // The cast requires the root of the bound tree to be a ConstraintLayout; any other root type
      // throws ClassCastException here, after all lookups have succeeded.
      return new ActivityDevBinding((ConstraintLayout) rootView, btnDevAsrTpl, btnDevSearchTpl,
          btnDevTr, btnDevWeb, btnLonLat, dbInfo, demoSql, demoTts, screenInfo, toggleAddPoiLabel,
          toggleCarGuideViewNotTranslate, toggleCarGuideViewTraverse, toggleCruiseAnyway,
          toggleNaviLog, toggleShowAddPoi, toggleTtsBoard, toggleTtsIgnoreNotFound, tplBtns);
    }
    // Reached only through a break; for example, if btnDevTr is absent, the three earlier lookups
    // succeed, id holds R.id.btnDevTr, and its full resource name is placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind true for every
    // instance it returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
