/*
 * Holds typed references to the views of the fragment_settings layout so callers need no lookups
 * of their own. The static inflate builds the layout, finds each view by id and passes them to the
 * constructor. The constructor stores every kept view twice: once under a generic field name and
 * once under a name matching its layout id. Both fields of a pair point at the same object, so
 * either name can be used.
 */
package app.modules.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import almetix.haze.solvexy.R;
import almetix.haze.solvexy.ui.views.SolveXYMathView;

/**
 * Binds five buttons, a math view and two toggle groups under a ScrollView root.
 */
public final class FragmentSettingsBinding implements ViewBinding {

    /**
     * The root returned by getRoot; inflate gets it by casting the inflated view to ScrollView.
     */
    @NonNull
    public final ScrollView root;

    @NonNull
    public final Button button;
    @NonNull
    public final Button buttonTwo;
    @NonNull
    public final Button buttonThree;

    @NonNull
    public final Button buttonFour;

    @NonNull
    public final Button buttonFive;

    /**
     * Filled from the framePreview id; unlike the other views it has no second, id-named field.
     */
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final SolveXYMathView mathView;

    /**
     * toggleOne and toggleListVariables are the same group, as are toggleTwo and toggleThemes.
     */
    @NonNull
    public final MaterialButtonToggleGroup toggleOne;

    @NonNull
    public final MaterialButtonToggleGroup toggleTwo;

    // The same views under their ids in fragment_settings, the names the callers use.
    @NonNull
    public final Button btnDark;

    @NonNull
    public final Button btnDefault;

    @NonNull
    public final Button btnLight;

    @NonNull
    public final Button btnNative;

    @NonNull
    public final Button btnWeb;

    @NonNull
    public final SolveXYMathView solveXYMathView;

    @NonNull
    public final MaterialButtonToggleGroup toggleListVariables;

    @NonNull
    public final MaterialButtonToggleGroup toggleThemes;

    /**
     * Five Buttons, four TextViews and two toggle groups share types, so argument order alone
     * decides which view lands in which field. A swap compiles silently.
     */
    public FragmentSettingsBinding(
            @NonNull ScrollView rootView,
            @NonNull Button button,
            @NonNull Button buttonTwo,
            @NonNull Button buttonTh,
            @NonNull Button buttonFor,
            @NonNull Button buttonFiv,
            @NonNull FrameLayout frame,
            @NonNull SolveXYMathView mathView,
            @NonNull TextView textView,
            @NonNull TextView textViewTwo,
            @NonNull TextView textViewThree,
            @NonNull TextView textViewFour,
            @NonNull MaterialButtonToggleGroup toggleOne,
            @NonNull MaterialButtonToggleGroup toggleTwo) {
        // Each alias assigned below repeats an argument already stored here, so both assignments
        // must change together if an argument is renamed or moved.
        this.root = rootView;
        this.button = button;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonTh;
        this.buttonFour = buttonFor;
        this.buttonFive = buttonFiv;
        this.frame = frame;
        this.mathView = mathView;
        this.toggleOne = toggleOne;
        this.toggleTwo = toggleTwo;
        this.btnDark = button;
        this.btnDefault = buttonTwo;
        this.btnLight = buttonTh;
        this.btnNative = buttonFor;
        this.btnWeb = buttonFiv;
        this.solveXYMathView = mathView;
        this.toggleListVariables = toggleOne;
        this.toggleThemes = toggleTwo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The attach flag is handed straight to the inflater.
        View v = inflater.inflate(R.layout.fragment_settings, parent, attach);
        // Arguments follow constructor order: btnDark, btnDefault, btnLight, btnNative, btnWeb,
        // framePreview and solveXYMathView. Then come four TextView slots that get null and are
        // stored in no field, then toggleListVariables and toggleThemes.
        return new FragmentSettingsBinding((ScrollView) v, v.findViewById(R.id.btnDark), v.findViewById(R.id.btnDefault),
                v.findViewById(R.id.btnLight), v.findViewById(R.id.btnNative), v.findViewById(R.id.btnWeb), v.findViewById(R.id.framePreview),
                v.findViewById(R.id.solveXYMathView), null, null, null, null, v.findViewById(R.id.toggleListVariables), v.findViewById(R.id.toggleThemes));
    }
}
