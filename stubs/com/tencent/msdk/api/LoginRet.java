// Stand-in for the MSDK sign-in SDK, which no registry serves: a login record and its tokens.
package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;

public class LoginRet {
    public int flag;
    public String desc = "";
    public int platform;
    public String open_id = "";
    public String user_id = "";
    /** Tokens by type: 1 QQ access, 2 QQ pay, 3 WeChat access. */
    final Map<Integer, String> tokens = new HashMap<>();

    public String getTokenByType(int type) {
        String token = tokens.get(type);
        return token != null ? token : "";
    }

    public String getAccessToken() {
        if (platform == EPlatform.ePlatform_QQ.val()) return tokens.get(1);
        if (platform == EPlatform.ePlatform_Weixin.val()) return tokens.get(3);
        return null;
    }

    void copyTo(LoginRet target) {
        target.flag = flag;
        target.desc = desc;
        target.platform = platform;
        target.open_id = open_id;
        target.user_id = user_id;
        target.tokens.clear();
        target.tokens.putAll(tokens);
    }
}
