/*
 * Wraps one NaNoUserAdapter, built at init, and forwards each user call to it unchanged.
 */
package com.lanrinex.nanobox.plugin;

import android.app.Activity;

import com.lanrinex.nanobox.NaNoUserAdapter;
import com.lanrinex.nanobox.QianYouUser;
import com.lanrinex.nanobox.param.UserExtraData;

/**
 * Holds the channel's user plugin, which NaNoSDK.init creates, and hands the game's user calls to it.
 */
public class NaNoUser {
    private static NaNoUser instance;
    /**
     * Null until init, so every forwarding method throws NullPointerException if it is called
     * first.
     */
    private NaNoUserAdapter userPlugin;

    public static NaNoUser getInstance() {
        if (instance == null)
            instance = new NaNoUser();
        return instance;
    }

    /** Creating the QianYou plugin starts the channel's init. */
    public void init(Activity activity) {
        // Each call replaces the plugin with a new one bound to the given activity.
        userPlugin = new QianYouUser(activity);
    }

    public boolean isSupport(String methodName) {
        // Returns whatever the plugin's isSupportMethod answers; the base adapter says false.
        return userPlugin.isSupportMethod(methodName);
    }

    public void login() {
        userPlugin.login();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void exit() {
        userPlugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        userPlugin.submitExtraData(extraData);
    }
}
