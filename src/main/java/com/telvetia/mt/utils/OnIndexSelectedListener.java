package com.telvetia.mt.utils;

/**
 * Callback for a chosen index; no range is checked here.
 */
public interface OnIndexSelectedListener {

    /**
     * 선택된 인덱스를 전달한다.
     */
    public void onIndexSelected(int index);
}
