/*
 * Hosts a UnityPlayer as the whole content view and bridges it to NaNoSDK. Unity calls public
 * methods such as login, pay or submitExtraData, which parse JSON on the calling thread and pass
 * the work to NaNoUser or NaNoPay through NaNoSDK.runOnMainThread. Results go back to the game
 * through sendCallback, which sends a method name and a string to one Unity game object. Each
 * lifecycle method overridden here also forwards to NaNoSDK. The player is held back until
 * initSuccess sets a static flag and onResumeGame wakes it. The activity field is refreshed in
 * onCreate, onResume and onActivityResult, and onResumeGame and setNotchScreen post their UI work
 * through it.
 */
package com.lanrinex.nanobox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Activity that hosts the UnityPlayer. Lifecycle calls other than destroy, focus changes and input
 * reach the player only once initSuccess() has set isInitSuccess. Until then they fall through to
 * the default Activity handling.
 */
public class NaNoUnityDelayContext extends Activity {
    /**
     * Unity game object that sendCallback targets; the CALLBACK_ names below are the method names
     * invoked on it, each with a single string argument.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME="(nanosdk_callback)";
    public static final String CALLBACK_REQUEST_PERMISSION="OnRequestPermissionSuc";
    public static final String CALLBACK_INIT="OnInitSuc";
    public static final String CALLBACK_LOGIN="OnLoginSuc";
    public static final String CALLBACK_SWITCH_LOGIN="OnSwitchLogin";
    public static final String CALLBACK_LOGOUT="OnLogout";
    public static final String CALLBACK_PAY="OnPaySuc";
    public static final String CALLBACK_NOTCHSCREEN="OnGetNotchScreenSuc";

    /**
     * Created in onCreate and used as the content view, so it is non-null from then until the
     * activity is gone; the input and lifecycle handlers still null-check it.
     */
    protected UnityPlayer mUnityPlayer;
    public Context mContext;// Unity Current Activity
    /**
     * Read by the API 27 notch check, onResumeGame and setNotchScreen; it is reassigned to this
     * instance on create, resume and activity result.
     */
    public Activity activity;
    /**
     * Static, so it is shared by every instance in the process, and it is only ever set to true
     * here. An activity recreated after a successful init therefore forwards to its player at
     * once.
     */
    private static boolean isInitSuccess=false;

