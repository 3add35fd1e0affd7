/*
 * Renders a LaTeX string through one of two child views chosen by renderType: 0 uses a web
 * KatexView and 1 a native MTMathView. The constructor reads the type and the LaTeX text from XML
 * attributes. setLatex re-renders, while setRenderType swaps the child layout and then re-renders.
 * Other type values render nothing.
 */
package almetix.haze.solvexy.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.agog.mathdisplay.MTMathView;
import com.judemanutd.katexview.KatexView;

import app.res.ResourceIds;
import app.solver.ExpressionSolver;

import almetix.haze.solvexy.R;

import kotlin.jvm.internal.Intrinsics;

public final class SolveXYMathView extends FrameLayout {

    public SolveXYMathView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        TypedArray obtainStyledAttributes =
            getContext().obtainStyledAttributes(attributeSet, ResourceIds.ids, 0, 0);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…ew, defStyle, 0\n        )");
        // Field initializers have already run, so renderType is DEFAULT_RENDER_TYPE here. An
        // attribute equal to it leaves setRenderType doing nothing, and the inflate below supplies
        // the child. setRenderType renders before latex is read.
        setRenderType(obtainStyledAttributes.getInt(1, DEFAULT_RENDER_TYPE));
        latex = obtainStyledAttributes.getString(0);
        obtainStyledAttributes.recycle();
        setMinimumHeight(10);
        // The child layout for the render type, unless setRenderType above has already inflated it
        // (it swaps the layout whenever the type changes).
        if (getChildCount() == 0) FrameLayout.inflate(getContext(), getRenderType() == 0 ? R.layout.view_web_mathview : R.layout.view_native_mathview, this);
        render();
    }

    public int renderType = SolveXYMathView.DEFAULT_RENDER_TYPE;
    public String latex;
    /**
     * Mutable static default; 1 selects the native view.
     */
    public static int DEFAULT_RENDER_TYPE = 1;

    public final void render() {
        Context context = getContext();
        // The fallback is opaque black, used when there is no context to resolve colorText from.
        int resolveThemeAttr = context != null ? ExpressionSolver.getColorFromAttr(context, R.attr.colorText) : -16777216;
        if (getRenderType() == 0) {
            KatexView katexView = (KatexView) findViewById(R.id.math_view_web);
            katexView.setTextColor(resolveThemeAttr);
            // Wraps the text in $$ delimiters for display math; null text clears the view.
            katexView.setText(getLatex() != null ? "$$" + this.latex + "$$" : "");
        } else if (getRenderType() == 1) {
            MTMathView mTMathView = (MTMathView) findViewById(R.id.math_view_native);
            String str = this.latex;
            if (str == null) {
                str = "";
            }
            mTMathView.setLatex(str);
            Resources system = Resources.getSystem();
            Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
            // Scales 24 by density to get pixels; at 480 dpi, 480/160 × 24 gives 72. System
            // metrics are used, not those of the view's context.
            mTMathView.setFontSize((float) Math.round((((float) system.getDisplayMetrics().densityDpi) / 160.0f) * 24.0f));
            mTMathView.setTextColor(resolveThemeAttr);
        }
        invalidate();
    }

    public final String getLatex() {
        return this.latex;
    }

    public final int getRenderType() {
        return this.renderType;
    }

    public final void setLatex(String str) {
        this.latex = str;
        render();
    }

    public final void setRenderType(int renderType) {
        // Setting the current type again is a no-op, so the child view is not rebuilt.
        if (this.renderType != renderType) {
            this.renderType = renderType;
            removeAllViews();
            FrameLayout.inflate(getContext(), renderType == 0 ? R.layout.view_web_mathview : R.layout.view_native_mathview, this);
            render();
        }
    }
}
