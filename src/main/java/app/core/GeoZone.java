/*
 * Immutable description of one circular geo zone alert: a centre point with a radius in metres,
 * play limits, schedule strings, texts in two languages, icon and audio references and a display
 * style, all fixed at construction. The constructor turns a null name, textUg or textZh into an
 * empty string and a null display style into "compact_badge". Every other reference field may stay
 * null. The methods read only these fields and give three things: an alert key for the zone, a
 * yes/no gate against the app's overspeed voice setting, and the icon set for the compact display.
 */
package app.core;

import com.jalroza.rawanyol.MapApplication;

public final class GeoZone {
    public final int id;
    public final String name;
    public final double lat;
    public final double lon;
    public final int radiusM;
    public final int maxPlays;
    public final int cooldownSec;
    public final int priority;
    public final boolean requireOverspeedFeature;
    public final boolean playDespiteOverspeedOff;
    public final String activeTimeStart;
    public final String activeTimeEnd;
    public final int activeWeekdays;
    public final String activeDateFrom;
    public final String activeDateTo;
    public final String textUg;
    public final String textZh;
    public final String iconUrl;
    public final String iconPreset;
    public final String iconLeft;
    public final String iconRight;
    public final String iconRadar;
    public final String audioUrl;
    public final String audioPath;
    public final String ttsUg;
    public final String displayStyle;
    public final int version;

    public GeoZone(
            int id,
            String name,
            double lat,
            double lon,
            int radiusM,
            int maxPlays,
            int cooldownSec,
            int priority,
            boolean requireOverspeedFeature,
            boolean playDespiteOverspeedOff,
            String activeTimeStart,
            String activeTimeEnd,
            int activeWeekdays,
            String activeDateFrom,
            String activeDateTo,
            String textUg,
            String textZh,
            String iconUrl,
            String iconPreset,
            String iconLeft,
            String iconRight,
            String iconRadar,
            String audioUrl,
            String audioPath,
            String ttsUg,
            String displayStyle,
            int version) {
        this.id = id;
        this.name = name != null ? name : "";
        this.lat = lat;
        this.lon = lon;
        this.radiusM = radiusM;
        this.maxPlays = maxPlays;
        this.cooldownSec = cooldownSec;
        this.priority = priority;
        this.requireOverspeedFeature = requireOverspeedFeature;
        this.playDespiteOverspeedOff = playDespiteOverspeedOff;
        this.activeTimeStart = activeTimeStart;
        this.activeTimeEnd = activeTimeEnd;
        this.activeWeekdays = activeWeekdays;
        this.activeDateFrom = activeDateFrom;
        this.activeDateTo = activeDateTo;
        this.textUg = textUg != null ? textUg : "";
        this.textZh = textZh != null ? textZh : "";
        this.iconUrl = iconUrl;
        this.iconPreset = iconPreset;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.iconRadar = iconRadar;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.ttsUg = ttsUg;
        this.displayStyle = displayStyle != null ? displayStyle : "compact_badge";
        this.version = version;
    }

    /**
     * The key depends only on id, so id 12 gives "geo_zone_12" and two zones sharing an id share
     * one key.
     */
    public String alertTypeKey() {
        return "geo_zone_" + id;
    }

    /**
     * playDespiteOverspeedOff is checked first, so it wins over requireOverspeedFeature. Only a
     * zone with the second flag set and the first clear depends on the app's setting, and app is
     * only dereferenced in that case.
     */
    public boolean passesOverspeedGate(MapApplication app) {
        if (playDespiteOverspeedOff) return true;
        if (requireOverspeedFeature) {
            return app.isOverspeedVoiceEffectivelyEnabled();
        }
        return true;
    }

    /** Builds the forced compact icons, using the preset as left icon when none is set; null if empty. */
    public ForceIcons toCompactForceIcons() {
        String left = iconLeft;
        String right = iconRight;
        String radar = iconRadar;
        // An empty preset counts as no preset, and a left icon that is already set is never
        // replaced by the preset.
        if (iconPreset != null && !iconPreset.isEmpty() && left == null) {
            left = iconPreset;
        }
        // iconUrl alone is enough to produce a result, and the preset takes part only through
        // left.
        if (left == null && right == null && radar == null && iconUrl == null) {
            return null;
        }
        return new ForceIcons(left, right, radar, iconUrl);
    }
}
