// Stand-in for the Unity engine's player class: the engine itself is not rebuilt. It records and
// logs each message sent to the game, so a run shows what the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
