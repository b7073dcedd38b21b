/*
 * Robolectric tests for RecentSearch_Activity and RecentSearchView_Activity. Rows are inserted
 * straight into the SqlDbHelper table, then the tests check the list's empty state, the row count
 * after a pull-to-refresh, and the detail screen reached by tapping a row.
 */
package com.fensabex.vehicle.registration.recent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensabex.vehicle.registration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchTest {

    /**
     * Column names and Intent extra keys are the same strings, so one index pairs a stored value
     * with the extra the adapter sends.
     */
    static final String[] COLUMNS = {"RegistrationNo", "OwnerName", "VehicleClass", "MakerModel",
            "RegistrationDate", "rto", "FuelType", "ChasiNo", "EngineNo"};
    /**
     * A two-wheeler row; the detail screen shows the bike icon for it.
     */
    static final String[] ROW = {"KA01XY0007", "ASHA RAO", "M-CYCLE/SCOOTER(2WN)", "HONDA ACTIVA",
            "01-Jan-2015", "BANGALORE RTO", "PETROL", "CH123", "EN456"};

    /**
     * Inserts one row with values in COLUMNS order, so at least nine values are needed. It uses
     * the application context, so the test and the activity open the same database.
     */
    static void store(String... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // Uses insert with ContentValues instead of SqlHandler's SQL-string methods.
        new SqlHandler(RuntimeEnvironment.getApplication()).sqlDatabase
                .insert(SqlDbHelper.DATABASE_TABLE, null, row);
    }

    @Test
    public void showsTheEmptyTextWhenNothingIsStored() {
        // Nothing was stored, so the empty text shows and the list is hidden.
        RecentSearch_Activity activity = Robolectric.buildActivity(RecentSearch_Activity.class).setup().get();
        assertEquals(View.VISIBLE, activity.list_empty.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void listsStoredRowsAndRefreshAddsNoDuplicates() throws Exception {
        store(ROW);
        store("MH12AB1234", "RAVI KUMAR", "MOTOR CAR(LMV)", "MARUTI SWIFT", "05-Mar-2015", "PUNE RTO",
                "DIESEL", "CH9", "EN9");
        RecentSearch_Activity activity = Robolectric.buildActivity(RecentSearch_Activity.class).setup().get();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.list_empty.getVisibility());

        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection pulls it out to trigger a refresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.mSwipeRefreshLayout)).onRefresh();
        // The count is still 2 after the refresh, so reloading replaces the list contents rather
        // than appending to them.
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void tappingARowShowsThatSearch() {
        store(ROW);
        RecentSearch_Activity list = Robolectric.buildActivity(RecentSearch_Activity.class).setup().get();
        // Taps the first bound row, whose listener set in onBindViewHolder starts the detail
        // screen.
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        for (int i = 0; i < COLUMNS.length; i++) {
            assertEquals(ROW[i], intent.getStringExtra(COLUMNS[i]));
        }

        RecentSearchView_Activity view = Robolectric.buildActivity(RecentSearchView_Activity.class, intent)
                .setup().get();
        // The title joins the registration number and owner with " : ".
        assertEquals("KA01XY0007 : ASHA RAO", view.getSupportActionBar().getTitle().toString());
        Calendar now = Calendar.getInstance();
        // From January 2015 the month count is years times 12 plus the zero-based current month.
        // For example, month index 3 nine years on gives 108 + 3 = 111 months, shown as 9 Years 3
        // Months.
        int months = (now.get(Calendar.YEAR) - 2015) * 12 + now.get(Calendar.MONTH);
        assertEquals("01-Jan-2015 (" + months / 12 + " Years " + months % 12 + " Months)",
                text(view, R.id.tRegistrationDate));
        assertEquals("HONDA ACTIVA", text(view, R.id.tMakerModel));
        assertEquals("BANGALORE RTO", text(view, R.id.trto));
        // Chassis and engine numbers are shown with "Chase: " and "Engine: " prefixes.
        assertEquals("Chase: CH123", text(view, R.id.tChasiNo));
        assertEquals("Engine: EN456", text(view, R.id.tEngineNo));
        ImageView image = view.findViewById(R.id.carorbike);
        // getCreatedFromResId confirms the drawable was built from ic_bike.
        assertEquals(R.drawable.ic_bike, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
