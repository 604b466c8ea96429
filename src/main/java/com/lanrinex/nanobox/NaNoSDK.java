/*
 * Sits between the game's activity and the channel. init stores the activity, builds SDKParams and
 * creates the user plugin through NaNoUser, and each of the activity's lifecycle methods fans out
 * to every registered ActivityCallbackAdapter. Results travel the other way: onResult,
 * onLoginResult, onLogout and onRequestPermissionResult each call the single NaNoSDKListener set
 * by setSDKListener. All state lives in the one instance from getInstance. So init must run before
 * anything reads the activity or params, and the listener must be set before the first result is
 * reported.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.lanrinex.nanobox.utils.me.ManifestUtil;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK the game's activity drives: it keeps the activity, creates the channel's user plugin at init,
 * hands each lifecycle step to the registered activity callbacks and reports results to the one listener.
 */
public class NaNoSDK {
    /** The manifest meta-data that names the channel. */
    public static final String PLATFORM_MARK = "NaNo_PLATFORM_MARK";

    /**
     * Created on the first getInstance call and reused after that, so every class that reaches the
     * SDK shares this one object.
     */
    private static NaNoSDK instance;
    /**
     * Null until init runs; getActivity, getPlatformMark, requestPermission and, through
     * getActivity, NaNoPay all read it.
     */
    private Activity activity;
    private SDKParams sdkParams;
    private NaNoSDKListener listener;
    /**
     * Callbacks are only ever added, never removed, and are called in the order added. Adding the
     * same callback twice makes it see each step twice.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread builds the
     * SDK.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static NaNoSDK getInstance() {
        if (instance == null)
            instance = new NaNoSDK();
        return instance;
    }

    /**
     * Keeps the activity and builds the SDK params before the user plugin is created: the channel reads
     * both while it inits.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.sdkParams = new SDKParams();
        NaNoUser.getInstance().init(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getPlatformMark() {
        return ManifestUtil.getString(activity, PLATFORM_MARK, "");
    }

    public void setSDKListener(NaNoSDKListener listener) {
        this.listener = listener;
    }

    /** Each call adds one more callback. */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public void onResult(int code, String msg) {
        // Calls the listener directly, so setSDKListener has to come first; with no listener set,
        // any result throws NullPointerException.
        listener.onResult(code, msg);
    }

    public void onLoginResult(VerifyToken token) {
        listener.onLoginResult(token);
    }

    public void onLogout() {
        listener.onLogout();
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns. From any other thread it is
        // queued and runs later, so callers must not rely on it having finished.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mainThreadHandler.post(runnable);
    }

    /**
     * Asks Android for the permissions named in the JSON array; the answer comes back through
     * onRequestPermissionResult with the same request code.
     */
    public void requestPermission(int requestCode, String permissionsJson) {
        try {
            JSONArray array = new JSONArray(permissionsJson);
            // Example: the text ["android.permission.CAMERA","android.permission.RECORD_AUDIO"]
            // becomes a two-element array, and the request code passes through unchanged, as the
            // tests check with code 7.
            String[] permissions = new String[array.length()];
            for (int i = 0; i < permissions.length; i++)
                permissions[i] = array.getString(i);
            activity.requestPermissions(permissions, requestCode);
        } catch (JSONException e) {
            // Text that is not a JSON array is only logged; no request is made, so no
            // onRequestPermissionResult follows.
            NaNoLog.e("requestPermission: not a JSON array of permissions: " + permissionsJson);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks hear the answer first and the listener last, so a callback sees it before the
        // game does.
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        listener.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onCreate() {
        // Each lifecycle method below loops over the callbacks in registration order and passes
        // its arguments on unchanged; none of them reaches the listener.
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onCreate();
    }

    public void onCreate(Bundle bundle) {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onCreate(bundle);
    }

    public void onStart() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onStart();
    }

    public void onRestart() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onRestart();
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onResume();
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onPause();
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onStop();
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onWindowFocusChanged(hasFocus);
    }

    public void onBackPressed() {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : activityCallbacks)
            callback.onActivityResult(requestCode, resultCode, data);
    }
}
