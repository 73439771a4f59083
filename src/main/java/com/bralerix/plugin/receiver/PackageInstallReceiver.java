/*
 * Watches for newly added packages through a receiver registered at runtime. It reacts only when
 * the added package's name equals the keyboard name that AppNameResolver gives.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.manager.AppNameResolver;

import app.keyboard.launch.LauncherDispatch;

/**
 * When the keyboard gets installed, applies the theme to it and asks it to show a toast.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For a package: URI the scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.equals(AppNameResolver.INSTANCE.getAppName(context))) {
                LauncherDispatch.launchWithToast(context, packageName);
            }
        }
    }
}
