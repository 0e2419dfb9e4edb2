package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import io.netty.channel.Channel;
import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server (TAS, COMM requests): login (CMLOGIN01), forced password change (CMCHGPW01),
 * logout (CMLOGOUT0), app state (CMMOSTAT0) and the device's push keys (CMPUSHKEY). Users come from a
 * JSON data file (stubs/server/users.json); sessions, device ids, failed-login counts, lock times,
 * password changes and push keys are kept in memory.
 * Each area's requests are answered by a handler file of its own, registered by message id.
 */
public class TalkServer extends FrameServer {

    /** The users file. */
    static class Data {
        String groupCoCd = "G001";
        int maxFailCount = 5;
        int lockSeconds = 300;
        int passwordReuseCount = 3;
        List<User> users = new ArrayList<User>();
    }

    static class User {
        String id;
        String password;
        int userIdnfr;
        String name;
        String groupCoCd;
        boolean locked;                 // status 6, no end time
        boolean awaitingApproval;       // status 2
        boolean deviceAwaitingApproval; // status 7
        boolean licenceWarning;         // status 8
        boolean initialPassword;        // status 75
        boolean passwordExpired;        // status 76
        int failCount;
        List<String> passwordHistory = new ArrayList<String>();
        transient long lockedUntil;
        /** pcPushKey (TPC) and gcmPushKey (FCM) the user's device last registered (CMPUSHKEY). */
        transient String pushKey;
        transient String fcmKey;
        /** The operator demanded the password lock ({@link #lockPassword}): status 74 until CMCHKPW00 passes. */
        transient boolean passwordLock;
    }

    static class Session {
        final User user;
        final int deviceIdnfr;
        final long sessionId;
        Integer appState;
        /** The key and IV of the session's file downloads (ts-header), sent at login. */
        final String key = randomText();
        final String iv = randomText();

        Session(User user, int deviceIdnfr, long sessionId) {
            this.user = user;
            this.deviceIdnfr = deviceIdnfr;
            this.sessionId = sessionId;
        }
    }

    /** Answers one request of an area; runs under the server's lock. */
    interface Handler {
        TasBeanTriple answer(TasBeanHolder request);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    /** The document meetings (the tests and the start command open and close them as a presenter). */
    MeetingHandlers meetings;
    private final Data data;
    /** "userIdnfr:deviceIdnfr" -> session */
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    /** "userIdnfr:deviceAuthKey" -> deviceIdnfr */
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    private long nextSessionId = 1;
    /** Every talk's id, whichever area makes it: the app keeps talk ids unique. */
    private final AtomicInteger nextTalkId = new AtomicInteger(1);
    private long clockOffset;
    private final TalkRoomHandlers rooms;
    private final FileNoticeHandlers files;
    /** The settings area's handlers: the organization's member answers carry their profiles. */
    SettingsHandlers settings;
    /** The organization, whose members' positions the schedule and todo answers carry. */
    OrganizationHandlers organization;
    /** The schedules and todos, which a project's answers count (votes: VoteHandlers.of). */
    ScheduleHandlers schedules;
    TodoHandlers todos;

    public TalkServer(String usersFile) throws Exception {
        super("src/main/assets/tmt-protocol.xml");
        try (Reader in = new FileReader(usersFile)) {
            data = new Gson().fromJson(in, Data.class);
        }
        rooms = new TalkRoomHandlers(this);
        new BookmarkReserveHandlers(this);
        new LetterHandlers(this);
        new ProjectHandlers(this);
        schedules = new ScheduleHandlers(this);
        todos = new TodoHandlers(this);
        new VoteHandlers(this);
        organization = new OrganizationHandlers(this, usersFile);
        settings = new SettingsHandlers(this, new File(new File(usersFile).getAbsoluteFile().getParentFile(), "app-version.json").getPath());
        new MeetingHandlers(this);
        files = new FileNoticeHandlers(this);
        new VideoCallHandlers(this);
    }

    /** The talk rooms and messages, for the tests and the start command to act as another member. */
    public TalkRoomHandlers rooms() {
        return rooms;
    }

    /** The file messages and notices, for the tests to send a file as another member. */
    public FileNoticeHandlers files() {
        return files;
    }

    /** The settings, for the tests to upload a profile photo as another member. */
    public SettingsHandlers settings() {
        return settings;
    }

    /** Registers an area's handler for a message id. */
    void register(String messageId, Handler handler) {
        handlers.put(messageId, handler);
    }

