package com.telvetia.mt.core.utils;

import com.telvetia.mt.core.misc.Base64Decoder;
import com.telvetia.mt.core.misc.Base64Encoder;

import java.io.IOException;

/**
 * XOR 암/복호화 Utility
 * XOR 을 이용해 문자열을 암호화/복호화한다.
 * 
 * Encode시에는 Encoding할 문자열을 <code>XorCodec.encodeXor()</code>에 넘기면 되며,
 * Decode시에는 Decoding할 문자열을 <code>XorCodec.decodeXor()</code>에 넘기면 된다.
 * 파라미터로 넘기는 두번째 값은 Encoding/Decoding시 사용하는 Key이다.
 */
public class XorCodec
{
    private static Base64Encoder encoder;
    private static Base64Decoder decoder;

    /**
     * Decodes the given text
     * @param text Value to decode
     * @param key The Key for Decoding
     * @return Decoded str value with given key
     */
    public static String decodeXor(String text, String key) throws IOException
    {
        decoder = new Base64Decoder();
        byte[] decoded = decoder.decode(text);

        // 각 바이트 값은 '\b' 문자로 구분되어 있음
        String joined = new String(decoded);
        String part[] = joined.split((char) 8 + "");

        byte[] str = new byte[part.length];
        byte[] key_array = key.getBytes();

        int flag = 0;
        for (int i = 0; i < part.length; i++)
        {
            int j = Integer.parseInt(part[i]);
            str[i] = (byte) (j ^ (key_array[flag]));

            if (flag == key_array.length - 1)
            {
                flag = 0;
            }
            else
            {
                flag++;
            }
        }
        return new String(str);
    }

    /**
     * Encodes the given text
     * @param text Value to encode
     * @param key The key for Encoding
     * @return Encoded str value with given key
     */
    public static String encodeXor(String text, String key) throws IOException
    {
        encoder = new Base64Encoder();

        byte[] str = text.getBytes();
        byte[] key_array = key.getBytes();

        String value = "";
        int flag = 0;
        for (int i = 0; i < str.length; i++)
        {
            int b = str[i] ^ key_array[flag];
            value = value + b + (char) 8;

            if (flag == key_array.length - 1)
                flag = 0;
            else
                flag++;
        }

        byte[] bb = value.getBytes();
        value = encoder.encode(bb);

        // 개행 및 공백 제거
        value = value.replaceAll("\r\n", "");
        value = value.replaceAll("\n", "");
        value = value.replaceAll(" ", "");

        return value;
    }
}
