package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in talk server: the requests of the organization, favourites and favourite groups, with their state in memory.
 * The organization (companies, groups, and where the users of the users file sit in it) comes from organization.json
 * beside the users file. Entries on the wire: type 0 a user (id = userIdnfr), type 1 a group; a user with a session
 * is shown online (pcStat/moStat 1). Favourites are kept per user (favoriteId -> user); favourite groups are
 * kept with their owner, name, photos and members, and each is listed to its owner and its members.
 * Statuses: 0 done, 1 nothing found (search) or no such group, 201 no session.
 */
class OrganizationHandlers {

    static final String DATA_FILE = "organization.json";

    /** organization.json */
    static class Data {
        List<Company> companies = new ArrayList<Company>();
        List<Group> groups = new ArrayList<Group>();
        List<Member> members = new ArrayList<Member>();
    }

    static class Company {
        String groupCoCd;
        String name;
        String locale;
    }

    static class Group {
        int id;
        String name;
        int upper;
        String groupCoCd;
    }

    /** Where a user of users.json sits in the organization. */
    static class Member {
        int userIdnfr;
        int group;
        String position = "";
        String duty = "";
        String task = "";
        String email = "";
        String mobile = "";
        String office = "";
        String home = "";
        String employeeNo = "";
        boolean installed = true;
    }

    static class FavoriteGroup {
        int id;
        int owner;
        String name;
        List<String> images = new ArrayList<String>();
        List<Integer> members = new ArrayList<Integer>();
    }

    private final TalkServer server;
    private final Data data;
    /** userIdnfr -> (favoriteId -> favourite userIdnfr), in the order they were added */
    private final Map<Integer, Map<Integer, Integer>> favorites = new HashMap<Integer, Map<Integer, Integer>>();
    private final Map<Integer, FavoriteGroup> favoriteGroups = new LinkedHashMap<Integer, FavoriteGroup>();
    private int nextFavoriteId = 1;
    private int nextFavoriteGroupId = 1;

