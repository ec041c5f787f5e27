// Stand-in for the payment SDK, which no registry serves: what every payment request carries.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String saveValue;
    public String acctType;
    public int resId;
}
