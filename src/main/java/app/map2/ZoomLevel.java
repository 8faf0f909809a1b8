package app.map2;

/**
 * Bands of map zoom: WORLD shows the country-wide labels, the others the labels of the region
 * around the centre. Zoom levels are MapScale ordinals; a band includes its lower bound and
 * excludes its upper one.
 */
public enum ZoomLevel {
    WORLD(MapScale.K1000, MapScale.K200),
    OTHER(MapScale.K200, MapScale.K5),
    AREAS(MapScale.K5, MapScale.M1);

    public final MapScale minIncluded;
    public final MapScale maxExcluded;

    ZoomLevel(MapScale minIncluded, MapScale maxExcluded) {
        this.minIncluded = minIncluded;
        this.maxExcluded = maxExcluded;
    }

    public boolean isInRange(float zoom) {
        return minIncluded.ordinal() <= zoom && zoom < maxExcluded.ordinal();
    }

    /** The band holding the zoom; zooms outside every band count as WORLD. */
    public static ZoomLevel fromZoom(float zoom) {
        for (ZoomLevel level : values()) {
            if (level.isInRange(zoom)) return level;
        }
        return WORLD;
    }
}
