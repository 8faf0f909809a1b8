/*
 * Picks which place records to label on the map for the current view. select keeps records whose
 * zoom window includes the current level, orders them by type rank and then by distance from the
 * center, and runs placement passes from strict to loose spacing. The passes share the selected
 * list, the taken ids, the occupied label rectangles and the used grid cells, so each pass only
 * fills room the earlier ones left, up to a zoom-dependent cap. The other methods are the zoom
 * tables and geometry tests those passes use.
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
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PoiSelector {

    /**
     * Exposes the same level mapping that visibility filtering uses.
     */
    public static int queryZoom(float zoom) {
        return filterZoom(zoom);
    }

    /**
     * Returns an empty list when the input, map, context or projection is missing. The zoom passed
     * in is remapped by isVisibleAtZoom for visibility, but the count, grid and distance tables
     * read it directly.
     */
    public static List<Pcas> select(List<Pcas> all, float filterZoom, LatLng center, BaiduMap map, Context ctx) {
        if (all == null || all.isEmpty() || map == null || ctx == null) return Collections.emptyList();
        Projection projection = map.getProjection();
        if (projection == null) return Collections.emptyList();

        List<Pcas> candidates = new ArrayList<>();
        for (Pcas pcas : all) {
            if (pcas == null) continue;
            if (!hasValidCoord(pcas)) continue;
            if (isVisibleAtZoom(pcas, filterZoom)) candidates.add(pcas);
        }
        if (candidates.isEmpty()) return candidates;

        if (center != null) {
            // Placement is greedy, so this order decides who wins a contested spot: lower type
            // rank first, and nearer to the center among equal ranks.
            candidates.sort(Comparator.comparingInt(PoiSelector::typeRank).thenComparingDouble(pcas -> distanceTo(center, pcas)));
        } else {
            candidates.sort(Comparator.comparingInt(PoiSelector::typeRank));
        }

        float density = ctx.getResources().getDisplayMetrics().density;
        int maxCount = maxCountForZoom(filterZoom);
        int padding = Math.round(4f * density);
        int gridPx = gridCellForZoom(filterZoom);
        // This is non-zero only below zoom 10. For example, at zoom 9 with density 2 it is
        // round(30*2) = 60 metres, so the geographic check effectively runs only in the first pass
        // of the lowest branch.
        int labelMinGeoMeters = scaledPaddingForZoom(filterZoom, density);

        // Passes from strict to loose spacing; later passes fill the remaining room.
        List<LabelRule> rules = new ArrayList<>();
        // Below zoom 10 only two passes run, and neither drops both gap and grid, so crowded
        // labels can stay unplaced. At zoom 16 and up, gridPx is 0 and the first pass has no grid
        // either.
        if (filterZoom >= 15f) {
            rules.add(new LabelRule(Math.round(2f * density), 0, gridPx));
            rules.add(new LabelRule(Math.max(1, Math.round(1f * density)), 0, 0));
            rules.add(new LabelRule(0, 0, 0));
        } else if (filterZoom >= 10f) {
            rules.add(new LabelRule(Math.max(1, Math.round(1.5f * density)), labelMinGeoMeters, gridPx));
            rules.add(new LabelRule(Math.max(1, Math.round(1f * density)), 0, Math.max(0, gridPx / 2)));
            rules.add(new LabelRule(Math.max(1, Math.round(1f * density)), 0, 0));
            rules.add(new LabelRule(0, 0, 0));
        } else {
            rules.add(new LabelRule(Math.round(4f * density), labelMinGeoMeters, gridPx));
            rules.add(new LabelRule(Math.max(1, Math.round(2f * density)), 0, Math.max(0, gridPx / 2)));
        }

        List<Pcas> selected = new ArrayList<>();
        // Keyed by id so a record accepted in an earlier pass is not added again. Records that
        // share an id are placed at most once.
        Set<Object> selectedIds = new HashSet<>();
        List<Rect> occupied = new ArrayList<>();
        Set<Long> gridOccupied = new HashSet<>();
        List<Pcas> accepted = new ArrayList<>();

        for (LabelRule rule : rules) {
            if (selected.size() >= maxCount) break;
            for (Pcas pcas : candidates) {
                if (selected.size() >= maxCount) break;
                if (!selectedIds.contains(pcas.id) && (rule.minGeoMeters <= 0 || !isNearAny(pcas, accepted, rule.minGeoMeters))) {
                    Poi fake = toPoi(pcas);
                    LatLng ll = new LatLng(pcas.lat, pcas.lon);
                    Point p = projection.toScreenLocation(ll);
                    // The label box is estimated from a temporary Poi anchored at the projected
                    // screen point of the record.
                    Rect rect = PoiLabel.estimateLabelScreenRect(fake, ctx, p);
                    // Accepts the record only if its box is at least partly inside the padded
                    // screen, its grid cell is free when the pass uses a grid, and it keeps the
                    // pass gap from every box placed so far.
                    if (isOnScreen(rect, padding, ctx) && (rule.gridCellPx <= 0 || !gridOccupied.contains(gridKey(p, rule.gridCellPx))) && !overlapsAny(rect, occupied, rule.gapPx)) {
                        selected.add(pcas);
                        selectedIds.add(pcas.id);
                        accepted.add(pcas);
                        occupied.add(new Rect(rect));
                        if (rule.gridCellPx > 0) gridOccupied.add(gridKey(p, rule.gridCellPx));
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Uses floorDiv so negative coordinates fall into the cell below, then packs x into the high
     * 32 bits and y into the low 32 bits, masking y to stop sign extension. For example, (25, -3)
     * with cell size 10 gives gx = 2 and gy = -1, so the key is 2<<32 | 0xffffffff. A cell size of
     * 0 would throw.
     */
    public static long gridKey(Point p, int gridPx) {
        int gx = Math.floorDiv(p.x, gridPx);
        int gy = Math.floorDiv(p.y, gridPx);
        return (((long) gx) << 32) | (gy & 0xffffffffL);
    }

    /**
     * Grows t by gapPx on every side. The inequalities are strict, so a.left = 10 against t.right
     * = 8 with a gap of 2 gives 10 < 10, which is false and means no overlap.
     */
    public static boolean overlaps(Rect a, Rect t, int gapPx) {
        return a.left < t.right + gapPx && a.right > t.left - gapPx && a.top < t.bottom + gapPx && a.bottom > t.top - gapPx;
    }

    public static boolean overlapsAny(Rect candidate, List<Rect> occupied, int gapPx) {
        for (Rect rect : occupied) if (overlaps(candidate, rect, gapPx)) return true;
        return false;
    }

    /**
     * Counts a box as on screen when any part of it lies inside the display shrunk by padding on
     * each edge.
     */
    public static boolean isOnScreen(Rect rect, int padding, Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return rect.right > padding
                && rect.left < dm.widthPixels - padding
                && rect.bottom > padding
                && rect.top < dm.heightPixels - padding;
    }

    /**
     * The minimum is inclusive and the maximum exclusive, and a maximum of 0 or less means no
     * upper limit. For example, a type-1 record with no bounds of its own at map zoom 10 maps to
     * level 13, which is not below 12, so it is hidden.
     */
    public static boolean isVisibleAtZoom(Pcas pcas, float zoom) {
        int min = effectiveMinZoom(pcas);
        int max = effectiveMaxZoom(pcas);
        int z = filterZoom(zoom);
        if (z < min) return false;
        return max <= 0 || z < max;
    }

    /**
     * A positive per-record maximum wins. Otherwise the default depends on the type value, and 0
     * means unbounded.
     */
    public static int effectiveMaxZoom(Pcas pcas) {
        if (pcas.maxZoom > 0) return pcas.maxZoom;
        switch (pcas.pcas) {
            case 0: return 8;
            case 1: return 12;
            case 2: return 16;
            default: return 0;
        }
    }

    /**
     * A positive per-record minimum wins. Otherwise the default depends on the type value.
     */
    public static int effectiveMinZoom(Pcas pcas) {
        if (pcas.minZoom > 0) return pcas.minZoom;
        switch (pcas.pcas) {
            case 1: return 6;
            case 2: return 9;
            default: return pcas.pcas == 3 ? 11 : 0;
        }
    }

    /**
     * Truncates the fraction first, so 10.7 becomes 10 and then 13, and 16.4 becomes 17. Levels
     * outside 10 to 16 pass through unchanged.
     */
    public static int filterZoom(float zoom) {
        int z = (int) zoom;
        // Maps the map zoom to the level used for visibility filtering.
        if (z >= 15 && z <= 16) return z + 1;
        if (z == 10) return 13;
        if (z == 11) return 14;
        if (z >= 12 && z <= 14) return z + 1;
        return z;
    }

    /**
     * Each threshold is an inclusive upper bound, so a fractional zoom such as 9.5 falls into the
     * 280 bucket.
     */
    public static int maxCountForZoom(float zoom) {
        if (zoom <= 7f) return 18;
        if (zoom <= 9f) return 45;
        if (zoom <= 10f) return 280;
        if (zoom <= 11f) return 320;
        if (zoom <= 12f) return 145;
        if (zoom <= 13f) return 165;
        if (zoom <= 14f) return 185;
        if (zoom <= 15f) return 210;
        return 240;
    }

    /**
     * Returns raw pixels that are not scaled by density. A result of 0 at zoom 16 and up turns the
     * grid test off.
     */
    public static int gridCellForZoom(float zoom) {
        if (zoom >= 16f) return 0;
        if (zoom >= 15f) return 4;
        if (zoom >= 14f) return 6;
        if (zoom >= 13f) return 8;
        if (zoom >= 12f) return 10;
        if (zoom >= 11f) return 5;
        if (zoom >= 10f) return 6;
        if (zoom >= 9f) return 24;
        return 160;
    }

    public static int scaledPaddingForZoom(float zoom, float density) {
        if (zoom >= 10f) return 0;
        if (zoom >= 9f) return Math.round(30f * density);
        return Math.round(36f * density);
    }

    /**
     * Scans every accepted record and stops at the first one closer than the limit.
     */
    public static boolean isNearAny(Pcas candidate, List<Pcas> points, int minGeoMeters) {
        LatLng candidateLatLng = new LatLng(candidate.lat, candidate.lon);
        for (Pcas point : points) {
            if (DistanceUtil.getDistance(candidateLatLng, new LatLng(point.lat, point.lon)) < minGeoMeters) return true;
        }
        return false;
    }

    /**
     * Type values 0 to 3 keep their own rank, and any other value ranks 4 so it sorts last.
     */
    public static int typeRank(Pcas pcas) {
        if (pcas.pcas >= 0 && pcas.pcas <= 3) return pcas.pcas;
        return 4;
    }

    public static double distanceTo(LatLng center, Pcas pcas) {
        return DistanceUtil.getDistance(center, new LatLng(pcas.lat, pcas.lon));
    }

    /**
     * Treats a latitude or longitude within 1e-4 of zero as missing, which also drops real points
     * that lie that close to the equator or the prime meridian.
     */
    public static boolean hasValidCoord(Pcas pcas) {
        return pcas != null && Math.abs(pcas.lat) > 1e-4 && Math.abs(pcas.lon) > 1e-4;
    }

    /**
     * Copies only the id, names and position used for label sizing, and sets a fixed color.
     */
    public static Poi toPoi(Pcas pcas) {
        Poi poi = new Poi();
        poi.id = pcas.id;
        poi.nameZh = pcas.nameZh;
        poi.nameUg = pcas.nameUg;
        poi.lat = pcas.lat;
        poi.lon = pcas.lon;
        poi.color = "FF333333";
        return poi;
    }

    /**
     * One placement pass: gapPx is the extra clearance between boxes, and a minGeoMeters or
     * gridCellPx of 0 turns off that check.
     */
    public static final class LabelRule {
        final int gapPx;
        final int minGeoMeters;
        final int gridCellPx;

        public LabelRule(int gapPx, int minGeoMeters, int gridCellPx) {
            this.gapPx = gapPx;
            this.minGeoMeters = minGeoMeters;
            this.gridCellPx = gridCellPx;
        }
    }
}
