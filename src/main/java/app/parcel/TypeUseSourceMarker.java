/*
 * Type-use marker for Kotlin types and Java TYPE_USE positions with source retention, so the
 * compiler drops it and only source-level tools can see it.
 */
package app.parcel;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(
        allowedTargets = {AnnotationTarget.TYPE}
)
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE_USE})
public @interface TypeUseSourceMarker {
}
