package video.cutter;

import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for video.cutter.LibFfmpeg, the binding of a native ffmpeg library that can't be had.
 * Each job hands its ffmpeg arguments on to the project's own runner, ffmpeg.ffmpeg.LibFfmpeg, and
 * blocks until it ends: 0 for success, REFUSED when ffmpeg refused the inputs (e.g. a video with no
 * sound, or clips of other frame sizes), else ffmpeg's exit code. One job runs at a time.
 */
public class LibFfmpeg {
    public static final int REFUSED = 1000000;

    /** Seconds of output the running job writes, 0 when unknown. */
    private static volatile double length;
    private static volatile boolean running;
    private static volatile boolean cancelled;

    public static void resetProgress() {
        if (!running) {
            length = 0;
        }
    }

    /** "seconds,percent" of the running (or last) job, e.g. "1.50,30". */
    public static String getProgress() {
        if (length <= 0) {
            return "0,0";
        }
        String seconds = ffmpeg.ffmpeg.LibFfmpeg.getProgressNew().split(",")[0];
        return seconds + "," + (int) Math.min(100, Double.parseDouble(seconds) * 100 / length);
    }

    /** Stops the running job: 0 when one was stopped. */
    public static int cancelProcess() {
        int result = ffmpeg.ffmpeg.LibFfmpeg.cancelProcess();
        if (result == 0) {
            cancelled = true;
        }
        return result;
    }

    /** Re-encodes duration seconds of in from start (both in seconds, e.g. "2.5") into out. */
    public static int cutWithCodec(String in, String out, String start, String duration) {
        return run(Double.parseDouble(duration), "-ss", start, "-i", in, "-t", duration, "-y", out);
    }

    /** Cuts in from start to end ("HH:MM:SS" or seconds) into out, e.g. music into an mp3. */
    public static int cut(String in, String out, String start, String end) {
        return run(seconds(end) - seconds(start), "-i", in, "-ss", start, "-to", end, "-vn", "-y", out);
    }

    /** Joins the videos in order into out, pictures and sound; the third argument goes unused. */
    public static int concat(String[] ins, String out, String unused) {
        List<String> args = new ArrayList<String>();
        StringBuilder filter = new StringBuilder();
        double total = 0;
        for (int i = 0; i < ins.length; i++) {
            Collections.addAll(args, "-i", ins[i]);
            filter.append('[').append(i).append(":v][").append(i).append(":a]");
            total += duration(ins[i]);
        }
        filter.append("concat=n=").append(ins.length).append(":v=1:a=1[v][a]");
        Collections.addAll(args, "-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]", "-y", out);
        return refusedOnFailure(run(total, args.toArray(new String[0])));
    }

    /**
     * Mixes audioIn under the sound of videoIn into out, each at its volume (0..1 as text); the video
     * is copied and its length kept.
     */
    public static int mergeAudio(String videoIn, String audioIn, String out, String videoVolume, String audioVolume) {
        return refusedOnFailure(run(duration(videoIn), "-i", videoIn, "-i", audioIn, "-filter_complex",
                "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume + "[a1];[a0][a1]amix=inputs=2:duration=first[a]",
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-y", out));
    }

    /** The video's frame size as "WIDTHxHEIGHT", e.g. "160x120", from the media's metadata. */
    public static String getWHInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x"
                    + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    private static synchronized int run(double seconds, String... args) {
        String[] command = new String[args.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(args, 0, command, 1, args.length);
        length = seconds;
        cancelled = false;
        running = true;
        try {
            return ffmpeg.ffmpeg.LibFfmpeg.runProcess(command);
        } finally {
            running = false;
        }
    }

    private static int refusedOnFailure(int result) {
        return result != 0 && !cancelled ? REFUSED : result;
    }

    /** "HH:MM:SS" or "SS.s" as seconds. */
    private static double seconds(String time) {
        double seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return seconds;
    }

    /** The media's length in seconds, from its metadata; 0 when unknown. */
    private static double duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
