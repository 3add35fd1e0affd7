/*
 * Holds the calculator screen's state in LiveData: the list of equation inputs, the index of the
 * selected one, a name-sorted map from names to variable or constant kind, and a solve state. List
 * changes mutate the current list and then set it again, so observers are notified with the same
 * object. The helpers assert with checkNotNull that the list and map are present.
 */
package app.ui.calculator;

import app.history.MathInputField;

import app.solver.steps.ScaledNumber;

import almetix.haze.solvexy.ui.views.SolveXYMathView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import kotlin.jvm.internal.Intrinsics;

public final class CalculatorViewModel extends ViewModel {
    public final MutableLiveData<ArrayList<EquationItem>> equationList = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedIndex;
    public final MutableLiveData<Map<String, EquationKind>> variablesAndConstants = new MutableLiveData<>();
    public final MutableLiveData<SolveState> state;

    /**
     * Order matters here: the list and selectedIndex must exist before addEquation, which appends
     * an empty equation and moves the selection to its index, 0.
     */
    public CalculatorViewModel() {
        this.equationList.setValue(new ArrayList<>());
        MutableLiveData<Integer> s_2Var = new MutableLiveData<>();
        this.selectedIndex = s_2Var;
        s_2Var.setValue(0);
        addEquation("");
        this.variablesAndConstants.setValue(new TreeMap());
        this.state = new MutableLiveData<>(SolveState.DONE);
    }

    /**
     * Collects the names marked CONST as constant ScaledNumbers, in the map's iteration order,
     * which is name order for the TreeMap set here. It throws if the map value is null. Example:
     * {a: VAR, pi: CONST} gives one entry, for pi.
     */
    public static final ArrayList getConstants(CalculatorViewModel calculatorViewModel) {
        Objects.requireNonNull(calculatorViewModel);
        ArrayList<ScaledNumber> constants = new ArrayList<>();
        Map<String, EquationKind> values = calculatorViewModel.variablesAndConstants.getValue();
        Intrinsics.checkNotNull(values);
        Intrinsics.checkNotNullExpressionValue(values, "variablesAndConstants.value!!");
        for (Map.Entry<String, EquationKind> entry : values.entrySet()) {
            String str = entry.getKey();
            if (entry.getValue() == EquationKind.CONST) {
                constants.add(new ScaledNumber(str, ScaledNumber.NumberKind.CONST));
            }
        }
        return constants;
    }

    public final ArrayList<ScaledNumber> getConstants() {
        return getConstants(this);
    }

    public final MutableLiveData<ArrayList<EquationItem>> getEqList() {
        return equationList;
    }

    /**
     * Gives one display string per equation, in list order.
     */
    public final List<String> getEquationTexts() {
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<EquationItem> equations = this.equationList.getValue();
        Intrinsics.checkNotNull(equations);
        for (EquationItem equationItem : equations) {
            arrayList.add(equationItem.model.toDisplayText());
        }
        return arrayList;
    }

    /**
     * The selection moves to the new last equation; with two equations already present it becomes
     * 2.
     */
    public final void addEquation(String str) {
        Intrinsics.checkNotNullParameter(str, "initialText");
        ArrayList<EquationItem> d = this.equationList.getValue();
        Intrinsics.checkNotNull(d);
        Intrinsics.checkNotNullExpressionValue(d, "eqList.value!!");
        ArrayList<EquationItem> arrayList = d;
        arrayList.add(new EquationItem(str));
        this.equationList.setValue(arrayList);
        ArrayList<EquationItem> items = this.equationList.getValue();
        this.selectedIndex.setValue(items != null ? Integer.valueOf(items.size() - 1) : null);
    }

    /**
     * Removal uses identity, since EquationItem does not override equals. The selected index then
     * drops by one, floored at 0, whichever equation was removed: 3 becomes 2 and 0 stays 0.
     */
    public final void removeEquation(EquationItem equationItem) {
        Intrinsics.checkNotNullParameter(equationItem, "item");
        ArrayList<EquationItem> d = this.equationList.getValue();
        Intrinsics.checkNotNull(d);
        Intrinsics.checkNotNullExpressionValue(d, "eqList.value!!");
        ArrayList<EquationItem> arrayList = d;
        arrayList.remove(equationItem);
        this.equationList.setValue(arrayList);
        Integer index = this.selectedIndex.getValue();
        Intrinsics.checkNotNull(index);
        this.selectedIndex.setValue(Integer.valueOf(Math.max(0, index.intValue() - 1)));
    }

    /**
     * Every name gets an entry, sorted by name: a name already known keeps its kind, a new one is a
     * variable. Names no longer in the list are dropped.
     */
    public final void updateVariableList(List<String> names) {
        Map<String, EquationKind> old = this.variablesAndConstants.getValue();
        TreeMap<String, EquationKind> map = new TreeMap<>();
        for (String name : names) {
            // With no previous map every name becomes VAR, and duplicate names collapse to one
            // entry.
            EquationKind kind = old == null ? null : old.get(name);
            map.put(name, kind == null ? EquationKind.VAR : kind);
        }
        this.variablesAndConstants.setValue(map);
    }

    public enum SolveState {
        SOLVING,
        DONE
    }

    /**
     * model is created from the initial text, and view is left null here.
     */
    public static final class EquationItem {
        public MathInputField model;
        public SolveXYMathView view;

        public EquationItem() {
            Intrinsics.checkNotNullParameter("", "initialText");
            this.model = new MathInputField("");
        }

        public EquationItem(String str) {
            Intrinsics.checkNotNullParameter(str, "initialText");
            this.model = new MathInputField(str);
        }
    }

    public enum EquationKind {
        VAR,
        CONST
    }
}
