/*
 * Unchecked fault that may carry a TasStatus next to its message. The constructors that take a
 * status take the exception text from it, so a null status throws NullPointerException; getStatus
 * returns null when none was given.
 */
package error;

public class TasFault extends RuntimeException {

    private static final long serialVersionUID = 5997697929530973325L;

    private final TasStatus status;

    public TasFault() {
        this.status = null;
    }

    public TasStatus getStatus() {
        return status;
    }

    public TasFault(String message) {
        super(message);
        status = null;
    }

    public TasFault(TasStatus status) {
        super(status.getMessage());
        this.status = status;
    }

    public TasFault(String message, Throwable cause) {
        super(message, cause);
        // Wrapping a TasFault carries its status up; any other cause, including null, leaves
        // status null.
        if (cause instanceof TasFault) {
            status = ((TasFault) cause).getStatus();
        } else {
            status = null;
        }
    }

    public TasFault(TasStatus status, Throwable cause) {
        super(status.getMessage(), cause);
        this.status = status;
    }

    public TasFault(Throwable cause) {
        super(cause);
        if (cause instanceof TasFault) {
            status = ((TasFault) cause).getStatus();
        } else {
            status = null;
        }
    }

}
