/*
 * Computes MD5 digests of strings as 32-character lowercase hex in two ways: one formats the
 * digest as a single unsigned big integer, the other converts it byte by byte. Both hash the
 * string's bytes in the platform default charset.
 */
package com.zx.utils.links.encryptDecrypt.md5;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * 将MD5输出的二进制结果转换为小写的16进制
     */
    public static String getMD5(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(str.getBytes());

            // Signum 1 makes the 16 bytes a non-negative number, and %032x restores leading zeros
            // the integer drops, so a digest starting with 0x0A still yields 32 digits.
            return String.format("%032x", new BigInteger(1, messageDigest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            return null;
        }
    }
    /**
     * 将MD5输出的二进制结果转换为小写的16进制
     */
    public static String getMD5ForLowerCase(String str) {
        MessageDigest messageDigest = null;
        String md5str = "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(str.getBytes());
            byte[] digestBytes = messageDigest.digest();

            StringBuffer sb = new StringBuffer("");

            for (int n = 0; n < digestBytes.length; n++) {

                //还原为无符号数目
                int num = digestBytes[n];

                // Java bytes are signed, so a byte 0xF0 reads as -16, and adding 256 gives 240.
                if (num < 0) {
                    num += 256;
                }
                //补足两位
                if (num < 16) {
                    sb.append("0");
                }

                //转换成16进制
                sb.append(Integer.toHexString(num));

            }

            md5str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns an empty string, not null, when MD5 is unavailable.
        return md5str;
    }


    public static void main(String[] args) {
        String dataStr = "1234567890";
        String secretKey = getMD5(dataStr);
        System.out.println("待加密数据：" + dataStr);
        System.out.println("密文：" + secretKey);
    }
}
