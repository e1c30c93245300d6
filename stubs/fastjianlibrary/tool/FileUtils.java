package fastjianlibrary.tool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for fastjianlibrary's FileUtils (a utility library no registry serves): copies a file.
 */
public class FileUtils {

    /** Copies from onto to, replacing it; false when the copy failed. */
    public boolean copyFile(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
