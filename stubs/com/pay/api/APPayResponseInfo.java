// Stand-in for the payment SDK, which no registry serves: the result of a game-coin payment.
package com.pay.api;

public class APPayResponseInfo {
    public int resultCode;
    public String resultMsg;
}
