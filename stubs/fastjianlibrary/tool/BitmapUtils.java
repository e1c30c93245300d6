package fastjianlibrary.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for fastjianlibrary's BitmapUtils (a utility library no registry serves): saves a bitmap.
 */
public class BitmapUtils {

    /** Writes the bitmap as a JPEG into file (making its folder) and returns the file's path. */
    public static String bitmapTofile(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
