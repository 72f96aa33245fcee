package com.cydarix.ip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Starts the app as a user would, with Robolectric as its host and the replacement server running: the launcher
 * activity of the manifest, the permission prompt answered "allow", the splash run to the login screen, and, when
 * -Dstart.mobile and -Dstart.password are given, that login typed and sent. Each screen reached is left as a
 * picture under target/pictures. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        AppHost.picture(splash, "1-splash");
        // the logo animation runs from the first frame drawn: picture its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.picture(splash, "1-splash");

        AppHost.allowPermissions(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity login = AppHost.follow(splash);
        AppHost.allowPermissions(login);
        AppHost.picture(login, "2-login");

        String mobile = System.getProperty("start.mobile");
        if (mobile != null) {
            ((EditText) login.findViewById(R.id.loginnumber)).setText(mobile);
            ((EditText) login.findViewById(R.id.loginPassword)).setText(System.getProperty("start.password"));
            login.findViewById(R.id.loginButton).performClick();
            AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            AppHost.picture(AppHost.follow(login), "3-home");
        }
    }
}
