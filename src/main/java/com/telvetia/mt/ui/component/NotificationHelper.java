/*
 * Builds and posts the app's message notifications from the extras of an incoming intent, and
 * shows an ongoing notice for the do-not-disturb period. One shared instance holds the
 * notification manager and the preference store. postNotification reads the sound, vibration,
 * preview and do-not-disturb settings from that store, keeps or recreates a notification channel
 * that matches them, styles the notification and posts it under a tag taken from the room, the
 * letter or the project topic. It also records the last room or letter thread notified in the
 * preferences; the cancel methods reset these values and the getters read them back.
 * notifyWithWakeLock and notifySilently are the entry points for messages, and only the first
 * allows sound and vibration and turns the screen on.
 */
package com.telvetia.mt.ui.component;

import app.state.GlobalState;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.settings.SettingsAlarmDoNotDisturbActivity;
import com.telvetia.mt.utils.ShortcutUtil;
import com.telvetia.mt.utils.TalkMessageUtil;

import app.preferences.PreferenceStore;

import java.util.List;

/**
 * 애플리케이션에서 Notification 을 담당하고 있는 Helper Class
 */
public class NotificationHelper {

    private static final String TAG = "m";

    /**
     * Created by the first getInstance call; it keeps the context passed at that time.
     */
    private static NotificationHelper instance;

    private Context                   context;
    private NotificationManager       notificationManager;
    private PreferenceStore           settings        = null;

    private static final String keyConstant = "kka";
    private static final String sampleText  = "SOME_SAMPLE_TEXT";

    /**
     * The default notification text colour, filled lazily by initTextColor; null means it has not
     * been looked up yet.
     */
    private Integer textColor = null;

    private NotificationHelper(Context c) {
        notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        context = c;
        settings = PreferenceStore.getInstance(c);
    }

    /**
     * 기본 Notification 레이아웃에서 텍스트 색상을 추출
     */
    private void initTextColor() {
        // The lookup runs once; after a colour has been stored, later calls return at once.
        if (textColor != null) {
            return;
        }
        try {
            // Builds a throwaway platform notification titled with sampleText and applies its
            // content view into a detached LinearLayout, so the TextView that shows that title can
            // be found and its colour read.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(sampleText);
            builder.setTicker("Utest");
            builder.setContentIntent(null);
            Notification notification = builder.getNotification();
            ViewGroup group = new LinearLayout(context);
            findTextColor((ViewGroup) notification.contentView.apply(context, group));
            group.removeAllViews();
        } catch (Exception e) {
            // Any failure, such as a missing content view, stops the lookup and stores the
            // fallback instead.
            textColor = android.R.color.white;
        }
    }

    /**
     * Creates the single instance lazily; later calls ignore their context argument and get the
     * instance bound to the first one.
     */
    public static NotificationHelper getInstance(Context c) {
        if (instance == null) {
            instance = new NotificationHelper(c);
        }
        return instance;
    }

    /**
     * Notification을 게시하는 것을 담당하는 메소드
     *
     * @param intent 클릭시 실행할 Activity 를 지정
     * @param isWakeLock WakeLock 상태로 게시할 경우 true(진동과 벨소리가 동작하게 됨), 무음으로 게시할 경우 false
     */
    private void postNotification(Intent intent, boolean isWakeLock, int notifyId) {
        // 벨소리 설정
        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" +
                settings.getAlarmSelectFile());

        // The SDK level decides both the PendingIntent flags and whether a channel has to be found
        // or created.
        int version = Build.VERSION.SDK_INT;

