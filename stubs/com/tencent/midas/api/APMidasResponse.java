// Stand-in for the payment SDK, which no registry serves: the result of a payment.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg;
    public String extendInfo;
}
