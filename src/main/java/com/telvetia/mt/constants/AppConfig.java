package com.telvetia.mt.constants;

import android.content.Context;

import com.telvetia.mt.TMTApplication;

import java.io.File;
import java.util.regex.Pattern;

import app.config2.ServerConfig;

/**
 * App-wide settings: the features this build offers, where files are kept on the device, the
 * file server's upload addresses and the letter compose types.
 */
public final class AppConfig {

    public static boolean useAutoLogin = false;
    public static boolean useFileUpload = true;
    public static boolean useCalendar = true;
    public static boolean useAddressBook = true;
    public static boolean useEncryption = true;
    public static boolean useVoiceRecord = false;
    public static boolean useScreenShot = true;
    public static boolean useLetter = true;
    public static boolean useAnalytics = false;
    public static boolean enableVoice = true;
    public static boolean enableVideo = true;

    private AppConfig() {
    }

    public static final class Config {
        /**
         * Folders under the running Application's external files folder (set up again by each
         * Application at its start); each path ends with a separator.
         */
        public static final class StorageConfig {
            public static String tempDir;
            public static String dcimDir;
            public static String audioDir;
            public static String downloadDir;
            public static String DOWNLOAD_DIR;
            public static String shareDir;

            static {
                init();
            }

            public static void init() {
                tempDir = dir("temp");
                dcimDir = dir("DCIM");
                audioDir = dir("audio");
                downloadDir = dir("download");
                DOWNLOAD_DIR = downloadDir;
                shareDir = dir("share");
            }

            private static String dir(String name) {
                Context context = TMTApplication.appContext;
                File base = context.getExternalFilesDir(null);
                if (base == null) {
                    base = context.getFilesDir();
                }
                return new File(base, name).getAbsolutePath() + File.separator;
            }
        }
    }

    public static final class StorageConfig {
        public static final class Dir {
            public static final String tempDir = Config.StorageConfig.tempDir;
        }
    }

    public static final class ProtocolConfig {
        public static boolean isAliveMode = false;
    }

    public static final class ReleaseConfig {
        public static boolean isDebugBuild = false;
    }

    /** Upload addresses on the file server named in the server settings. */
    public static final class UploadUrls {
        public static String uploadUrl() {
            return ServerConfig.getFileUrl() + "/api/uploadFiles";
        }

        public static String uploadImagesUrl() {
            return ServerConfig.getFileUrl() + "/api/uploadImage";
        }

        public static String taskUploadUrl() {
            return ServerConfig.getFileUrl() + "/api/uploadFile";
        }

        public static String keepDbUploadUrl() {
            return ServerConfig.getFileUrl() + "/api/uploadFile";
        }

        public static String letterUploadUrl() {
            return ServerConfig.getFileUrl() + "/api/uploadFiles";
        }

        public static String reserveUploadUrl() {
            return ServerConfig.getFileUrl() + "/api/uploadFiles";
        }

        public static String getUploadReserveURL() {
            return reserveUploadUrl();
        }

        /** The HTML editor page, given the request parameters (Base64 JSON). */
        public static String getEditorUrl(String params) {
            return ServerConfig.getFileUrl() + "/editor/index.html?params=" + params;
        }
    }

    /** How a letter is being written. */
    public enum LetterType {
        NEW, TEMP, ANSWER, RESERVE
    }

    /** Which letter a reply or forward is built from. */
    public enum ReplyType {
        NONE, REPLY, REPLY_ALL, FORWARD
    }

    public static final class Validation {
        public static final class IdValidation {
            private static final Pattern SPECIAL = Pattern.compile("[\\\\^$.|?*+()\\[\\]{}]");

            public static boolean containsSpecialCharacters(String value) {
                return value != null && SPECIAL.matcher(value).find();
            }

            public static boolean isInvalid(String value) {
                return containsSpecialCharacters(value);
            }
        }
    }

    public static final class IdValidation {
        /** True when the search text is shorter than the two characters a search needs. */
        public static boolean isValid(String value) {
            return value == null || value.trim().length() < 2;
        }
    }
}
