/*
 * Documented meta-marker for annotation types and classes in both Kotlin and Java, with
 * binary/CLASS retention. ClassLevelMarker and FunctionLevelMarker carry it, and it appears in the
 * generated docs of whatever it annotates.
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
        allowedTargets = {AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.CLASS}
)
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
public @interface AnnotationTypeMarker {
}
