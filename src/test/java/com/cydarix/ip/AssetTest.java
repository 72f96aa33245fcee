/*
 * Robolectric tests drive the asset-verification screens end to end. Each test signs in through
 * Screens.signIn and then clicks buttons, types text, answers dialogs and sends broadcasts on each
 * activity. AppHost.follow moves on to the activity the previous step started, and AppHost.waitFor
 * polls until asynchronous answers have reached the views. The private helpers chain together:
 * hub() is where most tests start, and details(), pickUser(), takePhoto() and assetsOf() build on
 * it. Lists are read by binding each adapter position directly. Two nested classes give the app a
 * media store provider and a PDF writer, whose file pages() reads back to count the pages.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AssetTest {

    @Test
    public void auditDatesAreFilteredByTypingOrPickingAndATapOpensTheDay() throws Exception {
        // Starts from the hub, whose date list is already adapted, so all three audit dates can be
        // checked before any filter is applied.
        AssetVerification hub = hub();
        RecyclerView dates = hub.findViewById(R.id.datesList);
        assertTrue(texts(dates, R.id.verifyDate).containsAll(Arrays.asList("2025-01-09", "2024-11-18", "2024-11-05")));

        ((EditText) hub.findViewById(R.id.searchDateEtx)).setText("2024-11");
        // The typed "2024-11" prefix keeps only the two November dates, in the order the list
        // already had them.
        assertEquals(Arrays.asList("2024-11-18", "2024-11-05"), texts(dates, R.id.verifyDate));

        // The calendar button opens a DatePickerDialog, and getLatestDialog hands back that
        // instance so the test can set it directly.
        hub.findViewById(R.id.showCalender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2025, 0, 9) is the date shown as 2025-01-09.
        picker.updateDate(2025, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main looper, so the list is read
        // only after the picked date has been applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2025-01-09"), texts(dates, R.id.verifyDate));

        // tapRow waits for exactly one child, so this relies on the pick having left the single
        // 2025-01-09 row.
        tapRow(dates, R.id.selectDate);
        // The day screen is reached through an intent that carries the chosen date as the
        // "AUDITDATE" extra.
        assertEquals("2025-01-09", shadowOf(hub).getNextStartedActivity().getStringExtra("AUDITDATE"));
    }

    @Test
    public void assetsVerifiedOnADateAreCardsColouredByStatus() throws Exception {
        // Filtering by the full date "2024-11-18" leaves one row, which is the single-row state
        // tapRow needs.
        AssetVerification hub = hub();
        ((EditText) hub.findViewById(R.id.searchDateEtx)).setText("2024-11-18");
        tapRow(hub.findViewById(R.id.datesList), R.id.selectDate);
        Activity day = AppHost.follow(hub);
        RecyclerView cards = day.findViewById(R.id.verifiedItemsByDate);
        // The cards list has no adapter until the day's data is in, so reading it any earlier
        // would fail.
        AppHost.waitFor(() -> cards.getAdapter() != null);

        assertEquals(Arrays.asList("AST-1102", "AST-1103", "AST-1104"), texts(cards, R.id.assetId));
        assertEquals(Arrays.asList("Pending", "Approved", "Rejected"), texts(cards, R.id.flag));
        // The first card's attributes show one per line.
        assertEquals("Mono\nDuplex\nNetwork", texts(cards, R.id.attr_detail).get(0));
        assertEquals("Ravi Kumar", texts(cards, R.id.audit_by).get(0));
        // Indexed to match the flags asserted above: Pending is light yellow, Approved light green
        // and Rejected light red.
        int[] colours = {R.color.lightYellow, R.color.lightGreen, R.color.lightRed};
        for (int i = 0; i < 3; i++) {
            // row() binds position i into a fresh holder, so each of the three cards is checked
            // whether or not it has been laid out.
            CardView card = row(cards, i).findViewById(R.id.cardMain);
            assertEquals(ContextCompat.getColor(day, colours[i]), card.getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    public void anAssetIdIsTypedOrScannedByLaserOrCameraToOpenItsDetails() throws Exception {
        AssetVerification hub = hub();
        hub.findViewById(R.id.verifyByQr).performClick();
        Activity qr = AppHost.follow(hub);
        // Next is pressed while the id field is still empty, and the only result checked is the
        // toast.
        qr.findViewById(R.id.next).performClick();
        assertEquals("Enter Asset Id ", ShadowToast.getTextOfLatestToast());

        ((EditText) qr.findViewById(R.id.entDocket)).setText("AST-5002");
        qr.findViewById(R.id.next).performClick();
        // A typed id opens ScanDetails directly, carrying the id as "ASSETID".
        Intent typed = shadowOf(qr).getNextStartedActivity();
        assertEquals(ScanDetails.class.getName(), typed.getComponent().getClassName());
        assertEquals("AST-5002", typed.getStringExtra("ASSETID"));

        qr.findViewById(R.id.scanItem).performClick();
        ScanItemAssetVerification camera = (ScanItemAssetVerification) AppHost.follow(qr);
        // The camera path is driven by calling handleResult with a QR Result. The id then goes on
        // under "NameScannedFromImage", and the camera screen closes itself.
        camera.handleResult(new Result("AST-3001", null, null, BarcodeFormat.QR_CODE));
        assertEquals("AST-3001", shadowOf(camera).getNextStartedActivity().getStringExtra("NameScannedFromImage"));
        assertTrue(camera.isFinishing());

        // With the static scanner flag set, the same scanItem button opens the laser layout, which
        // is recognised by its btn_manual_scan. The finally block clears the flag so that later
        // tests see no scanner.
        android.device.ScanManager.attached = true;
        try {
            qr.findViewById(R.id.scanItem).performClick();
            ScanItemAssetVerification laser = (ScanItemAssetVerification) AppHost.follow(qr);
            assertNotNull(laser.findViewById(R.id.btn_manual_scan));
            // The decode broadcast carries the code three ways: as raw US-ASCII bytes, as their
            // length and as a string.
            byte[] code = "AST-1103".getBytes(StandardCharsets.US_ASCII);
            laser.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", code)
                    .putExtra("length", code.length).putExtra("barcode_string", "AST-1103"));
            // The broadcast is handled asynchronously, so the test waits for the screen to finish
            // before it reads the intent that screen started.
            AppHost.waitFor(laser::isFinishing);
            Intent scanned = shadowOf(laser).getNextStartedActivity();
            assertEquals(ScanDetails.class.getName(), scanned.getComponent().getClassName());
            assertEquals("AST-1103", scanned.getStringExtra("NameScannedFromImage"));
        } finally {
            android.device.ScanManager.attached = false;
        }
    }

    @Test
    public void anAssetIsReallocatedWithAPhotoAndShowsUnderItsNewUser() throws Exception {
        // details() returns the controller rather than the activity, so that pickUser can later
        // replay ScanDetails' lifecycle.
        ActivityController<ScanDetails> controller = details("AST-5001");
        ScanDetails details = controller.get();
        assertEquals("Asset Details : Found", text(details, R.id.redFlag));
        assertEquals("BRNC", text(details, R.id.productType));
        assertEquals("Bengaluru Hub", text(details, R.id.assignedPerson));
        assertEquals("RAM 8GB\nSSD 256GB\nWindows 10", text(details, R.id.attributes));

        // Editing is enabled first. Then the product type and the employee allocation are chosen,
        // and the allocated-product field shows "EMPL".
        details.findViewById(R.id.editDetails).performClick();
        details.findViewById(R.id.selectProductType).performClick();
        details.findViewById(R.id.selectEmployee).performClick();
        assertEquals("EMPL", text(details, R.id.allocatedProduct));
        pickUser(controller, "Pooja Iyer~8106");
        takePhoto(details);

        // The submit goes through only with the type, the user and the photo all set. The screen
        // then finishes and shows a "Saved" toast.
        details.findViewById(R.id.submitAssetVerification).performClick();
        AppHost.waitFor(details::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Following from ScanDetails returns a fresh hub. Its dates must include the date
        // ScanDetails showed as today.
        AssetVerification hub = (AssetVerification) AppHost.follow(details);
        RecyclerView dates = hub.findViewById(R.id.datesList);
        AppHost.waitFor(() -> dates.getAdapter() != null);
        assertTrue(texts(dates, R.id.verifyDate).contains(text(details, R.id.todayDate)));

        // The reallocated asset now appears under its new user. The picked "Pooja Iyer~8106" is
        // shown in the rows as "Pooja Iyer:8106".
        RecyclerView assets = assetsOf(hub, R.id.employeeSelection, "Pooja Iyer~8106").findViewById(R.id.empAssetDetailsRv);
        assertEquals(Arrays.asList("AST-5001"), texts(assets, R.id.id_detail));
        assertEquals("Pooja Iyer:8106", texts(assets, R.id.user_detail).get(0));
    }

    @Test
    public void anUnknownAssetIdIsNotFound() throws Exception {
        // An id the server does not know leaves the details and the edit button hidden (GONE), so
        // no edit can start.
        ScanDetails details = details("AST-0000").get();
        assertEquals("Asset Details : Not Found", text(details, R.id.redFlag));
        assertEquals(View.GONE, details.findViewById(R.id.detailsView).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.editDetails).getVisibility());
    }

    /**
     * The submit checks run in a fixed order: allocation type, then user, then photo. Each test
     * step fixes one and then expects the next message.
     */
    @Test
    public void aSubmitNeedsTheNewTypeTheNewUserAndAPhoto() throws Exception {
        ActivityController<ScanDetails> controller = details("AST-5002");
        ScanDetails details = controller.get();
        View submit = details.findViewById(R.id.submitAssetVerification);
        details.findViewById(R.id.editDetails).performClick();
        submit.performClick();
        assertEquals("Please Select New Allocation Type", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.selectProductType).performClick();
        details.findViewById(R.id.emplView).performClick();
        submit.performClick();
        assertEquals("Please Select New Allocation User", ShadowToast.getTextOfLatestToast());
        // Tapping takeSnap before a user is picked only repeats the user message, so the camera
        // cannot be reached ahead of the user check.
        details.findViewById(R.id.takeSnap).performClick();
        assertEquals("Please Select New Allocation User", ShadowToast.getTextOfLatestToast());

        pickUser(controller, "Vijay Nair~8107");
        submit.performClick();
        assertEquals("Please Capture Image", ShadowToast.getTextOfLatestToast());
        // After each refusal the screen stays open.
        assertFalse(details.isFinishing());
    }

    @Test
    public void assetsAreListedByEmployeeOrByCity() throws Exception {
        AssetVerification hub = hub();
        // By employee: Vijay Nair's two assets. The first row's attributes show comma text split
        // over lines.
        RecyclerView vijay = assetsOf(hub, R.id.employeeSelection, "Vijay Nair~8107").findViewById(R.id.empAssetDetailsRv);
        assertEquals(Arrays.asList("AST-3001", "AST-3002"), texts(vijay, R.id.id_detail));
        assertEquals("Vijay Nair:8107", texts(vijay, R.id.user_detail).get(0));
        assertEquals("64GB,\nWi-Fi", texts(vijay, R.id.attr_detail).get(0));

        // By city: AST-3001 appears here as well as under Vijay Nair, because the city list and
        // the employee list are separate views of the same assets.
        RecyclerView hyderabad = assetsOf(hub, R.id.citySelection, "Hyderabad").findViewById(R.id.empAssetDetailsRv);
        assertEquals(Arrays.asList("AST-3001", "AST-3003"), texts(hyderabad, R.id.id_detail));
        assertEquals("TVS RP3160 Label Printer", texts(hyderabad, R.id.description).get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PdfHost.class)
    public void theShownAssetsAreExportedToAPdfWithEveryRowOnTheFewestPages() throws Exception {
        AssetVerification hub = hub();
        // Kiran Das has no assets, so the export stops at a toast before anything is written.
        SearchedAssetDetails none = assetsOf(hub, R.id.employeeSelection, "Kiran Das~8105");
        none.findViewById(R.id.exportToPdf).performClick();
        assertEquals("No data to export", ShadowToast.getTextOfLatestToast());

        // public folders under the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        // six short rows fit on one page; five tall rows need two
        assertEquals(1, pages(exportPdf(assetsOf(hub, R.id.citySelection, "Chennai"))));
        // The five taller Pune rows need two pages, while the six short Chennai rows fit on one.
        // This is the fewest-pages rule the test name states.
        assertEquals(2, pages(exportPdf(assetsOf(hub, R.id.citySelection, "Pune"))));

        // an asset allocated to no one (nothing around the user detail's ':')
        SearchedAssetDetails kochi = assetsOf(hub, R.id.citySelection, "Kochi");
        // An asset with an empty user still exports as one page.
        assertEquals(1, pages(exportPdf(kochi)));
        // a device without an app that opens PDFs: the PDF is still saved
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, the view intent resolves to no activity. The toast shows the
        // file was saved all the same.
        kochi.findViewById(R.id.exportToPdf).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PDF saved to "));
    }

    /** Signed in as Ravi Kumar (8101), the home screen's asset tile opened. */
    private static AssetVerification hub() throws Exception {
        // Signs in with this phone number and password; the home screen's asset tile then opens
        // the hub.
        Activity home = Screens.signIn("9000000001", "ravi1234");
        home.findViewById(R.id.assetVerification).performClick();
        AssetVerification hub = (AssetVerification) AppHost.follow(home);
        // The hub is returned only once its date list has an adapter, so every caller can read the
        // dates at once.
        AppHost.waitFor(() -> ((RecyclerView) hub.findViewById(R.id.datesList)).getAdapter() != null);
        return hub;
    }

    /** The asset id typed on AssetQrVerify, and ScanDetails showing the server's answer. */
    private static ActivityController<ScanDetails> details(String assetId) throws Exception {
        AssetVerification hub = hub();
        hub.findViewById(R.id.verifyByQr).performClick();
        Activity qr = AppHost.follow(hub);
        ((EditText) qr.findViewById(R.id.entDocket)).setText(assetId);
        qr.findViewById(R.id.next).performClick();
        // The started intent is built into a controller and set up, taking it through create,
        // start and resume. This gives pickUser a handle on the lifecycle that AppHost.follow
        // would not.
        ActivityController<ScanDetails> controller =
                Robolectric.buildActivity(ScanDetails.class, shadowOf(qr).getNextStartedActivity()).setup();
        // An empty redFlag means the server's answer has not been shown yet. "Found" and "Not
        // Found" both end the wait.
        AppHost.waitFor(() -> text(controller.get(), R.id.redFlag).length() > 0);
        return controller;
    }

    /** The user picked on TestActivity, and ScanDetails back in front. */
    private static void pickUser(ActivityController<ScanDetails> controller, String user) throws Exception {
        controller.get().findViewById(R.id.selectUserType).performClick();
        Activity users = AppHost.follow(controller.get());
        RecyclerView list = users.findViewById(R.id.assetRecyclerView);
        AppHost.waitFor(() -> list.getAdapter() != null);
        ((SearchView) users.findViewById(R.id.searchVieew)).setQuery(user, false);
        tapRow(list, R.id.selectUser);
        assertTrue(users.isFinishing());
        // Replays ScanDetails coming back to the front after the user screen finished, so whatever
        // it does on restart and resume runs before its selected-user text is checked.
        controller.pause().stop().restart().resume();
        assertEquals(user, text(controller.get(), R.id.selectUserTypeTxt));
    }

    /** The camera started by takeSnap, and its thumbnail handed back as the camera app does. */
    private static void takePhoto(ScanDetails details) {
        // The provider is registered under MediaStore's authority before the camera result
        // arrives, so the app's image insert and its DATA query reach MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        details.findViewById(R.id.takeSnap).performClick();
        // The camera is started for a result, so it sits in the for-result queue and not the plain
        // started-activity queue.
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64×48 opaque bitmap is handed back under "data", the extra in which an
        // ACTION_IMAGE_CAPTURE result without an output Uri carries its thumbnail.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF336699);
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // A non-empty file at imagePath shows the bitmap was written through the output stream
        // that MediaStoreHost registered for its Uri.
        assertTrue(new File(text(details, R.id.imagePath)).length() > 0);
    }

    /** AssetDetailByUser opened from the hub, the employee or city chosen, and its assets shown. */
    private static SearchedAssetDetails assetsOf(AssetVerification hub, int selection, String value) throws Exception {
        hub.findViewById(R.id.searchAssetDetails).performClick();
        Activity byUser = AppHost.follow(hub);
        // The selection panel is opened first. Then the employee or city option (selection) is
        // clicked, and its list loads.
        byUser.findViewById(R.id.showHideSelection).performClick();
        byUser.findViewById(selection).performClick();
        RecyclerView users = byUser.findViewById(R.id.assetDetailsRV);
        AppHost.waitFor(() -> users.getAdapter() != null);
        ((EditText) byUser.findViewById(R.id.searchViewEmplCities)).setText(value);
        tapRow(users, R.id.selectUomName);
        SearchedAssetDetails assets = (SearchedAssetDetails) AppHost.follow(byUser);
        // Permissions are granted to the asset screen, and the test waits until its latest dialog
        // is no longer showing before the list is read.
        AppHost.allowPermissions(assets);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return assets;
    }

    /** The PDF written by the export, after checking that it is opened through the FileProvider. */
    private static File exportPdf(SearchedAssetDetails assets) {
        assets.findViewById(R.id.exportToPdf).performClick();
        // The export opens the PDF with a view intent whose type is application/pdf and whose Uri
        // comes from the app's FileProvider authority.
        Intent view = shadowOf(assets).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("com.cydarix.ip.provider", view.getData().getAuthority());
        // The path is what follows the "PDF saved to " prefix: a toast "PDF saved to
        // /s/Download/a.pdf" gives /s/Download/a.pdf.
        File pdf = new File(ShadowToast.getTextOfLatestToast().substring("PDF saved to ".length()));
        // The file must sit directly in the public Downloads folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdf.getParentFile());
        return pdf;
    }

    /**
     * Counts page objects in the file's raw text. ISO-8859-1 maps every byte to one char, so
     * binary JPEG streams cannot break the decoding.
     */
    private static int pages(File pdf) throws Exception {
        // [^s] after "/Page" skips "/Type /Pages", the page tree node. A page object from PdfHost
        // reads "/Type /Page /Parent", so a space follows and it counts.
        Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(
                new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (page.find()) {
            count++;
        }
        return count;
    }

    /** Taps the first row on screen (the list filtered to one). */
    private static void tapRow(RecyclerView list, int id) {
        // Waits until filtering has left exactly one laid-out child, because only child 0 is
        // tapped.
        AppHost.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row i of the list as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // A holder is created for the item's view type and bound directly, without being attached
        // to the list, so any position can be read whatever has been laid out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Loops over the adapter's item count, not the children, so rows beyond the screen are
        // included too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The device's media store, as far as MediaStore.Images.Media.insertImage and a DATA query use it. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Images are kept in insertion order. The Uri id is the position plus one, so the first
         * insert gets id 1 and file(uri) maps it back to files.get(0).
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert creates the public Pictures folder if it is missing, and names the file
            // from DISPLAY_NAME plus ".jpg".
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".jpg");
            files.add(file);
            // The id is the list size after the add, so ids run 1, 2, 3 with no gaps.
            Uri image = ContentUris.withAppendedId(uri, files.size());
            // what the image is written to (through the resolver, as the store would open it)
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(image, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return image;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the projection or selection, the cursor has one row holding the file path
            // in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {file(uri).getPath()});
            return cursor;
        }

        private File file(Uri uri) {
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed for any update, and no rows for any delete.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /**
     * The PDF writer of a device, which Robolectric lacks (PdfDocument's native part): each page is drawn on a bitmap,
     * and written as an image page of a plain PDF file.
     */
    @Implements(PdfDocument.class)
    public static class PdfHost {
        /**
         * One bitmap per startPage call, kept in order; writeTo turns them into the pages of the
         * file. Each real PdfDocument gets its own shadow, so documents never share pages.
         */
        private final List<Bitmap> pages = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            // The bitmap takes the PageInfo's width and height and starts white, so whatever the
            // app leaves undrawn comes out white.
            Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            pages.add(page);
            // Page's constructor is not public, so reflection builds one around a Canvas on the
            // bitmap. Everything the app draws on the page therefore lands in that bitmap.
            Constructor<PdfDocument.Page> make =
                    PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            make.setAccessible(true);
            return make.newInstance(new Canvas(page), info);
        }

        @RealObject
        private PdfDocument document;

        /**
         * There is nothing to do here, because the page's drawing is already in its bitmap.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void close() {
            // The real document's CloseGuard is closed by reflection; the pages are plain bitmaps
            // and need no further release.
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(document, "mCloseGuard"), "close");
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            // Object numbering: 1 is the catalog and 2 the page tree. Page i then takes three
            // objects: its page at 3+3i, its contents at 4+3i and its image at 5+3i. With two
            // pages, Kids is "3 0 R 6 0 R", and page 1 uses 7 and 8.
            for (int i = 0; i < pages.size(); i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            // object() numbers each object by how many have been written, so this write order must
            // follow the numbering above.
            object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
            object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>", null);
            for (int i = 0; i < pages.size(); i++) {
                Bitmap page = pages.get(i);
                String size = page.getWidth() + " " + page.getHeight();
                // The MediaBox uses the bitmap's pixel size as its size in points. The page shows
                // its image under the name /Im.
                object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + size + "] /Resources << /XObject"
                        + " << /Im " + (5 + 3 * i) + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>", null);
                // The cm operator scales the unit image square up to the full page; q and Q save
                // and restore the graphics state around the drawing.
                byte[] draw = ("q " + page.getWidth() + " 0 0 " + page.getHeight() + " 0 0 cm /Im Do Q")
                        .getBytes(StandardCharsets.ISO_8859_1);
                object(pdf, offsets, "<< /Length " + draw.length + " >>", draw);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // The page is stored as JPEG at quality 90, embedded as-is under /DCTDecode in the
                // RGB colour space.
                page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + page.getWidth() + " /Height "
                        + page.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
                        + jpeg.size() + " >>", jpeg.toByteArray());
            }
            // The cross-reference table starts at the current byte count, which is also the value
            // written after startxref.
            int xref = pdf.size();
            // Entry 0 is the free head of the table, so the size is one more than the object
            // count: two pages give 8 objects and a size of 9.
            StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                // Each entry is a 10-digit byte offset followed by " 00000 n ", giving the fixed
                // 20-byte lines the PDF format requires.
                tail.append(String.format("%010d 00000 n \n", offset));
            }
            tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
            pdf.writeTo(out);
        }

        /**
         * The offset is recorded before the header is written, so it points at "N 0 obj" itself.
         * With a null stream, the object is only a dictionary.
         */
        private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String head, byte[] stream)
                throws IOException {
            offsets.add(pdf.size());
            pdf.write(((offsets.size()) + " 0 obj\n" + head + "\n").getBytes(StandardCharsets.ISO_8859_1));
            if (stream != null) {
                pdf.write("stream\n".getBytes(StandardCharsets.ISO_8859_1));
                pdf.write(stream);
                pdf.write("\nendstream\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            pdf.write("endobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
