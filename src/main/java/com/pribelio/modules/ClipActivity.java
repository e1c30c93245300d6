/*
 * Lets the user pick a start and end time inside one media item while it plays, then passes that
 * range to ConverterActivity. initView reads the MediaInfo from the intent, connects a
 * PlayerHelper to the player view, builds a VideoRangeSeekBar, and uses TimerViewModel ticks to
 * keep playback inside the range. The shared state is startTime and endTime, in milliseconds.
 * Seek-bar callbacks, the four step buttons and the ClipDialog result all write these two values,
 * and updateStartLabels and updateEndLabels push them back to the bar and the text views. The OK
 * menu action copies the range into the AudioLabel and starts the conversion, but only when the
 * range is not the whole duration.
 */
package com.pribelio.modules;

import app.base.common.util.CommonUtils;
import app.core.media.PlayerHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseActivity;
import com.pribelio.common.TimerViewModel;
import com.pribelio.databinding.ActivityClipBinding;
import com.pribelio.widget.VideoRangeSeekBar;

import media.video.editor.R;

public class ClipActivity extends BaseActivity implements VideoRangeSeekBar.VideoRangeSeekBarListener {


    public VideoRangeSeekBar rangeSeekBar;
    public PlayerHelper player;

    public MediaInfo mediaInfo;
    public AudioLabel audioLabel;

    /**
     * Milliseconds that each plus or minus button moves one edge of the range, so 1000 is one
     * second per tap.
     */
    public long clipStep = 1000;
    /**
     * Starts at 0 by default. endTime is set to the full media duration in initView, so the first
     * range covers the whole item.
     */
    public long startTime;
    public long endTime;
    public Vibrator vibrator;

    /**
     * Puts the MediaInfo under "key_media_info", the same key that initView reads back.
     */
    public static void start(Context context, MediaInfo mediaInfo) {
        Intent intent = new Intent(context, ClipActivity.class);
        intent.putExtra("key_media_info", mediaInfo);
        context.startActivity(intent);
    }

