/*
 * Robolectric tests of the answer screen and the steps screen reached from it, driven like a user
 * through the Screens helpers. Each test launches the app, types an equation key by key, taps
 * Solve then Explain, and reads the rows of the simplified-input and answer lists. Expected values
 * come partly from fixed strings and partly from the solver's static results in SolveCalc, which
 * are read only after solveAndExplain has run. The two chip tests differ only in whether
 * holdPremium runs before typing, and that decides whether the steps chip is locked.
 */
package almetix.haze.solvexy.ui.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static almetix.haze.solvexy.ui.answer.Screens.holdPremium;
import static almetix.haze.solvexy.ui.answer.Screens.idle;
import static almetix.haze.solvexy.ui.answer.Screens.latex;
import static almetix.haze.solvexy.ui.answer.Screens.launch;
import static almetix.haze.solvexy.ui.answer.Screens.nav;
import static almetix.haze.solvexy.ui.answer.Screens.own;
import static almetix.haze.solvexy.ui.answer.Screens.rows;
import static almetix.haze.solvexy.ui.answer.Screens.shown;
import static almetix.haze.solvexy.ui.answer.Screens.solveAndExplain;
import static almetix.haze.solvexy.ui.answer.Screens.tap;
import static almetix.haze.solvexy.ui.answer.Screens.text;
import static almetix.haze.solvexy.ui.answer.Screens.type;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import algebra.solver.SolveCalc;
import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.MainActivity;
import almetix.haze.solvexy.ui.steps.StepsFragment;
import app.solver.steps.LatexStep;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerScreenTest {

    /**
     * Looks up a view by id inside whichever fragment the navigation host shows now.
     */
    private static View answerView(MainActivity main, int list) {
        return shown(main).getView().findViewById(list);
    }

    /**
     * Collects the explanation text of each step row laid out in the steps list, in row order.
     */
    private static List<String> stepTexts(MainActivity main) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(shown(main).getView().findViewById(R.id.recycler_steps))) {
            texts.add(text(row, R.id.text_explanation));
        }
        return texts;
    }

    /**
     * The expected texts: each step's description, in step order, for comparison with stepTexts.
     */
    private static List<String> descriptions(List<LatexStep> steps) {
        List<String> texts = new ArrayList<>();
        for (LatexStep step : steps) texts.add(step.description);
        return texts;
    }

    @Test
    public void oneEquationShowsItsSimplificationAndItsAnswer() throws Exception {
        MainActivity main = launch();
        type(main, "2x+3=7");
        solveAndExplain(main);
        // Explain moves from the calculator to the answer screen.
        assertTrue(shown(main) instanceof AnswerFragment);

        // One equation gives one input row, in which Simplify turns 2x+3=7 into 2x-4=0.
        View simplified = answerView(main, R.id.recyclerSimplified);
        List<View> inputs = rows(simplified);
        assertEquals(1, inputs.size());
        View input = inputs.get(0);
        assertEquals("Simplify", text(input, R.id.text_answer_item_explanation));
        assertEquals("2x+3=7", latex(input, R.id.math_view_original));
        assertEquals("2x-4=0", latex(input, R.id.math_view_simplified));
        // rows fill the list (they were inflated without their parent and shrank to their content)
        assertEquals(simplified.getWidth(), input.getWidth());

        List<View> answers = rows(answerView(main, R.id.recyclerAnswers));
        assertEquals(1, answers.size());
        View answer = answers.get(0);
        assertEquals("Solved for x(Solve)", text(answer, R.id.text_answer_item_explanation));
        // The answer row starts from the solver's own start expression and ends at x=2, and its
        // steps chip is shown.
        assertEquals(SolveCalc.answers.get(0).start, latex(answer, R.id.math_view_original));
        assertEquals("x=2", latex(answer, R.id.math_view_simplified));
        assertEquals(View.VISIBLE, own(answer, R.id.chip_show_steps_simplification).getVisibility());
    }

    @Test
    public void aSystemShowsEachInputAndOneAnswerForTheMatrixSteps() throws Exception {
        MainActivity main = launch();
        // The newline presses ENTER, so two equations are typed. Each becomes its own Simplify
        // row, while the solved pair becomes a single matrix answer row.
        type(main, "x+y=3\nx-y=1");
        solveAndExplain(main);

        List<View> inputs = rows(answerView(main, R.id.recyclerSimplified));
        assertEquals(2, inputs.size());
        assertEquals("x+y=3", latex(inputs.get(0), R.id.math_view_original));
        assertEquals("x-y=1", latex(inputs.get(1), R.id.math_view_original));
        for (View input : inputs) assertEquals("Simplify", text(input, R.id.text_answer_item_explanation));

        List<View> answers = rows(answerView(main, R.id.recyclerAnswers));
        assertEquals(1, answers.size());
        assertEquals("Solved system of equations(by matrix)", text(answers.get(0), R.id.text_answer_item_explanation));
        assertEquals(SolveCalc.answers.get(0).end, latex(answers.get(0), R.id.math_view_simplified));
    }

    @Test
    public void theStepsChipOpensTheStepsOfItsRow() throws Exception {
        MainActivity main = launch();
        type(main, "2x+3=7");
        solveAndExplain(main);
        // The first answer's steps are keyed by the second value of its first stepsId pair.
        // Tapping that answer's chip must open stepsFragment with this id as the stepsId argument,
        // and the screen must list exactly those step descriptions in order.
        int stepsId = SolveCalc.answers.get(0).stepsId.get(0).getSecond();

        tap(own(rows(answerView(main, R.id.recyclerAnswers)).get(0), R.id.chip_show_steps_simplification));
        assertTrue(shown(main) instanceof StepsFragment);
        assertEquals(R.id.stepsFragment, nav(main).getCurrentDestination().getId());
        assertEquals(stepsId, shown(main).getArguments().getInt("stepsId"));
        assertEquals(descriptions(SolveCalc.stepsById.get(stepsId)), stepTexts(main));
    }

    @Test
    public void withoutTheFeatureTheChipIsLockedAndOffersThePlans() throws Exception {
        MainActivity main = launch();
        type(main, "2x+3=7");
        solveAndExplain(main);
        // Rebinds input row 0 with a payload and runs the looper, then reads the chip as that bind
        // left it: without the feature, the label has a star in front of Steps.
        RecyclerView simplified = (RecyclerView) answerView(main, R.id.recyclerSimplified);
        simplified.getAdapter().notifyItemChanged(0, "rebind the same row");
        idle();
        TextView chip = own(rows(simplified).get(0), R.id.chip_show_steps_simplification);
        assertEquals("\u2606 Steps", chip.getText().toString());

        // Tapping the locked chip keeps the answer screen and opens a dialog whose message starts
        // with the not-available text for the steps feature. The dialog's positive button leads to
        // the upgrade destination.
        tap(chip);
        assertTrue(shown(main) instanceof AnswerFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(main.getString(R.string.premium_x_feature_not_available_msg, "In depth solving / simplifying steps")));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.nav_upgrade, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void withTheFeatureTheChipOpensTheInputsSteps() throws Exception {
        MainActivity main = launch();
        // Runs holdPremium before solving, so the chip reads plain Steps and opens the first
        // input's own steps from SolveCalc.inputItems.
        holdPremium();
        type(main, "2x+3=7");
        solveAndExplain(main);
        View input = rows(answerView(main, R.id.recyclerSimplified)).get(0);
        TextView chip = own(input, R.id.chip_show_steps_simplification);
        assertEquals("Steps", chip.getText().toString());

        tap(chip);
        assertTrue(shown(main) instanceof StepsFragment);
        assertEquals(descriptions(SolveCalc.inputItems.get(0).steps), stepTexts(main));
    }
}
