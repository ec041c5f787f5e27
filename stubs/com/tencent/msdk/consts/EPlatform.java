// Stand-in for the MSDK sign-in SDK, which no registry serves: the platforms a login names.
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None(0),
    ePlatform_Weixin(1),
    ePlatform_QQ(2);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
