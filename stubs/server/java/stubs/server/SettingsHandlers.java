package stubs.server;

/** Stand-in talk server: the requests of settings: profile, photos, auto-reply, version, backups, with their state in memory. */
class SettingsHandlers {

    private final TalkServer server;

    SettingsHandlers(TalkServer server) {
        this.server = server;
    }
}
