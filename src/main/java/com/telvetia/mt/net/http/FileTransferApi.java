/*
 * Wraps one Retrofit client for file uploads and downloads against a single base URL, with
 * certificate checks handed to the platform's default trust manager and host checks to OkHttp's
 * verifier. The upload methods turn FilePart objects into multipart parts and return unexecuted
 * Calls for the caller to run. downloadToPath enqueues a streaming GET whose DownloadCallback
 * passes the response to DownloadBodyTask, which comes back through writeBodyTo to copy the body
 * to disk while reporting (total, written) progress. The request methods and the file writer are
 * synchronized on the instance, so while a file is being written, upload and fetch calls on the
 * same object wait.
 */
package com.telvetia.mt.net.http;

import android.text.TextUtils;
import android.util.Pair;

import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.utils.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileTransferApi {

    /**
     * Describes one upload part: a form field name, a file name, and either an in-memory byte
     * array or a file path. Which source wins depends on the reader: partBody prefers data, while
     * MultipartHttpClient prefers a non-empty path.
     */
    public static class FilePart {
        String name;
        String fileName;
        String filePath;

        byte[] data;
        Object tag;

        public FilePart(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        public FilePart(String name, String fileName, String filePath) {
            this.name = name;
            this.fileName = fileName;
            this.filePath = filePath;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * Returns the part itself so the tag can be set in the same expression that constructs it.
         */
        public FilePart setTag(Object tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Shared by every request method; each one creates its FileService proxy from it on demand.
     */
    private Retrofit retrofit;

    public FileTransferApi(String baseUrl) {
        new OkHttpClient().newBuilder();
        // Looked up once and captured by the trust manager below; it is null when the platform
        // offers no X509 trust manager.
        final X509TrustManager platformTrustManager = platformTrustManager();
        final TrustManager[] trustAllCerts = new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // With no platform manager available, every chain is rejected.
                        if (platformTrustManager == null) throw new CertificateException("No platform trust manager");
                        platformTrustManager.checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        if (platformTrustManager == null) throw new CertificateException("No platform trust manager");
                        platformTrustManager.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // An empty array keeps the result non-null when there is no platform
                        // manager.
                        if (platformTrustManager != null) return platformTrustManager.getAcceptedIssuers();
                        return new X509Certificate[0];
                    }
                }
        };

        try {
            // Install the platform-delegating trust manager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same delegating manager is handed to OkHttp's sslSocketFactory overload below,
            // so the socket factory and OkHttp's own certificate handling use the same trust
            // decisions.
            sslContext.init(null, trustAllCerts, new SecureRandom());

            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(
                            new OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustAllCerts[0])
                                    .hostnameVerifier(new HostnameVerifier() {
                                        @Override
                                        public boolean verify(String hostname, SSLSession session) {
                                            // Delegates to OkHttp's verifier, which requires the
                                            // hostname to match the server certificate's subject
                                            // alternative names.
                                            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                                        }
                                    }).build()).build();

        } catch (Exception e) {
            // A failure here is only printed and retrofit is never assigned, so every later
            // request method throws on retrofit.create.
            e.printStackTrace();
        }
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                // Returns the first X509 manager found; null comes back if there is none or if the
                // lookup throws.
                if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RequestBody partBody(FilePart filePart, MediaType type) {
        // In-memory data takes precedence. The path is used only when data is null, and OkHttp
        // reads that file when the request body is written, not here.
        if (filePart.data == null && filePart.filePath != null) {
            return RequestBody.create(type, new File(filePart.filePath));
        }
        return RequestBody.create(type, filePart.data);
    }

    /**
     * Gives DownloadBodyTask access to the private file writer.
     */
    static boolean writeBodyTo(FileTransferApi fileTransferApi, ResponseBody body, String path, ResultCallback listener) {
        return fileTransferApi.writeBodyToFile(body, path, listener);
    }

    /**
     * 파일 업로드
     *
     * @param regId value of the "regId" part
     * @param files files sent as "files" parts
     * @return Call
     */
    public synchronized Call<FileListResult> uploadFiles(String regId, List<FilePart> files) {

        // Builds one "files" part per list entry, in list order, plus a single "regId" text field;
        // the returned Call has not been executed.
        List<MultipartBody.Part> multiParts = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String fileName = files.get(i).fileName;
            if (TextUtils.isEmpty(fileName)) {
                // An empty or null name falls back to the clock in milliseconds plus ".temp"; for
                // example, a clock reading of 1234 gives 1234.temp.
                fileName = System.currentTimeMillis() + ".temp";
            }
            try {
                // The name is URL-encoded as UTF-8, so "a b.jpg" is sent as "a+b.jpg"; if encoding
                // throws, the unencoded name is kept.
                fileName = URLEncoder.encode(fileName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The media type is parsed from the part's original fileName, not from the encoded
            // name sent in the header.
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", fileName, partBody(files.get(i), MediaType.parse(files.get(i).fileName)));
            multiParts.add(part);
        }

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("regId", RequestBody.create(MultipartBody.FORM, regId));
        return retrofit.create(FileService.class).uploadFilesPart(map, multiParts);
    }


    /**
     * Sends one part named "file" to the image endpoint with with=THUMB and with=MMS; devId
     * travels as the "regId" field, and the file name is sent unencoded.
     */
    public synchronized Call<FileListResult> uploadFile(String devId, FilePart filePart) {
        String fileName = filePart.fileName;
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, partBody(filePart, MediaType.parse(fileName)));
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("regId", RequestBody.create(MultipartBody.FORM, devId));
        return retrofit.create(FileService.class).uploadImageWithOptions(map, Arrays.asList("THUMB","MMS"), part);
    }

    /**
     * Get file request
     *
     * @param downloadPath
     * @return
     */
    public synchronized Call<ResponseBody> fetchFile(String downloadPath) {
        // downloadPath goes through @Url, so an absolute URL overrides the base URL while a
        // relative one resolves against it; the Call is returned unexecuted.
        FileService fileService = retrofit.create(FileService.class);
        Call<ResponseBody> call = fileService.getFile(downloadPath);
        return call;
    }

    /**
     * Get request with a "ts-header" header
     * @param downloadPath
     * @param tsHeader
     * @return
     */
    public synchronized Call<ResponseBody> fetchWithHeader(String downloadPath, String tsHeader){
        FileService fileService = retrofit.create(FileService.class);
        Call<ResponseBody> call = fileService.getWithHeader(downloadPath, tsHeader);
        return call;
    }


    /**
     * Call file download
     *
     * @param downloadPath
     * @param pathToDownloadTo
     * @param listener         ResultCallback
     */
    synchronized public void downloadToPath(final String downloadPath, final String pathToDownloadTo, final ResultCallback<Pair<Long, Long>> listener) {

        // Returns at once. The listener later receives (total, written) progress pairs, or an
        // error code: -1 for transport failure, the HTTP status for an unsuccessful reply, or -2
        // for a write failure.
        FileService fileService = retrofit.create(FileService.class);
        final Call<ResponseBody> call = fileService.downloadFile(downloadPath);
        final DownloadCallback callBack = new DownloadCallback(this, pathToDownloadTo, listener);
        call.enqueue(callBack);
    }

    /**
     * Write data to file
     *
     * @param body
     * @param path
     * @return
     */
    private synchronized boolean writeBodyToFile(ResponseBody body, String path, ResultCallback<Pair<Long, Long>> listener) {
        // Copies the body to path in reads of up to 4096 bytes and reports (contentLength,
        // totalRead) after each write; it returns false on any exception or close failure.
        InputStream is = null;
        OutputStream os = null;
        try {
            File file = new File(path);
            // Missing parent directories are created. A path with no parent makes getParentFile
            // return null, and the resulting exception makes the method return false.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            byte[] buffer = new byte[1024 * 4];
            // -1 means the response declared no length; listeners then see -1 as the total until
            // the final report below.
            long contentLength = body.contentLength();

            is = body.byteStream();
            os = new FileOutputStream(file);
            int read;
            long totalRead = 0;

            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                totalRead += read;
                // For example, a 10000-byte body delivered in full 4096-byte reads reports (10000,
                // 4096), then (10000, 8192), then (10000, 10000).
                if (listener != null) listener.onSuccess(Pair.create(contentLength, totalRead));
            }
            // When the length is unknown, one last pair (totalRead, totalRead), for example (7000,
            // 7000), gives the listener a finished total.
            if (contentLength == -1 && listener != null) {
                listener.onSuccess(Pair.create(totalRead, totalRead));
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // Returning here replaces the true from the try block, so a failed close reports
                // failure even after every byte was written.
                return false;
            }
        }
    }

}
