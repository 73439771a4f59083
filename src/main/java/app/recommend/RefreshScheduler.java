/*
 * Constructing one builds a ten-second countdown that resets requestCount when it finishes, and
 * starts the shared repository's recommend and locker loads; refresh cancels every call the
 * repository has recorded.
 */
package app.recommend;

import android.os.CountDownTimer;

public class RefreshScheduler {

    private CountDownTimer timer;

    private int requestCount;

    public RefreshScheduler() {
        initTimer();
        ContentRepository.getInstance().loadRecommend();
        ContentRepository.getInstance().loadHiLocker();
    }

    private void initTimer() {
        // The null guard means repeated calls keep the first timer.
        if (timer == null) {
            timer = new CountDownTimer(10000L, 10000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    requestCount = 0;
                }
            };
        }
    }


    public void refresh() {
        ContentRepository.getInstance().cancelAll();
    }
}
