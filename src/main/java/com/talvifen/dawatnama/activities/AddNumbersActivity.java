/*
 * Lets the user tick phone contacts for the invitation passed in by intent, posts the invitation
 * and the ticked contacts to a server, then texts each number the server sends back. onCreate
 * reads the invitation, works out how many invitees are left, loads the contacts (after asking for
 * permissions if needed) and asks the with-family question. The send button collects ticked
 * contacts and asks the without-family question, whose No posts either a new invitation or a
 * resend. The server reply updates the stored wallet amount, SendMessages texts the returned
 * numbers and ConfirmationDialog returns to MainActivity. myContacts, myInvitedContacts, the two
 * mode flags and pDialog are shared by all these steps.
 */
package com.talvifen.dawatnama.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.adapters.InvitationContactListAdapter;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.models.Invitation;
import com.talvifen.dawatnama.models.InvitationContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNumbersActivity extends AppCompatActivity {
    /**
     * Reassigned for each stage (fetching, refreshing, sending, resending), so every dismiss acts
     * on whichever instance was assigned last.
     */
    ProgressDialog pDialog;
    /**
     * myContacts has one entry per phone number read from the contacts provider. myInvitedContacts
     * gathers the ticked ones in list order and is the source of the posted contact slots.
     */
    ArrayList<InvitationContact> myContacts,myInvitedContacts;
    InvitationContactListAdapter adapter;
    Button SendInvitationsButton;
    EditText SearchContactsText;
    /**
     * Read from the "invitation_data" extra; a non-null invitation ID marks a resend of an
     * existing invitation.
     */
    Invitation myInvitation;
    /**
     * Built from the server reply and holds only numbers, no names.
     */
    ArrayList<InvitationContact> smsContacts;
    /**
     * myInvitationsCount counts entries appended to myInvitedContacts, and zero blocks sending.
     * invitationLimit is handed to every adapter built here.
     */
    int myInvitationsCount,invitationLimit;
    /**
     * GetInvitedContacts collects only when exactly one of the two mode flags is true;
     * resendInvitation picks the resend request over the new one.
     */
    boolean withFamilySelected,withoutFamilySelected,resendInvitation=false;
    ListView InvitationContactsList;
    /**
     * Request code for requestPermissions, matched again in onRequestPermissionsResult.
     */
    final int PERMISSION_ALL = 1;
    /**
     * hasPermissions needs both of these granted before contacts are loaded without asking.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS
    };

    /**
     * Sets up the invitee limit, the contact list, the search filter and the send button, and
     * starts either permission request or contact loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_numbers);
        withFamilySelected=false;
        withoutFamilySelected=false;
        // Resets the static checked-number counter in Constants to zero each time this screen is
        // created.
        Constants.CHECKED_NUMBERS_COUNT=0;
        SendInvitationsButton=(Button) findViewById(R.id.btnSendInvitations);
        myContacts=new ArrayList<InvitationContact>();
        myInvitedContacts=new ArrayList<InvitationContact>();
        // The caller must supply this extra; without it myInvitation is null and the next line
        // throws.
        myInvitation=(Invitation) getIntent().getSerializableExtra("invitation_data");
        if(myInvitation.getInvitationID()!=null){
            resendInvitation=true;
            myInvitationsCount=0;
            Log.v("resendInvitation","true");
            // Both counts arrive as strings, and parseInt throws if either is not a whole number.
            // For example, a limit of "50" with "20" already invited leaves 30 more invitees for a
            // resend.
            int noOfInvitees=Integer.parseInt(myInvitation.getNoOfInvitees());
            int newLimit=Integer.parseInt(myInvitation.getInvitationLimit())-noOfInvitees;
            Log.v("resendInvitation",""+newLimit);
            Log.v("resendInvitation",""+noOfInvitees);
            invitationLimit=newLimit;
        }
        else {
            resendInvitation=false;
            Log.v("resendInvitation","false");
            // A new invitation gets its full limit, since nobody has been invited yet.
            invitationLimit=Integer.parseInt(myInvitation.getInvitationLimit());
            myInvitationsCount=0;
        }
        SearchContactsText=(EditText)findViewById(R.id.txtSearchContact);
        SearchContactsText.clearFocus();
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Fetching Contacts");
        // Stays up until contacts are loaded. On the permission path, onRequestPermissionsResult
        // dismisses it once the user answers.
        pDialog.show();
        // If either permission is missing, the system prompt is requested and the family question
        // is shown at once, with contacts loaded later in onRequestPermissionsResult. Otherwise
        // contacts load here on the main thread, and the question waits until the progress dialog
        // is dismissed after 1000 ms.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_ALL);
            ShowWithFamilySelectionDialog();
        }
        else{
            FillInvitationContacts();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                    ShowWithFamilySelectionDialog();
                }
            }, 1000);
        }
        // Each keystroke rebuilds the list from a case-insensitive substring match on contact
        // names, and empty text matches every contact. The filtered list holds the same
        // InvitationContact objects as myContacts, not copies.
        SearchContactsText.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                String text=SearchContactsText.getText().toString().toLowerCase();
                ArrayList<InvitationContact> matches=new ArrayList<InvitationContact>();
                for(InvitationContact contact:myContacts){
                    if(contact.getContactName().toLowerCase().contains(text)){
                        matches.add(contact);
                    }
                }
                InvitationContactsList=(ListView) findViewById(R.id.lstInvitationContacts);
                adapter=new InvitationContactListAdapter(getApplicationContext(),invitationLimit,matches);
                InvitationContactsList.setAdapter(adapter);

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each press appends the ticked contacts again before the question is asked.
        SendInvitationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the ticked contacts, then asks about the without-family invitations;
                // its No sends them.
                GetInvitedContacts();
                ShowWithoutFamilySelectionDialog();
            }
        });
    }

    /**
     * Dismisses whichever progress dialog pDialog currently refers to.
     */
    @Override
    protected void onDestroy() {
        // Closed with the screen, so a reply that arrives after it is gone finds the dialog
        // already dismissed.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Handles the answer to the PERMISSION_ALL request made in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSION_ALL:
                // Only the first result is checked, which is READ_CONTACTS because of its position
                // in PERMISSIONS; the SEND_SMS answer is not looked at here.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    FillInvitationContacts();
                    // On a grant, contacts load and the progress dialog closes after 1500 ms; on a
                    // denial it closes at once and the list stays empty.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    }, 1500);
                    Log.v("contacts","contacts have been filled");
                }
                else{
                    pDialog.dismiss();
                    Log.v("permission","permission not accepted");
                }
        }
    }

    /**
     * Reads every contact and then, for each contact that has a phone number, queries that
     * contact's phone rows. Each number becomes its own entry, so a contact with two numbers
     * appears twice under the same name. Entries are appended to myContacts without clearing it,
     * and the full list is then bound to a new adapter.
     */
    private void FillInvitationContacts(){
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is read as a string and parsed. Contacts with no number are
                // skipped without a second query.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // The contact's _ID is bound to the CONTACT_ID placeholder, so this query
                    // returns only that contact's phone rows.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        InvitationContact contact=new InvitationContact();
                        contact.setContactName(name);
                        contact.setContactNumber(phoneNo);
                        Log.v("name",contact.getContactName());
                        Log.v("phone",contact.getContactNumber());
                        myContacts.add(contact);
                        }
                    pCur.close();
                }
            }
        }
        // The outer cursor is closed whether or not it had rows; each inner cursor is closed after
        // its loop.
        cur.close();
        InvitationContactsList=(ListView) findViewById(R.id.lstInvitationContacts);
        adapter=new InvitationContactListAdapter(
                getApplicationContext(),invitationLimit,myContacts);
        InvitationContactsList.setAdapter(adapter);
    }

    /**
     * The dialog cannot be cancelled, so the user must answer it. Yes switches to with-family mode
     * and only relabels the button; No goes straight on to the without-family question.
     */
    private void ShowWithFamilySelectionDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Would you like to select Invitation with family?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                withFamilySelected=true;
                dialog.dismiss();
                SendInvitationsButton.setText("Send Invitations With Family");
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ShowWithoutFamilySelectionDialog();
            }
        });
        AlertDialog myDialog=builder.create();
        myDialog.show();
    }

    /**
     * Reached from the family question's No and from the send button. Yes switches to
     * without-family mode: it clears every contact's ticked flag and rebinds the list, so the user
     * must tick contacts again and press send. No sends whatever GetInvitedContacts has collected.
     */
    private void ShowWithoutFamilySelectionDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Would you like to select Invitation without family?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                withoutFamilySelected=true;
                withFamilySelected=false;
                dialog.dismiss();
                // This dialog is shown and dismissed within the same main-thread click handler.
                pDialog=new ProgressDialog(AddNumbersActivity.this);
                pDialog.setCancelable(false);
                pDialog.setMessage("Refreshing Contacts");
                pDialog.show();
                InvitationContactsList=(ListView) findViewById(R.id.lstInvitationContacts);
                for(int i=0;i<myContacts.size();i++){
                    myContacts.get(i).setInvited(false);
                }
                adapter=new InvitationContactListAdapter(AddNumbersActivity.this,invitationLimit,myContacts);
                InvitationContactsList.setAdapter(adapter);
                pDialog.dismiss();
                SendInvitationsButton.setText("Send Invitations Without Family");
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A resend posts to the resend endpoint with a smaller body; otherwise the full
                // invitation details are posted as a new invitation.
                if(resendInvitation==true){
                    // Zero means no mode was active when send was pressed or nothing was ticked,
                    // so nothing is posted.
                    if(myInvitationsCount==0){
                        Log.v("shobuContacts",""+myInvitationsCount);
                        Toast.makeText(AddNumbersActivity.this, "No contacts selected", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Log.v("shobuContacts",""+myInvitationsCount);
                        for(int i=0;i<myInvitationsCount;i++){
                            Log.v("shobuContacts",myInvitedContacts.get(i).getContactName());
                            Log.v("shobuContacts",myInvitedContacts.get(i).getContactNumber());
                            Log.v("shobuContacts",myInvitedContacts.get(i).getInvitationType());
                        }
                            ResendInvitations();
                    }
                }
                else{
                    if(myInvitationsCount==0){
                        Log.v("shobuContacts",""+myInvitationsCount);
                        Toast.makeText(AddNumbersActivity.this, "No contacts selected", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Log.v("shobuContacts",""+myInvitationsCount);
                        for(int i=0;i<myInvitationsCount;i++){
                            Log.v("shobuContacts",myInvitedContacts.get(i).getContactName());
                            Log.v("shobuContacts",myInvitedContacts.get(i).getContactNumber());
                            Log.v("shobuContacts",myInvitedContacts.get(i).getInvitationType());
                        }
                        SendInvitations();
                    }
                }
            }
        });
        AlertDialog myDialog=builder.create();
        myDialog.show();
    }


    /**
     * In with-family mode each ticked contact is tagged "with_family". In without-family mode the
     * invitation type is left as the model holds it. If neither mode is active, nothing is
     * collected. The running count is written to the invitation as a string together with the
     * collected list, and both are later sent as invitation_count and the contact slots.
     */
    private void GetInvitedContacts(){
        if(withFamilySelected==true && withoutFamilySelected==false){
            for(int i = 0; i< myContacts.size(); i++){
                if(myContacts.get(i).isInvited()){
                    myContacts.get(i).setInvitationType("with_family");
                    myInvitedContacts.add(myContacts.get(i));
                    myInvitationsCount++;
                    Log.v("invited", myContacts.get(i).getContactName());
                }
            }
            Log.v("count",""+myInvitationsCount);
            myInvitation.setNoOfInvitees(myInvitationsCount+"");
            myInvitation.setInvitees(myInvitedContacts);
        }
        else if (withFamilySelected==false && withoutFamilySelected==true){
            for(int i = 0; i< myContacts.size(); i++){
                if(myContacts.get(i).isInvited()){
                    myInvitedContacts.add(myContacts.get(i));
                    myInvitationsCount++;
                    Log.v("invited", myContacts.get(i).getContactName());
                }
            }
            Log.v("count",""+myInvitationsCount);
            myInvitation.setNoOfInvitees(myInvitationsCount+"");
            myInvitation.setInvitees(myInvitedContacts);
        }
    }

    /**
     * Copies the invitation's fields into form parameters, adds the contact slots, shows a
     * progress dialog and hands the request to a background task.
     */
    private void SendInvitations(){
        final HashMap<String,String> invitationBody=new HashMap<>();
        try {
            invitationBody.put("event_cat_id", myInvitation.getEventCatID());
            invitationBody.put("sender_id", myInvitation.getSenderID());
            invitationBody.put("invitation_side", myInvitation.getInvitationSide());
            invitationBody.put("host_1", myInvitation.getHost_1());
            invitationBody.put("gender", myInvitation.getGender());
            invitationBody.put("host_1_parent", myInvitation.getHost_1_parents());
            invitationBody.put("host_2", myInvitation.getHost_2());
            invitationBody.put("host_2_parent", myInvitation.getHost_2_parents());
            invitationBody.put("venue_location", myInvitation.getVenueName());
            invitationBody.put("location", myInvitation.getLocation());
            invitationBody.put("date", myInvitation.getDate());
            invitationBody.put("nikkah_time", myInvitation.getNikkahTime());
            invitationBody.put("arr_time", myInvitation.getArrivalTime());
            invitationBody.put("time_label", myInvitation.getTimeLabel());
            invitationBody.put("din_time", myInvitation.getDinnerTime());
            invitationBody.put("rsvp_name_1", myInvitation.getRsvpName1());
            invitationBody.put("rsvp_number_1", myInvitation.getRsvpNumber1());
            invitationBody.put("rsvp_name_2", myInvitation.getRsvpName2());
            invitationBody.put("rsvp_number_2", myInvitation.getRsvpNumber2());
            invitationBody.put("rsvp_name_3", myInvitation.getRsvpName3());
            invitationBody.put("rsvp_number_3", myInvitation.getRsvpNumber3());
            invitationBody.put("rsvp_name_4", myInvitation.getRsvpName4());
            invitationBody.put("rsvp_number_4", myInvitation.getRsvpNumber4());
            invitationBody.put("video_url", myInvitation.getVideoURL());
            invitationBody.put("video_name", myInvitation.getVideoName());
            invitationBody.put("invitation_limit", myInvitation.getInvitationLimit());
            invitationBody.put("invitation_count", myInvitation.getNoOfInvitees());
            Log.v("invitationBody",invitationBody.toString());
        }
        catch (Exception e){
            Toast.makeText(this, "Error in parameters", Toast.LENGTH_SHORT).show();
            Log.v("shobuerror",e.getMessage());
        }
        // Adds 300 more fields: name, number and type for each of slots 1 to 100.
        HardCodeAllContacts(invitationBody);
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Sending Invitations...");
        pDialog.show();
        // The background work only queues the Volley request; the network call and its callbacks
        // are handled by Volley, and the returned "" is never used.
        AsyncTask<Void,Void,String> myTask=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try{
                    SendInvitationsToServer(invitationBody);
                }
                catch (Exception e){
                    pDialog.dismiss();
                    e.printStackTrace();
                }
                return "";
            }
        };
        myTask.execute(null,null,null);
    }

    // Fills all 100 contact slots of the request; unused slots get empty contacts
    private void HardCodeAllContacts(HashMap<String,String> body){
        // Keys are numbered from 1. With 3 invited contacts, slots 1 to 3 hold them and slots 4 to
        // 100 hold the values of a freshly constructed InvitationContact. Any contacts past the
        // hundredth are not sent.
        for(int i=0;i<100;i++){
            InvitationContact contact;
            if(i>=myInvitedContacts.size()){
                contact=new InvitationContact();
            }
            else{
                contact=myInvitedContacts.get(i);
            }
            body.put("contact_name_"+(i+1),contact.getContactName());
            body.put("contact_number_"+(i+1),contact.getContactNumber());
            body.put("invitation_type_"+(i+1),contact.getInvitationType());
            Log.v("invitationBody",contact.getContactName()+" "+contact.getContactNumber()+" "+contact.getInvitationType());
        }
    }

    /**
     * Posts body as form fields to Constants.SEND_INVITATION. A reply is expected to have a
     * "result" object holding an integer "updated_amount" and a "numbers" array of objects with
     * "contact_number".
     */
    private void SendInvitationsToServer(final HashMap<String, String> body){
        String URL=Constants.SEND_INVITATION;
        StringRequest request=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try{
                    // A malformed reply or a missing key throws here or below, so the catch shows
                    // a toast and no SMS is sent; the progress dialog has already been closed.
                    JSONObject object=new JSONObject(response).getJSONObject("result");
                    Log.v("resultObject", object.toString());
                    // The new wallet amount is stored as a string under "digital_wallet"; commit
                    // writes it before the numbers are parsed.
                    String amount=Integer.toString(object.getInt("updated_amount"));
                    SharedPreferences prefs=getSharedPreferences(
                            Constants.USER_PREFS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit=prefs.edit();
                    edit.putString("digital_wallet",amount);
                    edit.commit();
                    JSONArray phones=object.getJSONArray("numbers");
                    Log.v("nonumber", Integer.toString(phones.length()));
                    smsContacts=new ArrayList<InvitationContact>();
                    for(int i=0;i<phones.length();i++){
                        InvitationContact contact=new InvitationContact();
                        JSONObject singlePhone=phones.getJSONObject(i);
                        contact.setContactNumber(singlePhone.getString("contact_number"));
                        smsContacts.add(contact);
                    }
                    // Only the numbers returned by the server are texted, not the whole ticked
                    // list.
                    SendMessages(smsContacts);
                }
                catch(Exception e){
                    Log.v("shobuError",e.toString());
                    Toast.makeText(AddNumbersActivity.this, "Error Occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(AddNumbersActivity.this, "Internet issue. Please try again later", Toast.LENGTH_SHORT).show();
                Log.v("shobuVolley",error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return body;
            }
        };
        RequestQueue queue=Constants.SingleRequestQueue(this);
        queue.add(request);
        // Each request times out after 10 seconds with no retries, so a single failed attempt
        // reaches the error listener.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
    }

    /**
     * Texts every number the server returned, then shows the confirmation. An empty list goes
     * straight to the confirmation. Any exception, such as SEND_SMS not being granted, shows a
     * toast instead; messages already sent stay sent.
     */
    private void SendMessages(ArrayList<InvitationContact> smsContacts){
        try {
            if (smsContacts.size() > 0) {
                for (int i = 0; i < smsContacts.size(); i++) {
                    SmsManager manager = SmsManager.getDefault();
                    SharedPreferences prefs = getSharedPreferences(
                            Constants.USER_PREFS, MODE_PRIVATE);
                    String username=prefs.getString("user_name","");
                    // The country prefix is added to the number as stored by the server; for
                    // example, 123 becomes +92123.
                    String phone = "+92" + smsContacts.get(i).getContactNumber();
                    // The message is the stored user name with a capitalised first letter,
                    // followed by the fixed text from Constants; an unset name gives "" before the
                    // text.
                    String message = Constants.FirstLetterUpper(username) + Constants.NON_USER_SMS_MESSAGE;
                    // divideMessage splits a long text into SMS-sized parts, which are sent
                    // together as one multipart message with no sent or delivery callbacks.
                    ArrayList<String> msgs = manager.divideMessage(message);
                    manager.sendMultipartTextMessage(phone, null, msgs, null, null);
                    Log.v("shobuPhone", phone);
                    Log.v("shobuNumbers", smsContacts.get(i).getContactName());
                }
            }
            ConfirmationDialog();
        } catch (Exception e) {
            Toast.makeText(this, "Error sending SMS...", Toast.LENGTH_SHORT).show();
            Log.v("shobusms", e.toString());
        }
    }

    /**
     * Posts only the invitation ID, sender, new invitee count, new video fields and the 100
     * contact slots; the rest of the invitation stays as the server already holds it.
     */
    private void ResendInvitations(){
        final HashMap<String,String> body=new HashMap<>();
        body.put("invitation_id",myInvitation.getInvitationID());
        body.put("sender_id",myInvitation.getSenderID());
        body.put("invitation_count",myInvitation.getNoOfInvitees());
        body.put("new_video_url",myInvitation.getVideoURL());
        body.put("new_video_name",myInvitation.getVideoName());
        HardCodeAllContacts(body);
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Resending Invitations...");
        pDialog.show();
        AsyncTask<Void,Void,String> task=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    ResendInvitationsToServer(body);
                }
                catch (Exception e){
                    pDialog.dismiss();
                    e.printStackTrace();
                }
                return "";
            }
        };
        task.execute(null,null,null);
    }

    /**
     * Posts to Constants.RESEND_INVITATION and reads the reply in the same shape as the send path,
     * with the same wallet update, SMS step, 10 second timeout and no retries.
     */
    private void ResendInvitationsToServer(final HashMap<String,String> body){
        String URL=Constants.RESEND_INVITATION;
        StringRequest request=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try{
                    JSONObject resultObj=new JSONObject(response).getJSONObject("result");
                    String amount=resultObj.getInt("updated_amount")+"";
                    SharedPreferences prefs=getSharedPreferences(
                            Constants.USER_PREFS, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit=prefs.edit();
                    edit.putString("digital_wallet", amount);
                    edit.commit();
                    Log.v("shobuAmount",amount);
                    JSONArray phones=resultObj.getJSONArray("numbers");
                    Log.v("shobuResponse",phones.toString());
                    ArrayList<InvitationContact> contacts=new ArrayList<InvitationContact>();
                    for(int i=0;i<phones.length();i++){
                        InvitationContact contact=new InvitationContact();
                        JSONObject phoneObj=phones.getJSONObject(i);
                        contact.setContactNumber(phoneObj.getString("contact_number"));
                        contacts.add(contact);
                    }
                    SendMessages(contacts);
                }
                catch (Exception e){
                    Log.v("shobuError",e.getMessage());
                    Toast.makeText(AddNumbersActivity.this, "Error Occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(AddNumbersActivity.this, "Internet issue, please try again later.", Toast.LENGTH_SHORT).show();
                Log.v("shobuError",error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return body;
            }
        };
        RequestQueue queue=Constants.SingleRequestQueue(AddNumbersActivity.this);
        queue.add(request);
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
    }

    /**
     * Ok opens MainActivity and finishAffinity finishes this activity and the ones below it in the
     * task, so Back cannot return to this flow.
     */
    private void ConfirmationDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Your Invitations have been sent to your contacts!");
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(AddNumbersActivity.this,MainActivity.class));
                finishAffinity();
            }
        });
        AlertDialog myDialog=builder.create();
        myDialog.show();
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or no
     * permissions at all return true without any check.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
