package com.telvetia.mt.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.repository.LetterRepository;

import java.util.List;

import app.preferences.PreferenceStore;
import talk.factory.TalkDAOFactory;

/**
 * Unread-count helpers and launcher badge broadcasts.
 */
public class BadgeUtils {
    private static final String TAG = "h";

    /**
     * 생성자
     */
    private BadgeUtils() {
    }

    /**
     * 미확인 톡 메세지 건수를 가져오기.
     */
    public static int getUnreadCount(final Context context) {
        // On DaoException the sum gathered up to that point is returned, or 0 if the room query
        // itself fails.
        int count = 0;

        try {
            int userIdnfr = PreferenceStore.getInstance(context).getUserIdnfr();

            // 대화방 목록 조회
            List<TalkRoom> roomList = TalkDAOFactory.getRoomListByUser(userIdnfr, false);

            for (TalkRoom talkRoom : roomList) {
                // Only rooms whose settings are enabled add to the count.
                if (talkRoom.settings.isAlarm()) {
                    count += TalkDAOFactory.getUnReadMessageCountByRoom(talkRoom.messageId, userIdnfr);
                }
            }
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }

        return count;
    }

    /**
     * DM 앱이 설치 되어있는지
     */
    public static boolean isDmAppInstalled(Context context) {
        try {
            // Presence check only; NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo("com.telvetia.dm", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 뱃지 카운트를 업데이트 한다.
     */
    public static int updateBadge(final Context context) {
        int count = 0;

        try {
            int userIdnfr = PreferenceStore.getInstance(context).getUserIdnfr();

            // Talk unread plus letter unread. Only DaoException is caught; if it is thrown, count
            // stays 0.
            count = TalkDAOFactory.getUnReadMessageCount(userIdnfr) + LetterRepository.Companion.getInstance().countUnread();
        } catch (DaoException e) {
            if (AppLogger.isLogcatEnabled()) {
                e.printStackTrace();
            } else {
                AppLogger.error(TAG, e.getMessage());
            }
        }
        // send badge count broadcast
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // The broadcast is sent even after a failed query, then carrying 0.
        intent.putExtra("badge_count", count);
        // The package and class extras tell the receiver which app icon the count belongs to.
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "com.telvetia.mt.ui.main.IntroActivity");
        context.sendBroadcast(intent);

        return count;
    }

    /**
     * 임의의 카운트로 뱃지 카운트를 변경한다.
     */
    public static void sendBadgeCount(Context context, int count) {
        // send badge count broadcast
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        // Same extras as updateBadge; keep both in step.
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "com.telvetia.mt.ui.main.IntroActivity");

        context.sendBroadcast(intent);
    }
}
