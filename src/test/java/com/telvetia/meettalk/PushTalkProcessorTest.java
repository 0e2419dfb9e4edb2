/*
 * Drives PushTalkProcessor directly, without the push service, through one talk's life in a single
 * room. It sets the reading user, stores a group room, then hands the processor a parsed text
 * push, an edit, a delete and a room close, checking the talk store after each. The steps depend
 * on their order: the edit and delete find talk 5 only because the first push stored it, and the
 * close comes last since it removes the room the other steps use.
 */
package com.telvetia.meettalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.preferences.PreferenceStore;

import com.google.gson.Gson;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.dto.push.ChatEditInfo;
import com.telvetia.mt.dto.push.PushP2pClose;
import com.telvetia.mt.dto.push.PushP2pDelete;
import com.telvetia.mt.dto.push.PushSummary;
import com.telvetia.mt.dto.push.talk.TalkQuote;
import com.telvetia.mt.ui.component.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talk.factory.TalkDAOFactory;

/** Talk pushes reach the talk store through PushTalkProcessor, parsed as PushHandlerService parses them. */
@RunWith(RobolectricTestRunner.class)
public class PushTalkProcessorTest {
    /**
     * ROOM and PEER must match the rid 100 and userIdnfr 9 written into the JSON payloads below.
     */
    private static final int ME = 7, PEER = 9, ROOM = 100;

    @Test
    public void pushedTalkIsStoredEditedDeletedAndItsRoomClosed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore preferences = PreferenceStore.getInstance(context);
        preferences.setUserIdnfr(ME);
        PushTalkProcessor processor = new PushTalkProcessor(context, 0, preferences, NotificationHelper.getInstance(context));
        Gson gson = new Gson();
        // A group room hosted by the peer (the room's unreadCount field holds its host, HOST_ID).
        TalkRoom room = new TalkRoom();
        room.messageId = ROOM;
        room.roomType = TalkRoom.TYPE_BASIC;
        room.unreadCount = PEER;
        TalkDAOFactory.addRoom(room, ME);

        PushSummary text = gson.fromJson("{\"type\":\"P2P_TALK_TEXT\"}", PushSummary.class);
        // Talk 5 comes from PEER, not ME, so it counts as unread; the last argument is the push's
        // uuid.
        processor.process(text, gson.fromJson("{\"rid\":100,\"rType\":1,\"tid\":5,\"userIdnfr\":9,\"name\":\"Kim\","
                + "\"date\":20240301090005000,\"messageData\":\"hi\"}", TalkQuote.class), "uuid-5");
        assertEquals(1, TalkDAOFactory.getUnReadMessageCountByRoom(ROOM, ME));
        // Storing the talk leaves the room's host field at PEER instead of overwriting it with the
        // new unread count of 1.
        assertEquals(PEER, TalkDAOFactory.getRoomInfoById(ROOM, ME).unreadCount);

        processor.processEditMessage(gson.fromJson("{\"rid\":100,\"tid\":5,\"editNewMessage\":\"hi all\"}", ChatEditInfo.class));
        assertEquals("hi all", TalkDAOFactory.getMessageInfoById(5, ME).message);

        // tidList is a string of talk ids, here holding only 5.
        processor.processP2pDelete(gson.fromJson("{\"rid\":100,\"tidList\":\"5\"}", PushP2pDelete.class));
        assertNull(TalkDAOFactory.getMessageInfoById(5, ME));

        processor.processRoomClose(gson.fromJson("{\"rid\":100}", PushP2pClose.class));
        assertNull(TalkDAOFactory.getRoomInfoById(ROOM, ME));
    }
}
