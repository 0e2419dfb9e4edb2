package com.telvetia.mt;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvetia.mt.core.ui.updater.DefaultUpdateDispatcher;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.utils.enc.CipherHelper;
import com.telvetia.pc.core.manager.ConnectionScheduler;
import com.telvetia.pc.core.service.PushIntentServiceBase;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Before each Robolectric test (registered in META-INF/services), clears the app's process-wide
 * singletons that keep the previous test's Application, preferences, receivers or logged-in user:
 * each test then starts as a fresh process does, whatever order the classes run in.
 */
public final class ProcessStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        CipherHelper.Companion.getINSTANCES().clear();
        clear(app.preferences.PreferenceStore.class, "INSTANCE");
        clear(LetterRepository.class, "instance");
        LetterRepository.Companion.clearRecipients();
        LetterRepository.Companion.clearDtos();
        clear(TalkCache.class, "instance");
        clear(LocalBroadcastManager.class, "mInstance");
        clear(NotificationHelper.class, "instance");
        clear(PushIntentServiceBase.class, "instance");
        clear(app.telemetry.ForegroundTracker.class, "instance");
        clear(TalkMessageSender.class, "instance");
        // The file provider's roots were read under the previous test's folders.
        set(null, FileProvider.class, "sCache", new HashMap<>());
        // The screens of earlier tests stop listening for updates.
        set(UpdateManager.getInstance(), UpdateManager.class, "dispatcher", new DefaultUpdateDispatcher());
        if (Looper.myLooper() != null) {
            // A test ran before: the push connection was made with its Application; the next start makes it anew.
            set(ConnectionScheduler.getInstance(), ConnectionScheduler.class, "network", null);
        }
    }

    private static void clear(Class<?> type, String field) {
        set(null, type, field, null);
    }

    private static void set(Object owner, Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
