/*
 * Non-instantiable holder with no members; the private constructor blocks instances.
 */
package app.internal;

public final class Defaults {


    private Defaults() {
    }
}
