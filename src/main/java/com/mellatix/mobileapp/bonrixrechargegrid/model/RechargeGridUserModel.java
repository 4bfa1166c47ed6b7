/*
 * Mutable holder for one user or provider record, with a getter and setter pair per field and no
 * logic. Callers fill it field by field and read it back unchanged.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One user or provider of the recharge grid, as /androidfindUserProvider lists it. Every value is kept as a String.
 */
public class RechargeGridUserModel {
    /**
     * Number-like values such as uid and mobile need parsing before any arithmetic. Each field is
     * null until its setter runs, and no setter checks, trims or rejects its input.
     */
    private String uid, city, mobile, state, user, email, username, usertype;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
