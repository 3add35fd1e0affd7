package app.billing;

/**
 * Wraps the handler so it can be passed to the billing client when the client is built.
 */
public final class ListenerHolder {
    public final BillingHandler owner;

    public ListenerHolder(BillingHandler owner) {
        this.owner = owner;
    }
}
