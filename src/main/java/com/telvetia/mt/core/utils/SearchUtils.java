package com.telvetia.mt.core.utils;

/**
 * Name search: case-insensitive, and a Hangul initial consonant in the keyword (ㄱ, ㄴ, ...) also
 * matches any syllable that starts with it ("ㄱㄷ" finds "김동").
 */
public final class SearchUtils {

    private final String keyword;

    public SearchUtils(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    /** The first match at or after fromIndex, or TextMatch.EMPTY. */
    public TextMatch find(String input, int fromIndex) {
        if (input == null) {
            return TextMatch.EMPTY;
        }
        int length = keyword.length();
        for (int start = Math.max(0, fromIndex); start + length <= input.length(); start++) {
            if (matchesAt(input, start)) {
                return new TextMatch(this, input, start, length);
            }
        }
        return TextMatch.EMPTY;
    }

    private boolean matchesAt(String input, int start) {
        for (int i = 0; i < keyword.length(); i++) {
            char k = keyword.charAt(i);
            char c = input.charAt(start + i);
            if (Character.toLowerCase(k) == Character.toLowerCase(c)) {
                continue;
            }
            if (HangulJamo.isCompatJamo(k) && HangulJamo.getCompatJamo(c) == k) {
                continue;
            }
            if (HangulJamo.isInitialJamo(k) && HangulJamo.getInitialJamo(c) == k) {
                continue;
            }
            return false;
        }
        return true;
    }

    public static boolean matches(String text, String keyword) {
        return new SearchUtils(keyword).find(text, 0).isFound();
    }

    public static boolean isMatched(String text, String keyword) {
        return matches(text, keyword);
    }

    public static boolean containsKeyword(String text, String keyword) {
        return matches(text, keyword);
    }

    public static boolean matchesKeyword(String text, String keyword) {
        return matches(text, keyword);
    }
}
