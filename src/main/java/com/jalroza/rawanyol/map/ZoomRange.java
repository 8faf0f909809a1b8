/*
 * Splits float map zoom values into three contiguous half-open ranges bounded by MapScale
 * ordinals, each also carrying a move distance derived from its two bounding scales.
 */
package com.jalroza.rawanyol.map;

import app.map2.MapScale;

public enum ZoomRange {
    WORLD(MapScale.K1000, MapScale.K200),
    OTHER(MapScale.K200, MapScale.K5),
    AREAS(MapScale.K5, MapScale.M1);
    private static final String TAG = ZoomRange.class.getSimpleName();
    public final MapScale minIncluded;
    public final int minDistanceToMove;
    public final MapScale maxExcluded;

    private ZoomRange(final MapScale minIncluded, final MapScale maxExcluded, int minDistanceToMove) {
        this.minIncluded = minIncluded;
        this.maxExcluded = maxExcluded;
        this.minDistanceToMove = minDistanceToMove;
    }

    private ZoomRange(final MapScale minIncluded, final MapScale maxExcluded) {
        // minDistanceToMove defaults to the integer mean of the two scales' ratio values, with any
        // fraction dropped.
        this(minIncluded, maxExcluded, (minIncluded.ratio + maxExcluded.ratio) / 2);
    }

    public boolean isInRange(final float zoom) {
        // Half-open: a zoom equal to a range's maxExcluded ordinal belongs to the next range, not
        // this one.
        return minIncluded.ordinal() <= zoom && zoom < maxExcluded.ordinal() ;
    }

    /**
     * Returns the range containing the zoom, or WORLD if none does.
     */
    public static ZoomRange fromZoom(final float zoom) {
        // Ranges are tried in declaration order, WORLD first.
        for (final ZoomRange zoomRange : ZoomRange.values()) {
            if (zoomRange.isInRange(zoom)) {
                return zoomRange;
            }
        }
        return WORLD;
    }

}
