// Stand-in for the Unity engine host (com.unity3d.player): records messages the app sends to Unity game objects.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only printed and recorded, never delivered to a Unity game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        messages.add(method + ":" + message);
    }
}
