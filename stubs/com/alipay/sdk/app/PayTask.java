// Stand-in for Alipay's PayTask (a billing service, not served here): payV2 answers unpaid; only a test's setNextResult makes it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> next;

    public PayTask(Activity activity) {
    }

    /** Tests only: the answer the next payV2 call gives (e.g. "9000"), once. */
    public static synchronized void setNextResult(String resultStatus, String result, String memo) {
        next = answer(resultStatus, result, memo);
    }

    private static Map<String, String> answer(String status, String result, String memo) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", result);
        m.put("memo", memo);
        return m;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            Map<String, String> m = next;
            next = null;
            if (m != null) return m;
        }
        return answer("6001", "", "支付未完成：此处没有支付宝");
    }
}
