/*
 * Extends the Unity listener for NaNoUnityDelayContext by redirecting all of its messages to that
 * context.
 */
package com.lanrinex.nanobox;

/**
 * Answers the game for NaNoUnityDelayContext as UnityNaNoSDKListener does, and opens the context's
 * Unity gate once init has succeeded.
 */
public class UnityDelayNaNoSDKListener extends UnityNaNoSDKListener {
    private NaNoUnityDelayContext context;

    public UnityDelayNaNoSDKListener(NaNoUnityDelayContext context) {
        // The parent's context stays null; every parent path sends through sendCallback, which
        // this class overrides.
        super(null);
        this.context = context;
    }

    @Override
    protected void sendCallback(String method, String msg) {
        context.sendCallback(method, msg);
    }

    @Override
    public void onResult(int code, String msg) {
        // The parent sends the init callback before the gate opens.
        super.onResult(code, msg);
        if (code == 1)
            context.initSuccess();
    }
}
