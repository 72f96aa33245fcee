/*
 * Drives the docket-tracking screen under Robolectric. An empty docket field brings up a prompt
 * dialog, and a filled one starts the details screen with the docket as its "Docket" extra; the
 * details screen then fills nine fields from the server's reply. The helper track types a docket
 * and returns the screen it opens. The helper fields waits until the trip-sheet field holds text,
 * then joins every field with "|" so that one assertEquals compares a whole record. Tests that
 * reach the server either sign in first or start it through AppHost.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void trackingAsksForADocketThenOpensItsDetails() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the first click.
        ConsignmentTracking tracking = Robolectric.buildActivity(ConsignmentTracking.class).setup().get();

        tracking.findViewById(R.id.findDocket).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please Enter Your Docket Number.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.dismiss();
        ((EditText) tracking.findViewById(R.id.enterDocket)).setText("BLRG000011");
        tracking.findViewById(R.id.findDocket).performClick();
        // getNextStartedActivity pops the intent the click recorded, or gives null if nothing was
        // started, in which case the next line fails with a NullPointerException rather than an
        // assertion.
        Intent started = shadowOf(tracking).getNextStartedActivity();
        assertEquals(DocketDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("BLRG000011", started.getStringExtra("Docket"));
    }

    @Test
    public void homeTileTracksADocketToTheServersRecordOfIt() throws Exception {
        Activity home = Screens.signIn("9000000601", "Asha&123");
        home.findViewById(R.id.bt_tracking).performClick();
        // The tile click starts the tracking screen, and AppHost.follow hands it back so that
        // track can drive it.
        DocketDetails details = track((ConsignmentTracking) AppHost.follow(home), "TRK6000001");
        // The expected values follow the order of the ids array in fields: docket, date,
        // in-transit flag, origin, destination, vehicle, receiver, manifest, trip sheet.
        assertEquals("TRK6000001|04-Mar-2024|No|Mumbai|Chennai|TN01AB6001|Lakshmi Iyer|MF600101|TS600101",
                fields(details));
    }

    @Test
    public void emptyFieldsShowNotAvailableAndAnUnknownDocketSendsTheUserBack() throws Exception {
        // There is no sign-in here, so the server is started directly before the tracking screen
        // asks it for a docket.
        AppHost.startServer();
        DocketDetails details = track(Robolectric.buildActivity(ConsignmentTracking.class).setup().get(), "TRK6000002");
        String none = details.getString(R.string.not_available);
        // This docket's vehicle, receiver and trip-sheet values come back empty, and each shows
        // the not_available string instead; the expected text is built from that resource, so it
        // tracks any change to it.
        assertEquals("TRK6000002|05-Mar-2024|Yes|Mumbai|Chennai|" + none + "|" + none + "|MF600102|" + none,
                fields(details));

        // An unknown docket still opens the details screen; the error dialog appears only once the
        // reply arrives, hence the waitFor on its message.
        DocketDetails unknown = track(Robolectric.buildActivity(ConsignmentTracking.class).setup().get(), "TRK6999999");
        AppHost.waitFor(() -> "Hey! You Entered a wrong DocketNo.".equals(Screens.dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button, so the finish and the restart
        // of tracking have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unknown.isFinishing());
        assertEquals(ConsignmentTracking.class.getName(),
                shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the docket on the tracking screen, asks for it, and returns the details screen that opens. */
    private static DocketDetails track(ConsignmentTracking tracking, String docket) throws Exception {
        ((EditText) tracking.findViewById(R.id.enterDocket)).setText(docket);
        tracking.findViewById(R.id.findDocket).performClick();
        return (DocketDetails) AppHost.follow(tracking);
    }

    /** The details screen's fields, once the server's reply has filled them ("|" between). */
    private static String fields(DocketDetails details) {
        int[] ids = {R.id.docketnumber, R.id.docketdate, R.id.intransit, R.id.originCity, R.id.destinationCity,
                R.id.vehicleNo, R.id.delieveredTo, R.id.manifestNo, R.id.tripsheet};
        // The trip sheet is the last field filled, so its having text signals the reply was
        // applied; when the value is empty it holds the not_available text, so it still becomes
        // non-empty.
        AppHost.waitFor(() -> ((TextView) details.findViewById(R.id.tripsheet)).getText().length() > 0);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // The first field gets no separator and each later one is preceded by "|", giving nine
            // values and eight separators.
            text.append(text.length() == 0 ? "" : "|").append(((TextView) details.findViewById(id)).getText());
        }
        return text.toString();
    }
}
