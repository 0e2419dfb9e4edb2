/*
 * Maps precomposed Hangul syllables to their leading consonant using Unicode syllable arithmetic.
 * The result is either a conjoining jamo from the U+1100 block or a compatibility jamo from the
 * U+3131 block. Anything outside the syllable range yields char 0.
 */
package com.telvetia.mt.core.utils;

public final class HangulJamo {
    private HangulJamo() {
    }

    private static final int INITIAL_COUNT = 19;
    private static final int MEDIAL_COUNT = 21;
    private static final int FINAL_COUNT = 28;
    /**
     * 19 × 21 × 28 = 11172 syllables.
     */
    private static final int SYLLABLE_COUNT = INITIAL_COUNT * MEDIAL_COUNT * FINAL_COUNT;

    private static final int SYLLABLE_BASE = 0xac00; // U+AC00
    private static final int SYLLABLE_END = SYLLABLE_BASE + SYLLABLE_COUNT; // U+D7A4 (exclusive)

    public static char getInitialJamo(char syllable) {
        if (isHangulSyllable(syllable) == false) {
            return 0;
        }
        int initialIndex = getInitialIndex(syllable);
        return (char) (0x1100 + initialIndex);
    }

    private static int getInitialIndex(char c) {
        // Each initial spans 21 × 28 = 588 syllables. For example, U+B098 gives (0xB098 − 0xAC00)
        // / 588 = 1176 / 588 = 2, so the result is 0x1102 or 0x3134.
        return (c - SYLLABLE_BASE) / (MEDIAL_COUNT * FINAL_COUNT);
    }

    /**
     * Indexed by the initial index 0 to 18, in conjoining-jamo order. The compatibility code
     * points are not contiguous, so a table is needed.
     */
    private static final int[] COMPAT_JAMO = new int[]{
            0x3131, // ㄱ 호환용 자모의 U+3131에서 U+318E 영역이 시작
            0x3132, // ㄲ
            0x3134, // ㄴ
            0x3137, // ㄷ
            0x3138, // ㄸ
            0x3139, // ㄹ
            0x3141, // ㅁ
            0x3142, // ㅂ
            0x3143, // ㅃ
            0x3145, // ㅅ
            0x3146, // ㅆ
            0x3147, // ㅇ
            0x3148, // ㅈ
            0x3149, // ㅉ
            0x314a, // ㅊ
            0x314b, // ㅋ
            0x314c, // ㅌ
            0x314d, // ㅍ
            0x314e // ㅎ
    };

    public static char getCompatJamo(char syllable) {
        if (isHangulSyllable(syllable) == false) {
            return 0;
        }
        int initialIndex = getInitialIndex(syllable);
        return (char) COMPAT_JAMO[initialIndex];
    }

    public static boolean isInitialJamo(char c) {
        return (0x1100 <= c && c <= 0x1112);
    }

    /**
     * A plain range test, so it also accepts compatibility jamo that lie between table entries but
     * are not in the table.
     */
    public static boolean isCompatJamo(char c) {
        return (0x3131 <= c && c <= 0x314e);
    }

    public static boolean isHangulSyllable(char c) {
        return (SYLLABLE_BASE <= c && c < SYLLABLE_END);
    }
}
