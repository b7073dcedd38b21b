/*
 * Drives a WebView through a vehicle registration lookup and reports the result to its
 * MainActivity. Each page start sets an 8 second timeout that hides the activity's progress bar
 * and shows an error if the bar is still visible. Each page finish injects a script that fills the
 * page's two text inputs with reg1 and reg2, clicks its button and polls for the result, which it
 * passes to JsInterface.onDetailsResponse. Meanwhile image requests get a blank one-pixel PNG,
 * stylesheets get a short placeholder, and six named scripts are served from local copies.
 */
package com.fensabex.vehicle.registration;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class VehicleWebViewClient extends WebViewClient {

    private static String LOG_TAG = "VehicleWebViewClient";
    /**
     * Each pattern must match the whole URL, so the extension must end it or be followed by a ';'
     * or '?' suffix. "a/site.css?v=3" matches and "a/site.css/x" does not. Matching is
     * case-sensitive, so ".PNG" is not caught.
     */
    private static Pattern cssURLPattern = Pattern.compile(".*\\.(css)([;?].*)?$");
    private static Pattern imgURLPattern = Pattern.compile(".*\\.(gif|jpg|jpeg|png|ico)([;?].*)?$");
    private static Pattern jsURLPattern = Pattern.compile(".*\\.(js)([;?].*)?$");
    /**
     * Built once when the class loads, from a new 1x1 bitmap compressed to PNG (the quality
     * argument has no effect on PNG), and reused as the body of every intercepted image.
     */
    private static byte[] onePixelImg;
    /**
     * Read at every page finish and passed through escapeJs as the two values typed into the page;
     * String.valueOf turns a null into the text "null".
     */
    public static String reg1;
    public static String reg2;

    static {
        Bitmap onePixelBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        onePixelBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        onePixelImg = byteArrayOutputStream.toByteArray();
    }

    private MainActivity mainActivity;

    public VehicleWebViewClient(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Hiding the bar is also what makes any pending 8 second timeout skip its error.
     */
    private void stopLoadingPage() {
        mainActivity.progressBar.setVisibility(View.GONE);
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false makes this WebView load every navigation itself rather than hand it to
        // another app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The Handler binds to the looper of the thread that calls onPageStarted, and this is how
        // the timer thread's check gets back onto that thread.
        final Handler handler = new Handler();
        // A new Timer is started on every page start, so several timeouts can be pending at once;
        // each only acts if the progress bar is still visible, and ends its Timer's thread.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                t.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        //  this code will be executed after 8 seconds on UI thread
                        if (mainActivity.progressBar.getVisibility() == View.VISIBLE) {
                            mainActivity.errorshowToast();
                            mainActivity.progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 8000L); //  8 second
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // setting up JS window controller object
        String code = "var WATING_THRESHOLD = 120,\n" +
                "    loopCounter = 0;\n" +
                "window.__vehicleController = new function() {\n" +
                "    this.insertVehicleNumber = function(a, b) {\n" +
                "        var c = document.querySelectorAll(\"input[type\\x3dtext]\");\n" +
                "        2 == c.length && (c[0].value = a, c[1].value = b)\n" +
                "    };\n" +
                "    this.clickSubmitButton = function() {\n" +
                "        var a = document.querySelector(\"button\");\n" +
                "        a && (a.click(), checkDetailsTableAvailable = setInterval(\n" +
                "            function() {\n" +
                "                loopCounter++;\n" +
                "                var b = document.querySelectorAll(\"table \\x3e tbody \\x3e tr\"),\n" +
                "                    c = document.querySelector(\"div[id\\x3dprimefacesmessagedlg]\");\n" +
                "                if (b && 0 < b.length) {\n" +
                "                    for (var c = {}, d = 0; d < b.length; d++) {\n" +
                "                        tds = b[d].querySelectorAll(\"td\");\n" +
                "                        for (var a = 0; a < tds.length - 1; a += 2)\n" +
                "                            key = tds[a].innerText,\n" +
                "                            key = key.replace(\":\", \"\"),\n" +
                "                            c[key] = tds[a + 1].innerText\n" +
                "                    }\n" +
                "                    b = document.querySelector(\"div[class\\x3dfont-bold\\\\ top-space\\\\ bottom-space\\\\ text-capitalize]\");\n" +
                "                    d = \"\";\n" +
                "                    b && (d = b.innerText, d = d.replace(\"Registering Authority \", \"\"));\n" +
                "\n" +
                "                    c.rto = d;\n" +
                "\n" +
                "                    JsInterface.onDetailsResponse(JSON.stringify(c));\n" +
                "\n" +
                "                    clearInterval(checkDetailsTableAvailable)\n" +
                "                } else\n" +
                "                    c ? (JsInterface.onDetailsResponse(\"{'error':'Registration not found'}\"),\n" +
                "                        clearInterval(checkDetailsTableAvailable)) :\n" +
                "                    loopCounter > WATING_THRESHOLD && (JsInterface.onDetailsResponse(\"{'error':'Bad Internet connection or Server is not responding. Please try again'}\"), clearInterval(checkDetailsTableAvailable))\n" +
                "            }, 500))\n" +
                "    }\n" +
                "};\n" +
                "window.GK = new function() {\n" +
                "    this.loadNumberDetails = function(a, b) {\n" +
                "        loopCounter = 0;\n" +
                "        __vehicleController.insertVehicleNumber(a, b);\n" +
                "        __vehicleController.clickSubmitButton()\n" +
                "    }\n" +
                "};";

        // evaluateJavascript exists from API 19; older releases run the same script as a
        // javascript: URL. The definitions go in before the GK.loadNumberDetails call that needs
        // them. Both run again on every page finish, which starts a fresh lookup with the current
        // reg1 and reg2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(code, null);

            String gklink = "GK.loadNumberDetails('" + escapeJs(reg1) + "','" + escapeJs(reg2) + "');";
            view.evaluateJavascript(gklink, null);

        } else {
            view.loadUrl("javascript:" + code);

            String gklink = "GK.loadNumberDetails('" + escapeJs(reg1) + "','" + escapeJs(reg2) + "');";
            view.loadUrl("javascript:" + gklink);
        }
    }

    /**
     * This overload is delivered only on API 23 and later.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a failed page load ends the lookup; a failed script or image on the page does not.
        if (request.isForMainFrame()) {
            stopLoadingPage();
            mainActivity.showToast();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Called for each resource the WebView requests; a null return lets the WebView fetch that
        // resource from the network as usual.
        byte[] resp = null;
        String enc = "utf-8";
        if (imgURLPattern.matcher(url).matches() || cssURLPattern.matcher(url).matches()) {
            String mime = "text/plain";
            if (imgURLPattern.matcher(url).matches()) {
                mime = "image/png";
                resp = onePixelImg;
            } else {
                // Stylesheets get the bytes of "[blocked]" as text/plain, so none of their content
                // reaches the page.
                resp = "[blocked]".getBytes();
            }
            InputStream data = new ByteArrayInputStream(resp);
            return new WebResourceResponse(mime, enc, data);
        } else if (jsURLPattern.matcher(url).matches()) {
            // Names are matched by substring in this order, so the first listed name found in the
            // URL wins. "jquery.marquee.min.js" does not contain "jquery.js", so it reaches its
            // own branch. Other scripts, or a read that yields null, fall through to the null
            // return.
            if (url.contains("jquery.js")) {
                resp = ByteUtil.getByteArrayFromFile("jquery.js", webView.getContext());
            } else if (url.contains("bootstrap.js")) {
                resp = ByteUtil.getByteArrayFromFile("bootstrap.js", webView.getContext());
            } else if (url.contains("flexisel.js")) {
                resp = ByteUtil.getByteArrayFromFile("flexisel.js", webView.getContext());
            } else if (url.contains("jquery.marquee.min.js")) {
                resp = ByteUtil.getByteArrayFromFile("jquery.marquee.min.js", webView.getContext());
            } else if (url.contains("jquery-plugins.js")) {
                resp = ByteUtil.getByteArrayFromFile("jquery-plugins.js", webView.getContext());
            } else if (url.contains("components.js")) {
                resp = ByteUtil.getByteArrayFromFile("components.js", webView.getContext());
            }

            if (resp != null) {
                return new WebResourceResponse("text/javascript", enc, new ByteArrayInputStream(resp));
            }
        }
        return null;
    }

}
