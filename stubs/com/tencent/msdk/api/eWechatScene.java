// Stand-in for the MSDK sign-in SDK, which no registry serves: where a WeChat share goes.
package com.tencent.msdk.api;

public enum eWechatScene {
    WechatScene_Session,
    WechatScene_Timeline
}
