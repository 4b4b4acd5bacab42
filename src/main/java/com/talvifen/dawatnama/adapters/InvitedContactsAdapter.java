/*
 * Shows a read-only list of invitees, one row per InvitationContact with its name, number and
 * invitation type, reusing rows handed back by the ListView. InvitationContactListAdapter extends
 * this class and keeps its count, item and id methods while replacing the row view.
 */
package com.talvifen.dawatnama.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.models.InvitationContact;

import java.util.ArrayList;

/**
 * One row per invitee with its name, number and invitation type.
 */
public class InvitedContactsAdapter extends BaseAdapter {
    /**
     * Package-private, so the subclass in this package uses these two fields directly.
     */
    Context context;
    ArrayList<InvitationContact> contacts;

    /**
     * The list is held by reference, not copied, so getCount and getView always read its current
     * contents.
     */
    public InvitedContactsAdapter(Context context, ArrayList<InvitationContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not follow a contact if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the ListView has none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invited_contact_item, parent, false);
        }
        InvitationContact contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.txtContactName)).setText(contact.getContactName());
        ((TextView) convertView.findViewById(R.id.txtContactNumber)).setText(contact.getContactNumber());
        ((TextView) convertView.findViewById(R.id.txtInvitationType)).setText(contact.getInvitationType());
        return convertView;
    }
}
