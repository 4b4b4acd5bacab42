/*
 * Holds one event summary as three strings: an identifier, a name, and the number of invites. The
 * invite count is kept as text, so callers must parse it. Unlike the invitation models, this class
 * is not Serializable.
 */
package com.talvifen.dawatnama.models;

public class MyEvents {
    private String myEventId;
    private String myEventName;
    /**
     * Not validated, so a null or non-numeric value is stored exactly as given.
     */
    private String myEventNoOfInvites;

    public MyEvents() {
    }

    public MyEvents(String myEventId, String myEventName, String myEventNoOfInvites) {
        this.myEventId = myEventId;
        this.myEventName = myEventName;
        this.myEventNoOfInvites = myEventNoOfInvites;
    }

    public String getMyEventId() {
        return myEventId;
    }

    public void setMyEventId(String myEventId) {
        this.myEventId = myEventId;
    }

    public String getMyEventName() {
        return myEventName;
    }

    public void setMyEventName(String myEventName) {
        this.myEventName = myEventName;
    }

    public String getMyEventNoOfInvites() {
        return myEventNoOfInvites;
    }

    public void setMyEventNoOfInvites(String myEventNoOfInvites) {
        this.myEventNoOfInvites = myEventNoOfInvites;
    }
}
