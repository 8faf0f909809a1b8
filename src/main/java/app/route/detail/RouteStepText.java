/*
 * Turns route-step description strings into row titles, map road labels and positions on the route
 * polyline. On the text side, a description that is only a distance is rebuilt into a sentence
 * from a turn label (read from the icon's resource name) and a road name borrowed from nearby
 * steps. Under LocaleManager.isUgOrKk, endpoints show their place names and titles pass through
 * NavTextUtils.translate. On the geometry side, steps are treated as consecutive stretches of the
 * polyline. A step's offset is the sum of distances parsed from earlier descriptions, and its
 * length is its own parsed distance or an estimate. clipPathByDistance and pointAtDistance then
 * map those distances onto path points.
 */
package app.route.detail;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.struct.BNRouteDetail;

import app.translate.NavTextUtils;
import app.translate.NaviTextTranslator;
import app.translate.Translator3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.AppUtils;

import app.map2.MapPoint;

import app.core.LocaleManager;

public final class RouteStepText {

    /**
     * Matches a description that is nothing but a number and a distance unit, with optional
     * surrounding spaces; such steps carry no road name of their own.
     */
    public static final Pattern ROUTE_DISTANCE_PATTERN =
            Pattern.compile("^\\s*([\\d.]+)\\s*(米|公里|千米)\\s*$");

    /**
     * Finds the first number-and-unit pair anywhere in a text; parseDistanceMeters uses it to read
     * a step's length.
     */
    public static final Pattern DISTANCE_IN_TEXT_PATTERN =
            Pattern.compile("([\\d.]+)\\s*(米|公里|千米)");

