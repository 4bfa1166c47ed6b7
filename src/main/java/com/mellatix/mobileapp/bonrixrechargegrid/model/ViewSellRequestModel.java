/*
 * Mutable holder for one request row: eleven String fields, each with a getter and setter. It has
 * no behaviour, so any sorting, formatting or arithmetic on its values happens in the code that
 * reads it.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One buy or sell request, as /androidgetRechargerequest lists it. Every value is kept as a String.
 */
public class ViewSellRequestModel {
    /**
     * Each field starts null. Amount, commission and date arrive as text, so comparing them as
     * numbers or dates needs parsing first.
     */
    private String servicetype, amount, mobilenumber, servicename, commission, priority, frequency, img, website, date, uid;

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    /**
     * Returns the raw text as set, for example "100". Adding two amounts therefore joins the
     * strings unless they are parsed first.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    /**
     * Holds whatever string was set; nothing here resolves it into a path or address.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
