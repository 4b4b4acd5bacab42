/*
 * Shows one invitation card for an Invitation passed in through the launching Intent, and lets the
 * guest open the venue in a maps app or add the event to a calendar. onCreate inflates the layout
 * and calls InitComponents, which binds every view and hides each event-specific card. It then
 * reads the invitation and makes visible only the card chosen by the invitation's event category
 * ID. The location buttons and the calendar button read the shared myInvitation field when they
 * are clicked, not when they are set up. SetReminderInCalendar turns the invitation's date string
 * into begin and end times and hands them to the calendar's insert screen.
 */
package com.talvifen.dawatnama.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.models.Invitation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one field per view on the card layout, grouped by event. The Barat, Walima, Rasme Hina and
 * Birthday groups each have a card, a date, arrival and dinner times, a venue, a location button
 * and four RSVP name and number pairs.
 */
public class InvitationCardActivity extends AppCompatActivity {
    /**
     * Request code for the permission request; Android returns it unchanged with the result of
     * that request.
     */
    int PERMISSION_ALL = 1;
    /**
     * The calendar write permission is the only one asked for, and hasPermissions checks it before
     * any request is made.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_CALENDAR};

    /**
     * The host name fields are filled for every category, but for birthdays their card is hidden
     * and BirthdayHostName shows the host instead.
     */
    TextView Host1NameText;
    TextView Host2NameText;
    TextView Host1ParentNameText;
    TextView Host2ParentNameText;

    /**
     * Barat views; this is the only card with a Nikkah time.
     */
    LinearLayout BaratCard;
    TextView BaratInvitationType;
    TextView BaratDate;
    TextView NikkahTime;
    TextView BaratArrTime;
    TextView BaratTimeLabel;
    TextView BaratDinTime;
    TextView BaratVenueName;
    Button BaratLocationButton;
    LinearLayout BaratRSVPLayout;
    TextView BaratRSVPName1Text;
    TextView BaratRSVPNumber1Text;
    TextView BaratRSVPName2Text;
    TextView BaratRSVPNumber2Text;
    TextView BaratRSVPName3Text;
    TextView BaratRSVPNumber3Text;
    TextView BaratRSVPName4Text;
    TextView BaratRSVPNumber4Text;

    /**
     * Walima views, laid out like the Barat group but without a Nikkah time.
     */
    LinearLayout WalimaCard;
    TextView WalimaInvitationType;
    TextView WalimaDate;
    TextView WalimaArrTime;
    TextView WalimaTimeLabel;
    TextView WalimaDinTime;
    TextView WalimaVenueName;
    Button WalimaLocationButton;
    LinearLayout WalimaRSVPLayout;
    TextView WalimaRSVPName1Text;
    TextView WalimaRSVPNumber1Text;
    TextView WalimaRSVPName2Text;
    TextView WalimaRSVPNumber2Text;
    TextView WalimaRSVPName3Text;
    TextView WalimaRSVPNumber3Text;
    TextView WalimaRSVPName4Text;
    TextView WalimaRSVPNumber4Text;

    /**
     * Rasme Hina views, with the same shape as the Walima group.
     */
    LinearLayout HinaCard;
    TextView HinaInvitationType;
    TextView HinaDate;
    TextView HinaArrTime;
    TextView HinaTimeLabel;
    TextView HinaDinTime;
    TextView HinaVenueName;
    Button HinaLocationButton;
    LinearLayout HinaRSVPLayout;
    TextView HinaRSVPName1Text;
    TextView HinaRSVPNumber1Text;
    TextView HinaRSVPName2Text;
    TextView HinaRSVPNumber2Text;
    TextView HinaRSVPName3Text;
    TextView HinaRSVPNumber3Text;
    TextView HinaRSVPName4Text;
    TextView HinaRSVPNumber4Text;

    /**
     * For category 4 this name card replaces MainCard and shows the gender label and the first
     * host's name.
     */
    LinearLayout BirthdayNameCard;
    TextView BirthdayHostGender;
    TextView BirthdayHostName;

