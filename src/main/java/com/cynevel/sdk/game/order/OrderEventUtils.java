/*
 * Builds the order-event and pay-notify URLs from a shared server root, a pay type stored once per
 * process, and the game's urlNickname.
 */
package com.cynevel.sdk.game.order;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;

/**
 * URLs of the SG server's order events and pay notifications for a game (its urlNickname), on
 * the root that LoginTask.getUrlLogin also picks: test server, QP, or the default.
 */
public class OrderEventUtils {

    /**
     * Empty until setPayType, and setPayType(null) resets it to empty, so the paytype parameter is
     * always present, even when blank.
     */
    private static String sPayType = "";

    public static void setPayType(String payType) {
        sPayType = payType == null ? "" : payType;
    }

    public static String getOrderUrl(String urlNickname) {
        // urlNickname is appended as given, so a null one yields game=null.
        return getRoot() + "/api.php?s=Order/event&paytype=" + sPayType + "&game=" + urlNickname;
    }

    public static String getPayCallbackUrl(String urlNickname) {
        return getRoot() + "/api.php?s=Pay/notify&paytype=" + sPayType + "&game=" + urlNickname;
    }

    /**
     * The test-server flag is checked first, so it wins when both flags are set.
     */
    private static String getRoot() {
        if (SGProxy.getInstance().isTestServer()) {
            return Constants.URL_ROOT_TEST;
        }
        if (SGProxy.getInstance().isQP()) {
            return Constants.URL_ROOT_QP;
        }
        return Constants.URL_ROOT_DEFAULT;
    }
}
