/*
 * Logs each refreshed Firebase instance ID token under the "newToken" tag; this class neither
 * stores nor sends the token.
 */
package com.talvifen.dawatnama.helper;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        final String newToken= FirebaseInstanceId.getInstance().getToken();
        Log.v("newToken",newToken);
    }
}
