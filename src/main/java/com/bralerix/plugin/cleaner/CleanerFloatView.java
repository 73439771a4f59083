/*
 * Full-window prompt view whose look and target depend on an integer type from 0 to 6. The
 * constructor inflates the layout, binds the child views and maps the type to a name. For types 4
 * to 6 it also restyles the view as a battery prompt and builds the intent to launch. Last, it
 * wires the close and action buttons: both dismiss the view through FloatWindowManager, and the
 * action button also starts the prepared intent when one exists.
 */
package com.bralerix.plugin.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.R;

public class CleanerFloatView extends FrameLayout {
    private LayoutInflater inflater;
    private int viewType;

    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private FlashButton actionButton;
    private String typeName;

    private Context context;

    /**
     * The call order matters: setupBatteryLayout, reached from resolveTypeName, writes to
     * descView, titleView, iconView and actionButton, so bindViews must run before it.
     */
    public CleanerFloatView(Context context, int type) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        viewType = type;
        inflateLayout();
        bindViews();
        resolveTypeName();
        setupClickListeners();
    }

    private void inflateLayout() {
        inflater.inflate(R.layout.layout_cleaner_float, this);
    }

    /**
     * Only called for types 4, 5 and 6; type 6 reuses the battery-full background with the USB
     * text.
     */
    private void setupBatteryLayout() {
        View optimizeBg = findViewById(R.id.optimize_bg);
        switch (viewType) {
            case 4:
                optimizeBg.setBackgroundResource(R.drawable.bg_battery_low);
                descView.setText(context.getString(R.string.battery_low_desc));
                break;
            case 5:
                optimizeBg.setBackgroundResource(R.drawable.bg_battery_full);
                descView.setText(context.getString(R.string.battery_full_desc));
                break;
            case 6:
                optimizeBg.setBackgroundResource(R.drawable.bg_battery_full);
                descView.setText(context.getString(R.string.usb_disconnected_desc));
                break;
        }

        titleView.setText(R.string.battery_float_title);
        iconView.setVisibility(View.GONE);
        actionButton.setText(R.string.optimize_now_text);
        // startShine reads the repeat count when it builds its animator, so the count has to be
        // set first.
        actionButton.setRepeatCount(ValueAnimator.INFINITE);
        actionButton.startShine();
        targetIntent = new Intent(context, BatteryOptimizeActivity.class);
        // resolveTypeName sets typeName before this runs, so the extra carries the real type name,
        // for example type_battert_full for type 5.
        targetIntent.putExtra("extra_source_from", getTypeName());
    }

    /**
     * Falls back to UNKNOW when no name was set or the name is empty.
     */
    public String getTypeName() {
        if (TextUtils.isEmpty(typeName)) {
            typeName = "UNKNOW";
        }

        return typeName;
    }

    private void setupClickListeners() {
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ad_close:
                        FloatWindowManager.getInstance().dismiss(context);
                        break;
                    case R.id.optimize_now:
                        FloatWindowManager.getInstance().dismiss(context);
                        launchTarget();
                        break;
                }
            }
        };

        findViewById(R.id.ad_close).setOnClickListener(listener);
        findViewById(R.id.optimize_now).setOnClickListener(listener);
    }

    /**
     * Only setupBatteryLayout sets this. For types 0 to 3 and unknown types it stays null, and the
     * action button just dismisses the view.
     */
    private Intent targetIntent;

    private void resolveTypeName() {
        switch (viewType) {
            // Types 0 to 3 only get a name; the layout keeps its default texts and icon.
            case 0: {
                typeName = "type_cooler";
                break;
            }
            case 1: {
                typeName = "type_booster";
                break;
            }
            case 2: {
                typeName = "type_cleaner";
                break;
            }
            case 3: {
                typeName = "type_install";
                break;
            }
            case 4: {
                typeName = "type_battert_low";
                setupBatteryLayout();
                break;
            }
            case 5: {
                typeName = "type_battert_full";
                setupBatteryLayout();
                break;
            }
            case 6: {
                typeName = "type_usb_disconnected";
                setupBatteryLayout();
                break;
            }
            default: {
                typeName = "UNKNOW";
                break;
            }
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title_view);
        iconView = (ImageView) findViewById(R.id.icon_view);
        descView = (TextView) findViewById(R.id.desc_view);
        actionButton = (FlashButton) findViewById(R.id.optimize_now);
    }

    /**
     * NEW_TASK lets the activity start from a context that may not be an Activity. Only
     * IllegalArgumentException is caught, and the view has already been dismissed by the time this
     * runs.
     */
    private void launchTarget() {
        if (context != null && targetIntent != null) {
            try {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(targetIntent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
