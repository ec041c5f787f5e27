// Stand-in for the payment SDK, which no registry serves: a request to buy game coins.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
    public boolean isCanChange;
}
