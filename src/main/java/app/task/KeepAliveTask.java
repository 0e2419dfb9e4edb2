/*
 * Timer task that, on each run, acts only while registration is stored: it sends a keep-alive when
 * the manager is connected, otherwise asks the scheduler's network to connect.
 */
package app.task;

import util.Logger;
import app.prefs.PreferenceStore;
import com.telvetia.pc.core.manager.ConnectionScheduler;
import com.telvetia.pc.core.manager.TpcNetwork;

import java.util.TimerTask;

public class KeepAliveTask extends TimerTask {
    private TpcNetwork manager;

    public KeepAliveTask(TpcNetwork manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Logger.info("ForegroundKeepAliveTask", "ForegroundKeepAliveTask, call");
        if (PreferenceStore.getInstance().isRegistration()) {
            if (this.manager.isConnected()) {
                this.manager.sendKeepAlive();
            } else {
                // The reconnect goes through the scheduler's network, not through this.manager.
                ConnectionScheduler.getInstance().getNetwork().connect();
            }
        }
    }
}
