package org.cocos2dx.plugin;

/**
 * A share plugin. Its results reach the game through ShareWrapper.
 */
public interface InterfaceShare {
}
