/*
 * Holds one Poi as up to two Baidu map overlays, a text label marker and an optional icon marker,
 * and offers static helpers that build their options. The label text is the name in the app's
 * current language with its parenthesised part removed and wrapped by word count. It is drawn to a
 * bitmap by BitmapUtil, with plain TextOptions as the fallback. draw adds each overlay only while
 * its handle is null, so repeated calls add nothing new, and removeOverlays clears the handles so
 * a later draw adds them again. Two instances are equal when type and poi id match.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.jalroza.rawanyol.util.BitmapUtil;
import com.jalroza.rawanyol.util.MapSettingsManager;
import com.jalroza.rawanyol.util.server.Share;

import java.util.StringTokenizer;

public final  class PoiOverlay
{
    private static final String TAG = "PoiOverlay";
    public static final int MAX_FONT_SIZE = 63;
    public static final int MIN_FONT_SIZE = 5;
    public static final int DEFAULT_FONT_SIZE = 28;
    /** color used for road names */
    private static final String ROAD_COLOR = "FF1155FD";
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    public static final int COLOR_BLACK = 0xFF000000;
    public static final int ICON_OFFSET = -25;
    /**
     * The offsets are in dp and become marker yOffset values through dp2px; this one is used for
     * labels of more than one line.
     */
    public static final int ICON_OFFSET_2 = ICON_OFFSET - 20;
    /** offset for road names */
    public static final int ICON_OFFSET_ROAD = ICON_OFFSET + 10;

    enum Type { POI, PCAS, PRC }

    Type type;
    Poi  poi;
    Overlay iconOverlay;
    Overlay textOverlay;

    public PoiOverlay(Poi poi, Type type) {
        this.type = type;
        this.poi = poi;
    }

    /**
     * A one-line label gets ICON_OFFSET, anything longer gets ICON_OFFSET_2. An empty name splits
     * into a single element, so it counts as one line.
     */
    public static int getIconOffset(Context context, Poi poi){
        String text = stripAndWrap(poi);
        String[] lines = text.split("\n");
        //多行文字时图标上移更多
        return BitmapUtil.dp2px(context, lines.length ==1? ICON_OFFSET : ICON_OFFSET_2);
    }

    public PoiOverlay draw(BaiduMap baiduMap, Context context) {
        if (textOverlay == null) {
            textOverlay = baiduMap.addOverlay(getTextOverlayOptions(poi, context));
        }
        if (iconOverlay == null) {
            // An icon value of 0 means no icon overlay; road names use ICON_OFFSET_ROAD instead of
            // the line-based offset.
            iconOverlay = poi.icon == 0 ? null : baiduMap
                    .addOverlay(getIconOverlayOptions(poi, context,
                            isRoadName(poi) ? BitmapUtil.dp2px(context, ICON_OFFSET_ROAD): getIconOffset(context, poi)));
        }
        return this;
    }

    public OverlayOptions getIconOverlayOptions(Poi poi, Context context, int yOffset){
        return getBitmapMarkerOptions(poi, BitmapDescriptorFactory.fromResource(PoiOverlay.iconToResource(poi.icon, context))).yOffset(yOffset);
    }

    /**
     * The names and position go into extraInfo so code reading the marker can recover the Poi
     * data.
     */
    public static MarkerOptions getBitmapMarkerOptions(Poi poi, BitmapDescriptor descriptor){
        Bundle bundle = new Bundle();
        bundle.putString("poi_name_zh", poi.nameZh);
        bundle.putString("poi_name_ug", poi.nameUg);
        bundle.putDouble("poi_lat", poi.lat);
        bundle.putDouble("poi_lon", poi.lon);
        return new MarkerOptions().visible(true)
                .icon(descriptor)
                .position(new LatLng(poi.lat, poi.lon))
                .title(poi.nameZh).extraInfo(bundle);
    }

    public OverlayOptions getTextOverlayOptions(Poi poi, Context context) {
        return textAsIcon(poi, context);
    }

    public static OverlayOptions textAsIcon(Poi poi, Context context){
        return textAsIcon(poi, context, 0);
    }

    /** @param backgroundColor 0 for transparent */
    public static OverlayOptions textAsIcon(Poi poi, Context context, int backgroundColor) {
        // Any non-zero value only selects the balloon path, which uses its own fixed colours; 0
        // draws the text on a transparent bitmap.
        if(backgroundColor!=0) return createBeautifulBalloon(poi, context, backgroundColor);
        BitmapDescriptor description = BitmapDescriptorFactory
                .fromBitmap(BitmapUtil.getInstance().textToBitmap( stripAndWrap(poi), getFontSize(poi), getColor(poi), context, backgroundColor));
        if(description == null){
            //兜底方案
            return textAsTextOptions(poi);
        }
        return  getBitmapMarkerOptions( poi, description).rotate(poi.rotate);
    }
    
    private static OverlayOptions createBeautifulBalloon(Poi poi, Context context, int backgroundColor) {
        String text = stripAndWrap(poi);
        // The balloon text is 4 sizes larger and black, on a near-opaque white rounded background.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(
                BitmapUtil.getInstance().textToBitmap(
                        text, getFontSize(poi)+4, COLOR_BLACK, context, 
                        0xE6FFFFFF, // 半透明白色背景
                        32, 14,
                        12, // 圆角大一点
                        0x40000000 // 轻阴影
                )
        );
        if(icon == null) return textAsTextOptions(poi);
        return getBitmapMarkerOptions(poi, icon).rotate(poi.rotate);
    }

    public static String stripAndWrap(Poi poi){
        // A null or blank name gives "", which yields a one-line label.
        String text = MapApplication.getStatic().isUg() ? poi.nameUg : poi.nameZh;
        if(text == null || text.trim().isEmpty()) return "";
        return lineWrap(stripParenthesis(text));
    }

    /** strip parenthesis from poi name (both zh or ug) */
    public static String stripParenthesis(String zh) {
        if(zh==null || zh.isEmpty()) return "";
        // The inner .* is greedy, so everything from the first "(" to the last ")" is replaced by
        // one space. Example: "A (b) C" becomes "A   C", then "A C". A trailing part keeps its
        // space: "A (b)" gives "A ".
        String regex = "(.*?)(\\(.*\\))(.*)";
        zh = zh.replaceAll(regex, "$1 $3"); //remove parenthesis in the well
        zh = zh.replaceAll(" +", " "); //remove duplicate spaces
        return zh;
    }
    /**
     按单词换行显示，最多保留10个单词。
     @param text 要显示的文字.
     @return 返回换行处理过的字符串
     */
    private static String lineWrap(String text) {
        if(text == null || text.trim().isEmpty()) return "";
        StringTokenizer st = new StringTokenizer(text);
        int cnt = st.countTokens();
        // Under 3 tokens the text is returned with its original spacing; otherwise tokens are
        // rejoined with single spaces.
        if(cnt<3){
            return text;
        }
        int line = 10; //最多显示10个单词
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            if(i >= line) break;
            if( i != 0 ){
                //少于6个单词时在第2个单词后换行，否则每3个单词换行
                if( cnt < 6 && (i == 2) || (cnt >= 6 ) && (i % 3 == 0) )
                    b.append((char)10); //输出之前,先行换行
                else
                    b.append((char)32); // ' '
            }
            String tk = st.nextToken();
            b.append(tk);
        }
        return b.toString();
    }

    /** trim to full-words */
    private static String ltChars(String line, int count) {
        // Cuts to count characters without splitting a word. Example: "abc def" with count 5 gives
        // "abc". With no space after index 0 it cuts inside the word.
        if(line == null) return "";
        if(line.length() <= count) return line; //已经够短了
        String sub = line.substring(0, count);
        if(line.charAt(count) == ' ') return sub; //正好是空格
        int lastSpaceIdx = sub.lastIndexOf(' ');
        if(lastSpaceIdx <= 0) return sub; //没有空格可退
        return line.substring(0, lastSpaceIdx);
    }

    private boolean isRoadName(Poi poi){
        // A Poi counts as a road when its colour string equals ROAD_COLOR exactly or its nameUg
        // ends with the suffix shown.
        return TextUtils.equals(poi.color, ROAD_COLOR) || (!TextUtils.isEmpty(poi.nameUg) && poi.nameUg.endsWith("يولى") );
    }


    public static OverlayOptions textAsTextOptions(Poi poi){
        // nameUg is preferred whatever the language. nameZh and then a coordinate string are tried
        // only for a Poi without an icon, and an empty result becomes a single space.
        String txt = poi.nameUg;
        if(txt==null && poi.icon==0) txt = poi.nameZh;
        if(txt==null && poi.icon==0){
            Share.Data data = new Share.Data();
            data.lat = poi.lat;
            data.lon = poi.lon;
            txt = Share.getLatLonStr(data, data);
        }
        if(TextUtils.isEmpty(txt)){
            txt = " ";
        }
        return new TextOptions().text(txt).visible(true)
                .position(new LatLng(poi.lat, poi.lon ))
                .fontColor(getColor(poi) )
                .fontSize(getFontSize(poi))
                .rotate(poi.rotate);
    }

    public static int getColorInt( Poi poi ){
        int color = 0;
        if( poi.color != null && poi.color.length() > 0  ){
            try{
                // Parsed as unsigned hex so an ARGB string with a high alpha byte, such as
                // "FF1155FD", fits in an int as a negative value. An unparsable string leaves 0.
                color = BitmapUtil.parseUnsignedInt( poi.color, 16);
            }catch (NumberFormatException nfe ){
                // keep default color
            }
        }
        return color;
    }

    public static int getColor(Poi poi) {
        int color = getColorInt( poi);
        // Non-negative means an alpha byte below 0x80, including the 0 default, so "001155FD"
        // shows black. Only colours with alpha of 0x80 or more are kept.
        if( color >= 0 )return COLOR_BLACK;  //黑色或者透明黑色显示成黑色
        return color;
    }

    private static int getFontSize(Poi poi) {
        // Only sizes strictly between 5 and 63 are taken from the Poi. Otherwise the settings size
        // is used, and 28 when there is no application or the lookup throws.
        if(poi.size > MIN_FONT_SIZE && poi.size < MAX_FONT_SIZE)
        {
            return poi.size;
        }
        try {
            MapApplication application = MapApplication.getStatic();
            if (application != null) {
                MapSettingsManager settingsManager = MapSettingsManager.getInstance(application);
                return settingsManager.getPoiFontSize();
            }
        } catch (Exception e) {
            // fall back to default size
        }
        return DEFAULT_FONT_SIZE;
    }

    /** Map icons to resource IDs */
    public static int iconToResource(int index, Context context){
        // Icon index n maps to the mipmap "qt" + n; getIdentifier returns 0 when no such resource
        // exists.
        String name = "qt" + index;
        int resourceId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if(resourceId == 0){ //not found, fallback to red_icons
            return R.drawable.map_red_icons3;
        }
        return resourceId;
    }

    /** remove overlays from map */
    public void removeOverlays(){
        // Handles are nulled after removal so a later draw adds fresh overlays.
        if(iconOverlay!=null){ iconOverlay.remove(); iconOverlay = null; }
        if(textOverlay!=null){ textOverlay.remove(); textOverlay = null; }
    }

    /** hide / show overlays */
    public void setOverlaysVisible(boolean visible){
        // setVisible is called only when the state actually changes.
        if(iconOverlay!=null && iconOverlay.isVisible()!=visible) iconOverlay.setVisible(visible);
        if(textOverlay!=null && textOverlay.isVisible()!=visible) textOverlay.setVisible(visible);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(!(obj instanceof PoiOverlay)) return false;
        PoiOverlay poiOverlay = (PoiOverlay)obj;
        // Overlay handles are ignored, so a drawn and an undrawn instance for the same type and
        // poi id are equal.
        return type == poiOverlay.type && poi.id == poiOverlay.poi.id;
    }
}
