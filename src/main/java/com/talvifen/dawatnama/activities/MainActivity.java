/*
 * Runs the start screen: onCreate binds the views, sends each menu button to its own screen, and
 * shows the menu straight away when the stored login_status is "true". Logging in posts the typed
 * phone number and password through Volley; a successful reply writes the user's fields into the
 * USER_PREFS preferences and then calls ShowMenu. ShowMenu swaps the login layout for the menu and
 * starts FetchReceivedInvitations, which reads user_id and phone_number back from those same
 * preferences, so the write has to happen before the menu is shown. pDialog is shared between
 * LoginUser, its two listeners and onDestroy.
 */
package com.talvifen.dawatnama.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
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

/**
 * The start screen. A user who is not logged in sees the login form; a logged-in user sees the
 * menu and the invitations that others have sent to this user's phone number.
 */
public class MainActivity extends AppCompatActivity {
    LinearLayout LoginLayout, MenuLayout;
    EditText PhoneNumberText, PasswordText;
    Button LoginButton, NewInvitationButton, UpcomingEventsButton, PastEventsButton, WalletButton;
    RecyclerView ReceivedInvitationsRecyclerView;
    /**
     * Replaced by a new list on every fetch; both the adapter and the row click handler read from
     * the list of the latest fetch.
     */
    ArrayList<Invitation> receivedInvitationsList;
    /**
     * Read in onCreate and FetchReceivedInvitations and written on a successful login, so the
     * login outlives this screen.
     */
    SharedPreferences prefs;
    /**
     * Stays null until the first login attempt, which is why onDestroy checks it before
     * dismissing.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Opened before anything else in onCreate because the login check at the end of this
        // method reads from it.
        prefs = getSharedPreferences(Constants.USER_PREFS, Context.MODE_PRIVATE);
        LoginLayout = (LinearLayout) findViewById(R.id.layoutLogin);
        MenuLayout = (LinearLayout) findViewById(R.id.layoutMenu);
        PhoneNumberText = (EditText) findViewById(R.id.txtPhoneNumber);
        PasswordText = (EditText) findViewById(R.id.txtPassword);
        LoginButton = (Button) findViewById(R.id.btnLogin);
        NewInvitationButton = (Button) findViewById(R.id.btnNewInvitation);
        UpcomingEventsButton = (Button) findViewById(R.id.btnUpcomingEvents);
        PastEventsButton = (Button) findViewById(R.id.btnPastEvents);
        WalletButton = (Button) findViewById(R.id.btnWallet);
        ReceivedInvitationsRecyclerView = (RecyclerView) findViewById(R.id.receivedInvitationsRecyclerView);
        // Without a layout manager the RecyclerView lays out no rows; this one stacks them
        // vertically.
        ReceivedInvitationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is trimmed, so " 3001234567 " is sent as "3001234567"; the
                // password is sent exactly as typed.
                String phoneNumber = PhoneNumberText.getText().toString().trim();
                String password = PasswordText.getText().toString();
                // Either field left blank stops the request here. A password of only spaces still
                // passes, since it is never trimmed.
                if (phoneNumber.equals("") || password.equals("")) {
                    Toast.makeText(MainActivity.this, "Please enter phone number and password", Toast.LENGTH_SHORT).show();
                } else {
                    LoginUser(phoneNumber, password);
                }
            }
        });
        NewInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, InviteActivity.class));
            }
        });
        UpcomingEventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both event buttons open the same screen and differ only in the "event" extra:
                // "upcoming" here, "past" below.
                startActivity(new Intent(MainActivity.this, MyEventsActivity.class).putExtra("event", "upcoming"));
            }
        });
        PastEventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyEventsActivity.class).putExtra("event", "past"));
            }
        });
        WalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WalletPackagesActivity.class));
            }
        });

        // Only the exact string "true" counts; a missing key defaults to "" and leaves the views
        // as the layout set them.
        if (prefs.getString("login_status", "").equals("true")) {
            ShowMenu();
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

    private void ShowMenu() {
        // ShowMenu runs both from onCreate and after a successful login, and each call fetches the
        // list again.
        LoginLayout.setVisibility(View.GONE);
        MenuLayout.setVisibility(View.VISIBLE);
        FetchReceivedInvitations();
    }

    /**
     * POSTs phone_number and password. On success the user's id, name, phone number and wallet are
     * stored with login_status "true", and the menu is shown.
     */
    private void LoginUser(String phoneNumber, String password) {
        // Declared final so the anonymous request subclass can return the map from getParams.
        final HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", phoneNumber);
        params.put("password", password);
        // A new dialog is made for each attempt and stored in the field so the listeners and
        // onDestroy can reach it; since it cannot be cancelled, Back cannot close it while the
        // request is running.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Logging in...");
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Constants.USER_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a malformed reply still closes the dialog.
                pDialog.dismiss();
                try {
                    // Expects {"result":{"status":...,"data":{"user_id","user_name","phone_number","digital_wallet"}}}.
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    // Every status other than "success" is reported as wrong credentials.
                    if (result.getString("status").equals("success")) {
                        JSONObject user = result.getJSONObject("data");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("user_id", user.getString("user_id"));
                        editor.putString("user_name", user.getString("user_name"));
                        editor.putString("phone_number", user.getString("phone_number"));
                        editor.putString("digital_wallet", user.getString("digital_wallet"));
                        editor.putString("login_status", "true");
                        // A missing field throws before this line, so nothing is saved unless all
                        // four values were read. commit() stores them before ShowMenu's fetch
                        // reads user_id and phone_number back.
                        editor.commit();
                        ShowMenu();
                    } else {
                        Toast.makeText(MainActivity.this, "Invalid phone number or password", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on network and HTTP errors; the dialog is closed here too,
                // because onResponse never runs in that case.
                pDialog.dismiss();
                Toast.makeText(MainActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley sends the map returned here as the POST form fields.
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Queued on the queue returned by Constants.SingleRequestQueue; Volley delivers the reply
        // to the listeners on the main thread.
        Constants.SingleRequestQueue(this).add(request);
    }

    /**
     * POSTs the user's id and phone number and lists the invitations sent to that number; a click
     * opens the invitation's card.
     */
    private void FetchReceivedInvitations() {
        final HashMap<String, String> params = new HashMap<>();
        // Both values come from what the login stored; a key that is absent is sent as an empty
        // string.
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("phone_number", prefs.getString("phone_number", ""));
        // A fresh list on each fetch keeps repeated ShowMenu calls from adding the same rows
        // twice.
        receivedInvitationsList = new ArrayList<>();

        StringRequest request = new StringRequest(Request.Method.POST, Constants.FETCH_INVITATIONS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Unlike the login reply, no status is checked here. An empty array produces
                    // an adapter with zero rows, and a missing "invitations" key falls into the
                    // catch.
                    JSONArray jsonArray = new JSONObject(response).getJSONObject("result").getJSONArray("invitations");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Every field is read with getString, so one missing key aborts the loop
                        // and no adapter is set for any row.
                        Invitation invitation = new Invitation();
                        invitation.setInvitationID(json.getString("id"));
                        invitation.setSenderID(json.getString("sender_id"));
                        invitation.setEventCatID(json.getString("event_cat_id"));
                        invitation.setEventName(json.getString("event_name"));
                        invitation.setInvitationType(json.getString("invitation_type"));
                        invitation.setInvitationSide(json.getString("invitation_side"));
                        invitation.setGender(json.getString("gender"));
                        invitation.setHost_1(json.getString("host_1"));
                        invitation.setHost_1_parents(json.getString("host_1_parent"));
                        invitation.setHost_2(json.getString("host_2"));
                        invitation.setHost_2_parents(json.getString("host_2_parent"));
                        // The JSON keys do not match the setter names: venue_location goes to
                        // VenueName, arr_time to ArrivalTime and din_time to DinnerTime.
                        invitation.setVenueName(json.getString("venue_location"));
                        invitation.setLocation(json.getString("location"));
                        invitation.setDate(json.getString("event_date"));
                        invitation.setNikkahTime(json.getString("nikkah_time"));
                        invitation.setArrivalTime(json.getString("arr_time"));
                        invitation.setTimeLabel(json.getString("time_label"));
                        invitation.setDinnerTime(json.getString("din_time"));
                        invitation.setRsvpName1(json.getString("rsvp_name_1"));
                        invitation.setRsvpNumber1(json.getString("rsvp_number_1"));
                        invitation.setRsvpName2(json.getString("rsvp_name_2"));
                        invitation.setRsvpNumber2(json.getString("rsvp_number_2"));
                        invitation.setRsvpName3(json.getString("rsvp_name_3"));
                        invitation.setRsvpNumber3(json.getString("rsvp_number_3"));
                        invitation.setRsvpName4(json.getString("rsvp_name_4"));
                        invitation.setRsvpNumber4(json.getString("rsvp_number_4"));
                        invitation.setVideoURL(json.getString("video_url"));
                        receivedInvitationsList.add(invitation);
                    }
                    // The adapter is attached only after the whole array is parsed, and it shares
                    // the same list that the click handler indexes by position.
                    ReceivedInvitationsRecyclerView.setAdapter(new MyEventsRecyclerAdapter(MainActivity.this, receivedInvitationsList, new MyEventsRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(MainActivity.this, InvitationCardActivity.class);
                            // The whole Invitation object is passed under "invitation_object"
                            // rather than just its id.
                            intent.putExtra("invitation_object", receivedInvitationsList.get(position));
                            startActivity(intent);
                        }
                    }));
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Error fetching invitations", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This fetch shows no progress dialog, so a failure only produces a toast.
                Toast.makeText(MainActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Constants.SingleRequestQueue(this).add(request);
    }
}
