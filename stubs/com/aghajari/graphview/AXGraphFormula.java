// Stand-in for AXGraphView's AXGraphFormula (com.aghajari.graphview, not served): a function with its paint.
package com.aghajari.graphview;

import android.graphics.Color;
import android.graphics.Paint;

public abstract class AXGraphFormula {
    private final Paint graphPaint = new Paint();

    public AXGraphFormula() {
        graphPaint.setColor(Color.BLUE);
        graphPaint.setStrokeWidth(6);
        graphPaint.setAntiAlias(true);
    }

    /** y for x; an infinite value leaves that x undrawn. */
    public abstract float function(float x);

    public Paint getGraphPaint() {
        return graphPaint;
    }
}