    OrganizationHandlers(TalkServer server, String usersFile) {
        this.server = server;
        try (Reader in = new FileReader(new File(new File(usersFile).getAbsoluteFile().getParentFile(), DATA_FILE))) {
            data = new Gson().fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.register("PPTLIST03", this::mainList);
        server.register("PPADDR000", this::companies);
        server.register("PPADDR001", this::tree);
        server.register("PPADDR002", this::userInfo);
        server.register("PPADDR005", this::usersByIds);
        server.register("PPADDR003", this::search);
        server.register("PPADDR103", this::search);
        server.register("PPADDRMY1", this::favoriteList);
        server.register("PPFVRT002", this::addFavorites);
        server.register("PPFVRT003", this::removeFavorites);
        server.register("PPFVGP001", this::createFavoriteGroup);
        server.register("PPFVGP000", this::favoriteGroupMembers);
        server.register("PPFVGP002", this::renameFavoriteGroup);
        server.register("PPFVGP003", this::removeFavoriteGroupMember);
        server.register("PPFVGP004", this::changeFavoriteGroupMembers);
        server.register("PPFVGP100", this::addFavoriteGroupImage);
        server.register("PPFVGP101", this::resetFavoriteGroupImages);
        server.register("PPFVGP102", this::favoriteGroupImages);
        server.register("PPFVGP103", this::chooseFavoriteGroupImage);
        server.register("PPFVGP104", this::deleteFavoriteGroupImage);
        server.register("WPROOM002", this::senderInfo);
    }

    // ---- organization

    /**
     * IN_JSON {sort}: "pconline" keeps only the online members of the lists. Out: groupList (the user's group
     * and those above it, as suggested keywords), myAddressList (the user), myDeptWorkerList (the others of the
     * user's group), fvrtAddressList, fvrtGroupNameList.
     */
    private TasBeanTriple mainList(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        JsonObject in = new Gson().fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
        boolean onlineOnly = in != null && in.has("sort") && "pconline".equals(in.get("sort").getAsString());
        int me = session.user.userIdnfr;
        Member mine = member(me);
        TasBean out = new TasBean();
        List<TasBean> keywords = new ArrayList<TasBean>();
        for (Group group = mine != null ? group(mine.group) : null; group != null; group = group(group.upper)) {
            TasBean item = new TasBean();
            item.setValue("item", group.name);
            keywords.add(item);
        }
        out.setValue("groupList", keywords);
        List<TasBean> myself = new ArrayList<TasBean>();
        if (mine != null) {
            myself.add(userBean(mine, me));
        }
        out.setValue("myAddressList", myself);
        List<TasBean> dept = new ArrayList<TasBean>();
        for (Member member : data.members) {
            if (mine != null && member.group == mine.group && member.userIdnfr != me && (!onlineOnly || online(member))) {
                dept.add(userBean(member, me));
            }
        }
        out.setValue("myDeptWorkerList", dept);
        List<TasBean> favoriteUsers = new ArrayList<TasBean>();
        for (int userIdnfr : favoritesOf(me).values()) {
            Member member = member(userIdnfr);
            if (member != null && (!onlineOnly || online(member))) {
                favoriteUsers.add(userBean(member, me));
            }
        }
        out.setValue("fvrtAddressList", favoriteUsers);
        List<TasBean> groups = new ArrayList<TasBean>();
        for (FavoriteGroup group : favoriteGroups.values()) {
            if (group.owner == me || group.members.contains(me)) {
                groups.add(favoriteGroupBean(group));
            }
        }
        out.setValue("fvrtGroupNameList", groups);
        return FrameServer.reply(request, 0, out);
    }

    /** groupCoCd (empty: all), reqPage from 1, listPerPage. Out: totalCount, totalPage, groupCoList. */
    private TasBeanTriple companies(TasBeanHolder request) {
        TasBean in = request.getCurrent();
        String groupCoCd = in.getValue("groupCoCd", String.class);
        List<TasBean> all = new ArrayList<TasBean>();
        for (Company company : data.companies) {
            if (groupCoCd == null || groupCoCd.isEmpty() || groupCoCd.equals(company.groupCoCd)) {
                TasBean bean = new TasBean();
                bean.setValue("groupCoName", company.name);
                bean.setValue("groupCoCd", company.groupCoCd);
                bean.setValue("locale", company.locale);
                all.add(bean);
            }
        }
        TasBean out = new TasBean();
        page(out, all, in, "groupCoList");
        return FrameServer.reply(request, 0, out);
    }

    /**
     * groupCoCd, groupIdnfr (0: the company's top), reqPage from 1, listPerPage, option (0 groups and users,
     * 1 groups, 2 users). The groups and users under that group, depth first (each group before what it holds),
     * a page of them. Out: totalCount, totalPage, addressList. Status 1: no such group.
     */
    private TasBeanTriple tree(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        TasBean in = request.getCurrent();
        String groupCoCd = in.getValue("groupCoCd", String.class);
        Integer groupIdnfr = in.getValue("groupIdnfr", Integer.class);
        Short option = in.getValue("option", Short.class);
        int from = groupIdnfr == null ? 0 : groupIdnfr;
        if (from != 0 && group(from) == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        List<TasBean> all = new ArrayList<TasBean>();
        addTree(all, from, groupCoCd, 0, option == null ? 0 : option, session.user.userIdnfr);
        TasBean out = new TasBean();
        page(out, all, in, "addressList");
        return FrameServer.reply(request, 0, out);
    }

    private void addTree(List<TasBean> out, int upper, String groupCoCd, int depth, int option, int viewer) {
        if (option != 1) {
            for (Member member : data.members) {
                if (member.group == upper) {
                    out.add(userBean(member, viewer));
                }
            }
        }
        for (Group group : data.groups) {
            if (group.upper == upper && (groupCoCd == null || groupCoCd.isEmpty() || groupCoCd.equals(group.groupCoCd))) {
                if (option != 2) {
                    out.add(groupBean(group, depth));
                }
                addTree(out, group.id, groupCoCd, depth + 1, option, viewer);
            }
        }
    }

    /** reqUserIdnfr. Out: addressList with that user, extJsonStrH with the user's auto-reply; status 1 when the user is not in the organization. */
    private TasBeanTriple userInfo(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Integer userIdnfr = request.getCurrent().getValue("reqUserIdnfr", Integer.class);
        Member member = userIdnfr == null ? null : member(userIdnfr);
        if (member == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        List<TasBean> list = new ArrayList<TasBean>();
        list.add(userBean(member, session.user.userIdnfr));
        TasBean out = new TasBean();
        out.setValue("addressList", list);
        JsonObject header = new JsonObject();
        header.addProperty("autoReply", server.settings.profile(userIdnfr).autoReply);
        out.setValue("extJsonStrH", header.toString());
        return FrameServer.reply(request, 0, out);
    }

    /** reqUserIdList "id,id,...": those users in that order, each once; empty parts and unknown ids are skipped. */
    private TasBeanTriple usersByIds(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        String ids = request.getCurrent().getValue("reqUserIdList", String.class);
        Map<Integer, TasBean> found = new LinkedHashMap<Integer, TasBean>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Member member = id.trim().matches("\\d+") ? member(Integer.parseInt(id.trim())) : null;
            if (member != null && !found.containsKey(member.userIdnfr)) {
                found.put(member.userIdnfr, userBean(member, session.user.userIdnfr));
            }
        }
        TasBean out = new TasBean();
        out.setValue("addressList", new ArrayList<TasBean>(found.values()));
        return FrameServer.reply(request, 0, out);
    }

    /**
     * keyword: the users whose name, group, position or task holds it (any case). Out: addressList; status 1
     * when the keyword is empty or nothing matches.
     */
    private TasBeanTriple search(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        String keyword = request.getCurrent().getValue("keyword", String.class);
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<TasBean> found = new ArrayList<TasBean>();
        if (!word.isEmpty()) {
            for (Member member : data.members) {
                Group group = group(member.group);
                String text = (name(member) + " " + (group != null ? group.name : "") + " " + member.position + " "
                        + member.task).toLowerCase(Locale.ROOT);
                if (text.contains(word)) {
                    found.add(userBean(member, session.user.userIdnfr));
                }
            }
        }
        TasBean out = new TasBean();
        out.setValue("addressList", found);
        return FrameServer.reply(request, found.isEmpty() ? 1 : 0, out);
    }

    /** The sender of a receive-only room (senderUserIdnfr): roomName, comment, telNum1/2, email, rPhotoUrl. */
    private TasBeanTriple senderInfo(TasBeanHolder request) {
        Integer userIdnfr = request.getCurrent().getValue("senderUserIdnfr", Integer.class);
        Member member = userIdnfr == null ? null : member(userIdnfr);
        if (member == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        TasBean out = new TasBean();
        out.setValue("roomName", name(member));
        out.setValue("comment", member.task);
        out.setValue("telNum1", member.mobile);
        out.setValue("telNum2", member.office);
        out.setValue("email", member.email);
        out.setValue("rPhotoUrl", "");
        return FrameServer.reply(request, 0, out);
    }

    // ---- favourites

    /** Out: AddressFvrtList, the user's favourites. */
    private TasBeanTriple favoriteList(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        List<TasBean> list = new ArrayList<TasBean>();
        for (int userIdnfr : favoritesOf(session.user.userIdnfr).values()) {
            Member member = member(userIdnfr);
            if (member != null) {
                list.add(userBean(member, session.user.userIdnfr));
            }
        }
        TasBean out = new TasBean();
        out.setValue("AddressFvrtList", list);
        return FrameServer.reply(request, 0, out);
    }

    /** addressList [{id, type}]: each user becomes a favourite (one already there keeps its id). Out: fvtIdList [{id}]. */
    private TasBeanTriple addFavorites(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Map<Integer, Integer> mine = favoritesOf(session.user.userIdnfr);
        List<TasBean> ids = new ArrayList<TasBean>();
        for (TasBean address : beans(request.getCurrent().getValue("addressList"))) {
            Integer userIdnfr = address.getValue("id", Integer.class);
            if (userIdnfr == null || member(userIdnfr) == null) {
                return FrameServer.reply(request, 1, new TasBean());
            }
            Integer favoriteId = favoriteIdOf(mine, userIdnfr);
            if (favoriteId == null) {
                favoriteId = nextFavoriteId++;
                mine.put(favoriteId, userIdnfr);
            }
            TasBean id = new TasBean();
            id.setValue("id", favoriteId);
            ids.add(id);
        }
        TasBean out = new TasBean();
        out.setValue("fvtIdList", ids);
        return FrameServer.reply(request, 0, out);
    }

    /** favoriteIdList [{id}]: the user's favourites with those ids are removed. */
    private TasBeanTriple removeFavorites(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        Map<Integer, Integer> mine = favoritesOf(session.user.userIdnfr);
        for (TasBean id : beans(request.getCurrent().getValue("favoriteIdList"))) {
            mine.remove(id.getValue("id", Integer.class));
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    // ---- favourite groups

    /** fvrtGroupName, memberList [{id}]. Out: fvrtGroupIdnfr, fvrtGroupName. */
    private TasBeanTriple createFavoriteGroup(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session == null) {
            return FrameServer.reply(request, 201, new TasBean());
        }
        FavoriteGroup group = new FavoriteGroup();
        group.id = nextFavoriteGroupId++;
        group.owner = session.user.userIdnfr;
        group.name = request.getCurrent().getValue("fvrtGroupName", String.class);
        group.members.addAll(memberIds(request.getCurrent()));
        favoriteGroups.put(group.id, group);
        TasBean out = new TasBean();
        out.setValue("fvrtGroupIdnfr", group.id);
        out.setValue("fvrtGroupName", group.name);
        return FrameServer.reply(request, 0, out);
    }

    /** fvrtGroupIdnfr. Out: fvrtGroupMemberList. */
    private TasBeanTriple favoriteGroupMembers(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        FavoriteGroup group = favoriteGroup(request);
        if (session == null || group == null) {
            return FrameServer.reply(request, session == null ? 201 : 1, new TasBean());
        }
        List<TasBean> list = new ArrayList<TasBean>();
        for (int userIdnfr : group.members) {
            Member member = member(userIdnfr);
            if (member != null) {
                list.add(userBean(member, session.user.userIdnfr));
            }
        }
        TasBean out = new TasBean();
        out.setValue("fvrtGroupMemberList", list);
        return FrameServer.reply(request, 0, out);
    }

    /** fvrtGroupIdnfr, fvrtGroupName. */
    private TasBeanTriple renameFavoriteGroup(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        if (group == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        group.name = request.getCurrent().getValue("fvrtGroupName", String.class);
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** fvrtGroupIdnfr, targetUserIdnfr: that member leaves the group. */
    private TasBeanTriple removeFavoriteGroupMember(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        if (group == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        group.members.remove(request.getCurrent().getValue("targetUserIdnfr", Integer.class));
        return FrameServer.reply(request, 0, new TasBean());
    }

    /**
     * fvrtGroupIdnfr, memberList [{id}]: the group's members become that list; a list of the requester alone
     * is the requester leaving the group (the owner leaving removes it).
     */
    private TasBeanTriple changeFavoriteGroupMembers(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        FavoriteGroup group = favoriteGroup(request);
        if (session == null || group == null) {
            return FrameServer.reply(request, session == null ? 201 : 1, new TasBean());
        }
        List<Integer> ids = memberIds(request.getCurrent());
        int me = session.user.userIdnfr;
        if (ids.size() == 1 && ids.get(0) == me) {
            if (group.owner == me) {
                favoriteGroups.remove(group.id);
            } else {
                group.members.remove(Integer.valueOf(me));
            }
        } else {
            group.members.clear();
            group.members.addAll(ids);
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** fvrtGroupIdnfr, fileName, fileData (the file's bytes): a new photo, which becomes the group's; none without bytes. Out: url. */
    private TasBeanTriple addFavoriteGroupImage(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        Object data = request.getCurrent().getValue("fileData");
        if (group == null || !(data instanceof byte[]) || ((byte[]) data).length == 0) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        String url = "fvrtgroup/" + group.id + "/" + (group.images.size() + 1) + "/"
                + request.getCurrent().getValue("fileName", String.class);
        group.images.add(0, url);
        TasBean out = new TasBean();
        out.setValue("url", url);
        return FrameServer.reply(request, 0, out);
    }

    /** fvrtGroupIdnfr: the group has no photo any more. */
    private TasBeanTriple resetFavoriteGroupImages(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        if (group == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        group.images.clear();
        return FrameServer.reply(request, 0, new TasBean());
    }

    /** fvrtGroupIdnfr. Out: fvrtGroupImgUrlList [{item}], the group's photo first. */
    private TasBeanTriple favoriteGroupImages(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        if (group == null) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        List<TasBean> list = new ArrayList<TasBean>();
        for (String url : group.images) {
            TasBean item = new TasBean();
            item.setValue("item", url);
            list.add(item);
        }
        TasBean out = new TasBean();
        out.setValue("fvrtGroupImgUrlList", list);
        return FrameServer.reply(request, 0, out);
    }

    /** fvrtGroupIdnfr, fvrtGroupImgUrl: one of the group's photos becomes its photo. Out: url. */
    private TasBeanTriple chooseFavoriteGroupImage(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        String url = request.getCurrent().getValue("fvrtGroupImgUrl", String.class);
        if (group == null || !group.images.remove(url)) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        group.images.add(0, url);
        TasBean out = new TasBean();
        out.setValue("url", url);
        return FrameServer.reply(request, 0, out);
    }

    /** fvrtGroupIdnfr, fvrtGroupImgUrl: that photo is deleted. */
    private TasBeanTriple deleteFavoriteGroupImage(TasBeanHolder request) {
        FavoriteGroup group = favoriteGroup(request);
        if (group == null || !group.images.remove(request.getCurrent().getValue("fvrtGroupImgUrl", String.class))) {
            return FrameServer.reply(request, 1, new TasBean());
        }
        return FrameServer.reply(request, 0, new TasBean());
    }

    // ---- helpers

    private Member member(int userIdnfr) {
        for (Member member : data.members) {
            if (member.userIdnfr == userIdnfr && server.user(userIdnfr) != null) {
                return member;
            }
        }
        return null;
    }

    /** A member's position in the organization ("" for none). */
    String position(int userIdnfr) {
        Member member = member(userIdnfr);
        return member != null ? member.position : "";
    }

    private Group group(int id) {
        for (Group group : data.groups) {
            if (group.id == id) {
                return group;
            }
        }
        return null;
    }

    /** The name from the users file; "" for a member of the organization who is not in it. */
    private String name(Member member) {
        TalkServer.User user = server.user(member.userIdnfr);
        return user != null ? user.name : "";
    }

    private boolean online(Member member) {
        TalkServer.User user = server.user(member.userIdnfr);
        return user != null && server.hasSession(user.id);
    }

    private String companyName(String groupCoCd) {
        for (Company company : data.companies) {
            if (company.groupCoCd.equals(groupCoCd)) {
                return company.name;
            }
        }
        return "";
    }

    private int depth(Group group) {
        int depth = 0;
        for (Group upper = group(group.upper); upper != null; upper = group(upper.upper)) {
            depth++;
        }
        return depth;
    }

    /** The users in a group and in the groups under it. */
    private int userCount(int groupId) {
        int count = 0;
        for (Member member : data.members) {
            if (member.group == groupId && server.user(member.userIdnfr) != null) {
                count++;
            }
        }
        for (Group group : data.groups) {
            if (group.upper == groupId) {
                count += userCount(group.id);
            }
        }
        return count;
    }

    private TasBean userBean(Member member, int viewer) {
        Group group = group(member.group);
        Integer favoriteId = favoriteIdOf(favoritesOf(viewer), member.userIdnfr);
        String stat = online(member) ? "1" : "0";
        TasBean bean = addressBean(member.userIdnfr, (short) 0, 0, group != null ? group.groupCoCd : "", name(member));
        bean.setValue("deptName", group != null ? group.name : "");
        // A user's parent in the tree is the group it sits in (upperGroupIdnfr below); the member detail shows it.
        bean.setValue("parentName", group != null ? group.name : "");
        bean.setValue("task", member.task);
        bean.setValue("position", member.position);
        bean.setValue("duty", member.duty);
        bean.setValue("email", member.email);
        bean.setValue("mobile", member.mobile);
        bean.setValue("office", member.office);
        bean.setValue("home", member.home);
        bean.setValue("isFavorite", favoriteId != null);
        bean.setValue("isInstalled", member.installed);
        bean.setValue("favoriteId", favoriteId != null ? favoriteId : 0);
        SettingsHandlers.Profile profile = server.settings.profile(member.userIdnfr);
        bean.setValue("pictureUrl", profile.pictureUrl);
        int depth = group != null ? depth(group) + 1 : 0;
        JsonObject ext = new JsonObject();
        ext.addProperty("pcStat", stat);
        ext.addProperty("moStat", stat);
        ext.addProperty("depth", String.valueOf(depth));
        ext.addProperty("upperGroupIdnfr", String.valueOf(member.group));
        ext.addProperty("attendance", "");
        ext.addProperty("nickname", profile.nickname);
        ext.addProperty("sawonNo", member.employeeNo);
        bean.setValue("extJsonStr", ext.toString());
        bean.setValue("pcStat", Integer.parseInt(stat));
        bean.setValue("upperGroupIdnfr", member.group);
        bean.setValue("installUserCnt", 0);
        bean.setValue("depth", depth);
        return bean;
    }

    private TasBean groupBean(Group group, int depth) {
        int count = userCount(group.id);
        Group upper = group(group.upper);
        TasBean bean = addressBean(group.id, (short) 1, count, group.groupCoCd, group.name);
        bean.setValue("deptName", group.name);
        bean.setValue("parentName", upper != null ? upper.name : "");
        bean.setValue("isFavorite", false);
        bean.setValue("isInstalled", true);
        bean.setValue("favoriteId", 0);
        JsonObject ext = new JsonObject();
        ext.addProperty("depth", String.valueOf(depth));
        ext.addProperty("upperGroupIdnfr", String.valueOf(group.upper));
        bean.setValue("extJsonStr", ext.toString());
        bean.setValue("pcStat", 0);
        bean.setValue("upperGroupIdnfr", group.upper);
        bean.setValue("installUserCnt", count);
        bean.setValue("depth", depth);
        return bean;
    }

    private TasBean addressBean(int id, short type, int groupTotal, String groupCoCd, String name) {
        TasBean bean = new TasBean();
        bean.setValue("id", id);
        bean.setValue("type", type);
        bean.setValue("groupTotal", groupTotal);
        bean.setValue("company", companyName(groupCoCd));
        bean.setValue("name", name);
        for (String key : new String[] {"deptName", "task", "parentName", "position", "duty", "email", "mobile",
                "office", "home", "pictureUrl"}) {
            bean.setValue(key, "");
        }
        return bean;
    }

    private TasBean favoriteGroupBean(FavoriteGroup group) {
        TasBean bean = new TasBean();
        bean.setValue("userIdnfr", group.owner);
        bean.setValue("fvrtGroupIdnfr", group.id);
        bean.setValue("groupName", group.name);
        bean.setValue("groupImgUrl", group.images.isEmpty() ? "" : group.images.get(0));
        bean.setValue("userCount", group.members.size());
        return bean;
    }

    /** One page (reqPage from 1, listPerPage) of a list under key, with totalCount and totalPage. */
    private static void page(TasBean out, List<TasBean> all, TasBean in, String key) {
        Short reqPage = in.getValue("reqPage", Short.class);
        Short perPage = in.getValue("listPerPage", Short.class);
        int size = perPage == null || perPage <= 0 ? Math.max(all.size(), 1) : perPage;
        int page = reqPage == null || reqPage < 1 ? 1 : reqPage;
        int from = Math.min((page - 1) * size, all.size());
        out.setValue("totalCount", (short) all.size());
        out.setValue("totalPage", (short) ((all.size() + size - 1) / size));
        out.setValue(key, new ArrayList<TasBean>(all.subList(from, Math.min(from + size, all.size()))));
    }

    private Map<Integer, Integer> favoritesOf(int userIdnfr) {
        Map<Integer, Integer> mine = favorites.get(userIdnfr);
        if (mine == null) {
            mine = new LinkedHashMap<Integer, Integer>();
            favorites.put(userIdnfr, mine);
        }
        return mine;
    }

    private static Integer favoriteIdOf(Map<Integer, Integer> favorites, int userIdnfr) {
        for (Map.Entry<Integer, Integer> entry : favorites.entrySet()) {
            if (entry.getValue() == userIdnfr) {
                return entry.getKey();
            }
        }
        return null;
    }

    private FavoriteGroup favoriteGroup(TasBeanHolder request) {
        Integer id = request.getCurrent().getValue("fvrtGroupIdnfr", Integer.class);
        return id == null ? null : favoriteGroups.get(id);
    }

    private static List<Integer> memberIds(TasBean in) {
        List<Integer> ids = new ArrayList<Integer>();
        for (TasBean member : beans(in.getValue("memberList"))) {
            Object id = member.getValue("id");
            ids.add(id instanceof Number ? ((Number) id).intValue() : Integer.parseInt(String.valueOf(id)));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static Collection<TasBean> beans(Object value) {
        return value instanceof Collection ? (Collection<TasBean>) value : new ArrayList<TasBean>();
    }
}
