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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of votes, with their state in memory. VOTE00001 create (of a talk room
 * or a project, two options or more), 00003 a page of the list (status 0 open, 1 closed), 00004 detail,
 * 00006 close (isDelete 0) or delete (isDelete 1), creator only, 00007 vote (replaces the user's ballot).
 * The stand-in knows no room members: a vote is seen by every user of its group. A vote closes at its
 * end date. Creating or closing one pushes TALK_VOTE_REG / TALK_VOTE_CLOSE to the group's other users
 * as a talk message in its room, and TALK_VOTE_BADGE with their unread count. Statuses: 100 no such vote,
 * 101 not allowed to the user, 102 fewer than two options or two options with a one-choice vote,
 * 202 the vote is closed, 203 the vote is deleted.
 */
class VoteHandlers {

    static class Vote {
        int id;
        int creator;
        String title = "";
        int roomId;
        int projectId;
        int projectTopicId;
        int anonymity;
        int multiSelect;
        String endDate = "";
        boolean closed;
        boolean deleted;
        String regDate;
        List<String> items = new ArrayList<String>();
        /** userIdnfr -> chosen item indexes */
        Map<Integer, List<Integer>> ballots = new LinkedHashMap<Integer, List<Integer>>();
        Set<Integer> readers = new HashSet<Integer>();

        int status() {
            return closed || (!endDate.isEmpty() && endDate.compareTo(now()) <= 0) ? 1 : 0;
        }
    }

    /** The vote handlers of each talk server, for the task badge (TodoHandlers, TASK00001). */
    private static final Map<TalkServer, VoteHandlers> OF = new java.util.WeakHashMap<TalkServer, VoteHandlers>();

    private final TalkServer server;
    /** groupCoCd -> voteId -> vote */
    private final Map<String, Map<Integer, Vote>> groups = new HashMap<String, Map<Integer, Vote>>();
    private int nextId = 1;

    VoteHandlers(TalkServer server) {
        this.server = server;
        OF.put(server, this);
        server.register("VOTE00001", this::create);
        server.register("VOTE00003", this::list);
        server.register("VOTE00004", this::detail);
        server.register("VOTE00006", this::delete);
        server.register("VOTE00007", this::vote);
    }

    private Map<Integer, Vote> votes(TasBeanHolder request) {
        Map<Integer, Vote> votes = groups.get(group(request));
        if (votes == null) {
            votes = new LinkedHashMap<Integer, Vote>();
            groups.put(group(request), votes);
        }
        return votes;
    }

    private TasBeanTriple create(TasBeanHolder request) {
        JsonObject in = in(request);
        Vote vote = new Vote();
        if (in.has("itemList") && in.get("itemList").isJsonArray()) {
            for (JsonElement item : in.getAsJsonArray("itemList")) {
                vote.items.add(item.getAsString());
            }
        }
        if (vote.items.size() < 2) {
            return answer(request, 102, new JsonObject());
        }
        vote.id = nextId++;
        vote.creator = me(request);
        vote.title = string(in, "title", "");
        vote.roomId = Math.max(0, integer(in, "roomId", 0));
        vote.projectId = Math.max(0, integer(in, "projectId", 0));
        vote.projectTopicId = Math.max(0, integer(in, "projectTopicId", 0));
        vote.anonymity = integer(in, "isAnonymity", 0);
        vote.multiSelect = integer(in, "isMultiSelect", 0);
        vote.endDate = string(in, "endDate", "");
        vote.regDate = now();
        vote.readers.add(vote.creator);
        votes(request).put(vote.id, vote);
        push(request, vote, "TALK_VOTE_REG");
        JsonObject out = new JsonObject();
        out.addProperty("voteId", vote.id);
        return answer(request, 0, out);
    }

    /** status 0 open, 1 closed; of a room or a project when given; newest first, perPage after lastVoteId. */
    private TasBeanTriple list(TasBeanHolder request) {
        JsonObject in = in(request);
        int roomId = integer(in, "roomId", -1);
        int projectId = integer(in, "projectId", -1);
        int topicId = integer(in, "projectTopicId", -1);
        int status = integer(in, "status", 0);
        int last = integer(in, "lastVoteId", -1);
        int perPage = Math.max(1, integer(in, "perPage", 30));
        String text = string(in, "searchText", "").toLowerCase();
        List<Vote> found = new ArrayList<Vote>();
        for (Vote vote : votes(request).values()) {
            if (!vote.deleted && vote.status() == status
                    && (roomId <= 0 || vote.roomId == roomId)
                    && (projectId <= 0 || vote.projectId == projectId)
                    && (topicId <= 0 || vote.projectTopicId == topicId)
                    && vote.title.toLowerCase().contains(text)) {
                found.add(0, vote);
            }
        }
        int after = 0;
        while (last > 0 && after < found.size() && found.get(after).id >= last) {
            after++;
        }
        JsonArray list = new JsonArray();
        for (Vote vote : found.subList(after, Math.min(found.size(), after + perPage))) {
            list.add(json(vote, me(request)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("projectStatus", 0);
        out.addProperty("totalCount", found.size());
        out.add("list", list);
        out.addProperty("lastPageYn", after + perPage >= found.size() ? "Y" : "N");
        return answer(request, 0, out);
    }

    private TasBeanTriple detail(TasBeanHolder request) {
        Vote vote = votes(request).get(integer(in(request), "voteId", 0));
        if (vote == null || vote.deleted) {
            return answer(request, 100, new JsonObject());
        }
        int unread = unread(request, me(request));
        vote.readers.add(me(request));
        JsonObject out = json(vote, me(request));
        if (unread(request, me(request)) != unread) {
            badge(request, me(request));
        }
        return answer(request, 0, out);
    }

    /** isDelete 0 closes the vote, 1 deletes it; only its creator may. */
    private TasBeanTriple delete(TasBeanHolder request) {
        JsonObject in = in(request);
        Vote vote = votes(request).get(integer(in, "voteId", 0));
        if (vote == null || vote.deleted) {
            return answer(request, vote == null ? 100 : 203, new JsonObject());
        }
        if (vote.creator != me(request)) {
            return answer(request, 101, new JsonObject());
        }
        if (integer(in, "isDelete", 0) == 1) {
            vote.deleted = true;
        } else {
            vote.closed = true;
            push(request, vote, "TALK_VOTE_CLOSE");
        }
        return answer(request, 0, json(vote, me(request)));
    }

    /** The user's ballot: one item, or several when the vote allows; an empty one withdraws it. */
    private TasBeanTriple vote(TasBeanHolder request) {
        JsonObject in = in(request);
        Vote vote = votes(request).get(integer(in, "voteId", 0));
        if (vote == null) {
            return answer(request, 100, new JsonObject());
        }
        if (vote.deleted || vote.status() != 0) {
            return answer(request, vote.deleted ? 203 : 202, new JsonObject());
        }
        List<Integer> chosen = new ArrayList<Integer>();
        for (int itemId : ids(in, "itemIds")) {
            if (itemId < 1 || itemId > vote.items.size()) {
                return answer(request, 101, new JsonObject());
            }
            chosen.add(itemId);
        }
        if (chosen.size() > 1 && vote.multiSelect != 1) {
            return answer(request, 102, new JsonObject());
        }
        if (chosen.isEmpty()) {
            vote.ballots.remove(me(request));
        } else {
            vote.ballots.put(me(request), chosen);
        }
        return answer(request, 0, json(vote, me(request)));
    }

    /** The votes of a project, or of one of its topics (topicId > 0), as the project's answers count them. */
    int count(int projectId, int topicId) {
        int count = 0;
        for (Map<Integer, Vote> votes : groups.values()) {
            for (Vote vote : votes.values()) {
                count += !vote.deleted && vote.projectId == projectId && (topicId <= 0 || vote.projectTopicId == topicId) ? 1 : 0;
            }
        }
        return count;
    }

    static synchronized VoteHandlers of(TalkServer server) {
        return OF.get(server);
    }

    /** Open votes the user has not opened yet. */
    int unread(TasBeanHolder request, int user) {
        int count = 0;
        for (Vote vote : votes(request).values()) {
            count += !vote.deleted && vote.status() == 0 && !vote.readers.contains(user) ? 1 : 0;
        }
        return count;
    }

    private void badge(TasBeanHolder request, int user) {
        JsonObject badge = new JsonObject();
        badge.addProperty("type", "TALK_VOTE_BADGE");
        badge.addProperty("unreadCount", unread(request, user));
        StandInServers.push().pushToUser(user, ScheduleHandlers.PUSH_PACKAGE, ScheduleHandlers.PUSH_ACTION, badge.toString());
    }

    /** A talk message in the vote's room and the unread count, to the group's other users. */
    private void push(TasBeanHolder request, Vote vote, String type) {
        List<Integer> members = new ArrayList<Integer>();
        for (TalkServer.User user : server.users()) {
            if (group(request).equals(user.groupCoCd != null ? user.groupCoCd : group(request))) {
                members.add(user.userIdnfr);
            }
        }
        for (TalkServer.User user : server.users()) {
            if (user.userIdnfr == me(request) || !group(request).equals(user.groupCoCd != null ? user.groupCoCd : group(request))) {
                continue;
            }
            if (vote.roomId > 0) {
                JsonObject data = new JsonObject();
                data.addProperty("type", type);
                data.addProperty("rid", vote.roomId);
                data.addProperty("rType", 50);
                data.addProperty("rName", ScheduleHandlers.roomName(server, members));
                data.addProperty("tid", server.nextTalkId());
                data.addProperty("userIdnfr", me(request));
                data.addProperty("messageData", vote.title);
                data.addProperty("date", Long.parseLong(server(now())));
                data.addProperty("targetId", vote.id);
                StandInServers.push().pushToUser(user.userIdnfr, ScheduleHandlers.PUSH_PACKAGE, ScheduleHandlers.PUSH_ACTION, data.toString());
            }
            badge(request, user.userIdnfr);
        }
    }

    /** A vote as the app's VoteDto reads it, seen by a user; item ids are 1, 2, ... in order. */
    private JsonObject json(Vote vote, int viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("voteId", vote.id);
        json.addProperty("roomId", vote.roomId);
        json.addProperty("roomType", vote.roomId > 0 ? 50 : 0);
        json.addProperty("projectId", vote.projectId);
        json.addProperty("projectTopicId", vote.projectTopicId);
        json.addProperty("creatorUserId", vote.creator);
        json.addProperty("creatorName", ScheduleHandlers.user(server, vote.creator).get("name").getAsString());
        json.addProperty("title", vote.title);
        json.addProperty("status", vote.status());
        json.addProperty("isMultiSelect", vote.multiSelect);
        json.addProperty("isAnonymity", vote.anonymity);
        json.addProperty("isVoted", vote.ballots.containsKey(viewer) ? 1 : 0);
        json.addProperty("voterCount", vote.ballots.size());
        json.addProperty("newYn", vote.readers.contains(viewer) ? "N" : "Y");
        json.addProperty("endDate", server(vote.endDate));
        json.addProperty("regDate", server(vote.regDate));
        JsonArray items = new JsonArray();
        for (int i = 1; i <= vote.items.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("itemId", i);
            item.addProperty("item", vote.items.get(i - 1));
            JsonArray voters = new JsonArray();
            for (Map.Entry<Integer, List<Integer>> ballot : vote.ballots.entrySet()) {
                if (ballot.getValue().contains(i)) {
                    // An anonymous vote tells how many chose an item, and only the viewer's own name.
                    voters.add(vote.anonymity == 1 && ballot.getKey() != viewer
                            ? new JsonObject() : ScheduleHandlers.user(server, ballot.getKey()));
                }
            }
            item.add("voterList", voters);
            items.add(item);
        }
        json.add("itemList", items);
        return json;
    }
}
