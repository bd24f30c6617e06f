/*
 * Decrypts Base64 text with DES: the key string is Base64-decoded into a DES key spec, turned into
 * a secret key by a key factory, and used to decrypt the decoded ciphertext into a trimmed string.
 */
package app.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCipher {
    public static String decrypt(final String encryptedString, final String secretKey) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, buildKey(secretKey));
        // The ciphertext is Base64-decoded before decryption; doFinal throws BadPaddingException
        // or IllegalBlockSizeException when the bytes are not valid ciphertext for this key.
        byte[] bytes = cipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));
        // The bytes are decoded with the platform default charset, and trim() then strips leading
        // and trailing whitespace and control characters.
        return new String(bytes, Charset.defaultCharset()).trim();
    }

    private static Key buildKey(final String secretKey) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        // DESKeySpec uses the first 8 decoded bytes and throws InvalidKeyException when fewer than
        // 8 are supplied.
        final DESKeySpec keySpec = new DESKeySpec(Base64.decode(secretKey, Base64.DEFAULT));
        final String algorithm = "DES";
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        return keyFactory.generateSecret(keySpec);
    }
}
