package stubs.server;

/**
 * Starts the stand-in talk, push, file and document servers and the MQTT broker on 127.0.0.1 (run from the
 * project directory). Command: {@code StandInServers [talkPort [pushPort [usersFile]]]}, defaults 15500, 14000
 * and stubs/server/users.json; port 0 takes any free port (the file and document servers and the broker always
 * take a free port). Tests and the start command use {@link #start}/{@link #stop} in-process and read the
 * ports back from {@link #talk()}/{@link #push()}/{@link #file()}/{@link #document()}/{@link #mqtt()}.
 */
public final class StandInServers {

    public static final String USERS_FILE = "stubs/server/users.json";

    // Read without the lock: a handler that reaches for a server while stop() waits for its event loop must not block it.
    private static volatile TalkServer talk;
    private static volatile PushServer push;
    private static volatile FileServer file;
    private static volatile DocumentServer document;
    private static volatile io.moquette.broker.Server mqtt;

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
        mqtt = startBroker();
    }

    /** The MQTT broker (moquette) on a free loopback port, in memory, anonymous, without telemetry. */
    private static io.moquette.broker.Server startBroker() throws Exception {
        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        java.util.Properties properties = new java.util.Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", Integer.toString(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("telemetry_enabled", "false");
        io.moquette.broker.Server server = new io.moquette.broker.Server();
        server.startServer(new io.moquette.broker.config.MemoryConfig(properties));
        // The broker binds its port on a netty thread: wait until it takes connections.
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket probe = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        return server;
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
        if (mqtt != null) {
            mqtt.stopServer();
            mqtt = null;
        }
    }

    public static TalkServer talk() {
        return talk;
    }

    public static PushServer push() {
        return push;
    }

    public static FileServer file() {
        return file;
    }

    /** The document-meeting server, on a free port. */
    public static DocumentServer document() {
        return document;
    }

    /** The MQTT broker, on a free port ({@code mqtt().getPort()}). */
    public static io.moquette.broker.Server mqtt() {
        return mqtt;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 15500,
                args.length > 1 ? Integer.parseInt(args[1]) : 14000,
                args.length > 2 ? args[2] : USERS_FILE);
        System.out.println("talk server 127.0.0.1:" + talk.getPort() + ", push server 127.0.0.1:" + push.getPort()
                + ", file server 127.0.0.1:" + file.getPort() + ", document server 127.0.0.1:" + document.getPort()
                + ", MQTT broker 127.0.0.1:" + mqtt.getPort());
        Thread.currentThread().join();
    }
}
