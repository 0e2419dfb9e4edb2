package app.view2;

/**
 * Where a view cache keeps its views.
 */
public enum CacheType {
    HASH_MAP
}
