package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One published commission with its owner, as the commission lists receive it. Every value is kept as a String.
 */
public class CommisionSearchModel extends CommissionModel {
    private String username, uid, notes, comid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }
}
