/*
 * Checked exception holding an int code and a message string. getMessage appends the bracketed
 * code, so code 3 and "x" give "x[3]", and the code-only forms give "[3]".
 */
package app.error;

public class ServiceException extends Exception {
    public int code;
    public String message;

    public ServiceException(int code) {
        this(code, "");
    }

    public ServiceException(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }

    public static ServiceException withCode(int code) {
        return withCodeAndMessage(code, "");
    }

    public static ServiceException withCodeAndMessage(int code, String message) {
        return new ServiceException(code, message);
    }

    @Override
    public String getMessage() {
        return message + "[" + code + "]";
    }
}
