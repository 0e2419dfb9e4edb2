package com.telvetia.meettalk;

/**
 * The build's settings for the app (Android's build would generate this class).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvetia.meettalk";
  /** The schedule's video-conference entries and the face-talk call are part of this build. */
  public static final boolean enableVideoCall = true;
}
