/*
 * Shows a solution's steps as a list of step containers. onCreateView builds the layout and stores
 * it in `binding`. onActivityCreated runs later and needs that binding. It reads the "stepsId"
 * argument and looks up that id's steps in SolveCalc, checking inputItems first and then
 * stepsById. It then installs an adapter whose binder calls bindStepContainer for each row.
 * bindStepContainer fills the row's flipper with one page per step, each with next and previous
 * buttons handled by FlipperClickListener and a nested list for any sub-steps.
 */
package almetix.haze.solvexy.ui.steps;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.solver.steps.LatexStep;
import ui.binding.StepContainerBinding;
import app.core.main.binding.StepsFragmentBinding;
import app.list.IdItem;
import app.list.FactoryAdapter;
import app.list.ViewTypeConfig;
import app.list.ItemBinder;
import app.solver.ExpressionSolver;
import app.analytics.AnalyticsHandler;
import app.ui.steps.StepsBinder;
import app.ui.steps.ViewBindingInflater;
import app.ui.steps.StepsViewModel;
import algebra.solver.SolveCalc;
import unnamed.FlipperClickListener;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StepsFragment extends Fragment {
    /**
     * Static helper: the fragment is passed in for its context and for the listeners and binders
     * built here. Rows are recycled, so the flipper is rebuilt from scratch on every bind.
     */
    public static final void bindStepContainer(StepsFragment stepsFragment, StepContainerBinding stepContainerBinding, LatexStep step, int position) {
        Objects.requireNonNull(stepsFragment);
        // step.description is read here, so step must not be null.
        Log.d("StepsFragment", "bindStepContainer: " + position + " with data : " + step.description);
        // A step with its own steps list gets one page per entry (three entries give three pages).
        // Without one, the step itself becomes the single page.
        ArrayList list = step.steps;
        if ((list != null) != false) {
            Intrinsics.checkNotNull(list);
        } else {
            list = new ArrayList<>(Collections.singletonList(step));
        }
        // Index of the page being built, used for button visibility and handed to the listeners.
        int index = 0;
        // Clears pages left from a previous bind of this recycled row; without this, pages would
        // pile up.
        stepContainerBinding.flipper.removeAllViews();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            LatexStep latexStep = (LatexStep) it.next();
            // The container root is given only for layout params; the page is added to the flipper
            // further down.
            View inflate = LayoutInflater.from(stepsFragment.getContext()).inflate(R.layout.item_step, stepContainerBinding.root, false);
            // Id of the view currently looked up, reported if it is missing
            int missingId = R.id.button_next;
            // Each lookup sets missingId before it runs, so a failure names the first absent view.
            // Any missing view leaves the nesting and reaches the throw below.
            Button button = (Button) inflate.findViewById(R.id.button_next);
            if (button != null) {
                missingId = R.id.button_prv;
                Button button2 = (Button) inflate.findViewById(R.id.button_prv);
                if (button2 != null) {
                    missingId = R.id.divider;
                    if (inflate.findViewById(R.id.divider) != null) {
                        missingId = R.id.layout_sub_steps;
                        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.layout_sub_steps);
                        if (linearLayout != null) {
                            missingId = R.id.math_view_step;
                            SolveXYMathView solveXYMathView = (SolveXYMathView) inflate.findViewById(R.id.math_view_step);
                            if (solveXYMathView != null) {
                                missingId = R.id.recycler_sub_steps;
                                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_sub_steps);
                                if (recyclerView != null) {
                                    missingId = R.id.scroll_math_view_step;
                                    if (((FrameLayout) inflate.findViewById(R.id.scroll_math_view_step)) != null) {
                                        missingId = R.id.text_explanation;
                                        TextView textView = (TextView) inflate.findViewById(R.id.text_explanation);
                                        if (textView != null) {
                                            // The root of item_step is taken to be a LinearLayout.
                                            LinearLayout linearLayout2 = (LinearLayout) inflate;
                                            Intrinsics.checkNotNullExpressionValue(button, "buttonNext");
                                            // 8 is GONE and 0 is VISIBLE. With three pages, page 0
                                            // hides previous and page 2 hides next; a single page
                                            // hides both buttons.
                                            button.setVisibility(index == list.size() - 1 ? 8 : 0);
                                            Intrinsics.checkNotNullExpressionValue(button2, "buttonPrv");
                                            button2.setVisibility(index == 0 ? 8 : 0);
                                            // Both listeners get the page index, the full page
                                            // list, the container and the outer step. The leading
                                            // 0 and 1 tell the next button's listener from the
                                            // previous button's.
                                            button.setOnClickListener(new FlipperClickListener(0, index, stepsFragment, list, stepContainerBinding, step));
                                            button2.setOnClickListener(new FlipperClickListener(1, index, stepsFragment, list, stepContainerBinding, step));
                                            boolean hasSubSteps = latexStep.hasSubSteps();
                                            Intrinsics.checkNotNullExpressionValue(linearLayout, "layoutSubSteps");
                                            if (hasSubSteps) {
                                                linearLayout.setVisibility(0);
                                                // Each page with sub-steps gets its own adapter. Its
                                                // StepsBinder receives the same page index, list and
                                                // container as the flip buttons.
                                                FactoryAdapter factoryAdapter = new FactoryAdapter();
                                                ViewTypeConfig newBuilder = ExpressionSolver.newBuilder(0, ViewBindingInflater.instance, new StepsBinder(stepsFragment, index, list, stepContainerBinding, step), null);
                                                factoryAdapter.viewTypes.add(newBuilder);
                                                // Stable ids must be set before the adapter is
                                                // attached to the RecyclerView; RecyclerView rejects
                                                // the change once observers exist.
                                                factoryAdapter.setHasStableIds(true);
                                                factoryAdapter.setItems(IdItem.createItems(latexStep.subSteps, 0));
                                                Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerSubSteps");
                                                recyclerView.setAdapter(factoryAdapter);
                                            } else {
                                                linearLayout.setVisibility(8);
                                            }
                                            solveXYMathView.setLatex(latexStep.mainLatex);
                                            Intrinsics.checkNotNullExpressionValue(textView, "stepView.textExplanation");
                                            String str = latexStep.description;
                                            // A step without a description shows empty text rather
                                            // than failing.
                                            if (str == null) {
                                                str = "";
                                            }
                                            textView.setText(str);
                                            stepContainerBinding.flipper.addView(linearLayout2);
                                            index++;
                                            // Success ends the iteration here, so the throw below
                                            // is reached only when a required view is missing.
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
        }
    }

    /**
     * Set in onCreateView; onActivityCreated throws if it is still null.
     */
    public StepsFragmentBinding binding;


    @Override
    public void onActivityCreated(Bundle bundle) {
        List items;
        super.onActivityCreated(bundle);
        // Looks up or creates the StepsViewModel in this fragment's ViewModelStore
        ViewModel viewModel = new ViewModelProvider(this).get(StepsViewModel.class);
        StepsViewModel stepsViewModel = (StepsViewModel) viewModel;
        AnalyticsHandler.getInstance().logEvent("fragment_view", "steps", false);
        Bundle arguments = getArguments();
        // The value is -1 only when there are no arguments. An arguments Bundle without the key
        // yields 0 from getInt.
        int stepsId = arguments != null ? arguments.getInt("stepsId") : -1;
        StepsFragmentBinding binding = this.binding;
        // Guards against onActivityCreated running before onCreateView has set the binding.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        FactoryAdapter factoryAdapter = new FactoryAdapter();
        // The per-row binder casts the binding and item to their concrete types and delegates to
        // bindStepContainer with the adapter position.
        ViewTypeConfig newBuilder = ExpressionSolver.newBuilder(0, StepBindingFactory.instance, new ItemBinder() {
            @Override
            public void bind(ViewBinding viewBinding, Object item, int itemPosition) {
                StepContainerBinding stepContainerBinding = (StepContainerBinding) viewBinding;
                LatexStep latexStep = (LatexStep) item;
                StepsFragment fragment = StepsFragment.this;
                Intrinsics.checkNotNullExpressionValue(stepContainerBinding, "a");
                Intrinsics.checkNotNullExpressionValue(latexStep, "b");
                bindStepContainer(fragment, stepContainerBinding, latexStep, itemPosition);
            }
        }, null);
        factoryAdapter.viewTypes.add(newBuilder);
        factoryAdapter.setHasStableIds(true);
        SolveCalc solveCalc = SolveCalc.INSTANCE;
        // The first input item whose index equals stepsId wins and ends the search. Only when none
        // matches is stepsById scanned. For example, stepsId 3 with no input item at index 3 but a
        // stepsById key of 3 uses that entry's list.
        Iterator<SolveCalc.InputItem> iterator = SolveCalc.inputItems.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                items = null;
                // The scan does not stop early; map keys are unique, so at most one entry can
                // match.
                for (Map.Entry entry : SolveCalc.stepsById.entrySet()) {
                    int intValue = ((Number) entry.getKey()).intValue();
                    List list = (List) entry.getValue();
                    if (intValue == stepsId) {
                        items = list;
                    }
                }
                break;
            }
            SolveCalc.InputItem next = iterator.next();
            if (next.index == stepsId) {
                ArrayList<LatexStep> simplificationSteps = next.steps;
                // A matching input item whose steps were never filled throws instead of falling
                // through to stepsById.
                if (simplificationSteps == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("simplificationSteps");
                    throw null;
                }
                items = simplificationSteps;
                break;
            }
        }
        // When neither source has the id, a single placeholder step is shown, so the list is never
        // empty.
        if (items != null) {
            factoryAdapter.setItems(IdItem.createItems(items, 0));
        } else {
            factoryAdapter.setItems(IdItem.createItems(ExpressionSolver.singletonList(new LatexStep("", "No Steps available")), 0));
        }
        RecyclerView recyclerView = binding.list;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerSteps");
        recyclerView.setAdapter(factoryAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The view is inflated without attaching it, since the fragment manager adds the returned
        // root itself.
        View inflate = getLayoutInflater().inflate(R.layout.steps_fragment, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_steps);
        // The binding is built by hand around the root and recycler_steps. If that view is absent,
        // the error names its resource.
        if (recyclerView != null) {
            StepsFragmentBinding listBinding = new StepsFragmentBinding((LinearLayout) inflate, recyclerView);
            Intrinsics.checkNotNullExpressionValue(listBinding, "StepsFragmentBinding.inf\u2026Inflater,container,false)");
            this.binding = listBinding;
            return listBinding.root;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.recycler_steps)));
    }
}
