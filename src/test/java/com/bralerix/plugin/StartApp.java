/*
 * Launches one manifest component under Robolectric, chosen and fed by system properties, then
 * replays a list of presses and prints what results after each step. The start intent takes its
 * action from "action" and its extras from "extras", where a ":int" or ":boolean" suffix on a key
 * sets the value's type. The "keyboard" property can install or also enable the keyboard first.
 * The component is launched as an activity, a service or, failing both, a receiver. Each "press"
 * entry clicks a view id, sends Back, or with "next" opens the activity started last. After the
 * launch and after every press, show() runs the looper for about a second and prints visible
 * texts, a PNG screen, dialog texts, started activities and services, broadcasts and
 * notifications. The fields activity and lastStarted carry state from one step to the next.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ContentServer;

/**
 * Starts the app under Robolectric and prints what shows (not part of the normal test run):
 * {@code mvn -q test -Dtest=StartApp -Dstart=SplashActivity [-Dextras=k=v,k2:int=1,k3:boolean=true]
 * [-Daction=A] [-Dkeyboard=installed|enabled] [-Dpress=view_id,back,next]}. The content server
 * stand-in is started on its port for the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The shadow of this application holds the queues of started activities, services and
     * broadcasts that show() drains and prints.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Set only by show(), to the last started activity intent that names a component; "next"
     * launches it.
     */
    private Intent lastStarted;
    /**
     * Numbers the screenshot files and goes up by one for each PNG saved.
     */
    private int step;

    @Test
    public void start() throws Exception {
        try {
            // The port comes from "content.server.port" (default 8088) and the files from
            // "stubs/data". An IOException is read as a server already running, so it is printed
            // and the run goes on.
            ContentServer.start(Integer.getInteger("content.server.port", 8088), "stubs/data");
        } catch (java.io.IOException alreadyRunning) {
            System.out.println("content server: " + alreadyRunning.getMessage());
        }
        try {
            String name = component(System.getProperty("start", "SplashActivity"));
            // When no "action" property is given, the action is null and only the class name
            // targets the intent.
            Intent intent = new Intent(System.getProperty("action")).setClassName(app, name);
            String extras = System.getProperty("extras", "");
            // An empty property yields no pairs, since "".split(",") would otherwise give one
            // empty key.
            for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
                // The limit of 2 keeps any later '=' in the value, and a pair with no '=' gets an
                // empty value. For example, "n:int=3" drops the 4 characters of ":int" and puts 3
                // under "n", while ":boolean" is 8 characters.
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (kv[0].endsWith(":int")) {
                    intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(value));
                } else if (kv[0].endsWith(":boolean")) {
                    intent.putExtra(kv[0].substring(0, kv[0].length() - 8), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(kv[0], value);
                }
            }
            String keyboard = System.getProperty("keyboard", "");
            // "enabled" also installs the package, so enabling implies installing.
            if (keyboard.equals("installed") || keyboard.equals("enabled")) {
                StartSandbox.installKeyboard(app);
            }
            if (keyboard.equals("enabled")) {
                StartSandbox.enableKeyboard(app);
            }
            // An Activity or Service subclass is built through Robolectric. Any other class is
            // treated as a BroadcastReceiver, made with its no-argument constructor and given the
            // intent directly in onReceive with the application context.
            Class<?> type = Class.forName(name);
            if (Activity.class.isAssignableFrom(type)) {
                activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            } else if (Service.class.isAssignableFrom(type)) {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            } else {
                ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            }
            show("started " + name);
            String press = System.getProperty("press", "");
            for (String id : press.isEmpty() ? new String[0] : press.split(",")) {
                if (id.equals("back")) {
                    // Back and view clicks act on the current activity, which "next" replaces.
                    activity.onBackPressed();
                } else if (id.equals("next")) {
                    // Builds the last recorded explicit intent's class as an activity and makes it
                    // the current one for later presses.
                    activity = Robolectric.buildActivity(Class.forName(lastStarted.getComponent().getClassName())
                            .asSubclass(Activity.class), lastStarted).setup().get();
                } else {
                    // A showing dialog takes the click before the activity window does. The id
                    // name is resolved to a number in the app's package through getIdentifier.
                    View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                            ? ShadowDialog.getLatestDialog().getWindow().getDecorView()
                            : activity.getWindow().getDecorView();
                    root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                }
                show("pressed " + id);
            }
        } finally {
            // Stops the server even when a step throws.
            ContentServer.stop();
        }
    }

    /** Finds a manifest component by its simple or full class name. */
    private String component(String name) throws Exception {
        // Asks for activities, services and receivers together. A group is null when none of that
        // kind is declared, which is why each group is checked before adding.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        List<ComponentInfo> all = new ArrayList<>();
        for (ComponentInfo[] group : new ComponentInfo[][]{info.activities, info.services, info.receivers}) {
            if (group != null) {
                java.util.Collections.addAll(all, group);
            }
        }
        for (ComponentInfo c : all) {
            // Matches either the full name or a ".Name" suffix, so "SplashActivity" finds its
            // fully qualified entry. The first match wins, in the order activities, services,
            // receivers.
            if (c.name.equals(name) || c.name.endsWith("." + name)) {
                return c.name;
            }
        }
        throw new IllegalArgumentException("no such component in the manifest: " + name);
    }

    private void show(String title) throws Exception {
        // 50 rounds of idle plus 20 ms of sleep give about 1 s of wall time, and each round runs
        // whatever main-thread work has arrived from the server.
        for (int i = 0; i < 50; i++) { // let the content server answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("=== " + title);
        if (activity != null) {
            System.out.println("activity: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : ""));
            texts(activity.getWindow().getDecorView(), "  ");
            screen(activity.getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            texts(dialog.getWindow().getDecorView(), "  ");
        }
        Intent started;
        // Draining the queue prints each start once. Implicit intents are printed but never become
        // lastStarted.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + started + " " + started.getExtras());
            if (started.getComponent() != null) {
                lastStarted = started;
            }
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("started service: " + started);
        }
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast: " + broadcast + " " + broadcast.getExtras());
        }
        // Broadcasts are cleared after printing so that the next step shows only new ones.
        // Notifications aren't cleared, so every step lists all of them again.
        shadowOf(app).clearBroadcastIntents();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE)
                    + " / " + n.extras.get(Notification.EXTRA_TEXT)
                    + (n.contentIntent != null ? " -> " + intent(n.contentIntent) : ""));
            if (n.actions != null) {
                for (Notification.Action a : n.actions) {
                    System.out.println("  action " + a.title + " -> " + intent(a.actionIntent));
                }
            }
        }
    }

    private static Intent intent(PendingIntent pending) {
        return shadowOf(pending).getSavedIntent();
    }

    private void texts(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print "-" instead of a resource entry name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println(indent + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void screen(View root) throws Exception {
        // A root with zero width hasn't been laid out, so no bitmap is drawn for it.
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named from the activity class and the step, such as SplashActivity-0.png and
        // then SplashActivity-1.png. mkdirs creates target/screens when it is missing.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + "-" + step++ + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
