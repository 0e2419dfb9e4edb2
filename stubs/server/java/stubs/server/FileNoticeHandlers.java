package stubs.server;

/** Stand-in talk server: the requests of files and room notices, with their state in memory. */
class FileNoticeHandlers {

    private final TalkServer server;

    FileNoticeHandlers(TalkServer server) {
        this.server = server;
    }
}
