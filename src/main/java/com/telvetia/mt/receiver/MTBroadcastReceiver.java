/*
 * Routes broadcasts by action. Boot, user-present and time-zone changes go to handleSystemAction,
 * and the four file-transfer actions go to the shared TalkMessageSender. Every other action is
 * handed to TalkService unchanged. Extras carry the room, the message, and the room name or
 * forward flag. The receiver keeps no state beyond the last context it saw.
 */
package com.telvetia.mt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.service.TalkService;
import com.telvetia.mt.utils.BadgeUtils;

public class MTBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = MTBroadcastReceiver.class.getSimpleName();

    /**
     * Set on each onReceive and read by handleSystemAction in the boot case.
     */
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        AppLogger.debug(TAG, "onReceive action : " + intent.getAction());

        String action = intent.getAction();
        // ACTION_USER_PRESENT enters handleSystemAction but matches neither branch there, so it
        // has no effect and never reaches TalkService.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            handleSystemAction(context, action);

        } else if (
                "com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION".equals(action)   // 파일 전송
                        || "com.wemeets.meettalk.action.TALK_FILE_ID_SEND_ACTION".equals(action)    // 파일공유 전송
                        || "com.wemeets.meettalk.action.TALK_FILE_SEND_CANCEL_ACTION".equals(action) // 파일 전송 취소
                        || "com.wemeets.meettalk.action.TALK_FILE_FORWARD_ACTION".equals(action) // 파일 전달
        ) {
            handleTalkFileAction(intent);

        } else {
            TalkService.getInstance().sendIntent(intent);
        }
    }

    /**
     * Upload and share read the room, the message and the room name; forward reads the room, the
     * message and a boolean that defaults to false. Cancel reads only the message, which alone
     * identifies the upload.
     */
    private void handleTalkFileAction(Intent intent) {
        if ("com.wemeets.meettalk.action.TALK_FILE_SEND_ACTION".equals(intent.getAction())) {
            TalkMessageSender.Companion.getInstance().enqueueUpload((TalkRoom) intent.getParcelableExtra("ROOM_INFO"),
                    (TalkMessage) intent.getParcelableExtra("TALK_INFO"),
                    intent.getStringExtra("ROOM_NAME"));

        } else if ("com.wemeets.meettalk.action.TALK_FILE_SEND_CANCEL_ACTION".equals(intent.getAction())) {
            TalkMessageSender.Companion.getInstance().cancelUpload((TalkMessage) intent.getParcelableExtra("TALK_INFO"));

        } else if ("com.wemeets.meettalk.action.TALK_FILE_ID_SEND_ACTION".equals(intent.getAction())) {
            // 파일공유 전송
            TalkMessageSender.Companion.getInstance().sendFile((TalkRoom) intent.getParcelableExtra("ROOM_INFO"),
                    (TalkMessage) intent.getParcelableExtra("TALK_INFO"),
                    intent.getStringExtra("ROOM_NAME"));

        } else if ("com.wemeets.meettalk.action.TALK_FILE_FORWARD_ACTION".equals(intent.getAction())) {
            // 파일 전달
            TalkMessageSender.Companion.getInstance().sendFileRelay((TalkRoom) intent.getParcelableExtra("ROOM_INFO"),
                    (TalkMessage) intent.getParcelableExtra("TALK_INFO"),
                    intent.getBooleanExtra("TALK_MYTALK_FORWARD", false));
        }
    }

    /**
     * Boot refreshes the badge and returns. A time-zone change holds a short wake lock and then
     * notifies UpdateManager. Any other action does nothing here.
     */
    private void handleSystemAction(Context context, String action) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // 부팅 완료
            BadgeUtils.updateBadge(MTBroadcastReceiver.this.context);
            return;
        }

        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            acquireWakeLock(context);
            // The event code and four arguments go straight to UpdateManager.notifyUpdate; here
            // both ints are zero and both objects are null.
            dispatchEvent(1049895, 0, 0, null, null);
        }
    }

    private void dispatchEvent(int event, int arg1, int arg2, Object arg3, Object arg4) {
        UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.notifyUpdate(event, arg1, arg2, arg3, arg4);
    }

    private void acquireWakeLock(Context context) {
        PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may stay off.
        PowerManager.WakeLock wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Because it is not reference counted, the 3000 ms timeout of acquire below frees it
        // however many times it was acquired; nothing here calls release.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(3000);
    }
}
