package com.bralerix.plugin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Default channel (type 4, main flavor): the theme broadcast to the keyboard, then MainActivity finishes. */
    @Test
    public void appliesThemeAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent theme = sent.get(sent.size() - 1);
        assertEquals(StartSandbox.keyboard(app), theme.getAction());
        assertEquals(app.getPackageName(), theme.getStringExtra("themepackname"));
        assertEquals(app.getString(R.string.app_name), theme.getStringExtra("themename"));
        assertFalse(theme.getBooleanExtra("show_toast", true));
        assertTrue(activity.isFinishing());
    }
}
