/*
 * Exercises the two Firebase services directly, without AppTest's screens, and checks the posted
 * notifications and the shared preferences. Notification messages are shown only once login_status
 * is "true". Data messages carry a status and a message, and a status other than "invitation" is
 * stored as the wallet. The token service logs the refreshed token under the tag newToken.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.talvifen.dawatnama.activities.MainActivity;
import com.talvifen.dawatnama.helper.MyFirebaseInstanceIDService;
import com.talvifen.dawatnama.helper.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 10 and 11: push messages and token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Read after each message to count the notifications posted through it.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    private static Map<String, String> data(String status, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("status", status);
        data.put("message", message);
        return data;
    }

    @Test
    public void notificationIsShownOnlyWhenLoggedIn() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("You are invited", null));
        assertEquals(0, shadowOf(notifications).size());

        AppTest.prefs().edit().putString("login_status", "true").commit();
        service.onMessageReceived(new RemoteMessage("You are invited", null));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("You are invited", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataMessageStoresTheWalletUnlessItIsAnInvitation() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The wallet is stored even while logged out, although no notification is posted.
        service.onMessageReceived(new RemoteMessage(null, data("750", "Your wallet is recharged")));
        assertEquals("750", AppTest.prefs().getString("digital_wallet", ""));
        assertEquals(0, shadowOf(notifications).size());

        AppTest.prefs().edit().putString("login_status", "true").commit();
        // An invitation status leaves the wallet at 750 and, now that the user is logged in, posts
        // its message as the notification text.
        service.onMessageReceived(new RemoteMessage(null, data("invitation", "Sana invited you")));
        assertEquals("750", AppTest.prefs().getString("digital_wallet", ""));
        assertEquals("Sana invited you", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));

        // A data map with neither key changes nothing: the wallet stays at 750 and the
        // notification count stays at one.
        service.onMessageReceived(new RemoteMessage(null, new HashMap<String, String>()));
        assertEquals("750", AppTest.prefs().getString("digital_wallet", ""));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void tokenRefreshIsLogged() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // The test passes if any line logged under the tag equals the current token.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("newToken")) {
            logged |= item.msg.equals(FirebaseInstanceId.getInstance().getToken());
        }
        assertTrue(logged);
    }
}
