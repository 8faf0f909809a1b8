package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;

import app.core.GnssData;
import app.ui.SatelliteAdapter;

/**
 * Sky plot of the visible satellites: north is up, the rim is the horizon and the centre the
 * zenith. A satellite sits at its azimuth, (90 - elevation) / 90 of the radius from the centre,
 * coloured by its signal level; satellites used in the fix are filled, the others drawn as rings.
 */
public class GnssSkyPlotView extends View {

    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint idPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<GnssData.SatelliteInfo> satellites = new ArrayList<>();
    public final float density;

    public GnssSkyPlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(0xFFC7C7CC);
        labelPaint.setColor(0xFF636366);
        labelPaint.setTextSize(12 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        satPaint.setStrokeWidth(2 * density);
        idPaint.setColor(0xFF333333);
        idPaint.setTextSize(9 * density);
        idPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A null list clears the plot. The list is copied, so later changes to it are not drawn. */
    public void setSatellites(List<GnssData.SatelliteInfo> list) {
        satellites = list != null ? new ArrayList<>(list) : new ArrayList<>();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the side follows the width, or 240dp when the width is not bounded.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (240 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 16 * density;
        if (radius <= 0) return;
        for (int ring = 1; ring <= 3; ring++) {
            canvas.drawCircle(cx, cy, radius * ring / 3f, gridPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, gridPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, gridPaint);
        float half = labelPaint.getTextSize() / 2f;
        canvas.drawText("N", cx, cy - radius - 2 * density, labelPaint);
        canvas.drawText("S", cx, cy + radius + half * 2 + density, labelPaint);
        canvas.drawText("E", cx + radius + half + density, cy + half / 2, labelPaint);
        canvas.drawText("W", cx - radius - half - density, cy + half / 2, labelPaint);

        float dot = 6 * density;
        for (GnssData.SatelliteInfo sat : satellites) {
            float elevation = Math.max(0f, Math.min(90f, sat.elevationDegrees));
            float r = radius * (90f - elevation) / 90f;
            double az = Math.toRadians(sat.azimuthDegrees);
            float x = cx + (float) (r * Math.sin(az));
            float y = cy - (float) (r * Math.cos(az));
            satPaint.setColor(ContextCompat.getColor(getContext(), colorFor(SatelliteAdapter.signalLevelFor(sat.cn0DbHz))));
            satPaint.setStyle(sat.usedInFix ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, dot, satPaint);
            canvas.drawText(String.valueOf(sat.svid), x, y - dot - 2 * density, idPaint);
        }
    }

    public static int colorFor(GnssData.SignalLevel level) {
        switch (level) {
            case NONE: return R.color.gnss_signal_none;
            case WEAK: return R.color.gnss_signal_weak;
            case FAIR: return R.color.gnss_signal_fair;
            default: return R.color.gnss_signal_strong;
        }
    }
}
