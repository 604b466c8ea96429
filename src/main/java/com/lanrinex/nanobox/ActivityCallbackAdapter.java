/*
 * Gives NaNoSDK's activity callbacks a base in which every lifecycle step is an empty method, so a
 * callback overrides only the steps it needs. NaNoSDK calls the registered callbacks one after
 * another, in registration order, for each step it receives.
 */
package com.lanrinex.nanobox;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A callback registered with NaNoSDK.setActivityCallback: NaNoSDK hands it each lifecycle step of the
 * game's activity. Every step does nothing unless overridden.
 */
public class ActivityCallbackAdapter {
    /**
     * NaNoSDK passes its no-argument onCreate only here, so a callback that overrides only
     * onCreate(Bundle) does not see it.
     */
    public void onCreate() {
    }

    public void onCreate(Bundle bundle) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
