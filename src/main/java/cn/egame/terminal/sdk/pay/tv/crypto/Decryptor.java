/*
 * Decrypts DES data with a key string. The key's bytes, in the platform default charset, become
 * the DESKeySpec, and doFinal throws on a wrong key or bad padding.
 */
package cn.egame.terminal.sdk.pay.tv.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 渠道数据的解密，与 PayUtils.encryptDes 的 DES 互逆
 */
public final class Decryptor {

    public static String key = "YOUR_DES_KEY";

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        // DESKeySpec takes the first 8 key bytes and throws InvalidKeyException when there are
        // fewer.
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        return cipher.doFinal(data);
    }
}
