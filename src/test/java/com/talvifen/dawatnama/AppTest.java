/*
 * Base class for Robolectric tests that drive the app's screens through clicks and typing against
 * a local InvitationServer started on the port of Constants.BASE_URL before each test and stopped
 * after. The main looper is paused, so helpers call idle or waitUntil to let posted work and
 * Volley replies run. Navigation helpers build on one another: login opens MainActivity,
 * openInvite goes on to InviteActivity, and openForm goes on to DawatnamaActivity, each waiting
 * for its server data. post and sendInvitation talk to the server directly over HTTP to set up
 * data on the server side.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvifen.dawatnama.activities.DawatnamaActivity;
import com.talvifen.dawatnama.activities.InviteActivity;
import com.talvifen.dawatnama.activities.MainActivity;
import com.talvifen.dawatnama.activities.VideoInviteActivity;
import com.talvifen.dawatnama.helper.Constants;
import com.talvifen.dawatnama.stubs.InvitationServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the invitation server stand-in for each test, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced for each test by startServer and stopped in stopServer.
     */
    protected InvitationServer server;

    @Before
    public void startServer() throws Exception {
        // The app's base URL supplies both the host that is checked and the port the server
        // listens on, so the app and the server always meet.
        URI uri = URI.create(Constants.BASE_URL);
        assertEquals("tests must point the app at this machine", "127.0.0.1", uri.getHost());
        server = InvitationServer.start(uri.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs everything queued on the main looper, including Volley replies that have already been
     * posted.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next frame lay out what changed. */
    protected static void nextFrame() {
        // Advances the clock 50 ms so a pending layout pass runs, which a plain idle does not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the main looper run, and the server answer, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s, idling between checks so replies posted to the main
        // thread get handled.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        // The condition is checked one last time, so a test passes if it became true on the final
        // poll.
        assertTrue("timed out", condition.call());
    }

    protected static String latestToast() {
        // String.valueOf turns the absence of any toast into "null", so comparisons never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(latestToast()));
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.USER_PREFS, Context.MODE_PRIVATE);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen the activity started last, created as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs the usual creation and resume steps with the very intent the previous screen
        // sent, so its extras arrive as in the app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks a row of a list once the server's rows are in. */
    protected static void clickItem(final RecyclerView list, final int position) throws Exception {
        // Waits until the adapter exists and has enough rows, since the rows arrive with a server
        // reply.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the scroll
        // needs a frame first.
        nextFrame();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest alert dialog, support or platform. */
    protected static void answer(int which) {
        Dialog dialog = dialog();
        // Handles both support and platform alert dialogs, because the screens may show either
        // type.
        View button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;
    protected static final int NO = DialogInterface.BUTTON_NEGATIVE;

    protected static MainActivity login(String phone, String password) throws Exception {
        // A fresh MainActivity shows the menu at once if login_status is already stored, and the
        // wait below then passes straight away.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.txtPhoneNumber, phone);
        type(main, R.id.txtPassword, password);
        click(main, R.id.btnLogin);
        // Returns only once the login reply has arrived and the menu is visible.
        waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.layoutMenu));
        return main;
    }

    /** Logs in and opens the purchase screen once the rate is in. */
    protected static InviteActivity openInvite(String phone, String password) throws Exception {
        MainActivity main = login(phone, password);
        click(main, R.id.btnNewInvitation);
        InviteActivity invite = next(main, InviteActivity.class);
        // InviteActivity is expected to show a progress dialog while it loads, and this waits for
        // the latest dialog to close.
        waitUntil(() -> !dialog().isShowing());
        return invite;
    }

    /** Logs in as user 1, buys the invitations and opens the form once the categories are in. */
    protected static DawatnamaActivity openForm(String invitations) throws Exception {
        // Uses the credentials of the server's user 1, which sendInvitation also posts as
        // sender_id "1".
        InviteActivity invite = openInvite("3001234567", "ali123");
        type(invite, R.id.txtInvitations, invitations);
        click(invite, R.id.btnSubmitWalletAmount);
        final DawatnamaActivity form = next(invite, DawatnamaActivity.class);
        // Waits for the invitation type spinner to get its adapter, which marks the arrival of the
        // categories.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.spnInvitationType)).getAdapter() != null);
        idle();
        return form;
    }

    /** Fills the form's required fields, submits it with one RSVP and returns the video screen's intent. */
    protected static Intent submitForm(DawatnamaActivity form) {
        fillForm(form);
        return submitRsvp(form);
    }

    protected static void fillForm(DawatnamaActivity form) {
        type(form, R.id.txtHostName1, "Ahmed");
        type(form, R.id.txtHostName2, "Hira");
        type(form, R.id.txtVenueName, "Pearl Hall");
        type(form, R.id.txtVenueLocation, "Mall Road, Lahore");
        // date(30) puts the event thirty days ahead, so it counts as upcoming.
        type(form, R.id.txtEventDate, date(30));
        type(form, R.id.txtArrivalTime, "8:00 PM");
        type(form, R.id.txtDinnerTime, "10:00 PM");
    }

    protected static Intent submitRsvp(DawatnamaActivity form) {
        answerRsvp(form);
        Intent video = shadowOf(form).getNextStartedActivity();
        assertEquals(VideoInviteActivity.class.getName(), video.getComponent().getClassName());
        return video;
    }

    protected static void answerRsvp(DawatnamaActivity form) {
        click(form, R.id.btnSubmitDawatnama);
        // The RSVP dialog is expected to be the latest dialog shown after Submit is clicked.
        Dialog rsvp = dialog();
        ((TextView) rsvp.findViewById(R.id.txtRsvpName1)).setText("Hamza");
        ((TextView) rsvp.findViewById(R.id.txtRsvpNumber1)).setText("3009998887");
        rsvp.findViewById(R.id.btnSubmitRSVP).performClick();
        idle();
    }

    protected static String date(int daysFromToday) {
        LocalDate day = LocalDate.now().plusDays(daysFromToday);
        // No zero padding: the 5th day of month 3 gives "5-3-" followed by the year.
        return day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear();
    }

    /** Posts a form to the server as another device of user 1 would; returns its answer. */
    protected static String post(String endpoint, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Builds a URL-encoded form body, putting "&" before every pair except the first, so
            // {"a":"1","b":"x y"} becomes "a=1&b=x+y".
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + endpoint).openConnection();
        // With output enabled and no method set, HttpURLConnection sends a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole response a single token, so next() returns the
            // full body.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** User 1 sends an invitation of the category to the contacts (name, number, type triples). */
    protected static void sendInvitation(String category, String side, String date, String videoUrl, int limit,
                                         String... contacts) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        // Key and value pairs in one array, read two at a time below. The gender is "Girl" only
        // for category "4" and "no_gender" otherwise.
        String[] fields = {"event_cat_id", category, "sender_id", "1", "invitation_side", side, "host_1", "Ahmed",
                "gender", category.equals("4") ? "Girl" : "no_gender", "host_1_parent", "Mr Tariq", "host_2", "Hira",
                "host_2_parent", "Mr Aslam", "venue_location", "Pearl Hall", "location", "Mall Road Lahore", "date", date,
                "nikkah_time", "7:00 PM", "arr_time", "8:00 PM", "time_label", "Dinner", "din_time", "10:00 PM",
                "video_url", videoUrl, "video_name", "no_name", "invitation_limit", String.valueOf(limit),
                "invitation_count", String.valueOf(contacts.length / 3)};
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // Always sends four RSVP pairs, numbered "3000000001" through "3000000004".
        for (int i = 1; i <= 4; i++) {
            form.put("rsvp_name_" + i, "Rsvp " + i);
            form.put("rsvp_number_" + i, "300000000" + i);
        }
        // Each contact takes three strings, so six arguments give contacts 1 and 2, matching
        // invitation_count 6 / 3 = 2.
        for (int i = 0; i < contacts.length; i += 3) {
            form.put("contact_name_" + (i / 3 + 1), contacts[i]);
            form.put("contact_number_" + (i / 3 + 1), contacts[i + 1]);
            form.put("invitation_type_" + (i / 3 + 1), contacts[i + 2]);
        }
        // Fails the test unless the reply contains a success status; no other part of the reply is
        // checked.
        assertTrue(post("invitations", form).contains("\"status\":\"success\""));
    }
}
