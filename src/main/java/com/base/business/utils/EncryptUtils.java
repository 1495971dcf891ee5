/*
 * Encrypts request parameters and decrypts response fields with AES-CBC under one key, read from
 * resources on first use. encrypt and decrypt share a byte layout, 16 bytes of IV followed by the
 * ciphertext and Base64 over both, so a change to one must be matched in the other. encryptBPSgin
 * joins that ciphertext with the hex MD5 of the same plain text.
 */
package com.base.business.utils;

import android.util.Base64;

import com.base.business.AppContext;
import com.base.business.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口加解密：AES/CBC（密钥取自字符串资源 R.string.api_cipher_key），随机 IV 放在密文前，
 * 线上传输为 Base64；签名为明文参数串的 MD5。
 */
public class EncryptUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Cached by getKey on first use rather than read at class load.
     */
    private static String cipherKey;

    /**
     * 加密 Java 接口的参数串，返回 "bp#sign"
     */
    public static String encryptBPSgin(String source) throws Exception {
        // E.g. for "a=1": the Base64 of IV plus ciphertext, a "#", then the 32 hex characters of
        // MD5("a=1"). Because the IV is random, the first part changes on every call while the
        // sign stays the same.
        return encrypt(source, getKey()) + "#" + md5(source);
    }

    /**
     * 解密 Java 接口返回的 code 字段
     */
    public static String decryptJava(String code) throws Exception {
        return decrypt(code, getKey());
    }

    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[16];
        // A new IV on each call means equal plain texts do not produce the same ciphertext;
        // decrypt reads the IV back from the first 16 bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of the key string are the AES key itself, so they must be 16, 24 or 32
        // bytes long or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        // NO_WRAP keeps the output on one line; decrypt decodes with the same flag.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(in, 0, 16));
        // Decrypts everything after the IV. Input shorter than 16 bytes fails in IvParameterSpec
        // or doFinal and throws to the caller.
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0–255, so each byte gives exactly two hex
            // digits, leading zero included.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String getKey() {
        if (cipherKey == null) {
            cipherKey = AppContext.getContext().getString(R.string.api_cipher_key);
        }
        return cipherKey;
    }
}
