package stubs.server;

/** Stand-in talk server: the requests of schedules and meetings, with their state in memory. */
class ScheduleHandlers {

    private final TalkServer server;

    ScheduleHandlers(TalkServer server) {
        this.server = server;
    }
}
