/*
 * Encrypts and decrypts strings with AES in CFB mode and builds random hex strings. Both cipher
 * directions turn the key string into an AES key through generateKey and use the same IV constant,
 * so decrypt only reverses encrypt output made with the same key string. toHex and appendHexByte
 * do the byte-to-hex work for randomHexString.
 */
package soldevo;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CFB/NoPadding";
    private static final String IV = "1234567890123456";
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String KEY_ALGORITHM = "AES";
    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * The key and the text are turned into bytes with the platform default charset. With NoPadding
     * in CFB the ciphertext has as many bytes as the text: a 5-byte "hello" gives 5 bytes, which
     * become 8 Base64 characters with no line breaks. If generateKey returned null, cipher.init
     * throws, and the catch returns null.
     */
    public static String encrypt(String info, String key) {
        byte[] keyBuf = key.getBytes();
        SecretKey seckey = generateKey(keyBuf);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, seckey, iv);
            byte[] cleardata = info.getBytes();
            byte[] encrypted = cipher.doFinal(cleardata);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DEFAULT decoding accepts the NO_WRAP output of encrypt. Any failure, including malformed
     * Base64, returns null without logging, unlike encrypt.
     */
    public static String decrypt(String data, String key) {
        try {

            byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
            byte[] keyBuf = key.getBytes();
            SecretKey seckey = generateKey(keyBuf);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, seckey, iv);
            byte[] cleardata = cipher.doFinal(encrypted);
            return new String(cleardata);
        } catch (Exception e) {
            return null;
        }
    }

    public static String randomHexString() {
        try {
            SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
            // 20 random bytes give a 40-character uppercase hex string.
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            return toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // The shift binds tighter than the mask, so this is 0xF & (b >> 4). For b = (byte) 0xAB,
        // which is -85, b >> 4 sign-extends to 0xFFFFFFFA, and masking gives 0xA, so 'A' is
        // appended. The next line masks the low nibble, 0xB, and appends 'B'.
        sb.append(HEX_CHARS.charAt(0xF & b >> 4));
        sb.append(HEX_CHARS.charAt(0xF & b));
    }

    public static SecretKey generateKey(byte[] keybuf) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(keybuf);
            // The key is the first 16 bytes of the 32-byte SHA-256 digest, a 128-bit AES key, so
            // any key string of any length maps to a valid key.
            return new SecretKeySpec(hash, 0, 16, KEY_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
