// Stand-in for the QianYou channel SDK's init settings, which can't be had here.
package com.pgame.sdkall.entity;

import android.content.Context;

public class SdkInitInfo {
    private Context mCtx;

    public Context getmCtx() {
        return mCtx;
    }

    public void setmCtx(Context mCtx) {
        this.mCtx = mCtx;
    }
}
