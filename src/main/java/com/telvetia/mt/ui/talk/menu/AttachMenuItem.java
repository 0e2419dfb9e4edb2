/*
 * Lists the attachment actions a chat input can offer. Each constant supplies its icon drawable
 * and label string through the MenuItem getters, plus an enabled flag. listItems picks and orders
 * the constants from three inputs: the AppConfig.useVoiceRecord flag, whether the room is a
 * reservation context, and a count that chooses between the live and the disabled reservation
 * entry. listDefaultItems makes the same call with that count fixed at -1.
 */
package com.telvetia.mt.ui.talk.menu;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.ui.component.MenuItem;

import java.util.ArrayList;
import java.util.List;

public enum AttachMenuItem implements MenuItem {
    PHOTO_ALBUM {
        @Override
        public int getIcon() {
            return R.drawable.icon_image_line;
        }

        @Override
        public int getName() {
            return R.string.menu_photo_album;
        }
    },
    VIDEO_ALBUM {
        @Override
        public int getIcon() {
            return R.drawable.icon_video_file_line;
        }

        @Override
        public int getName() {
            return R.string.menu_video_album;
        }
    },
    FILE_ALBUM {
        @Override
        public int getIcon() {
            return R.drawable.icon_attach_file_line;
        }

        @Override
        public int getName() {
            return R.string.menu_file_album;
        }
    },
    TAKE_PHOTO {
        @Override
        public int getIcon() {
            return R.drawable.icon_photo_line;
        }

        @Override
        public int getName() {
            return R.string.menu_take_picture;
        }
    },
    TALK_VIDEO {
        @Override
        public int getIcon() {
            return R.drawable.icon_video_call_line;
        }

        @Override
        public int getName() {
            return R.string.menu_capture_screen;
        }
    },
    RECORD {
        @Override
        public int getIcon() {
            return R.drawable.icon_mic_line;
        }

        @Override
        public int getName() {
            return R.string.menu_audio;
        }
    },
    /**
     * Added only in reservation mode, in both layouts of listItems.
     */
    CAPTURE {
        @Override
        public int getIcon() {
            return R.drawable.icon_location_on_line;
        }

        @Override
        public int getName() {
            return R.string.talk_attach_location_type;
        }
    },
    RESERVE {
        @Override
        public int getIcon() {
            return R.drawable.icon_clock_outline_line;
        }

        @Override
        public int getName() {
            return R.string.room_reservation_title;
        }
    },
    /**
     * Has the same icon and label as RESERVE and differs from it only in getEnabled returning
     * false.
     */
    RESERVE_DISABLE(false) {
        @Override
        public int getIcon() {
            return R.drawable.icon_clock_outline_line;
        }

        @Override
        public int getName() {
            return R.string.room_reservation_title;
        }
    };

    /**
     * Returns a new list on each call. When useVoiceRecord is set, the short layout of three or
     * four entries is used and trueCount is ignored. Otherwise six fixed entries appear in order,
     * with the reservation and capture entries slotted in only when isReservation is true.
     */
    public static List<AttachMenuItem> listItems(boolean isReservation, int trueCount) {
        List<AttachMenuItem> item = new ArrayList<>();
        if (AppConfig.useVoiceRecord) {
            item.add(PHOTO_ALBUM);
            item.add(TAKE_PHOTO);
            item.add(RESERVE);
            if(isReservation) {
                item.add(CAPTURE);
            }
        } else {
            item.add(PHOTO_ALBUM);
            item.add(VIDEO_ALBUM);
            item.add(FILE_ALBUM);
            // In reservation mode exactly one of these two checks passes: trueCount 2 adds
            // RESERVE, while 0 or -1 adds RESERVE_DISABLE. Outside reservation mode neither entry
            // is added.
            if (isReservation && trueCount > 0) {
                item.add(RESERVE);
            }
            if (isReservation && trueCount <= 0 ) {
                item.add(RESERVE_DISABLE);
            }
            item.add(TAKE_PHOTO);
            item.add(TALK_VIDEO);
            if(isReservation) {
                item.add(CAPTURE);
            }
            item.add(RECORD);
        }
        return item;
    }

    public static List<AttachMenuItem> listDefaultItems(boolean isReservation) {
        // Passing -1 gives a reservation context RESERVE_DISABLE, unless useVoiceRecord is set, in
        // which case RESERVE is added regardless.
        return listItems(isReservation, -1);
    }

    /**
     * True for every constant except RESERVE_DISABLE, which alone uses the one-argument
     * constructor.
     */
    private boolean enabled;

    AttachMenuItem() {
        enabled = true;
    }

    AttachMenuItem(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
