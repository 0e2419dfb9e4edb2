package talk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.ItemBinding;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.TalkMessageDto;
import com.telvetia.mt.dto.protocol.ChatSession;
import com.telvetia.mt.dto.database.NotificationPayload;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.TalkSyncService;
import com.telvetia.mt.utils.sqlcipher.CipherKeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/** The talk store as TMTApplication opens it, written the way the talk sync and the talk pushes write it. */
@RunWith(RobolectricTestRunner.class)
public class TalkDAOFactoryTest {
    private static final int ME = 7, PEER = 9, ROOM = 100, OTHER_ROOM = 200;

    /**
     * The room-list sync (PPROOM000) saves new rooms through updateRoomStatusList; the talk sync (PPTALK200)
     * saves a page of talks with their senders through saveMessagesToRoom.
     */
    private static void syncRoomWithTalks(boolean isNew, String title, String firstText) throws DaoException {
        TalkRoom room = new TalkRoom();
        room.messageId = ROOM;
        room.title = title;
        room.memberIds = "" + PEER;
        TalkRoom empty = new TalkRoom();
        empty.messageId = OTHER_ROOM;
        assertTrue(TalkDAOFactory.updateRoomStatusList(Arrays.asList(new ItemBinding(room, new TalkMessage(), isNew, 0),
                new ItemBinding(empty, new TalkMessage(), isNew, 0)), ME, false));
        OrgMember peer = new OrgMember();
        peer.setId(PEER);
        peer.setName("Kim");
        TalkDAOFactory.saveMessagesToRoom(ROOM, 0, new ArrayList<>(Arrays.asList(talk(1, PEER, 101, firstText),
                        talk(2, PEER, 101, "are you there"), talk(3, ME, 202, "yes"), talk(4, PEER, 102, "seen elsewhere"))),
                Arrays.asList(1, 2, 3, 4), Collections.singletonList(peer), new HashMap<>(), new HashMap<>(),
                new HashMap<>(), new HashMap<>(), ME);
    }

    /** Talks from others come as category 100 (status 101 unread, 102 read), own talks as 200/202. */
    private static TalkMessage talk(int tid, int author, int status, String text) {
        TalkMessage talk = new TalkMessage();
        talk.talkId = tid;
        talk.roomId = ROOM;
        talk.senderId = ME;
        talk.userId = author;
        talk.category = author == ME ? 200 : 100;
        talk.kind = status;
        talk.message = text;
        talk.createdTime = 20240301090000000L + tid * 1000;
        return talk;
    }

    private static List<Integer> tids(List<TalkMessage> talks) {
        return talks.stream().map(t -> t.talkId).collect(Collectors.toList());
    }

    @Test
    public void syncedTalksGiveUnreadCountsAndPageFromTheNewest() throws Exception {
        syncRoomWithTalks(true, "Project", "hello");

        assertEquals(2, TalkDAOFactory.getUnReadMessageCount(ME));
        assertEquals(2, TalkDAOFactory.getUnReadMessageCountByRoom(ROOM, ME));
        assertEquals(0, TalkDAOFactory.getUnReadMessageCountByRoom(OTHER_ROOM, ME));
        List<TalkRoom> rooms = TalkDAOFactory.getRoomListByUser(ME, false);
        assertEquals(2, rooms.size());
        TalkRoom room = rooms.stream().filter(r -> r.messageId == ROOM).findFirst().get();
        assertEquals(2, room.version);
        assertEquals("seen elsewhere", room.content);

        // The room screen reads the total, then pages back from the newest talks.
        assertEquals(4, TalkDAOFactory.getTotalMessageCount(ROOM, ME));
        assertEquals(Arrays.asList(2, 3, 4), tids(TalkDAOFactory.getMessageList(ROOM, 1, 3, ME)));
        TalkMessage first = TalkDAOFactory.getMessageList(ROOM, 0, 1, ME).get(0);
        assertEquals("hello", first.message);
        assertEquals("Kim", first.senderInfo.getName());

        // Reading a talk (PPTALK003) lowers the count; the next sync updates the stored room and replaces its talks.
        TalkDAOFactory.modifyMessageReadIds(ROOM, new int[]{1}, ME);
        assertEquals(1, TalkDAOFactory.getUnReadMessageCountByRoom(ROOM, ME));
        syncRoomWithTalks(false, "Project X", "hello, edited");
        assertEquals("Project X", TalkDAOFactory.getRoomInfoById(ROOM, ME).title);
        assertEquals(4, TalkDAOFactory.getTotalMessageCount(ROOM, ME));
        assertEquals("hello, edited", TalkDAOFactory.getMessageInfoById(1, ME).message);
    }

