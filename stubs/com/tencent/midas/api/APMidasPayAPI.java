// Stand-in for the payment SDK, which no registry serves. Payment is not rebuilt: nothing is
// ever charged, and a request is answered unpaid unless a test sets the result code.
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    /** Means that nothing was paid. */
    public static final int PAY_RESULT_UNPAID = -1;

    private static Activity activity;
    private static int resultCode = PAY_RESULT_UNPAID;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }

    /** Only a test's own call sets the code that the next payments answer with. */
    public static void setResultCodeForTest(int code) {
        resultCode = code;
    }

    public static void launchPay(Activity gameActivity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        if (request.openId == null || request.openId.isEmpty()) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = resultCode;
        response.extendInfo = request.offerId + "/" + request.zoneId;
        callBack.MidasPayCallBack(response);
    }
}
