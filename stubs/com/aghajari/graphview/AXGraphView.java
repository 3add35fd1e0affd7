// Stand-in for AXGraphView (com.aghajari.graphview, not served): draws the grid, the axes and each formula's curve.
package com.aghajari.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AXGraphView extends View {
    private final List<AXGraphFormula> formulas = new ArrayList<>();
    private AXGraphOptions options;

    public AXGraphView(Context context) {
        super(context);
    }

    public AXGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGraphOptions(AXGraphOptions options) {
        this.options = options;
        invalidate();
    }

    public AXGraphOptions getGraphOptions() {
        return options;
    }

    public void addFormula(AXGraphFormula formula) {
        formulas.add(formula);
    }

    public void removeFormula(AXGraphFormula formula) {
        formulas.remove(formula);
    }

    public List<AXGraphFormula> getFormulas() {
        return formulas;
    }

    /**
     * This stub draws the unscrolled, unzoomed view only and reads no touches. So scrollEnabled,
     * minZoom and maxZoom do nothing here, and no divider marks or labels are drawn, unlike
     * AXGraphView, where the user can scroll and zoom the graph.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (options == null) return;
        float w = getWidth(), h = getHeight(), cx = w / 2f, cy = h / 2f;
        float xStep = options.xDividerIntervalInPx, yStep = options.yDividerIntervalInPx;
        if (options.drawGridXLines && xStep > 0) {
            for (float x = cx % xStep; x <= w; x += xStep) canvas.drawLine(x, 0, x, h, options.gridLinePaint);
        }
        if (options.drawGridYLines && yStep > 0) {
            for (float y = cy % yStep; y <= h; y += yStep) canvas.drawLine(0, y, w, y, options.gridLinePaint);
        }
        if (options.drawAxisY) canvas.drawLine(cx, 0, cx, h, options.axisPaint);
        if (options.drawAxisX) canvas.drawLine(0, cy, w, cy, options.axisPaint);
        for (AXGraphFormula formula : formulas) {
            float lastX = 0, lastY = 0;
            boolean hasLast = false;
            for (int px = 0; px <= (int) w; px++) {
                float fx = (px - cx) * options.xDividerInterval / xStep;
                float fy = formula.function(fx);
                if (Float.isNaN(fy) || Float.isInfinite(fy)) {
                    hasLast = false;
                    continue;
                }
                float py = cy - fy * yStep / options.yDividerInterval;
                if (hasLast && Math.abs(py - lastY) <= h) {
                    canvas.drawLine(lastX, lastY, px, py, formula.getGraphPaint());
                }
                lastX = px;
                lastY = py;
                hasLast = true;
            }
        }
    }
}
