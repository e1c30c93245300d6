package lib.capture.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the screenshot library lib.capture.screenshot (not served): one capture of a view,
 * with where and how its picture is saved (Pictures/Screenshots, a time-stamped JPEG name).
 */
public class ScreenshotCapture {
    public final View targetView;
    public final Context context;
    public Bitmap bitmap;
    public String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + File.separator + "Screenshots";
    public String fileName = "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    public int quality = 100;
    public CaptureListener captureListener;

    public ScreenshotCapture(View targetView) {
        this.targetView = targetView;
        this.context = targetView.getContext();
    }

    public interface CaptureListener {
        void onCaptureFailed(String errorMsg);
    }

    /**
     * Writes the bitmap to savePath/fileName off the main thread (JPEG unless a format is given) and
     * adds it to the media store; a failure goes to the listener on the main thread.
     */
    public static class SaveBitmapTask {
        public final Context context;
        public final Bitmap bitmap;
        public final boolean recycle;
        public final Bitmap.CompressFormat format;
        public final String savePath;
        public final String fileName;
        public final int quality;
        public final CaptureListener listener;

        public SaveBitmapTask(Context context, Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format,
                              String savePath, String fileName, int quality, CaptureListener listener) {
            this.context = context;
            this.bitmap = bitmap;
            this.recycle = recycle;
            this.format = format == null ? Bitmap.CompressFormat.JPEG : format;
            this.savePath = savePath;
            this.fileName = fileName;
            this.quality = quality;
            this.listener = listener;
        }

        public void execute() {
            new Thread(() -> {
                File file = new File(savePath, fileName);
                try {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (!bitmap.compress(format, quality, out)) {
                            throw new IllegalStateException("Cannot encode the picture");
                        }
                    }
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                } catch (Exception e) {
                    file.delete();
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> listener.onCaptureFailed(e.getMessage()));
                    }
                }
                if (recycle) {
                    bitmap.recycle();
                }
            }).start();
        }
    }
}
