/*
 * Decrypts strings with a fixed key built from a constant: the constant's UTF-8 bytes have each
 * adjacent pair swapped, the result is read back as UTF-8 and handed to DesCipher as Base64 key
 * text, and any failure is logged and turned into an empty string.
 */
package app.security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * DES解密 注意这个模块可能引用android相关的模块 如果不希望，可以去掉使用 java的api编码解码字符串
 */

public abstract class DesHelper {
    /**
     * Null or empty input returns "" without decrypting, and so does any exception from DesCipher,
     * so an empty result covers both no input and failure.
     */
    public static String decrypt(String encryptedString) {
        if (!TextUtils.isEmpty(encryptedString)) {
            try {
                return DesCipher.decrypt(encryptedString, getSecretKey());
            } catch (Exception e) {
                McsLog.error("desDecrypt-" + e.getMessage());
            }
        }
        return "";
    }

    private static String getSecretKey() {
        String appKey = "com.nearme.mcs";
        byte[] appKeyBytes = toUtf8Bytes(appKey);
        // swapBytePairs changes the array in place and returns the same array.
        appKeyBytes = swapBytePairs(appKeyBytes);
        if (appKeyBytes != null) {
            return new String(appKeyBytes, Charset.forName("UTF-8"));
        }
        return "";
    }

    /**
     * to utf-8 bytes
     */
    public static byte[] toUtf8Bytes(String s) {
        if (s == null) {
            return new byte[0];
        }

        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    /**
     * swaps each pair of adjacent bytes in place
     */
    public static byte[] swapBytePairs(final byte[] bytes) {
        // For an odd length the last byte stays where it is; for example, bytes b0 b1 b2 b3 b4
        // become b1 b0 b3 b2 b4.
        int length = (bytes.length % 2 == 0) ? bytes.length : bytes.length - 1;
        for (int i = 0; i < length; i += 2) {
            final byte tmp = bytes[i];
            bytes[i] = bytes[i + 1];
            bytes[i + 1] = tmp;
        }
        return bytes;
    }
}
