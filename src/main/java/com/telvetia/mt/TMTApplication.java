package com.telvetia.mt;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config2.ServerConfig;
import app.crypto.init.TinkBootstrap;
import app.emoticon.EmoticonManager;
import app.preferences.LoginPrefs;
import app.preferences.PreferenceStore;

import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.ForegroundTracker;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.service.TalkService;
import com.telvetia.mt.utils.enc.CipherHelper;
import com.telvetia.mt.utils.img.ImageLoader;
import com.telvetia.mt.utils.sqlcipher.SecureDatabase;
import com.telvetia.pc.core.TpcRegister;

import talk.factory.TalkDAOFactory;

/**
 * The application: runs the initialisers that the rest of the app expects to have run.
 */
public class TMTApplication extends Application {

    public static Context appContext;
    public static PreferenceStore preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppConfig.Config.StorageConfig.init();

        // Keys first: the preference store's cipher reads them. Then preferences: the stores and the network read them.
        CipherHelper.Companion.init(appContext);
        SecureDatabase.Companion.init(this);
        ServerConfig.initialize(this);
        LoginPrefs.init(this);
        preferences = PreferenceStore.getInstance(appContext);
        try {
            TinkBootstrap.initialize();
        } catch (java.security.GeneralSecurityException e) {
            AppLogger.error("TMTApplication", "Tink init failed", e);
        }
        AppLogger.installCrashHandler(appContext, preferences.getUserIdnfr());

        // The DAO reads senders through TalkCache, so the cache comes before the database.
        TalkCache.Companion.getOrCreate(appContext);
        TalkDAOFactory.initDatabase(appContext);
        LetterRepository.Companion.getOrCreate(appContext).reload();
        TalkMessageSender.Companion.getOrCreate(appContext);
        EmoticonManager.getInstance().init(this);
        RtcPreferences.init(appContext);
        ImageLoader.Companion.getInstance(appContext);
        ForegroundTracker.init(this);
        TpcRegister.init(appContext);

        ServerConfig.startNetwork();

        // The talk service thread, and the receiver for the local broadcasts sent to MTBroadcastReceiver.
        TalkService.getInstance().init(appContext);
        IntentFilter actions = new IntentFilter();
        for (String action : new String[]{"TALK_MESSAGE_SEND_ACTION", "TALK_FILE_SEND_ACTION", "TALK_FILE_ID_SEND_ACTION",
                "TALK_FILE_SEND_CANCEL_ACTION", "TALK_FILE_FORWARD_ACTION", "TALK_MESSAGE_READ_ACTION", "TALK_ROOM_EXIT_ACTION",
                "EVENT_SERVICE_START_ACTION", "LOGIN_INFO_ACTION", "LOGOUT_ACTION", "APP_VERSION_INFO_ACTION",
                "TALK_MESSAGE_READ_UPDATE_ACTION", "TALK_ROOM_INFO_REQUEST_ACTION", "APP_STATE_FOREGROUND", "APP_STATE_BACKGROUND"}) {
            actions.addAction("com.wemeets.meettalk.action." + action);
        }
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new MTBroadcastReceiver(), actions);
    }
}
