// Stand-in for the Unity engine's player view, which can't be had here. It is not a renderer: a plain
// view that logs what it is asked to do, and logs each message sent to the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
    }

    /** What the game's scripts would receive: the GameObject, its method and the message. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs, unlike Unity, where this delivers the message to the named GameObject's
        // method.
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent " + event);
        // Always true in this stub, whatever the event.
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }
}
