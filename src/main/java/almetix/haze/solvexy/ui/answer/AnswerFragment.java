/*
 * Displays solver results in two lists: the simplified form of each valid input, and the answer
 * steps from SolveCalc. onViewCreated builds FactoryAdapters whose rows are inflated by
 * AnswerInflater and bound through AnswerBindCallback back into bindAnswerItem. It then converts
 * SolveCalc.inputItems and SolveCalc.answers into AnswerItem rows and requests a native ad.
 * bindAnswerItem renders the LaTeX and shows or hides the steps chip, starring and locking it when
 * the current premium package lacks the step-by-step feature. SolveCalc must already be validated
 * when the view is created.
 */
package almetix.haze.solvexy.ui.answer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputLayout;

import app.solver.steps.Expression;
import algebra.solver.SolveCalc;
import ui.binding.AnswerItemBinding;
import core.shared.app.databinding.FragmentAnswerBinding;
import app.list.FactoryAdapter;
import app.list.IdItem;
import app.ui.startup.PremiumFeature;
import app.ui.answer.AnswerStepsClickListener;
import app.solver.ExpressionSolver;
import app.ads.AdsManager;
import app.analytics.AnalyticsHandler;
import premium.manager.FeatureEntry;
import premium.manager.PremiumManager;
import premium.manager.PremiumPackage;

import almetix.haze.solvexy.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * A simple {@link Fragment} subclass.
 */
public final class AnswerFragment extends Fragment {

    /**
     * Immutable row value holding the LaTeX before and after, a label, and a steps id, where -1
     * means the row gets no steps chip.
     */
    public static final class AnswerItem {
        public final String from;
        public final String to;
        public final String explanation;
        public final int stepsId;

        public AnswerItem(String from, String to, String explanation, int stepsId) {
            this.from = from;
            this.to = to;
            this.explanation = explanation;
            this.stepsId = stepsId;
        }

        @Override
        public String toString() {
            return "AnswerItem(from=" + from + ", to=" + to + ", explanation=" + explanation + ", stepsId=" + stepsId + ")";
        }


        @Override
        public int hashCode() {
            String from = this.from;
            // Uses the usual 31-multiplier chain, with a null string counting as 0. For example,
            // three null strings and stepsId 5 give 0, then (0+0)*31 = 0, then (0+0)*31+5 = 5.
            int result = (from != null ? from.hashCode() : 0) * 31;
            String to = this.to;
            result = (result + (to != null ? to.hashCode() : 0)) * 31;
            String explanation = this.explanation;
            return (((result + (explanation != null ? explanation.hashCode() : 0)) * 31) + Integer.hashCode(this.stepsId));
        }

