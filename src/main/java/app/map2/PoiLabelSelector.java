/*
 * Chooses which POIs get labels for the current zoom and screen. It first drops POIs with
 * near-zero coordinates or outside their zoom range. It then orders the rest by priority rank and
 * by distance to a target point. Placement is greedy and runs in passes (layers) with looser rules
 * each time. The passes share the placed rectangles, the occupied grid cells, the chosen list and
 * the set of used ids, and all stop at the zoom's label limit. Earlier passes use larger gaps, a
 * minimum distance in metres and a pixel grid. Later passes fill the space that remains.
 */
package app.map2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.data.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Zoom-dependent POI label filtering (high zoom: many POIs; low zoom: few).
 * Pixel grid uses zoom-dependent cell sizes (no cells on very dense high-zoom steps).
 */
public final class PoiLabelSelector {

    /**
     * One placement pass: the extra pixel gap kept around placed labels, the minimum metres to any
     * chosen POI (0 turns the check off), and the grid cell size (0 turns the grid off).
     */
    public static final class LayerConfig {
        final int gapPx;
        final int minGeoMeters;
        final int gridCellPx;

        public LayerConfig(int gapPx, int minGeoMeters, int gridCellPx) {
            this.gapPx = gapPx;
            this.minGeoMeters = minGeoMeters;
            this.gridCellPx = gridCellPx;
        }
    }

    /** Pixel cell for early grid layers; 0 disables grid (high-zoom “dense” layers). */
    public static int gridCellPxForZoom(float mapZoom, float density) {
        // Thresholds are checked from high to low, so the first match wins; for example zoom 11.5
        // at density 2 gives round(26*2) = 52 px.
        if (mapZoom >= 15.0f) return 0;
        if (mapZoom >= 13.0f) return Math.round(22f * density);
        if (mapZoom >= 12.0f) return Math.round(24f * density);
        if (mapZoom >= 11.0f) return Math.round(26f * density);
        if (mapZoom >= 10.0f) return Math.round(28f * density);
        if (mapZoom >= 9.0f) return Math.round(32f * density);
        return Math.round(38f * density);
    }

    public static boolean isVisibleAtZoom(Poi p, float zoom) {
        // Compared against a shifted zoom, so zoom 12.7 tests as 13. Then a POI with minZoom 14 is
        // hidden, and one with maxZoom 13 is hidden too, because the upper bound is exclusive.
        // Values of 0 or less mean no bound.
        int z = filterZoom(zoom);
        if (p.minZoom > 0 && z < p.minZoom) {
            return false;
        }
        return p.maxZoom <= 0 || z < p.maxZoom;
    }

    public static int priorityRank(Poi p) {
        // A lower rank sorts first, so recommended POIs come first, then POIs with an icon, then
        // the rest.
        if (p.isRecommend == 1) {
            return 0;
        }
        if (p.icon != 0) {
            return 1;
        }
        return 2;
    }

    public static boolean hasValidCoord(Poi p) {
        // Rejects null and any POI whose latitude or longitude is within 1e-4 of zero.
        return p != null && Math.abs(p.lat) > 1e-4 && Math.abs(p.lon) > 1e-4;
    }

    /**
     * Low zoom → fewer labels; high zoom (17+) → many labels.
     */
    public static int maxLabelCountForZoom(float zoom) {
        // The integer bands 15–16 and 17–18 are tested first and the fractional thresholds after
        // them, so zoom 16.3 gives 155 and zoom 12.0 gives 105; zoom 19 and above falls through to
        // 180.
        int z = (int) zoom;
        if (z >= 17 && z < 19) return 220;
        if (z >= 15 && z < 17) return 155;
        if (zoom <= 8) return 30;
        if (zoom <= 10) return 72;
        if (zoom <= 11) return 88;
        if (zoom <= 12) return 105;
        if (zoom <= 13) return 125;
        if (zoom <= 14) return 145;
        return 180;
    }

    /** Minimum distance in meters between chosen POIs; 0 at high zoom allows clusters. */
    public static int minGeoMetersForZoom(float zoom) {
        if (zoom >= 17.0f) return 0;
        if (zoom >= 16.0f) return 3;
        if (zoom >= 15.0f) return 8;
        if (zoom >= 14.0f) return 6;
        if (zoom >= 13.0f) return 8;
        if (zoom >= 12.0f) return 12;
        if (zoom >= 11.0f) return 16;
        if (zoom >= 10.0f) return 22;
        if (zoom >= 9.0f) return 28;
        return 55;
    }

