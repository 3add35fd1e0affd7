// Stand-in for AXGraphView's AXGraphOptions (com.aghajari.graphview, not served): the fields the app sets.
package com.aghajari.graphview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class AXGraphOptions {
    public float xDividerIntervalInPx = 200;
    public float xDividerInterval = 1;
    public float yDividerIntervalInPx = 200;
    public float yDividerInterval = 1;
    public boolean scrollEnabled = true;
    public float minZoom = 0.5f;
    public float maxZoom = 6f;
    public boolean drawAxisX = true;
    public boolean drawAxisY = true;
    public boolean drawGridXLines = true;
    public boolean drawGridYLines = true;
    public Paint axisPaint = new Paint();
    public Paint dividerPaint = new Paint();
    public Paint gridLinePaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint textBackgroundPaint = new Paint();

    public AXGraphOptions(Context context) {
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStrokeWidth(4);
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setStrokeWidth(2);
        gridLinePaint.setColor(Color.rgb(240, 240, 240));
        gridLinePaint.setStrokeWidth(3);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        textBackgroundPaint.setColor(Color.WHITE);
    }
}
