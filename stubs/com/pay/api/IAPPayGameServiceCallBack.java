// Stand-in for the payment SDK, which no registry serves: the callback of a game-coin payment.
package com.pay.api;

public interface IAPPayGameServiceCallBack {
    void PayGameServiceCallBack(APPayResponseInfo responseInfo);

    void PayGameNeedLogin();
}
