/*
 * Defines the entries of a chat room menu, each pairing a view id, an icon drawable and a label
 * string through the Identifiable and MenuItem getters, and builds the ordered list to show for
 * one room. listMenuItems first derives two call flags from app config, ServerConfig and the
 * room's anonymity. It then branches on the message id, my-talk and read-only state, room type,
 * room kind and a comparison of unreadCount with myCompanySeq. Toggle pairs such as alarm, send
 * lock and favorite each contribute one side, picked from the room's current state, and a final
 * pass strips some entries from anonymous rooms.
 */
package com.telvetia.mt.ui.talk.menu;

import android.content.Context;
import android.text.TextUtils;

import app.config2.ServerConfig;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.dto.database.RoomSettings;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.component.Identifiable;
import com.telvetia.mt.ui.component.MenuItem;

import java.util.ArrayList;
import java.util.List;

public enum RoomMenuItem implements MenuItem, Identifiable {
    ROOM_EXIT {
        @Override
        public int getId() {
            return R.id.room_menu_exit;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_exit_line;
        }

        @Override
        public int getName() {
            return R.string.exit;
        }
    },

    /**
     * Returns the same id, icon and label as ROOM_EXIT, so these getters cannot tell the two
     * apart. listMenuItems adds neither of them.
     */
    MESSAGE_DELETE {
        @Override
        public int getId() {
            return R.id.room_menu_exit;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_exit_line;
        }

        @Override
        public int getName() {
            return R.string.exit;
        }
    },

    /**
     * Shares its icon with ROOM_NAME. listMenuItems adds it only for type 200 rooms and for rooms
     * whose roomKind is not 0.
     */
    ROOM_INFO {
        @Override
        public int getId() {
            return R.id.room_menu_info;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_member_line;
        }

        @Override
        public int getName() {
            return R.string.chat_member_info;
        }
    },
    ROOM_NAME {
        @Override
        public int getId() {
            return R.id.room_menu_room_name;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_member_line;
        }

        @Override
        public int getName() {
            return R.string.room_name;
        }
    },
    FILE_BOX {
        @Override
        public int getId() {
            return R.id.room_menu_file_box;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_attach_file_line;
        }

        @Override
        public int getName() {
            return R.string.talk_file_box;
        }
    },
    SCHEDULE {
        @Override
        public int getId() {
            return R.id.room_menu_schedule;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_calendar_calendar_line;
        }

        @Override
        public int getName() {
            return R.string.talk_schedule;
        }
    },
    /**
     * ALARM_ON and ALARM_OFF use separate ids. listMenuItems adds ALARM_OFF when
     * settings.isAlarm() is true and ALARM_ON otherwise.
     */
    ALARM_ON {
        @Override
        public int getId() {
            return R.id.room_menu_alarm_on;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_none_line;
        }

        @Override
        public int getName() {
            return R.string.chat_alarm_on;
        }
    },
    ALARM_OFF {
        @Override
        public int getId() {
            return R.id.room_menu_alarm_off;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_fill;
        }

        @Override
        public int getName() {
            return R.string.chat_alarm_off;
        }
    },
    ADD_MEMBER {
        @Override
        public int getId() {
            return R.id.room_menu_add_group_talk;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_person_add_line;
        }

        @Override
        public int getName() {
            return R.string.talk_more_menu_invite;
        }
    },
    /**
     * Added only when isVideoCall holds in listMenuItems. That requires AppConfig.useScreenShot, a
     * non-empty ServerConfig.getVcHost() and a non-anonymous room.
     */
    VIDEO_CONFERENCE {
        @Override
        public int getId() {
            return R.id.room_menu_video_conference;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_camera_line;
        }

        @Override
        public int getName() {
            return R.string.vc_meet_start;
        }
    },
    TIME_MACHINE {
        @Override
        public int getId() {
            return R.id.room_menu_timemachine;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_time_restore_line;
        }

        @Override
        public int getName() {
            return R.string.talk_more_menu_timemachine;
        }
    },
    /**
     * Reuses TIME_MACHINE's icon. It is added only for non-type-30 rooms of roomKind 0, and only
     * when isFaceTalk holds.
     */
    FACE_TALK {
        @Override
        public int getId() {
            return R.id.room_menu_face_talk;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_time_restore_line;
        }

        @Override
        public int getName() {
            return R.string.face_talk_call;
        }
    },
    /**
     * SEND_LOCK_ON and SEND_LOCK_OFF return the same id and icon and differ only in label.
     * listMenuItems picks SEND_LOCK_OFF when roomInfo.isHidden is true.
     */
    SEND_LOCK_ON {
        @Override
        public int getId() {
            return R.id.room_menu_send_lock;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_lock_line;
        }

        @Override
        public int getName() {
            return R.string.chat_screen_lock;
        }
    },
    SEND_LOCK_OFF {
        @Override
        public int getId() {
            return R.id.room_menu_send_lock;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_lock_line;
        }

        @Override
        public int getName() {
            return R.string.chat_screen_lock_cancel;
        }
    },
    /**
     * Uses the lock icon that the send-lock entries also use.
     */
    NOTICE {
        @Override
        public int getId() {
            return R.id.room_menu_notice;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_lock_line;
        }

        @Override
        public int getName() {
            return R.string.chat_notice_typing;
        }
    },
    /**
     * Both favorite entries return 0 from getName and have separate ids. listMenuItems picks
     * ROOM_FAVORITE_ON when roomInfo.isLocked is true, which is the reverse of the mapping in
     * RoomSettingMenuItem.
     */
    ROOM_FAVORITE_ON {
        @Override
        public int getId() {
            return R.id.room_menu_favorite;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_none_line;
        }

        @Override
        public int getName() {
            return 0;
        }
    },
    ROOM_FAVORITE_OFF {
        @Override
        public int getId() {
            return R.id.room_menu_favorite_cancel;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_fill;
        }

        @Override
        public int getName() {
            return 0;
        }
    },
    BOOKMARK {
        @Override
        public int getId() {
            return R.id.room_menu_bookmark;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_fill;
        }

        @Override
        public int getName() {
            return R.string.talk_bookmark;
        }
    },
    /**
     * Its id is room_menu_voice, and listMenuItems adds it only when AppConfig.enableVoice is set.
     */
    VOTE {
        @Override
        public int getId() {
            return R.id.room_menu_voice;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_fill;
        }

        @Override
        public int getName() {
            return R.string.vote_title;
        }
    },
    TODO {
        @Override
        public int getId() {
            return R.id.room_menu_todo;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_fill;
        }

        @Override
        public int getName() {
            return R.string.talk_todo;
        }
    },
    RESERVATION {
        @Override
        public int getId() {
            return R.id.room_menu_reservation;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_notifications_fill;
        }

        @Override
        public int getName() {
            return R.string.room_reservation_title;
        }
    };

