package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;

import io.netty.channel.Channel;
import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in document-meeting server (TDS, frames of src/main/assets/tds-protocol.xml, JSON under BODY).
 * TDSLOGIN0 joins a connection to a meeting and answers the meeting's page and viewport; TDSLOGOUT leaves.
 * SYNC_PAGE, SYNC_ZOOM and SYNC_DRAW from a member (the presenter's client) change the meeting and go to
 * the other members; SEND_POIN goes to the other members as SYNC_POIN; GETSYDRAW answers the lines drawn
 * on a page so far. Meetings live in memory.
 */
public class DocumentServer extends FrameServer {

    static class Meeting {
        int page = 1;
        JsonObject viewport = new JsonObject();
        /** "attachId:page" -> lineId -> line */
        final Map<String, Map<String, JsonObject>> lines = new HashMap<String, Map<String, JsonObject>>();
        /** connection -> userIdnfr */
        final Map<Channel, Integer> members = new LinkedHashMap<Channel, Integer>();
    }

    private final Map<Integer, Meeting> meetings = new HashMap<Integer, Meeting>();
    private final Gson gson = new Gson();

    public DocumentServer() {
        super("src/main/assets/tds-protocol.xml");
    }

    @Override
    protected synchronized void answer(Channel channel, TasBeanHolder request) {
        String messageId = request.getHeader().getValue("MESSAGE_ID", String.class);
        String text = request.getCurrent() != null ? request.getCurrent().getValue("BODY", String.class) : null;
        JsonObject in = text != null ? gson.fromJson(text, JsonObject.class) : new JsonObject();
        JsonObject out = null;
        int status = 0;
        if ("TDSLOGIN0".equals(messageId)) {
            Meeting meeting = meeting(in.get("mtngId").getAsInt());
            meeting.members.put(channel, in.get("userIdnfr").getAsInt());
            out = meeting.viewport.deepCopy();
            out.addProperty("page", meeting.page);
            out.addProperty("isHost", in.get("isHost").getAsInt());
            out.addProperty("keepAliveTime", 0);
        } else if ("TDSLOGOUT".equals(messageId)) {
            closed(channel);
        } else if ("SEND_POIN".equals(messageId)) {
            Meeting meeting = meetings.get(in.get("mtngId").getAsInt());
            if (meeting == null || !meeting.members.containsKey(channel)) {
                status = 1;
            } else {
                JsonObject pointer = in.deepCopy();
                pointer.add("attachId", pointer.remove("attcFileId"));
                relay(meeting, channel, "SYNC_POIN", pointer);
                out = in;
            }
        } else if (messageId.startsWith("SYNC_")) {
            Meeting meeting = meetings.get(in.get("mtngId").getAsInt());
            if (meeting == null || !meeting.members.containsKey(channel)) {
                status = 1;
            } else {
                if ("SYNC_PAGE".equals(messageId)) {
                    meeting.page = in.get("page").getAsInt();
                } else if ("SYNC_ZOOM".equals(messageId)) {
                    meeting.viewport = in.deepCopy();
                } else if ("SYNC_DRAW".equals(messageId)) {
                    draw(meeting, in);
                }
                relay(meeting, channel, messageId, in);
            }
        } else if ("GETSYDRAW".equals(messageId)) {
            Meeting meeting = meeting(in.get("mtngId").getAsInt());
            Map<String, JsonObject> page = meeting.lines.get(in.get("attcFileId").getAsInt() + ":" + in.get("page").getAsInt());
            out = in.deepCopy();
            out.add("content", gson.toJsonTree(page != null ? new ArrayList<JsonObject>(page.values()) : new ArrayList<JsonObject>()));
        } else {
            System.err.println("document stand-in: no handler for " + messageId);
            status = 1;
        }
        TasBean body = new TasBean();
        if (out != null) {
            body.setValue("BODY", out.toString());
        }
        send(channel, reply(request, status, body));
    }

    /** metaType 1: one line inserted or deleted (its "line"); 2: the page cleared; 3: every page cleared. */
    private void draw(Meeting meeting, JsonObject in) {
        String key = in.get("attachId").getAsInt() + ":" + in.get("page").getAsInt();
        int metaType = in.get("metaType").getAsInt();
        if (metaType == 2) {
            meeting.lines.remove(key);
        } else if (metaType == 3) {
            meeting.lines.clear();
        } else if (metaType == 1) {
            JsonObject line = gson.fromJson(in.get("content").getAsString(), JsonObject.class).getAsJsonObject("line");
            Map<String, JsonObject> page = meeting.lines.get(key);
            if (page == null) {
                page = new LinkedHashMap<String, JsonObject>();
                meeting.lines.put(key, page);
            }
            if ("insert".equalsIgnoreCase(line.get("mode").getAsString())) {
                page.put(line.get("lineId").getAsString(), line);
            } else if ("delete".equalsIgnoreCase(line.get("mode").getAsString())) {
                page.remove(line.get("lineId").getAsString());
            }
        }
    }

    /** Sends a frame to every member of the meeting but the sender, whose userIdnfr it carries. */
    private void relay(Meeting meeting, Channel from, String messageId, JsonElement json) {
        for (Channel member : meeting.members.keySet()) {
            if (member != from && member.isActive()) {
                PlatformHeader header = PlatformHeaderFactory.getPlatformHeader("PHV106");
                header.setValue("APPLICATION_ID", "TDS0");
                header.setValue("MESSAGE_ID", messageId);
                header.setValue("SESSION_ID", 0L);
                header.setValue("BODY_TYPE", (short) 1);
                header.setValue("STATUS_CODE", (short) 0);
                TasBean status = new TasBean();
                status.setValue("status", (short) 0);
                status.setValue("userIdnfr", meeting.members.get(from));
                TasBean body = new TasBean();
                body.setValue("BODY", json.toString());
                send(member, new TasBeanTriple(header, status, body));
            }
        }
    }

    private Meeting meeting(int meetingId) {
        Meeting meeting = meetings.get(meetingId);
        if (meeting == null) {
            meeting = new Meeting();
            meetings.put(meetingId, meeting);
        }
        return meeting;
    }

    @Override
    protected synchronized void closed(Channel channel) {
        for (Iterator<Meeting> it = meetings.values().iterator(); it.hasNext(); ) {
            it.next().members.remove(channel);
        }
    }

    /** userIdnfrs connected to a meeting. */
    public synchronized List<Integer> members(int meetingId) {
        Meeting meeting = meetings.get(meetingId);
        return meeting == null ? new ArrayList<Integer>() : new ArrayList<Integer>(meeting.members.values());
    }
}
