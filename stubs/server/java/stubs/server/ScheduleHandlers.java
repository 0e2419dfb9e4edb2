package stubs.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of schedules and meetings, with their state in memory.
 * SCHE00001 create, 00002 edit, 00003 delete (creator only), 00004 the schedules of a date range,
 * 00005 a search page, 00006 detail, 00007 a meeting attendee's answer, 00008 the attendees and answers.
 * Schedules are kept per group; dates are yyyyMMddHHmmssSSS, the *Tz ones as the app sent them, the others in the server's zone. A schedule is seen by
 * its creator and the users it is shared with. Its kind (listType bit of the calendar filter): 1 project,
 * 8 meeting, 4 other. Creating, editing or deleting one shared with talk rooms pushes TALK_N_SCHEDULE_*
 * to the other users it is shared with, one push a room. Statuses: 100 no such schedule (or not shared with
 * the user), 101 not the creator, 300 the meeting has started (answer no longer changes).
 */
class ScheduleHandlers {

    static final String PUSH_PACKAGE = "com.telvetia.meettalk";
    static final String PUSH_ACTION = "com.telvetia.meettalk.action.PUSH";

    static class Schedule {
        int id;
        int creator;
        String title = "";
        String content = "";
        String location = "";
        int alarm;
        String allDayYn = "N";
        String start = "";
        String end = "";
        List<Integer> users = new ArrayList<Integer>();
        List<Integer> rooms = new ArrayList<Integer>();
        int projectId;
        int projectTopicId;
        boolean meeting;
        String regDate;
        /** attendee -> "Y"/"N" */
        Map<Integer, String> answers = new HashMap<Integer, String>();

        int kind() {
            return projectId > 0 ? 1 : meeting ? 8 : 4;
        }

        boolean seenBy(int user) {
            return creator == user || users.contains(user);
        }
    }

    private final TalkServer server;
    /** groupCoCd -> scheduleId -> schedule */
    private final Map<String, Map<Integer, Schedule>> groups = new HashMap<String, Map<Integer, Schedule>>();
    private int nextId = 1;

    ScheduleHandlers(TalkServer server) {
        this.server = server;
        server.register("SCHE00001", this::create);
        server.register("SCHE00002", this::update);
        server.register("SCHE00003", this::delete);
        server.register("SCHE00004", this::calendar);
        server.register("SCHE00005", this::page);
        server.register("SCHE00006", this::detail);
        server.register("SCHE00007", this::attend);
        server.register("SCHE00008", this::attendees);
    }

    static JsonObject in(TasBeanHolder request) {
        String json = request.getCurrent().getValue("IN_JSON", String.class);
        return json == null ? new JsonObject() : new Gson().fromJson(json, JsonObject.class);
    }

    static int me(TasBeanHolder request) {
        Object user = request.getBody().getValue("userIdnfr");
        return user == null ? 0 : ((Number) user).intValue();
    }

    static String group(TasBeanHolder request) {
        Object group = request.getBody().getValue("groupCoCd");
        return group == null ? "" : group.toString();
    }

