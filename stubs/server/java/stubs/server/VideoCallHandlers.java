package stubs.server;

import static stubs.server.ScheduleHandlers.answer;
import static stubs.server.ScheduleHandlers.in;
import static stubs.server.ScheduleHandlers.integer;
import static stubs.server.ScheduleHandlers.me;
import static stubs.server.ScheduleHandlers.string;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: face talk (VIDEOCALL, IN_JSON callId, callType, roomId, receiverId; OUT_JSON callId,
 * status). VIDEO_CALL_CALLING opens a call from the sender to receiverId in roomId and gives it its callId;
 * VIDEO_CALL_ACCEPT (the callee only) establishes it; VIDEO_CALL_REJECT, _CANCEL, _CLOSE and _BUSY end it.
 * Each step goes to the other party as a VIDEO_CALL push (callType, callId, rid, userIdnfr, message-args =
 * the sender's name), the form PushHandlerService parses. Calls are kept in memory. Statuses: 100 no such
 * call, 101 the user is no party of the call, 102 no such receiver, 103 the call is not ringing (accept),
 * 104 an unknown callType. GETCONFIG answers the server settings.
 */
public class VideoCallHandlers {

    static final String PACKAGE = "com.telvetia.meettalk";
    static final String PUSH_ACTION = "com.wemeets.meettalk.action.PUSH";

    static class Call {
        String callId;
        int roomId;
        int caller;
        int callee;
        boolean established;
    }

    /** The handlers of the running talk stand-in, for the tests' calls as another member. */
    private static VideoCallHandlers running;

    private final TalkServer server;
    /** callId -> open call */
    private final Map<String, Call> calls = new HashMap<String, Call>();
    private int nextId = 1;

    VideoCallHandlers(TalkServer server) {
        this.server = server;
        running = this;
        server.register("VIDEOCALL", this::videoCall);
        server.register("GETCONFIG", this::config);
    }

    /**
     * The server settings (GETCONFIG): the stand-ins' hosts and ports on this machine; the video conference's
     * host is the stand-ins' HTTPS server (the file server; no conference page is served).
     */
    private TasBeanTriple config(TasBeanHolder request) {
        JsonObject out = new JsonObject();
        out.addProperty("PushTasServerIP", "127.0.0.1");
        out.addProperty("PushTasServerPort", StandInServers.push().getPort());
        out.addProperty("MqttIP", "127.0.0.1");
        out.addProperty("MqttPort", StandInServers.mqtt().getPort());
        out.addProperty("TdsIP", "127.0.0.1");
        out.addProperty("TdsPort", StandInServers.document().getPort());
        out.addProperty("FileServicePublicIP", "127.0.0.1");
        out.addProperty("FileServicePublicPort", StandInServers.file().getPort());
        out.addProperty("VideoConferenceIP", "127.0.0.1");
        out.addProperty("VideoConferencePort", StandInServers.file().getPort());
        return answer(request, 0, out);
    }

    public static VideoCallHandlers running() {
        return running;
    }

    private TasBeanTriple videoCall(TasBeanHolder request) {
        JsonObject in = in(request);
        JsonObject out = new JsonObject();
        String callId = string(in, "callId", "");
        out.addProperty("callId", callId);
        int status = step(me(request), callId, string(in, "callType", ""), integer(in, "roomId", 0),
                integer(in, "receiverId", 0), out);
        out.addProperty("status", status);
        return answer(request, status, out);
    }

    /** One step of a call by user; a new call's id goes into out. Returns the status. */
    synchronized int step(int user, String callId, String callType, int roomId, int receiverId, JsonObject out) {
        if ("VIDEO_CALL_CALLING".equals(callType)) {
            if (server.user(receiverId) == null || receiverId == user) {
                return 102;
            }
            Call call = new Call();
            call.callId = "call-" + nextId++;
            call.roomId = roomId;
            call.caller = user;
            call.callee = receiverId;
            calls.put(call.callId, call);
            out.addProperty("callId", call.callId);
            push(call, user, callType);
            return 0;
        }
        Call call = calls.get(callId);
        if (call == null) {
            return 100;
        }
        if (user != call.caller && user != call.callee) {
            return 101;
        }
        switch (callType) {
            case "VIDEO_CALL_ACCEPT":
                if (user != call.callee || call.established) {
                    return 103;
                }
                call.established = true;
                break;
            case "VIDEO_CALL_REJECT":
            case "VIDEO_CALL_CANCEL":
            case "VIDEO_CALL_CLOSE":
            case "VIDEO_CALL_BUSY":
                calls.remove(callId);
                break;
            default:
                return 104;
        }
        push(call, user, callType);
        return 0;
    }

    /** The other member places a call to receiver in room (as their device would); returns its callId. */
    public String callAs(int caller, int roomId, int receiver) {
        JsonObject out = new JsonObject();
        step(caller, "", "VIDEO_CALL_CALLING", roomId, receiver, out);
        return out.get("callId").getAsString();
    }

    /** "ringing", "established", or "ended" once the call is over (or never was). */
    public synchronized String state(String callId) {
        Call call = calls.get(callId);
        return call == null ? "ended" : call.established ? "established" : "ringing";
    }

    /** The callId of the open call from caller to callee, or null. */
    public synchronized String callBetween(int caller, int callee) {
        for (Call call : calls.values()) {
            if (call.caller == caller && call.callee == callee) {
                return call.callId;
            }
        }
        return null;
    }

    private void push(Call call, int from, String callType) {
        TalkServer.User sender = server.user(from);
        JsonObject data = new JsonObject();
        data.addProperty("type", "VIDEO_CALL");
        data.addProperty("callType", callType);
        data.addProperty("callId", call.callId);
        data.addProperty("rid", call.roomId);
        data.addProperty("userIdnfr", from);
        data.addProperty("message-args", sender == null ? "" : sender.name);
        StandInServers.push().pushToUser(from == call.caller ? call.callee : call.caller, PACKAGE, PUSH_ACTION,
                data.toString());
    }
}
