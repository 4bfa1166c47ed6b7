package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One published commission with its owner, as the commission lists receive it. Every value is kept as a String.
 */
public class CommisionSearchModel {
    private String minrecharge, servicetype, commission, servicename, username, uid, notes, comid;

    public String getMinrecharge() {
        return minrecharge;
    }

    public void setMinrecharge(String minrecharge) {
        this.minrecharge = minrecharge;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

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
