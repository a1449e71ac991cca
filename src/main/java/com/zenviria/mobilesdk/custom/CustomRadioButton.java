/*
 * Radio button that shows or hides an end drawable on demand.
 */
package com.zenviria.mobilesdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * A tab of the call centre that can show a red point (drawable hh_red_point) at its end.
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowRedPoint(boolean show) {
        // A resource id of 0 means none, so hiding also clears any start, top or bottom drawable
        // set in XML.
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                show ? UtilCom.getIdByName(getContext(), "drawable", "hh_red_point") : 0, 0);
    }
}
