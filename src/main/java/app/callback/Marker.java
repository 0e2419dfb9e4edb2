package app.callback;

import annotations.TypeMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 타입 구분용 타입 애노테이션
 *
 */
@TypeMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {
}
