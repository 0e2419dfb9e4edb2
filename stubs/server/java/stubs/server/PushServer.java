package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.pelridor.meap.mas.tas.bean.TasBean;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeader;
import com.pelridor.meap.mas.tas.bean.platform.PlatformHeaderFactory;

import io.netty.channel.Channel;
import response.TasBeanHolder;
import response.TasBeanTriple;

/**
 * Stand-in push server (TPC). PPSE M00000005 gives a device (deviceUuid) its push key, M00000001 registers
 * the connection with that key (1001 for an unknown key) and hands over the pushes not yet acknowledged,
 * M00000004 stores the FCM key; PFAP M00000000 is the keep-alive and M00000002 acknowledges pushes.
 * {@link #push} sends a push (PFAP M00000001) to a registered device over its open connection.
 * All state is in memory.
 */
public class PushServer extends FrameServer {

    /** Seconds between the client's keep-alives (alive mode). */
    static final int KEEP_ALIVE_SECONDS = 300;

    static class Device {
        final String uuid;
        final String pushKey = UUID.randomUUID().toString();
        String fcmKey;
        Channel channel;
        /** deviceMessageUuid -> push item, until acknowledged */
        final Map<String, TasBean> pending = new LinkedHashMap<String, TasBean>();
        /** deviceMessageUuid -> every push item sent, for {@link #resend} */
        final Map<String, TasBean> sent = new HashMap<String, TasBean>();

        Device(String uuid) {
            this.uuid = uuid;
        }
    }

    private final Map<String, Device> devices = new HashMap<String, Device>();

    public PushServer() {
        super("src/main/assets/tpc-protocol.xml");
    }

    @Override
    protected synchronized void answer(Channel channel, TasBeanHolder request) {
        String id = request.getHeader().getValue("APPLICATION_ID", String.class)
                + request.getHeader().getValue("MESSAGE_ID", String.class);
        TasBean in = request.getCurrent();
        TasBean out = new TasBean();
        int status;
        if ("PPSEM00000005".equals(id)) {
            String uuid = in.getValue("deviceUuid", String.class);
            if (isEmpty(in.getValue("serviceId", String.class)) || isEmpty(in.getValue("auth", String.class)) || isEmpty(uuid)) {
                status = 1;
            } else {
                Device device = devices.get(uuid);
                if (device == null) {
                    device = new Device(uuid);
                    devices.put(uuid, device);
                }
                out.setValue("pushKey", device.pushKey);
                status = 0;
            }
        } else if ("PPSEM00000001".equals(id)) {
            Device device = byPushKey(in.getValue("pushKey", String.class));
            if (device == null) {
                status = 1001;
            } else {
                device.channel = channel;
                out.setValue("pushItemList", new ArrayList<TasBean>(device.pending.values()));
                out.setValue("keepAliveInterval", KEEP_ALIVE_SECONDS);
                status = 0;
            }
        } else if ("PPSEM00000004".equals(id)) {
            Device device = byPushKey(in.getValue("pushKey", String.class));
            if (device != null) {
                device.fcmKey = in.getValue("gcmPushKey", String.class);
            }
            status = device != null ? 0 : 1001;
        } else if ("PFAPM00000000".equals(id)) {
            status = byChannel(channel) != null ? 0 : 1001;
        } else if ("PFAPM00000002".equals(id)) {
            // Acknowledgements get no answer.
            Device device = byChannel(channel);
            Collection<?> results = in.getValue("pushItemResultList", Collection.class);
            if (device != null && results != null) {
                for (Object result : results) {
                    device.pending.remove(((TasBean) result).getValue("deviceMessageUuid", String.class));
                }
            }
            return;
        } else {
            System.err.println("push stand-in: no handler for " + id);
            status = 1;
        }
        send(channel, reply(request, status, out));
    }

    @Override
    protected synchronized void closed(Channel channel) {
        Device device = byChannel(channel);
        if (device != null) {
            device.channel = null;
        }
    }

    /**
     * Queues a push for a device (its deviceUuid, the UUID option the app registers with) and sends it at
     * once if the device is connected; otherwise it goes out with the next registration. Returns the push's
     * deviceMessageUuid.
     */
    public synchronized String push(String deviceUuid, String packageName, String broadcastAction, String data) {
        Device device = devices.get(deviceUuid);
        if (device == null) {
            throw new IllegalArgumentException("no device " + deviceUuid);
        }
        String messageUuid = UUID.randomUUID().toString();
        TasBean item = new TasBean();
        item.setValue("deviceMessageUuid", messageUuid);
        item.setValue("broadcastAction", broadcastAction);
        item.setValue("applicationPackageName", packageName);
        item.setValue("summaryYn", "N");
        item.setValue("summaryCnt", 0);
        item.setValue("data", data);
        device.sent.put(messageUuid, item);
        deliver(device, item);
        return messageUuid;
    }

    /**
     * Sends a push again under its first deviceMessageUuid, as the server does when an acknowledgement
     * went missing: queued, and sent at once if the device is connected.
     */
    public synchronized void resend(String deviceUuid, String messageUuid) {
        Device device = devices.get(deviceUuid);
        deliver(device, device.sent.get(messageUuid));
    }

    private void deliver(Device device, TasBean item) {
        device.pending.put(item.getValue("deviceMessageUuid", String.class), item);
        if (device.channel != null && device.channel.isActive()) {
            PlatformHeader header = PlatformHeaderFactory.getPlatformHeader("PHV102");
            header.setValue("APPLICATION_ID", "PFAP");
            header.setValue("MESSAGE_ID", "M00000001");
            header.setValue("SESSION_ID", 0L);
            header.setValue("TRANSACTION_ID", System.currentTimeMillis());
            header.setValue("SERVICE_ID", 0);
            header.setValue("BODY_TYPE", (short) 1);
            header.setValue("STATUS_CODE", (short) 0);
            TasBean status = new TasBean();
            status.setValue("status", (short) 0);
            TasBean body = new TasBean();
            List<TasBean> items = new ArrayList<TasBean>();
            items.add(item);
            body.setValue("pushItemList", items);
            send(device.channel, new TasBeanTriple(header, status, body));
        }
    }

    /**
     * Pushes to every device of a user: the app registers its device as the Android id with the userIdnfr
     * appended. Returns how many devices it was queued for.
     */
    public synchronized int pushToUser(int userIdnfr, String packageName, String broadcastAction, String data) {
        int count = 0;
        for (Device device : new ArrayList<Device>(devices.values())) {
            if (device.uuid.endsWith(String.valueOf(userIdnfr))) {
                push(device.uuid, packageName, broadcastAction, data);
                count++;
            }
        }
        return count;
    }

    /** deviceUuids of the devices registered on an open connection. */
    public synchronized List<String> connectedDevices() {
        List<String> uuids = new ArrayList<String>();
        for (Device device : devices.values()) {
            if (device.channel != null && device.channel.isActive()) {
                uuids.add(device.uuid);
            }
        }
        return uuids;
    }

    /** Pushes sent to the device and not yet acknowledged. */
    public synchronized int pendingCount(String deviceUuid) {
        Device device = devices.get(deviceUuid);
        return device == null ? 0 : device.pending.size();
    }

    private Device byPushKey(String pushKey) {
        for (Device device : devices.values()) {
            if (device.pushKey.equals(pushKey)) {
                return device;
            }
        }
        return null;
    }

    private Device byChannel(Channel channel) {
        for (Device device : devices.values()) {
            if (device.channel == channel) {
                return device;
            }
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
