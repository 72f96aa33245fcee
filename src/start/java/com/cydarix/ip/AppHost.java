package com.cydarix.ip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the app's host does around it when it runs under Robolectric: starts the replacement API server (once per
 * JVM, in a JVM of its own), runs the main looper until something has happened, follows the app to the screen it
 * starts, and takes pictures of screens.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts stubs/server once for this JVM, with the settings that the build passes as system properties. */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("stub.started") != null) {
            return;
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("stub.classpath"),
                "-Dstub.address=" + System.getProperty("stub.address"),
                "-Dstub.keystore=" + System.getProperty("stub.keystore"),
                "-Dstub.seed=" + System.getProperty("stub.seed"),
                "com.cydarix.stubserver.StubServer")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("READY")) {
            throw new IllegalStateException("replacement server did not start: " + line);
        }
        Thread log = new Thread(() -> out.lines().forEach(l -> System.out.println("[server] " + l)));
        log.setDaemon(true);
        log.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.setProperty("stub.started", "true");
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds (a reply has
     * arrived, say); fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Answers the activity's last permission prompt as a user who allows everything asked. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        if (prompt == null) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(prompt.requestedPermissions);
        int[] granted = new int[prompt.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
        // the prompt itself was started as an activity of the system's
        shadowOf(activity).getNextStartedActivity();
    }

    /** The screen that the activity started last, created and shown as the system would; null when none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static boolean clearEndedAnimations(View view) {
        boolean cleared = false;
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
            view.clearAnimation();
            cleared = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cleared |= clearEndedAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
        return cleared;
    }

    /** Draws the activity's window into target/pictures/NAME.png (needs Robolectric's native graphics). */
    public static void picture(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (clearEndedAnimations(decor)) {
            // a view drawn through an alpha animation's layer loses its text in Robolectric's canvas: draw its end
            bitmap.eraseColor(Color.TRANSPARENT);
            decor.draw(new Canvas(bitmap));
        }
        File dir = new File(System.getProperty("pictures.dir", "target/pictures"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
