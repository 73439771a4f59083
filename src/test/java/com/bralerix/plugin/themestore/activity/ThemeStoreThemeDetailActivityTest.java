/*
 * Robolectric tests of the theme detail page: reloading the item, the install button and the
 * native ad slot. start() puts an Item into the activity's own createIntent; the Item's preview
 * points at images/theme1_preview.png under the API base URL. Network results are awaited through
 * LocalServer. Ads are identified by their headline, "Ad for " plus the unit id, which unit()
 * rebuilds for a given placement.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.ads.AdPlacement;
import app.resource.client.ApiClient;
import app.resource.client.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreThemeDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final LocalServer server = new LocalServer();

    private ThemeStoreThemeDetailActivity start(String key, String pkgName, String url) {
        Item item = new Item();
        item.key = key;
        item.pkgName = pkgName;
        item.preview = ApiClient.getBaseUrl() + "images/theme1_preview.png";
        item.url = url;
        return Robolectric.buildActivity(ThemeStoreThemeDetailActivity.class,
                ThemeStoreThemeDetailActivity.createIntent(app, item)).setup().get();
    }

    /**
     * Returns null when the container has no child. Otherwise it returns the text of the first
     * child's ad_headline view, which must be a TextView or the cast fails.
     */
    private static String adHeadline(ThemeStoreThemeDetailActivity detail) {
        ViewGroup ads = detail.findViewById(R.id.ad_container);
        return ads.getChildCount() == 0 ? null
                : ((TextView) ads.getChildAt(0).findViewById(R.id.ad_headline)).getText().toString();
    }

    private static String unit(AdPlacement placement) {
        return "Ad for " + AdManager.getInstance().getAdUnitId(placement.ordinal());
    }

    @Test
    public void detailReloadsTheItemAndInstallOpensTheMarketWithTheReferrer() throws Exception {
        ThemeStoreThemeDetailActivity detail = start("theme1", "com.example.theme.ocean", "u");
        // Only the key, package and URLs were passed in, so the expected name arriving shows the
        // item was fetched again. The wait also requires the preview image to have been requested.
        LocalServer.await(() -> "Ocean Keyboard Theme".equals(detail.item.name)
                && LocalServer.requested("GET /images/theme1_preview.png"));
        assertTrue(detail.actionButton.isEnabled());
        // The application shadow records activity starts from every context. Clearing it first
        // leaves only the intent from the click.
        shadowOf(app).clearNextStartedActivities();
        detail.actionButton.performClick();
        // The referrer is URL-encoded inside the market URI.
        // utm_source=OEMThemeDownloadshortcut&utm_content=<app package> becomes
        // utm_source%3DOEMThemeDownloadshortcut%26utm_content%3D<app package>, with %3D standing
        // for = and %26 for &.
        assertEquals("market://details?id=com.example.theme.ocean&referrer=utm_source%3D"
                        + "OEMThemeDownloadshortcut%26utm_content%3D" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void installedPackageDisablesTheButtonAndNoUrlDoesNothing() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers the package with Robolectric's package manager, so the page treats it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertFalse(start(null, "com.example.installed", "u").actionButton.isEnabled());

        // This package is not installed, so the button stays enabled. With no url, though, the
        // click must start nothing and leave the page open.
        ThemeStoreThemeDetailActivity detail = start(null, "com.example.other", null);
        assertTrue(detail.actionButton.isEnabled());
        shadowOf(app).clearNextStartedActivities();
        detail.actionButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void nativeAdIsTakenFromTheCacheElseLoadedWithOneFallback() {
        // Loads an ad for the Detail placement into AdManager before any page exists. The idle
        // runs the posted fill, so the first page is expected to show that cached ad.
        AdManager.getInstance().loadNativeAd(app, AdPlacement.Native_Theme_Store_Detail.ordinal(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unit(AdPlacement.Native_Theme_Store_Detail), adHeadline(start(null, "p", null)));

        // Removes that ad and maps the placement to "none", so the new page must load an ad
        // itself. It falls back to the Default placement, and 100 ms of main-looper time must be
        // enough for both attempts.
        AdManager.getInstance().takeNativeAd(AdPlacement.Native_Theme_Store_Detail.ordinal());
        AdManager.adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Detail.ordinal(), "none");
        ThemeStoreThemeDetailActivity detail = start(null, "p", null);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(unit(AdPlacement.Native_Theme_Store_Detail_Default), adHeadline(detail));
    }
}
