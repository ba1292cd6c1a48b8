/*
 * Hosts the bus code screen by inflating the activity_buscode layout on creation, with no other
 * setup or state of its own.
 */
package com.torratix.buscode.sdk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 功能描述：乘车码Activity
 */
public class BusCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscode);
    }
}
