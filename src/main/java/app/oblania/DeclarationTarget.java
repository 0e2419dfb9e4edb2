/*
 * Marker for types, fields, methods and constructors, tagged with J0.a_2; with no @Retention it
 * defaults to class-file retention.
 */
package app.oblania;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@J0.a_2
public @interface DeclarationTarget {
}
