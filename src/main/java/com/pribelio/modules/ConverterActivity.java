/*
 * Runs one ffmpeg job, either a single clip or a concatenation of several files. It shows progress
 * while the job runs and registers the result when it succeeds. initView builds the command and
 * runs LibFfmpeg.runProcess on the disk executor. Meanwhile a separate thread polls
 * LibFfmpeg.getProgressNew every 50 ms and sends the result to ProgressHandler, which shows a
 * percentage, the elapsed time and the output size. The volatile progress field links the two
 * threads: the poller loops while it is 1000, and the job thread overwrites it when it finishes.
 * On success, the main thread shows the result, inserts a MediaStore row, reads the file's
 * metadata and saves a MediaInfo through ConverterViewModel.
 */
package com.pribelio.modules;

import app.base.common.util.CommonUtils;
import app.core.util.MetadataRetrieverHolder;
import app.media.image.loader.ImageLoaderProvider;
import lib.media.util.MediaTypeUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;

import com.pribelio.app.App;
import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseActivity;
import com.pribelio.databinding.ActivityConverterBinding;

import ffmpeg.ffmpeg.LibFfmpeg;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import media.video.editor.R;

public class ConverterActivity extends BaseActivity {

    /**
     * Public DCIM directory path with a trailing separator, so a file name can be appended
     * directly.
     */
    public static String defaultOutputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator;

    /**
     * Holds the activity only weakly, so messages still queued after the activity is collected are
     * dropped.
     */
    public static class ProgressHandler extends Handler {
        public WeakReference<ConverterActivity> activityRef;

        public ProgressHandler(ConverterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            handleProgressMessage(activityRef.get(), msg);
        }
    }

    /**
     * Created while the activity is constructed, so its messages are handled on that thread's
     * looper, where the progress views can be updated.
     */
    public ProgressHandler progressHandler = new ProgressHandler(this);
    public MediaInfo sourceMediaInfo;
    public AudioLabel audioLabel;
    public MediaInfo convertedInfo;
    /**
     * 1000 marks a job still running and keeps the poller looping. runProcess replaces it, and 0
     * means success; -1 means no command was built.
     */
    public volatile int progress = 1000;
    /**
     * Static, and overwritten by each job in initView before it is used.
     */
    public static String outputPath = defaultOutputDir;
    /**
     * Expected output length in milliseconds, used as the denominator for the progress percentage.
     */
    public long totalDuration;

