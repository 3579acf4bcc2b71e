package billing;

/**
 * The result of a billing call: 0 is success.
 */
public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    /**
     * Any nonzero response, positive or negative, counts as a failure.
     */
    public boolean isFailure() {
        return response != 0;
    }
}
