package stubs.server;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/** Stand-in talk server: the requests of settings: profile, photos, auto-reply, version, backups, with their state in memory. */
public class SettingsHandlers {

    /** A user's profile as settings changes it: nickname, picture, the photos uploaded, the auto-reply (index text, "" off). */
    static class Profile {
        String nickname = "";
        String pictureUrl;
        final List<String> photos = new ArrayList<String>();
        final Map<String, byte[]> photoData = new HashMap<String, byte[]>();
        String autoReply = "";
        int nextPhoto = 1;
    }

    /** The app version file (app-version.json beside users.json): the newest build and where to download it. */
    static class AppVersion {
        String latestBinaryVersion;
        String downloadUrl;
    }

    /** A talk database backup: the uploaded file's id on the file server, when, and where to get it back. */
    static class Backup {
        int id;
        String regDate;
        String downloadUrl;
    }

    private final TalkServer server;
    private final Map<Integer, Profile> profiles = new HashMap<Integer, Profile>();
    private final AppVersion appVersion;
    /** userIdnfr -> the latest backup */
    private final Map<Integer, Backup> backups = new HashMap<Integer, Backup>();

    SettingsHandlers(TalkServer server, String versionFile) throws Exception {
        this.server = server;
        try (Reader in = new FileReader(versionFile)) {
            appVersion = new Gson().fromJson(in, AppVersion.class);
        }
        server.register("CMCHKPW00", this::checkPassword);
        server.register("CMCHGPW00", this::changePassword);
        server.register("CMUSRUPT0", this::changeNickname);
        server.register("CMREGUIMG", this::uploadPhoto);
        server.register("CMINITIMG", this::resetPhoto);
        server.register("CMIMGLIST", this::photoList);
        server.register("CMSETUIMG", this::setPhoto);
        server.register("CMDELUIMG", this::deletePhoto);
        server.register("PPROOM005", this::autoReply);
        server.register("CMAPPVER0", this::appVersion);
        server.register("PPBACKUP0", this::backUp);
        server.register("PPBACKUP1", this::lastBackup);
    }

    /** The profile of a user (created on first use); the organization area's member details read it too. */
    Profile profile(int userIdnfr) {
        Profile profile = profiles.get(userIdnfr);
        if (profile == null) {
            profile = new Profile();
            profile.pictureUrl = defaultPicture(userIdnfr);
            profiles.put(userIdnfr, profile);
        }
        return profile;
    }

    /** The picture a user has before uploading one; the app tells it by "?default". */
    private static String defaultPicture(int userIdnfr) {
        return "/profile/" + userIdnfr + "?default";
    }

    /** The user a request comes from: its session, else the userIdnfr its header bean names. */
    private TalkServer.User requester(TasBeanHolder request) {
        TalkServer.Session session = server.session(request);
        if (session != null) {
            return session.user;
        }
        Object userIdnfr = request.getBody().getValue("userIdnfr");
        return userIdnfr instanceof Integer ? server.user((Integer) userIdnfr) : null;
    }

    private static TasBeanTriple answer(TasBeanHolder request, int status, String key, Object value) {
        TasBean body = new TasBean();
        if (key != null) {
            body.setValue(key, value);
        }
        return FrameServer.reply(request, status, body);
    }

    /** Body {userIdnfr, loginPW}: 0 the login password (lifts the operator's password lock), 4 another one, 12 unknown user. */
    private TasBeanTriple checkPassword(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        int status = user == null ? 12 : user.password.equals(request.getCurrent().getValue("loginPW", String.class)) ? 0 : 4;
        if (status == 0) {
            user.passwordLock = false;
        }
        return answer(request, status, "extJsonStr", "");
    }

    /** Body {userIdnfr, loginPW = the new password}: the server's rules for a new password (TalkServer.newPassword); 12 unknown user or empty. */
    private TasBeanTriple changePassword(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        String newPw = request.getCurrent().getValue("loginPW", String.class);
        JsonObject ext = new JsonObject();
        int status = user == null || newPw == null || newPw.isEmpty() ? 12 : server.newPassword(user, newPw, ext);
        return answer(request, status, "extJsonStr", ext.toString());
    }

    /** Body {name}: the nickname; 12 for a blank one or no user. */
    private TasBeanTriple changeNickname(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        String name = request.getCurrent().getValue("name", String.class);
        if (user == null || name == null || name.trim().isEmpty()) {
            return answer(request, 12, null, null);
        }
        profile(user.userIdnfr).nickname = name.trim();
        return answer(request, 0, null, null);
    }

    /** Body {fileName, fileData}: the photo becomes the picture and joins the history; answers its url. */
    private TasBeanTriple uploadPhoto(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        Object data = request.getCurrent().getValue("fileData");
        String fileName = request.getCurrent().getValue("fileName", String.class);
        if (user == null || !(data instanceof byte[]) || ((byte[]) data).length == 0) {
            return answer(request, 12, null, null);
        }
        return answer(request, 0, "url", uploadPhoto(user, fileName, (byte[]) data));
    }

