package app.billing;

/**
 * Stateless shared listener with no behaviour of its own. Reuse INSTANCE rather than creating new
 * ones.
 */
public final class NoOpPurchaseListener implements k.c.a.a.g_2 {
    public static final NoOpPurchaseListener INSTANCE = new NoOpPurchaseListener();
}
