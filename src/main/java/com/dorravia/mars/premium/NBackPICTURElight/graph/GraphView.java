/*
 * Draws a titled chart of several series over one shared x axis. Each onDraw takes the x range
 * from the viewport or the data, and the y range from the manual bounds or the data. It stores the
 * plot rectangle and both ranges in fields that toScreenX and toScreenY read while drawSeries
 * runs, so points can only be mapped during a draw. With setScalable(true), onTouchEvent feeds
 * pinches to a ScaleGestureDetector and turns one-finger moves into scrolling, and both go through
 * setViewportStart, which clamps and invalidates. The setters only store state and invalidate.
 */
package com.dorravia.mars.premium.NBackPICTURElight.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphViewSeries.GraphViewSeriesStyle;

import java.util.ArrayList;

/**
 * A chart of several series over one x axis: the title on top, y labels on the left, x labels
 * under the plot and the legend below them. Subclasses draw the series themselves, placing each
 * point with toScreenX and toScreenY.
 */
public abstract class GraphView extends View {
    /**
     * Six y labels split the y range into five equal steps.
     */
    private static final int NUM_VERTICAL_LABELS = 6;
    /**
     * Length in pixels of the colour sample before each legend name.
     */
    private static final int LEGEND_LINE_LENGTH = 40;

    /**
     * One point; LineGraphView joins a series' points in array order, so they should come sorted
     * by x.
     */
    public static class GraphViewData {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    /**
     * BOTTOM is the only value; onDraw draws the legend only when it is chosen.
     */
    public enum LegendAlign {
        BOTTOM
    }

    private final String title;
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private final ArrayList<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true, onDraw uses manualMinY to manualMaxY instead of the data's y range.
     */
    private boolean manualYAxis = false;
    private double manualMaxY;
    private double manualMinY;
    private boolean showLegend = false;
    private LegendAlign legendAlign = LegendAlign.BOTTOM;
    // A size of 0 shows the whole x range of the data.
    private double viewportStart = 0;
    private double viewportSize = 0;
    /**
     * Upper limit for zooming out, set by setViewPort; 0 means there is no limit.
     */
    private double maxViewportSize = 0;
    private ScaleGestureDetector scaleDetector;
    /**
     * x of the last one-finger event, the point the next scroll step is measured from.
     */
    private float lastTouchX;
    // The plot area and the ranges it shows, fixed at each onDraw for toScreenX and toScreenY.
    private float plotLeft, plotTop, plotWidth, plotHeight;
    private double minX, diffX, minY, diffY;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * Called once per series inside onDraw, with the canvas clipped to the plot area and the
     * mapping fields already set.
     */
    protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, GraphViewSeriesStyle style);

    /**
     * Label text of an axis value; override for another format.
     */
    protected String formatLabel(double value, boolean isValueX) {
        return String.valueOf(value);
    }

