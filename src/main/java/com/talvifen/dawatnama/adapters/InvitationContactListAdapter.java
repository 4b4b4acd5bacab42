/*
 * Lists the contacts to invite, with a check box on each row, and reuses the list, count and
 * context handling of InvitedContactsAdapter while swapping in a different row layout. The static
 * Constants.CHECKED_NUMBERS_COUNT counts ticked contacts across every row, and limit caps it. Each
 * contact's invited flag is kept in step with that count, so ticking and unticking the same
 * contact nets to zero.
 */
package com.talvifen.dawatnama.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.models.InvitationContact;

import java.util.ArrayList;

/**
 * One row per contact with its name, number and a check box. Ticking marks the contact invited
 * and counts it in Constants.CHECKED_NUMBERS_COUNT, up to the limit; unticking undoes both.
 */
public class InvitationContactListAdapter extends InvitedContactsAdapter {
    /**
     * Most contacts that may be ticked at once; compared against the shared static count, not
     * against this list alone.
     */
    int limit;

    public InvitationContactListAdapter(Context context, int limit, ArrayList<InvitationContact> contacts) {
        super(context, contacts);
        this.limit = limit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused whenever the ListView supplies a convertView; only the first rows are
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
        }
        // Final so the listener created below can read and update this contact.
        final InvitationContact contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.txtContactName)).setText(contact.getContactName());
        ((TextView) convertView.findViewById(R.id.txtContactNumber)).setText(contact.getContactNumber());
        CheckBox InviteCheckBox = (CheckBox) convertView.findViewById(R.id.chkInviteContact);
        // A recycled row keeps its old listener, so it is removed before the state is shown.
        InviteCheckBox.setOnCheckedChangeListener(null);
        // The check box shows the contact's stored flag, so a reused row does not keep the tick of
        // the contact it showed before.
        InviteCheckBox.setChecked(contact.isInvited());
        InviteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the box and the flag disagree, so a callback that repeats the
                // current state changes nothing.
                if (isChecked && !contact.isInvited()) {
                    if (Constants.CHECKED_NUMBERS_COUNT >= limit) {
                        Toast.makeText(context, "You can select only " + limit + " contacts", Toast.LENGTH_SHORT).show();
                        // With limit 3 and a count of 3, ticking a fourth contact shows the toast
                        // and unticks the box. That untick calls this listener again with
                        // isChecked false, and because the contact is not invited, neither branch
                        // runs and the count stays at 3.
                        buttonView.setChecked(false);
                    } else {
                        contact.setInvited(true);
                        // The flag and the count change together, which keeps the count equal to
                        // the number of ticked contacts.
                        Constants.CHECKED_NUMBERS_COUNT++;
                    }
                } else if (!isChecked && contact.isInvited()) {
                    contact.setInvited(false);
                    // Unticking only lowers the count when the contact was counted, so the count
                    // cannot fall below the number ticked.
                    Constants.CHECKED_NUMBERS_COUNT--;
                }
            }
        });
        return convertView;
    }
}
