/*
 * Runs the main vehicle lookup screen. It builds the drawer, the ads and a JavaScript-enabled
 * WebView pointed at LOOKUP_URL, and hides parts of the page once it loads. A search splits the
 * typed number into two static fields on VehicleWebViewClient, installs that client and reloads
 * the page. JsInterface.onDetailsResponse then passes parsed JSON to showResult on the UI thread.
 * showResult fills the detail views, derives the vehicle's age from its registration month and
 * year, and saves new results through SqlHandler. The other methods handle the drawer, the options
 * menu, the back-press dialog, sharing and the store review.
 */
package com.fensabex.vehicle.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fensabex.vehicle.registration.recent.RecentSearch_Activity;
import com.fensabex.vehicle.registration.recent.SqlHandler;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity

        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Loaded once at startup and again on every search click.
     */
    static final String LOOKUP_URL = "https://parivahan.gov.in/rcdlstatus/";

    private CoordinatorLayout coordinatorLayout;

    EditText vehicleedittext;
    ImageButton searchbutton;
    ImageView carorbike;
    InterstitialAd mInterstitialAd;
    /**
     * Package-visible so JsInterface can hide it when a response arrives. It is shown at startup
     * and on each search, and hidden either by the delayed reveal in onPageFinished or by
     * JsInterface.
     */
    ProgressBar progressBar;
    TextView txtOwnerName, txtVehicleClass, txtRegistrationNo, txtMakerModel, txtRegistrationDate, txtRto, txtFuelType, txtChasiNumber, txtEngineNo;
    TextView txtError;
    TextView note;
    TextView helppage;
    LinearLayout resultContainer, errorContainer;
    /**
     * Created in onCreate; showResult runs its raw select and insert queries on the recent-search
     * table.
     */
    SqlHandler sqlHandler;
    /**
     * Month number from 1 to 12, parsed by showResult from the middle part of the registration
     * date. Unrecognised text leaves it at 1.
     */
    public int registrationMonth;
    ImageView dotted;
    /**
     * Package-visible so JsInterface.loadPage can load URLs into it.
     */
    WebView webView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        // Both drawer callbacks hide the soft keyboard using the drawer's window token, so opening
        // or closing the drawer dismisses any keyboard left over from the search box.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(

                this, drawer, toolbar, R.string.app_name, R.string.app_name) {


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);


                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

            }
        };


        drawer.setDrawerListener(toggle);

        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        // The interstitial is loaded once here. showInterstitial shows it only after this load has
        // finished, so drawer actions taken before then show no ad.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.unit_id_interstitial));

        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {



            }

        });



        vehicleedittext = (EditText) findViewById(R.id.vehicleedittext);

        searchbutton = (ImageButton) findViewById(R.id.searchbutton);

        sqlHandler = new SqlHandler(this);

        carorbike = (ImageView) findViewById(R.id.carorbike);

        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        // The spinner stays visible from startup until the delayed reveal after the first page
        // finishes loading.
        progressBar.setVisibility(View.VISIBLE);

        txtRegistrationNo = (TextView) findViewById(R.id.txtRegistrationNo);

        txtVehicleClass = (TextView) findViewById(R.id.txtVehicleClass);

        txtOwnerName = (TextView) findViewById(R.id.txtOwnerName);

        txtMakerModel = (TextView) findViewById(R.id.txtMakerModel);

        txtRegistrationDate = (TextView) findViewById(R.id.txtRegistrationDate);

        txtRto = (TextView) findViewById(R.id.txtRto);

        txtFuelType = (TextView) findViewById(R.id.txtFuelType);

        txtChasiNumber = (TextView) findViewById(R.id.txtChasiNumber);

        txtEngineNo= (TextView) findViewById(R.id.txtEngineNo);

        resultContainer = (LinearLayout) findViewById(R.id.resultContainer);

        errorContainer = (LinearLayout) findViewById(R.id.errorContainer);

        // Both result panels start hidden; each showResult call that completes makes exactly one
        // of them visible.
        errorContainer.setVisibility(View.GONE);

        resultContainer.setVisibility(View.GONE);

        txtError = (TextView) findViewById(R.id.txtError);

        note = (TextView) findViewById(R.id.note);

        helppage = (TextView) findViewById(R.id.helppage);

        dotted = (ImageView) findViewById(R.id.dotted);

        dotted.setVisibility(View.GONE);

        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Note_Activity.class));
            }
        });

        // Html.fromHtml turns the font tags into coloured spans, giving red notice text with a
        // blue suffix. The whole view handles the click, not just the suffix.
        String text = "<font color=#FF0000>Note : If our server does not respond. Please try again later. There are many possibilities why you cant search the number.</font> <font color=#0000EE> (Check Why)</font>";

        note.setText(Html.fromHtml(text));

        String helpText = "<font color=#FF0000>How to check your registration numbers :</font> <font color=#0000EE> Click Here</font>";

        helppage.setText(Html.fromHtml(helpText));

        // Hidden until the delayed runnable in onPageFinished reveals it together with the
        // WebView.
        helppage.setVisibility(View.GONE);

        helppage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Help_Activity.class));
            }
        });

        webView= (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The WebView stays hidden until the delayed runnable in onPageFinished reveals it, so the
        // page appears only after the hiding script has run.
        webView.setVisibility(View.GONE);

        // Created on the UI thread inside onCreate, so runnables posted to it run on the main
        // thread and may touch views.
        final Handler handler= new Handler();

        // This client governs only the initial page. A search replaces it with a
        // VehicleWebViewClient, and after that this onPageFinished no longer runs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // hide the site's header and navigation elements
                webView.loadUrl("javascript:(function() { " +
                    "document.getElementById('header-logo-section').setAttribute('style','display:none;'); "+
                     "document.getElementsByClassName('navbar')[0].setAttribute('style','display:none;'); " +
                   "document.getElementsByClassName('header-main')[0].setAttribute('style','display:none;'); "+
                    "document.getElementById('form_rcdl:j_idt86').setAttribute('style','display:none;'); "+
                    "})()");

                // Waits 3000 ms after the page finishes, then reveals the WebView, help link and
                // divider and hides the spinner.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        webView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        helppage.setVisibility(View.VISIBLE);
                        dotted.setVisibility(View.VISIBLE);

                    }
                }, 3000);

                super.onPageFinished(view, url);

            }
        });

        // Exposed to page script under the name JsInterface. It is added before the first loadUrl
        // below because an interface becomes visible to a page only once that page loads.
        webView.addJavascriptInterface(new JsInterface(this), "JsInterface");

        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed and letters upper-cased, so "mh 12 ab 1234" becomes
                // "MH12AB1234". Fewer than five characters puts an error on the field and stops
                // the search.
                String number = vehicleedittext.getText().toString().replace(" ", "").toUpperCase();
                if (number.length() < 5) {
                    vehicleedittext.setError("Enter a valid registration number");
                    return;
                }
                // The form takes all but the last four characters in its first box, and the last
                // four in its second.
                VehicleWebViewClient.reg1 = number.substring(0, number.length() - 4);
                // For "MH12AB1234" this gives reg1 "MH12AB" and reg2 "1234". The length check
                // above guarantees that reg1 has at least one character.
                VehicleWebViewClient.reg2 = number.substring(number.length() - 4);
                progressBar.setVisibility(View.VISIBLE);
                // The two values reach the new client only through the static fields set just
                // above, so they must be assigned before the client is installed and the page
                // reloaded.
                webView.setWebViewClient(new VehicleWebViewClient(MainActivity.this));
                webView.loadUrl(LOOKUP_URL);
            }
        });

        // Initial load; the search click reloads the same URL under the search client.
        webView.loadUrl(LOOKUP_URL);
    }

    /**
     * Called by JsInterface on the UI thread. A non-empty "error" key shows only the error panel.
     * Otherwise every detail view is filled, the age is appended to the date, the icon is chosen
     * and the record is stored if it is new. optString returns an empty string for missing keys,
     * so absent fields show blank. Any exception, such as a date with fewer than three
     * dash-separated parts, ends the method silently and keeps whatever view updates were already
     * made.
     */
    public void showResult(JSONObject jsonResult) {

        try {


            if (!jsonResult.optString("error").equals("")) {
                errorContainer.setVisibility(View.VISIBLE);
                txtError.setText(jsonResult.optString("error"));
                resultContainer.setVisibility(View.GONE);
            } else {

                String RegistrationNo = jsonResult.optString("Registration No");

                txtRegistrationNo.setText(RegistrationNo);

                String OwnerName = jsonResult.optString("Owner Name");

                txtOwnerName.setText(OwnerName);

                String VehicleClass = jsonResult.optString("Vehicle Class");

                txtVehicleClass.setText(VehicleClass);

                String MakerModel = jsonResult.optString("Maker Model");

                txtMakerModel.setText(MakerModel);

                String RegistrationDate = jsonResult.optString("Registration Date");

                // Expects a day-Mon-year shape: the third part is the year and the second is a
                // three-letter English month abbreviation.
                String[] separated = RegistrationDate.split("-");
                String year = separated[2];
                String month = separated[1];

                if (month.equals("Jan")) {
                    registrationMonth = 1;
                } else if (month.equals("Feb")) {
                    registrationMonth = 2;
                } else if (month.equals("Mar")) {
                    registrationMonth = 3;
                } else if (month.equals("Apr")) {
                    registrationMonth = 4;
                } else if (month.equals("May")) {
                    registrationMonth = 5;
                } else if (month.equals("Jun")) {
                    registrationMonth = 6;
                } else if (month.equals("Jul")) {
                    registrationMonth = 7;
                } else if (month.equals("Aug")) {
                    registrationMonth = 8;
                } else if (month.equals("Sep")) {
                    registrationMonth = 9;
                } else if (month.equals("Oct")) {
                    registrationMonth = 10;
                } else if (month.equals("Nov")) {
                    registrationMonth = 11;
                } else if(month.equals("Dec")){
                    registrationMonth = 12;
                }
                else {
                    // Any other month text, including a differently cased abbreviation, counts as
                    // January.
                    registrationMonth = 1;
                }


                // Age is measured from the first day of the registration month, so the day part is
                // ignored. For example, a vehicle registered in March and checked in August two
                // years later shows "2 Years 5 Months". A non-numeric year throws
                // NumberFormatException into the outer catch.
                LocalDate birthdate = new LocalDate(Integer.parseInt(year), registrationMonth, 1);

                LocalDate now = new LocalDate();

                // The yearMonthDay type splits the span into years, months and days only; the days
                // are left out of the displayed text.
                Period period = new Period(birthdate, now, PeriodType.yearMonthDay());

                int imonths = period.getMonths();

                int iyears = period.getYears();

                String age = iyears + " Years " + imonths + " Months";

                txtRegistrationDate.setText(RegistrationDate + " (" + age + ")");

                String rto1 = jsonResult.optString("rto");

                // Every occurrence of lower-case "rto" is replaced, and only that exact casing.
                // The replaced text is also the value stored below.
                String rto = rto1.replace("rto", "RTO");

                txtRto.setText(rto);

                String FuelType = jsonResult.optString("Fuel Type");

                txtFuelType.setText(FuelType);

                String ChasiNo = jsonResult.optString("Chasi No");

                txtChasiNumber.setText(ChasiNo);

                String EngineNo = jsonResult.optString("Engine No");

                txtEngineNo.setText(EngineNo);

                // Classes containing "CYCLE" show the bike image; other classes show the car.
                if (VehicleClass.contains("CYCLE")) {

                    // getDrawable with a theme argument exists only from API 21, so older devices
                    // use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        carorbike.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike, getApplicationContext().getTheme()));

                    } else {

                        carorbike.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike));
                    }

                } else {

                    // setImageResource needs no API-level check, so the car branch uses it
                    // directly.
                    carorbike.setImageResource(R.drawable.ic_car);
                }

                resultContainer.setVisibility(View.VISIBLE);

                errorContainer.setVisibility(View.GONE);



                // store the result in the recent list unless it is already there
                String query = "SELECT * FROM PHONE_CONTACTS WHERE RegistrationNo ='" + sqlEscape(RegistrationNo) + "'";

                // Only the registration number is checked for duplicates, so a later lookup of the
                // same number keeps the details stored the first time.
                Cursor c1 = sqlHandler.selectQuery(query);

                // Inserts only when no row with that registration number exists yet.
                if (c1.getCount() <= 0) {

                    String query2 = "INSERT INTO PHONE_CONTACTS(RegistrationNo,OwnerName,VehicleClass,MakerModel,RegistrationDate,rto,FuelType,ChasiNo,EngineNo) values ('" + sqlEscape(RegistrationNo)
                            + "','" + sqlEscape(OwnerName) + "','" + sqlEscape(VehicleClass) + "','" + sqlEscape(MakerModel) + "','" + sqlEscape(RegistrationDate) + "','" + sqlEscape(rto) + "','" + sqlEscape(FuelType) + "','"
                            + sqlEscape(ChasiNo) + "','" + sqlEscape(EngineNo) + "')";

                    sqlHandler.executeQuery(query2);

                }
                // Closed after both the insert and the no-insert path.
                c1.close();

            }

        } catch (Exception e) {

        }
    }

    // doubles single quotes so a value stays inside its SQL string literal
    private static String sqlEscape(String value) {
        return value.replace("'", "''");
    }

    /**
     * Generic failure snackbar shown by JsInterface when a response is not valid JSON. It is
     * anchored to coordinatorLayout so it appears inside that layout.
     */
    public void showToast() {

        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Some Error try again after some time", Snackbar.LENGTH_LONG);
        snackbar.show();

    }

    /**
     * Same snackbar form with a server-down message, shown for the long duration.
     */
    public void errorshowToast() {

        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Server Down try again after some time", Snackbar.LENGTH_LONG);
        snackbar.show();

    }

    /**
     * Returns whole years from the given date to today. Calendar months are zero-based, so January
     * must be passed as 0. The year difference drops by one when today's month and day come before
     * the given ones: with the given month 5, day 1 and today in month 4, two calendar years
     * apart, the result is 1. A future date gives a negative count and throws
     * IllegalArgumentException.
     */
    public int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // The calendar is reused, so today's fields must be read into y, m and d before this set
        // overwrites them.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);

        return true;

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The review menu item opens the store listing; any other item goes to the default
        // handling.
        if (id == R.id.action_review) {

            Reviewnow();
            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Home, help and share try the interstitial after their own action; recent and review do not.
     * Every item, matched or not, closes the drawer and returns true, so the item is shown as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")

    @Override

    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.

        int id = item.getItemId();

        if (id == R.id.nav_home) {

            // Home has no action of its own; it only tries to show the interstitial.
            showInterstitial();

        } else if (id == R.id.nav_help) {

            startActivity(new Intent(getApplicationContext(), Help_Activity.class));

            showInterstitial();

        }

        else if (id == R.id.nav_share) {

            share();

            showInterstitial();
        }


        else if (id == R.id.nav_recent) {

            startActivity(new Intent(this, RecentSearch_Activity.class));

        }

        else if (id == R.id.nav_review) {

            Reviewnow();

        }



        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);

        return true;

    }



    /**
     * Opens the app's store listing through a market URI. When no app handles that scheme,
     * startActivity throws, and the exception is logged instead of crashing the screen.
     */
    private void Reviewnow() {
        try {
            Intent reviewIntent = new Intent(Intent.ACTION_VIEW);
            reviewIntent.setData(Uri.parse("market://details?id=com.fensabex.vehicle.registration"));
            startActivity(reviewIntent);
        } catch (Exception e1) {
            Log.e("Ringdroid", "Couldn't show privacy dialog");
        }
    }

    /**
     * Hands a plain-text message with the store link to any app that accepts ACTION_SEND; no
     * chooser is built.
     */
    private void share() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out Indian Vehicle Registration Details: https://play.google.com/store/apps/details?id=com.fensabex.vehicle.registration");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise it asks for confirmation instead of
        // finishing right away.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        else{


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("If you like this app please Review Now")
                    .setTitle("Exit App?")
                    .setCancelable(true)
                    .setPositiveButton("Exit",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d("CDA", "onBackPressed Called");
                                    // Exit opens the home screen in a new task and then finishes
                                    // this activity.
                                    Intent setIntent = new Intent(Intent.ACTION_MAIN);
                                    setIntent.addCategory(Intent.CATEGORY_HOME);
                                    setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(setIntent);
                                    finish();
                                }
                            })
                    .setNegativeButton("Review Now",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // finish only marks the activity for closing, so the store
                                    // intent started on the next line still launches.
                                    finish();
                                    Reviewnow();

                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();


            // Button colours are set after show(), because getButton returns null until the dialog
            // has been shown.
            Button reviewButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            reviewButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            Button exitButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            exitButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
    }

    /**
     * Does nothing when the single load started in onCreate has not finished or has failed.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
