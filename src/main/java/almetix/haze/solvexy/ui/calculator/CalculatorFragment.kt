/*
 * Builds the calculator screen: an editable list of equations, a toggle group that picks which
 * letters are solved for, a list of brief answers, a graph of the solutions and an ad card. The
 * view model's LiveData drives the screen. Changes to the equation list rebuild the rows and the
 * letter set, and the selected index keeps exactly one row checked. The variable map rebuilds the
 * toggle buttons, and the solve state shows the answers and plots read from SolveCalc's static
 * results. The floating button solves while in SOLVE mode; after an answer arrives it switches to
 * EXPLAIN and opens the explanation screen, and setMode keeps its text and icon in step. The
 * binding is lateinit, so any method that touches it must run after onCreateView.
 */
package almetix.haze.solvexy.ui.calculator

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputConnection
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import app.solver.steps.Expression
import algebra.solver.SolveCalc
import algebra.solver.SolveCalc.Result.ResultType
import ui.binding.ButtonMathBinding
import core.lib.app.databinding.FragmentCalculatorBinding
import ui.binding.ImageTextBinding
import app.history.InputState
import app.history.MathInputField
import app.ui.calculator.CalculatorViewModel
import app.ui.calculator.EquationClickListener
import app.ui.calculator.LatexUpdateListener
import app.list.FactoryAdapter
import app.list.IdItem
import app.list.ItemBinder
import app.list.SelectionListener
import app.list.ViewTyped
import app.ui.startup.PremiumFeature
import app.ads.AdsManager
import app.analytics.AnalyticsHandler
import app.solver.ExpressionSolver.createItemType as createViewType
import app.solver.ExpressionSolver.dpToPx
import app.solver.ExpressionSolver.forcedForPlotting
import app.solver.ExpressionSolver.isLatexMode
import premium.manager.PremiumManager
import app.solver.ExpressionSolver.getColorFromAttr
import almetix.haze.solvexy.R
import almetix.haze.solvexy.ui.history.HistoryDialogFragment
import almetix.haze.solvexy.ui.views.SmartInput
import almetix.haze.solvexy.ui.views.SolveXYMathView
import app.ui.calculator.loadFromHistory
import app.ui.calculator.solve
import calc.parser.ExpressionParser
import com.aghajari.graphview.AXGraphFormula
import com.aghajari.graphview.AXGraphOptions
import kotlin.math.roundToInt

class CalculatorFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX: Int = 0

        @JvmStatic
        fun updateVariableList(frag: CalculatorFragment) {
            // Collects each distinct letter of every equation that contains "=", then sorts them;
            // equations without "=" add nothing. Example: "y=2x" and "x+z" give [x, y], because
            // "x+z" is skipped.
            val variables = ArrayList<String>()
            frag.calculatorViewModel.getEquationTexts().forEach {
                if (it.contains("=")) {
                    for (i in it.indices) {
                        val c = it[i]
                        if (c.isLetter()) {
                            val sc = c.toString()
                            if (!variables.contains(sc)) {
                                variables.add(sc)
                            }
                        }
                    }
                }
            }

            variables.sort()
            frag.calculatorViewModel.updateVariableList(variables)
            // The shown answers and plot belong to the old equations, so both cards stay hidden
            // until the next solve.
            frag.binding.cardAnswer.visibility = View.GONE
            frag.binding.cardPlot.visibility = View.GONE
        }
    }

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    lateinit var binding: FragmentCalculatorBinding
    /**
     * Null until onViewCreated builds it; until then showAnswers only makes the card visible.
     */
    var answerAdapter: FactoryAdapter<ViewableAnswerLine>? = null
    /**
     * Raised while the observer rebuilds the toggle buttons, so the checked listener ignores the
     * programmatic isChecked changes instead of writing them back to the view model.
     */
    var updatingVariables = false
    /**
     * Index of the loaded native ad, set by loadBannerAd's callback; -1 means none, and
     * onDestroyView uses it to destroy and drop that ad.
     */
    var nativeAdIndex = -1
    var mode = Mode.SOLVE
        private set // setMode(mode) below is the setter
    /**
     * The formulas currently drawn, kept so the next updateGraph can remove exactly them before
     * adding new ones.
     */
    val plotFunctions = ArrayList<AXGraphFormula>()
    /**
     * Read by the text answer binder at bind time to pick the text color and whether the icon
     * shows.
     */
    var statusCode = AnswerStatus.INFO

    val calculatorViewModel by viewModels<CalculatorViewModel>()

    fun getViewModel(): CalculatorViewModel = calculatorViewModel

    enum class AnswerStatus { INFO, ERROR, NONE }

    enum class Mode { SOLVE, EXPLAIN }

    /**
     * Replaces the plotted formulas with one per entry of SolveCalc.solutions, builds a colored
     * LaTeX legend with one line per solution, and sets the grid spacing from the evaluated
     * values; the solveCalc argument itself is not read.
     */
    fun updateGraph(solveCalc: SolveCalc) {
        for (plot in plotFunctions) {
            binding.graphView.removeFormula(plot)
        }
        plotFunctions.clear()
        SolveCalc.solutions.apply {
            // More than two solutions need the MULTI_GRAPH_PLOT feature; without it the upgrade
            // layout shows and the method returns after the old formulas are already removed, so
            // nothing stays drawn.
            val requirePlotPermission = this.size > 2 && !PremiumManager.getInstance()
                    .hasFeature(PremiumFeature.MULTI_GRAPH_PLOT.name)
            if (!requirePlotPermission) {
                binding.layoutPremiumGraph.visibility = View.GONE
                binding.graphLayout.visibility = View.VISIBLE
            } else {
                binding.layoutPremiumGraph.visibility = View.VISIBLE
                binding.graphLayout.visibility = View.GONE
                return
            }
        }
        // Colors cycle by modulo: with 3 colors the fourth solution uses the first again. The
        // array is recycled after the loop.
        val plotColors = resources.obtainTypedArray(R.array.function_colors)
        var latexExpression = ""
        // Carried across solutions, so the final grid spacing is the largest one any solution asks
        // for.
        var interval = 0.5f
        var plotColorIndex = 0

        for (solution in SolveCalc.solutions) {
            // The first variable in descending order is the one formatted and labelled; the last
            // one is the x of the plot, and the same one when there is only one.
            val variables = solution.variables.sortedDescending()
            val funcStr: String
            val latexVariable: String

            // the plotting form is written without latex, the label with it
            val orgLatexMode = Expression.FACTORY.isLatexMode
            forcedForPlotting = true
            Expression.FACTORY.isLatexMode = false
            funcStr = solution.formatVariable(variables[0])
            forcedForPlotting = false
            Expression.FACTORY.isLatexMode = true
            latexVariable = solution.formatVariable(variables[0])
            // Restores the caller's latex mode after the two forced formatting passes.
            Expression.FACTORY.isLatexMode = orgLatexMode

            val plotColor = plotColors.getColor(plotColorIndex % plotColors.length(), 0)
            val latexPrefix: String
            val latexSuffix: String
            // A single variable is labelled "expr = 0"; with more, the label reads "v = expr".
            if (variables.size == 1) {
                latexPrefix = ""
                latexSuffix = " = 0"
            } else {
                latexPrefix = variables[0].toString() + " = "
                latexSuffix = ""
            }
            // The mask drops alpha for the LaTeX color, e.g. 0xFF2196F3 becomes "#2196F3"; every
            // line but the last ends with a LaTeX line break.
            latexExpression += "\\color{" + String.format(
                    "#%06X",
                    0xFFFFFF and plotColor
                ) + "}{" +
                    latexPrefix + latexVariable + latexSuffix +
                    "}" + if (plotColorIndex == SolveCalc.solutions.size - 1) "" else "\\\\"
            var max: Float
            // The scale comes from the larger of the values at 0 for the first two variables; with
            // only one variable, variables[1] throws and the catch falls back to 10.
            try {
                val minValue = ExpressionParser.evaluateAt(funcStr, variables[0].constant, 0.0).real.toFloat()
                val maxValue = ExpressionParser.evaluateAt(funcStr, variables[1].constant, 0.0).real.toFloat()
                max = Math.max(maxValue, minValue)
            } catch (e: Exception) {
                e.printStackTrace()
                max = 10f
            }
            // Example: max 9 gives 3; max 1 gives max(0.33, 0.5) = 0.5, which rounds to 1, so
            // after the first solution the interval is at least 1.
            interval = Math.max(max / 3, interval).roundToInt().toFloat()
            Log.d("CalculatorFragment", "updateFromSolveCalc: MAX : $max , interval : $interval")
            // Evaluated by the graph view for each x; any failure returns positive infinity
            // instead of throwing out of drawing.
            val plot: AXGraphFormula = object : AXGraphFormula() {
                override fun function(x: Float): Float {
                    var y = Float.POSITIVE_INFINITY
                    try {
                        y = ExpressionParser.evaluateAt(
                            funcStr,
                            variables[variables.size - 1].constant, x.toDouble()
                        ).real.toFloat()
                    } catch (e: Exception) {
                    }
                    return y
                }
            }
            plot.graphPaint.color = plotColor
            val graphView = binding.graphView
            graphView.addFormula(plot)
            binding.graphView.invalidate()
            plotFunctions.add(plot)
            ++plotColorIndex
        }
        plotColors.recycle()

        // Applied once after the loop, so all formulas share one grid spacing.
        binding.graphView.graphOptions.xDividerInterval = interval
        binding.graphView.graphOptions.yDividerInterval = interval
        binding.graphPlotdata.setLatex(latexExpression)
    }

    /**
     * Shows the answer card and replaces the answer list; the status decides how text lines are
     * colored.
     */
    fun showAnswers(list: List<ViewableAnswerLine>, status: AnswerStatus) {
        binding.cardAnswer.visibility = View.VISIBLE
        // Set before setItems because the text binder reads it while the items bind.
        statusCode = status
        answerAdapter?.let {
            val itemList = ArrayList<IdItem<ViewableAnswerLine>>()
            list.forEach {
                itemList.add(
                    IdItem(it
                    , "ID" + IdItem.nextId++
                    , it.viewType
                )
                )
            }
            it.setItems(itemList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1010 is the request code given to the history dialog in onOptionsItemSelected.
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK) {
                val itemId = data?.getLongExtra(HistoryDialogFragment.EXTRA_HISTORY_ITEM_ID, -1)!!
                // -1 is the default for a missing extra, so no history item is loaded then.
                if (itemId != -1L) calculatorViewModel.loadFromHistory(itemId)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCalculatorBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only when loadBannerAd recorded an ad; destroy failures are logged so the entry is still
        // removed.
        if (nativeAdIndex != -1) {
            val adsManager = AdsManager.getInstance()
            adsManager.nativeAds[nativeAdIndex]?.let {
                try {
                    it.destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Dropping the manager's entry keeps the destroyed ad from being used again.
                adsManager.nativeAds.remove(nativeAdIndex)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_calc, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.action_history -> {
                val dialog = HistoryDialogFragment()
                // The target fragment and code 1010 route the dialog's result back to
                // onActivityResult.
                dialog.setTargetFragment(this, 1010)
                dialog.show(parentFragmentManager, "history-dialog")
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without this, onCreateOptionsMenu is not called and the history action never appears.
        setHasOptionsMenu(true)
        AnalyticsHandler.getInstance().logEvent("fragment_view", "calculator", false)
        val equationsAdapter = FactoryAdapter<CalculatorViewModel.EquationItem>()

        // Every equation list change rebinds the rows and recomputes the letters the toggle group
        // offers.
        calculatorViewModel.eqList.observe(viewLifecycleOwner, {
            equationsAdapter.setItems(IdItem.createItems(it, 0))
            updateVariableList(this)
        })
        // Keeps a single checked row: positions selected before, other than the new index, are
        // unchecked, then the new index is checked; positions out of range are caught.
        calculatorViewModel.selectedIndex.observe(viewLifecycleOwner, {
            val selectedIndex = it
            val list = arrayListOf(selectedIndex)
            for (index in equationsAdapter.selectedPositions) {
                if (!list.contains(index)) {
                    try {
                        equationsAdapter.items[index].checked = false
                        equationsAdapter.notifyItemChanged(index)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            equationsAdapter.selectedPositions = list
            for (index in list) {
                try {
                    equationsAdapter.items[index].checked = true
                    equationsAdapter.notifyItemChanged(index)
                } catch (e: java.lang.Exception) {
                }
            }
        })
        // Rebuilds one 48dp outlined button per map entry, checked when the entry is VAR; the card
        // hides when the map is empty.
        calculatorViewModel.variablesAndConstants.observe(viewLifecycleOwner, {
            updatingVariables = true
            binding.toggleListVariables.removeAllViews()
            val entries = it.entries.iterator()
            while (entries.hasNext()) {
                val entry = entries.next()
                val variableName = entry.key
                val button: MaterialButton
                button = MaterialButton(
                    requireContext(), null, R.attr.materialButtonOutlinedStyle
                )
                button.layoutParams =
                    ViewGroup.LayoutParams(dpToPx(48f, requireContext()).toInt(), dpToPx(48f, requireContext()).toInt())
                button.text = variableName
                button.isAllCaps = false
                binding.toggleListVariables.addView(button)
                // Checked after being added so the toggle group tracks it; the flag above keeps
                // the resulting callback from writing back.
                button.isChecked = entry.value == CalculatorViewModel.EquationKind.VAR
            }
            binding.cardVariableSelect.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            updatingVariables = false
            Log.d("CalculatorFragment", "onViewCreated: updating variable buttons")
        })
        calculatorViewModel.state.observe(viewLifecycleOwner, {
            // The state must be non-null; SOLVING hides the old results while the solver runs, and
            // DONE shows them.
            when (it!!) {
                CalculatorViewModel.SolveState.SOLVING -> {
                    binding.progressSolvingIndicator.visibility = View.VISIBLE
                    binding.fabSolve.shrink()
                    binding.cardAnswer.visibility = View.GONE
                    binding.cardPlot.visibility = View.GONE
                }
                CalculatorViewModel.SolveState.DONE -> {
                    val answerLineType = SolveCalc.LineType.TEXT
                    // Answers are shown only for a validated result, but the graph below is still
                    // drawn from any solutions.
                    if (SolveCalc.INSTANCE.isValidated) {
                        val result = SolveCalc.getResult()
                        when (result.type) {
                            ResultType.ANSWER -> {
                            // TEXT lines get view type 0, the text binder; all other types get 1,
                            // the math binder.
                            val list = SolveCalc.answerLines.map {
                                ViewableAnswerLine(
                                it.lineType, it.text
                                , if (it.lineType == answerLineType) 0 else 1
                            )
                            }
                                showAnswers(
                                list, AnswerStatus.NONE
                            )
                                // Once an answer is shown, the button offers the explanation
                                // instead of solving again.
                                setMode(Mode.EXPLAIN)
                            }
                            ResultType.UNKNOWN -> {
                            showAnswers(
                                listOf(
                                    ViewableAnswerLine(
                                        answerLineType,
                                        "SolveXY doesn't know how to calculate the input you given",
                                        0
                                    )
                                ), AnswerStatus.INFO
                            )
                        }
                            ResultType.ERROR -> {
                            showAnswers(
                                listOf(
                                    ViewableAnswerLine(
                                        answerLineType,
                                        "Error : " + SolveCalc.getResult().text,
                                        0
                                    )
                                ), AnswerStatus.ERROR
                            )
                        }
                            else -> {
                            }
                        }
                    }
                    if (SolveCalc.solutions.isNotEmpty()){
                        try {
                            updateGraph(SolveCalc.INSTANCE)
                            binding.cardPlot.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        binding.cardPlot.visibility = View.GONE
                    }
                    binding.progressSolvingIndicator.visibility = View.GONE
                    binding.fabSolve.extend()
                }
                else -> {
                }
            }
        })

        binding.smartInput.window = activity?.window

        binding.layoutCardsContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // Enter on the keyboard adds a new empty equation instead of typing into the current one.
        binding.smartInput.manualActions.put(
            "ENTER",
            SmartInput.CustomAction { connection: InputConnection?, model: MathInputField? ->
                calculatorViewModel.addEquation("")
            }
        )

        binding.smartInput.manualActions.put(
            "BKSPC",
            SmartInput.CustomAction { connection: InputConnection?, model: MathInputField? ->
                val entries = calculatorViewModel.eqList.value!!
                // Backspace on an empty field removes that equation, but never the last remaining
                // one; otherwise it deletes in the field.
                if (model?.toDisplayText()?.length == 0 && entries.size > 1) {
                    // an empty equation is removed instead of edited
                    for (entry in entries) {
                        if (entry.model == model) {
                            calculatorViewModel.removeEquation(entry)
                            break
                        }
                    }
                } else {
                    model?.backspace()
                }
            }
        )

        equationsAdapter.showDividers = false

        // View type 0 is the only equation row type; rows bind through a Handler so their
        // listeners can reach this fragment.
        equationsAdapter.viewTypes.add(
            createViewType(
                0,
                EquationInputFactory,
                object : Handler(this) {
                    override fun bind(holder: ViewBinding, item: Any, index: Int) {
                        val views = holder as ButtonMathBinding
                        val equationItem = item as CalculatorViewModel.EquationItem
                        // The model's listener redraws this row as the input changes.
                        equationItem.model.listener = LatexUpdateListener(this, views)
                        // Recorded so MathTouchListener can map a touched row back to its
                        // EquationItem.
                        equationItem.view = views.mathView
                        views.button.setOnClickListener(EquationClickListener(this, equationItem))
                    }
                },
                SelectionListener<ViewBinding, Any> { holder, checked, item, index ->
                    val views = holder as ButtonMathBinding
                    val equationItem = item as CalculatorViewModel.EquationItem
                    Log.d("CalculatorFragment", "onViewCreated: selection change : $index : $checked")
                    val model = equationItem.model
                    // Only the checked row shows a cursor; the redraw below applies the change.
                    model.showCursor = checked
                    if (checked) {
                        binding.smartInput.input = model
                        // Setting the index triggers the selectedIndex observer, which unchecks
                        // the previously checked row.
                        calculatorViewModel.selectedIndex.value = index
                    }
                    views.mathView.setLatex(equationItem.model.toLatex())
                    binding.smartInput.show()
                    // Editing an equation makes any shown answer stale, so the button goes back to
                    // solving.
                    setMode(Mode.SOLVE)
                }
            )
        )
        equationsAdapter.animatorMode = 284
        equationsAdapter.notifyDataSetChanged()

        equationsAdapter.recyclerView?.itemAnimator = null

        binding.recyclerInputItems.adapter = equationsAdapter

        // Touches on the equation rows move the cursor by dragging.
        binding.recyclerInputItems.addOnItemTouchListener(MathTouchListener(calculatorViewModel))

        binding.layoutContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.fabSolve.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (mode) {
                    Mode.SOLVE -> {
                        calculatorViewModel.solve()
                    }
                    Mode.EXPLAIN -> {
                        // Passes the equation texts under "inputStrings" to the answer screen,
                        // then returns to SOLVE so the next press solves again.
                        findNavController().navigate(
                            R.id.action_CalculatorFragment_to_AnswerFragment,
                            bundleOf(
                                "inputStrings" to calculatorViewModel.getEquationTexts().toTypedArray()
                            ),
                            null
                        )
                        setMode(Mode.SOLVE)
                    }
                }
            }
        })

        // Rewrites the shared map from the checked buttons: checked names become VAR, all others
        // CONST; reassigning the value notifies observers, which rebuild the buttons while the
        // flag is raised.
        binding.toggleListVariables.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (!updatingVariables) {
                val names = ArrayList<String>()
                binding.toggleListVariables.checkedButtonIds.forEach {
                    val button = binding.toggleListVariables.findViewById<Button>(it)
                    names.add(button.text.toString())
                }
                calculatorViewModel.apply {
                    // Assumes the value is set and is a mutable map; otherwise the !! or the cast
                    // throws.
                    val varMap = variablesAndConstants.value!! as MutableMap<String, CalculatorViewModel.EquationKind>
                    varMap.keys.forEach {
                        varMap[it] = if (names.contains(it)) {
                            CalculatorViewModel.EquationKind.VAR
                        } else {
                            CalculatorViewModel.EquationKind.CONST
                        }
                    }
                    variablesAndConstants.value = varMap
                }
                setMode(Mode.SOLVE)
            }
        }

        binding.btnUpgradeViaGraph.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findNavController().navigate(R.id.nav_upgrade, null, null)
            }
        })

        // View type 0 shows text lines and view type 1 shows math lines, matching the types
        // ViewableAnswerLine carries.
        answerAdapter = FactoryAdapter<ViewableAnswerLine>()
        // text answers
        answerAdapter!!.viewTypes.add(
                createViewType(
                        0,
                        TextAnswerFactory,
                        ItemBinder<ViewBinding, Any> { holder, any, index ->
                            val views = holder as ImageTextBinding
                            val item = any as ViewableAnswerLine
                            // Only TEXT lines may reach this binder; any other type throws.
                            when (item.stringType) {
                                SolveCalc.LineType.TEXT -> {
                                }
                                else -> throw Exception("line does not contains text")
                            }
                            views.answerText.text = item.text
                            // Error answers use the error text color; the same color tints the
                            // icon.
                            val finalInt = getColorFromAttr(requireContext(),
                                if (statusCode == AnswerStatus.ERROR) R.attr.colorTextError else R.attr.colorText
                            )

                            views.answerText.setTextColor(
                                finalInt
                            )
                            views.answerTextImage.setColorFilter(finalInt)
                            // The icon shows for INFO and ERROR messages and is hidden for normal
                            // answers.
                            views.answerTextImage.visibility =
                                if (statusCode == AnswerStatus.NONE) View.GONE else View.VISIBLE
                        },
                        null
                )
        )
        // math type items
        answerAdapter!!.viewTypes.add(
                createViewType(
                        1,
                        BriefMathViewHolderFactory,
                        MathAnswerBinder,
                        null
                )
        )
        binding.recyclerAnswersBrief.adapter = answerAdapter
        val options = AXGraphOptions(
            requireContext()
        )
        options.scrollEnabled = true
        // Starting intervals only; updateGraph replaces them after each solve. Zoom is limited to
        // 0.5 to 5 times.
        options.xDividerInterval = 0.5f
        options.xDividerIntervalInPx = 100f
        options.yDividerInterval = 0.5f
        options.yDividerIntervalInPx = 100f
        options.minZoom = 0.5f
        options.maxZoom = 5f
        options.drawAxisX = true
        options.drawAxisY = true
        options.drawGridXLines = true
        options.drawGridYLines = true
        options.axisPaint.color = getColorFromAttr(requireContext(), R.attr.colorPlotAxis)
        options.gridLinePaint.color = getColorFromAttr(requireContext(), R.attr.colorPlotGrid)
        options.textPaint.color = getColorFromAttr(requireContext(), R.attr.colorPlotText)
        options.textBackgroundPaint.color = getColorFromAttr(requireContext(), R.attr.colorPlotBackground)
        binding.graphView.graphOptions = options
        binding.graphView.setBackgroundColor(
            getColorFromAttr(requireContext(),
                R.attr.colorPlotBackground
            )
        )
        binding.layoutDebugPlot.visibility = View.GONE

        // Reloads the ad whenever the premium package data changes, besides the load at the end of
        // this method.
        PremiumManager.getInstance().packageData.observe(viewLifecycleOwner, { packageData ->
            loadBannerAd()
        })
        loadBannerAd()

    }

    /**
     * Stores the mode and updates the button to match; EXPLAIN also hides the input, while SOLVE
     * leaves showing it to the caller.
     */
    fun setMode(mode: Mode) {
        this.mode = mode
        when (mode) {
            Mode.SOLVE -> {
                binding.fabSolve.setText("Solve")
                binding.fabSolve.setIconResource(R.drawable.ic_arrow_forward_black_24dp)
            }
            Mode.EXPLAIN -> {
                binding.fabSolve.setText("Explain")
                binding.fabSolve.setIconResource(R.drawable.ic_baseline_read_more_24)
                binding.smartInput.hide()
            }
        }
    }

    /**
     * Moves the cursor of the touched equation by dragging horizontally over it.
     */
    class MathTouchListener(val calculatorViewModel: CalculatorViewModel) :
            RecyclerView.OnItemTouchListener {
        /**
         * The equation under the current press, cleared on ACTION_UP.
         */
        var touchedInput: MathInputField? = null
        /**
         * Press position, cursor at press time and list width for the drag that is in progress.
         */
        var inputState: InputState? = null

        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN) {
                // Only a press that lands on a row starts a drag; the row's math view is matched
                // against the view each EquationItem recorded at bind time.
                var touchedRow: View? = rv.findChildViewUnder(event.x, event.y)
                if (touchedRow != null) {
                    val mathView = touchedRow.findViewById<SolveXYMathView>(R.id.mathView)
                    calculatorViewModel.eqList.value?.let {
                        for (item in it) {
                            if (item.view == mathView) {
                                touchedInput = item.model
                                break
                            }
                        }
                    }
                    touchedInput?.let {
                        inputState = InputState(it, rv.width)
                    }
                    // Runs the row view's click listener, if it has one, before any drag handling.
                    touchedRow.callOnClick()
                }
            } else if (action == MotionEvent.ACTION_UP) {
                touchedInput = null
                inputState = null
            }
            // Without a matched equation every event passes through untouched.
            val state = inputState
            if (state != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The press x and the cursor at press time are the fixed reference that
                        // every later move is measured from.
                        state.value = event.x
                        state.position = state.input.cursor
                    }
                    MotionEvent.ACTION_MOVE -> {
                        state.input.showCursor = true
                        // move off screen cursor to pressed position
                        state.input.cursor = state.position
                        // The finger is left of the press point here, so the cursor moves left in
                        // proportion.
                        if (state.value > event.x) {
                            // The cursor keeps the share of its position that x keeps of the press x.
                            // Example: press x 200, cursor 10, now x 100: 50% gives 5, so the cursor
                            // moves 10 - 5 = 5 steps left.
                            val touchPercentage = event.x / state.value * 100f
                            val roundToInt = (touchPercentage / 100f * state.position).roundToInt()
                            // x is below the press x here, so the step count is at most the press
                            // cursor; negative counts are skipped.
                            if (state.position - roundToInt >= 0) {
                                for (i in 1..state.position - roundToInt) {
                                    state.input.moveCursor(MathInputField.Direction.LEFT)
                                }
                            }
                            Log.d(
                                "MathViewTouchMovement",
                                "onTouch: moving left by " + touchPercentage + "% -> " + (state.position - roundToInt)
                            )
                        } else {
                            // Example: width 1000, press x 200, now x 600: 50% of the way to the end, so
                            // with cursor 10 in a text of 30 the cursor moves 10 steps right.
                            val touchPercentage = (event.x - state.value) / (state.width - state.value) * 100f
                            // Steps right are a share of the characters after the press cursor.
                            val roundToInt = (touchPercentage / 100f * (state.input.text.length - state.position)).roundToInt()
                            // A count of zero makes an empty range, so the cursor stays where it
                            // was.
                            if (roundToInt >= 0) {
                                for (i in 1..roundToInt) {
                                    state.input.moveCursor(MathInputField.Direction.RIGHT)
                                }
                            }
                            Log.d(
                                "MathViewTouchMovement",
                                "onTouch: moving right by " + touchPercentage + "% -> " + roundToInt
                            )
                        }

                        // call listeners with the updated cursor for real time updates
                        try {
                            // The row listener redraws the math view with the moved cursor while
                            // the finger is still down.
                            if (state.input.listener != null) {
                                val text = state.input.text
                                val latex = state.input.toLatex()
                                state.input.listener!!.onChange(text, latex)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                }
            }

            // Never intercepts, so the rows still receive their own touch events.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    }

    /**
     * The equation rows' binder; the row listeners reach the fragment through it.
     */
    abstract class Handler(@JvmField val fragment: CalculatorFragment) : ItemBinder<ViewBinding, Any>

    /**
     * The callback stores the ad's index so onDestroyView can destroy it.
     */
    fun loadBannerAd() {
        AdsManager.getInstance().loadAd(
            requireActivity(), binding.cardAd1, binding.frameLayoutNativeAd1,
            "ca-app-pub-0000000000000000/0000000000", false
        ) { nativeAdIndex = it }
    }

    /**
     * One answer line for the answer list; itemType is the view type, 0 for text and 1 for math,
     * chosen when the lines are built.
     */
    data class ViewableAnswerLine(
            val stringType: SolveCalc.LineType,
            val text: String,
            private val itemType: Int
    ) :
            ViewTyped {
        override fun getViewType(): Int {
            return itemType
        }
    }
}
