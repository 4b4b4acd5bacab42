/*
 * Holds one invitation as plain strings: event and sender identifiers, two hosts with their
 * parents, venue, date and times, four RSVP name and number pairs, and media URLs, plus the list
 * of invited contacts. Counts and limits are also stored as text, so any numeric use needs parsing
 * by the caller. Because it is Serializable, and ArrayList and InvitationContact are too, an
 * instance and its invitees can be Java-serialized together.
 */
package com.talvifen.dawatnama.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Invitation implements Serializable{
    // variable for identification of invitation
    private String invitationID;
    /**
     * Invitation-level type, separate from the per-contact type in InvitationContact; neither
     * constructor sets it, so it is null until setInvitationType runs.
     */
    private String invitationType;
    // sender id of the invitation
    private String senderID;
    // event category id
    private String eventCatID;
    // event name
    private String eventName;
    // invitation sender ID
    private String invitationSenderID;
    // invitation sender name
    private String invitationSenderName;

    /**
     * Set only through setInvitationSide, so it is null after either constructor.
     */
    private String invitationSide;
    // name of the first host
    private String host_1;
    /**
     * Neither constructor fills it; only setGender does.
     */
    private String gender;
    // parents of the first host
    private String host_1_parents;
    // name of the second host
    private String host_2;
    // parents of the second host
    private String host_2_parents;
    // venue name of the event
    private String venueName;
    // location of the event venue
    private String location;
    // Date of the event for which the invitation is being send
    private String date;
    // Nikkah Time of the event
    private String nikkahTime;
    // Arrival time of the event
    private String arrivalTime;
    // Label for Arrival Time
    private String timeLabel;
    // Dinner time of the event
    private String dinnerTime;
    // Contact Name for RSVP 1
    private String rsvpName1;
    // Contact Number for RSVP 1
    private String rsvpNumber1;

    // Contact Name for RSVP 2
    private String rsvpName2;
    // Contact Number for RSVP 2
    private String rsvpNumber2;
    // Contact Name for RSVP 3
    private String rsvpName3;
    // Contact Number for RSVP 3
    private String rsvpNumber3;
    // Contact Name for RSVP 4
    private String rsvpName4;
    // Contact Number for RSVP 4
    private String rsvpNumber4;

    /**
     * Starts as "none" with the no-argument constructor, but the full constructor overwrites it
     * with whatever is passed, null included.
     */
    private String videoURL="none";
    /**
     * Keeps "no_name" after both constructors, since neither takes a video name.
     */
    private String videoName="no_name";
    /**
     * Has no initial value, so it is null until setImageURL is called.
     */
    private String imageURL;
    /**
     * Kept as text and not checked here; it is not compared with noOfInvitees or the invitees list
     * anywhere in this class.
     */
    private String invitationLimit;
    /**
     * Passed separately from invitees rather than derived from invitees.size(), so the two can
     * disagree.
     */
    private String noOfInvitees;
    /**
     * Stores the reference it is given, not a copy, so changes made through the caller's list show
     * up here.
     */
    private ArrayList<InvitationContact> invitees;


    /**
     * Leaves every field without an initialiser null; only videoURL and videoName start with
     * values.
     */
    public Invitation() {
    }

    /**
     * Fills fifteen fields. Invitation type, side, gender, host parents, venueName, nikkahTime,
     * timeLabel, the RSVP pairs, imageURL and invitationLimit stay null, and videoName stays
     * "no_name".
     */
    public Invitation(String invitationID, String senderID, String eventCatID, String eventName,
                      String invitationSenderID, String invitationSenderName, String host_1,
                      String host_2, String location, String date, String arrivalTime,
                      String dinnerTime, String videoURL,String noOfInvitees,ArrayList<InvitationContact> invitees) {
        this.invitationID = invitationID;
        // senderID and invitationSenderID arrive as separate arguments and are not checked against
        // each other.
        this.senderID = senderID;
        this.eventCatID = eventCatID;
        this.eventName = eventName;
        this.invitationSenderID = invitationSenderID;
        this.invitationSenderName = invitationSenderName;
        this.host_1 = host_1;
        this.host_2 = host_2;
        this.location = location;
        this.date = date;
        this.arrivalTime = arrivalTime;
        this.dinnerTime = dinnerTime;
        this.videoURL = videoURL;
        this.noOfInvitees=noOfInvitees;
        this.invitees=invitees;
    }

    public String getInvitationID() {
        return invitationID;
    }

    public String getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(String invitationType) {
        this.invitationType = invitationType;
    }

    public void setInvitationID(String invitationID) {
        this.invitationID = invitationID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getEventCatID() {
        return eventCatID;
    }

    public void setEventCatID(String eventCatID) {
        this.eventCatID = eventCatID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getInvitationSenderID() {
        return invitationSenderID;
    }

    public void setInvitationSenderID(String invitationSenderID) {
        this.invitationSenderID = invitationSenderID;
    }

    public String getInvitationSenderName() {
        return invitationSenderName;
    }

    public void setInvitationSenderName(String invitationSenderName) {
        this.invitationSenderName = invitationSenderName;
    }

    public String getInvitationSide() {
        return invitationSide;
    }

    public void setInvitationSide(String invitationSide) {
        this.invitationSide = invitationSide;
    }

    public String getHost_1() {
        return host_1;
    }

    public void setHost_1(String host_1) {
        this.host_1 = host_1;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHost_2() {
        return host_2;
    }

    public void setHost_2(String host_2) {
        this.host_2 = host_2;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNikkahTime() {
        return nikkahTime;
    }

    public void setNikkahTime(String nikkahTime) {
        this.nikkahTime = nikkahTime;
    }
    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public String getDinnerTime() {
        return dinnerTime;
    }

    public void setDinnerTime(String dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public String getRsvpName1() {
        return rsvpName1;
    }

    public void setRsvpName1(String rsvpName1) {
        this.rsvpName1 = rsvpName1;
    }

    public String getRsvpNumber1() {
        return rsvpNumber1;
    }

    public void setRsvpNumber1(String rsvpNumber1) {
        this.rsvpNumber1 = rsvpNumber1;
    }

    public String getRsvpName2() {
        return rsvpName2;
    }

    public void setRsvpName2(String rsvpName2) {
        this.rsvpName2 = rsvpName2;
    }

    public String getRsvpNumber2() {
        return rsvpNumber2;
    }

    public void setRsvpNumber2(String rsvpNumber2) {
        this.rsvpNumber2 = rsvpNumber2;
    }

    public String getRsvpName3() {
        return rsvpName3;
    }

    public void setRsvpName3(String rsvpName3) {
        this.rsvpName3 = rsvpName3;
    }

    public String getRsvpNumber3() {
        return rsvpNumber3;
    }

    public void setRsvpNumber3(String rsvpNumber3) {
        this.rsvpNumber3 = rsvpNumber3;
    }

    public String getRsvpName4() {
        return rsvpName4;
    }

    public void setRsvpName4(String rsvpName4) {
        this.rsvpName4 = rsvpName4;
    }

    public String getRsvpNumber4() {
        return rsvpNumber4;
    }

    public void setRsvpNumber4(String rsvpNumber4) {
        this.rsvpNumber4 = rsvpNumber4;
    }

    /**
     * After the no-argument constructor with no setter call, this returns "none" rather than null.
     */
    public String getVideoURL() {
        return videoURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Returns "no_name" until setVideoName is called, whichever constructor built the object.
     */
    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
    public String getInvitationLimit() {
        return invitationLimit;
    }

    public void setInvitationLimit(String invitationLimit) {
        this.invitationLimit = invitationLimit;
    }
    /**
     * Returns the text as stored; a null or non-numeric value reaches the caller unchanged.
     */
    public String getNoOfInvitees() {
        return noOfInvitees;
    }

    public void setNoOfInvitees(String noOfInvitees) {
        this.noOfInvitees = noOfInvitees;
    }

    /**
     * Returns the stored list itself, so adding or removing contacts through it changes this
     * invitation.
     */
    public ArrayList<InvitationContact> getInvitees() {
        return invitees;
    }

    /**
     * Keeps the given reference without copying it, and accepts null.
     */
    public void setInvitees(ArrayList<InvitationContact> invitees) {
        this.invitees = invitees;
    }

    public String getHost_1_parents() {
        return host_1_parents;
    }

    public void setHost_1_parents(String host_1_parents) {
        this.host_1_parents = host_1_parents;
    }

    public String getHost_2_parents() {
        return host_2_parents;
    }

    public void setHost_2_parents(String host_2_parents) {
        this.host_2_parents = host_2_parents;
    }
}
