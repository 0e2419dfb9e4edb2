package com.telvetia.mt.ui.facetalk;

/** State of a face-talk (video) call. */
public enum CallStatus {
    RING_IN, RING_OUT, ESTABLISH, BUSY, REJECT, OUT_REJECT, CLOSE
}
