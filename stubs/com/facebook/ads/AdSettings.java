// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): global settings, only remembered in static fields.
package com.facebook.ads;

public class AdSettings {
    public static String testDevice;
    public static boolean childDirected;

    /**
     * Each call overwrites the one stored hash; the SDK keeps every added device.
     */
    public static void addTestDevice(String deviceHash) { testDevice = deviceHash; }

    public static void setIsChildDirected(boolean value) { childDirected = value; }
}