        // Notification을 받을 때 intent를 실행 시키기 위한 pendingIntent
        PendingIntent contentIntent = null;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there. The request code is the current time truncated to int, so each post gets its own
        // PendingIntent instead of reusing an earlier one that has other extras, and FLAG_ONE_SHOT
        // lets it fire once.
        if (version >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // Every talk type except 4100 and 4101 reads this room's fields later without a check, so
        // those intents must carry ROOM_INFO.
        TalkRoom talkRoom = intent.getParcelableExtra("ROOM_INFO");

        String senderInfo = intent.getStringExtra("SENDER_INFO");
        String msg = intent.getStringExtra("MESSAGE");
        int talkType = intent.getIntExtra("TALK_TYPE", 4097); // 기본 톡 메세지 형태
        // Defaults to 1 and becomes the badge number set on the builder.
        int unreadCount = intent.getIntExtra("UNREAD_COUNT", 1);
        boolean useMessageStyle = true;

        String letterId = intent.getStringExtra("LETTER_ID");

        // The default branch, 4098 and 4099 store the room's message id, 4100 stores the letter
        // id, and 4101 and 4102 store nothing. Every listed type turns the messaging style off, so
        // only the default branch gets the conversation layout.
        if (talkType == 4099) {
            settings.setLastNotiRoomId(talkRoom.messageId);
            context.getResources().getString(R.string.warn_doNotDisturb_title);
            useMessageStyle = false;
        } else if (talkType == 4098) {
            settings.setLastNotiRoomId(talkRoom.messageId);
            context.getResources().getString(R.string.ringtone_sub_doNotDisturbTime);
            useMessageStyle = false;
        } else if (talkType == 4100) {
            settings.setLastNotiThreadId(letterId);
            context.getResources().getString(R.string.label_mail);
            useMessageStyle = false;
        } else if (talkType == 4101) {
            context.getResources().getString(R.string.project_board_title);
            useMessageStyle = false;
        } else if (talkType == 4102) {
            context.getResources().getString(R.string.file_download_success);
            useMessageStyle = false;
        } else {
            settings.setLastNotiRoomId(talkRoom.messageId);
        }

        // Types 4101 and 4102 keep their text as sent. For the rest, a room of type 30 always
        // shows the push_recall text; otherwise the real text is shown only when preview is on and
        // the text is non-empty. For example, preview on with MESSAGE "hi" keeps "hi", while
        // preview off or an empty MESSAGE gives the generic received-message text.
        if (talkType != 4101 && talkType != 4102) {
            if (talkRoom != null && talkRoom.roomType == 30) {
                msg = context.getResources().getString(R.string.push_recall);
            } else if (!(StringUtils3.isTrue(settings.getIsMessagePreview()) && !StringUtils3.isEmpty(msg))) {
                msg = context.getResources().getString(R.string.push_receiveMessage);
            }
        }

        // Quiet hours apply only when the setting is on and the current HHmmss time lies in the
        // stored start-to-end range; during them the channel gets default importance and neither
        // sound nor vibration.
        String currentTime = DateUtils.getNowFormatted("HHmmss");
        boolean isDoNotDisturb = false;
        if (StringUtils3.isTrue(settings.getIsDoNotDisturb()) &&
                DateUtils.isInRange(currentTime, settings.getDoNotDisturbStart(), settings.getDoNotDisturbEnd(), "HHmmss")) {
            isDoNotDisturb = true;
        }

        boolean isRingtone = false;
        boolean isVibrate = false;
        // Silent posts leave both flags false. With a wake lock, sound needs the ringtone setting
        // on, quiet hours off, and either the in-conversation ringtone setting on or no
        // conversation screen open. For example, ringtone on, the in-conversation setting off and
        // a conversation screen showing gives no sound, while vibration can still be on.
        if (isWakeLock) {
            // 벨소리 체크 여부
            isRingtone = StringUtils3.isTrue(settings.getIsRingtoneAlarm()) &&
                    !isDoNotDisturb &&
                    (StringUtils3.isTrue(settings.getIsTalkingRingtoneAlarm()) || !GlobalState.isConversationActivity);

            // 진동 체크 여부
            isVibrate = StringUtils3.isTrue(settings.getIsVibratorAlarm()) && !isDoNotDisturb;
        }

        // A channel's id is the current time to the millisecond, so each created channel gets a
        // fresh id; existing channels are matched by name below, not by id.
        String channelId = DateUtils.formatNow("yyyyMMddHHmmssSSS");
        String channelName = context.getResources().getString(R.string.ringtone_both);
        // The name follows the wanted behaviour. No sound and no vibration gives the mute name,
        // and sound without vibration gives the sound name. Vibration alone keeps the both name;
        // the sound check below tells such a channel apart from a sounding one with the same name.
        // For notifyId 4099, when there is any alert, the do-not-disturb names replace these.
        if (!isVibrate && !isRingtone) {
            // 무음
            channelName = context.getString(R.string.ringtone_mute);
        } else {
            if (!isVibrate) {
                channelName = context.getResources().getString(R.string.ringtone_sound);
            }
            if (notifyId == 4099) {
                channelName = context.getResources().getString(R.string.noti_channel_do_not_disturb);
                if (!isVibrate) channelName = context.getResources().getString(R.string.noti_channel_do_not_disturb_sound_only);
            }
        }

        // An app cannot change a channel's sound, vibration or importance after creating it. So a
        // channel with the chosen name is kept only if all three match the current settings, and
        // any other channel with that name is deleted. If none is left, a new channel is created
        // with the fresh id.
        if (version >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            List<NotificationChannel> list = notificationManager.getNotificationChannels();
            boolean channelVibrate;
            Uri channelSound;
            int importance;

            if (list != null) {
                for (NotificationChannel item : list) {
                    if (item.getName().equals(channelName)) {
                        channelSound = item.getSound();
                        channelVibrate = item.shouldVibrate();

                        AppLogger.error(TAG, "Channel name" + item.getName());

                        // A channel matches when it has no sound if silence is wanted, or
                        // otherwise the same path as the chosen alarm file. Its vibration flag
                        // must equal isVibrate, and its importance must be DEFAULT during quiet
                        // hours or HIGH outside them.
                        boolean isValidChannel = true;
                        if (isRingtone == false) {
                            if (channelSound != null) isValidChannel = false;
                        } else {
                            if (channelSound == null || !alarmSound.getPath().equalsIgnoreCase(channelSound.getPath())) isValidChannel = false;
                        }

                        if (isVibrate != channelVibrate) {
                            isValidChannel = false;
                        }

                        if (isDoNotDisturb && item.getImportance() != NotificationManager.IMPORTANCE_DEFAULT) {
                            isValidChannel = false;
                        } else if (!isDoNotDisturb && item.getImportance() != NotificationManager.IMPORTANCE_HIGH) {
                            isValidChannel = false;
                        }

                        // If several channels share the name, the last valid one is used and every
                        // invalid one is deleted.
                        if (isValidChannel) {
                            channel = item;
                        } else {
                            AppLogger.error(TAG, "Channel Delete!!!");
                            AppLogger.error(TAG, "isVibrate=$isVibrate, channelVibrate=$channelVibrate");
                            AppLogger.error(TAG, "isSound=$isSound, path=" + alarmSound.getPath());
                            AppLogger.error(TAG, "channelSound=$channelSound, channelSound=" + (channelSound != null ? channelSound.getPath() : "null"));
                            AppLogger.error(TAG, "isDoNotDisturb=$isDoNotDisturb, importance=" + (item.getImportance() == NotificationManager.IMPORTANCE_HIGH ? "HIGH" : "DEF"));

                            // 채널 삭제!
                            notificationManager.deleteNotificationChannel(item.getId());
                        }
                    }
                }
                if (channel == null) {
                    // 채널 없으므로 설정에 맞는 채널 생성!

                    importance = NotificationManager.IMPORTANCE_HIGH;
                    if (isDoNotDisturb) importance = NotificationManager.IMPORTANCE_DEFAULT;
                    channel = new NotificationChannel(channelId, channelName, importance);

                    // * 벨소리 설정
                    if (isRingtone) {
                        // Sonification content with notification usage makes the channel play the
                        // chosen raw resource as a notification sound.
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                        channel.setSound(alarmSound, audioAttributes);
                    } else {
                        // A null sound makes the channel silent; a new channel would otherwise
                        // play the default notification sound.
                        channel.setSound(null, null);
                    }
                    // 부가속성 체크
                    if (isVibrate) {
                        // The pattern waits 1000 ms, vibrates for 1000 ms, then pauses for 1000
                        // ms.
                        channel.setVibrationPattern(new long[]{1000, 1000, 1000});
                        channel.enableVibration(true);
                    } else {
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(false);
                    }
                    // * 채널을 등록
                    notificationManager.createNotificationChannel(channel);
                }
                // Posting uses the id of the kept or newly created channel; if the manager
                // returned no list, the timestamp id stays as it is.
                channelId = channel.getId();
            }
        }

        // The text is parsed once and used both as the collapsed content and as the body of
        // whichever style is applied.
        Spannable spannable = TalkMessageUtil.Companion.parseMessage(context, msg);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setNumber(unreadCount);
        builder.setContentText(spannable);
        builder.setSmallIcon(R.drawable.notification_icon_mt);
        builder.setLargeIcon(BitmapFactory
                .decodeResource(context.getResources(), R.mipmap.app_icon_mt));
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        // Notification 스타일 적용
        Notification notification = null;
        // The other types get a big-text layout titled with SENDER_INFO.
        if (useMessageStyle) {
            notification = buildTalkNotification(builder, senderInfo, spannable, talkRoom);
        } else {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
            style.setBigContentTitle(senderInfo).bigText(spannable);
            notification = style.build();
        }

        // The tag decides which cancel call can remove the notification later. Type 4100 posts
        // under the letter id, 4101 under PROJECT- plus the topic id (-1 when the extra is
        // absent), and all other types under the room's message id. Cancelling first replaces any
        // shown notification with the same tag and id.
        if (talkType == 4100) {
            notificationManager.notify(letterId, notifyId, notification); // 나에게쓰는편지 답장
        } else if (talkType == 4101) {
            int topicId = intent.getIntExtra("PROJECT_TOPIC_ID", -1); // 프로젝트 민톡 답글
            notificationManager.cancel("PROJECT-" + topicId, notifyId);
            notificationManager.notify("PROJECT-" + topicId, notifyId, notification);
            AppLogger.error(TAG, "show reply notify : " + topicId + ", notifyId : " + notifyId);
        } else {
            // Notification 노출
            notificationManager.cancel("" + talkRoom.messageId, notifyId);
            notificationManager.notify("" + talkRoom.messageId, notifyId, notification);
        }
    }

