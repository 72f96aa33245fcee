/*
 * Drives the delivery and proof-of-delivery screens under Robolectric the way a signed-in user
 * walks them: pick a branch, list its open DRS sheets, open a sheet's dockets, update one docket,
 * and check or upload a POD. The helpers chain together: deliveryTile signs in and follows the
 * delivery button, pickBranch taps a row in the branch dialog, drsDockets builds the dockets
 * screen from the intent the list started, and openDocket follows a card tap to UpdateDelivery.
 * Every screen read goes through text, row and rows, which only see RecyclerView children that are
 * currently laid out. Tests that upload reopen the dockets screen through its controller to read
 * back what was stored.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cydarix.ip.delivery.DeliveryDocketList;
import com.cydarix.ip.delivery.DeliveryList;
import com.cydarix.ip.delivery.UpdateDelivery;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The 1600dp height keeps whole lists laid out, because row and rows only see attached children;
 * one test narrows the height to 470dp on purpose so that cards get recycled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class DeliveryTest {

    /** FileProvider keeps its roots in a static cache; each test here has its own files folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void branchDialogFiltersAndListsTheBranchsOpenDrsInDateOrder() throws Exception {
        // Signs in and follows the delivery button; the branch dialog opens from the branch
        // selector.
        DeliveryList list = deliveryTile();
        list.findViewById(R.id.selectBranchDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // typed before the branch list has arrived
        ((EditText) dialog.findViewById(R.id.searchViewPickup)).setText("c");
        RecyclerView branches = dialog.findViewById(R.id.deliveryBranchRv);
        // The Delhi row has no "c" in it, so seeing it shows that the text typed before the list
        // arrived did not filter the list once it loaded.
        AppHost.waitFor(() -> row(branches, R.id.name, "DEL01-Delhi Hub") != null);
        assertTrue(branches.getChildCount() > 1);
        ((EditText) dialog.findViewById(R.id.searchViewPickup)).setText("chen");
        AppHost.waitFor(() -> branches.getChildCount() == 1);
        // The tap target is the selectUomName view inside the row, not the row itself.
        row(branches, R.id.name, "CHN01-Chennai Hub").findViewById(R.id.selectUomName).performClick();

        RecyclerView sheets = list.findViewById(R.id.deliveryListRecyclerView);
        // Picking a branch loads its open sheets into the list behind the dialog.
        AppHost.waitFor(() -> sheets.getChildCount() == 4);
        assertEquals("CHN01-Chennai Hub", text(list, R.id.branchNameDel));
        // The sheet numbers are out of order (0085, 0318, 0311, 0102), so the list is sorted by
        // date. The dates must be parsed, because a plain text sort of "05-Mar", "08-Nov",
        // "15-Jan" and "20-Nov" would put the January 2025 sheet third.
        assertEquals(Arrays.asList("CHN-DRS-0085 15 05-Mar-2024", "CHN-DRS-0318 3 08-Nov-2024",
                "CHN-DRS-0311 5 20-Nov-2024", "CHN-DRS-0102 8 15-Jan-2025"),
                rows(sheets, R.id.dlDocketNumber, R.id.dlDocketQty, R.id.dlDocketDate));

        // Hyderabad's only DRS is delivered in full: no open DRS.
        pickBranch(list, "HYD01-Hyderabad Hub");
        // The branch has no open sheet, so the screen answers with this toast.
        AppHost.waitFor(() -> "No open DRS Found".equals(ShadowToast.getTextOfLatestToast()));
        // The list is emptied rather than left showing the Chennai sheets from the previous pick.
        assertEquals(0, sheets.getChildCount());
    }

    @Test
    public void aDrsListsItsDocketsColouredByStatus() throws Exception {
        // Each card is read as eight fields joined by spaces. An empty field still adds its
        // separator, which is why the undelivered docket ends in two spaces.
        RecyclerView cards = drsDockets("CHN01-Chennai Hub", "CHN-DRS-0085").get().findViewById(R.id.drsDetailsRV);
        assertEquals(Arrays.asList("CHNG000103 DEL 3 30 0 2024-03-05 S. Raman Delivered at reception",
                "CHNG000104 UND 4 18 0 2024-03-05  ", "CHNG000105 NDL 2 11 0 2024-03-05  Consignee shop closed",
                "CHNG000106 PDL 6 52 1 2024-03-05 P. Devi 2 boxes short"), rows(cards, R.id.drsDocketNumber,
                R.id.currentStatus, R.id.drsDocketQty, R.id.drsDocketWeight, R.id.drsCBM, R.id.drsDocketDate,
                R.id.drsReceivedBy, R.id.drsRemarks));
        // The colours follow the row order above: DEL green, UND white, NDL red and PDL brown.
        int[] colours = {R.color.lightGreens, R.color.lightWhite, R.color.lightRed, R.color.lightBrown};
        for (int i = 0; i < colours.length; i++) {
            // Cards are read by child index, which relies on all four being laid out in order at
            // the 1600dp height.
            CardView card = cards.getChildAt(i).findViewById(R.id.drsView);
            assertEquals(ContextCompat.getColor(card.getContext(), colours[i]),
                    card.getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void aDocketWithoutStatusScrolledIntoARecycledCardShowsNoOtherDocket() throws Exception {
        ActivityController<? extends Activity> dockets = drsDockets("DEL01-Delhi Hub", "DEL-DRS-0021");
        RecyclerView cards = dockets.get().findViewById(R.id.drsDetailsRV);
        // At 470dp the sixth card (position 5) is off screen. Scrolling 50 pixels at a time binds
        // it into a holder recycled from an earlier card.
        while (cards.findViewHolderForAdapterPosition(5) == null) {
            cards.scrollBy(0, 50);
        }
        View last = cards.findViewHolderForAdapterPosition(5).itemView;
        // That docket has neither number nor status. Both texts must come out empty, so binding
        // clears the recycled card instead of keeping the earlier docket's values.
        assertEquals("", text(last, R.id.drsDocketNumber) + text(last, R.id.currentStatus));
        // The peek does not consume the queued intent, so getting the same object after the tap
        // shows the tap started no new screen.
        Intent startedBefore = shadowOf(dockets.get()).peekNextStartedActivity();
        last.findViewById(R.id.selectDrs).performClick();
        assertSame(startedBefore, shadowOf(dockets.get()).peekNextStartedActivity());
    }

    /**
     * The de qualifier sets a German locale, while the server sends month names in English.
     */
    @Test
    @Config(qualifiers = "de-h1600dp")
    public void aDeviceInGermanReadsTheServersEnglishDates() throws Exception {
        ActivityController<? extends Activity> dockets = drsDockets("CHN01-Chennai Hub", "CHN-DRS-0085");
        UpdateDelivery update = openDocket(dockets, "CHNG000104");
        // Waiting for the address shows the docket details have loaded before the date is read.
        AppHost.waitFor(() -> "21 GST Road, Tambaram\nChennai".equals(text(update, R.id.addressView)));
        assertEquals("Dated :- 02-Mar-2024", text(update, R.id.drsDate));
    }

    @Test
    public void deliveredWithPhotoAndPdfIsStoredOnTheDocket() throws Exception {
        ActivityController<? extends Activity> dockets = drsDockets("KOL01-Kolkata Hub", "KOL-DRS-0012");
        UpdateDelivery update = openDocket(dockets, "KOLG000301");
        assertEquals("Dated :- 08-Apr-2024", text(update, R.id.drsDate));
        // The labels keep their own spacing, e.g. "Qty  :- 6" has two spaces, so the expected
        // string is built with single joining spaces.
        assertEquals("S. Banerjee 9831011301 Qty  :- 6 Weight:- 48 CBM :- 1", text(update, R.id.consigneeName) + " "
                + text(update, R.id.mobNumber) + " " + text(update, R.id.drsQuantity) + " "
                + text(update, R.id.drsWeight) + " " + text(update, R.id.loaded_cbm));
        assertEquals("18 Park Street, Park Circus\nKolkata", text(update, R.id.addressView));

        // The first reason is delivery in full, which disables the box count because there is no
        // short quantity to enter.
        update.findViewById(R.id.radioButton1).performClick();
        assertFalse(update.findViewById(R.id.noOfBoxes).isEnabled());
        ((EditText) update.findViewById(R.id.remarksEdtx)).setText("Delivered in good condition");
        ((EditText) update.findViewById(R.id.receiverName)).setText("S. Banerjee");
        takePhoto(update, R.id.captureImage);
        // The PDF sits in the cache folder and is served through the app's FileProvider authority,
        // so the picker result is a content URI, as a real picker would return.
        File pdf = new File(update.getCacheDir(), "picked/delivery-note.pdf");
        pdf.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(pdf)) {
            // Only the PDF header and end-of-file marker are written, which is enough for a file
            // the app treats as a PDF.
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
        update.findViewById(R.id.uploadFiles).performClick();
        // The upload button starts a GET_CONTENT picker, and its result is fed back through
        // receiveResult.
        Intent picker = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(update).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(update, "com.cydarix.ip.provider", pdf)));
        assertEquals(3, ((RecyclerView) update.findViewById(R.id.imagesRecyclerView)).getAdapter().getItemCount());

        update.findViewById(R.id.uploadData).performClick();
        // A successful upload shows a dialog, and its back button finishes UpdateDelivery.
        closeSuccessDialog(update);

        // Restarting and resuming the dockets screen makes it fetch again, so the new status comes
        // from what was stored.
        dockets.restart().resume();
        RecyclerView cards = dockets.get().findViewById(R.id.drsDetailsRV);
        // The waits use row(...), which is null until the card is laid out. text on a null row
        // would throw, so this relies on the card already being attached after the restart.
        AppHost.waitFor(() -> "DEL".equals(text(row(cards, R.id.drsDocketNumber, "KOLG000301"), R.id.currentStatus)));
        View card = row(cards, R.id.drsDocketNumber, "KOLG000301");
        assertEquals("S. Banerjee Delivered in good condition", text(card, R.id.drsReceivedBy) + " " + text(card, R.id.drsRemarks));
    }

    @Test
    public void deliveryChecksThenUndeliveredWithAReasonNeedsNoFile() throws Exception {
        // Each expectToast taps upload and reads the latest toast right away. The sequence
        // therefore pins both the order of the checks (reason, remarks, receiver, short quantity,
        // files) and that each toast is shown synchronously.
        ActivityController<? extends Activity> dockets = drsDockets("KOL01-Kolkata Hub", "KOL-DRS-0012");
        UpdateDelivery update = openDocket(dockets, "KOLG000302");
        EditText remarks = update.findViewById(R.id.remarksEdtx);
        expectToast(update, "Please Select Delivery Reason");
        update.findViewById(R.id.radioButton2).performClick();
        expectToast(update, "Please Enter Remarks");
        remarks.setText("Two boxes kept back");
        expectToast(update, "Please Enter Receiver Name");
        ((EditText) update.findViewById(R.id.receiverName)).setText("D. Ghosh");
        // The second reason is a short delivery, so a box count is required before the file check
        // is reached.
        expectToast(update, "Please Enter Correct Quantity in Short Delivery");
        ((EditText) update.findViewById(R.id.noOfBoxes)).setText("2");
        expectToast(update, "Select at least one file to upload.");

        // Switching from the first reason to the third hides the file section, because an
        // undelivered docket needs no file.
        update.findViewById(R.id.radioButton1).performClick();
        update.findViewById(R.id.radioButton3).performClick();
        assertEquals(View.GONE, update.findViewById(R.id.fileUploadView).getVisibility());
        // Changing reasons leaves no delivery reason chosen, so the first check fires again until
        // customerReason is tapped.
        expectToast(update, "Please Select Delivery Reason");
        update.findViewById(R.id.customerReason).performClick();
        remarks.setText("Consignee not available");
        update.findViewById(R.id.uploadData).performClick();
        closeSuccessDialog(update);

        dockets.restart().resume();
        RecyclerView cards = dockets.get().findViewById(R.id.drsDetailsRV);
        // After the restart the docket reads NDL with the remarks typed last.
        AppHost.waitFor(() -> "NDL".equals(text(row(cards, R.id.drsDocketNumber, "KOLG000302"), R.id.currentStatus)));
        assertEquals("Consignee not available", text(row(cards, R.id.drsDocketNumber, "KOLG000302"), R.id.drsRemarks));
    }

    @Test
    public void podCheckAnswersFromTheDocketAndUploadedImagesAreKept() throws Exception {
        // Opens the POD screen with its permissions allowed.
        UploadImages pod = podTile();
        pod.findViewById(R.id.refresh).performClick();
        // An empty docket field is refused by a toast, without a dialog.
        assertEquals("Please enter a Docket no. in order to continue.", ShadowToast.getTextOfLatestToast());
        check(pod, "PODG999999", "No Record Found against the entered Docket No.");
        // Typed in lower case, the docket is still found: the answer is "not delivered", not "no
        // record", so the lookup ignores case.
        check(pod, "podg000402", "This Docket No. has not been delivered yet.");
        // An answer asking for the POD also locks the docket field and shows the camera button, as
        // the next two asserts check.
        check(pod, "PODG000401", "Please Upload POD");
        assertEquals(View.VISIBLE, pod.findViewById(R.id.camera_button).getVisibility());
        assertFalse(pod.findViewById(R.id.entDocket).isEnabled());

        takePhoto(pod, R.id.camera_button);
        pod.findViewById(R.id.upload_now).performClick();
        AppHost.waitFor(() -> "Uploaded images successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // The field unlocks once the upload succeeds, and the same docket is then reported as
        // already having a POD.
        assertTrue(pod.findViewById(R.id.entDocket).isEnabled());
        check(pod, "PODG000401", "POD against this Docket No. already exists.");

        // The gallery hands back content URIs with no file path; one of the picks is no picture.
        check(pod, "PODG000404", "Please Upload POD");
        // One real 40 by 30 JPEG and one file of text bytes that will not decode as a picture.
        File photo = new File(pod.getCacheDir(), "picked/IMG_0001.jpg"), broken = new File(pod.getCacheDir(), "picked/IMG_0002.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo); OutputStream bad = new FileOutputStream(broken)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            bad.write("cut short".getBytes());
        }
        // Several gallery picks arrive as ClipData items of content URIs, not as the intent's
        // data.
        ClipData picks = ClipData.newRawUri("", FileProvider.getUriForFile(pod, "com.cydarix.ip.provider", photo));
        picks.addItem(new ClipData.Item(FileProvider.getUriForFile(pod, "com.cydarix.ip.provider", broken)));
        Intent chosen = new Intent();
        chosen.setClipData(picks);
        pod.findViewById(R.id.gallery_button).performClick();
        shadowOf(pod).receiveResult(shadowOf(pod).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        pod.findViewById(R.id.upload_now).performClick();
        // The upload still completes with one broken pick, as shown by the field unlocking and the
        // POD then existing.
        AppHost.waitFor(() -> pod.findViewById(R.id.entDocket).isEnabled());
        check(pod, "PODG000404", "POD against this Docket No. already exists.");
    }

    @Test
    public void scannedDocketOpensThePodCheck() throws Exception {
        UploadImages pod = podTile();
        // ScanManager.attached is a static flag that makes the scan button open the
        // hardware-trigger mode. The finally resets it so it cannot leak into other tests.
        ScanManager.attached = true;
        ScanNameFromImage laser;
        try {
            pod.findViewById(R.id.scanname).performClick();
            laser = (ScanNameFromImage) AppHost.follow(pod);
        } finally {
            ScanManager.attached = false;
        }
        assertEquals("Ready for Scanning\nUse Hardware Trigger Button", text(laser, R.id.tv_scan_instruction));
        // The hardware scan arrives as a broadcast with the code in barcode_string. The docket is
        // the part after the pipe, PODG000403.
        laser.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", "GOA|PODG000403"));
        AppHost.waitFor(laser::isFinishing);
        UploadImages scanned = (UploadImages) AppHost.follow(laser);
        assertEquals("PODG000403", text(scanned, R.id.entDocket));
        AppHost.waitFor(() -> "Please Upload POD".equals(Screens.dialogMessage()));

        // The first scan has the pipe form and looks up PODG000402. The second has no pipe, so it
        // only toasts "Invalid scanned docket format", and the last dialog still answers for
        // PODG000402.
        String[] scans = {"GOA|PODG000402", "PODG000402"};
        for (String scan : scans) {
            scanned.findViewById(R.id.scanname).performClick();
            ScanNameFromImage camera = (ScanNameFromImage) AppHost.follow(scanned);
            // In camera mode the result goes straight to handleResult, which finishes the scanner
            // and returns to a fresh POD screen.
            camera.handleResult(new Result(scan, null, null, BarcodeFormat.QR_CODE));
            assertTrue(camera.isFinishing());
            scanned = (UploadImages) AppHost.follow(camera);
        }
        assertEquals("Invalid scanned docket format", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> "This Docket No. has not been delivered yet.".equals(Screens.dialogMessage()));
        check(scanned, "PODG999999", "No Record Found against the entered Docket No.");
    }

    @Test
    public void oplusCrashesReopenTheDeliveryScreenOthersGoToThePreviousHandler() {
        Application app = RuntimeEnvironment.getApplication();
        // The default handler is process-wide state, so it is saved here and restored in the
        // finally.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // This recording handler stands in as the previous handler that app.onCreate finds and
        // passes unmatched crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            // onCreate installs the app's handler on top of the recording one; it is read back on
            // the next line.
            app.onCreate();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // Both messages carry the prefix the test name refers to, one inside a longer service
            // message and one at the start.
            String[] oplus = {"Service OplusCustomizeRestrictionManagerrsr missing", "OplusBracketLog failed"};
            for (String message : oplus) {
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException(message));
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(UpdateDelivery.class.getName(), started.getComponent().getClassName());
                // Both flags must be set, so the delivery screen starts in a fresh task.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                assertEquals(flags, started.getFlags() & flags);
            }
            // Any other crash starts no screen and reaches the previous handler exactly once, as
            // the list equality shows.
            RuntimeException other = new RuntimeException("Disk full");
            handler.uncaughtException(Thread.currentThread(), other);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(Arrays.asList(other), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    // ---- helpers: the screens as the user walks them ----

    private static DeliveryList deliveryTile() throws Exception {
        // A user account whose home screen has the delivery and POD tiles.
        Activity home = Screens.signIn("9000000001", "ravi1234");
        home.findViewById(R.id.bt_delivery).performClick();
        return (DeliveryList) AppHost.follow(home);
    }

    private static UploadImages podTile() throws Exception {
        Activity home = Screens.signIn("9000000001", "ravi1234");
        home.findViewById(R.id.bt_uploadPOD).performClick();
        // The POD screen asks for permissions as it opens, so they are allowed before any check.
        UploadImages pod = (UploadImages) AppHost.follow(home);
        AppHost.allowPermissions(pod);
        return pod;
    }

    private static Dialog branchDialog(DeliveryList list) {
        list.findViewById(R.id.selectBranchDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView branches = dialog.findViewById(R.id.deliveryBranchRv);
        // The Delhi row appearing is taken as the sign that the branch list has loaded.
        AppHost.waitFor(() -> row(branches, R.id.name, "DEL01-Delhi Hub") != null);
        return dialog;
    }

    private static void pickBranch(DeliveryList list, String branch) {
        Dialog dialog = branchDialog(list);
        row(dialog.findViewById(R.id.deliveryBranchRv), R.id.name, branch).findViewById(R.id.selectUomName).performClick();
        // Tapping a branch must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** The dockets screen of a DRS, reached from the delivery tile, with its controller (to return to it). */
    private static ActivityController<? extends Activity> drsDockets(String branch, String drs) throws Exception {
        DeliveryList list = deliveryTile();
        pickBranch(list, branch);
        RecyclerView sheets = list.findViewById(R.id.deliveryListRecyclerView);
        AppHost.waitFor(() -> row(sheets, R.id.dlDocketNumber, drs) != null);
        row(sheets, R.id.dlDocketNumber, drs).findViewById(R.id.selectDocketDt).performClick();
        // The intent the list started is built into a controller directly, so tests can later
        // pause, stop, restart and resume the dockets screen.
        Intent next = shadowOf(list).getNextStartedActivity();
        ActivityController<DeliveryDocketList> dockets = Robolectric.buildActivity(DeliveryDocketList.class, next).setup();
        assertEquals(drs, text(dockets.get(), R.id.docketNumber));
        RecyclerView cards = dockets.get().findViewById(R.id.drsDetailsRV);
        // Waits until at least one card is laid out, so callers can find rows at once.
        AppHost.waitFor(() -> cards.getChildCount() > 0);
        return dockets;
    }

    /** Taps the docket's card; the dockets screen stops while the delivery screen shows the docket's details. */
    private static UpdateDelivery openDocket(ActivityController<? extends Activity> dockets, String docket)
            throws Exception {
        row(dockets.get().findViewById(R.id.drsDetailsRV), R.id.drsDocketNumber, docket).findViewById(R.id.selectDrs)
                .performClick();
        UpdateDelivery update = (UpdateDelivery) AppHost.follow(dockets.get());
        // The dockets screen is paused and stopped, as it would be under the delivery screen,
        // which lets a later restart make it fetch again.
        dockets.pause().stop();
        AppHost.allowPermissions(update);
        // The header shows the docket only after its details load, so callers read loaded fields.
        AppHost.waitFor(() -> ("Docket NO:- " + docket).equals(text(update, R.id.docketNumberTxt)));
        return update;
    }

    private static void expectToast(UpdateDelivery update, String message) {
        update.findViewById(R.id.uploadData).performClick();
        // Not waited for, so the toast must already be the latest when the tap returns.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void closeSuccessDialog(Activity activity) {
        // Waits until the latest dialog is the success dialog, found by its back button.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.backMenu) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.backMenu).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void check(UploadImages pod, String docket, String answer) {
        ((EditText) pod.findViewById(R.id.entDocket)).setText(docket);
        pod.findViewById(R.id.refresh).performClick();
        // Each answer comes in a dialog. Dismissing it lets the next check wait on a fresh
        // message.
        AppHost.waitFor(() -> answer.equals(Screens.dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Taps the camera control; the camera app writes its picture where it was asked to and returns. */
    private static void takePhoto(Activity activity, int control) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registering a camera app makes the capture intent resolve, so the tap starts the camera
        // instead of finding no app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(control).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written under the app's external Pictures folder, named by the last
        // segment of the URI the app asked for.
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data comes back; the app finds the picture at the URI it supplied.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's row whose view `id` shows the text, or null. */
    private static View row(RecyclerView list, int id, String shown) {
        // Only laid-out children are searched, so a row scrolled away or not yet bound gives null,
        // which the waits above treat as "not yet".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Each row's texts of these views, joined by spaces. */
    private static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(row.length() == 0 ? "" : " ").append(text(list.getChildAt(i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
