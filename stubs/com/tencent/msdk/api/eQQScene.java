// Stand-in for the MSDK sign-in SDK, which no registry serves: where a QQ share goes.
package com.tencent.msdk.api;

public enum eQQScene {
    QQScene_Session,
    QQScene_QZone
}
