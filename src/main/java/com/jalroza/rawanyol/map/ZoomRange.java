package com.jalroza.rawanyol.map;

public enum ZoomRange {
    WORLD(Zoom.K1000, Zoom.K200),
    OTHER(Zoom.K200, Zoom.K5),
    AREAS(Zoom.K5, Zoom.M1);
    private static final String TAG = ZoomRange.class.getSimpleName();
    public final Zoom minIncluded;
    public final int minDistanceToMove;
    public final Zoom maxExcluded;

    private ZoomRange(final Zoom minIncluded, final Zoom maxExcluded, int minDistanceToMove) {
        this.minIncluded = minIncluded;
        this.maxExcluded = maxExcluded;
        this.minDistanceToMove = minDistanceToMove;
    }

    private ZoomRange(final Zoom minIncluded, final Zoom maxExcluded) {
        // minDistanceToMove is the integer mean of both ratios; for example, ratios 10 and 5 give
        // 7.
        this(minIncluded, maxExcluded, (minIncluded.ratio + maxExcluded.ratio) / 2);
    }

    public boolean isInRange(final float zoom) {
        // The float zoom is compared with enum ordinals, so ranges follow Zoom declaration order.
        // The lower bound is inclusive and the upper bound exclusive.
        return minIncluded.ordinal() <= zoom && zoom < maxExcluded.ordinal() ;
    }

    /**
     * Returns the range containing the zoom, or WORLD if none does.
     */
    public static ZoomRange fromZoom(final float zoom) {
        for (final ZoomRange zoomRange : ZoomRange.values()) {
            if (zoomRange.isInRange(zoom)) {
                return zoomRange;
            }
        }
        // Zooms outside every range, below K1000 or from M1 upward, are treated as WORLD.
        return WORLD;
    }

}
