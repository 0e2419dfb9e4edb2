package html;

import android.webkit.WebView;

/**
 * Shows a letter's HTML body in a WebView.
 */
public final class HtmlLoader {
    private HtmlLoader() {
    }

    public static void loadContent(WebView webView, String content) {
        webView.loadDataWithBaseURL("about:blank", content == null ? "" : content, "text/html; charset=UTF-8", "utf-8", null);
    }
}
