package app.billing;

/** Product type for selecting between subscriptions or
 * managed products (non-subscription)
 */
public enum ProductType {
    /**
     * Each ProductInfo carries one of these in its type field.
     */
    ONE_TIME, SUBSCRIPTION
}