    /**
     * Walks a decision tree over roomInfo in this order: a message-id shortcut, then my-talk, then
     * room types 1 and 3, then type 200, and finally roomKind, unreadCount versus myCompanySeq and
     * type 30 for every other room. roomInfo must be non-null, since the flags below call
     * isAnonymous() on it first. roomInfo.settings is read wherever an alarm entry is added.
     */
    public static List<RoomMenuItem> listMenuItems(Context context, TalkRoom roomInfo, int myCompanySeq) {
        List<RoomMenuItem> items = new ArrayList<>();
        // Both flags need a non-empty ServerConfig.getVcHost() and a non-anonymous room. They
        // differ only in the AppConfig switch they read: useScreenShot for isVideoCall and
        // useAddressBook for isFaceTalk.
        final boolean isVideoCall = (AppConfig.useScreenShot && !TextUtils.isEmpty(ServerConfig.getVcHost()) && !roomInfo.isAnonymous());
        final boolean isFaceTalk = (AppConfig.useAddressBook && !TextUtils.isEmpty(ServerConfig.getVcHost()) && !roomInfo.isAnonymous());
        // A negative messageId other than -999 gets the shortcut menu, which holds only ADD_MEMBER
        // and only for rooms that are neither type 30 nor my-talk. For example, messageId -1 in a
        // group room yields [ADD_MEMBER], while -999 falls through to the full menu below.
        if (roomInfo == null || (roomInfo.messageId < 0 && roomInfo.messageId != -999)) {
            if (roomInfo.roomType != 30 && !roomInfo.isMyTalk()) {
                items.add(ADD_MEMBER);
            }
        } else {
            RoomSettings settings = roomInfo.settings;
            // My-talk rooms get the five content entries only when read-only, followed by one
            // favorite entry. A writable my-talk room yields just the favorite entry.
            if (roomInfo.isMyTalk()) {
                if (roomInfo.isReadOnly()) {
                    items.add(TIME_MACHINE);
                    items.add(RESERVATION);
                    items.add(FILE_BOX);
                    items.add(BOOKMARK);
                    items.add(SCHEDULE);
                }
                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
            } else if (roomInfo.roomType == 3 || roomInfo.roomType == 1) {
                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
            } else {
                // Type 200 gets a fixed list of nine entries, with no ROOM_NAME, ADD_MEMBER or
                // favorite entry.
                if (roomInfo.roomType == 200) {
                    items.add(TIME_MACHINE);
                    items.add(RESERVATION);
                    items.add(FILE_BOX);
                    items.add(BOOKMARK);
                    items.add(SCHEDULE);
                    items.add(NOTICE);
                    items.add(roomInfo.isHidden ? SEND_LOCK_OFF : SEND_LOCK_ON);
                    items.add(ROOM_INFO);
                    items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                } else {
                    // For roomKind 0, the unreadCount == myCompanySeq test leads to two branches
                    // that add the same entries. The result therefore depends only on whether
                    // roomType is 30.
                    if (roomInfo.roomKind == 0) {
                        if (roomInfo.unreadCount == myCompanySeq) {
                            // Type 30 rooms get just the name, alarm and favorite entries.
                            if (roomInfo.roomType == 30) {
                                items.add(ROOM_NAME);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            } else {
                                // With all switches on, this branch yields fifteen entries, from
                                // ROOM_NAME through the favorite toggle. FACE_TALK,
                                // VIDEO_CONFERENCE and VOTE each drop out when their flag is off,
                                // so with all three off the list has twelve entries.
                                items.add(ROOM_NAME);
                                if (isFaceTalk) {
                                    items.add(FACE_TALK);
                                }
                                if (isVideoCall) {
                                    items.add(VIDEO_CONFERENCE);
                                }
                                items.add(TIME_MACHINE);
                                items.add(RESERVATION);
                                items.add(FILE_BOX);
                                items.add(BOOKMARK);
                                items.add(SCHEDULE);
                                items.add(TODO);
                                if (AppConfig.enableVoice) {
                                    items.add(VOTE);
                                }
                                items.add(roomInfo.isHidden ? SEND_LOCK_OFF : SEND_LOCK_ON);
                                items.add(NOTICE);
                                items.add(ADD_MEMBER);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            }
                        } else {
                            if (roomInfo.roomType == 30) {
                                items.add(ROOM_NAME);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            } else {
                                items.add(ROOM_NAME);
                                if (isFaceTalk) {
                                    items.add(FACE_TALK);
                                }
                                if (isVideoCall) {
                                    items.add(VIDEO_CONFERENCE);
                                }
                                items.add(TIME_MACHINE);
                                items.add(RESERVATION);
                                items.add(FILE_BOX);
                                items.add(BOOKMARK);
                                items.add(SCHEDULE);
                                items.add(TODO);
                                if (AppConfig.enableVoice) {
                                    items.add(VOTE);
                                }
                                items.add(roomInfo.isHidden ? SEND_LOCK_OFF : SEND_LOCK_ON);
                                items.add(NOTICE);
                                items.add(ADD_MEMBER);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            }
                        }
                    } else {
                        // For other roomKind values the two unreadCount branches are likewise
                        // identical. They differ from the roomKind 0 lists only by adding
                        // ROOM_INFO and by never adding FACE_TALK.
                        if (roomInfo.unreadCount == myCompanySeq) {
                            // Here ROOM_INFO sits between the alarm and favorite entries.
                            if (roomInfo.roomType == 30) {
                                items.add(ROOM_NAME);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(ROOM_INFO);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            } else {
                                // With all switches on, this branch yields fifteen entries.
                                // ROOM_INFO is inserted after NOTICE, and there is no FACE_TALK
                                // slot.
                                items.add(ROOM_NAME);

                                if (isVideoCall) {
                                    items.add(VIDEO_CONFERENCE);
                                }
                                items.add(TIME_MACHINE);
                                items.add(RESERVATION);
                                items.add(FILE_BOX);
                                items.add(BOOKMARK);
                                items.add(SCHEDULE);
                                items.add(TODO);
                                if (AppConfig.enableVoice) {
                                    items.add(VOTE);
                                }
                                items.add(roomInfo.isHidden ? SEND_LOCK_OFF : SEND_LOCK_ON);
                                items.add(NOTICE);
                                items.add(ROOM_INFO);
                                items.add(ADD_MEMBER);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            }
                        } else {
                            if (roomInfo.roomType == 30) {
                                items.add(ROOM_NAME);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(ROOM_INFO);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            } else {
                                items.add(ROOM_NAME);

                                if (isVideoCall) {
                                    items.add(VIDEO_CONFERENCE);
                                }
                                items.add(TIME_MACHINE);
                                items.add(RESERVATION);
                                items.add(FILE_BOX);
                                items.add(BOOKMARK);
                                items.add(SCHEDULE);
                                items.add(TODO);
                                if (AppConfig.enableVoice) {
                                    items.add(VOTE);
                                }
                                items.add(roomInfo.isHidden ? SEND_LOCK_OFF : SEND_LOCK_ON);
                                items.add(NOTICE);
                                items.add(ROOM_INFO);
                                items.add(ADD_MEMBER);
                                items.add(settings.isAlarm() ? ALARM_OFF : ALARM_ON);
                                items.add(roomInfo.isLocked ? ROOM_FAVORITE_ON : ROOM_FAVORITE_OFF);
                            }
                        }
                    }
                }
            }
        }
        if (roomInfo.isAnonymous()) {
            items.remove(SCHEDULE);
            items.remove(TODO);
            items.remove(BOOKMARK);
        }
        return items;
    }
}
