/*
 * Holds one commission entry as four strings (service type, service name, commission and minimum
 * recharge), each with a plain getter and setter.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.model;

public class CommissionModel {
    /**
     * Values are kept exactly as set, without parsing or checks; unset fields read as null.
     */
    private String servicetype,minrecharge,servicename,commission;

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
}
