// Stand-in for the U8 SDK host: the listener a plug-in sets to hear the host's results.
package com.u8.sdk.base;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface IU8SDKListener {
    void onLoginResult(String data);

    void onSwitchAccount();

    void onSwitchAccount(String msg);

    void onLogout();

    void onAuthResult(UToken authResult);

    void onResult(int code, String msg);

    void onSinglePayResult(int code, U8Order order);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onRealNameResult(URealNameInfo realNameInfo);
}
