/*
 * Tests the contacts screen that sends an invitation. The setup grants the contacts and SMS
 * permissions, installs a stub SMS service and fills a device contacts provider. Each test reaches
 * AddNumbersActivity either by composing a new invitation or through a resend from the event
 * details. Helpers tick contacts in the list view, read the texted numbers from the log and the
 * last SMS sent, and finish on the confirmation dialog that returns to MainActivity. The tests
 * check the family question, the contact limit, the wallet charge, the SMS messages and the
 * contacts stored on the server.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.talvifen.dawatnama.activities.AddNumbersActivity;
import com.talvifen.dawatnama.activities.EventDetailsActivity;
import com.talvifen.dawatnama.activities.MainActivity;
import com.talvifen.dawatnama.activities.MyEventsActivity;
import com.talvifen.dawatnama.activities.VideoInviteActivity;
import com.talvifen.dawatnama.models.Invitation;
import com.talvifen.dawatnama.models.InvitationContact;
import com.talvifen.dawatnama.stubs.DeviceContactsProvider;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

/** Job 7: picking contacts, sending or resending, the SMS and the confirmation. */
public class SendingTest extends AppTest {
    @Before
    public void deviceContacts() {
        // The device's SMS service, which SmsManager.divideMessage asks whether it sends over IMS: it doesn't.
        final Binder binder = new Binder();
        // The proxy answers asBinder with one fixed binder, every call that returns an int with 0,
        // and any other call with false.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? (Object) 0 : (Object) false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        DeviceContactsProvider contacts = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.add("Bilal Ahmed", "3111111111");
        contacts.add("Sana Malik", "3007654321");
        contacts.add("Zara Khan", "3222222222");
        contacts.add("Omar Farooq", "3333333333");
        // A contact with no number; the list shows only the four contacts that have numbers.
        contacts.add("No Number");
    }

