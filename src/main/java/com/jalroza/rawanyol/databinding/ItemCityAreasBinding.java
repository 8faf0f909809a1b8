/*
 * Binds the item_city_areas view tree: a LinearLayout root holding three RecyclerViews, each
 * paired with two TextView titles whose field names end in Ug and Zh. The inflate overloads create
 * the tree and pass its root to bind, which resolves the nine children by id in a fixed order
 * before building the binding. The binding only stores these references and sets no adapters,
 * layout managers or text, so that work falls to whoever inflates it.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

/**
 * View binding for the {@code item_city_areas} layout.
 */
public final class ItemCityAreasBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null once the binding exists, because bind throws before construction if this or any other
   * listed view is absent.
   */
  @NonNull
  public final RecyclerView cityAreasRecycler;

  @NonNull
  public final TextView cityAreasTitleUg;

  @NonNull
  public final TextView cityAreasTitleZh;

  @NonNull
  public final RecyclerView cityTownsRecycler;

  @NonNull
  public final TextView cityTownsTitleUg;

  @NonNull
  public final TextView cityTownsTitleZh;

  @NonNull
  public final RecyclerView townVillagesRecycler;

  @NonNull
  public final TextView townVillagesTitleUg;

  @NonNull
  public final TextView townVillagesTitleZh;

  private ItemCityAreasBinding(@NonNull final LinearLayout rootView,
      @NonNull final RecyclerView cityAreasRecycler, @NonNull final TextView cityAreasTitleUg,
      @NonNull final TextView cityAreasTitleZh, @NonNull final RecyclerView cityTownsRecycler,
      @NonNull final TextView cityTownsTitleUg, @NonNull final TextView cityTownsTitleZh,
      @NonNull final RecyclerView townVillagesRecycler,
      @NonNull final TextView townVillagesTitleUg,
      @NonNull final TextView townVillagesTitleZh)
  {
    this.rootView = rootView;
    this.cityAreasRecycler = cityAreasRecycler;
    this.cityAreasTitleUg = cityAreasTitleUg;
    this.cityAreasTitleZh = cityAreasTitleZh;
    this.cityTownsRecycler = cityTownsRecycler;
    this.cityTownsTitleUg = cityTownsTitleUg;
    this.cityTownsTitleZh = cityTownsTitleZh;
    this.townVillagesRecycler = townVillagesRecycler;
    this.townVillagesTitleUg = townVillagesTitleUg;
    this.townVillagesTitleZh = townVillagesTitleZh;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityAreasBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemCityAreasBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCityAreasBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater size the root with parent's
    // layout params yet return the inflated root itself, which bind needs as the tree to search.
    final View root = inflater.inflate(R.layout.item_city_areas, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, so the two
      // arguments must agree.
      parent.addView(root);
    }
    return ItemCityAreasBinding.bind(root);
  }

  @NonNull
  public static ItemCityAreasBinding bind(@NonNull final View rootView) {
    // On a missing view, break out with its id so it can be reported.

    int id;
    missingId: {
      // The order of these lookups decides which id is reported: if both city_areas_recycler and
      // city_towns_title_zh are missing, only city_areas_recycler appears in the message.
      id = R.id.city_areas_recycler;
      final RecyclerView cityAreasRecycler = rootView.findViewById(id);
      if (cityAreasRecycler == null) {
        break missingId;
      }

      id = R.id.city_areas_title_ug;
      final TextView cityAreasTitleUg = rootView.findViewById(id);
      if (cityAreasTitleUg == null) {
        break missingId;
      }

      id = R.id.city_areas_title_zh;
      final TextView cityAreasTitleZh = rootView.findViewById(id);
      if (cityAreasTitleZh == null) {
        break missingId;
      }

      id = R.id.city_towns_recycler;
      final RecyclerView cityTownsRecycler = rootView.findViewById(id);
      if (cityTownsRecycler == null) {
        break missingId;
      }

      id = R.id.city_towns_title_ug;
      final TextView cityTownsTitleUg = rootView.findViewById(id);
      if (cityTownsTitleUg == null) {
        break missingId;
      }

      id = R.id.city_towns_title_zh;
      final TextView cityTownsTitleZh = rootView.findViewById(id);
      if (cityTownsTitleZh == null) {
        break missingId;
      }

      id = R.id.town_villages_recycler;
      final RecyclerView townVillagesRecycler = rootView.findViewById(id);
      if (townVillagesRecycler == null) {
        break missingId;
      }

      id = R.id.town_villages_title_ug;
      final TextView townVillagesTitleUg = rootView.findViewById(id);
      if (townVillagesTitleUg == null) {
        break missingId;
      }

      id = R.id.town_villages_title_zh;
      final TextView townVillagesTitleZh = rootView.findViewById(id);
      if (townVillagesTitleZh == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast assumes a LinearLayout root and
      // otherwise throws ClassCastException.
      return new ItemCityAreasBinding((LinearLayout) rootView, cityAreasRecycler, cityAreasTitleUg,
          cityAreasTitleZh, cityTownsRecycler, cityTownsTitleUg, cityTownsTitleZh,
          townVillagesRecycler, townVillagesTitleUg, townVillagesTitleZh);
    }
    // getResourceName yields the full package:id/entry form, so a missing town_villages_recycler
    // is reported with a name ending in id/town_villages_recycler; the exception is unchecked, so
    // callers are not forced to handle it.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
