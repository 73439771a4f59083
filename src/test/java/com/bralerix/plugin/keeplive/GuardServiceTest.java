/*
 * Drives a plain Activity through pause and resume with the static AdConfig flags switched, and
 * reads started services from the application shadow. The finally block turns both flags off
 * because they are global.
 */
package com.bralerix.plugin.keeplive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {

    /** Each activity resume starts GuardService while guardEnabled and keepAliveEnabled are on; else none. */
    @Test
    public void startedOnResumeWhileEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        AdConfig.guardEnabled = true;
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            // With only guardEnabled on, the resume in setup starts no service.
            assertNull(shadowOf(app).getNextStartedService());
            AdConfig.keepAliveEnabled = true;
            // Turning keepAliveEnabled on takes effect on the next resume.
            controller.pause().resume();
            Intent guard = shadowOf(app).getNextStartedService();
            assertEquals(GuardService.class.getName(), guard.getComponent().getClassName());
            controller.pause().resume();
            // A second resume starts the service again, not only the first time.
            assertNotNull(shadowOf(app).getNextStartedService());
        } finally {
            AdConfig.guardEnabled = false;
            AdConfig.keepAliveEnabled = false;
        }
    }
}
