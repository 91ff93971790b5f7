package com.dorravia.mars.premium.NBackPICTURElight.graph;

/**
 * Text size of the labels, title and legend, and the number of labels on the x axis.
 */
public class GraphViewStyle {
    private float textSize = 30f;
    private int numHorizontalLabels = 0;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getNumHorizontalLabels() {
        return numHorizontalLabels;
    }

    /**
     * 0 or 1 labels the two ends of the x range only.
     */
    public void setNumHorizontalLabels(int numHorizontalLabels) {
        this.numHorizontalLabels = numHorizontalLabels;
    }
}
