/*
 * Wraps an Android CountDownTimer that calls a listener once the given duration has elapsed; ticks
 * at each step interval are ignored. cancel stops the current timer and clears the field, so
 * calling it twice or before start does nothing.
 */
package app.inappmessage.timer;

import android.os.CountDownTimer;

import javax.inject.Inject;

public class CountdownTimerHelper {

    public CountDownTimer countDownTimer;

    @Inject
    public CountdownTimerHelper() { }

    public void start(final TimerListener listener, long duration, long step)
    {
        countDownTimer = new CountDownTimer(duration, step) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A null listener lets the timer run out with no effect.
                if(listener != null) {
                    listener.onTimerFinished();
                }
            }
        }.start();
    }

    public void cancel()
    {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface TimerListener {
        void onTimerFinished();
    }
}
