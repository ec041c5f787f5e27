// Stand-in for the app store SDK's hash helper, which no registry serves.
package com.tencent.tmassistantbase.util;

public class MD5 {
    /** The bytes as lower-case hex. */
    public static String convertHashToString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
