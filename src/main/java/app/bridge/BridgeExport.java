/*
 * Runtime-retained annotations: BridgeExport marks types, while the nested BridgeMarker and
 * BridgeMethod mark methods; BridgeMethod adds an optional name and an inline flag, defaulting to
 * empty and false.
 */
package app.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BridgeExport {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface BridgeMarker {}

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface BridgeMethod {
        String name() default "";
        boolean inline() default false;
    }


}
