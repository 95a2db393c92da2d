// Stand-in for the U8 SDK host: the order a game asks the host to pay (price in yuan).
package com.u8.sdk;

public class PayParams {
    private String productId;
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
