/*
 * Displays the activity_note layout as a static screen; onCreate only calls the superclass and
 * inflates it.
 */
package com.fensabex.vehicle.registration;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells why a search can fail.
 */
public class Note_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
    }
}
