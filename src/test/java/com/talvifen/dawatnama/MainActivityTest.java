/*
 * Checks the login screen. A fresh MainActivity shows the login form. A good login hides the form
 * and stores the user's id, name, phone, wallet and login status in the shared preferences. An
 * incomplete or wrong login stores nothing.
 */
package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talvifen.dawatnama.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: start and log in. */
public class MainActivityTest extends AppTest {
    @Test
    public void startsWithLoginFormThenLogsInAndStaysLoggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        assertTrue(shown(screen, R.id.layoutLogin));
        assertFalse(shown(screen, R.id.layoutMenu));

        main = login("3001234567", "ali123");
        assertFalse(shown(main.getWindow().getDecorView(), R.id.layoutLogin));
        assertEquals("1", prefs().getString("user_id", ""));
        assertEquals("ali raza", prefs().getString("user_name", ""));
        assertEquals("3001234567", prefs().getString("phone_number", ""));
        assertEquals("500", prefs().getString("digital_wallet", ""));
        assertEquals("true", prefs().getString("login_status", ""));

        // A new MainActivity reads login_status "true" back and opens on the menu, so the login
        // survives recreating the screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(again.getWindow().getDecorView(), R.id.layoutMenu));
    }

    @Test
    public void refusesAnEmptyFieldAndAWrongPassword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the phone number is typed, so the first attempt is refused as incomplete.
        type(main, R.id.txtPhoneNumber, "3001234567");
        click(main, R.id.btnLogin);
        waitForToast("Please enter phone number and password");

        type(main, R.id.txtPassword, "wrong");
        click(main, R.id.btnLogin);
        waitForToast("Invalid phone number or password");
        assertEquals("", prefs().getString("login_status", ""));
        assertTrue(shown(main.getWindow().getDecorView(), R.id.layoutLogin));
    }
}
