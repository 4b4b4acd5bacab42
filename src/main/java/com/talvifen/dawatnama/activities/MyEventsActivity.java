/*
 * Shows the signed-in user's upcoming or past invitations in a list, chosen by the "event" string
 * extra the screen is started with. onCreate takes one of two parallel paths. Each path shows a
 * non-cancellable progress dialog, reads the user's id and phone number from the user preferences,
 * and adds a Volley POST to the queue from inside an AsyncTask. When the reply arrives, the
 * listener dismisses the dialog, turns each JSON invitation into an Invitation and binds the list
 * to the RecyclerView. Tapping a row opens EventDetailsActivity with that invitation plus the
 * extras this screen received, and the pDialog field is shared by both paths and by onDestroy.
 */
package com.talvifen.dawatnama.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.adapters.MyEventsRecyclerAdapter;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.models.Invitation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEventsActivity extends AppCompatActivity {
    /**
     * Filled only by the upcoming-events reply; the adapter is built over this same list, so click
     * positions index into it directly.
     */
    public ArrayList<Invitation> myUpcomingEventsList;
    /**
     * Filled only by the past-events reply and read by that path's click handler in the same way
     * as the upcoming list.
     */
    public ArrayList<Invitation> myPastEventsList;
    TextView ActivityHeading;

    private RecyclerView mainRecyclerView;
    private RecyclerView.LayoutManager mainLinearLayoutManager;
    /**
     * Assigned only after a reply parses; until then the RecyclerView has no adapter or layout
     * manager and shows nothing.
     */
    private RecyclerView.Adapter mainAdapter;
    /**
     * Kept from the launching intent and forwarded unchanged to EventDetailsActivity, so the
     * details screen also receives the "event" value.
     */
    Bundle bundle;
    SharedPreferences prefs;
    /**
     * Shared by whichever fetch runs and by onDestroy; each fetch replaces it with a new dialog.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_events);

        myUpcomingEventsList = new ArrayList<Invitation>();
        myPastEventsList = new ArrayList<Invitation>();

        // Precondition: the launching intent carries extras with an "event" string, since both
        // this line and the next dereference them directly.
        bundle = getIntent().getExtras();
        String event = bundle.getString("event");

        ActivityHeading = (TextView) findViewById(R.id.txtActivityHeading);

        // Only "upcoming" and "past" start a fetch; any other value leaves the heading as laid
        // out, shows no dialog and leaves the list empty.
        if (event.equals("upcoming")){
            ActivityHeading.setText("Upcoming Events");
            FetchMyUpcomingEvents();
        }
        else if (event.equals("past")){
            ActivityHeading.setText("Past Events");
            FetchMyPastEvents();
        }


    }

    @Override
    protected void onDestroy() {
        // Closed with the screen, so a reply that arrives after it is gone finds the dialog
        // already dismissed.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    private void FetchMyUpcomingEvents() {
        // The dialog cannot be cancelled, so it stays up until a Volley listener, the catch in
        // the background task or onDestroy dismisses it.
        pDialog = new ProgressDialog(MyEventsActivity.this);
        pDialog.setCancelable (false);
        pDialog.setMessage ("Fetching your Upcoming Events");
        pDialog.show ();
        // Fetching User Data from SharedPref
        prefs = getSharedPreferences(Constants.USER_PREFS, MODE_PRIVATE);
        // Both values fall back to an empty string when the preference is missing, so the request
        // is still sent, with empty fields, rather than skipped.
        String senderID = prefs.getString("user_id", "");
        String phone_number = prefs.getString("phone_number", "");

        final HashMap<String, String> params = new HashMap<>();
        params.put("sender_id", senderID);
        params.put("phone_number", phone_number);

        // The task only builds the request and adds it to the queue; Volley performs the network
        // call on its own threads and runs the listeners on the main thread, which is why they can
        // touch views.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                try {
                    FetchUpcomingEventsFromServer(params);
                } catch (Exception e) {
                    // Reached only if building or queuing the request throws; network and parse
                    // failures are reported through the listeners instead.
                    pDialog.dismiss();
                    e.printStackTrace();
                }
                return "";
            }
        }.execute(null, null, null);
    }

    /**
     * Builds the POST to the upcoming-events endpoint and queues it; getParams hands back the map
     * as given, so Volley sends sender_id and phone_number as form fields.
     */
    private void FetchUpcomingEventsFromServer(final HashMap<String, String> params) {
        String url = Constants.FETCH_UPCOMING_EVENTS;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the reply cannot be
                // read.
                pDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.v("appResponse1", response);
                    Log.v("appResponse2", jsonObject.toString());

                    // Expects a body shaped like {"result":{"invitations":[...]}}; a body that is
                    // not JSON or lacks either key throws into the catch below.
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("invitations") ;

                    // An empty array adds nothing but still installs an adapter, so the screen
                    // shows an empty list and no toast.
                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject_main = jsonArray.getJSONObject(i);

                        Invitation invitation = new Invitation();

                        // getString throws when a key is absent, so one incomplete entry abandons
                        // the rest of the reply: entries added before it stay in the list but no
                        // adapter is set. Numeric values such as invitation_count come back as
                        // strings.
                        invitation.setInvitationID(jsonObject_main.getString("id"));
                        invitation.setSenderID(jsonObject_main.getString("sender_id"));
                        invitation.setEventCatID(jsonObject_main.getString("event_cat_id"));
                        invitation.setGender(jsonObject_main.getString("gender"));
                        invitation.setEventName(jsonObject_main.getString("event_name"));
                        invitation.setInvitationSide(jsonObject_main.getString("invitation_side"));
                        invitation.setHost_1(jsonObject_main.getString("host_1"));
                        invitation.setHost_1_parents(jsonObject_main.getString("host_1_parent"));
                        invitation.setHost_2(jsonObject_main.getString("host_2"));
                        invitation.setHost_2_parents(jsonObject_main.getString("host_2_parent"));
                        invitation.setLocation(jsonObject_main.getString("location"));
                        invitation.setDate(jsonObject_main.getString("event_date"));
                        invitation.setNikkahTime(jsonObject_main.getString("nikkah_time"));
                        invitation.setArrivalTime(jsonObject_main.getString("arr_time"));
                        invitation.setTimeLabel(jsonObject_main.getString("time_label"));
                        invitation.setDinnerTime(jsonObject_main.getString("din_time"));
                        // Upcoming events read the video link from new_video_url, while the
                        // past-events parser reads video_url.
                        invitation.setVideoURL(jsonObject_main.getString("new_video_url"));
                        invitation.setNoOfInvitees(jsonObject_main.getString("invitation_count"));
                        invitation.setInvitationLimit(jsonObject_main.getString("invitation_limit"));

                        myUpcomingEventsList.add(invitation);

                    }

                    mainRecyclerView = (RecyclerView) findViewById(R.id.myEventsRecyclerView);
                    mainAdapter = new MyEventsRecyclerAdapter(getApplicationContext(), myUpcomingEventsList, new MyEventsRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // position comes from the adapter, which was built over this same
                            // list, so it picks out the tapped invitation directly.
                            Invitation invitation = myUpcomingEventsList.get(position);

                            Intent eventDetailsIntent = new Intent (MyEventsActivity.this, EventDetailsActivity.class);
                            eventDetailsIntent.putExtra("invitation_data", invitation);
                            // Copies the extras this screen was started with, including "event",
                            // into the details intent alongside the invitation.
                            eventDetailsIntent.putExtras(bundle);
                            startActivity(eventDetailsIntent);

                        }
                    });
                    mainLinearLayoutManager = new LinearLayoutManager(MyEventsActivity.this);
                    mainRecyclerView.setLayoutManager(mainLinearLayoutManager);
                    mainRecyclerView.setAdapter(mainAdapter);
                }
                catch (Exception e){
                    // Shown for any exception in parsing or binding; an empty invitations array
                    // does not reach this and yields an empty list instead.
                    Toast.makeText(MyEventsActivity.this, "No Upcoming Events", Toast.LENGTH_SHORT).show();
                    Log.v("appException", e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports timeouts, connection failures and HTTP error statuses here, and
                // all of them get the same message.
                pDialog.dismiss();
                Toast.makeText(MyEventsActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();
                Log.v("appError", String.valueOf(error.getMessage()));

            }
        })
        {
            // Volley calls this when building the request body; the map is the one filled from
            // preferences in FetchMyUpcomingEvents.
            protected Map<String, String> getParams()
            {
                return params;
            }

        };

        // A new request queue is created for every fetch and stopped once the fetch has finished.
        RequestQueue requestQueue = Constants.SingleRequestQueue(MyEventsActivity.this);
        requestQueue.add(request);

    }

    /**
     * Same steps as FetchMyUpcomingEvents, but posts to the past-events endpoint and fills
     * myPastEventsList.
     */
    private void FetchMyPastEvents() {
        pDialog = new ProgressDialog(MyEventsActivity.this);
        pDialog.setCancelable (false);
        pDialog.setMessage ("Fetching your Events");
        pDialog.show ();
        // Fetching User Data from SharedPref
        prefs = getSharedPreferences(Constants.USER_PREFS, MODE_PRIVATE);
        String senderID = prefs.getString("user_id", "");
        String phone_number = prefs.getString("phone_number", "");

        final HashMap<String, String> params = new HashMap<>();
        params.put("sender_id", senderID);
        params.put("phone_number", phone_number);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                try {
                    FetchPastEventsFromServer(params);
                } catch (Exception e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                }
                return "";
            }
        }.execute(null, null, null);
    }

    /**
     * Mirrors FetchUpcomingEventsFromServer, differing only in the URL, the target list, the toast
     * text and the video_url key.
     */
    private void FetchPastEventsFromServer(final HashMap<String, String> params) {
        String url = Constants.FETCH_PAST_EVENTS;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    Log.v("appResponse1", response);
                    Log.v("appResponse2", jsonObject.toString());

                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("invitations") ;

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject_main = jsonArray.getJSONObject(i);

                        Invitation invitation = new Invitation();

                        invitation.setInvitationID(jsonObject_main.getString("id"));
                        invitation.setSenderID(jsonObject_main.getString("sender_id"));
                        invitation.setEventName(jsonObject_main.getString("event_name"));
                        invitation.setEventCatID(jsonObject_main.getString("event_cat_id"));
                        invitation.setGender(jsonObject_main.getString("gender"));
                        invitation.setInvitationSide(jsonObject_main.getString("invitation_side"));
                        invitation.setHost_1(jsonObject_main.getString("host_1"));
                        invitation.setHost_1_parents(jsonObject_main.getString("host_1_parent"));
                        invitation.setHost_2(jsonObject_main.getString("host_2"));
                        invitation.setHost_2_parents(jsonObject_main.getString("host_2_parent"));
                        invitation.setLocation(jsonObject_main.getString("location"));
                        invitation.setDate(jsonObject_main.getString("event_date"));
                        invitation.setNikkahTime(jsonObject_main.getString("nikkah_time"));
                        invitation.setArrivalTime(jsonObject_main.getString("arr_time"));
                        invitation.setTimeLabel(jsonObject_main.getString("time_label"));
                        invitation.setDinnerTime(jsonObject_main.getString("din_time"));
                        invitation.setVideoURL(jsonObject_main.getString("video_url"));
                        invitation.setNoOfInvitees(jsonObject_main.getString("invitation_count"));
                        invitation.setInvitationLimit(jsonObject_main.getString("invitation_limit"));

                        myPastEventsList.add(invitation);

                    }

                    mainRecyclerView = (RecyclerView) findViewById(R.id.myEventsRecyclerView);
                    mainAdapter = new MyEventsRecyclerAdapter(getApplicationContext(), myPastEventsList, new MyEventsRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            Invitation invitation = myPastEventsList.get(position);

                            Intent eventDetailsIntent = new Intent (MyEventsActivity.this, EventDetailsActivity.class);
                            eventDetailsIntent.putExtra("invitation_data", invitation);
                            eventDetailsIntent.putExtras(bundle);
                            startActivity(eventDetailsIntent);

                        }
                    });
                    mainLinearLayoutManager = new LinearLayoutManager(MyEventsActivity.this);
                    mainRecyclerView.setLayoutManager(mainLinearLayoutManager);
                    mainRecyclerView.setAdapter(mainAdapter);
                }
                catch (Exception e){
                    // As on the upcoming path, this appears for unreadable or incomplete replies,
                    // while an empty array shows an empty list.
                    Toast.makeText(MyEventsActivity.this, "No Past Events", Toast.LENGTH_SHORT).show();
                    Log.v("appException", e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(MyEventsActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();
                Log.v("appError", String.valueOf(error.getMessage()));

            }
        })
        {
            protected Map<String, String> getParams()
            {
                return params;
            }

        };

        RequestQueue requestQueue = Constants.SingleRequestQueue(MyEventsActivity.this);
        requestQueue.add(request);

    }



}
