/*
 * Static helpers for attachment files. They sort file names by extension into categories, icons
 * and colors, and check a name against the allowed extensions kept in PreferenceStore. They also
 * test link targets, expiry dates and whether an app update is due, split lists into pages, find a
 * free name in the public Downloads folder, and open or stream a file through an ACTION_VIEW
 * intent. Parsing of names and extensions goes to the same-named class in core.utils, so these
 * methods differ only in which extensions they list and what they map them to. No state is kept
 * between calls.
 */
package com.telvetia.mt.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StringUtils3;

import app.preferences.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {

    /**
     * Log tag for the debug and error lines written below.
     */
    private static final String TAG = "s";


    /**
     * 생성자.
     */
    private FileUtils2() {
    }

    /**
     * 파일의 종류를 얻기 위함. 이미지(0), 동영상(1), 오디오(2), 문서(3), 기타(4).
     *
     * @param fileName
     * @return
     */
    public static short getFileCategory(final String fileName) {
        // The checks run in this order, so a name that more than one checker accepts gets the
        // lowest category number.
        if (com.telvetia.mt.core.utils.FileUtils2.isImageFile(fileName)) {
            return 0;
        } else if (com.telvetia.mt.core.utils.FileUtils2.isVideoFile(fileName)) {
            return 1;
        } else if (com.telvetia.mt.core.utils.FileUtils2.isAudioFile(fileName)) {
            return 2;
        } else if (com.telvetia.mt.core.utils.FileUtils2.isDocumentFile(fileName)) {
            return 3;
        } else {
            return 4;
        }
    }

    /** The same as getFileCategory, under the name callers use. */
    public static short getFileType(final String fileName) {
        return getFileCategory(fileName);
    }

    /** The same as getFileIconByName, under the name callers use. */
    public static int getIconResource(final String fileName) {
        return getFileIconByName(fileName);
    }

    /**
     * 파일의 확장자에 따른 색상 지정하기.
     *
     * @param extension
     * @return
     */
    public static int getFileColor(Context context, final String extension) {
        // Matching is case-sensitive: only upper-case input such as "PDF" matches, and "pdf" gets
        // the default color. PPSX/PPS and PPTX/PPT share one color.
        int color = ContextCompat.getColor(context, R.color.letter_file_default);

        if (!StringUtils3.isEmpty(extension)) {
            if (extension.equals("TXT")) {
                color = ContextCompat.getColor(context, R.color.letter_file_default);
            } else if (extension.equals("DOCX") || extension.equals("DOC") || extension.equals("HWP") || extension.equals("HWPX")) {
                color = ContextCompat.getColor(context, R.color.letter_file_upload);
            } else if (extension.equals("XLSX") || extension.equals("XLS")) {
                color = ContextCompat.getColor(context, R.color.letter_file_complete);
            } else if (extension.equals("PPSX") || extension.equals("PPS")) {
                color = ContextCompat.getColor(context, R.color.letter_file_ppt);
            } else if (extension.equals("PPTX") || extension.equals("PPT")) {
                color = ContextCompat.getColor(context, R.color.letter_file_ppt);
            } else if (extension.equals("HTML")) {
                color = ContextCompat.getColor(context, R.color.letter_file_etc);
            } else if (extension.equals("PDF")) {
                color = ContextCompat.getColor(context, R.color.letter_file_cancel);
            } else {
                color = ContextCompat.getColor(context, R.color.letter_file_default);
            }
        }

        return color;
    }

    /**
     * 확장자에 따른 큰 아이콘 리소스.
     *
     * @param extension
     * @return
     */
    public static int getFileIconLargeRes(Context context, final String extension) {
        // An empty extension keeps the TXT image, while an unknown non-empty one gets the no-icon
        // image. Matching is case-sensitive, and DOC-like types share the TXT image.
        int res = R.drawable.bg_file_txt_64243;

        if (!StringUtils3.isEmpty(extension)) {
            if ("TXT".equals(extension)) {
                res = R.drawable.bg_file_txt_64243;
            } else if ("DOCX".equals(extension) || "DOC".equals(extension) || "HWP".equals(extension)) {
                res = R.drawable.bg_file_txt_64243;
            } else if ("XLSX".equals(extension) || "XLS".equals(extension)) {
                res = R.drawable.bg_file_xsl_64;
            } else if ("PPSX".equals(extension) || "PPS".equals(extension)) {
                res = R.drawable.bg_file_pps_64;
            } else if ("PPTX".equals(extension) || "PPT".equals(extension)) {
                res = R.drawable.bg_file_ppt_64;
            } else if ("HTML".equals(extension)) {
                res = R.drawable.bg_file_etc_64;
            } else if ("PDF".equals(extension)) {
                res = R.drawable.bg_file_pdf_64;
            } else {
                res = R.drawable.bg_common_image_noicon;
            }
        }

        return res;
    }

    public static int getFileIconSmallRes(Context context, final String extension) {
        // The small-icon twin of getFileIconLargeRes, with the same keys, the same case-sensitive
        // matching and the same fallbacks, mapped to the 24-sized images.
        int res = R.drawable.bg_file_txt_243;

        if (!StringUtils3.isEmpty(extension)) {
            if ("TXT".equals(extension)) {
                res = R.drawable.bg_file_txt_243;
            } else if ("DOCX".equals(extension) || "DOC".equals(extension) || "HWP".equals(extension)) {
                res = R.drawable.bg_file_txt_243;
            } else if ("XLSX".equals(extension) || "XLS".equals(extension)) {
                res = R.drawable.bg_file_xsl_24;
            } else if ("PPSX".equals(extension) || "PPS".equals(extension)) {
                res = R.drawable.bg_file_pps_24;
            } else if ("PPTX".equals(extension) || "PPT".equals(extension)) {
                res = R.drawable.bg_file_ppt_24;
            } else if ("HTML".equals(extension)) {
                res = R.drawable.bg_file_etc_24;
            } else if ("PDF".equals(extension)) {
                res = R.drawable.bg_file_pdf_24;
            } else {
                res = R.drawable.bg_file_noicon_24;
            }
        }

        return res;
    }

    /**
     * 파일명에 따라 아이콘 구하기.
     *
     * @param fileName
     * @return
     */
    public static int getFileIconByName(final String fileName) {
        int res = R.drawable.bg_file_txt;
        // Upper-casing here makes the match case-insensitive, so "Report.Pdf" gets the PDF icon.
        // An empty extension keeps the TXT icon.
        String extension = com.telvetia.mt.core.utils.FileUtils2.getExtension(fileName).toUpperCase();

        if (!StringUtils3.isEmpty(extension)) {
            if ("TXT".equals(extension)) {
                res = R.drawable.bg_file_txt;
            } else if ("DOCX".equals(extension) || "DOC".equals(extension) || "HWP".equals(extension) || "HWPX".equals(extension)) {
                res = R.drawable.bg_file_docx;
            } else if ("XLSX".equals(extension) || "XLS".equals(extension)) {
                res = R.drawable.bg_file_xls;
            } else if ("PPSX".equals(extension) || "PPS".equals(extension)) {
                res = R.drawable.bg_file_pps;
            } else if ("PPTX".equals(extension) || "PPT".equals(extension)) {
                res = R.drawable.bg_file_ppt;
            } else if ("HTML".equals(extension)) {
                res = R.drawable.bg_file_etc;
            } else if ("PDF".equals(extension)) {
                res = R.drawable.bg_file_pdf;
            } else if (com.telvetia.mt.core.utils.FileUtils2.isArchiveFile(fileName)) {
                res = R.drawable.bg_file_zip;
            } else {
                res = R.drawable.bg_file_txt;
            }
        }

        return res;
    }

    /**
     * 문서 파일 여부를 가져오기 위함.
     *
     * @param fileName
     * @return
     */
    public static boolean isDocumentType(final String fileName) {
        // The match is case-insensitive and covers the 13 document extensions of the icon table.
        // Archives, images and media are not counted as documents.
        String extension = com.telvetia.mt.core.utils.FileUtils2.getExtension(fileName).toUpperCase();

        return "TXT".equals(extension) ||
                "DOCX".equals(extension) ||
                "DOC".equals(extension) ||
                "HWP".equals(extension) ||
                "HWPX".equals(extension) ||
                "XLSX".equals(extension) ||
                "XLS".equals(extension) ||
                "PPSX".equals(extension) ||
                "PPS".equals(extension) ||
                "PPTX".equals(extension) ||
                "PPT".equals(extension) ||
                "HTML".equals(extension) ||
                "PDF".equals(extension);
    }

    /**
     * 첨부가능한 확장자인지 아닌지 알기 위함.
     *
     * @param fileName
     * @return
     */
    public static boolean isAllowedExtension(Context context, final String fileName) {
        // The "all" flag wins. An empty stored list also allows everything; otherwise the
        // lower-cased extension must equal one entry of the stored list.
        if (PreferenceStore.getInstance(context).isFileExtensionAll())
            return true;
        else {
            // The list is read from preferences on each call, so a change to it takes effect at
            // the next check.
            String extensions = PreferenceStore.getInstance(context).getFileExtension();
            if (TextUtils.isEmpty(extensions)) {
                return true;
            } else {
                // A name without an extension is not in the list, and a part of an entry ("pp" of
                // "ppt") is not one.
                String extension = com.telvetia.mt.core.utils.FileUtils2.getExtension(fileName).toLowerCase();
                if (extension.isEmpty()) {
                    return false;
                }
                // Any run of characters other than letters and digits acts as a separator, so
                // "doc, PDF;hwp" gives doc, pdf and hwp. A leading separator yields an empty first
                // entry, which can never match because an empty extension has already returned
                // false.
                for (String allowed : extensions.toLowerCase().split("[^a-z0-9]+")) {
                    if (allowed.equals(extension)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * 외부 URL 여부를 판별한다. (tmt:// 를 포함하지 않으면 외부 URL)
     *
     * @param url
     * @return
     */
    public static boolean isExternalUrl(final String url) {
        // A null URL counts as external.
        if (url == null) {
            return true;
        } else {
            return !(url.toLowerCase().indexOf("tmt://") != -1);
        }
    }

    /**
     * 유효한 기간의 파일인지, 아닌지를 판별한다.
     *
     * @param expireDate yyyyMMddHHmmssSSS 형태의 날짜
     * @return true: 기간이 남은 정상 파일, false: 기간이 지난 만료 파일
     */
    public static boolean isDateValid(final String expireDate) {
        boolean valid = true;

        // An empty expiry date means the file never expires.
        if (!StringUtils3.isEmpty(expireDate)) {
            // Both times are rendered in the same 17-digit pattern and read as numbers. Their
            // numeric order is then their time order, and such a number fits in a long. A file
            // whose expiry equals the current time is still valid.
            long currentTime = StringUtils3.toLong(DateUtils.formatNow("yyyyMMddHHmmssSSS"));
            long durationTime = StringUtils3.toLong(DateUtils.convertTimeFormat(expireDate, "yyyyMMddHHmmssSSS"));

            if (currentTime > durationTime) {
                valid = false;
            }

            // Every non-empty check is logged at error level, whether or not the file is valid.
            AppLogger.error(
                TAG, "isFileValidDuration : currentTime = " + currentTime + ", durationTime = " + durationTime + "(date:" + expireDate + "), valid = " +
                    valid
            );
        }

        return valid;
    }

    /**
     * 최신버전으로 업데이트 필요한지를 판별한다.
     *
     * @param context
     * @return
     */
    public static boolean isUpdateRequired(Context context) {
        // 설치된 버전과 최신 버전을 '.' 단위로 나누어 숫자로 비교한다
        String appVersion = KeyboardUtils.getAppVersion(context);
        String latestVersion = PreferenceStore.getInstance(context).getLatestBinaryVersion();

        // No update is reported unless the latest version, the installed version and the download
        // URL are all known.
        if (StringUtils3.isEmpty(latestVersion) ||
                StringUtils3.isEmpty(appVersion) ||
                StringUtils3.isEmpty(PreferenceStore.getInstance(context).getBinaryDownloadUrl())) {
            return false;
        }

        String curApp[] = appVersion.split("\\.");
        String latestApp[] = latestVersion.split("\\.");
        // The comparison runs to the longer version. A part missing from the shorter one reads as
        // 0, so "1.2" and "1.2.0" compare as equal and give false.
        int longLen = Math.max(curApp.length, latestApp.length);

        boolean result = false;

        for (int i = 0; i < longLen; ++i) {

            int app = 0;
            int latestest = 0;

            try {
                app = Integer.parseInt(curApp[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                app = 0;
            }

            try {
                latestest = Integer.parseInt(latestApp[i]);
            } catch (ArrayIndexOutOfBoundsException e) {
                latestest = 0;
            }

            // The first part that differs decides the result, and later parts are not read. For
            // example, "1.2.9" against "1.10" compares 2 < 10 and returns true, whereas a string
            // comparison would order them the other way.
            if (app != latestest) {
                if (app < latestest) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            }

        }

        return result;
    }

    /**
     * 리스트를 pageSize 크기의 묶음으로 나눈다.
     */
    public static <T> List<List<T>> partition(List<T> list, int pageSize) {
        List<List<T>> result = new ArrayList<>();

        if (list != null) {
            // pageSize must be positive, since zero makes this division throw ArithmeticException.
            // With 7 items and pageSize 3, fullGrp is 2 and the loop makes 3 groups.
            int fullGrp = list.size() / pageSize;
            int grpCnt = fullGrp + 1; //정수 나눗셈에서 발생할 수 있는 나머지있는 케이스.

            for (int grpIndex = 0; grpIndex < grpCnt; grpIndex++) {
                int startIndex = grpIndex * pageSize;
                // Only the last group, at index fullGrp, takes the remainder. With 7 items that is
                // [6,7); with 6 items it is [6,6), which is empty.
                int endIndex = fullGrp == grpIndex ? startIndex + (list.size() % pageSize) : startIndex + pageSize;
                List<T> subList = list.subList(startIndex, endIndex);

                // An empty tail group is dropped, so a list of exactly 6 gives two groups. Each
                // group is a subList view backed by the given list.
                if (subList.size() > 0) {
                    result.add(subList);
                }
            }
        }

        return result;
    }

    /**
     * 외부 다운로드폴더에서 중복된 이름의 파일이 있는지 찾기 위한 문자열을 만드는 기능.
     *
     * @param fileName
     * @return
     */
    public static String buildDownloadPath(final String fileName) {
        String sourceFileExt = com.telvetia.mt.core.utils.FileUtils2.getExtension(fileName);
        String sourceFileName = com.telvetia.mt.core.utils.FileUtils2.getFileNameWithoutExtension(fileName);

        // The first clash gets the suffix -2, not -1.
        int dupleNum = 2;
        String newFileName = sourceFileName + (TextUtils.isEmpty(sourceFileExt) ? "" : "." + sourceFileExt);
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + newFileName;
        File mainFile = new File(filePath);

        // Each pass probes the next number until a name is free. If "report.pdf" and
        // "report-2.pdf" exist, the result is ".../report-3.pdf". A name without an extension gets
        // no dot. Only the path is returned; no file is created here.
        while (mainFile.exists()) {
            newFileName = sourceFileName + "-" + dupleNum + (TextUtils.isEmpty(sourceFileExt) ? "" : "." + sourceFileExt);
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + newFileName;
            mainFile = new File(filePath);

            dupleNum++;
        }

        return filePath;
    }

    /**
     * 파일을 연다.
     *
     * @param context
     * @param filePath
     * @throws ActivityNotFoundException
     */
    public static void openFile(Context context, String filePath) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = null;
        // The extension is upper-cased so the table below ignores case.
        String extension = com.telvetia.mt.core.utils.FileUtils2.getExtension(filePath).toUpperCase();

        if ("PDF".equals(extension)) {
            mimeType = "application/pdf";
        } else if ("PPT".equals(extension) || "PPTX".equals(extension)) {
            mimeType = "application/vnd.ms-powerpoint";
        } else if ("DOC".equals(extension) || "DOCX".equals(extension)) {
            mimeType = "application/msword";
        } else if ("XLS".equals(extension) || "XLSX".equals(extension)) {
            mimeType = "application/vnd.ms-excel";
        } else if ("HWP".equals(extension) || "HWPX".equals(extension)) {
            mimeType = "application/x-hwp";
        } else if ("TXT".equals(extension)) {
            mimeType = "text/plain";
        } else if ("HTML".equals(extension)) {
            mimeType = "text/html";
        } else if ("ZIP".equals(extension)) {
            mimeType = "application/zip";
        } else if (com.telvetia.mt.core.utils.FileUtils2.isMediaFile(filePath)) {
            mimeType = "video/*";
        } else if (com.telvetia.mt.core.utils.FileUtils2.isImageFile(filePath)) {
            mimeType = "image/*";
        }

        // Extensions missing from the table fall back to the platform map, which is keyed by
        // lower-case extensions.
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }

        AppLogger.debug(TAG, "mimeType : " + mimeType);

        // With no known type, the method throws the same exception a missing viewer would, and it
        // does so before any URI is built.
        if (TextUtils.isEmpty(mimeType)) {
            throw new ActivityNotFoundException();
        } else {
            // The authority is the package name plus ".provider". FileProvider throws
            // IllegalArgumentException if the file lies outside that provider's configured paths.
            Uri filePathUri = FileProvider.getUriForFile(
                    context, context.getPackageName() + ".provider",
                    new File(filePath)
            );
            // The viewing app gets read access only to this content URI, through the grant flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // 읽기권한 부여
            intent.setDataAndType(filePathUri, mimeType);

            context.startActivity(intent);
        }
    }

    /**
     * 동영상과 음악은 스트리밍으로 재생.
     *
     * @param context  Intent에 사용될 컨텍스트
     * @param filePath mime 타입 판별에 사용될 파일 경로
     * @param url      스트림 원본이 되는 URL
     * @throws ActivityNotFoundException
     */
    public static void playMedia(Context context, String filePath, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = "video/*";

        if (com.telvetia.mt.core.utils.FileUtils2.isVideoFile(filePath)) {
            mimeType = "video/*";
        } else if (com.telvetia.mt.core.utils.FileUtils2.isAudioFile(filePath)) {
            mimeType = "audio/*";
        }

        AppLogger.debug(TAG, "mimeType : " + mimeType);

        // The stream URL is the intent's data, while filePath only chooses the MIME type. The
        // local file does not need to exist.
        intent.setDataAndType(Uri.parse(url), mimeType);
        context.startActivity(intent);
    }
}
