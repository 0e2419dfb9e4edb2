/*
 * Unchecked exception that may carry a TasStatus beside its message. The constructors that take a
 * status copy its message into the exception, so passing a null status throws
 * NullPointerException; getStatus returns null when no status was supplied.
 */
package error;

public class TasException extends RuntimeException {

    private static final long serialVersionUID = -3486123363953056816L;

    private final TasStatus status;

    public TasException() {
        this.status = null;
    }

    public TasStatus getStatus() {
        return status;
    }

    public TasException(String message) {
        super(message);
        status = null;
    }

    public TasException(TasStatus status) {
        super(status.getMessage());
        this.status = status;
    }

    public TasException(String message, Throwable cause) {
        super(message, cause);
        // Wrapping another TasException keeps the inner status; any other cause, including null,
        // leaves status null.
        if (cause instanceof TasException) {
            status = ((TasException) cause).getStatus();
        } else {
            status = null;
        }
    }

    public TasException(TasStatus status, Throwable cause) {
        super(status.getMessage(), cause);
        this.status = status;
    }

    public TasException(Throwable cause) {
        super(cause);
        if (cause instanceof TasException) {
            status = ((TasException) cause).getStatus();
        } else {
            status = null;
        }
    }

}
