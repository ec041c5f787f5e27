/*
 * Periodic task run by MsdkCallback's Timer. While loginState is true, it sets isGetPayInfo and
 * starts a new login with ePlatform_None, and that result returns through OnLoginNotify.
 * Exceptions are printed rather than rethrown, because an uncaught one would end the Timer.
 */
package org.cocos2dx.plugin;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.TimerTask;

public class MsdkTask
extends TimerTask {
    @Override
    public void run() {
        try {
            if (MsdkCallback.loginState) {
                MsdkCallback.isGetPayInfo = true;
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
                System.out.println(" WGRefreshWXToken task success");
            }
        }
        catch (Exception e) {
            System.out.println("-------------\u89e3\u6790\u4fe1\u606f\u53d1\u751f\u5f02\u5e38--------------");
            e.printStackTrace();
        }
    }
}
