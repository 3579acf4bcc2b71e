package billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKU details a query found, by SKU.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();

    /**
     * Null when the query found no details for that SKU.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
