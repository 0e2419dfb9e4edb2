/*
 * String helpers for UI text: literal search highlighting, styling of dollar-delimited math with
 * the delimiters removed, parsing that returns zero on bad input, blank checks, padding and number
 * formatting. Much of it goes through isBlank and nullToEmpty, which treat null and the
 * four-letter text null alike, so those inputs behave the same in the parse, default and digit
 * helpers. Padding with a single character reuses strings cached in padCache, which repeatChar
 * grows.
 */
package com.telvetia.mt.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    /**
     * Above 8192 pads, char padding takes the string-pattern path instead of repeatChar.
     */
    private static final int MAX_PAD_LENGTH = 8192;
    /**
     * Indexed by the pad character's code; each slot holds the longest run of that character built
     * so far.
     */
    private static final String[] padCache = new String[65535];
    /**
     * Three regular expressions, in order for phone numbers, web addresses and email addresses;
     * PATTERNS_ALT differs only in taking its web address pattern from LinkPatterns.
     */
    public static final String[] PATTERNS = new String[]{"([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})",
            "(([Hh][Tt][Tt][Pp][Ss]?)://|(([Ww][Ww][Ww][\\.]?)|([Mm]{1}[\\.])))?(?:[A-Za-z0-9\\-]+[\\.])+(?:(?:aero|arpa|asia|[Aa][CcDdEeFfGgIiLlMmNnOoQqRrSsTtUuWwXxZz])|(?:biz|[Bb][AaBbDdEeFfGgHhIiJjMmNnOoRrSsTtVvWwYyZz])|(?:cat|com|coop|[Cc][AaCcDdFfGgHhIiKkLlMmNnOoRrUuVvXxYyZz])|[Dd][EeJjKkMmOoZz]|(?:edu|[Ee][CcEeGgRrSsTtUu])|[Ff][IiJjKkMmOoRr]|(?:gov|[Gg][AaBbDdEeFfGgHhIiLlMmNnPpQqRrSsTtUuWwYy])|[Hh][KkMmNnRrTtUu]|(?:info|int|[Ii][DdEeLlMmNnOoQqRrSsTt])|(?:jobs|[Jj][EeMmOoPp])|[Kk][EeGgHhIiMmNnPpRrWwYyZz]|[Ll][AaBbCcIiKkTrSsTtUuVvYy]|(?:mil|mobi|museum|[Mm][AaCcDdEeGgHhKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz])|(?:name|net|[Nn][AaCcEeFfGgIiLlOoPpRrUuZz])|(?:org|om)|(?:pro|[Pp][AaEeFfGgHhKkLlMmNnRrSsTtWwYy])|qa|[Rr][EeOoSsUuWw]|[Ss][AaBbCcDdEeGgHhIiJjKkLlMmNnOoRrTtUuVvYyZz]|(?:tel|travel|[Tt][CcDdFfGgHhJjKkLlMmNnOoPpRrTtVvWwZz])|[Uu][AaGgKkSsYyZz]|[Vv][AaCcEeGgIiNnUu]|[Ww][FfSs])[0-9A-Za-z\\(\\)\\.:,\\-_/~#=%\\&\\?]{1,}",
            "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}"};
    public static final String[] PATTERNS_ALT = new String[]{"([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})", LinkPatterns.getWebUrlPattern(), "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}"};
    public static final String[] DOLLAR_DELIMITERS = new String[]{"\\$", "\\$"};
    public static final String[] MATH_PATTERNS;
    /**
     * Each special character pairs with the escape at the same index. Brackets come first, so the
     * bracket classes later added for *, +, $ and | are not escaped again.
     */
    public static final String[] REGEX_SPECIAL_CHARS = new String[]{"[", "]", "*", "+", "$", "|", "(", ")", "{", "}", "^", "?", "."};
    public static final String[] REGEX_ESCAPED_CHARS = new String[]{"\\[", "\\]", "[*]", "[+]", "[$]", "[|]", "\\(", "\\)", "\\{", "\\}", "\\^", "\\?", "\\."};

    private StringUtils2() {
    }

    public static SpannableStringBuilder highlightPattern(Context context, CharSequence s, String pattern, int textColor, int backgroundColor) {
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(s);

        // Backslashes are doubled before the other escapes so that the backslashes those escapes
        // add are not doubled; a.b becomes a\.b and 5*2 becomes 5[*]2.
        pattern = pattern.replace("\\", "\\\\");
        for (int i = 0; i < REGEX_SPECIAL_CHARS.length; ++i) {
            if (pattern.contains(REGEX_SPECIAL_CHARS[i])) {
                pattern = pattern.replace(REGEX_SPECIAL_CHARS[i], REGEX_ESCAPED_CHARS[i]);
            }
        }

        // Matching ignores case, and both spans cover each match.
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(spannableStrBuilder);
        while (matcher.find()) {
            spannableStrBuilder.setSpan(new ForegroundColorSpan(textColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStrBuilder.setSpan(new BackgroundColorSpan(backgroundColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStrBuilder;
    }

    public static SpannableStringBuilder highlightDollarMath(Context context, boolean isDollarMath, int textSizeDp, int colour, CharSequence s) {
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(s);

        // Each pattern is matched against a fresh snapshot of the builder, taken after the
        // previous pattern has removed its delimiters.
        for (int patternIndex = 0; patternIndex < MATH_PATTERNS.length; ++patternIndex) {
            Pattern pattern = Pattern.compile(MATH_PATTERNS[patternIndex]);
            Matcher matcher = pattern.matcher(spannableStrBuilder.toString());

            // every styled match loses its two delimiters, so later matches shift left by two
            int offset = 0;
            while (matcher.find()) {
                // Example: in x $a$ y $b$ the matches span 2 to 5 and 8 to 11; after the first
                // loses its dollars, the second is styled at 6 to 9.
                int start = matcher.start() + offset;
                int end = matcher.end() + offset;
                int innerStart = start + 1;
                int innerEnd = end - 1;
                String inner = spannableStrBuilder.subSequence(innerStart, innerEnd).toString();
                inner = inner.trim();
                // A match with only blanks inside, such as $ $, keeps its delimiters and leaves
                // offset unchanged.
                if (!isBlank(inner)) {
                    // The spans cover the delimiters; deleting those afterwards shrinks each span
                    // to the inner text.
                    spannableStrBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // colour is a color resource id, resolved again for each match.
                    spannableStrBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colour)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isDollarMath && patternIndex == 1) {
                        spannableStrBuilder.setSpan(new AbsoluteSizeSpan(KeyboardUtils.dpToPx(context, textSizeDp)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spannableStrBuilder.delete(start, innerStart);
                    // Once the opening delimiter is gone, the closing one sits one position to the
                    // left.
                    innerEnd -= 1;
                    spannableStrBuilder.delete(innerEnd, innerEnd + 1);
                    offset -= 2;
                }
            }
        }

        return spannableStrBuilder;
    }

    public static boolean containsPattern(CharSequence s, String pattern) {
        // Same literal escaping as highlightPattern; the result is true when the text occurs
        // anywhere, ignoring case.
        pattern = pattern.replace("\\", "\\\\");
        for (int p = 0; p < REGEX_SPECIAL_CHARS.length; ++p) {
            if (pattern.contains(REGEX_SPECIAL_CHARS[p])) {
                pattern = pattern.replace(REGEX_SPECIAL_CHARS[p], REGEX_ESCAPED_CHARS[p]);
            }
        }

        Pattern compiled = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiled.matcher(s);
        return matcher.find();
    }

    public static String formatPhoneNumber(String phNo) {
        // phNo must not be null. Example: 010-1234 5678 becomes 01012345678 before formatting,
        // while input with any other character, such as +, comes back stripped but not formatted.
        phNo = phNo.replaceAll(" ", "");
        if (phNo.contains("-")) {
            phNo = phNo.replace("-", "");
        }

        if (phNo.compareTo("") == 0) {
            return "";
        } else if (!isNumeric(phNo)) {
            return phNo;
        } else {
            return PhoneNumberUtils.formatNumber(phNo);
        }
    }

    public static String ellipsize(String text, int maxWidth) {
        // Text shorter than maxWidth is returned whole, and text of exactly maxWidth is still cut.
        // The loop counts trailing characters of the cut whose 0x80 bit is clear and drops one
        // more character when that count is odd, so abcdef with maxWidth 3 gives ab...
        if (text.length() < maxWidth) {
            return text;
        } else {
            char[] chars = text.toCharArray();
            String snippet = text.substring(0, maxWidth);

            int utf8Count = 0;
            for (int index = snippet.length() - 1; index >= 0 && (chars[index] & 128) != 128; --index) {
                ++utf8Count;
            }

            if (utf8Count % 2 > 0) {
                snippet = snippet.substring(0, maxWidth - 1);
            }

            return snippet + "...";
        }
    }

    public static String toBoldHtml(String inputStr) {
        String outputStr = "<b>" + inputStr + "</b>";
        // Html.fromHtml parses the markup, and toString keeps only its characters, with tags
        // removed and entities such as &amp; decoded.
        return Html.fromHtml(outputStr).toString();
    }

    public static boolean isTrueValue(String value) {
        // Only the exact strings 1 and Y count as true; y, true and null give false.
        if ("1".equals(value)) {
            return true;
        } else {
            return "Y".equals(value);
        }
    }

    public static String booleanToYN(boolean boolFlag) {
        return boolFlag ? "Y" : "N";
    }

    public static boolean isBlank(String data) {
        // null, the text "null", whitespace, CR/LF and "&nbsp;" all count as blank. Spaces left
        // between entities do not: "&nbsp; &nbsp;" is not blank.
        data = trimNullSafe(data);
        data = data.replaceAll("\r", "");
        data = data.replaceAll("\n", "");
        data = data.replaceAll("&nbsp;", "");
        return data.equals("");
    }

    public static String nullToEmpty(String str) {
        // The four-letter text null is treated like a null reference.
        return str != null && !str.equals("null") ? str : "";
    }

    public static String trimNullSafe(String str) {
        return nullToEmpty(str).trim();
    }

    public static int safeParseInt(String data) {
        // Null, the text null, empty, malformed or out-of-range input all give 0, so a real 0
        // cannot be told from a failure; surrounding spaces also fail here.
        if (data != null && !data.equals("null") && !data.equals("")) {
            try {
                return Integer.parseInt(data);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static double safeParseDouble(String data) {
        if (data != null && !data.equals("null") && !data.equals("")) {
            // Double.parseDouble accepts surrounding whitespace, unlike the int and long parsers.
            try {
                return Double.parseDouble(data);
            } catch (Exception e) {
                return 0.0D;
            }
        } else {
            return 0.0D;
        }
    }

    public static float safeParseFloat(String data) {
        if (data != null && !data.equals("null") && !data.equals("")) {
            try {
                return Float.parseFloat(data);
            } catch (Exception e) {
                return 0.0F;
            }
        } else {
            return 0.0F;
        }
    }

    public static long safeParseLong(String data) {
        if (data != null && !data.equals("null") && !data.equals("")) {
            try {
                return Long.parseLong(data);
            } catch (Exception e) {
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    public static String formatFloat(float f) {
        // Groups thousands and keeps at most two decimals with the default locale's symbols;
        // 1234.567f gives 1,234.57 in an English locale.
        DecimalFormat df = new DecimalFormat("#,###.##");
        return df.format(f);
    }

    public static String formatLong(long f) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(f);
    }

    public static String defaultZero(String data) {
        // Null, the text null and blank input all become 0.
        return data != null && !isBlank(data) ? data : "0";
    }

    public static String digitsOnly(String str) {
        // Blank input is returned as given, so the text null and &nbsp; come back unchanged;
        // Character.isDigit also keeps non-ASCII digits, which isNumeric rejects.
        if (isBlank(str)) {
            return str;
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                if (Character.isDigit(ch)) {
                    sb.append(ch);
                }
            }

            return sb.toString();
        }
    }

    public static boolean isNumeric(String str) {
        if (isBlank(str)) {
            return false;
        } else {
            // Only ASCII 0 to 9 count after trimming, so -5 and 1.0 both return false.
            char[] ch = str.trim().toCharArray();
            int sz = ch.length;
            if (sz <= 0) {
                return false;
            } else {
                for (int i = 0; i < sz; ++i) {
                    char chr = ch[i];
                    if (chr < '0' || chr > '9') {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public static String padLeft(String str, int size) {
        return padLeft(str, size, ' ');
    }

    public static String padLeft(String str, int size, char padChar) {
        if (str == null) {
            return null;
        } else {
            // A string already at or over size is returned as it is, never cut. Up to
            // MAX_PAD_LENGTH pads come from repeatChar, so 42 padded to 5 with '0' gives 00042.
            int pads = size - str.length();
            if (pads <= 0) {
                return str;
            } else {
                return pads > MAX_PAD_LENGTH ? padLeft(str, size, String.valueOf(padChar)) : repeatChar(pads, padChar).concat(str);
            }
        }
    }

    public static String padLeft(String str, int size, String padStr) {
        if (str == null) {
            return null;
        } else {
            // A blank padStr, which includes null, "" and "&nbsp;", becomes a single space.
            if (isBlank(padStr)) {
                padStr = " ";
            }

            // The pad text repeats from its start and is cut to fit: 7 padded to 6 with ab gives
            // ababa7, and padded to 3 with xyz gives xy7.
            int padLen = padStr.length();
            int strLen = str.length();
            int pads = size - strLen;
            if (pads <= 0) {
                return str;
            } else if (padLen == 1 && pads <= MAX_PAD_LENGTH) {
                return padLeft(str, size, padStr.charAt(0));
            } else if (pads == padLen) {
                return padStr.concat(str);
            } else if (pads < padLen) {
                return padStr.substring(0, pads).concat(str);
            } else {
                char[] padding = new char[pads];
                char[] padChars = padStr.toCharArray();

                for (int i = 0; i < pads; ++i) {
                    padding[i] = padChars[i % padLen];
                }

                return (new String(padding)).concat(str);
            }
        }
    }

    private static String repeatChar(int repeat, char ch) {
        // The cached run is doubled until it covers repeat, stored back so the cache only grows,
        // then cut to length; repeat 5 from a single 0 builds 00, 0000 and 00000000 and returns
        // 00000.
        String cstr = padCache[ch];
        if (cstr == null) {
            cstr = String.valueOf(ch);
        }

        String str;
        for (str = cstr; str.length() < repeat; str = str.concat(str)) {
            ;
        }

        padCache[ch] = str;
        str = str.substring(0, repeat);
        return str;
    }

    public static String padRight(String str, int size) {
        return padRight(str, size, ' ');
    }

    public static String padRight(String str, int size, char padChar) {
        if (str == null) {
            return null;
        } else {
            // Same rules as padLeft, with the padding added after str.
            int pads = size - str.length();
            if (pads <= 0) {
                return str;
            } else {
                return pads > MAX_PAD_LENGTH ? padRight(str, size, String.valueOf(padChar)) : str.concat(repeatChar(pads, padChar));
            }
        }
    }

    public static String padRight(String str, int size, String padStr) {
        if (str == null) {
            return null;
        } else {
            if (isBlank(padStr)) {
                padStr = " ";
            }

            int padLen = padStr.length();
            int strLen = str.length();
            int pads = size - strLen;
            if (pads <= 0) {
                return str;
            } else if (padLen == 1 && pads <= MAX_PAD_LENGTH) {
                return padRight(str, size, padStr.charAt(0));
            } else if (pads == padLen) {
                return str.concat(padStr);
            } else if (pads < padLen) {
                return str.concat(padStr.substring(0, pads));
            } else {
                char[] padding = new char[pads];
                char[] padChars = padStr.toCharArray();

                for (int i = 0; i < pads; ++i) {
                    padding[i] = padChars[i % padLen];
                }

                return str.concat(new String(padding));
            }
        }
    }

    static {
        // The second pattern matches a dollar, the shortest run of text on one line, a final
        // character that is neither a dollar nor a line break, and a closing dollar, so at least
        // one inner character is required.
        MATH_PATTERNS = new String[]{"\\" + DOLLAR_DELIMITERS[0] + "[^\\r\\n]{0}.*?[^\\r\\n\\" + DOLLAR_DELIMITERS[0] + "]\\" + DOLLAR_DELIMITERS[0], DOLLAR_DELIMITERS[1] + "[^\\r\\n]{0}.*?[^\\r\\n" + DOLLAR_DELIMITERS[1] + "]" + DOLLAR_DELIMITERS[1]};
        // Seeds the cache with the space used by the two-argument padLeft and padRight.
        padCache[32] = " ";
    }
}
