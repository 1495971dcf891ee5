/*
 * Hashes text to a lower-case hex MD5 string; each byte is masked to 0–255 and written as two
 * digits, so leading zeros are kept.
 */
package com.base.lib.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Utils {

    /**
     * 32 lower-case hex characters of the UTF-8 bytes' digest.
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected; rethrowing it
            // unchecked spares callers a try block.
            throw new IllegalStateException(e);
        }
    }
}
