// Stand-in for HMS IAP's ProductInfoResult.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private List<ProductInfo> productInfoList;

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
