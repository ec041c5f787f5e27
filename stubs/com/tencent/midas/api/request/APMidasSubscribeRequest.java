// Stand-in for the payment SDK, which no registry serves: a request for a subscription.
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasBaseRequest {
    public String serviceCode;
    public String serviceName;
    public String productId;
}
