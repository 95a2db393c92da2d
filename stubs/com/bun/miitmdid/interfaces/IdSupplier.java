// Stand-in for the MSA OAID SDK (com.bun.miitmdid): IdSupplier, the ids of this device and app.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
