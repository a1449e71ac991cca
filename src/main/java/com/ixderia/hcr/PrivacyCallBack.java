/*
 * Receives the consent outcome from PrivacyHelper.showPrivacy: accepted or rejected.
 */
package com.ixderia.hcr;

public interface PrivacyCallBack {
    void onPrivacyAccept();
    void onPrivacyReject();
}
