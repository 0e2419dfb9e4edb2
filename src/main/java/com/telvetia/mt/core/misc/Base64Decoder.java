package com.telvetia.mt.core.misc;

import java.util.Base64;

/**
 * The bytes of Base64 text; line breaks are skipped.
 */
public class Base64Decoder {

    public byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
