// Stand-in for the U8 SDK host: one product of IU8SDKListener.onProductQueryResult.
package com.u8.sdk;

public class ProductQueryResult {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
