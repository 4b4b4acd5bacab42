/*
 * Builds an invitation from a form. On creation it shows a blocking progress dialog and requests
 * the list of event types, then fills the type spinner when the JSON reply arrives. Choosing a
 * type shows or hides the host, nikkah-time and birthday fields, and the buttons open a place
 * picker and date and time pickers that write formatted text into the form. Submit runs
 * ValidateFields and then an RSVP dialog, whose own submit copies every form field into an
 * Invitation and starts VideoInviteActivity with it. The spinner position, eventsList and
 * invitationSide are shared state read by both the selection listener and the RSVP submit.
 */
package com.talvifen.dawatnama.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.models.EventCategory;
import com.talvifen.dawatnama.models.Invitation;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are looked up once in onCreate and kept in fields so that the listeners, pickers and the
 * RSVP dialog can read or write them long after creation.
 */
public class DawatnamaActivity extends AppCompatActivity {

    TextView VenueLocationText, VenueNameText, HostName1Text, Host1ParentText, HostName2Text, Host2ParentText, HeadingWedsText, HeadingOneText, HeadingThreeText,
            HeadingTwoText, HeadingFourText, EventDateText, NikkahTimeText, ArrivalTimeText, DinnerTimeText;
    ImageView SelectVenueLocationButton, ChangeNamesButton, SelectEventDateButton, SelectEventNikkahTimeButton, SelectEventArrivalTimeButton, SelectEventDinnerTimeButton;
    Button SubmitDawatnamaButton;
    LinearLayout birthdayLayout, nikkahTimeLayout;
    Spinner InvitationTypeSpinner, TimeLabelSpinner;
    /**
     * Event types from the server, in reply order. myEvents holds their names at the same indexes,
     * so a type spinner position indexes eventsList directly.
     */
    ArrayList<EventCategory> eventsList;
    ArrayList<String> myEvents;
    ArrayAdapter<String> adapter;
    /**
     * Built fresh on each successful RSVP submit and passed to the next screen.
     */
    Invitation myInvitation;
    Bundle bundle;
    /**
     * Created and shown in FillEventsInList, then dismissed by either Volley callback or by
     * onDestroy.
     */
    ProgressDialog pDialog;
    RadioButton BoyRadioButton, GirlRadioButton;
    SharedPreferences prefs;

    /**
     * invitationLimit comes unchanged from the launching intent and is null when that extra is
     * absent. invitationSide starts as groom, and only the swap button toggles it between groom
     * and bride.
     */
    String invitationLimit, invitationSide = "groom";
    /**
     * Label choices for the time spinner. The selection listener switches between these two arrays
     * depending on the event id.
     */
    String[] timeLabelsArray = {"Lunch", "Dinner"};
    String[] cakeCutting = {"Cake Cutting"};

