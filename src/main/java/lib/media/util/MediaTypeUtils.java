/*
 * Guesses a mime type from a file name's extension using the JDK's name table; a null name or an
 * unknown extension gives null.
 */
package lib.media.util;

import java.net.URLConnection;

/**
 * The mime type a file name's extension stands for, or null.
 */
public class MediaTypeUtils {
    public static String getMimeType(String name) {
        return name == null ? null : URLConnection.guessContentTypeFromName(name);
    }
}
