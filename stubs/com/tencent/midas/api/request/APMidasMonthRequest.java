// Stand-in for the payment SDK, which no registry serves: a request for a monthly service.
package com.tencent.midas.api.request;

public class APMidasMonthRequest extends APMidasBaseRequest {
    public String serviceCode;
    public String serviceName;
    public int serviceType;
    public String remark;
}
