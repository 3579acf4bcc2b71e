// Stand-in for the Adjust attribution SDK (com.adjust.sdk): records tracked events locally instead of sending them.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    public static void trackEvent(AdjustEvent event) {
        if (event == null) return;
        String token = event.getEventToken();
        System.out.println("Adjust trackEvent " + token);
        trackedEvents.add(token);
    }
}
