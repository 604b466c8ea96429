/*
 * Holds the login answer as three plain strings, which UnityNaNoSDKListener writes into the login
 * JSON.
 */
package com.lanrinex.nanobox.verify;

/**
 * The channel's login answer as handed to the game: the user, the channel's token and its extra data.
 */
public class VerifyToken {
    private String userId;
    /**
     * Sent as token; the login test expects 32 characters.
     */
    private String accessToken;
    /**
     * In the login test this is itself JSON text with timestamp and platfromId keys.
     */
    private String extraData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
