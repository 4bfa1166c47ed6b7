package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One stored push notification. sender and icon are "N/A" when the push had none; dateTime is the
 * time it was received, in epoch milliseconds.
 */
public class FcmMessage {
    private String title, message, sender, icon, dateTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
