/*
 * Robolectric tests cover the barcode screens. Codes scanned under a transaction id are stored in
 * DatabaseHelper. The stored list is uploaded together with a location fix, and can be cleared in
 * part or in full. SelectScanBarcode downloads a transaction's SKUs and verifies them, and putaway
 * rows are stored in SKUPutDBHelper. Every test signs in first. Stored rows are read straight from
 * the databases, so a test sees what was saved and not only what the screens showed. The static
 * ScanManager.attached flag decides whether a screen uses the laser scanner; it is reset after
 * each test.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.device.ScanManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    /**
     * Runs after each test, even a failed one, so a scanner attached by one test cannot change
     * which screens another test opens.
     */
    @After
    public void detachScanner() {
        ScanManager.attached = false;
    }

    @Test
    public void newScanStoresEachCodeUnderItsIdAndContinueResumesIt() throws Exception {
        signIn();
        ScannerSelect select = Robolectric.buildActivity(ScannerSelect.class).setup().get();
        select.findViewById(R.id.newscan).performClick();
        // Pressing OK on the New Scan dialog with no id entered only shows a message; nothing is
        // started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter a Transaction Id number", Screens.dialogMessage());

        select.findViewById(R.id.newscan).performClick();
        android.app.AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) entry.findViewById(R.id.enttransaction)).setText("tx9-s1");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AndroidBarcodeQrExample camera = (AndroidBarcodeQrExample) AppHost.follow(select);
        camera.handleResult(new Result("CAM-0001", null, null, BarcodeFormat.QR_CODE));
        // The camera screen is finished by hand after its one scan, so that Continue starts from
        // the select screen again.
        camera.finish();

        ScanManager.attached = true;
        select.findViewById(R.id.continuee).performClick();
        Activity laser = AppHost.follow(select);
        assertEquals("Transaction Id: TX9-S1", text(laser, R.id.scanTransaction));
        // This broadcast carries only the string extra, so the laser path is fed by barcode_string
        // alone.
        laser.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", "LSR-0002"));
        AppHost.waitFor(() -> "Scanned: 2".equals(text(laser, R.id.scanCount)));
        // Both codes are stored under the same transaction, in scan order: the camera's first,
        // then the laser's.
        assertEquals(List.of("CAM-0001", "LSR-0002"), storedCodes(laser));
    }

    @Test
    public void listUploadsTheStoredCodesAndClearingRemovesThem() throws Exception {
        Activity home = signIn();
        // before any New Scan no transaction id is kept: the codes go up under an empty one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The expected answer has two spaces after "for", because before any New Scan the id sent
        // is empty.
        upload(located(Robolectric.buildActivity(ListBarcode.class).setup().get()),
                "\"0 barcodes saved for  by 9000000001 at 12.9716,77.5946\"");

        // The scanner is built directly with the transaction id and the NEWSCAN flag, skipping the
        // select screen.
        AndroidBarcodeQrExample scan = Robolectric.buildActivity(AndroidBarcodeQrExample.class,
                new Intent(home, AndroidBarcodeQrExample.class).putExtra("TRANSACTIONID", "TX9-U1").putExtra("NEWSCAN", true))
                .setup().get();
        for (String code : new String[] {"UP-1", "UP-2", "UP-3"}) {
            scan.handleResult(new Result(code, null, null, BarcodeFormat.CODE_128));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        scan.findViewById(R.id.showBarcodeList).performClick();
        ListBarcode list = located((ListBarcode) AppHost.follow(scan));
        assertEquals("TX9-U1", text(list, R.id.transactionHead));
        ListAdapter rows = ((ListView) list.findViewById(R.id.listlist)).getAdapter();
        // Each row reads as its 1-based position, a colon, three spaces and the code.
        assertEquals("1:   UP-1", rows.getItem(0));
        assertEquals(3, rows.getCount());

        upload(list, "\"3 barcodes saved for TX9-U1 by 9000000001 at 12.9716,77.5946\"");
        // Clear Last removes only the newest code, UP-3. The next upload sends two codes, and the
        // stored list confirms it.
        shadowOf(list).clickMenuItem(R.id.action_Clearlastbarcode);
        assertEquals(2, rows.getCount());
        upload(list, "\"2 barcodes saved for TX9-U1 by 9000000001 at 12.9716,77.5946\"");
        assertEquals(List.of("UP-1", "UP-2"), storedCodes(list));

        // Clear All asks first; only the positive button empties the store and sets the header to
        // "Barcodes cleared".
        shadowOf(list).clickMenuItem(R.id.action_Clearbarcode);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Barcodes cleared", text(list, R.id.transactionHead));
        // The header was replaced, yet the upload still names TX9-U1, so the transaction id
        // outlives the clear.
        upload(list, "\"0 barcodes saved for TX9-U1 by 9000000001 at 12.9716,77.5946\"");
        assertEquals(List.of(), storedCodes(list));
    }

    @Test
    public void transactionSkusAreDownloadedOfferedAndVerified() throws Exception {
        SelectScanBarcode select = selectTransaction();
        // selectTransaction leaves the first entry of each spinner selected, and these assertions
        // pin down their text.
        assertEquals("BLR01 - Bengaluru Hub", ((Spinner) select.findViewById(R.id.spinnerBranch)).getSelectedItem());
        assertEquals("4101 - Acme Retail", ((Spinner) select.findViewById(R.id.spinnerCustomer)).getSelectedItem());
        assertEquals("WHBLR1 - Whitefield DC", ((Spinner) select.findViewById(R.id.spinnerWarehouse)).getSelectedItem());
        assertEquals("PA2401001", ((Spinner) select.findViewById(R.id.spinnerTransnum)).getSelectedItem());

        AutoCompleteTextView sku = select.findViewById(R.id.entsku);
        sku.setText("TV");
        ListAdapter offered = sku.getAdapter();
        // Typing "TV" offers exactly two SKUs; they are compared as a set, so their order does not
        // matter.
        assertEquals(Set.of("TV55-4K", "TV43-FHD"), Set.of(offered.getItem(0), offered.getItem(1)));
        assertEquals(2, offered.getCount());

        // An SKU that is not among the downloaded ones is refused with a toast.
        sku.setText("SB-200W");
        select.findViewById(R.id.verifybutton).performClick();
        assertEquals("Enter valid SkU", ShadowToast.getTextOfLatestToast());

        sku.setText("TV55-4K");
        select.findViewById(R.id.verifybutton).performClick();
        assertEquals("Transaction No: PA2401001\nSKU-Code: TV55-4K\nSKU-SerialFlag: Y", Screens.dialogMessage());
    }

    @Test
    public void skusAreKeptUnderTheTransactionAskedForThroughTheScreensOneQueue() throws Exception {
        signIn();
        // The dispatcher count is taken after sign-in, so it counts only what this screen adds and
        // later releases.
        long before = Screens.dispatchers();
        ActivityController<SelectScanBarcode> controller = Robolectric.buildActivity(SelectScanBarcode.class).setup();
        SelectScanBarcode select = controller.get();
        AppHost.waitFor(() -> "Sku downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // PA2401002 chosen, and PA2401001 again before PA2401002's SKUs arrive
        Spinner transactions = select.findViewById(R.id.spinnerTransnum);
        ShadowToast.reset();
        // The change is made without animation. Main-looper tasks are then run one at a time,
        // stopping as soon as the activity's selected number is PA2401002.
        transactions.setSelection(1, false);
        while (!"PA2401002".equals(ReflectionHelpers.getField(select, "transactionNumberString"))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // PA2401001 is chosen again right after, so two downloads are asked for in this order.
        transactions.setSelection(0, false);
        // The toasts were reset, so this waits for one toast per download.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        ((AutoCompleteTextView) select.findViewById(R.id.entsku)).setText("SB-200W");
        select.findViewById(R.id.verifybutton).performClick();
        // SB-200W is refused, as it is under PA2401001 in the earlier test. This shows the SKUs in
        // use belong to the transaction asked for last.
        assertEquals("Enter valid SkU", ShadowToast.getTextOfLatestToast());

        // Four dispatchers are counted while the screen is open, and destroying the screen brings
        // the count back to its level before the screen opened.
        assertEquals(4, Screens.dispatchers() - before);
        controller.destroy();
        AppHost.waitFor(() -> Screens.dispatchers() == before);
    }

    @Test
    public void putawayStoresTheBinAndTheScannedBarcodesOfTheSku() throws Exception {
        SelectScanBarcode select = selectTransaction();
        ((AutoCompleteTextView) select.findViewById(R.id.entsku)).setText("HDMI-2M");
        // A verified SKU shows its dialog. Its positive button opens the putaway screen for that
        // SKU.
        select.findViewById(R.id.verifybutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AndroidBarcodePutaway putaway = (AndroidBarcodePutaway) AppHost.follow(select);
        assertEquals("Transaction No: PA2401001\nSKU-Code: HDMI-2M\nSKU-SerialFlag: N", text(putaway, R.id.putawayInfo));

        // The first scan is the bin. The two scans after it are barcodes stored against that bin.
        for (String code : new String[] {"BIN-A-01", "HD-001", "HD-002"}) {
            putaway.handleResult(new Result(code, null, null, BarcodeFormat.CODE_128));
        }
        assertEquals("BIN-A-01", text(putaway, R.id.binAddress));
        assertEquals("Scanned: 2", text(putaway, R.id.putawayCount));
        // Sorted by barcode so the comparison does not depend on the order rows were inserted.
        Cursor rows = new SKUPutDBHelper(putaway).getReadableDatabase().rawQuery(
                "SELECT _transactionno, sku_code, bar_code, bin_address FROM SKUBinDetails ORDER BY bar_code", null);
        List<String> stored = new ArrayList<>();
        while (rows.moveToNext()) {
            stored.add(rows.getString(0) + "/" + rows.getString(1) + "/" + rows.getString(2) + "/" + rows.getString(3));
        }
        rows.close();
        assertEquals(List.of("PA2401001/HDMI-2M/HD-001/BIN-A-01", "PA2401001/HDMI-2M/HD-002/BIN-A-01"), stored);
    }

    /** Signs in and opens SelectScanBarcode, whose first branch, customer, warehouse and transaction are chosen. */
    private static SelectScanBarcode selectTransaction() throws Exception {
        signIn();
        SelectScanBarcode select = Robolectric.buildActivity(SelectScanBarcode.class).setup().get();
        // The screen is ready once the SKU download toast appears; by then the first entry of each
        // spinner is selected.
        AppHost.waitFor(() -> "Sku downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        return select;
    }

    /** Signs in as 9000000001; the login's phone-state prompt is left unanswered. */
    private static Activity signIn() throws Exception {
        Activity home = Screens.signIn("9000000001", "ravi1234");
        idle();
        // getNextStartedActivity removes each intent it returns. Draining the queue here means
        // later reads see only what the test's own steps started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the prompt
        }
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list with its location fix arrived. */
    private static ListBarcode located(ListBarcode list) {
        // These are the same coordinates the upload answers end with.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        // The fix is simulated on the list's LocationManager, and idling delivers it before the
        // list is used.
        shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        return list;
    }

    private static void upload(ListBarcode list, String answer) {
        // The toasts are reset so the wait below ends on this upload's answer and not on an older
        // toast.
        ShadowToast.reset();
        shadowOf(list).clickMenuItem(R.id.action_Uploadbarcode);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
    }

    private static List<String> storedCodes(Context context) {
        Cursor data = new DatabaseHelper(context).getData();
        List<String> codes = new ArrayList<>();
        while (data.moveToNext()) {
            // Column 1 of the store's rows holds the scanned code, collected in cursor order.
            codes.add(data.getString(1));
        }
        data.close();
        return codes;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
