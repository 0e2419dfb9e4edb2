/*
 * Interface for storing, removing and loading bitmaps keyed by their URL; load may return null.
 */
package com.telvetia.mt.utils.img.cache;

import android.graphics.Bitmap;

import annotations.NotNull;
import annotations.Nullable2;

/**
 * 이미지 캐시를 위한 인터페이스
 */
public interface ImageCache2 {
    public void put(@NotNull String url, @NotNull Bitmap bitmap);

    public void remove(@NotNull String url);

    @Nullable2
    public Bitmap load(@NotNull String url);
}
