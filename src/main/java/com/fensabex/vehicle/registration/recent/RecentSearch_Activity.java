/*
 * Lists every saved search from the local SQLite table in a one-column RecyclerView, with an ad
 * banner and pull-to-refresh. onCreate connects the adapter to latestlist, which this activity
 * fills in place. It then calls load, which reads all rows into RecentSearch_Model objects and
 * shows either the list or the empty-state text, depending on the adapter's item count. A refresh
 * empties latestlist and runs load again.
 */
package com.fensabex.vehicle.registration.recent;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fensabex.vehicle.registration.R;

import java.util.ArrayList;
import java.util.List;

public class RecentSearch_Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecentSearch_ListAdapter adapter;
    Context context;
    SqlHandler sqlHandler;
    TextView list_empty;
    List<RecentSearch_Model> latestlist;
    /**
     * These are the item view types the adapter reports. Both are constant variables, which lets
     * them serve as case labels in getSpanSize.
     */
    public final int TYPE_GRID = 0;
    public final int TYPE_PROGRESS = 1;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    String TAG = "MainActivity - ";
    static boolean scroll_down;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentsearch);

        context = this;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        list_empty = (TextView) findViewById(R.id.list_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Recent Search");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        sqlHandler = new SqlHandler(this);
        latestlist = new ArrayList<>();

        adapter = new RecentSearch_ListAdapter(this, latestlist);
        recyclerView.setHasFixedSize(true);
        // One span in a vertical, non-reversed grid, so each item takes a full row, as in a plain
        // list.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // With a span count of 1, both known types fill the row. The -1 is reached only if
                // the adapter reports a type other than 0 and 1.
                switch (adapter.getItemViewType(i)) {
                    case TYPE_GRID:
                        return 1;
                    case TYPE_PROGRESS:
                        return 1;
                    default:
                        return -1;
                }

            }
        });

        recyclerView.addItemDecoration(new VerticalLineDecorator(2));
        recyclerView.setAdapter(adapter);
        // The adapter is attached before load fills latestlist, so the notify calls inside load
        // reach a RecyclerView that is already showing it.
        load(0);


        // Clearing latestlist matters because load only appends; without the clear, a refresh
        // would show every row twice.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.notifyDataChanged();
                latestlist.clear();
                mSwipeRefreshLayout.setRefreshing(true);
                load(0);
                adapter.setMoreDataAvailable(true);
            }
        });

    }


    private void load(int index) {


        // Reads the whole table with no ORDER BY, so rows appear in whatever order SQLite returns
        // them, all at once with no paging.
        String query = "SELECT * FROM " + SqlDbHelper.DATABASE_TABLE;
        Cursor c1 = sqlHandler.selectQuery(query);

        if (c1 != null && c1.getCount() != 0) {
            if (c1.moveToFirst()) {
                do {
                    // RegistrationNo, OwnerName, VehicleClass, MakerModel, RegistrationDate, rto, FuelType, ChasiNo, EngineNo

                    RecentSearch_Model recentSearch = new RecentSearch_Model();
                    // Columns are looked up by name, so the column order in the create script does
                    // not matter here. slno, the integer key, is read as text.
                    recentSearch.setSlno(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN1)));
                    recentSearch.setRegistrationNo(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN2)));
                    recentSearch.setOwnerName(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN3)));
                    recentSearch.setVehicleClass(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN4)));
                    recentSearch.setMakerModel(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN5)));
                    recentSearch.setRegistrationDate(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN6)));
                    recentSearch.setRto(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN7)));
                    recentSearch.setFuelType(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN8)));
                    recentSearch.setChasiNo(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN9)));
                    recentSearch.setEngineNo(c1.getString(c1.getColumnIndex(SqlDbHelper.COLUMN10)));
                    latestlist.add(recentSearch);
                    adapter.notifyDataChanged();
                    // The refresh spinner is turned off after each row and again after the loop,
                    // so it also stops when the table is empty.
                    mSwipeRefreshLayout.setRefreshing(false);
                } while (c1.moveToNext());
            }
        }
        c1.close();
        mSwipeRefreshLayout.setRefreshing(false);
        // Visibility follows the adapter's count rather than latestlist itself, so the empty-state
        // text appears whenever the adapter reports no items.
        if (adapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            list_empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);

        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
