/*
 * Sends multipart/form-data POSTs by hand over HttpURLConnection and parses the JSON reply into
 * FileListResult with Gson. The async entry points queue work on one shared single-thread
 * executor, so requests run one at a time in submission order. They return the client at once so
 * the caller can cancel it. The sync entry points run on the caller's thread and report the
 * outcome as a Pair. doMultipartPost writes text fields, then "with" values, then file parts,
 * reports byte progress against a total from totalLength, and polls the flag that cancel() sets
 * before it disconnects the stored connection.
 */
package com.telvetia.mt.net.http;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.FileListResult;

import error.CancelledException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class MultipartHttpClient {

    private final static String TAG = "c";

    /**
     * One worker serves all clients, so a long upload delays every async request queued behind it.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * onProgress receives (total bytes, bytes sent so far); onError receives the exception
     * message; tag is the caller's value, passed back unchanged by the async path.
     */
    public interface RequestCallback<T> {
        public void onError(String result, String tag);

        public void onProgress(int total, int progress);

        public void onSuccess(T result, String tag);
    }

    /**
     * Writes the whole body, then reads the reply. Any exception is held until the streams and the
     * connection are closed and is then rethrown, so the caller gets either the reply text or the
     * original error.
     */
    private String doMultipartPost(List<FileTransferApi.FilePart> files, Map fields, List<String> withs, HttpURLConnection connection, RequestCallback<FileListResult> callback) throws Exception {
        Exception ex = null;
        DataOutputStream out = null;
        InputStream fl = null;
        BufferedReader reader = null;
        // This string must appear both in the Content-Type header below and in every delimiter
        // line of the body.
        String boundary = "*****"; // 바운더리
        StringBuilder result = null;

        try {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setReadTimeout(1000 * 30);
            connection.setConnectTimeout(1000 * 5);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("ts-device-info", "mobile");
            // Chunked mode streams the body in 1024-byte chunks, so neither the whole body nor its
            // length is needed up front.
            connection.setChunkedStreamingMode(1024);
            // A cancel that arrived while the request was still queued stops it here, before any
            // output stream is opened.
            if (cancelled) throw new CancelledException();
            // Stored so cancel() can disconnect it from another thread while the upload is in
            // progress.
            this.connection = connection;
            out = new DataOutputStream(connection.getOutputStream());

            if (fields != null) {
                for (Object key : fields.keySet()) {
                    out.writeBytes("--" + boundary + "\r\n");
                    // Values go through string concatenation, so a null value is sent as the text
                    // null; field names and values are encoded as UTF-8.
                    out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + fields.get(key)).getBytes("utf-8"));
                    out.writeBytes("\r\n");
                }
            }

            if (withs != null) {
                for (String w : withs) {
                    out.writeBytes("--" + boundary + "\r\n");
                    // writeBytes sends only the low byte of each char, so non-ASCII characters
                    // here are not encoded as UTF-8 the way field values are.
                    out.writeBytes("Content-Disposition: form-data; name=\"with\"\r\n\r\n" + w);
                    out.writeBytes("\r\n");
                }
            }

            // The total is computed before sending so that progress covers all files together.
            int fileLen = totalLength(files);
            int progress = 0;

            for (FileTransferApi.FilePart part : files) {
                // 제목부분
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"" + part.name + "\";filename=\"" + part.fileName + "\"\r\n").getBytes("utf-8"));
                out.writeBytes("\r\n");

                if (TextUtils.isEmpty(part.filePath)) {
                    fl = new ByteArrayInputStream(part.data);
                } else if (part.filePath.startsWith("content://")) {
                    fl = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(part.filePath));
                } else {
                    fl = new FileInputStream(new File(part.filePath));
                }

                // Each file is copied in reads of up to 2 MiB.
                int buff = 2 * 1024 * 1024;
                byte[] buff_arr = new byte[buff];
                int size = fl.read(buff_arr);
                while (size > 0) {
                    out.write(buff_arr, 0, size);
                    progress += size;
                    // Progress is capped at the precomputed total. With a total of 3145728 and
                    // reads of 2097152 then 1048576, the calls are (3145728, 2097152) then
                    // (3145728, 3145728). If the total came out 0, every call reports (0, 0).
                    if (callback != null) callback.onProgress(fileLen, fileLen > progress ? progress : fileLen);
                    size = fl.read(buff_arr);
                    // The flag is checked after each read, so cancelling throws before the chunk
                    // just read is written.
                    if (cancelled) throw new CancelledException();
                }
                fl.close();
                out.writeBytes("\r\n");
            }

            out.writeBytes("--" + boundary + "--" + "\r\n"); // 마지막 라인, 바운더리 뒤에 "--"를 추가함.
            out.flush();

            // Blocks until the server replies, within the 30-second read timeout set above.
            int ret = connection.getResponseCode();

            if (ret == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                result = new StringBuilder();
                // Lines are rejoined with "\n", so any non-empty reply text ends with a newline.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    result.append(line + "\n");
                }
                reader.close();
            } else {
                // Any status other than 200, including other 2xx codes, fails with the numeric
                // status as the exception message, for example "500".
                throw new Exception("" + ret);
            }


        } catch (Exception e) {
            // The exception is held rather than thrown so that the finally block can close
            // everything first.
            ex = e;
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ex2) {
            }
            try {
                if (fl != null) fl.close();
            } catch (Exception ex2) {
            }
            try {
                if (connection != null) connection.disconnect();
            } catch (Exception ex2) {
            }
        }

        if (ex != null) {
            throw ex;
        } else {
            return result == null ? null : result.toString();
        }
    }

    /**
     * Equivalent to executeAsyncWithExtras with no "with" values.
     */
    public synchronized static MultipartHttpClient executeAsync(final RequestCallback<FileListResult> callback, final Map fields, final List<FileTransferApi.FilePart> files, final String url, final String tag) {
        return executeAsyncWithExtras(callback, fields, files, null, url, tag);
    }

    public synchronized static MultipartHttpClient executeAsyncWithExtras(final RequestCallback<FileListResult> callback, final Map fields, final List<FileTransferApi.FilePart> files,
                                                                          final List<String> extras,
                                                                          final String url, final String tag) {
        // A fresh client per request keeps each cancel flag and stored connection separate.
        final MultipartHttpClient client = new MultipartHttpClient();

        // The task is only queued here. The client returned below can be cancelled while it still
        // waits behind earlier uploads.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String body = client.executeRequest(url, files, fields, extras, callback);
                    AppLogger.error(TAG, "Request, ret : " + body);
                    FileListResult ret = new Gson().fromJson(body, FileListResult.class);
                    callback.onSuccess(ret, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancellation, a non-200 status and JSON parse errors all end up here and
                    // reach onError with the message and tag.
                    callback.onError(e.getMessage(), tag);
                }
            }
        });

        return client;
    }

    public static Pair<Boolean, FileListResult> executeSync(Map fields, List<FileTransferApi.FilePart> files, String url) {

        // Passes a null callback, so no progress is reported.
        return executeSyncWithCallback(fields, files, url, null);
    }



    /**
     * Blocks the calling thread and returns (true, parsed result) on a 200 reply or (false, null)
     * on any exception; the callback receives only onProgress calls, never onSuccess or onError.
     */
    public static Pair<Boolean, FileListResult> executeSyncWithCallback(Map fields, List<FileTransferApi.FilePart> files, String url, final SimpleRequestCallback callback) {
        final MultipartHttpClient client = new MultipartHttpClient();
        String body = null;
        try {
            body = client.executeRequest(url, files, fields, null, callback);
            AppLogger.error(TAG, "Request, ret : " + body);
            FileListResult ret = new Gson().fromJson(body, FileListResult.class);
            return Pair.create(true, ret);
        } catch (Exception e) {
            e.printStackTrace();
            return Pair.create(false, null);
        }
    }

    private static String encodeHangul(String orgVal) {
        String encodeVal = "";

        try {
            for (int i = 0; i < orgVal.length(); i++) {
                char chr = orgVal.charAt(i);
                Character.UnicodeBlock ub = Character.UnicodeBlock.of(chr);
                if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(ub)
                        || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(ub)
                        || Character.UnicodeBlock.HANGUL_JAMO.equals(ub))
                    encodeVal += URLEncoder.encode(Character.toString(chr), "utf-8").toLowerCase();
                else
                    encodeVal += Character.toString(chr);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return null;
        }

        encodeVal = encodeVal.replaceAll(" ", "%20");
        encodeVal = encodeVal.replaceAll("\\n+", "%5Cn");
        return encodeVal;
    }

    private int totalLength(List<FileTransferApi.FilePart> files) {
        // Kept as an int: the long sizes added below are narrowed by compound assignment, so
        // totals above Integer.MAX_VALUE wrap around.
        int totalLength = 0;
        for (FileTransferApi.FilePart part : files) {
            if (TextUtils.isEmpty(part.filePath)) {
                totalLength += part.data == null ? 0 : part.data.length;
            } else if (part.filePath.startsWith("content://")) {
                try {
                    AssetFileDescriptor afd = TMTApplication.appContext.getContentResolver().openAssetFileDescriptor(Uri.parse(part.filePath), "r");
                    // If the descriptor cannot be opened, the exception is ignored and the part
                    // adds nothing; a descriptor reporting an unknown length of -1 lowers the sum
                    // by one.
                    totalLength += afd.getLength();
                    afd.close();
                } catch (Exception e) {
                }
            } else {
                File f = new File(part.filePath);
                // A missing file adds 0 here, and opening it later in doMultipartPost fails.
                if (f.exists()) totalLength += f.length();
            }
        }
        return totalLength;
    }

    /**
     * Returns null for a malformed URL or a failed open; doMultipartPost then throws on the null
     * connection, and that error goes through its normal exception path.
     */
    private HttpURLConnection openConnection(String url) {
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            HttpURLConnection connection = null;

            if (protocol.toLowerCase().equals("https")) {
                // Replaces HttpsURLConnection's process-wide default socket factory before this
                // connection opens, which also affects HTTPS connections opened later elsewhere.
                trustAllCertificates();
                HttpsURLConnection https = (HttpsURLConnection) u.openConnection();
                https.setHostnameVerifier(trustAllHostnames);
                connection = https;
            } else {
                connection = (HttpURLConnection) u.openConnection();
            }
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * use the platform default certificate validation when using HTTPS protocol.
     */
    public static void trustAllCertificates() {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] myTrustedAnchors = new X509Certificate[0];
                return myTrustedAnchors;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }
        }
        };

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null trust managers make the context use the platform's default trust store, so
            // certificate chains are validated against it.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean cancelled = false;
    /**
     * The connection currently in use, stored once the request is configured so that cancel() can
     * reach it.
     */
    private HttpURLConnection connection = null;

    public String executeRequest(String url, List<FileTransferApi.FilePart> files, Map fields, List<String> withs, RequestCallback<FileListResult> callback) throws Exception {
        return doMultipartPost(files, fields, withs, openConnection(url), callback);
    }

    public void cancel() {
        AppLogger.error(TAG, "cancel");
        // The flag is set first, so an upload that has not yet stored its connection still stops
        // at its next check.
        cancelled = true;
        try {
            // Copied to a local so that the null check and the disconnect use the same reference.
            HttpURLConnection current = connection;
            if (current != null) current.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * A base with empty methods, so callers override only the callbacks they need, for example
     * onProgress for executeSyncWithCallback.
     */
    public static class SimpleRequestCallback implements RequestCallback<FileListResult> {

        @Override
        public void onError(String result, String tag) {

        }

        @Override
        public void onProgress(int total, int progress) {

        }

        @Override
        public void onSuccess(FileListResult result, String tag) {

        }

    }

    /**
     * check hosts with the default verifier when using HTTPS.
     */
    public static final HostnameVerifier trustAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            // Looks up HttpsURLConnection's default verifier at each check, so it follows whatever
            // default is installed at that moment.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };

}
