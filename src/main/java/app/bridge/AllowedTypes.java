/*
 * Runtime-visible meta-annotation, allowed only on other annotation types, holding a class list
 * that defaults to empty.
 */
package app.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface AllowedTypes {
    Class<?>[] allowedTypes() default { };
}
