package com.talvifen.dawatnama.models;

/**
 * One invitation type offered by the server: its id ("1" to "4") and its name.
 */
public class EventCategory {
    private String eventID;
    private String eventName;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
