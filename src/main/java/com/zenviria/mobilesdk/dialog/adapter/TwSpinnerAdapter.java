/*
 * Array adapter for a spinner of strings.
 */
package com.zenviria.mobilesdk.dialog.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The complaint types of the call centre's spinner, one text row each.
 */
public class TwSpinnerAdapter extends ArrayAdapter<String> {

    public TwSpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        // resource lays out the closed spinner; opened rows use the platform's
        // simple_spinner_dropdown_item.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
