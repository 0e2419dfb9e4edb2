/*
 * Hosts an HTML editor page in a WebView and moves HTML between it and native code over a
 * JavaScript bridge. loadHtml keeps the HTML and opens the editor URL, built with a Base64 JSON
 * block of app, user and device details; when the page posts "req_content", the bridge sends that
 * HTML back through funcPCTOJS. requestHtml stores a callback and asks the page for "getHtml"; the
 * page's "res_content" reply is parsed with Gson and handed to that callback on the main thread,
 * while "change_content" goes to changeCallback. ContentInterceptClient serves image sub-resources
 * from Glide's disk cache.
 */
package com.telvetia.mt.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.preferences.PreferenceStore
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.core.utils.KeyboardUtils
import java.io.FileInputStream
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommonWebView @JvmOverloads constructor(
    context: Context,
    val attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attributeSet, defStyleAttr) {
    companion object {
        private val TAG = CommonWebView::class.java.simpleName
        fun getTag(): String = TAG
    }

    /**
     * Gson envelope shared by both incoming message types; the payload sits under "req_data".
     */
    data class Common<T>(
        @SerializedName("req_data")
        private val reqData: T
    ) {
        fun getValue(): T = reqData
    }

    /**
     * Every field has a default, so Kotlin generates a no-argument constructor, and fields missing
     * from the JSON keep "" or 0.
     */
    data class OutputHtml(
        @SerializedName("innerText")
        private val innerText: String = "",
        @SerializedName("innerHTML")
        private val innerHTML: String = "",
        @SerializedName("lengthText")
        private val lengthText: Int = 0
    ) {
        fun getHtmlValue(): String = innerHTML
        fun getTextValue(): String = innerText
        fun getLengthValue(): Int = lengthText
    }

    /**
     * The subclass captures the full generic type Common<OutputHtml>, so Gson builds a typed
     * OutputHtml for the payload instead of a map.
     */
    class OutputHtmlContentType : TypeToken<Common<OutputHtml>>()

    data class ChangeContent(
        @SerializedName("lengthText")
        private val lengthText: Long = 0L,
        @SerializedName("lengthHTML")
        private val lengthHTML: Long = 0L
    ) {
        fun getTextLength(): Long = lengthText
        fun getHtmlLength(): Long = lengthHTML
    }

    class ChangeContentType : TypeToken<Common<ChangeContent>>()

    /**
     * One slot: a second requestHtml replaces the first callback before its reply arrives, and
     * every later "res_content" goes to the newest one.
     */
    private var outputCallback: ((OutputHtml) -> Any?)? = null

    var changeCallback: ((ChangeContent) -> Any?)? = null

    /**
     * Empty until loadHtml runs; sent to the page on each "req_content".
     */
    private var html = ""

    /**
     * JavaScript must be on for both the bridge and the javascript: URLs; mixed content is allowed
     * so http resources load inside an https editor page.
     */
    init {
        with(this.settings) {
            javaScriptEnabled = true
            useWideViewPort = true
            minimumFontSize = 1
            minimumLogicalFontSize = 1
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        setLayerType(LAYER_TYPE_HARDWARE, null)

        // The page reaches postMessage as AndroidApp.postMessage(type, message).
        this.addJavascriptInterface(WebViewInterface(), "AndroidApp")
        this.webViewClient = ContentInterceptClient(context)
    }

    /**
     * Builds a map, turns it into JSON and encodes it with NO_WRAP so the result is one line for
     * the URL. Example: time zone "Asia/Seoul" with language "ko" gives locale "Asia/Seoul&ko";
     * stamp is the current epoch milliseconds.
     */
    private fun getRequestParams(): String {
        val gson = Gson()
        val params: MutableMap<String, Any> = HashMap()
        val preferenceStore: PreferenceStore = PreferenceStore.getInstance()
        params["ver"] = KeyboardUtils.getVersion(context)
        params["groupCoCd"] = preferenceStore.getGroupCode()
        params["userIdnfr"] = preferenceStore.getUserIdnfr()
        params["deviceIdnfr"] = preferenceStore.getDeviceIdnfr()
        params["locale"] = TimeZone.getDefault().id + "&" + Locale.getDefault().language
        params["stamp"] = System.currentTimeMillis().toLong()
        return Base64.encodeToString(gson.toJson(params).toByteArray(), Base64.NO_WRAP)
    }

    class ContentInterceptClient(private val context: Context) : WebViewClient() {

        // Sub-resource image requests are served through Glide's disk cache.
        @SuppressLint("CheckResult")
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            AppLog.error(CommonWebView.getTag(),
                "shouldInterceptRequest, url : ${request!!.url}, isForMainFrame : ${request.isForMainFrame}, thread : ${Thread.currentThread().name}")

            // The "http" prefix matches both http and https URLs.
            if (request.url != null && request.url.toString().startsWith("http")) {

                if (!request.url.toString().endsWith("ico")
                    && !request.url.toString().endsWith("js")
                    && !request.url.toString().endsWith("css")
                    && !request.url.toString().endsWith("svg")
                    && !request.isForMainFrame
                ) {
                    // shouldInterceptRequest runs off the UI thread, so the blocking get() waits
                    // for the download without freezing the screen; a failed load throws, is
                    // caught, and the request falls through to normal loading.
                    try {
                        // The downloaded file is handed back as is, in the type its bytes decode as, so
                        // transparency and animation are kept (DATA: Glide has no encoder to cache a
                        // File under ALL). What does not decode as an image loads as usual.
                        val file = Glide.with(context)
                            .asFile()
                            .load(request.url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                            .submit()
                            .get()

                        // inJustDecodeBounds reads only the header, so no bitmap is allocated;
                        // outMimeType is, for example, "image/png", or null when the bytes are not
                        // a decodable image.
                        val mimeType = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            .also { BitmapFactory.decodeFile(file.path, it) }.outMimeType
                        if (mimeType != null) {
                            return WebResourceResponse(
                                mimeType,
                                "UTF-8",
                                FileInputStream(file)
                            )
                        }
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Reached for every skipped or failed request, so the WebView fetches it itself.
            return super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * html is set before loadUrl so the page's "req_content" request gets this new content.
     */
    fun loadHtml(html: String) {
        this.html = html
        loadUrl(AppConfig.UploadUrls.getEditorUrl(getRequestParams()))
    }

    /**
     * The command string unescapes to {"cmd":"getHtml"}; the result arrives later through
     * postMessage as "res_content". WebView calls such as loadUrl belong on the UI thread.
     */
    fun requestHtml(outputListener: (OutputHtml) -> Any?) {
        outputCallback = outputListener
        loadUrl("javascript:funcPCTOJS(\"{\\\"cmd\\\":\\\"getHtml\\\"}\")")
    }

    inner class WebViewInterface {
        /**
         * Called on the WebView's bridge thread, so the work is moved to Dispatchers.Main, where
         * loadUrl and the callbacks can run; it returns "" at once, before the message is handled.
         */
        @JavascriptInterface
        fun postMessage(type: String, message: String): String {
            AppLog.error(CommonWebView.getTag(), "postMessage, $type, $message")
            CoroutineScope(Dispatchers.Main).launch {
                // Unknown types are ignored. For "req_content", the HTML a"b followed by a line
                // break is sent as a\"b\n.
                when (type) {
                    "change_content" -> {
                        val commonContentType =
                            Gson().fromJson<Common<ChangeContent>>(message, ChangeContentType().type)

                        changeCallback?.invoke(commonContentType.getValue())
                    }
                    "res_content" -> {
                        val commonContentType =
                            Gson().fromJson<Common<OutputHtml>>(message, OutputHtmlContentType().type)

                        // Nothing happens if requestHtml was never called.
                        outputCallback?.invoke(commonContentType.getValue())
                    }
                    "req_content" -> {
                        // Escapes the stored HTML for a JavaScript string literal.
                        loadUrl(
                            "javascript:funcPCTOJS(\"${
                                html.replace("\\", "\\\\").replace("\"", "\\\"")
                                    .replace("\n", "\\n").replace("\r", "\\r")
                            }\")"
                        )
                    }
                }
            }

            return ""
        }
    }

    interface OnMessageListener {
        fun onMessage(type: String, message: String)
    }
}
