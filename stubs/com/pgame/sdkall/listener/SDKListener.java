// Stand-in for the QianYou channel SDK's listener, which can't be had here. Status 0 is success.
package com.pgame.sdkall.listener;

public interface SDKListener {
    void onInit(int statusCode);

    void onLogin(Object data, int statusCode);

    void onLogout(int statusCode);

    void onPay(int statusCode);

    void onExit(int statusCode);
}
