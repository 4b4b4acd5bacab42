/*
 * One contact picked for an invitation: a phone number, a display name, a per-contact invitation
 * type, and whether it has been invited. The no-argument constructor starts with placeholder
 * strings and invited false, while the four-argument one replaces all four values, null included.
 */
package com.talvifen.dawatnama.models;

import java.io.Serializable;

public class InvitationContact implements Serializable {
    private String contactNumber="no_number";
    private String contactName="no_name";
    /**
     * "without_family" applies only when the no-argument constructor is used.
     */
    private String invitationType="without_family";
    /**
     * Serializable so it can travel inside Invitation's invitees list.
     */
    private boolean invited=false;
    public InvitationContact() {
    }

    public InvitationContact(String contactNumber, String contactName, String invitationType, boolean invited) {
        this.contactNumber = contactNumber;
        this.contactName = contactName;
        this.invitationType = invitationType;
        this.invited = invited;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(String invitationType) {
        this.invitationType = invitationType;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }
}
