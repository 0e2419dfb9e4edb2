package stubs.server;

/** Stand-in talk server: the requests of projects and topics, with their state in memory. */
class ProjectHandlers {

    private final TalkServer server;

    ProjectHandlers(TalkServer server) {
        this.server = server;
    }
}
