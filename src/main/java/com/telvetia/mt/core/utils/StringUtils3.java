/*
 * Static text helpers for an Android UI: regex styling of emphasis markers and search keywords in
 * a SpannableStringBuilder, phone formatting, padding, blank checks, lenient number parsing and
 * decimal formatting. Many helpers treat null and the literal "null" as empty through nullToEmpty,
 * and isBlank builds on that through trimNullSafe. Single-character padding goes through
 * repeatChar and the shared padCache up to maxPadLength; longer gaps fall to leftPadWith or
 * rightPadWith. The block at the end maps the names callers use onto these same helpers.
 */
package com.telvetia.mt.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils3 {

	/**
	 * Indexed by the character's own value; repeatChar grows each entry by doubling and keeps it
	 * for later calls. Only the space entry is filled in advance.
	 */
	private static final String[] padCache = new String[Character.MAX_VALUE];

	static {
		padCache[32] = " ";
	}

	/**
	 * Gaps longer than this skip padCache and are filled by the loop in leftPadWith or
	 * rightPadWith.
	 */
	private static final int maxPadLength = 8192;

	private StringUtils3() {}

	public static final String[] linkPatterns = new String[] {
			"([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})", // 전화번호
			"(([Hh][Tt][Tt][Pp][Ss]?)://|(([Ww][Ww][Ww][\\.]?)|([Mm]{1}[\\.])))?(?:[A-Za-z0-9\\-]+[\\.])+" // 웹주소
					+ "(?:(?:aero|arpa|asia|[Aa][CcDdEeFfGgIiLlMmNnOoQqRrSsTtUuWwXxZz])|(?:biz|[Bb][AaBbDdEe" + "FfGgHhIiJjMmNnOoRrSsTtVvWwYyZz])|(?:cat|com|coop|[Cc][AaCcDdFfGgHhIiKkLlMmNnOoRrUuVvXxY" + "yZz])|[Dd][EeJjKkMmOoZz]|(?:edu|[Ee][CcEeGgRrSsTtUu])|[Ff][IiJjKkMmOoRr]|(?:go" + "v|[Gg][AaBbDdEeFfGgHhIiLlMmNnPpQqRrSsTtUuWwYy])|[Hh][KkMmNnRrTtUu]|(?:info|int" + "|[Ii][DdEeLlMmNnOoQqRrSsTt])|(?:jobs|[Jj][EeMmOoPp])|[Kk][EeGgHhIiMmNnPpRrWwYyZz]|[Ll][AaBbCcI" + "iKkTrSsTtUuVvYy]|(?:mil|mobi|museum|[Mm][AaCcDdEeGgHhKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz])|(?:" + "name|net|[Nn][AaCcEeFfGgIiLlOoPpRrUuZz])|(?:org|om)|(?:pro|[Pp][AaEeFfGgHhKkLlMmNnRrSsT" + "tWwYy])|qa|[Rr][EeOoSsUuWw]|[Ss][AaBbCcDdEeGgHhIiJjKkLlMmNnOoRrTtUuVvYyZz]|(?:tel|travel|[Tt][CcDd" + "FfGgHhJjKkLlMmNnOoPpRrTtVvWwZz])|[Uu][AaGgKkSsYyZz]|[Vv][AaCcEeGgIiNnUu]|[Ww]" + "[FfSs])[0-9A-Za-z\\(\\)\\.:,\\-_/~#=%\\&\\?]{1,}",
			"[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}" // 이메일
	};

	/**
	 * Same as linkPatterns except that the web entry comes from LinkPatterns.getWebUrlPattern(),
	 * evaluated once when the class loads.
	 */
	public static final String[] linkPatternsFromProvider = new String[] {
			"([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})", // 전화번호
			LinkPatterns.getWebUrlPattern(), // 웹주소
			"[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}" // 이메일
	};

	public static final String[] emphasisMarkers = new String[] { "*", "!" };
	/**
	 * Entry 0 matches '*', as few characters as possible, one character that is not CR, LF or '*',
	 * then '*'; entry 1 does the same with '!'. So "*hi*" matches and "**" does not. The {0}
	 * matches nothing, and since '.' stops at line breaks, no match spans two lines.
	 */
	public static final String[] emphasisPatterns = new String[] { "\\" + StringUtils3.emphasisMarkers[0] + "[^\\r\\n]{0}.*?[^\\r\\n\\" + StringUtils3.emphasisMarkers[0] + "]\\" + StringUtils3.emphasisMarkers[0], StringUtils3.emphasisMarkers[1] + "[^\\r\\n]{0}.*?[^\\r\\n" + StringUtils3.emphasisMarkers[1] + "]" + StringUtils3.emphasisMarkers[1] };

	/**
	 * Parallel arrays: entry i of the first is replaced by entry i of the second, in array order.
	 * "\", "[" and "]" come first so the backslashes and brackets added later, as in "[*]", are not
	 * escaped again. For example, "a.b*" becomes "a\.b[*]".
	 */
	public static final String[] regexSpecialChars = new String[] { "\\", "[", "]", "*", "+", "$", "|", "(", ")", "{", "}", "^", "?", "." };
	public static final String[] regexEscapedChars = new String[] { "\\\\", "\\[", "\\]", "[*]", "[+]", "[$]", "[|]", "\\(", "\\)", "\\{", "\\}", "\\^", "\\?", "\\." };

	/**
	 * Bolds each emphasis span and colors it with the color resource fontColorKey. For '!' spans
	 * it also sets the size from fontSizeKey when isFontSizeChangeble is true. It then deletes
	 * both markers. The whole '*' pass ends before the '!' pass runs on the edited text.
	 */
	public static SpannableStringBuilder applyEmphasisStyle(Context context, boolean isFontSizeChangeble, int fontSizeKey, int fontColorKey, CharSequence body) {

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(body);

		for (int index = 0; index < StringUtils3.emphasisPatterns.length; index++) {
			Pattern patterns = Pattern.compile(StringUtils3.emphasisPatterns[index]);
			// The matcher reads a snapshot string, so its positions drift from the builder as
			// markers are deleted; offset holds that drift.
			Matcher matcher = patterns.matcher(spannableStringBuilder.toString());

			int offset = 0;
			while (matcher.find()) {
				int start = matcher.start() + offset;
				int end = matcher.end() + offset;

				// 본문에서 '*'나 '!'를 제거하면서 탐지된 정보를 보정한다.
				int innerStart = start + 1;
				int innerEnd = end - 1;

				CharSequence text = spannableStringBuilder.subSequence(innerStart, innerEnd);
				String value = text.toString().trim();
				if (isBlank(value)) {
					// Blank inner text stays unstyled and keeps its markers, and offset is
					// unchanged because nothing was deleted.
					continue;
				}

				spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(fontColorKey)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (isFontSizeChangeble && index == 1) {
					spannableStringBuilder.setSpan(new AbsoluteSizeSpan(KeyboardUtils.getPixelSize(context, fontSizeKey)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Deleting the opening marker shifts the text left by one, so the closing marker
				// then sits at end - 2. In "a *b* c" the match is 2..5; after deleting index 2,
				// the closing '*' is at 3. The spans shrink with the deletions and end up covering
				// just "b".
				spannableStringBuilder.delete(start, innerStart);
				spannableStringBuilder.delete(end - 2, innerEnd);
				offset = offset - 2;
			}
		}

		return spannableStringBuilder;
	}

	/**
	 * Escapes the keyword's regex characters through the parallel arrays, then gives every
	 * case-insensitive match both a foreground and a background color span.
	 */
	public static SpannableStringBuilder highlightKeyword(Context context, CharSequence body, String keyword, int foreground, int background) {

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(body);

		for (int index = 0; index < regexSpecialChars.length; index++) {
			if (keyword.contains(regexSpecialChars[index])) {
				keyword = keyword.replace(regexSpecialChars[index], regexEscapedChars[index]);
			}
		}

		// CASE_INSENSITIVE on its own folds only ASCII letters.
		Pattern patterns = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
		Matcher matcher = patterns.matcher(spannableStringBuilder);

		while (matcher.find()) {
			spannableStringBuilder.setSpan(new ForegroundColorSpan(foreground), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new BackgroundColorSpan(background), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableStringBuilder;
	}

	/**
	 * Removes spaces and hyphens first; empty input returns "". A result with any non-digit, such
	 * as a leading '+', comes back stripped but unformatted, and only all-digit strings reach
	 * PhoneNumberUtils.formatNumber.
	 */
	public static String formatPhoneNumber(String _number) {
		String number = _number.replaceAll(" ", "");
		if (number.contains("-")) {
			number = number.replace("-", "");
		}
		if (number.compareTo("") == 0) {
			return "";
		}
		if (!isNumeric(number)) {
			return number;
		} else {
			return PhoneNumberUtils.formatNumber(number);
		}
	}

	/**
	 * Uses the same escaping as highlightKeyword and returns true at the first case-insensitive
	 * match anywhere in body.
	 */
	public static boolean matchesKeyword(CharSequence body, String keyword) {

		for (int index = 0; index < regexSpecialChars.length; index++) {
			if (keyword.contains(regexSpecialChars[index])) {
				keyword = keyword.replace(regexSpecialChars[index], regexEscapedChars[index]);
			}
		}

		Pattern patterns = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
		Matcher matcher = patterns.matcher(body);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Only strings shorter than length return unchanged; one of exactly length chars comes back as
	 * itself plus "...". For example, ("abcdef", 4) gives "abcd...".
	 */
	public static String truncateWithEllipsis(String str, int length) {
		if (str.length() < length) {
			return str;
		}
		String result = str.substring(0, length);
		// A cut inside a surrogate pair drops its first half too.
		if (length > 0 && Character.isHighSurrogate(str.charAt(length - 1))) {
			result = str.substring(0, length - 1);
		}
		result += "...";
		return result;
	}

	public static String defaultIfEmpty(String value, String defaultStr) {
		// Only null and "" fall back to defaultStr; whitespace and "null" are kept.
		if (android.text.TextUtils.isEmpty(value)) {
			return defaultStr;
		}
		return value;
	}

	public static String boldHtml(String input) {

		String html = "<b>" + input + "</b>";
		// toString() drops the styling that the tags produced, so the result is plain text with
		// the tags removed and entities such as &amp; decoded.
		return Html.fromHtml(html).toString();

	}

	/**
	 * 입력된 문자열이 "1"이나 "Y"인 경우 참을 리턴한다.
	 * 
	 * @param value
	 *            임의의 문자열
	 * @return 참을 나타내는 플래그 값인지 여부
	 */
	public static boolean isTrueFlag(String value) {

		// The match is exact and case-sensitive, so "y", " 1" and null all give false.
		if ("1".equals(value)) {
			return true;
		} else if ("Y".equals(value)) {
			return true;
		}
		return false;
	}

	/**
	 * Trims before checking, and only ASCII 0-9 count, so "-5", "1.5" and full-width digits give
	 * false.
	 */
	public static boolean isNumeric(String str) {
		if (isBlank(str)) {
			return false;
		}

		char[] data = str.trim().toCharArray();
		int dataSize = data.length;
		if (dataSize <= 0) {
			return false;
		}
		for (int index = 0; index < dataSize; index++) {
			if (data[index] < '0' || data[index] > '9') {
				return false;
			}
		}
		return true;
	}

	public static String leftPadSpaces(String text, int length) {
		return leftPad(text, length, ' ');
	}

	/**
	 * Returns null for null and returns text itself when it already reaches length; otherwise it
	 * prefixes a run from repeatChar. For example, ("7", 3, '0') gives "007".
	 */
	public static String leftPad(String text, int length, char paddingCharacter) {
		if (text == null) {
			return null;
		}

		int charsToAdd = length - text.length();
		if (charsToAdd <= 0) {
			return text;
		}

		if (charsToAdd > maxPadLength) {
			return leftPadWith(text, length, String.valueOf(paddingCharacter));
		}

		return repeatChar(charsToAdd, paddingCharacter).concat(text);
	}

	/**
	 * A blank padStr is replaced by one space, including whitespace-only strings, "&nbsp;" and
	 * "null". The pad repeats from the start of padStr: ("5", 4, "ab") gives "aba5".
	 */
	public static String leftPadWith(String text, int length, String padStr) {
		if (text == null) {
			return null;
		}
		if (isBlank(padStr)) {
			padStr = " ";
		}
		int padLen = padStr.length();
		int strLen = text.length();
		int pads = length - strLen;
		if (pads <= 0) {
			return text; // returns original String when possible
		}
		// Single-character pads within maxPadLength go back to leftPad and its cache. leftPad
		// sends only larger gaps here, so the two never call each other in a loop.
		if (padLen == 1 && pads <= maxPadLength) {
			return leftPad(text, length, padStr.charAt(0));
		}

		if (pads == padLen) {
			return padStr.concat(text);
		} else if (pads < padLen) {
			return padStr.substring(0, pads).concat(text);
		} else {
			// Fills by index modulo padLen: ("5", 6, "xyz") needs 5 pad chars, gives "xyzxy" and
			// returns "xyzxy5".
			char[] padding = new char[pads];
			char[] padChars = padStr.toCharArray();
			for (int i = 0; i < pads; i++) {
				padding[i] = padChars[i % padLen];
			}
			return new String(padding).concat(text);
		}
	}

	/**
	 * null, "null", whitespace, CR/LF and "&nbsp;" all count as blank. Trimming runs before
	 * "&nbsp;" is removed, so "&nbsp; &nbsp;" leaves a space and is not blank.
	 */
	public static boolean isBlank(String text) {

		text = trimNullSafe(text);
		text = text.replaceAll("\r", "");
		text = text.replaceAll("\n", "");
		text = text.replaceAll("&nbsp;", "");
		if (text.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * null, "null", "" and anything parseDouble rejects give 0. parseDouble trims surrounding
	 * whitespace itself, as parseFloat does.
	 */
	public static double toDoubleOrZero(String num) {
		double number = 0;
		if (num == null || num.equals("null") || num.equals("")) {
			return number;
		}

		try {
			number = Double.parseDouble(num);
		} catch (Exception ignore) {
		}
		return number;
	}

	public static float toFloatOrZero(String num) {
		float number = 0;
		if (num == null || num.equals("null") || num.equals("")) {
			return number;
		}

		try {
			number = Float.parseFloat(num);
		} catch (Exception ignore) {
		}
		return number;
	}

	/**
	 * Integer.parseInt does not trim, so " 5", "5.0" and values beyond the int range all give 0;
	 * toLongOrZero behaves the same for long.
	 */
	public static int toIntOrZero(String num) {
		int number = 0;
		if (num == null || num.equals("null") || num.equals("")) {
			return number;
		}
		try {
			number = Integer.parseInt(num);
		} catch (Exception ignore) {
		}
		return number;
	}

	public static long toLongOrZero(String num) {
		long number = 0;
		if (num == null || num.equals("null") || num.equals("")) {
			return number;
		}
		try {
			number = Long.parseLong(num);
		} catch (Exception ignore) {
		}
		return number;
	}

	/**
	 * Anything isBlank accepts, including "null" and "&nbsp;", becomes "0"; other input comes back
	 * untrimmed.
	 */
	public static String blankToZero(String input) {

		if (input == null || isBlank(input)) {
			return "0";
		} else {
			return input;
		}
	}

	/**
	 * Only the exact lowercase "null" is mapped, so "NULL" passes through.
	 */
	public static String nullToEmpty(String input) {

		if (input == null || input.equals("null")) {
			return "";
		} else {
			return input;
		}
    }

    public static String trimNullSafe(String input) {
        return nullToEmpty(input).trim();
    }

	/**
	 * Groups thousands and keeps at most two decimals, rounding half-even with the default
	 * locale's separators. 1234.5f gives "1,234.5" and 3f gives "3".
	 */
	public static String formatDecimal(float number) {

		DecimalFormat formatter = new DecimalFormat("#,###.##");

		return formatter.format(number);
	}

	/**
	 * Groups thousands with no decimals: 1234567 gives "1,234,567".
	 */
	public static String formatThousands(long number) {

		DecimalFormat formatter = new DecimalFormat("#,###");

		return formatter.format(number);
	}

	/**
	 * Starts from the cached run for this character, or from a single copy. It doubles the run
	 * until it is at least count long, caches it and returns the first count chars. For count 5
	 * from " ", the run grows 1, 2, 4, 8, returns five spaces and caches eight.
	 */
	private static String repeatChar(int count, char paddingCharacter) {

		String str = padCache[paddingCharacter];
		if (str == null) {
			str = String.valueOf(paddingCharacter);
		}
		for (int n = str.length(); n < count; n += n) {
			str = str.concat(str);
		}
		padCache[paddingCharacter] = str;
		return str.substring(0, count);
	}

	/**
	 * Blank input, null included, comes back as given rather than as "". Character.isDigit also
	 * keeps non-ASCII digits, unlike isNumeric.
	 */
	public static String extractDigits(String input) {
		if (isBlank(input)) {
			return input;
		}
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (Character.isDigit(ch)) {
				digits.append(ch);
			}
		}

		return digits.toString();
	}

	public static String rightPadSpaces(String text, int length) {

		return rightPad(text, length, ' ');
	}

	public static String rightPad(String text, int length, char paddingCharacter) {

		if (text == null) {
			return null;
		}

		int charsToAdd = length - text.length();
		if (charsToAdd <= 0) {
			return text;
		}

		if (charsToAdd > maxPadLength) {
			return rightPadWith(text, length, String.valueOf(paddingCharacter));
		}

		return text.concat(repeatChar(charsToAdd, paddingCharacter));
	}

	/**
	 * Mirrors leftPadWith with the pad appended, still starting the pattern at padStr's first
	 * char: ("5", 4, "ab") gives "5aba".
	 */
	public static String rightPadWith(String text, int length, String padStr) {

		if (text == null) {
			return null;
		}

		if (isBlank(padStr)) {
			padStr = " ";
		}

		int padLen = padStr.length();
		int strLen = text.length();
		int pads = length - strLen;
		if (pads <= 0) {
			return text;
		}
		if (padLen == 1 && pads <= maxPadLength) {
			return rightPad(text, length, padStr.charAt(0));
		}

		if (pads == padLen) {
			return text.concat(padStr);
		} else if (pads < padLen) {
			return text.concat(padStr.substring(0, pads));
		} else {
			char[] padding = new char[pads];
			char[] padChars = padStr.toCharArray();
			for (int i = 0; i < pads; i++) {
				padding[i] = padChars[i % padLen];
			}
			return text.concat(new String(padding));
		}
	}

	/**
	 * isTrueFlag reads "Y" back as true and "N" as false.
	 */
	public static String booleanToYN(boolean bool) {
		if (bool) {
			return "Y";
		} else {
			return "N";
		}

	}

	//==========================================================================================
	// The names callers use for the helpers above
	//==========================================================================================

	/** Both link pattern lists are in the order phone, web address, email. */
	public static final String[] PATTERNS = linkPatterns;
	public static final String[] LINK_PATTERNS = linkPatterns;

	/**
	 * Counts only null and zero length, so unlike isBlank it treats "null" and spaces as not
	 * empty.
	 */
	public static boolean isEmpty(CharSequence value) {
		return android.text.TextUtils.isEmpty(value);
	}

	public static boolean isEmptyString(CharSequence value) {
		return isEmpty(value);
	}

	public static boolean isNullOrEmpty(CharSequence value) {
		return isEmpty(value);
	}

	public static boolean isTrue(String value) {
		return isTrueFlag(value);
	}

	public static boolean isFlagOn(String value) {
		return isTrueFlag(value);
	}

	public static boolean isYes(String value) {
		return isTrueFlag(value);
	}

	/** "true" in any case also counts, besides the "1" and "Y" of isTrueFlag. */
	public static boolean parseBoolean(String value) {
		return isTrueFlag(value) || Boolean.parseBoolean(value);
	}

	public static int toInt(String value) {
		return toIntOrZero(value);
	}

	public static int toIntSafe(String value) {
		return toIntOrZero(value);
	}

	public static int toSafeInt(String value) {
		return toIntOrZero(value);
	}

	public static int parseInt(String value) {
		return toIntOrZero(value);
	}

	public static int parseStatus(String value) {
		return toIntOrZero(value);
	}

	public static int parseStat(String value) {
		return toIntOrZero(value);
	}

	public static int parseSeq(String value) {
		return toIntOrZero(value);
	}

	/** Negative and unreadable values give 0. */
	public static int toNonNegative(String value) {
		return Math.max(0, toIntOrZero(value));
	}

	public static long toLong(String value) {
		return toLongOrZero(value);
	}

	public static long parseLong(String value) {
		return toLongOrZero(value);
	}

	public static long parseLongValue(String value) {
		return toLongOrZero(value);
	}

	/** A yyyyMMddHHmmssSSS time string as the number the app stores. */
	public static long toMillis(String value) {
		return toLongOrZero(value);
	}

	public static long toDateString(String value) {
		return toLongOrZero(value);
	}

	/** A server file id is a number; a local path reads as 0. */
	public static long parseFileSize(String value) {
		return toLongOrZero(value);
	}

	/** A date as the yyyyMMddHHmmssSSS number the app stores (a notice's regDate). */
	public static long convertDate(java.util.Date date) {
		// The 17-digit output fits in a long, and each call makes a new formatter in the device's
		// default time zone.
		return date == null ? 0L : Long.parseLong(new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(date));
	}

	public static String toUniqueId(String value) {
		return nullToEmpty(value);
	}

	/**
	 * null becomes the string "null", which nullToEmpty would then read as empty.
	 */
	public static String toIdString(Object value) {
		return String.valueOf(value);
	}

	public static String toLogText(String value) {
		return nullToEmpty(value);
	}

	public static String convertText(String value) {
		return nullToEmpty(value);
	}

	public static String toDisplayString(String value) {
		return nullToEmpty(value);
	}

	public static String decodeText(String value) {
		return nullToEmpty(value);
	}

	public static String trim(String value) {
		return trimNullSafe(value);
	}

	public static String normalize(String value) {
		return trimNullSafe(value);
	}

	/** True for http and https addresses, or those schemes alone. */
	public static boolean isUrl(String value) {
		return value != null && value.toLowerCase(java.util.Locale.ROOT).startsWith("http");
	}

	public static String formatFloat(float number) {
		return formatDecimal(number);
	}

	public static String formatLong(long number) {
		return formatThousands(number);
	}
}
