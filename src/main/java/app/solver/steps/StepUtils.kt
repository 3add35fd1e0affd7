/*
 * Provides helpers that turn solver step trees into lists that can be shown. flattenSteps and
 * removeConsecutiveDuplicates turn a tree into a flat list with repeated steps removed.
 * toDisplaySteps turns SolveStep or QuadraticSolverStep lists into LatexStep lists, calling itself
 * for child steps. It switches the shared expression factory into LaTeX mode while it renders and
 * then puts back the mode it found.
 */
package app.solver.steps

import algebra.solver.QuadraticSolverStep
import app.solver.ExpressionSolver
import app.solver.steps.SolveStep as Step

internal fun ArrayList<Step>.addStringStep(stepStr: String, stepType: Step.StepType, description: String = "") {
    val expression = TextExpression(stepStr)
    add(Step(expression, stepType, null))
}


/**
 * Collects the tree in post-order, so children come before their parent. It empties each visited
 * step's children list, which leaves the original tree flat for good.
 */
internal fun flattenSteps(step: Step): ArrayList<Step> {
    val steps = arrayListOf<Step>()
    step.children.forEach{
        steps.addAll(flattenSteps(it))
    }
    step.children.clear()
    steps.add(step)
    return steps
}

internal fun removeConsecutiveDuplicates(treeSteps: ArrayList<Step>): ArrayList<Step> {
    val linearSteps = arrayListOf<Step>()
    treeSteps.forEach {
        linearSteps.addAll(flattenSteps(it))
        linearSteps.add(it)
    }

    var i = 0
    // Compares the rendered strings, not the objects. After a removal, i-- makes the next ++i
    // check the new neighbour against the same earlier step. For example, with a, a, b: the second
    // a is removed, then b is compared with a and kept.
    while (++i < linearSteps.size) {
        if (linearSteps[i].expression.toString() == linearSteps[i-1].expression.toString()) {
            linearSteps.removeAt(i--)
        }
    }

    return linearSteps
}


internal fun <S>toDisplaySteps(steps: List<S>): ArrayList<LatexStep>{
    // Returns before touching LaTeX mode, so an empty input leaves the factory setting alone.
    if (steps.isEmpty()) return arrayListOf()

    val latexSolutionSteps = ArrayList<LatexStep>()

    val latexMode = ExpressionSolver.isLatexMode(Expression.FACTORY)
    ExpressionSolver.setLatexMode(Expression.FACTORY, true)

    // Only the first element decides which branch handles the whole list.
    if (steps[0] is Step) {
        var i = 0
        (steps as List<*>).forEach {
            it as Step
            val stepLatex = it.expression.toString()

            val sStep = LatexStep(stepLatex, it.type.toString())
            if (it.children.size > 0)
                sStep.addSubSteps(toDisplaySteps(it.children))
            // group a step with the previous one when the types match or both are multiplication/power types
            if (i > 0 && ((steps[i-1] as Step).type == it.type
                        || (arrayOf(Step.StepType.SOLVE_MULTIPLICATION,Step.StepType.SOLVE_MULTIPLICATION_VALUES,Step.StepType.SIMPLIFY_POWERS).contains((steps[i-1] as Step).type)
                                && arrayOf(Step.StepType.SOLVE_MULTIPLICATION,Step.StepType.SOLVE_MULTIPLICATION_VALUES,Step.StepType.SIMPLIFY_POWERS).contains(it.type)
                                )
                        )) {
                val last = latexSolutionSteps.last()
                // The first time a step is grouped, the earlier step becomes the first entry of
                // its own steps list, so the group holds every step in the run.
                if (last.steps==null) {
                    last.steps = arrayListOf()
                    last.steps!!.add(last)
                }

                last.steps!!.add(sStep)
                // if the grouped run ends with the final step, also add its result as a separate simplified step
                if (i == steps.size-1) {
                    // The SIMPLIFIED entry reuses the LaTeX of the last step, so the final result
                    // still shows as a top-level step after the grouped run.
                    latexSolutionSteps.add(LatexStep(stepLatex, Step.StepType.SIMPLIFIED.toString()))
                }
            } else {
                latexSolutionSteps.add(sStep)
            }
            i++
        }
    } else if (steps[0] is QuadraticSolverStep) {
        (steps as List<*>).forEach { sItem ->
            sItem as QuadraticSolverStep
            val stepStart = LatexStep(sItem.equationLatex, sItem.description)
            if (sItem.simplificationSteps.size > 0)
                stepStart.addSubSteps(toDisplaySteps(sItem.simplificationSteps))
            latexSolutionSteps.add(stepStart)
        }
    }

    ExpressionSolver.setLatexMode(Expression.FACTORY, latexMode)

    // Clears subSteps on each direct sub-step of the top-level results, so only one level of
    // nesting is kept for display.
    latexSolutionSteps.forEach {
        if (it.hasSubSteps()) {
            it.subSteps!!.forEach {
                it.subSteps = null
            }
        }
    }

    return latexSolutionSteps
}
