/*
 * Covers the sender's own events. The setup sends three invitations, dated 30 days ahead, today
 * and 30 days back, then logs in. events opens the upcoming or past list from the main menu and
 * waits for its rows. details opens one row and waits until no dialog is showing, so each check
 * runs on a loaded screen. The tests check which event lands in which list, and what the details
 * screen shows or hides by category, date and how many invitations remain.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvifen.dawatnama.activities.EventDetailsActivity;
import com.talvifen.dawatnama.activities.MainActivity;
import com.talvifen.dawatnama.activities.MyEventsActivity;
import com.talvifen.dawatnama.activities.VideoInviteActivity;
import com.talvifen.dawatnama.models.Invitation;
import com.talvifen.dawatnama.models.InvitationContact;

import org.junit.Before;
import org.junit.Test;

/** Jobs 8 and 9: my upcoming and past events, and their details. */
public class MyEventsTest extends AppTest {
    private MainActivity main;

    @Before
    public void sentInvitations() throws Exception {
        // A Barat with limit 3 and two invitees, so it still has room; the Walima below has limit
        // 1 and one invitee, so it is full.
        sendInvitation("1", "groom", date(30), "https://videos.example/barat.mp4", 3,
                "Bilal Ahmed", "3111111111", "with_family", "Zara Khan", "3222222222", "without_family");
        sendInvitation("4", "groom", date(-30), "none", 1, "Omar Farooq", "3333333333", "without_family");
        sendInvitation("2", "bride", date(0), "none", 1, "Omar Farooq", "3333333333", "without_family");
        main = login("3001234567", "ali123");
    }

    /**
     * Returns the loaded list after checking its heading and row count; idle lets the rows settle
     * once the adapter is set.
     */
    private RecyclerView events(int button, String heading, int count) throws Exception {
        click(main, button);
        MyEventsActivity events = next(main, MyEventsActivity.class);
        assertEquals(heading, text(events, R.id.txtActivityHeading));
        final RecyclerView list = (RecyclerView) events.findViewById(R.id.myEventsRecyclerView);
        waitUntil(() -> list.getAdapter() != null);
        idle();
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private EventDetailsActivity details(RecyclerView list, int position) throws Exception {
        clickItem(list, position);
        EventDetailsActivity details = next((MyEventsActivity) list.getContext(), EventDetailsActivity.class);
        // Waits until no dialog is showing before the details screen is returned for checking.
        waitUntil(() -> !dialog().isShowing());
        return details;
    }

    @Test
    public void listsUpcomingFromTodayAndPastBeforeIt() throws Exception {
        // Today's Walima counts as upcoming, and the upcoming rows keep sending order: the Barat,
        // 30 days ahead, comes before it.
        RecyclerView upcoming = events(R.id.btnUpcomingEvents, "Upcoming Events", 2);
        assertEquals("Barat", rowText(upcoming, 0, R.id.txtItemEventName));
        assertEquals("Ahmed & Hira", rowText(upcoming, 0, R.id.txtItemHosts));
        assertEquals(date(30), rowText(upcoming, 0, R.id.txtItemDate));
        assertEquals("Walima", rowText(upcoming, 1, R.id.txtItemEventName));

        RecyclerView past = events(R.id.btnPastEvents, "Past Events", 1);
        assertEquals("Birthday", rowText(past, 0, R.id.txtItemEventName));
        assertEquals(date(-30), rowText(past, 0, R.id.txtItemDate));
    }

    @Test
    public void upcomingDetailsShowInviteesMapAndResend() throws Exception {
        EventDetailsActivity details = details(events(R.id.btnUpcomingEvents, "Upcoming Events", 2), 0);
        View screen = details.getWindow().getDecorView();
        assertEquals("Barat", text(details, R.id.txtEventName));
        assertEquals("Ahmed", text(details, R.id.txtHost1));
        assertEquals("Hira", text(details, R.id.txtHost2));
        assertEquals("7:00 PM", text(details, R.id.txtNikkahTime));
        assertEquals("Dinner", text(details, R.id.txtTimeLabel));
        assertFalse(shown(screen, R.id.layoutBirthdayHost));
        // Resend is offered here because the event is upcoming and only 2 of its 3 invitations are
        // used.
        assertTrue(shown(screen, R.id.btnResendInvitations));

        click(details, R.id.btnViewInvitees);
        // The invitees dialog lists both contacts, each with its own family type.
        ListView invitees = (ListView) dialog().findViewById(R.id.lstInvitedContacts);
        assertEquals(2, invitees.getAdapter().getCount());
        InvitationContact first = (InvitationContact) invitees.getAdapter().getItem(0);
        assertEquals("Bilal Ahmed", first.getContactName());
        assertEquals("with_family", first.getInvitationType());
        answer(YES);

        click(details, R.id.txtLocation);
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q= Mall%20Road%20Lahore", map.getDataString());

        // Answering yes to the resend dialog goes through the video screen again, carrying the
        // invitation's id, its 2 invitees and limit 3. SendingTest answers the same dialog with no
        // and goes straight to the contacts screen.
        click(details, R.id.btnResendInvitations);
        answer(YES);
        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoInviteActivity.class.getName(), video.getComponent().getClassName());
        Invitation resent = (Invitation) video.getSerializableExtra("invitation_data");
        assertEquals("1", resent.getInvitationID());
        assertEquals("2", resent.getNoOfInvitees());
        assertEquals("3", resent.getInvitationLimit());
        assertEquals("https://videos.example/barat.mp4", resent.getVideoURL());
    }

    @Test
    public void pastOrFullEventsCannotBeResentAndABirthdayShowsTheChild() throws Exception {
        // A past event hides resend. A birthday replaces the two host rows with the birthday host
        // and gender, and uses the cake-cutting icon for its time label.
        EventDetailsActivity birthday = details(events(R.id.btnPastEvents, "Past Events", 1), 0);
        View screen = birthday.getWindow().getDecorView();
        assertFalse(shown(screen, R.id.btnResendInvitations));
        assertFalse(shown(screen, R.id.layoutHost1));
        assertFalse(shown(screen, R.id.layoutNikkahDetails));
        assertEquals("Birthday Girl", text(birthday, R.id.txtBirthdayGender));
        assertEquals("Ahmed", text(birthday, R.id.txtBirthdayHost));
        assertEquals(R.drawable.cake_cutting_icon,
                shadowOf(((ImageView) birthday.findViewById(R.id.imgTimeLabel)).getDrawable()).getCreatedFromResId());

        // The Walima is upcoming but full, with 1 of 1 invitations used, so resend is hidden; a
        // Walima also shows no nikkah details.
        EventDetailsActivity full = details(events(R.id.btnUpcomingEvents, "Upcoming Events", 2), 1);
        assertEquals("Walima", text(full, R.id.txtEventName));
        assertFalse(shown(full.getWindow().getDecorView(), R.id.btnResendInvitations));
        assertFalse(shown(full.getWindow().getDecorView(), R.id.layoutNikkahDetails));
    }
}
