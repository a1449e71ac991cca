/*
 * Runs PayProxy.pay against test pay plugins registered by class name, so each case reads as the
 * plugins asked and the code the game got. Before each test the plugin table is replaced by
 * reflection, PayProxy and SGProxy are initialised again and three product ids get a FixedPay type
 * in payData; serverConfig then changes the server config the choice reads.
 */
package com.cynevel.sdk.plugin.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.json.KJSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay-type choice and fallbacks. PayProxy keeps its failure flags for the whole process, so the
 * tests run in name order: the choice with no failure first, then the failures. (PayProxy.init
 * loads only 201 and 202, so snow pay, 203, is never chosen.)
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PayProxyTest {

    /**
     * Static because the plugins are registered by class name and created from it, so the test
     * holds no instance; pay clears it per call.
     */
    static final List<Integer> paid = new ArrayList<>();
    /**
     * Answer code by plugin type; setUp clears it, and a type missing from it answers 301.
     */
    static final Map<Integer, Integer> answers = new HashMap<>();

    /** A channel pay plugin (201) that answers the code in answers, 301 (paid) by default. */
    public static class Channel implements IPayPlugin {
        public int getPayPluginType() {
            return 201;
        }

        public void pay(Activity activity, PayParams params, IPayCallBack callBack) {
            paid.add(getPayPluginType());
            // With answers {202: 303} the Sms plugin reports 303 through onFail; any code but 301
            // goes to onFail.
            int code = answers.containsKey(getPayPluginType()) ? answers.get(getPayPluginType()) : 301;
            if (code == 301) {
                callBack.onSuccess(code, "", params);
            } else {
                callBack.onFail(code, "", params);
            }
        }

        public boolean isSupportMethod(String methodName) {
            return true;
        }

        public void showPaymentLimitation(Activity activity, String msg) {
        }

        public DataBundle getCustomData() {
            return null;
        }

        public void checkUnknownPay(DataBundle data, ISDKCallBack callBack) {
        }
    }

    /**
     * Only the type differs, and getPayPluginType is virtual, so pay records 202 and reads 202's
     * answer.
     */
    public static class Sms extends Channel {
        public int getPayPluginType() {
            return 202;
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No arguments, so the table is empty and PayProxy has no pay plugin unless a test calls
        // plugins again.
        plugins();
        SGProxy.getInstance().init(activity); // server config afresh from the asset: nChannelPay true
        answers.clear();
        KJSONObject payData = SGProxy.getInstance().getSDKParamsJSON(activity).getJSONObject("payData");
        // Product ids act as payData keys: these three carry a FixedPay value, while product 101
        // has none and is left to the server config.
        payData.put("fixedChannel", KJSONObject.createJsonObject("{\"FixedPay\":\"channel\"}"));
        payData.put("fixedSms", KJSONObject.createJsonObject("{\"FixedPay\":\"sms\"}"));
        payData.put("fixedJd", KJSONObject.createJsonObject("{\"FixedPay\":\"JD\"}"));
    }

    @After
    public void tearDown() {
        // Reloads the plugin table from the activity's configuration, so the table this class set
        // does not reach other tests.
        PluginFactory.getInstance().loadPluginConfig(activity);
    }

    /** Configures these plugin classes in PluginFactory and lets PayProxy load them. */
    private void plugins(Class<?>... types) throws Exception {
        Map<Integer, String> classes = new HashMap<>();
        for (Class<?> type : types) {
            // Each class is instantiated once only to read its type number, so it needs a public
            // no-argument constructor.
            classes.put(((IPayPlugin) type.newInstance()).getPayPluginType(), type.getName());
        }
        Field field = PluginFactory.class.getDeclaredField("mPluginClasses");
        field.setAccessible(true);
        field.set(PluginFactory.getInstance(), classes);
        PayProxy.getInstance().init();
    }

    private void serverConfig(String json) {
        SGProxy.getInstance().getVoSdkServerConfig(activity).updateDataFromServer(KJSONObject.createJsonObject(json));
    }

    /** "[plugins that were asked to pay] code the game got" */
    private String pay(String productId) {
        paid.clear();
        // A one-element array the callback can write; the string is built right after pay returns,
        // so 0 means no callback came during the call.
        final int[] code = {0};
        PayParams params = new PayParams();
        params.setProductId(productId);
        PayProxy.getInstance().pay(activity, params, new IPayCallBack() {
            public void onSuccess(int c, String msg, PayParams p) {
                code[0] = c;
            }

            public void onFail(int c, String msg, PayParams p) {
                code[0] = c;
            }
        });
        return paid + " " + code[0];
    }

    @Test
    public void a_withoutPayPluginTheGameGets104() {
        // setUp registered no plugin, so nothing is asked to pay.
        assertEquals("[] 104", pay("101"));
    }

    @Test
    public void b_fixedPayComesBeforeTheServerConfig() throws Exception {
        plugins(Channel.class, Sms.class);
        assertEquals("[201] 301", pay("101"));
        serverConfig("{\"nChannelPay\":false}");
        // With nChannelPay false the product with no FixedPay goes to SMS, 202, while fixedChannel
        // still goes to 201.
        assertEquals("[202] 301", pay("101"));
        assertEquals("[201] 301", pay("fixedChannel"));
        answers.put(202, 303); // a cancelled SMS pay is no SMS failure
        assertEquals("[202] 303", pay("101"));
        // The second 303 still goes to 202, showing the cancel did not count as SMS failing.
        assertEquals("[202] 303", pay("101"));
    }

    @Test
    public void c_failedSmsPayFallsBackToChannel() throws Exception {
        plugins(Channel.class, Sms.class);
        serverConfig("{\"nChannelPay\":false}");
        answers.put(202, 302);
        // 302 from SMS makes PayProxy ask 201 next for fixedJd, and 201 pays.
        assertEquals("[202, 201] 301", pay("fixedJd"));
        // A product bound to SMS gets no fallback, so the game sees 302.
        assertEquals("[202] 302", pay("fixedSms"));
        assertEquals("[201] 301", pay("101")); // SMS has failed: not the server config's SMS
    }
}
