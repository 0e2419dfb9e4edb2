/*
 * Lists the two kinds of image cache, disk and memory.
 */
package com.telvetia.mt.utils.img.cache;

import annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 캐시 종류
 */
public enum CacheType {
    DISK,
    MEMORY;

    @NotNull
    public static EnumEntries<CacheType> getEntries() {
        return entries;
    }

    /**
     * Built once from values() when the enum class loads; getEntries returns this same list every
     * time.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
