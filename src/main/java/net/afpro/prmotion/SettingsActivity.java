/*
 * Binds three switches to stored flags. Each switch starts from the stored value, defaulting to
 * on, and writes the new value on every toggle. The tool notification flag lives in its own named
 * preferences file, while the two battery flags go through the Preferences helper.
 */
package net.afpro.prmotion;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.ToolNotificationManager;

import app.core.data.prefs.Preferences;

/**
 * Switches for the tool notification and the battery notices.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prmotion_settings);
        setTitle(R.string.settings_title);

        // The notification manager listens to this key: turning it off cancels the notification,
        // turning it on posts it again.
        ToolNotificationManager.getInstance(getApplicationContext());
        // The file name and key must match what the notification manager listens to, or the switch
        // no longer affects the notification.
        final SharedPreferences toolPrefs = getSharedPreferences("NEW_SHARED_PREFERENCES", MODE_PRIVATE);
        CompoundButton toolSwitch = (CompoundButton) findViewById(R.id.settings_notification_tool_switch);
        toolSwitch.setChecked(toolPrefs.getBoolean("pref_key_show_notification_tool_show", true));
        // The listener is attached after setChecked, so restoring the stored state does not write
        // it back.
        toolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toolPrefs.edit().putBoolean("pref_key_show_notification_tool_show", isChecked).apply();
            }
        });

        bindSwitch(R.id.settings_battery_switch, "pref_key_battry");
        bindSwitch(R.id.settings_battery_lock_switch, "pref_key_battry_lock");
    }

    /**
     * The battery keys default to on, as the battery receivers read them.
     */
    private void bindSwitch(int switchId, final String key) {
        CompoundButton button = (CompoundButton) findViewById(switchId);
        // Keys are passed as they stand; they must match the keys the battery receivers read.
        button.setChecked(Preferences.getBoolean(this, key, true));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes on every toggle, so nothing needs saving when the activity closes.
                Preferences.putBoolean(SettingsActivity.this, key, isChecked);
            }
        });
    }
}
