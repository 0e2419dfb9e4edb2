package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the document-meeting requests, with the meetings in memory. A presenter opens a
 * meeting in a room with a document of some page images ({@link #openMeeting}): its talk joins the room's
 * talks and its members get the P2P_DOC_MEETING push, enter and leave it (MEETING02), get its pages
 * (MEETING04) and its members (MEETING05); closing it ({@link #closeMeeting}) sends them
 * P2P_MEETING_CLOSE_NOTI and leaves a close talk (P2P_MEETING_CLOSE) with the converted document. The
 * document viewer gets a converted document's pages one by one (CMVIEWDOC); the converter's output is
 * handed in as page images ({@link #addDocument}), stored on the file server, where the meeting's page
 * addresses point.
 */
class MeetingHandlers {

    static final String PACKAGE = "com.telvetia.meettalk";
    static final String PUSH_ACTION = "com.wemeets.meettalk.action.PUSH";

    static class Meeting {
        int meetingId;
        int talkId;
        int roomId;
        int hostIdnfr;
        int tdvSeq;
        String title;
        int pageCount;
        boolean closed;
        final Set<Integer> members = new LinkedHashSet<Integer>();
        final Set<Integer> entered = new LinkedHashSet<Integer>();
    }

    private final TalkServer server;
    private final Map<Integer, Meeting> meetings = new HashMap<Integer, Meeting>();
    /** attachment seq -> its converted pages on the file server */
    private final Map<Integer, List<FileServer.StoredFile>> documents = new HashMap<Integer, List<FileServer.StoredFile>>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    MeetingHandlers(TalkServer server) {
        this.server = server;
        server.meetings = this;
        server.register("MEETING02", this::enter);
        server.register("MEETING04", this::pages);
        server.register("MEETING05", this::members);
        server.register("CMVIEWDOC", this::documentPage);
    }

    /** A document converted into page images, stored on the file server, viewable under its attachment seq. */
    synchronized void addDocument(int attachmentSeq, List<byte[]> pages) {
        List<FileServer.StoredFile> stored = new ArrayList<FileServer.StoredFile>();
        try {
            for (int page = 1; page <= pages.size(); page++) {
                stored.add(StandInServers.file().store(attachmentSeq + "-" + page + ".png", pages.get(page - 1), null));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        documents.put(attachmentSeq, stored);
    }

    /** The converted pages of a document, as the file server holds them, or null. */
    synchronized List<FileServer.StoredFile> document(int attachmentSeq) {
        return documents.get(attachmentSeq);
    }

    /** attachementSeq, page; totalPage, currentPage and the page image (data). Status 4: no such document or page. */
    private TasBeanTriple documentPage(TasBeanHolder request) {
        List<FileServer.StoredFile> pages = documents.get(request.getCurrent().getValue("attachementSeq", Integer.class));
        int page = request.getCurrent().getValue("page", Integer.class);
        TasBean body = new TasBean();
        if (pages == null || page < 1 || page > pages.size()) {
            return FrameServer.reply(request, 4, body);
        }
        body.setValue("totalPage", pages.size());
        body.setValue("currentPage", page);
        try {
            body.setValue("data", StandInServers.file().bytes(pages.get(page - 1).id));
        } catch (IOException e) {
            return FrameServer.reply(request, 4, body);
        }
        return FrameServer.reply(request, 0, body);
    }

    /**
     * A presenter opens a meeting in a room with a document of these page images; the meeting's talk joins
     * the room's talks and each member gets it as a push. Returns its id.
     */
    synchronized int openMeeting(int roomId, int hostIdnfr, String title, List<byte[]> pages, int... memberIdnfrs) {
        Meeting meeting = new Meeting();
        meeting.meetingId = nextId;
        meeting.talkId = server.nextTalkId();
        meeting.tdvSeq = 500 + nextId;
        nextId++;
        meeting.roomId = roomId;
        meeting.hostIdnfr = hostIdnfr;
        meeting.title = title;
        meeting.pageCount = pages.size();
        addDocument(meeting.tdvSeq, pages);
        meeting.members.add(hostIdnfr);
        for (int member : memberIdnfrs) {
            meeting.members.add(member);
        }
        meetings.put(meeting.meetingId, meeting);

        JsonObject document = new JsonObject();
        document.addProperty("fileId", meeting.tdvSeq);
        document.addProperty("fileName", title + ".pdf");
        document.addProperty("tdvFileSeq", meeting.tdvSeq);
        JsonArray attachments = new JsonArray();
        attachments.add(document);
        // The room's talk pages list the meeting's talk with its meeting and document (fileList).
        TalkRoomHandlers.Talk talk = server.rooms().addFileTalk(server.rooms().room(roomId), hostIdnfr, meeting.talkId,
                "P2P_DOC_MEETING", title, null);
        talk.ext = new JsonObject();
        talk.ext.addProperty("meetingId", meeting.meetingId);
        talk.ext.addProperty("meetingTitle", title);
        talk.ext.add("fileList", attachments);

        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_DOC_MEETING");
        push.addProperty("meetingId", meeting.meetingId);
        push.addProperty("talkId", meeting.talkId);
        push.addProperty("roomId", roomId);
        push.addProperty("title", title);
        push.addProperty("userIdnfr", hostIdnfr);
        push.addProperty("name", server.user(hostIdnfr).name);
        push.addProperty("deliveryTime", Long.parseLong(talk.date));
        push.add("attachments", attachments);
        for (int member : meeting.members) {
            StandInServers.push().pushToUser(member, PACKAGE, PUSH_ACTION, push.toString());
        }
        return meeting.meetingId;
    }

    /**
     * The presenter closes the meeting; its members are told, and a close talk with the meeting's converted
     * document (its pages under the meeting's tdvSeq) joins the room's talks and goes to them.
     */
    synchronized void closeMeeting(int meetingId) {
        Meeting meeting = meetings.get(meetingId);
        meeting.closed = true;
        meeting.entered.clear();
        JsonObject push = new JsonObject();
        push.addProperty("type", "P2P_MEETING_CLOSE_NOTI");
        push.addProperty("meetingId", meetingId);
        push.addProperty("talkId", meeting.talkId);
        push.addProperty("roomId", meeting.roomId);
        for (int member : meeting.members) {
            StandInServers.push().pushToUser(member, PACKAGE, PUSH_ACTION, push.toString());
        }

        JsonObject pdf = new JsonObject();
        pdf.addProperty("fileName", meeting.title + ".pdf");
        pdf.addProperty("tdvFileSeq", meeting.tdvSeq);
        JsonArray pdfs = new JsonArray();
        pdfs.add(pdf);
        JsonArray names = new JsonArray();
        names.add(server.user(meeting.hostIdnfr).name);
        TalkRoomHandlers.Talk talk = server.rooms().addFileTalk(server.rooms().room(meeting.roomId), meeting.hostIdnfr, 0,
                "P2P_MEETING_CLOSE", "", null);
        talk.ext = new JsonObject();
        talk.ext.addProperty("meetingId", meetingId);
        talk.ext.addProperty("meetingTitle", meeting.title);
        talk.ext.add("message-args", names);
        talk.ext.add("meetingPdfList", pdfs);
        JsonObject closed = new JsonObject();
        closed.addProperty("type", "P2P_MEETING_CLOSE");
        closed.addProperty("meetingId", meetingId);
        closed.addProperty("talkId", talk.id);
        closed.addProperty("roomId", meeting.roomId);
        closed.addProperty("deliveryTime", Long.parseLong(talk.date));
        closed.add("pendingItems", pdfs);
        for (int member : meeting.members) {
            StandInServers.push().pushToUser(member, PACKAGE, PUSH_ACTION, closed.toString());
        }
    }

    /** userIdnfrs in the meeting now. */
    synchronized List<Integer> entered(int meetingId) {
        return new ArrayList<Integer>(meetings.get(meetingId).entered);
    }

    /**
     * IN_JSON {roomId, meetingId, pushTalkId, enter 1/0}; OUT_JSON {meetingStatus 1 going on}. Status 100 no
     * such meeting (or not a member), 101 closed.
     */
    private TasBeanTriple enter(TasBeanHolder request) {
        JsonObject in = gson.fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
        TalkServer.Session session = server.session(request);
        Meeting meeting = meetings.get(in.get("meetingId").getAsInt());
        int status;
        JsonObject out = new JsonObject();
        if (session == null || meeting == null || !meeting.members.contains(session.user.userIdnfr)) {
            status = 100;
        } else if (meeting.closed) {
            status = 101;
        } else {
            if (in.get("enter").getAsInt() == 1) {
                meeting.entered.add(session.user.userIdnfr);
            } else {
                meeting.entered.remove(session.user.userIdnfr);
            }
            out.addProperty("meetingStatus", 1);
            status = 0;
        }
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, status, body);
    }

    /** IN_JSON {meetingId, tdvSeq}; OUT_JSON {tdvSeq, meetingId, totalPage, list [{page, url}]}. */
    private TasBeanTriple pages(TasBeanHolder request) {
        JsonObject in = gson.fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
        Meeting meeting = meetings.get(in.get("meetingId").getAsInt());
        TasBean body = new TasBean();
        if (meeting == null || meeting.tdvSeq != in.get("tdvSeq").getAsInt()) {
            return FrameServer.reply(request, 100, body);
        }
        JsonObject out = new JsonObject();
        out.addProperty("tdvSeq", meeting.tdvSeq);
        out.addProperty("meetingId", meeting.meetingId);
        out.addProperty("totalPage", meeting.pageCount);
        JsonArray list = new JsonArray();
        for (int page = 1; page <= meeting.pageCount; page++) {
            JsonObject item = new JsonObject();
            item.addProperty("page", page);
            item.addProperty("url", StandInServers.file().downloadUrl(documents.get(meeting.tdvSeq).get(page - 1).id));
            list.add(item);
        }
        out.add("list", list);
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, 0, body);
    }

    /** roomId, meetingId; addressList of the meeting's members with extJsonStr {isHost, isEnter}. */
    private TasBeanTriple members(TasBeanHolder request) {
        Meeting meeting = meetings.get(request.getCurrent().getValue("meetingId", Integer.class));
        TasBean body = new TasBean();
        if (meeting == null) {
            return FrameServer.reply(request, 100, body);
        }
        List<TasBean> addressList = new ArrayList<TasBean>();
        for (int member : meeting.members) {
            TalkServer.User user = server.user(member);
            TasBean bean = new TasBean();
            bean.setValue("id", member);
            bean.setValue("type", (short) 1);
            bean.setValue("name", user != null ? user.name : "");
            JsonObject ext = new JsonObject();
            ext.addProperty("isHost", member == meeting.hostIdnfr ? 1 : 0);
            ext.addProperty("isEnter", meeting.entered.contains(member) ? 1 : 0);
            bean.setValue("extJsonStr", ext.toString());
            addressList.add(bean);
        }
        body.setValue("addressList", addressList);
        return FrameServer.reply(request, 0, body);
    }
}
