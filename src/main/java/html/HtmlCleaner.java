package html;

import android.text.Html;

/**
 * Turns a letter's HTML body into the plain text kept for search and the list summary.
 */
public final class HtmlCleaner {
    private HtmlCleaner() {
    }

    /** Keeps plain-text line breaks as HTML breaks, so clean does not fold them into spaces. */
    public static String encode(String content) {
        return content == null ? "" : content.replace("\r\n", "\n").replace("\n", "<br>");
    }

    /** The text of the HTML, tags removed and entities decoded. */
    public static CharSequence clean(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
