/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.algorithm.MD5: the MD5 digest of the bytes as
 * lower-case hex.
 */
package com.tencent.mm.algorithm;

import java.security.MessageDigest;

public final class MD5 {
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
