// Stand-in store catalogue (no such class in the billing library): reads stubs/resources/standin/catalogue.tsv and formats each price in its currency.
package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInCatalogue {
    /** productId → {type, title, price micros, currency code}. */
    private static Map<String, String[]> rows;

    private StandInCatalogue() {
    }

    private static synchronized Map<String, String[]> rows() {
        if (rows == null) {
            rows = new LinkedHashMap<>();
            try (InputStream in = StandInCatalogue.class.getResourceAsStream("/standin/catalogue.tsv")) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (f.length == 5 && !line.startsWith("#")) {
                        rows.put(f[0], new String[]{f[1], f[2], f[3], f[4]});
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in catalogue not readable", e);
            }
        }
        return rows;
    }

    /** The row of a product as {type, title, price micros, currency code}, or null. */
    public static String[] row(String productId) {
        return rows().get(productId);
    }

    public static String formatPrice(long micros, String currencyCode) {
        NumberFormat f = NumberFormat.getCurrencyInstance();
        f.setCurrency(Currency.getInstance(currencyCode));
        return f.format(BigDecimal.valueOf(micros, 6));
    }

    /**
     * Google Play Billing fetches product details from the Play store, but this stub reads them
     * from a local file, and gives null when the product is missing or of another type.
     */
    static ProductDetails find(String productId, String type) {
        String[] r = row(productId);
        if (r == null || !r[0].equals(type)) {
            return null;
        }
        long micros = Long.parseLong(r[2]);
        return new ProductDetails(productId, r[0], r[1],
                new ProductDetails.OneTimePurchaseOfferDetails(formatPrice(micros, r[3]), micros, r[3]));
    }
}
