/*
 * A checked exception carrying an int code and its own message. getMessage gives message + "[" +
 * code + "]", so code 7 with "bad" reads "bad[7]" and the one-argument forms give "[7]".
 */
package app.error;

public class ProtocolException extends Exception {
    public int code;
    public String message;

    public ProtocolException(int code) {
        this(code, "");
    }

    public ProtocolException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public static ProtocolException withCode(int code) {
        return withCodeAndMessage(code, "");
    }

    public static ProtocolException withCodeAndMessage(int code, String message) {
        return new ProtocolException(code, message);
    }

    @Override
    public String getMessage() {
        return message + "[" + code + "]";
    }
}
