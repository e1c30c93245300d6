package lib.capture.screenshot;

import android.graphics.Bitmap;
import android.view.PixelCopy;

/**
 * Stand-in for the screenshot library's PixelCopy callback (lib.capture.screenshot, not served):
 * saves the copied picture of its capture, or reports the failure.
 */
public class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final ScreenshotCapture capture;
    public Bitmap bitmap;

    public PixelCopyListener(ScreenshotCapture capture) {
        this.capture = capture;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            capture.bitmap = bitmap;
            new ScreenshotCapture.SaveBitmapTask(capture.context, bitmap, false, null, capture.savePath,
                    capture.fileName, capture.quality, capture.captureListener).execute();
        } else if (capture.captureListener != null) {
            capture.captureListener.onCaptureFailed("PixelCopy failed: " + copyResult);
        }
    }
}
