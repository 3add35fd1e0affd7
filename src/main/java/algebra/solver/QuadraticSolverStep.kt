package algebra.solver

/** The quadratic formula's display step is a [SolutionStep]. */
typealias QuadraticSolverStep = SolutionStep
