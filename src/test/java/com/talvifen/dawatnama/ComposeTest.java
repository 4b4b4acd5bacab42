/*
 * Drives the invitation form, its RSVP dialog and the video screen through Robolectric, using
 * AppTest's helpers to open screens, type, click and answer dialogs. The composed Invitation
 * passes from screen to screen as the serializable extra "invitation_data". Each test reads it
 * from the started intent to check what the form filled in and what the video screen added before
 * handing it to AddNumbersActivity. Further tests check the form's field-by-field validation, and
 * its refusal when the server stops before the categories load.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.talvifen.dawatnama.activities.AddNumbersActivity;
import com.talvifen.dawatnama.activities.DawatnamaActivity;
import com.talvifen.dawatnama.activities.InviteActivity;
import com.talvifen.dawatnama.activities.VideoInviteActivity;
import com.talvifen.dawatnama.models.Invitation;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 5 and 6: composing the invitation, then its video. */
public class ComposeTest extends AppTest {
    /**
     * Opens the time dialog from the given button, sets the time and confirms it; the form then
     * shows the result as 12-hour text.
     */
    private static void pickTime(DawatnamaActivity form, int button, int hour, int minute) {
        click(form, button);
        ((TimePickerDialog) dialog()).updateTime(hour, minute);
        answer(YES);
    }

