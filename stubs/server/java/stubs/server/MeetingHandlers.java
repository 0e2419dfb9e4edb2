package stubs.server;

/** Stand-in talk server: the requests of document-meeting talk requests, with their state in memory. */
class MeetingHandlers {

    private final TalkServer server;

    MeetingHandlers(TalkServer server) {
        this.server = server;
    }
}
