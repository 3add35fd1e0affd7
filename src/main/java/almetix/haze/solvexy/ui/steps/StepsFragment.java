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

import i.c0.a;
import i.q.c0;
import i.q.d0;
import i.q.f0;
import i.q.g0;
import i.q.z;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import m.q.c.h_2;

/**
 * Shows solution steps as a list. Each list row holds a flipper whose pages are the nested steps
 * of one step, and next and previous buttons move between those pages.
 */
public final class StepsFragment extends Fragment {
    /**
     * Rebuilds the pages of one row. It runs on every bind, so it must fully reset whatever an
     * earlier bind left in the reused binding. position is only logged.
     */
    public static final void bindStepContainer(StepsFragment stepsFragment, StepContainerBinding stepContainerBinding, LatexStep stepsList, int position) {
        Objects.requireNonNull(stepsFragment);
        Log.d("StepsFragment", "bindStepContainer: " + position + " with data : " + stepsList.description);
        ArrayList list = stepsList.steps;
        if ((list != null) != false) {
            h_2.c(list);
        } else {
            // A step without nested steps becomes a single page showing itself, so both buttons
            // end up hidden.
            list = m.m.c.b(new LatexStep[]{stepsList});
        }
        int index = 0;
        // The container binding is reused by the RecyclerView. Without clearing, pages from the
        // previously bound step would stay in the flipper.
        stepContainerBinding.flipper.removeAllViews();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            LatexStep latexStep = (LatexStep) it.next();
            // The page is not attached here. It is added to the flipper below, once all its views
            // are found.
            View inflate = LayoutInflater.from(stepsFragment.m()).inflate(R.layout.item_step, stepContainerBinding.root, false);
            // Id of the view currently looked up, reported if it is missing
            int missingId = R.id.button_next;
            // Each required view is looked up in turn. missingId is advanced before each lookup,
            // so a failure names the exact view.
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
                                            LinearLayout linearLayout2 = (LinearLayout) inflate;
                                            h_2.d(button, "buttonNext");
                                            // Visibility 8 is GONE and 0 is VISIBLE. With three
                                            // pages, page 0 hides previous, page 2 hides next, and
                                            // page 1 shows both.
                                            button.setVisibility(index == list.size() - 1 ? 8 : 0);
                                            h_2.d(button2, "buttonPrv");
                                            button2.setVisibility(index == 0 ? 8 : 0);
                                            // Both listeners capture this page's index. The first
                                            // argument is the only thing that tells next (0) from
                                            // previous (1).
                                            button.setOnClickListener(new FlipperClickListener(0, index, stepsFragment, list, stepContainerBinding, stepsList));
                                            button2.setOnClickListener(new FlipperClickListener(1, index, stepsFragment, list, stepContainerBinding, stepsList));
                                            // This is decided by the row's step, not by the page,
                                            // so every page of a row shows the same sub-step list.
                                            boolean hasSubSteps = stepsList.hasSubSteps();
                                            h_2.d(linearLayout, "layoutSubSteps");
                                            if (hasSubSteps) {
                                                linearLayout.setVisibility(0);
                                                // A fresh adapter is built for each page on every
                                                // bind.
                                                FactoryAdapter factoryAdapter = new FactoryAdapter();
                                                ViewTypeConfig newBuilder = ExpressionSolver.newBuilder(0, ViewBindingInflater.instance, new StepsBinder(stepsFragment, index, list, stepContainerBinding, stepsList), null);
                                                factoryAdapter.viewTypes.add(newBuilder);
                                                factoryAdapter.setAnimatorMode(true);
                                                factoryAdapter.setItems(IdItem.createItems(stepsList.subSteps, 0));
                                                h_2.d(recyclerView, "recyclerSubSteps");
                                                recyclerView.setAdapter(factoryAdapter);
                                            } else {
                                                linearLayout.setVisibility(8);
                                            }
                                            solveXYMathView.setLatex(latexStep.mainLatex);
                                            h_2.d(textView, "stepView.textExplanation");
                                            String str = latexStep.description;
                                            // A step without a description shows empty text
                                            // instead of failing.
                                            if (str == null) {
                                                str = "";
                                            }
                                            textView.setText(str);
                                            // Pages are added in list order, so flipper child i is
                                            // list element i, matching the index captured above.
                                            stepContainerBinding.flipper.addView(linearLayout2);
                                            // index is incremented only for pages that were added,
                                            // so it stays equal to the page's position.
                                            index++;
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This is reached only when a lookup above returned null. missingId then holds that
            // view's id, so the message names it.
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
        }
    }

    public StepsFragmentBinding binding;


    @Override
    public void I(Bundle bundle) {
        List items;
        H = true;
        // Looks up or creates the StepsViewModel in this fragment's ViewModelStore
        g0 store = i();
        c0 factory = h();
        String canonicalName = StepsViewModel.class.getCanonicalName();
        // Local and anonymous classes have no canonical name, and the store key is built from it.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        Class<StepsViewModel> modelClass = StepsViewModel.class;
        // This is the same key form the default ViewModelProvider uses, so a model already stored
        // for this fragment is reused rather than recreated.
        String key = k.c.b.a.a.g("androidx.lifecycle.ViewModelProvider.DefaultKey:", canonicalName);
        z viewModel = store.a.get(key);
        if (modelClass.isInstance(viewModel)) {
            if (factory instanceof f0) {
                ((f0) factory).b(viewModel);
            }
        } else {
            viewModel = factory instanceof d0 ? ((d0) factory).c(key, StepsViewModel.class) : factory.a(StepsViewModel.class);
            // Any model displaced from this key gets its b() called.
            z previous = store.a.put(key, viewModel);
            if (previous != null) {
                previous.b();
            }
        }
        h_2.d(viewModel, "ViewModelProvider(this).\u2026epsViewModel::class.java)");
        StepsViewModel stepsViewModel = (StepsViewModel) viewModel;
        AnalyticsHandler.getInstance().logEvent("fragment_view", "steps", false);
        Bundle arguments = this.j;
        // Without arguments the id is -1, which matches only an item index or map key equal to -1.
        int stepsId = arguments != null ? arguments.getInt("stepsId") : -1;
        StepsFragmentBinding binding = this.binding;
        // Throws if S has not set the binding yet.
        if (binding == null) {
            h_2.k("binding");
            throw null;
        }
        FactoryAdapter factoryAdapter = new FactoryAdapter();
        ViewTypeConfig newBuilder = ExpressionSolver.newBuilder(0, StepBindingFactory.instance, new ItemBinder() {
            @Override
            public void bind(a viewBinding, Object item, int itemPosition) {
                StepContainerBinding stepContainerBinding = (StepContainerBinding) viewBinding;
                LatexStep latexStep = (LatexStep) item;
                StepsFragment fragment = StepsFragment.this;
                h_2.d(stepContainerBinding, "a");
                h_2.d(latexStep, "b");
                bindStepContainer(fragment, stepContainerBinding, latexStep, itemPosition);
            }
        }, null);
        factoryAdapter.viewTypes.add(newBuilder);
        factoryAdapter.setAnimatorMode(true);
        SolveCalc solveCalc = SolveCalc.instance;
        // Search order: an input item whose index equals stepsId wins. The steps map is checked
        // only if no item matches.
        Iterator<SolveCalc.InputItem> iterator = SolveCalc.allItems.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                items = null;
                // Map keys are unique, so at most one entry matches even though the loop does not
                // stop early.
                for (Map.Entry entry : SolveCalc.steps.entrySet()) {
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
                ArrayList<LatexStep> simplificationSteps = next.simplificationSteps;
                // A matching item whose steps were never set throws; it does not fall back to the
                // map.
                if (simplificationSteps == null) {
                    h_2.k("simplificationSteps");
                    throw null;
                }
                items = simplificationSteps;
                break;
            }
        }
        if (items != null) {
            factoryAdapter.setItems(IdItem.createItems(items, 0));
        } else {
            // When nothing is found, a single placeholder step is shown, so the list is never
            // empty.
            factoryAdapter.setItems(IdItem.createItems(ExpressionSolver.listOf(new LatexStep("", "No Steps avalilabe")), 0));
        }
        RecyclerView recyclerView = binding.list;
        h_2.d(recyclerView, "recyclerSteps");
        recyclerView.setAdapter(factoryAdapter);
    }


    @Override
    public View S(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        h_2.e(layoutInflater, "inflater");
        View inflate = r().inflate(R.layout.steps_fragment, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_steps);
        if (recyclerView != null) {
            // Fails with the resource name if the layout lacks recycler_steps. Otherwise the
            // binding is kept for I.
            StepsFragmentBinding listBinding = new StepsFragmentBinding((LinearLayout) inflate, recyclerView);
            h_2.d(listBinding, "StepsFragmentBinding.inf\u2026Inflater,container,false)");
            this.binding = listBinding;
            return listBinding.root;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.recycler_steps)));
    }
}
