/*
 * Null-tolerant string helpers: most treat null and the literal text "null" as empty, the numeric
 * parsers fall back to zero instead of throwing, and the rest format numbers, clean phone numbers
 * and fit text to a byte length. isDigitsOnly and defaultZero use isBlank, which builds on
 * trimOrEmpty and nullToEmpty.
 */
package util;

import android.telephony.PhoneNumberUtils;
import android.text.Html;

import java.text.DecimalFormat;

import org.apache.commons.lang.ArrayUtils;

public class StringUtil {
    private StringUtil() {
        super();
    }

    public static String normalizePhoneNumber(String phoneNumber) {

        // Null input is not accepted, since replaceAll is called on it; spaces and hyphens go, so
        // "010-1234 5678" becomes "01012345678" before the digit check.
        phoneNumber = phoneNumber.replaceAll(" ", "");

        if (phoneNumber.contains("-"))
            phoneNumber = phoneNumber.replace("-", "");

        if (phoneNumber.compareTo("") == 0)
            return "";

        // Any remaining non-digit, such as a leading "+", returns the stripped text unformatted;
        // only all-digit strings go to PhoneNumberUtils.formatNumber.
        if (!isDigitsOnly(phoneNumber))
            return phoneNumber;
        else
            return PhoneNumberUtils.formatNumber(phoneNumber);
    }

    public static String fromHtmlBold(String value) {
        // Only the plain text of the parsed markup is returned, so the bold styling is dropped and
        // entities are decoded, e.g. "a&amp;b" gives "a&b".
        return Html.fromHtml("<b>" + value + "</b>").toString();
    }

    public static double parseDoubleSafe(String str) {
        double result = 0;
        if (str == null || str.equals("null") || str.equals(""))
            return result;

        try {
            // Unparsable text also yields 0; double and float parsing accept surrounding
            // whitespace, so " 5" gives 5.0 here.
            result = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return result;
    }


    public static float parseFloatSafe(String str) {
        float result = 0F;
        if (str == null || str.equals("null") || str.equals(""))
            return result;

        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return result;
    }

    public static int parseIntSafe(String str) {
        int result = 0;
        if (str == null || str.equals("null") || str.equals(""))
            return result;

        try {
            // Integer.parseInt rejects whitespace and values outside the int range, so " 5" and
            // "3000000000" both give 0.
            result = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Blank means nothing remains after trimming and removing CR, LF and the literal "&nbsp;". So
     * null, "null" and "  &nbsp;\n" are all blank.
     */
    public static boolean isBlank(String param) {
        param = trimOrEmpty(param);

        param = param.replaceAll("\r", "");
        param = param.replaceAll("\n", "");
        param = param.replaceAll("&nbsp;", "");

        if (!param.equals(""))
            return false;
        return true;
    }

    public static boolean isDigitsOnly(String strVal) {
        if (isBlank(strVal))
            return false;

        // Only ASCII 0 to 9 pass, after trimming: " 123 " is true, while "-1", "1.5" and
        // full-width digits are false.
        char[] charList = strVal.trim().toCharArray();

        int itemCount = charList.length;

        if (itemCount <= 0)
            return false;

        for (char item : charList) {
            if (item < '0' || item > '9')
                return false;
        }
        return true;
    }

    public static String defaultZero(String param) {
        // Other input comes back untrimmed, so " 7 " stays " 7 ".
        if (param == null || isBlank(param))
            return "0";

        return param;
    }

    public static String nullToEmpty(String str) {
        if (str == null || str.equals("null"))
            return "";
        return str;
    }

    public static String trimOrEmpty(String paramVal) {
        return nullToEmpty(paramVal).trim();
    }

    public static String formatFloat(float value) {
        // Groups thousands and keeps up to two decimals with the default locale's symbols and
        // half-even rounding; in an English locale 1234.5f gives "1,234.5" and 1234567 through
        // formatLong gives "1,234,567".
        return new DecimalFormat("#,###.##").format(value);
    }

    public static String formatLong(long value) {
        return new DecimalFormat("#,###").format(value);
    }

    /**
     * Lengths are counted in default-charset bytes. Longer input is cut at a character boundary
     * to at most limit bytes and space-padded to limit. Shorter input is space-padded, so
     * ("abc", 5) gives "abc  ". Null input returns null.
     */
    public static String truncateToBytes(String input, int limit, String what) {
        try {
            String str = "";
            byte[] bytes = input.getBytes();

            // A string exactly limit bytes long takes this branch and comes back unchanged; a
            // negative limit makes substring throw, and the catch returns the input.
            if (limit <= bytes.length) {
                int end = Math.min(input.length(), limit);
                // Backs off one char at a time until the prefix fits in limit bytes and does not
                // end on a high surrogate, so a surrogate pair is not split; with a UTF-8 default
                // charset, ("가나", 4) starts at end 2 (6 bytes), drops to end 1 (3 bytes), then
                // pads one space to "가 ".
                while (end > 0 && (input.substring(0, end).getBytes().length > limit || Character.isHighSurrogate(input.charAt(end - 1)))) {
                    end--;
                }
                str = input.substring(0, end);
                for (int i = limit - str.getBytes().length; i > 0; i--) {
                    str += " ";
                }
            } else {
                // pad with spaces up to the byte limit
                int numAdditionalBytes = limit - bytes.length;
                for (int i = numAdditionalBytes; i > 0; i--) {
                    str += " ";
                }
                return input + str;
            }
            return str;
        } catch (Exception e) {
        }
        return input;
    }

    // The names the push client calls.

    public static boolean isEmpty(String value) {
        // Unlike isBlank, only null and "" count as empty, so "null" and spaces are not empty
        // here.
        return android.text.TextUtils.isEmpty(value);
    }

    public static String nvl(String value) {
        return nullToEmpty(value);
    }

    /** Cuts to, or pads with spaces up to, the given byte length. */
    public static String pad(String value, int length, String what) {
        return truncateToBytes(value, length, what);
    }
}
