package com.brinonor.lib.ads.common;

/**
 * Settings passed to the bidding network before each request.
 */
public class AdConfig2 {
    public static String testDeviceId;
    public static boolean childDirected;
}
