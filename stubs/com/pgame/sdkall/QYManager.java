// Stand-in for the QianYou channel SDK (sign-in and billing), which can't be had here. It answers as a
// plain channel would: init succeeds, login signs in a guest account it makes up, logout and exit (as a
// player who confirms) succeed, and pay answers unpaid. Only a test's own call may change these answers.
package com.pgame.sdkall;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class QYManager {
    public static final String TAG = "QYManager";

    private static QYManager instance;
    private SDKListener listener;
    private String guestId;

    /** The status codes the channel answers with; 0 is success. Set only by a test. */
    public int initStatus = 0;
    public int loginStatus = 0;
    public int payStatus = 1;

    public static QYManager getInstace() {
        if (instance == null)
            instance = new QYManager();
        return instance;
    }

    public void init(SdkInitInfo info, SDKListener listener) {
        Log.i(TAG, "init " + info.getmCtx());
        this.listener = listener;
        listener.onInit(initStatus);
    }

    public void login() throws Exception {
        Log.i(TAG, "login");
        if (loginStatus != 0) {
            listener.onLogin(null, loginStatus);
            return;
        }
        if (guestId == null)
            guestId = "guest_" + UUID.randomUUID().toString().substring(0, 8);
        CallbackInfo info = new CallbackInfo();
        info.userId = guestId;
        info.platformId = "qianyou";
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        byte[] digest = MessageDigest.getInstance("MD5").digest((info.userId + info.timestamp).getBytes("UTF-8"));
        info.sign = String.format("%032x", new BigInteger(1, digest));
        listener.onLogin(info, 0);
    }

    public void logout() {
        Log.i(TAG, "logout");
        listener.onLogout(0);
    }

    public void sdkExit() {
        Log.i(TAG, "sdkExit");
        listener.onExit(0);
    }

    public void pay(QYPayInfo payInfo) {
        Log.i(TAG, "pay " + payInfo + " status=" + payStatus);
        listener.onPay(payStatus);
    }

    public void sdkRoleInfo(RoleInfos roleInfos) {
        Log.i(TAG, "sdkRoleInfo " + roleInfos);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onReStart(Activity activity) {
        Log.i(TAG, "onReStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void sdkDestroy() {
        Log.i(TAG, "sdkDestroy");
    }
}
