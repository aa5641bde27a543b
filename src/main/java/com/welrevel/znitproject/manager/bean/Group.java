/*
 * Plain holder for one group row, with all seven columns kept as strings and read or written only
 * through getters and setters.
 */
package com.welrevel.znitproject.manager.bean;

/** Row of the mgroup table as written by DatabaseService. */
public class Group {
    private String appID;
    private String groupName;
    private String groupID;
    /**
     * groupPID and groupPIDs are stored as separate strings; this class never derives one from the
     * other.
     */
    private String groupPID;
    private String groupPIDs;
    private String idCard;
    /**
     * sort is a String, so ordering by it compares text unless the caller converts it: "10" sorts
     * before "9".
     */
    private String sort;

    public String getAppID() { return appID; }
    public void setAppID(String appID) { this.appID = appID; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getGroupPID() { return groupPID; }
    public void setGroupPID(String groupPID) { this.groupPID = groupPID; }
    public String getGroupPIDs() { return groupPIDs; }
    public void setGroupPIDs(String groupPIDs) { this.groupPIDs = groupPIDs; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getSort() { return sort; }
    public void setSort(String sort) { this.sort = sort; }
}