    /**
     * The photo is stored on the file server, which serves it at its url (the download address, then the photo's
     * place in the member's history); it becomes the picture and joins the history.
     */
    private String uploadPhoto(TalkServer.User user, String fileName, byte[] data) {
        Profile profile = profile(user.userIdnfr);
        String url;
        try {
            url = StandInServers.file().downloadUrl(StandInServers.file().store(fileName, data, user.id).id)
                    + "/profile/" + user.userIdnfr + "/" + profile.nextPhoto++ + "/" + fileName;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        profile.photos.add(0, url);
        profile.photoData.put(url, data);
        profile.pictureUrl = url;
        return url;
    }

    /** A member uploads a photo from its own profile screen, as its device's CMREGUIMG would; answers its url. */
    public String uploadPhotoAs(String userId, String fileName, byte[] data) {
        synchronized (server) {
            return uploadPhoto(server.user(userId), fileName, data);
        }
    }

    /** The picture goes back to the default one; the history stays. */
    private TasBeanTriple resetPhoto(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        if (user == null) {
            return answer(request, 12, null, null);
        }
        profile(user.userIdnfr).pictureUrl = defaultPicture(user.userIdnfr);
        return answer(request, 0, "url", profile(user.userIdnfr).pictureUrl);
    }

    /** Body {reqUserIdnfr}: that user's photos, the picture (the last uploaded or set) first, as profileUrlList [{item}]. */
    private TasBeanTriple photoList(TasBeanHolder request) {
        Integer userIdnfr = request.getCurrent().getValue("reqUserIdnfr", Integer.class);
        if (userIdnfr == null || server.user(userIdnfr) == null) {
            return answer(request, 12, null, null);
        }
        List<TasBean> list = new ArrayList<TasBean>();
        for (String url : profile(userIdnfr).photos) {
            TasBean item = new TasBean();
            item.setValue("item", url);
            list.add(item);
        }
        return answer(request, 0, "profileUrlList", list);
    }

    /** Body {setProfileUrl}: a photo of the history becomes the picture and heads the list; 12 when it is not one of them. */
    private TasBeanTriple setPhoto(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        String url = request.getCurrent().getValue("setProfileUrl", String.class);
        if (user == null || !profile(user.userIdnfr).photos.remove(url)) {
            return answer(request, 12, null, null);
        }
        profile(user.userIdnfr).photos.add(0, url);
        profile(user.userIdnfr).pictureUrl = url;
        return answer(request, 0, "url", url);
    }

    /** Body {delProfileUrl}: the photo leaves the history; deleting the picture itself restores the default one. */
    private TasBeanTriple deletePhoto(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        String url = request.getCurrent().getValue("delProfileUrl", String.class);
        if (user == null || !profile(user.userIdnfr).photos.remove(url)) {
            return answer(request, 12, null, null);
        }
        Profile profile = profile(user.userIdnfr);
        profile.photoData.remove(url);
        if (url.equals(profile.pictureUrl)) {
            profile.pictureUrl = defaultPicture(user.userIdnfr);
        }
        return answer(request, 0, "url", profile.pictureUrl);
    }

    /** Body {type (1 on, -1 off), msg (the reply's index)}: kept as the user's auto-reply. */
    private TasBeanTriple autoReply(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        Short type = request.getCurrent().getValue("type", Short.class);
        String index = request.getCurrent().getValue("msg", String.class);
        if (user == null || type == null || (type == 1 && (index == null || !index.matches("[0-9]+")))) {
            return answer(request, 12, null, null);
        }
        profile(user.userIdnfr).autoReply = type == 1 ? index : "";
        return answer(request, 0, null, null);
    }

    /** Body {os, appType}: the newest build of the version file and its download. */
    private TasBeanTriple appVersion(TasBeanHolder request) {
        TasBean body = new TasBean();
        body.setValue("latestBinaryVersion", appVersion.latestBinaryVersion);
        body.setValue("downloadUrl", appVersion.downloadUrl);
        return FrameServer.reply(request, 0, body);
    }

    /** IN_JSON {fileId} of the uploaded database file: becomes the user's backup; OUT_JSON {id, regDate, downloadUrl}. */
    private TasBeanTriple backUp(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        JsonObject in = new Gson().fromJson(request.getCurrent().getValue("IN_JSON", String.class), JsonObject.class);
        if (user == null || in == null || !in.has("fileId") || in.get("fileId").getAsInt() <= 0) {
            return answer(request, 12, "OUT_JSON", "{}");
        }
        Backup backup = new Backup();
        backup.id = in.get("fileId").getAsInt();
        backup.regDate = ScheduleHandlers.server(ScheduleHandlers.now()).substring(0, 14);
        backup.downloadUrl = "/api/download/" + backup.id;
        backups.put(user.userIdnfr, backup);
        return answer(request, 0, "OUT_JSON", new Gson().toJson(backup));
    }

    /** The user's latest backup as OUT_JSON {id, regDate, downloadUrl}; empty values when there is none. */
    private TasBeanTriple lastBackup(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        Backup backup = user == null ? null : backups.get(user.userIdnfr);
        if (backup == null) {
            backup = new Backup();
            backup.regDate = "";
            backup.downloadUrl = "";
        }
        return answer(request, user == null ? 12 : 0, "OUT_JSON", new Gson().toJson(backup));
    }
}
