package billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SKU's details, read from the store's JSON.
 */
public class SkuDetails {
    private final String price;

    public SkuDetails(String json) throws JSONException {
        // A missing "price" key gives an empty string, not null.
        price = new JSONObject(json).optString("price");
    }

    public String getPrice() {
        return price;
    }
}
