/*
 * Application entry point. It records itself as a static context, starts a shared "Worker"
 * background thread, and initializes channel, ad, bidding and feature-flag components. It then
 * registers broadcast receivers and an activity lifecycle callback, and records the first launch
 * in default preferences. runOnWorker gives the app one serial queue for background tasks. Each
 * activity resume starts the guard service when both guard and keep-alive flags are set. Memory
 * callbacks are forwarded to Glide's cache.
 */
package com.bralerix.plugin.manager;

import a.a.d.FirstLaunchHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BatteryStatusReceiver;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.receiver.PowerConnectionReceiver;
import com.smartcross.app.m;

import a.a.d.f.DebugSettings;
import app.AdConfig;
import app.ads.bidding.BidRequester;
import app.recommend.RefreshScheduler;
import app.themestore.shortcut.BadgeMessageHandler;
import base.channel.core.ChannelManager;
import app.keyboard.support.FeatureFlags;

public class App extends Application {

    /**
     * Assigned in onCreate; getAppContext returns null before that.
     */
    private static App instance = null;
    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * Null runnables are ignored; getWorkerHandler creates its handler on demand, so tasks
     * normally run one at a time on the Worker thread.
     */
    public static void runOnWorker(Runnable r) {
        if (r == null) {
            return;
        }
        Handler handler = App.getWorkerHandler();
        if (handler != null) {
            handler.post(r);
        } else {
            new Thread(r).start();
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create a single thread; getLooper blocks until the
     * thread's looper exists, so the returned handler is usable at once.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    /**
     * Runs once in onCreate, so FeatureFlags holds the six AdConfig values as they were at that
     * moment.
     */
    private void syncSettings() {
        FeatureFlags.setMainEnabled(AdConfig.mainEnabled);
        FeatureFlags.setIndianEnabled(AdConfig.indianEnabled);
        FeatureFlags.setThemeEnabled(AdConfig.themeEnabled);
        FeatureFlags.setStickerEnabled(AdConfig.stickerEnabled);
        FeatureFlags.setReservedFlag(AdConfig.reservedEnabled);
        FeatureFlags.setPremiumEnabled(AdConfig.premiumEnabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext works for everything initialized below, including the
        // lifecycle callback.
        instance = this;
        new DebugSettings().setDebug(false);

        // Preload worker thread of the Application
        getWorkerHandler();

        m.a(getApplicationContext());
        m.a(new BadgeMessageHandler());
        ChannelManager.getInstance().init(getApplicationContext());

        AdManager.getInstance().initAdUnitResourceNames();

        checkFirstLaunch();

        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PowerConnectionReceiver.registerPowerReceiver(this);
        PlayCampaignReceiver.register(this);
        // Battery and screen-on broadcasts reach only receivers registered in code.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        batteryFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(new BatteryStatusReceiver(), batteryFilter);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        syncSettings();

        kk.octopusx.a_2.c().a(this);
        BidRequester.getInstance().setContext(this);
        // Starts the recommend and lock-screen image loads, so the store finds them cached.
        new RefreshScheduler();
    }


    /**
     * Static, so it reaches the application only through getAppContext.
     */
    private static final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Runs on every activity resume, so the service start can be requested many times;
            // both flags must be true.
            if (AdConfig.guardEnabled && AdConfig.keepAliveEnabled) {
                GuardService.start(getAppContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory clears Glide's whole memory cache, while trimMemory lets Glide decide how
        // much to release for each level.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * "app_launch" defaults to true when absent, so the first launch runs FirstLaunchHelper. The
     * false flag is committed later on the Worker thread, so a check before that write can still
     * see true.
     */
    public void checkFirstLaunch() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        getSharedPreferences("THEMEABtest", Context.MODE_PRIVATE);
        boolean firstLaunch = sp.getBoolean("app_launch", true);
        if (firstLaunch) {
            FirstLaunchHelper.onFirstLaunch(this);
            App.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    sp.edit().putBoolean("app_launch", false).commit();
                }
            });
        }
    }
}
