/*
 * Defines the calls NaNoUser forwards to a channel's user plugin.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * Base of a channel's user plugin. A method the channel does not override does nothing, and
 * isSupportMethod names the ones it does.
 */
public abstract class NaNoUserAdapter {
    /**
     * False for every name unless overridden, so by default NaNoUser.isSupport reports nothing as
     * supported.
     */
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }
}
