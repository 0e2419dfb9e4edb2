/*
 * Runtime-visible marker for fields, itself tagged with k_2 set to the modifier o_2.FINAL.
 */
package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import l1.k_2;
import l1.o_2;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@k_2(modifier = o_2.FINAL)
public @interface FinalField {
}
