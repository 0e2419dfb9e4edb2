package stubs.server;

/** Stand-in talk server: the requests of talk rooms and messages, with their state in memory. */
class TalkRoomHandlers {

    private final TalkServer server;

    TalkRoomHandlers(TalkServer server) {
        this.server = server;
    }
}
