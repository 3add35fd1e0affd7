// Stand-in for KatexView (com.judemanutd:katexview), a web LaTeX renderer that is not served here:
// it shows the LaTeX text as it is.
package com.judemanutd.katexview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KatexView extends TextView {
    public KatexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
