/*
 * Hosts the Unity game as its main activity and bridges it to the NaNoSDK layer. Each lifecycle
 * callback is passed on to NaNoSDK, which onCreate first gives a listener and then initialises.
 * Game-side calls such as login, pay or submitExtraData are parsed here from JSON where needed and
 * then posted to the main thread through runOnMainThread. Results go back to Unity through
 * sendCallback, which calls a method by name on one fixed game object. When the window attaches,
 * the activity reports whether the screen has a notch.
 */
package com.lanrinex.nanobox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.plugin.NaNoUser;
import com.lanrinex.nanobox.unityutil.Api27NotchScreenUtil;
import com.lanrinex.nanobox.utils.me.ManifestUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class NaNoUnityContext extends UnityPlayerActivity {
    /**
     * Name of the Unity game object that receives every message sent by sendCallback; the
     * CALLBACK_ constants below are method names on that object.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "(nanosdk_callback)";
    public static final String CALLBACK_INIT = "OnInitSuc";
    public static final String CALLBACK_LOGIN = "OnLoginSuc";
    public static final String CALLBACK_LOGOUT = "OnLogout";
    public static final String CALLBACK_NOTCHSCREEN = "OnGetNotchScreenSuc";
    public static final String CALLBACK_PAY = "OnPaySuc";
    public static final String CALLBACK_REQUEST_PERMISSION = "OnRequestPermissionSuc";
    public static final String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";
    /**
     * Set to this in onCreate, onResume and onActivityResult; the API 27 notch check and both
     * notch setters read it, and the setters do nothing while it is null.
     */
    public Activity activity;

    /**
     * The request is posted to the main thread, so this returns at once on whatever thread calls
     * it; the permissions arrive as a single string.
     */
    public void requestPermission(final int requestCode, final String permissions) {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoSDK.getInstance().requestPermission(requestCode, permissions);
            }
        });
    }

    public void sendCallback(String method, String msg) {
        String message = msg;
        // A null msg is sent as an empty string, so the Unity handler always gets a string
        // argument.
        if (message == null) {
            message = "";
        }
        NaNoLog.d("UnitySendMessage---" + method + "----" + message);
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, message);
    }

    @Override
    public void onStart() {
        // Lifecycle hooks pass the event to NaNoSDK first and then to super; onCreate is the
        // exception and calls super first.
        NaNoSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onRestart() {
        NaNoSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        NaNoSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        NaNoSDK.getInstance().onResume();
        super.onResume();
        // Points the activity field at this instance again on every resume.
        this.activity = this;
    }

    @Override
    public void onPause() {
        NaNoSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        NaNoSDK.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        NaNoSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        NaNoSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NaNoSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        NaNoSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        NaNoSDK.getInstance().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NaNoLog.e("unity main activity");
        // Assigned before initSDK and before the window attaches, so the API 27 notch check in
        // onAttachedToWindow already sees it.
        this.activity = this;
        initSDK(bundle);
    }

    private void initSDK(Bundle bundle) {
        // The listener is set before init so it is in place when init runs; onCreate() and then
        // onCreate(bundle) follow in that order.
        NaNoSDK.getInstance().setSDKListener(new UnityNaNoSDKListener(this));
        NaNoSDK.getInstance().init(this);
        NaNoSDK.getInstance().onCreate();
        NaNoSDK.getInstance().onCreate(bundle);
    }

    public void login() {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoUser.getInstance().login();
            }
        });
    }

    public void logout() {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoUser.getInstance().logout();
            }
        });
    }

    public void exit() {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoUser.getInstance().exit();
            }
        });
    }

    /**
     * Answered on the calling thread, unlike the posted calls around it; true when NaNoUser
     * reports support for the "exit" feature.
     */
    public boolean isSupportExit() {
        return NaNoUser.getInstance().isSupport("exit");
    }

    public void submitExtraData(String userData) {
        // Parsing runs on the calling thread; only the SDK call is posted, and it carries the
        // object already built.
        final UserExtraData data = parseGameData(userData);
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoUser.getInstance().submitExtraData(data);
            }
        });
    }

    public void pay(String payParams) {
        final PayParams params = parsePayParams(payParams);
        // Any parse failure gives null here, and nothing is posted.
        if (params == null)
            return;
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoPay.getInstance().pay(params);
            }
        });
    }

    private UserExtraData parseGameData(String userData) {
        UserExtraData data = new UserExtraData();
        // getInt and getString throw on a missing or unconvertible key, and the catch then returns
        // the object filled up to that point. Later fields keep their defaults: JSON without
        // serverId still carries dataType, roleId, roleName and any digit-only roleLevel.
        try {
            JSONObject jsDT = new JSONObject(userData);
            data.setDataType(jsDT.getInt("dataType"));
            data.setRoleID(jsDT.getString("roleId"));
            data.setRoleName(jsDT.getString("roleName"));
            // roleLevel is kept only when it is all digits: "12" is set, while "12.5" or "" is
            // skipped and leaves the default.
            if (isNumeric(jsDT.getString("roleLevel"))) {
                data.setRoleLevel(jsDT.getString("roleLevel"));
            }
            data.setServerID(jsDT.getInt("serverId"));
            data.setServerName(jsDT.getString("serverName"));
            data.setMoneyNum(jsDT.getInt("coinNum"));
            if (isNumeric(jsDT.getString("roleCreateTime"))) {
                // A digit string too long for a long makes parseLong throw, which ends parsing
                // here just as a missing key would.
                data.setRoleCreateTime(Long.parseLong(jsDT.getString("roleCreateTime")));
            }
            if (isNumeric(jsDT.getString("roleLevelUpTime"))) {
                data.setRoleLevelUpTime(Long.parseLong(jsDT.getString("roleLevelUpTime")));
            }
            data.setVip(jsDT.getInt("vip"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Like parseGameData, this never throws. A bad or missing key gives null, and pay() then
     * does not run.
     */
    private PayParams parsePayParams(String payParams) {
        PayParams params = new PayParams();
        try {
            JSONObject jsPP = new JSONObject(payParams);
            params.setBuyNum(jsPP.getInt("buyNum"));
            params.setCoinNum(jsPP.getInt("coinNum"));
            params.setExtData(jsPP.getString("extData"));
            params.setPrice(jsPP.getInt("price"));
            params.setProductId(jsPP.getString("productId"));
            params.setProductName(jsPP.getString("productName"));
            params.setProductDesc(jsPP.getString("productDesc"));
            params.setRoleId(jsPP.getString("roleId"));
            params.setRoleName(jsPP.getString("roleName"));
            // Here roleLevel is read as an int, while parseGameData reads it as a digit-only
            // string.
            params.setRoleLevel(jsPP.getInt("roleLevel"));
            params.setServerId(jsPP.getString("serverId"));
            params.setServerName(jsPP.getString("serverName"));
            params.setVip(jsPP.getInt("vip"));
            params.setOrderNo(jsPP.getString("orderNo"));
            params.setOrderName(jsPP.getString("orderName"));
            params.setNotifyURL(jsPP.getString("notifyUrl"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    public String getSpId() {
        return NaNoSDK.getInstance().getPlatformMark();
    }

    public String getGameCustomParam(String key) {
        // Reads the key through ManifestUtil, passing "" as the fallback.
        return ManifestUtil.getString(this, key, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NaNoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        this.activity = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NaNoSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @SuppressLint({"NewApi"})
    public boolean isNotchScreen(Window window) {
        boolean ret = false;
        // The result depends on the API level. From 28 to 32 the cutout comes from the decor
        // view's root insets. Above 32 it comes from the WindowManager's current window metrics,
        // and at exactly 27 from Api27NotchScreenUtil. Below 27 the result stays false. For
        // example, SDK 30 takes the decor view branch and SDK 33 the WindowManager one.
        if (Build.VERSION.SDK_INT < 28 || Build.VERSION.SDK_INT > 32) {
            if (Build.VERSION.SDK_INT > 32) {
                NaNoLog.e("进入了版本" + Build.VERSION.SDK_INT);
                WindowManager wm = (WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    WindowInsets windowInsets = wm.getCurrentWindowMetrics().getWindowInsets();
                    if (windowInsets == null) {
                        NaNoLog.e("检测到windows为空");
                    } else {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        // Any non-null cutout whose rect list is non-null counts as a notch; the
                        // list is not checked for size.
                        if (displayCutout == null || displayCutout.getBoundingRects() == null) {
                            NaNoLog.e("检测到displayCutout为空");
                        } else {
                            ret = true;
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT == 27) {
                ret = Api27NotchScreenUtil.isNotchScreen(this.activity, window);
            }
        } else {
            WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
            // Root insets are null while the decor view is not attached, and then false is
            // returned.
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null && displayCutout.getBoundingRects() != null) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isNumeric(String str) {
        // The pattern must match the whole string: "007" passes, while "", "-3" and " 3" fail; a
        // null str throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        String notch = "0";
        // Runs once the window is attached, so decor view insets can be read; Unity receives "1"
        // for a notch and "0" otherwise.
        if (isNotchScreen(getWindow())) {
            notch = "1";
        }
        sendCallback(CALLBACK_NOTCHSCREEN, notch);
    }

    @TargetApi(28)
    public void setNotchScreen() {
        // Below API 28, or while the activity field is null, this does nothing.
        if (Build.VERSION.SDK_INT >= 28 && this.activity != null) {
            // Window attributes are read, changed and written back as one unit on the UI thread;
            // the new cutout mode takes effect only through setAttributes.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = NaNoUnityContext.this.activity.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    NaNoUnityContext.this.activity.getWindow().setAttributes(lp);
                }
            });
        }
    }

    @SuppressLint({"NewApi"})
    public void setHasTransparentTitleNotchScreen() {
        NaNoLog.e("Unity", "Android setHasTransparentTitleNotchScreen()" + Build.VERSION.SDK_INT);
        // Same guard as setNotchScreen, though the posted work then changes this activity's own
        // window.
        if (Build.VERSION.SDK_INT >= 28 && this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A transparent status bar colour only takes effect once the window draws its
                    // own bar background.
                    NaNoUnityContext.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    NaNoUnityContext.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    WindowManager.LayoutParams lp = NaNoUnityContext.this.getWindow().getAttributes();
                    // Content may extend into the cutout on the short edges.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    NaNoUnityContext.this.getWindow().setAttributes(lp);
                    // FORCE_NOT_FULLSCREEN keeps the status bar shown, so the transparent colour
                    // set last is what sits over the content.
                    NaNoUnityContext.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    // The layout runs under the now transparent status bar.
                    NaNoUnityContext.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    NaNoUnityContext.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            });
        }
    }
}
