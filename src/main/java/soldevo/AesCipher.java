/*
 * Encrypts and decrypts bytes with AES/CBC/PKCS5Padding, using an IV and a default key that both
 * come from Md5Digest.md5 of the device brand. The typed decrypt helpers accept ciphertext written
 * as comma-separated signed decimal bytes. parseBytes turns that text back into bytes, and
 * bytesToString produces it. The helpers then decrypt with the brand key, trim the text and parse
 * it. Failures are caught and returned as null or zero.
 */
package soldevo;

import android.os.Build;
import android.text.TextUtils;
import com.soldevo.soldevo_privace_z_space.common.utils.Md5Digest;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密和解密工具类
 */
public class AesCipher {
    /**
     * Computed once at class load, with a fixed string used when the brand is empty. AES accepts
     * only 16, 24 or 32 key bytes, so any other length here makes every brand-key call return
     * null.
     */
    private static final String brandKey = Md5Digest.md5(TextUtils.isEmpty(Build.BRAND) ? "PG05" : Build.BRAND);// 如果品牌为空
    /**
     * CBC needs a 16-byte IV. Every cipher method uses this one, even with a caller-supplied key,
     * so decryption needs the same brand as encryption.
     */
    private static final String brandIv = Md5Digest.md5(TextUtils.isEmpty(Build.BRAND) ? "PG05" : Build.BRAND).substring(0, 16);// 如果品牌为空

    /**
     * 加密
     *
     * @param srcData——需要加密的数据
     */
    public static byte[] encryptWithKey(byte[] srcData, byte[] keyStr) {
        try {
            // A key that is not 16, 24 or 32 bytes long makes init throw, which ends in the null
            // return below.
            Key key = new SecretKeySpec(keyStr, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(brandIv.getBytes()));
            // Padding rounds the output up to the next multiple of 16 bytes and adds a whole block
            // when the input is already aligned: 5 bytes become 16, and 16 become 32.
            return cipher.doFinal(srcData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param srcData——需要加密的数据
     */
    public static byte[] encrypt(byte[] srcData) {
        try {
            Key key = new SecretKeySpec(brandKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(brandIv.getBytes()));
            return cipher.doFinal(srcData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param srcData——需要解密的数据
     */
    public static byte[] decryptWithKey(byte[] srcData, byte[] keyStr) {
        try {
            Key key = new SecretKeySpec(keyStr, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(brandIv.getBytes()));
            // Input whose length is not a multiple of 16 bytes always throws. A wrong key usually
            // fails the padding check and throws too, giving null instead of wrong plaintext.
            return cipher.doFinal(srcData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param srcData——需要解密的数据
     */
    public static byte[] decrypt(byte[] srcData) {
        try {
            Key key = new SecretKeySpec(brandKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(brandIv.getBytes()));
            return cipher.doFinal(srcData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密字符串
     *
     * @param srcParam 需要解密的逗号分隔字节串
     * @return 解密后的String
     */
    public static String decryptString(String srcParam) {
        try {
            if (TextUtils.isEmpty(srcParam)) {
                // Null or empty input comes back unchanged.
                return srcParam;
            }
            byte[] src = parseBytes(srcParam);
            byte[] data = AesCipher.decrypt(src);
            // A null from decrypt makes the String constructor throw, so the catch returns null.
            // trim removes leading and trailing characters up to and including the space.
            return (new String(data)).trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密int
     *
     * @param srcParam 需要解密的逗号分隔字节串
     * @return 解密后的int
     */
    public static int decryptInt(String srcParam) {
        try {
            if (TextUtils.isEmpty(srcParam)) {
                return 0;
            }
            byte[] src = parseBytes(srcParam);
            byte[] data = AesCipher.decrypt(src);
            // Unparseable text or any decryption failure gives 0, which cannot be told apart from
            // an encrypted "0".
            return Integer.parseInt((new String(data)).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 解密long
     *
     * @param srcParam 需要解密的逗号分隔字节串
     * @return 解密后的long
     */
    public static long decryptLong(String srcParam) {
        try {
            if (TextUtils.isEmpty(srcParam)) {
                return 0L;
            }
            byte[] src = parseBytes(srcParam);
            byte[] data = AesCipher.decrypt(src);
            return Long.parseLong((new String(data)).trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 解密double
     *
     * @param srcParam 需要解密的逗号分隔字节串
     * @return 解密后的double
     */
    public static double decryptDouble(String srcParam) {
        try {
            if (TextUtils.isEmpty(srcParam)) {
                return 0d;
            }
            byte[] src = parseBytes(srcParam);
            byte[] data = AesCipher.decrypt(src);
            return Double.parseDouble((new String(data)).trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * 获取字节
     *
     * @return byte[]
     */
    private static byte[] parseBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] bs = str.split(",");
        byte[] b = new byte[bs.length];
        for (int i = 0; i < bs.length; i++) {
            // Each token must be a signed decimal byte from -128 to 127. "200", the empty token in
            // "1,,2", or " 2" in "1, 2" throws NumberFormatException, which the callers catch.
            b[i] = Byte.valueOf(bs[i]);
        }
        return b;
    }

    /**
     * 字节数组转字符串
     */
    public static String bytesToString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are written signed, so {1,-2,3} gives "1,-2,3", which parseBytes reads back.
            // An empty array gives an empty string.
            builder.append(bytes[i]);
            if (i != bytes.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
