/*
 * Turns the downloaded product configuration into ProductInfo objects and store settings, then
 * starts the billing connection. It is built with the config JSON text and receives the second
 * download's bytes as the public key. The loader's callback must be a BillingConnector, because it
 * is cast to that type. A JSON error anywhere aborts the whole load and only writes a log line.
 */
package app.billing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductsSuccessListener implements OnSuccessListener<Object> {
    public final BillingHandler.ProductLoader listener;
    public final String json;

    @Override
    public final void onSuccess(Object o) {
        BillingHandler.ProductLoader loader = this.listener;
        String config = this.json;
        byte[] bytes = (byte[]) o;
        String key = new String(bytes);

        try {
            Log.d("BillingHandler", "handle: Handling data");
            JSONObject data = new JSONObject(config);
            JSONObject products = data.getJSONObject("products");
            ArrayList list = new ArrayList<>();
            Iterator iterator = products.keys();
            iterator.hasNext();

            while (iterator.hasNext()) {
                String name = iterator.next().toString();
                // Each key under products names one entry. getJSONObject throws if an entry is not
                // an object, which ends the whole loop.
                JSONObject sku = products.getJSONObject(name);
                Log.d("BillingHandler", "handle: loading product" + name);
                // Fields missing from an entry keep ProductInfo's defaults, so a product may lack
                // a SKU or a type.
                BillingHandler.ProductInfo product = new BillingHandler.ProductInfo();
                if (sku.has("title")) {
                    product.title = sku.getString("title");
                }

                if (sku.has("description")) {
                    product.description = sku.getString("description");
                }

                if (sku.has("packageType")) {
                    // valueOf needs the exact ProductType constant name, such as ONE_TIME. Any
                    // other text throws IllegalArgumentException, which the JSONException catch
                    // below does not handle.
                    product.type = ProductType.valueOf(sku.getString("packageType"));
                }

                if (sku.has("skuId")) {
                    product.sku = sku.getString("skuId");
                }

                if (sku.has("period")) {
                    product.index = sku.getInt("period");
                }

                if (sku.has("price")) {
                    product.price = sku.getDouble("price");
                }

                list.add(product);
            }

            // Each flag defaults to false when it is missing from the root object, and the order
            // prefix defaults to an empty string.
            boolean gPayEnabled = data.has("g_pay_enabled") ? data.getBoolean("g_pay_enabled") : false;
            boolean payHereEnabled = data.has("pay_here_enabled") ? data.getBoolean("pay_here_enabled") : false;
            boolean doNotValidatePrevious = data.has("do_not_validate_previous") ? data.getBoolean("do_not_validate_previous") : false;
            String orderPrefix = data.has("g_pay_oid_prefix") ? data.getString("g_pay_oid_prefix") : "";

            Log.d("BillingHandler", "handle: Data Loaded Success !");
            BillingHandler.ProductLoader.Callback callback = loader.callback;
            // Order matters here: index 0 is g_pay_enabled and index 1 is pay_here_enabled, and
            // BillingConnector stores the array as it is in paymentMethodFlags.
            boolean[] flags = new boolean[]{gPayEnabled, payHereEnabled};
            ((BillingConnector) callback).startConnection(list, key, flags, doNotValidatePrevious, orderPrefix);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("BillingHandler", "loadProducts: Unable to parse data");
        }

    }

    public ProductsSuccessListener(BillingHandler.ProductLoader listener, String json) {
        this.listener = listener;
        this.json = json;
    }
}