    @Override
    public ViewModel obtainViewModel() {
        return createViewModel(TimerViewModel.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_clip;
    }

    @Override
    public void initView() {
        // Used only for the 80 ms buzz on each step-button tap.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ((ActivityClipBinding) binding).setClip(this);
        // The tool bar, data source, range bar and audioLabel are created only when this extra is
        // present.
        mediaInfo = getIntent().getParcelableExtra("key_media_info");
        player = new PlayerHelper();
        player.init(this);
        PlayerView playerView = ((ActivityClipBinding) binding).videoView;
        playerView.setPlayer(player.exoPlayer);
        playerView.setKeepScreenOn(true);
        // Playback starts as soon as the source is ready, and the isPlaying listener below then
        // starts the timer.
        player.setPlayWhenReady(true);

        if (mediaInfo != null) {
            setupToolbar(((ActivityClipBinding) binding).toolbar, mediaInfo.displayName);
            player.setDataSource(mediaInfo.mediaUri);
            // Because the range starts as 0 to duration, pressing OK without changing anything
            // hits the full-range check in onOptionsItemSelected.
            endTime = mediaInfo.duration;
            ((ActivityClipBinding) binding).startTimeText.setText(CommonUtils.formatTime(0));
            ((ActivityClipBinding) binding).endTimeText.setText(CommonUtils.formatTime(endTime));

            audioLabel = createAudioLabel(0);
            audioLabel.width = mediaInfo.dateAdded;
            audioLabel.height = mediaInfo.dateModified;
            ((ActivityClipBinding) binding).showTimeDialogButton.setText(CommonUtils.formatTime(endTime - startTime));

            rangeSeekBar = new VideoRangeSeekBar(this);
            rangeSeekBar.setColor(ContextCompat.getColor(this, R.color.colorRedLight));
            // Converts a 64 dp bar height to pixels, rounded to the nearest pixel; at density 2.0
            // this is 64 * 2 + 0.5 = 128.5, which becomes 128 px.
            float density = getResources().getDisplayMetrics().density;
            int height = (int) (64 * density + 0.5f);
            ((ActivityClipBinding) binding).rangeView.addView(rangeSeekBar, ViewGroup.LayoutParams.MATCH_PARENT, height);
            // The bar gets the same URI that the player plays.
            rangeSeekBar.setVideoSource(this, Uri.parse(mediaInfo.mediaUri));
            rangeSeekBar.setOnVideoRangeSeekBarListener(this);
        }

        // The timer only runs while the player is playing
        Player.EventListener listener = new Player.EventListener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    // The timer is stopped before tickRunnable is posted with no delay, so each
                    // start of playback restarts ticking from a stopped timer.
                    TimerViewModel model = (TimerViewModel) viewModel;
                    model.stopTimer();
                    model.handler.postDelayed(model.tickRunnable, 0L);
                } else {
                    ((TimerViewModel) viewModel).stopTimer();
                }
            }
        };
        // The listener is registered only when PlayerHelper has created an exoPlayer; otherwise no
        // timer ever starts.
        SimpleExoPlayer exoPlayer = player.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.verifyApplicationThread();
            exoPlayer.player.listeners.addIfAbsent(new BasePlayer.ListenerHolder(listener));
        }
        // Keeps playback inside the selected range
        ((TimerViewModel) viewModel).elapsed.observe(this, aLong -> {
            // On each tick, a position below the range sends the player to startTime, a position
            // past it stops playing, and only inside the range does the bar's play marker move.
            if (player.getCurrentPosition() < startTime) {
                Player activePlayer = player.exoPlayer;
                if (activePlayer != null) {
                    activePlayer.seekTo(activePlayer.getCurrentWindowIndex(), startTime);
                }
            } else if (player.getCurrentPosition() > endTime) {
                SimpleExoPlayer activePlayer = player.exoPlayer;
                if (activePlayer != null) {
                    activePlayer.setPlayWhenReady(false);
                }
            } else {
                // The marker position is a fraction of the full duration, not of the range; 15000
                // ms into a 60000 ms item gives 0.25.
                float playProgress = (float) player.getCurrentPosition() / (float) player.getDuration();
                rangeSeekBar.setPlayProgress(playProgress);
            }
        });
    }

    @Override
    public void onLeftProgressChanged(float progress) {
        // The bar reports a 0 to 1 fraction of the whole duration; 0.1 on a 60000 ms item makes
        // startTime 6000.
        startTime = (long) (progress * (float) player.getDuration());
        ((ActivityClipBinding) binding).startTimeText.setText(CommonUtils.formatTime(startTime));
        ((ActivityClipBinding) binding).showTimeDialogButton.setText(CommonUtils.formatTime(endTime - startTime));
    }

    @Override
    public void onRightProgressChanged(float progress) {
        // Same conversion as the left edge; 0.75 on 60000 ms gives an endTime of 45000.
        endTime = (long) (progress * (float) player.getDuration());
        ((ActivityClipBinding) binding).endTimeText.setText(CommonUtils.formatTime(endTime));
        ((ActivityClipBinding) binding).showTimeDialogButton.setText(CommonUtils.formatTime(endTime - startTime));
    }

    @Override
    public void onPlayProgressChanged(float progress) {
        // Dragging the play marker seeks the player to the same fraction of the duration, in the
        // current window.
        long time = (long) (progress * (float) player.getDuration());
        Player exoPlayer = player.exoPlayer;
        if (exoPlayer != null) {
            exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), time);
        }
    }

    /**
     * Drag start and end need no handling here.
     */
    @Override
    public void didStartDragging() {

    }

    @Override
    public void didStopDragging() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clip, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_ok) {
            // The range is copied into the label before the check, so the label holds it either
            // way.
            audioLabel.startMillis = startTime;
            audioLabel.endMillis = endTime;
            // Converting the untouched full range is refused with a toast; on a 60000 ms item, 0
            // to 60000 is rejected while 0 to 59000 is converted.
            if (audioLabel.startMillis == 0 && audioLabel.endMillis == mediaInfo.duration) {
                CommonUtils.showToast(this, getString(R.string.check_clip_range));
            } else {
                ConverterActivity.startConversion(this, mediaInfo, audioLabel);
            }
        }
        // Every menu item is reported as handled, including items other than action_ok.
        return true;
    }

    public void clickEndTimeAdd(View v) {
        vibrator.vibrate(80);
        // The end is already at the duration, so nothing moves.
        if (endTime == player.getDuration()) {
            return;
        }

        // Within one step of the end, the edge snaps to the duration instead; at a duration of
        // 60000, an endTime of 59500 becomes 60000 while 58000 becomes 59000.
        if (endTime > player.getDuration() - clipStep) {
            endTime = player.getDuration();
        } else {
            endTime += clipStep;
        }
        updateEndLabels();
    }

    public void clickEndTimeLess(View v) {
        vibrator.vibrate(80);
        // The shortest allowed range is the duration times the bar's minimum progress gap; a gap
        // of 0.05 on 60000 ms would be 3000 ms.
        float minProgressDiff = rangeSeekBar.getMinProgressDiff();
        float currentDiff = endTime - startTime;
        float minDiff = player.getDuration() * minProgressDiff;
        if (currentDiff == minDiff) {
            return;
        }

        // If a full step would make the range shorter than the minimum, end is put exactly at
        // start plus the minimum; with start 10000 and a 3000 minimum, an end of 13500 becomes
        // 13000, while an end of 20000 steps to 19000.
        if (endTime - startTime < minDiff + clipStep) {
            endTime = (long) (startTime + player.getDuration() * minProgressDiff);
        } else {
            endTime -= clipStep;
        }
        updateEndLabels();
    }

    public void clickStartTimeAdd(View v) {
        vibrator.vibrate(80);
        // Mirrors clickEndTimeLess from the left side: start moves right by one step, or only as
        // far as end minus the minimum length.
        float minProgressDiff = rangeSeekBar.getMinProgressDiff();
        float currentDiff = endTime - startTime;
        float minDiff = player.getDuration() * minProgressDiff;
        if (currentDiff == minDiff) {
            return;
        }

        if (endTime - startTime < minDiff + clipStep) {
            startTime = (long) (endTime - player.getDuration() * minProgressDiff);
        } else {
            startTime += clipStep;
        }
        updateStartLabels();
    }

    public void clickStartTimeLess(View v) {
        vibrator.vibrate(80);
        // Start is already at 0, so nothing changes.
        if (startTime == 0) {
            return;
        }

        // A start less than one step from 0 snaps to 0; 700 becomes 0, while 5000 becomes 4000.
        if (startTime < clipStep) {
            startTime = 0;
        } else {
            startTime -= clipStep;
        }
        updateStartLabels();
    }

    public void showTimeDialog(View v) {
        ClipDialog dialog = new ClipDialog();
        Bundle args = new Bundle();
        // param1 to param3 are the keys that ClipDialog.onCreate reads back as start, end and
        // total duration.
        args.putLong("param1", startTime);
        args.putLong("param2", endTime);
        args.putLong("param3", mediaInfo.duration);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "clipDialog");
        // The callback sets both edges before refreshing, so the length label shown by each update
        // sees the new pair.
        dialog.listener = (startMillis, endMillis) -> {
            startTime = startMillis;
            endTime = endMillis;
            updateStartLabels();
            updateEndLabels();
        };
    }

    public final void updateStartLabels() {
        // Turns milliseconds back into the bar's fraction; 6000 of 60000 gives 0.1.
        float progress = (float) startTime / (float) player.getDuration();
        rangeSeekBar.setLeftProgress(progress);
        ((ActivityClipBinding) binding).startTimeText.setText(CommonUtils.formatTime(startTime));
        ((ActivityClipBinding) binding).showTimeDialogButton.setText(CommonUtils.formatTime(endTime - startTime));
    }

    public final void updateEndLabels() {
        // Same as updateStartLabels for the right edge; 45000 of 60000 gives 0.75.
        float progress = (float) endTime / (float) player.getDuration();
        rangeSeekBar.setRightProgress(progress);
        ((ActivityClipBinding) binding).endTimeText.setText(CommonUtils.formatTime(endTime));
        ((ActivityClipBinding) binding).showTimeDialogButton.setText(CommonUtils.formatTime(endTime - startTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the screen goes away; the check covers a destroy that comes before
        // initView created it.
        if (player != null) {
            player.release();
        }
    }
}
