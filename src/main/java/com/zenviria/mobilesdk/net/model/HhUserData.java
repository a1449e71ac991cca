/*
 * Mutable bean for one role report. event_name names the report, and the server and role fields
 * identify the character. All of these are Strings that start null.
 */
package com.zenviria.mobilesdk.net.model;

/**
 * Role data the game reports (API.twSubmitExtendData).
 */
public class HhUserData {
    /**
     * Stored as given; no list of allowed names is checked here.
     */
    private String event_name;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * The only int field. It starts at 0, so a report built without setMoneyNum reads back zero
     * rather than null.
     */
    private int moneyNum;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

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

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
