/*
 * Produces lowercase hex MD5 digests and a request signature built from several MD5 rounds.
 * signString takes every third character of the request and appends the salt. It hashes the
 * request joined with that mix, then hashes each half of that hex result. Finally it reverses the
 * joined halves and hashes once more, returning 32 hex characters. Every hash shares one
 * MessageDigest created in the static block, which is why digestBytes is synchronized.
 */
package com.calnonia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {
    protected static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    protected static MessageDigest digest;
    public static String salt = "YOUR_SIGN_SALT";

    private static void appendHexByte(byte b, StringBuffer buf) {
        int high = b & 240;
        int hi = high >> 4;
        high = b & 15;
        buf.append(hexDigits[hi]);
        buf.append(hexDigits[high]);
    }

    private static String toHex(byte[] arr) {
        return toHexRange(arr, 0, arr.length);
    }

    private static String toHexRange(byte[] arr, int start, int len) {
        StringBuffer s = new StringBuffer(len * 2);
        int c = start + len;
        int i = start;

        while (i < c) {
            // Masking with 240 before shifting keeps only the high nibble even for negative,
            // sign-extended bytes; byte 0xA7 appends 'a' then '7'.
            int high = arr[i] & 240;
            int hi = high >> 4;
            high = arr[i] & 15;
            s.append(hexDigits[hi]);
            s.append(hexDigits[high]);
            ++i;
        }

        return s.toString();
    }

    public static synchronized String digestBytes(byte[] bytes) {
        // digest() also resets the shared instance, so each call starts from an empty state.
        digest.update(bytes);
        byte[] arr = digest.digest();
        return toHex(arr);
    }

    public static String digestString(String str) {
        // Encodes with the platform default charset.
        return digestBytes(str.getBytes());
    }

    public static String mixSalt(String pass) {
        int length = pass.length();
        String mixPass = "";

        // Takes indices 0, 3, 6 and so on: "abcdefg" gives "adg", followed by the salt.
        for (int i = 0; i < length; i += 3) {
            mixPass = mixPass + pass.charAt(i);
        }

        return mixPass + salt;
    }

    public static String signString(String reqString) {
        String mixPass = mixSalt(reqString);
        String outPass = md5Lower(reqString + mixPass);
        String splitMd5Out = splitMd5(outPass);
        return reverseMd5(splitMd5Out);
    }

    public static String md5Lower(String reqString) {
        try {
            return digestString(reqString).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String reverseMd5(String reqString) {
        int length = reqString.length();
        StringBuffer newPass = new StringBuffer();

        // Builds the string back to front, so "abc" is hashed as "cba".
        for (int i = length - 1; i >= 0; --i) {
            newPass.append(String.valueOf(reqString.charAt(i)));
        }

        try {
            String newReverseMd5 = md5Lower(newPass.toString());
            return newReverseMd5;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String splitMd5(String reqString) {
        int length = reqString.length();

        try {
            // A 32-character digest splits at 16, so each half hashes 16 characters and the joined
            // result has 64.
            String md5Left = md5Lower(reqString.substring(0, length / 2));
            String md5Right = md5Lower(reqString.substring(length / 2, length));
            return md5Left + md5Right;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = null;
        }

    }
}
