// Stand-in written for this app: the MQTT service library is not served; the MQTT work is handed on to Eclipse Paho.
package net.quavidex.mqttservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import static net.quavidex.mqttservice.MQTTServiceCommand.*;

/**
 * Receives what MQTTService broadcasts (this MQTT service library's own sources lack this class and
 * no registry serves the library) and hands each kind of event to its callback.
 */
public abstract class MQTTServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts with MQTTService's action are handled. The extras are then read once,
        // and any the sender left out come back null.
        if (!getBroadcastAction().equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(PARAM_BROADCAST_TYPE);
        String requestId = intent.getStringExtra(PARAM_REQUEST_ID);
        String topic = intent.getStringExtra(PARAM_TOPIC);
        // The exception arrives as a Serializable extra and is cast back; it is null on success
        // broadcasts.
        Exception exception = (Exception) intent.getSerializableExtra(PARAM_EXCEPTION);
        // Each type maps to one callback, and an unknown or missing type is ignored. Message
        // arrivals pass no request id to their callback, and a missing connected flag reads as
        // false.
        if (BROADCAST_CONNECTION_STATUS.equals(type)) {
            onConnectionStatus(context, intent.getBooleanExtra(PARAM_CONNECTED, false));
        } else if (BROADCAST_CONNECTION_SUCCESS.equals(type)) {
            onConnectionSuccessful(context, requestId);
        } else if (BROADCAST_EXCEPTION.equals(type)) {
            onException(context, requestId, exception);
        } else if (BROADCAST_MESSAGE_ARRIVED.equals(type)) {
            onMessageArrived(context, topic, intent.getByteArrayExtra(PARAM_PAYLOAD));
        } else if (BROADCAST_PUBLISH_SUCCESS.equals(type)) {
            onPublishSuccessful(context, requestId, topic);
        } else if (BROADCAST_SUBSCRIPTION_ERROR.equals(type)) {
            onSubscriptionError(context, requestId, topic, exception);
        } else if (BROADCAST_SUBSCRIPTION_SUCCESS.equals(type)) {
            onSubscriptionSuccessful(context, requestId, topic);
        }
    }

    /**
     * Must run after MQTTService.NAMESPACE is set, because the filter's action is built from it at
     * this point. From Android 13 the receiver is registered as not exported, so other apps'
     * broadcasts do not reach it.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(getBroadcastAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Must be paired with register on the same context; unregistering a receiver that isn't
     * registered throws IllegalArgumentException.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    /**
     * The callbacks run on the thread of onReceive, which is the main thread for a receiver
     * registered without a Handler, as here.
     */
    public abstract void onConnectionStatus(Context context, boolean connected);

    public abstract void onConnectionSuccessful(Context context, String requestId);

    public abstract void onException(Context context, String requestId, Exception exception);

    public abstract void onMessageArrived(Context context, String topic, byte[] payload);

    public abstract void onPublishSuccessful(Context context, String requestId, String topic);

    public abstract void onSubscriptionError(Context context, String requestId, String topic, Exception exception);

    public abstract void onSubscriptionSuccessful(Context context, String requestId, String topic);
}