    private void showSimpleNotification(Intent intent, int notifyId, String notiTitle, String notiMessage) {

        PendingIntent contentIntent = null;

        // An immutable PendingIntent with a time-based request code, so each notice gets its own.
        contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_IMMUTABLE);

        // A fixed id: creating a channel whose id already exists does not reset its importance or
        // sound, so the silent HIGH settings from the first call are kept.
        String channelId = "do_not_disturb_notice";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Its own name: the message channels are matched (and deleted) by name, and
            // "Do not disturb" is one of theirs.
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getResources().getString(R.string.warn_doNotDisturb_title),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(notiTitle);
        builder.setSubText(notiTitle);
        builder.setContentText(notiMessage);
        builder.setSmallIcon(R.drawable.notification_icon_mt);
        builder.setLargeIcon(BitmapFactory
                .decodeResource(context.getResources(), R.drawable.app_icon_mt));
        builder.setContentIntent(contentIntent);
        // It stays after a tap and is marked ongoing; cancelling this id without a tag removes it,
        // for example cancelNotification(4098) for the notice that showDoNotDisturbNotice posts.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Notification 스타일 적용
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.bigText(notiMessage + " \n");

        // Notification 생성
        Notification notification = style.build();

        // Notification 노출
        notificationManager.cancel(notifyId);
        // Posted without a tag, so cancel calls that take only an id match it.
        notificationManager.notify(notifyId, notification);
    }

    /**
     * 인자로 받은 builder와 talkRoom 정보를 사용해서 톡 메세지에 맞게 Notification을 만들어주는 메소드
     *
     * @param builder 안드로이드 버젼에 따라 적절하게 만들어지는 builder
     * @param senderInfo talkRoom이 개인톡일 경우 Sender 이름, 그룹 톡일 경우 talkRoom의 title이 사용됨
     * @return Notification
     */
    private Notification buildTalkNotification(NotificationCompat.Builder builder, String senderInfo, CharSequence msg,
                                               TalkRoom talkRoom) {

        // roomKind 0 adds the message with no sender Person and an empty user name, and uses
        // SENDER_INFO as the title. Any other kind gets a Person named SENDER_INFO with the
        // default profile icon, and the room's title as the conversation title.
        Person person = null;
        if (talkRoom.roomKind != 0) {
            person = new Person.Builder().setName(senderInfo).setIcon(IconCompat.createWithResource(context,
                    R.drawable.profile_default)).build();
        }
        NotificationCompat.MessagingStyle.Message message = new
                NotificationCompat.MessagingStyle.Message(msg, System.currentTimeMillis(), person);

        NotificationCompat.MessagingStyle messagingStyle =
                new NotificationCompat.MessagingStyle(talkRoom.roomKind == 0 ? "" : senderInfo)
                        .setConversationTitle(talkRoom.roomKind != 0 ? talkRoom.title : senderInfo)
                        .setGroupConversation(false)
                        .addMessage(message);

        builder.setStyle(messagingStyle);

        String roomId = talkRoom.messageId + "";
        // Looks for a dynamic shortcut whose id equals the room's message id, ignoring case, and
        // attaches it to the notification.
        List<ShortcutInfoCompat> mShortcutList = ShortcutManagerCompat.getDynamicShortcuts(context);
        ShortcutInfoCompat shortcut = null;
        for (ShortcutInfoCompat item : mShortcutList) {
            if (item.getId().equalsIgnoreCase(roomId)) {
                shortcut = item;
                break;
            }
        }
        // A shortcut is rebuilt when none exists or when its intent's IMAGE_TAG extra differs from
        // the room's label, with a missing extra treated as empty. For example, a stored tag "a"
        // with label "b" gives a new shortcut, while equal values reuse the old one.
        if (shortcut == null) {
            shortcut = ShortcutUtil.Companion.createRoomShortcut(context, talkRoom);
        } else {
            String beforeUrl = "";
            String imageTag = shortcut.getIntent().getStringExtra("IMAGE_TAG");
            if (imageTag != null) {
                beforeUrl = imageTag;
            }
            AppLogger.error(TAG, "makeTalkNotification, beforeUrl=" + beforeUrl + ", " +
                    "roomUrl=" + talkRoom.label + ", eq?=" +
                    beforeUrl.equals(talkRoom.label));
            if (beforeUrl.equals(talkRoom.label) == false) {
                shortcut = ShortcutUtil.Companion.createRoomShortcut(context, talkRoom);
            }
        }
        builder.setShortcutInfo(shortcut);

        // category
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        return builder.build();
    }

    /**
     * findTextColor
     * 샘플 텍스트가 표시된 TextView 를 찾아 텍스트 색상을 저장
     */
    private boolean findTextColor(ViewGroup group) {
        // Searches depth-first for the TextView that shows sampleText. At each level it returns
        // the result of the first nested ViewGroup it meets, so later siblings of that group are
        // not searched.
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            if (group.getChildAt(i) instanceof TextView) {
                TextView view = (TextView) group.getChildAt(i);
                if (sampleText.equals(view.getText().toString())) {
                    // Stores the default colour from that view's text colour list.
                    textColor = view.getTextColors().getDefaultColor();

                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);

                    return true;
                }
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                return findTextColor((ViewGroup) group.getChildAt(i));
            }
        }
        return false;
    }

    /**
     * 특정 Notification아이디의 Notification 취소
     *
     * @param notifyId 특정 Notification아이디
     */
    public void cancelNotification(int notifyId) {
        notificationManager.cancel(notifyId);
    }

    /**
     * 본 앱의 모든 Notification 취소
     */
    public void cancelAllNotifications() {
        // Besides removing every notification of this app, it resets the stored last room id to -1
        // and the last letter thread id to empty.
        notificationManager.cancelAll();
        settings.setLastNotiRoomId(-1);
        settings.setLastNotiThreadId("");
    }

    public void cancelReplyNotification() {
        // Matches only a notification with id 4101 that was posted without a tag.
        notificationManager.cancel(4101);
    }

    /**
     * 편지 Notification이 존재한다면 취소
     */
    public void cancelLetterNotifications() {
        notificationManager.cancel(4099);
        settings.setLastNotiThreadId("");
    }

    /**
     * Letter Thread id 알림 취소
     *
     * @param id Letter Thread id 아이디
     */
    public void cancelLetterNotification(String id) {
        // Removes the notification tagged with this thread id and id 4099, and clears the stored
        // thread id whatever its value.
        notificationManager.cancel(id, 4099);
        settings.setLastNotiThreadId("");
    }

    /**
     * 톡 Notification이 존재한다면 취소
     */
    public void cancelTalkNotification() {
        notificationManager.cancel(4097);
        settings.setLastNotiRoomId(-1);
    }

    /**
     * 특정 톡방에 관련된 Notification이 존재한다면 취소
     */
    public void cancelRoomNotification(int roomId) {
        // Uses the same tag form as postNotification's room posts, the room id as text, with id
        // 4097.
        notificationManager.cancel("" + roomId, 4097);
        settings.setLastNotiRoomId(-1);
    }

    public void cancelProjectReplyNotification(int topicId) {
        AppLogger.error(TAG, "cancel reply notify : " + topicId);
        notificationManager.cancel("PROJECT-" + topicId, 4100);
    }
    /**
     * 마지막으로 Notification을 게시한 톡방 아이디를 가져옴
     *
     * @return 톡방 아이디
     */
    public int getUnreadCount() {
        // Returns the stored id of the last room notified, or -1 after a cancel has reset it.
        return settings.getLastNotiRoomId();
    }

    /**
     * 마지막으로 Notification을 게시한 편지 Thread 아이디를 가져옴
     */
    public String getLastLetterId() {
        // Empty after any letter cancel or after cancelAllNotifications.
        return settings.getLastNotiThreadId();
    }

    /**
     * 방해금지 모드 안내 Notification 표시
     */
    public void showDoNotDisturbNotice() {
        String notiTitle = context.getResources().getString(R.string.ringtone_sub_doNotDisturb);
        // Start and end are stored as HHmmss and shown as an am/pm hour and minute. For example,
        // 083000 and 180000 read as AM 08:30 ~ PM 06:00, with the marker text depending on the
        // locale.
        String notiMessage = String.format("%s ~ %s", DateUtils.reformatDate(settings.getDoNotDisturbStart(), "HHmmss", "aa hh:mm"),
                DateUtils.reformatDate(settings.getDoNotDisturbEnd(), "HHmmss", "aa hh:mm"));

        Intent intent = new Intent(context, SettingsAlarmDoNotDisturbActivity.class); // 방해금지 화면을 열어줌
        // NEW_TASK lets the screen start from the notification outside an existing task, and
        // CLEAR_TOP closes screens above a running instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showSimpleNotification(intent, 4098, notiTitle, notiMessage);
    }

    /**
     * 벨소리와 진동이 동작하는 메시지 Notification을 전시하는 메소드
     */
    public void notifyWithWakeLock(Intent intent, int notifyId) {
        // A null intent is logged, and nothing is posted or woken.
        if (intent == null) {
            AppLogger.error(TAG, "intent is NULL");
            return;
        }
        postNotification(intent, true, notifyId);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // After posting, the screen is switched on bright for at most 8000 ms. The timeout
        // releases the lock by itself, and ON_AFTER_RELEASE keeps the screen on a little longer
        // after the release.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "TMT Solution");
        mWakeLock.acquire(8000);
    }

    /**
     * 특정 Notification아이디로 무음인 Notification 실행
     *
     * @param notifyId 특정 Notification아이디
     */
    public void notifySilently(Intent intent, int notifyId) {
        // Same path with sound and vibration both off, so the mute-named channel is chosen; the
        // screen is not woken.
        postNotification(intent, false, notifyId);
    }
}
