package com.telvetia.mt.core.utils;

/**
 * Stored message text to the text the talk screens format: null becomes "" and the HTML entities
 * the web client writes (&amp;lt; &amp;gt; &amp;quot; &amp;#39; &amp;amp;) become their characters.
 */
public final class MessageTextUtils {

    private MessageTextUtils() {
    }

    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        if (text.indexOf('&') < 0) {
            return text;
        }
        // &amp; last, so "&amp;lt;" stays "&lt;".
        return text.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    /** The names the callers use. */
    public static String escapeHtml(String text) {
        return convert(text);
    }

    public static String escapeText(String text) {
        return convert(text);
    }

    public static String toDisplayText(String text) {
        return convert(text);
    }

    public static String normalize(String text) {
        return convert(text);
    }
}
