/*
 * Wraps XXTEA for text: encryptData turns a string into Base64 of its UTF-8 ciphertext, and
 * decryptData reverses that. Both use one key fetched from the native library when the class
 * loads. The two test methods and main print a sample encryption and decryption to standard
 * output.
 */
package com.zx.utils.links.encryptDecrypt.xxtea;

import android.text.TextUtils;
import android.util.Base64;

import com.zx.utils.links.FacePayScriptJni;

import java.io.UnsupportedEncodingException;

public class XXTeaUtil {
    /**
     * Read once when the class initializes and shared by every method here.
     */
    private static String xxtea_key = new FacePayScriptJni().getScriptKey();

    /**
     * 加密数据测试
     *
     */
    public static void encryptDataTest() {

        String dataStr = "{\"code\":1002,\"detail\":\"ecrypt data error : illegal base64 data at input byte 2\",\"msg\":\"内部错误\",\"status\":\"fail\"}";


        byte[] dataByte = dataStr.getBytes();

        byte[] keyByte = xxtea_key.getBytes();


        byte[] encryptByte = XXTEA.encrypt(dataByte, keyByte);


        // NO_WRAP keeps the Base64 output on one line without line breaks.
        String encode = new String(Base64.encode(encryptByte, Base64.NO_WRAP));
        System.out.println("密文：" + encode);
    }

    /**
     * 解密数据测试
     *
     */
    public static void decryptDataTest() {

        String encodeStr = "AROs4yUixiQ4VFfi7jdfdE9k8cyvGkjZZxDkgCHQlQDanWoRb3vAg9CoME7NchLQODHaKqW42PKAMi/tWn+XyIWIDf45DNSK8EdpyqGay/5uS1hcwh+8b2GVklukUuvvAdlN3ZXnoGvfgs0XPE1Ufqu3lDrDyCCqJBf/BA==";


        byte[] dataByte = encodeStr.getBytes();

        byte[] keyByte = xxtea_key.getBytes();

        // Base64 must be undone before decrypting, since the ciphertext is binary.
        byte[] encryptByte = Base64.decode(dataByte, Base64.NO_WRAP);

        byte[] decryptByte = XXTEA.decrypt(encryptByte, keyByte);

        String decode = new String(decryptByte);
        System.out.println("原始数据：" + decode);

    }

    /**
     * 加密数据
     */
    public static String encryptData(String dataStr) {
        String encode = "";
        try {
            byte[] keyByte = xxtea_key.getBytes("utf-8");
            byte[] dataByte = dataStr.getBytes("utf-8");
            byte[] encryptByte = XXTEA.encrypt(dataByte, keyByte);
            // An empty string is returned if UTF-8 encoding fails.
            encode = new String(Base64.encode(encryptByte, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * 解密数据
     */
    public static String decryptData(String encodeStr) {
        // Null or empty input returns an empty string before any decoding.
        if (TextUtils.isEmpty(encodeStr)) {
            return "";
        }

        String decode = "";

        try {
            byte[] keyByte = xxtea_key.getBytes("utf-8");

            byte[] dataByte = encodeStr.getBytes("utf-8");

           byte[] encryptByte = Base64.decode(dataByte, Base64.NO_WRAP);

           byte[] decryptByte = XXTEA.decrypt(encryptByte, keyByte);

            // XXTEA.decrypt returns null when the stored length word is out of range, and the
            // input string is then returned unchanged instead of plaintext.
            if(decryptByte == null){
                decode = encodeStr;
                return decode;
            }

            decode = new String(decryptByte);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return decode;
    }


    public static void main(String[] args) {

        //加密数据测试
        encryptDataTest();
        //解密数据测试
        decryptDataTest();

    }

}
