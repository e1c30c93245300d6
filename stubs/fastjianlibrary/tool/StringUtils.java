package fastjianlibrary.tool;

/**
 * Stand-in for fastjianlibrary's StringUtils (a utility library no registry serves): formats a time.
 */
public class StringUtils {

    /**
     * A time in milliseconds, as decimal text, as "HH:MM:SS": "3723000" gives "01:02:03". Text that
     * is no number gives "00:00:00".
     */
    public static String secsToTime(String millis) {
        long secs;
        try {
            secs = Long.parseLong(millis.trim()) / 1000;
        } catch (RuntimeException e) {
            secs = 0;
        }
        return String.format("%02d:%02d:%02d", secs / 3600, secs % 3600 / 60, secs % 60);
    }
}
