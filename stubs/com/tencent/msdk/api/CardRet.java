// Stand-in for the MSDK sign-in SDK, which no registry serves: a WeChat card result.
package com.tencent.msdk.api;

public class CardRet {
}
