/*
 * Bridges the page's JavaScript to MainActivity. The activity registers this object on its
 * WebView, and page script calls the annotated methods. Calls that touch views are posted to the
 * UI thread, because bridge calls arrive on a separate WebView thread.
 */
package com.fensabex.vehicle.registration;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface
{
    private static final String LOG_TAG = "JsInterface";

    MainActivity mainActivity;

    public JsInterface(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @JavascriptInterface
    public void onPageLoaded(String baseUrl)
    {
    }

    @JavascriptInterface
    public void onDetailsResponse(final String jsonResult)
    {
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.progressBar.setVisibility(View.GONE);
                try
                {
                    showOutput(new JSONObject(jsonResult));
                }
                catch (JSONException e)
                {
                    mainActivity.showToast();
                }
            }
        });
    }

    @JavascriptInterface
    public void loadPage(final String value)
    {
        // The WebView must be driven from the UI thread, so the load is posted there rather than
        // run on the bridge thread.
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.webView.loadUrl(value);
            }
        });
    }

    @JavascriptInterface
    public void showLog(String text)
    {
        Log.d(LOG_TAG, text);
    }

    private void showOutput(JSONObject jsonResult)
    {
        mainActivity.showResult(jsonResult);
    }

}
