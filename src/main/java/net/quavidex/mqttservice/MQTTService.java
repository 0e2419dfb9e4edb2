// Stand-in written for this app: the MQTT service library is not served; the MQTT work is handed on to Eclipse Paho.
package net.quavidex.mqttservice;

import android.content.Intent;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.LinkedHashSet;
import java.util.Set;

import static net.quavidex.mqttservice.MQTTServiceCommand.*;

/**
 * The MQTT service (this MQTT service library's own sources lack this class and no registry serves
 * the library): runs the MQTTServiceCommand actions one by one on the worker thread with an Eclipse
 * Paho client and broadcasts their results and the arriving messages to MQTTServiceReceiver.
 */
public class MQTTService extends HandlerService implements MqttCallbackExtended {

    private static final String TAG = "MQTTService";

    /** Prefix of the broadcast action; set by the app before it connects. */
    public static String NAMESPACE = BuildConfig.LIBRARY_PACKAGE_NAME;

    /**
     * Null while there is no connection; connect replaces it and closeClient nulls it. Each method
     * that uses it is reached through the worker thread and checks for null first.
     */
    private MqttClient client;
    /**
     * Request id of the latest connect command. Connection status, connection success and arriving
     * messages are all broadcast with it, as they answer no single command.
     */
    private String connectRequestId;
    /**
     * Topics to subscribe again after an automatic reconnect. The set keeps first-added order and
     * drops repeats, and closeClient empties it, so a new connect starts with none.
     */
    private final Set<String> resubscribeTopics = new LinkedHashSet<>();

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // An intent that is null or has no action is dropped; the others run on the worker in
        // turn. START_NOT_STICKY keeps the system from restarting the service after it is killed.
        if (intent != null && intent.getAction() != null) {
            postToWorker(() -> handle(intent, startId));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Closing is queued on the worker too, so the client is touched from only that thread.
        postToWorker(this::closeClient);
        super.onDestroy();
    }

    private void handle(Intent intent, int startId) {
        String requestId = intent.getStringExtra(PARAM_REQUEST_ID);
        // An action not listed here does nothing.
        switch (intent.getAction()) {
            case ACTION_CONNECT:
                connect(requestId, intent.getStringExtra(PARAM_BROKER_URL), intent.getStringExtra(PARAM_CLIENT_ID),
                        intent.getStringExtra(PARAM_USERNAME), intent.getStringExtra(PARAM_PASSWORD));
                break;
            case ACTION_DISCONNECT:
                closeClient();
                // A command started after this one keeps the service running.
                stopSelfResult(startId);
                break;
            case ACTION_SUBSCRIBE:
                String[] topics = intent.getStringArrayExtra(PARAM_TOPICS);
                for (String topic : topics) {
                    subscribe(requestId, topic);
                    // The flag applies to every topic of the command. A topic is kept for
                    // resubscription even when its first subscribe fails.
                    if (intent.getBooleanExtra(PARAM_AUTO_RESUBSCRIBE, false)) {
                        resubscribeTopics.add(topic);
                    }
                }
                break;
            case ACTION_PUBLISH:
                publish(requestId, intent.getStringExtra(PARAM_TOPIC), intent.getByteArrayExtra(PARAM_PAYLOAD));
                break;
        }
    }

