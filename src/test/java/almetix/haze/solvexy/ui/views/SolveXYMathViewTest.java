/*
 * Checks how SolveXYMathView chooses its one child renderer: with the static default set to 1, a
 * view built from XML attributes that ask for renderType 0 creates only the web renderer, which
 * shows the LaTeX wrapped in double dollar signs, and a later setRenderType(1) swaps it for the
 * native renderer, which shows the raw text.
 */
package almetix.haze.solvexy.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import almetix.haze.solvexy.R;

@RunWith(RobolectricTestRunner.class)
public class SolveXYMathViewTest {

    @Test
    public void typeFromXmlOtherThanTheDefaultGetsItsOwnRendererOnce() {
        // The default is set before construction so that the XML value 0 differs from it and the
        // view has to build a renderer other than the default one.
        SolveXYMathView.DEFAULT_RENDER_TYPE = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_SolveXY);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.renderType, "0").addAttribute(R.attr.latex, "x^2").build();
        SolveXYMathView view = new SolveXYMathView(activity, attrs);
        // One child and no native view proves the default renderer was not also created alongside
        // the one the XML asked for.
        assertEquals(1, view.getChildCount());
        assertNull(view.findViewById(R.id.math_view_native));
        assertEquals("$$x^2$$", ((TextView) view.findViewById(R.id.math_view_web)).getText().toString());

        view.setRenderType(1);
        // Still one child after the switch, so the web renderer was replaced rather than kept next
        // to the native one.
        assertEquals(1, view.getChildCount());
        assertNotNull(view.findViewById(R.id.math_view_native));
        assertEquals("x^2", ((TextView) view.findViewById(R.id.math_view_native)).getText().toString());
    }
}
