/*
 * Holds typed references to the views of one inflated layout, so an activity can reach its
 * compass, sky plot, satellite list, counters and toolbar without repeated lookups. Callers either
 * use inflate, which builds the view tree from the layout resource and then passes it to bind, or
 * call bind directly on a tree they already have. bind looks up each required child id in a fixed
 * order. It either returns a fully populated binding or throws on the first id it cannot find. No
 * state is shared between instances; each call creates a new binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.CompassView;
import com.jalroza.rawanyol.ui.GnssSkyPlotView;

/**
 * Every reference field is final and set once in the private constructor, so a binding cannot be
 * repointed after bind returns; the views themselves stay mutable.
 */
public final class ActivityGnssSignalDetailBinding implements ViewBinding {
  /**
   * Top-level view of the layout, exposed only through getRoot; it is the same object the caller
   * passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom compass view from the app's ui package; bind fails unless a view with id gnss_compass
   * exists, and assigning it here throws ClassCastException if that view is of another class.
   */
  @NonNull
  public final CompassView gnssCompass;

  @NonNull
  public final TextView gnssCompassBearing;

  @NonNull
  public final TextView gnssCompassLocation;

  @NonNull
  public final TextView gnssCompassTitle;

  @NonNull
  public final TextView gnssConstellationsDesc;

  @NonNull
  public final TextView gnssConstellationsLabel;

  @NonNull
  public final TextView gnssDetailStatus;

  @NonNull
  public final TextView gnssDetailTotal;

  @NonNull
  public final TextView gnssDetailUsed;

  @NonNull
  public final TextView gnssLabelTotal;

  @NonNull
  public final TextView gnssLabelUsed;

  @NonNull
  public final TextView gnssOverviewTitle;

  /**
   * Only the reference is held, so an adapter and layout manager must still be attached by the
   * caller before the list shows anything.
   */
  @NonNull
  public final RecyclerView gnssSatelliteList;

  @NonNull
  public final TextView gnssSatelliteListHint;

  @NonNull
  public final TextView gnssSatelliteListTitle;

  /**
   * A plain LinearLayout container rather than a TextView, so its content is whatever the layout
   * or calling code places inside it.
   */
  @NonNull
  public final LinearLayout gnssSkyByCountry;

  /**
   * Custom sky plot view from the app's ui package, resolved like the compass with a typed
   * findViewById.
   */
  @NonNull
  public final GnssSkyPlotView gnssSkyPlot;

  @NonNull
  public final TextView gnssSkyTotal;

  @NonNull
  public final TextView gnssSkyUsed;

  /**
   * The five stat TextViews, gnssStatCn through gnssStatUs, are stored and looked up in
   * alphabetical order of their ids, like all other fields here.
   */
  @NonNull
  public final TextView gnssStatCn;

  @NonNull
  public final TextView gnssStatEu;

  @NonNull
  public final TextView gnssStatJp;

  @NonNull
  public final TextView gnssStatRu;

  @NonNull
  public final TextView gnssStatUs;

