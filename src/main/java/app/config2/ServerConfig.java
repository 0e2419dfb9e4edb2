package app.config2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.net.TasClientHolder;
import com.telvetia.mt.net.TasClient;
import com.telvetia.mt.net.tas.module.TasRequester;
import com.telvetia.mt.net.tas.module.TasSetting;
import com.telvetia.mt.protocol.TSProtocol;
import app.preferences.ServerPrefs;

public class ServerConfig {

    /**
     * Only PUSH_PORT and TDS_PORT feed the getters. The talk port, file URL and MQTT URL carry
     * their own literals, so editing the other constants moves no endpoint.
     */
    public static final int UNSET_PORT = 0;
    public static final int TALK_PORT_DEFAULT = 15000;
    public static final int FILE_PORT = 9092;
    public static final int PUSH_PORT = 14000;
    public static final int TDS_PORT = 25000;
    public static final int MQTT_PORT = 1887;

    private static final String TAG = "b";

    /**
     * Call this before the VC accessors or applyServerInfo, since they all go through ServerPrefs.
     */
    public static void initialize(Application application) {
        ServerPrefs.init(application);

    }

    // Resets the client singletons and points them at the talk server.
    public static boolean startNetwork() {
        // An empty talk host returns false before anything is cleared, so the existing client
        // instances are left as they were.
        if (TextUtils.isEmpty(ServerConfig.getTalkHost())) {
            return false;
        }
        // The three clients are each cleared and re-initialised with the same talk host and port,
        // so keep them in step when the endpoint changes.
        TasClientHolder.clearInstance();
        TasClientHolder.getInstance()
                .init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

        TasClient.clearInstance();
        TasClient.getInstance()
                .init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

        TSProtocol.Companion.init(TMTApplication.appContext);
        TasRequester.Companion.clearInstance();
        TasRequester.Companion.getOrCreateInstance().init(TMTApplication.appContext,
                new TasSetting(ServerConfig.getTalkHost(), ServerConfig.getTalkPort(),
                        100000, 5000, 600000,
                        "tmt-protocol.xml",
                        2,
                        new TasSetting.SslSetting("TLS", "X509", "YOUR_KEYSTORE_PASSWORD",
                                                  "BKS", "mas.bks", false)));
        return true;
    }

    public static String getTalkHost() {
        return "www.messenger.example";
    }

    public static int getTalkPort() {
        return 15500;
    }

    public static String getPushHost() {
        return "www.messenger.example";
    }

    public static int getPushPort() {
        return PUSH_PORT;
    }

    @SuppressLint("DefaultLocale")
    public static String getFileUrl() {
        return "https://www.messenger.example:9082";
    }

    @SuppressLint("DefaultLocale")
    public static String getMqttUrl() {
        return "tcp://www.messenger.example:1887";
    }



    public static String getTdsHost() {
        return "www.messenger.example";
    }

    public static int getTdsPort() {
        return TDS_PORT;
    }

    public static String getVcHost() {
        return ServerPrefs.getVcIp();
    }

    public static int getVcPort() {
        return ServerPrefs.getVcPort();
    }

    public static void setVcHost(String host) {
        ServerPrefs.setVcIp(host);
    }

    public static void setVcPort(int port) {
        ServerPrefs.setVcPort(port);
    }



    /**
     * Writes one log entry with one endpoint per line, and only the VC line reflects stored
     * preferences.
     */
    public static void logServerInfo() {

        AppLogger.error(TAG, "-- Server Info --"
                + "\nTALK : " + getTalkHost() + ":" + getTalkPort()
                + "\nPUSH : " + getPushHost() + ":" + getPushPort()
                + "\nFILE : " + getFileUrl()
                + "\nMQTT : " + getMqttUrl()
                + "\nTDS : " + getTdsHost() + ":" + getTdsPort()
                + "\nVC : " + getVcHost() + ":" + getVcPort()
        );
    }

    /**
     * This only writes ServerPrefs. The talk, push, file, MQTT and TDS getters in this class
     * return fixed values and do not read what is stored here.
     */
    public static void applyServerInfo(String talkIp, int talkPort,
                                       String pushIp, int pushPort,
                                       String fileIp, int filePort,
                                       String mqttip, int mqttPort,
                                       String tdsIp, int tdsPort) {

        ServerPrefs.setTalkServerIp(talkIp);
        ServerPrefs.setTalkServerPort(talkPort);

        ServerPrefs.setPushServerIp(pushIp);
        ServerPrefs.setPushServerPort(pushPort);

        ServerPrefs.setFileServerIp(fileIp);
        ServerPrefs.setFileServerPort(filePort);

        ServerPrefs.setMqttServerIp(mqttip);
        ServerPrefs.setMqttServerPort(mqttPort);

        ServerPrefs.setTdsServerIp(tdsIp);
        ServerPrefs.setTdsServerPort(tdsPort);
    }
}
