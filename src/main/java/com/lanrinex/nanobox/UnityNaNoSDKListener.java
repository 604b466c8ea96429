/*
 * Converts NaNoSDK reports into Unity messages: each handler builds the message text, often a JSON
 * object, and passes it with a callback name to sendCallback. The delay variant overrides only
 * sendCallback, so all the formatting here is shared by both activities.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the game for NaNoUnityContext: each SDK result that has a callback name goes to Unity through
 * the context's sendCallback; the others are only logged.
 */
public class UnityNaNoSDKListener implements NaNoSDKListener {
    private NaNoUnityContext context;

    public UnityNaNoSDKListener(NaNoUnityContext context) {
        this.context = context;
    }

    protected void sendCallback(String method, String msg) {
        context.sendCallback(method, msg);
    }

    @Override
    public void onResult(int code, String msg) {
        // Every code is logged but only 1 is forwarded, so codes 0, 2 and 5 never reach the game.
        NaNoLog.d("onResult: " + code + " " + msg);
        if (code == 1)
            sendCallback(NaNoUnityContext.CALLBACK_INIT, msg);
    }

    @Override
    public void onLoginResult(VerifyToken token) {
        try {
            // Produces {"userId":...,"token":...,"extraData":...}. extraData is put as a string,
            // so the game has to parse it a second time, as the login test does.
            JSONObject json = new JSONObject();
            json.put("userId", token.getUserId());
            json.put("token", token.getAccessToken());
            json.put("extraData", token.getExtraData());
            sendCallback(NaNoUnityContext.CALLBACK_LOGIN, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout() {
        // The message is empty; the test expects the sent text "OnLogout " with its trailing
        // space.
        sendCallback(NaNoUnityContext.CALLBACK_LOGOUT, "");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // For code 7 and two granted permissions this gives
            // {"requestCode":7,"permissions":[...],"grantResults":[0,0]}; a JSONException is only
            // printed and nothing is sent.
            JSONObject json = new JSONObject();
            json.put("requestCode", requestCode);
            json.put("permissions", new JSONArray(Arrays.asList(permissions)));
            json.put("grantResults", new JSONArray(grantResults));
            sendCallback(NaNoUnityContext.CALLBACK_REQUEST_PERMISSION, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
