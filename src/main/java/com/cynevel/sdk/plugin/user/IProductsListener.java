/*
 * Callback that receives a requested product list as one string.
 */
package com.cynevel.sdk.plugin.user;

public interface IProductsListener {
	void onProductsListInfo(String productsInfo);
}
