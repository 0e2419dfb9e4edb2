package app.crypto.init;

import com.google.crypto.tink.hybrid.c_2;
import com.google.crypto.tink.prf.l_2;
import com.google.crypto.tink.proto.G2_2;
import com.google.crypto.tink.signature.y_2;
import com.google.crypto.tink.streamingaead.f_2;

import java.security.GeneralSecurityException;

/// Registers the Tink deterministic AEAD, hybrid, PRF, signature and streaming AEAD configurations.
public final class TinkRegistrar {
  private TinkRegistrar() { }
  @Deprecated
  public static final G2_2 legacyTemplateA = G2_2.L4();
  @Deprecated
  public static final G2_2 legacyTemplateB = G2_2.L4();
  @Deprecated
  public static final G2_2 legacyTemplateC = G2_2.L4();
  static {
    // Runs once, when the class is first loaded. A failure is rethrown as
    // ExceptionInInitializerError, and later uses of the class then fail too.
    try {
      registerLegacyConfigs();
    } catch (GeneralSecurityException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Registers legacy configurations of Tink.
   *
   * @deprecated Use {@link #registerConfigs} instead of this method.
   */
  @Deprecated
  public static void registerLegacyConfigs() throws GeneralSecurityException {
    registerConfigs();
  }

  /**
   * Each call runs in this fixed order. The first call that throws skips the rest, and the
   * exception reaches the caller.
   */
  public static void registerConfigs() throws GeneralSecurityException {
    com.google.crypto.tink.daead.b_2.b();
    c_2.b();
    l_2.a();
    y_2.b();
    f_2.b();
  }
}
