/*
 * Identifies the provider an order was paid through; handlePurchase records GOOGLE_PLAY.
 */
package app.billing;

public enum PaymentSource {
    PAY_HERE, GOOGLE_PLAY
}
