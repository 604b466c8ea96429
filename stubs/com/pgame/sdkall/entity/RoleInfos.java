// Stand-in for the QianYou channel SDK's role data, which can't be had here. infoType: 0 level up,
// 1 role created, 2 entered the game.
package com.pgame.sdkall.entity;

public class RoleInfos {
    private String roleId, roleLevel, serverId, roleName, serverName, createRoleTime, balance, partyName, roleUpLevelTime;
    private int infoType;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setCreateRoleTime(String createRoleTime) { this.createRoleTime = createRoleTime; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setRoleUpLevelTime(String roleUpLevelTime) { this.roleUpLevelTime = roleUpLevelTime; }
    public void setInfoType(int infoType) { this.infoType = infoType; }

    @Override
    public String toString() {
        return "infoType=" + infoType + " roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
                + " serverId=" + serverId + " serverName=" + serverName + " balance=" + balance + " partyName=" + partyName
                + " createRoleTime=" + createRoleTime + " roleUpLevelTime=" + roleUpLevelTime;
    }
}
