// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served by any registry here.
// Billing is not rebuilt: every payment is answered unpaid, as when the user cancels in the Alipay page.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
