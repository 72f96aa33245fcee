/*
 * Exercises the handheld user's pickup booking end to end against the test server. It covers menu
 * navigation, scanning or typing a CN number, and choosing branch, customer, pickup location and
 * destination from searchable dialogs. It then sets units, packing and payment mode, reads the
 * freight, submits, and checks the validations. Choosing a branch finishes the booking screen and
 * a new one is followed, so helpers return the restarted activity. Most helpers act on the dialog
 * shown last, and every list filled by the server is awaited with AppHost.waitFor before it is
 * read or tapped.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.delivery.DeliveryList;
import com.cydarix.ip.printer.RePrintLabels;
import com.cydarix.ip.ptl.LabelFinder;
import com.cydarix.ip.ptl.PTLMenuList;
import com.cydarix.ip.ptl.PickupMenu;
import com.cydarix.ip.ptl.PickupPtl;
import com.cydarix.ip.ptl.scanPtlLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickupTest {

    @Test
    public void ptlMenusOpenTheScreensTheirControlsName() throws Exception {
        Activity ptlMenu = Screens.signIn("9000000002", "pda12345");
        assertEquals(DeliveryList.class.getName(), opened(ptlMenu, R.id.cv_delivery));
        // follow clicks the control and returns the activity that was started, unlike opened,
        // which only reports the class name.
        Activity pickupMenu = follow(ptlMenu, R.id.pickupBtn);
        assertTrue(pickupMenu instanceof PickupMenu);
        assertEquals(PickupPtl.class.getName(), opened(pickupMenu, R.id.newEntry));
        assertEquals(LabelFinder.class.getName(), opened(pickupMenu, R.id.printLabels));
        assertEquals(RePrintLabels.class.getName(), opened(pickupMenu, R.id.rePrintLabels));
        pickupMenu.findViewById(R.id.scanLabel).performClick();
        Intent scan = shadowOf(pickupMenu).getNextStartedActivity();
        assertEquals(scanPtlLabel.class.getName(), scan.getComponent().getClassName());
        // The scan screen gets the signed-in handheld user's employee code as an extra.
        assertEquals("8102", scan.getStringExtra("EMPCODE"));

        Activity list = follow(Screens.signIn("9000000001", "ravi1234"), R.id.pickUpVerify);
        assertTrue(list instanceof PTLMenuList);
        assertEquals(PickupMenu.class.getName(), opened(list, R.id.pickupPdaMenu));
        assertEquals(BranchHub.class.getName(), opened(list, R.id.branchHub));
        // This tile opens no screen; its click only shows the toast, which toastOf proves by the
        // toast count rising by one.
        assertEquals("Currently this feature is under Development.", toastOf(list.findViewById(R.id.deliveryPdaScan)));
    }

    @Test
    public void aScannedConsignmentIsBookedWithTheServersFreight() throws Exception {
        PickupPtl ptl = branch(openBooking(), "BLR01-Bengaluru Hub", "bengal");
        ptl.findViewById(R.id.scanQrCode).performClick();
        // Permissions are granted after the click so that the camera request can go ahead; the
        // scan is then answered through receiveResult with a CODE_128 result as if the scanner app
        // had returned it.
        AppHost.allowPermissions(ptl);
        Intent camera = shadowOf(ptl).getNextStartedActivityForResult().intent;
        shadowOf(ptl).receiveResult(camera, Activity.RESULT_OK, new Intent("com.google.zxing.client.android.SCAN")
                .putExtra("SCAN_RESULT", "51000001").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertEquals("51000001", text(ptl, R.id.cnNumberEdt));

        ptl.findViewById(R.id.selectCustomer).performClick();
        // The "OK" toast marks that the server accepted the scanned CN, after which the customer
        // list loads with three rows.
        AppHost.waitFor(() -> "OK".equals(ShadowToast.getTextOfLatestToast()));
        filters(R.id.searchViewCustomer, R.id.recyclerViewFirst, 3, "deccan", "Deccan Pharma Ltd");
        search(R.id.searchViewCustomer, "sunrise");
        tap("Sunrise Textiles");
        assertEquals("12 Peenya Industrial Area, Bengaluru", text(ptl, R.id.customerAddress));
        ptl.findViewById(R.id.selectPickupLocation).performClick();
        filters(R.id.searchViewPickup, R.id.recyclerViewSecond, 2, "hosur", "Sunrise Textiles Hosur Road Unit");
        search(R.id.searchViewPickup, "peenya");
        tap("Sunrise Textiles Peenya Unit");
        ptl.findViewById(R.id.selectDestination).performClick();
        // The destination dialog reuses the pickup dialog's search and list ids; eight
        // destinations narrow to one with "PU".
        filters(R.id.searchViewPickup, R.id.recyclerViewSecond, 8, "PU", "Pune - Maharashtra");
        search(R.id.searchViewPickup, "mum");
        tap("Mumbai - Maharashtra");

        ptl.findViewById(R.id.rail).performClick();
        type(ptl, R.id.actualWeight, "120");
        type(ptl, R.id.volumeWeight, "96.5");
        type(ptl, R.id.TotalQuantityEtx, "10");
        ptl.findViewById(R.id.selectUOMRl).performClick();
        tap("KG");
        ptl.findViewById(R.id.selectSubUOMRl).performClick();
        // Closing the sub-UOM dialog and opening it again must still show two rows, as asserted
        // after the pick, so reopening does not append the list a second time.
        AppHost.waitFor(() -> rows(R.id.recyclerViewUom) == 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeUOMDialog).performClick();
        ptl.findViewById(R.id.selectSubUOMRl).performClick();
        tap("CHARGED WT");
        assertEquals(2, rows(R.id.recyclerViewUom));

        // The pack quantities 4 + 3 + 3 add up to the total quantity of 10, so the quantity check
        // passes on submit.
        type(ptl, R.id.packQtI, "4");
        ptl.findViewById(R.id.selectPackingFirst).performClick();
        tap("01-BOX");
        type(ptl, R.id.packQtIII, "3");
        ptl.findViewById(R.id.selectPackingTwo).performClick();
        tap("02-BAG");
        type(ptl, R.id.packQtIV, "3");
        ptl.findViewById(R.id.payModeSelection).performClick();
        // rail, 120 kg chargeable at 9.75 = "1,170.00", plus the docket charge of 100
        AppHost.waitFor(() -> text(ptl, R.id.freightAmountEtx).equals("1270.0"));
        tap("To Pay");

        ptl.findViewById(R.id.submitEntry).performClick();
        AppHost.waitFor(() -> "Data Saved".equals(ShadowToast.getTextOfLatestToast()));
        // A saved booking finishes the screen and a fresh one is followed; entering the same CN
        // there is refused as already used.
        AppHost.waitFor(ptl::isFinishing);
        PickupPtl again = branch((PickupPtl) AppHost.follow(ptl), "BLR01-Bengaluru Hub", null);
        type(again, R.id.cnNumberEdt, "51000001");
        again.findViewById(R.id.selectCustomer).performClick();
        AppHost.waitFor(() -> "Consignor number Already Used".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCnCheckNeedsABranchAndAnIssuedUnusedNumber() throws Exception {
        PickupPtl noBranch = openBooking();
        type(noBranch, R.id.cnNumberEdt, "51000006");
        AppHost.waitFor(() -> "Please select branch name".equals(Screens.snackbar(noBranch)));
        // Without a branch the typed CN is cleared at once, so the customer button next finds a
        // blank CN.
        assertEquals("", text(noBranch, R.id.cnNumberEdt));
        assertEquals("CN number can't be Blank", toastOf(noBranch.findViewById(R.id.selectCustomer)));

        noBranch.findViewById(R.id.selectBranchForPickup).performClick();
        search(R.id.searchViewPickup, "pun"); // before the branch list has arrived
        // The early search must not break the dialog; it is closed, and branch() opens it again
        // for the real pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeDialog).performClick();
        PickupPtl ptl = branch(noBranch, "PUN01-Pune Branch", null);
        // An unknown number and one issued to another branch, each paired with the message its
        // validity dialog must show.
        String[][] checks = {{"51999999", "CNote Number Not Found"}, {"51000006", "CNote Not Issued To This Branch"}};
        for (String[] check : checks) {
            type(ptl, R.id.cnNumberEdt, check[0]);
            ptl.findViewById(R.id.selectCustomer).performClick();
            AppHost.waitFor(() -> check[1].equals(validityMessage()));
            // The validity dialog is dismissed so that the next check reads its own dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        }
        // the customer list closed without a pick: the customer written in is the one used
        type(ptl, R.id.cnNumberEdt, "51000004");
        ptl.findViewById(R.id.selectCustomer).performClick();
        // This CN's list holds a single customer, and closing the dialog without a pick leaves
        // that customer's name filled in.
        AppHost.waitFor(() -> "OK".equals(ShadowToast.getTextOfLatestToast()) && rows(R.id.recyclerViewFirst) == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeDialog).performClick();
        assertEquals("Sahyadri Auto Parts", text(ptl, R.id.customerNames));
        ptl.findViewById(R.id.selectPickupLocation).performClick();
        tap("Sahyadri Auto Chakan Plant");
    }

    @Test
    public void submitChecksStopABookingInTheirOrder() throws Exception {
        PickupPtl ptl = branch(openBooking(), "BLR01-Bengaluru Hub", null);
        // Before any selection, each control refuses with its own toast, which shows that each
        // step needs the one before it.
        assertEquals("Select Customer Name", toastOf(ptl.findViewById(R.id.selectPickupLocation)));
        assertEquals("Pickup Name Can't be Blank.", toastOf(ptl.findViewById(R.id.selectDestination)));
        assertEquals("Please select all the Pickup Data.", toastOf(ptl.findViewById(R.id.selectUOMRl)));
        assertEquals("Please select UOM.", toastOf(ptl.findViewById(R.id.selectSubUOMRl)));
        assertEquals("Please select UOM and SUB-UOM.", toastOf(ptl.findViewById(R.id.payModeSelection)));
        assertEquals("Select UOM and Sub UOM", toastOf(ptl.findViewById(R.id.submitEntry)));

        type(ptl, R.id.cnNumberEdt, "51000002");
        ptl.findViewById(R.id.selectCustomer).performClick();
        tap("Deccan Pharma Ltd");
        ptl.findViewById(R.id.selectPickupLocation).performClick();
        tap("Deccan Pharma Whitefield");
        ptl.findViewById(R.id.selectDestination).performClick();
        tap("Delhi - Delhi");
        ptl.findViewById(R.id.selectUOMRl).performClick();
        tap("KG");
        ptl.findViewById(R.id.selectSubUOMRl).performClick();
        tap("CHARGED WT");
        type(ptl, R.id.cnNumberEdt, "");
        // A blank CN is caught first, even with every selection made.
        assertEquals("Enter Docket Number", toastOf(ptl.findViewById(R.id.submitEntry)));
        type(ptl, R.id.cnNumberEdt, "51000002");
        type(ptl, R.id.actualWeight, "20");
        // Actual weight alone, then with quantity, still fails; volume weight is also needed
        // before the pack check is reached.
        assertEquals("Enter quantity and weight", toastOf(ptl.findViewById(R.id.submitEntry)));
        type(ptl, R.id.TotalQuantityEtx, "5");
        assertEquals("Enter quantity and weight", toastOf(ptl.findViewById(R.id.submitEntry)));
        type(ptl, R.id.volumeWeight, "18");
        assertEquals("Enter Pack type details", toastOf(ptl.findViewById(R.id.submitEntry)));
        // Three packs against a total quantity of 5 pass the pack check, but the count check at
        // 303 refuses them once a payment mode is chosen.
        type(ptl, R.id.packQtII, "3");
        assertEquals("Select payment method", toastOf(ptl.findViewById(R.id.submitEntry)));
        ptl.findViewById(R.id.payModeSelection).performClick();
        tap("Prepaid");
        assertEquals("Check correct Quantity.", toastOf(ptl.findViewById(R.id.submitEntry)));
        type(ptl, R.id.TotalQuantityEtx, "3");
        type(ptl, R.id.cnNumberEdt, "51000004"); // changed after the check: another branch's CN
        ptl.findViewById(R.id.submitEntry).performClick();
        // Submit checks the CN with the server again, so a number changed after the earlier checks
        // is refused at this point.
        AppHost.waitFor(() -> "CNote Not Issued To This Branch".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The PDA user's way to the booking screen: PTL menu, pickup menu, new entry. */
    private static PickupPtl openBooking() throws Exception {
        Activity pickupMenu = follow(Screens.signIn("9000000002", "pda12345"), R.id.pickupBtn);
        // Permissions are granted on the pickup menu before the booking screen opens.
        AppHost.allowPermissions(pickupMenu);
        return (PickupPtl) follow(pickupMenu, R.id.newEntry);
    }

    /** Picks the branch (after checking that the search narrows the list to one), and returns the restarted screen. */
    private static PickupPtl branch(PickupPtl ptl, String name, String search) throws Exception {
        ptl.findViewById(R.id.selectBranchForPickup).performClick();
        // A null search skips the filter check and taps the branch straight from the full list.
        if (search != null) {
            filters(R.id.searchViewPickup, R.id.recyclerViewSecond, 2, search, name);
        }
        tap(name);
        // Picking a branch finishes this screen; the branch name shown on the restarted one proves
        // that the choice was carried over.
        assertTrue(ptl.isFinishing());
        PickupPtl restarted = (PickupPtl) AppHost.follow(ptl);
        assertEquals(name, text(restarted, R.id.branchNameTxt));
        return restarted;
    }

    /** In the dialog shown last: once its list holds all rows, typing the search leaves the one row shown. */
    private static void filters(int searchId, int listId, int all, String search, String shown) {
        // All rows must have arrived before searching; otherwise a one-row result could mean the
        // list was still loading. The row count is read right after setText, so the filter is
        // expected to apply without waiting.
        AppHost.waitFor(() -> rows(listId) == all);
        search(searchId, search);
        assertEquals(1, rows(listId));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The matching row's text may be bound later than the adapter count changes, so it is
        // polled for separately.
        AppHost.waitFor(() -> find(root, shown) != null);
    }

    private static void search(int searchId, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(searchId)).setText(text);
    }

    private static String validityMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.userStatusMessage);
        // Null when the latest dialog has no status message view, such as a list dialog still
        // showing.
        return message == null ? null : message.getText().toString();
    }

    private static int rows(int listId) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // Before the server's list arrives the adapter is null, and 0 is returned so that polling
        // callers keep waiting instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the row showing the text in the dialog shown last, once the server's list has filled it. */
    private static void tap(String text) {
        AppHost.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The matched TextView is often not clickable itself, so the walk climbs to the nearest
        // ancestor with a click listener, normally the list row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static View find(View view, String text) {
        // EditTexts are skipped so that the search box, whose typed text can equal a row's text,
        // is never matched in place of the row.
        if (view instanceof TextView && !(view instanceof EditText)
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, returning the first match, so with duplicate texts the
            // earliest row is the one tapped.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toast that a tap on the control shows at once. */
    private static String toastOf(View control) {
        int shown = ShadowToast.shownToastCount();
        control.performClick();
        // Requiring exactly one new toast proves that the latest toast came from this click and
        // not from an earlier step with the same text.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    private static String opened(Activity from, int control) {
        from.findViewById(control).performClick();
        // The returned intent is removed from the queue, so repeated calls on one activity each
        // see only their own click's activity.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity follow(Activity from, int control) throws Exception {
        from.findViewById(control).performClick();
        return AppHost.follow(from);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
