package app.crypto.init;

import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.config.internal.TinkFipsUtil;

import java.security.GeneralSecurityException;

/**
 * Bootstraps the Tink library.
 */
public final class TinkBootstrap {

  private TinkBootstrap() {}

  /**
   * Initializes Tink.
   *
   * @throws GeneralSecurityException if there is an error during initialization.
   */
  public static void initialize() throws GeneralSecurityException {
    TinkConfig.register();
  }

  /**
   * Only reads state through TinkFipsUtil.useOnlyFips(). It never calls initialize itself.
   */
  public static boolean isConfigured() {
    return TinkFipsUtil.useOnlyFips();
  }
}
