package app.telemetry;

public class CryptoUtils {

    /**
     * Pass-through to StringCipher; exceptions propagate unchanged.
     */
    public static String encryptString(String text, String prfix) throws Exception {
        return StringCipher.encrypt(text, prfix);
    }
    public static String decryptString(String text, String prfix) throws Exception {
        return StringCipher.decrypt(text, prfix);
    }
}
