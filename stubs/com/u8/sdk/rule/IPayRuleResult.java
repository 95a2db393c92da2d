// Stand-in for the U8 SDK host: the answer of a pay rule (true lets the payment go on).
package com.u8.sdk.rule;

import com.u8.sdk.PayParams;

public interface IPayRuleResult {
    void onResult(boolean ok, PayParams data);
}
