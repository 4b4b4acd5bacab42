/*
 * Binds a list of Invitation objects to RecyclerView rows that show the event name, the hosts and
 * the date. onCreateViewHolder inflates event_list_item, and ViewHolder finds its three text views
 * once. onBindViewHolder fills them and sets a click handler that passes the clicked row's
 * position to the OnItemClickListener supplied by the caller, which then looks the invitation up
 * in its own list.
 */
package com.talvifen.dawatnama.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.models.Invitation;

import java.util.ArrayList;

/**
 * One row per invitation with its event name, hosts and date; a click reports the row's position.
 */
public class MyEventsRecyclerAdapter extends RecyclerView.Adapter<MyEventsRecyclerAdapter.ViewHolder> {
    /**
     * Only the view and the position are passed, so the caller needs its own reference to the list
     * to find the invitation.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    Context context;
    ArrayList<Invitation> invitations;
    /**
     * Called on every row click and never checked for null, so a listener has to be supplied.
     */
    OnItemClickListener listener;

    public MyEventsRecyclerAdapter(Context context, ArrayList<Invitation> invitations, OnItemClickListener listener) {
        this.context = context;
        this.invitations = invitations;
        this.listener = listener;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; the text views are looked up once per
     * row instead of on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView EventNameText, HostsText, DateText;

        ViewHolder(View view) {
            super(view);
            EventNameText = (TextView) view.findViewById(R.id.txtItemEventName);
            HostsText = (TextView) view.findViewById(R.id.txtItemHosts);
            DateText = (TextView) view.findViewById(R.id.txtItemDate);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.event_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Invitation invitation = invitations.get(position);
        holder.EventNameText.setText(invitation.getEventName());
        // A birthday has one host; the second host is empty then.
        String host2 = invitation.getHost_2();
        // With host_1 "Ahmed" and host_2 "Hira" the row reads "Ahmed & Hira"; with host_2 empty or
        // null it reads just "Ahmed".
        holder.HostsText.setText(host2 == null || host2.isEmpty() ? invitation.getHost_1() : invitation.getHost_1() + " & " + host2);
        holder.DateText.setText(invitation.getDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time from the holder rather than captured from the
                // bind, so a row that moved still reports its current index.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return invitations.size();
    }
}
