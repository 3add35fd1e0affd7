/*
 * Gives the main calculator screen typed access to its views. The static inflate builds
 * fragment_calculator without attaching it, and adds it to the parent itself when asked. It then
 * looks up each view by id through the find helper and hands them to the constructor in a fixed
 * order. The constructor keeps most views under two fields, a generic name and an alias matching
 * the layout id, both pointing at the same object. A few arguments are accepted but kept in no
 * field.
 */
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

    /**
     * Holds the view with id buttonDebugPlotClear, the constructor's fourth argument, not the
     * fabSolve button.
     */
    @NonNull
    public final Button solveButton;
    @NonNull
    public final MaterialCardView inputCard;
    @NonNull
    public final MaterialCardView resultCard;


    @NonNull
    public final MaterialCardView stepsCard;

    @NonNull
    public final MaterialCardView hintsCard;

    @NonNull
    public final View divider;

    /**
     * Same object as fabSolve, the view with id fabSolve.
     */
    @NonNull
    public final ExtendedFloatingActionButton fabNext;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ConstraintLayout panel;

    /**
     * Same object as graphPlotdata; the separate graphView field holds the AXGraphView with id
     * graphView.
     */
    @NonNull
    public final SolveXYMathView mathView;

    @NonNull
    public final AXGraphView graphView;

    @NonNull
    public final LinearLayout containerOne;

    @NonNull
    public final LinearLayout containerTwo;

    @NonNull
    public final LinearLayout containerThree;

    @NonNull
    public final ConstraintLayout panelTwo;

   @NonNull
    public final ProgressBar progressBar;

    /**
     * Same object as recyclerAnswersBrief, and hintsRecycler below is the same object as
     * recyclerInputItems.
     */
    public final RecyclerView stepsRecycler;

    public final RecyclerView hintsRecycler;

    @NonNull
    public final SmartInput smartInput;

    @NonNull
    public final MaterialButtonToggleGroup toggleGroup;

    // The same views under their ids in fragment_calculator, the names the callers use.
    @NonNull
    public final MaterialButton btnUpgradeViaGraph;

    /**
     * The four card aliases map in argument order: cardAd1 is inputCard, cardAnswer is resultCard,
     * cardPlot is stepsCard and cardVariableSelect is hintsCard.
     */
    @NonNull
    public final MaterialCardView cardAd1;

    @NonNull
    public final MaterialCardView cardAnswer;

    @NonNull
    public final MaterialCardView cardPlot;

    @NonNull
    public final MaterialCardView cardVariableSelect;

    @NonNull
    public final ExtendedFloatingActionButton fabSolve;

    @NonNull
    public final FrameLayout frameLayoutNativeAd1;

    /**
     * graphLayout is panel and layoutPremiumGraph is panelTwo; the root is a third
     * ConstraintLayout, held only in root.
     */
    @NonNull
    public final ConstraintLayout graphLayout;

    @NonNull
    public final SolveXYMathView graphPlotdata;

    /**
     * The three LinearLayout aliases follow containerOne, containerTwo and containerThree in that
     * order.
     */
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
        // The arguments backButton, coordinatorLayout, editTextField, title and subtitle are
        // assigned to no field, so the views they carry can only be reached through the root.
        this.root = root;
        this.solveButton = solveButton;
        this.inputCard = inputCard;
        this.resultCard = resultCard;
        this.stepsCard = stepsCard;
        this.hintsCard = hintsCard;
        this.divider = divider;
        this.fabNext = fabNext;
        this.frame = frame;
        this.panel = panel;
        // The field is named mathView but is filled from the solveXYMathView argument.
        this.mathView = solveXYMathView;
        this.graphView = graphView;
        this.containerOne = containerOne;
        this.containerTwo = containerTwo;
        this.containerThree = containerThree;
        this.panelTwo = panelTwo;
        this.progressBar = progressBar;
        this.stepsRecycler = stepsRecycler;
        this.hintsRecycler = hintsRecycler;
        this.smartInput = smartInput;
        this.toggleGroup = toggleGroup;
        // From here each alias is set from the same argument as its generic field, so changing one
        // assignment without its pair makes the two names disagree.
        this.btnUpgradeViaGraph = upButton;
        this.cardAd1 = inputCard;
        this.cardAnswer = resultCard;
        this.cardPlot = stepsCard;
        this.cardVariableSelect = hintsCard;
        this.fabSolve = fabNext;
        this.frameLayoutNativeAd1 = frame;
        this.graphLayout = panel;
        this.graphPlotdata = solveXYMathView;
        this.layoutCardsContainer = containerOne;
        this.layoutContainer = containerTwo;
        this.layoutDebugPlot = containerThree;
        this.layoutPremiumGraph = panelTwo;
        this.progressSolvingIndicator = progressBar;
        this.recyclerAnswersBrief = stepsRecycler;
        this.recyclerInputItems = hintsRecycler;
        this.toggleListVariables = toggleGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    public static FragmentCalculatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflates with attach forced to false so the returned view is the layout's own root,
        // which the cast below needs. The attach flag is honoured instead by adding the view to
        // the parent on the next line.
        View v = inflater.inflate(R.layout.fragment_calculator, parent, false);
        // When attach is true the parent must be non-null, since addView is called on it.
        if (attach) parent.addView(v);
        // Ids go in constructor order. find's type parameter is inferred from each parameter it
        // fills, so an id whose view has a different class fails with a ClassCastException here,
        // not at a later use.
        return new FragmentCalculatorBinding((ConstraintLayout) v
       , find(v, R.id.btnUpgradeViaGraph), find(v, R.id.buttonDebugPlot), find(v, R.id.buttonDebugPlotClear)
       , find(v, R.id.cardAd1), find(v, R.id.cardAnswer), find(v, R.id.cardPlot), find(v, R.id.cardVariableSelect)
       , find(v, R.id.coordinatorLayout), find(v, R.id.divider), find(v, R.id.editTextDebugPlot), find(v, R.id.fabSolve)
       , find(v, R.id.frameLayoutNativeAd1), find(v, R.id.graphLayout), find(v, R.id.graphPlotdata)
       , find(v, R.id.graphView), find(v, R.id.layoutCardsContainer), find(v, R.id.layoutContainer)
       , find(v, R.id.layoutDebugPlot), find(v, R.id.layoutPremiumGraph), find(v, R.id.progressSolvingIndicator)
       , find(v, R.id.recyclerAnswersBrief), find(v, R.id.recyclerInputItems), find(v, R.id.smartInput)
       , find(v, R.id.textPremiumGraph), find(v, R.id.textVariables), find(v, R.id.toggleListVariables));
    }

    /**
     * Generic wrapper over findViewById that lets each lookup take the type of the argument it
     * fills; it returns null when the id is absent from the layout.
     */
    private static <T extends View> T find(View v, int id) {
        return v.findViewById(id);
    }
}