    /**
     * Checks substrings of the icon's resource entry name in order, so the first match wins; for
     * example, a name containing both turn_back and turn_left gets the turn_back label. Returns
     * null for id 0, for an unmatched name, or if the resource lookup throws.
     */
    public static String getTurnLabel(Context context, int iconId) {
        if (iconId == 0) {
            return null;
        }
        try {
            String name = context.getResources().getResourceEntryName(iconId).toLowerCase(Locale.US);
            if (name.contains("route_detail_end") || name.contains("turn_dest")) {
                return "到达目的地";
            }
            if (name.contains("route_detail_start")) {
                return "从起点出发";
            }
            if (name.contains("turn_along")) {
                return "沿当前道路行驶";
            }
            if (name.contains("turn_back")) {
                return "掉头";
            }
            if (name.contains("tollgate")) {
                return "到达收费站";
            }
            if (name.contains("inferry")) {
                return "进入渡口";
            }
            if (name.contains("turn_left")) {
                return "左转";
            }
            if (name.contains("turn_right")) {
                return "右转";
            }
            if (name.contains("turn_front") || name.contains("branch") || name.contains("straight")) {
                return "直行";
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Builds a sentence for a distance-only step by putting desc after the turn label and road
     * name. The road always comes from findNearbyRoadName, because this step's own description
     * holds only a distance. With no road found, the result is the turn label plus desc, or a
     * fixed prefix plus desc when there is no label either.
     */
    public static String buildStepText(
            Context context,
            BNRouteDetail detail,
            String desc,
            List<BNRouteDetail> details,
            int position
    ) {
        String turn = getTurnLabel(context, detail.getIconId());
        String road = findNearbyRoadName(details, position);
        // desc is dereferenced here, so callers must pass non-null text.
        String d = desc.trim();

        if (TextUtils.isEmpty(road)) {
            if (!TextUtils.isEmpty(turn)) {
                if (turn.endsWith("行驶") || "直行".equals(turn)) {
                    return turn + d;
                }
                return turn + d;
            }
            return "行驶" + d;
        }

        // The along-road label and a missing label both give the along-road form. Left and right
        // turns give the enter-road form. Any other label (turn_back, tollgate, ferry, start or
        // destination) falls through to the along-road form.
        if ("沿当前道路行驶".equals(turn) || TextUtils.isEmpty(turn)) {
            return "沿" + road + "行驶" + d;
        }
        if ("直行".equals(turn)) {
            return "沿" + road + "直行" + d;
        }
        if ("左转".equals(turn)) {
            return "左转进入" + road + "行驶" + d;
        }
        if ("右转".equals(turn)) {
            return "右转进入" + road + "行驶" + d;
        }
        return "沿" + road + "行驶" + d;
    }

    /**
     * Endpoints are handled first, and only under LocaleManager.isUgOrKk: step 0 with a start
     * point, or the last step with a destination, shows the place name joined to a translated
     * start or arrival label. Otherwise the description is normalized, rebuilt through
     * buildStepText if it is distance-only, and translated under that locale. The subtitle is
     * always null.
     */
    public static DisplayText buildDisplay(
            Context context,
            BNRouteDetail detail,
            int position,
            int total,
            MapPoint start,
            MapPoint dest,
            List<BNRouteDetail> details) {
        if (detail == null) {
            return new DisplayText("", null);
        }

        if (context != null && LocaleManager.isUgOrKk(context)) {
            if (position == 0 && start != null) {
                String place = getEndpointLabel(context, start);
                if (!TextUtils.isEmpty(place)) {
                    String turn = NavTextUtils.translate(context, "从起点出发");
                    return new DisplayText(appendSubtitle(place, turn), null);
                }
            }
            // With total 1, step 0 is also the last step, but the start branch is tried first and
            // wins whenever the start point has a label.
            if (total > 0 && position == total - 1 && dest != null) {
                String place = getEndpointLabel(context, dest);
                if (!TextUtils.isEmpty(place)) {
                    String turn = NavTextUtils.translate(context, "到达目的地");
                    return new DisplayText(appendSubtitle(place, turn), null);
                }
            }
        }

        String raw = detail.getDescription();
        if (TextUtils.isEmpty(raw)) {
            return new DisplayText("", null);
        }

        String desc = NavTextUtils.normalize(raw.trim());
        // Only a bare number followed by a unit is rebuilt; descriptions that already contain
        // other text are kept as they are.
        if (isDistanceText(desc)) {
            String built = buildStepText(context, detail, desc, details, position);
            if (!TextUtils.isEmpty(built)) {
                desc = built;
            }
        }

        String title = desc;
        if (context != null && LocaleManager.isUgOrKk(context)) {
            title = NavTextUtils.translate(context, desc);
        }
        return new DisplayText(title, null);
    }

    /**
     * Unlike buildDisplay, endpoint names win for the first and last step whatever the locale.
     * Then the step's own road name or a nearby one is used, translated for the map. Returns empty
     * text rather than null.
     */
    public static String buildMapCapsuleRoadName(
            BNRouteDetail detail,
            int position,
            int total,
            MapPoint start,
            MapPoint dest,
            List<BNRouteDetail> details
    ) {
        if (detail == null) {
            return "";
        }
        if (position == 0 && start != null) {
            String name = getEndpointRoadName(start);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        if (total > 0 && position == total - 1 && dest != null) {
            String name = getEndpointRoadName(dest);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        String road = getRoadName(detail, position, details);
        if (TextUtils.isEmpty(road)) {
            return "";
        }
        return NaviTextTranslator.translateRoadNameForMap(road);
    }

    /**
     * Returns the part of the polyline between two distances measured from its first point with
     * DistanceUtil, skipping zero-length segments. The first kept point is interpolated inside the
     * segment where startMeters falls, and the last inside the segment where endMeters falls.
     * Example: points 100 m apart with a range of 150 to 250 give the midpoint of the second
     * segment, the third point, and the midpoint of the third segment. The result is empty for
     * fewer than two points, an empty range, or a start beyond the path's end.
     */
    public static List<LatLng> clipPathByDistance(List<LatLng> pathPoints, double startMeters, double endMeters) {
        List<LatLng> out = new ArrayList<>();
        if (pathPoints.size() < 2 || endMeters <= startMeters) {
            return out;
        }
        double acc = 0d;
        boolean started = false;
        for (int i = 0; i < pathPoints.size() - 1; i++) {
            LatLng a = pathPoints.get(i);
            LatLng b = pathPoints.get(i + 1);
            double seg = DistanceUtil.getDistance(a, b);
            if (seg <= 0) {
                continue;
            }
            double next = acc + seg;
            if (next < startMeters) {
                acc = next;
                continue;
            }
            if (!started) {
                LatLng clampedStart = interpolateLatLng(a, b, Math.max(0, startMeters - acc), seg);
                out.add(clampedStart);
                started = true;
            }
            if (next <= endMeters) {
                out.add(b);
                // Stops when a segment ends exactly on endMeters; continuing would add the same
                // point again as a zero-offset interpolation.
                if (next >= endMeters) {
                    break;
                }
            } else {
                LatLng clampedEnd = interpolateLatLng(a, b, endMeters - acc, seg);
                out.add(clampedEnd);
                break;
            }
            acc = next;
        }
        return out;
    }

    public static String getRoadName(BNRouteDetail detail, int position, List<BNRouteDetail> details) {
        if (detail == null) {
            return null;
        }
        String raw = detail.getDescription();
        if (!TextUtils.isEmpty(raw)) {
            String desc = NavTextUtils.normalize(raw.trim());
            String road = extractRoadName(desc);
            if (!TextUtils.isEmpty(road)) {
                return road;
            }
        }
        return findNearbyRoadName(details, position);
    }

    /**
     * Sums the parsed distances of steps 0 to position-1. A step with no readable distance adds 0,
     * and indices past the end of the list are ignored.
     */
    public static double distanceFromStartMeters(List<BNRouteDetail> details, int position) {
        if (details == null || position <= 0) {
            return 0d;
        }
        double sum = 0d;
        for (int i = 0; i < position && i < details.size(); i++) {
            sum += parseDistanceMeters(details.get(i).getDescription());
        }
        return sum;
    }

    /**
     * Searches outward from position, trying the step before, then the step after, at each
     * distance up to 12; for example, position 5 tries 4, 6, 3, 7 and so on. It then scans the
     * whole list in order, skipping position itself. Returns null if no step yields a road name.
     */
    public static String findNearbyRoadName(List<BNRouteDetail> details, int position) {
        if (details == null || details.isEmpty()) {
            return null;
        }
        for (int radius = 1; radius <= 12; radius++) {
            String road = getRoadNameAt(details, position - radius);
            if (road != null) {
                return road;
            }
            road = getRoadNameAt(details, position + radius);
            if (road != null) {
                return road;
            }
        }
        for (int i = 0; i < details.size(); i++) {
            if (i == position) {
                continue;
            }
            String road = getRoadNameAt(details, i);
            if (road != null) {
                return road;
            }
        }
        return null;
    }

    /**
     * Interpolates latitude and longitude linearly with the fraction clamped to 0..1, so offsets
     * beyond either end return a or b.
     */
    public static LatLng interpolateLatLng(LatLng a, LatLng b, double offsetMeters, double segmentMeters) {
        if (segmentMeters <= 0) {
            return a;
        }
        double t = Math.max(0, Math.min(1, offsetMeters / segmentMeters));
        return new LatLng(
                a.latitude + (b.latitude - a.latitude) * t,
                a.longitude + (b.longitude - a.longitude) * t
        );
    }

    public static boolean isDistanceText(String text) {
        return ROUTE_DISTANCE_PATTERN.matcher(text).matches();
    }

    public static String appendSubtitle(String place, String turn) {
        if (TextUtils.isEmpty(turn) || turn.equals(place)) {
            return place;
        }
        return place + " · " + turn;
    }

    /**
     * Sums segment lengths until reaching the segment that contains distanceMeters, then
     * interpolates inside it. A distance of 0 or less gives the first point, a distance beyond the
     * end gives the last point, and an empty path gives null.
     */
    public static LatLng pointAtDistance(List<LatLng> pathPoints, double distanceMeters) {
        if (pathPoints.isEmpty()) {
            return null;
        }
        if (distanceMeters <= 0) {
            return pathPoints.get(0);
        }
        double acc = 0d;
        for (int i = 0; i < pathPoints.size() - 1; i++) {
            LatLng a = pathPoints.get(i);
            LatLng b = pathPoints.get(i + 1);
            double seg = DistanceUtil.getDistance(a, b);
            if (seg <= 0) {
                continue;
            }
            if (acc + seg >= distanceMeters) {
                return interpolateLatLng(a, b, distanceMeters - acc, seg);
            }
            acc += seg;
        }
        return pathPoints.get(pathPoints.size() - 1);
    }

    /**
     * Reads the point's data for the current locale and prefers its display name over its plain
     * name; returns empty text when both are missing.
     */
    public static String getEndpointLabel(Context context, MapPoint point) {
        boolean ugLocale = LocaleManager.isUgOrKk(context);
        MapPoint.PointData pd = point.getData(ugLocale);
        if (pd == null) {
            return "";
        }
        String label = pd.getDisplayName();
        if (TextUtils.isEmpty(label)) {
            label = pd.getName();
        }
        return label != null ? label.trim() : "";
    }

    /**
     * Works on already-normalized text, trying patterns in order: a leading phrase before a
     * comma-like separator, then the along-road form, the turn-and-enter form, and the plain enter
     * form. Distance-only text gives null.
     */
    public static String extractRoadName(String desc) {
        if (TextUtils.isEmpty(desc) || isDistanceText(desc)) {
            return null;
        }
        Matcher m = Pattern.compile("^(.+?)\\s*[,，、;；]\\s*行驶").matcher(desc);
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("沿\\s*(.+?)\\s*行驶").matcher(desc);
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("(?:左转|右转)进入\\s*(.+?)(?:行驶|$)").matcher(desc);
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("进入\\s*(.+?)(?:行驶|$)").matcher(desc);
        if (m.find()) {
            return m.group(1).trim();
        }
        // Any short text that passes Translator3.hasZh is taken to be a bare road name, up to 28
        // characters.
        if (desc.length() <= 28 && Translator3.hasZh(desc)) {
            return desc.trim();
        }
        return null;
    }

    /**
     * A path of zero or one point has length 0.
     */
    public static double pathLengthMeters(List<LatLng> pathPoints) {
        double acc = 0d;
        for (int i = 0; i < pathPoints.size() - 1; i++) {
            acc += DistanceUtil.getDistance(pathPoints.get(i), pathPoints.get(i + 1));
        }
        return acc;
    }

    /**
     * Works like extractRoadName but on the raw description, with a narrower separator set. It
     * adds two more patterns, the along-road straight form and the heading-toward form.
     * findNearbyRoadName uses it to read neighbouring steps.
     */
    public static String getRoadNameAt(List<BNRouteDetail> details, int index) {
        if (details == null || index < 0 || index >= details.size()) {
            return null;
        }
        String raw = details.get(index).getDescription();
        if (TextUtils.isEmpty(raw) || isDistanceText(raw.trim())) {
            return null;
        }
        Matcher m = Pattern.compile("^(.+?)[,，]\\s*行驶").matcher(raw.trim());
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("沿\\s*(.+?)\\s*行驶").matcher(raw.trim());
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("沿\\s*(.+?)\\s*直行").matcher(raw.trim());
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("(?:左转|右转)进入\\s*(.+?)(?:行驶|$)").matcher(raw.trim());
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("进入\\s*(.+?)(?:行驶|$)").matcher(raw.trim());
        if (m.find()) {
            return m.group(1).trim();
        }
        m = Pattern.compile("驶往\\s*(.+?)\\s*方向").matcher(raw.trim());
        if (m.find()) {
            return m.group(1).trim();
        }
        if (raw.length() <= 28 && Translator3.hasZh(raw) && !isDistanceText(raw.trim())) {
            return raw.trim();
        }
        return null;
    }

    /**
     * Calls point.fillUgFromZh before reading, then prefers the ug data and falls back to zh,
     * whatever the UI locale. Returns empty text when neither holds a name.
     */
    public static String getEndpointRoadName(MapPoint point) {
        if (point == null) {
            return "";
        }
        point.fillUgFromZh();
        MapPoint.PointData pd = point.getUg();
        if (pd == null) {
            pd = point.getZh();
        }
        if (pd == null) {
            return "";
        }
        String name = pd.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            name = pd.getName();
        }
        return name != null ? name.trim() : "";
    }

    /**
     * Converts the first number-and-unit pair to metres, multiplying the two larger units by 1000,
     * so 2.5 with either of them gives 2500. Missing text or no match gives 0.
     */
    public static double parseDistanceMeters(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return 0d;
        }
        Matcher m = DISTANCE_IN_TEXT_PATTERN.matcher(desc);
        if (!m.find()) {
            return 0d;
        }
        double value = AppUtils.parseDouble(m.group(1));
        if ("公里".equals(m.group(2)) || "千米".equals(m.group(2))) {
            value *= 1000d;
        }
        return value;
    }

    /**
     * Prefers the start of the step's path segment. Without a segment, only the first and last
     * steps fall back to the start and destination coordinates; a middle step gives null.
     */
    public static LatLng resolveStepLatLng(
            BNRouteDetail detail,
            int position,
            int total,
            MapPoint start,
            MapPoint dest,
            List<LatLng> pathPoints,
            List<BNRouteDetail> details) {
        // Without a usable path the segment lookup falls back to this method, so only ask for it when a path exists
        StepSegment segment = pathPoints != null && pathPoints.size() >= 2
                ? resolveStepSegment(detail, position, total, start, dest, pathPoints, details)
                : null;
        if (segment != null && segment.start != null) {
            return segment.start;
        }
        if (position == 0 && start != null) {
            return new LatLng(start.getLat(), start.getLon());
        }
        if (total > 0 && position == total - 1 && dest != null) {
            return new LatLng(dest.getLat(), dest.getLon());
        }
        return null;
    }

    /**
     * Places the step on the path by distance. It starts at the summed lengths of the earlier
     * steps, and its length is this step's parsed distance, else the gap to the next step's
     * offset, else the path length shared over total-1 steps, else 100 m. Example: a 900 m path,
     * total 4 and no readable distances give 300 m per step, but every step starts at 0 because
     * earlier steps add nothing.
     */
    public static StepSegment resolveStepSegment(
            BNRouteDetail detail,
            int position,
            int total,
            MapPoint start,
            MapPoint dest,
            List<LatLng> pathPoints,
            List<BNRouteDetail> details) {
        if (pathPoints != null && pathPoints.size() >= 2) {
            double from = distanceFromStartMeters(details, position);
            double segLen = parseDistanceMeters(detail != null ? detail.getDescription() : null);
            if (segLen <= 0 && details != null && position + 1 < details.size()) {
                double nextFrom = distanceFromStartMeters(details, position + 1);
                if (nextFrom > from) {
                    segLen = nextFrom - from;
                }
            }
            if (segLen <= 0 && total > 1) {
                segLen = pathLengthMeters(pathPoints) / (total - 1);
            }
            if (segLen <= 0) {
                segLen = 100d;
            }
            double to = from + segLen;
            List<LatLng> segmentPath = clipPathByDistance(pathPoints, from, to);
            // If clipping gives fewer than two points, for example when from lies beyond the
            // path's end, both ends are placed with pointAtDistance, which clamps to the last
            // point.
            if (segmentPath.size() < 2) {
                LatLng clippedStart = pointAtDistance(pathPoints, from);
                LatLng clippedEnd = pointAtDistance(pathPoints, to);
                if (clippedStart != null && clippedEnd != null) {
                    segmentPath = new ArrayList<>();
                    segmentPath.add(clippedStart);
                    segmentPath.add(clippedEnd);
                }
            }
            if (segmentPath.isEmpty()) {
                return null;
            }
            return new StepSegment(segmentPath.get(0), segmentPath.get(segmentPath.size() - 1), segmentPath, segLen);
        }
        // Reached only when there is no usable path, and resolveStepLatLng then skips the segment
        // lookup, so the two methods never call each other in a loop. The result is a zero-length
        // segment at a single point.
        LatLng point = resolveStepLatLng(detail, position, total, start, dest, pathPoints, details);
        if (point == null) {
            return null;
        }
        return new StepSegment(point, point, Collections.singletonList(point), 0d);
    }

    /**
     * title is never null; subtitle may be.
     */
    public static final class DisplayText {
        public final String title;
        public final String subtitle;

        public DisplayText(String title, String subtitle) {
            this.title = title != null ? title : "";
            this.subtitle = subtitle;
        }
    }

    /**
     * path is never null; lengthMeters is the step length used for clipping, or 0 for a
     * single-point segment.
     */
    public static final class StepSegment {
        public final LatLng start;
        public final LatLng end;
        public final List<LatLng> path;
        public final double lengthMeters;

        public StepSegment(LatLng start, LatLng end, List<LatLng> path, double lengthMeters) {
            this.start = start;
            this.end = end;
            this.path = path != null ? path : Collections.emptyList();
            this.lengthMeters = lengthMeters;
        }
    }
}
