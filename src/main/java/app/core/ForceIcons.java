package app.core;

/**
 * Icons a geo zone forces on the compact speed badge: asset names for the left, right and radar
 * places, and an uploaded icon URL.
 */
public class ForceIcons {
    public final String leftBase;
    public final String rightBase;
    public final String radarBase;
    public final String uploadUrl;

    public ForceIcons(String leftBase, String rightBase, String radarBase, String uploadUrl) {
        this.leftBase = leftBase;
        this.rightBase = rightBase;
        this.radarBase = radarBase;
        this.uploadUrl = uploadUrl;
    }

    public boolean hasAny() {
        return leftBase != null || rightBase != null || radarBase != null || uploadUrl != null;
    }
}
