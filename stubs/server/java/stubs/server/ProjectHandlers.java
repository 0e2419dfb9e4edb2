package stubs.server;

import java.io.FileReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of projects and topics (PROJT*), with their state in memory.
 * Projects with their members, host, per-member pin/colour and read marks; topics and replies (one id
 * sequence, "contents", as PROJT0116/0117 address both); reviews; the change history of each content.
 * Categories come from project-categories.json beside users.json. Statuses: 0 done, 100 a required
 * field is empty, 101 no such project/topic/reply/review, 102 not a member, 103 only the host (or the
 * writer) may do this, 201 no session. Each project has its talk room. Changes go to the other members
 * as the pushes PushHandlerService parses (ProjectTopic, a system talk in the project's room; a reply
 * as a reply notice), with their unread count as the project badge.
 */
public class ProjectHandlers {

    static final String CATEGORIES_FILE = "stubs/server/project-categories.json";
    private static final String PUSH_PACKAGE = "com.telvetia.meettalk";
    private static final String PUSH_ACTION = "com.telvetia.meettalk.action.PUSH";

    private static ProjectHandlers running;

    static class Category {
        int categoryId;
        String categoryName;
    }

    static class Project {
        int id;
        String title;
        String summary;
        String allDayYn;
        String endDate;
        String publicYn;
        int categoryId;
        int hostUserId;
        int roomId;
        int status; // 0 in progress, 1 ended
        String regDate;
        final List<Integer> members = new ArrayList<Integer>();
        /** userIdnfr -> pin date, for members who pinned it */
        final Map<Integer, String> pins = new HashMap<Integer, String>();
        final Map<Integer, String> colors = new HashMap<Integer, String>();
        /** userIdnfr -> the last content id the member has seen; absent until the member opens it */
        final Map<Integer, Integer> seen = new HashMap<Integer, Integer>();
    }

    /** A topic (topicId 0) or a reply of topic topicId. */
    static class Content {
        int id;
        int projectId;
        int topicId;
        int upperId;
        int parentReplyId;
        int creatorUserId;
        int managerUserId;
        String subject;
        String content;
        String regDate;
        int completeStatus;
        String pinYn = "N";
        boolean deleted;
        JsonArray files = new JsonArray();
        final List<JsonObject> history = new ArrayList<JsonObject>();
    }

    static class Review {
        int id;
        int projectId;
        int creatorUserId;
        String content;
        String regDate;
    }

    private final TalkServer server;
    private final List<Category> categories = new ArrayList<Category>();
    private final Map<Integer, Project> projects = new LinkedHashMap<Integer, Project>();
    private final Map<Integer, Content> contents = new LinkedHashMap<Integer, Content>();
    private final Map<Integer, Review> reviews = new LinkedHashMap<Integer, Review>();
    /** "topicId:userIdnfr" -> the last content id when the member last read the topic's replies */
    private final Map<String, Integer> topicSeen = new HashMap<String, Integer>();
    private int nextProjectId = 1;
    private int nextContentId = 1;
    private int nextReviewId = 1;

    ProjectHandlers(TalkServer server) {
        this.server = server;
        running = this;
        try (Reader in = new FileReader(CATEGORIES_FILE)) {
            Collections.addAll(categories, new Gson().fromJson(in, Category[].class));
        } catch (Exception e) {
            System.err.println("talk stand-in: no project categories: " + e);
        }
        server.register("PROJT0001", this::create);
        server.register("PROJT0002", this::edit);
        server.register("PROJT0003", this::summary);
        server.register("PROJT0004", this::search);
        server.register("PROJT0005", this::detail);
        server.register("PROJT0006", this::settings);
        server.register("PROJT0007", this::delete);
        server.register("PROJT0008", this::close);
        server.register("PROJT0009", this::timeline);
        server.register("PROJT0010", this::members);
        server.register("PROJT0011", this::invite);
        server.register("PROJT0012", this::kickOut);
        server.register("PROJT0013", this::changeHost);
        server.register("PROJT0014", this::leave);
        server.register("PROJT0016", this::filter);
        server.register("PROJT0019", this::categoryList);
        server.register("PROJT0101", this::createTopic);
        server.register("PROJT0103", this::topics);
        server.register("PROJT0104", this::deleteTopic);
        server.register("PROJT0105", this::pinTopic);
        server.register("PROJT0111", this::postReply);
        server.register("PROJT0112", this::replies);
        server.register("PROJT0113", this::deleteReply);
        server.register("PROJT0114", this::topicWithReplies);
        server.register("PROJT0115", this::topicInfo);
        server.register("PROJT0116", this::editContent);
        server.register("PROJT0117", this::history);
        server.register("PROJT0118", this::completeTopic);
        server.register("PROJT0201", this::writeReview);
        server.register("PROJT0202", this::editReview);
        server.register("PROJT0203", this::deleteReview);
        server.register("PROJT0204", this::reviewList);
        server.register("PROJT0301", this::files);
    }

    /** The project handler of the running talk stand-in. */
    public static ProjectHandlers running() {
        return running;
    }

    /**
     * Another member opens a topic in the newest project of this title, as a PROJT0101 from that member's
     * device would (tests and the start command). Returns the topic id.
     */
    public int topic(String fromId, String projectTitle, String subject) {
        synchronized (server) {
            Project project = null;
            for (Project one : projects.values()) {
                if (projectTitle.equals(one.title)) {
                    project = one;
                }
            }
            JsonObject in = new JsonObject();
            in.addProperty("subject", subject);
            in.addProperty("content", "");
            return addTopic(project, server.user(fromId).userIdnfr, in).id;
        }
    }

    /**
     * Another member replies to the newest topic of this subject, as a PROJT0111 from that member's
     * device would (tests and the start command). Returns the reply id.
     */
    public int reply(String fromId, String subject, String text) {
        synchronized (server) {
            Content topic = null;
            for (Content content : contents.values()) {
                if (content.topicId == 0 && !content.deleted && subject.equals(content.subject)) {
                    topic = content;
                }
            }
            JsonObject in = new JsonObject();
            in.addProperty("content", text);
            return addReply(topic, server.user(fromId).userIdnfr, in).id;
        }
    }

    // ---- projects