    @Override
    public ViewModel obtainViewModel() {
        return createViewModel(ConverterViewModel.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_converter;
    }

    /**
     * Starts a single-clip job; ClipActivity calls this with the range stored in the label.
     */
    public static void startConversion(Context context, MediaInfo srcInfo, AudioLabel label) {
        Intent intent = new Intent(context, ConverterActivity.class);
        intent.putExtra("key_media_info", srcInfo);
        intent.putExtra("key_audio_label", label);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ((ActivityConverterBinding) binding).setActivity(this);
        setupToolbar(((ActivityConverterBinding) binding).toolbar, "");

        Intent intent = getIntent();
        audioLabel = intent.getParcelableExtra("key_audio_label");
        sourceMediaInfo = intent.getParcelableExtra("key_media_info");
        // Building the command and running ffmpeg both block, so they run on the disk executor.
        App.executors.diskIO.execute(() -> {
            String[] command = null;
            // Action 0 is a single clip from ClipActivity. Other actions concatenate the list
            // passed by startWithList, and its durations are summed for the progress percentage.
            if (audioLabel.action == 0) {
                // A single clip copies the codec and keeps the source extension; a range of 6000
                // to 21000 gives a totalDuration of 15000.
                audioLabel.copyCodec = true;
                totalDuration = audioLabel.endMillis - audioLabel.startMillis;
                outputPath = defaultOutputDir + audioLabel.title + sourceMediaInfo.extension;
                command = LibFfmpeg.buildClipCommand(sourceMediaInfo.path, audioLabel, outputPath);
            } else {
                // A concatenated output is always named with ".mp4", whatever the inputs are.
                outputPath = defaultOutputDir + audioLabel.title + ".mp4";
                // With no list under this key, or a list file that can't be written, command stays
                // null and nothing runs.
                ArrayList<MediaInfo> videoQueue = getIntent().getParcelableArrayListExtra("key_media_info_list");
                if (videoQueue != null) {
                    for (MediaInfo info : videoQueue) {
                        // Input lengths add up to the expected output; clips of 20000 and 40000
                        // give 60000.
                        totalDuration += info.duration;
                    }
                    command = LibFfmpeg.buildConcatCommand(videoQueue, outputPath);
                }
            }

            if (command == null) {
                // -1 ends the polling loop without showing a result.
                progress = -1;
                return;
            }
            // Blocks until ffmpeg exits; the return value replaces 1000, which stops the poller,
            // and a non-zero value leaves the screen in its progress state.
            progress = LibFfmpeg.runProcess(command);
            if (progress != 0) return;

            // View changes and the MediaStore insert run on the main thread.
            App.executors.mainThread.execute(() -> {
                ((ActivityConverterBinding) binding).completedGroup.setVisibility(View.VISIBLE);
                ((ActivityConverterBinding) binding).progressView.setVisibility(View.INVISIBLE);
                ((ActivityConverterBinding) binding).completedPathText.setVisibility(View.INVISIBLE);
                ((ActivityConverterBinding) binding).completedText.setText(String.format(getString(R.string.save_tip), outputPath));

                ImageLoaderProvider.get().display(this, outputPath, ((ActivityConverterBinding) binding).playButton);

                ContentValues values = new ContentValues();
                // The display name is the text after the last "/", so ".../DCIM/clip.mp4" gives
                // "clip.mp4".
                values.put(MediaStore.Video.Media.DISPLAY_NAME, outputPath.substring(outputPath.lastIndexOf("/") + 1));
                values.put(MediaStore.Video.Media.TITLE, audioLabel.title);
                values.put(MediaStore.Video.Media.DATA, outputPath);
                Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    MediaMetadataRetriever mmr = MetadataRetrieverHolder.getInstance().retriever;
                    mmr.setDataSource(outputPath);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    // Duration, width and height must all be plain digit strings; if any is
                    // missing or not numeric, no MediaInfo is built, convertedInfo stays null and
                    // clickPlay does nothing.
                    if (duration != null && duration.matches("\\d+")) {
                        int durationValue = Integer.parseInt(duration);
                        if (width != null && width.matches("\\d+")) {
                            int widthValue = Integer.parseInt(width);
                            if (height != null && height.matches("\\d+")) {
                                int heightValue = Integer.parseInt(height);
                                MediaInfo mediaInfo = new MediaInfo();
                                mediaInfo.path = outputPath;
                                String parentPath = outputFile.getParent();
                                if (!TextUtils.isEmpty(parentPath)) {
                                    mediaInfo.lastModified = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                                }
                                String mimeType = MediaTypeUtils.getMimeType(outputPath);
                                mediaInfo.displayName = audioLabel.title;
                                mediaInfo.folder = outputPath.substring(outputPath.lastIndexOf("/") + 1);
                                mediaInfo.extension = outputPath.substring(outputPath.lastIndexOf("."));
                                mediaInfo.duration = durationValue;
                                mediaInfo.size = outputFile.length();
                                // A file MediaStore did not take is kept under its file URI.
                                mediaInfo.mediaUri = (uri != null ? uri : Uri.fromFile(outputFile)).toString();
                                // Width and height go into dateAdded and dateModified, the fields
                                // that ClipActivity copies into its AudioLabel's width and height.
                                mediaInfo.dateAdded = widthValue;
                                mediaInfo.dateModified = heightValue;
                                mediaInfo.mimeType = mimeType;
                                mediaInfo.mediaType = 2;
                                convertedInfo = mediaInfo;
                                ConverterViewModel model = (ConverterViewModel) viewModel;
                                // The database insert runs back on the disk executor, not on the
                                // main thread.
                                App.executors.diskIO.execute(() -> model.saveMediaInfo(mediaInfo));
                            }
                        }
                    }
                }
            });
        });

        // Polls the conversion progress until the process has finished
        new Thread(() -> {
            // Keeps going until the job thread writes a result or -1 into progress.
            while (progress == 1000) {
                try {
                    // A 50 ms sleep gives at most about 20 updates a second; an interrupt is only
                    // logged, and the loop continues.
                    Thread.sleep(50);
                    String progressNew = LibFfmpeg.getProgressNew();
                    Message message = new Message();
                    // 101 is the only message code that handleProgressMessage acts on.
                    message.what = 101;
                    message.obj = progressNew;
                    progressHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void handleProgressMessage(ConverterActivity activity, Message msg) {
        int currentProgress;
        if (msg.what == 101) {
            String progressStr = (String) msg.obj;
            if (!TextUtils.isEmpty(progressStr)) {
                // The progress is reported as "seconds,bytes"
                String[] split = TextUtils.split(progressStr, ",");
                // Seconds become milliseconds and are compared with totalDuration; "12.5,1048576"
                // against 50000 gives 12500 / 50000 * 100 = 25 percent.
                float elapsedMillis = Float.parseFloat(split[0]) * 1000.0F;
                currentProgress = (int) (elapsedMillis / (float) activity.totalDuration * 100);
                // Capped at 100. A totalDuration of 0 makes the float division Infinity, which the
                // int cast turns into Integer.MAX_VALUE and this cap brings to 100.
                if (currentProgress > 100) currentProgress = 100;
                long size = Long.parseLong(split[1]);
                String sizeText;
                if (size <= 0L) {
                    sizeText = "0";
                } else {
                    String[] units = {"b", "kb", "M", "G", "T"};
                    double sizeValue = size;
                    // The unit comes from the base-1024 logarithm of the size; 1048576 gives index
                    // 2 and "1 M", and 1536 gives index 1 and "1.5 kb".
                    int unitIndex = (int) (Math.log10(sizeValue) / Math.log10(1024.0));
                    sizeText = new DecimalFormat("#,##0.##").format(sizeValue / Math.pow(1024.0, unitIndex)) + " " + units[unitIndex];
                }
                ((ActivityConverterBinding) activity.binding).completedPathText.setText("Time:" + CommonUtils.formatTime((long) Float.parseFloat(split[0]) * 1000L) + "   Size:" + sizeText);
                ((ActivityConverterBinding) activity.binding).progressView.setProgress(currentProgress);
            }
        }
    }

    public void clickPlay(View v) {
        // Stays null until the success block has read valid metadata, so a tap before then does
        // nothing.
        if (convertedInfo != null) {
            PlayActivity.launchPlayer(this, convertedInfo, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The running ffmpeg process is cancelled before the screen closes.
        LibFfmpeg.cancelProcess();
        super.onBackPressed();
    }

    /**
     * The list path is taken only when label.action is non-zero.
     */
    public static void startWithList(Context context, ArrayList<MediaInfo> videoQueue, AudioLabel label) {
        Intent intent = new Intent(context, ConverterActivity.class);
        intent.putExtra("key_media_info_list", videoQueue);
        intent.putExtra("key_audio_label", label);
        context.startActivity(intent);
    }

}