    @Override
    protected synchronized void answer(Channel channel, TasBeanHolder request) {
        String messageId = request.getHeader().getValue("MESSAGE_ID", String.class);
        TasBeanTriple reply;
        Session session = sessions.get(sessionKey(request));
        if (session != null && session.user.passwordLock && !"CMCHKPW00".equals(messageId)
                && !"CMLOGIN01".equals(messageId) && !"CMLOGOUT0".equals(messageId)) {
            reply = reply(request, 74, new TasBean());
        } else if ("CMLOGIN01".equals(messageId)) {
            reply = login(request);
        } else if ("CMCHGPW01".equals(messageId)) {
            reply = changePassword(request);
        } else if ("CMLOGOUT0".equals(messageId)) {
            // 201: no such session
            reply = reply(request, sessions.remove(sessionKey(request)) != null ? 0 : 201, new TasBean());
        } else if ("CMMOSTAT0".equals(messageId)) {
            reply = appState(request);
        } else if ("CMPUSHKEY".equals(messageId)) {
            reply = pushKey(request);
        } else if (handlers.containsKey(messageId)) {
            reply = handlers.get(messageId).answer(request);
        } else {
            System.err.println("talk stand-in: no handler for " + messageId);
            reply = reply(request, 200, new TasBean());
        }
        send(channel, reply);
    }

    /** Status 0 ok, 8 licence warning, 75/76 password change, 2/7 awaiting approval, 1 unknown id, 4 wrong password, 6 locked. */
    private TasBeanTriple login(TasBeanHolder request) {
        TasBean in = request.getCurrent();
        User user = user(in.getValue("loginID", String.class));
        TasBean out = new TasBean();
        JsonObject ext = new JsonObject();
        long now = System.currentTimeMillis();
        int status;
        Session session = null;
        if (user == null) {
            status = 1;
        } else if (user.locked) {
            status = 6;
        } else if (user.lockedUntil > now) {
            status = 6;
            ext.addProperty("lockTime", (user.lockedUntil - now + 999) / 1000);
        } else if (!user.password.equals(in.getValue("loginPW", String.class))) {
            user.failCount++;
            if (user.failCount >= data.maxFailCount) {
                user.failCount = 0;
                user.lockedUntil = now + data.lockSeconds * 1000L;
                status = 6;
                ext.addProperty("lockTime", data.lockSeconds);
            } else {
                status = 4;
                out.setValue("failCnt", (short) user.failCount);
                ext.addProperty("failCkCnt", data.maxFailCount);
            }
        } else {
            user.failCount = 0;
            status = user.awaitingApproval ? 2 : user.deviceAwaitingApproval ? 7 : user.initialPassword ? 75
                    : user.passwordExpired ? 76 : user.licenceWarning ? 8 : 0;
            if (status == 0 || status == 8) {
                String deviceKey = user.userIdnfr + ":" + in.getValue("deviceAuthKey", String.class);
                Integer deviceIdnfr = devices.get(deviceKey);
                if (deviceIdnfr == null) {
                    deviceIdnfr = devices.size() + 1;
                    devices.put(deviceKey, deviceIdnfr);
                }
                session = new Session(user, deviceIdnfr, nextSessionId++);
                sessions.put(user.userIdnfr + ":" + deviceIdnfr, session);
                out.setValue("groupCoCd", user.groupCoCd != null ? user.groupCoCd : data.groupCoCd);
                out.setValue("userIdnfr", user.userIdnfr);
                out.setValue("deviceIdnfr", deviceIdnfr);
                // The key and IV as EncryptDto decodes them: Base64 of their bytes XOR the userIdnfr's digits.
                ext.addProperty("k", xorBase64(session.key, user.userIdnfr));
                ext.addProperty("iv", xorBase64(session.iv, user.userIdnfr));
                ext.addProperty("timestamp", ScheduleHandlers.server(ScheduleHandlers.now()).substring(0, 14));
            }
        }
        out.setValue("extJsonStr", ext.toString());
        TasBeanTriple reply = reply(request, status, out);
        if (session != null) {
            reply.getHeader().setValue("SESSION_ID", session.sessionId);
        }
        return reply;
    }

    /** 16 random hex digits: an AES-128 key or IV as text. */
    private static String randomText() {
        return String.format("%016x", RANDOM.nextLong());
    }

    private static String xorBase64(String text, int userIdnfr) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] key = String.valueOf(userIdnfr).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * IN_JSON {loginId, orgPw, newPw}. Status 0 changed, 12 unknown id or empty password, 11 wrong current
     * password (passwordReuseCnt 0) or one of the last passwordReuseCount passwords, 4 the current or last
     * password, 10 a character three times in a row.
     */
    private TasBeanTriple changePassword(TasBeanHolder request) {
        JsonObject in = new Gson().fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
        User user = user(in.has("loginId") ? in.get("loginId").getAsString() : null);
        String orgPw = in.has("orgPw") ? in.get("orgPw").getAsString() : null;
        String newPw = in.has("newPw") ? in.get("newPw").getAsString() : "";
        JsonObject out = new JsonObject();
        int status;
        if (user == null || newPw.isEmpty()) {
            status = 12;
        } else if (!user.password.equals(orgPw)) {
            status = 11;
        } else {
            status = newPassword(user, newPw, out);
        }
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return reply(request, status, body);
    }

