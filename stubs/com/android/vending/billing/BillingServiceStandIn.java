// Stand-in for the Play Store's in-app billing v3 service (com.android.vending.billing): a local store that
// never charges anyone; a buy only succeeds when a test has called setPurchase for that SKU first.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a local in-app billing service that charges nothing: getBuyIntent grants a SKU only when
 * setPurchase has queued a token for it, keeps it owned until consumePurchase removes it by token,
 * and getPurchases lists what is owned.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
    /**
     * Every purchase carries this fixed text, not an RSA signature over the purchase data as
     * Google Play gives.
     */
    private static final String SIGNATURE = "standin-signature";

    private static final Map<String, String> SKUS = new LinkedHashMap<>();
    private static final Map<String, String> PENDING = new LinkedHashMap<>();
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>(); // sku -> {token, data, signature}
    private static int serial;

    private final Context context;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public static synchronized void addSku(String sku, String price) {
        SKUS.put(sku, price);
    }

    public static synchronized void setPurchase(String sku, String token) {
        PENDING.put(sku, token);
    }

    public static synchronized void reset() {
        SKUS.clear();
        PENDING.clear();
        OWNED.clear();
        serial = 0;
    }

    public static int resultCode(Intent buyIntent) {
        return buyIntent != null && buyIntent.hasExtra("INAPP_PURCHASE_DATA")
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> wanted = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (wanted != null) {
            synchronized (BillingServiceStandIn.class) {
                for (String sku : wanted) {
                    String price = SKUS.get(sku);
                    if (price == null) continue;
                    details.add(json("productId", sku, "type", "inapp", "price", price,
                            "price_currency_code", "USD", "title", sku));
                }
            }
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent intent = new Intent(PURCHASE_ACTION);
        synchronized (BillingServiceStandIn.class) {
            int n = ++serial;
            // A distinct data URI keeps each flow's PendingIntent from being merged with an earlier one.
            intent.setData(Uri.parse("standin-billing://buy/" + n));
            String token = PENDING.remove(sku);
            if (token != null) {
                String data = json("orderId", "standin-order-" + n, "packageName", packageName,
                        "productId", sku, "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                        "developerPayload", developerPayload == null ? "" : developerPayload,
                        "purchaseToken", token);
                OWNED.put(sku, new String[] {token, data, SIGNATURE});
                intent.putExtra("RESPONSE_CODE", 0);
                intent.putExtra("INAPP_PURCHASE_DATA", data);
                intent.putExtra("INAPP_DATA_SIGNATURE", SIGNATURE);
            } else {
                intent.putExtra("RESPONSE_CODE", 1);
            }
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return out;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (BillingServiceStandIn.class) {
            for (Map.Entry<String, String[]> e : OWNED.entrySet()) {
                items.add(e.getKey());
                data.add(e.getValue()[1]);
                signatures.add(e.getValue()[2]);
            }
        }
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (BillingServiceStandIn.class) {
            Iterator<String[]> it = OWNED.values().iterator();
            while (it.hasNext()) {
                if (it.next()[0].equals(purchaseToken)) {
                    it.remove();
                    return 0;
                }
            }
        }
        return 8;
    }

    private static String json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
