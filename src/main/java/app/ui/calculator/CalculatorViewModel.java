package app.ui.calculator;

import app.history.MathInputField;

import app.solver.steps.ScaledNumber;

import almetix.haze.solvexy.ui.views.SolveXYMathView;

import i.q.s_2;
import i.q.z;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import m.q.c.h_2;

/**
 * Holds the calculator's equations, the selected index, the known names with their kind, and the
 * solve state.
 */
public final class CalculatorViewModel extends z {
    public final s_2<ArrayList<EquationItem>> equationList = new s_2();
    public final s_2<Integer> selectedIndex;
    public final s_2<Map<String, EquationKind>> variablesAndConstants = new s_2();
    public final s_2<SolveState> state;

    /**
     * Order matters: equationList and selectedIndex must exist before addEquation, which appends
     * to the list and writes the index. The result is one empty equation at index 0.
     */
    public CalculatorViewModel() {
        this.equationList.j(new ArrayList<>());
        s_2<Integer> s_2Var = new s_2<>();
        this.selectedIndex = s_2Var;
        s_2Var.j(0);
        addEquation("");
        // A TreeMap keeps names sorted, so getConstants lists constants in key order.
        this.variablesAndConstants.j(new TreeMap());
        this.state = new s_2<>(SolveState.DONE);
    }

    /**
     * Collects only names marked CONST; VAR entries are skipped.
     */
    public static final ArrayList getConstants(CalculatorViewModel calculatorViewModel) {
        Objects.requireNonNull(calculatorViewModel);
        ArrayList<ScaledNumber> constants = new ArrayList<>();
        Map<String, EquationKind> values = calculatorViewModel.variablesAndConstants.d();
        h_2.c(values);
        h_2.d(values, "variablesAndConstants.value!!");
        for (Map.Entry<String, EquationKind> entry : values.entrySet()) {
            String str = entry.getKey();
            if (entry.getValue() == EquationKind.CONST) {
                constants.add(new ScaledNumber(str, ScaledNumber.NumberKind.CONST));
            }
        }
        return constants;
    }

    public final List<String> getEquationTexts() {
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<EquationItem> equations = this.equationList.d();
        h_2.c(equations);
        for (EquationItem equationItem : equations) {
            arrayList.add(equationItem.model.toDisplayText());
        }
        return arrayList;
    }

    /**
     * Appends and selects the new equation: adding to a list of 2 sets selectedIndex to 2.
     */
    public final void addEquation(String str) {
        h_2.e(str, "initialText");
        ArrayList<EquationItem> d = this.equationList.d();
        h_2.c(d);
        h_2.d(d, "eqList.value!!");
        ArrayList<EquationItem> arrayList = d;
        arrayList.add(new EquationItem(str));
        this.equationList.j(arrayList);
        s_2<Integer> s_2Var = this.selectedIndex;
        ArrayList<EquationItem> d2 = this.equationList.d();
        s_2Var.j(d2 != null ? Integer.valueOf(d2.size() - 1) : null);
    }

    /**
     * Moves the selection back one whichever item was removed, never below 0: 2 becomes 1, 0 stays
     * 0.
     */
    public final void removeEquation(EquationItem equationItem) {
        h_2.e(equationItem, "item");
        ArrayList<EquationItem> d = this.equationList.d();
        h_2.c(d);
        h_2.d(d, "eqList.value!!");
        ArrayList<EquationItem> arrayList = d;
        arrayList.remove(equationItem);
        this.equationList.j(arrayList);
        s_2<Integer> s_2Var = this.selectedIndex;
        Integer d2 = s_2Var.d();
        h_2.c(d2);
        s_2Var.j(Integer.valueOf(Math.max(0, d2.intValue() - 1)));
    }

    public enum SolveState {
        SOLVING,
        DONE
    }

    public static final class EquationItem {
        public MathInputField model;
        public SolveXYMathView view;

        /**
         * Same as passing an empty initial text.
         */
        public EquationItem() {
            h_2.e("", "initialText");
            this.model = new MathInputField("");
        }

        public EquationItem(String str) {
            h_2.e(str, "initialText");
            this.model = new MathInputField(str);
        }
    }

    public enum EquationKind {
        VAR,
        CONST
    }
}
