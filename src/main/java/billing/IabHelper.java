package billing;

/**
 * Holds the listener type for inventory queries.
 */
public class IabHelper {
    /**
     * Receives the query's result and the inventory it found.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }
}
