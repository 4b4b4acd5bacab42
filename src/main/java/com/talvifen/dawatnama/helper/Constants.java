package com.talvifen.dawatnama.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Not instantiated; holds the endpoint URLs, the preference file name and a few static values that
 * any class can read and reassign.
 */
public abstract class Constants {
    /**
     * Every request URL below is built from this at class initialisation, so it must keep its
     * trailing slash or each endpoint path joins onto "api" without a separator. The system property
     * dawatnama.base_url points it at another server, such as the stand-in in stubs/.
     */
    public static final String BASE_URL = System.getProperty("dawatnama.base_url", "https://invites.example/marriage/api/");
    // file name for shared preferences
    public static final String USER_PREFS = "user_prefs";
    // email format regex
    public static final String EMAIL_FORMAT = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    // request API urls
    public static final String USER_LOGIN = BASE_URL + "login";
    public static final String FETCH_WALLET_PACKAGE_DETAILS = BASE_URL + "packages";
    public static final String FETCH_EVENTS_DATA = BASE_URL + "get_events";
    public static final String UPDATE_PROFILE_IMAGE = BASE_URL + "update_user_image";
    public static final String SEND_INVITATION = BASE_URL + "invitations";
    public static final String AMOUNT_PER_INVITATION = BASE_URL + "per_invitation";
    public static final String FETCH_INVITATIONS = BASE_URL + "fetch_invitations";
    public static final String FETCH_INVITED_CONTACTS = BASE_URL + "fetch_contacts";
    public static final String SEND_RECEIPT_IMAGE = BASE_URL + "send_receipt";
    public static final String SEND_INVITATION_IMAGE = BASE_URL + "send_invitation_image";
    public static final String REGISTER_NEW_USER = BASE_URL + "register";
    public static final String FORGET_PASSWORD = BASE_URL + "forgot_password";
    public static final String RESEND_INVITATION = BASE_URL + "resend_invitation";
    public static final String FETCH_UPCOMING_EVENTS = BASE_URL + "fetch_upcoming_events";
    public static final String FETCH_PAST_EVENTS = BASE_URL + "fetch_past_events";
    /**
     * These three are not final, so any class can change them and every other class sees the
     * change.
     */
    public static String IMAGE_STRING="no_image";
    public static String IMAGE_EXTENSION="jpg";

    public static String CROPPED_PATH="";
    public static int CHECKED_NUMBERS_COUNT=0;

    /**
     * Starts with a space because the sender's name is meant to be placed in front of it.
     */
    public static final String NON_USER_SMS_MESSAGE=" has sent you an invitation. Please download the DAWAT-NAMA app from Google play-store to view it.https://play.google.com/store/apps/details?id=com.talvifen.dawatnama";
    public static final String PLAY_STORE_LINK="https://play.google.com/store/apps/details?id=com.talvifen.dawatnama";


    public static final String INSUFFICIENT_AMOUNT_MESSAGE="Sorry, your current wallet amount is insufficient for your current request.Please buy a package to recharge it.";
    // First letter upper string extension for uppercasing the first letter of a string
    public static final String FirstLetterUpper(String input){
        // Input must be non-empty: substring(0,1) throws on an empty string, and null throws. For
        // example, "mEHNDI" becomes "Mehndi".
        return input.substring(0,1).toUpperCase() + input.substring(1).toLowerCase();
    }

    /**
     * A new request queue for a single request: its threads stop once that request has finished.
     */
    public static RequestQueue SingleRequestQueue(Context context){
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
        return queue;
    }
}