    /** Opens the contacts screen and waits for the family question. */
    private static AddNumbersActivity openNumbers(Intent intent) {
        AddNumbersActivity numbers = Robolectric.buildActivity(AddNumbersActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return numbers;
    }

    private static AddNumbersActivity composeAndOpenNumbers(String invitations) throws Exception {
        // Composes through the form with the given limit, leaves the video screen without a link
        // and opens the contacts screen that it starts.
        VideoInviteActivity video = Robolectric.buildActivity(VideoInviteActivity.class, submitForm(openForm(invitations))).setup().get();
        click(video, R.id.btnNext);
        return openNumbers(shadowOf(video).getNextStartedActivity());
    }

    private static ListView list(AddNumbersActivity numbers) {
        // Runs a frame first so the ListView has laid out rows for its current adapter.
        nextFrame();
        return (ListView) numbers.findViewById(R.id.lstInvitationContacts);
    }

    /**
     * Clicks the named contact's checkbox and returns it, so the test can read whether the click
     * was accepted.
     */
    private static CheckBox tick(AddNumbersActivity numbers, String name) {
        ListView list = list(numbers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((InvitationContact) list.getAdapter().getItem(i)).getContactName().equals(name)) {
                // Scrolls the row into view and lays out again, because getChildAt covers only the
                // visible rows and counts from the first visible position.
                list.setSelection(i);
                list(numbers);
                CheckBox box = (CheckBox) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.chkInviteContact);
                box.performClick();
                return box;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The numbers texted, as the app logs each one after its SMS went out. */
    private static List<String> textedNumbers() {
        List<String> numbers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("shobuPhone")) {
            numbers.add(item.msg);
        }
        return numbers;
    }

    private static String lastSms() {
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // The SMS is sent as multipart text, so its parts are joined back into one message after
        // the address.
        return sms.getDestinationAddress() + " " + String.join("", sms.getParts());
    }

    private static void confirmAndReturnHome(AddNumbersActivity numbers) {
        assertEquals("Your Invitations have been sent to your contacts!",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        answer(YES);
        assertEquals(MainActivity.class.getName(), shadowOf(numbers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendsWithAndWithoutFamilyChargesTheWalletAndTextsNonUsers() throws Exception {
        AddNumbersActivity numbers = composeAndOpenNumbers("3");
        assertEquals(4, list(numbers).getAdapter().getCount());
        // The search ignores case: "KHAN" leaves only Zara Khan.
        type(numbers, R.id.txtSearchContact, "KHAN");
        assertEquals(1, list(numbers).getAdapter().getCount());
        type(numbers, R.id.txtSearchContact, "");

        // Answering yes to the family question starts in with-family mode, as the button label
        // shows.
        answer(YES);
        Button send = (Button) numbers.findViewById(R.id.btnSendInvitations);
        assertEquals("Send Invitations With Family", send.getText().toString());
        tick(numbers, "Bilal Ahmed");
        click(numbers, R.id.btnSendInvitations);
        // Sending and then answering yes moves to without-family mode: the button is relabelled
        // and the boxes are unticked.
        answer(YES);
        assertEquals("Send Invitations Without Family", send.getText().toString());
        assertFalse(((CheckBox) list(numbers).getChildAt(0).findViewById(R.id.chkInviteContact)).isChecked());
        tick(numbers, "Sana Malik");
        tick(numbers, "Zara Khan");
        // The limit of 3 is filled by Bilal, Sana and Zara, so Omar's box stays unticked and a
        // toast names the limit.
        assertFalse(tick(numbers, "Omar Farooq").isChecked());
        assertEquals("You can select only 3 contacts", latestToast());

        // Answering no ends the sending, and the wallet drops from 500 to 485.
        click(numbers, R.id.btnSendInvitations);
        answer(NO);
        waitUntil(() -> prefs().getString("digital_wallet", "").equals("485"));
        // The invitation, now holding its invitees, can still be handed on to another screen.
        numbers.getIntent().writeToParcel(Parcel.obtain(), 0);
        // Only Bilal and Zara are texted, each as +92 followed by the ten digits; Sana Malik,
        // though ticked, gets no SMS.
        assertEquals(Arrays.asList("+923111111111", "+923222222222"), textedNumbers());
        assertEquals("+923222222222 Ali raza has sent you an invitation. Please download the DAWAT-NAMA app from"
                + " Google play-store to view it.https://play.google.com/store/apps/details?id=com.talvifen.dawatnama", lastSms());
        // The server's contact list for invitation 1 keeps each contact's family type from the
        // mode in which that contact was ticked.
        String contacts = post("fetch_contacts", Collections.singletonMap("invitation_id", "1"));
        assertTrue(contacts.contains("{\"contact_name\":\"Bilal Ahmed\",\"contact_number\":\"3111111111\",\"invitation_type\":\"with_family\"}"));
        assertTrue(contacts.contains("{\"contact_name\":\"Zara Khan\",\"contact_number\":\"3222222222\",\"invitation_type\":\"without_family\"}"));
        assertFalse(contacts.contains("Omar"));
        confirmAndReturnHome(numbers);
    }

    @Test
    public void sendingWithNoContactTickedIsRefused() throws Exception {
        AddNumbersActivity numbers = composeAndOpenNumbers("2");
        answer(YES);
        click(numbers, R.id.btnSendInvitations);
        answer(NO);
        assertEquals("No contacts selected", latestToast());
        assertEquals("500", prefs().getString("digital_wallet", ""));
    }

    @Test
    public void deniedContactsStillReleaseTheScreen() {
        // With both permissions denied, the result callback still has to leave no progress dialog
        // showing; the loop fails if one remains.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        Invitation invitation = new Invitation();
        invitation.setInvitationLimit("1");
        AddNumbersActivity numbers = openNumbers(new Intent().putExtra("invitation_data", invitation));
        ShadowActivity.PermissionsRequest request = shadowOf(numbers).getLastRequestedPermission();
        numbers.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void resendFromEventDetailsSendsOnlyTheNewContactsWithinTheAllowance() throws Exception {
        // An existing Barat with limit 2 and one invitee leaves room for one new contact; sending
        // it takes the wallet from 500 to 495.
        sendInvitation("1", "groom", date(30), "none", 2, "Bilal Ahmed", "3111111111", "with_family");
        MainActivity main = login("3001234567", "ali123");
        assertEquals("495", prefs().getString("digital_wallet", ""));
        click(main, R.id.btnUpcomingEvents);
        MyEventsActivity events = next(main, MyEventsActivity.class);
        clickItem((RecyclerView) events.findViewById(R.id.myEventsRecyclerView), 0);
        EventDetailsActivity details = next(events, EventDetailsActivity.class);
        click(details, R.id.btnResendInvitations);
        // Answering no to the resend dialog skips the video screen and opens the contacts screen
        // directly.
        answer(NO);
        Intent resend = shadowOf(details).getNextStartedActivity();
        assertEquals(AddNumbersActivity.class.getName(), resend.getComponent().getClassName());

        AddNumbersActivity numbers = openNumbers(resend);
        answer(NO);
        answer(YES);
        tick(numbers, "Zara Khan");
        assertFalse(tick(numbers, "Omar Farooq").isChecked());
        // One of the two invitations is already used, so only Zara fits and Omar is refused.
        assertEquals("You can select only 1 contacts", latestToast());
        click(numbers, R.id.btnSendInvitations);
        answer(NO);
        waitUntil(() -> prefs().getString("digital_wallet", "").equals("490"));
        assertEquals(Collections.singletonList("+923222222222"), textedNumbers());
        assertTrue(lastSms().startsWith("+923222222222 Ali raza has sent you an invitation."));
        String contacts = post("fetch_contacts", Collections.singletonMap("invitation_id", "1"));
        // Splitting on the key counts its occurrences: two matches give three pieces, so the
        // server now holds exactly Bilal and Zara.
        assertEquals(2, contacts.split("contact_number").length - 1);
        assertTrue(contacts.contains("Zara Khan"));
        confirmAndReturnHome(numbers);
    }
}
