package org.cocos2dx.plugin;

/**
 * A user plugin: sign-in and social queries. Its results reach the game through UserWrapper.
 */
public interface InterfaceUser {
}
