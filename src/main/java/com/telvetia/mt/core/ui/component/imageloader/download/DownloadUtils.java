package com.telvetia.mt.core.ui.component.imageloader.download;

import java.util.Locale;

/**
 * Where a file path points to, told by its scheme.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    public enum Protocol {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), UNKNOWN("");

        private final String scheme;

        Protocol(String scheme) {
            this.scheme = scheme;
        }

        /** The scheme of the path; UNKNOWN for a plain local path or null. */
        public static Protocol fromPath(String path) {
            if (path != null) {
                String lower = path.toLowerCase(Locale.US);
                for (Protocol protocol : values()) {
                    if (protocol != UNKNOWN && lower.startsWith(protocol.scheme + "://")) {
                        return protocol;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
