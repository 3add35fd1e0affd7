package ui.binding;

import android.view.View;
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

import almetix.haze.solvexy.ui.views.SmartInput;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * Binds the main screen, rooted at a ConstraintLayout. Fields are final and set once, so a new
 * layout needs a new instance.
 */
public final class MainBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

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

    @NonNull
    public final ExtendedFloatingActionButton fabNext;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final ConstraintLayout panel;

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

    public final RecyclerView stepsRecycler;

    public final RecyclerView hintsRecycler;

    @NonNull
    public final SmartInput smartInput;

    @NonNull
    public final MaterialButtonToggleGroup toggleGroup;

    /**
     * Many arguments share a type: four MaterialCardViews, three LinearLayouts, three
     * ConstraintLayouts, two RecyclerViews and two TextViews. Order is the only guard, since
     * swapping same-typed arguments compiles and binds the wrong views.
     */
    public MainBinding(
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
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
