package stubs.server;

/** Stand-in talk server: the requests of bookmarks and reserved sends, with their state in memory. */
class BookmarkReserveHandlers {

    private final TalkServer server;

    BookmarkReserveHandlers(TalkServer server) {
        this.server = server;
    }
}
