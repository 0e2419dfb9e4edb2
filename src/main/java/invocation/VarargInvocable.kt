/*
 * A function type that is invoked with all its arguments packed as one vararg array.
 */
package invocation

import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
interface VarargInvocable<out R> : Function<R>, FunctionBase<R> {
    override val arity: Int
    public fun invokeVarargs(vararg args: Any?): R
}
