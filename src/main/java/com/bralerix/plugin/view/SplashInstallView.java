/*
 * The constructor inflates the content into this layout, shows the app's own icon as the logo and
 * builds a pulse animator that scales the button to 108% and back every 600 ms, endlessly. The
 * setters replace the logo, description and round image, the last from a resource or from a URL
 * loaded through Glide. The host drives the pulse by calling resume and pause from its lifecycle
 * and the two dialog hooks when a dialog opens and closes.
 */
package com.bralerix.plugin.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AppNameResolver;
import com.bumptech.glide.Glide;

import base.util.InstallClickHandler;

/**
 * Root of the install page: logo, round image, description and a pulsing install button. The
 * button runs the install click handler for the keyboard unless a presenter sets its own listener.
 * The pulse runs between resume and pause and stops while a dialog is shown.
 */
public class SplashInstallView extends FrameLayout {

    private ImageView logoView;
    private ImageView roundImageView;
    private TextView descriptionView;
    private View installButton;
    private ValueAnimator pulseAnimator;

    public SplashInstallView(Context context) {
        this(context, null);
    }

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_splash_install_content, this, true);
        logoView = (ImageView) findViewById(R.id.splash_install_logo);
        roundImageView = (ImageView) findViewById(R.id.splash_install_round_image);
        descriptionView = (TextView) findViewById(R.id.splash_install_description);
        installButton = findViewById(R.id.splash_install_button);
        // Default logo is the application's icon resource, until setLogo replaces it.
        logoView.setImageResource(context.getApplicationInfo().icon);
        installButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so the default click needs the view to be
                // inflated with an activity.
                new InstallClickHandler().handle(AppNameResolver.INSTANCE.getAppName(getContext()),
                        (Activity) getContext());
            }
        });
        // Both axes scale from 1 to 1.08 over 600 ms; with REVERSE and INFINITE repeat the button
        // grows and shrinks without end.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(installButton,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.08f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.08f)).setDuration(600L);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void setInstallDescription(CharSequence description) {
        descriptionView.setText(description);
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
    }

    public void setRoundImageResource(int resId) {
        roundImageView.setImageResource(resId);
    }

    public void setRoundImageUrl(String url) {
        Glide.with(getContext()).load(url).into(roundImageView);
    }

    public void setOnInstallListener(View.OnClickListener listener) {
        // A view keeps one click listener, so this replaces the default install handler.
        installButton.setOnClickListener(listener);
    }

    public void pause() {
        // Has no effect if the animator has not started yet.
        pulseAnimator.pause();
    }

    public void resume() {
        // The first resume starts the pulse; later ones continue a paused run rather than
        // restarting from scale 1.
        if (pulseAnimator.isStarted()) {
            pulseAnimator.resume();
        } else {
            pulseAnimator.start();
        }
    }

    /**
     * A dialog shown before the first resume leaves the pulse unstarted until the dismissal starts
     * it.
     */
    public void onDialogShown() {
        pause();
    }

    public void onDialogDismissed() {
        resume();
    }
}
