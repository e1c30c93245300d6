package lib.capture.screenshot;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;

/**
 * Stand-in for the screenshot library's PixelCopy helper (lib.capture.screenshot, not served):
 * copies what a SurfaceView shows into a bitmap of its size.
 */
public class PixelCopyHelper {
    public static void request(SurfaceView surfaceView, PixelCopyListener listener) {
        if (surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0) {
            listener.onPixelCopyFinished(PixelCopy.ERROR_SOURCE_NO_DATA);
            return;
        }
        listener.bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, listener.bitmap, listener, new Handler(Looper.getMainLooper()));
    }
}
