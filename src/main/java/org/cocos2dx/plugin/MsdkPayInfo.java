/*
 * Plain holder for the payment session strings that MsdkCallback reads on a successful login. The
 * no-argument constructor starts every field as "", while the full constructor stores its
 * arguments as given, nulls included.
 */
package org.cocos2dx.plugin;

public class MsdkPayInfo {
    public String appId = "";
    public String openKey;
    public String payToken;
    public String pf;
    public String pfKey;
    public String platform;
    public String sessionId;
    public String sessionType;

    public MsdkPayInfo() {
        this.platform = "";
        this.sessionId = "";
        this.sessionType = "";
        this.payToken = "";
        this.openKey = "";
        this.pf = "";
        this.pfKey = "";
    }

    /**
     * The argument order puts openKey last, after pf and pfKey, unlike the field order.
     */
    public MsdkPayInfo(String appId, String platform, String sessionId, String sessionType, String payToken, String pf, String pfKey, String openKey) {
        this.appId = appId;
        this.platform = platform;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.payToken = payToken;
        this.pf = pf;
        this.pfKey = pfKey;
        this.openKey = openKey;
    }
}
