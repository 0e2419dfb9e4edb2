package app.util3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvetia.mt.core.utils.AppLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

/**
 * 앱에서 사용하는 유틸을 모아놓은 클래스
 */
public class AppUtils {

    private static final String TAG = "d";
    /**
     * One shared toast is reused. Later calls only change its text, so the first context and
     * duration stay in effect.
     */
    private static Toast toast;

    private AppUtils() {
        super();
    }

    /**
     * 전화걸기 화면으로 이동
     *
     * @param context 화면을 그리기 위한 context
     * @param phoneNumber 이동할 phoneNumber
     * @return <code>true</code> 다이얼 화면으로 이동 성공,
     *         <code>false</code> 다이얼 화면으로 이동 실패
     */
    public static boolean dialPhone(Context context, String phoneNumber) {
        if (null == context) return false;

        if (StringUtils.isEmpty(phoneNumber)) return false;

        // ACTION_DIAL only fills in the number in the dialer and does not place the call.
        context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)));

        return true;
    }

    /**
     * 설치된 앱 버전 정보를 얻는다.
     *
     * @param context the context
     * @return the version
     */
    public static String getAppVersion(Context context) {
        // Stays null when the package lookup fails; callers must handle null.
        String app_ver = null;

        try {
            app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            AppLogger.debug(TAG, "getAppVer : " + app_ver);

        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debug(TAG, "NameNotFoundException:" + e.toString());
        }

        AppLogger.debug(TAG, "app version : " + app_ver);

        return app_ver;
    }

    /**
     * Get the build time stamp.
     *
     * @param context the context
     * @return the build stamp
     */
    public static String getBuildStamp(Context context) {
        String buildStamp = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            // The time of the classes.dex entry in the installed APK serves as the build time. Any
            // failure, including a missing entry, returns an empty string.
            ZipFile zf = new ZipFile(appInfo.sourceDir);
            long time;
            try {
                ZipEntry ze = zf.getEntry("classes.dex");
                time = ze.getTime();
            } finally {
                zf.close();
            }

            // The time is formatted in the device's default time zone.
            buildStamp = new SimpleDateFormat("yyyyMMdd.HHmm").format(new java.util.Date(time));

            //debug or release version decision
            boolean isDebugge = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

            if (!TextUtils.isEmpty(buildStamp)) {
                //debug
                if (isDebugge) {
                    buildStamp += ".d";
                } else {//release
                    buildStamp += ".r";
                }

                // The stamp has the form yyyyMMdd.HHmm, then .d or .r for debuggable or not, then
                // .n.
                buildStamp += ".n";
            }
        } catch (Exception e) {
        }

        return buildStamp;
    }

    /**
     * 주어진 URL로부터 IP주소를 얻는다.
     *
     * @param hostName the host name
     * @return the string[]
     */
    public static String[] resolveHostAddresses(String hostName) {
        // The result stays null when the host cannot be resolved or any other error occurs.
        InetAddress[] addresses = null;
        String[] addressStrings = null;

        try {
            addresses = InetAddress.getAllByName(hostName);
        } catch (UnknownHostException e) {
            AppLogger.debug(TAG, "UnknownHostException:" + e.toString());
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception", e);
        }

        if (addresses != null) {
            addressStrings = new String[addresses.length];

            for (int i = 0; i < addresses.length; i++) {
                addressStrings[i] = addresses[i].getHostAddress();
            }
        }

        return addressStrings;
    }

    /**
     * 시스템에 설정된 코드 정보를 얻는다.
     *
     * @param context the context
     * @param defaltValue the defalt value
     * @return the locale
     */
    public static String getLocaleCode(Context context, boolean defaltValue) {
        // Unlisted languages fall back to ko_KR. Only the language is compared, so en_GB gives
        // en_US.
        String rtn = "ko_KR";

        // True skips the lookup entirely and returns Default.
        if (defaltValue) return "Default";

        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();

            if (StringUtils.equals(Locale.KOREA.getLanguage(), language)) {
                rtn = "ko_KR";
            } else if (StringUtils.equals(Locale.US.getLanguage(), language)) {
                rtn = "en_US";
            } else if (StringUtils.equals(Locale.PRC.getLanguage(), language)) {
                rtn = "zh_CN";
            } else if (StringUtils.equals(Locale.JAPAN.getLanguage(), language)) {
                rtn = "ja_JP";
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getLocale, exception : " + e.toString());
        }

        AppLogger.debug(TAG, "getLocale, rtn : " + rtn);

        return rtn;
    }

    /**
     * 패키지명을 통해 해당앱이 설치되어있는지 확인
     *
     * @param context the context
     * @param packageName 설치확인할 apk 패키지명
     * @return <code>true</code> 설치되어 있음,
     *         <code>false</code> 설치되어 있지 않음
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any exception, not just NameNotFoundException, is treated as not installed.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Show toast.
     *
     * @param context the context
     * @param message the message
     * @param duration the duration
     */
    public static void showToast(Context context, CharSequence message, int duration) {
        if (null != message) {
            if (null == toast) {
                toast = Toast.makeText(context, message, duration);
            } else {
                toast.setText(message);
            }

            toast.show();
        }
    }

}
