/*
 * Shows one invitation's details and lets the user list its invitees or send it again. onCreate
 * reads the Invitation from the launching intent and starts the invitee fetch. It then fills the
 * views, hiding layouts by event category and hiding the resend button for past or full events.
 * FillInvitedContacts shows a blocking progress dialog and, through a background task, has
 * FetchInvitedContactsFromServer queue a Volley POST whose reply fills invitedContacts, the list
 * the invitees dialog later shows. Resending asks whether to make a new video, then opens
 * VideoInviteActivity or AddNumbersActivity with the same invitation.
 */
package com.talvifen.dawatnama.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.adapters.InvitedContactsAdapter;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.models.Invitation;
import com.talvifen.dawatnama.models.InvitationContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDetailsActivity extends AppCompatActivity {

    TextView EventNameText,Host1NameText,Host2NameText,LocationButton,DateText,NikkahTimeText,ArrTimeText,TimeLabelText,DinTimeText,BirthdayHostText,BirthdayGenderText;
    Button ViewInviteesButton,ResendInvitationsButton;
    Typeface myTypefaceCassandra;
    /**
     * Read from the "invitation_data" extra in onCreate and passed on as that same extra to either
     * screen opened from the resend choice.
     */
    Invitation myInvitation;
    Bundle bundle;
    LinearLayout Host1Layout,Host2Layout,NikkahTimeLayout,BirthdayHostLayout;
    /**
     * Starts empty in onCreate and is only appended to, one entry per contact in the server reply;
     * nothing clears it while the screen lives.
     */
    ArrayList<InvitationContact> invitedContacts;
    /**
     * Created and shown by FillInvitedContacts and dismissed by the reply, error or exception
     * path. onDestroy also calls it, so FillInvitedContacts must already have run.
     */
    ProgressDialog progressDialog;
    ImageView timeLabelImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        //get Bundle data
        bundle = getIntent().getExtras();
        // Every later step calls methods on this object, so the launching intent has to carry it
        // under "invitation_data".
        myInvitation = (Invitation) getIntent().getSerializableExtra("invitation_data");
        invitedContacts = new ArrayList<InvitationContact>();
        // Must come after the invitation is read, since the request uses its ID, and after the
        // list is created, since the reply appends to it. It runs before the views are looked up,
        // which works because the reply touches only the list and the dialog, not any view.
        FillInvitedContacts();
        Log.v("debugObject",myInvitation.toString());
        // Applied only to the event name below.
        myTypefaceCassandra = Typeface.createFromAsset(getAssets(),"cassandra.ttf");
        //initialize values
        EventNameText = (TextView) findViewById(R.id.txtEventName);
        Host1Layout = (LinearLayout) findViewById(R.id.layoutHost1);
        Host1NameText = (TextView) findViewById(R.id.txtHost1);
        BirthdayHostLayout = (LinearLayout) findViewById(R.id.layoutBirthdayHost);
        BirthdayGenderText = (TextView) findViewById(R.id.txtBirthdayGender);
        BirthdayHostText = (TextView) findViewById(R.id.txtBirthdayHost);
        Host2Layout = (LinearLayout) findViewById(R.id.layoutHost2);
        Host2NameText = (TextView) findViewById(R.id.txtHost2);
        LocationButton = (TextView) findViewById(R.id.txtLocation);
        DateText = (TextView) findViewById(R.id.txtDate);
        NikkahTimeLayout = (LinearLayout) findViewById(R.id.layoutNikkahDetails);
        NikkahTimeText = (TextView) findViewById(R.id.txtNikkahTime);
        ArrTimeText = (TextView) findViewById(R.id.txtArrTime);
        timeLabelImage = (ImageView)findViewById(R.id.imgTimeLabel);
        TimeLabelText = (TextView) findViewById(R.id.txtTimeLabel);
        DinTimeText = (TextView) findViewById(R.id.txtDinTime);
        ViewInviteesButton = (Button) findViewById(R.id.btnViewInvitees);
        ResendInvitationsButton = (Button) findViewById(R.id.btnResendInvitations);
        EventNameText.setTypeface(myTypefaceCassandra);
        //set resend button
        if(bundle.get("event").equals("past")){
            ResendInvitationsButton.setVisibility(View.INVISIBLE);
        }else if(myInvitation.getNoOfInvitees().equals(myInvitation.getInvitationLimit())){
            ResendInvitationsButton.setVisibility(View.INVISIBLE);
        }else if(bundle.get("event").equals("upcoming")){
            ResendInvitationsButton.setVisibility(View.VISIBLE);
        }

        //set layout according to event category
        if(myInvitation.getEventCatID().equals("4"))
        {
            Host1Layout.setVisibility(View.GONE);
            Host2Layout.setVisibility(View.GONE);
            NikkahTimeLayout.setVisibility(View.GONE);
            BirthdayGenderText.setText("Birthday "+myInvitation.getGender());
            BirthdayHostText.setText(myInvitation.getHost_1());
            // Only this branch changes the time label icon; other categories keep the one from the
            // layout.
            timeLabelImage.setImageResource(R.drawable.cake_cutting_icon);
        }
        else if (myInvitation.getEventCatID().equals("1"))
        {
            BirthdayHostLayout.setVisibility(View.GONE);
            NikkahTimeText.setText(myInvitation.getNikkahTime());
            Host1NameText.setText(myInvitation.getHost_1());
            Host2NameText.setText(myInvitation.getHost_2());
        }
        else
        {
            BirthdayHostLayout.setVisibility(View.GONE);
            NikkahTimeLayout.setVisibility(View.GONE);
            Host1NameText.setText(myInvitation.getHost_1());
            Host2NameText.setText(myInvitation.getHost_2());
        }
        // These fields are set the same way for every category.
        EventNameText.setText(myInvitation.getEventName());
        DateText.setText(myInvitation.getDate());
        ArrTimeText.setText(myInvitation.getArrivalTime());
        TimeLabelText.setText(myInvitation.getTimeLabel());
        DinTimeText.setText(myInvitation.getDinnerTime());


        //location
        LocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent googleMapIntent = new Intent(Intent.ACTION_VIEW);
                // The location is passed as a free-text geo query at 0,0, so the map app searches
                // by the text rather than by coordinates. It is encoded, so a "#" or "&" in it stays
                // part of the query.
                googleMapIntent.setData(Uri.parse("geo:0,0?q= "+Uri.encode(myInvitation.getLocation())));
                startActivity(googleMapIntent);
            }
        });

        //view invitees
        ViewInviteesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowInvitedContactsDialog();
            }
        });

        // Opens the choice dialog. The button is only reachable when the checks above left it
        // visible.
        ResendInvitationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowNewVideoDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closed with the screen, so a reply that arrives after it is gone finds the dialog
        // already dismissed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the invitees dialog over whatever invitedContacts holds when it is opened, so a reply
     * that has not arrived or has failed leaves it empty or partial.
     */
    public void ShowInvitedContactsDialog() {

        AlertDialog.Builder myContactsDialog = new AlertDialog.Builder(this);
        myContactsDialog.setTitle("Invitees");
        // Back and outside taps do nothing, so the Close button is the only way out.
        myContactsDialog.setCancelable(false);
        View myDialogView = getLayoutInflater().inflate(R.layout.view_invited_contacts_dialog, null);
        ListView view_invited_contacts_listview = (ListView) myDialogView.findViewById(R.id.lstInvitedContacts);
        view_invited_contacts_listview.setAdapter(new InvitedContactsAdapter(getApplicationContext(),invitedContacts));
        myContactsDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        myContactsDialog.setView(myDialogView);
        AlertDialog invitedContactsDialog = myContactsDialog.create();
        invitedContactsDialog.show();
    }

    /**
     * Shows a non-cancelable progress dialog, which blocks the screen until a reply, an error or
     * an exception dismisses it, then starts the fetch from a background task.
     */
    public void FillInvitedContacts() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Contacts");
        progressDialog.show();

        //making request parameter hashMap
        final HashMap<String, String> body = new HashMap<String, String>();
        body.put("invitation_id", myInvitation.getInvitationID());
        Log.v("invitationID",myInvitation.getInvitationID());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    FetchInvitedContactsFromServer(body);
                } catch (Exception e) {
                    // Dismissed here as well, otherwise a failure while building or queuing the
                    // request would leave the non-cancelable dialog up.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
                return "";
            }
        }.execute(null, null, null);
    }

    /**
     * Queues a POST to Constants.FETCH_INVITED_CONTACTS with body as its form parameters. The two
     * listeners below handle a reply or a failure, and both dismiss the progress dialog first.
     */
    public void FetchInvitedContactsFromServer(HashMap<String, String> body) {
        StringRequest invitedContactsRequest = new StringRequest(Request.Method.POST, Constants.FETCH_INVITED_CONTACTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a malformed reply still clears the dialog before
                // the toast below.
                progressDialog.dismiss();
                try {

                    //retrieving data from server
                    JSONObject mJson = new JSONObject(response);
                    // Expects {"result":{"contacts":[...]}}, each entry with contact_number,
                    // contact_name and invitation_type strings. A missing key throws and lands in
                    // the catch below, while an empty array just adds nothing.
                    JSONArray contacts = mJson.getJSONObject("result").getJSONArray("contacts");
                    JSONObject mJsonContact;
                    for(int index=0;index<contacts.length();index++)
                    {
                        mJsonContact = contacts.getJSONObject(index);
                        InvitationContact myInvitedContact = new InvitationContact();
                        myInvitedContact.setContactNumber(mJsonContact.getString("contact_number"));
                        myInvitedContact.setContactName(mJsonContact.getString("contact_name"));
                        myInvitedContact.setInvitationType(mJsonContact.getString("invitation_type"));
                        Log.v("contact",mJsonContact.getString("contact_number"));
                        Log.v("contact",mJsonContact.getString("contact_name"));
                        Log.v("contact",mJsonContact.getString("invitation_type"));
                        // Entries are added as they are parsed, so if, say, the third entry lacks
                        // contact_name, the first two stay in the list and the rest are skipped.
                        invitedContacts.add(myInvitedContact);

                    }
                } catch (Exception e) {
                    // Every parse failure gets this same toast; the cause goes only to the log.
                    Toast.makeText(EventDetailsActivity.this, "Error Occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                    Log.v("debugException",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures end here, with the list left as it was.
                progressDialog.dismiss();
                Toast.makeText(EventDetailsActivity.this, "Internet Issue. Please try again later", Toast.LENGTH_SHORT).show();
                // errors such as timeouts carry no message
                Log.v("debugError",String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
        // Each call builds a new request queue for this one request, stopped once it has finished.
        RequestQueue mRequestQueue = Constants.SingleRequestQueue(this);
        mRequestQueue.add(invitedContactsRequest);
    }

    /**
     * Asks whether to record a new video for the same invitees. Yes opens VideoInviteActivity, No
     * opens AddNumbersActivity; both get the current invitation, and this screen stays on the back
     * stack.
     */
    public void ShowNewVideoDialog() {
        AlertDialog.Builder myChoiceDialog = new AlertDialog.Builder(this);
        myChoiceDialog.setCancelable(false);
        myChoiceDialog.setMessage("Would you like to create a new video for these invitees?");
        myChoiceDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intNew = new Intent(EventDetailsActivity.this, VideoInviteActivity.class);
                intNew.putExtra("invitation_data", myInvitation);
                startActivity(intNew);
            }
        });
        myChoiceDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.v("myVideo",myInvitation.getVideoURL());
                Intent intOld = new Intent(EventDetailsActivity.this, AddNumbersActivity.class);
                intOld.putExtra("invitation_data", myInvitation);
                startActivity(intOld);
            }
        });
        AlertDialog mChoiceDialog = myChoiceDialog.create();
        mChoiceDialog.show();
    }
}
