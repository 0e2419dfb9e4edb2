package app.keys;

import com.google.crypto.tink.internal.g_2;
import com.google.crypto.tink.proto.m2_2;
import com.google.crypto.tink.tinkkey.b_2;
import com.google.crypto.tink.tinkkey.d_2;

/**
 * A {@link b_2} built from a key, its status and a key id; the status is converted with {@code g_2.a}.
 */
public final class KeyWithStatus extends b_2 {
    /**
     * Only the status is converted. The key and keyId reach b_2 unchanged.
     */
    public KeyWithStatus(d_2 key, m2_2 status, int keyId) {
        super(key, g_2.a(status), keyId);
    }
}
