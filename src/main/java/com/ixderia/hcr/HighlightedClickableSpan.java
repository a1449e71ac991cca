/*
 * Contract for a clickable text span that also keeps a selected flag for highlighting.
 */
package com.ixderia.hcr;

import android.view.View;

public interface HighlightedClickableSpan {

    void onClick(View view);

    boolean isSelected();

    void select(boolean isSelected);
}
