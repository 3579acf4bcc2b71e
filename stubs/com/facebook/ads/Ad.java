// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): marker type shared by every ad object.
package com.facebook.ads;

public interface Ad {
}
