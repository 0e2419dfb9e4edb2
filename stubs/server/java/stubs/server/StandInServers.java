package stubs.server;

/**
 * Starts the stand-in talk, push, file and document servers on 127.0.0.1 (run from the project directory).
 * Command: {@code StandInServers [talkPort [pushPort [usersFile]]]}, defaults 15500, 14000 and
 * stubs/server/users.json; port 0 takes any free port (the file and document servers always take a free port). Tests and
 * the start command use {@link #start}/{@link #stop} in-process and read the ports back from
 * {@link #talk()}/{@link #push()}/{@link #file()}/{@link #document()}.
 */
public final class StandInServers {

    public static final String USERS_FILE = "stubs/server/users.json";

    private static TalkServer talk;
    private static PushServer push;
    private static FileServer file;
    private static DocumentServer document;

    private StandInServers() {
    }

    public static void start(int talkPort, int pushPort) throws Exception {
        start(talkPort, pushPort, USERS_FILE);
    }

    /** Stops any running pair first, so each start begins from the users file. */
    public static synchronized void start(int talkPort, int pushPort, String usersFile) throws Exception {
        stop();
        talk = new TalkServer(usersFile);
        talk.start(talkPort);
        push = new PushServer();
        push.start(pushPort);
        file = new FileServer();
        file.start(0);
        document = new DocumentServer();
        document.start(0);
    }

    public static synchronized void stop() {
        if (talk != null) {
            talk.stop();
            talk = null;
        }
        if (push != null) {
            push.stop();
            push = null;
        }
        if (file != null) {
            file.stop();
            file = null;
        }
        if (document != null) {
            document.stop();
            document = null;
        }
    }

    public static synchronized TalkServer talk() {
        return talk;
    }

    public static synchronized PushServer push() {
        return push;
    }

    public static synchronized FileServer file() {
        return file;
    }

    /** The document-meeting server, on a free port. */
    public static synchronized DocumentServer document() {
        return document;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 15500,
                args.length > 1 ? Integer.parseInt(args[1]) : 14000,
                args.length > 2 ? args[2] : USERS_FILE);
        System.out.println("talk server 127.0.0.1:" + talk.getPort() + ", push server 127.0.0.1:" + push.getPort()
                + ", file server 127.0.0.1:" + file.getPort() + ", document server 127.0.0.1:" + document.getPort());
        Thread.currentThread().join();
    }
}
