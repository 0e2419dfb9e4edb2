/*
 * Holds the server endpoints and connects the network clients to them. Every getter and setter
 * goes through ServerPrefs, which initialize sets up with the Application, so nothing is cached
 * here and a getter reflects the latest stored value. applyServerInfo stores new hosts and ports.
 * startNetwork reads only the talk host and port and rebuilds the clients with them. logServerInfo
 * reads every endpoint back for the log.
 */
package app.config2;

import android.app.Application;
import android.text.TextUtils;

import java.util.Locale;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.net.ObfuscatedTasClientHolder;
import com.telvetia.mt.net.TasClient;
import com.telvetia.mt.net.tas.module.TasRequester;
import com.telvetia.mt.net.tas.module.TasSetting;
import com.telvetia.mt.protocol.TSProtocol;
import app.preferences.ServerPrefs;

public class ServerConfig {

    /**
     * Default ports; the getters read the hosts and ports stored in ServerPrefs (ServerInfoActivity).
     */
    public static final int UNSET_PORT = 0;
    public static final int TALK_PORT_DEFAULT = 15000;
    public static final int FILE_PORT = 9092;
    public static final int PUSH_PORT = 14000;
    public static final int TDS_PORT = 25000;
    public static final int MQTT_PORT = 1887;

    private static final String TAG = "b";

    public static void initialize(Application application) {
        ServerPrefs.init(application);

    }

    // Resets the client singletons and points them at the talk server.
    public static boolean startNetwork() {
        // TextUtils.isEmpty is true for null or "", and the check comes before any reset, so a
        // missing talk host leaves the current clients as they were.
        if (TextUtils.isEmpty(ServerConfig.getTalkHost())) {
            return false;
        }
        // Each client is reset before getInstance is called, so init applies to the instance
        // obtained after the reset.
        ObfuscatedTasClientHolder.reset();
        ObfuscatedTasClientHolder.getInstance()
                .init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

        TasClient.resetInstance();
        TasClient.getInstance()
                .init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

        // TSProtocol is initialised before TasRequester is cleared and rebuilt.
        TSProtocol.Companion.init(TMTApplication.appContext);
        TasRequester.Companion.clearInstance();
        // The requester gets the same talk host and port, the "tmt-protocol.xml" name and a
        // TLS/X509 SSL setting with a BKS keystore named "mas.bks".
        TasRequester.Companion.getInstance().init(TMTApplication.appContext,
                new TasSetting(ServerConfig.getTalkHost(), ServerConfig.getTalkPort(),
                        100000, 5000, 600000,
                        "tmt-protocol.xml",
                        2,
                        new TasSetting.SslSetting("TLS", "X509", "YOUR_KEYSTORE_PASSWORD",
                                                  "BKS", "mas.bks", false)));
        // True only means the talk host was non-empty and the reset and init calls returned
        // without throwing.
        return true;
    }

    public static String getTalkHost() {
        return ServerPrefs.getTalkServerIp();
    }

    public static int getTalkPort() {
        return ServerPrefs.getTalkServerPort();
    }

    public static String getPushHost() {
        return ServerPrefs.getPushServerIp();
    }

    public static int getPushPort() {
        return ServerPrefs.getPushServerPort();
    }

    public static String getFileUrl() {
        return String.format(Locale.ROOT, "https://%s:%d", ServerPrefs.getFileServerIp(), ServerPrefs.getFileServerPort());
    }

    public static String getMqttUrl() {
        return String.format(Locale.ROOT, "tcp://%s:%d", ServerPrefs.getMqttServerIp(), ServerPrefs.getMqttServerPort());
    }



    public static String getTdsHost() {
        return ServerPrefs.getTdsServerIp();
    }

    public static int getTdsPort() {
        return ServerPrefs.getTdsServerPort();
    }

    public static String getVcHost() {
        return ServerPrefs.getVcIp();
    }

    public static int getVcPort() {
        return ServerPrefs.getVcPort();
    }

    /**
     * applyServerInfo leaves the VC endpoint alone, so in this class only setVcHost and setVcPort
     * change it.
     */
    public static void setVcHost(String host) {
        ServerPrefs.setVcIp(host);
    }

    public static void setVcPort(int port) {
        ServerPrefs.setVcPort(port);
    }



    /**
     * Writes one log entry with one endpoint per line.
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
     * This only writes ServerPrefs; the getters see the new values at once, and startNetwork
     * points the clients at them.
     */
    public static void applyServerInfo(String talkIp, int talkPort,
                                       String pushIp, int pushPort,
                                       String fileIp, int filePort,
                                       String mqttip, int mqttPort,
                                       String tdsIp, int tdsPort) {

        // Values are stored as given, with no checks, and each field is written separately. An
        // empty talkIp makes the next startNetwork return false.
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