    /**
     * The server's rules for a new password, applied when it passes: 4 the current or last password,
     * 10 a character three times in a row, 11 one of the last passwordReuseCount (passwordReuseCnt in out), 0 changed.
     */
    int newPassword(User user, String newPw, JsonObject out) {
        int status;
        if (newPw.equals(user.password)
                || (!user.passwordHistory.isEmpty() && newPw.equals(user.passwordHistory.get(0)))) {
            status = 4;
        } else if (newPw.matches(".*(.)\\1\\1.*")) {
            status = 10;
        } else if (user.passwordHistory.contains(newPw)) {
            status = 11;
            out.addProperty("passwordReuseCnt", data.passwordReuseCount);
        } else {
            user.passwordHistory.add(0, user.password);
            while (user.passwordHistory.size() > data.passwordReuseCount) {
                user.passwordHistory.remove(user.passwordHistory.size() - 1);
            }
            user.password = newPw;
            user.initialPassword = false;
            user.passwordExpired = false;
            status = 0;
        }
        return status;
    }

    /** IN_JSON {state}: kept on the session; 201 without a session. */
    private TasBeanTriple appState(TasBeanHolder request) {
        Session session = sessions.get(sessionKey(request));
        if (session != null) {
            JsonObject in = new Gson().fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
            session.appState = in.get("state").getAsInt();
        }
        return reply(request, session != null ? 0 : 201, new TasBean());
    }

    /** The stand-in's time now: the clock plus what {@link #advanceClock} added. */
    synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Lets the stand-in's clock run ahead, as time passing would (reserved sends fall due). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** pcPushKey (TPC) and gcmPushKey (FCM) of the session's user; 201 without a session. */
    private TasBeanTriple pushKey(TasBeanHolder request) {
        Session session = sessions.get(sessionKey(request));
        if (session != null) {
            session.user.pushKey = request.getCurrent().getValue("pcPushKey", String.class);
            session.user.fcmKey = request.getCurrent().getValue("gcmPushKey", String.class);
        }
        return reply(request, session != null ? 0 : 201, new TasBean());
    }

    /** The session a request comes from, or null. */
    synchronized Session session(TasBeanHolder request) {
        return sessions.get(sessionKey(request));
    }

    /** All users of the data file. */
    List<User> users() {
        return data.users;
    }

    /** The user with this userIdnfr, or null. */
    User user(int userIdnfr) {
        for (User user : data.users) {
            if (user.userIdnfr == userIdnfr) {
                return user;
            }
        }
        return null;
    }

    private static String sessionKey(TasBeanHolder request) {
        return request.getBody().getValue("userIdnfr") + ":" + request.getBody().getValue("deviceIdnfr");
    }

    User user(String id) {
        for (User user : data.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** A new talk id, from the one sequence all areas' talks share. */
    int nextTalkId() {
        return nextTalkId.getAndIncrement();
    }

    /** A presenter (hostIdnfr) opens a document meeting of these page images in a room for its members; returns its id. */
    public int openMeeting(int roomId, int hostIdnfr, String title, List<byte[]> pages, int... memberIdnfrs) {
        return meetings.openMeeting(roomId, hostIdnfr, title, pages, memberIdnfrs);
    }

    /** userIdnfrs in a document meeting now (MEETING02 enter and leave). */
    public List<Integer> meetingMembers(int meetingId) {
        return meetings.entered(meetingId);
    }

    /** A document converted into page images, viewable under its attachment seq (CMVIEWDOC). */
    public void addDocument(int attachmentSeq, List<byte[]> pages) {
        meetings.addDocument(attachmentSeq, pages);
    }

    /** The presenter closes a document meeting; a close talk with its converted document joins the room. */
    public void closeMeeting(int meetingId) {
        meetings.closeMeeting(meetingId);
    }

    /** True while the user has a session on some device. */
    public synchronized boolean hasSession(String id) {
        for (Session session : sessions.values()) {
            if (session.user.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** As the server's operator: the user's requests get status 74 (password lock) until the password check (CMCHKPW00) passes. */
    public synchronized void lockPassword(String id) {
        user(id).passwordLock = true;
    }

    /** The last app state (CMMOSTAT0) of the user's session, or null. */
    public synchronized Integer appState(String id) {
        for (Session session : sessions.values()) {
            if (session.user.id.equals(id)) {
                return session.appState;
            }
        }
        return null;
    }

    /** The TPC and FCM push keys the user last registered (CMPUSHKEY), or null before any. */
    public synchronized String[] pushKeys(String id) {
        User user = user(id);
        return user == null || user.pushKey == null ? null : new String[] {user.pushKey, user.fcmKey};
    }
}
