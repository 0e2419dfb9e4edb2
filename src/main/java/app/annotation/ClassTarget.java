package app.annotation;

import app.callback.AnnotationMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 클래스 타겟용 어노테이션
 *
 */
@AnnotationMarker
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ClassTarget {
	/**
	 * 대상 클래스를 지정한다.<br>
	 *
	 */
	Class<?> value();
}
