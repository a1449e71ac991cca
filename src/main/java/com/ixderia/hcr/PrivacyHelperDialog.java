/*
 * Builds the consent dialog from a layout, and finds two buttons whose ids are looked up by name
 * at run time. Each press goes to the reLoginCallback given at construction; the dialog takes no
 * action of its own, so the caller decides whether to dismiss it.
 */
package com.ixderia.hcr;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The consent text with its two buttons, on the consent screen's layout. The refuse button calls
 * positiveButton and the agree button calls negativeButton, as PrivacyHelper reads them.
 */
public class PrivacyHelperDialog extends AlertDialog {
    private final reLoginCallback callback;

    public interface reLoginCallback {
        void positiveButton();

        void negativeButton();
    }

    public PrivacyHelperDialog(Context context, int themeResId, reLoginCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // getIdentifier returns 0 for a name it cannot find, so renaming the layout or either
        // button id in resources breaks this at run time, with no compile error.
        setContentView(getResId(context, "mo_privacy_fragment_layout", "layout"));
        findViewById(getResId(context, "btn_no", "id")).setOnClickListener(v -> callback.positiveButton());
        findViewById(getResId(context, "btn_ok", "id")).setOnClickListener(v -> callback.negativeButton());
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
