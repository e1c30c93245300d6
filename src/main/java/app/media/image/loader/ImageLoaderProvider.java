/*
 * Holds a DefaultImageLoader created when the class loads; get always returns that same instance.
 */
package app.media.image.loader;

/**
 * The one image loader of the app.
 */
public class ImageLoaderProvider {
    private static final ImageLoader loader = new DefaultImageLoader();

    public static ImageLoader get() {
        return loader;
    }
}
