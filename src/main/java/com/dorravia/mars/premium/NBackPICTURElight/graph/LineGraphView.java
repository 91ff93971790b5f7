/*
 * Joins each pair of consecutive points in a series with a straight segment in the series' colour
 * and thickness, placing them with GraphView's toScreenX and toScreenY.
 */
package com.dorravia.mars.premium.NBackPICTURElight.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphViewSeries.GraphViewSeriesStyle;

/**
 * Draws each series as straight lines between its consecutive points.
 */
public class LineGraphView extends GraphView {
    /**
     * Its own paint, so drawing a series leaves the base class's label paint unchanged.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewData[] values, GraphViewSeriesStyle style) {
        paint.setColor(style.color);
        paint.setStrokeWidth(style.thickness);
        // Starts at 1 to pair each point with the one before it: n points give n - 1 segments, and
        // 0 or 1 points draw nothing.
        for (int i = 1; i < values.length; i++) {
            canvas.drawLine(toScreenX(values[i - 1].valueX), toScreenY(values[i - 1].valueY),
                    toScreenX(values[i].valueX), toScreenY(values[i].valueY), paint);
        }
    }
}
