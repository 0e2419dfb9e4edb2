package app.loading;

/**
 * A loader's outcome: the value it loaded, or the error that stopped it.
 */
public final class Result<T> {

    public final T value;
    public final Throwable error;

    public Result(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }
}