    private void initSDK(Bundle savedInstanceState) {
        // The listener is installed before init runs, then both NaNoSDK onCreate overloads are
        // called, the plain one first.
        NaNoSDK.getInstance().setSDKListener(new UnityDelayNaNoSDKListener(this));
        NaNoSDK.getInstance().init(this);
        NaNoSDK.getInstance().onCreate();
        NaNoSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Reads the keys in order into a fresh UserExtraData. Any failure (bad JSON, missing key,
     * wrong type) stops at that key but still returns the partly filled object, so submitExtraData
     * always goes on to submit.
     */
    private UserExtraData parseGameData(String data){
        UserExtraData userExtraData=new UserExtraData();
        try {
            JSONObject jsonObject=new JSONObject(data);
            userExtraData.setDataType(jsonObject.getInt("dataType"));
            userExtraData.setRoleID(jsonObject.getString("roleId"));
            userExtraData.setRoleName(jsonObject.getString("roleName"));
            // The three timestamp and level fields are read as strings and set only when all
            // digits: "12" is stored, while "", "-3" or "12.5" leave the field at its default.
            if (isNumeric(jsonObject.getString("roleLevel")))
                userExtraData.setRoleLevel(jsonObject.getString("roleLevel"));
            userExtraData.setServerID(jsonObject.getInt("serverId"));
            userExtraData.setServerName(jsonObject.getString("serverName"));
            userExtraData.setMoneyNum(jsonObject.getInt("coinNum"));
            // Long.valueOf can still throw for an all-digit string too long for a long; the catch
            // below then ends parsing with the fields set so far.
            if (isNumeric(jsonObject.getString("roleCreateTime")))
                userExtraData.setRoleCreateTime(Long.valueOf(jsonObject.getString("roleCreateTime")));
            if (isNumeric(jsonObject.getString("roleLevelUpTime")))
                userExtraData.setRoleLevelUpTime(Long.valueOf(jsonObject.getString("roleLevelUpTime")));
            userExtraData.setVip(jsonObject.getInt("vip"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return userExtraData;
    }

    public static boolean isNumeric(String str){
        // matches() must cover the whole string and '+' needs at least one digit, so "007" is
        // numeric and "" or "1a" is not.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Unlike parseGameData, a bad or missing key gives null, and pay() then does not run.
     * QianYouSDK.pay divides price by 100.
     */
    private PayParams parsePayParams(String data){
        PayParams payParams=new PayParams();
        try {
            JSONObject jsonObject=new JSONObject(data);
            payParams.setBuyNum(jsonObject.getInt("buyNum"));
            payParams.setCoinNum(jsonObject.getInt("coinNum"));
            payParams.setExtData(jsonObject.getString("extData"));
            payParams.setPrice(jsonObject.getInt("price"));
            payParams.setProductId(jsonObject.getString("productId"));
            payParams.setProductName(jsonObject.getString("productName"));
            payParams.setProductDesc(jsonObject.getString("productDesc"));
            payParams.setRoleId(jsonObject.getString("roleId"));
            payParams.setRoleName(jsonObject.getString("roleName"));
            payParams.setRoleLevel(jsonObject.getInt("roleLevel"));
            payParams.setServerId(jsonObject.getString("serverId"));
            payParams.setServerName(jsonObject.getString("serverName"));
            payParams.setVip(jsonObject.getInt("vip"));
            payParams.setOrderNo(jsonObject.getString("orderNo"));
            payParams.setOrderName(jsonObject.getString("orderName"));
            payParams.setNotifyURL(jsonObject.getString("notifyUrl"));
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return payParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected here; other key actions take the normal
        // Activity path, where onKeyDown and onKeyUp inject them once init has succeeded.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null && isInitSuccess)
            return this.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public void exit() {
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoUser.getInstance().exit();
            }
        });
    }

    public String getGameCustomParam(String key){
        return ManifestUtil.getString(this,key,"");
    }

    public String getSpId(){
        return NaNoSDK.getInstance().getPlatformMark();
    }

    public void initSuccess(){
        // The flag must be set before onResumeGame, because its runnable calls
        // onWindowFocusChanged, which only reaches the player when the flag is true.
        isInitSuccess=true;
        onResumeGame();
    }

    /**
     * Returns false below API 27, or on API 28+ when the decor view has no root insets yet (for
     * example before it is attached to a window).
     */
    @SuppressLint("NewApi")
    public boolean isNotchScreen(Window window){
        boolean ret=false;
        int apiVersion=Build.VERSION.SDK_INT;
        if(apiVersion>=28){
            WindowInsets windowInsets=window.getDecorView().getRootWindowInsets();
            if(windowInsets != null){
                DisplayCutout displayCutout=windowInsets.getDisplayCutout();
                // Any cutout reported by the window counts; the size and position of the bounding
                // rects are not examined.
                if(displayCutout != null && displayCutout.getBoundingRects() !=null){
                    ret=true;
                }
            }

        }else if(apiVersion==27){
            // API 27 has no DisplayCutout, so the check is delegated and uses the stored activity
            // rather than this instance.
            ret=Api27NotchScreenUtil.isNotchScreen(activity,window);
        }

        return ret;
    }

    public boolean isSupportExit() {
        return NaNoUser.getInstance().isSupport("exit");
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NaNoSDK.getInstance().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshed after forwarding so later UI work posts through the activity that just got the
        // result.
        activity = this;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Sent once the window is attached, since only then can root insets be read; it is sent
        // whether or not init has succeeded, and onResumeGame sends it again.
        sendCallback(CALLBACK_NOTCHSCREEN,isNotchScreen(getWindow())?"1":"0");
    }


    @Override
    public void onBackPressed() {
        // NaNoSDK is told before the default handling, which finishes the activity.
        NaNoSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mUnityPlayer != null && isInitSuccess)
            this.mUnityPlayer.configurationChanged(newConfig);
        NaNoSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, so this order must
        // be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        NaNoLog.e("unity main activity");
        activity = this;
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The player is built and focused before initSDK, so mUnityPlayer is never null once the
        // SDK starts calling back.
        mUnityPlayer = new UnityPlayer(mContext);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        initSDK(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The player is made in onCreate, so it is quit even if init never succeeded.
        if (mUnityPlayer != null)
            this.mUnityPlayer.quit();
        NaNoSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return (mUnityPlayer != null && isInitSuccess)? this.mUnityPlayer.injectEvent(event) : super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer != null && isInitSuccess ? this.mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (mUnityPlayer != null && isInitSuccess ) ? this.mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        NaNoSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // Before init the player was never resumed, so it is not paused either; NaNoSDK is paused
        // in both cases.
        if (mUnityPlayer != null && isInitSuccess)
            this.mUnityPlayer.pause();
        NaNoSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NaNoSDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onRestart() {
        NaNoSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Skipped until init succeeds; onResumeGame then resumes the player instead.
        if (mUnityPlayer != null && isInitSuccess)
            this.mUnityPlayer.resume();
        NaNoSDK.getInstance().onResume();
        super.onResume();
        // Reassigned after super so later runnables use the activity that is in the foreground
        // now.
        activity = this;
        mContext = this;
    }

    /**
     * Posts to the UI thread through the activity field, so it needs onCreate to have run; it
     * resumes the player, gives it focus and replays a focus gain that now reaches the player and
     * NaNoSDK.
     */
    public void onResumeGame(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUnityPlayer.resume();
                mUnityPlayer.requestFocus();
                onWindowFocusChanged(true);
                // Resends the notch result, because the one sent from onAttachedToWindow may have
                // arrived before the game was running.
                sendCallback(CALLBACK_NOTCHSCREEN,isNotchScreen(getWindow())?"1":"0");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        NaNoSDK.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // On a later start after a successful init, the player is resumed and given a focus gain
        // here; before init only NaNoSDK hears of the start.
        if (mUnityPlayer != null && isInitSuccess)
        {
            mUnityPlayer.resume();
            onWindowFocusChanged(true);
        }
        NaNoSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        NaNoSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (mUnityPlayer != null && isInitSuccess) ? this.mUnityPlayer.injectEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mUnityPlayer != null && isInitSuccess)
            this.mUnityPlayer.windowFocusChanged(hasFocus);
        NaNoSDK.getInstance().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    public void pay(String data) {
        // Parsing happens on the calling thread; only the NaNoPay call is moved to the main
        // thread.
        final PayParams payParams=parsePayParams(data);
        if (payParams==null)
            return;
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoPay.getInstance().pay(payParams);
            }
        });
    }

    public void requestPermission(final int requestCode, final String permissionsJson){
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The permission JSON is handed on as is; it is not parsed here.
                NaNoSDK.getInstance().requestPermission(requestCode,permissionsJson);
            }
        });
    }

    public void sendCallback(String method,String msg){
        // A null message becomes "", so the Unity method always gets a non-null string.
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,method,msg==null?"":msg);
    }

    /**
     * Sets short-edges cutout mode so the window may draw into the cutout on the short edges; it
     * does nothing below API 28 or when no activity has been stored yet.
     */
    @TargetApi(28)
    public void setNotchScreen(){
        int apiVersion=Build.VERSION.SDK_INT;
        if(apiVersion>=28 && activity !=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp=activity.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
    }

    public void submitExtraData(String extraData) {
        // Unlike pay, there is no null check: parseGameData always returns an object, possibly
        // only partly filled.
        final UserExtraData userExtraData=parseGameData(extraData);
        NaNoSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                NaNoUser.getInstance().submitExtraData(userExtraData);
            }
        });
    }
}
