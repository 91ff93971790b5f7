package com.dorravia.mars.premium.NBackPICTURElight.graph;

import com.dorravia.mars.premium.NBackPICTURElight.graph.GraphView.GraphViewData;

/**
 * One line of the chart: its name in the legend, its colour and thickness, and its points.
 */
public class GraphViewSeries {
    final String description;
    final GraphViewSeriesStyle style;
    final GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
        this.description = description;
        this.style = style;
        this.values = values;
    }

    public static class GraphViewSeriesStyle {
        public final int color;
        public final int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }
}