  /**
   * AppCompat Toolbar resolved from the id toolbar, the same id the other bindings in this package
   * look up.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances only come from bind, which has already checked that every argument is
   * non-null before this runs.
   */
  private ActivityGnssSignalDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CompassView gnssCompass, @NonNull TextView gnssCompassBearing,
      @NonNull TextView gnssCompassLocation, @NonNull TextView gnssCompassTitle,
      @NonNull TextView gnssConstellationsDesc, @NonNull TextView gnssConstellationsLabel,
      @NonNull TextView gnssDetailStatus, @NonNull TextView gnssDetailTotal,
      @NonNull TextView gnssDetailUsed, @NonNull TextView gnssLabelTotal,
      @NonNull TextView gnssLabelUsed, @NonNull TextView gnssOverviewTitle,
      @NonNull RecyclerView gnssSatelliteList, @NonNull TextView gnssSatelliteListHint,
      @NonNull TextView gnssSatelliteListTitle, @NonNull LinearLayout gnssSkyByCountry,
      @NonNull GnssSkyPlotView gnssSkyPlot, @NonNull TextView gnssSkyTotal,
      @NonNull TextView gnssSkyUsed, @NonNull TextView gnssStatCn, @NonNull TextView gnssStatEu,
      @NonNull TextView gnssStatJp, @NonNull TextView gnssStatRu, @NonNull TextView gnssStatUs,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.gnssCompass = gnssCompass;
    this.gnssCompassBearing = gnssCompassBearing;
    this.gnssCompassLocation = gnssCompassLocation;
    this.gnssCompassTitle = gnssCompassTitle;
    this.gnssConstellationsDesc = gnssConstellationsDesc;
    this.gnssConstellationsLabel = gnssConstellationsLabel;
    this.gnssDetailStatus = gnssDetailStatus;
    this.gnssDetailTotal = gnssDetailTotal;
    this.gnssDetailUsed = gnssDetailUsed;
    this.gnssLabelTotal = gnssLabelTotal;
    this.gnssLabelUsed = gnssLabelUsed;
    this.gnssOverviewTitle = gnssOverviewTitle;
    this.gnssSatelliteList = gnssSatelliteList;
    this.gnssSatelliteListHint = gnssSatelliteListHint;
    this.gnssSatelliteListTitle = gnssSatelliteListTitle;
    this.gnssSkyByCountry = gnssSkyByCountry;
    this.gnssSkyPlot = gnssSkyPlot;
    this.gnssSkyTotal = gnssSkyTotal;
    this.gnssSkyUsed = gnssSkyUsed;
    this.gnssStatCn = gnssStatCn;
    this.gnssStatEu = gnssStatEu;
    this.gnssStatJp = gnssStatJp;
    this.gnssStatRu = gnssStatRu;
    this.gnssStatUs = gnssStatUs;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root given to bind, the view to pass to setContentView when this binding backs an
   * activity.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from any parent.
   */
  @NonNull
  public static ActivityGnssSignalDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityGnssSignalDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root rather than the
    // parent; passing parent still lets it build layout params, and attaching is then done by hand
    // with addView.
    View root = inflater.inflate(R.layout.activity_gnss_signal_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a layout missing a required id throws here even
    // though its root may already sit inside parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate; findViewById searches rootView and its
   * descendants, and rootView itself must be a LinearLayout or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityGnssSignalDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name; for example, if gnss_compass and
      // gnss_compass_bearing exist but gnss_compass_location does not, the block is left with id
      // set to R.id.gnss_compass_location and that name appears in the exception.
      id = R.id.gnss_compass;
      CompassView gnssCompass = rootView.findViewById(id);
      if (gnssCompass == null) {
        break missingId;
      }

      id = R.id.gnss_compass_bearing;
      TextView gnssCompassBearing = rootView.findViewById(id);
      if (gnssCompassBearing == null) {
        break missingId;
      }

      id = R.id.gnss_compass_location;
      TextView gnssCompassLocation = rootView.findViewById(id);
      if (gnssCompassLocation == null) {
        break missingId;
      }

      id = R.id.gnss_compass_title;
      TextView gnssCompassTitle = rootView.findViewById(id);
      if (gnssCompassTitle == null) {
        break missingId;
      }

      id = R.id.gnss_constellations_desc;
      TextView gnssConstellationsDesc = rootView.findViewById(id);
      if (gnssConstellationsDesc == null) {
        break missingId;
      }

      id = R.id.gnss_constellations_label;
      TextView gnssConstellationsLabel = rootView.findViewById(id);
      if (gnssConstellationsLabel == null) {
        break missingId;
      }

      id = R.id.gnss_detail_status;
      TextView gnssDetailStatus = rootView.findViewById(id);
      if (gnssDetailStatus == null) {
        break missingId;
      }

      id = R.id.gnss_detail_total;
      TextView gnssDetailTotal = rootView.findViewById(id);
      if (gnssDetailTotal == null) {
        break missingId;
      }

      id = R.id.gnss_detail_used;
      TextView gnssDetailUsed = rootView.findViewById(id);
      if (gnssDetailUsed == null) {
        break missingId;
      }

      id = R.id.gnss_label_total;
      TextView gnssLabelTotal = rootView.findViewById(id);
      if (gnssLabelTotal == null) {
        break missingId;
      }

      id = R.id.gnss_label_used;
      TextView gnssLabelUsed = rootView.findViewById(id);
      if (gnssLabelUsed == null) {
        break missingId;
      }

      id = R.id.gnss_overview_title;
      TextView gnssOverviewTitle = rootView.findViewById(id);
      if (gnssOverviewTitle == null) {
        break missingId;
      }

      id = R.id.gnss_satellite_list;
      RecyclerView gnssSatelliteList = rootView.findViewById(id);
      if (gnssSatelliteList == null) {
        break missingId;
      }

      id = R.id.gnss_satellite_list_hint;
      TextView gnssSatelliteListHint = rootView.findViewById(id);
      if (gnssSatelliteListHint == null) {
        break missingId;
      }

      id = R.id.gnss_satellite_list_title;
      TextView gnssSatelliteListTitle = rootView.findViewById(id);
      if (gnssSatelliteListTitle == null) {
        break missingId;
      }

      id = R.id.gnss_sky_by_country;
      LinearLayout gnssSkyByCountry = rootView.findViewById(id);
      if (gnssSkyByCountry == null) {
        break missingId;
      }

      id = R.id.gnss_sky_plot;
      GnssSkyPlotView gnssSkyPlot = rootView.findViewById(id);
      if (gnssSkyPlot == null) {
        break missingId;
      }

      id = R.id.gnss_sky_total;
      TextView gnssSkyTotal = rootView.findViewById(id);
      if (gnssSkyTotal == null) {
        break missingId;
      }

      id = R.id.gnss_sky_used;
      TextView gnssSkyUsed = rootView.findViewById(id);
      if (gnssSkyUsed == null) {
        break missingId;
      }

      id = R.id.gnss_stat_cn;
      TextView gnssStatCn = rootView.findViewById(id);
      if (gnssStatCn == null) {
        break missingId;
      }

      id = R.id.gnss_stat_eu;
      TextView gnssStatEu = rootView.findViewById(id);
      if (gnssStatEu == null) {
        break missingId;
      }

      id = R.id.gnss_stat_jp;
      TextView gnssStatJp = rootView.findViewById(id);
      if (gnssStatJp == null) {
        break missingId;
      }

      id = R.id.gnss_stat_ru;
      TextView gnssStatRu = rootView.findViewById(id);
      if (gnssStatRu == null) {
        break missingId;
      }

      id = R.id.gnss_stat_us;
      TextView gnssStatUs = rootView.findViewById(id);
      if (gnssStatUs == null) {
        break missingId;
      }

      // Last of twenty-five lookups; reaching the return below means every child id was found.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, so its own id plays no part in binding.
      return new ActivityGnssSignalDetailBinding((LinearLayout) rootView, gnssCompass,
          gnssCompassBearing, gnssCompassLocation, gnssCompassTitle, gnssConstellationsDesc,
          gnssConstellationsLabel, gnssDetailStatus, gnssDetailTotal, gnssDetailUsed, gnssLabelTotal,
          gnssLabelUsed, gnssOverviewTitle, gnssSatelliteList, gnssSatelliteListHint,
          gnssSatelliteListTitle, gnssSkyByCountry, gnssSkyPlot, gnssSkyTotal, gnssSkyUsed,
          gnssStatCn, gnssStatEu, gnssStatJp, gnssStatRu, gnssStatUs, toolbar);
    }
    // Only reached after a break; getResourceName turns the numeric id into its full
    // package:type/entry name for a readable message, and throws Resources.NotFoundException
    // instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException and no partially filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
