/*
 * Draws a clickable span with an optional fixed text colour, an optional underline and a
 * background highlight toggled through select(), so a touch handler can show which link is
 * pressed.
 */
package com.ixderia.hcr;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ClickableLinkSpan extends ClickableSpan implements HighlightedClickableSpan {
    public final int linkColor;
    private final int selectedColor;
    private final boolean colored;
    private final boolean underlined;
    private boolean selected;

    /**
     * This form is neither coloured nor underlined, so the paint's own link colour is used.
     */
    public ClickableLinkSpan(int selectedColour) {
        this(selectedColour, 0, false, false);
    }

    /**
     * This form is always coloured with textColour.
     */
    public ClickableLinkSpan(int selectedColour, int textColour, boolean isUnderlined) {
        this(selectedColour, textColour, true, isUnderlined);
    }

    public ClickableLinkSpan(int selectedColour, int textColour, boolean isColoured, boolean isUnderlined) {
        super();
        linkColor = textColour;
        selectedColor = selectedColour;
        colored = isColoured;
        underlined = isUnderlined;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so underline is only switched on when requested. A bgColor of 0 is
        // transparent, which removes the highlight once select(false) runs.
        if (colored) {
            textPaint.setColor(linkColor);
        } else {
            textPaint.setColor(textPaint.linkColor);
        }
        if (selected) {
            textPaint.bgColor = selectedColor;
        } else {
            textPaint.bgColor = 0;
        }
        if (underlined) {
            textPaint.setUnderlineText(true);
        }
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void select(boolean isSelected) {
        this.selected = isSelected;
    }
}
