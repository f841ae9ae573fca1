package com.dorbelia.tma.yygoods.ui;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 类DesUtil的实现描述：加解密帮助工具类
 */
public class DesUtil {

    //注意：密钥的长度至少为8位，只使用前8位
    public static final String KEY = "DES_KEY_PLACEHOLDER";

    /**
    * 函数名称: DesEncoding
    * 功能描述: 加密
    * 参数与返回说明:
    *
    *          待加密的明文string
    *
    * @return String 加密成功之后返回的十六进制string
    * @throws Exception
    */
    public static String DesEncoding(String plainText) throws Exception{
        DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes()); //获得DES填充算法的密钥


        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
        SecretKey key = keyFactory.generateSecret(desKeySpec); //由DES填充算法的密钥获得密钥key
        Cipher cpr = Cipher.getInstance("des");
        cpr.init(Cipher.ENCRYPT_MODE, key, new SecureRandom());
        byte[] encrypted = cpr.doFinal(plainText.getBytes());
        // Two hex digits a byte, leading zeros kept, so DesDecoding gets every byte back.
        String hex = new BigInteger(1, encrypted).toString(16);
        while (hex.length() < encrypted.length * 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
    * 函数名称: DesDecoding
    * 功能描述: 解密
    * 参数与返回说明:
    *
    *          加密后的十六进制string
    *
    * @return String 解密成功之后返回的string
    * @throws Exception
    */
    public static String DesDecoding(String hex) throws Exception{
        DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
        SecretKey key = keyFactory.generateSecret(desKeySpec);
        byte[] bi = new byte[hex.length() / 2];
        for (int i = 0; i < bi.length; i++) {
            bi[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }

        Cipher cpr = Cipher.getInstance("des");
        cpr.init(Cipher.DECRYPT_MODE, key, new SecureRandom());
        byte[] decrypted = cpr.doFinal(bi);
        return new String(decrypted);
    }

}
