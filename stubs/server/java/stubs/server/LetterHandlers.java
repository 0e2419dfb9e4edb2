package stubs.server;

/** Stand-in talk server: the requests of letters, with their state in memory. */
class LetterHandlers {

    private final TalkServer server;

    LetterHandlers(TalkServer server) {
        this.server = server;
    }
}
