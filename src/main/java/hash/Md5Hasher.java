/*
 * Turns a string into an MD5-based key. digest reads the string's bytes in the platform default
 * charset, and hash treats the 16 digest bytes as a signed number, drops the sign with abs and
 * writes the result in base 36.
 */
package hash;

import com.telvetia.mt.core.ui.component.imageloader.utils.ImageLoaderLogger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 返回输入参数MD5摘要的36进制表示.
 */
public class Md5Hasher implements Hasher {
    private static final String ALGORITHM = "MD5";
    private static final int RADIX = 36;

    private byte[] digest(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
            md5.update(data);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLogger.error(e);
        }
        return null;
    }

    @Override
    public String hash(String fileUri) {
        byte[] data = digest(fileUri.getBytes());
        BigInteger bigInt = new BigInteger(data);
        // Leading zero digits are not kept, so the output length varies.
        return bigInt.abs().toString(RADIX);
    }
}
