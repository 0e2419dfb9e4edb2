// Stand-in written for this app: the MQTT service library is not served; the MQTT work is handed on to Eclipse Paho.
package net.quavidex.mqttservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Commands to the MQTT service (this MQTT service library's own sources lack this class and no
 * registry serves the library). Each call starts MQTTService with one action and returns the request
 * id the results broadcast to MQTTServiceReceiver carry.
 */
public class MQTTServiceCommand {

    static final String ACTION_CONNECT = ".mqtt.connect";
    static final String ACTION_DISCONNECT = ".mqtt.disconnect";
    static final String ACTION_SUBSCRIBE = ".mqtt.subscribe";
    static final String ACTION_PUBLISH = ".mqtt.publish";

    static final String PARAM_BROKER_URL = "brokerUrl";
    static final String PARAM_CLIENT_ID = "clientId";
    static final String PARAM_USERNAME = "username";
    static final String PARAM_PASSWORD = "password";
    static final String PARAM_AUTO_RESUBSCRIBE = "autoResubscribe";
    static final String PARAM_TOPICS = "topics";
    static final String PARAM_TOPIC = "topic";
    static final String PARAM_PAYLOAD = "payload";
    static final String PARAM_REQUEST_ID = "requestId";
    static final String PARAM_BROADCAST_TYPE = "broadcastType";
    static final String PARAM_EXCEPTION = "exception";
    static final String PARAM_CONNECTED = "connected";

    static final String BROADCAST_CONNECTION_STATUS = "connectionStatus";
    static final String BROADCAST_CONNECTION_SUCCESS = "connectionSuccess";
    static final String BROADCAST_EXCEPTION = "exception";
    static final String BROADCAST_MESSAGE_ARRIVED = "messageArrived";
    static final String BROADCAST_PUBLISH_SUCCESS = "publishSuccess";
    static final String BROADCAST_SUBSCRIPTION_ERROR = "subscriptionError";
    static final String BROADCAST_SUBSCRIPTION_SUCCESS = "subscriptionSuccess";

    /** Connects to the broker, e.g. tcp://host:1887. */
    public static String connect(Context context, String brokerUrl, String clientId, String username, String password) {
        Intent intent = command(context, ACTION_CONNECT)
                .putExtra(PARAM_BROKER_URL, brokerUrl)
                .putExtra(PARAM_CLIENT_ID, clientId)
                .putExtra(PARAM_USERNAME, username)
                .putExtra(PARAM_PASSWORD, password);
        return start(context, intent);
    }

    /** Disconnects from the broker and stops the service. */
    public static String disconnect(Context context) {
        return start(context, command(context, ACTION_DISCONNECT));
    }

    /** Subscribes to the topics; with autoResubscribe they are subscribed again after a reconnect. */
    public static String subscribe(Context context, boolean autoResubscribe, String... topics) {
        Intent intent = command(context, ACTION_SUBSCRIBE)
                .putExtra(PARAM_AUTO_RESUBSCRIBE, autoResubscribe)
                .putExtra(PARAM_TOPICS, topics);
        return start(context, intent);
    }

    /** Publishes the payload on the topic. */
    public static String publish(Context context, String topic, byte[] payload) {
        Intent intent = command(context, ACTION_PUBLISH)
                .putExtra(PARAM_TOPIC, topic)
                .putExtra(PARAM_PAYLOAD, payload);
        return start(context, intent);
    }

    static String getBroadcastAction() {
        return MQTTService.NAMESPACE + ".mqtt.broadcast";
    }

    private static Intent command(Context context, String action) {
        return new Intent(context, MQTTService.class).setAction(action);
    }

    private static String start(Context context, Intent intent) {
        String requestId = UUID.randomUUID().toString();
        intent.putExtra(PARAM_REQUEST_ID, requestId);
        context.startService(intent);
        return requestId;
    }
}
