package stubs.server;

/** Stand-in talk server: the requests of votes, with their state in memory. */
class VoteHandlers {

    private final TalkServer server;

    VoteHandlers(TalkServer server) {
        this.server = server;
    }
}
