/*
 * Each request applies two transformations in order: a center crop that fills the view's bounds,
 * then corner rounding on the cropped bitmap.
 */
package app.media.image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * The app's image loader over Glide: pictures are cropped to the view and get rounded corners.
 */
public class DefaultImageLoader implements ImageLoader {
    /**
     * The radius is 6 dp converted with the system display density, read once when the loader is
     * built; at density 3.0 that is 18 px.
     */
    public final Transformation<Bitmap> transformation =
            new RoundedCorners((int) (6 * Resources.getSystem().getDisplayMetrics().density));

    @Override
    public void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).transform(new CenterCrop(), transformation).into(imageView);
    }
}
