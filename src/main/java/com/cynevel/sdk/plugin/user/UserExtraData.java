/*
 * Holds a role's data as plain fields that the game sets one at a time.
 */
package com.cynevel.sdk.plugin.user;

/**
 * Role data the game submits (type: selectServer, createRole, enterGame, levelUp).
 */
public class UserExtraData {

    private String accountId;
    private String lineId;
    private String roleId;
    private String roleName;
    /**
     * roleLevel, zoneId and vipLevel are ints, so an unset one reads 0, not null.
     */
    private int roleLevel;
    private int zoneId;
    private String zoneName;
    /**
     * power and vipLevel can be set but are read by no method of this class.
     */
    private String power;
    private int vipLevel;
    /**
     * Free text; nothing here checks it against the four kinds the class lists.
     */
    private String type;

    public String getAccountId() {
        return accountId;
    }

    public String getLineId() {
        return lineId;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