    @Test
    public void composesAWeddingForTheBridesSideAndAddsItsVideo() throws Exception {
        // The argument becomes the invitation limit, read back as "2" on the composed invitation;
        // the type spinner offers four types, starts on Barat and shows the nikkah time row for
        // it.
        DawatnamaActivity form = openForm("2");
        Spinner types = (Spinner) form.findViewById(R.id.spnInvitationType);
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("Barat", types.getSelectedItem());
        assertTrue(shown(form.getWindow().getDecorView(), R.id.layoutNikkahTime));

        type(form, R.id.txtHostName1, "Hira");
        type(form, R.id.txtHost1Parent, "Mr Aslam");
        type(form, R.id.txtHostName2, "Ahmed");
        type(form, R.id.txtHost2Parent, "Mr Tariq");
        // Swapping the names relabels the two host headings as Bride and Groom, and the composed
        // invitation then records the side as "bride".
        click(form, R.id.imgBtnChangeName);
        assertEquals("Bride", text(form, R.id.txtHeadingOne));
        assertEquals("Groom", text(form, R.id.txtHeadingTwo));
        type(form, R.id.txtVenueName, "Pearl Hall");

        // The venue button starts the place picker for a result; returning an address extra fills
        // the location field with that address.
        click(form, R.id.imgBtnSetVenueLocation);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_ADDRESS, "Mall Road, Lahore"));
        assertEquals("Mall Road, Lahore", text(form, R.id.txtVenueLocation));

        // The date picker's month is zero-based, so 2027, 0, 7 shows as "7-1-2027": day, one-based
        // month, year.
        click(form, R.id.imgBtnSelectEventDate);
        ((DatePickerDialog) dialog()).updateDate(2027, 0, 7);
        answer(YES);
        // The three times cover both edges of noon and midnight in the 12-hour format: 19:05
        // becomes 7:05 PM, 0:30 becomes 12:30 AM and 12:00 becomes 12:00 PM.
        pickTime(form, R.id.imgBtnSelectNikkahTime, 19, 5);
        pickTime(form, R.id.imgBtnSelectEventArrivalTime, 0, 30);
        pickTime(form, R.id.imgBtnSelectEventDinnerTime, 12, 0);
        assertEquals("7-1-2027", text(form, R.id.txtEventDate));
        assertEquals("7:05 PM", text(form, R.id.txtNikkahTime));
        assertEquals("12:30 AM", text(form, R.id.txtArrivalTime));
        assertEquals("12:00 PM", text(form, R.id.txtDinnerTime));

        // Submitting the RSVP dialog while it is empty shows its error text and keeps the dialog
        // open; the later submitRsvp call gets past it to the video screen's intent.
        click(form, R.id.btnSubmitDawatnama);
        Dialog rsvp = dialog();
        rsvp.findViewById(R.id.btnSubmitRSVP).performClick();
        assertEquals(View.VISIBLE, rsvp.findViewById(R.id.txtRSVPError).getVisibility());
        assertTrue(rsvp.isShowing());
        Intent video = submitRsvp(form);
        Invitation invitation = (Invitation) video.getSerializableExtra("invitation_data");
        // Barat, the spinner's first type, is category "1", and a type other than birthday carries
        // the gender "no_gender".
        assertEquals("1", invitation.getEventCatID());
        assertEquals("Barat", invitation.getEventName());
        assertEquals("bride", invitation.getInvitationSide());
        assertEquals("2", invitation.getInvitationLimit());
        assertEquals("1", invitation.getSenderID());
        assertEquals("no_gender", invitation.getGender());
        assertEquals("Hira", invitation.getHost_1());
        assertEquals("Mr Tariq", invitation.getHost_2_parents());
        assertEquals("Lunch", invitation.getTimeLabel());
        assertEquals("Hamza", invitation.getRsvpName1());
        assertEquals("", invitation.getRsvpName2());

        // The video screen keeps the fields it received, as host 1 shows, and adds the link and,
        // as the video's name, the link's last path segment, here "barat.mp4".
        VideoInviteActivity videoScreen = Robolectric.buildActivity(VideoInviteActivity.class, video).setup().get();
        type(videoScreen, R.id.txtVideoLink, "https://videos.example/weddings/barat.mp4");
        click(videoScreen, R.id.btnNext);
        Intent numbers = shadowOf(videoScreen).getNextStartedActivity();
        assertEquals(AddNumbersActivity.class.getName(), numbers.getComponent().getClassName());
        Invitation withVideo = (Invitation) numbers.getSerializableExtra("invitation_data");
        assertEquals("https://videos.example/weddings/barat.mp4", withVideo.getVideoURL());
        assertEquals("barat.mp4", withVideo.getVideoName());
        assertEquals("Hira", withVideo.getHost_1());
    }

    @Test
    public void withoutAVideoLinkTheInvitationKeepsNoVideo() {
        // With no link typed, the video screen fills in the placeholders "none" and "no_name" and
        // passes on the limit it was given.
        Invitation invitation = new Invitation();
        invitation.setInvitationLimit("5");
        VideoInviteActivity videoScreen = Robolectric.buildActivity(VideoInviteActivity.class,
                new Intent().putExtra("invitation_data", invitation)).setup().get();
        click(videoScreen, R.id.btnNext);
        Invitation passed = (Invitation) shadowOf(videoScreen).getNextStartedActivity().getSerializableExtra("invitation_data");
        assertEquals("none", passed.getVideoURL());
        assertEquals("no_name", passed.getVideoName());
        assertEquals("5", passed.getInvitationLimit());
    }

    @Test
    public void aBirthdayAsksForBoyOrGirlAndCakeCutting() throws Exception {
        DawatnamaActivity form = openForm("1");
        ((Spinner) form.findViewById(R.id.spnInvitationType)).setSelection(3);
        idle();
        View screen = form.getWindow().getDecorView();
        assertTrue(shown(screen, R.id.layoutBirthday));
        assertFalse(shown(screen, R.id.txtHostName2));
        assertFalse(shown(screen, R.id.layoutNikkahTime));
        assertFalse(shown(screen, R.id.imgBtnChangeName));
        assertEquals("Name", text(form, R.id.txtHeadingOne));
        // A birthday switches the time label to Cake Cutting, and the girl radio button later sets
        // the gender "Girl".
        assertEquals("Cake Cutting", ((Spinner) form.findViewById(R.id.spnTimeLabel)).getSelectedItem());

        click(form, R.id.rbGirl);
        Invitation invitation = (Invitation) submitForm(form).getSerializableExtra("invitation_data");
        assertEquals("4", invitation.getEventCatID());
        assertEquals("Girl", invitation.getGender());
        assertEquals("Cake Cutting", invitation.getTimeLabel());
    }

    @Test
    public void withoutTheCategoriesTheInvitationIsNotComposed() throws Exception {
        // The server is stopped right after the wallet submission, so the form opens without its
        // categories. It reports an internet issue at once, and after a full form and RSVP it
        // refuses with "Events not found" and starts no screen.
        InviteActivity invite = openInvite("3001234567", "ali123");
        type(invite, R.id.txtInvitations, "1");
        click(invite, R.id.btnSubmitWalletAmount);
        server.stop();
        DawatnamaActivity form = next(invite, DawatnamaActivity.class);
        waitForToast("Internet issue. Please try again later");
        fillForm(form);
        answerRsvp(form);
        assertEquals("Events not found", latestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void reportsTheFirstEmptyField() throws Exception {
        DawatnamaActivity form = openForm("1");
        // Each row pairs the expected toast with the field filled just before that submit, or null
        // for none. With every field empty the form asks for all fields; after that it names the
        // first field still empty, in the order venue name, location, date, arrival time, dinner
        // time.
        String[][] steps = {{"Please enter all fields", null}, {"Please enter venue name", "" + R.id.txtHostName1},
                {"Please enter venue location", "" + R.id.txtVenueName}, {"Please enter event date", "" + R.id.txtVenueLocation},
                {"Please enter arrival time", "" + R.id.txtEventDate}, {"Please enter dinner time", "" + R.id.txtArrivalTime}};
        for (String[] step : steps) {
            if (step[1] != null) {
                type(form, Integer.parseInt(step[1]), "filled");
            }
            click(form, R.id.btnSubmitDawatnama);
            assertEquals(step[0], latestToast());
        }
        // No round passes validation, so no dialog is left showing.
        assertFalse(dialog().isShowing());
    }
}
