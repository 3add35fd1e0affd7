/*
 * Three feature constants, in a fixed declaration order.
 */
package app.ui.startup;

public enum PremiumFeature {
    STEP_BY_STEP_INSTRUCTIONS,
    NO_ADS,
    MULTI_GRAPH_PLOT
}
