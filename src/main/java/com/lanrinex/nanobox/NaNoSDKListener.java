/*
 * Defines the one receiver NaNoSDK reports to; the Unity listeners implement it by turning each
 * report into a message for the game.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.verify.VerifyToken;

/**
 * What NaNoSDK reports to the game. Result codes: 0 network unavailable, 1 init success, 2 init failure or
 * not initialised, 5 login failure.
 */
public interface NaNoSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(VerifyToken token);

    void onLogout();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
