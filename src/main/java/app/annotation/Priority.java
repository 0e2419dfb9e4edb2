package app.annotation;

import app.callback.AnnotationMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 우선 처리 순위를 지정하기 위한 어노테이션
 *
 */
@AnnotationMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Priority {
	/**
	 * 우선 순위.
	 *
	 */
	int value();
}
