package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in file server: the HTTPS REST service the app's FileService/MultipartHttpClient call, on the JDK's
 * own HTTPS server with the stand-ins' TLS key. POST /api/uploadFiles, /api/uploadFile and /api/uploadImage
 * take multipart/form-data (fields such as regId, the files in parts with a filename), store each file in a
 * temporary folder under a new id and answer FileListResult's JSON {url, files: [{id, name, path, size, type,
 * downloadUrl, thumbnailUrl}]}. GET /api/download/{id}[/more] serves a stored file (404 for an unknown id). The talk
 * stand-in looks stored files up by id ({@link #file}). GET /editor/index.html serves the write screens' HTML editor
 * page (stubs/server/editor).
 */
public class FileServer {

    /** One stored upload. */
    static class StoredFile {
        final int id;
        final String name;
        final File data;
        final String regId;
        /** The kind the upload's "file-type" field names (IMAGE, VIDEO, AUDIO, DOCUMENT, ETC), else -1. */
        int kind = -1;

        StoredFile(int id, String name, File data, String regId) {
            this.id = id;
            this.name = name;
            this.data = data;
            this.regId = regId;
        }

        long size() {
            return data.length();
        }

        /** The app's attachment kind: the one uploaded with the file, else by its extension. */
        int type() {
            return kind >= 0 ? kind : fileType(name);
        }
    }

    static final String EDITOR_FOLDER = "stubs/server/editor";

    private static final char[] TLS_KEY_PASSWORD = "stand-in".toCharArray();

    private final Map<Integer, StoredFile> files = new HashMap<Integer, StoredFile>();
    private int nextId = 1;
    /** While set, uploads wait unanswered (a slow network); waiting counts them. */
    private boolean held;
    private int waiting;
    private File folder;
    private HttpsServer server;
    private ExecutorService executor;

    /** Binds 127.0.0.1:port (0 = any free port). */
    public void start(int port) throws Exception {
        folder = Files.createTempDirectory("stand-in-files").toFile();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(FrameServer.TLS_KEY_FILE)) {
            keyStore.load(in, TLS_KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, TLS_KEY_PASSWORD);
        // The JDK's own TLS, whatever providers the host JVM (Robolectric) has put first.
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/uploadFiles", this::upload);
        server.createContext("/api/uploadFile", this::upload);
        server.createContext("/api/uploadImage", this::upload);
        server.createContext("/api/download/", this::download);
        server.createContext("/editor/", this::editor);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        if (folder != null) {
            File[] stored = folder.listFiles();
            if (stored != null) {
                for (File file : stored) {
                    file.delete();
                }
            }
            folder.delete();
            folder = null;
        }
    }

    /** Holds uploads unanswered while set, as a slow network would: a test acts while one is under way. */
    public synchronized void holdUploads(boolean hold) {
        held = hold;
        notifyAll();
    }

    /** The uploads waiting while held. */
    public synchronized int uploadsHeld() {
        return waiting;
    }

    private synchronized void awaitRelease() throws InterruptedException {
        waiting++;
        try {
            while (held) {
                wait();
            }
        } finally {
            waiting--;
        }
    }

    /** The stored file with this id, or null. */
    synchronized StoredFile file(int id) {
        return files.get(id);
    }

    /** A stored file as the talk stand-in's answers name an attachment: {id, name, size, type, url}; null for an unknown id. */
    synchronized JsonObject describe(int id) {
        StoredFile stored = files.get(id);
        if (stored == null) {
            return null;
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("name", stored.name);
        file.addProperty("size", stored.size());
        file.addProperty("type", stored.type());
        file.addProperty("url", downloadUrl(id));
        return file;
    }

    /** The address a stored file downloads from. */
    String downloadUrl(int id) {
        return "https://127.0.0.1:" + getPort() + "/api/download/" + id;
    }

    /** The bytes of a stored file, or null for an unknown id. */
    public synchronized byte[] bytes(int id) throws IOException {
        StoredFile file = files.get(id);
        return file == null ? null : Files.readAllBytes(file.data.toPath());
    }

    /** A new stored file with the bytes of a stored one (TALKFILE2), or null for an unknown id. */
    synchronized StoredFile copy(int id) throws IOException {
        StoredFile file = files.get(id);
        StoredFile copy = file == null ? null : store(file.name, Files.readAllBytes(file.data.toPath()), file.regId);
        if (copy != null) {
            copy.kind = file.kind;
        }
        return copy;
    }

    private void upload(HttpExchange exchange) throws IOException {
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
                answer(exchange, 400, "{}");
                return;
            }
            String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
            byte[] body = readAll(exchange.getRequestBody());
            try {
                awaitRelease();
            } catch (InterruptedException e) {
                return;
            }
            Map<String, String> fields = new HashMap<String, String>();
            List<String[]> named = new ArrayList<String[]>();
            List<byte[]> contents = new ArrayList<byte[]>();
            for (Part part : parts(body, boundary)) {
                if (part.fileName != null) {
                    named.add(new String[] {part.name, part.fileName});
                    contents.add(part.content);
                } else if (part.name != null) {
                    fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
                }
            }
            if (contents.isEmpty()) {
                answer(exchange, 400, "{}");
                return;
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < contents.size(); i++) {
                StoredFile stored = store(named.get(i)[1], contents.get(i), fields.get("regId"));
                stored.kind = Arrays.asList("IMAGE", "VIDEO", "AUDIO", "DOCUMENT", "ETC").indexOf(fields.get("file-type"));
                JsonObject item = new JsonObject();
                item.addProperty("id", stored.id);
                item.addProperty("name", stored.name);
                item.addProperty("path", "/api/download/" + stored.id);
                item.addProperty("size", stored.size());
                item.addProperty("type", stored.type());
                item.addProperty("downloadUrl", downloadUrl(stored.id));
                item.addProperty("thumbnailUrl", stored.type() == 0 ? downloadUrl(stored.id) : "");
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("url", "https://127.0.0.1:" + getPort());
            result.add("files", list);
            answer(exchange, 200, result.toString());
        } catch (RuntimeException e) {
            answer(exchange, 400, "{}");
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StoredFile file = null;
        try {
            file = file(Integer.parseInt(path.split("/")[3]));
        } catch (RuntimeException e) {
            // not an id: 404 below
        }
        if (file == null || !"GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Content-Disposition",
                "attachment; filename*=UTF-8''" + java.net.URLEncoder.encode(file.name, "UTF-8").replace("+", "%20"));
        exchange.sendResponseHeaders(200, file.size() == 0 ? -1 : file.size());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.data.toPath(), out);
        }
    }

    /** GET /editor/{name}: the write screens' HTML editor page, from stubs/server/editor (404 for another name). */
    private void editor(HttpExchange exchange) throws IOException {
        File page = new File(EDITOR_FOLDER, new File(exchange.getRequestURI().getPath()).getName());
        if (!page.isFile() || !"GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(page.toPath(), out);
        }
    }

    synchronized StoredFile store(String name, byte[] content, String regId) throws IOException {
        int id = nextId++;
        File data = new File(folder, String.valueOf(id));
        Files.write(data.toPath(), content);
        StoredFile stored = new StoredFile(id, name, data, regId);
        files.put(id, stored);
        return stored;
    }

    /** The app's attachment kinds by extension: 0 image, 1 video, 2 audio, 3 document, 4 other. */
    static int fileType(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.matches("jpe?g|png|gif|bmp|webp")) {
            return 0;
        } else if (ext.matches("mp4|3gp|mov|avi|mkv")) {
            return 1;
        } else if (ext.matches("mp3|m4a|aac|amr|wav|ogg")) {
            return 2;
        } else if (ext.matches("txt|pdf|docx?|xlsx?|pptx?|hwp|csv")) {
            return 3;
        }
        return 4;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** One multipart/form-data part. */
    static class Part {
        String name;
        String fileName;
        byte[] content;
    }

    /** Splits a multipart body at "--boundary" lines; each part's headers end at a blank line. */
    static List<Part> parts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<Part>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = parameter(line, "name");
                    part.fileName = parameter(line, "filename");
                }
            }
            int contentEnd = next - 2; // CRLF before the next delimiter
            part.content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
            if (part.fileName != null && part.fileName.matches(".*%[0-9A-Fa-f]{2}.*")) {
                try {
                    part.fileName = URLDecoder.decode(part.fileName, "UTF-8");
                } catch (Exception e) {
                    // keep the name as sent
                }
            }
            parts.add(part);
            start = next;
        }
        return parts;
    }

    /** A parameter of a header line: name="value" (after ';' or a space, so "name" does not match "filename"). */
    private static String parameter(String line, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
