/*
 * Unchecked failure that may carry a TasStatus with its message. The constructors that take a
 * status read its message for the exception text, so a null status throws NullPointerException;
 * getStatus returns null when none was supplied.
 */
package error;

public class TasFailure extends RuntimeException {

    private static final long serialVersionUID = -3486123363953056816L;

    private final TasStatus status;

    public TasFailure() {
        this.status = null;
    }

    public TasStatus getStatus() {
        return status;
    }

    public TasFailure(String message) {
        super(message);
        status = null;
    }

    public TasFailure(TasStatus status) {
        super(status.getMessage());
        this.status = status;
    }

    public TasFailure(String message, Throwable cause) {
        super(message, cause);
        // A wrapped TasFailure passes its status outward; any other cause, including null, leaves
        // status null.
        if (cause instanceof TasFailure) {
            status = ((TasFailure) cause).getStatus();
        } else {
            status = null;
        }
    }

    public TasFailure(TasStatus status, Throwable cause) {
        super(status.getMessage(), cause);
        this.status = status;
    }

    public TasFailure(Throwable cause) {
        super(cause);
        if (cause instanceof TasFailure) {
            status = ((TasFailure) cause).getStatus();
        } else {
            status = null;
        }
    }

}
