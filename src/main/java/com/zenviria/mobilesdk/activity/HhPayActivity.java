/*
 * Copies the "cs_url" extra into "webUrl" before super.onCreate runs, so HhWebActivity loads that
 * address; without "cs_url" the intent is passed on unchanged.
 */
package com.zenviria.mobilesdk.activity;

import android.os.Bundle;

/**
 * The web page of HhWebActivity for the customer-service address given as extra "cs_url".
 */
public class HhPayActivity extends HhWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("cs_url")) {
            getIntent().putExtra("webUrl", getIntent().getStringExtra("cs_url"));
        }
        super.onCreate(savedInstanceState);
    }
}
