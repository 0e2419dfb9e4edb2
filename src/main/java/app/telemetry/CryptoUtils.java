/*
 * Static pass-throughs that hand the text and passphrase unchanged to StringCipher's encrypt or
 * decrypt and let any exception propagate.
 */
package app.telemetry;

public class CryptoUtils {

    public static String encryptString(String text, String passphrase) throws Exception {
        return StringCipher.encrypt(text, passphrase);
    }
    public static String decryptString(String text, String passphrase) throws Exception {
        return StringCipher.decrypt(text, passphrase);
    }
}