    public void addSeries(GraphViewSeries s) {
        // Series are drawn and listed in the legend in the order they are added.
        series.add(s);
        invalidate();
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    /**
     * Takes max before min. onDraw uses max - min as the range and replaces it with 1 when it is
     * not positive.
     */
    public void setManualYAxisBounds(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
        invalidate();
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
        invalidate();
    }

    public void setLegendAlign(LegendAlign legendAlign) {
        this.legendAlign = legendAlign;
        invalidate();
    }

    /**
     * Shows x from start to start + size; zooming never shows more than size.
     */
    public void setViewPort(double start, double size) {
        // Stored as given, without clamping to the data; only zooming and scrolling clamp the
        // start.
        viewportStart = start;
        viewportSize = size;
        maxViewportSize = size;
        invalidate();
    }

    /**
     * With true, two fingers zoom the x range and one finger scrolls it.
     */
    public void setScalable(boolean scalable) {
        if (!scalable) {
            // With no detector, onTouchEvent hands events back to View.
            scaleDetector = null;
            return;
        }
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is above 1 when the fingers spread, so the size shrinks: a
                // factor of 1.25 on a size of 10 gives 8. The size never drops below one x unit.
                double size = Math.max(1, viewportSize / detector.getScaleFactor());
                // Only a positive limit caps zooming out; with 0 the size can grow without bound.
                if (maxViewportSize > 0) {
                    size = Math.min(size, maxViewportSize);
                }
                // The zoom keeps the middle of the range in place.
                setViewportStart(viewportStart + (viewportSize - size) / 2, size);
                return true;
            }
        });
    }

    /**
     * The smallest and largest x, or y, of all the series' points.
     */
    private double[] dataRange(boolean isValueX) {
        // Starts inverted so the first value replaces both ends. If no series has points, the
        // result stays {MAX_VALUE, -MAX_VALUE}.
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.values) {
                double value = isValueX ? d.valueX : d.valueY;
                range[0] = Math.min(range[0], value);
                range[1] = Math.max(range[1], value);
            }
        }
        return range;
    }

    /**
     * Keeps the range inside the data: it starts no earlier than the first point, and no later
     * than where it would end past the last one.
     */
    private void setViewportStart(double start, double size) {
        double[] range = dataRange(true);
        viewportSize = size;
        // With data x from 1 to 20 and size 8, the latest start is max(1, 20 - 8) = 12, so a start
        // of 15 becomes 12 and -3 becomes 1. A size wider than the data, such as 30, always starts
        // at 1.
        viewportStart = Math.max(range[0], Math.min(start, Math.max(range[0], range[1] - size)));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a detector, or with no series to draw, touches get the default View handling.
        if (scaleDetector == null || series.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // The first touch with no viewport fixes it to the whole data range, at least one unit
        // wide, so zoom and scroll have a size to work on: x from 1 to 20 gives start 1 and size
        // 19.
        if (viewportSize == 0) {
            double[] range = dataRange(true);
            viewportStart = range[0];
            viewportSize = Math.max(1, range[1] - range[0]);
        }
        // The detector sees every event first, so a pinch is recognised even while its pointers
        // move.
        scaleDetector.onTouchEvent(event);
        // lastTouchX is updated on every one-finger event, including DOWN, so the first MOVE is
        // measured from where the finger landed.
        if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && plotWidth > 0) {
                // Dragging right shows earlier games.
                setViewportStart(viewportStart - (event.getX() - lastTouchX) * viewportSize / plotWidth, viewportSize);
            }
            lastTouchX = event.getX();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    protected float toScreenX(double valueX) {
        // x at minX maps to plotLeft, and minX + diffX maps to the plot's right edge.
        return plotLeft + (float) ((valueX - minX) / diffX * plotWidth);
    }

    protected float toScreenY(double valueY) {
        // Screen y grows downwards, so minY maps to the plot's bottom edge and minY + diffY to
        // plotTop.
        return plotTop + plotHeight - (float) ((valueY - minY) / diffY * plotHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (series.isEmpty()) {
            return;
        }
        float textSize = graphViewStyle.getTextSize();
        float gap = textSize / 2;
        // One paint serves every step, so each step sets the colour, alignment and stroke it
        // needs.
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);

        // A viewport set by setViewPort or by touch takes the place of the data's x range.
        if (viewportSize > 0) {
            minX = viewportStart;
            diffX = viewportSize;
        } else {
            double[] range = dataRange(true);
            minX = range[0];
            diffX = range[1] - range[0];
        }
        if (manualYAxis) {
            minY = manualMinY;
            diffY = manualMaxY - manualMinY;
        } else {
            double[] range = dataRange(false);
            minY = range[0];
            diffY = range[1] - range[0];
        }
        // A single point, or all-equal values, gives a zero range; using 1 avoids dividing by zero
        // in the mapping.
        if (diffX <= 0) {
            diffX = 1;
        }
        if (diffY <= 0) {
            diffY = 1;
        }

        // The widest y label sets how far the plot starts from the left edge.
        float labelWidth = 0;
        for (int i = 0; i < NUM_VERTICAL_LABELS; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(formatLabel(minY + diffY * i / (NUM_VERTICAL_LABELS - 1), false)));
        }
        // Vertical space: two text heights for the title, two under the plot for the x labels, and
        // two more for the legend when shown. At a height of 480 and text size 30 with the legend,
        // plotTop is 60 and plotHeight is 480 - 60 - 60 - 60 = 300.
        float legendHeight = showLegend ? textSize * 2 : 0;
        plotLeft = labelWidth + gap * 2;
        plotTop = textSize * 2;
        plotWidth = getWidth() - plotLeft - gap * 2;
        plotHeight = getHeight() - plotTop - textSize * 2 - legendHeight;

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, getWidth() / 2f, textSize * 1.25f, paint);

        // y labels and their grid lines, from the bottom up
        for (int i = 0; i < NUM_VERTICAL_LABELS; i++) {
            // For y from 0 to 100 this gives 0, 20, 40, 60, 80 and 100.
            double value = minY + diffY * i / (NUM_VERTICAL_LABELS - 1);
            float y = toScreenY(value);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(plotLeft, y, plotLeft + plotWidth, y, paint);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned just left of the plot; the extra third of the text size lowers the
            // text toward the grid line.
            canvas.drawText(formatLabel(value, false), plotLeft - gap, y + textSize / 3, paint);
        }
        // x labels, evenly over the range shown
        int numX = Math.max(2, graphViewStyle.getNumHorizontalLabels());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < numX; i++) {
            // With numX 4, minX 1 and diffX 19: 1, about 7.3, about 13.7, and 20.
            double value = minX + diffX * i / (numX - 1);
            canvas.drawText(formatLabel(value, true), toScreenX(value), plotTop + plotHeight + textSize * 1.25f, paint);
        }

        canvas.save();
        // The clip keeps segments to points outside the viewport off the labels and legend;
        // restore removes it before the legend is drawn.
        canvas.clipRect(plotLeft, plotTop, plotLeft + plotWidth, plotTop + plotHeight);
        for (GraphViewSeries s : series) {
            drawSeries(canvas, s.values, s.style);
        }
        canvas.restore();

        // The entries run left to right from the plot's left edge on a single line that never
        // wraps.
        if (showLegend && legendAlign == LegendAlign.BOTTOM) {
            float x = plotLeft;
            float y = getHeight() - textSize * 0.75f;
            paint.setTextAlign(Paint.Align.LEFT);
            for (GraphViewSeries s : series) {
                paint.setColor(s.style.color);
                paint.setStrokeWidth(s.style.thickness);
                canvas.drawLine(x, y - textSize / 3, x + LEGEND_LINE_LENGTH, y - textSize / 3, paint);
                x += LEGEND_LINE_LENGTH + gap;
                paint.setColor(Color.BLACK);
                canvas.drawText(s.description, x, y, paint);
                x += paint.measureText(s.description) + textSize;
            }
        }
    }
}
