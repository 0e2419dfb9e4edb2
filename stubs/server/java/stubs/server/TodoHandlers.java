package stubs.server;

import static stubs.server.ScheduleHandlers.answer;
import static stubs.server.ScheduleHandlers.group;
import static stubs.server.ScheduleHandlers.ids;
import static stubs.server.ScheduleHandlers.in;
import static stubs.server.ScheduleHandlers.integer;
import static stubs.server.ScheduleHandlers.me;
import static stubs.server.ScheduleHandlers.now;
import static stubs.server.ScheduleHandlers.server;
import static stubs.server.ScheduleHandlers.string;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of todos, with their state in memory. TODO00001 create, 00002 a page
 * of the list, 00003 detail (read by the user from then on), 00004 status (1 registered, 2 in progress,
 * 3 done; creator or worker), 00005 edit (changeEndDateFlag 1 with the rest, 2 the end date alone; each
 * end-date change is logged with its reason; dates go out in the server's zone as ScheduleHandlers.server), 00006 delete (creator only). A todo is seen by its creator,
 * its worker and the users it is shared with; kept per group. Other users who see a todo get
 * TALK_TODO_BADGE with their unread count when it changes for them, and each shared room TALK_TODO_*.
 * TASK00001 answers the badge counts of the main screen's grid. Statuses: 100 no such todo (or not seen by the user), 101 not allowed to the user.
 */
class TodoHandlers {

    static class Todo {
        int id;
        int creator;
        int worker;
        String title = "";
        String content = "";
        int alarm;
        String allDayYn = "Y";
        String endDate = "";
        int status = 1;
        List<Integer> files = new ArrayList<Integer>();
        List<Integer> users = new ArrayList<Integer>();
        List<Integer> rooms = new ArrayList<Integer>();
        int projectId;
        int projectTopicId;
        String regDate;
        String updateDate;
        Set<Integer> readers = new HashSet<Integer>();
        List<JsonObject> endDateLogs = new ArrayList<JsonObject>();

        boolean seenBy(int user) {
            return creator == user || worker == user || users.contains(user);
        }

        boolean overdue() {
            return status != 3 && !endDate.isEmpty() && endDate.compareTo(now()) < 0;
        }

        List<Integer> people() {
            List<Integer> people = new ArrayList<Integer>(users);
            people.remove(Integer.valueOf(creator));
            people.add(0, creator);
            if (!people.contains(worker)) {
                people.add(worker);
            }
            return people;
        }
    }

    private final TalkServer server;
    /** groupCoCd -> todoId -> todo */
    private final Map<String, Map<Integer, Todo>> groups = new HashMap<String, Map<Integer, Todo>>();
    private int nextId = 1;

    TodoHandlers(TalkServer server) {
        this.server = server;
        server.register("TODO00001", this::create);
        server.register("TODO00002", this::list);
        server.register("TODO00003", this::detail);
        server.register("TODO00004", this::status);
        server.register("TODO00005", this::update);
        server.register("TODO00006", this::delete);
        server.register("TASK00001", this::badges);
    }

    /** TASK00001: the requester's unread todos and votes (projects are not counted here); 201 without a session. */
    private TasBeanTriple badges(TasBeanHolder request) {
        if (server.session(request) == null) {
            return answer(request, 201, new JsonObject());
        }
        Integer todos = unread(request).get(me(request));
        VoteHandlers votes = VoteHandlers.of(server);
        JsonObject out = new JsonObject();
        out.addProperty("todoUnreadCount", todos == null ? 0 : todos);
        out.addProperty("voteUnreadCount", votes == null ? 0 : votes.unread(request, me(request)));
        out.addProperty("projectUnreadCount", 0);
        return answer(request, 0, out);
    }

    /** The todos of a project, or of one of its topics (topicId > 0), as the project's answers count them. */
    int count(int projectId, int topicId) {
        int count = 0;
        for (Map<Integer, Todo> todos : groups.values()) {
            for (Todo todo : todos.values()) {
                count += todo.projectId == projectId && (topicId <= 0 || todo.projectTopicId == topicId) ? 1 : 0;
            }
        }
        return count;
    }

    private Map<Integer, Todo> todos(TasBeanHolder request) {
        Map<Integer, Todo> todos = groups.get(group(request));
        if (todos == null) {
            todos = new LinkedHashMap<Integer, Todo>();
            groups.put(group(request), todos);
        }
        return todos;
    }

    private Todo find(TasBeanHolder request, JsonObject in) {
        Todo todo = todos(request).get(integer(in, "todoId", 0));
        return todo != null && todo.seenBy(me(request)) ? todo : null;
    }

    private TasBeanTriple create(TasBeanHolder request) {
        JsonObject in = in(request);
        Map<Integer, Integer> unread = unread(request);
        Todo todo = new Todo();
        todo.id = nextId++;
        todo.creator = me(request);
        todo.worker = integer(in, "workerUserId", 0) > 0 ? integer(in, "workerUserId", 0) : todo.creator;
        todo.title = string(in, "title", "");
        todo.content = string(in, "content", "");
        todo.alarm = integer(in, "alarm", 0);
        todo.allDayYn = string(in, "allDayYn", "Y");
        todo.endDate = string(in, "endDate", "");
        todo.files = ids(in, "fileIds");
        todo.users = ids(in, "shareUserIds");
        todo.rooms = ids(in, "shareRoomIds");
        todo.projectId = Math.max(0, integer(in, "projectId", 0));
        todo.projectTopicId = Math.max(0, integer(in, "projectTopicId", 0));
        todo.regDate = todo.updateDate = now();
        todo.readers.add(todo.creator);
        todos(request).put(todo.id, todo);
        pushes(request, todo, "TALK_TODO_REG", unread);
        JsonObject out = new JsonObject();
        out.addProperty("todoId", todo.id);
        return answer(request, 0, out);
    }

    /**
     * userType: 1 own (created for oneself), 2 worked by the user, 3 worked by others, else all.
     * statusType: 1 overdue, 2 not done and not overdue, 3 done, 4 asked of the user by others, 5 shared with
     * the user, 6 asked of others by the user, 7 unread, else all. Newest first, perPage after lastTodoId.
     */
    private TasBeanTriple list(TasBeanHolder request) {
        JsonObject in = in(request);
        int user = me(request);
        int roomId = integer(in, "roomId", -1);
        int projectId = integer(in, "projectId", -1);
        int topicId = integer(in, "projectTopicId", -1);
        int whose = integer(in, "userType", 0);
        int which = integer(in, "statusType", 0);
        int last = integer(in, "lastTodoId", -1);
        int perPage = Math.max(1, integer(in, "perPage", 30));
        String search = string(in, "search", "").toLowerCase();
        List<Todo> found = new ArrayList<Todo>();
        for (Todo todo : todos(request).values()) {
            if (todo.seenBy(user) && matches(todo, user, whose, which)
                    && (roomId <= 0 || todo.rooms.contains(roomId))
                    && (projectId <= 0 || todo.projectId == projectId)
                    && (topicId <= 0 || todo.projectTopicId == topicId)
                    && (todo.title + "\n" + todo.content).toLowerCase().contains(search)) {
                found.add(0, todo);
            }
        }
        JsonArray list = new JsonArray();
        int after = 0;
        while (last > 0 && after < found.size() && found.get(after).id >= last) {
            after++;
        }
        for (Todo todo : found.subList(after, Math.min(found.size(), after + perPage))) {
            list.add(json(todo, user));
        }
        JsonObject out = counts(request);
        out.add("list", list);
        out.addProperty("totalCount", found.size());
        out.addProperty("lastPageYn", after + perPage >= found.size() ? "Y" : "N");
        out.addProperty("projectStatus", 0);
        return answer(request, 0, out);
    }

    static boolean matches(Todo todo, int user, int whose, int which) {
        boolean scope = whose == 1 ? todo.creator == user && todo.worker == user
                : whose == 2 ? todo.worker == user
                : whose == 3 ? todo.worker != user
                : true;
        boolean state = which == 1 ? todo.overdue()
                : which == 2 ? todo.status != 3 && !todo.overdue()
                : which == 3 ? todo.status == 3
                : which == 4 ? todo.worker == user && todo.creator != user
                : which == 5 ? todo.users.contains(user)
                : which == 6 ? todo.creator == user && todo.worker != user
                : which == 7 ? !todo.readers.contains(user)
                : true;
        return scope && state;
    }

    /** The counts of the requester's todos, as TODO00002's first form reads them. */
    private JsonObject counts(TasBeanHolder request) {
        int all = 0, complete = 0, incomplete = 0, progress = 0;
        for (Todo todo : todos(request).values()) {
            if (todo.seenBy(me(request))) {
                all++;
                complete += todo.status == 3 ? 1 : 0;
                incomplete += todo.overdue() ? 1 : 0;
                progress += todo.status == 2 && !todo.overdue() ? 1 : 0;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("allCnt", all);
        out.addProperty("completeCnt", complete);
        out.addProperty("incompleteCnt", incomplete);
        out.addProperty("progressCnt", progress);
        return out;
    }

    private TasBeanTriple detail(TasBeanHolder request) {
        Todo todo = find(request, in(request));
        if (todo == null) {
            return answer(request, 100, new JsonObject());
        }
        JsonObject out = json(todo, me(request));
        todo.readers.add(me(request));
        return answer(request, 0, out);
    }

    private TasBeanTriple status(TasBeanHolder request) {
        JsonObject in = in(request);
        Todo todo = find(request, in);
        int status = integer(in, "status", 0);
        if (todo == null || (todo.creator != me(request) && todo.worker != me(request)) || status < 1 || status > 3) {
            return answer(request, todo == null ? 100 : 101, new JsonObject());
        }
        Map<Integer, Integer> unread = unread(request);
        todo.status = status;
        todo.updateDate = now();
        changed(todo, me(request));
        pushes(request, todo, "TALK_TODO_MOD", unread);
        return answer(request, 0, counts(request));
    }

    private TasBeanTriple update(TasBeanHolder request) {
        JsonObject in = in(request);
        Todo todo = find(request, in);
        if (todo == null || (todo.creator != me(request) && todo.worker != me(request))) {
            return answer(request, todo == null ? 100 : 101, new JsonObject());
        }
        Map<Integer, Integer> unread = unread(request);
        int flag = integer(in, "changeEndDateFlag", 0);
        if (flag != 0) {
            JsonObject log = new JsonObject();
            log.addProperty("orgAllDayYn", todo.allDayYn);
            log.addProperty("orgEndDate", end(todo.endDate));
            todo.allDayYn = string(in, "allDayYn", todo.allDayYn);
            todo.endDate = string(in, "endDate", "");
            log.addProperty("newAllDayYn", todo.allDayYn);
            log.addProperty("newEndDate", end(todo.endDate));
            log.addProperty("reason", string(in, "reason", ""));
            todo.endDateLogs.add(0, log);
        }
        if (flag != 2) {
            todo.title = string(in, "title", todo.title);
            todo.content = string(in, "content", todo.content);
            todo.users = ids(in, "shareUserIds");
            todo.rooms = ids(in, "shareRoomIds");
            todo.files = ids(in, "fileIds");
            if (integer(in, "workerUserId", 0) > 0) {
                todo.worker = integer(in, "workerUserId", 0);
            }
        }
        todo.updateDate = now();
        changed(todo, me(request));
        pushes(request, todo, "TALK_TODO_MOD", unread);
        return answer(request, 0, new JsonObject());
    }

    private TasBeanTriple delete(TasBeanHolder request) {
        JsonObject in = in(request);
        Todo todo = find(request, in);
        if (todo == null || todo.creator != me(request)) {
            return answer(request, todo == null ? 100 : 101, new JsonObject());
        }
        Map<Integer, Integer> unread = unread(request);
        todos(request).remove(todo.id);
        pushes(request, todo, "TALK_TODO_DELETE", unread);
        return answer(request, 0, new JsonObject());
    }

    /** A change is new again to everyone but the one who made it. */
    private static void changed(Todo todo, int actor) {
        todo.readers.clear();
        todo.readers.add(actor);
    }

    /** userIdnfr -> unread todos, for everyone in the group who sees one. */
    private Map<Integer, Integer> unread(TasBeanHolder request) {
        Map<Integer, Integer> unread = new HashMap<Integer, Integer>();
        for (Todo todo : todos(request).values()) {
            for (int user : todo.people()) {
                unread.put(user, (unread.containsKey(user) ? unread.get(user) : 0) + (todo.readers.contains(user) ? 0 : 1));
            }
        }
        return unread;
    }

    /** The badge to each user whose unread count changed, and a talk message to each shared room. */
    private void pushes(TasBeanHolder request, Todo todo, String type, Map<Integer, Integer> before) {
        Map<Integer, Integer> after = unread(request);
        for (int user : todo.people()) {
            int count = after.containsKey(user) ? after.get(user) : 0;
            if (user != me(request) && !Integer.valueOf(count).equals(before.containsKey(user) ? before.get(user) : 0)) {
                JsonObject badge = new JsonObject();
                badge.addProperty("type", "TALK_TODO_BADGE");
                badge.addProperty("unreadCount", count);
                StandInServers.push().pushToUser(user, ScheduleHandlers.PUSH_PACKAGE, ScheduleHandlers.PUSH_ACTION, badge.toString());
            }
        }
        StringBuilder ids = new StringBuilder();
        for (int id : todo.people()) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        for (int room : todo.rooms) {
            JsonObject data = new JsonObject();
            data.addProperty("type", type);
            data.addProperty("rid", room);
            data.addProperty("rType", 50);
            data.addProperty("rName", ScheduleHandlers.roomName(server, todo.people()));
            data.addProperty("tid", server.nextTalkId());
            data.addProperty("userIdnfr", me(request));
            data.addProperty("messageData", todo.title);
            data.addProperty("date", Long.parseLong(server(now())));
            data.addProperty("recvUserIdnfrList", ids.toString());
            data.addProperty("targetId", todo.id);
            for (int user : todo.people()) {
                if (user != me(request)) {
                    StandInServers.push().pushToUser(user, ScheduleHandlers.PUSH_PACKAGE, ScheduleHandlers.PUSH_ACTION, data.toString());
                }
            }
        }
    }

    /** An end date as the app reads it: in the server's zone, or zeros for none. */
    private static String end(String endDate) {
        return endDate.isEmpty() ? "00000000000000000" : server(endDate);
    }

    /** A todo as the app's TodoItem reads it, seen by a user. */
    private JsonObject json(Todo todo, int viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("todoId", todo.id);
        json.addProperty("title", todo.title);
        json.addProperty("content", todo.content);
        json.addProperty("status", todo.status);
        json.addProperty("incompleteStatus", todo.overdue() ? 1 : 0);
        json.addProperty("alarm", todo.alarm);
        json.addProperty("allDayYn", todo.allDayYn);
        json.addProperty("endDate", end(todo.endDate));
        json.addProperty("regDate", server(todo.regDate));
        json.addProperty("updateDate", server(todo.updateDate));
        json.addProperty("newYn", todo.readers.contains(viewer) ? "N" : "Y");
        json.addProperty("isPrivateYn", todo.users.isEmpty() && todo.rooms.isEmpty() && todo.worker == todo.creator ? "Y" : "N");
        json.addProperty("projectId", todo.projectId);
        json.addProperty("projectTopicId", todo.projectTopicId);
        json.addProperty("creatorUserId", todo.creator);
        json.addProperty("creatorName", ScheduleHandlers.user(server, todo.creator).get("name").getAsString());
        json.addProperty("workerUserId", todo.worker);
        json.addProperty("workerName", ScheduleHandlers.user(server, todo.worker).get("name").getAsString());
        JsonArray users = new JsonArray();
        for (int id : todo.users) {
            users.add(ScheduleHandlers.user(server, id));
        }
        json.add("shareUsers", users);
        JsonArray rooms = new JsonArray();
        for (int id : todo.rooms) {
            rooms.add(ScheduleHandlers.room(server, id, viewer));
        }
        json.add("shareRooms", rooms);
        JsonArray files = new JsonArray();
        for (int id : todo.files) {
            files.add(StandInServers.file().describe(id));
        }
        json.add("fileList", files);
        json.addProperty("fileCount", todo.files.size());
        JsonArray logs = new JsonArray();
        for (JsonObject log : todo.endDateLogs) {
            logs.add(log);
        }
        json.add("endDateLogList", logs);
        if (!todo.endDateLogs.isEmpty()) {
            json.add("endDateLog", todo.endDateLogs.get(0));
        }
        return json;
    }
}
