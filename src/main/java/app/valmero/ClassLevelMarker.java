/*
 * Documented class-only marker, kept in class files but not at runtime, and itself tagged with
 * AnnotationTypeMarker; Kotlin allows it on classes and Java on types.
 */
package app.valmero;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(
        allowedTargets = {AnnotationTarget.CLASS}
)
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
@AnnotationTypeMarker
public @interface ClassLevelMarker {
}
