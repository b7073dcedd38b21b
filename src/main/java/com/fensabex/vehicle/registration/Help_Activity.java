/*
 * Shows the help text by inflating activity_help once the activity is created; it has no other
 * logic.
 */
package com.fensabex.vehicle.registration;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells how to check a registration number.
 */
public class Help_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
