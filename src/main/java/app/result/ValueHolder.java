/*
 * Carries an operation's result value or its exception; both fields start null and callers set
 * each independently.
 */
package app.result;

public class ValueHolder<E> {
    private E value;
    private Exception error;

    public E getValue() {
        return this.value;
    }

    public Exception getError() {
        return this.error;
    }

    public void setValue(E value) {
        this.value = value;
    }

    public void setError(Exception error) {
        this.error = error;
    }
}