    @Test
    public void syncedBookmarksReplaceTheRoomsAndPushesAddAndRemoveThem() {
        // Each room sync drops the room's bookmarks and stores the list the server sent.
        for (int i = 0; i < 2; i++) {
            TalkDAOFactory.removeRoomBookmarks(ROOM);
            TalkDAOFactory.insertBookmarkList(Arrays.asList(new TalkMessageDto(11, ROOM, 1, "m1", "hello", "20240301090001000", PEER, "20240302090000000"),
                    new TalkMessageDto(12, ROOM, 2, "m2", "are you there", "20240301090002000", PEER, "20240303090000000")));
        }
        // Bookmark pushes: one added in another room (PPBOOK001), one removed (PPBOOK002).
        TalkDAOFactory.insertBookmark(new TalkMessageDto(13, OTHER_ROOM, 5, "m5", "later", "20240301090005000", ME, "20240304090000000"));
        assertEquals(Arrays.asList(12, 11), TalkDAOFactory.getBookmarkList(ROOM).stream().map(TalkMessageDto::getBookmarkId).collect(Collectors.toList()));
        assertEquals(2, (int) TalkDAOFactory.getBookmarkCount(ROOM));

        TalkDAOFactory.removeBookmarkList(Collections.singletonList(12));
        List<TalkMessageDto> left = TalkDAOFactory.getBookmarkList(ROOM);
        assertEquals(1, left.size());
        assertEquals("hello", left.get(0).getMessage());
        assertEquals(1, TalkDAOFactory.getBookmarkList(OTHER_ROOM).size());
    }

    @Test
    public void deletedTalksAndRoomsLeaveTheStore() throws Exception {
        syncRoomWithTalks(true, "Project", "hello");
        // One talk deleted on this device (removeMessage), two for everyone (removeMessageList; tid 0 is skipped).
        TalkDAOFactory.removeMessage(4, ME);
        TalkDAOFactory.removeMessageList(new int[]{1, 0}, ME);
        assertEquals(Arrays.asList(2, 3), tids(TalkDAOFactory.getMessageList(ROOM, 0, 10, ME)));
        assertEquals(1, TalkDAOFactory.getUnReadMessageCount(ME));

        // A room gone from the server list is removed with its talks (TalkSyncService: removeRoom(roomId, userId)).
        TalkDAOFactory.removeRoom(ROOM, ME);
        assertNull(TalkDAOFactory.getRoomInfoById(ROOM, ME));
        assertEquals(0, TalkDAOFactory.getTotalMessageCount(ROOM, ME));
        assertEquals(1, TalkDAOFactory.getRoomListByUser(ME, false).size());
    }

    @Test
    public void pushedTalkUpdatesOwnRepeatAndReportsAFailedWrite() throws Exception {
        syncRoomWithTalks(true, "Project", "hello");
        // A push of the user's own talk (category 200) that is already stored updates it in place.
        assertTrue(TalkDAOFactory.addMessage(talk(3, ME, 202, "yes, sent"), ME));
        assertEquals("yes, sent", TalkDAOFactory.getMessageInfoById(3, ME).message);
        // Another member's talk under a stored tid cannot be written: the caller gets DaoException.
        assertThrows(DaoException.class, () -> TalkDAOFactory.addMessage(talk(1, PEER, 101, "again"), ME));
        assertEquals("hello", TalkDAOFactory.getMessageInfoById(1, ME).message);
    }

    /** A synced page (PPTALK200) holding a todo notice talk is stored, and the talk shows the notice. */
    @Test
    public void syncedPageWithANoticeTalkIsStored() throws Exception {
        syncRoomWithTalks(true, "Project", "hello");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setUserIdnfr(ME);
        ChatSession notice = new ChatSession();
        notice.roomId = "TALK_TODO_REG";
        notice.leaveCount = PEER;
        notice.ownerId = 5;
        notice.roomType = ROOM;
        notice.previewText = "20240301090500000";
        notice.roomInfo = new NotificationPayload();
        notice.roomInfo.setType("TALK_TODO_REG");
        assertEquals(0, new TalkSyncService(RuntimeEnvironment.getApplication()).insertTalkMessages(
                TalkDAOFactory.getRoomInfoById(ROOM, ME), new ArrayList<>(Collections.singletonList(notice)), new HashMap<>()));
        assertEquals("A todo was added.", TalkDAOFactory.getMessageInfoById(5, ME).displayMessage);
    }

    /** A stored store key that no longer decrypts (its keystore key lost in a restore) reads as missing: a new key is made. */
    @Test
    public void unreadableStoredKeyGivesANewKeyNotItsText() {
        RuntimeEnvironment.getApplication().getSharedPreferences("cipher.k", Context.MODE_PRIVATE).edit()
                .putString("restored.db", "stale").commit();
        String key = CipherKeyManager.Companion.getInstance().getOrCreatePassword("restored.db");
        assertEquals(16, Base64.decode(key, Base64.DEFAULT).length);
    }
}
