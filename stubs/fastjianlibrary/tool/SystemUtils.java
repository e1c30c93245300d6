package fastjianlibrary.tool;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for fastjianlibrary's SystemUtils (a utility library no registry serves): media scan,
 * storage state and opening a file in another app, through android.*.
 */
public class SystemUtils {
    private final Context context;

    public SystemUtils(Context context) {
        this.context = context;
    }

    /** Asks the media scanner to add (or refresh) the file in MediaStore. */
    public void updateSystemSQL(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Opens the file with an app that views its type (from the extension), e.g. a video player. */
    public void IntentStartType(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
