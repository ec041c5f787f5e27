package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * An in-app payment plugin. Its results reach the game through IAPWrapper.
 */
public interface InterfaceIAP {
    void configDeveloperInfo(Hashtable cpInfo);

    void payForProduct(Hashtable payInfo);

    void payForMonthly(Hashtable payInfo);

    void payForMonthCard(Hashtable payInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
