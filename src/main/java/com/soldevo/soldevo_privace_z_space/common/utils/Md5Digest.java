/*
 * Computes lowercase hexadecimal MD5 digests, either streamed from a file in 1 KB blocks or over a
 * string's bytes, and compares two files by their digests. Nothing here throws for unreadable
 * files: reading errors, a missing algorithm, or an empty string input all produce "".
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5加密工具类
 *
 */
public class Md5Digest {

    /**
     * ASCII编码的十六进制字符集合
     */
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Returns 32 lowercase hex characters, or "" when the file cannot be opened or read.
     */
    @NonNull
    public static String md5OfFile(File file) {
        try {
            InputStream fis;
            fis = new FileInputStream(file);
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = fis.read(buffer)) > 0) {
                    md.update(buffer, 0, length);
                }
                return toHex(md.digest());
            } finally {
                fis.close();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * 计算byte[]中的十六进制字符串. 如果offset和length越界的话,肯定会报异常。
     *
     * @param bytes
     *            包含二进制数据的字节数组。
     * @param offset
     *            所需二进制数据在byte中的起始位置。
     * @param length
     *            所需二进制数据的长度。
     * @return 二进制数据的十六进制字符串。
     */
    private static String toHex(byte[] bytes, int offset, int length) {
        StringBuffer hexString = new StringBuffer(length * 2);
        for (int i = offset; i < offset + length; i++) {
            appendHexByte(bytes[i], hexString);
        }
        return hexString.toString();
    }

    /**
     * 追加b的十六进制字符串到result中
     */
    private static void appendHexByte(byte b, StringBuffer result) {
        // Each byte becomes two characters, high nibble first. Masking with 0xf0 before the shift
        // stops a negative byte from sign-extending into a bad index; for example, (byte)0xA5
        // gives 'a' then '5'.
        char first = HEX_DIGITS[(b & 0xf0) >> 4];
        char second = HEX_DIGITS[b & 0x0f];
        result.append(first);
        result.append(second);
    }

    /**
     * Two File objects with the same absolute path count as equal without any reads. Otherwise the
     * digests are compared, so two unreadable files both give "" and also compare as equal.
     */
    public static boolean isSameContent(File A, File B) throws IOException {

        boolean same = false;
        if (A.getAbsolutePath().equals(B.getAbsolutePath())) {
            same = true;
        } else {

            String md5A = md5OfFile(A);
            String md5B = md5OfFile(B);
            same = TextUtils.equals(md5A, md5B);
        }
        return same;
    }

    @NonNull
    public static String md5(String source) {
        if(TextUtils.isEmpty(source)){
            return "";
        }
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes source.getBytes(), so for non-ASCII text the digest depends on the platform
            // default charset.
            byte[] result = md.digest(source.getBytes());
            for (byte b : result) {
                int i = b & 0xff;
                // Values below 16 are padded, so 0x0A becomes "0a" and the result is always 32
                // characters long.
                if (Integer.toHexString(i).length() == 1) {
                    md5 += "0" + Integer.toHexString(i);
                } else {
                    md5 += Integer.toHexString(i);
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}
