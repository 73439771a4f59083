/*
 * Maintains an ongoing toolbox notification with Wi-Fi and mobile data toggles, a RAM boost bar, a
 * battery bar and a settings shortcut. The receivers and setters update the cached battery, Wi-Fi
 * and data state and call updateNotification only when a value actually changes.
 * updateNotification rebuilds the RemoteViews and posts them under id 0, or cancels all
 * notifications. A default-preferences key records which package currently shows the toolbox, and
 * this app posts only when that key is empty or names itself. buildStateInfo and restoreToolState
 * carry this state as "package;enabled;order".
 */
package com.bralerix.plugin.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.tools.ToolService;

import app.AdConfig;
import app.net.WifiStateHelper;
import app.themestore.core.common.ShortcutPackages;
import app.themestore.core.common.ShortcutPackagesStore;
import base.ads.core.BaseNotificationController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

public class ToolNotificationManager extends BaseNotificationController
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set on Android O and later by the first ensureNotificationChannel call with a context; stays
     * null on older versions.
     */
    private static NotificationChannel notificationChannel;
    private static ToolNotificationManager instance;
    /**
     * Percent derived by the battery receiver; 100 until a level has been reported.
     */
    private int batteryLevel = 100;
    /**
     * -1 means no value has been chosen yet; updateNotification picks one in 30..80 on first use,
     * and randomizeBoostPercent replaces it.
     */
    private int boostPercent = -1;
    private boolean wifiEnabled;
    private boolean mobileDataEnabled;
    private NotificationManager notificationManager;

    private ToolNotificationManager() {
        this(App.getAppContext());
    }

    private ToolNotificationManager(Context context) {
        super();
        // With a null context nothing is registered, so the receivers and the preference listener
        // never fire for this instance, and mobileDataEnabled keeps its default false.
        if (null == context) {
            return;
        }
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        // Read once here; after that only setMobileDataEnabled changes it, because no receiver
        // watches mobile data.
        mobileDataEnabled = isMobileDataEnabled();

        SharedPreferences preferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        if (null != preferences) {
            // SharedPreferences holds change listeners weakly, so this works only while the static
            // instance field keeps the singleton referenced.
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    public static synchronized ToolNotificationManager getInstance() {
        if (instance == null) {
            instance = new ToolNotificationManager();
        }
        return instance;
    }

    /**
     * The context matters only on the first call; once an instance exists, any later context is
     * ignored.
     */
    public static synchronized ToolNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToolNotificationManager(context);
        }
        return instance;
    }

    /**
     * True when the recorded toolbox package equals this app's package name, and false while
     * nothing is recorded.
     */
    public static boolean isCurrentToolPackage(Context context) {
        String packageName = context.getPackageName();
        return TextUtils.equals(getCurrentToolPackage(), packageName);
    }

    public static String getCurrentToolPackage() {
        Context context = App.getAppContext();
        // An empty string means no package is recorded; it is also returned when the app context
        // or preferences are unavailable.
        if (context == null) return "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs != null ? prefs.getString("pref_key_cur_notification_tool_pkg", "") : "";
    }

    /**
     * Creates the high-importance "ToolManager" channel on the first call that runs on Android O
     * or later; later calls reuse the cached channel.
     */
    private static void ensureNotificationChannel(Context context) {
        if (null == context) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                notificationChannel = createChannel(context, "ToolManager", "Notification", "",
                        NotificationManager.IMPORTANCE_HIGH);
            }
        }
    }

    @Override
    protected boolean isEnabled() {
        return AdConfig.notificationToolEnabled;
    }

    @Override
    protected ShortcutPackages loadPackages(Context context) {
        return ShortcutPackagesStore.load(context);
    }

    @Override
    protected void savePackages(Context context, ShortcutPackages packages) {
        ShortcutPackagesStore.save(context, packages);
    }

    @Override
    protected int getShowType() {
        return 101;
    }

    @Override
    protected String getCurrentPackage(Context context) {
        return getCurrentToolPackage();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the visibility toggle triggers a rebuild; other keys in the same preferences file
        // are ignored.
        if ("pref_key_show_notification_tool_show".equals(key)) {
            refreshState(App.getAppContext());
            updateNotification(App.getAppContext());
        }
    }

    public void updateNotification(Context context) {
        if (!AdConfig.notificationToolEnabled || null == context) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Visibility defaults to true when the key is absent; it is false only when the file is
        // unavailable or the key is set to false.
        boolean show = null != sharedPreferences && sharedPreferences.getBoolean("pref_key_show_notification_tool_show", true);
        boolean hasTool = hasCurrentToolPackage(context);
        boolean isCurrentTool = isCurrentToolPackage(context);
        // This app may own the notification when no package is recorded yet or the recorded
        // package is itself; otherwise it cancels its own notifications and leaves the record
        // alone.
        boolean isSetCurPackage = !hasTool || isCurrentTool;

        String showPackage = "";

        if (show && isSetCurPackage) {
            ensureNotificationChannel(context);
            try {
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.tool_box_noti_view);

                int resId;
                ToolService.ToolAction action;
                // Each toggle shows the icon for the current state and sends ToolService the
                // action for the opposite state, e.g. Wi-Fi on shows the on icon and sends
                // WIFI_OFF.
                if (wifiEnabled) {
                    resId = R.drawable.ic_notification_wifi_on;
                    action = ToolService.ToolAction.WIFI_OFF;
                } else {
                    resId = R.drawable.ic_notification_wifi_off;
                    action = ToolService.ToolAction.WIFI_ON;
                }
                bindToolButton(context, contentView, R.id.wifi_button, R.id.wifi_icon,
                        resId, ToolService.class, action);

                if (mobileDataEnabled) {
                    resId = R.drawable.ic_notification_data_on;
                    action = ToolService.ToolAction.MOBILE_DATA_OFF;
                } else {
                    resId = R.drawable.ic_notification_data_off;
                    action = ToolService.ToolAction.MOBILE_DATA_ON;
                }
                bindToolButton(context, contentView, R.id.data_button, R.id.data_icon,
                        resId, ToolService.class, action);

                int usedProgress;
                int availableProgress;
                Random random = new Random(System.currentTimeMillis());
                // Chosen once and reused on every rebuild: nextInt(100) yields 0..99, clamped to
                // 30..80, so 12 becomes 30 and 95 becomes 80.
                if (boostPercent == -1) {
                    boostPercent = random.nextInt(100);
                    if (boostPercent < 30) {
                        boostPercent = 30;
                    }
                    if (boostPercent > 80) {
                        boostPercent = 80;
                    }
                }
                usedProgress = boostPercent;
                availableProgress = 0;
                // Only one bar is filled: values above 50 go to the available bar with the used
                // bar at 0, e.g. 65 gives available 65 and used 0, while 40 gives used 40 and
                // available 0.
                if (usedProgress > 50) {
                    availableProgress = usedProgress;
                    usedProgress = 0;
                }

                PendingIntent boostPendingIntent =
                        createActivityPendingIntent(context, BoostResultActivity.createIntent(context));

                contentView.setProgressBar(R.id.ram_available_process, 100, availableProgress, false);
                contentView.setProgressBar(R.id.ram_process, 100, usedProgress, false);
                bindButton(contentView, R.id.smart_button, R.id.smart_button_image,
                        R.drawable.ic_boost, boostPendingIntent);

                int batteryLevel = this.batteryLevel;

                String batterySaver = context.getResources().getString(R.string.battery_saver_title);
                PendingIntent batteryPendingIntent =
                        createActivityPendingIntent(context, BatteryResultActivity.createIntent(context));

                contentView.setTextViewText(R.id.battery_title, batterySaver);
                contentView.setProgressBar(R.id.battery_progress, 100, batteryLevel, false);
                bindButton(contentView, R.id.battery_box_button, R.id.battery_box_button_image,
                        R.drawable.ic_battery, batteryPendingIntent);

                bindButton(contentView, R.id.setting_button, R.id.setting_button_image,
                        R.drawable.ic_notification_settings,
                        createActivityPendingIntent(context, new Intent(context, SplashActivity.class)));

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setPriority(Notification.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle("")
                        .setContentText("")
                        .setContent(contentView);
                // On Android O and later a notification without a valid channel is not displayed,
                // so the id of the channel created above is attached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(notificationChannel.getId());
                }

                if (null == notificationManager) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                Notification notification = builder.build();
                // Assigning replaces every flag the builder set with FLAG_ONGOING_EVENT alone,
                // which keeps the user from swiping the notification away.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // The fixed id 0 makes each update replace the notification posted before it.
                notificationManager.notify(0, notification);
                // Reached only after a successful post; if building throws, showPackage stays
                // empty and the empty string is what gets recorded below.
                showPackage = context.getPackageName();
            } catch (Exception ignored) {
            }
        } else {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (null != notificationManager) {
                // cancelAll removes every notification this app has posted, not only the toolbox.
                notificationManager.cancelAll();
            }
            // Keeps the package already recorded, so the write below does not change ownership.
            showPackage = null == prefs ? "" : prefs.getString("pref_key_cur_notification_tool_pkg", "");
        }

        // Recording happens only when this app may own the notification, so an entry naming
        // another package is not overwritten here.
        if (isSetCurPackage) {
            if (null != prefs) {
                prefs.edit().putString("pref_key_cur_notification_tool_pkg",
                        showPackage).apply();
            }
            ShortcutPackages shortcutPackages = ShortcutPackagesStore.load(context);
            if (null == shortcutPackages || null == shortcutPackages.packages) {
                shortcutPackages = new ShortcutPackages();
                shortcutPackages.packages = new ArrayList<>();
            }
            // Each package is added only once, and the store is written only when the list grows.
            if (!shortcutPackages.packages.contains(showPackage)) {
                shortcutPackages.packages.add(showPackage);
                ShortcutPackagesStore.save(context, shortcutPackages);
            }

            refreshState(context);
        }
    }

    @Override
    public String buildStateInfo(Context context, String currentPackageName, String savedPackageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        boolean enabled = null != sharedPreferences && sharedPreferences.getBoolean("pref_key_show_notification_tool_show", true);

        String info = "";
        if (!TextUtils.isEmpty(currentPackageName)) {
            info += currentPackageName;
        }
        info += ";";
        info += Boolean.toString(enabled) + ";";
        if (!TextUtils.isEmpty(savedPackageName)) {
            info += savedPackageName;
        }

        return info;
    }

    /**
     * Parses the string produced by buildStateInfo; any part that cannot be read keeps its
     * default: empty package, disabled, empty order.
     */
    public static void restoreToolState(String stateInfo) {
        Context context = App.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = null;
        if (null != prefs) {
            edit = prefs.edit();
        }

        String packageName = "";
        boolean enabled = false;
        String packageOrderInfo = "";

        String[] strings;
        if (!TextUtils.isEmpty(stateInfo)) {
            try {
                // split drops trailing empty fields, so "a;true;" yields two elements; reading
                // strings[2] then throws, but packageName and enabled are already set and
                // packageOrderInfo stays empty.
                strings = stateInfo.split(";");
                packageName = strings[0];
                enabled = Boolean.valueOf(strings[1]);
                packageOrderInfo = strings[2];
            } catch (Exception ignored) {
            }
        }

        if (null != edit) {
            edit.putString("pref_key_cur_notification_tool_pkg", packageName);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // Written even when parsing failed, so a null or malformed state string turns the toolbox
        // off.
        sharedPreferences.edit().putBoolean("pref_key_show_notification_tool_show", enabled).apply();
        try {
            // If parsing throws, nothing is saved and the stored shortcut order stays as it was.
            ShortcutPackages packages = ShortcutPackages.parse(packageOrderInfo);
            ShortcutPackagesStore.save(context, packages);
        } catch (Exception ignored) {
        }

        // With no package restored, this app claims the notification only when the shortcut store
        // reports it as preferred.
        if (TextUtils.isEmpty(packageName) &&
                ShortcutPackagesStore.isPreferredPackage(context, context.getPackageName())) {
            if (null != edit) {
                edit.putString("pref_key_cur_notification_tool_pkg", context.getPackageName());
            }
            ToolNotificationManager.getInstance().refreshState(context);
        }
        // The package edits above are applied only here, after refreshState has already run.
        if (null != edit) {
            edit.apply();
        }

        // Rebuilds the notification only when the restored state enables it; a disabled state
        // cancels nothing here.
        if (enabled) {
            ToolNotificationManager.getInstance().updateNotification(context);
        }
    }

    /**
     * Like the other setters, posts an update only on a real change, so repeating the same value
     * does nothing.
     */
    public void setBatteryLevel(int level) {
        if (batteryLevel != level) {
            batteryLevel = level;
            updateNotification(App.getAppContext());
        }
    }

    public void setWifiEnabled(boolean enabled) {
        if (wifiEnabled != enabled) {
            wifiEnabled = enabled;
            updateNotification(App.getAppContext());
        }
    }

    public void setMobileDataEnabled(boolean enabled) {
        if (mobileDataEnabled != enabled) {
            mobileDataEnabled = enabled;
            updateNotification(App.getAppContext());
        }
    }

    /**
     * Uses the same 30..80 clamping as the first pick in updateNotification, but always replaces
     * the value and always triggers an update.
     */
    public void randomizeBoostPercent() {
        Random random = new Random(System.currentTimeMillis());
        boostPercent = random.nextInt(100);
        if (boostPercent < 30) {
            boostPercent = 30;
        }
        if (boostPercent > 80) {
            boostPercent = 80;
        }
        updateNotification(App.getAppContext());
    }

    private static boolean hasCurrentToolPackage(Context context) {
        return !TextUtils.equals(getCurrentToolPackage(), "");
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            int previousLevel = batteryLevel;
            // Converts the raw level to a percent and truncates it, e.g. level 45 on scale 50
            // gives 90.
            batteryLevel = (int) (level * 100.0f / scale);
            boolean refreshNeeded = previousLevel != batteryLevel;
            if (refreshNeeded) {
                updateNotification(App.getAppContext());
            }
        }
    };

    // getMobileDataEnabled is hidden, so it is called through reflection
    private boolean isMobileDataEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any reflection failure, such as the method not being found, reports mobile data as off.
        try {
            Method getMobileDataEnabledMethod = ConnectivityManager.class
                    .getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception ignored) {
        }
        return false;
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // The broadcast extras are not read; the current state is queried instead, and
                    // setWifiEnabled ignores a value that has not changed.
                    boolean enabled = WifiStateHelper.isWifiEnabled(context);
                    setWifiEnabled(enabled);
                }
            }
        }
    };

    /**
     * Registers the channel with the system and returns it, or returns null below Android O.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createChannel(Context context, String channelId, String channelName,
                                                     String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            final NotificationManager nm = context.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(channel);
            return channel;
        }
        return null;
    }

    private Intent createComponentIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        return intent;
    }

    /**
     * The action name tells ToolService which toggle to apply; bindButton then sets the icon and
     * the click target.
     */
    private void bindToolButton(Context context, RemoteViews views, int buttonId, int imageId,
                                int resId, Class<?> cls, ToolService.ToolAction action) {
        Intent serviceIntent = createComponentIntent(context, cls);
        serviceIntent.setAction(action.name());
        PendingIntent pendingIntent = createServicePendingIntent(context, serviceIntent);
        bindButton(views, buttonId, imageId, resId, pendingIntent);
    }

    /**
     * The current time cast to int is the request code, so calls made at different milliseconds
     * get different codes; FLAG_UPDATE_CURRENT updates the extras of an existing matching
     * PendingIntent.
     */
    private PendingIntent createServicePendingIntent(Context context, Intent intent) {
        return PendingIntent.getService(context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void bindButton(RemoteViews views, int buttonId, int imageId, int resId,
                            PendingIntent pendingIntent) {
        views.setImageViewResource(imageId, resId);
        views.setOnClickPendingIntent(buttonId, pendingIntent);
    }

    /**
     * Uses the same time-based request code as createServicePendingIntent.
     */
    private PendingIntent createActivityPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
