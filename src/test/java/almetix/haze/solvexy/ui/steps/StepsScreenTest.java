/*
 * Tests the steps screen reached from an answer, using the helpers in Screens to launch, type, tap
 * and read rows. Steps come from SolveCalc's static inputItems and stepsById. Tests either fill
 * these by solving, or set them directly before openSteps. Each step row is a ViewFlipper whose
 * pages turn with next and previous buttons, and each page carries its own list of sub-steps.
 */
package almetix.haze.solvexy.ui.steps;

import static org.junit.Assert.assertEquals;
import static almetix.haze.solvexy.ui.answer.Screens.holdPremium;
import static almetix.haze.solvexy.ui.answer.Screens.idle;
import static almetix.haze.solvexy.ui.answer.Screens.latex;
import static almetix.haze.solvexy.ui.answer.Screens.launch;
import static almetix.haze.solvexy.ui.answer.Screens.openSteps;
import static almetix.haze.solvexy.ui.answer.Screens.own;
import static almetix.haze.solvexy.ui.answer.Screens.rows;
import static almetix.haze.solvexy.ui.answer.Screens.shown;
import static almetix.haze.solvexy.ui.answer.Screens.solveAndExplain;
import static almetix.haze.solvexy.ui.answer.Screens.tap;
import static almetix.haze.solvexy.ui.answer.Screens.text;
import static almetix.haze.solvexy.ui.answer.Screens.type;

import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import algebra.solver.SolveCalc;
import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import app.solver.steps.LatexStep;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepsScreenTest {

    private static ArrayList<LatexStep> steps(LatexStep... steps) {
        // Returns a new mutable list holding the given steps.
        return new ArrayList<>(Arrays.asList(steps));
    }

    /** The steps screen's rows (one flipper each). */
    static List<View> stepRows(MainActivity main) {
        // Rows of recycler_steps in the fragment currently shown.
        return rows(shown(main).getView().findViewById(R.id.recycler_steps));
    }

    @Test
    public void aStepsPagesTurnWithNextAndPrevious() throws Exception {
        MainActivity main = launch();
        holdPremium();
        type(main, "2*3*4+5*6*7");
        solveAndExplain(main);
        View input = rows(shown(main).getView().findViewById(R.id.recyclerSimplified)).get(0);
        // The first simplified row's chip opens the steps for that input.
        tap(own(input, R.id.chip_show_steps_simplification));

        // the multiplications are one step of two pages
        List<LatexStep> pages = SolveCalc.inputItems.get(0).steps.get(1).steps;
        // Step 1 of the first input item, filled in by solving, holds both pages.
        assertEquals(2, pages.size());
        ViewFlipper flipper = own(stepRows(main).get(1), R.id.flipper_view);
        View first = flipper.getCurrentView();
        assertEquals(pages.get(0).mainLatex, latex(first, R.id.math_view_step));
        // On the first page the previous button is hidden, and on the last page the next button is
        // hidden.
        assertEquals(View.GONE, own(first, R.id.button_prv).getVisibility());

        own(first, R.id.button_next).performClick();
        idle();
        View second = flipper.getCurrentView();
        assertEquals(pages.get(1).mainLatex, latex(second, R.id.math_view_step));
        assertEquals(pages.get(1).description, text(second, R.id.text_explanation));
        assertEquals(View.GONE, own(second, R.id.button_next).getVisibility());

        own(second, R.id.button_prv).performClick();
        idle();
        // Previous brings back the very same page view.
        assertEquals(first, flipper.getCurrentView());
    }

    @Test
    public void withNoStepsForTheIdItSaysSo() {
        MainActivity main = launch();
        // Both step sources are emptied, so id 12345 finds nothing and one placeholder row carries
        // the message.
        SolveCalc.inputItems = Collections.emptyList();
        SolveCalc.stepsById = Collections.emptyMap();
        openSteps(main, 12345);
        List<View> rows = stepRows(main);
        assertEquals(1, rows.size());
        assertEquals("No Steps available", text(rows.get(0), R.id.text_explanation));
    }

    @Test
    public void anInputsStepsWinOverAnswerStepsWithTheSameId() {
        MainActivity main = launch();
        SolveCalc.InputItem input = new SolveCalc.InputItem("x=1");
        // Index 7 is matched against the id the screen is opened with.
        input.index = 7;
        input.steps = steps(new LatexStep("x=1", "from the input"));
        SolveCalc.inputItems = Collections.singletonList(input);
        Map<Integer, List<LatexStep>> byId = new HashMap<>();
        byId.put(7, steps(new LatexStep("x=2", "from the answers")));
        byId.put(8, steps(new LatexStep("y=3", "answer only")));
        SolveCalc.stepsById = byId;

        openSteps(main, 7);
        // Id 7 is in both sources, and the input item's steps are shown.
        assertEquals("from the input", text(stepRows(main).get(0), R.id.text_explanation));
        openSteps(main, 8);
        // Id 8 exists only in stepsById, so its steps come from there.
        assertEquals("answer only", text(stepRows(main).get(0), R.id.text_explanation));
    }

    @Test
    public void eachPageShowsItsOwnSubSteps() {
        MainActivity main = launch();
        LatexStep first = new LatexStep("a=1", "first page");
        first.subSteps = steps(new LatexStep("b=1", "under the first page"));
        LatexStep second = new LatexStep("a=2", "second page");
        second.subSteps = steps(new LatexStep("b=2", "under the second page"));
        // The step's pages are first and second, so first also serves as its own first page.
        first.steps = steps(first, second);
        SolveCalc.inputItems = Collections.emptyList();
        // Id 41 maps to one step, shown as one row with two pages.
        SolveCalc.stepsById = Collections.singletonMap(41, steps(first));

        openSteps(main, 41);
        ViewFlipper flipper = stepRows(main).get(0).findViewById(R.id.flipper_view);
        View page = flipper.getCurrentView();
        assertEquals("a=1", latex(page, R.id.math_view_step));
        // Each page lists its own subSteps in recycler_sub_steps.
        assertEquals("under the first page", text(rows(page.findViewById(R.id.recycler_sub_steps)).get(0), R.id.text_explanation));

        own(page, R.id.button_next).performClick();
        idle();
        page = flipper.getCurrentView();
        assertEquals("a=2", latex(page, R.id.math_view_step));
        // Turning the page swaps the sub-step list along with the main LaTeX.
        assertEquals("under the second page", text(rows(page.findViewById(R.id.recycler_sub_steps)).get(0), R.id.text_explanation));
    }
}
