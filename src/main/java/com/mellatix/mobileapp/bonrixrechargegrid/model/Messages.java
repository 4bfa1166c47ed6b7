/*
 * Plain holder for one chat message: five String fields, each with a getter and setter, and no
 * checks or conversions of its own.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.model;

/**
 * One chat message. msg_type is "sender" for the user's own messages; type is "text".
 */
public class Messages {
    /**
     * Each field is null until its setter runs, and the getters return whatever was last set, so
     * readers must handle null.
     */
    private String from, type, msg_type, time, message;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
