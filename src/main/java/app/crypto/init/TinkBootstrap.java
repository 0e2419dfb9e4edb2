package app.crypto.init;

import com.google.crypto.tink.P_2;
import com.google.crypto.tink.config.internal.c_2;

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
    P_2.J();
  }

  /**
   * Only reads state through c_2.e(). It never calls initialize itself.
   */
  public static boolean isConfigured() {
    return c_2.e();
  }
}