    static String string(JsonObject in, String key, String otherwise) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : otherwise;
    }

    static int integer(JsonObject in, String key, int otherwise) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsInt() : otherwise;
    }

    static List<Integer> ids(JsonObject in, String key) {
        List<Integer> ids = new ArrayList<Integer>();
        if (in.has(key) && in.get(key).isJsonArray()) {
            for (JsonElement id : in.getAsJsonArray(key)) {
                if (!ids.contains(id.getAsInt())) {
                    ids.add(id.getAsInt());
                }
            }
        }
        return ids;
    }

    static TasBeanTriple answer(TasBeanHolder request, int status, JsonObject out) {
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, status, body);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    /**
     * A time the app sent (yyyyMMddHHmmssSSS, the device's zone; the stand-in runs beside the app and takes
     * this JVM's zone for it) in the server's zone, Asia/Seoul, as the app's DateUtils reads server times.
     */
    static String server(String local) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Date date = format.parse(local);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            return format.format(date);
        } catch (ParseException e) {
            return local;
        }
    }

    static JsonObject user(TalkServer server, int userIdnfr) {
        TalkServer.User user = server.user(userIdnfr);
        JsonObject json = new JsonObject();
        json.addProperty("userIdnfr", userIdnfr);
        json.addProperty("name", user != null ? user.name : "");
        json.addProperty("position", server.organization.position(userIdnfr));
        return json;
    }

    /**
     * A shared room as the app's ChatRoomDto reads it, seen by a user: its title as the room answers give it, the
     * other members' count and the first of them (the user's own room: the user).
     */
    static JsonObject room(TalkServer server, int roomId, int viewer) {
        TalkRoomHandlers.Room room = server.rooms().room(roomId);
        JsonObject json = new JsonObject();
        json.addProperty("roomId", roomId);
        if (room != null) {
            List<Integer> others = new ArrayList<Integer>(room.members);
            others.remove(Integer.valueOf(viewer));
            others = others.isEmpty() ? room.members : others;
            json.addProperty("roomName", server.rooms().title(room, viewer));
            json.addProperty("roomMemberCnt", others.size());
            json.add("users", user(server, others.get(0)));
        }
        return json;
    }

    /** The schedules of a project, or of one of its topics (topicId > 0), as the project's answers count them. */
    int count(int projectId, int topicId) {
        int count = 0;
        for (Map<Integer, Schedule> schedules : groups.values()) {
            for (Schedule schedule : schedules.values()) {
                count += schedule.projectId == projectId && (topicId <= 0 || schedule.projectTopicId == topicId) ? 1 : 0;
            }
        }
        return count;
    }

    private Map<Integer, Schedule> schedules(TasBeanHolder request) {
        Map<Integer, Schedule> schedules = groups.get(group(request));
        if (schedules == null) {
            schedules = new LinkedHashMap<Integer, Schedule>();
            groups.put(group(request), schedules);
        }
        return schedules;
    }

    /** The schedule of the request's scheduleId that the requester sees, or null. */
    private Schedule find(TasBeanHolder request, JsonObject in) {
        Schedule schedule = schedules(request).get(integer(in, "scheduleId", 0));
        return schedule != null && schedule.seenBy(me(request)) ? schedule : null;
    }

    private TasBeanTriple create(TasBeanHolder request) {
        JsonObject in = in(request);
        Schedule schedule = new Schedule();
        schedule.id = nextId++;
        schedule.creator = me(request);
        schedule.title = string(in, "title", "");
        schedule.content = string(in, "content", "");
        schedule.location = string(in, "location", "");
        schedule.alarm = integer(in, "alarm", 0);
        schedule.allDayYn = string(in, "allDayYn", "N");
        schedule.start = string(in, "startDate", now());
        schedule.end = string(in, "endDate", schedule.start);
        schedule.users = ids(in, "shareUserIds");
        schedule.users.remove(Integer.valueOf(schedule.creator));
        schedule.rooms = ids(in, "shareRoomIds");
        schedule.projectId = Math.max(0, integer(in, "projectId", 0));
        schedule.projectTopicId = Math.max(0, integer(in, "projectTopicId", 0));
        schedule.meeting = "Y".equals(string(in, "meetingYn", "N"));
        schedule.regDate = now();
        schedules(request).put(schedule.id, schedule);
        push(schedule, "TALK_N_SCHEDULE_REG", schedule.creator);
        JsonObject out = new JsonObject();
        out.addProperty("scheduleId", schedule.id);
        return answer(request, 0, out);
    }

    /** Only the given fields change; userIds and roomIds replace the shares. */
    private TasBeanTriple update(TasBeanHolder request) {
        JsonObject in = in(request);
        Schedule schedule = find(request, in);
        if (schedule == null || schedule.creator != me(request)) {
            return answer(request, schedule == null ? 100 : 101, new JsonObject());
        }
        schedule.title = string(in, "title", schedule.title);
        schedule.content = string(in, "content", schedule.content);
        schedule.location = string(in, "location", schedule.location);
        schedule.alarm = integer(in, "alarm", schedule.alarm);
        schedule.allDayYn = string(in, "allDayYn", schedule.allDayYn);
        schedule.start = string(in, "startDate", schedule.start);
        schedule.end = string(in, "endDate", schedule.end);
        if (in.has("userIds")) {
            schedule.users = ids(in, "userIds");
            schedule.users.remove(Integer.valueOf(schedule.creator));
            schedule.answers.keySet().retainAll(schedule.users);
        }
        if (in.has("roomIds")) {
            schedule.rooms = ids(in, "roomIds");
        }
        push(schedule, "TALK_N_SCHEDULE_MOD", me(request));
        JsonObject out = new JsonObject();
        out.addProperty("scheduleId", schedule.id);
        return answer(request, 0, out);
    }

    private TasBeanTriple delete(TasBeanHolder request) {
        JsonObject in = in(request);
        Schedule schedule = find(request, in);
        if (schedule == null || schedule.creator != me(request)) {
            return answer(request, schedule == null ? 100 : 101, new JsonObject());
        }
        schedules(request).remove(schedule.id);
        push(schedule, "TALK_N_SCHEDULE_DELETE", me(request));
        return answer(request, 0, new JsonObject());
    }

    /**
     * The schedules the user sees whose days meet startDate..endDate (yyyyMMdd), of the kinds in
     * listType (a bit mask of the calendar filter; -1 every kind), userType 1 own, 2 shared with the user, else both.
     */
    private TasBeanTriple calendar(TasBeanHolder request) {
        JsonObject in = in(request);
        String from = string(in, "startDate", "");
        String to = string(in, "endDate", "");
        int kinds = integer(in, "listType", -1);
        int whose = integer(in, "userType", 0);
        JsonArray list = new JsonArray();
        for (Schedule schedule : sorted(request)) {
            if (schedule.end.substring(0, 8).compareTo(from) >= 0 && schedule.start.substring(0, 8).compareTo(to) <= 0
                    && (kinds == -1 || (kinds & schedule.kind()) != 0)
                    && (whose != 1 || schedule.creator == me(request))
                    && (whose != 2 || schedule.creator != me(request))) {
                list.add(json(schedule, me(request)));
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return answer(request, 0, out);
    }

    /**
     * A page of the schedules the user sees, by start: of a room (roomId), a project (projectId, projectTopicId),
     * matching searchText. No ids: perPage from the first that has not ended today; lastScheduleId: the
     * next page after it; firstScheduleId: the page before it.
     */
    private TasBeanTriple page(TasBeanHolder request) {
        JsonObject in = in(request);
        int roomId = integer(in, "roomId", -1);
        int projectId = integer(in, "projectId", -1);
        int topicId = integer(in, "projectTopicId", -1);
        String text = string(in, "searchText", "").toLowerCase();
        int perPage = Math.max(1, integer(in, "perPage", 20));
        int first = integer(in, "firstScheduleId", -1);
        int last = integer(in, "lastScheduleId", -1);
        List<Schedule> found = new ArrayList<Schedule>();
        for (Schedule schedule : sorted(request)) {
            if ((roomId <= 0 || schedule.rooms.contains(roomId))
                    && (projectId <= 0 || schedule.projectId == projectId)
                    && (topicId <= 0 || schedule.projectTopicId == topicId)
                    && (schedule.title + "\n" + schedule.content + "\n" + schedule.location).toLowerCase().contains(text)) {
                found.add(schedule);
            }
        }
        int from;
        int to;
        if (last > 0) {
            from = indexOf(found, last) + 1;
            to = Math.min(found.size(), from + perPage);
        } else if (first > 0) {
            to = Math.max(0, indexOf(found, first));
            from = Math.max(0, to - perPage);
        } else {
            String today = now().substring(0, 8);
            from = 0;
            while (from < found.size() && found.get(from).end.substring(0, 8).compareTo(today) < 0) {
                from++;
            }
            to = Math.min(found.size(), from + perPage);
            from = Math.max(0, Math.min(from, to - perPage));
        }
        JsonArray list = new JsonArray();
        for (Schedule schedule : found.subList(from, Math.max(from, to))) {
            list.add(json(schedule, me(request)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("projectStatus", 0);
        out.add("list", list);
        out.addProperty("lastPageYn", to >= found.size() ? "Y" : "N");
        out.addProperty("lastPrevPageYn", from <= 0 ? "Y" : "N");
        return answer(request, 0, out);
    }

    private static int indexOf(List<Schedule> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return list.size();
    }

    private TasBeanTriple detail(TasBeanHolder request) {
        Schedule schedule = find(request, in(request));
        return schedule == null ? answer(request, 100, new JsonObject()) : answer(request, 0, json(schedule, me(request)));
    }

    /** An attendee (not the creator) of a meeting answers Y or N until it starts. */
    private TasBeanTriple attend(TasBeanHolder request) {
        JsonObject in = in(request);
        Schedule schedule = find(request, in);
        if (schedule == null || !schedule.meeting || !schedule.users.contains(me(request))) {
            return answer(request, schedule == null ? 100 : 101, new JsonObject());
        }
        if (schedule.start.compareTo(now()) <= 0) {
            return answer(request, 300, new JsonObject());
        }
        schedule.answers.put(me(request), "Y".equals(string(in, "meetingAttendYn", "N")) ? "Y" : "N");
        return answer(request, 0, json(schedule, me(request)));
    }

    /** The creator first, then each attendee with the answer given (meetingActionYn Y once answered). */
    private TasBeanTriple attendees(TasBeanHolder request) {
        Schedule schedule = find(request, in(request));
        if (schedule == null) {
            return answer(request, 100, new JsonObject());
        }
        JsonArray list = new JsonArray();
        JsonObject creator = user(server, schedule.creator);
        creator.addProperty("isCreator", 1);
        creator.addProperty("meetingAttendYn", "Y");
        creator.addProperty("meetingActionYn", "Y");
        list.add(creator);
        for (int id : schedule.users) {
            JsonObject attendee = user(server, id);
            attendee.addProperty("isCreator", 0);
            attendee.addProperty("meetingAttendYn", "Y".equals(schedule.answers.get(id)) ? "Y" : "N");
            attendee.addProperty("meetingActionYn", schedule.answers.containsKey(id) ? "Y" : "N");
            list.add(attendee);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return answer(request, 0, out);
    }

    private List<Schedule> sorted(TasBeanHolder request) {
        List<Schedule> list = new ArrayList<Schedule>();
        for (Schedule schedule : schedules(request).values()) {
            if (schedule.seenBy(me(request))) {
                list.add(schedule);
            }
        }
        list.sort((a, b) -> a.start.equals(b.start) ? a.id - b.id : a.start.compareTo(b.start));
        return list;
    }

    /** A schedule as the app's TaskSchedule reads it, seen by a user. */
    JsonObject json(Schedule schedule, int viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("scheduleId", schedule.id);
        json.addProperty("scheduleType", schedule.projectId > 0 ? "project" : schedule.meeting ? "meeting" : "schedule");
        json.addProperty("listType", schedule.kind());
        json.addProperty("projectId", schedule.projectId);
        json.addProperty("projectTopicId", schedule.projectTopicId);
        json.addProperty("title", schedule.title);
        json.addProperty("content", schedule.content);
        json.addProperty("location", schedule.location);
        json.addProperty("allDayYn", schedule.allDayYn);
        json.addProperty("displayAllDayYn", schedule.allDayYn);
        json.addProperty("startDateTime", server(schedule.start));
        json.addProperty("endDateTime", server(schedule.end));
        json.addProperty("startDateTimeTz", schedule.start);
        json.addProperty("endDateTimeTz", schedule.end);
        json.addProperty("regDate", server(schedule.regDate));
        json.addProperty("alarm", schedule.alarm);
        json.addProperty("creatorUserId", schedule.creator);
        json.addProperty("creatorName", user(server, schedule.creator).get("name").getAsString());
        JsonArray users = new JsonArray();
        for (int id : schedule.users) {
            users.add(user(server, id));
        }
        json.add("shareUsers", users);
        JsonArray rooms = new JsonArray();
        for (int id : schedule.rooms) {
            rooms.add(room(server, id, viewer));
        }
        json.add("shareRooms", rooms);
        json.addProperty("meetingAttendYn", "Y".equals(schedule.answers.get(viewer)) ? "Y" : "N");
        json.addProperty("meetingAttendChangeYn", schedule.start.compareTo(now()) > 0 ? "Y" : "N");
        return json;
    }

    /** The stand-in knows no room names: a room is named after the users a push goes to, as a group room without a name. */
    static String roomName(TalkServer server, List<Integer> users) {
        StringBuilder names = new StringBuilder();
        for (int id : users) {
            names.append(names.length() > 0 ? ", " : "").append(user(server, id).get("name").getAsString());
        }
        return names.toString();
    }

    /** A talk system message in each shared room, to each user the schedule is shared with but the actor. */
    private void push(Schedule schedule, String type, int actor) {
        List<Integer> receivers = new ArrayList<Integer>(schedule.users);
        receivers.add(schedule.creator);
        StringBuilder ids = new StringBuilder();
        for (int id : receivers) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        for (int room : schedule.rooms) {
            JsonObject data = new JsonObject();
            data.addProperty("type", type);
            data.addProperty("rid", room);
            data.addProperty("rType", 50);
            data.addProperty("rName", roomName(server, receivers));
            data.addProperty("tid", server.nextTalkId());
            data.addProperty("userIdnfr", actor);
            data.addProperty("name", user(server, actor).get("name").getAsString());
            data.addProperty("messageData", schedule.title);
            data.addProperty("startDate", server(schedule.start));
            data.addProperty("date", Long.parseLong(server(now())));
            data.addProperty("recvUserIdnfrList", ids.toString());
            data.addProperty("targetId", schedule.projectId);
            data.addProperty("subId", schedule.projectTopicId);
            for (int id : receivers) {
                if (id != actor) {
                    StandInServers.push().pushToUser(id, PUSH_PACKAGE, PUSH_ACTION, data.toString());
                }
            }
        }
    }
}