        @Override
        public boolean equals(Object o) {
            // The same instance is equal at once; otherwise all four fields must match, and
            // areEqual treats two nulls as equal.
            if (this != o) {
                if (o instanceof AnswerFragment.AnswerItem) {
                    AnswerFragment.AnswerItem other = (AnswerFragment.AnswerItem)o;
                    if (Intrinsics.areEqual(this.from, other.from) && Intrinsics.areEqual(this.to, other.to) && Intrinsics.areEqual(this.explanation, other.explanation) && this.stepsId == other.stepsId) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }

    public FragmentAnswerBinding binding;

    /**
     * Set to true each time an answer view is created; nothing in this class sets it back.
     */
    public static boolean adLoaded;

    public static final void bindAnswerItem(AnswerFragment fragment, AnswerItemBinding views, AnswerItem s, int index) {
        views.originalMathView.setLatex(s.from);
        views.mathViewSimplified.setLatex(s.to);
        // A stepsId of -1 marks a row without steps, so the else branch hides the chip.
        if (s.stepsId != -1) {
            views.chipShowStepsSimplification.setOnClickListener(new AnswerStepsClickListener(fragment, s));
            int stepsId = s.stepsId;
            boolean solved = false;
            // The premium lock is considered only when some input item's index equals this
            // stepsId; otherwise the chip is just shown.
            for (SolveCalc.InputItem item : SolveCalc.inputItems) {
                if (item.index == stepsId) {
                    solved = true;
                    break;
                }
            }
            if (solved) {
                PremiumManager manager = PremiumManager.getInstance();
                Chip chip = views.chipShowStepsSimplification;
                String featureName = PremiumFeature.STEP_BY_STEP_INSTRUCTIONS.name();
                PremiumManager.PlansListener listener = manager.plansListener;
                PremiumPackage[] packages = manager.packages;
                int packageCount = packages.length;

                // Scans every package's features for the step-by-step key, whose value fills the
                // not-available message. The break at the end leaves only the inner loop, so later
                // packages are still scanned.
                for (int i = 0; i < packageCount; ++i) {
                    for (FeatureEntry entry : packages[i].features) {
                        if (!entry.key.toString().equals(featureName)) {
                            continue;
                        }
                        String message = chip.getContext()
                                .getString(R.string.premium_x_feature_not_available_msg, entry.value);
                        // Refreshes before reading currentPackage so ownership is judged against
                        // the latest package; a null package counts as not owning the feature.
                        manager.refreshCurrentPackage();
                        PremiumPackage current = manager.currentPackage;
                        boolean owned = false;
                        if (current != null) {
                            for (FeatureEntry ownedEntry : current.features) {
                                if (ownedEntry.key.toString().equals(entry.key.name())) {
                                    owned = true;
                                    break;
                                }
                            }
                        }
                        // mark the chip as a locked premium feature
                        if (!owned) {
                            if ((Object) chip instanceof TextInputLayout) {
                                TextInputLayout layout = (TextInputLayout) (Object) chip;
                                layout.setHint("\u2606 " + layout.getHint());
                                if (layout.getEditText() != null) {
                                    layout.getEditText().setFocusable(false);
                                    layout.getEditText().setOnTouchListener(new PremiumManager.FeatureTouchListener(message, listener));
                                }
                            } else {
                                // Prefixes the show-steps label with a star to mark the feature as
                                // locked.
                                chip.setText("\u2606 " + chip.getResources().getString(R.string.answer_show_steps));
                            }
                            // The chip is made unfocusable and its touches go to a
                            // FeatureTouchListener built from the message and the plans listener.
                            chip.setFocusable(false);
                            chip.setOnTouchListener(new PremiumManager.FeatureTouchListener(message, listener));
                        }
                        break;
                    }
                }
            }

            Chip stepsChip = views.chipShowStepsSimplification;
            stepsChip.setVisibility(View.VISIBLE);
        } else {
            Chip stepsChip = views.chipShowStepsSimplification;
            stepsChip.setVisibility(View.GONE);
        }

        TextView explanationText = views.textAnswerItemExplanation;
        explanationText.setText((CharSequence)s.explanation);
        // The arrow and simplified view are hidden when from equals to, so an unchanged input
        // shows one expression; 0 and 8 are View.VISIBLE and View.GONE.
        boolean visible = !Intrinsics.areEqual(s.from, s.to);
        ImageView arrowImage = views.imageDownArrow;
        arrowImage.setVisibility(visible ? 0 : 8);
        FrameLayout simplifiedView = views.mathViewSimplified;
        simplifiedView.setVisibility(visible ? 0 : 8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own inflater rather than the parameter, and keeps the
        // binding for onViewCreated.
        binding = FragmentAnswerBinding.inflate(getLayoutInflater(), container, false);
        ScrollView  root = (ScrollView) binding.getRoot();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adLoaded = true;
        AnalyticsHandler.getInstance().logEvent("fragment_view","answer",false);
        // Both adapters use item type 0 with different inflaters, and the binders for variants 0
        // and 1 both lead to bindAnswerItem.
        FactoryAdapter simplifiedAdapter = new FactoryAdapter<>(ExpressionSolver.createItemType(0, AnswerInflater.simplifiedFactory, new AnswerBindCallback<>(0, this), null));
        FactoryAdapter answersAdapter = new FactoryAdapter<>(ExpressionSolver.createItemType(0, AnswerInflater.answersFactory, new AnswerBindCallback<>(1, this), null));
        RecyclerView valSimplifiedRecycler = binding.recyclerSimplified;
        valSimplifiedRecycler.setAdapter(simplifiedAdapter);
        RecyclerView valAnswersRecycler = binding.recyclerAnswers;
        valAnswersRecycler.setAdapter(answersAdapter);

        /*
         *Adding simplified inputs to the simplified list
         */

        SolveCalc solveCalc = SolveCalc.INSTANCE;
        List<AnswerItem> simplifyList = new ArrayList<>();

        // Switches Expression output to LaTeX before toString is called on inputs, because rows
        // render through setLatex.
        ExpressionSolver.setLatexMode(Expression.FACTORY, true);

        // Creating this view before SolveCalc is validated throws NotValidatedException.
        if (!solveCalc.isValidated()) {
            throw new SolveCalc.NotValidatedException();
        }

        for (SolveCalc.InputItem item : SolveCalc.inputItems) {
            // Only error-free inputs become rows. A failed input is printed to standard output as
            // "input -> ERROR : error" and skipped.
            if (item.status == SolveCalc.InputItem.InputStatus.NoError) {
                simplifyList.add(new AnswerItem(item.getOriginal().toString(), item.getSimplified().toString(), "Simplify", item.index));
            } else {
                String inputString = item.inputString;
                String errorPart = "ERROR";
                String error = String.valueOf(item.error);
                String message = (inputString + " -> " + errorPart + " : " + error);
                System.out.println(message);
            }
        }
        // IdItem.createItems wraps the rows before setItems replaces the adapter's list.
        List simplifiedItems = IdItem.createItems(simplifyList, 0);
        simplifiedAdapter.setItems((ArrayList) simplifiedItems);


        /*
         *Adding answers to Answers List
         */

        List<AnswerItem> answersList = new ArrayList<>();
        Iterable answers = SolveCalc.answers;


        // An answer with step pairs becomes one row per (label, id) pair, with the label appended
        // to its explanation. For example, "Solve" with pairs (a,3) and (b,4) gives rows
        // "Solve(a)" with id 3 and "Solve(b)" with id 4. An answer with no pairs gives one row
        // with id -1.
        for (Object answer : answers) {
            SolveCalc.Answer s = (SolveCalc.Answer) answer;
            boolean noSteps = s.stepsId.isEmpty();
            if (!noSteps) {
                Iterable stepIds = s.stepsId;
                Iterator iterator = stepIds.iterator();

                while (iterator.hasNext()) {
                    Pair idPair = (Pair) iterator.next();
                    String explanation = s.explanation + "(" + (String) idPair.getFirst() + ")";
                    int stepsId = ((Number) idPair.getSecond()).intValue();
                    AnswerItem item = new AnswerItem(s.start, s.end, explanation, stepsId);
                    answersList.add(item);
                }
            } else {
                answersList.add(new AnswerItem(s.start, s.end, s.explanation, -1));
            }
        }

        List answerItems = IdItem.createItems(answersList, 0);
        answersAdapter.setItems((ArrayList) answerItems);


        // Requests a native ad into the first ad card; the retry callback does nothing.
        AdsManager.getInstance().loadAd(requireActivity(), binding.cardAd1, binding.frameLayoutNativeAd1, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", true, new AdsManager.RetryListener() {
            @Override
            public void onRetry(int retryAttempt) {
            }
        });

    }

}
