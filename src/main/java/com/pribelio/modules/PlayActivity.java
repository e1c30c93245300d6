/*
 * Plays one MediaInfo passed in the launch intent through an ExoPlayer-backed PlayerHelper. When
 * it is launched for screenshots, it offers a button that flashes an overlay and saves a frame of
 * the video surface. launchPlayer packs the media and the screenshot flag; initView reads them,
 * starts playback at once, and ties toolbar visibility to the player controls. clickScreenshot
 * uses PixelCopy for a SurfaceView and draws into a bitmap otherwise, then hands the result to
 * ScreenshotCapture's save task. onDestroy releases the player.
 */
package com.pribelio.modules;

import lib.capture.screenshot.PixelCopyHelper;
import lib.capture.screenshot.PixelCopyListener;
import lib.capture.screenshot.ScreenshotCapture;
import app.base.common.util.CommonUtils;
import app.core.media.PlayerHelper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.CommonActivity;
import com.pribelio.databinding.ActivityPlayBinding;

import media.video.editor.R;

public class PlayActivity extends CommonActivity<ActivityPlayBinding> {

    public PlayerHelper player;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_play;
    }

    @Override
    public void initView() {
        makeStatusBarTransparent();
        binding.setPlayActivity(this);
        // The title starts empty and is replaced by the media's displayName only when media was
        // passed.
        setupToolbar(binding.toolbar, "");
        Intent intent = getIntent();
        MediaInfo mediaInfo = intent.getParcelableExtra("key_media_info");
        boolean isClickScreenshot = intent.getBooleanExtra("key_is_screenshot", false);
        binding.screenshotButton.setVisibility(isClickScreenshot ? View.VISIBLE : View.GONE);
        // Without the media extra no player is created. player stays null and onDestroy skips the
        // release.
        if (mediaInfo != null) {
            setupToolbar(binding.toolbar, mediaInfo.displayName);
            player = new PlayerHelper();
            player.init(this);
            PlayerView videoView = binding.videoView;
            videoView.setPlayer(player.exoPlayer);
            videoView.setKeepScreenOn(true);
            // mediaType 2 is the video marker written by MediaFileViewModel; any other value
            // passes false.
            player.setVideoMode(mediaInfo.mediaType == 2);
            player.setDataSource(mediaInfo.mediaUri);
            SimpleExoPlayer corePlayer = player.exoPlayer;
            if (corePlayer != null) {
                // playWhenReady makes playback begin as soon as the source is prepared.
                corePlayer.setPlayWhenReady(true);
            }
        }
        // The toolbar gets the same visibility value as the player controls, so both show and hide
        // together.
        binding.videoView.setControllerVisibilityListener(visibility ->
                binding.toolbar.setVisibility(visibility)
        );

    }

    public void clickScreenshot(View view) {
        int duration = 1000;
        binding.screenshotPage.setVisibility(View.VISIBLE);
        // Alpha keyframes of 1, 0, 1, 0 over 1000 ms give two flashes. onAnimationEnd then hides
        // the overlay.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.screenshotPage, "alpha", 1f, 0f, 1f, 0f);
        objectAnimator.setDuration(duration);
        // The listener is added right after start() and still gets onAnimationEnd, because the
        // animation ends on a later frame.
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                binding.screenshotPage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        //截图
        View videoSurfaceView = binding.videoView.getVideoSurfaceView();
        // When the player view has no surface view, only the flash runs and no file is saved.
        if (videoSurfaceView != null) {
            ScreenshotCapture capture = new ScreenshotCapture(videoSurfaceView);
            capture.captureListener = new ScreenshotCapture.CaptureListener() {
                @Override
                public void onCaptureFailed(String errorMsg) {
                    CommonUtils.showToast(PlayActivity.this, getString(R.string.get_bitmap_fail));
                }
            };
            View targetView = capture.targetView;
            // View.draw does not capture a SurfaceView's content, so it is copied through
            // PixelCopy, and a PixelCopyListener built from the capture receives the result.
            if (targetView instanceof SurfaceView) {
                PixelCopyHelper.request((SurfaceView) targetView, new PixelCopyListener(capture));
            } else {
                Context context = capture.context;
                if (context == null) {
                    throw new NullPointerException("Attempt to save the picture failed: View or Context was null");
                }
                Bitmap bitmap = capture.bitmap;
                if (bitmap == null) {
                    // getBitmap yields the current video frame, and the view is then drawn onto
                    // that same bitmap.
                    if (targetView instanceof TextureView) {
                        capture.bitmap = ((TextureView) targetView).getBitmap();
                        Canvas canvas = new Canvas(capture.bitmap);
                        capture.targetView.draw(canvas);
                        // setBitmap(null) drops the canvas's reference before the bitmap goes to
                        // the save task.
                        canvas.setBitmap(null);
                        bitmap = capture.bitmap;
                    } else {
                        // Other views are rendered at their current size into a new ARGB_8888
                        // bitmap. createBitmap needs a width and height above 0, so this path
                        // needs a view that has been laid out.
                        capture.bitmap = Bitmap.createBitmap(targetView.getWidth(), capture.targetView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(capture.bitmap);
                        capture.targetView.draw(canvas);
                        canvas.setBitmap(null);
                        bitmap = capture.bitmap;
                    }
                }
                // The save runs as an async task with the capture's path, file name and quality.
                // It gets the capture listener, whose onCaptureFailed shows a toast.
                new ScreenshotCapture.SaveBitmapTask(context, bitmap, false, null, capture.savePath,
                        capture.fileName, capture.quality, capture.captureListener).execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    public static void launchPlayer(Context context, MediaInfo mediaInfo, boolean isScreenshot) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("key_media_info", mediaInfo);
        // isScreenshot decides whether initView shows the screenshot button.
        intent.putExtra("key_is_screenshot", isScreenshot);
        context.startActivity(intent);
    }
}
