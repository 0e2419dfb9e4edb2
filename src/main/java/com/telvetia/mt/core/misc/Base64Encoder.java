package com.telvetia.mt.core.misc;

import java.util.Base64;

/**
 * Base64 text of bytes, broken into lines as MIME writes it.
 */
public class Base64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder().encodeToString(bytes);
    }
}
