package core.lib.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.aghajari.graphview.AXGraphView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.views.SmartInput;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * Binds the main screen, rooted at a ConstraintLayout. Fields are final and set once, so a new
 * layout needs a new instance.
 */
public final class FragmentCalculatorBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final MaterialButton btnUpgradeViaGraph;

    @NonNull
    public final Button solveButton;
    @NonNull
    public final MaterialCardView cardAd1;
    @NonNull
    public final MaterialCardView cardAnswer;


    @NonNull
    public final MaterialCardView cardPlot;

    @NonNull
    public final MaterialCardView cardVariableSelect;

    @NonNull
    public final View divider;

    @NonNull
    public final ExtendedFloatingActionButton fabSolve;

    @NonNull
    public final FrameLayout frameLayoutNativeAd1;

    @NonNull
    public final ConstraintLayout graphLayout;

    @NonNull
    public final SolveXYMathView graphPlotdata;

    @NonNull
    public final AXGraphView graphView;

    @NonNull
    public final LinearLayout layoutCardsContainer;

    @NonNull
    public final LinearLayout layoutContainer;

    @NonNull
    public final LinearLayout layoutDebugPlot;

    @NonNull
    public final ConstraintLayout layoutPremiumGraph;

   @NonNull
    public final ProgressBar progressSolvingIndicator;

    public final RecyclerView recyclerAnswersBrief;

    public final RecyclerView recyclerInputItems;

    @NonNull
    public final SmartInput smartInput;

    @NonNull
    public final MaterialButtonToggleGroup toggleListVariables;

    /**
     * Many arguments share a type: four MaterialCardViews, three LinearLayouts, three
     * ConstraintLayouts, two RecyclerViews and two TextViews. Order is the only guard, since
     * swapping same-typed arguments compiles and binds the wrong views.
     */
    public FragmentCalculatorBinding(
         @NonNull ConstraintLayout root,
         @NonNull MaterialButton upButton,
         @NonNull Button backButton,
         @NonNull Button solveButton,
         @NonNull MaterialCardView inputCard,
         @NonNull MaterialCardView resultCard,
         @NonNull MaterialCardView stepsCard,
         @NonNull MaterialCardView hintsCard,
         @NonNull CoordinatorLayout coordinatorLayout,
         @NonNull View divider,
         @NonNull TextInputEditText editTextField,
         @NonNull ExtendedFloatingActionButton fabNext,
         @NonNull FrameLayout frame,
         @NonNull ConstraintLayout panel,
         @NonNull SolveXYMathView solveXYMathView,
         @NonNull AXGraphView graphView,
         @NonNull LinearLayout containerOne,
         @NonNull LinearLayout containerTwo,
         @NonNull LinearLayout containerThree,
         @NonNull ConstraintLayout panelTwo,
         @NonNull ProgressBar progressBar,
         @NonNull RecyclerView stepsRecycler,
         @NonNull RecyclerView hintsRecycler,
         @NonNull SmartInput smartInput,
         @NonNull TextView title,
         @NonNull TextView subtitle,
         @NonNull MaterialButtonToggleGroup toggleGroup) {
        this.root = root;
        this.btnUpgradeViaGraph = upButton;
        this.solveButton = solveButton;
        this.cardAd1 = inputCard;
        this.cardAnswer = resultCard;
        this.cardPlot = stepsCard;
        this.cardVariableSelect = hintsCard;
        this.divider = divider;
        this.fabSolve = fabNext;
        this.frameLayoutNativeAd1 = frame;
        this.graphLayout = panel;
        this.graphPlotdata = solveXYMathView;
        this.graphView = graphView;
        this.layoutCardsContainer = containerOne;
        this.layoutContainer = containerTwo;
        this.layoutDebugPlot = containerThree;
        this.layoutPremiumGraph = panelTwo;
        this.progressSolvingIndicator = progressBar;
        this.recyclerAnswersBrief = stepsRecycler;
        this.recyclerInputItems = hintsRecycler;
        this.smartInput = smartInput;
        this.toggleListVariables = toggleGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
    public static FragmentCalculatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View v = inflater.inflate(R.layout.fragment_calculator, parent, false);
        if (attach) parent.addView(v);
        return new FragmentCalculatorBinding((ConstraintLayout) v
       , f(v, R.id.btnUpgradeViaGraph), f(v, R.id.buttonDebugPlot), f(v, R.id.buttonDebugPlotClear)
       , f(v, R.id.cardAd1), f(v, R.id.cardAnswer), f(v, R.id.cardPlot), f(v, R.id.cardVariableSelect)
       , f(v, R.id.coordinatorLayout), f(v, R.id.divider), f(v, R.id.editTextDebugPlot), f(v, R.id.fabSolve)
       , f(v, R.id.frameLayoutNativeAd1), f(v, R.id.graphLayout), f(v, R.id.graphPlotdata)
       , f(v, R.id.graphView), f(v, R.id.layoutCardsContainer), f(v, R.id.layoutContainer)
       , f(v, R.id.layoutDebugPlot), f(v, R.id.layoutPremiumGraph), f(v, R.id.progressSolvingIndicator)
       , f(v, R.id.recyclerAnswersBrief), f(v, R.id.recyclerInputItems), f(v, R.id.smartInput)
       , f(v, R.id.textPremiumGraph), f(v, R.id.textVariables), f(v, R.id.toggleListVariables));
    }

    private static <T extends View> T f(View v, int id) {
        return v.findViewById(id);
    }
}
