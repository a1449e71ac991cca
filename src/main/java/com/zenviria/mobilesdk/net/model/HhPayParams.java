/*
 * Plain mutable bean for one order. Every field is a String that starts null, and no setter
 * validates, trims or converts its argument, so prices and ids are carried exactly as given.
 * Getters return the stored references, so the object holds only what was last set on it.
 */
package com.zenviria.mobilesdk.net.model;

/**
 * One purchase: the game's order and role data plus the SDK's order id and pay channel.
 */
public class HhPayParams {
    /**
     * The server and role fields match those of HhUserData, so the same role values can fill both
     * beans.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String productId;
    /**
     * cpOrderId and cpProdcutId belong to the game's side of the order. Their getter and setter
     * names follow the field spelling exactly.
     */
    private String cpOrderId;
    private String cpProdcutId;
    /**
     * ext1 to ext3 are free text slots; nothing here gives them a meaning.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String userName;
    private String gameId;
    private String plat;
    /**
     * Stays null until setSdkOrderId is called; nothing here creates it.
     */
    private String sdkOrderId;
    /**
     * Kept as text, so no rounding or currency handling happens in this class.
     */
    private String price;
    private String channel;
    /**
     * Holds a channel code of the same kind as ChannelDataBean.getP_classify_id, compared as text.
     */
    private String p_classify_id;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpProdcutId() {
        return cpProdcutId;
    }

    public void setCpProdcutId(String cpProdcutId) {
        this.cpProdcutId = cpProdcutId;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getP_classify_id() {
        return p_classify_id;
    }

    public void setP_classify_id(String p_classify_id) {
        this.p_classify_id = p_classify_id;
    }
}
