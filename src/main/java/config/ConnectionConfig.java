/*
 * Holds the compile-time constants that a push connection shares: log tags, heartbeat and
 * reconnect intervals, key names for connection settings and push payloads, message type strings,
 * TLS and keystore settings, timeouts and a retry limit. The nested static classes only group
 * these names and hold no state or logic. Every field is a static final String or int literal, so
 * Java inlines its value into any class that reads it. A changed value therefore reaches other
 * classes only after they are recompiled.
 */
package config;

public class ConnectionConfig {
	public static final String appTag = "EXAMPLE_APP";
    public static final String partialSaveLogTag = "PARTIAL_SAVE_LOG_TAG";

	// 心跳间隔
	public static final int heartbeatInterval = 30000;
	
	// 尝试重连间隔
	public static final int reconnectDelay = 60000;

	/**
	 * Each value here is the literal text used as a key. Renaming a field does not affect stored
	 * data, but changing its string changes the key that readers and writers must agree on.
	 */
	public static class ConnectionKeys {
	    public static final String aliveMode = "isAliveMode";
		public static final String pushServiceName = "pushServiceName";
		public static final String protocolFileName = "protocolFileName";
		public static final String useTls = "isUseTLS";
		public static final String useHandShake = "isUseHandShake";
		public static final String bksFileName = "bksFileName";
		public static final String uuid = "UUID";
		public static final String useFcm = "isUseFCM";
		public static final String ddmsLog = "isDDMSLog";
		public static final String fileLog = "isFileLog";
        public static final String partialFileLog = "isPartialFileLog";
		public static final String directAck = "isDirectAck";
	}

	public static class Protocol {
		public static class MessageExtras {
			public static final String type = "messagetype";
			public static final String body = "message";
		}

		public static class MessageTypes {
            public static final String alive = "alive";
            public static final String disconnect = "disconnect";
		}
	}

	public static class PushKeys {
		public static final String status = "status";

		/**
		 * A status of 0 marks success; codeOne and codeTwo are other status ints with values
		 * distinct from it.
		 */
		public static final int success = 0;

		public static final int codeOne = 1002;
		public static final int codeTwo = 1003;

		public static final String type = "type";
		public static final String applicationName = "applicationName";
		public static final String applicationPackageName = "applicationPackageName";
		public static final String broadcastAction = "broadcastAction";
		public static final String keepAliveInterval = "keepAliveInterval";
		public static final String pushId = "pushId";
		public static final String lastSummaryYn = "lastSummaryYn";
		public static final String summaryCnt = "summaryCnt";
		public static final String summaryYn = "summaryYn";
		
		public static final String data = "data";
        public static final String deviceMessageUuid = "deviceMessageUuid";

		public static final String pushItemList = "pushItemList";
		public static final String pushItemResultList = "pushItemResultList";

		public static final String pushProtocolName = "PPC";
	}

	/**
	 * The four kinds are numbered 0 to 3 in order, so a kind can index a four-slot array directly.
	 */
	public static class MessageKind {
		public static final int FIRST = 0;
		public static final int SECOND = 1;
		public static final int THIRD = 2;
		public static final int FOURTH = 3;
	}

    public static class SslConfig {
        public static final String protocolTls = "TLS";
        public static final String certificateType = "X509";
        public static final String keystoreType = "BKS";
        public static final String keystorePassword = "KEYSTORE_PASSWORD";
    }

	/**
	 * connectTimeout and socketTimeout are both 15000; idleTimeout evaluates to 120000, eight
	 * times either of them.
	 */
	public static class Timeouts {
		public static final int connectTimeout = 15000;
		public static final int socketTimeout = 15000;
        public static final int idleTimeout = 120 * 1000;
	}

	public static class Limits {
	    public static final int maxRetries = 60;
	}
}
