/*
 * Runtime annotation that selects a CacheType, using HASH_MAP when none is given.
 */
package app.view2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CacheConfig {
    CacheType cache() default CacheType.HASH_MAP;
}
