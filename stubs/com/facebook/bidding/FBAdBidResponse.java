// Stand-in for the Facebook Audience Network bidding kit (com.facebook.bidding): result of a bid request; records whether win or loss was notified.
package com.facebook.bidding;

/**
 * Holds a bid result; notifyWin and notifyLoss only record a string in notified and send nothing
 * to the bidder, unlike the real bidding kit.
 */
public class FBAdBidResponse {
    /** "win" or "loss" once notified, null before. */
    public String notified;

    private final boolean success;
    private final double price;
    private final String placementId;
    private final String payload;
    private final String errorMessage;
    private final int httpStatusCode;

    public FBAdBidResponse(boolean success, double price, String placementId, String payload,
                           String errorMessage, int httpStatusCode) {
        this.success = success;
        this.price = price;
        this.placementId = placementId;
        this.payload = payload;
        this.errorMessage = errorMessage;
        this.httpStatusCode = httpStatusCode;
    }

    public boolean isSuccess() { return success; }

    public double getPrice() { return price; }

    public String getPlacementId() { return placementId; }

    public String getPayload() { return payload; }

    public String getErrorMessage() { return errorMessage; }

    public int getHttpStatusCode() { return httpStatusCode; }

    public void notifyWin() { notified = "win"; }

    public void notifyLoss() { notified = "loss"; }

    @Override
    public String toString() {
        return "FBAdBidResponse{" + (success ? "payload=" + payload + ", price=" + price
                : "error=" + errorMessage + ", status=" + httpStatusCode)
                + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
