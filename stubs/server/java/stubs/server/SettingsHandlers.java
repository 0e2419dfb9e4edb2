package stubs.server;

import com.google.gson.JsonObject;
import com.pelridor.meap.mas.tas.bean.TasBean;

import response.TasBeanHolder;
import response.TasBeanTriple;

/** Stand-in talk server: the requests of settings: profile, photos, auto-reply, version, backups, with their state in memory. */
class SettingsHandlers {

    private final TalkServer server;

    SettingsHandlers(TalkServer server) {
        this.server = server;
        server.register("CMCHKPW00", this::checkPassword);
        server.register("CMCHGPW00", this::changePassword);
    }

    /** The user a COMM request names in its body (userIdnfr), or null. */
    private TalkServer.User requester(TasBeanHolder request) {
        Integer userIdnfr = request.getCurrent().getValue("userIdnfr", Integer.class);
        return userIdnfr == null ? null : server.user(userIdnfr);
    }

    /** Body {userIdnfr, loginPW}: 0 the login password, 4 another one, 12 unknown user. */
    private TasBeanTriple checkPassword(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        int status = user == null ? 12 : user.password.equals(request.getCurrent().getValue("loginPW", String.class)) ? 0 : 4;
        TasBean body = new TasBean();
        body.setValue("extJsonStr", "");
        return FrameServer.reply(request, status, body);
    }

    /** Body {userIdnfr, loginPW = the new password}: the server's rules for a new password (TalkServer.newPassword); 12 unknown user or empty. */
    private TasBeanTriple changePassword(TasBeanHolder request) {
        TalkServer.User user = requester(request);
        String newPw = request.getCurrent().getValue("loginPW", String.class);
        JsonObject ext = new JsonObject();
        int status = user == null || newPw == null || newPw.isEmpty() ? 12 : server.newPassword(user, newPw, ext);
        TasBean body = new TasBean();
        body.setValue("extJsonStr", ext.toString());
        return FrameServer.reply(request, status, body);
    }
}
