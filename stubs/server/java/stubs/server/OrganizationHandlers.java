package stubs.server;

/** Stand-in talk server: the requests of the organization, favourites and favourite groups, with their state in memory. */
class OrganizationHandlers {

    private final TalkServer server;

    OrganizationHandlers(TalkServer server) {
        this.server = server;
    }
}
