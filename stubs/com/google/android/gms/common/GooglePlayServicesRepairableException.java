// Stand-in for Google Play services (com.google.android.gms.common): thrown when Play services need a user repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int code, String msg) {
        super(msg + " (" + code + ")");
    }
}
