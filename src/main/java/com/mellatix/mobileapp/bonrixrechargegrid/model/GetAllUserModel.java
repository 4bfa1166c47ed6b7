/*
 * Holds thirty-one text fields, each with one getter and one setter and no checks or conversion,
 * so a field never set reads as null. Every value stays text, so the caller must parse any value
 * used as a number, date or flag.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One user of the directory, as /getallusers lists it. Every value is kept as a String exactly as received.
 */
public class GetAllUserModel {
    /**
     * Field names keep their spelling, including min_number with its underscore, and the accessors
     * follow them exactly, as in getMin_number.
     */
    private String country, mobilenumber, apifile, city, isactive, remark, expiredate, subscription, apitype, enabled, parentid, uid, password, ispublished, state, email, website, address, usertype, clogo, priority, maxuser, min_number, maxdevice, cmpname, name, regdate, cutting, addby, username, lastlogin;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns the number as text, so leading zeros or a plus sign are kept exactly as set.
     */
    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getApifile() {
        return apifile;
    }

    public void setApifile(String apifile) {
        this.apifile = apifile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the raw text, so a test on it must compare strings, with equals and not ==, rather
     * than read a boolean.
     */
    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * No date parsing is done; the text comes back unchanged.
     */
    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getApitype() {
        return apitype;
    }

    public void setApitype(String apitype) {
        this.apitype = apitype;
    }

    /**
     * Text like the other flags; nothing turns it into a boolean.
     */
    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    /**
     * A String, so comparing two ids needs equals, not ==.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored text as set, with no masking or transformation.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Raw text; the caller decides which values count as published.
     */
    public String getIspublished() {
        return ispublished;
    }

    public void setIspublished(String ispublished) {
        this.ispublished = ispublished;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getClogo() {
        return clogo;
    }

    public void setClogo(String clogo) {
        this.clogo = clogo;
    }

    /**
     * Text, so sorting on it compares characters: "10" sorts before "9" unless the values are
     * parsed as numbers first.
     */
    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Text like priority, so comparing it with a count needs parsing first.
     */
    public String getMaxuser() {
        return maxuser;
    }

    public void setMaxuser(String maxuser) {
        this.maxuser = maxuser;
    }

    /**
     * Raw text; parse it before any numeric comparison.
     */
    public String getMin_number() {
        return min_number;
    }

    public void setMin_number(String min_number) {
        this.min_number = min_number;
    }

    public String getMaxdevice() {
        return maxdevice;
    }

    public void setMaxdevice(String maxdevice) {
        this.maxdevice = maxdevice;
    }

    public String getCmpname() {
        return cmpname;
    }

    public void setCmpname(String cmpname) {
        this.cmpname = cmpname;
    }

    /**
     * Stored apart from username, and setting one never changes the other.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getCutting() {
        return cutting;
    }

    public void setCutting(String cutting) {
        this.cutting = cutting;
    }

    public String getAddby() {
        return addby;
    }

    public void setAddby(String addby) {
        this.addby = addby;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returned unchanged as text, with no time parsing.
     */
    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }
}
