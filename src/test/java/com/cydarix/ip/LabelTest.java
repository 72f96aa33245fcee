/*
 * Exercises the pickup-side label screens: scanning labels against a docket, printing and
 * reprinting a CN's labels over Bluetooth, drawing each label's QR code, and scanning labels in
 * and out at a branch. Labels are pipe-separated as branch|number|total|piece, so
 * BLR01|7711002|0003|0002 is piece 2 of 3. pickupMenu pairs a printer and clears
 * LabelPrinter.printed, the static list each test reads printed labels from; connectPrinter must
 * run before printing. The scan helper compares toast counts, and the dialog helpers search shown
 * dialogs from the newest backwards.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.adapters.LabelsAdapter;
import com.cydarix.ip.printer.PrinterMain;
import com.cydarix.ip.ptl.BranchScanIn;
import com.cydarix.ip.ptl.ScanCNNumber;
import com.cydarix.ip.ptl.ScanLabelPtl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.snbc.sdk.LabelPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    @Before
    public void tonesPlay() {
        // Gives every media source an empty MediaInfo, so the scan tones can play under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void labelsAreScannedAgainstADocketUntilAllAreCounted() throws Exception {
        Activity pickup = pickupMenu();
        pickup.findViewById(R.id.scanLabel).performClick();
        Activity docket = AppHost.follow(pickup);
        // The user's branch loads into the docket screen before a docket is entered.
        AppHost.waitFor(() -> "BLR01-Bengaluru Hub".equals(text(docket, R.id.branchName)));
        ((EditText) docket.findViewById(R.id.docketNumber)).setText("7711001");
        docket.findViewById(R.id.scanDockets).performClick();
        // Waits for an intent naming a component, so follow reaches the scan screen rather than an
        // earlier implicit request.
        AppHost.waitFor(() -> shadowOf(docket).peekNextStartedActivity() != null
                && shadowOf(docket).peekNextStartedActivity().getComponent() != null);

        ScanLabelPtl scan = (ScanLabelPtl) AppHost.follow(docket);
        // The count dialog starts at 0 of the docket's 2 labels.
        assertEquals("0 / 2", dialogText(R.id.scanCounts));
        assertEquals("Scan Successful", scan(scan, "BLR01|7711001|0002|0001"));
        AppHost.waitFor(() -> "1 / 2".equals(dialogText(R.id.scanCounts)));
        assertEquals("Label Already Scanned", scan(scan, "BLR01|7711001|0002|0001"));
        // A label of another docket is refused even though its branch matches.
        assertEquals("Invalid Label For This Docket", scan(scan, "BLR01|7711002|0003|0001"));
        assertEquals("Scan Successful", scan(scan, "BLR01|7711001|0002|0002"));
        // The accept button appears only once the count reaches 2 / 2; tapping it finishes the
        // scan screen.
        AppHost.waitFor(() -> "2 / 2".equals(dialogText(R.id.scanCounts)) && dialogView(R.id.acceptLabel) != null);
        dialogView(R.id.acceptLabel).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void labelsOfAScannedCnArePrintedOnePerPiece() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity finder = openFromPickupMenu(R.id.printLabels);
        finder.findViewById(R.id.getCNDetails).performClick();
        assertEquals("Please enter CN Number", ShadowToast.getTextOfLatestToast());

        finder.findViewById(R.id.scanCnNumber).performClick();
        ScanCNNumber scanner = (ScanCNNumber) AppHost.follow(finder);
        // The scanned CN is handed back and the printer screen opens with its details.
        scanner.handleResult(new Result("7711002", null, null, BarcodeFormat.QR_CODE));
        Activity printer = AppHost.follow(scanner);
        AppHost.waitFor(() -> "QTY:-      3".equals(text(printer, R.id.qty1)));
        assertEquals("CN NO:-   7711002", text(printer, R.id.cnNO1));
        // Opening the printer screen asks for the Bluetooth permissions.
        assertTrue(askedBluetooth(printer));

        connectPrinter(printer);
        // The direct call through the static printTest adds nothing to the printed list, so later
        // entries come only from the print button.
        assertEquals(-1, PrinterMain.printTest.myPrintTest(1, 1, "BLR01", "7711002", "three", "Bengaluru", "Mumbai"));
        assertEquals(0, LabelPrinter.printed.size());
        printer.findViewById(R.id.printLabelsNew).performClick();
        // Tapped twice, yet only three labels print, one per piece, so a second tap during
        // printing adds no copies.
        printer.findViewById(R.id.printLabelsNew).performClick();
        AppHost.waitFor(() -> LabelPrinter.printed.size() == 3);
        for (int piece = 1; piece <= 3; piece++) {
            List<String> label = LabelPrinter.printed.get(piece - 1);
            // Each label holds its own QR string, the branch, the CN, "piece of total" and the two
            // places, some with a leading space.
            assertTrue(label.toString(), label.containsAll(List.of("QR:BLR01|7711002|0003|000" + piece, "BLR01",
                    " 7711002", piece + " of 3", " Bengaluru", " Mumbai")));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachLabelRowShowsTheQrOfItsOwnDesign() throws Exception {
        List<String> designs = List.of("BLR01|7711002|0003|0001", "BLR01|7711002|0003|0002");
        LabelsAdapter adapter = new LabelsAdapter(new ArrayList<>(designs));
        Bitmap[] qr = new Bitmap[2];
        for (int row = 0; row < 2; row++) {
            // Each row gets a fresh holder, so the two bitmaps come from two separate bindings.
            LabelsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, row);
            qr[row] = ((BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.iimmmgg)).getDrawable()).getBitmap();
        }
        // Row 0 matches a 300 by 300 QR encoded from its own string, and the rows differ, so no
        // row reuses another's code.
        assertTrue(new BarcodeEncoder().encodeBitmap(designs.get(0), BarcodeFormat.QR_CODE, 300, 300).sameAs(qr[0]));
        assertFalse(qr[0].sameAs(qr[1]));
    }

    @Test
    public void aRangeOrOneLabelIsReprinted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity reprint = reprintScreen("7711003");
        AppHost.waitFor(() -> "QTY:-      5".equals(text(reprint, R.id.qty1)));
        assertTrue(askedBluetooth(reprint));
        connectPrinter(reprint);
        // The range is inclusive: 2 to 4 prints pieces 2, 3 and 4, and 5 to 5 then adds piece 5,
        // four labels in all.
        reprintLabels(reprint, "2", "4");
        AppHost.waitFor(() -> LabelPrinter.printed.size() == 3);
        reprintLabels(reprint, "5", "5");
        AppHost.waitFor(() -> LabelPrinter.printed.size() == 4);
        String[] pieces = {"0002", "0003", "0004", "0005"};
        for (int i = 0; i < 4; i++) {
            assertTrue(LabelPrinter.printed.get(i).contains("QR:BLR01|7711003|0005|" + pieces[i]));
        }
    }

    @Test
    public void labelsAreScannedInAtAChosenBranch() throws Exception {
        Activity hub = branchHub();
        hub.findViewById(R.id.scanIn).performClick();
        // The search is typed before the branch list arrives; clickRow returns false until the row
        // exists, so the wait retries.
        searchList("mum");
        AppHost.waitFor(() -> clickRow("MUM01-Mumbai Hub"));
        BranchScanIn scanIn = (BranchScanIn) AppHost.follow(hub);
        assertEquals("Scan In", dialogText(R.id.titleName));

        assertEquals("SUCCESS", scan(scanIn, "BLR01|7711004|0002|0001"));
        assertEquals("1", dialogText(R.id.scan_counts));
        assertEquals("Label Already Scanned In", scan(scanIn, "BLR01|7711004|0002|0001"));
        // A bare docket number has no pipe fields, so it is not a label.
        assertEquals("Invalid Label", scan(scanIn, "7711004"));
        assertEquals("SUCCESS", scan(scanIn, "BLR01|7711004|0002|0002"));
        assertEquals("2", dialogText(R.id.scan_counts));

        // The scanned list shows the two accepted labels in scan order.
        dialogView(R.id.scannedList).performClick();
        RecyclerView scanned = (RecyclerView) dialogView(R.id.inOutScannedListRv);
        AppHost.waitFor(() -> scanned.getChildCount() > 0);
        assertEquals(2, scanned.getChildCount());
        assertEquals("BLR01|7711004|0002|0001", ((TextView) scanned.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("BLR01|7711004|0002|0002", ((TextView) scanned.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void labelsAreScannedOutOntoAVehicleOfTheBranchLoadSheet() throws Exception {
        Activity hub = branchHub();
        hub.findViewById(R.id.scanOut).performClick();
        Activity out = AppHost.follow(hub);
        out.findViewById(R.id.selectBranchOut).performClick();
        searchList("del");
        AppHost.waitFor(() -> clickRow("DEL01-Delhi Hub"));
        // Counting toasts lets the wait notice a new one even when its text repeats an earlier
        // toast.
        int toasts = ShadowToast.shownToastCount();
        out.findViewById(R.id.selectOutVehicle).performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No Vehicle Found For This Branch", ShadowToast.getTextOfLatestToast());
        searchList("MH");

        out.findViewById(R.id.selectBranchOut).performClick();
        // Switching to Mumbai, which has a vehicle on its load sheet.
        AppHost.waitFor(() -> clickRow("MUM01-Mumbai Hub"));
        out.findViewById(R.id.selectOutVehicle).performClick();
        AppHost.waitFor(() -> clickRow("MH04EF9012"));
        BranchScanIn scanOut = (BranchScanIn) AppHost.follow(out);
        assertEquals("Scan Out", dialogText(R.id.titleName));
        assertEquals("Scan Successful", scan(scanOut, "BLR01|7711005|0001|0001"));
        assertEquals("1", dialogText(R.id.scan_counts));
    }

    @Test
    public void unknownDocketsAndCnsGetTheServersMessage() throws Exception {
        Activity pickup = pickupMenu();
        pickup.findViewById(R.id.scanLabel).performClick();
        Activity docket = AppHost.follow(pickup);
        ((EditText) docket.findViewById(R.id.docketNumber)).setText("7799999");
        // Waits for the branch before asking for the docket, so the reply is about the docket.
        AppHost.waitFor(() -> text(docket, R.id.branchName).startsWith("BLR01"));
        docket.findViewById(R.id.scanDockets).performClick();
        AppHost.waitFor(() -> "Invalid Docket Number".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) docket.findViewById(R.id.docketNumber)).setText("7711/001"); // no such path: 404
        docket.findViewById(R.id.scanDockets).performClick();
        // A 404 is shown with a generic message, not the server's.
        AppHost.waitFor(() -> "An error has occurred".equals(ShadowToast.getTextOfLatestToast()));

        pickup.findViewById(R.id.printLabels).performClick();
        Activity finder = AppHost.follow(pickup);
        ((EditText) finder.findViewById(R.id.cnNumberTxt)).setText("7711009");
        finder.findViewById(R.id.getCNDetails).performClick();
        Activity printer = AppHost.follow(finder);
        AppHost.waitFor(() -> "Invalid CN Number\nEnter Valid CN".equals(text(printer, R.id.tv_tips)));
        // With an invalid CN the label section stays hidden, and on the reprint screen the device
        // list too.
        assertEquals(View.GONE, printer.findViewById(R.id.labelView).getVisibility());

        Activity reprint = reprintScreen("7711009");
        AppHost.waitFor(() -> "Invalid CN Number\nEnter Valid CN".equals(text(reprint, R.id.tv_tips)));
        assertEquals(View.GONE, reprint.findViewById(R.id.bluetoothListView).getVisibility());
    }

    @Test
    public void reprintRefusesNumbersOutsideTheCnsLabels() throws Exception {
        Activity reprint = reprintScreen("7711006");
        AppHost.waitFor(() -> "QTY:-      4".equals(text(reprint, R.id.qty1)));
        connectPrinter(reprint);
        // 5 exceeds the CN's 4 labels. Next, from 3 to 1 is refused because the start is above the
        // end.
        reprintLabels(reprint, "3", "5");
        assertEquals("Value should not be bigger than Total Quantity", ShadowToast.getTextOfLatestToast());
        reprintLabels(reprint, "3", "1");
        assertEquals("Enter correct Number", ShadowToast.getTextOfLatestToast());
        // Waits half a second so any print started late would show up before the list is checked.
        Thread.sleep(500);
        assertEquals(0, LabelPrinter.printed.size());
    }

    /** The PDA user's pickup menu, with Bluetooth allowed and the label printer paired, as on the handheld. */
    private static Activity pickupMenu() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:15:83:0C:BF:EB");
        shadowOf(printer).setName("BTP-L540");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // The printed list is static, so it is cleared here or labels from earlier tests would
        // count.
        LabelPrinter.printed.clear();
        Activity menu = Screens.signIn("9000000002", "pda12345");
        menu.findViewById(R.id.pickupBtn).performClick();
        return AppHost.follow(menu);
    }

    private static Activity openFromPickupMenu(int tile) throws Exception {
        Activity pickup = pickupMenu();
        pickup.findViewById(tile).performClick();
        return AppHost.follow(pickup);
    }

    private static Activity reprintScreen(String cn) throws Exception {
        Activity reprint = openFromPickupMenu(R.id.rePrintLabels);
        ((EditText) reprint.findViewById(R.id.cnNumberTxt)).setText(cn);
        reprint.findViewById(R.id.getCNDetails).performClick();
        return reprint;
    }

    private static void connectPrinter(Activity screen) {
        screen.findViewById(R.id.rb_bluetooth).performClick();
        screen.findViewById(R.id.bt_search).performClick();
        ListView devices = screen.findViewById(R.id.lv_devicesInfo);
        // Devices are listed as "name|address".
        assertEquals("BTP-L540|00:15:83:0C:BF:EB", devices.getAdapter().getItem(0));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "Connecting...", off the UI thread
        // Connecting runs off the UI thread, so the tip is waited for.
        AppHost.waitFor(() -> "Connection Successful".equals(text(screen, R.id.tv_tips)));
    }

    private static void reprintLabels(Activity reprint, String from, String to) {
        ((EditText) reprint.findViewById(R.id.firstNumber)).setText(from);
        ((EditText) reprint.findViewById(R.id.secondNumber)).setText(to);
        reprint.findViewById(R.id.rePrintLabels).performClick();
    }

    private static Activity branchHub() throws Exception {
        Activity home = Screens.signIn("9000000001", "ravi1234");
        home.findViewById(R.id.pickUpVerify).performClick();
        Activity menu = AppHost.follow(home);
        menu.findViewById(R.id.branchHub).performClick();
        return AppHost.follow(menu);
    }

    /** Hands a label to the screen's camera result handler; returns the toast that the reply shows. */
    private static String scan(ZXingScannerView.ResultHandler screen, String label) {
        // Only a toast shown after this count counts as the reply, so a repeated message is still
        // caught.
        int toasts = ShadowToast.shownToastCount();
        screen.handleResult(new Result(label, null, null, BarcodeFormat.QR_CODE));
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types in the search box of the list dialog shown last, whether or not its list has arrived. */
    private static void searchList(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.searchViewPickup)).setText(text);
    }

    /** Whether the screen prompted for the Bluetooth permissions. */
    private static boolean askedBluetooth(Activity screen) {
        // Reads started intents until it finds a permission request naming BLUETOOTH_CONNECT. The
        // intents it reads are consumed, so later reads of started activities will not see them.
        for (Intent prompt; (prompt = shadowOf(screen).getNextStartedActivity()) != null; ) {
            String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names != null && List.of(names).contains(Manifest.permission.BLUETOOTH_CONNECT)) {
                return true;
            }
        }
        return false;
    }

    private static View dialogView(int id) {
        // Searches newest first and skips dismissed dialogs, so stale dialogs holding the same id
        // are passed over.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        View view = dialogView(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Taps the row showing this text in the dialog shown last; false while the row isn't there. */
    private static boolean clickRow(String text) {
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Climbs from the matched text to the nearest ancestor with a click listener, since list
        // rows take the tap rather than their text views.
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row != null && row.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first, so the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
