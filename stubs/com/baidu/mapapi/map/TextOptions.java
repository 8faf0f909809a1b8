// Stand-in for the Baidu map SDK's TextOptions: a text label at a map point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = 0xFF000000;
    private int bgColor;
    private float rotate;
    private boolean visible = true;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public TextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Text t = new Text(this);
        t.visible = visible;
        return t;
    }

    static final class Text extends Overlay {
        private final TextOptions o;

        Text(TextOptions o) {
            this.o = o;
        }

        @Override
        void draw(Canvas canvas, Projection projection, Context context) {
            if (o.text == null || o.position == null) return;
            Point p = projection.toScreenLocation(o.position);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(o.fontSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            canvas.rotate(o.rotate, p.x, p.y);
            if (o.bgColor != 0) {
                float half = paint.measureText(o.text) / 2;
                Paint bg = new Paint();
                bg.setColor(o.bgColor);
                canvas.drawRect(p.x - half - 4, p.y - o.fontSize, p.x + half + 4, p.y + 6, bg);
            }
            paint.setColor(o.fontColor);
            canvas.drawText(o.text, p.x, p.y, paint);
            canvas.restore();
        }
    }
}
