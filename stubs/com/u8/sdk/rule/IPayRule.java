// Stand-in for the U8 SDK host: a rule U8Pay asks before it pays.
package com.u8.sdk.rule;

import com.u8.sdk.PayParams;

public interface IPayRule {
    void check(PayParams data, IPayRuleResult resultCallback);
}
