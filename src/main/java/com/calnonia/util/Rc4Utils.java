package com.calnonia.util;

import java.io.UnsupportedEncodingException;

public abstract class Rc4Utils {
    private static byte[] crypt(byte[] message, String key) {
        byte[] s = initKeyBox(key);
        byte[] s1 = new byte[message.length];
        int x = 0;
        int y = 0;
        byte xorIndex;
        for (int i = 0; i < message.length; i++) {
            x = (x + 1) & 0xff;
            byte temp = s[x];
            y = (y + (temp & 0xff)) & 0xff;
            s[x] = s[y];
            s[y] = temp;
            int t = ((s[x] & 0xff) + (temp & 0xff)) & 0xff;
            xorIndex = s[t];
            xorIndex = (byte) (xorIndex ^ message[i]);
            s1[i] = xorIndex;
        }
        return s1;
    }

    public static String toHexString(byte bytes[]) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String tempStr = Integer.toHexString(0xFF & bytes[i]);
            if (tempStr.length() < 2) {
                s.append(0);
            }
            s.append(tempStr);
        }

        return s.toString();
    }

    /**
     * @param message string with plain text
     * @param key key for encrypt
     * @param charset string charset
     * @return encrypted bytes
     * @throws UnsupportedEncodingException exception
     */
    public static byte[] encrypt(String message, String key, String charset)
            throws UnsupportedEncodingException {
        if (message != null && key != null) {
            if (charset != null && !charset.isEmpty()) {
                return crypt(message.getBytes(charset), key);
            }
            return crypt(message.getBytes(), key);
        }
        return null;
    }

    /**
     * @param message string with plain text
     * @param key key for encrypt
     * @param charset string charset
     * @return hex string
     * @throws UnsupportedEncodingException exception
     */
    public static String encryptToHex(String message, String key, String charset)
            throws UnsupportedEncodingException {
        if (message != null && key != null) {
            return toHexString(encrypt(message, key, charset));
        }
        return null;
    }

    /**
     * @param key key for encryption/decryption
     * @return key box
     */
    private static byte[] initKeyBox(String key) {
        byte[] keyBytes = key.getBytes();
        byte[] kBox = new byte[256]; // 创建S盒
        byte tmp;
        // 初始化S盒
        for (int i = 0; i < 256; i++) {
            kBox[i] = (byte) i;
        }
        int j = 0;
        if (keyBytes.length == 0) {
            return null;
        }
        for (int i = 0; i < 256; i++) {
            j = (j + (kBox[i] & 0xff) + keyBytes[i % keyBytes.length] & 0xff);
            tmp = kBox[i];
            kBox[i] = kBox[j];
            kBox[j] = tmp;
        }
        return kBox;
    }
}
