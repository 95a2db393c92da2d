// Stand-in for the U8 SDK host: its pay facade; a pay rule set here checks each payment first.
package com.u8.sdk.plugin;

import com.u8.sdk.PayParams;
import com.u8.sdk.rule.IPayRule;
import com.u8.sdk.rule.IPayRuleResult;

public class U8Pay {
    private static U8Pay instance;
    private IPayRule payRule;

    public static U8Pay getInstance() {
        if (instance == null) instance = new U8Pay();
        return instance;
    }

    public void setPayRule(IPayRule payRule) {
        this.payRule = payRule;
    }

    /** Asks the pay rule (if any) whether this order may be paid; the answer goes to onChecked. */
    public void pay(PayParams data, IPayRuleResult onChecked) {
        if (payRule == null) {
            onChecked.onResult(true, data);
        } else {
            payRule.check(data, onChecked);
        }
    }
}
