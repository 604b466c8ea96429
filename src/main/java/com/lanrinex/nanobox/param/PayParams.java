/*
 * Collects one order from the game through setters. NaNoPay hands the whole object to QianYouSDK,
 * and getChannelPayParams wraps the notify URL as JSON for the channel.
 */
package com.lanrinex.nanobox.param;

import java.util.Collections;

import org.json.JSONObject;

/**
 * The game's order. The channel takes the notify URL from the channel pay params, under NaNo_NOTIFY_URL.
 */
public class PayParams {
    private int buyNum;
    private int coinNum;
    private String extData;
    /**
     * The pay test sets 650 and the channel logs money=6.
     */
    private int price;
    private String productId;
    /**
     * The pay test's productName Gems reaches the channel as both productName and gameGold.
     */
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * A String here, while UserExtraData keeps serverID as an int.
     */
    private String serverId;
    private String serverName;
    private int vip;
    /**
     * In the pay test the order number o-778 appears at the channel as cpOrderId, callBackStr and
     * exStr.
     */
    private String orderNo;
    private String orderName;
    /**
     * Starts as an empty string, so an order with no notify URL still yields the key, with an
     * empty value.
     */
    private String notifyURL = "";

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    /** In cents. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public String getChannelPayParams() {
        // Builds a new one-key object on every call, and no other field goes into it. Example: a
        // notify URL of u gives {"NaNo_NOTIFY_URL":"u"}.
        return new JSONObject(Collections.singletonMap("NaNo_NOTIFY_URL", notifyURL)).toString();
    }
}
