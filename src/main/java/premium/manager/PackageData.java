/*
 * Holds a user's package record in the form stored in a Firestore map: package name, period in
 * days, start date and orders. fromMap builds the object from the stored map, and keys that are
 * absent keep their defaults. Order.fromMap and Order.toMap convert single orders with the same
 * key names, so a toMap followed by fromMap copies an order. addOrder replaces an earlier order
 * that has the same oid and token.
 */
package premium.manager;

import android.util.Log;

import app.billing.PaymentSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PackageData {
    /**
     * Null means no package is set, and PackageLoader then treats the user as "free".
     */
    public String currentPackage = null;
    /**
     * -1 means unset; savePackageData leaves out Period when it is negative.
     */
    public int period = -1;
    public ArrayList<Order> orders;
    public String startDate;

    /**
     * Trims and lower-cases first, so " Premium " counts as premium.
     */
    public boolean isPremium() {
        return currentPackage != null && currentPackage.trim().toLowerCase().equals("premium");
    }

    public void addOrder(Order order) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // Removes the first stored order whose oid and token both equal the new order's (null
        // matches only null), then appends the new one. For example, {A,T} replaces and moves an
        // older {A,T} to the end, while {A,null} is added beside {A,T}.
        for (Order o : orders) {
            // Skips stored orders that have an oid or token where the new order has none; these
            // could not pass the equality test below either.
            if ((order.oid != null || o.oid == null) && (order.token != null || o.token == null)) {
                if ((o.oid == null && order.oid == null || o.oid != null && o.oid.equals(order.oid)) && (o.token == null && order.token == null || (o.token != null && o.token.equals(order.token)))) {
                    // The break right after the removal keeps the loop from stepping its iterator
                    // over the changed list.
                    orders.remove(o);
                    break;
                }
            } else {
                continue;
            }
        }

        orders.add(order);
    }

    /**
     * Period is parsed from its string form, so a non-numeric value throws NumberFormatException,
     * which PackageUpdater catches and answers with empty data.
     */
    public static PackageData fromMap(Map<String, Object> map){
        PackageData data = new PackageData();
        if(map.containsKey("CurrentPackage")){
            data.currentPackage = map.get("CurrentPackage").toString();
        }
        if(map.containsKey("Orders")){
            // An Orders key with a null value still gives an empty list rather than null.
            ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) map.get("Orders");
            data.orders = new ArrayList<>();
            if(list != null) {
                for (Map<String, String> order : list) {
                    data.orders.add(Order.fromMap(order));
                }
            }
            Log.d("PackageData", "fromMap: " + data.orders.size());
        }
        if(map.containsKey("Period")){
            data.period = Integer.parseInt(map.get("Period").toString());
        }
        if(map.containsKey("StartDate")){
            data.startDate = map.get("StartDate").toString();
        }
        return data;
    }

    public static class Order {
        public String oid;
        public String token;
        public long purchaseDate;
        public OrderStatus status;
        public String sku;
        public PaymentSource provider;
        //JSON of purchase data, verified together with the signature
        public String json;
        public String sign;

        /**
         * Missing keys leave fields null or zero; an unknown Status or Provider name makes valueOf
         * throw IllegalArgumentException.
         */
        public static Order fromMap(Map<String, String> order) {
            Order o = new Order();
            if(order.containsKey("OID")){
                o.oid = order.get("OID");
            }
            if(order.containsKey("Token")){
                o.token = order.get("Token");
            }
            if(order.containsKey("PurchaseDate")){
                o.purchaseDate = Long.parseLong(order.get("PurchaseDate"));
            }
            if(order.containsKey("Status")){
                o.status = OrderStatus.valueOf(order.get("Status"));
            }
            if(order.containsKey("Provider")){
                o.provider = PaymentSource.valueOf(order.get("Provider"));
            }
            if(order.containsKey("Sku")){
                o.sku = order.get("Sku");
            }
            if(order.containsKey("JSON")){
                o.json = order.get("JSON");
            }
            if(order.containsKey("Sign")){
                o.sign = order.get("Sign");
            }
            return o;
        }

        /**
         * PurchaseDate is always written, so an order without a date comes back from fromMap as 0.
         */
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            if(oid != null) {
                map.put("OID", oid);
            }
            if(token != null) {
                map.put("Token", token);
            }
            map.put("PurchaseDate", String.valueOf(purchaseDate));
            if(status != null) {
                map.put("Status", status.name());
            }
            if(sku != null) {
                map.put("Sku", sku);
            }
            if(provider != null) {
                map.put("Provider", provider.name());
            }
            if(json != null) {
                map.put("JSON", json);
            }
            if(sign != null) {
                map.put("Sign", sign);
            }
            return map;
        }

        /**
         * revalidateOrders rechecks only VALIDATED orders, and invalidateOrder sets INVALID_ORDER.
         */
        public enum OrderStatus{
            VALIDATED,
            WAITING,
            INVALID_ORDER
        }
    }
}
