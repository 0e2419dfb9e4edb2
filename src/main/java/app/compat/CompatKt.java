/*
 * Offers warmUp, an empty static method, annotated SinceKotlin version 1.6.
 */
package app.compat;

import kotlin.SinceKotlin;

public final class CompatKt {
   @SinceKotlin(
      version = "1.6"
   )
   public static void warmUp() {
   }
}
