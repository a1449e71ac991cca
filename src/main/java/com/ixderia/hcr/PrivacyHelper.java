/*
 * Process-wide singleton that shows the consent dialog on the activity last passed to setActivity
 * and reports the choice to a single registered PrivacyCallBack. It shares the PRIVACY_KEY flag
 * with PrivacyActivity, so consent given in either place skips the other.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.app.AlertDialog;

public class PrivacyHelper {
    private static PrivacyHelper instance;
    private AlertDialog alertDialog;
    /**
     * Only one callback is held; registering again replaces it.
     */
    private PrivacyCallBack callback;
    public Activity getActivity() {
        return activity;
    }

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private PrivacyHelper() {
    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null.
     */
    public static PrivacyHelper getInstance() {
        if (instance == null) {
            synchronized (PrivacyHelper.class) {
                if (instance == null) {
                    instance = new PrivacyHelper();
                }
            }
        }
        return instance;
    }

    public void registerCallback(PrivacyCallBack callback) {
        this.callback = callback;
    }
    public void showPrivacy() {
        try {
                // With no activity registered, nothing is shown and the callback is never called.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Read when the Runnable runs on the UI thread, not when showPrivacy
                            // is called.
                            boolean privacy = SharedPrefUtil.getBoolean("PRIVACY_KEY", false);
                            if (!privacy) {
                                alertDialog = new PrivacyHelperDialog(activity, activity.getResources().getIdentifier("dialogNoBg", "style", activity.getPackageName()), new PrivacyHelperDialog.reLoginCallback() {
                                    @Override
                                    public void positiveButton() {
                                        if (callback != null){
                                            callback.onPrivacyReject();
                                        }
                                        alertDialog.dismiss();
                                    }

                                    @Override
                                    public void negativeButton() {
                                        SharedPrefUtil.putBoolean("PRIVACY_KEY", true);
                                        if (callback != null){
                                            callback.onPrivacyAccept();
                                        }
                                        alertDialog.dismiss();
                                    }
                                });
                                // Not cancelable, so Back or an outside tap cannot close the
                                // dialog without a choice.
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }else {
                                // Consent was already given, so the callback is told at once and
                                // no dialog appears.
                                if (callback != null){
                                    callback.onPrivacyAccept();
                                }
                            }
                        }
                    });
                }


        } catch (Exception e) {
            // Only failures while posting the Runnable land here; errors inside run() happen later
            // on the UI thread.
            e.printStackTrace();
        }
    }
}
