package okhttp3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;
import okhttp3.internal.Util;

public abstract class RequestBody {

    /**
     * Returns the Content-Type header for this body, or null if it
     * is unknown.
     */
    @Nullable public abstract MediaType contentType();

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
     * or -1 if that count is unknown.
     */
    public long contentLength() throws IOException {
        // -1 means the length is unknown; subclasses override this when the size is known in
        // advance.
        return -1;
    }

    /** Writes the content of this request to {@code sink}. */
    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static RequestBody create(@Nullable MediaType contentType, String content) {
        // With no content type, UTF-8 is used and no charset is added to any header.
        Charset charset = Util.UTF_8;
        if (contentType != null) {
            //MediaType이 Null이 아닌경우 인코딩 방식을 추출
            charset = contentType.charset();
            //추출된 인코딩 방식이 null이면 charset=utf-8을 붙여 MediaType을 새롭게 정의
            if (charset == null) {
                charset = Util.UTF_8;
                // The charset is appended to the header so it matches the bytes actually sent;
                // "text/plain" becomes "text/plain; charset=utf-8".
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        //새롭게 정의된 RequestBody객체를 생성한다.
        return create(contentType, content.getBytes(charset));
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(@Nullable final MediaType contentType, final ByteString content) {
        //RequestBody의 서브 클래스이므로 추상메서드를 모두 구현한다.
        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() throws IOException {
                return content.size();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(@Nullable MediaType contentType, byte[] content) {
        // Sends the whole array: offset 0, count content.length.
        return create(contentType, content, 0, content.length);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(@Nullable final MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        //전달받은 데이터가 널인경우 예외를 발생
        if (content == null) throw new NullPointerException("content == null");
        //검사 데이터 범위를 넘어서는 오프셋이 존재하는 경우 예외를 발생
        Util.checkOffsetAndCount(content.length, offset, byteCount);

        return new RequestBody() {
            //RequestBody의 서브 클래스이므로 추상메서드를 모두 구현한다.
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // This is the slice length, not the array length; offset 2 and count 3 on a
                // 10-byte array report 3.
                return byteCount;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                // The caller's array is held directly, so changing it after create changes what is
                // written.
                sink.write(content, offset, byteCount);
            }
        };

    }

    /** Returns a new request body that transmits the content of {@code file}. */
    public static RequestBody create(@Nullable final MediaType contentType, final File file) {
        if (file == null) throw new NullPointerException("file == null");

        return new RequestBody() {
            //RequestBody의 서브 클래스이므로 추상메서드를 모두 구현한다.
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // This is read at call time, so a file that changes before writeTo can differ from
                // the length reported.
                return file.length();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    // Each writeTo opens a fresh source, so the body can be written more than
                    // once; finally closes it even if the write fails.
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
