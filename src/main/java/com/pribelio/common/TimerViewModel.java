/*
 * Counts elapsed time in whole seconds as a LiveData value, by sending a handler message on each
 * tick. It stops when stopTimer is called or the view model is cleared.
 */
package com.pribelio.common;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;

/**
 * The timer runs only once tickRunnable is posted. It then reposts itself every 1000 ms until
 * stopTimer, and each tick adds 1000 ms to elapsed.
 */
public class TimerViewModel extends BaseViewModel {

    /**
     * Holds milliseconds, null until the first tick. The first tick sets it to 1000 as soon as
     * tickRunnable runs, and later ticks give 2000, 3000 and so on.
     */
    public MutableLiveData<Long> elapsed = new MutableLiveData<>();
    /**
     * The handler holds the view model only weakly, so queued messages do not keep it alive.
     */
    public TimerHandler handler = new TimerHandler(this);

    public Runnable tickRunnable = new Runnable() {
        public void run() {
            // The message is sent before the next run is scheduled, so the count rises as soon as
            // the runnable is posted, not after the first second.
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    public void stopTimer() {
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onCleared() {
        stopTimer();
        super.onCleared();
    }

    public static class TimerHandler extends Handler {

        public WeakReference<TimerViewModel> modelRef;

        public TimerHandler(TimerViewModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view model has been collected are dropped.
            if (modelRef.get() == null) {
                return;
            }
            TimerViewModel timerViewModel = modelRef.get();
            if (msg.what == 0) {
                Long elapsed = timerViewModel.elapsed.getValue();
                // postValue delivers on the main thread later. A null value starts the count at
                // 1000; otherwise 1000 is added.
                timerViewModel.elapsed.postValue(elapsed == null ? 1000L : elapsed + 1000L);
            }
        }
    }
}