    /**
     * The birthday details card has no time label field, unlike the three wedding cards.
     */
    LinearLayout BirthdayCard;
    TextView BirthdayInvitationType;
    TextView BirthdayDate;
    TextView BirthdayArrTime;
    TextView BirthdayDinTime;
    TextView BirthdayVenueName;
    Button BirthdayLocationButton;
    LinearLayout BirthdayRSVPLayout;
    TextView BirthdayRSVPName1Text;
    TextView BirthdayRSVPNumber1Text;
    TextView BirthdayRSVPName2Text;
    TextView BirthdayRSVPNumber2Text;
    TextView BirthdayRSVPName3Text;
    TextView BirthdayRSVPNumber3Text;
    TextView BirthdayRSVPName4Text;
    TextView BirthdayRSVPNumber4Text;

    /**
     * MainCard carries the couple's names and parents. WebViewLayout wraps the video player so the
     * whole area can be hidden when there is no video.
     */
    LinearLayout MainCard;
    LinearLayout WebViewLayout;
    WebView videoWebView;

    Button AddToCalendarButton;

    /**
     * Read from the Intent in onCreate; the click listeners read it again at click time.
     */
    Invitation myInvitation;
    /**
     * Loaded once in InitComponents and applied to the host name views.
     */
    Typeface myTypefaceCassandra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_card);
        // Binding has to follow setContentView, because findViewById only searches the inflated
        // layout. It also has to come before the code below, which uses these fields and relies on
        // every event card starting hidden.
        InitComponents();
        //If permissions are not granted yet, request them
        if(!hasPermissions(this, PERMISSIONS)){
            // The request runs asynchronously and onCreate does not wait for the answer, so the
            // card below is filled whether or not the permission is granted.
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        //Get the serialized invitation object from the previous activity and log it
        myInvitation = (Invitation) getIntent().getSerializableExtra("invitation_object");
        // Logged at verbose level, using the invitation's own toString output.
        Log.v("janeInvitations",myInvitation.toString());
        //Setting an onclick listener for the add to calendar button
        AddToCalendarButton = (Button) findViewById(R.id.btnAddToCalender);
        AddToCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read when the button is pressed and must be in the d-M-yyyy form
                // that DawatnamaActivity writes and SetReminderInCalendar parses.
                SetReminderInCalendar(myInvitation.getDate());
            }
        });
        //Populating the simple invitation card from the obtained object
        //Checking if there is no bridal video, if so don't show the video web view
        if(myInvitation.getVideoURL().equals("none")){
            // The model's "none" is the only value that hides the video area. Any other value is
            // loaded as a URL.
            WebViewLayout.setVisibility(View.GONE);
        } else {
            //Show the video web view and populate it with the bridal video
            videoWebView.getSettings().setJavaScriptEnabled(true);
            // The settings are applied before loadUrl, so the first page load already runs with
            // JavaScript enabled.
            videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            videoWebView.loadUrl(myInvitation.getVideoURL());
            videoWebView.setWebChromeClient(new WebChromeClient());
        }
        //Set the host names
        Host1NameText.setText(myInvitation.getHost_1());
        Host2NameText.setText(myInvitation.getHost_2());
        //Checking who is the groom and who is the bride
        if(myInvitation.getInvitationSide().equals("groom")){
            // Side "groom" means host 1 is the groom, so host 1's parents get "Son Of" and host
            // 2's get "Daughter Of"; "bride" swaps the two labels. Any other side leaves both
            // parent views with the text the layout gives them.
            Host1ParentNameText.setText("Son Of " + myInvitation.getHost_1_parents());
            Host2ParentNameText.setText("Daughter Of " + myInvitation.getHost_2_parents());
        } else if(myInvitation.getInvitationSide().equals("bride")){
            Host1ParentNameText.setText("Daughter Of " + myInvitation.getHost_1_parents());
            Host2ParentNameText.setText("Son Of " + myInvitation.getHost_2_parents());
        }
        //Checking the event category and populating the proper card
        //If Barat category
        if(myInvitation.getEventCatID().equals("1")){
            //The Barat card is shown
            BaratCard.setVisibility(View.VISIBLE);
            //If invitation type is with family, set it
            if(myInvitation.getInvitationType().equals("with_family")){
                // Only "with_family" changes the type label; any other type keeps the layout text.
                // Category IDs are compared as the strings "1" to "4". An ID outside that set
                // matches no branch, so all four event cards stay hidden as InitComponents left
                // them.
                BaratInvitationType.setText("With Family");
            }
            BaratDate.setText(myInvitation.getDate());
            // Only the Barat branch fills a Nikkah time.
            NikkahTime.setText(myInvitation.getNikkahTime());
            BaratArrTime.setText(myInvitation.getArrivalTime());
            // The time label is shown exactly as the model gives it, beside the arrival and dinner
            // times.
            BaratTimeLabel.setText(myInvitation.getTimeLabel());
            BaratDinTime.setText(myInvitation.getDinnerTime());
            BaratVenueName.setText(myInvitation.getVenueName());
            //Setting a on-click listener for the Barat location button
            BaratLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.encode percent-escapes the location text so that spaces, commas and
                    // other reserved characters stay inside the q parameter. The geo:0,0 form asks
                    // a maps app to search for that text rather than show a fixed point.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q= " + Uri.encode(myInvitation.getLocation())));
                    startActivity(intent);
                }
            });
            //Show the Barat RSVP card and populate it
            BaratRSVPLayout.setVisibility(View.VISIBLE);
            // The four RSVP slots are copied as given. Empty slots are neither skipped nor hidden,
            // so an empty name or number just leaves its view blank.
            BaratRSVPName1Text.setText(myInvitation.getRsvpName1());
            BaratRSVPNumber1Text.setText(myInvitation.getRsvpNumber1());
            BaratRSVPName2Text.setText(myInvitation.getRsvpName2());
            BaratRSVPNumber2Text.setText(myInvitation.getRsvpNumber2());
            BaratRSVPName3Text.setText(myInvitation.getRsvpName3());
            BaratRSVPNumber3Text.setText(myInvitation.getRsvpNumber3());
            BaratRSVPName4Text.setText(myInvitation.getRsvpName4());
            BaratRSVPNumber4Text.setText(myInvitation.getRsvpNumber4());
        //If the category is Walima
        }else if(myInvitation.getEventCatID().equals("2")){
            //Show the Walima card and populate it
            WalimaCard.setVisibility(View.VISIBLE);
            // The Walima branch repeats the Barat steps without the Nikkah time, and the same
            // "with_family" rule sets the type label.
            if(myInvitation.getInvitationType().equals("with_family")){
                WalimaInvitationType.setText("With Family");
            }
            WalimaDate.setText(myInvitation.getDate());
            WalimaArrTime.setText(myInvitation.getArrivalTime());
            WalimaTimeLabel.setText(myInvitation.getTimeLabel());
            WalimaDinTime.setText(myInvitation.getDinnerTime());
            WalimaVenueName.setText(myInvitation.getVenueName());
            //Setting a on-click listener for the Walima location button
            WalimaLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same map search as the Barat button, built from the same location field.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q= " + Uri.encode(myInvitation.getLocation())));
                    startActivity(intent);
                }
            });
            //Show the Walima RSVP card and populate it
            WalimaRSVPLayout.setVisibility(View.VISIBLE);
            WalimaRSVPName1Text.setText(myInvitation.getRsvpName1());
            WalimaRSVPNumber1Text.setText(myInvitation.getRsvpNumber1());
            WalimaRSVPName2Text.setText(myInvitation.getRsvpName2());
            WalimaRSVPNumber2Text.setText(myInvitation.getRsvpNumber2());
            WalimaRSVPName3Text.setText(myInvitation.getRsvpName3());
            WalimaRSVPNumber3Text.setText(myInvitation.getRsvpNumber3());
            WalimaRSVPName4Text.setText(myInvitation.getRsvpName4());
            WalimaRSVPNumber4Text.setText(myInvitation.getRsvpNumber4());
        //If the category is Rasme Hina
        }else if(myInvitation.getEventCatID().equals("3")){
            //Show the Rasme Hina card and populate it
            HinaCard.setVisibility(View.VISIBLE);
            // The Rasme Hina branch follows the Walima steps field for field.
            if(myInvitation.getInvitationType().equals("with_family")){
                HinaInvitationType.setText("With Family");
            }
            HinaDate.setText(myInvitation.getDate());
            HinaArrTime.setText(myInvitation.getArrivalTime());
            HinaTimeLabel.setText(myInvitation.getTimeLabel());
            HinaDinTime.setText(myInvitation.getDinnerTime());
            HinaVenueName.setText(myInvitation.getVenueName());
            //Setting a on-click listener for the Rasme Hina location button
            HinaLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q= " + Uri.encode(myInvitation.getLocation())));
                    startActivity(intent);
                }
            });
            //Show the Rasme Hina RSVP card and populate it
            HinaRSVPLayout.setVisibility(View.VISIBLE);
            HinaRSVPName1Text.setText(myInvitation.getRsvpName1());
            HinaRSVPNumber1Text.setText(myInvitation.getRsvpNumber1());
            HinaRSVPName2Text.setText(myInvitation.getRsvpName2());
            HinaRSVPNumber2Text.setText(myInvitation.getRsvpNumber2());
            HinaRSVPName3Text.setText(myInvitation.getRsvpName3());
            HinaRSVPNumber3Text.setText(myInvitation.getRsvpNumber3());
            HinaRSVPName4Text.setText(myInvitation.getRsvpName4());
            HinaRSVPNumber4Text.setText(myInvitation.getRsvpNumber4());
        //If the category is Birthday
        }else if(myInvitation.getEventCatID().equals("4")){
            //Hide the main card which carries the bride and groom name and parent name
            MainCard.setVisibility(View.GONE);
            //Instead show the Birthday name card and populate it
            BirthdayNameCard.setVisibility(View.VISIBLE);
            // Gender is compared case-sensitively against "Boy" and "Girl". Any other value, such
            // as "boy", leaves the gender label with its layout text.
            String hostGender = myInvitation.getGender();
            if(hostGender.equals("Boy")){
                BirthdayHostGender.setText("Birthday Boy");
            } else if(hostGender.equals("Girl")){
                BirthdayHostGender.setText("Birthday Girl");
            }
            // Birthdays use only the first host. The couple fields set earlier sit inside
            // MainCard, which was just hidden.
            BirthdayHostName.setText(myInvitation.getHost_1());
            // For a birthday the type label sits on the details card shown below, not on the name
            // card.
            if(myInvitation.getInvitationType().equals("with_family")){
                BirthdayInvitationType.setText("With Family");
            }
            //Also show the Birthday card and populate it
            BirthdayCard.setVisibility(View.VISIBLE);
            // No time label is set here because the birthday card has none.
            BirthdayDate.setText(myInvitation.getDate());
            BirthdayArrTime.setText(myInvitation.getArrivalTime());
            BirthdayDinTime.setText(myInvitation.getDinnerTime());
            BirthdayVenueName.setText(myInvitation.getVenueName());
            //Setting a on-click listener for the Birthday location button
            BirthdayLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q= " + Uri.encode(myInvitation.getLocation())));
                    startActivity(intent);
                }
            });
            //Show the Birthday RSVP layout too and populate it
            BirthdayRSVPLayout.setVisibility(View.VISIBLE);
            BirthdayRSVPName1Text.setText(myInvitation.getRsvpName1());
            BirthdayRSVPNumber1Text.setText(myInvitation.getRsvpNumber1());
            BirthdayRSVPName2Text.setText(myInvitation.getRsvpName2());
            BirthdayRSVPNumber2Text.setText(myInvitation.getRsvpNumber2());
            BirthdayRSVPName3Text.setText(myInvitation.getRsvpName3());
            BirthdayRSVPNumber3Text.setText(myInvitation.getRsvpNumber3());
            BirthdayRSVPName4Text.setText(myInvitation.getRsvpName4());
            BirthdayRSVPNumber4Text.setText(myInvitation.getRsvpNumber4());
        }
    }
    //This method initiates all the UI components from their XML refs
    private void InitComponents(){
        // The font is loaded from the app's assets each time the activity is created, and the same
        // Typeface object is shared by the three host name views.
        myTypefaceCassandra = Typeface.createFromAsset(getAssets(), "cassandra.ttf");
        // WebViewLayout is left visible here; onCreate hides it only when the video URL is "none".
        WebViewLayout = (LinearLayout) findViewById(R.id.webViewlayout);
        videoWebView = (WebView) findViewById(R.id.invitationVideoWebView);

        // MainCard is not hidden here, so it shows by default and only the birthday branch hides
        // it.
        MainCard = (LinearLayout) findViewById(R.id.layoutMainCard);
        Host1NameText = (TextView) findViewById(R.id.txtHost1Name);
        Host1NameText.setTypeface(myTypefaceCassandra);
        Host1ParentNameText = (TextView) findViewById(R.id.txtHost1Parents);
        Host2NameText = (TextView) findViewById(R.id.txtHost2name);
        Host2NameText.setTypeface(myTypefaceCassandra);
        Host2ParentNameText = (TextView) findViewById(R.id.txtHost2Parents);

        HinaCard = (LinearLayout) findViewById(R.id.layoutRasmeHina);
        // Each event card and its RSVP layout are set to GONE here, so onCreate only has to make
        // the chosen category visible.
        HinaCard.setVisibility(View.GONE);
        HinaInvitationType = (TextView) findViewById(R.id.txtRasmeHinaInvitationType);
        HinaDate = (TextView) findViewById(R.id.txtCardRasmeHinaDate);
        HinaArrTime = (TextView) findViewById(R.id.txtCardRasmeHinaArrTime);
        HinaTimeLabel = (TextView) findViewById(R.id.txtRasmehinaTimeLabel);
        HinaDinTime = (TextView) findViewById(R.id.txtCardRasmeHinaDinTime);
        HinaVenueName = (TextView) findViewById(R.id.txtRasmeHinaVenue);
        HinaLocationButton = (Button) findViewById(R.id.btnRasmeHinaLocation);
        HinaRSVPLayout = (LinearLayout) findViewById(R.id.layoutRasmehinaRSVP);
        HinaRSVPLayout.setVisibility(View.GONE);
        HinaRSVPName1Text = (TextView) findViewById(R.id.txtRasmehinaRSVPName1);
        HinaRSVPNumber1Text = (TextView) findViewById(R.id.txtRasmehinaRSVPNumber1);
        HinaRSVPName2Text = (TextView) findViewById(R.id.txtRasmehinaRSVPName2);
        HinaRSVPNumber2Text = (TextView) findViewById(R.id.txtRasmehinaRSVPNumber2);
        HinaRSVPName3Text = (TextView) findViewById(R.id.txtRasmehinaRSVPName3);
        HinaRSVPNumber3Text = (TextView) findViewById(R.id.txtRasmehinaRSVPNumber3);
        HinaRSVPName4Text = (TextView) findViewById(R.id.txtRasmehinaRSVPName4);
        HinaRSVPNumber4Text = (TextView) findViewById(R.id.txtRasmehinaRSVPNumber4);

        BaratCard = (LinearLayout) findViewById(R.id.layoutBarat);
        BaratCard.setVisibility(View.GONE);
        BaratInvitationType = (TextView) findViewById(R.id.txtBaratInvitationType);
        BaratDate = (TextView) findViewById(R.id.txtCardBaratDate);
        NikkahTime = (TextView) findViewById(R.id.txtCardBaratNikkahTime);
        BaratArrTime = (TextView) findViewById(R.id.txtCardBaratArrTime);
        BaratTimeLabel = (TextView) findViewById(R.id.txtBaratTimeLabel);
        BaratDinTime = (TextView) findViewById(R.id.txtCardBaratDinTime);
        BaratVenueName = (TextView) findViewById(R.id.txtBaratVenue);
        BaratLocationButton = (Button) findViewById(R.id.btnBaratLocation);
        BaratRSVPLayout = (LinearLayout) findViewById(R.id.layoutBaratRSVP);
        BaratRSVPLayout.setVisibility(View.GONE);
        BaratRSVPName1Text = (TextView) findViewById(R.id.txtBaratRSVPName1);
        BaratRSVPNumber1Text = (TextView) findViewById(R.id.txtBaratRSVPNumber1);
        BaratRSVPName2Text = (TextView) findViewById(R.id.txtBaratRSVPName2);
        BaratRSVPNumber2Text = (TextView) findViewById(R.id.txtBaratRSVPNumber2);
        BaratRSVPName3Text = (TextView) findViewById(R.id.txtBaratRSVPName3);
        BaratRSVPNumber3Text = (TextView) findViewById(R.id.txtBaratRSVPNumber3);
        BaratRSVPName4Text = (TextView) findViewById(R.id.txtBaratRSVPName4);
        BaratRSVPNumber4Text = (TextView) findViewById(R.id.txtBaratRSVPNumber4);

        WalimaCard = (LinearLayout) findViewById(R.id.layoutWalima);
        WalimaCard.setVisibility(View.GONE);
        WalimaInvitationType = (TextView) findViewById(R.id.txtWalimaInvitationType);
        WalimaDate = (TextView) findViewById(R.id.txtCardWalimaDate);
        WalimaArrTime = (TextView) findViewById(R.id.txtCardWalimaArrTime);
        WalimaTimeLabel = (TextView) findViewById(R.id.txtWalimaTimeLabel);
        WalimaDinTime = (TextView) findViewById(R.id.txtCardWalimaDinTime);
        WalimaVenueName = (TextView) findViewById(R.id.txtWalimaVenue);
        WalimaLocationButton = (Button) findViewById(R.id.btnWalimaLocation);
        WalimaRSVPLayout = (LinearLayout) findViewById(R.id.layoutWalimaRSVP);
        WalimaRSVPLayout.setVisibility(View.GONE);
        WalimaRSVPName1Text = (TextView) findViewById(R.id.txtWalimaRSVPName1);
        WalimaRSVPNumber1Text = (TextView) findViewById(R.id.txtWalimaRSVPNumber1);
        WalimaRSVPName2Text = (TextView) findViewById(R.id.txtWalimaRSVPName2);
        WalimaRSVPNumber2Text = (TextView) findViewById(R.id.txtWalimaRSVPNumber2);
        WalimaRSVPName3Text = (TextView) findViewById(R.id.txtWalimaRSVPName3);
        WalimaRSVPNumber3Text = (TextView) findViewById(R.id.txtWalimaRSVPNumber3);
        WalimaRSVPName4Text = (TextView) findViewById(R.id.txtWalimaRSVPName4);
        WalimaRSVPNumber4Text = (TextView) findViewById(R.id.txtWalimaRSVPNumber4);

        BirthdayNameCard = (LinearLayout) findViewById(R.id.layoutBirthdayName);
        // The birthday name card also starts hidden, because only category 4 shows it.
        BirthdayNameCard.setVisibility(View.GONE);
        BirthdayHostGender = (TextView) findViewById(R.id.txtCardBirthdayHostGender);
        BirthdayHostName = (TextView) findViewById(R.id.txtCardBirthdayHostName);
        BirthdayHostName.setTypeface(myTypefaceCassandra);

        BirthdayCard = (LinearLayout) findViewById(R.id.layoutBirthday);
        BirthdayCard.setVisibility(View.GONE);
        BirthdayInvitationType = (TextView) findViewById(R.id.txtBirthdayInvitationType);
        BirthdayDate = (TextView) findViewById(R.id.txtCardBirthdayDate);
        BirthdayArrTime = (TextView) findViewById(R.id.txtCardBirthdayArrTime);
        BirthdayDinTime = (TextView) findViewById(R.id.txtCardBirthdayDinTime);
        BirthdayVenueName = (TextView) findViewById(R.id.txtBirthdayVenue);
        BirthdayLocationButton = (Button) findViewById(R.id.btnBirthdayLocation);
        BirthdayRSVPLayout = (LinearLayout) findViewById(R.id.layoutBirthdayRSVP);
        BirthdayRSVPLayout.setVisibility(View.GONE);
        BirthdayRSVPName1Text = (TextView) findViewById(R.id.txtBirthdayRSVPName1);
        BirthdayRSVPNumber1Text = (TextView) findViewById(R.id.txtBirthdayRSVPNumber1);
        BirthdayRSVPName2Text = (TextView) findViewById(R.id.txtBirthdayRSVPName2);
        BirthdayRSVPNumber2Text = (TextView) findViewById(R.id.txtBirthdayRSVPNumber2);
        BirthdayRSVPName3Text = (TextView) findViewById(R.id.txtBirthdayRSVPName3);
        BirthdayRSVPNumber3Text = (TextView) findViewById(R.id.txtBirthdayRSVPNumber3);
        BirthdayRSVPName4Text = (TextView) findViewById(R.id.txtBirthdayRSVPName4);
        BirthdayRSVPNumber4Text = (TextView) findViewById(R.id.txtBirthdayRSVPNumber4);
    }
    //Checking if the permission has already been allowed
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null permission list skips the check and returns true, and so does an
        // empty list. Otherwise each permission is checked in order, and the first one not granted
        // returns false. For example, with WRITE_CALENDAR denied the loop returns false on its
        // first pass.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        // Reached only when each listed permission is granted or there was nothing to check.
        return true;
    }
    //Method for adding the event to the default calendar app
    private void SetReminderInCalendar(String reminderDate){
        //Obtaining the start and end timestamp based on only the date
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field rolls over:
            // "32-1-2020" parses as 1 February 2020. Text that does not fit d-M-yyyy throws
            // ParseException and lands in the catch.
            Date date = new SimpleDateFormat("d-M-yyyy").parse(reminderDate);
            // getDate gives the day of month in the default time zone, which is the same zone the
            // parse used, so the day matches the parsed date.
            int day = date.getDate();
            // The month is zero-based, which is the form Calendar.set expects. For example,
            // "25-12-2019" gives day 25 and month 11.
            int month = date.getMonth();
            // The year comes from the last four characters of the raw string, not from the parsed
            // date, so the string must end in a four-digit year. For example, "25-12-2019" gives
            // 2019. A trailing character makes parseInt throw, and that also ends in the toast.
            int year = Integer.parseInt(reminderDate.substring(reminderDate.length() - 4, reminderDate.length()));
            Calendar startTime,endTime;
            // Calendar.getInstance starts from the current moment in the default zone. set then
            // replaces the year, month, day, hour of day and minute.
            startTime = Calendar.getInstance();
            // The event begins at 00:00 on the invitation day.
            startTime.set(year,month,day,0,0);
            endTime = Calendar.getInstance();
            // It ends at 12:00 on the same day, a fixed twelve-hour block. For example,
            // "25-12-2019" gives month 11, so the event runs from 00:00 to 12:00 on 25 December
            // 2019.
            endTime.set(year,month,day,12,0);
            //Launching the calendar app to insert the event
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, myInvitation.getEventName())
                    .putExtra(CalendarContract.Events.DESCRIPTION, myInvitation.getEventName())
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, myInvitation.getLocation());
            // ACTION_INSERT on Events.CONTENT_URI opens a new-event screen prefilled with these
            // extras. The event name fills both the title and the description, and the
            // invitation's location fills the event location. startActivity sits inside the try,
            // so a device with no app to handle the insert also ends in the toast.
            startActivity(intent);
        } catch (Exception e) {
            //If some error occurs you'll get a toast
            Toast.makeText(this, "Error occurred while setting reminder.", Toast.LENGTH_LONG).show();
        }
    }
}
