// Stand-in for the MSA OAID SDK (com.bun.miitmdid): IIdentifierListener, told the ids once.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
