/*
 * Runtime-retained marker annotation, readable by reflection on the declarations listed below.
 */
package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A general declaration annotation.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
    // Fields and parameters are not targets, so annotating them fails to compile.
    ElementType.MODULE,
    ElementType.PACKAGE,
    ElementType.TYPE,
    ElementType.METHOD,
    ElementType.CONSTRUCTOR
})
public @interface DeclarationAnnotation {}