    /** IN_JSON {title, summary, allDayYn, endDate, userList "[id,...]", publicYn, categoryId}. */
    private TasBeanTriple create(TasBeanHolder request) {
        int me = me(request);
        JsonObject in = in(request);
        if (me == 0) {
            return status(request, 201);
        }
        if (str(in, "title").trim().isEmpty()) {
            return status(request, 100);
        }
        Project project = new Project();
        project.id = nextProjectId++;
        project.title = str(in, "title").trim();
        project.summary = str(in, "summary");
        project.allDayYn = str(in, "allDayYn");
        project.endDate = str(in, "endDate");
        project.publicYn = str(in, "publicYn");
        project.categoryId = in.has("categoryId") ? in.get("categoryId").getAsInt() : -1;
        project.hostUserId = me;
        project.regDate = now();
        project.members.add(me);
        for (int id : ids(str(in, "userList"))) {
            if (server.user(id) != null && !project.members.contains(id)) {
                project.members.add(id);
            }
        }
        project.seen.put(me, nextContentId - 1);
        List<String> memberIds = new ArrayList<String>();
        for (int id : project.members) {
            memberIds.add(server.user(id).id);
        }
        project.roomId = server.rooms().createRoom(project.title, memberIds.toArray(new String[0]));
        projects.put(project.id, project);
        pushToOthers(project, me, "TALK_PROJECT_REG", projectPush(project, null));
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId, title, summary, allDayYn, endDate, publicYn, categoryId}: the host only. */
    private TasBeanTriple edit(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (project.hostUserId != me) {
            return status(request, 103);
        }
        if (str(in, "title").trim().isEmpty()) {
            return status(request, 100);
        }
        boolean renamed = !project.title.equals(str(in, "title").trim());
        boolean redated = !str(in, "endDate").equals(project.endDate == null ? "" : project.endDate);
        project.title = str(in, "title").trim();
        if (in.has("summary")) {
            project.summary = str(in, "summary");
        }
        project.allDayYn = str(in, "allDayYn");
        project.endDate = str(in, "endDate");
        project.publicYn = str(in, "publicYn");
        project.categoryId = in.has("categoryId") ? in.get("categoryId").getAsInt() : project.categoryId;
        if (renamed) {
            pushToOthers(project, me, "TALK_PROJECT_CHANGE_NAME", projectPush(project, null));
        }
        if (redated) {
            pushToOthers(project, me, "TALK_PROJECT_CHANGE_DATE", projectPush(project, null));
        }
        return ok(request, new JsonObject());
    }

