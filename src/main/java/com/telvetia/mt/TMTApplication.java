package com.telvetia.mt;

import android.app.Application;
import android.content.Context;

import app.config2.ServerConfig;
import app.crypto.init.TinkBootstrap;
import app.emoticon.EmoticonManager;
import app.preferences.LoginPrefs;
import app.preferences.PreferenceStore;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.ForegroundTracker;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.repository.TalkCache;
import com.telvetia.mt.service.TalkMessageSender;
import com.telvetia.mt.utils.enc.CipherHelper;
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

        // Preferences and keys first: the stores and the network read them.
        ServerConfig.initialize(this);
        LoginPrefs.init(this);
        preferences = PreferenceStore.getInstance(appContext);
        CipherHelper.Companion.init(appContext);
        try {
            TinkBootstrap.initialize();
        } catch (java.security.GeneralSecurityException e) {
            AppLogger.error("TMTApplication", "Tink init failed", e);
        }
        AppLogger.installCrashHandler(appContext, preferences.getUserIdnfr());

        // The DAO reads senders through TalkCache, so the cache comes before the database.
        SecureDatabase.Companion.init(this);
        TalkCache.Companion.getOrCreate(appContext);
        TalkDAOFactory.initDatabase(appContext);
        LetterRepository.Companion.getOrCreate(appContext).reload();
        TalkMessageSender.Companion.getOrCreate(appContext);
        EmoticonManager.getInstance().init(this);
        ForegroundTracker.init(this);
        TpcRegister.init(appContext);

        ServerConfig.startNetwork();
    }
}