    /**
     * Request code that onActivityResult matches to recognise the place picker's reply.
     */
    private static final int PLACE_PICKER_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dawatnama);

        // Read later only for the user_id stored in this preferences file.
        prefs = getSharedPreferences(Constants.USER_PREFS, Context.MODE_PRIVATE);
        invitationLimit = getIntent().getStringExtra("invitation_limit");

        SelectVenueLocationButton = (ImageView) findViewById(R.id.imgBtnSetVenueLocation);
        SelectEventDateButton = (ImageView) findViewById(R.id.imgBtnSelectEventDate);

        nikkahTimeLayout = (LinearLayout) findViewById(R.id.layoutNikkahTime);
        SelectEventNikkahTimeButton = (ImageView) findViewById(R.id.imgBtnSelectNikkahTime);
        SelectEventArrivalTimeButton = (ImageView) findViewById(R.id.imgBtnSelectEventArrivalTime);
        SelectEventDinnerTimeButton = (ImageView) findViewById(R.id.imgBtnSelectEventDinnerTime);


        ChangeNamesButton = (ImageView) findViewById(R.id.imgBtnChangeName);
        VenueLocationText = (TextView) findViewById(R.id.txtVenueLocation);
        VenueLocationText.setMovementMethod(new ScrollingMovementMethod());
        VenueNameText = (TextView) findViewById(R.id.txtVenueName);

        birthdayLayout = (LinearLayout) findViewById(R.id.layoutBirthday);
        BoyRadioButton = (RadioButton) findViewById(R.id.rbBoy);
        // Boy starts checked, so it is the gender recorded for an event id of 4 if the user
        // changes nothing.
        BoyRadioButton.setChecked(true);
        GirlRadioButton = (RadioButton) findViewById(R.id.rbGirl);

        EventDateText = (TextView) findViewById(R.id.txtEventDate);
        NikkahTimeText = (TextView) findViewById(R.id.txtNikkahTime);
        ArrivalTimeText = (TextView) findViewById(R.id.txtArrivalTime);
        DinnerTimeText = (TextView) findViewById(R.id.txtDinnerTime);

        HeadingOneText = (TextView) findViewById(R.id.txtHeadingOne);
        HeadingThreeText = (TextView) findViewById(R.id.txtHeading3);
        HeadingTwoText = (TextView) findViewById(R.id.txtHeadingTwo);
        HeadingFourText = (TextView) findViewById(R.id.txtHeading4);
        HostName1Text = (TextView) findViewById(R.id.txtHostName1);
        Host1ParentText = (TextView) findViewById(R.id.txtHost1Parent);
        HostName2Text = (TextView) findViewById(R.id.txtHostName2);
        Host2ParentText = (TextView) findViewById(R.id.txtHost2Parent);
        HeadingWedsText = (TextView) findViewById(R.id.txtWedsHeading);
        InvitationTypeSpinner = (Spinner) findViewById(R.id.spnInvitationType);
        TimeLabelSpinner = (Spinner) findViewById(R.id.spnTimeLabel);
        // Lunch and Dinner are offered until an event type is chosen.
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, timeLabelsArray);
        TimeLabelSpinner.setAdapter(adapter);
        eventsList = new ArrayList<>();
        myEvents = new ArrayList<>();

        // Starts the asynchronous fetch. The type spinner has no adapter until the reply is
        // parsed, so the listener below cannot run before eventsList is filled. Once the adapter
        // is set, the spinner selects position 0 and the listener runs once, which sets the form
        // up for the first event.
        FillEventsInList();

        InvitationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes eventsList because myEvents, which feeds the spinner, was
                // filled in the same loop and in the same order.
                String eventID = eventsList.get(position).getEventID();
                // An id of 4 hides everything tied to a second host and to the nikkah time, shows
                // the birthday layout, and limits the time label to cake cutting.
                if (eventID.equals("4")) {
                    HeadingOneText.setText("Name");
                    birthdayLayout.setVisibility(View.VISIBLE);
                    nikkahTimeLayout.setVisibility(View.GONE);
                    HeadingThreeText.setVisibility(View.GONE);
                    Host1ParentText.setVisibility(View.GONE);
                    HeadingWedsText.setVisibility(View.GONE);
                    ChangeNamesButton.setVisibility(View.GONE);
                    HeadingTwoText.setVisibility(View.GONE);
                    HostName2Text.setVisibility(View.GONE);
                    HeadingFourText.setVisibility(View.GONE);
                    Host2ParentText.setVisibility(View.GONE);
                    // Replacing the adapter resets the label selection, so a label chosen under a
                    // previous type is lost.
                    adapter = new ArrayAdapter<String>(DawatnamaActivity.this, R.layout.spinner_item, cakeCutting);
                    TimeLabelSpinner.setAdapter(adapter);
                }
                else if (eventID.equals("1")) {
                    // The first heading follows invitationSide, so after a swap it reads Bride
                    // rather than Groom.
                    HeadingOneText.setText(invitationSide.equals("groom") ? "Groom" : "Bride");
                    birthdayLayout.setVisibility(View.GONE);
                    nikkahTimeLayout.setVisibility(View.VISIBLE);


                    HeadingThreeText.setVisibility(View.VISIBLE);
                    Host1ParentText.setVisibility(View.VISIBLE);
                    HeadingWedsText.setVisibility(View.VISIBLE);
                    ChangeNamesButton.setVisibility(View.VISIBLE);
                    HeadingTwoText.setVisibility(View.VISIBLE);
                    HostName2Text.setVisibility(View.VISIBLE);
                    HeadingFourText.setVisibility(View.VISIBLE);
                    Host2ParentText.setVisibility(View.VISIBLE);

                    adapter = new ArrayAdapter<String>(DawatnamaActivity.this, R.layout.spinner_item, timeLabelsArray);
                    TimeLabelSpinner.setAdapter(adapter);
                }
                else {
                    HeadingOneText.setText(invitationSide.equals("groom") ? "Groom" : "Bride");
                    birthdayLayout.setVisibility(View.GONE);
                    nikkahTimeLayout.setVisibility(View.GONE);

                    HeadingThreeText.setVisibility(View.VISIBLE);
                    Host1ParentText.setVisibility(View.VISIBLE);
                    HeadingWedsText.setVisibility(View.VISIBLE);
                    ChangeNamesButton.setVisibility(View.VISIBLE);
                    HeadingTwoText.setVisibility(View.VISIBLE);
                    HostName2Text.setVisibility(View.VISIBLE);
                    HeadingFourText.setVisibility(View.VISIBLE);
                    Host2ParentText.setVisibility(View.VISIBLE);

                    adapter = new ArrayAdapter<String>(DawatnamaActivity.this, R.layout.spinner_item, timeLabelsArray);
                    TimeLabelSpinner.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SelectVenueLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked place comes back through onActivityResult under PLACE_PICKER_REQUEST.
                // Building the intent can throw, and any exception only shows a toast.
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(DawatnamaActivity.this), PLACE_PICKER_REQUEST);
                } catch (Exception e) {
                    Toast.makeText(DawatnamaActivity.this, "Error fetching location.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SelectEventDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar mCurrentDate = Calendar.getInstance();
                int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                int month = mCurrentDate.get(Calendar.MONTH);
                int year = mCurrentDate.get(Calendar.YEAR);

                DatePickerDialog mDatePicker = new DatePickerDialog(DawatnamaActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // DatePicker months are zero-based, hence the +1. No padding is added, so
                        // day 5 with month index 2 gives 5-3- followed by the year.
                        EventDateText.setText(String.valueOf(selectedday) + "-" + String.valueOf(selectedmonth + 1) + "-" + String.valueOf(selectedyear));
                    }
                }, year, month, day);
                mDatePicker.show();
            }
        });

        SelectEventNikkahTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);

                // false asks for a 12-hour picker, but the listener still receives a 0 to 23 hour,
                // which timeParser converts. For example, 13 and 30 are shown as 1:30 PM.
                TimePickerDialog mTimePicker = new TimePickerDialog(DawatnamaActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        NikkahTimeText.setText(timeParser(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        SelectEventArrivalTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);

                // Same pattern as the nikkah time, but it writes into the arrival field.
                TimePickerDialog mTimePicker = new TimePickerDialog(DawatnamaActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        ArrivalTimeText.setText(timeParser(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        SelectEventDinnerTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);

                // Same pattern again, writing the dinner field. This is the time that
                // TimeLabelSpinner labels.
                TimePickerDialog mTimePicker = new TimePickerDialog(DawatnamaActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        DinnerTimeText.setText(timeParser(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        // Swaps the host headings and toggles which side sends the invitation
        ChangeNamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four headings are read before any is written, so the swap never overwrites a
                // value it still needs.
                String hostName1 = HeadingOneText.getText().toString();
                String hostParent1 = HeadingThreeText.getText().toString();
                String hostName2 = HeadingTwoText.getText().toString();
                String hostParent2 = HeadingFourText.getText().toString();

                HeadingOneText.setText(hostName2);
                HeadingThreeText.setText(hostParent2);
                HeadingTwoText.setText(hostName1);
                HeadingFourText.setText(hostParent1);
                // Toggling keeps invitationSide in step with the swapped headings. The value is
                // later stored on the Invitation and decides the first heading text on each type
                // change.
                if (invitationSide.equals("groom")) {
                    invitationSide = "bride";
                }
                else {
                    invitationSide = "groom";
                }
            }
        });

        SubmitDawatnamaButton = (Button) findViewById(R.id.btnSubmitDawatnama);
        SubmitDawatnamaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The RSVP dialog opens only when every field checked by ValidateFields is filled.
                if (ValidateFields()) {
                    ShowRSVPDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed with the screen, so a reply that arrives after it is gone finds the dialog
        // already dismissed.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the place picker reply is handled. A cancelled pick leaves the venue text
        // unchanged.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                // The place's address, not its name, fills the location field.
                VenueLocationText.setText(place.getAddress());
            }
        }
    }

    /**
     * Formats a 24-hour time as 12-hour text, with minutes padded to two digits and the hour left
     * unpadded. Hours above 12 lose 12 and become PM, 0 becomes 12 AM, 12 stays 12 PM, and 1 to 11
     * stay AM. For example, 0 and 5 give 12:05 AM; 12 and 0 give 12:00 PM; 13 and 30 give 1:30 PM;
     * 9 and 7 give 9:07 AM.
     */
    public static String timeParser(int hour, int minute) {
        String mn = null, am_pm = "AM";
        if (minute == 0) {
            mn = "00";
        }
        else if (minute < 10) {
            mn = "0" + Integer.toString(minute);
        }
        else {
            mn = Integer.toString(minute);
        }

        if (hour > 12) {
            hour = hour - 12;
            am_pm = "PM";
        }
        else if (hour == 0) {
            hour = hour + 12;
            am_pm = "AM";
        }
        else if (hour == 12) {
            am_pm = "PM";
        }

        return hour + ":" + mn + " " + am_pm;
    }

    /**
     * Checks fields in a fixed order, reports only the first empty one and returns false. The
     * nikkah time, the second host and both parent names are not checked, so they can be submitted
     * empty.
     */
    private boolean ValidateFields() {
        if (HostName1Text.getText().toString().equals("")) {
            Toast.makeText(DawatnamaActivity.this, "Please enter all fields", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (VenueNameText.getText().toString().equals("")) {
            Toast.makeText(DawatnamaActivity.this, "Please enter venue name", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (VenueLocationText.getText().toString().equals("")) {
            Toast.makeText(DawatnamaActivity.this, "Please enter venue location", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (EventDateText.getText().toString().equals("")) {
            Toast.makeText(DawatnamaActivity.this, "Please enter event date", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (ArrivalTimeText.getText().toString().equals("")) {
            Toast.makeText(DawatnamaActivity.this, "Please enter arrival time", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (DinnerTimeText.getText().toString().equals("")) {
            Toast.makeText(DawatnamaActivity.this, "Please enter dinner time", Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * The dialog is shown before the request is queued, so the form is blocked while the event
     * types load.
     */
    private void FillEventsInList() {
        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user, so it stays until the events request returns
        // a response or an error, or the screen closes.
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait...");
        pDialog.show();

        Log.v("events", "fill events list");

        // The background task only builds and queues the Volley request. Volley makes the network
        // call on its own threads and delivers both callbacks on the main thread, where they can
        // update views. The returned string is not used.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    FetchEvents();
                    Log.v("events", "fetch events");
                }
                catch (Exception e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                    Log.v("events", "error in async");
                }

                return "";
            }
        }.execute(null, null, null);
    }

    private void FetchEvents() {
        // Expects a JSON object whose result object holds a status and, on success, a data array
        // of objects carrying events_id and events_name.
        StringRequest myRequest = new StringRequest(Request.Method.GET, Constants.FETCH_EVENTS_DATA, new Response.Listener<String>() {
            public void onResponse(String str) {

                // Dismissed first, so the dialog closes whether parsing then succeeds, reports no
                // events or throws.
                pDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(str).getJSONObject("result");
                    if (result.getString("status").equals("success")) {
                        JSONArray data = result.getJSONArray("data");


                        // Adding to both lists in one loop keeps eventsList and myEvents aligned
                        // by index, which the selection listener and the RSVP submit rely on. A
                        // missing key throws and lands in the catch below, after any earlier items
                        // have already been appended.
                        for (int i = 0; i < data.length(); i++) {
                            EventCategory myEvent = new EventCategory();
                            JSONObject event = data.getJSONObject(i);
                            myEvent.setEventID(event.getString("events_id"));
                            myEvent.setEventName(event.getString("events_name"));
                            eventsList.add(myEvent);
                            myEvents.add(event.getString("events_name"));
                        }

                        // Setting this adapter is what first lets the type spinner's selection
                        // listener run.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(DawatnamaActivity.this.getApplicationContext(),
                                R.layout.spinner_item, myEvents);
                        InvitationTypeSpinner.setAdapter(adapter);
                    }
                    else {
                        // Any status other than success leaves the spinner without an adapter, so
                        // the RSVP submit later stops at its position check.
                        Toast.makeText(DawatnamaActivity.this, "Events not found", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e) {
                    Toast.makeText(DawatnamaActivity.this, "Error occurred. Please try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Log.v("Exception", "Caught an Exception");
                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP failures end here, and the spinner is left empty as in the
            // not-found case.
            public void onErrorResponse(VolleyError volleyError) {

                pDialog.dismiss();
                Toast.makeText(DawatnamaActivity.this, "Internet issue. Please try again later", Toast.LENGTH_SHORT).show();
                Log.v("Exception", "Caught an Exception in error response");
            }
        });
        // A new request queue is created on each call and stopped once its request has finished.
        // FetchEvents runs once per onCreate.
        RequestQueue requestQueue = Constants.SingleRequestQueue(this);
        requestQueue.add(myRequest);
    }

    /**
     * Asks for up to four RSVP contacts in a dialog that back presses and outside taps cannot
     * close, so it ends only through Cancel or a successful Submit.
     */
    private void ShowRSVPDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View rsvpView = getLayoutInflater().inflate(R.layout.rsvp_dialog, null);
        builder.setView(rsvpView);

        final AlertDialog dialog = builder.create();
        dialog.setTitle("Add RSVP");
        dialog.show();

        final EditText rsvpName1Text = (EditText) rsvpView.findViewById(R.id.txtRsvpName1);
        final EditText rsvpNumber1Text = (EditText) rsvpView.findViewById(R.id.txtRsvpNumber1);
        final TextView rsvpError = (TextView) rsvpView.findViewById(R.id.txtRSVPError);

        final EditText rsvpName2Text = (EditText) rsvpView.findViewById(R.id.txtRsvpName2);
        final EditText rsvpNumber2Text = (EditText) rsvpView.findViewById(R.id.txtRsvpNumber2);

        final EditText rsvpName3Text = (EditText) rsvpView.findViewById(R.id.txtRsvpName3);
        final EditText rsvpNumber3Text = (EditText) rsvpView.findViewById(R.id.txtRsvpNumber3);

        final EditText rsvpName4Text = (EditText) rsvpView.findViewById(R.id.txtRsvpName4);
        final EditText rsvpNumber4Text = (EditText) rsvpView.findViewById(R.id.txtRsvpNumber4);

        Button submitButton = (Button) rsvpView.findViewById(R.id.btnSubmitRSVP);
        Button cancelButton = (Button) rsvpView.findViewById(R.id.btnCancelRSVP);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the fetched invitation types there is no event to send.
                if (InvitationTypeSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    Toast.makeText(DawatnamaActivity.this, "Events not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first name and number pair is required. The other three pairs are
                // copied even when empty.
                if (!(rsvpName1Text.getText().toString().equals("")) && !(rsvpNumber1Text.getText().toString().equals(""))) {
                    myInvitation = new Invitation();
                    // An empty sender id is stored when no user_id has been saved.
                    myInvitation.setSenderID(prefs.getString("user_id", ""));
                    // The event id and name come from eventsList at the spinner's current
                    // position.
                    myInvitation.setEventCatID(eventsList.get(InvitationTypeSpinner.getSelectedItemPosition()).getEventID());
                    myInvitation.setEventName(eventsList.get(InvitationTypeSpinner.getSelectedItemPosition()).getEventName());
                    myInvitation.setInvitationLimit(invitationLimit);
                    myInvitation.setInvitationSide(invitationSide);
                    myInvitation.setHost_1(HostName1Text.getText().toString());
                    // Gender comes from the radio buttons only for event id 4, and every other
                    // type stores no_gender.
                    if (myInvitation.getEventCatID().equals("4")) {
                        if (BoyRadioButton.isChecked()) {
                            myInvitation.setGender("Boy");
                        } else if (GirlRadioButton.isChecked()) {
                            myInvitation.setGender("Girl");
                        }
                    }
                    else {
                        myInvitation.setGender("no_gender");
                    }
                    myInvitation.setHost_1_parents(Host1ParentText.getText().toString());
                    myInvitation.setHost_2(HostName2Text.getText().toString());
                    myInvitation.setHost_2_parents(Host2ParentText.getText().toString());
                    myInvitation.setVenueName(VenueNameText.getText().toString());
                    myInvitation.setLocation(VenueLocationText.getText().toString());
                    myInvitation.setDate(EventDateText.getText().toString());
                    myInvitation.setNikkahTime(NikkahTimeText.getText().toString());
                    myInvitation.setArrivalTime(ArrivalTimeText.getText().toString());
                    // The selected item comes from the current type's adapter, so it is Cake
                    // Cutting for id 4 and Lunch or Dinner otherwise.
                    myInvitation.setTimeLabel(TimeLabelSpinner.getSelectedItem().toString());
                    myInvitation.setDinnerTime(DinnerTimeText.getText().toString());
                    myInvitation.setRsvpName1(rsvpName1Text.getText().toString());
                    myInvitation.setRsvpNumber1(rsvpNumber1Text.getText().toString());
                    myInvitation.setRsvpName2(rsvpName2Text.getText().toString());
                    myInvitation.setRsvpNumber2(rsvpNumber2Text.getText().toString());
                    myInvitation.setRsvpName3(rsvpName3Text.getText().toString());
                    myInvitation.setRsvpNumber3(rsvpNumber3Text.getText().toString());
                    myInvitation.setRsvpName4(rsvpName4Text.getText().toString());
                    myInvitation.setRsvpNumber4(rsvpNumber4Text.getText().toString());

                    dialog.dismiss();

                    // putExtra with an Invitation requires it to be Serializable or Parcelable.
                    // This activity stays underneath, so going back shows the filled form again.
                    Intent i = new Intent(DawatnamaActivity.this, VideoInviteActivity.class);
                    i.putExtra("invitation_data", myInvitation);
                    startActivity(i);
                    Log.v("invitationobject", myInvitation.toString());
                }
                else {
                    // The error text stays visible after the first failed attempt, and the dialog
                    // remains open so the user can correct it.
                    rsvpError.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
