/*
 * Shows one saved search result, passed in through the launching Intent's extras, under an ad
 * banner. onCreate reads nine strings by fixed keys, puts them in the toolbar title and text
 * views, and switches the image to a bike icon for cycle classes. It also derives the vehicle's
 * age from the month and year of the registration date. The extras, VehicleClass and
 * RegistrationDate must be present, and the date must split into at least three parts; otherwise
 * onCreate throws.
 */
package com.fensabex.vehicle.registration.recent;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fensabex.vehicle.registration.R;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class RecentSearchView_Activity extends AppCompatActivity {
    private TextView tRegistrationNo, tOwnerName, tVehicleClass, tMakerModel, tRegistrationDate, trto, tFuelType, tChasiNo, tEngineNo;
    private String RegistrationNo, OwnerName, VehicleClass, MakerModel, RegistrationDate, rto, FuelType, ChasiNo, EngineNo;

    /**
     * These are zero-based month indexes; each use adds 1 to give the 1 to 12 month that
     * Joda-Time's LocalDate expects.
     */
    static final int Jan = 0;
    static final int Feb = 1;
    static final int Mar = 2;
    static final int Apr = 3;
    static final int May = 4;
    static final int Jun = 5;
    static final int Jul = 6;
    static final int Aug = 7;
    static final int Sep = 8;
    static final int Oct = 9;
    static final int Nov = 10;
    static final int Dec = 11;
    /**
     * Set from the month part of RegistrationDate, always between 1 and 12 once onCreate has run.
     */
    public int registrationMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_recentview);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        tRegistrationNo = (TextView) findViewById(R.id.tRegistrationNo);
        tOwnerName = (TextView) findViewById(R.id.tOwnerName);
        tVehicleClass = (TextView) findViewById(R.id.tVehicleClass);
        tMakerModel = (TextView) findViewById(R.id.tMakerModel);
        tRegistrationDate = (TextView) findViewById(R.id.tRegistrationDate);
        trto = (TextView) findViewById(R.id.trto);
        tFuelType = (TextView) findViewById(R.id.tFuelType);
        tChasiNo = (TextView) findViewById(R.id.tChasiNo);
        tEngineNo = (TextView) findViewById(R.id.tEngineNo);

        // Keeps the image set by the layout unless the vehicle class marks a cycle.
        ImageView carorbike = (ImageView)findViewById(R.id.carorbike);

        final Bundle b = getIntent().getExtras();
        RegistrationNo = b.getString("RegistrationNo");
        OwnerName = b.getString("OwnerName");
        VehicleClass = b.getString("VehicleClass");
        MakerModel = b.getString("MakerModel");
        RegistrationDate = b.getString("RegistrationDate");
        rto = b.getString("rto");
        FuelType = b.getString("FuelType");
        ChasiNo = b.getString("ChasiNo");
        EngineNo = b.getString("EngineNo");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(RegistrationNo + " : " + OwnerName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tRegistrationNo.setText(RegistrationNo);
        tOwnerName.setText(OwnerName);
        tVehicleClass.setText(VehicleClass);
        // This is a case-sensitive substring test: a class containing upper-case "CYCLE" gets the
        // bike icon, but one spelled "Cycle" does not.
        if (VehicleClass.contains("CYCLE"))
        {
            // Resources.getDrawable with a Theme argument exists from API 21; older releases use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                carorbike.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike, getApplicationContext().getTheme()));
            }
            else
            {
                carorbike.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike));
            }
        }
        tMakerModel.setText(MakerModel);
        // Expects day-month-year with a three-letter English month, such as "<day>-Mar-<year>",
        // which gives month "Mar". The day part is not used.
        String[] separated = RegistrationDate.split("-");
        String year = separated[2];
        String month = separated[1];
        // Month names must match exactly, including case. Any other text, such as "MAR" or "03",
        // falls to the last branch and counts as January.
        if (month.equals("Jan"))
        {
            registrationMonth = Jan+1;
        }
        else if (month.equals("Feb"))
        {
            registrationMonth = Feb+1;
        }
        else if (month.equals("Mar"))
        {
            registrationMonth = Mar+1;
        }
        else if (month.equals("Apr"))
        {
            registrationMonth = Apr+1;
        }
        else if (month.equals("May"))
        {
            registrationMonth = May+1;
        }
        else if (month.equals("Jun"))
        {
            registrationMonth = Jun+1;
        }
        else if (month.equals("Jul"))
        {
            registrationMonth = Jul+1;
        }
        else if (month.equals("Aug"))
        {
            registrationMonth = Aug+1;
        }
        else if (month.equals("Sep"))
        {
            registrationMonth = Sep+1;
        }
        else if (month.equals("Oct"))
        {
            registrationMonth = Oct+1;
        }
        else if (month.equals("Nov"))
        {
            registrationMonth = Nov+1;
        }
        else if (month.equals("Dec"))
        {
            registrationMonth = Dec+1;
        }
        else
        {
            registrationMonth = Jan+1;
        }

        // Age runs from the first day of the registration month to today, in years, months and
        // days, and only years and months are shown. A March registration viewed in July two years
        // later shows "2 Years 4 Months", whatever the day. A non-numeric year makes parseInt
        // throw NumberFormatException.
        LocalDate birthdate = new LocalDate(Integer.parseInt(year), registrationMonth, 1);
        LocalDate now = new LocalDate();
        Period period = new Period(birthdate, now, PeriodType.yearMonthDay());
        int imonths = period.getMonths();
        int iyears = period.getYears();
        String age = iyears + " Years " + imonths + " Months";

        tRegistrationDate.setText(RegistrationDate + " (" + age + ")");
        trto.setText(rto);
        tFuelType.setText(FuelType);
        tChasiNo.setText("Chase: " + ChasiNo);
        tEngineNo.setText("Engine: " + EngineNo);
    }
}
