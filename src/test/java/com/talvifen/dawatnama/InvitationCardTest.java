/*
 * Checks how invitations received by a user open as cards. The setup sends five invitations, four
 * of them to Sana and one only to Zara, then logs in as Sana and waits for the received list to
 * fill with four rows. Each test opens rows by position and checks that exactly one of the four
 * card layouts is visible for the row's category. It also checks the host wording, the calendar
 * intent, the map link and the video view.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.talvifen.dawatnama.activities.InvitationCardActivity;
import com.talvifen.dawatnama.activities.MainActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/** Job 2: the invitations sent to this user, each shown as its card. */
public class InvitationCardTest extends AppTest {
    private static final String SANA = "3007654321";
    private RecyclerView received;

    @Before
    public void invitationsToSana() throws Exception {
        // The rows keep this sending order, not date order: row 2 is the 6-1-2027 Rasm-e-Hina,
        // although rows 0 and 1 are dated later.
        sendInvitation("1", "groom", "7-1-2027", "none", 2, "Sana Malik", SANA, "with_family", "Zara Khan", "3222222222", "with_family");
        sendInvitation("2", "bride", "8-1-2027", "https://videos.example/walima.mp4", 1, "Sana", SANA, "without_family");
        sendInvitation("3", "groom", "6-1-2027", "none", 1, "Sana", SANA, "without_family");
        sendInvitation("4", "groom", "9-2-2027", "none", 1, "Sana", SANA, "with_family");
        // This one goes only to Zara, which is why Sana's list holds four rows, not five.
        sendInvitation("2", "groom", "10-2-2027", "none", 1, "Zara Khan", "3222222222", "with_family");
        MainActivity main = login(SANA, "sana123");
        received = (RecyclerView) main.findViewById(R.id.receivedInvitationsRecyclerView);
        waitUntil(() -> received.getAdapter() != null);
        assertEquals(4, received.getAdapter().getItemCount());
    }

    /**
     * Clicks the row and returns the card screen it started; the list's context is the
     * MainActivity that hosts it.
     */
    private InvitationCardActivity card(int position) throws Exception {
        clickItem(received, position);
        return next((MainActivity) received.getContext(), InvitationCardActivity.class);
    }

    /**
     * Fails unless the given layout is visible and the other three card layouts are hidden.
     */
    private static void assertOnlyCard(InvitationCardActivity card, int shownCard) {
        View screen = card.getWindow().getDecorView();
        for (int layout : new int[]{R.id.layoutBarat, R.id.layoutWalima, R.id.layoutRasmeHina, R.id.layoutBirthday}) {
            assertEquals(layout == shownCard, shown(screen, layout));
        }
    }

    @Test
    public void aWeddingCardAddsToTheCalendarAndShowsTheMap() throws Exception {
        InvitationCardActivity card = card(0);
        View screen = card.getWindow().getDecorView();
        // On a groom-side card, host 1 is the groom, so his parents read "Son Of" and the bride's
        // read "Daughter Of"; the bride-side Walima in the next test flips both.
        assertOnlyCard(card, R.id.layoutBarat);
        assertEquals("With Family", text(card, R.id.txtBaratInvitationType));
        assertEquals("Ahmed", text(card, R.id.txtHost1Name));
        assertEquals("Son Of Mr Tariq", text(card, R.id.txtHost1Parents));
        assertEquals("Daughter Of Mr Aslam", text(card, R.id.txtHost2Parents));
        assertEquals("7:00 PM", text(card, R.id.txtCardBaratNikkahTime));
        assertEquals("Pearl Hall", text(card, R.id.txtBaratVenue));
        assertEquals("Rsvp 1", text(card, R.id.txtBaratRSVPName1));
        assertTrue(shown(screen, R.id.layoutBaratRSVP));
        // The video value "none" keeps the video area hidden.
        assertFalse(shown(screen, R.id.webViewlayout));

        // The calendar entry starts at hour 0 of the event date, not at the 7:00 PM nikkah time
        // shown on the card.
        click(card, R.id.btnAddToCalender);
        Intent insert = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(2027, begin.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, begin.get(Calendar.MONTH));
        assertEquals(7, begin.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, begin.get(Calendar.HOUR_OF_DAY));
        assertEquals("Mall Road Lahore", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        click(card, R.id.btnBaratLocation);
        // The map intent is a geo URI holding the venue location with its spaces encoded as %20,
        // after a literal space that follows q=.
        assertEquals("geo:0,0?q= Mall%20Road%20Lahore", shadowOf(card).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachCategoryAndSideHasItsCardAndAVideoIsPlayed() throws Exception {
        InvitationCardActivity walima = card(1);
        assertOnlyCard(walima, R.id.layoutWalima);
        assertEquals("Without Family", text(walima, R.id.txtWalimaInvitationType));
        assertEquals("Daughter Of Mr Tariq", text(walima, R.id.txtHost1Parents));
        assertEquals("Son Of Mr Aslam", text(walima, R.id.txtHost2Parents));
        // A real video URL shows the video area and loads that URL directly into its WebView.
        assertTrue(shown(walima.getWindow().getDecorView(), R.id.webViewlayout));
        assertEquals("https://videos.example/walima.mp4",
                shadowOf((WebView) walima.findViewById(R.id.invitationVideoWebView)).getLastLoadedUrl());

        InvitationCardActivity hina = card(2);
        assertOnlyCard(hina, R.id.layoutRasmeHina);
        assertEquals("6-1-2027", text(hina, R.id.txtCardRasmeHinaDate));

        InvitationCardActivity birthday = card(3);
        assertOnlyCard(birthday, R.id.layoutBirthday);
        // The birthday card also hides the main card layout and names the child by gender.
        assertFalse(shown(birthday.getWindow().getDecorView(), R.id.layoutMainCard));
        assertEquals("Birthday Girl", text(birthday, R.id.txtCardBirthdayHostGender));
        assertEquals("With Family", text(birthday, R.id.txtBirthdayInvitationType));
    }
}
