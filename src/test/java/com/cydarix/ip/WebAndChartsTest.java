/*
 * Checks the app's web screens and its home and drill-down charts under Robolectric, with the
 * Browser shadow installed. The web tests reach a screen by a click and read the address it loaded
 * through page. They then call the screen's WebViewClient and WebChromeClient directly through
 * loadError and locationAllowed, and walk its menu, Tracking button and back key through
 * menuAndBackLeadHome. The chart tests wait for server data to land in the pie and bar charts,
 * select entries with highlightValue as a tap would, and read the marker's text. Several tests
 * sign in through Screens first, which stores the credentials that the web screens put into their
 * query strings.
 */
package com.cydarix.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Config line puts Browser in place of the default WebView shadow for every test in this
 * class, so history-based back navigation sees the pages the screens load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebAndChartsTest.Browser.class)
public class WebAndChartsTest {

    /** Robolectric's WebView, which also keeps each page it is given in its history, as a browser does; a
     * javascript: URL runs in the page shown and opens no page of its own. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        @Override
        @Implementation
        protected void loadUrl(String url) {
            // javascript: URLs are skipped entirely, so page() keeps reporting the page shown, and
            // history gains no script entry for a back press to land on.
            if (!url.startsWith("javascript:")) {
                super.loadUrl(url);
                // Pushing each loaded address onto history is what lets the back-key checks step
                // from a later page to the first one.
                pushEntryToHistory(url);
            }
        }
    }

    @Test
    public void erpPortalFromTheLoginLinkSignsInWithTheStoredCredentialsEncoded() throws Exception {
        // Signing in stores the mobile number and password that the portal link reads; the login
        // screen opened next is a fresh instance.
        Screens.signIn("9000000601", "Asha&123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.testingWebview).performClick();
        Activity portal = AppHost.follow(login);
        // The ampersand in the password arrives as %26, so it stays part of the password value
        // instead of starting a new query parameter.
        assertEquals("https://erp.company.example/m/frm_EmployeeDirectLogin.aspx?EMP_MOBILE=9000000601"
                + "&EMP_PASSWORD=Asha%26123", page(portal));
        menuAndBackLeadHome(portal);
    }

    @Test
    public void warehouseAuditFromItsTileSignsInWithTheStoredCredentials() throws Exception {
        Activity home = Screens.signIn("9000000601", "Asha&123");
        home.findViewById(R.id.bt_whprojectAudit).performClick();
        Activity audit = AppHost.follow(home);
        assertEquals("https://erp.portal.example/m/frm_AuditCheckOptions.aspx?EMP_MOBILE=9000000601"
                + "&EMP_PASSWORD=Asha%26123", page(audit));
        menuAndBackLeadHome(audit);
    }

    @Test
    public void loginSelectionOpensTheEmployeeLoginOrTheVendorCheckIn() throws Exception {
        LoginSelection selection = Robolectric.buildActivity(LoginSelection.class).setup().get();
        selection.findViewById(R.id.buttonproceed).performClick();
        // With no radio button chosen, proceed only shows a toast and starts nothing, which the
        // null check confirms.
        assertEquals("Please select Employee/Vendor in order to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selection).getNextStartedActivity());

        selection.findViewById(R.id.radioButton).performClick();
        selection.findViewById(R.id.buttonproceed).performClick();
        assertEquals(LoginActivity.class.getName(), started(selection));

        selection.findViewById(R.id.radiobutton2).performClick();
        selection.findViewById(R.id.buttonproceed).performClick();
        Activity vendor = AppHost.follow(selection);
        assertEquals("https://web.a.example/m/checkin.aspx", page(vendor));
        pressBack(vendor);
        // On the vendor page, with no earlier page in its history, back opens the home screen.
        assertEquals(Navigation_main.class.getName(), started(vendor));
    }

    @Test
    public void webScreensKeepTheirPageWhenAPartFailsSendShortLinksToMapsAndGiveLocationToTheirSiteAlone() {
        // The same checks run unchanged on each of the three web screens.
        for (Class<? extends Activity> type
                : Arrays.asList(WebviewActivity.class, WebviewVendor.class, WhAuditCheck.class)) {
            Activity web = Robolectric.buildActivity(type).setup().get();
            AppHost.allowPermissions(web);
            // site is the page's address cut just after the slash before "/m/", that is, its
            // scheme and host with a trailing slash.
            String page = page(web), site = page.substring(0, page.indexOf("/m/") + 1);
            assertTrue(locationAllowed(web, site));
            assertFalse(locationAllowed(web, "https://maps.outside.example/"));
            // A failed load that is not the main frame, from the page's own site, must leave the
            // loaded page as it was.
            loadError(web, site + "logo.png", false, WebViewClient.ERROR_HOST_LOOKUP);
            assertEquals(page, page(web));
            // A main-frame failure on a geo: address makes the screen load the bundled error page
            // and pass the address on in an intent, whose data string the next line checks.
            loadError(web, "geo:13.08,80.27", true, WebViewClient.ERROR_UNSUPPORTED_SCHEME);
            assertEquals("file:///android_asset/googlerr.html", page(web));
            assertEquals("geo:13.08,80.27", shadowOf(web).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void pieSliceDrillsDownToTheBranchsPendingCbmAndVehicleCharts() throws Exception {
        Activity home = Screens.signIn("9000000601", "Asha&123");
        PieChart pie = home.findViewById(R.id.piechart);
        // The pie's data arrives from the server after the home screen opens, so the test waits
        // until setData has been called.
        AppHost.waitFor(() -> pie.getData() != null);
        StringBuilder slices = new StringBuilder();
        for (PieEntry slice : pie.getData().getDataSetByIndex(0).getEntries()) {
            slices.append(slice.getLabel()).append('=').append(slice.getY()).append(' ');
        }
        assertEquals("Madurai=9.0 Chennai=15.75 ", slices.toString());
        // For pie data, highlightValue's x is the slice index, so 1 picks the second slice,
        // Chennai; the app's listener stores it under displaybranch and opens the drill-down
        // screen.
        pie.highlightValue(1, 0);
        assertEquals("Chennai", home.getSharedPreferences("ChatPrefss", Context.MODE_PRIVATE).getString("displaybranch", null));
        DrillDownPi drill = (DrillDownPi) AppHost.follow(home);
        assertEquals("Chennai", ((TextView) drill.findViewById(R.id.branchname)).getText().toString());

        drill.findViewById(R.id.radiobuttonveh).performClick();
        drill.findViewById(R.id.radioButtoncbm).performClick();
        // chart waits until the bar chart's data set carries this label, so what is read is the
        // CBM reply and not an earlier chart.
        BarChart cbm = chart(drill, "Pending CBM");
        assertEquals("Ambattur WH=12.5 Sriperumbudur WH=3.25", bars(cbm));
        // For bar data, highlightValue looks up the entry whose x equals 1, the second bar, and
        // the marker then shows its axis label and value.
        cbm.highlightValue(1, 0);
        assertEquals("Sriperumbudur WH : 3.25", marker(cbm));

        drill.findViewById(R.id.radiobuttonveh).performClick();
        BarChart vehicles = chart(drill, "Pending Vehicles");
        assertEquals("Ambattur WH=2.0 Sriperumbudur WH=1.0", bars(vehicles));
        vehicles.highlightValue(0, 0);
        assertEquals("Ambattur WH : 2.0", marker(vehicles));

        // the charts left before their replies come take their queues' threads with them
        long dispatchers = Screens.dispatchers();
        // Each pass switches to CBM and straight back to vehicles, then waits for the vehicles
        // chart, so two passes leave two CBM requests abandoned.
        for (int i = 0; i < 2; i++) {
            drill.findViewById(R.id.radioButtoncbm).performClick();
            drill.findViewById(R.id.radiobuttonveh).performClick();
            chart(drill, "Pending Vehicles");
        }
        // This passes only once the threads started for the abandoned charts have ended.
        AppHost.waitFor(() -> Screens.dispatchers() <= dispatchers);
    }

    /** The web screen's menu and Tracking button open tracking; Dashboard opens the home; back walks the pages
     * visited, then opens the home. */
    private static void menuAndBackLeadHome(Activity web) {
        // clickMenuItem runs the activity's options-menu handler for the tracking item without
        // showing the menu.
        shadowOf(web).clickMenuItem(R.id.action_tracking);
        assertEquals(ConsignmentTracking.class.getName(), started(web));
        ArrayList<View> buttons = new ArrayList<>();
        // The on-screen Tracking button is found by its text, and the first view with that text is
        // clicked.
        web.getWindow().getDecorView().findViewsWithText(buttons, "Tracking", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(ConsignmentTracking.class.getName(), started(web));

        WebView view = web.findViewById(R.id.webip);
        String first = view.getUrl();
        // A second page on the same site goes onto history, so the first back press should return
        // to the first page and keep the screen open.
        shadowOf(view).pushEntryToHistory(first.substring(0, first.indexOf("/m/")) + "/m/frm_DRS_LIST_Mobile.aspx");
        pressBack(web);
        assertEquals(first, view.getUrl());
        assertFalse(web.isFinishing());
        // With history back at its first page, back now opens the home screen and finishes the web
        // screen.
        pressBack(web);
        assertEquals(Navigation_main.class.getName(), started(web));
        assertTrue(web.isFinishing());

        shadowOf(web).clickMenuItem(R.id.action_dashboard);
        assertEquals(Navigation_main.class.getName(), started(web));
    }

    /** Hands the screen's WebViewClient a failed load of this address, as the WebView does. */
    private static void loadError(Activity web, String url, boolean mainFrame, int code) {
        WebView view = web.findViewById(R.id.webip);
        // A dynamic proxy implements WebResourceRequest: getUrl returns the given address, and
        // every other method returns mainFrame, the answer isForMainFrame is asked for.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
        // The error goes straight to the client the screen registered, through the same call the
        // WebView makes on a failed load.
        shadowOf(view).getWebViewClient().onReceivedError(view, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_FAILED";
            }
        });
    }

    /** Whether the screen's page lets a page of this origin know where the device is. */
    private static boolean locationAllowed(Activity web, String origin) {
        // A one-element array lets the lambda record the answer, since a lambda can't assign a
        // local variable; it stays false if the client never calls back.
        boolean[] allowed = new boolean[1];
        shadowOf((WebView) web.findViewById(R.id.webip)).getWebChromeClient()
                .onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed[0] = allow);
        return allowed[0];
    }

    private static String page(Activity web) {
        // This is the last address passed on by loadUrl, so javascript: URLs, which Browser drops,
        // never show here.
        return shadowOf((WebView) web.findViewById(R.id.webip)).getLastLoadedUrl();
    }

    private static void pressBack(Activity activity) {
        // Both key-down and key-up are sent, so handling tied to either half of the press runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String started(Activity activity) {
        // This pops the next started intent, so each check sees only the intent from the action
        // just before it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The bar chart on the drill-down screen once it holds the server's data under this label. */
    private static BarChart chart(DrillDownPi drill, String label) {
        AppHost.waitFor(() -> {
            // The view is looked up anew on each poll and may still be absent before the reply
            // arrives.
            BarChart chart = drill.findViewById(R.id.barchartcbm);
            return chart != null && chart.getData() != null
                    && label.equals(chart.getData().getDataSetByIndex(0).getLabel());
        });
        return drill.findViewById(R.id.barchartcbm);
    }

    /** Each bar as its x-axis label = its value. */
    private static String bars(BarChart chart) {
        StringBuilder text = new StringBuilder();
        for (Entry bar : chart.getData().getDataSetByIndex(0).getEntries()) {
            // The app's axis formatter turns each x into its branch label, so x 1 gives the second
            // label; bars are separated by single spaces.
            text.append(text.length() == 0 ? "" : " ")
                    .append(chart.getXAxis().getValueFormatter().getFormattedValue(bar.getX()))
                    .append('=').append(bar.getY());
        }
        return text.toString();
    }

    private static String marker(BarChart chart) {
        // The marker is the app's view set on the chart, and its tvContent text was set by
        // refreshContent during highlightValue.
        return ((TextView) ((View) chart.getMarker()).findViewById(R.id.tvContent)).getText().toString();
    }
}
