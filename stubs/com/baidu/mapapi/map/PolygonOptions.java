// Stand-in for the Baidu map SDK's PolygonOptions: a filled area with an outline.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions extends OverlayOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int fillColor;
    private Stroke stroke;

    public PolygonOptions points(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polygon(this);
    }

    static final class Polygon extends Overlay {
        private final PolygonOptions o;

        Polygon(PolygonOptions o) {
            this.o = o;
        }

        @Override
        void draw(Canvas canvas, Projection projection, Context context) {
            Path path = PolylineOptions.path(o.points, projection);
            path.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(o.fillColor);
            canvas.drawPath(path, paint);
            if (o.stroke != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(o.stroke.color);
                paint.setStrokeWidth(o.stroke.strokeWidth);
                canvas.drawPath(path, paint);
            }
        }
    }
}