    /**
     * IN_JSON {sortType, categoryId}: the caller's projects in newList (not opened yet, in progress),
     * ingList (in progress) and endList (ended), each pinned first then by last activity, or by
     * category name for sortType 1; categoryId -1 takes all; with the category list.
     */
    private TasBeanTriple summary(TasBeanHolder request) {
        JsonObject in = in(request);
        int me = me(request);
        int categoryId = in.has("categoryId") ? in.get("categoryId").getAsInt() : -1;
        JsonArray newList = new JsonArray();
        JsonArray ingList = new JsonArray();
        JsonArray endList = new JsonArray();
        for (Project project : sorted(mine(me), in.has("sortType") && in.get("sortType").getAsInt() == 1 ? 3 : 0, me)) {
            if (categoryId != -1 && project.categoryId != categoryId) {
                continue;
            }
            JsonObject item = item(project, me);
            if (project.status == 1) {
                endList.add(item);
            } else if ("Y".equals(item.get("newYn").getAsString())) {
                newList.add(item);
            } else {
                ingList.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("newList", newList);
        out.add("ingList", ingList);
        out.add("endList", endList);
        out.add("categoryList", new Gson().toJsonTree(categories));
        return ok(request, out);
    }

    /** IN_JSON {searchText, isExceptClose 0/1}: the caller's and public projects whose title holds the text. */
    private TasBeanTriple search(TasBeanHolder request) {
        JsonObject in = in(request);
        int me = me(request);
        String text = str(in, "searchText").toLowerCase();
        JsonArray list = new JsonArray();
        for (Project project : sorted(visible(me), 0, me)) {
            if (project.title.toLowerCase().contains(text)
                    && !(integer(in, "isExceptClose") == 1 && project.status == 1)) {
                list.add(item(project, me));
            }
        }
        return listAnswer(request, list);
    }

    /**
     * IN_JSON {lastProjectId, perPage, optionStatus, optionPublic, optionMember, orderBy, categoryIds
     * "[1, 2]", searchText}, as the project screen fills them: optionStatus what the text is looked for in
     * (0 title or topics, 1 topics, 2 title), optionPublic the order (0 pinned then activity, 1 last
     * activity, 2 name), optionMember the state (0 all, 1 in progress, 2 ended), orderBy 1 reverses it.
     * Pages after lastProjectId; totalCount counts all matches.
     */
    private TasBeanTriple filter(TasBeanHolder request) {
        JsonObject in = in(request);
        int me = me(request);
        String text = str(in, "searchText").toLowerCase();
        int where = integer(in, "optionStatus");
        int state = integer(in, "optionMember");
        List<Integer> categoryIds = ids(str(in, "categoryIds"));
        List<Project> matches = new ArrayList<Project>();
        for (Project project : visible(me)) {
            boolean inTitle = project.title.toLowerCase().contains(text);
            boolean inTopics = false;
            for (Content topic : topicsOf(project.id)) {
                inTopics |= topic.subject.toLowerCase().contains(text);
            }
            boolean found = text.isEmpty() || (where == 1 ? inTopics : where == 2 ? inTitle : inTitle || inTopics);
            if (found && (state == 0 || project.status == state - 1)
                    && (categoryIds.isEmpty() || categoryIds.contains(project.categoryId))) {
                matches.add(project);
            }
        }
        matches = sorted(matches, integer(in, "optionPublic"), me);
        if (integer(in, "orderBy") == 1) {
            Collections.reverse(matches);
        }
        List<Project> page = page(matches, integer(in, "lastProjectId"), integer(in, "perPage"), p -> p.id);
        JsonArray list = new JsonArray();
        for (Project project : page) {
            list.add(item(project, me));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("totalCount", matches.size());
        out.addProperty("lastPageYn", page.isEmpty() || page.get(page.size() - 1) == matches.get(matches.size() - 1) ? "Y" : "N");
        return ok(request, out);
    }

    /** IN_JSON {projectId, roomId}: the project with its topics; a member's read mark moves to the latest content. */
    private TasBeanTriple detail(TasBeanHolder request) {
        Project project = projects.get(integer(in(request), "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (!project.members.contains(me) && !"Y".equals(project.publicYn)) {
            return status(request, 102);
        }
        JsonObject out = new JsonObject();
        out.addProperty("projectId", project.id);
        out.addProperty("roomId", project.roomId);
        TalkServer.User host = server.user(project.hostUserId);
        out.addProperty("creatorUserId", String.valueOf(project.hostUserId));
        out.addProperty("creatorName", host == null ? "" : host.name);
        out.addProperty("creatorPosition", "");
        out.addProperty("creatorDeptName", "");
        out.addProperty("title", project.title);
        out.addProperty("summary", project.summary);
        out.addProperty("status", project.status);
        out.addProperty("allDayYn", project.allDayYn);
        out.addProperty("endDate", project.endDate);
        out.addProperty("todoCount", server.todos.count(project.id, 0));
        out.addProperty("scheduleCount", server.schedules.count(project.id, 0));
        out.addProperty("voteCount", VoteHandlers.of(server).count(project.id, 0));
        int files = 0;
        for (Content content : contents.values()) {
            files += content.projectId == project.id && !content.deleted ? content.files.size() : 0;
        }
        out.addProperty("fileCount", files);
        out.addProperty("pinYn", project.pins.containsKey(me) ? "Y" : "N");
        out.addProperty("projectColor", color(project, me));
        out.addProperty("memberYn", project.members.contains(me) ? "Y" : "N");
        out.addProperty("publicYn", project.publicYn);
        out.addProperty("categoryId", project.categoryId);
        out.addProperty("categoryName", categoryName(project.categoryId));
        out.addProperty("isChangeYn", "N");
        JsonArray topicList = new JsonArray();
        for (Content topic : topicsOf(project.id)) {
            JsonObject item = new JsonObject();
            item.addProperty("topicId", topic.id);
            item.addProperty("subject", topic.subject);
            item.addProperty("upperId", topic.upperId);
            item.addProperty("depth", topic.upperId == 0 ? 0 : 1);
            item.addProperty("completeStatus", topic.completeStatus);
            item.addProperty("regDate", topic.regDate);
            item.addProperty("newYn", topic.id > seen(project, me) ? "Y" : "N");
            item.addProperty("orderby", String.valueOf(topic.id));
            topicList.add(item);
        }
        out.add("topicList", topicList);
        if (project.members.contains(me)) {
            project.seen.put(me, nextContentId - 1);
        }
        return ok(request, out);
    }

    /** IN_JSON {projectId, pinYn, color}: the caller's own pin and colour of the project. */
    private TasBeanTriple settings(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (!project.members.contains(me)) {
            return status(request, 102);
        }
        if ("Y".equals(str(in, "pinYn"))) {
            if (!project.pins.containsKey(me)) {
                project.pins.put(me, now());
            }
        } else {
            project.pins.remove(me);
        }
        if (in.has("color") && !in.get("color").isJsonNull()) {
            project.colors.put(me, str(in, "color"));
        }
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId}: the host deletes the project with its topics and reviews. */
    private TasBeanTriple delete(TasBeanHolder request) {
        Project project = projects.get(integer(in(request), "projectId"));
        if (project == null) {
            return status(request, 101);
        }
        if (project.hostUserId != me(request)) {
            return status(request, 103);
        }
        projects.remove(project.id);
        contents.values().removeIf(content -> content.projectId == project.id);
        reviews.values().removeIf(review -> review.projectId == project.id);
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId}: the host ends the project. */
    private TasBeanTriple close(TasBeanHolder request) {
        Project project = projects.get(integer(in(request), "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (project.hostUserId != me) {
            return status(request, 103);
        }
        project.status = 1;
        pushToOthers(project, me, "TALK_PROJECT_CLOSE", projectPush(project, null));
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId}: a member other than the host leaves. */
    private TasBeanTriple leave(TasBeanHolder request) {
        Project project = projects.get(integer(in(request), "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (!project.members.contains(me)) {
            return status(request, 102);
        }
        if (project.hostUserId == me) {
            return status(request, 103);
        }
        removeMember(project, me);
        return ok(request, new JsonObject());
    }

    /**
     * IN_JSON {projectId (0: all of the caller's projects), searchType (0 in progress, 1 ended, 2 latest
     * first, 3 by project name), lastContentId, perPage, searchText}: topics and replies, newest first.
     */
    private TasBeanTriple timeline(TasBeanHolder request) {
        JsonObject in = in(request);
        int me = me(request);
        int projectId = integer(in, "projectId");
        int type = integer(in, "searchType");
        String text = str(in, "searchText").toLowerCase();
        List<Content> entries = new ArrayList<Content>();
        for (Content content : contents.values()) {
            Project project = projects.get(content.projectId);
            if (content.deleted || !project.members.contains(me) && project.id != projectId
                    || projectId != 0 && project.id != projectId
                    || projectId == 0 && (type == 0 && project.status != 0 || type == 1 && project.status != 1)
                    || !text.isEmpty() && !(content.content + " " + content.subject).toLowerCase().contains(text)) {
                continue;
            }
            entries.add(content);
        }
        Collections.reverse(entries);
        if (projectId == 0 && type == 3) {
            entries.sort(Comparator.comparing(content -> projects.get(content.projectId).title.toLowerCase()));
        }
        List<Content> page = page(entries, integer(in, "lastContentId"), integer(in, "perPage"), c -> c.id);
        JsonArray list = new JsonArray();
        for (Content content : page) {
            Project project = projects.get(content.projectId);
            Content topic = content.topicId == 0 ? content : contents.get(content.topicId);
            JsonObject item = new JsonObject();
            item.addProperty("id", content.id);
            item.addProperty("projectId", project.id);
            item.addProperty("projectTitle", project.title);
            item.addProperty("projectColor", color(project, me));
            item.addProperty("memberCnt", project.members.size());
            person(item, "creator", content.creatorUserId);
            item.addProperty("creatorDeptName", "");
            item.addProperty("type", content.topicId == 0 ? "topic" : "reply");
            item.addProperty("content", content.topicId == 0 ? content.subject : content.content);
            item.addProperty("fileCnt", content.files.size());
            item.addProperty("regDate", content.regDate);
            item.addProperty("newYn", content.id > seen(project, me) && content.creatorUserId != me ? "Y" : "N");
            item.addProperty("topicId", topic.id);
            item.addProperty("topicTitle", topic.subject);
            item.addProperty("replyCreatorYn", content.creatorUserId == topic.creatorUserId ? "Y" : "N");
            item.addProperty("level", content.parentReplyId == 0 ? 1 : 2);
            manager(item, topic.managerUserId);
            item.addProperty("upperId", topic.upperId);
            item.addProperty("completeStatus", topic.completeStatus);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("lastPageYn", page.isEmpty() || page.get(page.size() - 1) == entries.get(entries.size() - 1) ? "Y" : "N");
        return ok(request, out);
    }

    // ---- members

    /** IN_JSON {projectId}: the members, the host first (userType 1); isHost "1" when the caller is the host. */
    private TasBeanTriple members(TasBeanHolder request) {
        Project project = projects.get(integer(in(request), "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        JsonArray list = new JsonArray();
        List<Integer> ordered = new ArrayList<Integer>(project.members);
        ordered.remove(Integer.valueOf(project.hostUserId));
        ordered.add(0, project.hostUserId);
        for (int id : ordered) {
            TalkServer.User user = server.user(id);
            JsonObject item = new JsonObject();
            item.addProperty("userId", id);
            item.addProperty("name", user == null ? "" : user.name);
            item.addProperty("position", "");
            item.addProperty("pictureUrl", "");
            item.addProperty("userType", id == project.hostUserId ? 1 : 0);
            item.addProperty("isFavorite", "N");
            item.addProperty("favoriteId", 0);
            item.addProperty("company", "");
            item.addProperty("deptName", "");
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("isHost", project.hostUserId == me ? "1" : "0");
        out.add("list", list);
        return ok(request, out);
    }

    /** IN_JSON {projectId, inviteUsers "[id,...]"}: a member adds users. */
    private TasBeanTriple invite(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (!project.members.contains(me)) {
            return status(request, 102);
        }
        List<Integer> added = new ArrayList<Integer>();
        for (int id : ids(str(in, "inviteUsers"))) {
            if (server.user(id) != null && !project.members.contains(id)) {
                project.members.add(id);
                added.add(id);
            }
        }
        if (added.isEmpty()) {
            return status(request, 100);
        }
        for (int id : added) {
            push(project, me, id, "TALK_PROJECT_REG", projectPush(project, null));
        }
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId, kickOutUsers}: the host removes a member. */
    private TasBeanTriple kickOut(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int target = integer(in, "kickOutUsers");
        if (project == null || !project.members.contains(target)) {
            return status(request, 101);
        }
        if (project.hostUserId != me(request) || target == project.hostUserId) {
            return status(request, 103);
        }
        removeMember(project, target);
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId, newHostUserId}: the host hands the project to another member. */
    private TasBeanTriple changeHost(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        int target = integer(in, "newHostUserId");
        if (project == null || !project.members.contains(target)) {
            return status(request, 101);
        }
        if (project.hostUserId != me) {
            return status(request, 103);
        }
        project.hostUserId = target;
        pushToOthers(project, me, "TALK_PROJECT_CHANGE_HOST", projectPush(project, null));
        return ok(request, new JsonObject());
    }

    /** IN_JSON {}: the categories. */
    private TasBeanTriple categoryList(TasBeanHolder request) {
        JsonObject out = new JsonObject();
        out.add("categoryList", new Gson().toJsonTree(categories));
        return ok(request, out);
    }

    // ---- topics and replies

    /** IN_JSON {projectId, subject, content, managerId, upperId, fileList}: a member of a project in progress. */
    private TasBeanTriple createTopic(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (!project.members.contains(me)) {
            return status(request, 102);
        }
        if (project.status == 1) {
            return status(request, 103);
        }
        if (str(in, "subject").trim().isEmpty()) {
            return status(request, 100);
        }
        addTopic(project, me, in);
        return ok(request, new JsonObject());
    }

    private Content addTopic(Project project, int me, JsonObject in) {
        Content topic = newContent(project.id, me, in);
        topic.subject = str(in, "subject").trim();
        topic.upperId = integer(in, "upperId");
        topic.managerUserId = in.has("managerId") ? integer(in, "managerId") : me;
        pushToOthers(project, me, "TALK_PROJECT_REG_TOPIC", projectPush(project, topic));
        return topic;
    }

    /** IN_JSON {projectId, isSimple, searchText}: the topics, pinned first, then newest first. */
    private TasBeanTriple topics(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        String text = str(in, "searchText").toLowerCase();
        List<Content> list = new ArrayList<Content>(topicsOf(project.id));
        Collections.reverse(list);
        list.sort(Comparator.comparing(topic -> "Y".equals(topic.pinYn) ? 0 : 1));
        JsonArray out = new JsonArray();
        for (Content topic : list) {
            if (text.isEmpty() || (topic.subject + " " + topic.content).toLowerCase().contains(text)) {
                out.add(topicJson(project, topic, me));
            }
        }
        JsonObject body = new JsonObject();
        body.add("list", out);
        return ok(request, body);
    }

    /** IN_JSON {projectId, topicId}: the topic's writer or the host deletes it with its replies and sub-topics. */
    private TasBeanTriple deleteTopic(TasBeanHolder request) {
        JsonObject in = in(request);
        Content topic = topic(integer(in, "topicId"));
        int me = me(request);
        if (topic == null) {
            return status(request, 101);
        }
        if (topic.creatorUserId != me && projects.get(topic.projectId).hostUserId != me) {
            return status(request, 103);
        }
        contents.values().removeIf(content -> content.id == topic.id || content.topicId == topic.id
                || content.upperId == topic.id);
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId, topicId, pinYn}: a member pins a topic to the top of the list. */
    private TasBeanTriple pinTopic(TasBeanHolder request) {
        JsonObject in = in(request);
        Content topic = topic(integer(in, "topicId"));
        if (topic == null) {
            return status(request, 101);
        }
        if (!projects.get(topic.projectId).members.contains(me(request))) {
            return status(request, 102);
        }
        topic.pinYn = "Y".equals(str(in, "pinYn")) ? "Y" : "N";
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId, topicId, content, parentReplyId, fileList}: a member replies to an open topic. */
    private TasBeanTriple postReply(TasBeanHolder request) {
        JsonObject in = in(request);
        Content topic = topic(integer(in, "topicId"));
        int me = me(request);
        if (topic == null) {
            return status(request, 101);
        }
        Project project = projects.get(topic.projectId);
        if (!project.members.contains(me)) {
            return status(request, 102);
        }
        if (project.status == 1 || topic.completeStatus == 1) {
            return status(request, 103);
        }
        if (str(in, "content").trim().isEmpty() && !in.has("fileList")) {
            return status(request, 100);
        }
        addReply(topic, me, in);
        return ok(request, new JsonObject());
    }

    private Content addReply(Content topic, int me, JsonObject in) {
        Project project = projects.get(topic.projectId);
        Content reply = newContent(project.id, me, in);
        reply.topicId = topic.id;
        reply.parentReplyId = integer(in, "parentReplyId");
        JsonObject push = projectPush(project, topic);
        push.addProperty("replyId", reply.id);
        pushToOthers(project, me, "TALK_PROJECT_REG_REPLY", push);
        return reply;
    }

    /** IN_JSON {projectId, topicId, lastContentId, perPage}: the topic's replies, oldest first. */
    private TasBeanTriple replies(TasBeanHolder request) {
        JsonObject in = in(request);
        Content topic = topic(integer(in, "topicId"));
        int me = me(request);
        if (topic == null) {
            return status(request, 101);
        }
        List<Content> all = repliesOf(topic.id);
        List<Content> page = page(all, integer(in, "lastContentId"), integer(in, "perPage"), c -> c.id);
        JsonArray list = new JsonArray();
        for (Content reply : page) {
            list.add(replyJson(topic, reply, me));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("lastPageYn", page.isEmpty() || page.get(page.size() - 1) == all.get(all.size() - 1) ? "Y" : "N");
        out.addProperty("replyCnt", all.size());
        out.addProperty("unreadReplyCnt", unread(topic, me));
        markSeen(topic, me);
        return ok(request, out);
    }

    /** IN_JSON {projectId, replyId}: the writer deletes a reply; one with answers stays marked deleted. */
    private TasBeanTriple deleteReply(TasBeanHolder request) {
        Content reply = contents.get(integer(in(request), "replyId"));
        if (reply == null || reply.topicId == 0 || reply.deleted) {
            return status(request, 101);
        }
        if (reply.creatorUserId != me(request)) {
            return status(request, 103);
        }
        boolean answered = false;
        for (Content content : contents.values()) {
            answered |= content.parentReplyId == reply.id && !content.deleted;
        }
        if (answered) {
            reply.deleted = true;
            reply.content = "";
        } else {
            contents.remove(reply.id);
        }
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId, topicId, replyId, version}: the topic and all of its replies. */
    private TasBeanTriple topicWithReplies(TasBeanHolder request) {
        JsonObject in = in(request);
        Content topic = topic(integer(in, "topicId"));
        int me = me(request);
        if (topic == null) {
            return status(request, 101);
        }
        JsonObject out = new JsonObject();
        out.add("topicInfo", topicJson(projects.get(topic.projectId), topic, me));
        JsonArray list = new JsonArray();
        for (Content reply : repliesOf(topic.id)) {
            list.add(replyJson(topic, reply, me));
        }
        out.add("replyList", list);
        markSeen(topic, me);
        return ok(request, out);
    }

    /** IN_JSON {projectId, topicId}: the topic. */
    private TasBeanTriple topicInfo(TasBeanHolder request) {
        Content topic = topic(integer(in(request), "topicId"));
        if (topic == null) {
            return status(request, 101);
        }
        JsonObject out = topicJson(projects.get(topic.projectId), topic, me(request));
        Content upper = topic(topic.upperId);
        out.addProperty("upperManagerUserId", upper == null ? 0 : upper.managerUserId);
        return ok(request, out);
    }

    /**
     * IN_JSON {contentId, managerId, subject, content, fileList}: the writer edits a topic or a reply;
     * the topic's manager may be changed by the writer or the host. Each change is kept in the history.
     */
    private TasBeanTriple editContent(TasBeanHolder request) {
        JsonObject in = in(request);
        Content content = contents.get(integer(in, "contentId"));
        int me = me(request);
        if (content == null || content.deleted) {
            return status(request, 101);
        }
        Project project = projects.get(content.projectId);
        boolean managerOnly = !in.has("subject") && !in.has("content") && !in.has("fileList");
        if (content.creatorUserId != me && !(managerOnly && project.hostUserId == me)) {
            return status(request, 103);
        }
        if (in.has("subject") && content.topicId != 0) {
            return status(request, 100);
        }
        JsonObject change = new JsonObject();
        if (in.has("managerId") && integer(in, "managerId") != content.managerUserId && content.topicId == 0) {
            JsonObject manager = new JsonObject();
            manager.add("oldManager", userJson(content.managerUserId));
            manager.add("newManager", userJson(integer(in, "managerId")));
            change.add("changeTopicManager", manager);
            content.managerUserId = integer(in, "managerId");
        }
        if (in.has("subject") && !str(in, "subject").equals(content.subject)) {
            JsonObject subject = new JsonObject();
            subject.addProperty("oldSubject", content.subject);
            subject.addProperty("newSubject", str(in, "subject"));
            change.add("changeSubject", subject);
            content.subject = str(in, "subject");
        }
        if (in.has("content") && !str(in, "content").equals(content.content)) {
            JsonObject text = new JsonObject();
            text.addProperty("mergeText", str(in, "content"));
            text.add("highlightList", new JsonArray());
            change.add("changeContent", text);
            content.content = str(in, "content");
        }
        if (in.has("fileList")) {
            JsonArray files = files(str(in, "fileList"));
            JsonObject fileChange = new JsonObject();
            fileChange.add("newFiles", files);
            fileChange.add("deleteFiles", content.files);
            change.add("changeFiles", fileChange);
            content.files = files;
        }
        if (change.size() > 0) {
            JsonObject entry = userJson(me);
            entry.addProperty("userId", me);
            entry.addProperty("regDate", now());
            entry.add("changeData", change);
            content.history.add(0, entry);
            if (change.has("changeTopicManager")) {
                JsonObject push = projectPush(project, content);
                push.add("managerUserId", change.getAsJsonObject("changeTopicManager").getAsJsonObject("newManager").get("id"));
                pushToOthers(project, me, "TALK_TOPIC_CHANGE_MANAGER", push);
            }
        }
        return ok(request, new JsonObject());
    }

    /** IN_JSON {contentId}: the changes of a topic or reply, newest first. */
    private TasBeanTriple history(TasBeanHolder request) {
        Content content = contents.get(integer(in(request), "contentId"));
        if (content == null) {
            return status(request, 101);
        }
        JsonArray list = new JsonArray();
        for (JsonObject entry : content.history) {
            list.add(entry);
        }
        return listAnswer(request, list);
    }

    /** IN_JSON {status 1 complete / 0 reopen, topicId}: the topic's manager, writer or the host. */
    private TasBeanTriple completeTopic(TasBeanHolder request) {
        JsonObject in = in(request);
        Content topic = topic(integer(in, "topicId"));
        int me = me(request);
        if (topic == null) {
            return status(request, 101);
        }
        Project project = projects.get(topic.projectId);
        if (topic.managerUserId != me && topic.creatorUserId != me && project.hostUserId != me) {
            return status(request, 103);
        }
        if (project.status == 1) {
            return status(request, 103);
        }
        topic.completeStatus = integer(in, "status") == 1 ? 1 : 0;
        return ok(request, new JsonObject());
    }

    // ---- reviews

    /** IN_JSON {projectId, content}: a member writes one review. */
    private TasBeanTriple writeReview(TasBeanHolder request) {
        JsonObject in = in(request);
        Project project = projects.get(integer(in, "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        if (!project.members.contains(me)) {
            return status(request, 102);
        }
        if (str(in, "content").trim().isEmpty()) {
            return status(request, 100);
        }
        Review review = new Review();
        review.id = nextReviewId++;
        review.projectId = project.id;
        review.creatorUserId = me;
        review.content = str(in, "content");
        review.regDate = now();
        reviews.put(review.id, review);
        return ok(request, new JsonObject());
    }

    /** IN_JSON {evaluateId, content}: the writer edits a review. */
    private TasBeanTriple editReview(TasBeanHolder request) {
        JsonObject in = in(request);
        Review review = reviews.get(integer(in, "evaluateId"));
        if (review == null) {
            return status(request, 101);
        }
        if (review.creatorUserId != me(request)) {
            return status(request, 103);
        }
        if (str(in, "content").trim().isEmpty()) {
            return status(request, 100);
        }
        review.content = str(in, "content");
        return ok(request, new JsonObject());
    }

    /** IN_JSON {evaluateId}: the writer deletes a review. */
    private TasBeanTriple deleteReview(TasBeanHolder request) {
        Review review = reviews.get(integer(in(request), "evaluateId"));
        if (review == null) {
            return status(request, 101);
        }
        if (review.creatorUserId != me(request)) {
            return status(request, 103);
        }
        reviews.remove(review.id);
        return ok(request, new JsonObject());
    }

    /** IN_JSON {projectId}: the reviews, newest first; isWrite 1 while the caller, a member, has written none. */
    private TasBeanTriple reviewList(TasBeanHolder request) {
        Project project = projects.get(integer(in(request), "projectId"));
        int me = me(request);
        if (project == null) {
            return status(request, 101);
        }
        boolean written = false;
        JsonArray list = new JsonArray();
        List<Review> all = new ArrayList<Review>(reviews.values());
        Collections.reverse(all);
        for (Review review : all) {
            if (review.projectId != project.id) {
                continue;
            }
            written |= review.creatorUserId == me;
            JsonObject item = new JsonObject();
            item.addProperty("evaluateId", review.id);
            item.addProperty("projectId", project.id);
            person(item, "creator", review.creatorUserId);
            item.addProperty("managerDeptName", "");
            item.addProperty("creatorHostYn", review.creatorUserId == project.hostUserId ? "Y" : "N");
            item.addProperty("content", review.content);
            item.addProperty("regDate", review.regDate);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("isWrite", project.members.contains(me) && !written ? 1 : 0);
        out.add("list", list);
        return ok(request, out);
    }

    /** IN_JSON {isFileBox, projectId, topicId, replyId}: the files of a project, of one topic with its replies, or of one reply. */
    private TasBeanTriple files(TasBeanHolder request) {
        JsonObject in = in(request);
        JsonArray list = new JsonArray();
        List<Content> all = new ArrayList<Content>(contents.values());
        Collections.reverse(all);
        for (Content content : all) {
            boolean wanted = integer(in, "replyId") != 0 ? content.id == integer(in, "replyId")
                    : integer(in, "topicId") != 0 ? content.id == integer(in, "topicId") || content.topicId == integer(in, "topicId")
                    : content.projectId == integer(in, "projectId");
            if (!wanted || content.deleted) {
                continue;
            }
            for (JsonElement element : content.files) {
                JsonObject file = element.getAsJsonObject().deepCopy();
                file.addProperty("userId", content.creatorUserId);
                TalkServer.User user = server.user(content.creatorUserId);
                file.addProperty("userName", user == null ? "" : user.name);
                file.addProperty("userPosition", "");
                file.addProperty("userPictureUrl", "");
                file.addProperty("projectId", content.projectId);
                file.addProperty("topicId", content.topicId == 0 ? content.id : content.topicId);
                file.addProperty("replyId", content.topicId == 0 ? 0 : content.id);
                file.addProperty("contentType", content.topicId == 0 ? "topic" : "reply");
                file.addProperty("regDate", content.regDate + "000"); // to the millisecond, as the files tab reads it
                list.add(file);
            }
        }
        return listAnswer(request, list);
    }

    // ---- state helpers

    private Content newContent(int projectId, int me, JsonObject in) {
        Content content = new Content();
        content.id = nextContentId++;
        content.projectId = projectId;
        content.creatorUserId = me;
        content.content = str(in, "content");
        content.regDate = now();
        content.files = files(str(in, "fileList"));
        contents.put(content.id, content);
        return content;
    }

    /** fileList as the app sends it: the file server's ids of its uploads, "[id;id;...]"; anything else gives none. */
    private JsonArray files(String fileList) {
        JsonArray files = new JsonArray();
        try {
            for (JsonElement element : JsonParser.parseString(fileList).getAsJsonArray()) {
                JsonObject file = StandInServers.file().describe(element.getAsInt());
                file.addProperty("fileName", file.get("name").getAsString());
                files.add(file);
            }
        } catch (RuntimeException e) {
            // no files
        }
        return files;
    }

    private void removeMember(Project project, int userIdnfr) {
        project.members.remove(Integer.valueOf(userIdnfr));
        project.pins.remove(userIdnfr);
        project.colors.remove(userIdnfr);
        project.seen.remove(userIdnfr);
    }

    private List<Project> mine(int me) {
        List<Project> list = new ArrayList<Project>();
        for (Project project : projects.values()) {
            if (project.members.contains(me)) {
                list.add(project);
            }
        }
        return list;
    }

    private List<Project> visible(int me) {
        List<Project> list = new ArrayList<Project>();
        for (Project project : projects.values()) {
            if (project.members.contains(me) || "Y".equals(project.publicYn)) {
                list.add(project);
            }
        }
        return list;
    }

    /** order 0: pinned first (latest pin first), then last activity; 1: last activity; 2: name; 3: category name. */
    private List<Project> sorted(List<Project> list, int order, final int me) {
        List<Project> out = new ArrayList<Project>(list);
        // Dates are kept to the second: within one, the project made later counts as the later one.
        Comparator<Project> byActivity = Comparator.comparing((Project p) -> lastDate(p)).thenComparing(p -> p.id).reversed();
        if (order == 0) {
            out.sort(Comparator.comparing((Project p) -> p.pins.containsKey(me) ? p.pins.get(me) : "").reversed()
                    .thenComparing(byActivity));
        } else if (order == 2) {
            out.sort(Comparator.comparing((Project p) -> p.title.toLowerCase()));
        } else if (order == 3) {
            out.sort(Comparator.comparing((Project p) -> categoryName(p.categoryId)).thenComparing(byActivity));
        } else {
            out.sort(byActivity);
        }
        return out;
    }

    /** The items after the one with id after (all when after is -1 or not found), at most perPage of them. */
    private static <T> List<T> page(List<T> all, int after, int perPage, java.util.function.ToIntFunction<T> id) {
        int start = 0;
        for (int i = 0; i < all.size() && after != -1; i++) {
            if (id.applyAsInt(all.get(i)) == after) {
                start = i + 1;
            }
        }
        return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + (perPage > 0 ? perPage : all.size()))));
    }

    private List<Content> topicsOf(int projectId) {
        List<Content> list = new ArrayList<Content>();
        for (Content content : contents.values()) {
            if (content.projectId == projectId && content.topicId == 0) {
                list.add(content);
            }
        }
        return list;
    }

    private List<Content> repliesOf(int topicId) {
        List<Content> list = new ArrayList<Content>();
        for (Content content : contents.values()) {
            if (content.topicId == topicId) {
                list.add(content);
            }
        }
        return list;
    }

    private Content topic(int id) {
        Content content = contents.get(id);
        return content != null && content.topicId == 0 ? content : null;
    }

    private Content last(Project project) {
        Content last = null;
        for (Content content : contents.values()) {
            if (content.projectId == project.id && !content.deleted) {
                last = content;
            }
        }
        return last;
    }

    private String lastDate(Project project) {
        Content last = last(project);
        return last == null ? project.regDate : last.regDate;
    }

    private int seen(Project project, int me) {
        Integer seen = project.seen.get(me);
        return seen == null ? 0 : seen;
    }

    private int unread(Content topic, int me) {
        Integer seen = topicSeen.get(topic.id + ":" + me);
        int count = 0;
        for (Content reply : repliesOf(topic.id)) {
            count += reply.creatorUserId != me && !reply.deleted && reply.id > (seen == null ? 0 : seen) ? 1 : 0;
        }
        return count;
    }

    private void markSeen(Content topic, int me) {
        topicSeen.put(topic.id + ":" + me, nextContentId - 1);
    }

    private String color(Project project, int me) {
        String color = project.colors.get(me);
        return color == null ? "ffffff" : color;
    }

    private String categoryName(int categoryId) {
        for (Category category : categories) {
            if (category.categoryId == categoryId) {
                return category.categoryName;
            }
        }
        return "";
    }

    // ---- JSON shapes the requesters parse

    private JsonObject item(Project project, int me) {
        JsonObject item = new JsonObject();
        item.addProperty("projectId", project.id);
        item.addProperty("status", project.status);
        person(item, "creator", project.hostUserId);
        item.addProperty("title", project.title);
        item.addProperty("summary", project.summary);
        item.addProperty("newYn", project.members.contains(me) && !project.seen.containsKey(me) ? "Y" : "N");
        item.addProperty("regDate", project.regDate);
        item.addProperty("pinYn", project.pins.containsKey(me) ? "Y" : "N");
        item.addProperty("pinDate", project.pins.containsKey(me) ? project.pins.get(me) : "");
        int badge = 0;
        for (Content content : contents.values()) {
            badge += content.projectId == project.id && !content.deleted && content.creatorUserId != me
                    && project.members.contains(me) && content.id > seen(project, me) ? 1 : 0;
        }
        item.addProperty("badgeCnt", badge);
        item.addProperty("projectColor", color(project, me));
        item.addProperty("memberCnt", project.members.size());
        Content last = last(project);
        TalkServer.User lastUser = last == null ? null : server.user(last.creatorUserId);
        item.addProperty("lastName", lastUser == null ? "" : lastUser.name);
        item.addProperty("lastPosition", "");
        item.addProperty("lastContent", last == null ? "" : last.topicId == 0 ? last.subject : last.content);
        item.addProperty("lastDate", lastDate(project));
        item.addProperty("memberYn", project.members.contains(me) ? "Y" : "N");
        item.addProperty("publicYn", project.publicYn);
        item.addProperty("categoryName", categoryName(project.categoryId));
        item.addProperty("categoryId", project.categoryId);
        return item;
    }

    private JsonObject topicJson(Project project, Content topic, int me) {
        JsonObject item = new JsonObject();
        item.addProperty("topicId", topic.id);
        person(item, "creator", topic.creatorUserId);
        item.addProperty("creatorDeptName", "");
        item.addProperty("subject", topic.subject);
        item.addProperty("content", topic.content);
        item.addProperty("regDate", topic.regDate);
        List<Content> replies = repliesOf(topic.id);
        item.addProperty("replyCnt", replies.size());
        int files = topic.files.size();
        for (Content reply : replies) {
            files += reply.files.size();
        }
        item.addProperty("fileCnt", files);
        item.addProperty("todoCnt", server.todos.count(project.id, topic.id));
        item.addProperty("voteCnt", VoteHandlers.of(server).count(project.id, topic.id));
        item.addProperty("scheduleCnt", server.schedules.count(project.id, topic.id));
        item.addProperty("unreadVoteCnt", 0);
        item.addProperty("unreadFileCnt", 0);
        item.addProperty("unreadScheduleCnt", 0);
        item.addProperty("unreadTodoCnt", 0);
        item.addProperty("unreadReplyCnt", unread(topic, me));
        item.addProperty("pinYn", topic.pinYn);
        Content last = replies.isEmpty() ? topic : replies.get(replies.size() - 1);
        TalkServer.User lastUser = server.user(last.creatorUserId);
        item.addProperty("lastYn", replies.isEmpty() ? "N" : "Y");
        item.addProperty("lastUserId", last.creatorUserId);
        item.addProperty("lastContent", last.content);
        item.addProperty("lastName", lastUser == null ? "" : lastUser.name);
        item.addProperty("lastPictureUrl", "");
        item.addProperty("lastFileCount", last.files.size());
        item.addProperty("lastPosition", "");
        item.addProperty("lastDate", last.regDate);
        item.addProperty("roomId", 0);
        item.addProperty("newYn", topic.id > seen(project, me) && topic.creatorUserId != me ? "Y" : "N");
        item.addProperty("completeStatus", topic.completeStatus);
        manager(item, topic.managerUserId);
        item.addProperty("upperId", topic.upperId);
        item.addProperty("isChangeYn", topic.history.isEmpty() ? "N" : "Y");
        return item;
    }

    private JsonObject replyJson(Content topic, Content reply, int me) {
        JsonObject item = new JsonObject();
        item.addProperty("replyId", reply.id);
        person(item, "creator", reply.creatorUserId);
        item.addProperty("creatorDeptName", "");
        item.addProperty("content", reply.content);
        item.addProperty("fileCnt", reply.files.size());
        item.addProperty("regDate", reply.regDate);
        item.add("fileList", reply.files);
        Integer seen = topicSeen.get(topic.id + ":" + me);
        item.addProperty("newYn", reply.creatorUserId != me && reply.id > (seen == null ? 0 : seen) ? "Y" : "N");
        item.addProperty("level", reply.parentReplyId == 0 ? 1 : 2);
        item.addProperty("replyCreatorYn", reply.creatorUserId == topic.creatorUserId ? "Y" : "N");
        item.addProperty("deleteYn", reply.deleted ? "Y" : "N");
        item.addProperty("isChangeYn", reply.history.isEmpty() ? "N" : "Y");
        return item;
    }

    /** <prefix>UserId, <prefix>Name, <prefix>Position, <prefix>PictureUrl of a user. */
    private void person(JsonObject item, String prefix, int userIdnfr) {
        TalkServer.User user = server.user(userIdnfr);
        item.addProperty(prefix + "UserId", userIdnfr);
        item.addProperty(prefix + "Name", user == null ? "" : user.name);
        item.addProperty(prefix + "Position", "");
        item.addProperty(prefix + "PictureUrl", "");
    }

    private void manager(JsonObject item, int userIdnfr) {
        TalkServer.User user = server.user(userIdnfr);
        item.addProperty("managerUserId", userIdnfr);
        item.addProperty("managerName", user == null ? "" : user.name);
        item.addProperty("managerPosition", "");
        item.addProperty("managerCompany", "");
        item.addProperty("managerDeptName", "");
    }

    private JsonObject userJson(int userIdnfr) {
        TalkServer.User user = server.user(userIdnfr);
        JsonObject out = new JsonObject();
        out.addProperty("id", userIdnfr);
        out.addProperty("name", user == null ? "" : user.name);
        out.addProperty("position", "");
        out.addProperty("company", "");
        out.addProperty("deptName", "");
        out.addProperty("pictureUrl", "");
        return out;
    }

    /** The ProjectTopic push of a project (and topic). */
    private JsonObject projectPush(Project project, Content topic) {
        JsonObject push = new JsonObject();
        TalkServer.User host = server.user(project.hostUserId);
        push.addProperty("projectId", project.id);
        push.addProperty("projectTitle", project.title);
        push.addProperty("projectHostId", project.hostUserId);
        push.addProperty("projectHostName", host == null ? "" : host.name);
        push.addProperty("projectHostPosition", "");
        push.addProperty("projectHostDeptName", "");
        if (topic != null) {
            TalkServer.User manager = server.user(topic.managerUserId);
            push.addProperty("topicId", topic.id);
            push.addProperty("topicSubject", topic.subject);
            push.addProperty("managerUserId", topic.managerUserId);
            push.addProperty("managerName", manager == null ? "" : manager.name);
        }
        return push;
    }

    /** The push to each member but the actor, then each one's unread count as the project badge. */
    private void pushToOthers(Project project, int me, String type, JsonObject data) {
        for (int member : new ArrayList<Integer>(project.members)) {
            if (member != me) {
                push(project, me, member, type, data);
                JsonObject badge = new JsonObject();
                badge.addProperty("type", "TALK_PROJECT_BADGE");
                int unread = 0;
                for (Project one : mine(member)) {
                    unread += item(one, member).get("badgeCnt").getAsInt();
                }
                badge.addProperty("unreadCount", unread);
                StandInServers.push().pushToUser(member, PUSH_PACKAGE, PUSH_ACTION, badge.toString());
            }
        }
    }

    /** A ProjectTopic push from the actor: a system talk in the project's room, or for a reply its notice. */
    private void push(Project project, int me, int member, String type, JsonObject data) {
        TalkServer.User actor = server.user(me);
        StringBuilder ids = new StringBuilder();
        for (int id : project.members) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        data.addProperty("type", type);
        data.addProperty("rid", project.roomId);
        data.addProperty("rType", 200);
        data.addProperty("rName", project.title);
        data.addProperty("tid", server.nextTalkId());
        data.addProperty("userIdnfr", me);
        data.addProperty("name", actor == null ? "" : actor.name);
        data.addProperty("position", "");
        data.addProperty("messageData", project.title);
        data.addProperty("date", Long.parseLong(ScheduleHandlers.server(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()))));
        data.addProperty("recvUserIdnfrList", ids.toString());
        StandInServers.push().pushToUser(member, PUSH_PACKAGE, PUSH_ACTION, data.toString());
    }

    // ---- frames

    private int me(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        return session == null ? 0 : session.user.userIdnfr;
    }

    private static JsonObject in(TasBeanHolder request) {
        String json = request.getCurrent().getValue("IN_JSON", String.class);
        return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    private static String str(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
    }

    private static int integer(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsInt() : 0;
    }

    /** Ids written as "[1001,1002]", "[1, 2]" or "1001,1002". */
    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String part : text.replace("[", "").replace("]", "").split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(Integer.parseInt(part.trim()));
            }
        }
        return ids;
    }

    private static String now() {
        return ScheduleHandlers.server(ScheduleHandlers.now()).substring(0, 14);
    }

    private TasBeanTriple ok(TasBeanHolder request, JsonObject out) {
        if (me(request) == 0) {
            return status(request, 201);
        }
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", out.toString());
        return FrameServer.reply(request, 0, body);
    }

    private TasBeanTriple listAnswer(TasBeanHolder request, JsonArray list) {
        JsonObject out = new JsonObject();
        out.add("list", list);
        return ok(request, out);
    }

    private static TasBeanTriple status(TasBeanHolder request, int status) {
        TasBean body = new TasBean();
        body.setValue("OUT_JSON", "{}");
        return FrameServer.reply(request, status, body);
    }
}
