/*
 * Keeps a single static map that holds both directions of the lookup: type code to product ID, and
 * product ID back to type code. The static initialiser fills it once. Because both directions
 * share one key space, a lookup works only as long as no type code equals a product ID.
 */
package com.ixnora.bridge;

import java.util.HashMap;

public class productIdTypeMap {

	public static HashMap<String, String> productIdTypeMap = new HashMap<String,String>(); 
	static {
		// type -> productId
		productIdTypeMap.put("101", "hcr.tw.iap.33_0.99");
		productIdTypeMap.put("102", "hcr.tw.iap.170_4.99");
		productIdTypeMap.put("103", "hcr.tw.iap.330_9.99");
		productIdTypeMap.put("104", "hcr.tw.iap.670_19.99");
		productIdTypeMap.put("105", "hcr.tw.iap.990_29.99");
		productIdTypeMap.put("106", "hcr.tw.iap.1690_49.99");
		productIdTypeMap.put("107", "hcr.tw.iap.3290_99.99");
		// Types 108, 109, 150 and 151 map to an empty string and have no reverse entry, so
		// get("108") returns "" rather than null.
		productIdTypeMap.put("108", "");
		productIdTypeMap.put("109", "");
		productIdTypeMap.put("110", "hcr.tw.iap.45_1.29");
		productIdTypeMap.put("111", "hcr.tw.iap.99_2.99");
		productIdTypeMap.put("112", "hcr.tw.iap.490_14.99");
		productIdTypeMap.put("113", "hcr.tw.iap.69_1.99");
		productIdTypeMap.put("114", "hcr.tw.iap.135_3.99");
		productIdTypeMap.put("115", "hcr.tw.iap.430_12.99");
		productIdTypeMap.put("116", "hcr.tw.iap.770_23.99");
		productIdTypeMap.put("150", "");
		productIdTypeMap.put("151", "");
		
		// productId -> type
		productIdTypeMap.put("hcr.tw.iap.33_0.99", "101");
		// Each reverse entry must mirror a forward one: "hcr.tw.iap.170_4.99" maps back to "102",
		// matching the forward entry for 102.
		productIdTypeMap.put("hcr.tw.iap.170_4.99", "102");
		productIdTypeMap.put("hcr.tw.iap.330_9.99", "103");
		productIdTypeMap.put("hcr.tw.iap.670_19.99", "104");
		productIdTypeMap.put("hcr.tw.iap.990_29.99", "105");
		productIdTypeMap.put("hcr.tw.iap.1690_49.99", "106");
		productIdTypeMap.put("hcr.tw.iap.3290_99.99", "107");
		productIdTypeMap.put("hcr.tw.iap.45_1.29", "110");
		productIdTypeMap.put("hcr.tw.iap.99_2.99", "111");
		productIdTypeMap.put("hcr.tw.iap.490_14.99", "112");
		productIdTypeMap.put("hcr.tw.iap.69_1.99", "113");
		productIdTypeMap.put("hcr.tw.iap.135_3.99", "114");
		productIdTypeMap.put("hcr.tw.iap.430_12.99", "115");
		productIdTypeMap.put("hcr.tw.iap.770_23.99", "116");
	}
}
