/*
 * Handles incoming Firebase messages, which carry either a notification payload or a data payload
 * with a "status" key. A status of "invitation" just relays its "message", and any other status is
 * saved as the new wallet value under "digital_wallet" in the user_prefs preferences. The wallet
 * value is saved even when nobody is logged in, but a notification is shown only when the stored
 * "login_status" is exactly "true".
 */
package com.talvifen.dawatnama.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Reloaded on every message rather than kept from an earlier call, so each message sees the
     * latest login state.
     */
    SharedPreferences prefs;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        prefs = getApplicationContext().getSharedPreferences(
                Constants.USER_PREFS, MODE_PRIVATE);
        // A missing key reads as the empty string, so a user who never logged in gets no
        // notification from either branch.
        final String loginStatus=prefs.getString("login_status","");
        // A notification payload wins, and the data branch is tried only when getNotification
        // returns null.
        if (remoteMessage.getNotification() != null) {
            final String messageBody = remoteMessage.getNotification().getBody();
            Log.v("shobuBody",String.valueOf(messageBody));

                    if(loginStatus.equals("true")){
                        showNotification(messageBody);
                    }


        }else if(remoteMessage.getData() != null && remoteMessage.getData().get("status") != null){
            final String updatedWallet= remoteMessage.getData().get("status");
            // Any status other than "invitation" is taken as the wallet amount; for example, a
            // status of "250" is stored as the string "250" and its "message" is shown.
            if(updatedWallet.equals("invitation")){
                final String messageData=remoteMessage.getData().get("message");
                if(loginStatus.equals("true")){
                    showNotification(messageData);
                }
            }else{
                final SharedPreferences.Editor editor=this.getSharedPreferences(Constants.USER_PREFS,Context.MODE_PRIVATE).edit();
                editor.putString("digital_wallet",updatedWallet);
                // commit writes synchronously, so the new wallet value is on disk before the
                // notification is built.
                editor.commit();
                final String messageData=remoteMessage.getData().get("message");
                Log.v("shobuData",updatedWallet+" / "+messageData);

                if(loginStatus.equals("true")){
                    showNotification(messageData);
                }

            }

        }

    }
    // Show the notification
    private void showNotification(final String messageBody){
        Intent resultIntent=new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, tapping reuses a running MainActivity and closes the
        // activities above it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_ONE_SHOT);
        final Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this).setSmallIcon(R.drawable.main_icon)
                .setColor(getColor(R.color.maroon)).setContentTitle("DawatNama")
                .setContentText(messageBody).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        final NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0,notificationBuilder.build());
    }

}
