/*
 * Computes SHA-1 digests of strings and returns them either as raw bytes or as Base64 text. A
 * string is turned into bytes by toBytes, hashed by sha1, and then optionally encoded by
 * base64Encode.
 */
package com.calnonia.socialconnect.wallet;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtil {
    private static String base64Encode(byte[] input) {
            // NO_WRAP keeps the output on one line with no trailing newline.
            return Base64.encodeToString(input, Base64.NO_WRAP);
        }

        public static byte[] toBytes(String original) {
            int length = original.length();
            byte[] b = new byte[length];
            char[] chars = original.toCharArray();
            for (int i = 0; i < length; i++) {
                // Each char is narrowed to its low 8 bits, so chars above U+00FF share a byte with
                // other chars; for example U+0141 becomes 0x41.
                b[i] = (byte) chars[i];
            }

            return b;
        }

        public static byte[] sha1Bytes(String message) {
            return sha1(toBytes(message));
        }

        public static String sha1Base64(String message) {
            return base64Encode(sha1Bytes(message));
        }

        private static byte[] sha1(byte[] content) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                return digest.digest(content);
            } catch (NoSuchAlgorithmException e) {

                // Wraps the checked exception so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
}
