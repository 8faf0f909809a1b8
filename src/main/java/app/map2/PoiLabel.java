/*
 * Turns one Poi into up to two map overlays: a text marker drawn as a bitmap, and an optional icon
 * marker set above it. Static helpers build the label text, choosing the name by app language,
 * removing parenthesised parts and wrapping long names. They also pick font size and colour and
 * estimate the label's screen rectangle. PoiLabelSelector uses that estimate for collision checks.
 * draw adds only overlays that are missing and removeOverlays clears them, so the pair can be
 * repeated; equality ignores the overlays and uses only type and POI id.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import app.map.RouteItem;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Poi;

import java.util.Objects;
import java.util.StringTokenizer;

import app.core.DensityUtils;
import app.core.SettingsStore;

public final class PoiLabel {
    /**
     * Together with poi.id, this is the whole identity used by equals and hashCode.
     */
    LabelType type;
    Poi poi;
    /**
     * Null until draw adds it, and reset to null by removeOverlays; it also stays null when the
     * POI has no icon.
     */
    Overlay iconOverlay;
    Overlay textOverlay;

    public enum LabelType {
        POI, PCAS, PRC;
        /**
         * Builds a new array on each call, in declaration order, so callers may change it without
         * affecting others.
         */
        public static LabelType[] allTypes(){
            return new LabelType[] {
                    POI,
                    PCAS,
                    PRC
            };
        }
    }

    public PoiLabel(Poi poi, LabelType type) {
        this.type = type;
        this.poi = poi;
    }

    public final boolean isRoadPoi(Poi p) {
        // A POI counts as a road when its colour string equals the fixed hex value, or when its
        // Uyghur name ends with the fixed suffix; a null colour simply fails the first test.
        return TextUtils.equals(p.color, "FF1155FD")
                || (!TextUtils.isEmpty(p.nameUg) && p.nameUg.endsWith("يولى"));
    }

    public PoiLabel draw(BaiduMap map, Context context) {
        // Text is added first and only once; calling draw again after a successful draw adds
        // nothing new.
        if (textOverlay == null) {
            OverlayOptions options = getTextOverlayOptions(poi, context);
            textOverlay = map.addOverlay(options);
        }
        // POIs with icon 0 never get an icon overlay.
        if (iconOverlay == null && poi.icon!=0) {
            // Roads use a fixed offset of -15 dp; other POIs sit 25 dp above the point, or 45 dp
            // when the label wraps onto more lines.
            int iconOff = isRoadPoi(poi)
                    ? DensityUtils.dp2px(context, -15)
                    : getIconOffset(context, poi);
            OverlayOptions options = getIconOverlayOptions(poi, context, iconOff);
            iconOverlay = map.addOverlay(options);
        }

        return this;
    }

    /**
     * Nulling each field after removal lets a later draw call create fresh overlays.
     */
    public void removeOverlays() {
        if (iconOverlay != null) {
            iconOverlay.remove();
            iconOverlay = null;
        }
        if (textOverlay != null) {
            textOverlay.remove();
            textOverlay = null;
        }
    }

    public OverlayOptions getTextOverlayOptions(Poi p, Context context) {
        return textAsIcon(p, context);
    }

    public OverlayOptions getIconOverlayOptions(Poi p, Context context, int off) {
        int res = iconToResource(p.icon, context);
        return getBitmapMarkerOptions(p, BitmapDescriptorFactory.fromResource(res)).yOffset(off);
    }

    /**
     * Estimates the label's size from character counts instead of measuring text, and centres it
     * on the point. For example, text "a b\nc d" at font 28 and density 2 gives width
     * round(3*28*0.58 + 24) = 73 and height round(2*28*1.2 + 16) = 83.
     */
    public static Rect estimateLabelScreenRect(Poi p, Context context, Point center) {
        String text = stripAndWrap(p);
        if (text.isEmpty()) {
            // A single space keeps the estimate at one line and at least the minimum width, even
            // for POIs with no name.
            text = " ";
        }
        int fontSize = fontSizeFor(p);
        float density = context.getResources().getDisplayMetrics().density;
        String[] lines = text.split("\n");
        int nLines = Math.max(1, lines.length);
        int maxLen = 0;
        for (String line : lines) {
            maxLen = Math.max(maxLen, line.length());
        }
        // Width is capped at 300 dp so very long names still get a finite box.
        int estW = Math.round(Math.min(maxLen * fontSize * 0.58f + 12 * density, 300 * density));
        // At least 24 dp wide, so short names still reserve some room.
        estW = Math.max(estW, Math.round(24 * density));
        int estH = Math.round(nLines * fontSize * 1.2f + 8 * density);
        int x = center.x - estW / 2;
        int y = center.y - estH / 2;
        return new Rect(x, y, x + estW, y + estH);
    }

    public void setOverlaysVisible(boolean visible) {
        // setVisible is called only when the state actually changes, avoiding needless overlay
        // updates on each refresh.
        if (iconOverlay != null && iconOverlay.isVisible() != visible) {
            iconOverlay.setVisible(visible);
        }
        if (textOverlay != null && textOverlay.isVisible() != visible) {
            textOverlay.setVisible(visible);
        }
    }

    public static OverlayOptions textAsIcon(Poi p, Context context) {
        return textAsIcon(p, context, 0);
    }

    /**
     * The text is drawn in black at four units above the normal font size, with the fixed styling
     * arguments; the marginBottom value itself is not passed on to the bitmap.
     */
    public static OverlayOptions buildTextMarkerOptions(Poi p, Context context, int marginBottom) {
        String text = PoiLabel.stripAndWrap(p);
        DensityUtils util = DensityUtils.getInstance();
        Bitmap newBm = util.textToBitmap(
                text,
                PoiLabel.fontSizeFor(p) + 4,
                Color.BLACK,
                context,
                -419430401,
                32,
                14,
                12,
                1073741824);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(newBm);
        // If no descriptor could be made from the bitmap, the label falls back to a plain text
        // overlay.
        if (descriptor == null) {
            return textAsTextOptions(p);
        }
        return PoiLabel.getBitmapMarkerOptions(p, descriptor).rotate(p.rotate);
    }

    public static OverlayOptions textAsIcon(Poi p, Context context, int marginBottom) {
        // A zero margin uses the POI's own colour and font size; any other value switches to the
        // black styled bitmap.
        if (marginBottom != 0) {
            return buildTextMarkerOptions(p, context, marginBottom);
        }
        String text = PoiLabel.stripAndWrap(p);
        Bitmap newBm = DensityUtils.getInstance().textToBitmap(
                text,
                PoiLabel.fontSizeFor(p),
                PoiLabel.getColor(p),
                context,
                marginBottom);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(newBm);
        if (descriptor == null) {
            return textAsTextOptions(p);
        }
        return PoiLabel.getBitmapMarkerOptions(p, descriptor).rotate(p.rotate);
    }

    /**
     * The text falls back from the Uyghur name to the Chinese name, then to a lat/lon string, but
     * the last two steps happen only for POIs with icon 0. A POI that has an icon and no Uyghur
     * name shows a single space.
     */
    public static OverlayOptions textAsTextOptions(Poi p) {
        String text = p.nameUg;
        if (text == null && p.icon == 0) {
            text = p.nameZh;
        }
        if (text == null && p.icon == 0) {
            RouteItem.Place place = new RouteItem.Place();
            place.lat = p.lat;
            place.lon = p.lon;
            text = RouteItem.getLatLonStr(place, place);
        }
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        int color = PoiLabel.getColor(p);
        TextOptions options = new TextOptions()
                .text(text)
                .visible(true)
                .position(new LatLng(p.lat, p.lon))
                .fontColor(color)
                .fontSize(PoiLabel.fontSizeFor(p))
                .rotate(p.rotate);
        return options;
    }

    public static String stripAndWrap(Poi p) {
        String nameUg;
        // The name is chosen by the app's language setting: the Uyghur name when it is active,
        // otherwise the Chinese name.
        if (MapApplication.getStatic().isUg()) {
            nameUg = p.nameUg;
        } else {
            nameUg= p.nameZh;
        }
        // Null or whitespace-only names give "", which callers treat as "no text".
        if (nameUg != null && !nameUg.trim().isEmpty()) {
            return wrapLines(stripParenthesis(nameUg));
        } else {
            return "";
        }

    }

    public static int getIconOffset(Context context, Poi p) {
        String text = PoiLabel.stripAndWrap(p);
        String[] lines = text.split("\n");
        // A single-line label puts the icon 25 dp above the point; a wrapped label needs 45 dp so
        // the icon clears both lines.
        int off = -25;
        if (lines.length != 1) {
            off = -45;
        }
        return DensityUtils.dp2px(context, off);
    }

    /**
     * Splits on whitespace and rejoins the tokens. One or two tokens come back unchanged. Three to
     * five tokens break after the second, so "a b c d" gives "a b\nc d". Six or more break before
     * every third token, so seven tokens give "a b c\nd e f\ng". Only the first ten tokens are
     * kept.
     */
    public static String wrapLines(String src) {
        if (src == null || src.trim().isEmpty()) {
            return "";
        }
        StringTokenizer tokenizer = new StringTokenizer(src);
        int totalTokens = tokenizer.countTokens();
        if (totalTokens < 3) {
            return src;
        }
        StringBuilder builder = new StringBuilder();
        int maxCount = 10;
        for(int i = 0; i < totalTokens && i < maxCount; ++i) {
            if (i > 0) {
                char delimiter;
                if (totalTokens < 6 && i == 2) {
                    delimiter = '\n';
                } else if (totalTokens >= 6 && i % 3 == 0) {
                    delimiter = '\n';
                } else {
                    delimiter = ' ';
                }
                builder.append(delimiter);
            }

            String tk = tokenizer.nextToken();
            builder.append(tk);
        }

        return builder.toString();
    }

    /**
     * The bundle carries the POI's names and coordinates under fixed keys, so a tapped marker can
     * be mapped back to its POI without a lookup.
     */
    public static MarkerOptions getBitmapMarkerOptions(Poi p, BitmapDescriptor des) {
        Bundle bundle = new Bundle();
        bundle.putString("poi_name_zh", p.nameZh);
        bundle.putString("poi_name_ug", p.nameUg);
        bundle.putDouble("poi_lat", p.lat);
        bundle.putDouble("poi_lon", p.lon);
        MarkerOptions options = new MarkerOptions()
                .visible(true)
                .icon(des)
                .position(new LatLng(p.lat, p.lon))
                .title(p.nameZh)
                .extraInfo(bundle);
        return options;
    }

    public static int fontSizeFor(Poi p) {
        int sp = p.size;
        // Sizes from 6 to 62 are taken from the POI itself; anything else, including 0, falls back
        // to the user setting and then to 28.
        if (sp > 5 && sp < 63) {
            return sp;
        }
        try {
            MapApplication app = MapApplication.getStatic();
            if (app != null) {
                return SettingsStore.getInstance(app).getPoiFontSize();
            }
        } catch (Exception e) {
            /* fall through */
        }
        return 28;
    }

    public static int getColor(Poi p) {
        int i = PoiLabel.getColorInt(p);
        // Negative parsed values, meaning eight hex digits with the top bit set, are used as they
        // are. Zero, including unparsed or missing colours, and other non-negative values are
        // replaced by the fixed constant.
        return i >= 0 ? -16777216 : i;
    }

    public static int getColorInt(Poi p) {
        int color = 0;
        if (p.color != null && p.color.length() > 0) {
            try {
                // Parsed as unsigned, so eight hex digits do not overflow but wrap to a negative
                // int.
                color = DensityUtils.parseUnsignedInt(p.color, 16);
            } catch (NumberFormatException ignored) {
                // malformed color — keep 0
            }
        }
        return color;
    }

    public static int iconToResource(int type, Context context) {
        // For example, type 5 looks up the mipmap named "qt5"; getIdentifier returns 0 when there
        // is no such resource, which selects the fallback drawable.
        String name = "qt" + type;
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, "mipmap", packageName);
        return id != 0 ? id : R.drawable.map_red_icons3;
    }

    public static String stripParenthesis(String poiName) {
        return poiName != null && !poiName.isEmpty()
                ? poiName.replaceAll("(.*?)(\\(.*\\))(.*)", "$1 $3").replaceAll(" +", " ")
                : "";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PoiLabel)) return false;
        PoiLabel p = (PoiLabel) o;
        if (this.type != p.type) return false;
        // Compares ids, not Poi objects, so two Poi instances with the same id and type are equal
        // labels.
        if (this.poi.id != p.poi.id) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        return Objects.hash(type, poi.id);
    }
}
