// Stand-in for MTMathView (AndroidMath, com.agog.mathdisplay), a native LaTeX renderer that is not
// served here: it shows the LaTeX text as it is.
package com.agog.mathdisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MTMathView extends TextView {
    public MTMathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLatex(String latex) {
        setText(latex);
    }

    public void setFontSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
