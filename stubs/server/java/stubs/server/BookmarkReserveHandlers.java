package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
 * Stand-in talk server: the requests of bookmarks and reserved sends, with their state in memory.
 * Bookmarks (PPBOOK001 add, PPBOOK002 remove) are kept per user. Reserved talks (PPTALK300 create or
 * edit, PPTALK301 policy, PPTALK302 delete, PPTALK303 list, PPTALK304 detail, PPTALK305 resend) are kept
 * per user; one whose time has come is sent when the next request looks at it: its state becomes 0 and
 * each text is posted into its room by the talk handlers ({@link TalkRoomHandlers#send}), whose members
 * get it as a talk push; each message's result records the talk (sendTid) or the failure.
 */
class BookmarkReserveHandlers {

    /** Reserved talks a user may have waiting at once. */
    static final int RESERVE_LIMIT = 10;
    /** Days a sent reservation stays listed. */
    static final int RESERVE_PERIOD_DAYS = 30;
    /** Largest attachment, in MB. */
    static final int FILE_SIZE_MB = 100;
    /** reserveState: waiting; 0 is sent, 3 cancelled. */
    static final int WAITING = -1;

    private final TalkServer server;
    private final Gson gson = new Gson();
    /** userIdnfr -> bookmarkId -> bookmark (the TalkMessageDto fields) */
    private final Map<Integer, Map<Integer, JsonObject>> bookmarks = new HashMap<Integer, Map<Integer, JsonObject>>();
    /** userIdnfr -> reserveId -> reservation (the ReserveTalkDto fields) */
    private final Map<Integer, Map<Integer, JsonObject>> reserves = new HashMap<Integer, Map<Integer, JsonObject>>();
    private int nextBookmarkId = 1;
    private int nextReserveId = 1;

    BookmarkReserveHandlers(TalkServer server) {
        this.server = server;
        server.register("PPBOOK001", this::addBookmark);
        server.register("PPBOOK002", this::removeBookmarks);
        server.register("PPTALK300", this::saveReserve);
        server.register("PPTALK301", this::reservePolicy);
        server.register("PPTALK302", this::deleteReserves);
        server.register("PPTALK303", this::listReserves);
        server.register("PPTALK304", this::reserveDetail);
        server.register("PPTALK305", this::resend);
        // The write screen asks for the file policy first; the files area's handler, registered after
        // this one, answers it in its place once merged.
        server.register("PPTALK103", this::filePolicy);
    }

    /** Body fileSize (MB) and header extJsonStrH {extension, isAll}: any extension, FILE_SIZE_MB each. */
    private TasBeanTriple filePolicy(TasBeanHolder request) {
        TasBean body = new TasBean();
        body.setValue("fileSize", FILE_SIZE_MB);
        TasBeanTriple reply = FrameServer.reply(request, 0, body);
        reply.getBody().setValue("extJsonStrH", "{\"extension\":\"\",\"isAll\":true}");
        return reply;
    }

    /** IN_JSON {roomId, talkId, messageDate, messageSenderId, messageId, message}; a talk bookmarked twice keeps its bookmark. */
    private TasBeanTriple addBookmark(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        JsonObject in = in(request);
        Map<Integer, JsonObject> mine = of(bookmarks, session.user.userIdnfr);
        for (JsonObject bookmark : mine.values()) {
            if (bookmark.get("roomId").getAsInt() == in.get("roomId").getAsInt()
                    && bookmark.get("talkId").getAsInt() == in.get("talkId").getAsInt()) {
                return answer(request, 0, bookmark);
            }
        }
        JsonObject bookmark = in.deepCopy();
        bookmark.addProperty("bookmarkId", nextBookmarkId++);
        bookmark.addProperty("date", now());
        mine.put(bookmark.get("bookmarkId").getAsInt(), bookmark);
        return answer(request, 0, bookmark);
    }

    /** IN_JSON {roomId, bookmarkIds}. */
    private TasBeanTriple removeBookmarks(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        for (JsonElement id : in(request).getAsJsonArray("bookmarkIds")) {
            of(bookmarks, session.user.userIdnfr).remove(id.getAsInt());
        }
        return answer(request, 0, null);
    }

    /**
     * IN_JSON {reserveId (-1 new), roomId, message, sticker, reserveDate yyyyMMddHHmmss (the device's time, kept in
     * the server's zone as ScheduleHandlers.server), files}. Status 0 with
     * the policy; 25 with the policy when the user has RESERVE_LIMIT waiting; 1 for a time gone by or an
     * unknown or sent reservation.
     */
    private TasBeanTriple saveReserve(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        JsonObject in = in(request);
        Map<Integer, JsonObject> mine = reservesOf(session.user.userIdnfr);
        int reserveId = in.get("reserveId").getAsInt();
        String date = in.get("reserveDate").getAsString();
        if (date.length() != 14 || serverZone(date).compareTo(now()) <= 0) {
            return answer(request, 1, null);
        }
        JsonObject reserve;
        if (reserveId > 0) {
            reserve = mine.get(reserveId);
            if (reserve == null || reserve.get("reserveState").getAsInt() != WAITING) {
                return answer(request, 1, null);
            }
        } else if (waiting(mine) >= RESERVE_LIMIT) {
            return answer(request, 25, policy(mine));
        } else {
            reserve = new JsonObject();
            reserve.addProperty("reserveId", nextReserveId++);
            reserve.addProperty("reserveState", WAITING);
            reserve.addProperty("regDate", now());
            reserve.addProperty("repeatType", 0);
            reserve.addProperty("repeatSendDate", "");
            reserve.addProperty("repeatCloseDate", "");
            reserve.addProperty("repeatDayOfWeek", 0);
            reserve.addProperty("userId", session.user.userIdnfr);
            reserve.addProperty("roomType", 0);
            reserve.addProperty("roomName", "");
            reserve.addProperty("period", RESERVE_PERIOD_DAYS);
            mine.put(reserve.get("reserveId").getAsInt(), reserve);
        }
        reserve.addProperty("roomId", in.get("roomId").getAsInt());
        reserve.addProperty("reserveDate", serverZone(date));
        // One text message, then one message a file.
        JsonArray messages = new JsonArray();
        int id = 1;
        if (!in.get("message").getAsString().isEmpty()) {
            messages.add(message(id++, 0, in.get("message").getAsString(), in.get("sticker").getAsString()));
        }
        for (JsonElement file : in.getAsJsonArray("files")) {
            JsonObject m = message(id++, 1, "", "");
            m.addProperty("fileId", file.getAsJsonObject().get("id").getAsInt());
            m.addProperty("fileType", file.getAsJsonObject().get("type").getAsInt());
            messages.add(m);
        }
        reserve.add("messages", messages);
        return answer(request, 0, policy(mine));
    }

    /** IN_JSON {type}: OUT_JSON {limitCnt, reserveCnt (waiting)}. */
    private TasBeanTriple reservePolicy(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        return session == null ? answer(request, 201, null) : answer(request, 0, policy(reservesOf(session.user.userIdnfr)));
    }

    /** IN_JSON {reserveIds} or {isDeleteAll, state, roomId}. */
    private TasBeanTriple deleteReserves(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        JsonObject in = in(request);
        Map<Integer, JsonObject> mine = reservesOf(session.user.userIdnfr);
        if (in.has("isDeleteAll")) {
            for (Iterator<JsonObject> it = mine.values().iterator(); it.hasNext(); ) {
                if (listed(it.next(), in.get("state").getAsInt(), in.get("roomId").getAsInt())) {
                    it.remove();
                }
            }
        } else {
            for (JsonElement id : in.getAsJsonArray("reserveIds")) {
                mine.remove(id.getAsInt());
            }
        }
        return answer(request, 0, null);
    }

    /**
     * IN_JSON {roomId (-1 all), perPage, state (0 waiting, 1 done), lastId (-1 first page)}, newest first.
     * lastPageYn is "Y" while more pages follow, as ReserveListFragment reads it.
     */
    private TasBeanTriple listReserves(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        JsonObject in = in(request);
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject reserve : reservesOf(session.user.userIdnfr).values()) {
            if (listed(reserve, in.get("state").getAsInt(), in.get("roomId").getAsInt())) {
                all.add(0, reserve);
            }
        }
        int lastId = in.get("lastId").getAsInt();
        JsonArray page = new JsonArray();
        boolean more = false;
        for (JsonObject reserve : all) {
            if (lastId > 0 && reserve.get("reserveId").getAsInt() >= lastId) {
                continue;
            }
            if (page.size() == in.get("perPage").getAsInt()) {
                more = true;
                break;
            }
            page.add(reserve);
        }
        JsonObject out = new JsonObject();
        out.addProperty("lastPageYn", more ? "Y" : "N");
        out.addProperty("lastId", page.size() > 0 ? page.get(page.size() - 1).getAsJsonObject().get("reserveId").getAsInt() : -1);
        out.addProperty("totalCount", all.size());
        out.addProperty("period", RESERVE_PERIOD_DAYS);
        out.add("list", page);
        return answer(request, 0, out);
    }

    /** IN_JSON {reserveId}: the reservation; 1 if unknown. */
    private TasBeanTriple reserveDetail(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        JsonObject reserve = reservesOf(session.user.userIdnfr).get(in(request).get("reserveId").getAsInt());
        return reserve == null ? answer(request, 1, null) : answer(request, 0, reserve);
    }

    /** IN_JSON {reserveId, msgId}: sends that message of a sent reservation again; OUT_JSON the message. */
    private TasBeanTriple resend(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return answer(request, 201, null);
        }
        JsonObject in = in(request);
        JsonObject reserve = reservesOf(session.user.userIdnfr).get(in.get("reserveId").getAsInt());
        if (reserve != null && reserve.get("reserveState").getAsInt() != WAITING) {
            for (JsonElement m : reserve.getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("id").getAsInt() == in.get("msgId").getAsInt()) {
                    send(reserve, m.getAsJsonObject());
                    return answer(request, 0, m.getAsJsonObject());
                }
            }
        }
        return answer(request, 1, null);
    }

    /** The user's reservations, each whose time has come sent first. */
    private Map<Integer, JsonObject> reservesOf(int userIdnfr) {
        Map<Integer, JsonObject> mine = of(reserves, userIdnfr);
        String now = now();
        for (JsonObject reserve : mine.values()) {
            if (reserve.get("reserveState").getAsInt() == WAITING && reserve.get("reserveDate").getAsString().compareTo(now) <= 0) {
                reserve.addProperty("reserveState", 0);
                for (JsonElement m : reserve.getAsJsonArray("messages")) {
                    send(reserve, m.getAsJsonObject());
                }
            }
        }
        return mine;
    }

    private static boolean listed(JsonObject reserve, int state, int roomId) {
        boolean waiting = reserve.get("reserveState").getAsInt() == WAITING;
        return (state == 0) == waiting && (roomId <= 0 || reserve.get("roomId").getAsInt() == roomId);
    }

    private static int waiting(Map<Integer, JsonObject> mine) {
        int count = 0;
        for (JsonObject reserve : mine.values()) {
            count += reserve.get("reserveState").getAsInt() == WAITING ? 1 : 0;
        }
        return count;
    }

    private static JsonObject policy(Map<Integer, JsonObject> mine) {
        JsonObject out = new JsonObject();
        out.addProperty("limitCnt", RESERVE_LIMIT);
        out.addProperty("reserveCnt", waiting(mine));
        return out;
    }

    private static JsonObject message(int id, int type, String text, String sticker) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", type);
        m.addProperty("sendState", WAITING);
        m.addProperty("sendDate", "");
        m.addProperty("sendTid", 0);
        m.addProperty("message", text);
        m.addProperty("sticker", sticker);
        m.addProperty("subject", "");
        m.addProperty("contents", "");
        m.addProperty("fileName", "");
        return m;
    }

    /**
     * Sends a message of a reservation now and records its result: sendState 0 with the talk it became,
     * or 1 when it could not be posted (the room is gone or the user left it; a file, which the talk
     * handlers do not post).
     */
    private void send(JsonObject reserve, JsonObject message) {
        int talkId = message.get("type").getAsInt() != 0 ? 0 : server.rooms().send(reserve.get("userId").getAsInt(),
                reserve.get("roomId").getAsInt(), message.get("message").getAsString());
        message.addProperty("sendState", talkId > 0 ? 0 : 1);
        message.addProperty("sendTid", talkId);
        message.addProperty("sendDate", now());
    }

    private static <T> Map<Integer, T> of(Map<Integer, Map<Integer, T>> byUser, int userIdnfr) {
        Map<Integer, T> mine = byUser.get(userIdnfr);
        if (mine == null) {
            mine = new LinkedHashMap<Integer, T>();
            byUser.put(userIdnfr, mine);
        }
        return mine;
    }

    private JsonObject in(TasBeanHolder request) {
        return gson.fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
    }

    /** The server's time, yyyyMMddHHmmss in its zone. */
    private String now() {
        return serverZone(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(server.now())));
    }

    private static String serverZone(String local) {
        return ScheduleHandlers.server(local + "000").substring(0, 14);
    }

    private static TasBeanTriple answer(TasBeanHolder request, int status, JsonObject out) {
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out == null ? "{}" : out.toString());
        return FrameServer.reply(request, status, body);
    }
}
