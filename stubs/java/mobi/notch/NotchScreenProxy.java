/*
 * Stand-in for a vendor notch-screen library (not served by any registry): the singleton and the
 * one member the game shell calls. It holds no state.
 */
package mobi.notch;

public class NotchScreenProxy {
    private static final NotchScreenProxy INSTANCE = new NotchScreenProxy();

    public static NotchScreenProxy getNotchScreenProxy() {
        return INSTANCE;
    }

    public void onDestroy() {
    }
}
