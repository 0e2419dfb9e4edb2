package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.dto.FileListResult;

import app.letter.model.Recipient;
import letter.LetterItem;
import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of letters, with their state in memory per group: letters with their
 * recipients, each member's read mark, star and deletion, recalls, drafts and scheduled sends. A letter sent
 * to members goes to their devices as a LETTER_NEW push, a read mark to the sender as LETTER_READ, a recall
 * to the recipients as LETTER_WITHDRAW, in the JSON PushLetterProcessor parses (the app's own LetterItem).
 * Status 201: no session; 1: no such letter or reservation, or not the member's to change; 2: nothing to
 * send (no recipient or an empty subject).
 */
public class LetterHandlers {

    static final String PACKAGE = "com.telvetia.meettalk";
    static final String PUSH_ACTION = "com.wemeets.meettalk.action.LETTER";

    private static LetterHandlers running;

    static class Attachment {
        int id;
        String name;
        long size;
        int type;
        /** The file server's address of an uploaded file ("" for a file named only). */
        String url = "";
    }

    static class Letter {
        int id;
        int threadId;
        int senderIdnfr;
        String subject;
        String contents;
        int isNotice;
        long date;
        boolean temp;
        boolean recalled;
        String reserveDate = "";
        int repeatType;
        String repeatCloseDate = "";
        int repeatDayOfWeek;
        List<Integer> to = new ArrayList<Integer>();
        List<Integer> cc = new ArrayList<Integer>();
        List<Attachment> files = new ArrayList<Attachment>();
        /** member -> read time (yyyyMMddHHmmssSSS) */
        Map<Integer, String> readDates = new HashMap<Integer, String>();
        Set<Integer> starredBy = new LinkedHashSet<Integer>();
        Set<Integer> deletedBy = new LinkedHashSet<Integer>();
    }

    static class Reservation {
        int id;
        int ownerIdnfr;
        /** -1 waiting, 0 sent */
        int state = -1;
        String reserveDate;
        String regDate;
        int letterId;
        Letter letter;
    }

    static class Group {
        final Map<Integer, Letter> letters = new LinkedHashMap<Integer, Letter>();
        final Map<Integer, Reservation> reservations = new LinkedHashMap<Integer, Reservation>();
    }

    private final TalkServer server;
    private final Gson gson = new Gson();
    private final Map<String, Group> groups = new HashMap<String, Group>();
    private final Map<Integer, Attachment> files = new HashMap<Integer, Attachment>();
    /** "fileId/page" -> the file-server id of that converted page (LETTER005) */
    private final Map<String, Integer> pageFiles = new HashMap<String, Integer>();
    private int nextId = 1;
    private long lastDate;

    LetterHandlers(TalkServer server) {
        this.server = server;
        running = this;
        server.register("LETTER101", this::list);
        server.register("LETTER102", this::detail);
        server.register("LETTER003", this::read);
        server.register("LETTER004", this::readMembers);
        server.register("LETTER005", this::preview);
        server.register("LETTER006", this::recall);
        server.register("LETTER007", this::delete);
        server.register("LETTER009", this::star);
        server.register("LETTER010", this::send);
        server.register("LETTER011", this::reserve);
        server.register("LETTER012", this::listReservations);
        server.register("LETTER013", this::reservation);
        server.register("LETTER014", this::cancelReservations);
    }

    /** The letter handler of the running talk stand-in. */
    public static LetterHandlers running() {
        return running;
    }

    /**
     * Another member sends a letter, as a LETTER010 send from that member would (tests and the start
     * command); each attachment name becomes a file of the letter. Returns the letter id.
     */
    public int post(String groupCoCd, int senderIdnfr, String subject, String contents, int[] to, int[] cc,
                    String... attachmentNames) {
        synchronized (server) {
            Letter letter = new Letter();
            letter.senderIdnfr = senderIdnfr;
            letter.subject = subject;
            letter.contents = contents;
            for (int id : to) {
                letter.to.add(id);
            }
            for (int id : cc) {
                letter.cc.add(id);
            }
            for (String name : attachmentNames) {
                Attachment file = new Attachment();
                file.id = nextId++;
                file.name = name;
                file.size = 1024L * (name.length() + 1);
                file.type = FileServer.fileType(name);
                files.put(file.id, file);
                letter.files.add(file);
            }
            deliver(group(groupCoCd), letter, 0);
            return letter.id;
        }
    }

    /**
     * Another member sends a letter with files it uploaded to the file server first, as its own device would
     * (upload, then LETTER010 with their ids). Returns the letter id.
     */
    public int postUploaded(String groupCoCd, int senderIdnfr, String subject, int[] to, Map<String, byte[]> uploads)
            throws java.io.IOException {
        synchronized (server) {
            Letter letter = new Letter();
            letter.senderIdnfr = senderIdnfr;
            letter.subject = subject;
            letter.contents = "<p>" + subject + "</p>";
            for (int id : to) {
                letter.to.add(id);
            }
            for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
                letter.files.add(attachment(StandInServers.file().store(upload.getKey(), upload.getValue(),
                        server.user(senderIdnfr).id).id));
            }
            deliver(group(groupCoCd), letter, 0);
            return letter.id;
        }
    }

    /** A file of a letter by its id: one already known, else the file server's upload of that id. */
    private Attachment attachment(int fileId) {
        Attachment file = files.get(fileId);
        if (file == null) {
            file = new Attachment();
            file.id = fileId;
            FileServer.StoredFile stored = StandInServers.file().file(fileId);
            file.name = stored == null ? "" : stored.name;
            if (stored != null) {
                file.size = stored.size();
                file.type = stored.type();
                file.url = StandInServers.file().downloadUrl(fileId);
            }
            files.put(fileId, file);
        }
        return file;
    }

    private Group group(String groupCoCd) {
        Group group = groups.get(groupCoCd);
        if (group == null) {
            group = new Group();
            groups.put(groupCoCd, group);
        }
        return group;
    }

    private Group group(TasBeanHolder request) {
        Group group = group(request.getBody().getValue("groupCoCd", String.class));
        sendDueReservations(group);
        return group;
    }

    private JsonObject in(TasBeanHolder request) {
        return gson.fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
    }

    private TasBeanTriple out(TasBeanHolder request, int status, Object json) {
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", json instanceof JsonElement ? json.toString() : gson.toJson(json));
        return FrameServer.reply(request, status, body);
    }

    private static int noticeId(JsonObject in) {
        return in.has("notice-id") && !in.get("notice-id").getAsString().isEmpty() ? in.get("notice-id").getAsInt() : -1;
    }

    /** A time later than the last one given out, yyyyMMddHHmmssSSS in the server's zone (Asia/Seoul), as the app reads it. */
    private long now() {
        long now = Long.parseLong(ScheduleHandlers.server(ScheduleHandlers.now()));
        lastDate = Math.max(now, lastDate + 1);
        return lastDate;
    }

    /** The letter as the member sees it: gone once deleted by them, or recalled unless they sent it. */
    private static boolean visible(Letter letter, int userIdnfr) {
        if (letter.deletedBy.contains(userIdnfr)) {
            return false;
        }
        if (letter.senderIdnfr == userIdnfr) {
            return true;
        }
        return !letter.temp && !letter.recalled && (letter.to.contains(userIdnfr) || letter.cc.contains(userIdnfr));
    }

    private Recipient recipient(int userIdnfr, Letter letter, String recvType) {
        TalkServer.User user = server.user(userIdnfr);
        Recipient recipient = new Recipient(String.valueOf(userIdnfr), user != null ? user.name : "", "", "");
        recipient.company = "";
        String readDate = letter != null ? letter.readDates.get(userIdnfr) : null;
        recipient.readYn = readDate != null ? "Y" : "N";
        recipient.readDate = readDate != null ? readDate : "";
        recipient.recvType = recvType;
        return recipient;
    }

    /** The letter in the form LETTER101, LETTER013 and the letter pushes carry, as one member sees it. */
    private LetterItem item(Letter letter, int userIdnfr) {
        LetterItem item = new LetterItem();
        item.threadId = String.valueOf(letter.threadId);
        item.letterId = String.valueOf(letter.id);
        item.senderTitle = "";
        item.subject = letter.subject;
        item.contents = letter.contents;
        item.readYn = letter.senderIdnfr == userIdnfr || letter.readDates.containsKey(userIdnfr) ? "Y" : "N";
        item.date = letter.date;
        item.isRecall = letter.recalled ? 1 : 0;
        item.isDelete = visible(letter, userIdnfr) ? 0 : 1;
        item.isNotice = letter.isNotice;
        item.isTemp = letter.temp ? 1 : 0;
        item.reserveDate = letter.reserveDate;
        item.sender = recipient(letter.senderIdnfr, null, "");
        item.receivers = new ArrayList<Recipient>();
        for (int id : letter.to) {
            item.receivers.add(recipient(id, letter, "TO"));
        }
        item.ccRecipients = new ArrayList<Recipient>();
        for (int id : letter.cc) {
            item.ccRecipients.add(recipient(id, letter, "CC"));
        }
        item.attachments = new FileListResult();
        item.attachments.files = new ArrayList<FileListResult.FileItem>();
        for (Attachment file : letter.files) {
            FileListResult.FileItem fileItem = new FileListResult.FileItem();
            fileItem.fileId = file.id;
            fileItem.fileName = file.name;
            fileItem.fileSize = file.size;
            fileItem.fileType = file.type;
            fileItem.downloadUrl = file.url;
            fileItem.thumbnailUrl = file.type == 0 ? file.url : "";
            item.attachments.files.add(fileItem);
        }
        item.isImportant = letter.starredBy.contains(userIdnfr) ? 1 : 0;
        item.clientType = "N";
        item.sortOrder = letter.repeatType;
        item.repeatCloseDate = letter.repeatCloseDate;
        item.repeatStatus = letter.repeatDayOfWeek;
        return item;
    }

    private void push(int userIdnfr, String type, Object data) {
        JsonObject json = gson.toJsonTree(data).getAsJsonObject();
        json.addProperty("type", type);
        StandInServers.push().pushToUser(userIdnfr, PACKAGE, PUSH_ACTION, json.toString());
    }

    /** Gives a letter its id, thread and time and pushes it to its recipients (a draft stays the sender's). */
    private void deliver(Group group, Letter letter, int threadId) {
        if (letter.id == 0) {
            letter.id = nextId++;
        }
        letter.threadId = threadId > 0 ? threadId : letter.id;
        letter.date = now();
        group.letters.put(letter.id, letter);
        if (!letter.temp) {
            Set<Integer> recipients = new LinkedHashSet<Integer>(letter.to);
            recipients.addAll(letter.cc);
            recipients.remove(letter.senderIdnfr);
            for (int id : recipients) {
                push(id, "LETTER_NEW", item(letter, id));
            }
        }
    }

    /** Sends the reservations whose time has come, as the server's scheduler would. */
    private void sendDueReservations(Group group) {
        String now = String.valueOf(now()).substring(0, 14);
        for (Reservation reservation : group.reservations.values()) {
            if (reservation.state < 0 && reservation.reserveDate.compareTo(now) <= 0) {
                reservation.state = 0;
                Letter letter = reservation.letter;
                letter.reserveDate = "";
                deliver(group, letter, letter.threadId);
                reservation.letterId = letter.id;
            }
        }
    }

    private List<Integer> ids(JsonObject in, String key) {
        List<Integer> ids = new ArrayList<Integer>();
        if (in.has(key)) {
            for (JsonElement id : in.getAsJsonArray(key)) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    /** A letter as LETTER010/011 write it: subject, body, recipients, known attachments, repeat settings. */
    private Letter compose(JsonObject in, int senderIdnfr) {
        Letter letter = new Letter();
        letter.senderIdnfr = senderIdnfr;
        letter.subject = in.get("subject").getAsString();
        letter.contents = in.get("contents").getAsString();
        letter.isNotice = in.has("isNotice") ? in.get("isNotice").getAsInt() : 0;
        letter.to = ids(in, "to");
        letter.cc = ids(in, "cc");
        for (int fileId : ids(in, "attach-file-ids")) {
            letter.files.add(attachment(fileId));
        }
        letter.repeatType = in.has("repeatType") ? in.get("repeatType").getAsInt() : 0;
        letter.repeatCloseDate = in.has("repeatCloseDate") ? in.get("repeatCloseDate").getAsString() : "";
        letter.repeatDayOfWeek = in.has("repeatDayOfWeek") ? in.get("repeatDayOfWeek").getAsInt() : 0;
        return letter;
    }

    private static int threadId(JsonObject in) {
        return in.has("thread-id") && in.get("thread-id").getAsString().matches("\\d+") ? in.get("thread-id").getAsInt() : 0;
    }

    /** LETTER101 IN_JSON {page, perPage, lastId}: the member's letters newest first, below lastId (-1 = top). */
    private TasBeanTriple list(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        JsonObject in = in(request);
        int perPage = in.get("perPage").getAsInt();
        int lastId = in.get("lastId").getAsInt();
        List<Letter> mine = new ArrayList<Letter>();
        for (Letter letter : group(request).letters.values()) {
            boolean involved = letter.senderIdnfr == me || letter.to.contains(me) || letter.cc.contains(me);
            if (involved && (lastId < 0 || letter.id < lastId)) {
                mine.add(0, letter);
            }
        }
        JsonArray list = new JsonArray();
        int last = lastId;
        for (Letter letter : mine.subList(0, Math.min(perPage, mine.size()))) {
            list.add(gson.toJsonTree(item(letter, me)));
            last = letter.id;
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("page", in.get("page").getAsInt());
        out.addProperty("isLastPage", mine.size() <= perPage ? 1 : 0);
        out.addProperty("lastId", last);
        return out(request, 0, out);
    }

    private Letter letter(TasBeanHolder request, int id, int me) {
        Letter letter = group(request).letters.get(id);
        return letter != null && visible(letter, me) ? letter : null;
    }

    /** LETTER102 IN_JSON {notice-id}: OUT_JSON {contents, receivers, cc}. */
    private TasBeanTriple detail(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Letter letter = letter(request, noticeId(in(request)), session.user.userIdnfr);
        if (letter == null) {
            return out(request, 1, new JsonObject());
        }
        LetterItem item = item(letter, session.user.userIdnfr);
        JsonObject out = new JsonObject();
        out.addProperty("contents", letter.contents);
        out.add("receivers", users(item.receivers));
        out.add("cc", users(item.ccRecipients));
        return out(request, 0, out);
    }

    /** Recipients in the LetterUser form (id a number). */
    private JsonArray users(List<Recipient> recipients) {
        JsonArray users = new JsonArray();
        for (Recipient recipient : recipients) {
            JsonObject user = gson.toJsonTree(recipient).getAsJsonObject();
            user.addProperty("id", recipient.toIntId());
            users.add(user);
        }
        return users;
    }

    /** LETTER003 {notice-id}: the member's read mark; the sender and the reader's devices are told (LETTER_READ). */
    private TasBeanTriple read(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        Letter letter = letter(request, request.getCurrent().getValue("notice-id", Integer.class), me);
        if (letter == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        if (letter.senderIdnfr != me && !letter.readDates.containsKey(me)) {
            markRead(letter, me);
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    private void markRead(Letter letter, int readerIdnfr) {
        String readDate = String.valueOf(now());
        letter.readDates.put(readerIdnfr, readDate);
        JsonObject push = new JsonObject();
        push.addProperty("letterId", String.valueOf(letter.id));
        push.add("reader", gson.toJsonTree(recipient(readerIdnfr, letter, "")));
        push.addProperty("readDate", readDate);
        push(letter.senderIdnfr, "LETTER_READ", push);
    }

    /** LETTER004 {notice-id}: receivers [{userIdnfr, name, position, deptName, company, readYn, readDate, recvType}]. */
    private TasBeanTriple readMembers(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Letter letter = letter(request, request.getCurrent().getValue("notice-id", Integer.class), session.user.userIdnfr);
        if (letter == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        List<TasBean> receivers = new ArrayList<TasBean>();
        LetterItem item = item(letter, session.user.userIdnfr);
        List<Recipient> all = new ArrayList<Recipient>(item.receivers);
        all.addAll(item.ccRecipients);
        for (Recipient recipient : all) {
            TasBean bean = new TasBean();
            bean.setValue("userIdnfr", recipient.toIntId());
            bean.setValue("name", recipient.name);
            bean.setValue("position", recipient.position);
            bean.setValue("deptName", recipient.dept);
            bean.setValue("company", recipient.company);
            bean.setValue("readYn", recipient.readYn);
            bean.setValue("readDate", recipient.readDate);
            bean.setValue("recvType", recipient.recvType);
            receivers.add(bean);
        }
        TasBean body = new TasBean();
        body.setValue("receivers", receivers);
        return FrameServer.reply(request, 0, body);
    }

    /**
     * LETTER005 {file-id, page}: the viewer's answer for an attachment of a letter: total-page-count of its
     * converted pages ({@link TalkServer#addDocument}), url of the page's image on the file server (stored there
     * at its first request), isVideo, isAudio.
     */
    private TasBeanTriple preview(TasBeanHolder request) {
        int fileId = request.getCurrent().getValue("file-id", Integer.class);
        int page = request.getCurrent().getValue("page", Integer.class);
        List<FileServer.StoredFile> pages = server.meetings.document(fileId);
        if (server.session(request) == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Attachment file = files.get(fileId);
        if (file == null || pages == null || page < 1 || page > pages.size()) {
            // 4: no such file or page
            return FrameServer.reply(request, 4, new TasBean());
        }
        Integer stored = pageFiles.get(fileId + "/" + page);
        if (stored == null) {
            try {
                stored = StandInServers.file().store(page + ".png", StandInServers.file().bytes(pages.get(page - 1).id), "").id;
            } catch (java.io.IOException e) {
                return FrameServer.reply(request, 4, new TasBean());
            }
            pageFiles.put(fileId + "/" + page, stored);
        }
        TasBean body = new TasBean();
        body.setValue("total-page-count", pages.size());
        body.setValue("url", StandInServers.file().downloadUrl(stored));
        body.setValue("isVideo", file.name.matches("(?i).*\\.(mp4|mov|avi)") ? 1 : 0);
        body.setValue("isAudio", file.name.matches("(?i).*\\.(mp3|m4a|wav)") ? 1 : 0);
        return FrameServer.reply(request, 0, body);
    }

    /** LETTER006 {notice-id}: the sender recalls a letter; its recipients are told (LETTER_WITHDRAW). */
    private TasBeanTriple recall(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        Letter letter = letter(request, request.getCurrent().getValue("notice-id", Integer.class), me);
        if (letter == null || letter.senderIdnfr != me || letter.recalled) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        letter.recalled = true;
        JsonObject push = new JsonObject();
        push.addProperty("letterId", String.valueOf(letter.id));
        push.add("reader", gson.toJsonTree(recipient(me, null, "")));
        Set<Integer> recipients = new LinkedHashSet<Integer>(letter.to);
        recipients.addAll(letter.cc);
        recipients.remove(me);
        for (int id : recipients) {
            push(id, "LETTER_WITHDRAW", push);
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** LETTER007 IN_JSON {notice-id}: gone from the member's letters (the others keep theirs). */
    private TasBeanTriple delete(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Letter letter = letter(request, noticeId(in(request)), session.user.userIdnfr);
        if (letter == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        letter.deletedBy.add(session.user.userIdnfr);
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** LETTER009 IN_JSON {notice-id, important 1/0}: the member's star. */
    private TasBeanTriple star(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        JsonObject in = in(request);
        Letter letter = letter(request, noticeId(in), session.user.userIdnfr);
        if (letter == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        if (in.get("important").getAsInt() == 1) {
            letter.starredBy.add(session.user.userIdnfr);
        } else {
            letter.starredBy.remove(session.user.userIdnfr);
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    /**
     * LETTER010 IN_JSON {type 1 send / 2 save a draft, notice-id (the draft being written), thread-id,
     * subject, contents, isNotice, to, cc, reserveDate, attach-file-ids, repeat...}: OUT_JSON {thread-id,
     * notice-id, sent-time, senderTitle}.
     */
    private TasBeanTriple send(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        JsonObject in = in(request);
        Group group = group(request);
        Letter letter = compose(in, me);
        letter.temp = in.get("type").getAsInt() == 2;
        letter.reserveDate = in.has("reserveDate") ? in.get("reserveDate").getAsString() : "";
        if (letter.subject.trim().isEmpty() || (!letter.temp && letter.to.isEmpty())) {
            return out(request, 2, new JsonObject());
        }
        Letter draft = group.letters.get(noticeId(in));
        if (draft != null && draft.temp && draft.senderIdnfr == me) {
            // The draft is written over: saved again, or sent under its own id.
            group.letters.remove(draft.id);
            letter.id = draft.id;
        }
        deliver(group, letter, threadId(in));
        JsonObject out = new JsonObject();
        out.addProperty("thread-id", letter.threadId);
        out.addProperty("notice-id", letter.id);
        out.addProperty("sent-time", String.valueOf(letter.date));
        out.addProperty("senderTitle", "");
        return out(request, 0, out);
    }

    private JsonObject policy(Group group, int userIdnfr) {
        int waiting = 0;
        for (Reservation reservation : group.reservations.values()) {
            if (reservation.ownerIdnfr == userIdnfr && reservation.state < 0) {
                waiting++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("limitCnt", 0);
        out.addProperty("reserveCnt", waiting);
        return out;
    }

    /**
     * LETTER011 IN_JSON {reserveId (-1 new), reserveDate yyyyMMddHHmmss, the LETTER010 fields}: the letter is
     * kept and sent at that time; OUT_JSON {limitCnt, reserveCnt}.
     */
    private TasBeanTriple reserve(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        JsonObject in = in(request);
        Group group = group(request);
        Letter letter = compose(in, me);
        if (letter.subject.trim().isEmpty() || letter.to.isEmpty()) {
            return out(request, 2, new JsonObject());
        }
        Reservation reservation = group.reservations.get(in.get("reserveId").getAsInt());
        if (reservation == null) {
            reservation = new Reservation();
            reservation.id = nextId++;
            reservation.ownerIdnfr = me;
            reservation.regDate = String.valueOf(now());
            group.reservations.put(reservation.id, reservation);
        } else if (reservation.ownerIdnfr != me) {
            return out(request, 1, new JsonObject());
        }
        reservation.state = -1;
        // The app's time (this JVM's zone) kept as a server time.
        reservation.reserveDate = ScheduleHandlers.server(in.get("reserveDate").getAsString() + "000").substring(0, 14);
        letter.threadId = threadId(in);
        letter.reserveDate = reservation.reserveDate;
        reservation.letter = letter;
        return out(request, 0, policy(group, me));
    }

    /**
     * LETTER012 IN_JSON {perPage, state (0 waiting, 1 done), lastId (-1 first page)}: the member's reservations
     * newest first, in LETTER013's form; lastPageYn is "Y" while more pages follow, as ReserveListFragment reads it.
     */
    private TasBeanTriple listReservations(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        JsonObject in = in(request);
        int lastId = in.get("lastId").getAsInt();
        List<Reservation> all = new ArrayList<Reservation>();
        for (Reservation reservation : group(request).reservations.values()) {
            if (reservation.ownerIdnfr == session.user.userIdnfr && (in.get("state").getAsInt() == 0) == (reservation.state < 0)) {
                all.add(0, reservation);
            }
        }
        JsonArray list = new JsonArray();
        boolean more = false;
        for (Reservation reservation : all) {
            if (lastId > 0 && reservation.id >= lastId) {
                continue;
            }
            if (list.size() == in.get("perPage").getAsInt()) {
                more = true;
                break;
            }
            list.add(reservation(reservation));
        }
        JsonObject out = new JsonObject();
        out.addProperty("lastPageYn", more ? "Y" : "N");
        out.addProperty("lastId", list.size() > 0 ? list.get(list.size() - 1).getAsJsonObject().get("reserveId").getAsInt() : -1);
        out.addProperty("totalCount", all.size());
        out.add("list", list);
        return out(request, 0, out);
    }

    /** LETTER013 IN_JSON {reserveId}: the reservation with its letter (noticeInfo). */
    private TasBeanTriple reservation(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Reservation reservation = group(request).reservations.get(in(request).get("reserveId").getAsInt());
        if (reservation == null || reservation.ownerIdnfr != session.user.userIdnfr) {
            return out(request, 1, new JsonObject());
        }
        return out(request, 0, reservation(reservation));
    }

    /** A reservation as LETTER012/013 answer it: its letter as noticeInfo and as its one message (notice-id once sent). */
    private JsonObject reservation(Reservation reservation) {
        LetterItem item = item(reservation.letter, reservation.ownerIdnfr);
        if (reservation.state < 0) {
            item.letterId = "";
            item.date = 0;
        }
        JsonObject message = new JsonObject();
        message.addProperty("notice-id", reservation.letterId);
        message.addProperty("subject", reservation.letter.subject);
        message.addProperty("contents", reservation.letter.contents);
        message.addProperty("isNotice", reservation.letter.isNotice);
        JsonArray fileIds = new JsonArray();
        for (Attachment file : reservation.letter.files) {
            fileIds.add(file.id);
        }
        message.add("attach-file-ids", fileIds);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject out = new JsonObject();
        out.addProperty("reserveId", reservation.id);
        out.addProperty("reserveState", reservation.state);
        out.addProperty("reserveDate", reservation.reserveDate);
        out.addProperty("regDate", reservation.regDate);
        out.add("messages", messages);
        out.addProperty("repeatType", reservation.letter.repeatType);
        out.addProperty("repeatSendDate", reservation.reserveDate);
        out.addProperty("repeatCloseDate", reservation.letter.repeatCloseDate);
        out.addProperty("repeatDayOfWeek", reservation.letter.repeatDayOfWeek);
        out.add("noticeInfo", gson.toJsonTree(item));
        return out;
    }

    /** LETTER014 IN_JSON {reserveIds} or {isDeleteAll, state}: the member's reservations go. */
    private TasBeanTriple cancelReservations(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        int me = session.user.userIdnfr;
        JsonObject in = in(request);
        Group group = group(request);
        boolean all = in.has("isDeleteAll") && in.get("isDeleteAll").getAsBoolean();
        List<Integer> ids = ids(in, "reserveIds");
        int state = in.has("state") ? in.get("state").getAsInt() : -1;
        int removed = 0;
        for (Iterator<Reservation> it = group.reservations.values().iterator(); it.hasNext(); ) {
            Reservation reservation = it.next();
            boolean chosen = all ? (state == 0 ? reservation.state < 0 : reservation.state >= 0) : ids.contains(reservation.id);
            if (reservation.ownerIdnfr == me && chosen) {
                it.remove();
                removed++;
            }
        }
        return out(request, all || removed == ids.size() ? 0 : 1, policy(group, me));
    }

    /** Another member reads a letter, as their LETTER003 would. */
    public void read(String groupCoCd, int readerIdnfr, int letterId) {
        synchronized (server) {
            Letter letter = group(groupCoCd).letters.get(letterId);
            if (letter != null && !letter.readDates.containsKey(readerIdnfr)) {
                markRead(letter, readerIdnfr);
            }
        }
    }

    /** The ids of the letters the member sees, newest first. */
    public List<Integer> letters(String groupCoCd, int userIdnfr) {
        synchronized (server) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Letter letter : group(groupCoCd).letters.values()) {
                if (visible(letter, userIdnfr)) {
                    ids.add(0, letter.id);
                }
            }
            return ids;
        }
    }

    /** A letter's state in short: subject, to, cc, files, readers, stars, deletions, recall, draft. */
    public String describe(String groupCoCd, int letterId) {
        synchronized (server) {
            Letter letter = group(groupCoCd).letters.get(letterId);
            List<String> names = new ArrayList<String>();
            for (Attachment file : letter.files) {
                names.add(file.name);
            }
            return letter.subject + " from=" + letter.senderIdnfr + " to=" + letter.to + " cc=" + letter.cc
                    + " files=" + names + " read=" + letter.readDates.keySet() + " starred=" + letter.starredBy
                    + " deleted=" + letter.deletedBy + (letter.recalled ? " recalled" : "") + (letter.temp ? " draft" : "");
        }
    }

    /** The reservations a member has waiting, by id (for the reserved-send list). */
    public List<Integer> waitingReservations(String groupCoCd, int userIdnfr) {
        synchronized (server) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Reservation reservation : group(groupCoCd).reservations.values()) {
                if (reservation.ownerIdnfr == userIdnfr && reservation.state < 0) {
                    ids.add(reservation.id);
                }
            }
            return ids;
        }
    }
}
