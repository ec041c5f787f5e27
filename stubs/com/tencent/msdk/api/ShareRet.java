// Stand-in for the MSDK sign-in SDK, which no registry serves: the result of a share.
package com.tencent.msdk.api;

public class ShareRet {
    public int platform;
    public int flag;
    public String desc;
}
