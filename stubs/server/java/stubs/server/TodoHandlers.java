package stubs.server;

/** Stand-in talk server: the requests of todos, with their state in memory. */
class TodoHandlers {

    private final TalkServer server;

    TodoHandlers(TalkServer server) {
        this.server = server;
    }
}
