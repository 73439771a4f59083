/*
 * Drives RateDialogHelper.showIfNeeded on a Robolectric activity and checks the dialog, the
 * preference flag that stops it from showing twice, and the intent each button starts. After each
 * show, both the main looper and the App worker handler's looper are idled, since work may be
 * posted to either. clearFlag wipes the preferences so the dialog can be shown again within one
 * test. The offline test toggles the shadow network state.
 */
package app.ratedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import base.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RateDialogHelper helper = new RateDialogHelper(activity);
    /**
     * Running total of calls to the dismiss callback passed to showIfNeeded; the tests assert on
     * it.
     */
    private int dismissed;

    /**
     * expected is the value showIfNeeded must return. The result is ShadowDialog's latest dialog,
     * which is null when no dialog has been shown in this test.
     */
    private Dialog show(boolean expected) {
        assertEquals(expected, helper.showIfNeeded(activity, d -> dismissed++));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clearFlag() {
        // Clearing all preferences removes the shown flag, so showIfNeeded returns true again.
        PreferenceUtils.getPreferences(app).edit().clear().commit();
    }

    /** Shown once online with its layout and style, flag written; rate opens this app's market page. */
    @Test
    public void showsOnceAndRateOpensMarket() {
        Dialog dialog = show(true);
        assertTrue(dialog.isShowing());
        // The cast needs the dialog context to be a ContextThemeWrapper; its theme id proves the
        // rate style was applied.
        assertEquals(R.style.KKTheme_RateDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals(app.getString(R.string.rate_dialog_title),
                ((TextView) dialog.findViewById(R.id.rate_dialog_title)).getText().toString());
        // Both the instance check and the static check turn false as soon as the dialog shows,
        // before any button is pressed.
        assertFalse(helper.shouldShow());
        assertFalse(RateDialogHelper.shouldShowRate(activity));
        click(dialog, R.id.rate_dialog_rate);
        Intent market = shadowOf(app).getNextStartedActivity();
        // The referrer is URL-encoded: %3D is "=", giving utm_source=OEMThemeDownload_theme_rate.
        assertEquals("market://details?id=" + app.getPackageName()
                + "&referrer=utm_source%3DOEMThemeDownload_theme_rate", market.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed);
        // A fresh helper also returns false, so the flag lives in preferences and not in the
        // instance; a null dismiss callback gives no error when nothing is shown.
        assertFalse(new RateDialogHelper(activity).showIfNeeded(activity, null));
    }

    /** Feedback starts the mail intent, or toasts without a mail app; cancel dismisses. */
    @Test
    public void feedbackAndCancel() {
        click(show(true), R.id.rate_dialog_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(1, dismissed);
        clearFlag();
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // leads to the no-email-client toast.
        shadowOf(app).checkActivities(true);
        click(show(true), R.id.rate_dialog_feedback);
        assertEquals("There is no email client in your app!", ShadowToast.getTextOfLatestToast());
        clearFlag();
        Dialog dialog = show(true);
        click(dialog, R.id.rate_dialog_cancel);
        assertFalse(dialog.isShowing());
        // This test showed the dialog three times and closed it each time with a button, so the
        // callback ran three times.
        assertEquals(3, dismissed);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Offline nothing shows and the flag stays unset. */
    @Test
    public void offlineShowsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(show(false));
        assertFalse(RateDialogHelper.shouldShowRate(activity));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, shouldShow is true again, which proves the offline attempt wrote no flag.
        assertTrue(helper.shouldShow());
    }
}