    public static double distanceTo(LatLng target, Poi p) {
        if (target == null) {
            // A null target gives every POI distance 0; since List.sort is stable, ties then keep
            // their input order within each rank.
            return 0d;
        }
        return DistanceUtil.getDistance(target, new LatLng(p.lat, p.lon));
    }

    public static boolean hasNearbyPoi(Poi p, List<Poi> existing, int minGeoMeters) {
        LatLng ll = new LatLng(p.lat, p.lon);
        for (Poi e : existing) {
            // The limit is strict, so a POI exactly minGeoMeters away is allowed; the cost grows
            // with the number already chosen.
            if (DistanceUtil.getDistance(ll, new LatLng(e.lat, e.lon)) < minGeoMeters) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param target point for distance ordering after priority (recommended, then with icon, then others).
     */
    public static List<Poi> select(
            List<Poi> all,
            float zoom,
            LatLng target,
            BaiduMap map,
            Context context
    ) {
        // Missing input, map or context gives an immutable empty list rather than null.
        if (all == null || all.isEmpty() || map == null || context == null) {
            return Collections.emptyList();
        }
        Projection proj = map.getProjection();
        if (proj == null) {
            return Collections.emptyList();
        }

        List<Poi> visible = new ArrayList<>();
        for (Poi p : all) {
            if (p == null || !hasValidCoord(p)) {
                continue;
            }
            if (!isVisibleAtZoom(p, zoom)) {
                continue;
            }
            visible.add(p);
        }
        if (visible.isEmpty()) {
            // Returns the empty mutable list of POIs that survived filtering.
            return visible;
        }

        visible.sort(
                Comparator.comparingInt(PoiLabelSelector::priorityRank)
                        .thenComparingDouble(p -> distanceTo(target, p))
        );

        float density = context.getResources().getDisplayMetrics().density;
        int maxN = maxLabelCountForZoom(zoom);
        int edgePad = Math.round(4 * density);
        int labelMinRadiusMeters = minGeoMetersForZoom(zoom);
        int cellPx = gridCellPxForZoom(zoom, density);

        List<Rect> placed = new ArrayList<>();
        Set<Long> occupiedCells = new HashSet<>();
        List<Poi> chosen = new ArrayList<>();
        // Keeps POIs chosen in an earlier layer from being added again by later, looser layers.
        Set<Object> usedIds = new HashSet<>();

        LayerConfig[] layers;
        // At zoom 17 and above the last pass allows labels that touch (gap 0) with no distance
        // check, filling the screen as densely as the limit allows.
        if (zoom >= 17.0f) {
            layers = new LayerConfig[] {
                    new LayerConfig(Math.round(2 * density), labelMinRadiusMeters, cellPx),
                    new LayerConfig(Math.max(1, Math.round(1 * density)), 0, 0),
                    new LayerConfig(0, 0, 0)
            };
        } else if (zoom >= 15.0f) {
            layers = new LayerConfig[] {
                    new LayerConfig(Math.round(2 * density), labelMinRadiusMeters, cellPx),
                    new LayerConfig(Math.max(1, Math.round(1.5f * density)), Math.max(0, labelMinRadiusMeters / 2), 0),
                    new LayerConfig(Math.max(1, Math.round(1 * density)), 0, 0)
            };
        } else if (zoom >= 9.0f) {
            // Between zoom 9 and 15, later passes halve the distance radius. For example, zoom 12
            // with radius 12 m uses 6 m in the second pass and none in the third.
            layers = new LayerConfig[] {
                    new LayerConfig(Math.round(1.5f * density), labelMinRadiusMeters, cellPx),
                    new LayerConfig(Math.max(1, Math.round(1 * density)), Math.max(0, labelMinRadiusMeters / 2), 0),
                    new LayerConfig(Math.max(1, Math.round(1 * density)), 0, 0)
            };
        } else {
            // Below zoom 9 there are only two passes, and the second still keeps half the radius,
            // so far-out views stay sparse.
            layers = new LayerConfig[] {
                    new LayerConfig(Math.round(2 * density), labelMinRadiusMeters, cellPx),
                    new LayerConfig(Math.max(1, Math.round(1 * density)), labelMinRadiusMeters / 2, 0)
            };
        }

        for (LayerConfig layer : layers) {
            // The limit is checked both between layers and inside each layer, so no layer can go
            // past maxN.
            if (chosen.size() >= maxN) {
                break;
            }
            for (Poi p : visible) {
                if (chosen.size() >= maxN) {
                    break;
                }
                if (usedIds.contains(p.id)) {
                    continue;
                }
                if (layer.minGeoMeters > 0 && hasNearbyPoi(p, chosen, layer.minGeoMeters)) {
                    continue;
                }
                Point center = proj.toScreenLocation(new LatLng(p.lat, p.lon));
                // The box also covers the icon, so an icon cannot be hidden under a neighbouring
                // label.
                Rect rect = expandRectForIcon(p, context, center);
                if (!isOnScreen(rect, edgePad, context)) {
                    continue;
                }
                // -1 is only a placeholder; it is neither looked up nor stored when the grid is
                // off.
                long cellKey = -1;
                if (layer.gridCellPx > 0) {
                    cellKey = gridCellKey(center, layer.gridCellPx);
                    if (occupiedCells.contains(cellKey)) {
                        continue;
                    }
                }
                boolean conflict = overlapsAny(rect, placed, layer.gapPx);
                if (conflict) {
                    continue;
                }
                chosen.add(p);
                usedIds.add(p.id);
                // A copy is stored, so later changes to rect cannot affect the recorded area.
                placed.add(new Rect(rect));
                if (layer.gridCellPx > 0) {
                    occupiedCells.add(cellKey);
                }
            }
        }

        return chosen;
    }

    /**
     * Truncates and then shifts the zoom before the POI range checks: 17 and 18 become 19, 10–16
     * go up by one, and anything else stays truncated, so 9.8 stays 9.
     */
    public static int filterZoom(float z) {
        int iz = (int) z;
        if (iz >= 17 && iz <= 18) {
            return 19;
        }
        if (iz >= 10 && iz <= 16) {
            return iz + 1;
        }
        return iz;
    }

    public static boolean overlaps(Rect a, Rect b, int gap) {
        // Grows b by gap on each side; the inequalities are strict, so with gap 0 rectangles that
        // only share an edge do not overlap.
        return a.left < b.right + gap
                && a.right > b.left - gap
                && a.top < b.bottom + gap
                && a.bottom > b.top - gap;
    }

    public static boolean overlapsAny(Rect r, List<Rect> regions, int gap) {
        for (Rect occ : regions) {
            if (overlaps(r, occ, gap)) {
                return true;
            }
        }
        return false;
    }

    public static long gridCellKey(Point center, int cellPx) {
        // floorDiv keeps negative coordinates in their own cells: with a 52 px cell, x = -1 maps
        // to cell -1, not 0 as plain division would.
        int cx = Math.floorDiv(center.x, cellPx);
        int cy = Math.floorDiv(center.y, cellPx);
        // Puts the column in the high 32 bits and the row in the low 32, with the row masked so a
        // negative row does not overwrite the column; for example (2, -1) gives (2 << 32) |
        // 0xffffffff.
        return ((long) cx << 32) | (cy & 0xffffffffL);
    }

    public static boolean isOnScreen(Rect r, int edgePad, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Measured against the full display size, not the map view; a box counts as on screen if
        // any part lies inside the display shrunk by edgePad.
        return r.right > edgePad
                && r.left < dm.widthPixels - edgePad
                && r.bottom > edgePad
                && r.top < dm.heightPixels - edgePad;
    }

    /** Label rect widened to also cover the POI icon drawn above the label. */
    public static Rect expandRectForIcon(Poi p, Context context, Point center) {
        Rect rect = PoiLabel.estimateLabelScreenRect(p, context, center);
        if (p.icon != 0) {
            int iconPx = Math.round(context.getResources().getDisplayMetrics().density * 28.0f);
            int iconOffset = PoiLabel.getIconOffset(context, p);
            // The offset is negative, so the top moves up to the icon's top edge; for example, a
            // single-line label at density 2 gives center.y - 50 - 56.
            rect.top = Math.min(rect.top, center.y + iconOffset - iconPx);
            int half = iconPx / 2;
            // Widened only if needed, so a label box wider than the 28 dp icon stays as it is.
            rect.left = Math.min(rect.left, center.x - half);
            rect.right = Math.max(rect.right, center.x + half);
        }
        return rect;
    }
}
