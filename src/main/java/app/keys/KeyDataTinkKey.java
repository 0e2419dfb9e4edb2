package app.keys;

import com.google.crypto.tink.proto.k2_2;
import com.google.crypto.tink.tinkkey.d_2;
import com.google.crypto.tink.u_2;

import markers.Immutable;

/**
 * An implementation of {@link d_2} which wraps a {@link k2_2} together with a {@link u_2.b_2} option.
 */
@Immutable
public final class KeyDataTinkKey implements d_2 {

    private final k2_2 keyData;
    private final u_2.b_2 options;
    private final boolean secretMaterialFlag;

    public KeyDataTinkKey(k2_2 keyData, u_2.b_2 options) {
        // The flag is computed once, before any field is set. A null keyData throws
        // NullPointerException here.
        this.secretMaterialFlag = computeSecretMaterialFlag(keyData);
        this.keyData = keyData;
        this.options = options;
    }

    // Unknown, symmetric and private asymmetric key material count as secret.
    private static boolean computeSecretMaterialFlag(k2_2 keyData) {
        // Every other material type yields false.
        return keyData.R0() == k2_2.c_2.UNKNOWN_KEYMATERIAL
                || keyData.R0() == k2_2.c_2.SYMMETRIC
                || keyData.R0() == k2_2.c_2.ASYMMETRIC_PRIVATE;
    }

    @Override
    public boolean a() {
        return secretMaterialFlag;
    }

    /**
     * Always throws UnsupportedOperationException. The wrapped data is reached through getKeyData
     * and getOptions instead.
     */
    @Override
    public u_2 b() {
        throw new UnsupportedOperationException();
    }

    public u_2.b_2 getOptions() {
        return options;
    }

    public k2_2 getKeyData() {
        return keyData;
    }
}
