// Stand-in for the PayHere Android SDK's InitRequest (lk.payhere:androidsdk): the payment order handed to PHMainActivity.
package lk.payhere.androidsdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitRequest implements Serializable {
    private String merchantId;
    private String merchantSecret;
    private double amount;
    private String currency;
    private String orderId;
    private String itemsDescription;
    private final Customer customer = new Customer();
    private final List<Item> items = new ArrayList<>();

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantSecret(String merchantSecret) {
        this.merchantSecret = merchantSecret;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setItemsDescription(String itemsDescription) {
        this.itemsDescription = itemsDescription;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "InitRequest{orderId=" + orderId + ", amount=" + amount + " " + currency + ", items=" + itemsDescription + "}";
    }
}
