/*
 * Lets the user enter a number of invitations, prices them with a per-invitation rate fetched from
 * the server, and checks the total against the wallet amount stored in the user preferences. The
 * rate is fetched once when the screen is created: a background task enqueues a Volley GET, and
 * its callbacks store the rate and re-run the price watcher. Until a successful reply arrives the
 * rate is 0, so every total reads 0. A progress dialog field is shared by the fetch path, its
 * callbacks and onDestroy.
 */
package com.talvifen.dawatnama.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.models.EventCategory;

import java.util.ArrayList;

import org.json.JSONObject;

public class InviteActivity extends AppCompatActivity {

    TextView InvitationsText,amountToPayText,digitalWalletAmountText;
    Button SubmitWalletAmountButton;
    String[] events = {"Mehandi/Hina", "Barat", "Valima"};
    ArrayList<EventCategory> eventsList;
    ArrayList<String> myEvents;
    ProgressDialog pDialog;
    /**
     * Wallet units charged per invitation. It stays 0 until the server reply parses successfully.
     */
    int amountPerInvitation;
    SharedPreferences prefs;
    /**
     * The wallet amount read from preferences. It is only used to fill the wallet text view, and
     * the click handler parses that view's text rather than this field.
     */
    String digitalWalletAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite);

        this.prefs =getSharedPreferences(Constants.USER_PREFS,MODE_PRIVATE);
        // Falls back to an empty wallet when no wallet amount has been stored.
        digitalWalletAmount = prefs.getString("digital_wallet","0");

        InvitationsText = findViewById(R.id.txtInvitations);
        amountToPayText = findViewById(R.id.txtAmountToPay);
        digitalWalletAmountText = findViewById(R.id.txtDigitalWalletAmount);
        SubmitWalletAmountButton = findViewById(R.id.btnSubmitWalletAmount);
        digitalWalletAmountText.setText(digitalWalletAmount);

        this.eventsList = new ArrayList<>();
        this.myEvents = new ArrayList<>();

        // Called after the views are found, because the reply callbacks write to InvitationsText.
        SetAmountPerInvitation();
        SubmitWalletAmountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both amounts are read back from the displayed text. The total text is kept
                // current by the invitation watcher registered below.
                int myWalletAmount = Integer.parseInt(digitalWalletAmountText.getText().toString());
                int needToPayAmount = Integer.parseInt(amountToPayText.getText().toString());
                // A zero total comes from an empty or "0" count, and also from any count while the
                // rate is still 0.
                if(needToPayAmount == 0)
                {
                    Toast.makeText(InviteActivity.this, "Please add some invitations", Toast.LENGTH_SHORT).show();
                }
                else {
                    // For example, a wallet of 500 and 12 invitations at 50 gives a total of 600,
                    // which is more than 500, so the dialog is shown. A wallet equal to the total
                    // proceeds.
                    if (myWalletAmount < needToPayAmount) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                        // Add the buttons
                        builder.setCancelable(false);
                        builder.setTitle("Insufficient Amount");
                        builder.setMessage(Constants.INSUFFICIENT_AMOUNT_MESSAGE);
                        builder.setPositiveButton("Select Package", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(InviteActivity.this, WalletPackagesActivity.class));
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        // Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // The count is passed on as the raw text, without parsing, under the
                        // "invitation_limit" extra.
                        String invitation_limit = InvitationsText.getText().toString();
                        Intent intent = new Intent(InviteActivity.this, DawatnamaActivity.class);
                        intent.putExtra("invitation_limit", invitation_limit);
                        startActivity(intent);
                    }
                }
            }
        });

        InvitationsText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {}
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count)
            {
                // An empty or "0" count is handled first, so parseInt never sees an empty string.
                if(InvitationsText.getText().toString().equals("") || InvitationsText.getText().toString().equals("0")) {
                    amountToPayText.setText("0");
                }
                else {
                    // s holds the same text as InvitationsText. For example, 3 invitations at a
                    // rate of 50 shows "150".
                    int x = Integer.parseInt(s.toString());
                    amountToPayText.setText(Integer.toString(x * amountPerInvitation));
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

    private void SetAmountPerInvitation()
    {
        // Because the dialog is cancelable, the user can back out of it and type a count before
        // the rate arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        pDialog.setMessage("Please Wait...");
        pDialog.show();

        // The background work only builds and enqueues the request. Volley performs the network
        // call and delivers the callbacks on the main thread. The returned "" is never read.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try{
                    FetchAmountPerInvitation();
                }
                catch(Exception ex){
                    // This only catches exceptions thrown while building or queueing the request.
                    // Network failures reach the error listener instead.
                    pDialog.dismiss();
                    ex.printStackTrace();
                }
                return "";
            }
        }.execute(null, null, null);
    }

    private void FetchAmountPerInvitation()
    {
        StringRequest stringRq = new StringRequest(Request.Method.GET, Constants.AMOUNT_PER_INVITATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // The reply is expected to look like
                            // {"result":{"status":"success","data":"50"}}, which sets the rate to
                            // 50. getString also accepts a numeric data value and returns it as
                            // text.
                            JSONObject jsonResult = jsonResponse.getJSONObject("result");

                            if(jsonResult.getString("status").equals("success")) {
                                amountPerInvitation = Integer.parseInt(jsonResult.getString("data"));
                                // Reprices invitations typed while the rate was still on its way.
                                InvitationsText.setText(InvitationsText.getText());
                            }
                            else{
                                Toast.makeText(InviteActivity.this, "Error fetching invite amount", Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                            Toast.makeText(InviteActivity.this, "Error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                            Log.v("exception", "exception in amount per invitation");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network or HTTP error the rate stays 0, so any count totals 0 and
                // submitting shows the "add some invitations" toast.
                pDialog.dismiss();
                Toast.makeText(InviteActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });

        // A new request queue is created for each fetch and stopped once the fetch has finished.
        Constants.SingleRequestQueue(this).add(stringRq);
    }

}
