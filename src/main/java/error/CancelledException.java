package error;

/**
 * Thrown when a transfer is cancelled while it is running.
 */
public class CancelledException extends Exception {

    private static final long serialVersionUID = 1L;

    public CancelledException() {
        super("cancelled");
    }
}
