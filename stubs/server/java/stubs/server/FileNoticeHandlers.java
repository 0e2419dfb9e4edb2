package stubs.server;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of files and room notices, with their state in memory.
 * File policy PPTALK103 (from stubs/server/file-policy.json); file messages TALKFILE0 (one file), TALKFILE3
 * (image bundle), TALKFILE4 (image bundle forward) and FILERELAY (file forward), each naming files stored on
 * the stand-in file server ({@link FileServer}) and pushed to the room's other members as P2P_TALK_* pushes;
 * PPTALK102 (a file's download address from its tmt:// sequence); TALKFILE2 (a copy of a stored file under a
 * new id). File messages go to the talk rooms ({@link TalkRoomHandlers}), opening one for roomId 0 or less with a
 * member list, and stay there as talks of the room's pages.
 * Room notices: PPNOTI001/PPROOM006 register one, PPNOTI004 the room's current (latest) one, PPNOTI002 the list
 * newest first in pages, PPNOTI003 deletes one; registrations and deletions reach the room's other members
 * as P2P_NOTI / P2P_NOTI_DEL pushes. {@link #sendAs} sends a file as a member, as that member's own device would,
 * {@link #sendBundleAs} pictures as one bundle.
 */
public class FileNoticeHandlers {

    static final String POLICY_FILE = "stubs/server/file-policy.json";
    static final String PUSH_PACKAGE = "com.telvetia.meettalk";
    static final String PUSH_ACTION = "com.wemeets.meettalk.action.PUSH";

    /** The file policy data file. */
    static class Policy {
        int fileSizeMb = 10;
        String extension = "";
        boolean isAll;
    }

    private final TalkServer server;
    private final Policy policy;
    private final Gson gson = new Gson();
    /** roomId -> its notices, oldest first */
    private final Map<Integer, List<JsonObject>> notices = new HashMap<Integer, List<JsonObject>>();
    /** roomId -> the noticeId of its current notice (the latest registered, until PPNOTI003 deleteType 1 takes it down) */
    private final Map<Integer, Integer> currentNotices = new HashMap<Integer, Integer>();
    private int nextNoticeId = 1;

    FileNoticeHandlers(TalkServer server) throws Exception {
        this.server = server;
        try (Reader in = new FileReader(POLICY_FILE)) {
            policy = gson.fromJson(in, Policy.class);
        }
        server.register("PPTALK103", this::filePolicy);
        server.register("TALKFILE0", request -> sendFiles(request, false));
        server.register("TALKFILE3", request -> sendFiles(request, true));
        server.register("TALKFILE4", request -> sendFiles(request, true));
        server.register("FILERELAY", request -> sendFiles(request, false));
        server.register("PPTALK102", this::downloadUrl);
        server.register("TALKFILE2", this::copyFile);
        server.register("PPNOTI001", this::registerNotice);
        server.register("PPROOM006", this::registerNotice);
        server.register("PPNOTI002", this::listNotices);
        server.register("PPNOTI003", this::deleteNotice);
        server.register("PPNOTI004", this::currentNotice);
    }

    /**
     * PPNOTI001 IN_JSON {roomId, orgTalkId, content} (OUT_JSON {noticeId, sendDate}) or PPROOM006 body {roomId,
     * msg} (sendDate). Status 201 without a session, 3 for empty content, else 0.
     */
    private TasBeanTriple registerNotice(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        boolean room006 = request.getCurrent().getValue("IN_JSON") == null;
        JsonObject in = room006 ? new JsonObject() : in(request);
        int roomId = room006 ? request.getCurrent().getValue("roomId", Integer.class) : in.get("roomId").getAsInt();
        String content = room006 ? request.getCurrent().getValue("msg", String.class)
                : in.has("content") ? in.get("content").getAsString() : "";
        if (content == null || content.trim().isEmpty()) {
            return FrameServer.reply(request, 3, new TasBean());
        }
        JsonObject notice = register(session.user, roomId, content, in.has("orgTalkId") ? in.get("orgTalkId").getAsInt() : 0);
        String sendDate = notice.get("regDate").getAsString();
        TasBean body = new TasBean();
        if (room006) {
            body.setValue("sendDate", sendDate);
        } else {
            JsonObject out = new JsonObject();
            out.addProperty("noticeId", notice.get("noticeId").getAsInt());
            out.addProperty("sendDate", sendDate);
            body.setValue("OUT_JSON", out.toString());
        }
        return FrameServer.reply(request, 0, body);
    }

    /** Registers a notice as a member (user id), as that member's device would (PPNOTI001). Returns its id. */
    public int registerNoticeAs(String fromId, int roomId, String content) {
        synchronized (server) {
            return register(server.user(fromId), roomId, content, 0).get("noticeId").getAsInt();
        }
    }

    /** The contents of a room's notices, oldest first. */
    public synchronized List<String> notices(int roomId) {
        List<String> contents = new ArrayList<String>();
        for (JsonObject notice : notices.containsKey(roomId) ? notices.get(roomId) : new ArrayList<JsonObject>()) {
            contents.add(notice.get("content").getAsString());
        }
        return contents;
    }

    /** A new notice, the room's current one; the room's other members get P2P_NOTI. */
    private synchronized JsonObject register(TalkServer.User user, int roomId, String content, int orgTalkId) {
        String sendDate = ScheduleHandlers.server(ScheduleHandlers.now());
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", nextNoticeId++);
        notice.addProperty("roomId", roomId);
        notice.addProperty("name", user.name);
        notice.addProperty("position", "");
        notice.addProperty("pictureUrl", "");
        notice.addProperty("content", content);
        notice.addProperty("orgTalkId", orgTalkId);
        notice.addProperty("regId", user.userIdnfr);
        notice.addProperty("regDate", sendDate);
        if (!notices.containsKey(roomId)) {
            notices.put(roomId, new ArrayList<JsonObject>());
        }
        notices.get(roomId).add(notice);
        currentNotices.put(roomId, notice.get("noticeId").getAsInt());

        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_NOTI");
        push.addProperty("noticeId", notice.get("noticeId").getAsInt());
        push.addProperty("orgTalkId", notice.get("orgTalkId").getAsInt());
        push.addProperty("rid", roomId);
        push.addProperty("userIdnfr", user.userIdnfr);
        push.addProperty("sName", user.name);
        push.addProperty("messageData", content);
        push.addProperty("date", Long.parseLong(sendDate));
        pushToOthers(roomId, user.userIdnfr, push);
        return notice;
    }

    /** IN_JSON {roomId, noticeId (the last one shown, -1 for the first page), perPageCnt}: OUT_JSON {isLastPage, list}. */
    private TasBeanTriple listNotices(TasBeanHolder request) {
        JsonObject in = in(request);
        int roomId = in.get("roomId").getAsInt();
        List<JsonObject> all = notices.containsKey(roomId) ? notices.get(roomId) : new ArrayList<JsonObject>();
        int after = in.has("noticeId") ? in.get("noticeId").getAsInt() : -1;
        int perPage = in.has("perPageCnt") ? in.get("perPageCnt").getAsInt() : 20;
        JsonArray list = new JsonArray();
        boolean more = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject notice = all.get(i);
            if (after < 0 || notice.get("noticeId").getAsInt() < after) {
                if (list.size() == perPage) {
                    more = true;
                    break;
                }
                JsonObject item = notice.deepCopy();
                item.addProperty("isLast", notice.get("noticeId").getAsInt() == current(roomId) ? 1 : 0);
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("isLastPage", more ? 0 : 1);
        out.add("list", list);
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, 0, body);
    }

    /**
     * IN_JSON {roomId, noticeId, deleteType}: 1 takes the current notice down (it stays in the list), 2 deletes the
     * notice. Status 0, or 2 for an unknown notice.
     */
    private TasBeanTriple deleteNotice(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        JsonObject in = in(request);
        int roomId = in.get("roomId").getAsInt();
        int noticeId = in.get("noticeId").getAsInt();
        List<JsonObject> all = notices.get(roomId);
        JsonObject found = null;
        for (JsonObject notice : all == null ? new ArrayList<JsonObject>() : all) {
            if (notice.get("noticeId").getAsInt() == noticeId) {
                found = notice;
            }
        }
        if (found == null) {
            return FrameServer.reply(request, 2, new TasBean());
        }
        int deleteType = in.has("deleteType") ? in.get("deleteType").getAsInt() : 2;
        if (deleteType != 1) {
            all.remove(found);
        }
        if (current(roomId) == noticeId) {
            currentNotices.remove(roomId);
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_NOTI_DEL");
        push.addProperty("deleteType", deleteType);
        push.addProperty("roomId", roomId);
        push.addProperty("noticeId", noticeId);
        pushToOthers(roomId, session.user.userIdnfr, push);
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** IN_JSON {roomId}: OUT_JSON the room's current notice; 2 when the room has none. */
    private TasBeanTriple currentNotice(TasBeanHolder request) {
        int roomId = in(request).get("roomId").getAsInt();
        JsonObject current = null;
        for (JsonObject notice : notices.containsKey(roomId) ? notices.get(roomId) : new ArrayList<JsonObject>()) {
            if (notice.get("noticeId").getAsInt() == current(roomId)) {
                current = notice.deepCopy();
            }
        }
        if (current == null) {
            return FrameServer.reply(request, 2, new TasBean());
        }
        current.addProperty("isLast", 1);
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", current.toString());
        return FrameServer.reply(request, 0, body);
    }

    /** The noticeId of the room's current notice, -1 for none. */
    private int current(int roomId) {
        Integer current = currentNotices.get(roomId);
        return current == null ? -1 : current;
    }

    /** A push to the members of a room known here other than the one who acted. */
    private void pushToOthers(int roomId, int actor, JsonObject push) {
        TalkRoomHandlers.Room room = server.rooms().room(roomId);
        if (room != null) {
            for (int member : room.members) {
                if (member != actor) {
                    StandInServers.push().pushToUser(member, PUSH_PACKAGE, PUSH_ACTION, push.toString());
                }
            }
        }
    }

    /** fileSize in MB; extJsonStrH {extension, isAll}, in both the header and the body bean. */
    private TasBeanTriple filePolicy(TasBeanHolder request) {
        JsonObject ext = new JsonObject();
        ext.addProperty("extension", policy.extension);
        ext.addProperty("isAll", policy.isAll);
        TasBean body = new TasBean();
        body.setValue("fileSize", policy.fileSizeMb);
        body.setValue("extJsonStrH", ext.toString());
        TasBeanTriple reply = FrameServer.reply(request, 0, body);
        reply.getBody().setValue("extJsonStrH", ext.toString());
        return reply;
    }

    /**
     * A file message: IN_JSON {roomId, roomType, talkId, roomName, memberList [{id}], and fileId (TALKFILE0),
     * fileIds (TALKFILE3/4) or downUrl/fileName (FILERELAY, a file already on the server)}. Status 201 without
     * a session, 2 for a file the file server does not hold, 4 for an unknown room; else 0 with OUT_JSON
     * and a push to each other member.
     */
    private TasBeanTriple sendFiles(TasBeanHolder request, boolean bundle) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Object out = send(in(request), session.user, bundle);
        if (out instanceof Integer) {
            return FrameServer.reply(request, (Integer) out, new TasBean());
        }
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, 0, body);
    }

    /**
     * Stores a file on the file server and sends it as a member (user id) into a room known here, or into a new
     * 1:1 room with toId when roomId is 0, as that member's device would (TALKFILE0). Returns the room id.
     */
    public int sendAs(String fromId, int roomId, String toId, String name, byte[] content) throws Exception {
        JsonObject in = new JsonObject();
        in.addProperty("fileId", StandInServers.file().store(name, content, fromId).id);
        return sendAs(fromId, roomId, toId, in, false);
    }

    /** As {@link #sendAs}, pictures (name: content, in order) sent as one image bundle (TALKFILE3). Returns the room id. */
    public int sendBundleAs(String fromId, int roomId, String toId, Map<String, byte[]> pictures) throws Exception {
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
            ids.add(StandInServers.file().store(picture.getKey(), picture.getValue(), fromId).id);
        }
        JsonObject in = new JsonObject();
        in.add("fileIds", ids);
        return sendAs(fromId, roomId, toId, in, true);
    }

    private int sendAs(String fromId, int roomId, String toId, JsonObject in, boolean bundle) {
        in.addProperty("roomId", roomId);
        JsonArray members = new JsonArray();
        JsonObject member = new JsonObject();
        member.addProperty("id", String.valueOf(server.user(toId).userIdnfr));
        members.add(member);
        in.add("memberList", members);
        // The talk server answers one request at a time: a member's send waits its turn.
        synchronized (server) {
            return ((JsonObject) send(in, server.user(fromId), bundle)).get("roomId").getAsInt();
        }
    }

    /** A file message from a sender: its OUT_JSON, or the status (Integer) of a refusal. */
    private Object send(JsonObject in, TalkServer.User sender, boolean bundle) {
        List<FileServer.StoredFile> files = new ArrayList<FileServer.StoredFile>();
        if (in.has("fileIds")) {
            for (JsonElement id : in.getAsJsonArray("fileIds")) {
                files.add(StandInServers.file().file(id.getAsInt()));
            }
        } else if (in.has("fileId")) {
            files.add(StandInServers.file().file(in.get("fileId").getAsInt()));
        } else if (in.has("downUrl")) {
            files.add(StandInServers.file().file(fileSeq(in.get("downUrl").getAsString())));
        }
        if (files.isEmpty() || files.contains(null)) {
            return 2;
        }
        TalkRoomHandlers.Room room = room(in, sender);
        if (room == null) {
            return 4;
        }
        FileServer.StoredFile first = files.get(0);
        String type = bundle ? "P2P_TALK_IMAGE_BUNDLE" : pushType(first.type());
        // The talk keeps the id its sender gave it (the sender's store finds its row by it); the room's talk pages list it.
        TasBean fields = new TasBean();
        fields.setValue("fileType", (short) first.type());
        fields.setValue("fileName", first.name);
        fields.setValue("thumbnailUrl", first.type() == 0 ? StandInServers.file().downloadUrl(first.id) : "");
        fields.setValue("downloadUrl", tmtUrl(first));
        fields.setValue("pcDownloadUrl", StandInServers.file().downloadUrl(first.id));
        fields.setValue("fileSize", (int) first.size());
        TalkRoomHandlers.Talk talk = server.rooms().addFileTalk(room, sender.userIdnfr,
                in.has("talkId") ? in.get("talkId").getAsInt() : 0, type, first.name, fields);
        int talkId = talk.id;
        String sendDate = talk.date;

        JsonObject out = new JsonObject();
        out.addProperty("roomId", room.id);
        out.addProperty("roomLeader", room.leader);
        out.addProperty("roomType", room.type);
        out.addProperty("memberType", room.memberType);
        out.addProperty("roomName", room.name);
        out.addProperty("fileDownloadYN", true);
        out.addProperty("fileDownloadUrl", StandInServers.file().downloadUrl(first.id));
        out.addProperty("thumbnailUrl", first.type() == 0 ? StandInServers.file().downloadUrl(first.id) : "");
        out.addProperty("tdvUseYN", false);
        out.addProperty("tdvFileSeq", 0);
        out.addProperty("expireTime", in.has("expireTime") ? in.get("expireTime").getAsInt() : 0);
        out.addProperty("talkId", talkId);
        out.addProperty("sendDate", sendDate);
        JsonArray ids = new JsonArray();
        StringBuilder receivers = new StringBuilder();
        for (int member : room.members) {
            JsonObject id = new JsonObject();
            id.addProperty("id", member);
            ids.add(id);
            receivers.append(receivers.length() > 0 ? "," : "").append(member);
        }
        out.add("userIdnfrList", ids);
        JsonArray images = new JsonArray();
        if (bundle) {
            for (FileServer.StoredFile file : files) {
                JsonObject image = new JsonObject();
                image.addProperty("downUrl", StandInServers.file().downloadUrl(file.id));
                image.addProperty("thumbUrl", StandInServers.file().downloadUrl(file.id));
                image.addProperty("orgFileName", file.name);
                image.addProperty("fileSize", file.size());
                images.add(image);
            }
            out.add("imageList", images);
        }

        // What the other members' devices receive: PushTalkProcessor's TalkFile.
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.addProperty("rid", room.id);
        push.addProperty("rType", room.type);
        push.addProperty("rName", room.name);
        push.addProperty("rLeader", room.leader);
        push.addProperty("tid", talkId);
        push.addProperty("userIdnfr", sender.userIdnfr);
        push.addProperty("name", sender.name);
        push.addProperty("date", Long.parseLong(sendDate));
        push.addProperty("recvUserIdnfrList", receivers.toString());
        push.addProperty("downUrl", tmtUrl(first));
        push.addProperty("pcDownUrl", StandInServers.file().downloadUrl(first.id));
        push.addProperty("thumbUrl", out.get("thumbnailUrl").getAsString());
        push.addProperty("orgFileName", first.name);
        push.addProperty("fileSize", first.size());
        push.addProperty("tdvUseYN", "N");
        if (bundle) {
            push.add("imageList", images);
        }
        pushToOthers(room.id, sender.userIdnfr, push);
        // A file saved to the sender's own room comes back to the sender's devices (the app stores it from there).
        if (room.type == 50) {
            StandInServers.push().pushToUser(sender.userIdnfr, PUSH_PACKAGE, PUSH_ACTION, push.toString());
        }
        return out;
    }

    /** fileSeq (the digits of a tmt:// address): downloadUrl; 2 for a file the file server does not hold. */
    private TasBeanTriple downloadUrl(TasBeanHolder request) {
        String seq = request.getCurrent().getValue("fileSeq", String.class);
        FileServer.StoredFile file = seq == null ? null : StandInServers.file().file(fileSeq(seq));
        if (file == null) {
            return FrameServer.reply(request, 2, new TasBean());
        }
        TasBean body = new TasBean();
        body.setValue("downloadUrl", StandInServers.file().downloadUrl(file.id));
        return FrameServer.reply(request, 0, body);
    }

    /** IN_JSON {fileId}: OUT_JSON {fileId} of a new copy; 2 for an unknown file. */
    private TasBeanTriple copyFile(TasBeanHolder request) {
        FileServer.StoredFile copy = null;
        try {
            copy = StandInServers.file().copy(in(request).get("fileId").getAsInt());
        } catch (Exception e) {
            // unknown or unreadable: status 2 below
        }
        if (copy == null) {
            return FrameServer.reply(request, 2, new TasBean());
        }
        JsonObject out = new JsonObject();
        out.addProperty("fileId", copy.id);
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, 0, body);
    }

    /** The room of a file message: a known roomId of the sender, the sender's own room, or a new room of the sender and memberList. */
    private TalkRoomHandlers.Room room(JsonObject in, TalkServer.User sender) {
        int roomId = in.has("roomId") ? in.get("roomId").getAsInt() : 0;
        if (roomId > 0) {
            TalkRoomHandlers.Room room = server.rooms().room(roomId);
            return room != null && room.members.contains(sender.userIdnfr) ? room : null;
        }
        if (in.has("roomType") && in.get("roomType").getAsInt() == 50) {
            // The sender's own room ("my talk").
            return server.rooms().myRoom(sender.userIdnfr);
        }
        List<Integer> members = new ArrayList<Integer>();
        members.add(sender.userIdnfr);
        if (in.has("memberList")) {
            for (JsonElement member : in.getAsJsonArray("memberList")) {
                int id = Integer.parseInt(member.getAsJsonObject().get("id").getAsString());
                if (!members.contains(id) && server.user(id) != null) {
                    members.add(id);
                }
            }
        }
        return members.size() < 2 ? null : server.rooms().openRoom(members);
    }

    private static String tmtUrl(FileServer.StoredFile file) {
        return "tmt://" + file.id;
    }

    /** The file id in a tmt:// address, a download address or a bare number; -1 if none. */
    private static int fileSeq(String address) {
        String digits = address.substring(address.lastIndexOf('/') + 1).replaceAll("[^\\d]", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    /** The push type of a file message by the file's kind. */
    private static String pushType(int kind) {
        switch (kind) {
            case 0:
                return "P2P_TALK_IMAGE";
            case 1:
                return "P2P_TALK_VIDEO";
            case 2:
                return "P2P_TALK_AUDIO";
            case 3:
                return "P2P_TALK_DOC";
            default:
                return "P2P_TALK_ETC";
        }
    }

    private JsonObject in(TasBeanHolder request) {
        String json = request.getCurrent().getValue("IN_JSON", String.class);
        return json == null ? new JsonObject() : gson.fromJson(json, JsonObject.class);
    }
}
