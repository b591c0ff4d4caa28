/*
 * STAND-IN: the Alipay client SDK's payment task (a billing service, which cannot be had here).
 * pay() answers at once, the way the SDK reports a result: "resultStatus={..};memo={..};result={..}".
 * The answer is always NOT paid (resultStatus 4000). Nothing in the app can change that; only a
 * test may, by its own call to setPaidForTest(true) (then 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    private static volatile boolean paid = false;
    private static final List<String> ORDERS = new ArrayList<>();

    /**
     * The activity is ignored here; the SDK uses it to show its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /**
     * FOR TESTS ONLY: makes the stand-in answer the following payments as paid (true) or unpaid
     * (false, the default). No class of the app calls this.
     */
    public static void setPaidForTest(boolean paidAnswer) {
        paid = paidAnswer;
    }

    /** FOR TESTS: the order strings handed to pay() so far (newest last). */
    public static synchronized List<String> ordersForTest() {
        return new ArrayList<>(ORDERS);
    }

    /** Pays the order; called off the main thread. Returns the result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            ORDERS.add(orderInfo);
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={Alipay is not available here (stand-in): not paid};result={}";
    }
}
