package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void trackingAsksForADocketThenOpensItsDetails() {
        ConsignmentTracking tracking = Robolectric.buildActivity(ConsignmentTracking.class).setup().get();

        tracking.findViewById(R.id.findDocket).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please Enter Your Docket Number.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.dismiss();
        ((EditText) tracking.findViewById(R.id.enterDocket)).setText("BLRG000011");
        tracking.findViewById(R.id.findDocket).performClick();
        Intent started = shadowOf(tracking).getNextStartedActivity();
        assertEquals(DocketDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("BLRG000011", started.getStringExtra("Docket"));
    }
}
