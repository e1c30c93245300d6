/*
 * Lets callers show a path in an ImageView without depending on a concrete loader.
 */
package app.media.image.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture of an image or video file in a view.
 */
public interface ImageLoader {
    void display(Context context, String path, ImageView imageView);
}