    private void connect(String requestId, String brokerUrl, String clientId, String username, String password) {
        // Closes any current client first, so at most one client exists, and its resubscribe list
        // is dropped. Success is not broadcast here; it comes from connectComplete, which Paho
        // calls after the first connect too.
        closeClient();
        connectRequestId = requestId;
        try {
            client = new MqttClient(brokerUrl, clientId, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            // After a lost connection Paho reconnects on its own and then calls connectComplete
            // with reconnect true.
            options.setAutomaticReconnect(true);
            // Credentials are sent only when both are given.
            if (username != null && password != null) {
                options.setUserName(username);
                options.setPassword(password.toCharArray());
            }
            client.connect(options);
        } catch (Exception e) {
            // Any failure closes the half-built client. It is reported as BROADCAST_EXCEPTION
            // under this command's request id, wrapped in an MqttException.
            closeClient();
            broadcast(BROADCAST_EXCEPTION, requestId, null, new MqttException(e));
        }
    }

    private void closeClient() {
        if (client == null) {
            return;
        }
        // Disconnect and close failures are only logged, so client is always nulled and the topic
        // list cleared afterwards.
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
        } catch (MqttException e) {
            Log.w(TAG, "disconnect failed", e);
        }
        try {
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "close failed", e);
        }
        client = null;
        resubscribeTopics.clear();
    }

    /**
     * Subscribes at QoS 0. Not being connected is reported like any other failure, as
     * BROADCAST_SUBSCRIPTION_ERROR with the topic.
     */
    private void subscribe(String requestId, String topic) {
        try {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("not connected");
            }
            client.subscribe(topic, 0);
            broadcast(BROADCAST_SUBSCRIPTION_SUCCESS, requestId, topic, null);
        } catch (Exception e) {
            broadcast(BROADCAST_SUBSCRIPTION_ERROR, requestId, topic, e);
        }
    }

    /**
     * Publishes at QoS 0 without retain. Failures, including not being connected, go out as
     * BROADCAST_EXCEPTION rather than a publish-specific type.
     */
    private void publish(String requestId, String topic, byte[] payload) {
        try {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("not connected, can't publish on " + topic);
            }
            client.publish(topic, payload, 0, false);
            broadcast(BROADCAST_PUBLISH_SUCCESS, requestId, topic, null);
        } catch (Exception e) {
            broadcast(BROADCAST_EXCEPTION, requestId, topic, e);
        }
    }

    private Intent broadcastIntent(String type, String requestId) {
        // setPackage limits delivery to this app. The action is NAMESPACE plus ".mqtt.broadcast",
        // so NAMESPACE must be set before MQTTServiceReceiver.register builds its filter.
        return new Intent(getBroadcastAction()).setPackage(getPackageName())
                .putExtra(PARAM_BROADCAST_TYPE, type)
                .putExtra(PARAM_REQUEST_ID, requestId);
    }

    /**
     * topic and exception may be null; the exception travels as a Serializable extra.
     */
    private void broadcast(String type, String requestId, String topic, Exception exception) {
        sendBroadcast(broadcastIntent(type, requestId).putExtra(PARAM_TOPIC, topic).putExtra(PARAM_EXCEPTION, exception));
    }

    private void broadcastConnectionStatus(boolean connected) {
        sendBroadcast(broadcastIntent(BROADCAST_CONNECTION_STATUS, connectRequestId).putExtra(PARAM_CONNECTED, connected));
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // reconnect is true only after Paho's automatic reconnect. The clean session has dropped
        // the earlier subscriptions, so the kept topics are subscribed again under the connect's
        // request id.
        if (reconnect) {
            // Blocking calls don't belong on Paho's callback thread: resubscribe on the worker.
            postToWorker(() -> {
                for (String topic : resubscribeTopics) {
                    subscribe(connectRequestId, topic);
                }
            });
        }
        // The first connect and each reconnect both broadcast a status of true, followed by
        // connection success.
        broadcastConnectionStatus(true);
        broadcast(BROADCAST_CONNECTION_SUCCESS, connectRequestId, null, null);
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only a status of false is broadcast; the automatic reconnect later reports true through
        // connectComplete.
        broadcastConnectionStatus(false);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        sendBroadcast(broadcastIntent(BROADCAST_MESSAGE_ARRIVED, connectRequestId)
                .putExtra(PARAM_TOPIC, topic)
                .putExtra(PARAM_PAYLOAD, message.getPayload()));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // Messages go out with QoS 0: nothing waits for their delivery.
    }
}
