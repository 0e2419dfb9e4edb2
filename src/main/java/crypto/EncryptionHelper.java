package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC cipher over a key and IV given as strings (their UTF-8 bytes); mode is a Cipher mode.
 * Used to build the "ts-header" token of image/file downloads.
 */
public class EncryptionHelper {
    private final Cipher cipher;

    public EncryptionHelper(int mode, String key, String iv) throws Exception {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
    }

    public String encryptToBase64(String plainText) throws Exception {
        byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String encrypt(String plainText) throws Exception {
        return encryptToBase64(plainText);
    }
}
