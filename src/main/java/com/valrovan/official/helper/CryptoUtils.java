package com.valrovan.official.helper;

import android.util.Base64;

import com.valrovan.official.config.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The scheme shared with the server: requests carry an MD5 sign over their sorted fields and the
 * app secret; secret order fields arrive AES-encrypted (Base64) under the MD5 of the app secret.
 */
public class CryptoUtils {

    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(AppConfig.instance.getAppSeceret()), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public static String sign(Map<String, String> fields, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(text.append("key=").append(secret).toString())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
