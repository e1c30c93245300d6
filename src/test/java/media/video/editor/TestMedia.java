/*
 * Makes media files by running the ffmpeg and ffprobe found on the machine's path, through run.
 * run merges the tool's output streams and turns a nonzero exit into an IOException that carries
 * that output.
 */
package media.video.editor;

import java.io.File;
import java.io.IOException;

/**
 * Media that the tests make with the machine's ffmpeg and read back with ffprobe.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /** A 160x120 test-pattern video with a tone, of the given length. */
    public static File video(File file, int seconds) throws IOException, InterruptedException {
        // Synthetic 10 fps pattern plus a 440 Hz tone, encoded as mpeg4 and aac. The container
        // follows the file's extension, -y overwrites an existing file, and -shortest ends at the
        // shorter stream.
        run("ffmpeg", "-nostdin", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    /** A tone of the given length. */
    public static File audio(File file, int seconds) throws IOException, InterruptedException {
        // The codec and container are left to ffmpeg, chosen from the file's extension.
        run("ffmpeg", "-nostdin", "-v", "error", "-y",
                "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds, file.getPath());
        return file;
    }

    /** The length in seconds that ffprobe reads from the file's container. */
    public static double duration(File file) throws IOException, InterruptedException {
        // ffprobe prints the bare number and a newline, which trim removes; output that is not a
        // number throws NumberFormatException.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).trim());
    }

    /** Runs the command and returns what it printed; a failing command throws with its output. */
    public static String run(String... command) throws IOException, InterruptedException {
        // Merging stderr puts ffmpeg's error text in the exception; stdin from /dev/null means the
        // tool never waits for input.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        // The output is read in full before waitFor, so a full pipe cannot stall the tool; bytes
        // are decoded with the platform's default charset.
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed: " + output);
        }
        return output;
    }
}
