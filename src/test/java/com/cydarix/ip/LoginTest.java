/*
 * Drives the login flow through Robolectric against the test server that AppHost starts. It covers
 * the splash hand-off to the login screen, the local field checks, sign-ins that open different
 * home screens per user, the server's refusal messages, and the crash handler the application
 * installs. Sign-ins go through Screens, which types the number and password and presses login.
 * Tests then poll with AppHost.waitFor until the asynchronous reply has changed the screen.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.cydarix.ip.delivery.UpdateDelivery;
import com.cydarix.ip.ptl.PTLMenuList;
import com.cydarix.ip.ptl.PtlMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void splashOpensTheLoginScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.allowPermissions(splash);
        // Advances the main looper's clock by three seconds so that work the splash posted with a
        // delay runs before the started activity is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity login = AppHost.follow(splash);
        assertTrue(login instanceof LoginActivity);
        assertEquals("Version :- 2.2.3", ((TextView) login.findViewById(R.id.versionCode)).getText().toString());
    }

    @Test
    public void fieldChecksStopALoginBeforeTheNetwork() throws Exception {
        // The server is started even though both logins below should stop locally, so a request
        // that did go out would get a reply and could change the screen.
        AppHost.startServer();
        // Nine digits, one short, paired with a password that passes its own check, so only the
        // number is at fault.
        LoginActivity shortNumber = Screens.typeLogin("900000000", "ravi1234");
        AppHost.waitFor(() -> "Please Enter Correct Mobile Number".equals(Screens.snackbar(shortNumber)));

        LoginActivity shortPassword = Screens.typeLogin("9000000001", "rav");
        AppHost.waitFor(() -> "Please Check Password".equals(Screens.snackbar(shortPassword)));

        // Waiting half a second and then draining the main looper gives a late network reply the
        // chance to run. The password message still showing and the screen still open show that no
        // reply arrived.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Check Password", Screens.snackbar(shortPassword));
        assertFalse(shortPassword.isFinishing());
    }

    @Test
    public void employeeSignsInToTheHomeTilesThatTheAccessFlagsAllow() throws Exception {
        Activity home = Screens.signIn("9000000007", "vijay123");
        assertTrue(home instanceof Navigation_main);
        SharedPreferences chat = home.getSharedPreferences("ChatPrefs", Context.MODE_PRIVATE);
        assertEquals("8107", chat.getString("employeecode", null));
        assertEquals("vijay123", chat.getString("employee_login_pass", null));
        assertEquals("9000000007", home.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).getString("EMPMOBILENUMBER", null));

        // This user's access flags hide the delivery and warehouse audit tiles, while the five
        // tiles checked below stay visible.
        assertEquals(View.GONE, home.findViewById(R.id.bt_delivery).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bt_whprojectAudit).getVisibility());
        // Tiles and the activities they open are paired by index, so both arrays must keep the
        // same order and length.
        int[] tiles = {R.id.bt_tracking, R.id.bt_uploadPOD, R.id.bt_teamCalendar, R.id.assetVerification, R.id.pickUpVerify};
        Class<?>[] modules = {ConsignmentTracking.class, UploadImages.class, TeamCalender.class, AssetVerification.class,
                PTLMenuList.class};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(View.VISIBLE, home.findViewById(tiles[i]).getVisibility());
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(modules[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(Screens.signIn("9000000602", "Nisha/12") instanceof Navigation_main);
    }

    @Test
    public void anOplusCrashOfTheMainThreadEndsTheProcessOnceTheDeliveryScreenIsAskedFor() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Running the application's onCreate installs the default handler read on the next
            // line. The original handler is saved first and restored in the finally block so that
            // later tests keep their own.
            RuntimeEnvironment.getApplication().onCreate();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Throwable oplus = new IllegalStateException("OplusBracketLog failed");
            // The same throwable on a thread other than the main one leaves the process alive.
            handler.uncaughtException(new Thread(), oplus);
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            // On the main looper's thread the handler kills the process and starts the delivery
            // update screen, which is read back from the application's started activities.
            handler.uncaughtException(Looper.getMainLooper().getThread(), oplus);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertEquals(UpdateDelivery.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void handheldUserSignsInToThePtlMenu() throws Exception {
        assertTrue(Screens.signIn("9000000002", "pda12345") instanceof PtlMenu);
    }

    @Test
    public void failedSignInsSayWhy() throws Exception {
        AppHost.startServer();
        LoginActivity unknown = Screens.typeLogin("9000000001", "wrong-password");
        AppHost.waitFor(() -> "Invalid Username/password".equals(Screens.snackbar(unknown)));

        LoginActivity locked = Screens.typeLogin("9000000003", "anil1234");
        // A locked account gets a dialog carrying a status message instead of a snackbar.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Your account is locked. Please contact your branch administrator.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.userStatusMessage)).getText().toString());

        LoginActivity role102 = Screens.typeLogin("9000000005", "kiran123");
        // This message differs from the wrong-password one only in the capital P, which is how the
        // test tells the two refusals apart.
        AppHost.waitFor(() -> "Invalid Username/Password".equals(Screens.snackbar(role102)));

        LoginActivity oldVersion = Screens.typeLogin("9000000006", "pooja123");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You are Using Old Version.Please Click OK to download Latest Version",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The old-version prompt leaves the login screen open rather than finishing it.
        assertFalse(oldVersion.isFinishing());
    }
}
