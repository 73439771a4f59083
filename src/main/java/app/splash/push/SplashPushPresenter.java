/*
 * A splash presenter for a push message. onCreate fills the install view with the push logo, the
 * message's impression image and the push description, and wires the install button to open the
 * push through SmartCrossHelper.
 */
package app.splash.push;

import base.ui.presenter.lifecycle.LifecycleCallbacks;

import android.content.Context;
import android.view.View;

import com.bralerix.plugin.R;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.SmartCrossHelper;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class SplashPushPresenter implements LifecycleCallbacks {

    private Context context;
    private SplashInstallView installView;
    /**
     * This must be non-null before onCreate, which reads its impression URL directly.
     */
    private PushMsgContentSmartCrossList pushMessage;

    public SplashPushPresenter(Context context, SplashInstallView installView, PushMsgContentSmartCrossList pushMessage) {
        this.context = context;
        this.installView = installView;
        this.pushMessage = pushMessage;
    }

    @Override
    public void onCreate() {
        installView.setLogo(R.drawable.logo_push);
        installView.setRoundImageUrl(pushMessage.getImpression_url());
        installView.setInstallDescription(context.getText(R.string.install_description_text_with_push));
        installView.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is the source tag passed to openPush along with the message.
                SmartCrossHelper.openPush(context, pushMessage, "keyboard_not_install_push");
                onPushClicked();
            }
        });
        trackPushShown();
    }

    @Override
    public void onPause() {
        installView.pause();
    }

    @Override
    public void onResume() {
        installView.resume();
    }

    private void onPushClicked() {
    }

    private void trackPushShown() {
    }

    @Override
    public void onDestroy() {

    }
}
