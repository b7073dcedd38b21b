/*
 * Robolectric tests for the search flow in MainActivity: input checks, the query script run once
 * the page finishes, and handling of the reply passed through the JsInterface bridge. They also
 * check the stored recent-search row, error panels and snackbars, and VehicleWebViewClient's
 * per-request answers for images, stylesheets and scripts. Field initializers give each test a
 * freshly launched activity.
 */
package com.fensabex.vehicle.registration;

import static com.fensabex.vehicle.registration.MainActivityTest.LOOKUP_PAGE;
import static com.fensabex.vehicle.registration.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fensabex.vehicle.registration.recent.RecentSearch_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * A successful reply as the page sends it, with keys containing spaces that MainActivity maps
     * onto the result fields.
     */
    static final String REPLY = "{\"Registration No\":\"MH12AB1234\",\"Owner Name\":\"RAVI KUMAR\","
            + "\"Vehicle Class\":\"MOTOR CAR(LMV)\",\"Maker Model\":\"MARUTI SWIFT\","
            + "\"Registration Date\":\"05-Mar-2015\",\"rto\":\"pune rto\",\"Fuel Type\":\"DIESEL\","
            + "\"Chasi No\":\"CH9\",\"Engine No\":\"EN9\"}";

    /**
     * JUnit creates one instance per test method, so these initializers give each test its own
     * activity and WebView.
     */
    MainActivity activity = launch();
    WebView webView = activity.findViewById(R.id.webview);

    /**
     * Fetches the object MainActivity registered under the JavaScript name JsInterface, so tests
     * call it as the page's script would.
     */
    JsInterface page() {
        return (JsInterface) shadowOf(webView).getJavascriptInterface("JsInterface");
    }

    int storedRows() {
        // Counts every row of PHONE_CONTACTS, the table the stored searches land in.
        return activity.sqlHandler.selectQuery("SELECT * FROM PHONE_CONTACTS").getCount();
    }

    /**
     * Idles the main looper first so a posted Snackbar is showing before its text view is looked
     * up.
     */
    static String snackbarText(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Builds a WebResourceRequest as a dynamic proxy: getUrl returns the lookup page, and every
     * other method returns forMainFrame, so isForMainFrame reports the chosen flag.
     */
    static WebResourceRequest request(boolean forMainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(SearchTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(LOOKUP_PAGE) : forMainFrame);
    }

    /**
     * Reads the stream byte by byte. ISO-8859-1 maps each byte to one char, so binary bodies
     * survive the round trip through getBytes("ISO-8859-1").
     */
    static String body(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toString("ISO-8859-1");
    }

    @Test
    public void searchShowsTheReplyAndStoresItOnce() {
        // Input in lower case with a space ends up in the script as 'MH12AB','1234', so it is
        // upper-cased, stripped of the space and split in two.
        activity.vehicleedittext.setText("mh12 ab1234");
        activity.searchbutton.performClick();
        assertTrue(shadowOf(webView).getWebViewClient() instanceof VehicleWebViewClient);
        assertEquals(LOOKUP_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, LOOKUP_PAGE);
        // The script is only evaluated after the finished callback, which has to be fired manually
        // here.
        assertEquals("GK.loadNumberDetails('MH12AB','1234');", shadowOf(webView).getLastEvaluatedJavascript());

        page().onDetailsResponse(REPLY);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.resultContainer.getVisibility());
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertEquals("RAVI KUMAR", activity.txtOwnerName.getText().toString());
        assertEquals("EN9", activity.txtEngineNo.getText().toString());
        // The reply's lower-case "pune rto" is shown as "pune RTO".
        assertEquals("pune RTO", activity.txtRto.getText().toString());
        Calendar now = Calendar.getInstance();
        // The expected age counts from March (month index 2) of 2015 as years times 12 plus the
        // current zero-based month minus 2. For example, month index 5 ten years on gives 120 + 5
        // - 2 = 123 months, shown as 10 Years 3 Months.
        int months = (now.get(Calendar.YEAR) - 2015) * 12 + now.get(Calendar.MONTH) - 2;
        assertEquals("05-Mar-2015 (" + months / 12 + " Years " + months % 12 + " Months)",
                activity.txtRegistrationDate.getText().toString());
        assertEquals(1, storedRows());
        // Sending the same reply again must not add a second row.
        page().onDetailsResponse(REPLY);
        assertEquals(1, storedRows());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_recent, 0);
        Intent recent = shadowOf(activity).getNextStartedActivity();
        // Builds the recent list from the intent the drawer item fired, proving the stored row is
        // what the list reads back.
        RecentSearch_Activity list = Robolectric.buildActivity(RecentSearch_Activity.class, recent).setup().get();
        View row = ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("MH12AB1234", ((TextView) row.findViewById(R.id.rowRegistrationNo)).getText().toString());
    }

    @Test
    public void errorReplyShowsOnlyTheErrorPanel() {
        // A reply holding only an error key switches to the error panel, shows its message and
        // stores nothing.
        page().onDetailsResponse("{'error':'Registration not found'}");
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.GONE, activity.resultContainer.getVisibility());
        assertEquals("Registration not found", activity.txtError.getText().toString());
        assertEquals(0, storedRows());
    }

    @Test
    public void aTooShortNumberLoadsNothing() {
        // After trimming only "12" remains, which is too short, so the field gets an error and the
        // WebView keeps its original client, meaning no search load began.
        activity.vehicleedittext.setText(" 12 ");
        activity.searchbutton.performClick();
        assertNotNull(activity.vehicleedittext.getError());
        assertFalse(shadowOf(webView).getWebViewClient() instanceof VehicleWebViewClient);
    }

    @Test
    public void loadFailuresAndUnreadableRepliesShowTheErrorSnackbar() {
        // A reply that is not JSON is reported through the snackbar, and the spinner is hidden.
        page().onDetailsResponse("<html>");
        assertTrue(snackbarText(activity).startsWith("Some Error"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        MainActivity failed = launch();
        VehicleWebViewClient client = new VehicleWebViewClient(failed);
        // A failure that is not for the main frame is ignored, even with a null error: the spinner
        // stays and no snackbar appears.
        client.onReceivedError(failed.webView, request(false), null);
        assertEquals(View.VISIBLE, failed.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed.findViewById(android.support.design.R.id.snackbar_text));
        // A main-frame failure, here a host lookup error, hides the spinner and shows the
        // snackbar.
        client.onReceivedError(failed.webView, request(true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(View.GONE, failed.progressBar.getVisibility());
        assertTrue(snackbarText(failed).startsWith("Some Error"));
    }

    @Test
    public void imagesAndStylesheetsAreAnsweredLocallyAndScriptsFromTheNetwork() throws Exception {
        VehicleWebViewClient client = new VehicleWebViewClient(activity);
        // Image URLs, even with a query string, get a local 1x1 PNG and stylesheets get the text
        // "[blocked]". A path with .css not at its end, and a .js file, return null and go to the
        // network.
        byte[] png = body(client.shouldInterceptRequest(webView, "https://x/logo.png?v=1")).getBytes("ISO-8859-1");
        Bitmap pixel = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(1, pixel.getWidth());
        assertEquals(1, pixel.getHeight());
        assertEquals("[blocked]", body(client.shouldInterceptRequest(webView, "https://x/a.css?v=2")));
        assertNull(client.shouldInterceptRequest(webView, "https://x/a.css/x"));
        assertNull(client.shouldInterceptRequest(webView, "https://x/jquery.js"));
    }

    @Test
    public void pageBridgeLoadsAPageInTheSameWebView() {
        // loadPage on the bridge loads the given URL into this same WebView.
        page().loadPage("https://parivahan.gov.in/other");
        assertEquals("https://parivahan.gov.in/other", shadowOf(webView).getLastLoadedUrl());
    }
}
