package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of talk rooms and messages, with their state in memory. Rooms
 * hold their members (of one group), talks, each member's read mark and the reactions; every answer
 * is computed from them. What the real server tells the other members goes to their devices through
 * {@link PushServer#pushToUser} as the app's push processors parse it (P2P_TALK_TEXT, P2P_READ,
 * P2P_READ_OFFSET, TALK_MESSAGE_EDIT, TALK_REACTION_UPDATE). {@link #post}, {@link #read} and
 * {@link #react} post, read and react as a member, as that member's own device would.
 */
public class TalkRoomHandlers {

    static final String PACKAGE = "com.telvetia.meettalk";
    static final String PUSH_ACTION = "com.wemeets.meettalk.action.PUSH_TALK";
    /** memberType of a 1:1 room; group rooms are 1. */
    static final short ONE_TO_ONE = 0;

    static class Room {
        int id;
        /** roomType: the app's asked type (PPTALK001, PPROOM011), else the normal type 10; 50 a user's own room. */
        short type = 10;
        short memberType;
        String name;
        String group;
        int leader;
        String created;
        final List<Integer> members = new ArrayList<Integer>();
        final List<Talk> talks = new ArrayList<Talk>();
        /** userIdnfr -> last talk id read */
        final Map<Integer, Integer> readMarks = new TreeMap<Integer, Integer>();
        /** Each member's own send lock and favourite (PPROOM010), userIdnfr -> {isSendLock, isFavorite}. */
        final Map<Integer, int[]> flags = new TreeMap<Integer, int[]>();
    }

    static class Talk {
        int id;
        int sender;
        short msgType;
        String text;
        String date;
        int orgTalkId;
        String orgUserName = "", orgUserPosition = "", orgMessage = "";
        boolean edited;
        String orgText;
        /** the sticker's code sent with the talk, "" for none */
        String sticker = "";
        /** userIdnfr -> reaction */
        final Map<Integer, String> reactions = new LinkedHashMap<Integer, String>();
        /** A file talk's push type (P2P_TALK_IMAGE, ...) and its file fields of the talk pages; null for a text. */
        String fileMsgId;
        TasBean file;
        /** More fields of its extJsonStr in the talk pages (a meeting talk's meetingId, meetingTitle, ...); null for none. */
        JsonObject ext;
    }

    private final TalkServer server;
    private final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
    private final Gson gson = new Gson();
    private int nextRoomId = 1;

    TalkRoomHandlers(TalkServer server) {
        this.server = server;
        server.register("PPROOM000", this::roomList);
        server.register("PPTALK200", this::talkList);
        server.register("PPROOM_EN", this::enter);
        server.register("PPTALK001", this::send);
        server.register("PPTALK101", this::send);
        server.register("PPTALK201", this::send);
        server.register("PPTALK203", this::send);
        server.register("PPTALK003", this::read);
        server.register("WPTALK003", this::read);
        server.register("PPTALK007", this::readOffset);
        server.register("PPTALK008", this::edit);
        server.register("PPTALK204", this::react);
        server.register("PPTALK205", this::reactionUsers);
        server.register("PPROOM002", this::roomInfo);
        server.register("PPROOM099", this::rename);
        server.register("PPROOM003", this::leave);
        server.register("PPROOM001", this::invite);
        server.register("PPROOM_EX", this::exit);
        server.register("PPTALK006", this::recall);
        server.register("PPROOM007", this::lookUpMembers);
        server.register("PPROOM102", this::removeMembers);
        server.register("PPROOM101", this::changeHost);
        server.register("PPROOM010", this::setFlags);
        server.register("PPROOM011", this::createWithSettings);
        for (TalkServer.User user : server.users()) {
            myRoom(user.userIdnfr);
        }
    }

    // ---- calls for the tests and the start command ---------------------------------------------

    /** Creates a room of these members (user ids), hosted by the first; 1:1 for two. Returns its id. */
    public synchronized int createRoom(String name, String... memberIds) {
        List<Integer> members = new ArrayList<Integer>();
        for (String id : memberIds) {
            members.add(server.user(id).userIdnfr);
        }
        return newRoom(name, members).id;
    }

    /** Posts a text as a member, as that member's own device would; the others get the push. Returns the talk id. */
    public synchronized int post(String fromId, int roomId, String text) {
        TalkServer.User from = server.user(fromId);
        Talk talk = addTalk(rooms.get(roomId), from.userIdnfr, (short) 0, text);
        return talk.id;
    }

    /**
     * Sends a text in a member's name from the server (a reserved send whose time has come): every
     * member, the sender's own devices too, gets the push. Returns the talk id, or 0 when the server
     * holds no such room or the sender is no member of it.
     */
    synchronized int send(int sender, int roomId, String text) {
        Room room = rooms.get(roomId);
        if (room == null || !room.members.contains(sender)) {
            return 0;
        }
        return addTalk(room, sender, (short) 0, text, new Talk(), true).id;
    }

    /**
     * A member reads the room up to its last talk, as that member's device would (PPTALK003, then
     * PPTALK007): the senders get P2P_READ, the other members P2P_READ_OFFSET.
     */
    public synchronized void read(String userId, int roomId) {
        Room room = rooms.get(roomId);
        int me = server.user(userId).userIdnfr;
        Map<Integer, List<Integer>> bySender = new TreeMap<Integer, List<Integer>>();
        for (Talk talk : room.talks) {
            if (talk.sender != me && position(room, talk.id) > readMarkOf(room, me)) {
                if (!bySender.containsKey(talk.sender)) {
                    bySender.put(talk.sender, new ArrayList<Integer>());
                }
                bySender.get(talk.sender).add(talk.id);
            }
        }
        if (!room.talks.isEmpty()) {
            room.readMarks.put(me, room.talks.get(room.talks.size() - 1).id);
        }
        pushRead(room, me, bySender);
        pushReadOffset(room, me);
    }

    /** A member reacts to a talk, as that member's device would (PPTALK204). */
    public synchronized void react(String userId, int roomId, int talkId, String reaction) {
        Room room = rooms.get(roomId);
        react(room, talk(room, talkId), server.user(userId).userIdnfr, reaction);
    }

    /** The texts of a room, oldest first. */
    public synchronized List<String> texts(int roomId) {
        List<String> texts = new ArrayList<String>();
        for (Talk talk : rooms.get(roomId).talks) {
            texts.add(talk.text);
        }
        return texts;
    }

    /** The sticker codes sent in a room, oldest first ("" for a talk without one). */
    public synchronized List<String> stickers(int roomId) {
        List<String> stickers = new ArrayList<String>();
        for (Talk talk : rooms.get(roomId).talks) {
            stickers.add(talk.sticker);
        }
        return stickers;
    }

    /** The texts of a member's own room ("my talk"), oldest first; none while it has no such room. */
    public synchronized List<String> ownRoomTexts(String userId) {
        int me = server.user(userId).userIdnfr;
        for (Room room : rooms.values()) {
            if (room.type == 50 && room.members.size() == 1 && room.members.get(0) == me) {
                return texts(room.id);
            }
        }
        return new ArrayList<String>();
    }

    /** The last talk a member read in a room (0 for none). */
    public synchronized int readMark(int roomId, String userId) {
        Integer mark = rooms.get(roomId).readMarks.get(server.user(userId).userIdnfr);
        return mark == null ? 0 : mark;
    }

    /** The room's name as the server holds it. */
    public synchronized String roomName(int roomId) {
        return rooms.get(roomId).name;
    }

    /** The room's members (user ids). */
    public synchronized List<String> members(int roomId) {
        List<String> ids = new ArrayList<String>();
        for (int id : rooms.get(roomId).members) {
            ids.add(server.user(id).id);
        }
        return ids;
    }

    /** The room's host (user id). */
    public synchronized String host(int roomId) {
        return server.user(rooms.get(roomId).leader).id;
    }

    /** The ids of the rooms a member is in besides the member's own room, oldest first. */
    public synchronized List<Integer> roomsOf(String userId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Room room : rooms.values()) {
            if (room.type != 50 && room.members.contains(server.user(userId).userIdnfr)) {
                ids.add(room.id);
            }
        }
        return ids;
    }

    /** A member's send lock and favourite of a room, {isSendLock, isFavorite}. */
    public synchronized int[] flags(int roomId, String userId) {
        int[] flags = rooms.get(roomId).flags.get(server.user(userId).userIdnfr);
        return flags == null ? new int[2] : flags.clone();
    }

    /** The reactions on a talk, userIdnfr -> reaction. */
    public synchronized Map<Integer, String> reactions(int roomId, int talkId) {
        return new LinkedHashMap<Integer, String>(talk(rooms.get(roomId), talkId).reactions);
    }

    // ---- requests ----------------------------------------------------------------------------

    /** The session user's rooms with their last talk, unread count and members. */
    private TasBeanTriple roomList(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        List<TasBean> list = new ArrayList<TasBean>();
        for (Room room : rooms.values()) {
            if (!room.members.contains(me)) {
                continue;
            }
            Talk last = room.talks.isEmpty() ? null : room.talks.get(room.talks.size() - 1);
            TasBean item = new TasBean();
            item.setValue("roomId", room.id);
            item.setValue("roomName", room.name);
            item.setValue("badgeCnt", unread(room, me));
            item.setValue("roomLeader", room.leader);
            item.setValue("roomType", room.type);
            item.setValue("roomTitleImgUrl", "");
            item.setValue("memberType", room.memberType);
            item.setValue("lastTalkId", last == null ? 0 : last.id);
            item.setValue("lastType", "P2P_TALK_TEXT");
            item.setValue("lastMsg", last == null ? "" : last.text);
            item.setValue("lastMsgDate", last == null ? room.created : last.date);
            item.setValue("lastMsgType", last == null ? (short) 0 : last.msgType);
            item.setValue("lastReadCnt", last == null ? (short) 0 : (short) unreadBy(room, last).size());
            TalkServer.User sender = last == null ? null : server.user(last.sender);
            item.setValue("lastSenderId", sender == null ? 0 : sender.userIdnfr);
            item.setValue("lastSenderName", sender == null ? "" : sender.name);
            item.setValue("lastSenderPosition", "");
            item.setValue("lastSenderPhotoUrl", "");
            int[] flags = room.flags.containsKey(me) ? room.flags.get(me) : new int[2];
            JsonObject ext = new JsonObject();
            ext.addProperty("isSendLock", flags[0]);
            ext.addProperty("isFavorite", flags[1]);
            item.setValue("extJsonStr", ext.toString());
            List<TasBean> members = new ArrayList<TasBean>();
            for (int id : room.members) {
                TasBean member = new TasBean();
                member.setValue("userIdnfr", id);
                member.setValue("name", server.user(id).name);
                member.setValue("position", "");
                member.setValue("pictureUrl", "");
                member.setValue("extJsonStr", "{}");
                members.add(member);
            }
            item.setValue("addressList", members);
            list.add(item);
        }
        TasBean out = new TasBean();
        out.setValue("roomList", list);
        return FrameServer.reply(request, 0, out);
    }

    /** One page of a room's talks, newest page first (page 1 holds the latest listPerPage talks). */
    private TasBeanTriple talkList(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        TasBean in = request.getCurrent();
        Room room = rooms.get(in.getValue("roomId", Integer.class));
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        int page = Math.max(1, in.getValue("reqPage", Integer.class));
        int perPage = Math.max(1, in.getValue("listPerPage", Integer.class));
        int total = room.talks.size();
        int end = Math.max(0, total - (page - 1) * perPage);
        int start = Math.max(0, end - perPage);
        List<TasBean> list = new ArrayList<TasBean>();
        for (Talk talk : room.talks.subList(start, end)) {
            TasBean item = new TasBean();
            item.setValue("ver", "1");
            item.setValue("roomId", room.id);
            item.setValue("msgID", talk.fileMsgId != null ? talk.fileMsgId : talk.orgTalkId != 0 ? "P2P_TALK_TEXT_COMMENTS" : "P2P_TALK_TEXT");
            item.setValue("tID", talk.id);
            item.setValue("readYN", (short) (talk.sender == me || readMarkOf(room, me) >= position(room, talk.id) ? 1 : 0));
            item.setValue("recvUserID", join(receivers(room, talk)));
            item.setValue("readUserID", join(readers(room, talk)));
            item.setValue("readCnt", (short) unreadBy(room, talk).size());
            item.setValue("msgType", talk.msgType);
            item.setValue("sticker", talk.sticker);
            item.setValue("msg", talk.text);
            item.setValue("fileType", (short) 0);
            item.setValue("fileName", "");
            item.setValue("thumbnailUrl", "");
            item.setValue("downloadUrl", "");
            item.setValue("pcDownloadUrl", "");
            item.setValue("fileSize", 0);
            if (talk.file != null) {
                for (Map.Entry<String, Object> field : talk.file.getParams().entrySet()) {
                    item.setValue(field.getKey(), field.getValue());
                }
            }
            item.setValue("sendUserIdnfr", talk.sender);
            item.setValue("sendName", server.user(talk.sender).name);
            item.setValue("sendPosition", "");
            item.setValue("sendPhotoUrl", "");
            item.setValue("expireDate", "");
            item.setValue("sendDate", talk.date);
            JsonObject ext = new JsonObject();
            ext.addProperty("editYn", talk.edited ? "Y" : "N");
            ext.addProperty("editOrgMessage", talk.edited ? talk.orgText : "");
            ext.add("reaction", gson.toJsonTree(counts(room, talk)));
            ext.addProperty("orgTalkId", talk.orgTalkId);
            ext.addProperty("orgUserName", talk.orgUserName);
            ext.addProperty("orgUserPosition", talk.orgUserPosition);
            ext.addProperty("orgMessageData", talk.orgMessage);
            if (talk.ext != null) {
                for (Map.Entry<String, JsonElement> field : talk.ext.entrySet()) {
                    ext.add(field.getKey(), field.getValue());
                }
            }
            item.setValue("extJsonStr", ext.toString());
            list.add(item);
        }
        TasBean out = new TasBean();
        out.setValue("totalCount", total);
        out.setValue("totalPage", (short) Math.max(1, (total + perPage - 1) / perPage));
        out.setValue("talkList", list);
        out.setValue("extJsonStr", "{}");
        return FrameServer.reply(request, 0, out);
    }

    /** Room enter, IN_JSON {roomId}: the members' read marks. */
    private TasBeanTriple enter(TasBeanHolder request) {
        Room room = rooms.get(inJson(request).get("roomId").getAsInt());
        TalkServer.Session session = server.session(request);
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        return outJson(request, readInfo(room));
    }

    /**
     * A text (PPTALK001 to a room or, with roomId <= 0 and memberList, to a new room; PPTALK201 a
     * reply; 101/203 to the user's own room, roomType 50). The other members get P2P_TALK_TEXT.
     */
    private TasBeanTriple send(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        TasBean in = request.getCurrent();
        int me = session.user.userIdnfr;
        String messageId = request.getHeader().getValue("MESSAGE_ID", String.class);
        Room room = rooms.get(in.getValue("roomId", Integer.class));
        if (room == null && (messageId.equals("PPTALK101") || messageId.equals("PPTALK203"))) {
            room = myRoom(me);
        } else if (room == null) {
            List<Integer> members = new ArrayList<Integer>();
            members.add(me);
            Collection<?> memberList = in.getValue("memberList", Collection.class);
            if (memberList != null) {
                for (Object member : memberList) {
                    String id = String.valueOf(((TasBean) member).getValue("id"));
                    TalkServer.User user = id.matches("\\d+") ? server.user(Integer.parseInt(id)) : server.user(id);
                    if (user != null && !members.contains(user.userIdnfr)) {
                        members.add(user.userIdnfr);
                    }
                }
            }
            if (members.size() < 2) {
                return FrameServer.reply(request, 200, new TasBean());
            }
            room = newRoom("", members);
            room.type = in.getValue("roomType", Short.class);
            // The name the app gives a new room goes in the header (extJsonStrH {roomName}).
            JsonObject header = gson.fromJson(request.getHeader().getValue("extJsonStrH", String.class), JsonObject.class);
            if (header != null && header.has("roomName") && !header.get("roomName").isJsonNull()) {
                room.name = header.get("roomName").getAsString();
            }
        }
        if (!room.members.contains(me)) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        String text = in.getValue("message", String.class);
        Talk talk = new Talk();
        if (in.containsKey("orgTalkId") && in.getValue("orgTalkId", Integer.class) != 0) {
            talk.orgTalkId = in.getValue("orgTalkId", Integer.class);
            talk.orgUserName = in.getValue("orgUserName", String.class);
            talk.orgUserPosition = in.getValue("orgUserPosition", String.class);
            talk.orgMessage = in.getValue("orgMessageData", String.class);
        }
        // The app numbers its own talk (talkId) and keeps that number once the server accepts it.
        Integer talkId = in.getValue("talkId", Integer.class);
        if (talkId != null && talkId > 0 && talk(room, talkId) == null) {
            talk.id = talkId;
        }
        talk.sticker = in.containsKey("sticker") ? in.getValue("sticker", String.class) : "";
        // A talk to one's own room comes back to the sender's devices (the app stores it from there).
        talk = addTalk(room, me, in.getValue("msgType", Short.class), text, talk, room.type == 50);

        TasBean out = new TasBean();
        out.setValue("roomId", room.id);
        out.setValue("roomName", title(room, me));
        out.setValue("talkId", talk.id);
        out.setValue("roomType", room.type);
        out.setValue("roomLeader", room.leader);
        out.setValue("memberType", room.memberType);
        out.setValue("sendDate", talk.date);
        out.setValue("extJsonStr", "");
        List<TasBean> ids = new ArrayList<TasBean>();
        for (int id : room.members) {
            if (id != me) {
                TasBean bean = new TasBean();
                bean.setValue("id", id);
                ids.add(bean);
            }
        }
        out.setValue("userIdnfrList", ids);
        return FrameServer.reply(request, 0, out);
    }

    /** Read (PPTALK003 / WPTALK003): roomId, talkList of {senderUserIdnfr, talkId}; senders get P2P_READ. */
    private TasBeanTriple read(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        TasBean in = request.getCurrent();
        Room room = rooms.get(in.getValue("roomId", Integer.class));
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        Collection<?> list = in.getValue("talkList", Collection.class);
        Map<Integer, List<Integer>> bySender = new TreeMap<Integer, List<Integer>>();
        if (list != null) {
            for (Object each : list) {
                int talkId = ((TasBean) each).getValue("talkId", Integer.class);
                Talk talk = talk(room, talkId);
                if (talk == null || talk.sender == me || readMarkOf(room, me) >= position(room, talkId)) {
                    continue;
                }
                if (!bySender.containsKey(talk.sender)) {
                    bySender.put(talk.sender, new ArrayList<Integer>());
                }
                bySender.get(talk.sender).add(talkId);
            }
        }
        int mark = readMarkOf(room, me);
        for (List<Integer> ids : bySender.values()) {
            for (int id : ids) {
                mark = Math.max(mark, position(room, id));
            }
        }
        if (mark >= 0) {
            room.readMarks.put(me, room.talks.get(mark).id);
        }
        pushRead(room, me, bySender);
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** Tells each sender which of their talks a member read (P2P_READ). */
    private void pushRead(Room room, int me, Map<Integer, List<Integer>> bySender) {
        for (Map.Entry<Integer, List<Integer>> entry : bySender.entrySet()) {
            JsonObject push = new JsonObject();
            push.addProperty("type", "P2P_READ");
            push.addProperty("userIdnfr", me);
            push.addProperty("recvUserIdnfr", entry.getKey());
            push.addProperty("rid", room.id);
            push.add("tid", gson.toJsonTree(entry.getValue()));
            push.addProperty("date", now());
            StandInServers.push().pushToUser(entry.getKey(), PACKAGE, PUSH_ACTION, push.toString());
        }
    }

    /** Read offset, IN_JSON {roomId, talkId, sendDate, talkIdList}: moves the mark; the others get P2P_READ_OFFSET. */
    private TasBeanTriple readOffset(TasBeanHolder request) {
        JsonObject in = inJson(request);
        Room room = rooms.get(in.get("roomId").getAsInt());
        TalkServer.Session session = server.session(request);
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        int mark = Math.max(readMarkOf(room, me), position(room, in.get("talkId").getAsInt()));
        if (mark >= 0) {
            room.readMarks.put(me, room.talks.get(mark).id);
        }
        pushReadOffset(room, me);
        return outJson(request, readInfo(room));
    }

    /** Tells the other members the room's read marks after a member's moved (P2P_READ_OFFSET). */
    private void pushReadOffset(Room room, int me) {
        JsonObject push = readInfo(room);
        push.addProperty("type", "P2P_READ_OFFSET");
        push.addProperty("roomId", room.id);
        for (int id : room.members) {
            if (id != me) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
            }
        }
    }

    /** Edit, IN_JSON {roomId, talkId, orgMessage, newMessage}: the sender only; the others get TALK_MESSAGE_EDIT. */
    private TasBeanTriple edit(TasBeanHolder request) {
        JsonObject in = inJson(request);
        Room room = rooms.get(in.get("roomId").getAsInt());
        TalkServer.Session session = server.session(request);
        Talk talk = room == null ? null : talk(room, in.get("talkId").getAsInt());
        if (session == null || talk == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        String text = in.has("newMessage") ? in.get("newMessage").getAsString() : "";
        if (talk.sender != session.user.userIdnfr || text.trim().isEmpty()) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        if (!talk.edited) {
            talk.orgText = talk.text;
        }
        talk.edited = true;
        talk.text = text;
        JsonObject out = new JsonObject();
        out.addProperty("type", "TALK_MESSAGE_EDIT");
        out.addProperty("date", now());
        out.addProperty("rid", room.id);
        out.addProperty("tid", talk.id);
        out.addProperty("editNewMessage", text);
        for (int id : room.members) {
            if (id != talk.sender) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, out.toString());
            }
        }
        return outJson(request, out);
    }

    /** React, IN_JSON {roomId, talkId, reaction}: the same reaction again takes it back; the others get the counts. */
    private TasBeanTriple react(TasBeanHolder request) {
        JsonObject in = inJson(request);
        Room room = rooms.get(in.get("roomId").getAsInt());
        TalkServer.Session session = server.session(request);
        Talk talk = room == null ? null : talk(room, in.get("talkId").getAsInt());
        if (session == null || talk == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        JsonObject counts = react(room, talk, me, in.get("reaction").getAsString());
        counts.addProperty("reaction", talk.reactions.containsKey(me) ? talk.reactions.get(me) : "");
        return outJson(request, counts);
    }

    /** Sets (or, the same again, takes back) a member's reaction; the others get the counts. */
    private JsonObject react(Room room, Talk talk, int me, String reaction) {
        if (reaction.equals(talk.reactions.get(me)) || reaction.isEmpty()) {
            talk.reactions.remove(me);
        } else {
            talk.reactions.put(me, reaction);
        }
        JsonObject counts = gson.toJsonTree(counts(room, talk)).getAsJsonObject();
        counts.addProperty("type", "TALK_REACTION_UPDATE");
        for (int id : room.members) {
            if (id != me) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, counts.toString());
            }
        }
        return counts;
    }

    /** Who reacted, IN_JSON {roomId, talkId, reaction ("" for all)}: users [{userIdnfr, name, nickname, reaction}]. */
    private TasBeanTriple reactionUsers(TasBeanHolder request) {
        JsonObject in = inJson(request);
        Room room = rooms.get(in.get("roomId").getAsInt());
        Talk talk = room == null ? null : talk(room, in.get("talkId").getAsInt());
        if (talk == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        String filter = in.has("reaction") ? in.get("reaction").getAsString() : "";
        JsonArray users = new JsonArray();
        for (Map.Entry<Integer, String> entry : talk.reactions.entrySet()) {
            if (filter.isEmpty() || filter.equals(entry.getValue())) {
                JsonObject user = new JsonObject();
                user.addProperty("userIdnfr", entry.getKey());
                user.addProperty("name", server.user(entry.getKey()).name);
                user.addProperty("nickname", server.user(entry.getKey()).name);
                user.addProperty("reaction", entry.getValue());
                users.add(user);
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", users);
        return outJson(request, out);
    }

    /** Room info (PPROOM002), roomId: name (as PPTALK001 names it, a 1:1 room its member), host, types and the members. */
    private TasBeanTriple roomInfo(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(request.getCurrent().getValue("roomId", Integer.class));
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        // 1: no such room here, or not one of its members.
        if (room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        TasBean out = roomBody(room);
        out.setValue("roomName", title(room, session.user.userIdnfr));
        return FrameServer.reply(request, 0, out);
    }

    /** Rename (PPROOM099), roomId and roomName: a member renames it for all; the others get P2P_ROOM_NAME. */
    private synchronized TasBeanTriple rename(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(request.getCurrent().getValue("roomId", Integer.class));
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        String name = request.getCurrent().getValue("roomName", String.class);
        if (name == null || name.trim().isEmpty()) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        room.name = name;
        String date = now();
        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_ROOM_NAME");
        push.addProperty("rid", room.id);
        push.addProperty("rName", name);
        push.addProperty("rLeader", session.user.userIdnfr);
        push.addProperty("date", Long.parseLong(date));
        for (int id : room.members) {
            if (id != session.user.userIdnfr) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
            }
        }
        return sent(request, date);
    }

    /** Leave (PPROOM003), roomId: the member leaves; the others get P2P_LEAVE; a room with no one left goes. */
    private synchronized TasBeanTriple leave(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(request.getCurrent().getValue("roomId", Integer.class));
        int me = session == null ? 0 : session.user.userIdnfr;
        if (session == null || room == null || !room.members.contains(me)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        room.members.remove(Integer.valueOf(me));
        room.readMarks.remove(me);
        if (room.leader == me && !room.members.isEmpty()) {
            room.leader = room.members.get(0);
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
        }
        String date = now();
        JsonObject push = memberPush("P2P_LEAVE", room, session.user, date);
        push.addProperty("messageData", session.user.name);
        JsonArray left = new JsonArray();
        left.add(me);
        push.add("tUserIdnfr", left);
        JsonArray names = new JsonArray();
        names.add(session.user.name);
        push.add("message-args", names);
        for (int id : room.members) {
            StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
        }
        return sent(request, date);
    }

    /** Room exit (PPROOM_EX), IN_JSON {roomId}: the member closed the room screen; nothing changes. */
    private TasBeanTriple exit(TasBeanHolder request) {
        Room room = rooms.get(inJson(request).get("roomId").getAsInt());
        TalkServer.Session session = server.session(request);
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    /**
     * Invite (PPROOM001), roomId and memberList [{id}]: members join a room the requester is in (a
     * 1:1 room becomes a group room); the others get P2P_INVITE. Answers the room as PPROOM002 does.
     */
    @SuppressWarnings("unchecked")
    private synchronized TasBeanTriple invite(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(request.getCurrent().getValue("roomId", Integer.class));
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        List<Integer> added = new ArrayList<Integer>();
        JsonArray names = new JsonArray();
        Collection<TasBean> list = request.getCurrent().getValue("memberList", Collection.class);
        for (TasBean member : list == null ? new ArrayList<TasBean>() : list) {
            int id = member.getValue("id", Integer.class);
            TalkServer.User user = server.user(id);
            if (user != null && !room.members.contains(id) && !added.contains(id)) {
                added.add(id);
                names.add(user.name);
            }
        }
        if (added.isEmpty()) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        room.members.addAll(added);
        room.memberType = 1;
        String date = now();
        JsonObject push = memberPush("P2P_INVITE", room, session.user, date);
        push.addProperty("messageData", session.user.name);
        JsonArray ids = new JsonArray();
        for (int id : added) {
            ids.add(id);
        }
        push.add("tUserIdnfr", ids);
        push.add("message-args", names);
        for (int id : room.members) {
            if (id != session.user.userIdnfr) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
            }
        }
        TasBean out = roomBody(room);
        out.setValue("sendDate", date);
        return FrameServer.reply(request, 0, out);
    }

    /**
     * Recall (PPTALK006), roomId and talkList [{id}]: the sender's own talks go for everyone; the
     * others get P2P_DEL with the talk ids.
     */
    @SuppressWarnings("unchecked")
    private synchronized TasBeanTriple recall(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(request.getCurrent().getValue("roomId", Integer.class));
        if (session == null || room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        List<Talk> gone = new ArrayList<Talk>();
        Collection<TasBean> list = request.getCurrent().getValue("talkList", Collection.class);
        for (TasBean item : list == null ? new ArrayList<TasBean>() : list) {
            Talk talk = talk(room, item.getValue("id", Integer.class));
            if (talk == null || talk.sender != session.user.userIdnfr) {
                return FrameServer.reply(request, 200, new TasBean());
            }
            gone.add(talk);
        }
        if (gone.isEmpty()) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        room.talks.removeAll(gone);
        List<Integer> ids = new ArrayList<Integer>();
        for (Talk talk : gone) {
            ids.add(talk.id);
        }
        String date = now();
        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_DEL");
        push.addProperty("rid", room.id);
        push.addProperty("userIdnfr", session.user.userIdnfr);
        push.addProperty("date", Long.parseLong(date));
        push.addProperty("tidList", join(ids));
        push.addProperty("reqUserName", session.user.name);
        for (int id : room.members) {
            if (id != session.user.userIdnfr) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
            }
        }
        return sent(request, date);
    }

    /** Member lookup (PPROOM007), memberList [{id}]: the members of a room not made yet, as addresses. */
    @SuppressWarnings("unchecked")
    private synchronized TasBeanTriple lookUpMembers(TasBeanHolder request) {
        if (server.session(request) == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        List<TasBean> list = new ArrayList<TasBean>();
        Collection<TasBean> ids = request.getCurrent().getValue("memberList", Collection.class);
        for (TasBean member : ids == null ? new ArrayList<TasBean>() : ids) {
            if (server.user(member.getValue("id", Integer.class)) != null) {
                list.add(address(member.getValue("id", Integer.class)));
            }
        }
        TasBean out = new TasBean();
        out.setValue("addressList", list);
        return FrameServer.reply(request, 0, out);
    }

    /**
     * Remove members (PPROOM102), roomId and memberList [{id}]: the host takes other members out;
     * everyone who was in the room gets P2P_FORCED with the removed ids.
     */
    @SuppressWarnings("unchecked")
    private synchronized TasBeanTriple removeMembers(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(request.getCurrent().getValue("roomId", Integer.class));
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        if (room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, room == null ? 101 : 102, new TasBean());
        }
        int me = session.user.userIdnfr;
        List<Integer> removed = new ArrayList<Integer>();
        JsonArray names = new JsonArray();
        Collection<TasBean> list = request.getCurrent().getValue("memberList", Collection.class);
        for (TasBean member : list == null ? new ArrayList<TasBean>() : list) {
            int id = member.getValue("id", Integer.class);
            if (id != me && room.members.contains(id) && !removed.contains(id)) {
                removed.add(id);
                names.add(server.user(id).name);
            }
        }
        // 200 (not processed): only the host removes members, and only others that are in the room.
        if (room.leader != me || removed.isEmpty()) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        List<Integer> before = new ArrayList<Integer>(room.members);
        room.members.removeAll(removed);
        for (int id : removed) {
            room.readMarks.remove(id);
            room.flags.remove(id);
        }
        String date = now();
        JsonObject push = memberPush("P2P_FORCED", room, session.user, date);
        push.addProperty("forcedUserIdnfr", join(removed));
        push.addProperty("fromUserName", session.user.name);
        push.addProperty("message-args", names.toString());
        for (int id : before) {
            if (id != me) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
            }
        }
        TasBean out = new TasBean();
        out.setValue("roomName", room.name);
        out.setValue("sendDate", date);
        return FrameServer.reply(request, 0, out);
    }

    /** Host change (PPROOM101), roomId, roomType and member: the host hands the room to another member. */
    private synchronized TasBeanTriple changeHost(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        TasBean in = request.getCurrent();
        Room room = rooms.get(in.getValue("roomId", Integer.class));
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        if (room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, room == null ? 101 : 102, new TasBean());
        }
        int member = in.getValue("member", Integer.class);
        if (room.leader != session.user.userIdnfr || member == room.leader || !room.members.contains(member)) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        room.leader = member;
        return sent(request, now());
    }

    /**
     * Send lock and favourite (PPROOM010), IN_JSON {roomId, isSendLock, isFavorite}: the member's
     * own settings of the room; the member's devices get P2P_ROOM_CONFIG.
     */
    private synchronized TasBeanTriple setFlags(TasBeanHolder request) {
        JsonObject in = inJson(request);
        TalkServer.Session session = server.session(request);
        Room room = rooms.get(in.get("roomId").getAsInt());
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        if (room == null || !room.members.contains(session.user.userIdnfr)) {
            return FrameServer.reply(request, room == null ? 101 : 102, new TasBean());
        }
        int lock = in.get("isSendLock").getAsInt();
        int favorite = in.get("isFavorite").getAsInt();
        if ((lock != 0 && lock != 1) || (favorite != 0 && favorite != 1)) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        room.flags.put(session.user.userIdnfr, new int[] {lock, favorite});
        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_ROOM_CONFIG");
        push.addProperty("rid", room.id);
        push.addProperty("isSendLock", lock);
        push.addProperty("isFavorite", favorite);
        StandInServers.push().pushToUser(session.user.userIdnfr, PACKAGE, PUSH_ACTION, push.toString());
        return FrameServer.reply(request, 0, new TasBean());
    }

    /**
     * A room made with its settings (PPROOM011), IN_JSON {roomType, roomName, memberList [{id}],
     * talkId, expireTime}: the requester hosts it with the listed members; its first talk (the
     * app's talk id) tells who opened it and goes to the others as P2P_TALK_TEXT. A room of those
     * members and that type is answered as it is, with its last talk. Answers OUT_JSON
     * {roomId, sendDate, roomName, talkId, roomLeader, memberType, roomType, messageType, message}.
     */
    private synchronized TasBeanTriple createWithSettings(TasBeanHolder request) {
        JsonObject in = inJson(request);
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        List<Integer> members = new ArrayList<Integer>();
        members.add(me);
        if (in.has("memberList")) {
            for (com.google.gson.JsonElement member : in.getAsJsonArray("memberList")) {
                int id = member.getAsJsonObject().get("id").getAsInt();
                if (server.user(id) != null && !members.contains(id)) {
                    members.add(id);
                }
            }
        }
        String name = in.has("roomName") && !in.get("roomName").isJsonNull() ? in.get("roomName").getAsString() : "";
        if (members.size() < 2) {
            return FrameServer.reply(request, 200, new TasBean());
        }
        short type = in.has("roomType") ? in.get("roomType").getAsShort() : 10;
        // A room of these members and this type answers itself (the open room asks again) with its last talk.
        Room room = null;
        for (Room each : rooms.values()) {
            if (room == null && each.type == type && each.members.size() == members.size() && each.members.containsAll(members)) {
                room = each;
            }
        }
        Talk talk = room == null || room.talks.isEmpty() ? new Talk() : room.talks.get(room.talks.size() - 1);
        if (room == null) {
            room = newRoom(name, members);
            room.type = type;
            talk.id = in.has("talkId") && in.get("talkId").getAsInt() > 0 ? in.get("talkId").getAsInt() : 0;
            addTalk(room, me, (short) 0, session.user.name, talk);
        }
        JsonObject out = new JsonObject();
        out.addProperty("roomId", room.id);
        out.addProperty("sendDate", talk.date);
        out.addProperty("roomName", title(room, me));
        out.addProperty("talkId", talk.id);
        out.addProperty("roomLeader", room.leader);
        out.addProperty("memberType", room.memberType);
        out.addProperty("roomType", room.type);
        out.addProperty("messageType", talk.msgType);
        out.addProperty("message", talk.text);
        return outJson(request, out);
    }

    /** The room's name; for a room without one, the other members' names, as the app titles a new room. */
    String title(Room room, int me) {
        if (room.name != null && !room.name.isEmpty()) {
            return room.name;
        }
        StringBuilder names = new StringBuilder();
        for (int id : room.members) {
            if (id != me) {
                names.append(names.length() > 0 ? ", " : "").append(server.user(id).name);
            }
        }
        return names.toString();
    }

    /** The answer of a change the members are told of: when the server made it. */
    private static TasBeanTriple sent(TasBeanHolder request, String date) {
        TasBean out = new TasBean();
        out.setValue("sendDate", date);
        return FrameServer.reply(request, 0, out);
    }

    /** The head of a push that members joined or left (P2P_LEAVE, P2P_INVITE, P2P_FORCED): the room, its notice's id, who and when. */
    private JsonObject memberPush(String type, Room room, TalkServer.User by, String date) {
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.addProperty("rid", room.id);
        push.addProperty("rType", room.type);
        push.addProperty("rName", room.name);
        push.addProperty("rLeader", room.leader);
        push.addProperty("tid", server.nextTalkId());
        push.addProperty("userIdnfr", by.userIdnfr);
        push.addProperty("name", by.name);
        push.addProperty("date", Long.parseLong(date));
        return push;
    }

    private TasBean roomBody(Room room) {
        TasBean out = new TasBean();
        out.setValue("roomId", room.id);
        out.setValue("roomName", room.name);
        out.setValue("roomLeader", room.leader);
        out.setValue("roomType", room.type);
        out.setValue("memberType", room.memberType);
        out.setValue("sendDate", room.created);
        out.setValue("extJsonStr", "{}");
        List<TasBean> list = new ArrayList<TasBean>();
        for (int id : room.members) {
            list.add(address(id));
        }
        out.setValue("addressList", list);
        return out;
    }

    /** A member in the address form the room requesters read. */
    private TasBean address(int userIdnfr) {
        TalkServer.User user = server.user(userIdnfr);
        TasBean member = new TasBean();
        member.setValue("id", user.userIdnfr);
        member.setValue("type", (short) 0);
        member.setValue("groupTotal", 0);
        for (String key : new String[] {"company", "deptName", "task", "parentName", "position", "duty", "email",
                "mobile", "office", "home", "pictureUrl"}) {
            member.setValue(key, "");
        }
        member.setValue("name", user.name);
        member.setValue("isFavorite", Boolean.FALSE);
        member.setValue("isInstalled", Boolean.TRUE);
        member.setValue("favoriteId", 0);
        member.setValue("extJsonStr", "{}");
        return member;
    }

    // ---- state -------------------------------------------------------------------------------

    private Room newRoom(String name, List<Integer> members) {
        Room room = new Room();
        room.id = nextRoomId++;
        room.members.addAll(members);
        room.leader = members.get(0);
        room.group = server.user(room.leader).groupCoCd;
        room.memberType = members.size() == 2 ? ONE_TO_ONE : 1;
        room.name = name;
        room.created = now();
        rooms.put(room.id, room);
        return room;
    }

    /** The user's own room (roomType 50); each user's is made as the server starts and listed with the rooms. */
    Room myRoom(int me) {
        for (Room room : rooms.values()) {
            if (room.type == 50 && room.members.size() == 1 && room.members.get(0) == me) {
                return room;
            }
        }
        List<Integer> members = new ArrayList<Integer>();
        members.add(me);
        Room room = newRoom("", members);
        room.type = 50;
        room.memberType = 50;
        return room;
    }

    /** A room by id (file messages go to these rooms too), or null. */
    Room room(int roomId) {
        return rooms.get(roomId);
    }

    /** A new room of these members (userIdnfr), hosted by the first. */
    Room openRoom(List<Integer> members) {
        return newRoom("", members);
    }

    /**
     * Stores a file talk under the id its sender gave it (0: a new one), read by its sender; the file handler
     * pushes it. file holds its fields of the talk pages (fileType, fileName, downloadUrl, ...).
     */
    Talk addFileTalk(Room room, int sender, int talkId, String fileMsgId, String text, TasBean file) {
        Talk talk = new Talk();
        talk.id = talkId > 0 && talk(room, talkId) == null ? talkId : server.nextTalkId();
        talk.sender = sender;
        talk.text = text;
        talk.date = now();
        talk.fileMsgId = fileMsgId;
        talk.file = file;
        room.talks.add(talk);
        room.readMarks.put(sender, talk.id);
        return talk;
    }

    private Talk addTalk(Room room, int sender, short msgType, String text) {
        return addTalk(room, sender, msgType, text, new Talk());
    }

    private Talk addTalk(Room room, int sender, short msgType, String text, Talk talk) {
        return addTalk(room, sender, msgType, text, talk, false);
    }

    /** Stores a talk, marks it read by its sender and pushes P2P_TALK_TEXT to the other members (and the sender). */
    private Talk addTalk(Room room, int sender, short msgType, String text, Talk talk, boolean toSender) {
        if (talk.id == 0) {
            talk.id = server.nextTalkId();
        }
        talk.sender = sender;
        talk.msgType = msgType;
        talk.text = text;
        talk.date = now();
        room.talks.add(talk);
        room.readMarks.put(sender, talk.id);
        TalkServer.User from = server.user(sender);
        JsonObject push = new JsonObject();
        push.addProperty("type", talk.orgTalkId != 0 ? "P2P_TALK_TEXT_COMMENTS" : "P2P_TALK_TEXT");
        push.addProperty("rid", room.id);
        push.addProperty("rType", room.type);
        push.addProperty("rName", room.name);
        push.addProperty("rLeader", room.leader);
        push.addProperty("tid", talk.id);
        push.addProperty("mType", msgType);
        push.addProperty("userIdnfr", sender);
        push.addProperty("name", from.name);
        push.addProperty("position", "");
        push.addProperty("date", Long.parseLong(talk.date));
        push.addProperty("messageData", text);
        push.addProperty("recvUserIdnfrList", join(receivers(room, talk)));
        push.addProperty("orgTalkId", talk.orgTalkId);
        push.addProperty("orgUserName", talk.orgUserName);
        push.addProperty("orgUserPosition", talk.orgUserPosition);
        push.addProperty("orgMessageData", talk.orgMessage);
        push.addProperty("sticker", talk.sticker);
        // A text's first web address goes with it as its link preview (the page itself is not fetched here).
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://[^\\s/]+\\S*").matcher(text == null ? "" : text);
        if (msgType == 0 && link.find()) {
            JsonObject preview = new JsonObject();
            preview.addProperty("url", link.group());
            preview.addProperty("site_name", link.group().replaceAll("https?://([^/]+).*", "$1"));
            JsonArray previews = new JsonArray();
            previews.add(preview);
            push.add("urlPreViewInfo", previews);
        }
        for (int id : room.members) {
            if (id != sender || toSender) {
                StandInServers.push().pushToUser(id, PACKAGE, PUSH_ACTION, push.toString());
            }
        }
        return talk;
    }

    private static Talk talk(Room room, int talkId) {
        for (Talk talk : room.talks) {
            if (talk.id == talkId) {
                return talk;
            }
        }
        return null;
    }

    /** The position of the last talk a member read, -1 for none. */
    private static int readMarkOf(Room room, int userIdnfr) {
        Integer mark = room.readMarks.get(userIdnfr);
        return mark == null ? -1 : position(room, mark);
    }

    /** A talk's position in its room (talks keep the order they were sent in), -1 for none. */
    private static int position(Room room, int talkId) {
        for (int i = 0; i < room.talks.size(); i++) {
            if (room.talks.get(i).id == talkId) {
                return i;
            }
        }
        return -1;
    }

    private static int unread(Room room, int userIdnfr) {
        int count = 0;
        for (Talk talk : room.talks) {
            if (talk.sender != userIdnfr && position(room, talk.id) > readMarkOf(room, userIdnfr)) {
                count++;
            }
        }
        return count;
    }

    private static List<Integer> receivers(Room room, Talk talk) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int id : room.members) {
            if (id != talk.sender) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static List<Integer> readers(Room room, Talk talk) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int id : receivers(room, talk)) {
            if (readMarkOf(room, id) >= position(room, talk.id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static Set<Integer> unreadBy(Room room, Talk talk) {
        Set<Integer> ids = new HashSet<Integer>(receivers(room, talk));
        ids.removeAll(readers(room, talk));
        return ids;
    }

    /** The reaction counts of a talk in the TalkReaction form (ok, like, love, haha, sad, angry). */
    private static Map<String, Object> counts(Room room, Talk talk) {
        Map<String, Object> counts = new LinkedHashMap<String, Object>();
        counts.put("roomId", room.id);
        counts.put("talkId", talk.id);
        for (String kind : new String[] {"ok", "like", "love", "haha", "sad", "angry"}) {
            int n = 0;
            for (String reaction : talk.reactions.values()) {
                n += kind.equals(reaction) ? 1 : 0;
            }
            counts.put(kind, n);
        }
        return counts;
    }

    /** {readInfoList: [{userId, talkId, sendDate, readDate}]} of a room's members. */
    private JsonObject readInfo(Room room) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> mark : room.readMarks.entrySet()) {
            Talk talk = talk(room, mark.getValue());
            JsonObject info = new JsonObject();
            info.addProperty("userId", mark.getKey());
            info.addProperty("talkId", mark.getValue());
            info.addProperty("sendDate", talk == null ? "" : talk.date);
            info.addProperty("readDate", now());
            list.add(info);
        }
        JsonObject out = new JsonObject();
        out.add("readInfoList", list);
        return out;
    }

    private JsonObject inJson(TasBeanHolder request) {
        return gson.fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
    }

    private static TasBeanTriple outJson(TasBeanHolder request, JsonObject out) {
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, 0, body);
    }

    private static String join(List<Integer> ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() > 0 ? "," : "").append(id);
        }
        return text.toString();
    }

    /** yyyyMMddHHmmssSSS in the server's zone, strictly increasing, so talks sort by their dates. */
    private long lastDate;

    private synchronized String now() {
        long date = Long.parseLong(ScheduleHandlers.server(ScheduleHandlers.now()));
        lastDate = Math.max(date, lastDate + 1);
        return String.valueOf(lastDate);
    }
}
