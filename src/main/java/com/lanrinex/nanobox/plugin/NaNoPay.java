/*
 * Routes payment straight to QianYouSDK with NaNoSDK's activity, without going through the user
 * plugin.
 */
package com.lanrinex.nanobox.plugin;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.QianYouSDK;
import com.lanrinex.nanobox.param.PayParams;

/**
 * Hands the game's order to the channel. The user plugin does not take pay, so it goes to QianYouSDK.
 */
public class NaNoPay {
    private static NaNoPay instance;

    public static NaNoPay getInstance() {
        if (instance == null)
            instance = new NaNoPay();
        return instance;
    }

    public void pay(PayParams params) {
        // Reads the activity from NaNoSDK at call time, so NaNoSDK.init must have run first.
        QianYouSDK.getInstance().pay(NaNoSDK.getInstance().getActivity(), params);
    }
}
