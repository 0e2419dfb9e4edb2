package app.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A marker type use annotation.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(
    ElementType.TYPE_USE
)
public @interface TypeUseMarker {}
