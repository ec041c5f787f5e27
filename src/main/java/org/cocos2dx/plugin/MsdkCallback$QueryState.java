package org.cocos2dx.plugin;

/**
 * Values for setQueryState. Any non-zero value behaves as FRIENDS_INFO.
 */
public class MsdkCallback$QueryState {
    public static final int FRIENDS_INFO = 1;
    public static final int MY_INFO = 0;
}
