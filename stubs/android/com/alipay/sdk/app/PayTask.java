/*
 * Stand-in for the AliPay SDK's pay task (com.alipay.sdk.app.PayTask), as no billing can be done
 * here. pay() shows no payment page and takes no money: it answers a not-paid result (status 6001,
 * the user left without paying) unless a test has called setPaid(true), then a paid result (status
 * 9000) whose result part is the order info with success="true". Both are in the
 * resultStatus={..};memo={..};result={..} form the app parses.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    /**
     * Test hook: whether pay() answers paid from now on; false (the default) answers not paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={};result={}";
    }
}
