package com.welrevel.znitproject.model;

/**
 * One saved login (kept as a JSON list in SP "logusername"). The no-arg constructor, getters and
 * setters let fastjson write and read it.
 */
public class AdminNameAndPassworld {
    private String adminName;
    private String adminId;
    private String password;
    private String note;

    public AdminNameAndPassworld() {
    }

    public AdminNameAndPassworld(String adminName, String adminId, String password, String note) {
        this.adminName = adminName;
        this.adminId = adminId;
        this.password = password;
        this.note = note;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
