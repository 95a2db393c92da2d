// Stand-in for the U8 SDK host: an order result passed to IU8SDKListener.onSinglePayResult.
package com.u8.sdk;

public class U8Order {
    private String orderID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
