// Stand-in for the MSDK sign-in SDK, which no registry serves: a launch of the game by QQ or WeChat.
package com.tencent.msdk.api;

public class WakeupRet {
    public int platform;
    public int flag;
    public String open_id;
    public String desc;
}
