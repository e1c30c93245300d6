package ffmpeg.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import media.video.editor.AppTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LibFfmpegTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runProcessReturnsTheExitCodeOfAFailedJob() {
        String missing = new File(folder.getRoot(), "missing.mp4").getPath();
        assertNotEquals(0, LibFfmpeg.runProcess(new String[]{"ffmpeg.exe", "-i", missing, "-y", missing + ".out.mp4"}));
    }

    @Test
    public void cancelProcessStopsTheRunningJob() throws Exception {
        File target = new File(folder.getRoot(), "long.mp4");
        int[] result = new int[1];
        Thread job = new Thread(() -> result[0] = LibFfmpeg.runProcess(new String[]{"ffmpeg.exe", "-re",
                "-f", "lavfi", "-i", "testsrc=duration=60:size=160x120:rate=10", "-y", target.getPath()}));
        job.start();
        int stopped = -1;
        for (int i = 0; i < 100 && stopped != 0; i++) {
            Thread.sleep(50);
            stopped = LibFfmpeg.cancelProcess();
        }
        job.join(10000);

        assertEquals(0, stopped);
        assertNotEquals(0, result[0]);
        assertEquals(-1, LibFfmpeg.cancelProcess());
    }
}
