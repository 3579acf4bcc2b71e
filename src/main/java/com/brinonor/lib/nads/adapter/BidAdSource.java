package com.brinonor.lib.nads.adapter;

/**
 * An adapter that bids for its ad type; AdManager tells it whether the bid won.
 */
public interface BidAdSource {
    /**
     * This is a boxed Boolean, so an implementation can return null as well as true or false.
     */
    Boolean isBidSuccess();

    boolean isBidTimeout();

    void onBidWin();

    void onBidLoss();
}
