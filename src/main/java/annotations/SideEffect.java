/*
 * Annotation for methods and constructors; every element has a default, so a bare use leaves both
 * texts empty and pure false.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SideEffect {

    @Explanation String mutates() default "";

    @Explanation String value() default "";

    boolean pure() default false;

}
