// Stand-in for the QianYou channel SDK's login answer, which can't be had here.
package com.pgame.sdkall.entity;

public class CallbackInfo {
    public String userId;
    public String platformId;
    public String timestamp;
    public String sign;
}
