/*
 * Unchecked error that may carry a TasStatus next to its message. The constructors that take a
 * status use its message as the exception message, so a null status fails with
 * NullPointerException; getStatus returns null when no status was given.
 */
package error;

public class TasError extends RuntimeException {

    private static final long serialVersionUID = -3486123363953056816L;

    private final TasStatus status;

    public TasError() {
        this.status = null;
    }

    public TasStatus getStatus() {
        return status;
    }

    public TasError(String message) {
        super(message);
        status = null;
    }

    public TasError(TasStatus status) {
        super(status.getMessage());
        this.status = status;
    }

    public TasError(String message, Throwable cause) {
        super(message, cause);
        // Rewrapping a TasError keeps its status; any other cause, including null, leaves status
        // null.
        if (cause instanceof TasError) {
            status = ((TasError) cause).getStatus();
        } else {
            status = null;
        }
    }

    public TasError(TasStatus status, Throwable cause) {
        super(status.getMessage(), cause);
        this.status = status;
    }

    public TasError(Throwable cause) {
        super(cause);
        if (cause instanceof TasError) {
            status = ((TasError) cause).getStatus();
        } else {
            status = null;
        }
    }

}
